package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in, not Sina's Weibo SDK: the outcomes of the sign-in page.
 */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}

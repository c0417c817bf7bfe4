package com.tencent.weibo.oauthv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in, not Tencent's Weibo SDK: the Tencent Weibo sign-in screen. It signs in at once and
 * finishes with result 2 and the extra "oauth" (the OAuthV2 it was given, or a new one); when
 * fails is set (by a test) the answer has status 1 instead of 0.
 */
public class OAuthV2SignInActivity extends Activity {
	public static boolean fails = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oauth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (oauth == null)
			oauth = new OAuthV2();
		oauth.status = fails ? 1 : 0;
		setResult(2, new Intent().putExtra("oauth", oauth));
		finish();
	}
}

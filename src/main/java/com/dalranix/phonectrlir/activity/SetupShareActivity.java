/*
 * Builds the share page from the screenshot held in gApp and the typed words, then posts them to
 * the chosen service. onCreate prepares the views before the handler, and the handler is stored in
 * gApp so that sign-in results forwarded from the top activity reach this page. Sina and Tencent
 * sends run on worker threads and report through onSendResult, which posts MSG_SEND_OK or
 * MSG_SEND_ERROR so the prompt is shown on the main thread; WeChat sends happen on the calling
 * thread. Whether a picture goes out on any service depends only on imgPath.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.weixin.SendToWX;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2SignInActivity;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;

import org.json.JSONObject;

/**
 * Share screen: the screenshot stored in gApp (isScreenShot true) or the words alone go to Sina
 * Weibo, Tencent Weibo or WeChat. The Weibo sign-ins run from the top-level activity, so their
 * results come back through MainActivity.onActivityResult as MSG_SHARE_SINA, MSG_SHARE_TENCENT_OK and
 * MSG_SHARE_TENCENT_ERROR on the share handle.
 */
public class SetupShareActivity extends Activity {
	/**
	 * These are private result codes that share one switch with the GlobalDefine share codes, so a
	 * value equal to one of them would not compile as a duplicate case label.
	 */
	private static final int MSG_SEND_OK = 0;
	private static final int MSG_SEND_ERROR = 1;

	private GlobalValue gApp = GlobalValue.getInstance();
	private EditText shareTxt;
	// saved screenshot, null when only the words are shared
	private String imgPath = null;
	private Handler shareHdle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_setup_share);
		onPrepareView();
		onPrepareHandle();
	}

	private void onPrepareView() {
		TextView titleTextView = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		titleTextView.setText(getResources().getString(R.string.str_share));
		Button btnShare = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
		btnShare.setVisibility(View.GONE);
		View shareSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
		shareSplit.setVisibility(View.GONE);

		shareTxt = (EditText) findViewById(R.id.share_txt1);
		ImageView shareImage = (ImageView) findViewById(R.id.share_image);
		Bitmap shot = gApp.getScreenShotBitmap();
		// The picture is used only when the extra is true and gApp still holds a bitmap; otherwise
		// the preview is hidden and imgPath stays null, so only words are sent.
		if (getIntent().getBooleanExtra("isScreenShot", false) && shot != null) {
			// the shot is signed with the app name and saved where the services read it
			shot = gApp.onAddWaterMark(shot, gApp.getTxt(R.string.app_name));
			shareImage.setImageBitmap(shot);
			// imgPath is set only when the save succeeds, so after a failed save the preview still
			// shows the shot but only the words are shared.
			if (gApp.onSaveScreenShot(shot))
				imgPath = gApp.getDataPath() + GlobalDefine.WEIBO_IMAGE_NAME;
		} else {
			shareImage.setVisibility(View.GONE);
		}
	}

	private void onPrepareHandle() {
		// The handler is created on the UI thread, so handleMessage runs there and the worker
		// threads can show prompts through it.
		shareHdle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The token is checked again because the sign-in may have ended without saving
				// one.
				case GlobalDefine.MSG_SHARE_SINA:
					if (isSinaLogin())
						onSendSina();
					else
						gApp.onShowPrompt(SetupShareActivity.this, gApp.getTxt(R.string.please_login));
					break;
				case GlobalDefine.MSG_SHARE_TENCENT_OK:
					onSendTencent();
					break;
				case GlobalDefine.MSG_SHARE_TENCENT_ERROR:
					gApp.onShowPrompt(SetupShareActivity.this, gApp.getTxt(R.string.please_login));
					break;
				case MSG_SEND_OK:
					gApp.onShowPrompt(SetupShareActivity.this, gApp.getTxt(R.string.send_sucess));
					break;
				case MSG_SEND_ERROR:
					gApp.onShowPrompt(SetupShareActivity.this, gApp.getTxt(R.string.send_failed));
					break;
				}
			}
		};
		gApp.setShareHdle(shareHdle);
	}

	/**
	 * the sign-in screens answer the top-level activity (MainActivity)
	 */
	private Activity getTopActivity() {
		Activity top = this;
		// This walks up the parent chain to the outermost activity and returns this activity
		// itself when it has no parent.
		while (top.getParent() != null)
			top = top.getParent();
		return top;
	}

	/**
	 * signed in to Sina while the token ShareSinaAuthActivity saved has not expired
	 */
	private boolean isSinaLogin() {
		SharedPreferences settings = getSharedPreferences("sina_weibo_token", MODE_PRIVATE);
		String token = settings.getString("access_token", null);
		long expiresIn = settings.getLong("expires_in", 0);
		long authTime = settings.getLong("auth_time", 0);
		// expires_in is multiplied by 1000 and compared in milliseconds. For example, auth_time
		// 1,000,000 and expires_in 3600 stay valid until 4,600,000 ms. A missing token gives
		// false.
		if (token == null || authTime + expiresIn * 1000 < System.currentTimeMillis())
			return false;
		// As a side effect, the token is placed on the Weibo singleton, and onSendSina later reads
		// it back through getAccessToken.
		Weibo.getInstance().setAccessToken(new AccessToken(token, Weibo.getAppSecret()));
		return true;
	}

	private void onSendResult(boolean ok) {
		Message msg = new Message();
		msg.what = ok ? MSG_SEND_OK : MSG_SEND_ERROR;
		shareHdle.sendMessage(msg);
	}

	private void onSendSina() {
		// The token and the text are read here on the UI thread, before the worker starts.
		final String token = getSharedPreferences("sina_weibo_token", MODE_PRIVATE).getString("access_token", "");
		final String text = shareTxt.getText().toString();
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					WeiboParameters params = new WeiboParameters();
					params.add("source", Weibo.getAppKey());
					params.add("access_token", token);
					params.add("status", text);
					String url = Weibo.SERVER + "statuses/update.json";
					// With a saved picture, the request goes to upload.json with pic set to the
					// file path; otherwise update.json receives only the status text.
					if (imgPath != null) {
						params.add("pic", imgPath);
						url = Weibo.SERVER + "statuses/upload.json";
					}
					Weibo weibo = Weibo.getInstance();
					weibo.request(SetupShareActivity.this, url, params, "POST", weibo.getAccessToken());
					// Success here means only that request returned without throwing; the reply is
					// not inspected.
					ok = true;
				} catch (Exception e) {
					GlobalDebug.getInstance().debug(e.getMessage());
				}
				onSendResult(ok);
			}
		}.start();
	}

	private void onSendTencent() {
		final OAuthV2 oAuth = gApp.getTencentOAuth();
		final String text = shareTxt.getText().toString();
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					TAPI tAPI = new TAPI();
					String res = imgPath != null ? tAPI.addPic(oAuth, text, imgPath) : tAPI.add(oAuth, text);
					// A send counts as successful only when the reply's ret is 0; a reply that
					// cannot be parsed or has no ret throws and is reported as a failure.
					ok = new JSONObject(res).getInt("ret") == 0;
				} catch (Exception e) {
					GlobalDebug.getInstance().debug(e.getMessage());
				}
				onSendResult(ok);
			}
		}.start();
	}

	private void onSendWX(boolean isTimeline) {
		// The WeChat registration is repeated before every send.
		SendToWX.register(this);
		// the screenshot alone, or the words when there is none
		boolean ok = imgPath != null ? SendToWX.sendMsg(this, imgPath, null, isTimeline)
				: SendToWX.sendMsg(this, null, shareTxt.getText().toString(), isTimeline);
		onSendResult(ok);
	}

	public void onSinaClick(View v) {
		if (isSinaLogin()) {
			onSendSina();
		} else {
			// answered by MSG_SHARE_SINA once the token is saved
			getTopActivity().startActivityForResult(new Intent(this, ShareSinaAuthActivity.class),
					GlobalDefine.INTENT_SINAAUTH_REQUESTCODE);
		}
	}

	public void onTencentClick(View v) {
		OAuthV2 oAuth = gApp.getTencentOAuth();
		// A status of 0 counts as signed in; any other status, or no OAuthV2 at all, starts a
		// sign-in with a fresh OAuthV2 passed in the "oauth" extra.
		if (oAuth != null && oAuth.getStatus() == 0) {
			onSendTencent();
		} else {
			// answered by MSG_SHARE_TENCENT_OK (signed in, OAuthV2 in gApp) or MSG_SHARE_TENCENT_ERROR
			Intent intent = new Intent(this, OAuthV2SignInActivity.class);
			intent.putExtra("oauth", new OAuthV2());
			getTopActivity().startActivityForResult(intent, GlobalDefine.INTENT_TENCENTAUTH_REQUESTCODE);
		}
	}

	public void onWXFriendClick(View v) {
		onSendWX(false);
	}

	public void onWXTimelineClick(View v) {
		onSendWX(true);
	}

	public void onBtnBackClick(View v) {
		// This page must run inside a BaseGroupActivity; any other parent makes this cast throw
		// ClassCastException.
		BaseGroupActivity parent = (BaseGroupActivity) getParent();
		parent.back();
	}
}

package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.entity.SetupOptionEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2SignInActivity;
import com.weibo.net.Weibo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from the start, in the Chinese setting that shows the share buttons: a screenshot of My
 * remotes goes to Sina Weibo (after its sign-in page), Tencent Weibo (after a failed and then a
 * good sign-in) and WeChat friends and Moments; Setup's share row sends the words alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SetupShareActivityTest {
	private ActivityController<MainActivity> main;

	/** MainActivity as the host sees it (its group shadow is the host's own, see HostShadows) */
	private ShadowActivity host() {
		return Shadow.extract(main.get());
	}

	private static <T> T last(List<T> list) {
		synchronized (list) {
			return list.isEmpty() ? null : list.get(list.size() - 1);
		}
	}

	/** the view under root showing the text of string id */
	private static View withText(View root, int id) {
		String text = root.getResources().getString(id);
		return AppHost.find(root, TextView.class, v -> text.equals(v.getText().toString()));
	}

	private SetupShareActivity tap(int textId) throws InterruptedException {
		SetupShareActivity share = (SetupShareActivity) AppHost.screen(main.get());
		assertTrue(withText(share.getWindow().getDecorView(), textId).performClick());
		AppHost.settle(4);
		return share;
	}

	/** the sign-in screen MainActivity was asked to start for requestCode, run as the system runs it */
	private <T extends Activity> ActivityController<T> signIn(Class<T> cls, int requestCode) {
		ShadowActivity.IntentForResult started = host().getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(cls, started.intent).setup();
	}

	/** the finished sign-in's answer delivered to MainActivity */
	private void answer(Activity signIn) throws InterruptedException {
		assertTrue(signIn.isFinishing());
		host().receiveResult(signIn.getIntent(), shadowOf(signIn).getResultCode(),
				shadowOf(signIn).getResultIntent());
		AppHost.settle(4);
	}

	private String prompt() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.prompt_txt)).getText().toString();
	}

	@Test
	public void screenshotGoesToEachServiceAndWordsAloneWithoutOne() throws Exception {
		AppHost.setUpDevices(Files.createTempDirectory("share").toFile());
		main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		gApp.openUserDB().execSQL("insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq)"
				+ " values (?,?,?,?,?,?,?,?,?)", new Object[] {"Living room", 1, "tv", "Auston", 2001, "R1", 1, 1, 38000});
		AppHost.mainMessage(1);
		Activity myKong = AppHost.screen(main.get());
		assertTrue(myKong instanceof MyKongActivity);

		View shareBtn = myKong.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
		assertTrue(shareBtn.isShown());
		shareBtn.performClick();
		AppHost.settle(4);
		SetupShareActivity share = (SetupShareActivity) AppHost.screen(main.get());
		assertEquals(300, gApp.getScreenShotBitmap().getWidth());
		assertTrue(share.findViewById(R.id.share_image).isShown());
		String words = gApp.getTxt(R.string.str_share_desc1);
		String shot = gApp.getDataPath() + "weiboimage";
		Bitmap saved = BitmapFactory.decodeFile(shot);
		assertEquals(300, saved.getWidth());
		assertEquals(500, saved.getHeight());

		// Sina: its sign-in page redirects with a token, then the screenshot is posted
		tap(R.string.str_share_desc2);
		ShareSinaAuthActivity sina = signIn(ShareSinaAuthActivity.class, 2).get();
		WebView page = (WebView) sina.findViewById(R.id.mywebview);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("oauth2/authorize"));
		// an error redirect without an error code leaves the sign-in page up
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Weibo.getInstance().getRedirectUrl() + "?error=temporarily_unavailable");
		assertFalse(sina.isFinishing());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Weibo.getInstance().getRedirectUrl() + "#access_token=T1&uid=42&expires_in=86400");
		AppHost.settle(6);
		answer(sina);
		assertEquals(Weibo.SERVER + "statuses/upload.json source=" + Weibo.getAppKey() + "&access_token=T1&status="
				+ words + "&pic=" + shot, last(Weibo.posts));
		assertEquals(gApp.getTxt(R.string.send_sucess), prompt());

		// Tencent: a failed sign-in is reported and nothing is posted; a good one posts the screenshot
		OAuthV2SignInActivity.fails = true;
		tap(R.string.str_share_desc3);
		answer(signIn(OAuthV2SignInActivity.class, 3).get());
		assertEquals(gApp.getTxt(R.string.please_login), prompt());
		assertEquals(0, TAPI.posts.size());
		OAuthV2SignInActivity.fails = false;
		tap(R.string.str_share_desc3);
		answer(signIn(OAuthV2SignInActivity.class, 3).get());
		assertEquals(words + " pic=" + shot, last(TAPI.posts));
		assertEquals(gApp.getTxt(R.string.send_sucess), prompt());

		// WeChat friends and Moments get the image
		tap(R.string.str_share_desc4);
		SendMessageToWX.Req friends = last(WXAPIFactory.sent);
		assertEquals(0, friends.scene);
		assertEquals(shot, ((WXImageObject) friends.message.mediaObject).imagePath);
		tap(R.string.str_share_desc5);
		assertEquals(1, last(WXAPIFactory.sent).scene);
		assertEquals(shot, ((WXImageObject) last(WXAPIFactory.sent).message.mediaObject).imagePath);

		// back to My remotes, then Setup's share row: no screenshot, the words alone
		share.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn).performClick();
		AppHost.settle(4);
		assertTrue(AppHost.screen(main.get()) instanceof MyKongActivity);
		withText(AppHost.screen(main.get()).getWindow().getDecorView(), R.string.str_setup).performClick();
		AppHost.settle(10);
		ListView options = (ListView) AppHost.screen(main.get()).findViewById(R.id.setup_list);
		int row = 0;
		while (!"isShare".equals(((SetupOptionEntity) options.getItemAtPosition(row)).getKeyName()))
			row++;
		options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
		AppHost.settle(4);
		share = (SetupShareActivity) AppHost.screen(main.get());
		assertTrue(!share.findViewById(R.id.share_image).isShown());
		tap(R.string.str_share_desc4);
		assertEquals(words, ((WXTextObject) last(WXAPIFactory.sent).message.mediaObject).text);
		// the Sina token saved before serves again
		tap(R.string.str_share_desc2);
		assertEquals(Weibo.SERVER + "statuses/update.json source=" + Weibo.getAppKey() + "&access_token=T1&status="
				+ words, last(Weibo.posts));
		tap(R.string.str_share_desc3);
		assertEquals(words, last(TAPI.posts));
	}
}

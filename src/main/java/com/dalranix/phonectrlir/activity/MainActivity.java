/*
 * Hosts seven child activity groups in a TabHost and switches between them with slide animations
 * when child screens post messages to a shared global handler. onCreate restores settings, checks
 * app init, offers a pending update, builds the tabs, applies any widget extras and then starts a
 * background update check and a device poll thread. An accepted update is downloaded on a worker
 * thread that reports progress through updateHdl to the UI thread; the package goes to the system
 * installer only if its signer matches this app. curActivity records the shown tab and decides
 * each switch's animation direction, downloadLen and totalLen are shared between the download
 * thread and the handler, and checkDevFlag stops the poll thread on destroy.
 */
package com.dalranix.phonectrlir.activity;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.broadcast.MediaButtonDisabler;
import com.dalranix.phonectrlir.broadcast.MyPhoneStateListener;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.UpdateInfoEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.popwin.StatementDialog;
import com.dalranix.phonectrlir.weixin.SendToWX;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// 主Activity
public class MainActivity extends ActivityGroup {

	private CustomProgressBox waitBox;
	/**
	 * Every message dialog in this class is stored here; each new dialog replaces the reference,
	 * and the listeners dismiss through this field.
	 */
	private CustomDialog msgBox;
	private GlobalValue gApp = GlobalValue.getInstance();
	/**
	 * Name of the shown tab, empty until the first switch; onSetCurActivity reads it to pick the
	 * animation, and the empty value means a switch with no animation.
	 */
	private String curActivity = "";
	private TabHost tabHost;

	/**
	 * Loaded in onPrepareAnim, which onCreate calls before onCreateTabs because the first tab
	 * switch may start these animations.
	 */
	private Animation left_in, left_out, right_in, right_out;
	/**
	 * Loop condition of the thread from onCheckIRDevStatust; cleared in onDestroy so the loop ends
	 * after its current 200 ms sleep.
	 */
	private boolean checkDevFlag = true;
	/**
	 * what-codes posted by the download thread to updateHdl.
	 */
	private final static int UPDATEAPP_OK = 0;
	private final static int UPDATEAPP_ERR = -1;
	private final static int UPDATEAPP_INFO = 1;
	/**
	 * downloadLen is written by the download thread and read by updateHdl; totalLen comes from the
	 * response's content length.
	 */
	private long downloadLen = 0, totalLen = 0;
	/**
	 * Built in onUpdateAppListener before the download thread starts, so it is set whenever the
	 * thread posts to it.
	 */
	private Handler updateHdl;
	/**
	 * Registered for call-state events in onCreate and removed in onDestroy with LISTEN_NONE.
	 */
	private PhoneStateListener phoneStateListener = new MyPhoneStateListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Restores the saved current index (default 0) and the language before super.onCreate and
		// before any layout is inflated.
		gApp.setCurKongIndex(gApp.getIntConf("CURKONG", "INDEX", 0));		
		gApp.onSetLanguage(gApp.getLocalLanguage());
		// 隐藏标题栏
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, so these
		// two calls keep this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.form_main);
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		

		SendToWX.register(this);

		
		
		waitBox = new CustomProgressBox(this);

		// When isAppInit is true, onInitApp runs; if it fails, an error dialog is shown whose OK
		// button terminates the app.
		if (gApp.isAppInit()) {
			if (!gApp.onInitApp()) {
				msgBox = new CustomDialog(CustomDialog.MSG_ERR, "", gApp.getTxt(R.string.str_initdberror), CustomDialog.IDOK,
						this);
				msgBox.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						msgBox.dismiss();
						gApp.onAppTerminate();
					}

				});
				msgBox.show();
			}
		}



		// Uses update state already held by gApp; the network check started at onCheckAppUpdate
		// runs separately on its own thread.
		onCheckUpdate();
		// 准备动画
		onPrepareAnim();

		// 创建子项
		onCreateTabs();

		// 全局消息监听
		onListenerGlobalHandle();
		
		onCheckAppUpdate();
		
		// 获取WIDGET按钮消息
		onGetWidgetClick();
		
		// Started last, after the tabs and handlers exist.
		onCheckIRDevStatust();
	}

	// 获取WIDGET点击状态
	private void onGetWidgetClick() {
		// Runs after onCreateTabs, so tabHost is built and curActivity already names the first tab
		// when a widget click switches tabs.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			GlobalDebug.getInstance().debug("********    onGetWidgetClick bundle is null ");
		} else {
			// The index arrives as a string; Integer.valueOf throws NumberFormatException if it is
			// not numeric. With three entries, "2" selects index 2 and shows MyKong, while "3"
			// shows AddKong.
			String kongIndex = bundle.getString("curKongIndex");
			if (kongIndex != null) {
				int curKongIndex = Integer.valueOf(kongIndex);
				if (curKongIndex < gApp.GetMyKongCount()) {
					gApp.setCurKongIndex(curKongIndex);
					onSetCurActivity("MyKong");
				} else {
					onSetCurActivity("AddKong");
				}
			}
		}
	}

	private void onCheckUpdate() {
		// Auto-update defaults to on when the option was never saved.
		if (!gApp.getBooleanConf("SetupOption", "isUpdateAuto", true))
			return;
		if (gApp.isAppUpdate()) {
			// Entries 0 to 3 of this array are used: three for the message text and the fourth as
			// the progress label.
			final String[] Str = getResources().getStringArray(
					R.array.updateString);
			UpdateInfoEntity upInfo = gApp.getAppUpdateInfo();
			if (upInfo != null) {
				msgBox = new CustomDialog(CustomDialog.MSG_ASK, "", null, CustomDialog.IDOKCANCEL, this);
				msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_update));
				msgBox.setBtnCancelTxt(gApp.getTxt(R.string.str_cancel));
				// The description marks line breaks with '@', turned into <br> for the HTML
				// message.
				msgBox.setMsgHtmlText(Str[0] + "[ "
						+ upInfo.getVersionname() + " ]" + Str[1]
						+ "<br><br><font color='#808080'>"
						+ upInfo.getDesc().replaceAll("@", "<br>")
						+ "</font><br><br>" + Str[2] + "[ "
						+ upInfo.getVersionname() + " ]");

				msgBox.setOkListener(new OnClickListener() {

					public void onClick(View arg0) {
						msgBox.dismiss();

						waitBox.setTransparent(false);
						waitBox.setTxt(Str[3] + " [ " + downloadLen + "% ]");
						String updataURL = GlobalDefine.SERVURL;
						// APP_TYPE 5 picks its own download action; 1 and every other value fall
						// to the default one.
						switch (GlobalDefine.APP_TYPE) {
						case 1:
						default:
							updataURL += "getAndroidAudioApk.action";
							break;
						case 5:
						    updataURL += "getHUAWEIApk.action";
						    break;
						}
						downUpdateFile(updataURL);
					}
				});
				msgBox.show();
			}
		}
	}

	private void downUpdateFile(final String url) {
		// The box is shown and updateHdl is built before the thread starts, so the first progress
		// message finds both ready.
		waitBox.show();
		onUpdateAppListener();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Content length is -1 when the server does not send one; the handler then
					// shows 0%.
					totalLen = entity.getContentLength();
					GlobalDebug.getInstance().debug(
							String.valueOf(totalLen));
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Written to the app's private files directory; update() reads it back
						// from gApp.getAppPath() + "/files/" under the same name.
						fileOutputStream = openFileOutput(
								GlobalDefine.UPDATE_SAVENAME,
								Context.MODE_WORLD_READABLE);
						byte[] read = new byte[1024];
						downloadLen = 0;
						int ch;
						// Reads in 1 KB chunks and posts one progress message per chunk, so a 1 MB
						// body posts about 1024 messages.
						while ((ch = is.read(read)) != -1) {
							fileOutputStream.write(read, 0, ch);
							downloadLen += ch;
							Message msg = new Message();
							msg.what = UPDATEAPP_INFO;
							updateHdl.sendMessage(msg);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Success is posted only after the file is closed, so update() sees the
					// complete package.
					Message msg = new Message();
					msg.what = UPDATEAPP_OK;
					updateHdl.sendMessage(msg);
				} catch (ClientProtocolException e) {
					GlobalDebug.getInstance().debug("1" + e.getMessage());
					Message msg = new Message();
					msg.what = UPDATEAPP_ERR;
					updateHdl.sendMessage(msg);
					e.printStackTrace();
				} catch (IOException e) {
					GlobalDebug.getInstance().debug("2" + e.getMessage());
					Message msg = new Message();
					msg.what = UPDATEAPP_ERR;
					updateHdl.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();

	}

	private void onUpdateAppListener() {
		// Created on the UI thread, so handleMessage runs there and may touch the dialogs even
		// though messages come from the download thread.
		updateHdl = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATEAPP_ERR:
					if (waitBox.isShow())
						waitBox.dismiss();

					msgBox = new CustomDialog(CustomDialog.MSG_ERR, "",
							gApp.getTxt(R.string.str_updateerror), CustomDialog.IDOK, MainActivity.this);
					msgBox.show();
					break;
				case UPDATEAPP_OK:
					if (waitBox.isShow())
						waitBox.dismiss();
					update();
					break;
				case UPDATEAPP_INFO:
					// Multiplies before dividing to keep integer precision: 512000 of 2048000
					// bytes gives 51200000 / 2048000 = 25, shown as "25%".
					int percent = totalLen > 0 ? (int) ((downloadLen * 100) / totalLen) : 0;
					final String[] Str = getResources().getStringArray(
							R.array.updateString);
					waitBox.setTxt(Str[3] + " [ " + percent + "% ]");
					break;
				}
			}
		};
	}

	private void update() {
		String updateFile = gApp.getAppPath() + "/files/"
				+ GlobalDefine.UPDATE_SAVENAME;
		// only a package signed as this app goes to the installer, as in Setup's update
		if (!SetupActivity.hasSameSigner(this, new File(updateFile))) {
			new File(updateFile).delete();
			msgBox = new CustomDialog(CustomDialog.MSG_ERR, "", gApp.getTxt(R.string.str_updateerror), CustomDialog.IDOK, MainActivity.this);
			msgBox.show();
			return;
		}
		/* 调用系统安装程序 */
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(updateFile)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 创建子类动画
	private void onPrepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);

		right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
	}

	private void onCreateTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);

		// Intent-content tabs need the group's LocalActivityManager passed to setup.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(),
				tabHost.getPaddingRight(), tabHost.getPaddingBottom());

		// MyKong
		Intent mMyKongItent = new Intent(tabHost.getContext(),
				MyKongTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tabs are added in a fixed order that gives the indexes used by setCurrentTab: MyKong 0,
		// Setup 1, AddKong 2, EditKong 3, ManageKong 4, IntroduceKong 5, ReSelfLearn 6;
		// onSetCurActivity must change with any reorder.
		tabHost.addTab(tabHost
				.newTabSpec("MyKong")
				.setIndicator("MyKong")
				.setContent(mMyKongItent));

		// Setup
		Intent mSetupItent = new Intent(tabHost.getContext(),
				SetupTabGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("Setup")
				.setIndicator("Setup")
				.setContent(mSetupItent));

		// AddKong
		Intent mAddKongItent = new Intent(tabHost.getContext(),
				AddKongTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("AddKong")
				.setIndicator("AddKong")
				.setContent(mAddKongItent));

		// EditKong
		Intent mEditKongItent = new Intent(tabHost.getContext(),
				EditKongTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("EditKong")
				.setIndicator("EditKong")
				.setContent(mEditKongItent));

		// ManageKong
		Intent mManageKongItent = new Intent(tabHost.getContext(),
				ManageKongTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("ManageKong")
				.setIndicator("ManageKong")
				.setContent(mManageKongItent));

		// IntroduceKong
		Intent mIntroduceKongItent = new Intent(tabHost.getContext(),
				IntroduceKongTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("IntroduceKong")
				.setIndicator("IntroduceKong")
				.setContent(mIntroduceKongItent));

		// ReSelfLearn
		Intent mReSelfLearn = new Intent(tabHost.getContext(),
				ReSelfLearnTabGroup.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost
				.newTabSpec("ReSelfLearn")
				.setIndicator("ReSelfLearn")
				.setContent(mReSelfLearn));

		// The statement dialog appears on each start until accepted; OK stores the flag, cancel
		// terminates the app.
		if (!gApp.getBooleanConf("SetupOption", "Statement", false)) {

			final StatementDialog statementDialog = new StatementDialog(this);

			statementDialog.setOkListener(new OnClickListener() {

				public void onClick(View arg0) {
					statementDialog.dismiss();
					gApp.setBooleanConf("SetupOption", "Statement", true);
				}

			});

			statementDialog.setCancelListener(new OnClickListener() {

				public void onClick(View arg0) {
					statementDialog.dismiss();
					gApp.onAppTerminate();
				}

			});
			statementDialog.show();
		}
		// First tab: MyKong when at least one entry exists, otherwise ManageKong; curActivity is
		// still empty, so neither animates.
		if (gApp.GetMyKongCount() > 0)
			onSetCurActivity("MyKong");
		else
			onSetCurActivity("ManageKong");
	}

	/**
	 * Each branch starts the out-animation on the old view, switches the tab, updates curActivity,
	 * then starts the in-animation on the new view. left_out/right_in read as forward and
	 * right_out/left_in as back. Names with no branch, such as CertifiedKong or SyncFavour, leave
	 * the tab and curActivity unchanged.
	 */
	private void onSetCurActivity(String name) {
		if (name.equals("MyKong")) {
			GlobalDebug.getInstance().debug("Show MyKong");
			// First show: there is no previous view to animate out.
			if (curActivity.equals("")) {
				GlobalDebug.getInstance().debug("Show MyKong NULL");
				tabHost.setCurrentTab(0);
				curActivity = "MyKong";
			} else if (curActivity.equals("Setup")
					|| curActivity.equals("SyncFavour")) {
				GlobalDebug.getInstance().debug("Show MyKong right_out");
				tabHost.getCurrentView().startAnimation(right_out);
				tabHost.setCurrentTab(0);
				curActivity = "MyKong";
				tabHost.getCurrentView().startAnimation(left_in);
			} else if(curActivity.equals("ManageKong")) {
				tabHost.setCurrentTab(0);
				curActivity = "MyKong";
			}else{
				GlobalDebug.getInstance().debug("Show MyKong left_out");
				tabHost.getCurrentView().startAnimation(left_out);
				tabHost.setCurrentTab(0);
				curActivity = "MyKong";
				tabHost.getCurrentView().startAnimation(right_in);
			}
		}
		if (name.equals("Setup")) {
			if (curActivity.equals("CertifiedKong")
					|| curActivity.equals("IntroduceKong")
					|| curActivity.equals("SyncFavour")) {
				// Records where Setup was opened from, in both branches.
				gApp.setSetupPrevActivity(curActivity);
				tabHost.getCurrentView().startAnimation(right_out);
				tabHost.setCurrentTab(1);
				curActivity = "Setup";
				tabHost.getCurrentView().startAnimation(left_in);
			} else {
				gApp.setSetupPrevActivity(curActivity);
				tabHost.getCurrentView().startAnimation(left_out);
				tabHost.setCurrentTab(1);
				curActivity = "Setup";
				tabHost.getCurrentView().startAnimation(right_in);
			}
		}
		if (name.equals("AddKong")) {
			tabHost.getCurrentView().startAnimation(left_out);
			tabHost.setCurrentTab(2);
			curActivity = "AddKong";
			tabHost.getCurrentView().startAnimation(right_in);
		}
		if (name.equals("EditKong")) {
			tabHost.getCurrentView().startAnimation(left_out);
			tabHost.setCurrentTab(3);
			curActivity = "EditKong";
			tabHost.getCurrentView().startAnimation(right_in);
		}
		if (name.equals("ManageKong")) {
			if (curActivity.equals("")) {
				tabHost.setCurrentTab(4);
				curActivity = "ManageKong";
			} else if (curActivity.equals("CertifiedKong")
					|| curActivity.equals("IntroduceKong")) {
				// isScanKongQuit selects forward or back animation when returning from
				// CertifiedKong or IntroduceKong.
				if (gApp.isScanKongQuit()) {
					tabHost.getCurrentView().startAnimation(left_out);
					tabHost.setCurrentTab(4);
					curActivity = "ManageKong";
					tabHost.getCurrentView().startAnimation(right_in);
				} else {
					tabHost.getCurrentView().startAnimation(right_out);
					tabHost.setCurrentTab(4);
					curActivity = "ManageKong";
					tabHost.getCurrentView().startAnimation(left_in);
				}
			} else {
				tabHost.getCurrentView().startAnimation(right_out);
				tabHost.setCurrentTab(4);
				curActivity = "ManageKong";
				tabHost.getCurrentView().startAnimation(left_in);
			}
		}
		if (name.equals("IntroduceKong")) {
			// First show skips animation, as for MyKong and ManageKong.
			if(curActivity.equals("")){
				tabHost.setCurrentTab(5);
				curActivity = "IntroduceKong";
			}else{
				tabHost.getCurrentView().startAnimation(left_out);
				tabHost.setCurrentTab(5);
				curActivity = "IntroduceKong";
				tabHost.getCurrentView().startAnimation(right_in);
			}
		}
		if (name.equals("ReSelfLearn")) {
			tabHost.getCurrentView().startAnimation(left_out);
			tabHost.setCurrentTab(6);
			curActivity = "ReSelfLearn";
			tabHost.getCurrentView().startAnimation(right_in);
		}
	}

	// 全局消息
	private void onListenerGlobalHandle() {
		// Child screens reach this handler through gApp and post the GlobalDefine codes; since it
		// is created on the UI thread, tab switches always happen there.
		Handler mainHdle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GlobalDefine.MSG_SHOW_MYKONG:
					// MyKong
					onSetCurActivity("MyKong");
					break;
				case GlobalDefine.MSG_ADD_MYKONG:
					// AddKong
					onSetCurActivity("AddKong");
					break;
				case GlobalDefine.MSG_SHOW_SETUP:
					// Setup
					onSetCurActivity("Setup");
					break;
				case GlobalDefine.MSG_EDIT_MYKONG:
					// EditKong
					onSetCurActivity("EditKong");
					break;
				case GlobalDefine.MSG_MANAGE_MYKONG:
					// ManageKong
					onSetCurActivity("ManageKong");
					break;
				case GlobalDefine.MSG_CERTIFIED_KONG:
					// CertifiedKong
					onSetCurActivity("CertifiedKong");
					break;
				case GlobalDefine.MSG_INTRODUCE_KONG:// IntroduceKong
					onSetCurActivity("IntroduceKong");
					break;
				case GlobalDefine.MSG_SYNC_FAVOUR:// SyncFavour
					onSetCurActivity("SyncFavour");
					break;
				case GlobalDefine.MSG_SHOW_RESELFLEAN:// ReSelfLearn
					onSetCurActivity("ReSelfLearn");
					break;
				}
			}
		};

		// Stored globally; child groups have no direct reference to this activity.
		gApp.setMainHdle(mainHdle);
	}

	// Setup
	public void onSetupClick(View v) {
		if (!curActivity.equals("Setup")) {
			// Leaving AddKong asks for confirmation first; the switch happens only on OK, and
			// cancel keeps AddKong shown.
			if (curActivity.equals("AddKong")) {
				msgBox = new CustomDialog(CustomDialog.MSG_ASK, "",
						"确定放弃添加我的控吗？", CustomDialog.IDOKCANCEL, this);
				msgBox.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onSetCurActivity("Setup");
						msgBox.dismiss();
					}
				});
				msgBox.show();
			} else
				onSetCurActivity("Setup");
		}
	}

	private void onCheckAppUpdate() {
		Thread onCheckAppUpdateItem = new Thread() {

			@Override
			public void run() {
				// Runs on a worker thread with this activity as context.
				gApp.checkAppUpdate(MainActivity.this);
			}

		};
		onCheckAppUpdateItem.start();
	}

	@Override
	protected void onDestroy() {
		checkDevFlag = false;
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Language is reapplied on both pause and resume.
		gApp.onSetLanguage(gApp.getLocalLanguage());
		
		// Paired with register in onResume, so the media button handling is active only while this
		// activity is resumed.
		MediaButtonDisabler.unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passes whether this app's process is still in the foreground.
		gApp.setShake(isAppOnForeground());
	}
	
    /**
     * Looks for a running process named after this package whose importance is
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public boolean isAppOnForeground() {  
        ActivityManager activityManager = (ActivityManager) getApplicationContext()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
        List<RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
  
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance  
                            == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
  
        return false;  
    } 

	@Override
	protected void onResume() {
		super.onResume();
		
		gApp.setShake(isAppOnForeground());
		
		gApp.onSetLanguage(gApp.getLocalLanguage());
		
		MediaButtonDisabler.register(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key-up is consumed in every tab; only in ManageKong is it forwarded as a show-menu
		// message, and only when that handler is set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			GlobalDebug.getInstance()
					.debug("menu is presss.................................................");
			if(curActivity.equals("ManageKong")){
				Handler manageHdle = gApp.getManageHdle();
				if (manageHdle != null) {
					Message msg = new Message();
					msg.what = GlobalDefine.MSG_SHOW_MANAGE_MENU;
					manageHdle.sendMessage(msg);
				}
			}
			// Other keys, and menu key-down, go to the default dispatch.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the returned id before signalling the handler with what 0; an exception while
		// sending, such as a missing handler, is caught and logged.
		if (requestCode == GlobalDefine.INTENT_CERTIFIEDKONG_REQUESTCODE
				&& resultCode == GlobalDefine.INTENT_CERTIFIEDKONG_RESULT) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			GlobalDebug.getInstance().debug(
					"******** return result = " + result);
			gApp.setScanKongId(result);
			try {
				// success
				Message msgMessage = new Message();
				msgMessage.what = 0;
				gApp.getCertifiedKongHdle().sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				GlobalDebug.getInstance().debug("******** Handle is null");
			}
		}
		if (requestCode == GlobalDefine.INTENT_SINAAUTH_REQUESTCODE
				&& resultCode == GlobalDefine.INTENT_SINAAUTH_RESULT) {
			try {
				// success
				Message msgMessage = new Message();
				msgMessage.what = GlobalDefine.MSG_SHARE_SINA;
				gApp.getShareHdle().sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				GlobalDebug.getInstance().debug("******** Handle is null");
			}
		}
		// Result code 2 with an OAuthV2 whose status is 0 counts as success and is stored; any
		// other result sends the error code. A message is sent in both cases.
		if (requestCode == GlobalDefine.INTENT_TENCENTAUTH_REQUESTCODE) {
			Message msgMessage = new Message();
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				OAuthV2 oAuth = (OAuthV2) bundle.getSerializable("oauth");
				if (oAuth != null && oAuth.getStatus() == 0) {
					gApp.setTencentOAuth(oAuth);
					msgMessage.what = GlobalDefine.MSG_SHARE_TENCENT_OK;
				} else
					msgMessage.what = GlobalDefine.MSG_SHARE_TENCENT_ERROR;
			} else {
				msgMessage.what = GlobalDefine.MSG_SHARE_TENCENT_ERROR;
			}

			try {
				gApp.getShareHdle().sendMessage(msgMessage);
			} catch (Exception e) {
				e.printStackTrace();
				GlobalDebug.getInstance().debug("******** Handle is null");
			}
		}
	}

	// 循环检测红外设备状态
	private void onCheckIRDevStatust() {
		// Polls every 200 ms, calling KongDev only while the audio device type is selected, until
		// checkDevFlag is cleared.
		Thread checking = new Thread() {
			@Override
			public void run() {
				while (checkDevFlag) {
					if (gApp.getCurIRDevice() == GlobalDefine.KONG_DEV_AUDIO) {
						KongDev.getInstance().isActivity();
					}
					SystemClock.sleep(200);
				}
			}
		};
		checking.start();
	}

}

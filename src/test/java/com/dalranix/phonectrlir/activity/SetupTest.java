package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.entity.SetupOptionEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.server.IrCodeServer;
import com.privaria.remote.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setup from the start: the check-box options take effect where the code reads them, the chosen
 * language is what the screens show, and the update check answers up to date, error or the update
 * prompt with its download (the manifest's versionCode is 10).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	static final String PULSE = "9000,4500,560,560,560,1690";

	@After
	public void tearDown() {
		IrCodeServer.ensureStarted();
		IrCodeServer.setUpdateVersion(10);
	}

	/** a TV remote saved as AddKongTestActivity saves one: its f_model row and the POWER key's pulse */
	static void saveRemote() {
		SQLiteDatabase db = AppHost.app().openUserDB();
		db.execSQL("insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq) values (?,?,?,?,?,?,?,?,?)",
				new Object[] {"Living room", 1, "TV", "Brand", 9001, "M1", 1, 1, 38000});
		db.execSQL("insert into key_pulse (m_id,k_p_code,k_p_pulse) values (?,?,?)", new Object[] {9001, "POWER-1", PULSE});
		db.close();
	}

	/** Manage's title-bar menu, then its Settings entry */
	static SetupActivity setupFromManage(MainActivity main) throws InterruptedException {
		AppHost.screen(main).findViewById(R.id.manage_title_menu).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_setupmenu_setup).performClick();
		AppHost.settle(10);
		return (SetupActivity) AppHost.screen(main);
	}

	/** taps the Setup row with that key name */
	static void row(Activity setup, String key) throws InterruptedException {
		ListView list = (ListView) setup.findViewById(R.id.setup_list);
		for (int i = 0; i < list.getCount(); i++)
			if (((SetupOptionEntity) list.getItemAtPosition(i)).getKeyName().equals(key)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppHost.settle(10);
				return;
			}
		throw new AssertionError("no row " + key);
	}

	static void back(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn).performClick();
		AppHost.settle(20);
	}

	/** opens the first remote of Manage's list in My remotes and returns its panel key */
	static CustomButton key(MainActivity main, String name) throws InterruptedException {
		ListView list = (ListView) AppHost.screen(main).findViewById(R.id.manage_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppHost.settle(20);
		return find(AppHost.screen(main).getWindow().getDecorView(), name);
	}

	static CustomButton find(View v, String name) {
		return AppHost.find(v, CustomButton.class, b -> name.equals(b.getName()));
	}

	/** the texts of the dialogs showing */
	static String dialogs() {
		StringBuilder s = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				texts(d.getWindow().getDecorView(), s);
		return s.toString();
	}

	static void texts(View v, StringBuilder s) {
		if (v instanceof TextView && v.isShown())
			s.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}

	/** the dialog showing whose text holds that part */
	static Dialog dialog(String part) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			StringBuilder s = new StringBuilder();
			if (d.isShowing())
				texts(d.getWindow().getDecorView(), s);
			if (s.indexOf(part) >= 0)
				return d;
		}
		throw new AssertionError("no dialog says " + part + "; showing: " + dialogs());
	}

	/** the texts the progress boxes shown show */
	static String progress() {
		StringBuilder s = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.progressbox_txt) != null)
				s.append(((TextView) d.findViewById(R.id.progressbox_txt)).getText()).append('\n');
		return s.toString();
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv)).getText().toString();
	}

	@Test
	public void optionsTakeEffect() throws Exception {
		IrCodeServer.setUpdateVersion(11);
		ActivityController<MainActivity> main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		Vibrator vibrator = (Vibrator) gApp.getSystemService(Context.VIBRATOR_SERVICE);
		saveRemote();
		back(setupFromManage(main.get()));
		key(main.get(), "POWER").performClick();
		assertTrue("a key press vibrates by default", shadowOf(vibrator).isVibrating());
		AppHost.settle(5);

		// Setup from My remotes' bar: both options off, and back returns to My remotes
		View lock = AppHost.screen(main.get()).findViewById(R.id.screen_lock);
		((ViewGroup) lock.getParent()).getChildAt(1).performClick();
		AppHost.settle(10);
		SetupActivity setup = (SetupActivity) AppHost.screen(main.get());
		row(setup, "isVibrate");
		row(setup, "isUpdateAuto");
		assertFalse(gApp.getBooleanConf("SetupOption", "isVibrate", true));
		assertFalse(gApp.getBooleanConf("SetupOption", "isUpdateAuto", true));
		back(setup);
		find(AppHost.screen(main.get()).getWindow().getDecorView(), "POWER").performClick();
		assertFalse("no vibration once turned off", shadowOf(vibrator).isVibrating());

		// the start's check recorded the newer version, but no prompt comes at the next start
		assertTrue(gApp.isAppUpdate());
		ShadowDialog.reset();
		AppHost.start(false);
		assertFalse(dialogs(), dialogs().contains("[ 1.1 ]"));
	}

	@Test
	public void languageFollowsChoice() throws Exception {
		ActivityController<MainActivity> main = AppHost.start(true);
		row(setupFromManage(main.get()), "isLanguage");
		ListView list = (ListView) AppHost.screen(main.get()).findViewById(R.id.language_list);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		AppHost.settle(20);
		assertEquals(2, AppHost.app().getLocalLanguage());
		// back on Manage, and every screen after, in Traditional Chinese
		assertEquals("管理遙控器", ((TextView) AppHost.screen(main.get()).findViewById(R.id.manage_title)).getText().toString());
		assertEquals("設定", title(setupFromManage(main.get())));
		// and so at the next start
		main = AppHost.start(false);
		assertEquals("管理遙控器", ((TextView) AppHost.screen(main.get()).findViewById(R.id.manage_title)).getText().toString());
	}

	@Test
	public void updateCheck() throws Exception {
		IrCodeServer.setUpdateVersion(10);
		ActivityController<MainActivity> main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		SetupActivity setup = setupFromManage(main.get());
		row(setup, "isUpdate");
		dialog(gApp.getTxt(R.string.str_isnewver)).findViewById(R.id.dlg_btn_ok).performClick();

		IrCodeServer.stop();
		try {
			row(setup, "isUpdate");
		} finally {
			IrCodeServer.ensureStarted();
		}
		dialog(gApp.getTxt(R.string.str_checkvererror)).findViewById(R.id.dlg_btn_ok).performClick();

		// a newer version: the prompt, then the download with its progress; the package served is
		// not this app signed by its maker, so it is not installed
		IrCodeServer.setUpdateVersion(11);
		row(setup, "isUpdate");
		dialog("A new version [ 1.1 ] is available.").findViewById(R.id.dlg_btn_ok).performClick();
		AppHost.settle(20);
		assertTrue(progress().contains("Downloading [ 100% ]"));
		dialog(gApp.getTxt(R.string.str_updateerror));

		// the next start prompts for the version recorded; its download is not this app signed by
		// its maker either, so it does not go to the installer
		ShadowDialog.reset();
		main = AppHost.start(false);
		dialog("A new version [ 1.1 ] is available.").findViewById(R.id.dlg_btn_ok).performClick();
		AppHost.settle(20);
		assertTrue(progress().contains("Downloading [ 100% ]"));
		assertTrue(new File(gApp.getFilesDir(), "drkongupdate.apk").length() > 0);
		dialog(gApp.getTxt(R.string.str_updateerror));
		assertNull(shadowOf((Activity) main.get()).getNextStartedActivity());
	}
}

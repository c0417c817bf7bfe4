package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.settle;
import static com.dalranix.phonectrlir.activity.ManageKongTest.back;
import static com.dalranix.phonectrlir.activity.ManageKongTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.privaria.remote.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: from the launcher with no remote saved, the statement is accepted and kept and
 * Manage shows the empty text; with one remote saved the next start opens My remotes without the
 * statement; the screens' main-handler messages switch the tabs and each tab group's back key does
 * what its root's back button does (Manage's asks to exit).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MainActivity main;

	@Test
	public void startsAcceptsTheStatementAndSwitchesTabs() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		ActivityController<MainActivity> first = AppHost.start(true);
		main = first.get();
		assertTrue(app().getBooleanConf("SetupOption", "Statement", false));
		Activity manage = shown(main, ManageKongActivity.class, "ManageKong");
		assertEquals(View.VISIBLE, manage.findViewById(R.id.manage_nokon_desc).getVisibility());
		assertEquals(View.GONE, manage.findViewById(R.id.manage_list_frame).getVisibility());
		assertTrue(text(manage, R.id.manage_desc).contains("10"));
		assertEquals(app().getTxt(R.string.str_introindex_desc5), text(manage, R.id.manage_title));
		first.pause().stop().destroy();

		app().openUserDB().execSQL("insert into f_model (f_name, d_id, d_name, mf_name, m_id, m_name, m_code, f_index, freq)"
				+ " values ('Living room', 1, 'TV', 'Auston', 1001, 'AX-R10', 1, 1, 38000)");
		for (String key : new String[] {"POWER-1", "MUTE-1", "VOL+-1"})
			app().openUserDB().execSQL("insert into key_pulse values (1001, ?, '9000,4500,560,560')", new Object[] {key});
		int dialogs = ShadowDialog.getShownDialogs().size();
		main = AppHost.start(false).get();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()))
			assertNull("the statement is not asked again", d.findViewById(R.id.dlg_statement_btn_ok));
		Activity myKong = shown(main, MyKongActivity.class, "MyKong");
		assertEquals("Living room", text(myKong, R.id.nav_title_tv));

		// My remotes' setup button, back returns to where Setup was opened from
		withText(myKong, app().getTxt(R.string.str_setup)).performClick();
		settle(10);
		shown(main, SetupActivity.class, "Setup");
		back(main);
		shown(main, MyKongActivity.class, "MyKong");
		back(main);
		manage = shown(main, ManageKongActivity.class, "ManageKong");
		assertEquals(View.VISIBLE, manage.findViewById(R.id.manage_list_frame).getVisibility());

		// back on Manage asks to exit the application (its OK would end the process)
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(app().getTxt(R.string.str_confirm_exit), ((TextView) exit.findViewById(R.id.dlg_txt)).getText().toString());
		exit.findViewById(R.id.dlg_btn_cancel).performClick();
		assertFalse(exit.isShowing());
		shown(main, ManageKongActivity.class, "ManageKong");

		// Manage's setup, delete and help, the add button, My remotes: each tab's back returns to Manage
		Object[][] tabs = {{6, SetupActivity.class, "Setup"}, {7, EditKongActivity.class, "EditKong"},
				{22, IntroduceKongIndexActivity.class, "IntroduceKong"}, {3, AddKongDevActivity.class, "AddKong"},
				{1, MyKongActivity.class, "MyKong"}};
		for (Object[] tab : tabs) {
			AppHost.mainMessage((Integer) tab[0]);
			shown(main, (Class<?>) tab[1], (String) tab[2]);
			back(main);
			shown(main, ManageKongActivity.class, "ManageKong");
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View withText(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		return AppHost.find(v, Button.class, b -> text.equals(b.getText().toString()));
	}
}

package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.group;
import static com.dalranix.phonectrlir.AppHost.screen;
import static com.dalranix.phonectrlir.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.privaria.remote.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Manage: with three saved remotes, the long-press menu sets one on top, renames one (an
 * empty name is refused), opens one for re-learning and deletes one with all its rows; each change
 * shows in the list, in My remotes and in user.db and updates the widget. The title menu (and the
 * MENU key) offers share, delete, help and setup; "add" asks local or server and checks the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageKongTest {
	private static final String WIDGET_UPDATE = "com.dalranix.phonectrlir.APPWIDGET_UPDATA";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MainActivity main;

	@Test
	public void menusChangeTheSavedRemotes() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		assertTrue(app().onInitApp());
		app().setCurIRDevice(4);
		app().setLocalLanguage(1);
		saveRemotes("TV", "DVD", "Box");
		main = AppHost.start(true).get();
		back(main);
		assertEquals(Arrays.asList("TV", "DVD", "Box"), listed());

		// set on top: f_index renumbered from the new order
		int widget = widgetUpdates();
		menu(2).findViewById(R.id.pop_managemenu_top).performClick();
		settle(2);
		assertEquals(Arrays.asList("Box", "TV", "DVD"), listed());
		assertEquals(Arrays.asList("Box", "TV", "DVD"), stored("select f_name from f_model order by f_index"));
		assertEquals(Arrays.asList("1", "2", "3"), stored("select f_index from f_model order by f_index"));
		assertEquals(widget + 1, widgetUpdates());

		// rename: an empty name is refused, the dialog stays
		menu(1).findViewById(R.id.pop_managemenu_rename).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.dlg_edit_txt)).setText("");
		edit.findViewById(R.id.dlg_edit_btn_ok).performClick();
		assertTrue(edit.isShowing());
		((EditText) edit.findViewById(R.id.dlg_edit_txt)).setText("Bedroom TV");
		edit.findViewById(R.id.dlg_edit_btn_ok).performClick();
		settle(2);
		assertFalse(edit.isShowing());
		assertEquals(Arrays.asList("Box", "Bedroom TV", "DVD"), listed());
		assertEquals(Arrays.asList("Box", "Bedroom TV", "DVD"), stored("select f_name from f_model order by f_index"));
		assertEquals(widget + 2, widgetUpdates());

		// delete after the confirm: the remote and its rows go, the others stay
		menu(2).findViewById(R.id.pop_managemenu_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dlg_btn_ok).performClick();
		settle(2);
		assertEquals(Arrays.asList("Box", "Bedroom TV"), listed());
		assertEquals(Arrays.asList("Box", "Bedroom TV"), stored("select f_name from f_model order by f_index"));
		assertEquals(Arrays.asList("1001", "1003"), stored("select distinct m_id from key_pulse order by m_id"));
		assertEquals(Arrays.asList("1001", "1003"), stored("select distinct m_id from key_map order by m_id"));
		assertEquals(Arrays.asList("1", "3"), stored("select distinct f_id from f_keymap order by f_id"));
		assertEquals(widget + 3, widgetUpdates());

		// a tap opens the remote in My remotes, which shows the two left in the new order
		ListView list = (ListView) screen(main).findViewById(R.id.manage_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		settle(10);
		Activity myKong = shown(main, MyKongActivity.class, "MyKong");
		assertEquals("Bedroom TV", ((TextView) myKong.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(2, ((ViewGroup) myKong.findViewById(R.id.mykong_ScrollLayout)).getChildCount());
		back(main);
		shown(main, ManageKongActivity.class, "ManageKong");

		// the title menu and the MENU key: share, delete, help, setup
		Object[][] items = {{R.id.pop_setupmenu_del, EditKongActivity.class, "EditKong"},
				{R.id.pop_setupmenu_help, IntroduceKongIndexActivity.class, "IntroduceKong"},
				{R.id.pop_setupmenu_setup, SetupActivity.class, "Setup"}};
		for (Object[] item : items) {
			screen(main).findViewById(R.id.manage_title_menu).performClick();
			titleMenu().findViewById((Integer) item[0]).performClick();
			settle(10);
			shown(main, (Class<?>) item[1], (String) item[2]);
			back(main);
			shown(main, ManageKongActivity.class, "ManageKong");
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		settle(2);
		titleMenu().findViewById(R.id.pop_setupmenu_share).performClick();
		settle(10);
		assertEquals("SetupShareActivity", group(main).getCurActivity());
		back(main);
		shown(main, ManageKongActivity.class, "ManageKong");

		// add: local or server data opens AddKong; past the limit only the limit is shown
		screen(main).findViewById(R.id.manage_btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_selectresource_local).performClick();
		settle(10);
		shown(main, AddKongDevActivity.class, "AddKong");
		assertTrue(app().isLocalData());
		back(main);
		screen(main).findViewById(R.id.manage_btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_selectresource_serv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_ok).performClick();
		settle(10);
		shown(main, AddKongDevActivity.class, "AddKong");
		assertFalse(app().isLocalData());
		back(main);
		saveRemotes("4", "5", "6", "7", "8", "9", "10", "11");
		screen(main).findViewById(R.id.manage_btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_selectresource_local).performClick();
		settle(2);
		Dialog limit = ShadowDialog.getLatestDialog();
		assertTrue(limit.isShowing());
		assertEquals(screen(main).getResources().getStringArray(R.array.manageString)[3],
				((TextView) limit.findViewById(R.id.dlg_title)).getText().toString());
		shown(main, ManageKongActivity.class, "ManageKong");
		limit.dismiss();

		// edit (learning device, not an AC) opens the re-learn tab for that remote
		menu(0).findViewById(R.id.pop_managemenu_edit).performClick();
		settle(10);
		assertEquals("ReSelfLearn", main.getLocalActivityManager().getCurrentId());
		assertEquals("Box", app().getReSelfLearnFavourName());
	}

	/** remotes with key pulses, a key map row and an extension key each, listed after those saved */
	static void saveRemotes(String... names) {
		SQLiteDatabase db = app().openUserDB();
		for (String name : names) {
			int index = Integer.parseInt(stored("select ifnull(max(f_index), 0) + 1 from f_model").get(0));
			ContentValues remote = new ContentValues();
			remote.put("f_name", name);
			remote.put("d_id", 1);
			remote.put("d_name", "TV");
			remote.put("mf_name", "Auston");
			remote.put("m_name", "R1");
			remote.put("m_code", 1);
			remote.put("f_index", index);
			remote.put("freq", 38000);
			long fid = db.insert("f_model", null, remote);
			long mid = 1000 + fid;
			db.execSQL("update f_model set m_id=? where f_id=?", new Object[] {mid, fid});
			for (String key : new String[] {"POWER-1", "MUTE-1"})
				db.execSQL("insert into key_pulse values (?, ?, '9000,4500,560,560')", new Object[] {mid, key});
			db.execSQL("insert into key_map values (?, ?, 0, 'SLEEP', 'Sleep', 'Sleep', '')", new Object[] {fid, mid});
			db.execSQL("insert into f_keymap (fk_alias, fk_code, fk_name, f_id) values ('Sleep', 'SLEEP', 'SLEEP', ?)",
					new Object[] {fid});
		}
		db.close();
	}

	static List<String> stored(String sql) {
		List<String> rows = new ArrayList<String>();
		SQLiteDatabase db = app().openUserDB();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext())
			rows.add(c.getString(0));
		c.close();
		db.close();
		return rows;
	}

	/** how many times the widget was told to update */
	static int widgetUpdates() {
		int n = 0;
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (WIDGET_UPDATE.equals(i.getAction()))
				n++;
		return n;
	}

	/** the names Manage's list shows */
	private List<String> listed() {
		ListView list = (ListView) screen(main).findViewById(R.id.manage_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.list_manage_item_txt)).getText().toString());
		}
		return names;
	}

	/** long-presses a row of Manage's list: the press is consumed, its menu shows and no tab changes */
	private View menu(int position) throws InterruptedException {
		ListView list = (ListView) screen(main).findViewById(R.id.manage_list);
		View row = list.getChildAt(position);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
		settle(2);
		shown(main, ManageKongActivity.class, "ManageKong");
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private View titleMenu() {
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		View menu = window.getContentView();
		for (int id : new int[] {R.id.pop_setupmenu_share, R.id.pop_setupmenu_del, R.id.pop_setupmenu_help, R.id.pop_setupmenu_setup})
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		return menu;
	}

	/** the back key on the tab group shown */
	static void back(MainActivity main) throws InterruptedException {
		group(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(10);
	}

	/** the tab shown and the screen shown in it */
	static Activity shown(MainActivity main, Class<?> cls, String tab) {
		assertEquals(tab, main.getLocalActivityManager().getCurrentId());
		Activity screen = screen(main);
		assertEquals(cls, screen.getClass());
		return screen;
	}
}

package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.settle;
import static com.dalranix.phonectrlir.activity.ManageKongTest.back;
import static com.dalranix.phonectrlir.activity.ManageKongTest.saveRemotes;
import static com.dalranix.phonectrlir.activity.ManageKongTest.shown;
import static com.dalranix.phonectrlir.activity.ManageKongTest.stored;
import static com.dalranix.phonectrlir.activity.ManageKongTest.widgetUpdates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.privaria.remote.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Delete: the checked remotes (one by one or all) go with their rows after a confirm; the
 * list, My remotes and user.db show it and the widget is told; with none left it returns to Manage.
 */
@RunWith(RobolectricTestRunner.class)
public class EditKongTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MainActivity main;

	@Test
	public void deletesTheCheckedRemotes() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		assertTrue(app().onInitApp());
		saveRemotes("TV", "DVD", "Box");
		main = AppHost.start(true).get();
		back(main);
		Activity delete = openDelete();
		Button deleteBtn = (Button) delete.findViewById(R.id.deletekong_delete);
		CheckBox all = (CheckBox) delete.findViewById(R.id.deletekong_selectall);
		assertFalse(deleteBtn.isEnabled());

		// a row, then select all, then a row off again: TV stays
		click(delete, 0);
		assertEquals(Arrays.asList(true, false, false), checked(delete));
		assertTrue(deleteBtn.isEnabled());
		delete.findViewById(R.id.deletekong_selectall_tv).performClick();
		settle(1);
		assertTrue(all.isChecked());
		assertEquals(Arrays.asList(true, true, true), checked(delete));
		click(delete, 0);
		assertFalse(all.isChecked());
		assertEquals(Arrays.asList(false, true, true), checked(delete));
		assertTrue(deleteBtn.getText().toString().contains("2"));

		int widget = widgetUpdates();
		deleteBtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_ok).performClick();
		// once the delete's worker is done and before its message is handled, the adapter still
		// holds the rows the list view counts (a list view that lays out otherwise throws)
		for (int i = 0; i < 100 && widgetUpdates() == widget; i++)
			Thread.sleep(50);
		ListView rows = (ListView) delete.findViewById(R.id.deletekong_list);
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		settle(10);
		shown(main, EditKongActivity.class, "EditKong");
		assertEquals(Collections.singletonList(false), checked(delete));
		assertFalse(deleteBtn.isEnabled());
		assertEquals(Collections.singletonList("TV"), stored("select f_name from f_model"));
		for (String table : new String[] {"key_pulse", "key_map"})
			assertEquals(table, Collections.singletonList("1001"), stored("select distinct m_id from " + table));
		assertEquals(Collections.singletonList("1"), stored("select distinct f_id from f_keymap"));
		assertEquals(widget + 1, widgetUpdates());

		// Manage and My remotes show the one left
		back(main);
		ListView list = (ListView) shown(main, ManageKongActivity.class, "ManageKong").findViewById(R.id.manage_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle(10);
		Activity myKong = shown(main, MyKongActivity.class, "MyKong");
		assertEquals("TV", ((TextView) myKong.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(1, ((ViewGroup) myKong.findViewById(R.id.mykong_ScrollLayout)).getChildCount());
		back(main);

		// the last one: Delete returns to Manage, which shows the empty text
		delete = openDelete();
		click(delete, 0);
		delete.findViewById(R.id.deletekong_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_ok).performClick();
		settle(10);
		Activity manage = shown(main, ManageKongActivity.class, "ManageKong");
		assertEquals(View.VISIBLE, manage.findViewById(R.id.manage_nokon_desc).getVisibility());
		assertEquals(widget + 2, widgetUpdates());
		for (String table : new String[] {"f_model", "key_pulse", "key_map", "f_keymap"})
			assertEquals(table, "0", stored("select count(*) from " + table).get(0));
	}

	/** Manage's title menu, delete */
	private Activity openDelete() throws InterruptedException {
		shown(main, ManageKongActivity.class, "ManageKong").findViewById(R.id.manage_title_menu).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_setupmenu_del).performClick();
		settle(10);
		return shown(main, EditKongActivity.class, "EditKong");
	}

	private void click(Activity delete, int position) throws InterruptedException {
		ListView list = (ListView) delete.findViewById(R.id.deletekong_list);
		list.performItemClick(list.getChildAt(position), position, position);
		settle(1);
	}

	/** the check boxes of Delete's rows */
	private static List<Boolean> checked(Activity delete) {
		ListView list = (ListView) delete.findViewById(R.id.deletekong_list);
		List<Boolean> boxes = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount(); i++)
			boxes.add(((CheckBox) list.getChildAt(i).findViewById(R.id.list_manage_item_checkbox)).isChecked());
		return boxes;
	}
}

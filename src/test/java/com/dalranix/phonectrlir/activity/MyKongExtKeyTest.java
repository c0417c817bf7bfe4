/*
 * Drives the extension-key flow of a running MainActivity under Robolectric. A TV model (mid 1001)
 * is saved as the first remote, and the EXTEND key of My remotes opens a popup box whose add
 * button leads to an edit screen listing the model's extension keys. The test names, removes and
 * saves keys there, then checks the stored f_keymap row, the box's grid and the pulse line written
 * to the folder's sent file. The helpers read the main and gApp fields, so they only work after
 * the test has set both.
 */
package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The extension keys of a saved TV: from the EXTEND box of My remotes the user opens the edit screen,
 * names keys of the model, saves them; the box then shows them and sends their pulses.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKongExtKeyTest {
	/**
	 * Given to AppHost.setUpDevices and later read by MyKongPanelTest.sent, so each run writes its
	 * sent pulses to a fresh folder.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private GlobalValue gApp;
	private ActivityController<MainActivity> main;

	/**
	 * Returns the content of whichever popup was shown last, so if the EXTEND click showed none,
	 * an earlier popup would be returned.
	 */
	private View openBox() throws InterruptedException {
		View pager = AppHost.screen(main.get()).findViewById(R.id.mykong_ScrollLayout);
		MyKongPanelTest.key(pager, "EXTEND").performClick();
		AppHost.settle(2);
		PopupWindow box = shadowOf(gApp).getLatestPopupWindow();
		return box.getContentView();
	}

	/**
	 * Returns the table of key rows; the add button replaces the shown screen, which is why the
	 * lookup goes through AppHost.screen again.
	 */
	private ViewGroup openEditScreen() throws InterruptedException {
		openBox().findViewById(R.id.extkeybox_add).performClick();
		AppHost.settle(10);
		return (ViewGroup) AppHost.screen(main.get()).findViewById(R.id.extkeyadd_tab_list);
	}

	/**
	 * Column 0 is the key code, 1 the model's key name and 2 the alias in the box; for example,
	 * row 0 first reads INPUT, Input and an empty alias.
	 */
	private static String cell(ViewGroup rows, int row, int column) {
		return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	/**
	 * Child 3 is one button that adds a key (opening a name dialog) when the row has no alias and
	 * removes it when it has one.
	 */
	private static void rowButton(ViewGroup rows, int row) {
		((ViewGroup) rows.getChildAt(row)).getChildAt(3).performClick();
	}

	@Test
	public void anExtensionKeyIsAddedShownInTheBoxAndSent() throws Exception {
		gApp = AppHost.app();
		AppHost.setUpDevices(dir.getRoot());
		// Picks IR device 2 up front, a choice the panel test otherwise makes through the device
		// dialog on the first key press.
		gApp.setCurIRDevice(2);
		main = AppHost.start(true);
		MyKongPanelTest.saveRemote(gApp, "Living room", 1, "TV", 1001);
		gApp.setCurKongIndex(0);
		AppHost.mainMessage(1);
		AppHost.settle(20);

		View box = openBox();
		assertEquals(View.VISIBLE, box.findViewById(R.id.extkeybox_empty_tv).getVisibility());

		// the model's extension keys, none in the box yet
		ViewGroup rows = openEditScreen();
		assertEquals(MyKongAddExtKeyActivity.class, AppHost.screen(main.get()).getClass());
		assertEquals(3, rows.getChildCount());
		assertEquals(Arrays.asList("INPUT", "Input", ""), Arrays.asList(cell(rows, 0, 0), cell(rows, 0, 1), cell(rows, 0, 2)));

		// add INPUT as "Source"; add SLEEP and take it out again
		rowButton(rows, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.dlg_edit_txt)).setText("Source");
		edit.findViewById(R.id.dlg_edit_btn_ok).performClick();
		// Accepting SLEEP's dialog unchanged gives the alias Sleep, so the dialog comes
		// pre-filled; the second click on the same row clears it.
		rowButton(rows, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit_btn_ok).performClick();
		assertEquals("Sleep", cell(rows, 1, 2));
		rowButton(rows, 1);
		assertEquals("", cell(rows, 1, 2));
		assertEquals("Source", cell(rows, 0, 2));
		assertEquals(gApp.getTxt(R.string.str_delextkey), ((Button) ((ViewGroup) rows.getChildAt(0)).getChildAt(3)).getText());

		AppHost.screen(main.get()).findViewById(R.id.extkeyadd_ok).performClick();
		AppHost.settle(10);
		assertEquals(MyKongActivity.class, AppHost.screen(main.get()).getClass());
		// Only one row is stored: SLEEP was added and removed before OK, so it never reaches the
		// table.
		Cursor c = gApp.openUserDB().rawQuery("select fk_alias, fk_code, fk_name, f_id from f_keymap", null);
		c.moveToNext();
		assertEquals(1, c.getCount());
		assertEquals(Arrays.asList("Source", "INPUT", "Input", "1"),
				Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		c.close();

		// the box shows the key and sends its pulse
		box = openBox();
		assertEquals(View.GONE, box.findViewById(R.id.extkeybox_empty_tv).getVisibility());
		GridView page = (GridView) ((ViewGroup) box.findViewById(R.id.extkeybox_scroll)).getChildAt(0);
		assertEquals(1, page.getAdapter().getCount());
		View item = page.getAdapter().getView(0, null, page);
		assertEquals("Source", ((TextView) item.findViewById(R.id.extkey_item_tv)).getText().toString());
		// Clicking the grid item sends the pulse of code INPUT-1, the same line the panel test
		// expects for model 1001.
		page.performItemClick(item, 0, 0);
		assertEquals(Arrays.asList(MyKongPanelTest.line(gApp, 1001, "INPUT-1")), MyKongPanelTest.sent(dir.getRoot()));

		// the edit screen opens again with the key in the box
		rows = openEditScreen();
		assertEquals("Source", cell(rows, 0, 2));
	}
}

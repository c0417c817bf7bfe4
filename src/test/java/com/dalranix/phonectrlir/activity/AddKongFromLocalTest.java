/*
 * Drives the screens through AddKongScreens after AppHost has started the app and accepted the
 * statement. Each step is checked against list rows, dialog text, the emitter's log in the
 * temporary folder, and rows read back from system.db and user.db. The server is stopped before
 * anything starts, and it is restarted in finally, so later tests in the same run find it up even
 * if an assertion fails partway.
 */
package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.server.IrCodeServer;
import com.privaria.remote.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With no IR-code server running, Manage > add > "local" finds a brand that only the
 * app's system.db holds with the letter bar and the search box, adapts it (candidates and pulses
 * from system.db), tests it and saves it: the model's key_pulse and key_map rows are copied into
 * user.db with its f_model row, and My remotes opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddKongFromLocalTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void remoteOnlySystemDbHoldsSavedWithoutServer() throws Exception {
		// Stopped before the app starts, so every list on this path has to come from the local
		// database.
		IrCodeServer.stop();
		try {
			AppHost.setUpDevices(dir.getRoot());
			// start(true) ticks and confirms the statement dialog.
			AddKongScreens s = new AddKongScreens(AppHost.start(true));
			GlobalValue gApp = AppHost.app();
			s.shown(ManageKongActivity.class, 0);
			s.click(R.id.manage_btn_add);
			AddKongScreens.tapDialog(R.id.dlg_selectresource_local);
			ListView devices = AddKongScreens.dialog(R.id.choicedev_list).findViewById(R.id.choicedev_list);
			// performItemClick needs a row view, so the adapter builds the view for position 1
			// before it is clicked.
			devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
			AddKongScreens.tapDialog(R.id.choicedev_btn_con);

			s.shown(AddKongDevActivity.class, R.id.dev_gw);
			s.tapRow(R.id.dev_gw, "TV");
			Activity brand = s.shown(AddKongBrandActivity.class, R.id.brand_list);
			ListView brands = brand.findViewById(R.id.brand_list);
			assertEquals("#|99Vision\nA|Auston\nS|Sirius\nW|Whitecloud\nO|OTHER\n", AddKongScreens.rows(brands));
			s.touchLetter(R.id.brand_letter_view, "A");
			// Touching A selects position 1: Auston, the first brand under A, after the "#" row at
			// position 0.
			assertEquals(1, brands.getSelectedItemPosition());
			s.type("Aus");
			// Typing "Aus" filters the list down to the single matching brand.
			assertEquals("A|Auston\n", AddKongScreens.rows(brands));
			s.tapRow(R.id.brand_list, "Auston");

			Activity model = s.shown(AddKongModelActivity.class, R.id.model_list);
			assertEquals("#|32AX1\nA|AX-42F\nAX-R10\nK|K-200\n", AddKongScreens.rows(model.findViewById(R.id.model_list)));
			s.click(R.id.model_adapter);
			Activity adap = s.shown(AddKongSmartAdapActivity.class, 0);
			TextView number = adap.findViewById(R.id.smartadapter_txt_number);
			// Waits until three candidates are loaded and the first of them is shown.
			AddKongScreens.until("candidates", () -> number.getText().toString().equals("1 / 3"));
			s.click(R.id.smartadapter_test_btn1);
			// Model 1001's stored VOL+-1 pulse must be exactly what the emitter sent, which proves
			// the candidate's pulses came from system.db.
			String volUp = one(gApp.openSysDB(), "select k_p_pulse from key_pulse where m_id=1001 and k_p_code='VOL+-1'");
			assertEquals(volUp, lastSent());
			s.click(R.id.smartadapter_btn_yes);

			Activity test = s.shown(AddKongTestActivity.class, 0);
			AddKongScreens.until("test keys", () -> test.findViewById(R.id.test_btn4).isShown());
			s.click(R.id.test_btn4);
			assertEquals(one(gApp.openSysDB(), "select k_p_pulse from key_pulse where m_id=1001 and k_p_code='POWER-1'"), lastSent());
			s.click(R.id.testkong_save);
			TextView name = AddKongScreens.dialog(R.id.dlg_edit_txt).findViewById(R.id.dlg_edit_txt);
			// The offered name is the prefix, the brand and the device joined with no spaces.
			assertEquals("Auto matchAustonTV", name.getText().toString());
			name.setText("Study TV");
			AddKongScreens.tapDialog(R.id.dlg_edit_btn_ok);

			Activity my = s.shown(MyKongActivity.class, 0);
			TextView title = my.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
			AddKongScreens.until("My remotes on the new remote", () -> "Study TV".equals(title.getText().toString()));
			// Each subquery sorts its rows first, so both databases give the same concatenated
			// string when they hold the same rows.
			String pulses = "select group_concat(k_p_code||'='||k_p_pulse, ';') from (select * from key_pulse where m_id=1001 order by k_p_code)";
			String keys = "select group_concat(k_id||k_name||k_public, ';') from (select * from key_map where m_id=1001 order by k_id)";
			assertEquals(one(gApp.openSysDB(), pulses), one(gApp.openUserDB(), pulses));
			assertEquals(one(gApp.openSysDB(), keys), one(gApp.openUserDB(), keys));
			// The model is AX-R10, the candidate accepted in adaptation, not one picked from the
			// model list; d_id 1 and f_index 1 describe the first saved remote.
			assertEquals("Study TV,1,TV,Auston,1001,AX-R10,1,1", one(gApp.openUserDB(),
					"select f_name||','||d_id||','||d_name||','||mf_name||','||m_id||','||m_name||','||m_code||','||f_index from f_model"));
		} finally {
			// Runs even when an assertion fails, so later tests find the server up.
			IrCodeServer.ensureStarted();
		}
	}

	/**
	 * Each log line is "38000 " followed by the pulse; the six-character prefix is checked, then
	 * dropped, and only the last line counts.
	 */
	private String lastSent() throws Exception {
		List<String> sent = Files.readAllLines(new File(dir.getRoot(), "ir_sent.txt").toPath());
		String line = sent.get(sent.size() - 1);
		assertTrue(line, line.startsWith("38000 "));
		return line.substring(6);
	}

	/**
	 * Returns column 0 of the first row. It fails with the SQL as the message if there is no row
	 * or the value is null. Only the cursor is closed here; the database is left open.
	 */
	private static String one(SQLiteDatabase db, String sql) {
		try (Cursor c = db.rawQuery(sql, null)) {
			assertTrue(sql, c.moveToFirst() && c.getString(0) != null);
			return c.getString(0);
		}
	}
}

package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.group;
import static com.dalranix.phonectrlir.AppHost.screen;
import static com.dalranix.phonectrlir.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.entity.ModelEntity;
import com.privaria.remote.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start: a TV remote from the local codes is saved, then Manage's "edit" opens it in the
 * re-learn screen with its keys and extension keys loaded; a key is learned again, an extension key
 * the code set lacks is learned, and saving rewrites the remote's pulses and goes back to Manage.
 */
@RunWith(RobolectricTestRunner.class)
public class ReSelfLearnTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void relearnsKeysOfASavedRemote() throws Exception {
		SelfLearnHost ir = new SelfLearnHost(dir.getRoot());
		// the IR device as the device choice stores it (IRDevice/CURDEV): the LT chip
		app().setCurIRDevice(5);
		MainActivity main = AppHost.start(true).get();

		SelfLearnHost.openLocalTvModels(main);
		SelfLearnHost.clickItem(screen(main).findViewById(R.id.model_list), o -> ((ModelEntity) o).getId() == 1001);
		settle(20);
		screen(main).findViewById(R.id.testkong_save).performClick();
		settle(2);
		Dialog nameBox = ShadowDialog.getLatestDialog();
		((EditText) nameBox.findViewById(R.id.dlg_edit_txt)).setText("Bedroom TV");
		nameBox.findViewById(R.id.dlg_edit_btn_ok).performClick();
		settle(30);
		SQLiteDatabase db = app().openUserDB();
		List<String> saved = SelfLearnHost.rows(db, "select k_p_code || ' ' || k_p_pulse from key_pulse where m_id=1001 order by k_p_code");
		// a code set that has no code for its Sleep extension key
		db.execSQL("delete from key_pulse where m_id=1001 and k_p_code='SLEEP-1'");
		db.close();

		// My remotes > back > Manage, long-press the remote > edit
		screen(main).findViewById(R.id.nav_title_backbtn).performClick();
		settle(10);
		SelfLearnHost.longPressItem(screen(main).findViewById(R.id.manage_list), "Bedroom TV");
		settle(2);
		SelfLearnHost.popup().findViewById(R.id.pop_managemenu_edit).performClick();
		settle(20);
		assertTrue(group(main) instanceof ReSelfLearnTabGroup);
		Activity learn = screen(main);
		assertTrue(learn instanceof AddKongSelfLearnActivity);
		assertEquals(app().getTxt(R.string.str_edit) + " Bedroom TV", ((TextView) learn.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(R.drawable.keymap_tv_power_style, SelfLearnHost.background(SelfLearnHost.key(learn, "POWER")));
		assertEquals(R.drawable.keymap_tv_mute_style, SelfLearnHost.background(SelfLearnHost.key(learn, "MUTE")));

		// POWER learned again through the long-press menu
		SelfLearnHost.longPress(SelfLearnHost.key(learn, "POWER")).findViewById(R.id.pop_menu_btn_redo).performClick();
		ir.putInFront("8000,4000,500,1500");
		SelfLearnHost.learned().findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);

		// the extension keys: a long press on Sleep learns it
		SelfLearnHost.key(learn, "EXTEND").performClick();
		settle(2);
		ir.putInFront("7000,3500,500,1500");
		SelfLearnHost.longPressItem(SelfLearnHost.popup(), "Sleep");
		SelfLearnHost.learned().findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);

		// saving keeps the name, rewrites the pulses and goes back to Manage
		learn.findViewById(R.id.nav_title_btn).performClick();
		settle(30);
		assertTrue(screen(main) instanceof ManageKongActivity);
		db = app().openUserDB();
		List<String> now = SelfLearnHost.rows(db, "select k_p_code || ' ' || k_p_pulse from key_pulse where m_id=1001 order by k_p_code");
		assertEquals(Arrays.asList("Bedroom TV"), SelfLearnHost.rows(db, "select f_name from f_model"));
		db.close();
		for (String row : saved)
			if (row.startsWith("POWER-1 "))
				assertTrue(now.contains("POWER-1 8000,4000,500,1500"));
			else if (row.startsWith("SLEEP-1 "))
				assertTrue(now.contains("SLEEP-1 7000,3500,500,1500"));
			else
				assertTrue(row, now.contains(row));
		assertEquals(saved.size(), now.size());

		// the re-learned key sends its new pulse from My remotes
		SelfLearnHost.clickItem(screen(main).findViewById(R.id.manage_list), "Bedroom TV");
		settle(20);
		Activity myKong = screen(main);
		assertTrue(myKong instanceof MyKongActivity);
		int sent = ir.sent().size();
		SelfLearnHost.key(myKong, "POWER").performClick();
		assertEquals(Arrays.asList("38000 8000,4000,500,1500"), ir.sent().subList(sent, ir.sent().size()));

		// a self-learned remote of two variants whose second pulse was stored first: its edit
		// sends both variants of the key in turn
		db = app().openUserDB();
		db.execSQL("insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq) values (?,?,?,?,?,?,?,?,?)",
				new Object[] {"Hall TV", 1, "TV", "Auston", -7, "CUSTOM-REMOTE", 2, 2, 38000});
		db.execSQL("insert into key_pulse (m_id,k_p_code,k_p_pulse) values (-7,'POWER-2','9000,4500,560,560')");
		db.execSQL("insert into key_pulse (m_id,k_p_code,k_p_pulse) values (-7,'POWER-1','9000,4500,560,1690')");
		db.close();
		screen(main).findViewById(R.id.nav_title_backbtn).performClick();
		settle(10);
		SelfLearnHost.longPressItem(screen(main).findViewById(R.id.manage_list), "Hall TV");
		settle(2);
		SelfLearnHost.popup().findViewById(R.id.pop_managemenu_edit).performClick();
		settle(20);
		learn = screen(main);
		sent = ir.sent().size();
		SelfLearnHost.key(learn, "POWER").performClick();
		SelfLearnHost.key(learn, "POWER").performClick();
		assertEquals(Arrays.asList("38000 9000,4500,560,560", "38000 9000,4500,560,1690"), ir.sent().subList(sent, ir.sent().size()));
	}
}

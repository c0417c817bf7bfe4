package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.screen;
import static com.dalranix.phonectrlir.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;

import com.dalranix.phonectrlir.AppHost;
import com.privaria.remote.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start: Manage > add > local codes > TV > brand > model > study, on the LT chip (it learns,
 * its carrier is in kHz). Keys learn from what is put in front of the receiver, a custom key is
 * named and learned, the remote is saved and its keys send the learned pulses from My remotes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfLearnTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void learnsATvRemoteSavesItAndSendsItsKeysFromMyRemotes() throws Exception {
		SelfLearnHost ir = new SelfLearnHost(dir.getRoot());
		// the IR device as the device choice stores it (IRDevice/CURDEV): the LT chip
		app().setCurIRDevice(5);
		MainActivity main = AppHost.start(true).get();

		SelfLearnHost.openLocalTvModels(main);
		screen(main).findViewById(R.id.model_study).performClick();
		settle(20);
		Activity learn = screen(main);
		assertTrue(learn instanceof AddKongSelfLearnActivity);

		View power = SelfLearnHost.key(learn, "POWER");
		assertEquals(R.drawable.keymap_tv_rect_disable, SelfLearnHost.background(power));

		// nothing learned yet: saving is refused
		learn.findViewById(R.id.nav_title_btn).performClick();
		settle(2);
		assertEquals(app().getTxt(R.string.str_nolearndata), SelfLearnHost.dialogText(R.id.dlg_txt));
		ShadowDialog.getLatestDialog().dismiss();

		// cancel while learning, and a learn that gets no signal in time
		ir.takeAway();
		power.performClick();
		settle(4);
		Dialog study = ShadowDialog.getLatestDialog();
		study.findViewById(R.id.dlg_study_btn_prevcancle).performClick();
		settle(4);
		assertFalse(study.isShowing());
		power.performClick();
		settle(4);
		study = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(study.isShowing());
		assertEquals("No signal received. Please try again.", SelfLearnHost.toastText());
		assertEquals(R.drawable.keymap_tv_rect_disable, SelfLearnHost.background(power));
		assertEquals(0, ir.sent().size());

		// POWER learns two variants; the test button sends them in turn at the learned carrier
		study = ir.learn(power, "9000,4500,560,1690;9000,4500,560,560");
		study.findViewById(R.id.dlg_study_btn_test).performClick();
		study.findViewById(R.id.dlg_study_btn_test).performClick();
		assertEquals(Arrays.asList("38000 9000,4500,560,560", "38000 9000,4500,560,1690"), ir.sent());
		study.findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);
		assertEquals(R.drawable.keymap_tv_power_style, SelfLearnHost.background(power));

		View mute = SelfLearnHost.key(learn, "MUTE");
		ir.learn(mute, "9100,4500,560,1690;9100,4500,560,560").findViewById(R.id.dlg_study_btn_confirm).performClick();
		View volUp = SelfLearnHost.key(learn, "VOL+");
		ir.learn(volUp, "9200,4500,560,1690;9200,4500,560,560").findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);

		// a key learned with another number of variants than the remote's is refused
		View chUp = SelfLearnHost.key(learn, "CH+");
		ir.learn(chUp, "9300,4500,560,1690").findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);
		assertEquals(app().getTxt(R.string.str_learnerror), SelfLearnHost.dialogText(R.id.dlg_txt));
		ShadowDialog.getLatestDialog().dismiss();

		// a long press on a learned key offers redo and clear, and sends nothing
		int sent = ir.sent().size();
		View menu = SelfLearnHost.longPress(mute);
		assertEquals(sent, ir.sent().size());
		menu.findViewById(R.id.pop_menu_btn_clear).performClick();
		settle(2);
		assertEquals(R.drawable.keymap_tv_rect_disable, SelfLearnHost.background(mute));

		// custom key: a name is needed before it learns
		SelfLearnHost.key(learn, "EXTEND").performClick();
		settle(2);
		SelfLearnHost.popup().findViewById(R.id.selflearn_customkey_btn1).performClick();
		settle(2);
		EditText name = (EditText) learn.findViewById(R.id.selflearn_extkey_edittxt1);
		name.setText("");
		int dialogs = ShadowDialog.getShownDialogs().size();
		learn.findViewById(R.id.selflearn_extkey_btn1).performClick();
		settle(2);
		assertEquals(app().getTxt(R.string.str_inputcustomname), SelfLearnHost.toastText());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		name.setText("Netflix");
		ir.learn(learn.findViewById(R.id.selflearn_extkey_btn1), "9400,4500,560,1690;9400,4500,560,560")
				.findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);
		learn.findViewById(R.id.selflearn_extkey_edit_okbtn).performClick();
		settle(2);

		// save asks a name, then My remotes opens on the new remote
		learn.findViewById(R.id.nav_title_btn).performClick();
		settle(2);
		Dialog nameBox = ShadowDialog.getLatestDialog();
		((EditText) nameBox.findViewById(R.id.dlg_edit_txt)).setText("Living room TV");
		int savedAt = clockFields();
		nameBox.findViewById(R.id.dlg_edit_btn_ok).performClick();
		settle(40);

		SQLiteDatabase db = app().openUserDB();
		Cursor model = db.rawQuery("select f_id, f_name, d_id, m_id, m_code, freq from f_model", null);
		assertTrue(model.moveToNext());
		int fId = model.getInt(0);
		assertEquals("Living room TV", model.getString(1));
		assertEquals(1, model.getInt(2));
		int mId = model.getInt(3);
		assertTrue(mId < 0);
		assertEquals(2, model.getInt(4));
		assertEquals(38000, model.getInt(5));
		assertFalse(model.moveToNext());
		model.close();
		assertEquals(Arrays.asList("CUSTOM1-1 9400,4500,560,1690", "CUSTOM1-2 9400,4500,560,560",
				"POWER-1 9000,4500,560,1690", "POWER-2 9000,4500,560,560",
				"VOL+-1 9200,4500,560,1690", "VOL+-2 9200,4500,560,560"),
				SelfLearnHost.rows(db, "select k_p_code || ' ' || k_p_pulse from key_pulse where m_id=" + mId + " order by k_p_code"));
		assertEquals(Arrays.asList("Netflix CUSTOM1 Netflix " + fId),
				SelfLearnHost.rows(db, "select fk_alias || ' ' || fk_code || ' ' || fk_name || ' ' || f_id from f_keymap"));
		db.close();

		Activity myKong = screen(main);
		assertTrue(myKong instanceof MyKongActivity);
		sent = ir.sent().size();
		SelfLearnHost.key(myKong, "POWER").performClick();
		SelfLearnHost.key(myKong, "POWER").performClick();
		SelfLearnHost.key(myKong, "EXTEND").performClick();
		settle(2);
		SelfLearnHost.clickItem(SelfLearnHost.popup(), "Netflix");
		settle(2);
		assertEquals(Arrays.asList("38000 9000,4500,560,1690", "38000 9000,4500,560,560", "38000 9400,4500,560,1690"),
				ir.sent().subList(sent, ir.sent().size()));

		// a second remote, saved when the clock's fields add up as they did at the first save, is
		// a remote of its own: the first keeps its pulses
		myKong.findViewById(R.id.nav_title_backbtn).performClick();
		settle(10);
		SelfLearnHost.openLocalTvModels(main);
		screen(main).findViewById(R.id.model_study).performClick();
		settle(20);
		learn = screen(main);
		ir.learn(SelfLearnHost.key(learn, "POWER"), "8800,4400,560,1690;8800,4400,560,560")
				.findViewById(R.id.dlg_study_btn_confirm).performClick();
		settle(2);
		learn.findViewById(R.id.nav_title_btn).performClick();
		settle(2);
		nameBox = ShadowDialog.getLatestDialog();
		((EditText) nameBox.findViewById(R.id.dlg_edit_txt)).setText("Bedroom TV");
		for (int i = 0; i < 3600 && clockFields() != savedAt; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(savedAt, clockFields());
		nameBox.findViewById(R.id.dlg_edit_btn_ok).performClick();
		settle(40);
		db = app().openUserDB();
		assertEquals(2, SelfLearnHost.rows(db, "select distinct m_id from f_model").size());
		assertEquals(6, SelfLearnHost.rows(db, "select k_p_code from key_pulse where m_id=" + mId).size());
		db.close();
	}

	/** what a self-learned remote's id was made of: the clock's fields added up */
	private static int clockFields() {
		Time time = new Time();
		time.setToNow();
		return time.year + time.month + time.monthDay + time.hour + time.minute + time.second;
	}
}

package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My remotes from the start, with a saved TV and a saved air conditioner: each page's keys reach the
 * stand-in emitter with that remote's pulses, the AC state makes the code sent, and the page is picked
 * by the current-remote index and by swiping.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKongPanelTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** saves a system.db model as a remote the way the local save does (AddKongTestActivity.onSaveLocalData) */
	static void saveRemote(GlobalValue gApp, String name, int devId, String devName, int mid) {
		SQLiteDatabase sys = gApp.openSysDB();
		SQLiteDatabase user = gApp.openUserDB();
		String[] arg = {String.valueOf(mid)};
		Cursor c = sys.rawQuery("select * from key_pulse where m_id=? ", arg);
		while (c.moveToNext())
			user.execSQL("insert into key_pulse (m_id,k_p_code,k_p_pulse) values (?,?,?)",
					new Object[] {mid, c.getString(c.getColumnIndex("k_p_code")), c.getString(c.getColumnIndex("k_p_pulse"))});
		c.close();
		c = sys.rawQuery("select * from key_map where m_id=? ", arg);
		while (c.moveToNext())
			user.execSQL("insert into key_map (k_id,m_id,k_public,k_name,k_ename,k_cname,k_memo) values (?,?,?,?,?,?,?)",
					new Object[] {c.getInt(c.getColumnIndex("k_id")), mid, c.getInt(c.getColumnIndex("k_public")),
							c.getString(c.getColumnIndex("k_name")), c.getString(c.getColumnIndex("k_ename")),
							c.getString(c.getColumnIndex("k_cname")), c.getString(c.getColumnIndex("k_memo"))});
		c.close();
		c = sys.rawQuery("select m_name, m_code from model where m_id=?", arg);
		c.moveToNext();
		user.execSQL("insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq) values (?,?,?,?,?,?,?,?,?)",
				new Object[] {name, devId, devName, "Whitecloud", mid, c.getString(0), c.getInt(1), gApp.GetMaxKongIndex() + 1, 38000});
		c.close();
		sys.close();
		user.close();
	}

	/** the line the Samsung stand-in writes for a pulse of the saved model */
	static String line(GlobalValue gApp, int mid, String code) {
		SQLiteDatabase db = gApp.openUserDB();
		Cursor c = db.rawQuery("select k_p_pulse from key_pulse where m_id=? and k_p_code=?", new String[] {String.valueOf(mid), code});
		assertTrue(code, c.moveToNext());
		String pulse = c.getString(0);
		c.close();
		db.close();
		return "38000 " + pulse;
	}

	static List<String> sent(File dir) throws Exception {
		File file = new File(dir, "ir_sent.txt");
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
	}

	static CustomButton key(View page, String name) {
		return AppHost.find(page, CustomButton.class, b -> name.equals(b.getName()));
	}

	private static void touch(View v, int action, float x) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** a slow drag across the pager from x0 to x1 */
	private static void swipe(View pager, float x0, float x1) {
		touch(pager, MotionEvent.ACTION_DOWN, x0);
		for (int i = 1; i <= 10; i++)
			touch(pager, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10);
		touch(pager, MotionEvent.ACTION_UP, x1);
	}

	@Test
	public void keysOfEachRemoteReachTheEmitterWithItsPulses() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		ActivityController<MainActivity> main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		saveRemote(gApp, "Living room", 1, "TV", 1001);
		saveRemote(gApp, "Bedroom", 4, "Air conditioner", 1041);
		// the first remote picked, as from Manage
		gApp.setCurKongIndex(0);
		AppHost.mainMessage(1);
		AppHost.settle(20);

		MyKongActivity myKong = (MyKongActivity) AppHost.screen(main.get());
		ViewGroup pager = (ViewGroup) myKong.findViewById(R.id.mykong_ScrollLayout);
		TextView title = (TextView) myKong.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		assertEquals(2, pager.getChildCount());
		assertEquals("Living room", title.getText().toString());
		View tv = pager.getChildAt(0);
		View ac = pager.getChildAt(1);

		// no IR device yet: the first key asks for one
		key(tv, "POWER").performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) choice.findViewById(R.id.choicedev_list);
		devices.performItemClick(null, 1, 1);
		choice.findViewById(R.id.choicedev_btn_con).performClick();
		AppHost.settle(10);
		assertEquals(2, gApp.getCurIRDevice());
		assertEquals(0, sent(dir.getRoot()).size());

		// the TV page sends the TV's pulses
		List<String> expected = new ArrayList<String>();
		key(tv, "POWER").performClick();
		key(tv, "7").performClick();
		expected.add(line(gApp, 1001, "POWER-1"));
		expected.add(line(gApp, 1001, "7-1"));
		assertEquals(expected, sent(dir.getRoot()));

		// holding CH+ repeats it until the key is let go
		CustomButton channel = key(tv, "CH+");
		channel.performLongClick();
		AppHost.settle(40);
		touch(channel, MotionEvent.ACTION_UP, 5);
		List<String> held = new ArrayList<String>(sent(dir.getRoot()).subList(expected.size(), sent(dir.getRoot()).size()));
		assertTrue(held.toString(), held.size() >= 2);
		for (String s : held)
			assertEquals(line(gApp, 1001, "CH+-1"), s);
		AppHost.settle(10);
		expected.addAll(held);
		assertEquals(expected, sent(dir.getRoot()));

		// a swipe left goes to the air conditioner, which sends the codes its state makes
		swipe(pager, 300, 30);
		AppHost.settle(10);
		assertEquals("Bedroom", title.getText().toString());
		for (String[] press : new String[][] {{"POWER", "POWERON"}, {"TEMP+", "SC27F1"}, {"MODE", "SH27F1"},
				{"WIND", "SH27F2"}}) {
			key(ac, press[0]).performClick();
			expected.add(line(gApp, 1041, press[1] + "-1"));
		}
		assertEquals(expected, sent(dir.getRoot()));
		assertEquals("27", ((TextView) ac.findViewById(400009)).getText().toString());

		// with the screen locked, a swipe left is TEMP- and the page stays
		CheckBox lock = (CheckBox) myKong.findViewById(R.id.screen_lock);
		lock.performClick();
		swipe(pager, 250, 50);
		expected.add(line(gApp, 1041, "SH26F2-1"));
		assertEquals(expected, sent(dir.getRoot()));
		assertEquals("Bedroom", title.getText().toString());

		// the title bar's back goes to Manage
		myKong.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn).performClick();
		AppHost.settle(10);
		assertEquals(ManageKongActivity.class, AppHost.screen(main.get()).getClass());
	}
}

package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.AppHost.app;
import static com.dalranix.phonectrlir.AppHost.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.entity.DevicesEntity;
import com.privaria.remote.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The self-learn tests' part of the host: what is put in front of the IR receiver (ir_learn.txt),
 * what the emitter sent (ir_sent.txt), and finding and pressing the screens' keys, lists and pop-ups.
 */
class SelfLearnHost {
	private final File dir;

	SelfLearnHost(File dir) {
		this.dir = dir;
		AppHost.setUpDevices(dir);
	}

	/** Manage > add > local codes > TV > Auston: the model list of a brand only system.db holds */
	static void openLocalTvModels(MainActivity main) throws InterruptedException {
		AppHost.screen(main).findViewById(R.id.manage_btn_add).performClick();
		settle(5);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_selectresource_local).performClick();
		settle(20);
		clickItem(AppHost.screen(main).findViewById(R.id.dev_gw), o -> ((DevicesEntity) o).getId() == 1);
		settle(20);
		clickItem(AppHost.screen(main).findViewById(R.id.brand_list), o -> "Auston".equals(((BrandEntity) o).getEName()));
		settle(20);
	}

	void putInFront(String pulse) throws Exception {
		Files.write(new File(dir, "ir_learn.txt").toPath(), pulse.getBytes(StandardCharsets.UTF_8));
	}

	void takeAway() {
		new File(dir, "ir_learn.txt").delete();
	}

	List<String> sent() throws Exception {
		File file = new File(dir, "ir_sent.txt");
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
	}

	/** presses key with pulse in front of the receiver; the study dialog once it shows what it learned */
	Dialog learn(View key, String pulse) throws Exception {
		putInFront(pulse);
		key.performClick();
		return learned();
	}

	/** the study dialog once it has learned (its confirm button shows) */
	static Dialog learned() throws Exception {
		Dialog study = ShadowDialog.getLatestDialog();
		View confirm = study.findViewById(R.id.dlg_study_btn_confirm);
		for (int i = 0; i < 200 && confirm.getVisibility() != View.VISIBLE; i++)
			settle(1);
		assertTrue(confirm.getVisibility() == View.VISIBLE);
		return study;
	}

	/** the panel key of that name on a key panel screen */
	static CustomButton key(Activity screen, String name) {
		CustomButton key = find(screen.getWindow().getDecorView(), name);
		assertNotNull(name, key);
		return key;
	}

	private static CustomButton find(View view, String name) {
		return AppHost.find(view, CustomButton.class, b -> name.equals(b.getName()) && b.isShown());
	}

	static int background(View key) {
		return shadowOf(key.getBackground()).getCreatedFromResId();
	}

	/** presses and holds view as a finger does; the pop-up menu that opened */
	static View longPress(View view) throws Exception {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle(2);
		return popup();
	}

	static View popup() {
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.prompt_txt)).getText().toString();
	}

	static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** clicks the first item of the list (or of a list inside root) that item accepts */
	static void clickItem(View root, Predicate<Object> item) {
		AbsListView list = list(root);
		assertNotNull(list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item.test(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				return;
			}
	}

	/** long-presses the item of a list inside root that shows text */
	static void longPressItem(View root, String text) {
		AbsListView list = list(root);
		assertNotNull(list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getChildAt(i - list.getFirstVisiblePosition());
			if (item == null)
				item = list.getAdapter().getView(i, null, list);
			if (shows(item, text)) {
				list.getOnItemLongClickListener().onItemLongClick(list, item, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** clicks the item of a list inside root that shows text */
	static void clickItem(View root, String text) {
		AbsListView list = list(root);
		assertNotNull(list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (shows(item, text)) {
				list.performItemClick(item, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static boolean shows(View view, String text) {
		return AppHost.find(view, TextView.class, v -> text.equals(v.getText().toString())) != null;
	}

	private static AbsListView list(View view) {
		return AppHost.find(view, AbsListView.class, v -> true);
	}

	static List<String> rows(SQLiteDatabase db, String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
			rows.add(cursor.getString(0));
		cursor.close();
		return rows;
	}
}

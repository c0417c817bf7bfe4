package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomLetterView;
import com.privaria.remote.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the add-remote screens of a started app (AppHost.start) as a user does: taps on buttons,
 * list rows, dialogs and the letter bar, typing in the search box; reads what the screens show.
 */
class AddKongScreens {
	private final ActivityController<MainActivity> main;

	AddKongScreens(ActivityController<MainActivity> main) {
		this.main = main;
	}

	/** the screen shown in the current tab group */
	Activity screen() {
		return AppHost.screen(main.get());
	}

	/** waits (up to 15 s) until the app's threads and handlers bring the condition about */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
			AppHost.settle(1);
		assertTrue(what, condition.getAsBoolean());
	}

	/** waits until the screen shown is of the class and its list (listId) has its adapter */
	<T extends Activity> T shown(Class<T> cls, int listId) throws InterruptedException {
		until(cls.getSimpleName(), () -> cls.isInstance(screen())
				&& (listId == 0 || ((AdapterView<?>) screen().findViewById(listId)).getAdapter() != null));
		return cls.cast(screen());
	}

	void click(int id) throws InterruptedException {
		View v = screen().findViewById(id);
		assertTrue(v.isShown());
		v.performClick();
		AppHost.settle(2);
	}

	/** the newest dialog still open that holds the view id, or null */
	static Dialog dialog(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null)
				return dialogs.get(i);
		return null;
	}

	/** the text of the message dialog open now (waiting for it) */
	static String message() throws InterruptedException {
		until("message dialog", () -> dialog(R.id.dlg_txt) != null);
		return ((TextView) dialog(R.id.dlg_txt).findViewById(R.id.dlg_txt)).getText().toString();
	}

	/** taps a button of the newest open dialog holding it */
	static void tapDialog(int buttonId) throws InterruptedException {
		Dialog d = dialog(buttonId);
		assertNotNull("dialog with its button", d);
		d.findViewById(buttonId).performClick();
		AppHost.settle(2);
	}

	/** the texts a list shows, one line per row (the row's texts joined by '|') */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list))).append('\n');
		return sb.toString();
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0)
					sb.append(sb.length() > 0 ? "|" : "").append(t);
			}
		return sb.toString();
	}

	/** taps the row of the list that shows text (as its name) */
	void tapRow(int listId, String text) throws InterruptedException {
		AdapterView<?> list = screen().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.list_item_txt) != null ? row.findViewById(R.id.list_item_txt)
					: row.findViewById(R.id.list_selectdev_item_txt);
			if (text.equals(name.getText().toString())) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				AppHost.settle(2);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(list));
	}

	/** types into the screen's search box */
	void type(String text) throws InterruptedException {
		((EditText) screen().findViewById(R.id.search_edit)).setText(text);
		AppHost.settle(1);
	}

	/** touches the letter bar at the letter and lifts the finger */
	void touchLetter(int barId, String letter) throws InterruptedException {
		CustomLetterView bar = screen().findViewById(barId);
		int index = java.util.Arrays.asList(CustomLetterView.LETTERS).indexOf(letter);
		float y = (index + 0.5f) * bar.getHeight() / CustomLetterView.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		AppHost.settle(2);
	}
}

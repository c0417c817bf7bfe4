package com.dalranix.phonectrlir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dalranix.phonectrlir.activity.BaseGroupActivity;
import com.dalranix.phonectrlir.activity.LoadingActivity;
import com.dalranix.phonectrlir.activity.MainActivity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import standin.SamsungIrdaService;

/**
 * The host's part of a run, shared by the launcher (StartApp) and the job tests: the Samsung "irda"
 * stand-in registered, the IR stand-ins pointed at a folder, the app started from its launcher
 * activity, and the main looper run while the screens' worker threads finish.
 */
public class AppHost {
	public static GlobalValue app() {
		return (GlobalValue) RuntimeEnvironment.getApplication();
	}

	/** registers the Samsung "irda" stand-in and sends the IR stand-ins' files to dir */
	public static void setUpDevices(File dir) {
		System.setProperty("ir.standin.dir", dir.getPath());
		((ShadowContextImpl) Shadow.extract(app().getBaseContext())).setSystemService("irda", new SamsungIrdaService());
	}

	/** runs what the main looper holds for about rounds * 50 ms while the app's threads work */
	public static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** launches LoadingActivity as the launcher intent does and follows it to MainActivity */
	public static ActivityController<MainActivity> start(boolean acceptStatement) throws InterruptedException {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			settle(1);
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle(20);
		if (acceptStatement) {
			Dialog statement = ShadowDialog.getLatestDialog();
			statement.findViewById(R.id.dlg_statement_checkbox).performClick();
			statement.findViewById(R.id.dlg_statement_btn_ok).performClick();
			settle(2);
		}
		return main;
	}

	/** sends a message to MainActivity's global handler, as the screens do */
	public static void mainMessage(int what) throws InterruptedException {
		Message msg = new Message();
		msg.what = what;
		app().getMainHdle().sendMessage(msg);
		settle(10);
	}

	/** the tab group MainActivity shows */
	public static BaseGroupActivity group(MainActivity main) {
		return (BaseGroupActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** the screen shown in the current tab group */
	public static Activity screen(MainActivity main) {
		return group(main).getLocalActivityManager().getCurrentActivity();
	}

	/** the first view under root, in layout order, of the given type that matches */
	public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, match);
				if (found != null)
					return found;
			}
		return null;
	}
}

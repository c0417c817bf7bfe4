package com.dalranix.phonectrlir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalranix.phonectrlir.activity.LoadingActivity;
import com.dalranix.phonectrlir.activity.MainActivity;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import standin.SamsungIrdaService;

/**
 * The app's start under its host, Robolectric (README: `mvn -q test -Dtest=StartApp`). Robolectric
 * has already started the IR-code server replacement on 127.0.0.1 and pointed irservice.url at it
 * (IrCodeServerPlugin). This registers the Samsung "irda" stand-in, launches the launcher activity as
 * the launcher intent does, follows it to MainActivity, prints the texts shown and writes a PNG of
 * the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		GlobalValue app = (GlobalValue) RuntimeEnvironment.getApplication();
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("irda", new SamsungIrdaService());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		print("LoadingActivity", loading.getWindow().getDecorView());
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			settle();
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int i = 0; i < 20; i++)
			settle();
		View screen = main.getWindow().getDecorView();
		print("MainActivity", screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print("Dialog", dialog.getWindow().getDecorView());

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new java.io.File("target").mkdirs();
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen written to target/start.png");
	}

	private static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		print(root);
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

package com.dalranix.phonectrlir;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalranix.phonectrlir.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
		AppHost.setUpDevices(new File(System.getProperty("java.io.tmpdir")));
		ActivityController<MainActivity> main = AppHost.start(false);
		View screen = main.get().getWindow().getDecorView();
		print("MainActivity", screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print("Dialog", dialog.getWindow().getDecorView());

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen written to target/start.png");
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

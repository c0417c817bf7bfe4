package com.dalranix.phonectrlir.activity;

import static com.dalranix.phonectrlir.activity.SetupTest.PULSE;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The IR device chosen in Setup (ChoiceDevDialog) connects through its class and stand-in, is
 * stored as IRDevice/CURDEV, and the next key pressed in My remotes goes out through it (its own
 * test class: the device singletons keep the first application they see).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupDeviceTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Setup's device row, the device at that place of the list, Connect */
	private static void choose(SetupActivity setup, int position) throws InterruptedException {
		SetupTest.row(setup, "isChoiceDev");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.choicedev_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		dialog.findViewById(R.id.choicedev_btn_con).performClick();
		AppHost.settle(10);
	}

	private String lastSent() throws Exception {
		List<String> sent = Files.readAllLines(new File(dir.getRoot(), "ir_sent.txt").toPath());
		return sent.get(sent.size() - 1);
	}

	@Test
	public void chosenDeviceSendsTheKeys() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		ActivityController<MainActivity> main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		SetupTest.saveRemote();
		SetupActivity setup = SetupTest.setupFromManage(main.get());

		// the headset jack emitter with no headset in: Connect fails and says so
		choose(setup, 0);
		SetupTest.dialog(gApp.getResources().getStringArray(R.array.audioDevString)[0]).findViewById(R.id.dlg_btn_ok).performClick();
		AppHost.settle(10);
		SetupTest.dialog(gApp.getResources().getStringArray(R.array.audioDevString)[3]);
		assertEquals(0, gApp.getCurIRDevice());

		for (int device = 2; device <= 6; device++) {
			choose(setup, device - 1);
			assertEquals(device, gApp.getCurIRDevice());
		}
		SetupTest.back(setup);
		SetupTest.key(main.get(), "POWER").performClick();
		AppHost.settle(2);
		assertEquals("38000 " + PULSE, lastSent());

		// from My remotes to Setup and back: the UART chip sends with no carrier of its own
		View lock = AppHost.screen(main.get()).findViewById(R.id.screen_lock);
		((ViewGroup) lock.getParent()).getChildAt(1).performClick();
		AppHost.settle(10);
		setup = (SetupActivity) AppHost.screen(main.get());
		choose(setup, 3);
		assertEquals(4, gApp.getCurIRDevice());
		SetupTest.back(setup);
		SetupTest.find(AppHost.screen(main.get()).getWindow().getDecorView(), "POWER").performClick();
		AppHost.settle(2);
		assertEquals("0 " + PULSE, lastSent());
	}
}

package com.dalranix.phonectrlir.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.dalranix.phonectrlir.global.GlobalValue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import standin.SamsungIrdaService;

/**
 * Each IR device type, chosen as the current device, connects and sends a key through KongDev to
 * the stand-in emitter (ir_sent.txt); the learning ones learn what is in front of the receiver
 * (ir_learn.txt) and answer "NULL" when a learn is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class KongDevTest {
	private static final String PULSE = "9000,4500,560,560,560,1690";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private GlobalValue gApp;

	@Before
	public void setUp() throws Exception {
		System.setProperty("ir.standin.dir", dir.getRoot().getPath());
		// the devices keep the GlobalValue they first saw
		Field field = KongDev.class.getDeclaredField("gApp");
		field.setAccessible(true);
		gApp = (GlobalValue) field.get(KongDev.getInstance());
		((ShadowContextImpl) Shadow.extract(gApp.getBaseContext())).setSystemService("irda", new SamsungIrdaService());
		((AudioManager) gApp.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
	}

	@After
	public void tearDown() {
		System.clearProperty("ir.standin.dir");
	}

	private int connect(int device) {
		gApp.setCurIRDevice(device);
		return KongDev.getInstance().connect();
	}

	@Test
	public void eachDeviceSendsAKeyWithItsCarrier() throws Exception {
		// audio and UART sends carry no carrier (0); LT is given kHz, the others Hz
		String[] lines = {"0 ", "38000 ", "38000 ", "0 ", "38000 ", "38000 "};
		for (int device = 1; device <= 6; device++) {
			assertEquals("connect " + device, 0, connect(device));
			assertTrue(KongDev.getInstance().isAuth());
			assertEquals("send " + device, 0, KongDev.getInstance().sendData("POWER", PULSE, 38000));
			List<String> sent = Files.readAllLines(new File(dir.getRoot(), "ir_sent.txt").toPath());
			assertEquals(device, sent.size());
			assertEquals(lines[device - 1] + PULSE, sent.get(device - 1));
		}
	}

	private String learn(boolean cancel) throws Exception {
		FutureTask<String> task = new FutureTask<String>(() -> KongDev.getInstance().learnData());
		new Thread(task).start();
		while (!task.isDone()) {
			if (cancel)
				KongDev.getInstance().learnDataCancel();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return task.get();
	}

	@Test
	public void learningDevicesLearnThePulseInFrontOfTheReceiver() throws Exception {
		File front = new File(dir.getRoot(), "ir_learn.txt");
		for (int device = 3; device <= 6; device++) {
			assertEquals(0, connect(device));
			front.delete();
			assertEquals("cancelled " + device, "NULL", learn(true));

			Files.write(front.toPath(), (PULSE + ";" + PULSE.replace("9000", "9100") + "\n").getBytes(StandardCharsets.UTF_8));
			String learnt = learn(false);
			// the HTC receiver takes one frame: the first variant
			assertEquals("learnt " + device, device == 3 ? PULSE : PULSE + ";" + PULSE.replace("9000", "9100"), learnt);
		}
	}
}

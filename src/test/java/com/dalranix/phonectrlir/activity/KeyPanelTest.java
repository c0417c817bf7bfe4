/*
 * Checks the key panels in three ways: each device type's layout asset, in each of four art sizes,
 * is parsed with KeyLayoutXmlParse and must hold exactly the expected keys, each box inside the
 * art; then six remotes are written to user.db and MyKongActivity must show one page per remote
 * whose CustomButton names match the keys; then the self-learn screen must show the same buttons.
 * setUp initialises the app before each test, and keys(), buttons() and hosted() are shared by the
 * tests.
 */
package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.entity.KeyLayoutEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.xmlparse.KeyLayoutXmlParse;
import com.privaria.remote.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The key panels of the six device types (assets keymap_*.xml over keymap_bg_*): every screen-size
 * variant holds the keys the panel's code handles, My remotes shows them for saved remotes, and the
 * self-learn screen shows the same panels.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPanelTest {
	/** per device id 1..6: asset name, root element, the keys GlobalValue.onSetKeyMapUnit styles */
	private static final String[][] PANELS = {
		{"tv", "KeyMapTV", "POWER MUTE MENU UP DOWN LEFT RIGHT OK VOL+ VOL- CH+ CH- 0 1 2 3 4 5 6 7 8 9 DISPLAY EXTEND"},
		{"dvd", "KeyMapDVD", "POWER MUTE OPENCLOSE LANGUAGE UP DOWN LEFT RIGHT OK VOL+ VOL- TRACK SUBTITLE PLAY PAUSE"
				+ " STOP REWIND FORWORD PREV NEXT NUMKEYMAP EXTEND"},
		{"setbox", "KeyMapSETBOX", "POWER MUTE EXIT RETURN UP DOWN LEFT RIGHT OK VOL+ VOL- PGUP PGDOWN"
				+ " 0 1 2 3 4 5 6 7 8 9 EXTEND"},
		{"ac", "KeyMapAC", "POWER MODE TEMP+ TEMP- WIND WINDDIR WINDSCOR"},
		{"iptv", "KeyMapIPTV", "POWER MUTE SETUP HOMEPAGE RETURN UP DOWN LEFT RIGHT OK VOL+ VOL- CH+ CH- PGUP PGDOWN"
				+ " REWIND PLAYPAUSE FORWORD PREV STOP NEXT IPTVNUMKEYMAP EXTEND"},
		{"camera", "KeyMapCamera", "PHOTO"}};
	/**
	 * The AC layout's display items: the asset check expects them besides the AC keys, while the
	 * My remotes check, comparing only CustomButton names with keys(4), shows they are not
	 * buttons.
	 */
	private static final String AC_DISPLAY = "LEDBG TEMPDISP MODEDISP WINDDISP WINDDIRDISP WINDSCORDISP";

	private GlobalValue gApp;

	@Before
	public void setUp() {
		gApp = (GlobalValue) RuntimeEnvironment.getApplication();
		// The asset and user.db access below needs a successful init, so a false result fails the
		// test at once.
		assertTrue(gApp.onInitApp());
	}

	/**
	 * devId is 1-based: devId 4 reads PANELS[3], giving the seven AC keys; the sorted set makes
	 * the comparisons ignore order and repeats.
	 */
	private static TreeSet<String> keys(int devId) {
		return new TreeSet<String>(Arrays.asList(PANELS[devId - 1][2].split(" ")));
	}

	/** the names of the panel buttons under a view */
	private static TreeSet<String> buttons(View v, TreeSet<String> names) {
		// A button without a background fails with its name as the message; views that are neither
		// buttons nor groups add nothing.
		if (v instanceof CustomButton) {
			assertNotNull(((CustomButton) v).getName(), v.getBackground());
			names.add(((CustomButton) v).getName());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				buttons(((ViewGroup) v).getChildAt(i), names);
		}
		return names;
	}

	/** starts the screen two levels below other activities, as its tab group hosts it */
	private static <T extends Activity> T hosted(Class<T> cls, Intent intent) throws InterruptedException {
		// The screen's parent is set before setup, so its creation already sees the two-level
		// chain; settle(20) then lets its loading threads and handlers finish.
		Activity top = Robolectric.buildActivity(Activity.class).setup().get();
		Activity group = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(group).setParent(top);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		shadowOf(c.get()).setParent(group);
		c.setup();
		AppHost.settle(20);
		return c.get();
	}

	@Test
	public void everySizeVariantHoldsThePanelKeysInsideItsArt() throws Exception {
		// Width and height of the art per size, in the same order as the suffixes: index 1,
		// "_960x540", bounds each key to x + w <= 540 and y + h <= 839.
		int[][] art = {{480, 723}, {540, 839}, {720, 1119}, {1080, 1683}};
		String[] suffix = {"", "_960x540", "_1280x720", "_1920x1080"};
		for (int devId = 1; devId <= 6; devId++) {
			for (int s = 0; s < suffix.length; s++) {
				String file = "keymap_" + PANELS[devId - 1][0] + suffix[s] + ".xml";
				InputStream in = gApp.getAssets().open(file);
				List<KeyLayoutEntity> items = new KeyLayoutXmlParse().parse(in, PANELS[devId - 1][1]);
				in.close();
				TreeSet<String> expected = keys(devId);
				if (devId == 4)
					expected.addAll(Arrays.asList(AC_DISPLAY.split(" ")));
				TreeSet<String> found = new TreeSet<String>();
				for (KeyLayoutEntity item : items) {
					found.add(item.getKey());
					assertTrue(file + " " + item.getKey(), item.getX() >= 0 && item.getY() >= 0 && item.getW() > 0
							&& item.getH() > 0 && item.getX() + item.getW() <= art[s][0]
							&& item.getY() + item.getH() <= art[s][1]);
				}
				assertEquals(file, expected, found);
				// The set comparison alone would hide a key listed twice; comparing the item count
				// against the set size catches it.
				assertEquals(file, expected.size(), items.size());
			}
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void myRemotesShowTheSixPanels() throws Exception {
		for (int devId = 1; devId <= 6; devId++) {
			// Model ids 1001 to 1006 follow the device id, and devId also becomes f_index, so page
			// devId - 1 below belongs to device devId.
			int mid = 1000 + devId;
			gApp.openUserDB().execSQL("insert into f_model (f_name, d_id, d_name, mf_name, m_id, m_name, m_code, f_index, freq)"
					+ " values (?, ?, ?, 'Auston', ?, 'R1', 1, ?, 38000)", new Object[] {"Remote " + devId, devId,
					PANELS[devId - 1][0], mid, devId});
			List<String> codes = new ArrayList<String>(keys(devId));
			// The AC remote gets pulses under these three codes only, yet all seven AC keys are
			// still expected as buttons.
			if (devId == 4)
				codes = Arrays.asList("SH16F1", "WINDDIR", "POWERON");
			// Each pulse row names its key with the "-1" suffix, as saveRemotes in ManageKongTest
			// writes them.
			for (String key : codes)
				gApp.openUserDB().execSQL("insert into key_pulse values (?, ?, '9000,4500,560,560')",
						new Object[] {mid, key + "-1"});
		}
		MyKongActivity myKong = hosted(MyKongActivity.class, new Intent());
		ViewGroup pages = (ViewGroup) myKong.findViewById(R.id.mykong_ScrollLayout);
		assertEquals(6, pages.getChildCount());
		for (int devId = 1; devId <= 6; devId++) {
			ViewGroup page = (ViewGroup) pages.getChildAt(devId - 1);
			assertEquals(PANELS[devId - 1][0], keys(devId), buttons(page, new TreeSet<String>()));
			// Only the page's direct children are checked for being enabled, not the buttons
			// nested deeper.
			for (int i = 0; i < page.getChildCount(); i++)
				assertTrue(PANELS[devId - 1][0] + " key " + i, page.getChildAt(i).isEnabled());
		}
		// the AC swipes click buttons by id: left TEMP-, right TEMP+, up and down WIND
		assertEquals("TEMP-", ((CustomButton) myKong.findViewById(400006)).getName());
		assertEquals("TEMP+", ((CustomButton) myKong.findViewById(400007)).getName());
		assertEquals("WIND", ((CustomButton) myKong.findViewById(400008)).getName());
	}

	@Test
	public void selfLearnShowsTheSamePanels() throws Exception {
		for (int devId : new int[] {1, 2, 3, 5, 6}) {
			// The screen reads the device type, its name and the brand from these extras; devName
			// reuses the asset name, such as "tv".
			Intent intent = new Intent().putExtra("devId", devId).putExtra("devName", PANELS[devId - 1][0])
					.putExtra("brandName", "Auston");
			AddKongSelfLearnActivity learn = hosted(AddKongSelfLearnActivity.class, intent);
			assertEquals(PANELS[devId - 1][0], keys(devId), buttons(learn.findViewById(R.id.selflearn_map_ly),
					new TreeSet<String>()));
		}
	}
}

package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.privaria.remote.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home-screen widget placed by a launcher that rebuilds its views from the last update: it
 * shows the saved remotes five a page, pages down, opens My remotes on a tapped remote, and follows
 * a newly saved remote while still answering taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetKongTest.Launcher.class)
public class WidgetKongTest {
	/** Host, not app: Robolectric's widget manager drops updates addressed to the provider. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static final int[] TV = {R.id.appwidget_tv_0, R.id.appwidget_tv_1, R.id.appwidget_tv_2,
		R.id.appwidget_tv_3, R.id.appwidget_tv_4, R.id.appwidget_tv_5, R.id.appwidget_tv_6,
		R.id.appwidget_tv_7, R.id.appwidget_tv_8, R.id.appwidget_tv_9};
	private static final int[] BTN = {R.id.appwidget_btn_0, R.id.appwidget_btn_1, R.id.appwidget_btn_2,
		R.id.appwidget_btn_3, R.id.appwidget_btn_4, R.id.appwidget_btn_5, R.id.appwidget_btn_6,
		R.id.appwidget_btn_7, R.id.appwidget_btn_8, R.id.appwidget_btn_9};
	private static final int[] ICON = {R.drawable.widget_icon_tv, R.drawable.widget_icon_dvd,
		R.drawable.widget_icon_stb, R.drawable.widget_icon_ac, R.drawable.widget_icon_iptv,
		R.drawable.widget_icon_cam};

	private ShadowAppWidgetManager launcher;
	private int widgetId;
	private ActivityController<MainActivity> main;

	/** a remote of device type devId, stored as AddKongTestActivity's save stores it */
	private static void save(GlobalValue gApp, String name, int devId) {
		int mid = 2000 + gApp.GetMaxKongIndex();
		gApp.openUserDB().execSQL("insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq)"
				+ " values (?,?,?,?,?,?,?,?,?)", new Object[] {name, devId, "dev" + devId, "Auston", mid, "R1", 1,
				gApp.GetMaxKongIndex() + 1, 38000});
		gApp.openUserDB().execSQL("insert into key_pulse (m_id,k_p_code,k_p_pulse) values (?,?,?)",
				new Object[] {mid, "POWER-1", "9000,4500,560,560"});
	}

	private View widget() {
		return launcher.getViewFor(widgetId);
	}

	private void click(int id) throws InterruptedException {
		assertTrue(widget().findViewById(id).performClick());
		AppHost.settle(4);
	}

	/** the slots shown, as "name" per slot, "-" for a shown empty slot */
	private String shownSlots() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			TextView tv = (TextView) widget().findViewById(TV[i]);
			if (tv.getVisibility() == View.VISIBLE && widget().findViewById(BTN[i]).getVisibility() == View.VISIBLE)
				s.append(i).append(':').append(tv.getText().length() == 0 ? "-" : tv.getText()).append(' ');
		}
		return s.toString().trim();
	}

	private String page() {
		return ((TextView) widget().findViewById(R.id.appwidget_pagenum_cur)).getText() + "/"
				+ ((TextView) widget().findViewById(R.id.appwidget_pagenum_count)).getText();
	}

	/** taps a slot and follows the activity it starts, as the launcher would; the remote shown */
	private String open(int slot) throws InterruptedException {
		click(BTN[slot]);
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertNotNull("slot " + slot + " opened nothing", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP over a standard activity: the old MainActivity goes, a new one gets the intent
		main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		AppHost.settle(20);
		assertTrue(AppHost.screen(main.get()) instanceof MyKongActivity);
		return ((TextView) AppHost.screen(main.get()).findViewById(R.id.widget_top_ly)
				.findViewById(R.id.nav_title_tv)).getText().toString();
	}

	@Test
	public void widgetShowsPagesOpensAndFollowsSavedRemotes() throws Exception {
		AppHost.setUpDevices(Files.createTempDirectory("widget").toFile());
		main = AppHost.start(true);
		GlobalValue gApp = AppHost.app();
		for (int i = 1; i <= 6; i++)
			save(gApp, "Remote " + i, i);

		// Host, not app: Robolectric makes the manifest's receivers before the application's onCreate
		// (Android makes the application first), so WidgetKong's static took the placeholder.
		ReflectionHelpers.setStaticField(WidgetKong.class, "gApp", gApp);
		launcher = shadowOf(AppWidgetManager.getInstance(gApp));
		launcher.setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = launcher.createWidget(WidgetKong.class, R.layout.form_appwidget);
		// the launcher starts the service the widget asks for
		Intent service = shadowOf(gApp).getNextStartedService();
		assertEquals(WidgetService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(WidgetService.class, service).create().startCommand(0, 1);

		assertEquals("0:Remote 1 1:Remote 2 2:Remote 3 3:Remote 4 4:Remote 5", shownSlots());
		assertEquals("1/2", page());
		for (int i = 0; i < 5; i++)
			assertEquals(ICON[i], shadowOf(((ImageView) widget().findViewById(BTN[i])).getDrawable()).getCreatedFromResId());

		click(R.id.appwidget_btn_pagedown);
		assertEquals("5:Remote 6 6:- 7:- 8:- 9:-", shownSlots());
		assertEquals("2/2", page());
		assertEquals(ICON[5], shadowOf(((ImageView) widget().findViewById(BTN[5])).getDrawable()).getCreatedFromResId());
		assertEquals("Remote 6", open(5));
		assertEquals(5, gApp.getCurKongIndex());

		// a remote saved later reaches the widget through the save's broadcast
		save(gApp, "Remote 7", 1);
		gApp.updataAppWidget();
		AppHost.settle(4);
		assertEquals("1/2", page());
		click(R.id.appwidget_btn_pagedown);
		assertEquals("5:Remote 6 6:Remote 7 7:- 8:- 9:-", shownSlots());
		click(R.id.appwidget_btn_pageup);
		assertEquals("0:Remote 1 1:Remote 2 2:Remote 3 3:Remote 4 4:Remote 5", shownSlots());
		click(R.id.appwidget_btn_pagedown);
		assertEquals("Remote 7", open(6));
	}
}

/*
 * Checks that the app's screens and pop-ups build under Robolectric. setUp starts the GlobalValue
 * application and sets two SetupOption flags before any activity is created. The first test starts
 * MainActivity, switches tab groups by posting messages to the app's main handler and opens child
 * screens with onShowForm, checking each child's class and one view of its layout. The second test
 * shows each dialog and popup from a bare Activity, asserts it is showing and holds an expected
 * view, then dismisses it. The helpers group, shown and open need main to be set first.
 */
package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomEditDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.popwin.ChoiceDevDialog;
import com.dalranix.phonectrlir.popwin.ExtKeyBoxPopMenu;
import com.dalranix.phonectrlir.popwin.ManagePopMenu;
import com.dalranix.phonectrlir.popwin.NumBoxPopMenu;
import com.dalranix.phonectrlir.popwin.SelectResourceDialog;
import com.dalranix.phonectrlir.popwin.SelfLearnCustomKeyPopMenu;
import com.dalranix.phonectrlir.popwin.SelfLearnExtKeyPopMenu;
import com.dalranix.phonectrlir.popwin.SelfLearnNumPopMenu;
import com.dalranix.phonectrlir.popwin.SetupPopMenu;
import com.dalranix.phonectrlir.popwin.StatementDialog;
import com.dalranix.phonectrlir.popwin.StudyDialog;
import com.dalranix.phonectrlir.popwin.StudyPopMenu;
import com.dalranix.phonectrlir.popwin.SystemMenu;
import com.privaria.remote.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every screen opens in its tab group from the app's own resources, and every dialog and pop-up
 * inflates its layout with the views its code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private GlobalValue gApp;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		gApp = (GlobalValue) RuntimeEnvironment.getApplication();
		// onInitApp has to succeed before any configuration is written or any screen starts.
		assertTrue(gApp.onInitApp());
		gApp.setBooleanConf("SetupOption", "Statement", true);
		gApp.setBooleanConf("SetupOption", "isUpdateAuto", false);
	}

	@After
	public void tearDown() {
		// The dialog test never starts MainActivity, so main can still be null here.
		if (main != null)
			main.pause().stop().destroy();
	}

	/** lets the screens' loading threads finish and their handlers run */
	private void settle() throws InterruptedException {
		AppHost.settle(40);
	}

	/**
	 * Posts through the same main handler the app uses to change tabs, then settles so the new
	 * group is current before shown reads it.
	 */
	private void mainMessage(int what) throws InterruptedException {
		Message msg = new Message();
		msg.what = what;
		gApp.getMainHdle().sendMessage(msg);
		settle();
	}

	/**
	 * The cast fails if the current tab content is not a BaseGroupActivity.
	 */
	private BaseGroupActivity group() {
		return (BaseGroupActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** the child shown in the current tab group, checked for its class and a view of its layout */
	private Activity shown(Class<?> cls, int viewId) {
		// Takes the second level: the group's own LocalActivityManager holds the child screen.
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertEquals(cls, child.getClass());
		// The class's simple name is the failure message, so a missing view names the screen it
		// belongs to.
		assertNotNull(cls.getSimpleName(), child.findViewById(viewId));
		return child;
	}

	private Activity open(Class<?> cls, Bundle data, int viewId) throws InterruptedException {
		// The child opens in whichever group is current, so each open call must follow the
		// mainMessage that selected that group.
		gApp.onShowForm(cls, cls.getSimpleName(), data, group());
		settle();
		return shown(cls, viewId);
	}

	/**
	 * Reads arguments as key, value pairs: Integer values go in with putInt and the rest are cast
	 * to String. For example, extras("devId", 1, "devName", "TV") gives int devId=1 and string
	 * devName="TV". An odd count throws ArrayIndexOutOfBoundsException, and any other value type
	 * throws ClassCastException.
	 */
	private static Bundle extras(Object... pairs) {
		Bundle b = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] instanceof Integer)
				b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
			else
				b.putString((String) pairs[i], (String) pairs[i + 1]);
		}
		return b;
	}

	private void saveRemote() {
		gApp.openUserDB().execSQL("insert into f_model (f_name, d_id, d_name, mf_name, m_id, m_name, m_code, f_index, freq)"
				+ " values (?, 1, 'TV', 'Auston', 1001, 'AX-R10', 1, 1, 38000)", new Object[] {"Living room"});
		// The insert has no column list, so it relies on key_pulse's column order being model id,
		// code, pulse.
		for (String key : new String[] {"POWER-1", "MUTE-1", "VOL+-1", "1-1"})
			gApp.openUserDB().execSQL("insert into key_pulse values (1001, ?, '9000,4500,560,560')", new Object[] {key});
	}

	@Test
	public void everyScreenOpensInItsTabGroup() throws Exception {
		// These two activities are built on their own, outside MainActivity's tab host.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertNotNull(loading.findViewById(R.id.tv_version));
		Activity sina = Robolectric.buildActivity(ShareSinaAuthActivity.class).setup().get();
		assertNotNull(sina.findViewById(R.id.mywebview));

		// Saved before MainActivity starts, so My remotes loads exactly one page for the one
		// remote.
		saveRemote();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		Activity myKong = shown(MyKongActivity.class, R.id.mykong_ScrollLayout);
		assertEquals(1, ((android.view.ViewGroup) myKong.findViewById(R.id.mykong_ScrollLayout)).getChildCount());

		mainMessage(8);
		shown(ManageKongActivity.class, R.id.manage_list);
		mainMessage(7);
		shown(EditKongActivity.class, R.id.deletekong_list);

		gApp.setLocalData(true);
		mainMessage(3);
		shown(AddKongDevActivity.class, R.id.dev_gw);
		// The bundle keys and values are the extras each add-flow screen is given.
		open(AddKongBrandActivity.class, extras("devId", 1, "devName", "TV"), R.id.brand_letter_view);
		open(AddKongCityActivity.class, extras("devId", 3, "prvId", 1, "prvName", "Zhejiang", "devName", "STB", "devIsArea", 1),
				R.id.brand_list);
		Bundle model = extras("devId", 1, "devName", "TV", "d_mf_id", 11, "brandName", "Auston");
		open(AddKongModelActivity.class, model, R.id.model_letter_view);
		open(AddKongSmartAdapActivity.class, model, R.id.smartadapter_txt_number);
		open(AddKongTestActivity.class, extras("devId", 1, "devName", "TV", "brandName", "Auston", "m_id", 1001,
				"m_name", "AX-R10", "m_code", 1), R.id.test_btn1);
		open(AddKongSelfLearnActivity.class, model, R.id.selflearn_map_ly);

		mainMessage(6);
		shown(SetupActivity.class, R.id.setup_list);
		open(SetupLanguageChoiceActivity.class, null, R.id.language_list);
		open(AboutActivity.class, null, R.id.about_url);
		open(StatementActivity.class, null, R.id.widget_top_ly);

		mainMessage(22);
		shown(IntroduceKongIndexActivity.class, R.id.helpindex_btn5);
		open(IntroduceAddKongActivity.class, null, R.id.introduce_page_3);
		open(IntroduceAutoAdapActivity.class, null, R.id.introduce_page_2);
		open(IntroduceLearnActivity.class, null, R.id.introduce_page_4);
		open(IntroduceExtKeyActivity.class, null, R.id.introduce_page_2);
		open(IntroduceManageActivity.class, null, R.id.widget_top_ly);

		// The re-learn state is set on the app before message 24, with an empty key list, so the
		// self-learn screen opens in its edit form.
		gApp.setReSelfLearn(true);
		gApp.setReSelfLearnDevId(1);
		gApp.setReSelfLearnModelId(1001);
		gApp.setReSelfLearnCode(1);
		gApp.setReSelfLearnFavourName("Living room");
		gApp.setReSelfLearnKeyList(new ArrayList<SelfLearnKeyEntity>());
		mainMessage(24);
		shown(AddKongSelfLearnActivity.class, R.id.selflearn_extkey_edit_scroll);
	}

	/**
	 * Returns the looked-up view so callers can make extra checks; dismissing first keeps the next
	 * call's getLatestDialog from returning a still-open dialog.
	 */
	private View showDialog(Runnable show, int viewId) {
		show.run();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View view = dialog.findViewById(viewId);
		assertNotNull(view);
		dialog.dismiss();
		return view;
	}

	/**
	 * Works like showDialog, but takes the latest popup window from the application's shadow.
	 */
	private View showPopup(Runnable show, int viewId) {
		show.run();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		View view = window.getContentView().findViewById(viewId);
		assertNotNull(view);
		window.dismiss();
		return view;
	}

	@Test
	public void everyDialogAndPopupInflates() throws Exception {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Attaching the anchor to the content view gives the pop-ups a window to show against.
		final View anchor = new View(a);
		((FrameLayout) a.findViewById(android.R.id.content)).addView(anchor);

		showDialog(() -> new CustomDialog(0, "", "text", 2, a).show(true), R.id.dlg_checkbox);
		showDialog(() -> new CustomEditDialog("name", a).show(), R.id.dlg_edit_txt);
		showDialog(() -> new CustomProgressBox(a).show(), R.id.progressbox_bar);
		showDialog(() -> new ChoiceDevDialog(a).show(), R.id.choicedev_list);
		showDialog(() -> new SelectResourceDialog(a).show(), R.id.dlg_selectresource_serv);
		// The statement dialog's OK button starts disabled.
		assertTrue(!showDialog(() -> new StatementDialog(a).show(), R.id.dlg_statement_btn_ok).isEnabled());
		gApp.onShowPrompt(a, "prompt");
		StudyDialog study = new StudyDialog(1, "POWER", a);
		// Kept in a variable so it can be dismissed directly, because show is not wrapped by
		// showDialog here.
		study.show();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_study_btn_test));
		study.dismiss();

		// Sixteen keys, the ten digits plus six CUSTOM keys marked as extension keys, feed the
		// three self-learn pop-ups below.
		List<SelfLearnKeyEntity> keys = new ArrayList<SelfLearnKeyEntity>();
		for (String name : new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "CUSTOM1", "CUSTOM2",
				"CUSTOM3", "CUSTOM4", "CUSTOM5", "CUSTOM6"}) {
			SelfLearnKeyEntity key = new SelfLearnKeyEntity();
			key.setKeyName(name);
			key.setKeyDesc(name);
			key.setExtKey(name.startsWith("CUSTOM"));
			keys.add(key);
		}
		// Stores one extension key with f_id 1, matching the second argument given to the
		// ExtKeyBoxPopMenu below, before that box is built.
		gApp.openUserDB().execSQL("insert into f_keymap (fk_alias, fk_code, fk_name, f_id) values ('Sleep', 'SLEEP', 'SLEEP', 1)");
		showPopup(() -> new ExtKeyBoxPopMenu(anchor, 1, 1001, 0).show(), R.id.extkeybox_scroll);
		// The false and true forms are checked by different view ids, numbox_return and
		// iptvnumbox_input.
		showPopup(() -> new NumBoxPopMenu(anchor, false).show(), R.id.numbox_return);
		showPopup(() -> new NumBoxPopMenu(anchor, true).show(), R.id.iptvnumbox_input);
		showPopup(() -> new ManagePopMenu(anchor, "Living room").show(), R.id.pop_managemenu_edit);
		showPopup(() -> new SetupPopMenu(anchor).show(), R.id.pop_setupmenu_setup);
		showPopup(() -> new StudyPopMenu(anchor).show(), R.id.pop_menu_btn_clear);
		showPopup(() -> new SystemMenu(anchor).show(false), R.id.menu_exit);
		showPopup(() -> new SelfLearnCustomKeyPopMenu(keys, 1, anchor).show(), R.id.selflearn_customkey_btn6);
		showPopup(() -> new SelfLearnExtKeyPopMenu(keys, anchor).show(), R.id.selflearn_extkey_scroll);
		showPopup(() -> new SelfLearnNumPopMenu(keys, false, anchor).show(), R.id.selflearn_num0);

		// Each of the three widget layouts is inflated through RemoteViews.apply and must contain
		// the same two view ids.
		for (int layout : new int[] {R.layout.form_appwidget, R.layout.form_appwidget_720, R.layout.form_appwidget_1080}) {
			View widget = new RemoteViews(a.getPackageName(), layout).apply(a, null);
			assertNotNull(widget.findViewById(R.id.appwidget_btn_9));
			assertNotNull(widget.findViewById(R.id.appwidget_pagenum_count));
		}
	}
}

package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.phonectrlir.AppHost;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.server.IrCodeServer;
import com.privaria.remote.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the start, Manage > add > "server" finds, tests and saves a TV remote (brand, model)
 * and a set-top box remote (province, city, smart adaptation by area) from the IR-code server, and
 * My remotes opens on each. On the way: the letter bar and the search box, a request that fails
 * while the server is down, the duplicate check, and the server's limit of saved remotes. The phone
 * is in Simplified Chinese, so the lists show the data's Chinese names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddKongFromServerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private AddKongScreens s;
	private GlobalValue gApp;

	@Test
	public void tvAndSetTopBoxRemotesFromTheServer() throws Exception {
		AppHost.setUpDevices(dir.getRoot());
		s = new AddKongScreens(AppHost.start(true));
		gApp = AppHost.app();
		s.shown(ManageKongActivity.class, 0);
		addFromServer();
		// the first add asks for the IR device: Samsung's built-in emitter
		ListView devices = AddKongScreens.dialog(R.id.choicedev_list).findViewById(R.id.choicedev_list);
		devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
		AddKongScreens.tapDialog(R.id.choicedev_btn_con);

		Activity dev = s.shown(AddKongDevActivity.class, R.id.dev_gw);
		assertEquals("电视\n影碟机\n机顶盒\n空调\n网络电视\n相机\n", AddKongScreens.rows(dev.findViewById(R.id.dev_gw)));
		s.tapRow(R.id.dev_gw, "电视");
		Activity brand = s.shown(AddKongBrandActivity.class, R.id.brand_list);
		ListView brands = brand.findViewById(R.id.brand_list);
		assertEquals("L|澜图|Wavemap\nX|星河|Starriver\n其|其他品牌|OTHER\n", AddKongScreens.rows(brands));
		s.touchLetter(R.id.brand_letter_view, "X");
		assertEquals(1, brands.getSelectedItemPosition());
		s.type("Star");
		assertEquals("X|星河|Starriver\n", AddKongScreens.rows(brands));
		s.type("Sony");
		s.click(R.id.search_btn);
		assertEquals(gApp.getTxt(R.string.str_norecode), AddKongScreens.message());
		AddKongScreens.tapDialog(R.id.dlg_btn_ok);
		s.click(R.id.clear_btn);
		assertEquals(3, brands.getAdapter().getCount());
		s.click(R.id.search_btn);
		assertEquals(gApp.getTxt(R.string.str_inputnull), AddKongScreens.message());
		AddKongScreens.tapDialog(R.id.dlg_btn_ok);

		// the server down: the model list fails and its OK leads back to the brands
		IrCodeServer.stop();
		try {
			s.tapRow(R.id.brand_list, "星河");
			assertEquals(gApp.getTxt(R.string.str_getdataerror), AddKongScreens.message());
			AddKongScreens.tapDialog(R.id.dlg_btn_ok);
			assertTrue(s.screen() instanceof AddKongBrandActivity);
		} finally {
			IrCodeServer.ensureStarted();
		}
		s.tapRow(R.id.brand_list, "星河");
		Activity model = s.shown(AddKongModelActivity.class, R.id.model_list);
		assertEquals("X|星河 32E1\nXH-T100型\nXH-T200型\n", AddKongScreens.rows(model.findViewById(R.id.model_list)));
		s.tapRow(R.id.model_list, "XH-T100型");

		Activity test = s.shown(AddKongTestActivity.class, 0);
		AddKongScreens.until("test keys", () -> test.findViewById(R.id.test_btn1).isShown());
		s.click(R.id.test_btn1);
		String tvVolUp = lastSent();
		save("星河电视-XH-T100型", "客厅电视");
		assertEquals(tvVolUp, pulse(9001, "VOL+-2"));
		assertEquals("客厅电视,1,电视,星河,9001,XH-T100型,2,1", favour(9001));
		assertTrue(count("key_map where m_id=9001") > 0);

		// the same model again: the duplicate check stops it
		s.click(R.id.nav_title_backbtn);
		addFromServer();
		s.shown(AddKongDevActivity.class, R.id.dev_gw);
		s.tapRow(R.id.dev_gw, "电视");
		s.shown(AddKongBrandActivity.class, R.id.brand_list);
		s.tapRow(R.id.brand_list, "星河");
		s.shown(AddKongModelActivity.class, R.id.model_list);
		s.tapRow(R.id.model_list, "XH-T100型");
		assertEquals(gApp.getTxt(R.string.str_modelexist), AddKongScreens.message());
		AddKongScreens.tapDialog(R.id.dlg_btn_ok);
		assertTrue(s.screen() instanceof AddKongModelActivity);
		s.click(R.id.nav_title_backbtn);
		s.click(R.id.nav_title_backbtn);

		// a set-top box by province and city, found by smart adaptation over the province
		s.shown(AddKongDevActivity.class, R.id.dev_gw);
		s.tapRow(R.id.dev_gw, "机顶盒");
		Activity province = s.shown(AddKongBrandActivity.class, R.id.brand_list);
		assertEquals("S|四川\nZ|浙江\n其|其他地区\n", AddKongScreens.rows(province.findViewById(R.id.brand_list)));
		s.tapRow(R.id.brand_list, "浙江");
		Activity city = s.shown(AddKongCityActivity.class, R.id.brand_list);
		assertEquals("H|杭州广电\nN|宁波广电\n其|其他城市\n", AddKongScreens.rows(city.findViewById(R.id.brand_list)));
		s.tapRow(R.id.brand_list, "杭州广电");
		Activity stbModel = s.shown(AddKongModelActivity.class, R.id.model_list);
		assertEquals("H|HZ-S1型\n", AddKongScreens.rows(stbModel.findViewById(R.id.model_list)));
		s.click(R.id.model_adapter);
		Activity adap = s.shown(AddKongSmartAdapActivity.class, 0);
		TextView number = adap.findViewById(R.id.smartadapter_txt_number);
		AddKongScreens.until("candidates", () -> number.getText().toString().equals("1 / 2"));
		s.click(R.id.smartadapter_test_btn1);
		String first = lastSent();
		s.click(R.id.smartadapter_btn_not);
		assertEquals("2 / 2", number.getText().toString());
		s.click(R.id.smartadapter_test_btn1);
		String second = lastSent();
		assertNotEquals(first, second);
		s.click(R.id.smartadapter_btn_yes);
		Activity stbTest = s.shown(AddKongTestActivity.class, 0);
		AddKongScreens.until("test keys", () -> stbTest.findViewById(R.id.test_btn1).isShown());
		// a name with an ampersand and angle brackets reaches the server as XML text
		save("智能匹配杭州广电机顶盒", "卧室 & <书房>");
		assertEquals(second, pulse(9010, "VOL+-1"));
		assertEquals("卧室 & <书房>,3,机顶盒,杭州广电,9010,NB-S1,1,2", favour(9010));
		assertEquals(2, ((ViewGroup) s.screen().findViewById(R.id.mykong_ScrollLayout)).getChildCount());

		// with as many remotes as the server allows (8002), the device list refuses another
		for (int i = 3; i <= 8; i++)
			gApp.openUserDB().execSQL("insert into f_model (f_name, d_id, d_name, mf_name, m_id, m_name, m_code, f_index, freq)"
					+ " values (?, 1, '电视', '星河', 9002, 'XH-T200型', 1, ?, 38000)", new Object[] {"电视" + i, i});
		s.click(R.id.nav_title_backbtn);
		addFromServer();
		assertEquals("最多可以保存 [ 8 ] 个遥控器，添加前请先删除一个。", AddKongScreens.message());
		AddKongScreens.tapDialog(R.id.dlg_btn_ok);
		s.shown(ManageKongActivity.class, 0);
	}

	/** Manage's add button, "server" in the source dialog, then connect in the prompt */
	private void addFromServer() throws InterruptedException {
		s.shown(ManageKongActivity.class, 0);
		s.click(R.id.manage_btn_add);
		AddKongScreens.tapDialog(R.id.dlg_selectresource_serv);
		AddKongScreens.tapDialog(R.id.dlg_btn_ok);
	}

	/** saves under a name in place of the one offered; My remotes opens on it */
	private void save(String offered, String name) throws InterruptedException {
		s.click(R.id.testkong_save);
		Dialog edit = AddKongScreens.dialog(R.id.dlg_edit_txt);
		TextView text = edit.findViewById(R.id.dlg_edit_txt);
		assertEquals(offered, text.getText().toString());
		text.setText(name);
		AddKongScreens.tapDialog(R.id.dlg_edit_btn_ok);
		Activity my = s.shown(MyKongActivity.class, 0);
		TextView title = my.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		AddKongScreens.until("My remotes on " + name, () -> name.equals(title.getText().toString()));
	}

	/** the pulse of the last line the emitter sent */
	private String lastSent() throws Exception {
		List<String> sent = Files.readAllLines(new File(dir.getRoot(), "ir_sent.txt").toPath());
		String line = sent.get(sent.size() - 1);
		assertTrue(line, line.startsWith("38000 "));
		return line.substring(6);
	}

	private String pulse(int mId, String code) {
		return one("select k_p_pulse from key_pulse where m_id=? and k_p_code=?", String.valueOf(mId), code);
	}

	private String favour(int mId) {
		return one("select f_name||','||d_id||','||d_name||','||mf_name||','||m_id||','||m_name||','||m_code||','||f_index"
				+ " from f_model where m_id=?", String.valueOf(mId));
	}

	private int count(String from) {
		return Integer.parseInt(one("select count(*) from " + from));
	}

	private String one(String sql, String... args) {
		SQLiteDatabase db = gApp.openUserDB();
		try (Cursor c = db.rawQuery(sql, args)) {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		}
	}
}

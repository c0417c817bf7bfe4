/*
 * Lets the user try a chosen remote model's test keys through the IR device, then save that model
 * as a favourite in the user database. onCreate reads the launching extras, wires four test
 * buttons and builds the UI handler. It then starts a worker thread that loads the test pulses
 * from the system SQLite database or from the server; that thread reports to AddKongTestHandle,
 * which either shows the buttons or shows a warning dialog. Saving asks for an alias, builds
 * httpHandler, and runs a worker that copies the model's pulses and key map into the user database
 * and adds an f_model row. The worker threads write netErrorMsg, and the handlers read it to fill
 * the warning dialog.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomEditDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.entity.KeyMapEntity;
import com.dalranix.phonectrlir.entity.KeyPulseEntity;
import com.dalranix.phonectrlir.entity.TestKeyInfoEntity;
import com.dalranix.phonectrlir.entity.TestKeyPulseEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1000KeyPulsePack;
import com.dalranix.phonectrlir.http.P1000KeyPulseUnPack;
import com.dalranix.phonectrlir.http.P1002TestKeyPulsePack;
import com.dalranix.phonectrlir.http.P1002TestKeyPulseUnPack;
import com.dalranix.phonectrlir.http.P1004KeyMapPack;
import com.dalranix.phonectrlir.http.P1004KeyMapUnPack;
import com.dalranix.phonectrlir.http.P1012AddFavourPack;
import com.dalranix.phonectrlir.http.P1012AddFavourUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside a BaseGroupActivity: back navigation and sharing cast getParent() to that type. Most
 * dialogs take getParent().getParent() as their context, so the hosting chain must be at least two
 * levels deep.
 */
public class AddKongTestActivity extends Activity {

    /**
     * NET_RESULT_ERR and UPDATE_OVER are message codes for AddKongTestHandle. RECVPULSE_OK and
     * RECVPULSE_ERROR go to httpHandler. NET_RESULT_ERR and RECVPULSE_ERROR share the value -1,
     * which causes no conflict because each pair is dispatched by a different handler.
     */
    private final static int NET_RESULT_ERR = -1;
    private final static int UPDATE_OVER = 0;
    private final static int RECVPULSE_OK = 1;
    private final static int RECVPULSE_ERROR = -1;

    /**
     * Process-wide singleton that supplies test key info, database handles, localized strings,
     * network state and the main handler used after a save.
     */
    private GlobalValue gApp = GlobalValue.getInstance();
    /**
     * Created in onPrepareView. It is shown before every background load or save, and dismissed by
     * whichever handler receives the result.
     */
    private CustomProgressBox waitBox;

    private Button testButton1;
    private Button testButton2;
    private Button testButton3;
    private Button testButton4;

    // 前一页面传递的参数
    private int devId = -1;
    /**
     * A value of 1 switches the title to the set-box wording and the four-step counter; any other
     * value uses the device name and three steps.
     */
    private int devIsArea=0;
    private String devName = null;
    private String brandName = null;
    private int m_id = -1;
    private String m_name = null;
    /**
     * Copied into the favourite entity as its mode code when saving; the test screen does not
     * otherwise use it.
     */
    private int m_code = 1;
    /**
     * 1-based position into the pulse list of the pressed test button, shared by all four buttons.
     * Each click advances it before sending, so the first click sends the second pulse when the
     * list has more than one entry.
     */
    private int keyIndex = 1;

    // 对话框
    private CustomDialog msgBox = null;

    // 保存的型号参数
    private FavourModelEntity favourModelEntity = new FavourModelEntity();

    // 显示错误信息

    private String netErrorMsg = "";

    // 是否自动遥控码
    private boolean isAutoAdap = false;

    // 显示试用按键内容
    private TestKeyInfoEntity TestKeyContent = null;

    // 网络访问处理类
    private PackBase packFavour;
    /**
     * The three pack/unpack pairs are assigned only in the alias dialog's OK handler of
     * onSaveFromServ. They must be set before onGetPulseDataFromServ starts its thread, which
     * reads them.
     */
    private UnPackBase unpackFavour;

    // 网络访问处理类
    private PackBase packKeyMap;
    /**
     * Request and reply for the model's key map (P1004), keyed by m_id.
     */
    private UnPackBase unpackKeyMap;

    // 网络访问处理类
    private PackBase packKeyPulse;
    /**
     * Request and reply for every pulse of the model (P1000), keyed by m_id; the reply list is
     * what gets written to key_pulse.
     */
    private UnPackBase unpackKeyPulse;

    // 异步Handler
    private Handler AddKongTestHandle;
    /**
     * Recreated by onPreparePulseData just before each save thread starts, so the thread always
     * posts RECVPULSE_* codes to a live handler.
     */
    private Handler httpHandler;

    /**
     * The call order matters. onGetParam must fill TestKeyContent before the loaders use it.
     * onPrepareView creates waitBox, which onPrepareData shows. onUpdateView must assign
     * AddKongTestHandle before onPrepareData starts the thread that sends to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_addkong_test);

        // 获取传递参数
        onGetParam();

        // 准备控件
        onPrepareView();

        // 准备页面抬头
        onPrepareTitleView();

        // 更新界面显示
        onUpdateView();

        // 加载测试数据
        onPrepareData();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent devIsArea gives the three-step title
     * and an absent m_id becomes 0. TestKeyContent is fetched from gApp by devId and supplies the
     * four test key names; the loaders replace its pulse lists.
     */
    private void onGetParam() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        devId = data.getInt("devId");
        devIsArea = data.getInt("devIsArea");
        devName = data.getString("devName");
        brandName = data.getString("brandName");
        m_id = data.getInt("m_id");
        m_name = data.getString("m_name");
        m_code = data.getInt("m_code");
        isAutoAdap = data.getBoolean("isAutoAdap");
        TestKeyContent = gApp.onGetKeyInfo(devId);
    }

    private void onPrepareView() {
        // 进度提示框
        waitBox = new CustomProgressBox(getParent().getParent());

        testButton1 = (Button) findViewById(R.id.test_btn1);
        testButton2 = (Button) findViewById(R.id.test_btn2);
        testButton3 = (Button) findViewById(R.id.test_btn3);
        testButton4 = (Button) findViewById(R.id.test_btn4);

        testButton1.setOnClickListener(onTestBtnClickListener);
        testButton2.setOnClickListener(onTestBtnClickListener);
        testButton3.setOnClickListener(onTestBtnClickListener);
        testButton4.setOnClickListener(onTestBtnClickListener);
    }

    /**
     * Shows a test button only when its pulse list is non-null and non-empty, and sets its label
     * and style from the key's description and name. Buttons 2 to 4 are also hidden when devId is
     * DEV_ID_CAM, so a camera device can show only button 1. One Animation instance is started on
     * every visible button.
     */
    private void onShowTestButton() {
        Animation scaleAnim = AnimationUtils.loadAnimation(this,
                R.anim.scale_anim);
        // Button 1 has no device check, so it appears for every device type that has pulses for
        // the first test key.
        if (TestKeyContent.getTestKey1PulseList() != null
                && TestKeyContent.getTestKey1PulseList().size() > 0) {
            testButton1.setVisibility(View.VISIBLE);
            testButton1.startAnimation(scaleAnim);
            testButton1.setText(TestKeyContent.getTestKey1Desc());
            gApp.onSetTestKeyBtnStyle(testButton1,
                    TestKeyContent.getTestKey1Name());
        } else {
            testButton1.setVisibility(View.GONE);
        }
        // The camera exclusion sits in the same condition, so a camera with pulses for key 2 still
        // hides this button.
        if (TestKeyContent.getTestKey2PulseList() != null
                && TestKeyContent.getTestKey2PulseList().size() > 0&&devId!=GlobalDefine.DEV_ID_CAM) {
            testButton2.setVisibility(View.VISIBLE);
            testButton2.startAnimation(scaleAnim);
            testButton2.setText(TestKeyContent.getTestKey2Desc());
            gApp.onSetTestKeyBtnStyle(testButton2,
                    TestKeyContent.getTestKey2Name());
        } else {
            testButton2.setVisibility(View.GONE);
        }
        if (TestKeyContent.getTestKey3PulseList() != null
                && TestKeyContent.getTestKey3PulseList().size() > 0&&devId!=GlobalDefine.DEV_ID_CAM) {
            testButton3.setVisibility(View.VISIBLE);
            testButton3.startAnimation(scaleAnim);
            testButton3.setText(TestKeyContent.getTestKey3Desc());
            gApp.onSetTestKeyBtnStyle(testButton3,
                    TestKeyContent.getTestKey3Name());
        } else {
            testButton3.setVisibility(View.GONE);
        }
        if (TestKeyContent.getTestKey4PulseList() != null
                && TestKeyContent.getTestKey4PulseList().size() > 0&&devId!=GlobalDefine.DEV_ID_CAM) {
            testButton4.setVisibility(View.VISIBLE);
            testButton4.startAnimation(scaleAnim);
            testButton4.setText(TestKeyContent.getTestKey4Desc());
            gApp.onSetTestKeyBtnStyle(testButton4,
                    TestKeyContent.getTestKey4Name());
        } else {
            testButton4.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the share button and its divider when gApp.isShowCNDB() is false. It then builds the
     * title from brand, device and model text, and sets the step counter.
     */
    private void onPrepareTitleView() {
        if (!gApp.isShowCNDB()) {
            View shareSplit = findViewById(R.id.widget_top_ly).findViewById(
                    R.id.nav_title_share_split);
            Button shareBtn = (Button) findViewById(R.id.widget_top_ly)
                    .findViewById(R.id.nav_title_sharebtn);
            shareSplit.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        }

        TextView addkongTitle = (TextView) findViewById(R.id.widget_top_ly)
                .findViewById(R.id.nav_title_tv);
        TextView addkongStepCount = (TextView) findViewById(R.id.widget_top_ly)
                .findViewById(R.id.nav_title_step);
        // Auto adaptation leaves the model name out of the title because no single model was
        // picked by name.
        if (isAutoAdap) {
            if(devIsArea==1){
                addkongTitle.setText(brandName+" "+gApp.getTxt(R.string.str_setbox)+" "+gApp.getTxt(R.string.str_modelmatch));
                // Area devices are shown as step four of four, other devices as three of three.
                addkongStepCount.setText("4/4");
            }else{
                addkongTitle.setText(brandName+" "+devName+" "+gApp.getTxt(R.string.str_modelmatch));
                addkongStepCount.setText("3/3");
            }

        } else {
            if(devIsArea==1){
                // In manual mode the title includes m_name between the device part and the
                // model-match string.
                addkongTitle.setText(brandName +gApp.getTxt(R.string.str_setbox)+" "+m_name+gApp.getTxt(R.string.str_modelmatch));
                addkongStepCount.setText("4/4");
            }else{
                addkongTitle.setText(brandName + devName + " " + m_name
                        + gApp.getTxt(R.string.str_modelmatch));
                addkongStepCount.setText("3/3");
            }

        }
    }

    /**
     * Shows the download progress box, then loads on a worker thread so database or HTTP work
     * stays off the UI thread. gApp.isLocalData() selects the system database or the server. A
     * non-negative result becomes UPDATE_OVER; -1 becomes NET_RESULT_ERR, with netErrorMsg set by
     * the loader on its error paths.
     */
    private void onPrepareData() {
        // 显示进度框
        waitBox.setTransparent(false);
        waitBox.setTxt(gApp.getTxt(R.string.str_downloadwaiting));
        waitBox.show();
        // 新开一个线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Delays the load by 300 ms after the progress box has been shown.
                SystemClock.sleep(300);
                Message msg = new Message();
                int ret=-1;
                if (gApp.isLocalData()) {
                    ret=onLoadTestData();
                }else{
                    ret=onLoadTestDataFromServ();
                }
                if(ret>=0){
                    msg.what = UPDATE_OVER;
                }else{
                    msg.what = NET_RESULT_ERR;
                }
                // The handler was created on the UI thread in onCreate, so handleMessage runs
                // there and may touch views and dialogs.
                AddKongTestHandle.sendMessage(msg);

            }
        };
        thread.start();
    }

    private void onUpdateView() {
        // Every message first dismisses the progress box. A successful load reveals the test
        // buttons. An error shows a warning whose OK button leaves this page, because there is
        // nothing to test.
        AddKongTestHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (waitBox.isShow())
                    waitBox.dismiss();
                switch (msg.what) {
                case UPDATE_OVER:
                    // 显示试用按键内容
                    onShowTestButton();
                    break;
                case NET_RESULT_ERR:
                    msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", netErrorMsg, CustomDialog.IDOK,
                            getParent().getParent());
                    msgBox.setOkListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Navigates back in the activity group before dismissing the dialog.
                            onBtnBackClick(null);
                            msgBox.dismiss();
                        }
                    });
                    msgBox.show();
                    break;
                }
            }
        };
    }

    /**
     * Runs four queries on the system database's key_pulse table. Each query takes rows for model
     * m_id whose k_p_code starts with one test key's name; for example, a key named POWER matches
     * POWER and POWER_2. Each cursor is turned into a list of TestKeyPulseEntity, and that list
     * replaces the matching list in TestKeyContent. Returns 0 if at least one list has rows.
     * Returns -1 with str_norecode if all four are empty, and -1 on any exception.
     */
    private int onLoadTestData() {
        try {
            int retVal = 0;
            SQLiteDatabase db = gApp.openSysDB();
            String sqlStr = "";
            // The trailing % makes this a prefix match, so one test key can collect several pulse
            // variants that the button cycles through.
            sqlStr = "select m_id,k_p_code,k_p_pulse from key_pulse where m_id="
                    + m_id
                    + " and k_p_code like '"
                    + TestKeyContent.getTestKey1Name() + "%'";
            List<TestKeyPulseEntity> key1Pulse = new ArrayList<TestKeyPulseEntity>();
            List<TestKeyPulseEntity> key2Pulse = new ArrayList<TestKeyPulseEntity>();
            List<TestKeyPulseEntity> key3Pulse = new ArrayList<TestKeyPulseEntity>();
            List<TestKeyPulseEntity> key4Pulse = new ArrayList<TestKeyPulseEntity>();
            Cursor cursorKey1 = db.rawQuery(sqlStr, null);
            sqlStr = "select m_id,k_p_code,k_p_pulse from key_pulse where m_id="
                    + m_id
                    + " and k_p_code like '"
                    + TestKeyContent.getTestKey2Name() + "%'";
            Cursor cursorKey2 = db.rawQuery(sqlStr, null);
            sqlStr = "select m_id,k_p_code,k_p_pulse from key_pulse where m_id="
                    + m_id
                    + " and k_p_code like '"
                    + TestKeyContent.getTestKey3Name() + "%'";
            Cursor cursorKey3 = db.rawQuery(sqlStr, null);
            sqlStr = "select m_id,k_p_code,k_p_pulse from key_pulse where m_id="
                    + m_id
                    + " and k_p_code like '"
                    + TestKeyContent.getTestKey4Name() + "%'";

            Cursor cursorKey4 = db.rawQuery(sqlStr, null);

            key1Pulse.clear();
            key2Pulse.clear();
            key3Pulse.clear();
            key4Pulse.clear();

            while (cursorKey1.moveToNext()) {
                TestKeyPulseEntity kpItem = new TestKeyPulseEntity();
                kpItem.setmId(cursorKey1.getInt(cursorKey1
                        .getColumnIndex("m_id")));
                kpItem.setKeyCode(cursorKey1.getString(cursorKey1
                        .getColumnIndex("k_p_code")));
                kpItem.setKeyPulse(cursorKey1.getString(cursorKey1
                        .getColumnIndex("k_p_pulse")));
                key1Pulse.add(kpItem);
            }
            // The list is stored even when empty; onShowTestButton then hides that button.
            TestKeyContent.setTestKey1PulseList(key1Pulse);

            while (cursorKey2.moveToNext()) {
                TestKeyPulseEntity kpItem = new TestKeyPulseEntity();
                kpItem.setmId(cursorKey2.getInt(cursorKey2
                        .getColumnIndex("m_id")));
                kpItem.setKeyCode(cursorKey2.getString(cursorKey2
                        .getColumnIndex("k_p_code")));
                kpItem.setKeyPulse(cursorKey2.getString(cursorKey2
                        .getColumnIndex("k_p_pulse")));
                key2Pulse.add(kpItem);
            }
            TestKeyContent.setTestKey2PulseList(key2Pulse);

            while (cursorKey3.moveToNext()) {
                TestKeyPulseEntity kpItem = new TestKeyPulseEntity();
                kpItem.setmId(cursorKey3.getInt(cursorKey3
                        .getColumnIndex("m_id")));
                kpItem.setKeyCode(cursorKey3.getString(cursorKey3
                        .getColumnIndex("k_p_code")));
                kpItem.setKeyPulse(cursorKey3.getString(cursorKey3
                        .getColumnIndex("k_p_pulse")));
                key3Pulse.add(kpItem);
            }
            TestKeyContent.setTestKey3PulseList(key3Pulse);

            while (cursorKey4.moveToNext()) {
                TestKeyPulseEntity kpItem = new TestKeyPulseEntity();
                kpItem.setmId(cursorKey4.getInt(cursorKey4
                        .getColumnIndex("m_id")));
                kpItem.setKeyCode(cursorKey4.getString(cursorKey4
                        .getColumnIndex("k_p_code")));
                kpItem.setKeyPulse(cursorKey4.getString(cursorKey4
                        .getColumnIndex("k_p_pulse")));
                key4Pulse.add(kpItem);
            }
            TestKeyContent.setTestKey4PulseList(key4Pulse);

            cursorKey1.close();
            cursorKey2.close();
            cursorKey3.close();
            cursorKey4.close();

            // The cursors are closed before the database, after all rows have been copied into the
            // lists.
            db.close();

            // One non-empty list is enough to succeed; buttons whose lists are empty are hidden
            // later.
            if (key1Pulse.size() <= 0 && key2Pulse.size() <= 0
                    && key3Pulse.size() <= 0
                    && key4Pulse.size() <= 0) {
                netErrorMsg = gApp.getTxt(R.string.str_norecode);
                return -1;
            }
            return retVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fetches the four test key pulse lists with P1002 requests, one per test key name, sent in
     * order through a single HttpProcesser to DATAURL. It stops at the first failure. A false
     * result from processer sets str_getdataerror, and a non-zero reply code sets str_norecode;
     * both return -1. Each successful reply is stored into TestKeyContent before the next request,
     * so lists already fetched stay there after a later failure.
     */
    private int onLoadTestDataFromServ() {
        // Returns -1 with str_nonetwork without building any requests when the device id is "N/A"
        // or the network is off.
        if (gApp.getKongId().equals("N/A") || !gApp.checkNetWorkOpen()) {
            netErrorMsg = gApp.getTxt(R.string.str_nonetwork);
            return -1;
        }

        // 获取按键信息
        PackBase packKey1 = new P1002TestKeyPulsePack(gApp.getKongId());
        ((P1002TestKeyPulsePack) packKey1).setmId(m_id);
        ((P1002TestKeyPulsePack) packKey1).setKeyCode(TestKeyContent
                .getTestKey1Name());
        UnPackBase unpackKey1 = new P1002TestKeyPulseUnPack();

        PackBase packKey2;
        UnPackBase unpackKey2;

        packKey2 = new P1002TestKeyPulsePack(gApp.getKongId());
        ((P1002TestKeyPulsePack) packKey2).setmId(m_id);
        ((P1002TestKeyPulsePack) packKey2).setKeyCode(TestKeyContent
                .getTestKey2Name());
        unpackKey2 = new P1002TestKeyPulseUnPack();

        PackBase packKey3;
        UnPackBase unpackKey3;
        packKey3 = new P1002TestKeyPulsePack(gApp.getKongId());
        ((P1002TestKeyPulsePack) packKey3).setmId(m_id);
        ((P1002TestKeyPulsePack) packKey3).setKeyCode(TestKeyContent
                .getTestKey3Name());
        unpackKey3 = new P1002TestKeyPulseUnPack();

        PackBase packKey4;
        UnPackBase unpackKey4;
        packKey4 = new P1002TestKeyPulsePack(gApp.getKongId());
        ((P1002TestKeyPulsePack) packKey4).setmId(m_id);
        ((P1002TestKeyPulsePack) packKey4).setKeyCode(TestKeyContent
                .getTestKey4Name());
        unpackKey4 = new P1002TestKeyPulseUnPack();

        // Http请求处理类
        HttpProcesser hp = new HttpProcesser(GlobalDefine.DATAURL, "msg");

        // The requests are nested so that key 2 is asked for only after key 1 succeeded, and so on
        // through key 4.
        if (hp.processer(packKey1, unpackKey1)) {
            if (unpackKey1.getCode() != 0) {
                netErrorMsg = gApp.getTxt(R.string.str_norecode);
                return -1;
            } else {
                TestKeyContent
                        .setTestKey1PulseList(((P1002TestKeyPulseUnPack) unpackKey1)
                                .getKeyPulseList());
                if (hp.processer(packKey2, unpackKey2)) {
                    if (unpackKey2.getCode() != 0) {
                        netErrorMsg = gApp.getTxt(R.string.str_norecode);
                        return -1;
                    } else {
                        TestKeyContent
                                .setTestKey2PulseList(((P1002TestKeyPulseUnPack) unpackKey2)
                                        .getKeyPulseList());
                        if (hp.processer(packKey3, unpackKey3)) {
                            if (unpackKey3.getCode() != 0) {
                                netErrorMsg = gApp.getTxt(R.string.str_norecode);
                                return -1;
                            }
                            TestKeyContent
                                    .setTestKey3PulseList(((P1002TestKeyPulseUnPack) unpackKey3)
                                            .getKeyPulseList());
                            if (hp.processer(packKey4, unpackKey4)) {
                                if (unpackKey4.getCode() != 0) {
                                    netErrorMsg = gApp.getTxt(R.string.str_norecode);
                                    return -1;
                                }
                                TestKeyContent
                                        .setTestKey4PulseList(((P1002TestKeyPulseUnPack) unpackKey4)
                                                .getKeyPulseList());
                                // Succeeds unless all four lists are non-null and empty. A null
                                // list makes this condition false, so 0 is returned and that
                                // button is simply hidden.
                                if(TestKeyContent.getTestKey1PulseList()!=null&&TestKeyContent.getTestKey1PulseList().size() <= 0&&TestKeyContent.getTestKey2PulseList()!=null
                                        && TestKeyContent.getTestKey2PulseList().size() <= 0&&TestKeyContent.getTestKey3PulseList()!=null
                                        && TestKeyContent.getTestKey3PulseList().size() <= 0&&TestKeyContent.getTestKey4PulseList()!=null
                                        && TestKeyContent.getTestKey4PulseList().size() <= 0){
                                    netErrorMsg = gApp.getTxt(R.string.str_norecode);
                                    return -1;
                                }
                            } else {
                                netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                                return -1;
                            }
                        } else {
                            netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                            return -1;
                        }
                    }
                } else {
                    netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                    return -1;
                }
            }
        } else {
            netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
            return -1;
        }
        return 0;
    }

    /**
     * Click handler shared by the four test buttons. It vibrates, checks that the IR device is
     * ready, picks the pulse list for the clicked button by view id, advances keyIndex and sends
     * the selected pulse. Any exception here, including one from a null list, is logged through
     * GlobalDebug and does not propagate.
     */
    public View.OnClickListener onTestBtnClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button testBtn = (Button) v;
            gApp.onShake();
            // When isReady reports false, nothing is sent and keyIndex is left unchanged.
            if (!KongDev.getInstance().isReady(getParent().getParent(),null))
                return;

            List<TestKeyPulseEntity> keyPulse = null;
            switch (v.getId()) {
            case R.id.test_btn1:
                keyPulse = TestKeyContent.getTestKey1PulseList();
                break;
            case R.id.test_btn2:
                keyPulse = TestKeyContent.getTestKey2PulseList();
                break;
            case R.id.test_btn3:
                keyPulse = TestKeyContent.getTestKey3PulseList();
                break;
            case R.id.test_btn4:
                keyPulse = TestKeyContent.getTestKey4PulseList();
                break;
            }
            try {
                if (keyPulse.size() > 0) {
                    // keyIndex wraps within the list size. Example with three pulses and keyIndex
                    // 1: the clicks send list entries 1, 2 and 0, then entry 1 again. Switching to
                    // a shorter list resets keyIndex to 1 once it is not below that list's size.
                    if (keyIndex < keyPulse.size()) {
                        keyIndex++;
                    } else {
                        keyIndex = 1;
                    }
                    // Subtracting one converts the 1-based keyIndex to the 0-based list index.
                    String pulse = keyPulse.get(keyIndex - 1).getKeyPulse();
                    GlobalDebug.getInstance().debug("pulse = "+pulse);
                    // The button's visible label is passed with the pulse, and every test key is
                    // sent at GlobalDefine.FREQUENCE.
                    KongDev.getInstance().sendData(testBtn.getText().toString(), pulse,
                            GlobalDefine.FREQUENCE);
                }
            } catch (Exception e) {
                GlobalDebug.getInstance().debug(e.getMessage());
            }
        }
    };

    /**
     * Asks the hosting BaseGroupActivity to go back; the cast requires this activity to be hosted
     * in one.
     */
    public void onBtnBackClick(View v) {
        BaseGroupActivity parent = (BaseGroupActivity) getParent();
        parent.back();
    }

    /**
     * Stores a screenshot of this page in gApp, then opens SetupShareActivity in the same group
     * with isScreenShot set, so that screen can read the stored image.
     */
    public void onShareClick(View v) {
        gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle data = new Bundle();
        data.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,
                (BaseGroupActivity) getParent());
    }

    /**
     * Local-data save path. It offers a default alias, which for auto adaptation is the adapter
     * string plus brand and device, and otherwise brand and device, a dash and the model name. An
     * empty alias plays the edit box's warning animation and keeps the dialog open. A non-empty
     * alias fills favourModelEntity, then calls onPreparePulseData before onGetPulseData, because
     * the worker thread sends to httpHandler.
     */
    private void onSave() {
        String defName = "";
        if (isAutoAdap) {
            defName = gApp.getTxt(R.string.str_adapter) + brandName + devName;
        } else {
            defName = brandName + devName + "-" + m_name;
        }
        // This dialog is attached to the direct parent, one level up, while the warning dialogs
        // use the grandparent.
        final CustomEditDialog editbox = new CustomEditDialog(defName,
                getParent());
        editbox.setBtnOkTxt(gApp.getTxt(R.string.str_save));
        editbox.setEditHint(gApp.getTxt(R.string.str_savehint));
        editbox.setDesc(gApp.getTxt(R.string.str_saveremote));
        editbox.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String alias = editbox.getEditTxt().toString();
                if (alias.equals("")) {
                    editbox.onEditNullAnim();
                } else {
                    editbox.dismiss();

                    favourModelEntity.setDevId(devId);
                    favourModelEntity.setDevName(devName);
                    favourModelEntity.setBrandName(brandName);
                    favourModelEntity.setModelId(m_id);
                    favourModelEntity.setModelName(m_name);
                    favourModelEntity.setModeCode(m_code);
                    favourModelEntity.setFavourName(alias);
                    favourModelEntity.setFrequence(GlobalDefine.FREQUENCE);

                    onPreparePulseData();
                    onGetPulseData();
                }
            }
        });
        editbox.show();
    }

    /**
     * Server save path. It checks for a device id and network before showing the alias dialog, and
     * returns with a warning if either is missing. After the alias is confirmed, it fills
     * favourModelEntity and builds three requests: P1000 for all pulses, P1004 for the key map and
     * P1012 to register the favourite. It then prepares httpHandler and starts the upload and
     * write thread.
     */
    private void onSaveFromServ() {

        if (gApp.getKongId().equals("N/A") || !gApp.checkNetWorkOpen()) {
            msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                    gApp.getTxt(R.string.str_nonetwork), CustomDialog.IDOK,
                    getParent().getParent());
            msgBox.show();
            return;
        }
        String defName = "";
        if (isAutoAdap) {
            defName = gApp.getTxt(R.string.str_adapter) + brandName + devName;
        } else {
            defName = brandName + devName + "-" + m_name;
        }
        final CustomEditDialog editbox = new CustomEditDialog(defName,
                getParent());
        editbox.setBtnOkTxt(gApp.getTxt(R.string.str_save));
        editbox.setEditHint(gApp.getTxt(R.string.str_savehint));
        editbox.setDesc(gApp.getTxt(R.string.str_saveremote));
        editbox.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String alias = editbox.getEditTxt().toString();
                if (alias.equals("")) {
                    editbox.onEditNullAnim();
                } else {
                    editbox.dismiss();

                    favourModelEntity.setDevId(devId);
                    favourModelEntity.setDevName(devName);
                    favourModelEntity.setBrandName(brandName);
                    favourModelEntity.setModelId(m_id);
                    favourModelEntity.setModelName(m_name);
                    favourModelEntity.setModeCode(m_code);
                    favourModelEntity.setFavourName(alias);
                    favourModelEntity.setFrequence(GlobalDefine.FREQUENCE);

                    // The network is checked again at confirm time, since it may have dropped
                    // while the dialog was open.
                    if (!gApp.checkNetWorkOpen()) {
                        // 提示网络错误
                        msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                                gApp.getTxt(R.string.str_nonetwork), CustomDialog.IDOK,
                                getParent().getParent());
                        msgBox.show();
                    } else {
                        packKeyPulse = new P1000KeyPulsePack(gApp.getKongId());
                        ((P1000KeyPulsePack) packKeyPulse).setMId(m_id);
                        unpackKeyPulse = new P1000KeyPulseUnPack();

                        packKeyMap = new P1004KeyMapPack(gApp.getKongId());
                        ((P1004KeyMapPack) packKeyMap).setMId(m_id);
                        unpackKeyMap = new P1004KeyMapUnPack();

                        // setItem receives favourModelEntity only after the alias and model fields
                        // above have been filled in.
                        packFavour = new P1012AddFavourPack(gApp.getKongId());
                        ((P1012AddFavourPack) packFavour)
                                .setItem(favourModelEntity);
                        unpackFavour = new P1012AddFavourUnPack();

                        onPreparePulseData();
                        onGetPulseDataFromServ();
                    }
                }
            }
        });
        editbox.show();
    }

    /**
     * Uses the same isLocalData switch as the test data load, so a model is saved from the same
     * source it was tested from.
     */
    public void onSaveKongClick(View v) {
        gApp.onShake();
        if (gApp.isLocalData()) {
            onSave();
        } else {
            onSaveFromServ();
        }
    }

    /**
     * Creates the handler that receives the save thread's result. On success it shows a prompt
     * with the favourite's name, refreshes the app widget, selects the newest entry and tells the
     * main handler to show it. On failure it shows netErrorMsg in a warning dialog. Any other code
     * only closes the progress box.
     */
    private void onPreparePulseData() {
        // 创建异步消息处理
        httpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case RECVPULSE_OK:
                    if (waitBox.isShow())
                        waitBox.dismiss();
                    gApp.onShowPrompt(AddKongTestActivity.this,
                            favourModelEntity.getFavourName()
                                    + gApp.getTxt(R.string.str_savekon));
                    gApp.updataAppWidget();
                    // 设置当前空调索引
                    gApp.setCurKongIndex(gApp.GetMyKongCount() - 1);
                    Message mykongmsg = new Message();
                    mykongmsg.what = GlobalDefine.MSG_SHOW_MYKONG;
                    // The main handler gets MSG_SHOW_MYKONG after a successful save.
                    gApp.getMainHdle().sendMessage(mykongmsg);
                    break;
                case RECVPULSE_ERROR:
                    if (waitBox.isShow())
                        waitBox.dismiss();
                    msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", netErrorMsg, CustomDialog.IDOK,
                            getParent().getParent());
                    msgBox.show();
                    break;
                default:
                    if (waitBox.isShow())
                        waitBox.dismiss();
                    break;
                }
            }
        };
    }

    /**
     * Reads every key_pulse and key_map row for m_id from the system database. It closes that
     * database, then writes the rows to the user database through onAddKeyPulse and onAddKeyMap
     * and adds the favourite row. Returns -1 only if an exception escapes; the three write helpers
     * catch SQLException themselves, so such errors inside them leave retVal at 0.
     */
    private int onSaveLocalData() {
        int retVal = 0;
        List<KeyPulseEntity> keypulseList = new ArrayList<KeyPulseEntity>();
        List<KeyMapEntity> keymapList = new ArrayList<KeyMapEntity>();
        try {
            SQLiteDatabase db = gApp.openSysDB();
            Cursor cursorPluse = db.rawQuery(
                    "select * from key_pulse where m_id=? ",
                    new String[] { String.valueOf(m_id) });
            Cursor cursorKeymap = db.rawQuery(
                    "select * from key_map where m_id=? ",
                    new String[] { String.valueOf(m_id) });

            while (cursorPluse.moveToNext()) {
                KeyPulseEntity kpItem = new KeyPulseEntity();
                kpItem.setKpId(cursorPluse.getInt(cursorPluse
                        .getColumnIndex("k_p_id")));
                kpItem.setmId(cursorPluse.getInt(cursorPluse
                        .getColumnIndex("m_id")));
                kpItem.setKpCode(cursorPluse.getString(cursorPluse
                        .getColumnIndex("k_p_code")));
                kpItem.setKpPulse(cursorPluse.getString(cursorPluse
                        .getColumnIndex("k_p_pulse")));
                keypulseList.add(kpItem);
            }
            while (cursorKeymap.moveToNext()) {
                KeyMapEntity mapItem = new KeyMapEntity();
                mapItem.setKeyMapId(cursorKeymap.getInt(cursorKeymap
                        .getColumnIndex("k_id")));
                mapItem.setModelId(cursorKeymap.getInt(cursorKeymap
                        .getColumnIndex("m_id")));
                mapItem.setKeyPublic(cursorKeymap.getInt(cursorKeymap
                        .getColumnIndex("k_public")));
                mapItem.setKeyName(cursorKeymap.getString(cursorKeymap
                        .getColumnIndex("k_name")));
                mapItem.setKeyEName(cursorKeymap.getString(cursorKeymap
                        .getColumnIndex("k_ename")));
                mapItem.setKeyCName(cursorKeymap.getString(cursorKeymap
                        .getColumnIndex("k_cname")));
                mapItem.setKeyMemo(cursorKeymap.getString(cursorKeymap
                        .getColumnIndex("k_memo")));
                keymapList.add(mapItem);
            }
            cursorKeymap.close();
            cursorPluse.close();
            // The system database is closed before the helpers open the user database.
            db.close();

            // 添加PULSE到数据库
            onAddKeyPulse(m_id, keypulseList);

            // 添加KEYMAP到数据库
            onAddKeyMap(m_id, keymapList);

            // 添加收藏到数据库
            onAddFavourModel(favourModelEntity);

        } catch (Exception e) {
            e.printStackTrace();
            retVal = -1;
        }
        return retVal;
    }

    /**
     * Shows the progress box and runs onSaveLocalData off the UI thread. On failure it deletes any
     * user database rows already written for m_id, and reports str_norecode through httpHandler.
     */
    private void onGetPulseData() {
        // 显示进度框
        waitBox.setTxt(gApp.getTxt(R.string.str_waiting));
        waitBox.setTransparent(false);
        waitBox.show();

        // 新开一个线程
        Thread thread = new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                if (onSaveLocalData() == 0) {
                    msg.what = RECVPULSE_OK;
                } else {
                    onRestoreData(m_id);
                    netErrorMsg = gApp.getTxt(R.string.str_norecode);
                    msg.what = RECVPULSE_ERROR;
                }

                httpHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Sends the three prepared requests in order: pulses, key map, then favourite registration. A
     * failed transport sets str_getdataerror and a non-zero reply code sets str_norecode; both
     * skip the rest. Only after all three succeed are the downloaded lists and the favourite
     * written to the user database. An exception during that write removes the model's rows again
     * and reports str_redownlaod.
     */
    private void onGetPulseDataFromServ() {
        // 显示进度框
        waitBox.setTxt(gApp.getTxt(R.string.str_waiting));
        waitBox.setTransparent(false);
        waitBox.show();

        // 新开一个线程
        Thread thread = new Thread() {

            @Override
            public void run() {
                Message msg = new Message();

                // Http请求处理类
                HttpProcesser hp = new HttpProcesser(GlobalDefine.DATAURL, "msg");

                // Relies on packKeyPulse, packKeyMap and packFavour and their replies having been
                // assigned in onSaveFromServ before this thread started.
                if (hp.processer(packKeyPulse, unpackKeyPulse)) {
                    if (unpackKeyPulse.getCode() != 0) {
                        netErrorMsg = gApp.getTxt(R.string.str_norecode);
                        msg.what = RECVPULSE_ERROR;
                    } else {
                        if (hp.processer(packKeyMap, unpackKeyMap)) {
                            if (unpackKeyMap.getCode() != 0) {
                                netErrorMsg = gApp.getTxt(R.string.str_norecode);
                                msg.what = RECVPULSE_ERROR;
                            } else {
                                if (hp.processer(packFavour, unpackFavour)) {
                                    if (unpackFavour.getCode() != 0) {
                                        netErrorMsg = gApp
                                                .getTxt(R.string.str_norecode);
                                        msg.what = RECVPULSE_ERROR;
                                    } else {
                                        List<KeyPulseEntity> keypulseList = ((P1000KeyPulseUnPack) unpackKeyPulse)
                                                .getKeyPulseList();
                                        List<KeyMapEntity> keymapList = ((P1004KeyMapUnPack) unpackKeyMap)
                                                .getKeyMapList();
                                        try {
                                            // 添加PULSE到数据库
                                            onAddKeyPulse(m_id, keypulseList);

                                            // 添加KEYMAP到数据库
                                            onAddKeyMap(m_id, keymapList);

                                            // 添加收藏到数据库
                                            onAddFavourModel(favourModelEntity);

                                            msg.what = RECVPULSE_OK;
                                        } catch (Exception e) {
                                            GlobalDebug.getInstance().debug(e.getMessage());
                                            onRestoreData(m_id);
                                            netErrorMsg = gApp
                                                    .getTxt(R.string.str_redownlaod);
                                            msg.what = RECVPULSE_ERROR;
                                        }
                                    }
                                } else {
                                    netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                                    msg.what = RECVPULSE_ERROR;
                                }
                            }
                        } else {
                            netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                            msg.what = RECVPULSE_ERROR;
                        }
                    }
                } else {
                    netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                    msg.what = RECVPULSE_ERROR;
                }
                httpHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Deletes every key_pulse row for m_id before inserting, so saving the same model again
     * replaces its pulses rather than duplicating them. Inserted rows take m_id from the
     * parameter, not from the entities, and leave k_p_id to the table. An SQLException is caught
     * and printed, and the database is left unclosed on that path.
     */
    private void onAddKeyPulse(int m_id, List<KeyPulseEntity> keypulseList) {
        try {
            // 保存PULSE到数据库
            SQLiteDatabase db = gApp.openUserDB();

            db.execSQL("delete from key_pulse where m_id=" + String.valueOf(m_id));
            for (int i = 0; i < keypulseList.size(); i++) {
                KeyPulseEntity itemEntity = keypulseList.get(i);
                db.execSQL(
                        "insert into key_pulse (m_id,k_p_code,k_p_pulse) values (?,?,?)",
                        new Object[] { m_id, itemEntity.getKpCode(),
                                itemEntity.getKpPulse() });
            }
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same delete-then-insert pattern as the pulses, but keeps each key map row's
     * original k_id and writes the parameter's m_id into every row.
     */
    private void onAddKeyMap(int m_id, List<KeyMapEntity> keymapList) {
        try {
            SQLiteDatabase db = gApp.openUserDB();
            db.execSQL("delete from key_map where m_id=" + String.valueOf(m_id));
            for (int i = 0; i < keymapList.size(); i++) {
                KeyMapEntity itemEntity = keymapList.get(i);
                db.execSQL(
                        "insert into key_map (k_id,m_id,k_public,k_name,k_ename,k_cname,k_memo) values (?,?,?,?,?,?,?)",
                        new Object[] { itemEntity.getKeyMapId(), m_id,
                                itemEntity.getKeyPublic(), itemEntity.getKeyName(),
                                itemEntity.getKeyEName(), itemEntity.getKeyCName(),
                                itemEntity.getKeyMemo() });
            }
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always inserts a new f_model row, with no delete first, so each save adds another favourite.
     * f_index is one past the current maximum; for example, a maximum of 4 gives 5.
     */
    private void onAddFavourModel(FavourModelEntity entity) {
        try {
            SQLiteDatabase db = gApp.openUserDB();
            db.execSQL(
                    "insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq) values (?,?,?,?,?,?,?,?,?)",
                    new Object[] { entity.getFavourName(), entity.getDevId(),
                            entity.getDevName(), entity.getBrandName(),
                            entity.getModelId(), entity.getModelName(),
                            entity.getModeCode(), gApp.GetMaxKongIndex() + 1, entity.getFrequence() });

            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every row for m_id from key_pulse, key_map and f_model in the user database. This
     * covers every favourite row carrying this m_id, not just the one this save attempted.
     */
    private void onRestoreData(int m_id) {
        try {
            SQLiteDatabase db = gApp.openUserDB();
            db.execSQL("delete from key_pulse where m_id=" + String.valueOf(m_id));
            db.execSQL("delete from key_map where m_id=" + String.valueOf(m_id));
            db.execSQL("delete from f_model where m_id=" + String.valueOf(m_id));
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

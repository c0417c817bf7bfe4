/*
 * Builds a horizontally scrolling set of remote-control pages, one per saved favourite in the user
 * database, and turns button presses and gestures into pulse transmissions through KongDev.
 * onCreate runs three steps in order. It prepares the views, registers a Handler with the global
 * GlobalValue, then starts a worker thread that loads every favourite and its key-to-pulse map and
 * messages that Handler. On the main thread, the Handler lays out each page from a
 * screen-size-specific XML asset and disables keys that have no stored pulse. A page-change
 * listener then swaps the shared pulseMap, keyNum, freq and air-conditioner state to match the
 * visible page. Air-conditioner pages compose key codes from a small state record instead of using
 * button names directly.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.custom.CustomScrollLayout;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.ACDataEntity;
import com.dalranix.phonectrlir.entity.ExtKeyEntity;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.entity.KeyLayoutEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.PageChangeListener;
import com.dalranix.phonectrlir.popwin.ExtKeyBoxPopMenu;
import com.dalranix.phonectrlir.popwin.NumBoxPopMenu;
import com.dalranix.phonectrlir.xmlparse.KeyLayoutXmlParse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialogs and prompts use getParent().getParent() as their context, so this activity expects to be
 * hosted two levels deep inside parent activities, the nearer one a BaseGroupActivity.
 */
public class MyKongActivity extends Activity {
    /**
     * Direction codes handed to onScreenTouchFunc by the lock-screen swipe handler; SLIP_LEN is
     * the distance in touch coordinates that a swipe must strictly exceed along its dominant axis.
     */
    private static final int SLIP_LEFT = 1;
    private static final int SLIP_RIGHT = 2;
    private static final int SLIP_UP = 3;
    private static final int SLIP_DOWN = 4;
    private static final int SLIP_LEN = 50;
    /**
     * Process-wide singleton that holds the handlers, the current page index, air-conditioner
     * state records and helpers such as onShake and database access.
     */
    private GlobalValue gApp = GlobalValue.getInstance();
    /**
     * Reference layout size that the XML key coordinates were designed for; onLoadUIFromXml
     * overwrites both for every page from the exact display metrics.
     */
    private float KEYMAPWIDTH = 0;
    private float KEYMAPHEIGHT = 0;

    /**
     * Favourites in f_index order; page i of mScrollLayout and entry i of allPulseMap both belong
     * to entry i, and curPage indexes into this list.
     */
    private List<FavourModelEntity> favourList;
    private CustomScrollLayout mScrollLayout;
    private CustomProgressBox waitBox;
    private NumBoxPopMenu numbox;
    private NumBoxPopMenu iptvnumbox;
    private ExtKeyBoxPopMenu extkeybox;
    /**
     * State record of the air-conditioner page last built or shown; null while the current page is
     * not an air conditioner, and the AC click handler then does nothing.
     */
    private ACDataEntity curAcData = null;

    /**
     * Set only in onCreateMyKongView, to the number of pages built.
     */
    private int pageCount = 0;
    private int curPage = 0;
    /**
     * Key-to-pulse map of the page in use. It is cleared and refilled in place by
     * onGetCurKeyPulseMap rather than replaced, and every send and every enable check reads it.
     */
    private Map<String, String> pulseMap = new HashMap<String, String>();
    /**
     * Round-robin suffix for pulse keys: onSendPulse looks up NAME-keyIndex, then advances
     * keyIndex through 1..keyNum. keyNum comes from the favourite's mode code on each page change
     * and stays 1 until the first change.
     */
    private int keyIndex = 1;
    private int keyNum = 1;
    /**
     * Frequency passed to KongDev.sendData; it keeps the global default until pageListener loads
     * the favourite's own value.
     */
    private int freq = GlobalDefine.FREQUENCE;
    /**
     * Filled on the worker thread in onPrepareData and read on the main thread only after
     * MSG_REFRESH_MYKONG; each element pairs a model id with its complete pulse map.
     */
    List<PulseArray> allPulseMap = new ArrayList<PulseArray>();
    private TextView navigationTxt;

    private CheckBox screenLock = null;

    /**
     * Touch-down position remembered by the lock-screen touch listener, so the matching ACTION_UP
     * can measure the swipe.
     */
    private float mLastX;
    private float mLastY;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: onRefreshView must register the Handler with gApp before onPrepareData
        // starts the thread that sends to gApp.getMyKongHdle().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_mykong);
        onPrepareView();
        onRefreshView();
        onPrepareData();
    }

    /**
     * Wires the title bar, scroll layout, wait box and lock checkbox. When the lock is checked,
     * the scroll layout's touches become swipe commands instead of page scrolling.
     */
    private void onPrepareView()
    {
        // if global cn db is not valid ,then do not display share button
        if (!gApp.isShowCNDB()) {
            View shareSplit = findViewById(R.id.widget_top_ly).findViewById(
                    R.id.nav_title_share_split);
            Button shareBtn = (Button) findViewById(R.id.widget_top_ly).findViewById(
                    R.id.nav_title_sharebtn);
            shareSplit.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        }
        favourList = new ArrayList<FavourModelEntity>();
        mScrollLayout = (CustomScrollLayout) findViewById(R.id.mykong_ScrollLayout);
        navigationTxt = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
        mScrollLayout.setTouchSlop(100);
        mScrollLayout.setPageListener(pageListener);
        // Constructing the box with the grandparent activity means it is shown in the outermost
        // window rather than this embedded one.
        waitBox = new CustomProgressBox(getParent().getParent());
        screenLock = (CheckBox) findViewById(R.id.screen_lock);

        screenLock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // click the screenlock,and will run the anim.
                Animation scaleAnim = AnimationUtils.loadAnimation(
                        MyKongActivity.this, R.anim.scale_anim);
                screenLock.startAnimation(scaleAnim);
            }
        });
        //if screenLock checked ,then the swipes on the panel are handled here.
        mScrollLayout.setOnTouchListener(new OnTouchListener() {

            // Only ACTION_DOWN and ACTION_UP matter. Moves are ignored, so one swipe is judged by
            // its start and end points alone.
            public boolean onTouch(View v, MotionEvent event)
            {
                float dif_x, dif_y;
                if (screenLock.isChecked()) {
                    int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mLastX = x;
                            mLastY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            dif_x = x - mLastX;
                            dif_y = y - mLastY;
                            // Example: down at (100, 200) and up at (30, 210) gives dif_x = -70
                            // and dif_y = 10. The horizontal branch wins, and since 70 > 50 it is
                            // SLIP_LEFT. Equal magnitudes count as horizontal, and a 50-unit move
                            // triggers nothing.
                            if (Math.abs(dif_x) >= Math.abs(dif_y)) { //the move is [x]
                                if (dif_x > 0 && Math.abs(dif_x) > MyKongActivity.SLIP_LEN) {
                                    //right side slide
                                    GlobalDebug.getInstance().debug(
                                            "Slip Right...........................");
                                    onScreenTouchFunc(MyKongActivity.SLIP_RIGHT);
                                }
                                if (dif_x < 0 && Math.abs(dif_x) > MyKongActivity.SLIP_LEN) {
                                    //left side slide
                                    GlobalDebug.getInstance().debug(
                                            "Slip Left...........................");
                                    onScreenTouchFunc(MyKongActivity.SLIP_LEFT);
                                }
                            } else {
                                //the move is [y]
                                if (dif_y > 0 && Math.abs(dif_y) > MyKongActivity.SLIP_LEN) {
                                    //down side slide
                                    GlobalDebug.getInstance().debug(
                                            "Slip Down...........................");
                                    onScreenTouchFunc(MyKongActivity.SLIP_DOWN);
                                }
                                if (dif_y < 0 && Math.abs(dif_y) > MyKongActivity.SLIP_LEN) {
                                    //up side slide
                                    GlobalDebug.getInstance().debug(
                                            "Slip Up...........................");
                                    onScreenTouchFunc(MyKongActivity.SLIP_UP);
                                }
                            }
                            break;
                    }
                }
                // Returning true while locked consumes the event, so the view's own touch handling
                // does not scroll the pages; when unlocked it returns false and scrolling proceeds
                // normally.
                return screenLock.isChecked();
            }
        });

    }

    /**
     * Maps a lock-screen swipe onto the current page's device. A camera sends PHOTO for any
     * direction, an air conditioner clicks one of its own layout buttons, and every other device
     * sends the matching arrow key.
     */
    private void onScreenTouchFunc(int dir)
    {
        // Requires curPage to be a valid favourList index; favourites are loaded before any page
        // exists to swipe on.
        int devId = favourList.get(curPage).getDevId();

        gApp.onShake();

        // onShake is called a second time on this branch, so a camera swipe shakes twice.
        if (devId == GlobalDefine.DEV_ID_CAM) {
            //(camera)
            gApp.onShake();
            onSendPulse("PHOTO");
        } else if (devId == GlobalDefine.DEV_ID_AC) {
            CustomButton btn = null;
            //(ac)
            switch (dir) {
                case SLIP_LEFT:
                    // These ids come from the AC layout XML, assigned through setId(item.getId())
                    // in onLoadUIFromXml. performClick routes through onAcButtonClick, so the same
                    // state changes and prompts apply as for a tap.
                    btn = (CustomButton) findViewById(400006);
                    break;
                case SLIP_RIGHT:
                    btn = (CustomButton) findViewById(400007);
                    break;
                case SLIP_UP:
                    btn = (CustomButton) findViewById(400008);
                    break;
                // Up and down resolve to the same button id, so both vertical swipes have the same
                // effect on an air conditioner.
                case SLIP_DOWN:
                    btn = (CustomButton) findViewById(400008);
                    break;
            }
            if (btn != null) {
                btn.performClick();
            }

        } else {

            // Goes through onSendPulse, so the NAME-keyIndex rotation and the missing-pulse log
            // apply as for ordinary buttons.
            switch (dir) {
                case SLIP_LEFT:
                    //left
                    onSendPulse("LEFT");
                    break;
                case SLIP_RIGHT:
                    //right
                    onSendPulse("RIGHT");
                    break;
                case SLIP_UP:
                    //up
                    onSendPulse("UP");
                    break;
                case SLIP_DOWN:
                    //down
                    onSendPulse("DOWN");
                    break;
            }
        }

    }

    private void onDisplayKongName()
    {
        navigationTxt.setText(favourList.get(curPage).getFavourName());
    }

    private void onRefreshView()
    {
        // Created on the main thread, so its handleMessage runs there even though the loading
        // thread is what sends to it.
        Handler mykongHdle = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                // The wait box is dismissed for every message, before the message type is
                // examined.
                if (waitBox.isShow()) {
                    waitBox.dismiss();
                }
                switch (msg.what) {
                    case GlobalDefine.MSG_REFRESH_MYKONG:
                        try {

                            // Any exception or out-of-memory error while inflating the pages shows
                            // a prompt and leaves through onBtnBackClick instead of keeping a
                            // half-built panel.
                            onCreateMyKongView();
                        } catch (OutOfMemoryError e) {
                            //show the error and go back
                            gApp.onShowPrompt(getParent().getParent(),
                                    gApp.getTxt(R.string.str_loadpanelerror));
                            onBtnBackClick(null);
                            e.printStackTrace();
                        } catch (Exception e) {
                            gApp.onShowPrompt(getParent().getParent(),
                                    gApp.getTxt(R.string.str_loadpanelerror));
                            onBtnBackClick(null);
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // Stored globally because the loading thread reaches the Handler only through
        // gApp.getMyKongHdle(), never through a local reference.
        gApp.setMyKongHdle(mykongHdle);

    }

    /**
     * Shows a non-transparent wait box without a progress bar, then loads all database data on a
     * background thread and signals completion with MSG_REFRESH_MYKONG.
     */
    private void onPrepareData()
    {
        waitBox.setTransparent(false);
        waitBox.setProgressBarVisble(false);
        waitBox.setTxt(gApp.getTxt(R.string.str_panelwaiting));
        waitBox.show();

        // Both lists are filled off the UI thread. The UI reads them only after MSG_REFRESH_MYKONG arrives
        // on the handler, which runs on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run()
            {
                SystemClock.sleep(300);
                onLoadFavour(favourList);
                // Cleared first so that repeated loads replace the per-model maps instead of
                // adding duplicates.
                allPulseMap.clear();
                for (int i = 0; i < favourList.size(); i++) {
                    FavourModelEntity item = favourList.get(i);
                    PulseArray pulseItem = new PulseArray();
                    pulseItem.mid = item.getModelId();
                    // Every favourite gets its own map, even when two favourites share a model id;
                    // onGetCurKeyPulseMap then copies from the last matching entry.
                    onLoadKeyPulse(pulseItem.mid, pulseItem.keyPulseMap);
                    allPulseMap.add(pulseItem);
                }
                // Sent only after both lists are complete, which is what allows the main thread to
                // read them without locking.
                Message msg = new Message();
                msg.what = GlobalDefine.MSG_REFRESH_MYKONG;
                gApp.getMyKongHdle().sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Copies the map for model mid into pulseMap. With several matches the last one wins. When
     * nothing matches, pulseMap keeps its previous contents rather than being cleared.
     */
    private void onGetCurKeyPulseMap(int mid)
    {
        for (int i = 0; i < allPulseMap.size(); i++) {
            PulseArray item = allPulseMap.get(i);
            if (item.mid == mid) {
                pulseMap.clear();
                pulseMap.putAll(item.keyPulseMap);
            }
        }
    }

    /**
     * Builds one AbsoluteLayout page per favourite and adds it to the scroll layout, then jumps to
     * the page index saved in gApp and shows its name. Nothing happens when the favourite list is
     * empty.
     */
    private void onCreateMyKongView()
    {

        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();

        // An empty list leaves the scroll layout and title untouched; the wait box has already
        // been dismissed by the Handler.
        if (favourList.size() > 0) {
            mScrollLayout.removeAllViews();
            pageCount = favourList.size();
            for (int i = 0; i < pageCount; i++) {
                FavourModelEntity itemEntity = favourList.get(i);
                int devId = itemEntity.getDevId();
                int mid = itemEntity.getModelId();

                // Must run before onLoadUIFromXml for this page, because button enabling and AC
                // key checks read pulseMap. After the loop, pulseMap therefore holds the last
                // page's map.
                onGetCurKeyPulseMap(mid);

                AbsoluteLayout keymap = new AbsoluteLayout(this);
                switch (devId)
                {
                    case GlobalDefine.DEV_ID_TV:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_tv);
                        // Layout files are chosen by exact display size only; any other resolution
                        // falls back to the default file scaled in onLoadUIFromXml.
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_tv_960x540.xml", "KeyMapTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_tv_1280x720.xml", "KeyMapTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_tv_1920x1080.xml", "KeyMapTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_tv_1920x1080.xml", "KeyMapTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_tv.xml", "KeyMapTV", keymap, onCustomButtonClick,
                                    mid, devId);
                        }

                        break;
                    case GlobalDefine.DEV_ID_DVD:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_dvd);
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_dvd_960x540.xml", "KeyMapDVD", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_dvd_1280x720.xml", "KeyMapDVD", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_dvd_1920x1080.xml", "KeyMapDVD", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_dvd_1920x1080.xml", "KeyMapDVD", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_dvd.xml", "KeyMapDVD", keymap,
                                    onCustomButtonClick, mid, devId);
                        }

                        break;
                    case GlobalDefine.DEV_ID_SETBOX:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_setbox);
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_setbox_960x540.xml", "KeyMapSETBOX", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_setbox_1280x720.xml", "KeyMapSETBOX", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_setbox_1920x1080.xml", "KeyMapSETBOX", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_setbox_1920x1080.xml", "KeyMapSETBOX", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_setbox.xml", "KeyMapSETBOX", keymap,
                                    onCustomButtonClick, mid, devId);
                        }
                        break;
                    // Air-conditioner pages are the only ones wired to onAcButtonClick; their
                    // buttons send composed state codes rather than their own names.
                    case GlobalDefine.DEV_ID_AC:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_ac);
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_ac_960x540.xml", "KeyMapAC", keymap,
                                    onAcButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_ac_1280x720.xml", "KeyMapAC", keymap,
                                    onAcButtonClick, mid, devId);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_ac_1920x1080.xml", "KeyMapAC", keymap,
                                    onAcButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_ac_1920x1080.xml", "KeyMapAC", keymap,
                                    onAcButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_ac.xml", "KeyMapAC", keymap, onAcButtonClick,
                                    mid, devId);
                        }
                        break;
                    case GlobalDefine.DEV_ID_IPTV:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_iptv);
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_iptv_960x540.xml", "KeyMapIPTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_iptv_1280x720.xml", "KeyMapIPTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_iptv_1920x1080.xml", "KeyMapIPTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_iptv_1920x1080.xml", "KeyMapIPTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_iptv.xml", "KeyMapIPTV", keymap,
                                    onCustomButtonClick, mid, devId);
                        }
                        break;
                    case GlobalDefine.DEV_ID_CAM:
                        keymap.setBackgroundResource(R.drawable.keymap_bg_cam);
                        if (screenHeight == 960 && screenWidth == 540) {
                            onLoadUIFromXml("keymap_camera_960x540.xml", "KeyMapCamera", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1280 && screenWidth == 720) {
                            onLoadUIFromXml("keymap_camera_1280x720.xml", "KeyMapCamera", keymap,
                                    onCustomButtonClick, mid, devId);

                        } else if (screenHeight == 1920 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_camera_1920x1080.xml", "KeyMapCamera", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else if (screenHeight == 1776 && screenWidth == 1080) {
                            onLoadUIFromXml("keymap_camera_1920x1080.xml", "KeyMapCamera", keymap,
                                    onCustomButtonClick, mid, devId);
                        } else {
                            onLoadUIFromXml("keymap_camera.xml", "KeyMapCamera", keymap,
                                    onCustomButtonClick, mid, devId);
                        }
                        break;

                }
                // A favourite whose device id matches none of the cases still gets a page, but
                // with no background and no buttons.
                mScrollLayout.addView(keymap);
            }
            // The saved index decides the starting page. onShowCurKong scrolls to that same index,
            // and onDisplayKongName shows its favourite's name.
            curPage = gApp.getCurKongIndex();
            onShowCurKong();
            onDisplayKongName();
        }
    }

    /**
     * Parses key rectangles from an XML asset, scales them to this screen and adds them to
     * keyMapBg. Display placeholders are stored in a new ACDataEntity, and every other key becomes
     * a CustomButton using btnclick.
     */
    private void onLoadUIFromXml(String xmlFile, String keyMapName, AbsoluteLayout keyMapBg,
            OnClickListener btnclick, int mid, int devId)
    {
        // The digital font is applied only to the TEMPDISP temperature text.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
        try {
            InputStream xmlStream = getAssets().open(xmlFile);
            KeyLayoutXmlParse xmlHandle = new KeyLayoutXmlParse();
            ArrayList<KeyLayoutEntity> keymapList = xmlHandle.parse(xmlStream, keyMapName);
            xmlStream.close();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm); //the method will get some information in screen
            GlobalDebug.getInstance().debug(
                    devId + "  " + "********    widthPixels = " + dm.widthPixels + " heightPixels = "
                            + dm.heightPixels);

            // Reference sizes for the five layout families: width always equals the display width
            // it is matched against, while height is the design height of the panel area.
            if (dm.widthPixels == 540 && dm.heightPixels == 960) {
                KEYMAPHEIGHT = 839;
                KEYMAPWIDTH = 540;
            } else if (dm.widthPixels == 720 && dm.heightPixels == 1280) {
                KEYMAPHEIGHT = 1119;
                KEYMAPWIDTH = 720;
            } else if (dm.widthPixels == 1080 && dm.heightPixels == 1920) {
                KEYMAPHEIGHT = 1683;
                KEYMAPWIDTH = 1080;
            } else if (dm.widthPixels == 1080 && dm.heightPixels == 1776) {
                KEYMAPHEIGHT = 1530;
                KEYMAPWIDTH = 1080;
            } else {
                KEYMAPHEIGHT = 723;
                KEYMAPWIDTH = 480;
            }

            float zoomX, zoomY;
            // Measuring with UNSPECIFIED on both axes yields the size the background asks for,
            // unconstrained by the screen; its height becomes the vertical scale base.
            keyMapBg.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int act_width = keyMapBg.getMeasuredWidth();
            int act_height = keyMapBg.getMeasuredHeight();

            // Example on a 720x1280 screen: zoomX = 720 / 720 = 1.0, and a background measuring
            // 1119 high also gives zoomY = 1.0. On the fallback path, a 600-pixel-wide screen
            // gives zoomX = 600 / 480 = 1.25.
            zoomX = dm.widthPixels / KEYMAPWIDTH;
            // Here the ratio is reversed to reference over measured. If the background measures
            // 1683 high, zoomY = 1530 / 1683 ≈ 0.909, so a key at y = 500 lands at 455.
            if (dm.widthPixels == 1080 && dm.heightPixels == 1776) {
                zoomY = KEYMAPHEIGHT / act_height;
            } else {
                zoomY = act_height / KEYMAPHEIGHT;
            }

            GlobalDebug.getInstance().debug(
                    "act_width = " + act_width + " act_height = " + act_height);
            GlobalDebug.getInstance().debug(
                    "zoomX = " + String.valueOf(zoomX) + " zoomY = " + String.valueOf(zoomY));

            // Created for every layout but registered with gApp only for KeyMapAC. It collects the
            // display views, which onACViewUpdate later shows and hides.
            ACDataEntity acDataEntity = new ACDataEntity();
            for (int i = 0; i < keymapList.size(); i++) {
                KeyLayoutEntity item = keymapList.get(i);
                int id = item.getId();
                // Each coordinate is scaled and rounded separately; with zoomX 1.25, a key at x =
                // 40 with width 90 lands at x = 50 with width 113.
                int x = Math.round(item.getX() * zoomX);
                int y = Math.round(item.getY() * zoomY);
                int w = Math.round(item.getW() * zoomX);
                int h = Math.round(item.getH() * zoomY);

                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h, x, y);
                // These keys are display placeholders rather than buttons. Their images and text
                // are set later by onACViewUpdate from the stored AC state.
                if (item.getKey().equals("WINDDIRDISP")) {
                    GlobalDebug.getInstance().debug("set WINDDIRDISP");
                    ImageView windDirSign = new ImageView(this);
                    windDirSign.setId(id);
                    windDirSign.setLayoutParams(params);
                    keyMapBg.addView(windDirSign);
                    acDataEntity.setWindDirSign(windDirSign);
                } else if (item.getKey().equals("LEDBG")) {
                    GlobalDebug.getInstance().debug("set LEDBG");
                    ImageView ledBg = new ImageView(this);
                    ledBg.setLayoutParams(params);
                    keyMapBg.addView(ledBg);
                    acDataEntity.setLedBg(ledBg);

                } else if (item.getKey().equals("WINDDISP")) {
                    GlobalDebug.getInstance().debug("set WINDDISP");
                    ImageView windSign = new ImageView(this);
                    windSign.setId(id);
                    windSign.setLayoutParams(params);
                    keyMapBg.addView(windSign);
                    acDataEntity.setWindSign(windSign);
                } else if (item.getKey().equals("MODEDISP")) {
                    GlobalDebug.getInstance().debug("set MODEDISP");
                    ImageView modeTv = new ImageView(this);
                    modeTv.setId(id);
                    modeTv.setLayoutParams(params);
                    keyMapBg.addView(modeTv);
                    acDataEntity.setModeTv(modeTv);
                } else if (item.getKey().equals("WINDSCORDISP")) {
                    GlobalDebug.getInstance().debug("set WINDSCORDISP");
                    ImageView windScorSign = new ImageView(this);
                    windScorSign.setId(id);
                    windScorSign.setLayoutParams(params);
                    keyMapBg.addView(windScorSign);
                    acDataEntity.setWindScorSign(windScorSign);
                } else if (item.getKey().equals("TEMPDISP")) {
                    GlobalDebug.getInstance().debug("set TEMPDISP");
                    TextView tempTv = new TextView(this);
                    tempTv.setGravity(Gravity.CENTER);
                    tempTv.setTextSize(65);
                    tempTv.setTextColor(Color.parseColor("#FFFFFF"));
                    tempTv.setTypeface(face);
                    tempTv.setId(id);
                    tempTv.setLayoutParams(params);
                    keyMapBg.addView(tempTv);
                    acDataEntity.setTempTv(tempTv);
                } else {
                    GlobalDebug.getInstance().debug("set CustomButton " + item.getKey());
                    // Any key name not listed above becomes a button. Its name doubles as the
                    // pulse key prefix or AC command, and its id comes from the XML so that swipes
                    // can find AC buttons.
                    CustomButton btn = new CustomButton(this);
                    btn.setId(id);
                    btn.setName(item.getKey());
                    btn.setOnClickListener(btnclick);

                    // Registration through gApp.onSetKeyMapUnit happens only when
                    // GlobalDefine.isMultiThreadSend is false.
                    if (!GlobalDefine.isMultiThreadSend) {
                        gApp.onSetKeyMapUnit(devId, btn, true);
                    }
                    GlobalDebug.getInstance().debug(
                            "set CustomButton " + item.getKey() + " onSetKeyMapUnit");

                    if (devId == GlobalDefine.DEV_ID_AC) {
                        // SH16F1 has the shape onGetACKeyCode produces for S, heat mode 2,
                        // temperature 16 and wind 1. MODE is enabled only when that pulse exists,
                        // and the click handler checks the same key before allowing mode 2.
                        if (btn.getName().equals("MODE")) {
                            if (pulseMap.get("SH16F1-1") == null) {
                                btn.setEnabled(false);
                            } else {
                                btn.setEnabled(true);
                            }
                        }
                        // WINDDIR is enabled when either the composed code W1C26F1 or the direct
                        // WINDDIR pulse is stored, matching the check in onAcButtonClick.
                        if (btn.getName().equals("WINDDIR")) {
                            if (pulseMap.get("W1C26F1-1") == null
                                    && pulseMap.get("WINDDIR-1") == null) {
                                btn.setEnabled(false);
                            } else {
                                btn.setEnabled(true);
                            }
                        }
                        btn.setLayoutParams(params);
                    } else {
                        // For non-AC devices, a key is disabled when pulseMap has no NAME-keyIndex
                        // entry. Names containing NUMKEYMAP or EXTEND stay enabled because they
                        // open popups instead of sending directly.
                        if (!isKeyPulseExist(item.getKey())
                                && !btn.getName().toUpperCase().contains("NUMKEYMAP")
                                && !btn.getName().toUpperCase().contains("IPTVNUMKEYMAP")
                                && !btn.getName().toUpperCase().contains("EXTEND")) {
                            btn.setEnabled(false);
                        } else {

                            // This is a substring test on the upper-cased name, so any enabled key
                            // containing CH, VOL, UP, DOWN, LEFT or RIGHT (VOL+ or CHDOWN, for
                            // example) gets press-and-hold repeat.
                            if (btn.getName().toUpperCase().contains("CH")
                                    || btn.getName().toUpperCase().contains("VOL")
                                    || btn.getName().toUpperCase().contains("UP")
                                    || btn.getName().toUpperCase().contains("DOWN")
                                    || btn.getName().toUpperCase().contains("LEFT")
                                    || btn.getName().toUpperCase().contains("RIGHT")) {
                                btn.setOnLongClickListener(onBtnLongClick);
                                btn.setOnTouchListener(onBtnTouch);
                            }
                        }
                        btn.setLayoutParams(params);
                    }
                    keyMapBg.addView(btn);

                    GlobalDebug.getInstance().debug(
                            "set CustomButton " + item.getKey() + " out");
                }
            }
            // For an AC page, the state is keyed by model id in gApp, and curAcData is re-read
            // from gApp so it refers to the stored record before the first display refresh.
            if (keyMapName.equals("KeyMapAC")) {
                acDataEntity.setAcId(mid);
                gApp.addACData(acDataEntity);
                curAcData = gApp.getACData(mid);
                onACViewUpdate();
            }

        } catch (Exception e) {
            // A failure here drops only the rest of this page's keys; onCreateMyKongView continues
            // with the next favourite.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents of lst with every row of f_model in f_index order and returns the
     * resulting size; on a database error it keeps whatever rows were read before the failure.
     */
    private int onLoadFavour(List<FavourModelEntity> lst)
    {
        lst.clear();
        try {
            SQLiteDatabase db = gApp.openUserDB();
            // f_index ordering fixes the page order, and with it the meaning of curPage and the
            // saved current index.
            Cursor cursor = db.rawQuery("select * from f_model order by f_index", null);
            while (cursor.moveToNext()) {
                FavourModelEntity entity = new FavourModelEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndex("f_id")));
                entity.setFavourName(cursor.getString(cursor.getColumnIndex("f_name")));
                entity.setDevId(cursor.getInt(cursor.getColumnIndex("d_id")));
                entity.setDevName(cursor.getString(cursor.getColumnIndex("d_name")));
                entity.setBrandName(cursor.getString(cursor.getColumnIndex("mf_name")));
                entity.setModelId(cursor.getInt(cursor.getColumnIndex("m_id")));
                entity.setModelName(cursor.getString(cursor.getColumnIndex("m_name")));
                entity.setModeCode(cursor.getInt(cursor.getColumnIndex("m_code")));
                entity.setFavourIndex(cursor.getInt(cursor.getColumnIndex("f_index")));
                entity.setFrequence(cursor.getInt(cursor.getColumnIndex("freq")));
                lst.add(entity);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count reflects partial results too, because it is read from the list after any
        // exception.
        return lst.size();
    }

    /**
     * Clears pulsemap and fills it with every code-to-pulse row stored for model id, trimming both
     * sides.
     */
    public void onLoadKeyPulse(int id, Map<String, String> pulsemap)
    {
        pulsemap.clear();
        try {
            SQLiteDatabase db = gApp.openUserDB();
            // key codes are not converted to upper case
            Cursor cursor = db.rawQuery(
                    "select k_p_code,k_p_pulse from key_pulse where m_id=" + String.valueOf(id), null);
            while (cursor.moveToNext()) {
                // A null code or pulse throws from trim; the catch keeps the rows read so far and
                // stops reading.
                String keyCode = cursor.getString(cursor.getColumnIndex("k_p_code")).trim();
                String keyPulse = cursor.getString(cursor.getColumnIndex("k_p_pulse")).trim();
                // Codes are keys, so a duplicate code keeps the pulse of the last row returned.
                pulsemap.put(keyCode, keyPulse);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the scroll layout to the index stored in gApp rather than to curPage, though
     * onCreateMyKongView sets both to the same value first.
     */
    private void onShowCurKong()
    {
        mScrollLayout.setToScreen(gApp.getCurKongIndex());
    }

    /**
     * A fresh popup is created on every open. It shares this activity's pulseMap and reports
     * presses to onNumBoxButtonClick; the false flag selects the plain, non-IPTV keypad.
     */
    private void onPopNumBox(View v)
    {
        numbox = new NumBoxPopMenu(v, false);
        numbox.setPulseMap(pulseMap);
        numbox.setNumboxListener(onNumBoxButtonClick);
        numbox.show();
    }

    /**
     * Same as onPopNumBox with the IPTV keypad variant. It keeps its own field, so the return
     * button in onNumBoxButtonClick dismisses only the plain keypad.
     */
    private void onPopIpTVNumBox(View v)
    {
        iptvnumbox = new NumBoxPopMenu(v, true);
        iptvnumbox.setPulseMap(pulseMap);
        iptvnumbox.setNumboxListener(onNumBoxButtonClick);
        iptvnumbox.show();
    }

    /**
     * Opens the extended-key popup for the current favourite, passing its favourite id and model
     * id plus a text colour chosen by device type.
     */
    private void onPopExtKeyBox(View v)
    {
        int devid = favourList.get(curPage).getDevId();
        // Camera pages and unknown device ids keep this raw value; the listed device types replace
        // it with a colour resource id.
        int extkey_txt_color = 0xBFBFBF;
        switch (devid)
        {
            case GlobalDefine.DEV_ID_TV:
                extkey_txt_color = R.color.blue;
                break;
            case GlobalDefine.DEV_ID_DVD:
                extkey_txt_color = R.color.yellow;
                break;
            case GlobalDefine.DEV_ID_SETBOX:
                extkey_txt_color = R.color.green;
                break;
            case GlobalDefine.DEV_ID_AC:
                extkey_txt_color = R.color.blue;
                break;
            case GlobalDefine.DEV_ID_IPTV:
                extkey_txt_color = R.color.red;
                break;
        }
        GlobalDebug.getInstance().debug(
                "fid2==============" + favourList.get(curPage).getId() + "-----------"
                        + favourList.get(curPage).getModelId()
                        );
        // Presses inside the popup go to onExtKeyBoxButtonClick for its buttons and
        // onExtKeyBoxItemClick for list entries.
        extkeybox = new ExtKeyBoxPopMenu(v, favourList.get(curPage).getId(), favourList.get(curPage)
                .getModelId(), extkey_txt_color);
        extkeybox.setExtKeyBtnClickListener(onExtKeyBoxButtonClick);
        extkeybox.setExtKeyItemClickListener(onExtKeyBoxItemClick);
        extkeybox.show();
    }

    /**
     * Mirrors curAcData onto its display views and saves it back through gApp.updateACData. All
     * six views must have come from the layout, since any that is missing throws here.
     */
    private void onACViewUpdate()
    {
        if (curAcData != null) {
            ImageView modeTv = curAcData.getModeTv();
            TextView tempTv = curAcData.getTempTv();
            ImageView ledBg = curAcData.getLedBg();
            ImageView windSign = curAcData.getWindSign();
            ImageView windDirSign = curAcData.getWindDirSign();
            ImageView windScorSign = curAcData.getWindScorSign();
            // With power off, every indicator is hidden, but their images are left as they were.
            if (!curAcData.isAcPowerOn()) {
                ledBg.setVisibility(View.GONE);
                windSign.setVisibility(View.GONE);
                windDirSign.setVisibility(View.GONE);
                windScorSign.setVisibility(View.GONE);
                modeTv.setVisibility(View.GONE);
                tempTv.setVisibility(View.GONE);
            } else {

                ledBg.setVisibility(View.VISIBLE);
                // Mode 1 shows the cool panel and every other mode the hot panel, while the mode
                // icon below changes only for modes 1 and 2.
                ledBg.setBackgroundResource(curAcData.getModeCur() == 1 ? R.drawable.keymap_ac_cool_on
                        : R.drawable.keymap_ac_hot_on);

                windSign.setVisibility(View.VISIBLE);
                // A wind level outside 1..3 leaves the previous icon in place.
                switch (curAcData.getWindCur())
                {
                    case 1:
                        windSign.setBackgroundResource(R.drawable.keymap_ac_icon_wind_1);
                        break;
                    case 2:
                        windSign.setBackgroundResource(R.drawable.keymap_ac_icon_wind_2);
                        break;
                    case 3:
                        windSign.setBackgroundResource(R.drawable.keymap_ac_icon_wind_3);
                        break;
                }

                // Direction and swing indicators exclude each other. If both flags are set, swing
                // is applied last and wins. If neither is set, both keep their previous
                // visibility.
                if (curAcData.isWindDirOn()) {
                    windDirSign.setVisibility(View.VISIBLE);
                    windDirSign.setBackgroundResource(R.drawable.keymap_ac_icon_winddir);
                    windScorSign.setVisibility(View.GONE);
                }

                if (curAcData.isWindScorOn()) {
                    windScorSign.setVisibility(View.VISIBLE);
                    windScorSign.setBackgroundResource(R.drawable.keymap_ac_icon_swings);
                    windDirSign.setVisibility(View.GONE);

                }

                tempTv.setVisibility(View.VISIBLE);
                tempTv.setText(String.valueOf(curAcData.getTempCur()));
                modeTv.setVisibility(View.VISIBLE);

                switch (curAcData.getModeCur())
                {
                    case 1:
                        modeTv.setBackgroundResource(R.drawable.keymap_ac_icon_cool);
                        break;
                    case 2:
                        modeTv.setBackgroundResource(R.drawable.keymap_ac_icon_hot);
                        break;
                }

            }
            gApp.updateACData(curAcData);
        }
    }

    /**
     * Composes the AC command from state as swing/direction prefix + mode letter + temperature +
     * fan level. It returns an empty string when there is no state or the power is off.
     */
    private String onGetACKeyCode()
    {

        String keyCode = "";
        String strS = "";
        String strM = "";
        String strF = "";

        if (curAcData != null && curAcData.isAcPowerOn()) {
            if (curAcData.isWindScorOn())
                strS = "S";
            // The direction prefix overrides swing. It is W1 only when no dedicated WINDDIR-1
            // pulse exists, and S otherwise.
            if (curAcData.isWindDirOn()) {
                if (pulseMap.get("WINDDIR-1") == null)
                    strS = "W1";
                else
                    strS = "S";
            }

            switch (curAcData.getModeCur())
            {
                case 1:
                    strM = "C";
                    break;
                case 2:
                    strM = "H";
                    break;
            }

            String strT = String.valueOf(curAcData.getTempCur());

            switch (curAcData.getWindCur())
            {
                case 1:
                    strF = "F1";
                    break;
                case 2:
                    strF = "F2";
                    break;
                case 3:
                    strF = "F3";
                    break;
            }

            // Example: direction on without WINDDIR-1, mode 1, temperature 26, wind 1 gives
            // "W1C26F1". Neither flag set, mode 2, temperature 20, wind 3 gives "H20F3". An
            // unknown mode or wind adds nothing.
            keyCode = strS + strM + strT + strF;

        }

        return keyCode;
    }

    /**
     * Always sends the -1 variant of an AC code, so the keyIndex rotation never applies to air
     * conditioners; the KongDev return value is only logged.
     */
    private void onSendACPulse(String keyCode)
    {
        String keyName = keyCode + "-1";
        String keyPulse = pulseMap.get(keyName);
        if (keyPulse != null) {
            int ret = KongDev.getInstance().sendData(keyName, keyPulse, freq);
            GlobalDebug.getInstance().debug("keyName: " + keyName + " ret = " + ret);
        } else {
            GlobalDebug.getInstance().debug("************ No Pulse  keyCode= " + keyName);
        }
    }

    /**
     * Checks the variant for the current keyIndex, which is 1 while pages are first built.
     */
    private boolean isKeyPulseExist(String name)
    {
        String keyName = name + "-" + String.valueOf(keyIndex);
        if (pulseMap.get(keyName) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the pulse for NAME-keyIndex and advances keyIndex even when no pulse is found.
     * keyIndex is shared by all keys, so alternating keys take turns using up the variants.
     */
    private void onSendPulse(String name)
    {
        String keyName = name + "-" + String.valueOf(keyIndex);
        // Example with keyNum = 2: VOL+ sends VOL+-1, then CH+ sends CH+-2, then VOL+ sends VOL+-1
        // again. With keyNum 1 or less, every send uses -1.
        if (keyIndex < keyNum) {
            keyIndex++;
        } else {
            keyIndex = 1;
        }
        String keyPulse = pulseMap.get(keyName);
        if (keyPulse != null) {
            KongDev.getInstance().sendData(keyName, keyPulse, freq);
        } else {
            GlobalDebug.getInstance().debug("************ No Pulse  keyCode= " + keyName);
        }

    }

    /**
     * Runs when the scroll layout reports a new page. It makes every per-page field match that
     * favourite and persists the index in gApp. Errors such as an out-of-range index are logged
     * and leave the fields partly updated.
     */
    private PageChangeListener pageListener = new PageChangeListener() {
        @Override
        public void onPageChanged(int index)
        {
            try {
                curPage = index;
                // keyIndex is reset before the new keyNum is read, so each page starts its
                // rotation at variant 1.
                keyIndex = 1;
                keyNum = favourList.get(curPage).getModeCode();
                freq = favourList.get(curPage).getFrequence();
                onGetCurKeyPulseMap(favourList.get(curPage).getModelId());
                onDisplayKongName();
                gApp.setCurKongIndex(curPage);
                curAcData = gApp.getACData(favourList.get(curPage).getModelId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles AC buttons. POWER toggles the state; other buttons change state only while power is
     * on and the device is ready. The resulting command is sent unless it is empty, and the
     * display is refreshed when multi-thread sending is off.
     */
    public OnClickListener onAcButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            CustomButton btn = (CustomButton) v;
            String keyCode = "";

            if (curAcData != null) {
                // POWER toggles only when KongDev is ready; otherwise the click is dropped with no
                // state change.
                if (btn.getName().equals("POWER")) {
                    gApp.onShake();
                    if (KongDev.getInstance().isReady(getParent().getParent(), null)) {
                        if (!curAcData.isAcPowerOn()) {
                            curAcData.setAcPowerOn(true);
                            keyCode = "POWERON";
                        } else {
                            curAcData.setAcPowerOn(false);
                            keyCode = "POWEROFF";
                        }
                    } else {
                        return;
                    }

                }
                // This block also runs right after power-on, but POWER matches no button name
                // inside it, so keyCode stays POWERON.
                if (curAcData.isAcPowerOn()) {

                    gApp.onShake();
                    if (KongDev.getInstance().isReady(getParent().getParent(), null)) {

                        // Swing clears direction; a dedicated SCROLLWIND pulse is used if stored,
                        // otherwise the composed state code with an S prefix.
                        if (btn.getName().equals("WINDSCOR")) {
                            curAcData.setWindScorOn(true);
                            curAcData.setWindDirOn(false);
                            if (pulseMap.get("SCROLLWIND-1") == null) {
                                keyCode = onGetACKeyCode();
                            } else {
                                keyCode = "SCROLLWIND";
                            }
                        }

                        // Mode cycles 1 → 2 only when the heat code SH16F1 exists; otherwise a
                        // prompt is shown and nothing is sent. Any mode other than 1 returns to 1.
                        if (btn.getName().equals("MODE")) {
                            if (curAcData.getModeCur() == 1) {
                                if (pulseMap.get("SH16F1-1") == null) {
                                    gApp.onShowPrompt(MyKongActivity.this,
                                            gApp.getTxt(R.string.str_nohotmode));
                                    return;
                                } else {
                                    curAcData.setModeCur(curAcData.getModeCur() + 1);
                                }
                            } else
                                curAcData.setModeCur(1);
                            keyCode = onGetACKeyCode();
                        }
                        // Temperature is clamped to 16..30. A press at the limit still resends the
                        // unchanged code, for example 30 stays 30.
                        if (btn.getName().equals("TEMP+")) {
                            if (curAcData.getTempCur() < 30)
                                curAcData.setTempCur(curAcData.getTempCur() + 1);
                            keyCode = onGetACKeyCode();
                        }
                        if (btn.getName().equals("TEMP-")) {
                            if (curAcData.getTempCur() > 16)
                                curAcData.setTempCur(curAcData.getTempCur() - 1);
                            keyCode = onGetACKeyCode();
                        }
                        // Wind level cycles 1 → 2 → 3 → 1, and the composed code is sent.
                        if (btn.getName().equals("WIND")) {
                            if (curAcData.getWindCur() == 3)
                                curAcData.setWindCur(1);
                            else
                                curAcData.setWindCur(curAcData.getWindCur() + 1);
                            keyCode = onGetACKeyCode();
                        }
                        // Same pulse check that enabled the button. Direction clears swing, and
                        // the dedicated WINDDIR code is preferred over the composed one.
                        if (btn.getName().equals("WINDDIR")) {
                            if (pulseMap.get("W1C26F1-1") == null
                                    && pulseMap.get("WINDDIR-1") == null) {
                                gApp.onShowPrompt(MyKongActivity.this,
                                        gApp.getTxt(R.string.str_nowind));
                                return;
                            } else {
                                curAcData.setWindDirOn(true);
                                curAcData.setWindScorOn(false);
                                if (pulseMap.get("WINDDIR-1") == null) {
                                    keyCode = onGetACKeyCode();
                                } else {
                                    keyCode = "WINDDIR";
                                }
                            }

                        }
                    } else {
                        return;
                    }
                }
                // When the power is off, a non-POWER press leaves keyCode empty, so only this
                // refresh happens and nothing is sent.
                if (!GlobalDefine.isMultiThreadSend) {
                    onACViewUpdate();
                }
                GlobalDebug.getInstance().debug("keyCode=" + keyCode);
                if (!keyCode.equals(""))
                    onSendACPulse(keyCode);
            }
        }
    };

    /**
     * Main-thread Handler that schedules hold-to-repeat sends. isUpdate is the running flag, and
     * updateKey is the name being repeated.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean isUpdate = false;
    private String updateKey = "";

    /**
     * Starts hold-to-repeat for keys chosen in onLoadUIFromXml, but only when KongDev is ready.
     * Returning true consumes the long press, so no ordinary click fires on release.
     */
    public OnLongClickListener onBtnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v)
        {
            GlobalDebug.getInstance().debug("Long press......................begin");
            if (KongDev.getInstance().isReady(getParent().getParent(), null)) {
                updateKey = ((CustomButton) v).getName();
                isUpdate = true;
                repeatUpdateHandler.post(new RptUpdater());
            }
            return true;
        }
    };

    /**
     * Stops the repeat when the finger lifts or the gesture is cancelled. Returning false lets the
     * button still handle clicks and long presses.
     */
    public OnTouchListener onBtnTouch = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isUpdate) {
                    isUpdate = false;
                }
            }
            // Not consuming the event is required; otherwise the long-click listener that starts
            // the repeat would never run.
            return false;
        }
    };

    /**
     * One repeat step. It reschedules itself every 800 ms while isUpdate is true, so the first
     * send is immediate and the loop ends on the first run after the flag clears.
     */
    class RptUpdater implements Runnable {
        public void run()
        {
            if (isUpdate) {
                // The next step is posted before the send, so the 800 ms interval does not include
                // the time the send takes.
                repeatUpdateHandler.postDelayed(new RptUpdater(), 800);
                gApp.onShake();
                onSendPulse(updateKey);
            } else {
                GlobalDebug.getInstance().debug("Long press......................out");
            }

        }
    }

    /**
     * Handles buttons on every page except AC pages. Keypad and extension names open popups
     * without checking the device; every other button sends its own name as the pulse prefix, but
     * only when KongDev is ready.
     */
    public OnClickListener onCustomButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            gApp.onShake();
            CustomButton btn = (CustomButton) v;
            if (btn.getName().equals("NUMKEYMAP")) {
                onPopNumBox(btn);
            } else if (btn.getName().equals("IPTVNUMKEYMAP")) {
                onPopIpTVNumBox(btn);
            } else if (btn.getName().equals("EXTEND")) {
                onPopExtKeyBox(btn);
            } else {
                if (KongDev.getInstance().isReady(getParent().getParent(), null)) {
                    onSendPulse(btn.getName());
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Only the popup's add button is handled. It closes the popup and opens the extended-key
     * editor for the current favourite.
     */
    public OnClickListener onExtKeyBoxButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            gApp.onShake();
            switch (v.getId())
            {
                case R.id.extkeybox_add:
                    extkeybox.dismiss();
                    Bundle data = new Bundle();
                    data.putInt("m_id", favourList.get(curPage).getModelId());
                    data.putInt("f_id", favourList.get(curPage).getId());
                    data.putString("f_name", favourList.get(curPage).getFavourName());
                    // Assumes the immediate parent is a BaseGroupActivity; the cast throws
                    // otherwise.
                    gApp.onShowForm(MyKongAddExtKeyActivity.class,
                            "MyKongAddExtKeyActivity", data, (BaseGroupActivity) getParent());
                    break;
            }
        }
    };

    /**
     * Sends the chosen extended key's code through onSendPulse, so its stored pulses use the same
     * NAME-keyIndex rotation as panel keys.
     */
    public OnItemClickListener onExtKeyBoxItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            gApp.onShake();
            ExtKeyEntity item = (ExtKeyEntity) parent.getItemAtPosition(position);
            if (KongDev.getInstance().isReady(getParent().getParent(), null)) {
                onSendPulse(item.getKeyCode());
            }
        }
    };
    /**
     * Translates the plain and IPTV keypads' button ids into one shared set of key names, then
     * sends through onSendPulse when the device is ready. Unmatched ids leave keyName null, and
     * nothing is sent.
     */
    public OnClickListener onNumBoxButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            gApp.onShake();
            String keyName = null;
            switch (v.getId())
            {
                case R.id.numbox_1:
                case R.id.iptvnumbox_1:
                    keyName = "1";
                    break;
                case R.id.numbox_2:
                case R.id.iptvnumbox_2:
                    keyName = "2";
                    break;
                case R.id.numbox_3:
                case R.id.iptvnumbox_3:
                    keyName = "3";
                    break;
                case R.id.numbox_4:
                case R.id.iptvnumbox_4:
                    keyName = "4";
                    break;
                case R.id.numbox_5:
                case R.id.iptvnumbox_5:
                    keyName = "5";
                    break;
                case R.id.numbox_6:
                case R.id.iptvnumbox_6:
                    keyName = "6";
                    break;
                case R.id.numbox_7:
                case R.id.iptvnumbox_7:
                    keyName = "7";
                    break;
                case R.id.numbox_8:
                case R.id.iptvnumbox_8:
                    keyName = "8";
                    break;
                case R.id.numbox_9:
                case R.id.iptvnumbox_9:
                    keyName = "9";
                    break;
                case R.id.numbox_0:
                case R.id.iptvnumbox_0:
                    keyName = "0";
                    break;
                case R.id.numbox_ok:
                case R.id.iptvnumbox_ok:
                    keyName = "OK";
                    break;
                // Only the plain keypad has a return button, and it dismisses that popup without
                // sending anything.
                case R.id.numbox_return:
                    numbox.dismiss();
                    return;
                // Sends # if a #-1 pulse is stored, otherwise INPUT-METHOD; the check always uses
                // variant 1, whatever keyIndex is.
                case R.id.iptvnumbox_input:
                    if (pulseMap.get("#-1") == null) {
                        keyName = "INPUT-METHOD";
                    } else {
                        keyName = "#";
                    }
                    break;
            }
            if (keyName != null) {
                if (KongDev.getInstance().isReady(getParent().getParent(), null)) {
                    onSendPulse(keyName);
                } else {
                    return;
                }
            }

        }
    };

    /**
     * Pairs one favourite's model id with its pulse map while loading; fields are package-private
     * and read by onGetCurKeyPulseMap.
     */
    public class PulseArray {
        int mid;
        Map<String, String> keyPulseMap = new HashMap<String, String>();
    }

    /**
     * Asks the main handler to return to favourite management; it is also the exit path after a
     * load error, and does nothing if no main handler is registered.
     */
    public void onBtnBackClick(View v)
    {
        Handler mainHdle = gApp.getMainHdle();
        if (mainHdle != null) {
            Message msg = new Message();
            msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
            mainHdle.sendMessage(msg);
        }
    }

    /**
     * Captures this activity as a bitmap, stores it in gApp and opens the share form with
     * isScreenShot set.
     */
    public void onShareClick(View v)
    {
        gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle data = new Bundle();
        data.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,
                (BaseGroupActivity) getParent());
    }

    /**
     * Asks the main handler to show the setup screen; nothing happens without a registered main
     * handler.
     */
    public void onSetupClick(View v)
    {
        Handler mainHdle = gApp.getMainHdle();
        if (mainHdle != null) {
            Message msg = new Message();
            msg.what = GlobalDefine.MSG_SHOW_SETUP;
            mainHdle.sendMessage(msg);
        }
    }
}

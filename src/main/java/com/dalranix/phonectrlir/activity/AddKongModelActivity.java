/*
 * Lists the remote-control models a user can pick for a device type and manufacturer, as one step
 * in adding a remote. onCreate reads the intent extras, builds the views, creates the main-thread
 * handler and only then starts a background load. That load reads the local SQLite database or
 * asks the server, then posts UPDATE_OVER or NET_RESULT_ERR to the handler, which attaches the
 * adapter or shows an error. dataList holds every loaded model and modelList the rows the adapter
 * shows; typing in the search box rebuilds modelList from dataList. Picking a row opens the test
 * screen; other buttons lead to smart matching, self-learning or sharing.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomLetterView;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.entity.ModelEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1009ModelPack;
import com.dalranix.phonectrlir.http.P1009ModelUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hosted two levels deep inside activity groups: dialogs and the progress box take
 * getParent().getParent() as their context, and navigation casts getParent() to BaseGroupActivity,
 * so the activity cannot run stand-alone.
 */
public class AddKongModelActivity extends Activity {

    /**
     * Message codes sent from the loading thread to handler; NET_RESULT_ERR is sent only when the
     * loader returns a negative value.
     */
    private static final int UPDATE_OVER = 0;
    private static final int NET_RESULT_ERR = -1;

    private GlobalValue gApp = GlobalValue.getInstance();

    private CustomProgressBox waitBox;
    /**
     * 1 marks an area device: the search bar is hidden, the title shows step 3/4, the
     * equipment-table query is skipped and rows are grouped by English name.
     */
    private int devIsArea = 0;
    private int devId;
    private String devName;
    private int d_mf_id;
    private int prvId;
    private String brandName;
    private EditText searchEdit = null;
    private Button studyBtn = null;
    private LinearLayout searchLayout = null;
    private ListView modeListView = null;
    private TextView overlay;
    private FrameLayout listFrame;
    private TextView emptyLabel = null;
    private Handler handler;
    /**
     * Complete result of the load; the filter always searches this list, never modelList.
     */
    private List<ModelEntity> dataList = new ArrayList<ModelEntity>();
    /**
     * Rows shown by the adapter; after loading it is the same object as dataList, and each search
     * replaces it with a new filtered list.
     */
    private List<ModelEntity> modelList = new ArrayList<ModelEntity>();
    private CustomListAdapter adapterList;
    private CustomDialog msgBox = null;
    /**
     * Written by the loading thread before it posts NET_RESULT_ERR and read by the handler when it
     * builds the error dialog.
     */
    private String netErrorMsg = "";
    private View divier;

    /**
     * A Runnable, not a thread; the letter listener posts it to hide the overlay letter.
     */
    private OverlayThread overlayThread = new OverlayThread();

    /**
     * The call order matters: onUpdateView must create handler before onPrepareData starts the
     * thread that sends messages to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_addkong_model);

        // Get parameters
        onGetParam();

        // Load view
        onPrepareView();
        onPrepareLetterView();
        onPrepareTitleView();
        onUpdateView();

        // Load data
        onPrepareData();

    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing devIsArea counts as a non-area
     * device; the intent must carry extras, or getExtras returns null.
     */
    private void onGetParam() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        devIsArea = data.getInt("devIsArea");
        devId = data.getInt("devId");
        devName = data.getString("devName");
        d_mf_id = data.getInt("d_mf_id");
        prvId = data.getInt("prvId");
        brandName = data.getString("brandName");
    }

    /**
     * Create view
     */
    private void onPrepareView() {
        // Cancelling the wait box leaves this screen through the group's back(), the same exit the
        // back button uses.
        waitBox = new CustomProgressBox(getParent().getParent());
        waitBox.setCancel(new ProgressCancelListener() {

            @Override
            public void onCancel() {
                BaseGroupActivity parent = (BaseGroupActivity) getParent();
                parent.back();
            }

        });

        searchLayout = (LinearLayout) findViewById(R.id.model_search_ly);
        // Get seach control
        searchEdit = (EditText) findViewById(R.id.model_search)
                .findViewById(R.id.search_edit);
        // Get adapter control
        modeListView = (ListView) findViewById(R.id.model_list);
        // Get selfstudy control
        studyBtn = (Button) findViewById(R.id.model_study);
        // Get listview and divier controls
        listFrame = (FrameLayout) findViewById(R.id.model_list_frame);
        divier = findViewById(R.id.model_adapter_divier);

        // 根据红外设备类型决定是否隐藏自学习，devId 为 4 时也不显示自学习
        if ((gApp.getCurIRDevice() == GlobalDefine.KONG_DEV_HTC) || (gApp.getCurIRDevice() == GlobalDefine.KONG_DEV_HW)
                || (gApp.getCurIRDevice() == GlobalDefine.KONG_DEV_LT) || (gApp.getCurIRDevice() == GlobalDefine.KONG_DEV_NXP)) {
            // The study button and its divider are shown only for the four listed IR device types,
            // and even then not when devId equals DEV_ID_AC.
            if (devId != GlobalDefine.DEV_ID_AC) {
                divier.setVisibility(View.VISIBLE);
                studyBtn.setVisibility(View.VISIBLE);
            } else {
                divier.setVisibility(View.GONE);
                studyBtn.setVisibility(View.GONE);
            }
        } else {
            divier.setVisibility(View.GONE);
            studyBtn.setVisibility(View.GONE);
        }

        // Set hint text
        searchEdit.setHint(getResources().getString(R.string.str_search_model));
        // Each text change refilters the list at once through onEditWatcher, so the search button
        // never runs the search itself.
        searchEdit.addTextChangedListener(onEditWatcher);
        emptyLabel = (TextView) findViewById(R.id.model_empty_tv);
        adapterList = new CustomListAdapter(this);
        // 如果是区域设备则隐藏搜索栏
        if (devIsArea == 1) {
            // Area devices get no search bar, so their list stays the full dataList.
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }
        modeListView.setOnItemClickListener(modelItemOnClickListener);
    }

    /**
     * Prepare letter view
     */
    private void onPrepareLetterView() {
        // Touching a letter scrolls the list to the first model with that initial and shows the
        // letter in a large overlay.
        CustomLetterView letterView = (CustomLetterView) findViewById(R.id.model_letter_view);
        overlay = (TextView) findViewById(R.id.model_letter_tv);
        // Created on the UI thread, so overlayThread also runs there and may change the overlay
        // view.
        final Handler letterHdle = new Handler();
        letterView
                .setOnTouchingLetterChangedListener(new CustomLetterView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(final String s) {
                        int position;
                        // -1 means no model starts with that letter; the list then stays where it
                        // is, but the overlay still shows the letter.
                        position = alphaIndexer(s);

                        if (position >= 0) {
                            modeListView.setSelection(position);
                        }
                        overlay.setText(s);
                        overlay.setVisibility(View.VISIBLE);
                        // Removing the pending hide first restarts the delay, so the overlay
                        // disappears 500 ms after the last letter change rather than after the
                        // first one.
                        letterHdle.removeCallbacks(overlayThread);
                        letterHdle.postDelayed(overlayThread, 500);
                    }

                });
    }

    /**
     * Linear scan of the rows currently shown, returning the first index whose initial equals s.
     * For example, with rows Apple, Beta, Bravo and s = "B" it returns 1.
     */
    private int alphaIndexer(String s) {
        int index = -1;
        for (int i = 0; i < modelList.size(); i++) {
            String name;
            // 判断语言类型进行检索
            // (area devices are grouped by their English name in both, see getView)
            if (gApp.isShowCNDB() && devIsArea != 1) {
                name = modelList.get(i).getName();
            } else {
                name = modelList.get(i).getEName();
            }
            // The initial comes from gApp.onGetFirstLetter, the same helper getView uses for the
            // group headers, so the letter bar and the headers agree.
            String fLetter = gApp.onGetFirstLetter(name);
            if (fLetter.equals(s)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Prepare title view
     */
    private void onPrepareTitleView() {
        // 根据语言显示分享按钮
        if (!gApp.isShowCNDB()) {
            // Sharing is offered only when the Chinese database is shown; otherwise the button and
            // its separator are hidden.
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
        // Area devices use a four-step flow and device models a three-step flow, which is why the
        // step counters differ.
        if (devIsArea == 1) {
            addkongTitle
                    .setText(gApp.getTxt(R.string.str_choiceoperators));
            addkongStepCount.setText("3/4");
        } else {
            addkongTitle
                    .setText(gApp.getTxt(R.string.str_choice)
                            + " " + brandName + " " + devName + " "
                            + gApp.getTxt(R.string.str_remotetype));
            addkongStepCount.setText("2/3");
        }
    }

    /**
     * Prepare data
     */
    private void onPrepareData() {
        // Show wait dialog
        waitBox.show();
        // Loading runs off the UI thread; its only route back to the views is the message sent
        // through handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Pauses 300 ms before loading, giving the wait box a moment on screen first.
                SystemClock.sleep(300);

                Message msg = new Message();
                int ret;
                if (gApp.isLocalData()) {
                    ret = onLoadModel(d_mf_id, dataList);
                }else {
                    ret = onLoadModelFromServ(d_mf_id, dataList);
                }
                // modelList and dataList become the same list, so the adapter shows every model
                // until the first search replaces modelList.
                modelList = dataList;

                // onLoadModel never returns a negative value, so local data always ends in
                // UPDATE_OVER, even when the query failed; only the server path can report an
                // error.
                if (ret >= 0) {
                    msg.what = UPDATE_OVER;
                } else {
                    msg.what = NET_RESULT_ERR;
                }
                // handler was created on the UI thread, so handleMessage runs there and may touch
                // views.
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Update view
     */
    private void onUpdateView() {
        // The wait box is dismissed whatever the result, and only after that is the dialog or the
        // list shown.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (waitBox.isShow()) {
                    waitBox.dismiss();
                }

                switch (msg.what) {
                case NET_RESULT_ERR:
                    // The dialog's OK button dismisses it and leaves the screen through
                    // onBtnBackClick, so a failed server load never leaves an empty list on
                    // screen.
                    msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                            netErrorMsg, CustomDialog.IDOK, getParent().getParent());
                    msgBox.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Button backBtn = (Button) findViewById(
                                    R.id.widget_top_ly).findViewById(
                                    R.id.nav_title_backbtn);
                            onBtnBackClick(backBtn);
                            msgBox.dismiss();
                        }
                    });
                    msgBox.show();
                    break;

                case UPDATE_OVER:
                    modeListView.setAdapter(adapterList);
                    // The adapter is attached only here, so the list is first drawn after loading.
                    // With no models the list frame is hidden and a hint appears, pointing to
                    // adaptation for DEV_ID_AC and to the custom path otherwise.
                    if (dataList.size() == 0) {
                        listFrame.setVisibility(View.GONE);
                        emptyLabel.setVisibility(View.VISIBLE);
                        String tmpStr;
                        if (devId == GlobalDefine.DEV_ID_AC) {
                            tmpStr = gApp
                                    .getTxt(R.string.str_choiceadapt);
                        } else {
                            tmpStr = gApp
                                    .getTxt(R.string.str_choicecustom);
                        }
                        emptyLabel.setText(tmpStr);
                    } else {
                        listFrame.setVisibility(View.VISIBLE);
                        emptyLabel.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    // 根据设备类型和厂商id加载遥控器型号数据
    private int onLoadModel(int d_mf_id, List<ModelEntity> lst) {
        ModelEntity entity;
        Cursor cursor;
        // Clears the target so the returned count covers only this load.
        lst.clear();

        try {
            // First query: every model of this manufacturer whose m_isdim is not 1; its name
            // columns fill name, English name and Chinese name.
            SQLiteDatabase db = gApp.openSysDB();
            // 加载型号表中的型号
            cursor = db
                    .rawQuery(
                            "select * from model where m_isdim<>1 and d_mf_id="
                                    + String.valueOf(d_mf_id), null);
            // getColumnIndex looks each column up by name on every row, so the mapping does not
            // depend on the column order of select *.
            while (cursor.moveToNext()) {
                entity = new ModelEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndex("m_id")));
                entity.setDmfIndex(cursor.getInt(cursor
                        .getColumnIndex("d_mf_id")));
                entity.setCode(cursor.getInt(cursor.getColumnIndex("m_code")));
                entity.setName(cursor
                        .getString(cursor.getColumnIndex("m_name")));
                entity.setEName(cursor.getString(cursor
                        .getColumnIndex("m_ename")));
                entity.setCName(cursor.getString(cursor
                        .getColumnIndex("m_cname")));
                entity.setDesc(cursor
                        .getString(cursor.getColumnIndex("m_memo")));
                entity.setIsDim(cursor.getInt(cursor.getColumnIndex("m_isdim")));
                lst.add(entity);
            }
            cursor.close();

            // Second query, for non-area devices only: equipment rows joined to their model. The
            // names and memo come from the equipment row, while code and m_isdim come from the
            // model, so one model can appear several times under different names.
            if (devIsArea != 1) {
                // 加载设备表中关联的型号
                cursor = db
                        .rawQuery(
                                "select e.m_id,m.d_mf_id,m.m_code,e.e_name,e.e_ename,e.e_cname,e.e_memo,m.m_isdim from equipment e LEFT JOIN model m on e.m_id=m.m_id where m.m_isdim<>1 and m.d_mf_id="
                                        + String.valueOf(d_mf_id), null);
                while (cursor.moveToNext()) {
                    entity = new ModelEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex("m_id")));
                    entity.setDmfIndex(cursor.getInt(cursor
                            .getColumnIndex("d_mf_id")));
                    entity.setCode(cursor.getInt(cursor
                            .getColumnIndex("m_code")));
                    entity.setName(cursor.getString(cursor
                            .getColumnIndex("e_name")));
                    entity.setEName(cursor.getString(cursor
                            .getColumnIndex("e_ename")));
                    entity.setCName(cursor.getString(cursor
                            .getColumnIndex("e_cname")));
                    entity.setDesc(cursor.getString(cursor
                            .getColumnIndex("e_memo")));
                    entity.setIsDim(cursor.getInt(cursor
                            .getColumnIndex("m_isdim")));
                    lst.add(entity);
                }
                cursor.close();
            }

            // The sort uses the English name for every display mode; the letter index and the
            // group headers then depend on that order.
            db.close();

            // 按照名称进行排序
            if (lst.size() > 0) {
                Collections.sort(lst, new Comparator<ModelEntity>() {
                    @Override
                    public int compare(ModelEntity item1, ModelEntity item2) {
                        return item1.getEName().compareTo(item2.getEName());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception is printed and swallowed, so the count returned covers only the rows added
        // before the failure, and 0 if none were added.
        GlobalDebug.getInstance().debug("Size = " + lst.size());

        return lst.size();
    }

    // 根据厂商id去服务器取得遥控器型号数据
    private int onLoadModelFromServ(int d_mf_id, List<ModelEntity> lst) {
        // Returns -1 with netErrorMsg set when the request fails or the reply code is not 0, 0
        // when the server sends no models, and otherwise the sorted list size.
        List<ModelEntity> list;
        // 若网络畅通且帐号存在则去服务器取数据
        if (!gApp.getKongId().equals("N/A") && gApp.checkNetWorkOpen()) {
            // The request is made only when a real account id exists, not the "N/A" marker, and
            // the network is open; otherwise lst is left as it is and its current size is
            // returned, which is 0 on the first load.
            PackBase pack = new P1009ModelPack(gApp.getKongId());
            ((P1009ModelPack) pack).setdMfId(d_mf_id);
            UnPackBase unpack = new P1009ModelUnPack();
            HttpProcesser hp = new HttpProcesser(GlobalDefine.DATAURL, "msg");
            // processer returning false means the exchange itself failed; a non-zero getCode means
            // the server answered but reported an error, and each case gets its own message.
            if (!hp.processer(pack, unpack)) {
                netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
                return -1;
            } else if (unpack.getCode() != 0) {
                netErrorMsg = gApp.getTxt(R.string.str_norecode);
                return -1;
            } else {
                // The server list is appended to lst and sorted by English name, like the local
                // load.
                list = ((P1009ModelUnPack) unpack).getModelList();
                if (list != null && list.size() > 0) {
                    lst.addAll(list);
                    Collections.sort(lst, new Comparator<ModelEntity>() {
                        @Override
                        public int compare(ModelEntity item1,
                                ModelEntity item2) {
                            return item1.getEName().compareTo(
                                    item2.getEName());
                        }
                    });
                } else {
                    // An empty or null server list counts as success with no rows, which leads to
                    // the empty-list hint instead of an error dialog.
                    return 0;
                }
            }
        }

        return lst.size();
    }

    // ListView Adapter
    public class CustomListAdapter extends BaseAdapter {
        Activity activity;

        public CustomListAdapter(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Reads modelList at each call, so after onUpdateList swaps the list,
            // notifyDataSetChanged is enough to show the filtered rows.
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Clears focus from the focused view on every row bind.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            // A fresh row is inflated on every call and convertView is not reused.
            convertView = getLayoutInflater().inflate(
                    R.layout.widget_list_item, parent, false);
            LinearLayout groupFrame = (LinearLayout) convertView
                    .findViewById(R.id.list_item_group_frame);
            TextView groupTxt = (TextView) convertView
                    .findViewById(R.id.list_item_group_txt);
            TextView nameTxt = (TextView) convertView
                    .findViewById(R.id.list_item_txt);
            String nameStr1 = "";
            String nameStr2 = "";
            // The displayed text and the grouping key are chosen separately. Area rows always
            // group by English name, while non-area rows group by name in Chinese mode and by
            // English name otherwise, whatever text is displayed.
            ModelEntity entity = (ModelEntity) getItem(position);
            // 匹配信息和区域信息分开处理
            if (devIsArea == 1) {
                // 判断显示中文还是英文
                if (gApp.isShowCNDB()) {
                    nameTxt.setText(entity.getCName());
                    // Only the first character is handed to onGetFirstLetter here, while the
                    // previous row's full name is passed below.
                    nameStr1 = gApp.onGetFirstLetter(entity.getEName().substring(0,
                            1));
                    // Row 0 is compared with an empty string, so it gets a header unless its own
                    // initial is empty.
                    if ((position - 1) < 0) {
                        nameStr2 = "";
                    } else {
                        nameStr2 = gApp.onGetFirstLetter(modelList.get(
                                position - 1).getEName());
                    }
                } else {
                    nameTxt.setText(entity.getEName());
                    nameStr1 = gApp.onGetFirstLetter(entity.getEName().substring(0,
                            1));
                    if ((position - 1) < 0) {
                        nameStr2 = "";
                    } else {
                        nameStr2 = gApp.onGetFirstLetter(modelList.get(
                                position - 1).getEName());
                    }
                }            	
            } else {
                // 判断显示中文还是英文
                if (gApp.isShowCNDB()) {
                    nameTxt.setText(entity.getCName());
                    nameStr1 = gApp.onGetFirstLetter(entity.getName().substring(0,
                            1));
                    if ((position - 1) < 0) {
                        nameStr2 = "";
                    } else {
                        nameStr2 = gApp.onGetFirstLetter(modelList.get(
                                position - 1).getName());
                    }
                } else {
                    nameTxt.setText(entity.getEName());
                    nameStr1 = gApp.onGetFirstLetter(entity.getEName().substring(0,
                            1));
                    if ((position - 1) < 0) {
                        nameStr2 = "";
                    } else {
                        nameStr2 = gApp.onGetFirstLetter(modelList.get(
                                position - 1).getEName());
                    }
                }
            }
            // A header is drawn only where the initial changes from the previous row. For example,
            // rows Alpha, Apex, Beta get headers A at 0 and B at 2, and none at 1.
            if (!nameStr2.equals(nameStr1)) {
                groupFrame.setVisibility(View.VISIBLE);
                groupTxt.setText(nameStr1);
            } else {
                groupFrame.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    private List<ModelEntity> onSearchByFilter(String filter) {
        // Always returns a new list, so filtering never changes dataList.
        List<ModelEntity> result = new ArrayList<ModelEntity>();

        // An empty filter restores every loaded model, which is how clearing the search box brings
        // back the full list.
        if (filter.equals("")) {
            result.addAll(dataList);
        } else {
            result.clear();
            for (int i = 0; i < dataList.size(); i++) {
                ModelEntity item = dataList.get(i);
                String cname = item.getCName();
                String ename = item.getEName();
                // The match is a case-sensitive substring test, plus one try with the filter
                // upper-cased against the English name. For example, "ab" matches the English name
                // "XAB1" through "AB", but "Ab" does not match "xab1".
                if (ename.contains(filter)
                        || ename.contains(filter.toUpperCase())
                        || cname.contains(filter)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private void onUpdateList(String filter) {
        // Swaps in the filtered list and redraws.
        modelList = onSearchByFilter(filter);
        adapterList.notifyDataSetChanged();
    }

    private TextWatcher onEditWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Filtering runs on every keystroke, with the whole current text.
            onUpdateList(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private AdapterView.OnItemClickListener modelItemOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Looks the row up through the parent view, so the position refers to the filtered
            // list shown.
            ModelEntity Item = (ModelEntity) parent
                    .getItemAtPosition(position);
            // 检查数据库中是否已存在
            if (gApp.onCheckFavourExist(Item.getId(), gApp.isShowCNDB() ? Item.getCName() : Item.getEName())) {
                msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                        gApp.getTxt(R.string.str_modelexist),
                        CustomDialog.IDOK, getParent().getParent());
                msgBox.show();
            } else {
                // A model already saved under the same id and display name is refused with a
                // warning; otherwise its id, code and the name for the current language go to the
                // test screen, with isAutoAdap false marking a manual pick.
                Bundle sendData = new Bundle();
                sendData.putInt("devId", devId);
                sendData.putString("devName", devName);
                sendData.putString("brandName", brandName);
                sendData.putInt("m_id", Item.getId());
                // 根据用户选择语言决定传递的型号名称
                sendData.putString("m_name", gApp.isShowCNDB() ? Item.getCName() : Item.getEName());
                sendData.putInt("m_code", Item.getCode());
                sendData.putInt("devIsArea", devIsArea);
                sendData.putBoolean("isAutoAdap", false);
                gApp.onShowForm(AddKongTestActivity.class,
                        "AddKongTestActivity", sendData,
                        (BaseGroupActivity) getParent());
            }
        }

    };

    public void onClearBtnClick(View v) {
        // Setting empty text fires onEditWatcher, which restores the full list.
        searchEdit.setText("");
    }

    public void onSearchBtnClick(View v) {
        // No search happens here, because filtering is already live; the button only warns on
        // empty input or when the filter found no models.
        if (searchEdit.getText().toString().equals("")) {
            msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                    gApp.getTxt(R.string.str_inputnull),
                    CustomDialog.IDOK, getParent().getParent());
            msgBox.show();
        } else {
            if (modelList.size() <= 0) {
                msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
                        gApp.getTxt(R.string.str_choiceadapt),
                        CustomDialog.IDOK, getParent().getParent());
                msgBox.show();
            }
        }
    }

    public void onAutoAdapterClick(View v) {
        // 自动匹配
        Bundle sendData = new Bundle();
        // Unlike a manual pick, smart adaptation receives d_mf_id and prvId, so it can work
        // through the manufacturer's models itself.
        sendData.putInt("devId", devId);
        sendData.putInt("d_mf_id", d_mf_id);
        sendData.putInt("prvId", prvId);
        sendData.putString("devName", devName);
        sendData.putString("brandName", brandName);
        sendData.putInt("devIsArea", devIsArea);
        gApp.onShowForm(AddKongSmartAdapActivity.class,
                "AddKongSmartAdapActivity", sendData,
                (BaseGroupActivity) getParent());
    }

    public void onBtnBackClick(View v) {
        // The soft keyboard is hidden before leaving, so it does not stay open over the previous
        // screen.
        gApp.onHideSoftInput(v);
        BaseGroupActivity parent = (BaseGroupActivity) getParent();
        parent.back();
    }

    // 分享
    public void onShareClick(View v) {
        // The screenshot of this screen is stored in gApp for the share screen, and isScreenShot
        // tells that screen to use it.
        gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle data = new Bundle();
        data.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,
                (BaseGroupActivity) getParent());
    }

    // 自学习
    public void onStudyClick(View v) {
        Bundle data = new Bundle();
        data.putInt("devId", devId);
        data.putString("devName", devName);
        data.putInt("d_mf_id", d_mf_id);
        data.putInt("prvId", prvId);
        data.putString("brandName", brandName);
        data.putInt("devIsArea", devIsArea);
        // 重新自学习标记 true 表示重新自学习
        gApp.setReSelfLearn(false);
        // The self-learning screen gets the same device, brand and manufacturer data as smart
        // adaptation; the re-learn flag set just before is false.
        gApp.onShowForm(AddKongSelfLearnActivity.class,
                "AddKongSelfLearnActivity", data,
                (BaseGroupActivity) getParent());
    }

    /**
     * Hides the letter overlay; onTouchingLetterChanged posts it with a 500 ms delay on the
     * UI-thread handler.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

}

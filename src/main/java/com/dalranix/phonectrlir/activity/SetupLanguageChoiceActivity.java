/*
 * Builds a language list from a string-array resource and marks the entry whose index equals the
 * stored language value. The list is shown through an inner adapter that reads the activity's own
 * lanList. Tapping a row stores that row's position as the new language and applies it. It then
 * asks the main handler to show a main page. The share button is hidden unless isShowCNDB is true,
 * and the back and share handlers need the activity to be hosted by a BaseGroupActivity.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.ArrayList;
import java.util.List;

public class SetupLanguageChoiceActivity extends Activity{

    private GlobalValue gApp = GlobalValue.getInstance();
    private ListView lanChoiceView;//语言选择的界面表
    private CustomListAdapter adapterList;
    /**
     * Shared with CustomListAdapter, which reads it on demand. Entry i matches resource entry i,
     * and i is also the language value compared with getLocalLanguage.
     */
    private List<LanEntity> lanList = new ArrayList<LanEntity>();// 语言选择的实体类
    /**
     * 定义表的监听事件，触发后设置当前的语言
     */
    private AdapterView.OnItemClickListener languageItemOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is stored directly as the language value, so the row order must
            // match the numbering that getLocalLanguage returns.
            gApp.setLocalLanguage(position);
            // Applies the stored value before leaving the page, so the new language is in effect
            // before the main page is asked to show.
            gApp.onSetLanguage(gApp.getLocalLanguage());
            // Passes null because onMyKongClick never reads its view argument.
            onMyKongClick(null);//返回到主页面
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_setup_language);//加载当前的设置页面
        onPrepareView();//准备显示的界面，包括分享按钮的隐藏与否，设置界面
    }

    /**
     * 根据是否中文版来判断是否显示分享按钮
     */
    private void onPrepareView(){
        //如果不是中文版则隐藏分享按钮
        if (!gApp.isShowCNDB()) {
            View _share_split = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
            Button _btnShare = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
            _share_split.setVisibility(View.GONE);
            _btnShare.setVisibility(View.GONE);
        }
        TextView titleTextView = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
        titleTextView.setText(getResources().getString(R.string.str_choicelanguage));

        lanChoiceView = (ListView) findViewById(R.id.language_list);
        String[] lanStr = getResources().getStringArray(R.array.languageChoice);
        int curLan = gApp.getLocalLanguage();//获取当前设置的语言值
        // Cleared first so that running this again does not append a second copy of every
        // language.
        lanList.clear();
        for(int i=0;i<lanStr.length;i++){
            LanEntity item = new LanEntity();
            item.name = lanStr[i];
            // For example, with three names and curLan 1, only the second entry is marked. A
            // curLan outside 0..length-1 leaves every row unmarked.
            if(i==curLan) {
                item.isChioce = true;
            } else {
                item.isChioce = false;
            }
            lanList.add(item);
        }
        // The adapter is created only after lanList is filled, because getCount and getView read
        // the list directly.
        adapterList = new CustomListAdapter(SetupLanguageChoiceActivity.this);
        lanChoiceView.setOnItemClickListener(languageItemOnClickListener);
        lanChoiceView.setAdapter(adapterList);

    }

    /**
     *
     * 点击返回按钮
     *
     * @param v
     */
    public void onBtnBackClick(View v) {
        // Assumes this activity runs inside a BaseGroupActivity; with any other parent the cast
        // throws.
        BaseGroupActivity parent = (BaseGroupActivity) getParent();
        parent.back();
    }

    /**
     * 分享点击
     *
     * @param v
     */
    public void onShareClick(View v) {
        // The screenshot is captured and stored in the shared GlobalValue before the share form
        // opens, and the isScreenShot flag travels in the bundle.
        gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle _bd = new Bundle();
        _bd.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", _bd, (BaseGroupActivity) getParent());
    }

    /**
     * 返回到主页面
     *
     * @param v
     **/
    public void onMyKongClick(View v) {
        // Picks MSG_SHOW_MYKONG when the count is above zero and MSG_MANAGE_MYKONG otherwise.
        // Nothing is sent if the main handler has not been set.
        if (gApp.GetMyKongCount() > 0) {
            //返回到主页面
            Handler hdle = gApp.getMainHdle(); //返回主页面
            if (hdle != null) {
                Message _msg = new Message();
                _msg.what = GlobalDefine.MSG_SHOW_MYKONG;
                hdle.sendMessage(_msg);
            }
        } else {
            Handler hdle = gApp.getMainHdle();
            if (hdle != null) {
                Message _msg = new Message();
                _msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
                hdle.sendMessage(_msg);
            }
        }
    }

    /**
     * One row: the displayed name and whether it is the current language.
     */
    class LanEntity{
        String name;
        boolean isChioce;
    }
    /**
     *
     * 定义一个BaseAdapter的内部类 CustomListAdapter 主要功能，添加数据进列表
     * 根据lanList数据绑定语言列表，每项显示语言名称，当前语言显示选中图标
     *
     */
    public class CustomListAdapter extends BaseAdapter {

        Activity activity;

        public CustomListAdapter(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return lanList.size();
        }

        @Override
        public Object getItem(int position) {
            return lanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, matching the index used as the language value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Clears focus from whichever view holds it before each row is built.
            View _view = SetupLanguageChoiceActivity.this.getCurrentFocus();
            if (_view != null)
                _view.clearFocus();
            // A new row is inflated on every call instead of reusing convertView. Passing parent
            // with false applies its layout params without attaching the row.
            convertView = SetupLanguageChoiceActivity.this.getLayoutInflater().inflate(
                    R.layout.widget_list_item, parent, false);
            TextView lanTextView = (TextView) convertView.findViewById(R.id.list_item_txt);
            ImageView chockView = (ImageView)convertView.findViewById(R.id.list_item_icon);
            LanEntity item = (LanEntity) getItem(position);
            lanTextView.setText(item.name);
            // Only the current language shows the check icon. Other rows use GONE, so the icon
            // takes no space.
            if(item.isChioce){
                chockView.setImageResource(R.drawable.btn_check_on);
                chockView.setVisibility(View.VISIBLE);
            }else{
                chockView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}

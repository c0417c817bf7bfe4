/*
 * Hosts the settings pages inside a ViewFlipper as a BaseGroupActivity and starts with
 * SetupActivity. Touch events are forwarded to the current child. The back key on the root
 * settings page sends the main handler a message chosen by the page that opened settings. On
 * deeper pages it steps back within the group.
 */
package com.dalranix.phonectrlir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

/**
 *
 * 设置主页面
 *
 */
public class SetupTabGroup extends BaseGroupActivity {

    private GlobalValue gApp = GlobalValue.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_content);

        fillViews();
    }

    private void fillViews() {
        // Assigned before the first child is switched in, so the group's container is in place
        // when switchActivity runs.
        containerFlipper = (ViewFlipper) findViewById(R.id.content);

        //从这个分组页面跳转进入SetupActivity
        Intent intent = new Intent(this, SetupActivity.class);
        switchActivity("SetupActivity", intent, -1, -1);
    }

    /**
     *
     * 将滑动事件分发给当前子界面
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The child's own onTouchEvent decides the result, so this group consumes nothing itself.
        return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
    }

    /**
     *
     * 关于关闭事件的处理，系统按钮的，响应按键并返回到主页面
     *
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Starts as true, so a handled back press is consumed and never reaches super.
        boolean bResult = true;

        // Only the ACTION_DOWN of back is handled here. The matching ACTION_UP falls to the else
        // branch and goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Compared against the name given to switchActivity in fillViews.
            if (getCurActivity().equals("SetupActivity")) {
                Handler hdle = gApp.getMainHdle();
                if (hdle != null) {
                    Message _msg = new Message();
                    //根据进入设置之前的页面决定返回的页面
                    if(gApp.getSetupPrevActivity().equals("MyKong")){
                        _msg.what = GlobalDefine.MSG_SHOW_MYKONG;//表示是个人中心，则返回到个人中心
                    }else{
                        _msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
                    }
                    hdle.sendMessage(_msg);
                }
            } else {
               back();
            }
        } else {
            bResult = super.dispatchKeyEvent(event);
        }

        return bResult;

    }
}

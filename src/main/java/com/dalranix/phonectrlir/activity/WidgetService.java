/*
 * Turns the widget's slot-button broadcasts into launches of MainActivity. Each start registers a
 * receiver for actions 0 through KONG_MAX_COUNT of APPWIDGET_KONG_ACTION. A slot action opens
 * MainActivity with "curKongIndex" set to the slot number as a string. The action at index
 * KONG_MAX_COUNT opens it with "startActivity" set to "ManageKong". onDestroy sends a stop
 * broadcast and unregisters the receiver.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class WidgetService extends Service{
	
	private GlobalValue gApp = GlobalValue.getInstance();
	private BroadcastReceiver receiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service only runs through startService.
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GlobalDebug.getInstance().debug("********    WidgetService is start ");
		// Slot i maps to the string "i", so KONG_MAX_COUNT must not exceed ten.
		String[] kongIndexd = {"0","1","2","3","4","5","6","7","8","9"};
		// Drop the receiver of an earlier start so each click is handled once
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				GlobalDebug.getInstance().debug("********    WidgetService is received ");
				String action = intent.getAction();
				// Index KONG_MAX_COUNT is the add-device action. It opens MainActivity on its ManageKong
				// screen instead of on a slot.
				if(action.equals(GlobalDefine.APPWIDGET_KONG_ACTION[GlobalDefine.KONG_MAX_COUNT])){
					GlobalDebug.getInstance().debug("********    Addkong   ******* ");
					Intent iAddKong = new Intent(WidgetService.this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("startActivity", "ManageKong");
					iAddKong.putExtras(bundle);
					// NEW_TASK is required to start an activity from a service context. CLEAR_TOP
					// reuses an existing MainActivity and drops the activities above it.
					iAddKong.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(iAddKong);
				}
				// Stops before KONG_MAX_COUNT, so the add-device action never matches here. A
				// click on slot 3 sends "curKongIndex" = "3".
				for(int i = 0; i < GlobalDefine.KONG_MAX_COUNT; i++){
					if(action.equals(GlobalDefine.APPWIDGET_KONG_ACTION[i])){
						GlobalDebug.getInstance().debug("********    go to "+GlobalDefine.APPWIDGET_KONG_ACTION[i]+"    ******");
						Intent isetcurKongIndex = new Intent(WidgetService.this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("curKongIndex", kongIndexd[i]);
						isetcurKongIndex.putExtras(bundle);
						isetcurKongIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(isetcurKongIndex);
					}
				}
				
			}
		};
		IntentFilter filter = new IntentFilter();
		// The range includes index KONG_MAX_COUNT, the add-device action.
		for(int i = 0; i <=GlobalDefine.KONG_MAX_COUNT; i++){
			filter.addAction(GlobalDefine.APPWIDGET_KONG_ACTION[i]);
		}
		registerReceiver(receiver,filter);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		Intent stop = new Intent("com.dalranix.phonectrlir.WIDGETSERVICE_STOP");
		// The stop broadcast goes out before the receiver is removed.
		sendBroadcast(stop);
		GlobalDebug.getInstance().debug("********    WidgetService is stop ");
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

/*
 * Runs a home-screen widget with ten slot buttons and labels, shown as two pages of five, plus
 * page-up and page-down buttons. onUpdate starts WidgetService and builds a view tree for each
 * widget id through updateAppWidget. onReceive rebuilds the tree for the update and page actions
 * and pushes it to every instance of this provider. Each rebuild picks a layout by screen width,
 * wires the click broadcasts, and fills slots from the GlobalValue singleton. The static helpers
 * write into the shared rv, so a layout must be created before any of them runs.
 */
package com.dalranix.phonectrlir.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class WidgetKong extends AppWidgetProvider{
	
	/**
	 * Source of the slot count and of each slot's device id and name.
	 */
	private static GlobalValue gApp = GlobalValue.getInstance();
	/**
	 * None of the helpers takes the view tree as a parameter; each entry point replaces this field
	 * first, and the helpers then write into it.
	 */
	private static RemoteViews rv;
	                                                   
	/**
	 * Slots per page. Page two starts at index 5, so the page loops address slot i and slot i+5.
	 */
	public static final int LINE_KONG_NUM_MAX = 5;
	/**
	 * Refreshed from gApp at the start of onReceive and updateAppWidget, so it is never older than
	 * the current rebuild.
	 */
	private static int curMyKongCount = 0;
	/**
	 * Entry 0 is the blank background that onReSetUi uses. onInitUI indexes this array directly by
	 * device id, so ids must lie in 0..6.
	 */
	private static int[] APPWIDGET_BTN_IMAGE_ID = new int[] {
		R.drawable.appwidget_icon_bg,
		R.drawable.widget_icon_tv,
		R.drawable.widget_icon_dvd,
		R.drawable.widget_icon_stb,
		R.drawable.widget_icon_ac,
		R.drawable.widget_icon_iptv,
		R.drawable.widget_icon_cam };
	/**
	 * Position i is slot i and gets the click broadcast APPWIDGET_KONG_ACTION[i].
	 */
	private static int[] APPWIDGET_BTN_ID = new int[] {
		R.id.appwidget_btn_0,R.id.appwidget_btn_1,R.id.appwidget_btn_2,
		R.id.appwidget_btn_3,R.id.appwidget_btn_4,R.id.appwidget_btn_5,
		R.id.appwidget_btn_6,R.id.appwidget_btn_7,R.id.appwidget_btn_8,
		R.id.appwidget_btn_9};
	/**
	 * Label view ids, matched by position to the button ids above.
	 */
	private static int[] APPWIDGET_TV_ID = new int[] {
		R.id.appwidget_tv_0,R.id.appwidget_tv_1,R.id.appwidget_tv_2,
		R.id.appwidget_tv_3,R.id.appwidget_tv_4,R.id.appwidget_tv_5,
		R.id.appwidget_tv_6,R.id.appwidget_tv_7,R.id.appwidget_tv_8,
		R.id.appwidget_tv_9};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Start the service that handles the widget button broadcasts
		Intent intent = new Intent(context,WidgetService.class);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The service registers the receiver that turns slot clicks into activity launches, so it
		// must be running before a click arrives.
		context.startService(intent);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each id gets its own freshly built view tree.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	@Override
	public void onReceive(Context context,Intent intent){
		// The base class sends update broadcasts on to onUpdate, and the code below still runs for
		// every broadcast that reaches this receiver.
		super.onReceive(context, intent);
		
		
		curMyKongCount = gApp.GetMyKongCount();
		DisplayMetrics  dm = context.getResources().getDisplayMetrics();
		GlobalDebug.getInstance().debug("!$$^%&*%$#%^%    widthPixels = "+dm.widthPixels + " heightPixels = "+dm.heightPixels);
		// Width must match exactly: a 1440 or 768 pixel screen falls through to the default
		// layout.
		if(dm.widthPixels == 1080){
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget_1080);
		}else if(dm.widthPixels == 720){
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget_720);
		}else{
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget);
		}
		String action = intent.getAction();
		// This branch shows page one but sets no visibility, so the layout's own defaults decide
		// which row is visible. Resetting before filling leaves slots past the count with a blank
		// icon and an empty label.
		if(action.equals("com.dalranix.phonectrlir.APPWIDGET_UPDATA"))
		{
			rv.setTextViewText(R.id.appwidget_pagenum_cur, "1");
			rv.setTextViewText(R.id.appwidget_pagenum_count, "2");
			onReSetUi();
			onInitUI(curMyKongCount);
			onInitPendingIntent(context);
			AppWidgetManager appWidgeManger = AppWidgetManager.getInstance(context);
			// A ComponentName target updates every instance of this provider at once, unlike the
			// per-id update in updateAppWidget.
			appWidgeManger.updateAppWidget(new ComponentName(context, WidgetKong.class), rv);
		}
		else if(action.equals("com.dalranix.phonectrlir.APPWIDGET_BTN_PAGEUP"))
		{
			rv.setTextViewText(R.id.appwidget_pagenum_cur, "1");
			rv.setTextViewText(R.id.appwidget_pagenum_count, "2");
			onReSetUi();
			onInitUI(curMyKongCount);
			onInitPendingIntent(context);
			// With five per page, i = 0 hides slot 5 and shows slot 0, up to i = 4, which hides 9
			// and shows 4.
			for(int i = 0; i < LINE_KONG_NUM_MAX; i++){
				rv.setViewVisibility(APPWIDGET_BTN_ID[i+LINE_KONG_NUM_MAX], View.GONE);
				rv.setViewVisibility(APPWIDGET_TV_ID[i+LINE_KONG_NUM_MAX], View.GONE);
				rv.setViewVisibility(APPWIDGET_BTN_ID[i], View.VISIBLE);
				rv.setViewVisibility(APPWIDGET_TV_ID[i], View.VISIBLE);
			}
			AppWidgetManager appWidgeManger = AppWidgetManager.getInstance(context);
			appWidgeManger.updateAppWidget(new ComponentName(context, WidgetKong.class), rv);
		}
		else if(action.equals("com.dalranix.phonectrlir.APPWIDGET_BTN_PAGEDOWN"))
		{
			rv.setTextViewText(R.id.appwidget_pagenum_cur, "2");
			rv.setTextViewText(R.id.appwidget_pagenum_count, "2");
			onReSetUi();
			onInitUI(curMyKongCount);
			onInitPendingIntent(context);
			// Mirror of the page-up loop: slots 0..4 are hidden and 5..9 shown.
			for(int i = 0; i < LINE_KONG_NUM_MAX; i++){
				rv.setViewVisibility(APPWIDGET_BTN_ID[i], View.GONE);
				rv.setViewVisibility(APPWIDGET_TV_ID[i], View.GONE);
				rv.setViewVisibility(APPWIDGET_BTN_ID[i+LINE_KONG_NUM_MAX], View.VISIBLE);
				rv.setViewVisibility(APPWIDGET_TV_ID[i+LINE_KONG_NUM_MAX], View.VISIBLE);
			}
			AppWidgetManager appWidgeManger = AppWidgetManager.getInstance(context);
			appWidgeManger.updateAppWidget(new ComponentName(context, WidgetKong.class), rv);
		}
	}

	/**
	 * Unlike the onReceive branches, this skips onReSetUi and sets no visibility, so slots past
	 * the count keep whatever the layout defines.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgeManger, int appWidgetId){
		curMyKongCount = gApp.GetMyKongCount();
		DisplayMetrics  dm = context.getResources().getDisplayMetrics();
		if(dm.widthPixels == 1080){
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget_1080);
		}else if(dm.widthPixels == 720){
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget_720);
		}else{
			rv = new RemoteViews(context.getPackageName(), R.layout.form_appwidget);
		}
		onInitPendingIntent(context);
		rv.setTextViewText(R.id.appwidget_pagenum_count, "2");
		rv.setTextViewText(R.id.appwidget_pagenum_cur, "1");
		onInitUI(curMyKongCount);
		appWidgeManger.updateAppWidget(appWidgetId, rv);
	}
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed. Stopping the service unregisters its click
		// receiver in onDestroy.
		super.onDisabled(context);
		// Stop the service that handles the widget button broadcasts
		Intent intent = new Intent(context,WidgetService.class);  
		context.stopService(intent);
	}
	
	private static void onReSetUi(){
		// Touches KONG_MAX_COUNT slots, so that constant must not exceed the ten ids held in each
		// array.
		for(int i = 0; i < GlobalDefine.KONG_MAX_COUNT; i++){
			rv.setImageViewResource(APPWIDGET_BTN_ID[i], APPWIDGET_BTN_IMAGE_ID[0]);
			rv.setTextViewText(APPWIDGET_TV_ID[i], "");
		}
	}
	
	/**
	 * myKongCount must not exceed KONG_MAX_COUNT, the number of slots, or the arrays are indexed out of range.
	 */
	private static void onInitUI(int myKongCount){
		for(int i = 0; i < myKongCount; i++){
			// The device id picks the icon from APPWIDGET_BTN_IMAGE_ID.
			int devId = gApp.getKongDevId(i);
			rv.setImageViewResource(APPWIDGET_BTN_ID[i], APPWIDGET_BTN_IMAGE_ID[devId]);
			rv.setTextViewText(APPWIDGET_TV_ID[i], gApp.getKongName(i));
		}
	}
	private static void onInitPendingIntent(Context context)
	{
		// All twelve PendingIntents below use request code 0 and no flags. They stay distinct only
		// because their actions differ, since intent matching compares the action. The two page
		// actions are the ones onReceive handles.
		Intent iKong0 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[0]);
		Intent iKong1 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[1]);
		Intent iKong2 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[2]);
		Intent iKong3 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[3]);
		Intent iKong4 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[4]);
		Intent iKong5 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[5]);
		Intent iKong6 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[6]);
		Intent iKong7 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[7]);
		Intent iKong8 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[8]);
		Intent iKong9 = new Intent(GlobalDefine.APPWIDGET_KONG_ACTION[9]);
		Intent iPageUp = new Intent("com.dalranix.phonectrlir.APPWIDGET_BTN_PAGEUP");
		Intent iPageDown = new Intent("com.dalranix.phonectrlir.APPWIDGET_BTN_PAGEDOWN");
		PendingIntent pKong0 = PendingIntent.getBroadcast(context, 0, iKong0, 0);
		PendingIntent pKong1 = PendingIntent.getBroadcast(context, 0, iKong1, 0);
		PendingIntent pKong2 = PendingIntent.getBroadcast(context, 0, iKong2, 0);
		PendingIntent pKong3 = PendingIntent.getBroadcast(context, 0, iKong3, 0);
		PendingIntent pKong4 = PendingIntent.getBroadcast(context, 0, iKong4, 0);
		PendingIntent pKong5 = PendingIntent.getBroadcast(context, 0, iKong5, 0);
		PendingIntent pKong6 = PendingIntent.getBroadcast(context, 0, iKong6, 0);
		PendingIntent pKong7 = PendingIntent.getBroadcast(context, 0, iKong7, 0);
		PendingIntent pKong8 = PendingIntent.getBroadcast(context, 0, iKong8, 0);
		PendingIntent pKong9 = PendingIntent.getBroadcast(context, 0, iKong9, 0);
		PendingIntent pPageUp = PendingIntent.getBroadcast(context, 0, iPageUp, 0);
		PendingIntent pPageDown = PendingIntent.getBroadcast(context, 0, iPageDown, 0);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[0], pKong0);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[1], pKong1);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[2], pKong2);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[3], pKong3);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[4], pKong4);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[5], pKong5);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[6], pKong6);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[7], pKong7);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[8], pKong8);
		rv.setOnClickPendingIntent(APPWIDGET_BTN_ID[9], pKong9);
		rv.setOnClickPendingIntent(R.id.appwidget_btn_pageup, pPageUp);
		rv.setOnClickPendingIntent(R.id.appwidget_btn_pagedown, pPageDown);
	}
}

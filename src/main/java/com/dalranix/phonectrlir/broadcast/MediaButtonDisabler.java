package com.dalranix.phonectrlir.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While the application is in front, the headset (media) button is swallowed, so the IR emitter
 * in the audio jack does not start or stop music players.
 */
public class MediaButtonDisabler extends BroadcastReceiver {
	private static MediaButtonDisabler receiver = null;
	
	public static void register(Context context){
		if(receiver == null){
			receiver = new MediaButtonDisabler();
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
			context.registerReceiver(receiver, filter);
		}
	}
	
	public static void unregister(Context context){
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(isOrderedBroadcast()){
			abortBroadcast();
		}
	}
}

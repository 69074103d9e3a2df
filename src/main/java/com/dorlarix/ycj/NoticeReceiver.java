/*
 * Keeps the type extra of the last received broadcast in a static field that other code reads.
 */
package com.dorlarix.ycj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeReceiver extends BroadcastReceiver {
	
	public static String messageType = "0";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a type extra sets the field to null.
		messageType = intent.getStringExtra("type");
	}
}

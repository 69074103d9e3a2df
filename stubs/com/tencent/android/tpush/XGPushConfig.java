// Stand-in for the Tencent push SDK: the device's push token, kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static String getToken(Context context) {
		return context.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null);
	}
}

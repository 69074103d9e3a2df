// Stand-in for the Tencent push SDK: binds an account to the device's token. Delivers no notices.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		if (token == null) {
			token = UUID.randomUUID().toString();
		}
		context.getSharedPreferences("tpush", Context.MODE_PRIVATE).edit().putString("token", token).putString("account", account).commit();
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
		context.getSharedPreferences("tpush", Context.MODE_PRIVATE).edit().clear().commit();
	}
}

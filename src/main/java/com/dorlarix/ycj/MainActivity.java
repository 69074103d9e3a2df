/*
 * Launch activity that opens the web UI, passing the pending message type in the query string and
 * then resetting it. It also checks for updates and re-registers push for any stored username.
 * submitToken is static and shared with the preferences plugin; here it only retries when an
 * earlier submission left "token-flag" as "false".
 */
package com.dorlarix.ycj;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.dorlarix.cordova.config.SysConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
	
	private UpdateManager mUpdateManager;
	private SharedPreferences share = null;
	private String username = "";
	
	public MainActivity() { 
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// For example, messageType "3" loads index.html?3.
		super.loadUrl("file:///android_asset/www/index.html?" + NoticeReceiver.messageType,2000);
		// Reset so the same message type is not passed again.
		NoticeReceiver.messageType = "0";
		
		//检查并升级
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.checkUpdateInfo();
		
		//向信鸽注册服务
		share = this.getPreferences(Context.MODE_PRIVATE);
		username = share.getString("username", "");
		if (!username.equals("")) {
			
			XGPushManager.registerPush(this, username,
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							
							// Defaults to "true", so no retry happens when no submission was ever
							// recorded.
							String token_flag = share.getString("token-flag", "true");
							
							if ("false".equals(token_flag)) {
								//写入
								if(submitToken(username,XGPushConfig.getToken(getActivity()))){
									SharedPreferences.Editor editor = share.edit();
									editor.putString("token-flag", "true");
									editor.commit();
								}
							}
						}
						
						@Override
						public void onFail(Object data, int errCode,
								String msg) {
						}
					});
		}
    }
	
	/**
	 * Returns true only for HTTP 200. Any exception, such as a timeout or IO error, returns false.
	 * A null username or token is sent as the text "null".
	 */
	public static boolean submitToken(String username,String token){
		try {
			URL url = new URL(SysConfig.baseUrl + "phone/xingge.shtml?username="
					+ URLEncoder.encode(String.valueOf(username), "UTF-8")
					+ "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			// Only the status code is used, and the response body is never read.
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
  
}

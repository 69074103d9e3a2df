/*
 * Stores values from the web layer in the activity's private preferences and keeps push
 * registration in step with the saved username and "noticeFlag". On "save", every key of each JSON
 * object argument is written as a string and committed, and the old and new usernames are
 * compared. Push is then switched off, moved to a new account, or registered, and the callback
 * records the server token submission result under "token-flag". Any other action returns false.
 */
package com.dorlarix.cordova.share;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.dorlarix.ycj.MainActivity;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishSharePreference extends CordovaPlugin {

	/**
	 * Kept as a field because the registration callback reads it when it runs, which may be after
	 * a later save has replaced it.
	 */
	private String newUsername = "";
	
    /**
     * Constructor.
     */
    public WishSharePreference() {
    }
    
    /**
     * Executes the request.
     *
     * @param action the action to execute.
     * @param args the exec() arguments.
     * @param callbackContext the callback context used when calling back into JavaScript.
     * @return whether the action was valid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	
    	if (action.equals("save")) {
    		
    		Activity activity = cordova.getActivity();
    		SharedPreferences share = activity.getPreferences(Activity.MODE_PRIVATE);
    		// Read before any edits so a username change can be detected after the commit.
    		String oldUsername = share.getString("username", "");
    		SharedPreferences.Editor editor = share.edit();
    		for(int i = 0; i < args.length(); i++){
    			JSONObject obj = args.getJSONObject(i);
    			Iterator<String> keys = obj.keys();
    			while (keys.hasNext()){
    				String key = keys.next();
    				String value = obj.getString(key);
    				editor.putString(key, value);
    			}
    		}
    		editor.commit();
    		newUsername = share.getString("username", "");
    		// A missing flag defaults to "true" and registers. Any other string, such as "false"
    		// or "yes", parses as false and unregisters.
    		if (Boolean.parseBoolean(share.getString("noticeFlag","true"))) {
    			
    			//关闭原有的信鸽推送
    			if (!oldUsername.equals("") && !newUsername.equals(oldUsername)) {
    				// Only a real account switch unregisters: "amy" to "bob" does, but "" to "bob"
    				// does not.
    				XGPushManager.unregisterPush(activity);
    			}
    			//注册新的信鸽推送
    			if ( !newUsername.equals("")) {
    				XGPushManager.registerPush(activity, newUsername,
    						new XGIOperateCallback() {

    							@Override
    							public void onSuccess(Object data, int flag) {
    								// Performs a blocking HTTP request. The stored "token-flag"
    								// lets MainActivity retry the submission at the next launch
    								// when it is "false".
    								boolean submitted = MainActivity.submitToken(newUsername,XGPushConfig.getToken(cordova.getActivity()));
    								Activity activity = cordova.getActivity();
    								SharedPreferences share = activity.getPreferences(Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = share.edit();
									editor.putString("token-flag", String.valueOf(submitted));
									editor.commit();
    							}

    							@Override
    							public void onFail(Object data, int errCode,
    									String msg) {
    								Activity activity = cordova.getActivity();
    								SharedPreferences share = activity.getPreferences(Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = share.edit();
									// Marks the token as not submitted.
									editor.putString("token-flag", "false");
									editor.commit();
    							}
    						});
    			}
			}else {
    			//关闭信鸽推送
    			XGPushManager.unregisterPush(activity);
    		}
    		
    		return true;
    	}
    	
        return false;
    }
}

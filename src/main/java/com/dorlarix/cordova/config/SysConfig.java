package com.dorlarix.cordova.config;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SysConfig extends CordovaPlugin {
    /**
     * Constructor.
     */
    public SysConfig() {
    }
    
    public static String baseUrl = "http://www.school-portal.example/";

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
    	if (action.equals("getBaseUrl")) {
    		callbackContext.success(baseUrl);
    		return true;
    	}
        return false;
    }
}

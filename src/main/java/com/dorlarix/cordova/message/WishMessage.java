package com.dorlarix.cordova.message;

import com.dorlarix.ycj.NoticeReceiver;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WishMessage extends CordovaPlugin {
    /**
     * Constructor.
     */
    public WishMessage() {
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
    	
    	if (action.equals("get")) {
    		callbackContext.success(NoticeReceiver.messageType);
    		
    		NoticeReceiver.messageType = "0";
            return true;
    	}
        return false;
    }
}

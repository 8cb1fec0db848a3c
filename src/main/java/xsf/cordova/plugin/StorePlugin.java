package xsf.cordova.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Key-value store for the pages, kept in the SharedPreferences named ASFApplication.ID.
 */
public class StorePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		SharedPreferences preferences = cordova.getActivity().getSharedPreferences(ASFApplication.ID,
				Context.MODE_PRIVATE);
		if ("set".equals(action)) {
			preferences.edit().putString(args.getString(0), args.getString(1)).commit();
			callbackContext.success();
		} else if ("get".equals(action)) {
			callbackContext.success(preferences.getString(args.getString(0), null));
		} else if ("remove".equals(action)) {
			preferences.edit().remove(args.getString(0)).commit();
			callbackContext.success();
		} else if ("clear".equals(action)) {
			preferences.edit().clear().commit();
			callbackContext.success();
		} else {
			return false;
		}
		return true;
	}
}

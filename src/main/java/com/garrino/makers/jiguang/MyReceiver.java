/*
 * Receives JPush broadcasts and logs each one together with its extras. On registration it saves
 * the registration id in app preferences; the other actions it recognises (custom message,
 * notification received or opened, connection change) are only logged. The static formatBundle
 * turns the extras into readable lines, expanding the JSON extra into one line per key.
 */
package com.garrino.makers.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.helper.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	public static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Bundle bundle = intent.getExtras();
			// Runs before the action check, so every broadcast, handled or not, is logged with its
			// extras.
			Logger.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatBundle(bundle));
			
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				Log.e("rid","极光Rid" + regId);
				// Saves the id under the HUAWEI_TOKEN key, overwriting any value already stored
				// there.
				app.util.AppPrefs.setAppString(context, app.util.AppPrefs.HUAWEI_TOKEN, regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
			} else {
				Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Log.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction(), e);
		}
	}


	/**
	 * Builds one newline-prefixed "key:K, value:V" entry for each bundle key and returns them
	 * joined; an empty bundle gives an empty string.
	 */
	public static String formatBundle(Bundle bundle) {
			StringBuilder sb = new StringBuilder();
			for (String key : bundle.keySet()) {
					if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
							sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
					} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
							sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
					}else if (key.equals("cn.jpush.android.EXTRA")) {
							// A missing or empty extra adds nothing to the output.
							if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
									Logger.i(TAG, "This message has no Extra data");
									continue;
							}
							
							try {
									// For an extra of {"a":"1","b":"2"} this appends two entries,
									// value: [a - 1] and value: [b - 2]; invalid JSON appends none
									// and logs an error.
									JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
									Iterator<String> it =  json.keys();
									
									while (it.hasNext()) {
											String myKey = it.next();
											sb.append("\nkey:" + key + ", value: [" +
															myKey + " - " +json.optString(myKey) + "]");
									}
							} catch (JSONException e) {
									Logger.e(TAG, "Get message extra JSON error!");
							}
							
					} else {
							sb.append("\nkey:" + key + ", value:" + bundle.get(key));
					}
			}
			return sb.toString();
	}
}

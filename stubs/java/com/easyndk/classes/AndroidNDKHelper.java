// Stand-in for the bridge between the game's native code and its Java receiver. The game's native
// side is not rebuilt: messages to it are written to Android's log under TAG.
package com.easyndk.classes;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class AndroidNDKHelper {
	public static final String TAG = "AndroidNDKHelper";

	private static Object receiver;

	public static void SetNDKReciever(Object newReceiver) {
		receiver = newReceiver;
	}

	public static void SendMessageWithParameters(String methodName, JSONObject parameters) {
		Log.i(TAG, methodName + " " + parameters);
	}

	// The side that the game's native code calls: the receiver's public method of that name gets
	// the parsed JSON. A failure is logged, not thrown back into the game.
	public static void ReceiveGameMessage(String methodName, String json) {
		try {
			receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, new JSONObject(json));
		} catch (InvocationTargetException e) {
			Log.e(TAG, methodName + " failed", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, methodName + " failed", e);
		}
	}
}

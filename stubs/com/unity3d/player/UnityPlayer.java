/*
 * Stand-in (stubs/) for the Unity engine's player, not rebuilt: each message sent to a game
 * object is logged and kept, in order.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	private static final List<String[]> MESSAGES = new ArrayList<String[]>();

	/**
	 * Unity delivers to the object; this stub only logs and stores it.
	 */
	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
		MESSAGES.add(new String[] { gameObject, method, message });
	}

	/** Every message so far, each as {game object, method, message}. */
	public static synchronized List<String[]> getMessages() {
		return new ArrayList<String[]>(MESSAGES);
	}
}

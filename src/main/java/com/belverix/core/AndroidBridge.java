/*
 * Forwards calls from Java to methods of one Unity game object, fixed at construction, turning a
 * string map into the single JSON text argument that UnitySendMessage carries.
 */
package com.belverix.core;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events from the Android side to one Unity game object, with the parameters as JSON text.
 */
public class AndroidBridge {
	private final String gameObjectName;

	public AndroidBridge(String gameObjectName) {
		this.gameObjectName = gameObjectName;
	}

	/**
	 * A null param is sent as an empty JSON object.
	 */
	public void callUnity(String functionName, Map<String, String> param) {
		// Each map entry becomes a string field, e.g. code=0 arrives as {"code":"0"}.
		JSONObject json = param == null ? new JSONObject() : new JSONObject(param);
		UnityPlayer.UnitySendMessage(gameObjectName, functionName, json.toString());
	}
}

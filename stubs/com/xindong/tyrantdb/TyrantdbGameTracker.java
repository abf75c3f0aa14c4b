/*
 * Stand-in (stubs/) for the analytics tracker, not rebuilt: it keeps what the game reported.
 */
package com.xindong.tyrantdb;

import android.content.Context;

/**
 * Only keeps channel, user id, level and server; the real tracker sends them to its analytics
 * service.
 */
public final class TyrantdbGameTracker {
	public enum TGTUserType {
		TGTTypeAnonymous
	}

	public enum TGTUserSex {
		TGTSexUnknown
	}

	private static String channel;
	private static String userId;
	private static int level;
	private static String server;

	private TyrantdbGameTracker() {
	}

	public static void init(Context context, String appId, String channel, String version, boolean requestPermission) {
		TyrantdbGameTracker.channel = channel;
	}

	public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String name) {
		TyrantdbGameTracker.userId = userId;
	}

	public static void setLevel(int level) {
		TyrantdbGameTracker.level = level;
	}

	public static void setServer(String server) {
		TyrantdbGameTracker.server = server;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getUserId() {
		return userId;
	}

	public static int getLevel() {
		return level;
	}

	public static String getServer() {
		return server;
	}
}

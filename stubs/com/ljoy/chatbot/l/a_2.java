// Stand-in for the help-desk SDK's entry class: each call writes its name and arguments to the log.
package com.ljoy.chatbot.l;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class a_2 {
	private static void log(String name, Object... args) {
		Log.i("a_2", name + Arrays.toString(args));
	}

	public static void a(Activity activity, String appKey, String domain, String appId) {
		log("a", activity.getPackageName(), appKey, domain, appId);
	}

	public static void a() {
		log("a");
	}

	public static void a(Map<String, Object> extMap) {
		log("a", extMap);
	}

	public static void a(String first, String second) {
		log("a", first, second);
	}

	public static void a(String first, String second, Map<String, Object> extMap) {
		log("a", first, second, extMap);
	}

	public static void b(String gameName) {
		log("b", gameName);
	}

	public static void c(String appServerId) {
		log("c", appServerId);
	}

	public static void d(String roleName) {
		log("d", roleName);
	}

	public static void e(String serverId) {
		log("e", serverId);
	}

	public static void g(String language) {
		log("g", language);
	}
}

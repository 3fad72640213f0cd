/*
 * Passes player profile fields from the game's JSON to static methods of com.ljoy.chatbot.l.a_2,
 * and initializes that class with keys, a game name and a language. setPlayerInfo and
 * setPlayerInfoSilently build identical metadata maps and differ only in which a_2 methods receive
 * them. A nullParam of 0, which is also what a missing key yields, skips the profile and makes a
 * single a_2 call instead.
 */
package com.cylatra.aihelp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AihelpAdapter {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static AihelpAdapter obj;
	
	public String sdkName = "AIHelpSDK";
	
	private AihelpAdapter() {
	}
	
	public static AihelpAdapter getInstance() {
		if (obj == null) {
			obj = new AihelpAdapter();
		}
		return obj;
	}
	
	public void setPlayerInfo(JSONObject playerInfo) {
		// optInt returns 0 when nullParam is absent, so a caller must send a nonzero value for the
		// profile fields to be used.
		int isNull = playerInfo.optInt("nullParam");
		if(isNull==0){
			com.ljoy.chatbot.l.a_2.a();
		}else {
			Integer userLevel = 	playerInfo.optInt("roleLevel");
			String roleName= playerInfo.optString("roleName");
		 	String serverId=playerInfo.optString("zoneId");
			String vipLevel=playerInfo.optString("vipLevel");
			String roleId=playerInfo.optString("roleId");
			// vipLevel must be an integer string. "3" gives userType "vip" and tag "vip3", while
			// "0" gives "normal" and "vip0". An empty or non-numeric value makes parseInt throw
			// NumberFormatException.
			String userType = Integer.parseInt(vipLevel) > 0 ? "vip" : "normal";
			Map<String, Object> customOtherInfo = new HashMap<>();
	        List<String> tags = new ArrayList<>();
	        tags.add("vip" + vipLevel);
	        customOtherInfo.put("elva-tags", tags);
	        Map<String, Object> extMap = new HashMap<>();
	        extMap.put("elva-custom-metadata", customOtherInfo);
	        extMap.put("serverID", serverId);
	        extMap.put("userLevel", userLevel);
	        extMap.put("vipLevel", vipLevel);
	        extMap.put("userType", userType);
	        extMap.put("roleID", roleId);
	        // Joins the zone and role ids, so zoneId "12" and roleId "345" give "12_345".
	        String appServerId=serverId+"_"+roleId;

			com.ljoy.chatbot.l.a_2.d(roleName);
			com.ljoy.chatbot.l.a_2.c(appServerId);
			com.ljoy.chatbot.l.a_2.e(serverId);
	        com.ljoy.chatbot.l.a_2.a(extMap);
		}
	}
	
	public void setPlayerInfoSilently(JSONObject playerInfo) {
		int isNull = playerInfo.optInt("nullParam");
		if(isNull==0){
			com.ljoy.chatbot.l.a_2.a("", "1");
		}else {
			Integer userLevel = 	playerInfo.optInt("roleLevel");
			String roleName= playerInfo.optString("roleName");
		 	String serverId=playerInfo.optString("zoneId");
			String vipLevel=playerInfo.optString("vipLevel");
			String roleId=playerInfo.optString("roleId");
			// Follows the same rules as setPlayerInfo, so a non-integer vipLevel throws here as
			// well.
			String userType = Integer.parseInt(vipLevel) > 0 ? "vip" : "normal";
			Map<String, Object> customOtherInfo = new HashMap<>();
	        List<String> tags = new ArrayList<>();
	        tags.add("vip" + vipLevel);
	        customOtherInfo.put("elva-tags", tags);
	        Map<String, Object> extMap = new HashMap<>();
	        extMap.put("elva-custom-metadata", customOtherInfo);
	        extMap.put("serverID", serverId);
	        extMap.put("userLevel", userLevel);
	        extMap.put("vipLevel", vipLevel);
	        extMap.put("userType", userType);
	        extMap.put("roleID", roleId);
	        String appServerId=serverId+"_"+roleId;
	        com.ljoy.chatbot.l.a_2.d(roleName);
	        com.ljoy.chatbot.l.a_2.a(appServerId, serverId, extMap);
		}
	}

	public void initAihelp(Activity mainActivity, String appKey, String domain, String appId, String gameName) {
		com.ljoy.chatbot.l.a_2.a(mainActivity, appKey, domain, appId);
		com.ljoy.chatbot.l.a_2.b(gameName);
		String gamePkg=mainActivity.getPackageName();
		// The language is "en" only for the single package name compared here, and every other
		// package gets "ar".
		String gameLanguage=gamePkg.equals("com.kingfish.dc")?"en":"ar";
		com.ljoy.chatbot.l.a_2.g(gameLanguage);

	}
	
}

/*
 * Extends the error fields with a consumption count and a nested user token, all read from one
 * JSON object.
 */
package com.melmeren.launcher.component.auth.model;

import org.json.JSONObject;

public class UserCenterInfo extends GeneralInfo{
	public int consum;
	public Token user;

	/**
	 * Hides the inherited static fromJson, so calls through this class parse the extra fields as
	 * well.
	 */
	public static GeneralInfo fromJson(JSONObject json) {
		return parseUserCenterInfo(json);
	}
	
	public static UserCenterInfo parseUserCenterInfo(JSONObject json) {
		if (json == null)
			return null;
		UserCenterInfo info = new UserCenterInfo();
		info.consum = json.optInt("consum");
		// A missing or non-object "user" entry leaves user null.
		info.user = Token.fromJson(json.optJSONObject("user"));
		info.errno = json.optString("errno");
		info.errmsg = json.optString("errmsg");
		return info;
	}

}

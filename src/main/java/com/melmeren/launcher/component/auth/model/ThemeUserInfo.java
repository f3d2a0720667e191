/*
 * Reads a numeric code and message from a JSON object, returning null for null input.
 */
package com.melmeren.launcher.component.auth.model;

import org.json.JSONObject;

import unnamed.BaseModel;

public class ThemeUserInfo extends BaseModel {
	public int code;
	public String msg;

	public static ThemeUserInfo fromJson(JSONObject json) {
		if (json == null)
			return null;
		ThemeUserInfo info = new ThemeUserInfo();
		// A missing "code" key yields 0.
		info.code = json.optInt("code");
		info.msg = json.optString("msg");
		return info;
	}

}

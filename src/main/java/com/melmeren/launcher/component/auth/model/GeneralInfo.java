/*
 * Holds the error number and message read from a JSON response; both stay empty strings when
 * absent.
 */
package com.melmeren.launcher.component.auth.model;

import org.json.JSONObject;

import unnamed.BaseModel;

public class GeneralInfo extends BaseModel {
	public String errmsg = "";
	public String errno = "";

	public String getErrorCode() {
		return errno;
	}

	public static GeneralInfo fromJson(JSONObject json) {
		// A null JSON object yields null rather than an empty instance.
		if (json == null)
			return null;
		GeneralInfo info = new GeneralInfo();
		info.errno = json.optString("errno");
		info.errmsg = json.optString("errmsg");
		return info;
	}

}

/*
 * Reads a qid and token string pair from a JSON object, returning null for null input.
 */
package com.melmeren.launcher.component.auth.model;

import org.json.JSONObject;

import unnamed.BaseModel;

public class Token extends BaseModel {
	public String qid;
	public String token;

	public static Token fromJson(JSONObject json) {
		if (json == null)
			return null;
		Token token = new Token();
		token.qid = json.optString("qid");
		token.token = json.optString("token");
		return token;
	}
}

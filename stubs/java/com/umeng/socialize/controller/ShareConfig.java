// Stand-in for the share service's config: keeps the platforms turned on, nothing is contacted.
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareConfig {
	final Map<String, String> platforms = new LinkedHashMap<String, String>();

	public void supportWXPlatform(Context context, String appId, String url) {
		platforms.put("微信", appId + " " + url);
	}

	public void supportWXCirclePlatform(Context context, String appId, String url) {
		platforms.put("微信朋友圈", appId + " " + url);
	}
}

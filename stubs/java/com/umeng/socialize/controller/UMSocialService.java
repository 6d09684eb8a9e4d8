// Stand-in for the share service: openShare shows a plain board with the text, the image and
// the platforms turned on. It shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class UMSocialService {
	private final ShareConfig config = new ShareConfig();
	private String content = "";
	private UMImage media;

	public ShareConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		content = shareContent;
	}

	public void setShareMedia(UMImage image) {
		media = image;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder message = new StringBuilder(content);
		for (Map.Entry<String, String> platform : config.platforms.entrySet()) {
			message.append("\n").append(platform.getKey()).append("：").append(platform.getValue());
		}
		ImageView image = new ImageView(activity);
		if (media != null) {
			image.setImageBitmap(media.bitmap);
		}
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(message).setView(image).setNegativeButton("取消", null).show();
	}
}

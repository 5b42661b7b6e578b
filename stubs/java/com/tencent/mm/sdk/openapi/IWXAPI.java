// 替身 (stand-in) for the WeChat SDK's IWXAPI (a class here, made by WXAPIFactory; only what WarF calls).
// WeChat is the package com.tencent.mm on the device; a request is handed to it as an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IWXAPI {
	public static final String WX_PACKAGE = "com.tencent.mm";

	private Context m_context;
	private String m_appId;

	IWXAPI(Context context, String appId) {
		m_context = context;
		m_appId = appId;
	}

	public boolean registerApp(String appId) {
		m_appId = appId;
		return true;
	}

	public boolean isWXAppInstalled() {
		try {
			m_context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public int getWXAppSupportAPI() {
		try {
			return m_context.getPackageManager().getPackageInfo(WX_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WX_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("appId", m_appId);
		intent.putExtra("transaction", req.transaction);
		intent.putExtra("scene", req.scene);
		intent.putExtra("title", req.message.title);
		intent.putExtra("description", req.message.description);
		intent.putExtra("webpageUrl", req.message.mediaObject.webpageUrl);
		intent.putExtra("thumbData", req.message.thumbData);
		m_context.startActivity(intent);
		return true;
	}
}

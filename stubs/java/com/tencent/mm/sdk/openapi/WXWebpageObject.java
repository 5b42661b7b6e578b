// 替身 (stand-in) for the WeChat SDK's WXWebpageObject (only what WarF calls).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}

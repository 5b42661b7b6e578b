// 替身 (stand-in) for the WeChat SDK's WXMediaMessage (only what WarF calls).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	/**
	 * Unlike the WeChat SDK's constructor, this takes only a web page object.
	 */
	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}

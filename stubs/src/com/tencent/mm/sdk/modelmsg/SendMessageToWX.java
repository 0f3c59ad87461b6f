// Plain stand-in for the WeChat SDK's SendMessageToWX: just the request holder.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	/**
	 * This Req has no scene constants, unlike the SDK's.
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

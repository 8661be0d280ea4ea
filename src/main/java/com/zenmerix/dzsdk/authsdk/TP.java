/*
 * Writes the app id and secret for QQ, WeChat and Weibo into the matching TPConfig platform
 * entries.
 */
package com.zenmerix.dzsdk.authsdk;

public class TP {

	public static void setQQ(String appid,String appSecret){
		TPConfig.QQ().APP_ID = appid;
		TPConfig.QQ().APP_SECRET = appSecret;
	}
	
	public static void setWX(String appid,String appSecret){
		TPConfig.WX().APP_ID = appid;
		TPConfig.WX().APP_SECRET = appSecret;
	}
	
	public static void setWB(String appid,String appSecret){
		TPConfig.WB().APP_ID = appid;
		TPConfig.WB().APP_SECRET = appSecret;
	}
	
	
}

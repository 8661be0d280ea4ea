/*
 * Holds one lazily created Platform descriptor for each third-party target, each with a display
 * name, a flag string and a Social type code. Callers get the shared instance through the matching
 * static accessor. Repeated calls return the same object, so a field changed by one caller is seen
 * by all later callers.
 */
package com.zenmerix.dzsdk.authsdk;

/**
 * 第三方平台配置类
 */
public class TPConfig {
	private static Platform QQ;
	private static Platform WX;
	private static Platform WB;
	private static Platform ALIPAY;
	/**
	 * <br>功能简述:QQ参数配置
	 * @return
	 */
	public static Platform QQ(){
		// The object is built on first call only; later calls skip this block and return the
		// cached instance.
		if(QQ == null){
			QQ=new Platform();
			QQ.NAME="QQ";
			QQ.flag="qq";
			QQ.type = Social.TYPE_QQ;
		}
		return QQ;
	}
	
	/**
	 * <br>功能简述:微信配置
	 * @return
	 */
	public static Platform WX(){
		if(WX == null){
			WX=new Platform();
			WX.NAME="微信";
			WX.flag="wx";
			WX.type = Social.TYPE_WX;
		}
		return WX;
	}
	
	/**
	 * <br>功能简述:新浪微博配置
	 * @return
	 */
	public static Platform WB(){
		if(WB == null){
			WB=new Platform();
			WB.NAME="微博";
			WB.flag="weibo";
			WB.type = Social.TYPE_WB;
		}
		return WB;
	}
	/**
	 * <br>功能简述:支付宝配置
	 * @return
	 */
	public static Platform ALIPAY(){
		if(ALIPAY == null){
			ALIPAY=new Platform();
			ALIPAY.NAME="支付宝";
		}
		return ALIPAY;
	}
	
	public static class Platform {
		/**
		 * These initializers give every new Platform its starting values; each accessor above
		 * overwrites only the fields it sets itself.
		 */
		public String APP_ID = "YOUR_WEIBO_APP_ID";
		public String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
		public String APP_SECRET="";
		public String SCOPE="";
		public String EVENT="2400_share_sinaweibo_success";
		public String NAME="";
		public String flag="weibo";
		
		public int type;
		/**
		 * 平台是否支持连接
		 */
		public boolean isSupport;
	}
}

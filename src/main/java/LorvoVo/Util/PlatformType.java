/*
 * Supported platform names as strings equal to their field names, with Unknow spelled as it is
 * stored.
 */
package LorvoVo.Util;

/*************************************
 * 支持的平台
 *************************************/
public class PlatformType
{
	public static String WeiXin = "WeiXin"; // 微信
	public static String QQ = "QQ";// QQ
	public static String XinLangWeiBo = "XinLangWeiBo";// 新浪微博
	public static String Unknow = "Unknow";// 不知名的

}

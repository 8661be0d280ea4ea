/*
 * String tags placed in InteractionData.Type to name each message. Each value is its field name
 * prefixed with "InteractionType_". Request and Response entries come in pairs, while Push entries
 * stand alone with no request. The fields are public and non-final, so they can be reassigned at
 * run time.
 */
package LorvoVo.Util;

/******************************************
 * 交互的类型 java -> js js -> java 命名规则, [Direction]_[Action] Direction记录消息的发去和收去,
 * Action记录交互的动作
 * ******************************************/
public class InteractionType
{
	public static String Request_Initialize = "InteractionType_Request_Initialize";// 初始化
	public static String Response_Initialize = "InteractionType_Response_Initialize";

	public static String Request_PlatformLogin = "InteractionType_Request_PlatformLogin";// 平台登录
	public static String Response_PlatformLogin = "InteractionType_Response_PlatformLogin";

	public static String Request_Share = "InteractionType_Request_Share";// 平台分享
	public static String Response_Share = "InteractionType_Response_Share";

	public static String Push_SDKStart = "InteractionType_Push_SDKStart";// 推送SDK完成
	public static String Push_Share = "InteractionType_Push_Share";// 推送分享
}

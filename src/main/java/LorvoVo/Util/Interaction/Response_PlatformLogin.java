/*
 * Login result message with a status code, platform, user id, nickname, token and avatar string;
 * the no-argument constructor leaves every field at its default.
 */
package LorvoVo.Util.Interaction;

import android.util.Log;

/******************************************
 * 平台登录返回的数据
 * *****************************************/
public class Response_PlatformLogin
{
	// 状态码
	public long Code;
	// 平台
	public String Platform;
	// 用户ID 
	public long UserId;
	// 用户的一些绑定参数
	public String NickName;
	public String Token;
	public String Head;

	/**
	 * Logs under tag "999" first, and takes token before nickName, unlike the field order, so pass
	 * arguments by position with care.
	 */
	public Response_PlatformLogin(long code, String platform, long userId,
			String token, String nickName, String head)
	{
		Log.d("999", "是否执行: ");
		Code = code;
		Platform = platform;
		UserId = userId;
		Token = token;
		NickName = nickName;

		Head = head;
	}
	
	public Response_PlatformLogin(){};

}

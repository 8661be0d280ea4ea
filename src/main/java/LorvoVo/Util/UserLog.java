/*
 * Thin wrappers over Android Log that write info, warning and error messages under one tag;
 * changing Tag affects all later calls.
 */
package LorvoVo.Util;

import android.util.Log;

/*************************************
 * Android Log绑定全局Tag, 简化对数据的Log 
 * 
 *************************************/
public class UserLog
{
	// Android Log全球唯一Tag
	public static String Tag = "User";
	
	// 普通消息
	public static void Info(String content)
	{
		Log.i(Tag, content);
	}
	
	public static void Warning(String content)
	{
		Log.w(Tag, content);
	}
	
	public static void Error(String content)
	{
		Log.e(Tag, content);
	}
}

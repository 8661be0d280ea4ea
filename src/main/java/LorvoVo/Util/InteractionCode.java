/*
 * Maps numeric interaction result codes to descriptions and tests for success. 0 is the only
 * success value, and every other code, including 10001, counts as an error. The description table
 * is built lazily on the first Code2Desc call.
 */
package LorvoVo.Util;

import java.util.HashMap;

/**********************************************************************
 * 交互的返回码 返回码默认规定一个缺省值为0的正常码
 * （个人对于与底层交互，应该要有一个固定的信息返回，而不是等状态码，如果要返回额外的消息，则用ErrMsg）
 ***********************************************************************/
public class InteractionCode
{
	// 全局的实例
	private static InteractionCode Inst;

	/**
	 * 全局默认的状态码
	 */
	public static long _0 = 0;
	/**
	 * 登录, 撤销
	 */
	public static long _10001 = 10001;
	
	private HashMap AllCode;

	// 根据状态码得到说明
	public static String Code2Desc(long code)
	{
		// Setup puts in two entries; the long keys are boxed to Long, so a later lookup with the
		// same long value matches.
		if (Inst == null)
		{
			Inst = new InteractionCode();
			Inst.AllCode = new HashMap();
			// 默认的状态码
			Inst.AllCode.put(InteractionCode._0, "正常");
			Inst.AllCode.put(InteractionCode._10001, "登录, 撤销");
		}

		// Unknown codes throw instead of returning null, e.g. Code2Desc(5) raises
		// IllegalArgumentException while Code2Desc(0) returns the normal text.
		if (!Inst.AllCode.containsKey(code))
		{
			throw new IllegalArgumentException(String.format("There is no desc about code: %s", code));
		}

		return (String) Inst.AllCode.get(code);
	}

	/***********************************
	 * 判断码是否成功, 约定返回码为0为成功码,其他为错误码, (这里可根据返回码来显示错误信息)
	 * 
	 ***********************************/
	public static boolean Succeed(long code)
	{
		if (code == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

}

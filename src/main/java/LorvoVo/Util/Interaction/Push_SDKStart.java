/*
 * Message carrying one status code, read with the InteractionCode convention where 0 means
 * success.
 */
package LorvoVo.Util.Interaction;

/************************************************************
 * SDK初始化完推送消息 PS: 有什么方便点的方式直接序列化java的类的话，那么这里的交互的类就可以直接利用这些类了
 * *******************************************************/
public class Push_SDKStart
{
	// 状态码
	public long Code;

	public Push_SDKStart(long code)
	{
		Code = code;
	}

}

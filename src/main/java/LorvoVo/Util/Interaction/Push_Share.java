/*
 * Share result message with a status code, platform and room id; the empty constructor allows
 * filling fields later.
 */
package LorvoVo.Util.Interaction;

public class Push_Share
{
	// 状态码
	public long Code;
	// 平台
	public String Platform;
	// 分享到的房间ID
	public long RoomId;
	
	public Push_Share(long code, String platform, long roomId)
	{
		Code = code;
		Platform = platform;
		RoomId = roomId;
	}

	public Push_Share()
	{
	}
}

package LorvoVo.Util.Interaction;

// 平台登录数据
public class Request_PlatformLogin
{
	// 类型
	public String Platform;
}

package LorvoVo.Util.Interaction;

// 游戏初始化
public class Request_Initialize
{
	// 服务的地址
	public String Uri;
	// 游戏的ID
	public String GameId;
	// 验签密钥	
	public String AppKey;
	/**
	 * Gson maps public fields to JSON keys of the same name, case included.
	 */
	public String AppSecret;
	// 没有SDK情况下启动测试模式
	public boolean TestMode;
}

package LorvoVo.Util.Interaction;

//游戏初始化
public class Response_Initialize
{
	//TODO: 目前没有其他要返回的值, 保留这个结构体
}

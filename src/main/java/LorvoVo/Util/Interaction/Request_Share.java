package LorvoVo.Util.Interaction;

/*************************************
 * 分享的平台数据
 *************************************/
public class Request_Share
{
	// 分享的文字内容
	public String Content;
	// 标题
	public String Title;
	// 链接
	public String Url;
	// 图片
	public String Cover;
}

package LorvoVo.Util;

/*************************************
 * 交互的数据, Type相当于编号, Contents相当于内容 主要的用处是 描述, 底层到VM的交互方式
 *************************************/
public class InteractionData
{
	// 交互数据类型
	public String Type;
	// 交互数据内容
	public String Contents;

	/**
	 * No-arg constructor lets Gson create instances when parsing incoming JSON.
	 */
	public InteractionData()
	{
	}

	public InteractionData(String type, String contents)
	{

		this.Type = type;
		this.Contents = contents;

	}
}

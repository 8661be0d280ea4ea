/*
 * Share response holding only a status code, with an empty constructor for filling later.
 */
package LorvoVo.Util.Interaction;

public class Response_Share
{
	// 状态码
	public long Code;
	
	public Response_Share(long code)
	{
		Code = code;
	}

	public Response_Share()
	{
	}

}

/*
 * Wraps Gson so callers turn any object into a JSON string and back, building a new Gson on each
 * call.
 */
package LorvoVo.Util;

import com.google.gson.Gson;

public class GsonHelper
{
	public static String Serialize(Object obj)
	{	
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
	
	public static <T> T Deserialize(String jsonStr, Class<T> claz)
	{
		Gson gson = new Gson();		
		return gson.fromJson(jsonStr, claz);	
	}
	
}

/*
 * Fetches a URL through NetUtils and parses the reply into a JSONObject. Results are kept in
 * static fields shared by all callers, and lastResponse holds the last raw text received.
 */
package com.fennenex.connect;

import com.fennenex.compat.Compatibility;
import com.fennenex.tools.Functions;

import org.json.JSONObject;

public class JSON
{
	public static  String lastResponse = "";
	private static byte[] bufConnect;
	private static JSONObject retConnect,retParse;
	private final static String TAG = "#JSON#";
	
	public static JSONObject parse(String data)
	{
		if(data == null) return null;
		retParse = null;
		
		try{
			// An empty string parses as an empty object. A null input returns null, and invalid
			// text returns null after logging.
			if(data.equals("")) data = "{}";
			retParse = new JSONObject(data);
		}catch(Exception e)
		{
			Functions.myLog("json_parse", data);
			if(Compatibility.debuggable)
			e.printStackTrace();
		}
		
		return retParse;
	}

	public static JSONObject connect(String url)
	{
		return connect(url, null);
	}
	
	public static JSONObject connect(String url,String post)
	{
		// The post body carries the session ticket, so only the URL is logged
		Functions.myLog(TAG, "URL:" + url);
		retConnect = null;
		bufConnect = null;
		try{
			
			bufConnect = NetUtils.doConnect(url, post);
			if(bufConnect != null){
				// Bytes are decoded with the platform default charset.
				String sJSON = new String(bufConnect).intern();
				bufConnect = null;
				retConnect = parse(sJSON);
				lastResponse = sJSON;
				Functions.myLog(TAG, retConnect.toString(4));
			}
		}
		catch(Exception e){if(Compatibility.debuggable) e.printStackTrace();}
		catch(OutOfMemoryError ome)
		{
			if(Compatibility.debuggable) ome.printStackTrace();
			retConnect = null;
			// On OutOfMemoryError the method returns null after asking for a garbage collection.
			System.gc();
		}
		return retConnect;
	}
}

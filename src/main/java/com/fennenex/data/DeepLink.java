/*
 * Holds one shared Uri; get_data hands it out once and clears it, so a second read returns null
 * until loadDeepLink runs again.
 */
package com.fennenex.data;

import android.net.Uri;

public class DeepLink
{
	private static DeepLink _instance;
	private Uri _data;
	
	private DeepLink()
	{
		_data = Uri.parse("");
	}
	
	public synchronized static DeepLink getInstance()
	{
		if(_instance == null)
			_instance = new DeepLink();
		
		return _instance;
	}
	
	public void loadDeepLink(Uri data)
	{
		if(data == null)
			_instance = new DeepLink();
		else
			_data = data;
	}
	
	public Uri get_data()
	{
		Uri data_aux = _data;
		_data = null;
		return data_aux;
	}
}

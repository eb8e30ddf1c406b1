/*
 * Async server call that keeps the JSON response for modes 1 and 2 and refreshes the shared user
 * from the response's "usuario" object before handing off to the base class.
 */
package com.fennenex.iapamazon;

import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Response_Holder;
import com.fennenex.data.Usuario;

import org.json.JSONObject;

class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster
{	
	public JSONObject receivedData;

	public ConnectToServerAsyncTask() {}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
    protected void onCancelled() 
    {
		super.onCancelled();
    }
	
	@Override
	protected void onPostExecute(Response_Holder holder) 
	{
		// The mode is read from the inherited holder field, while the response comes from the
		// parameter. Mode 0 stores nothing, so receivedData stays null.
		if(this.holder.getMode() == 0){		
			
		}
		else if (this.holder.getMode() == 1)
		{
			receivedData = holder.getResponse();
		}
		else if (this.holder.getMode() == 2) 
		{
			receivedData = holder.getResponse();
		}
		
		// This runs for every mode whenever a response exists. optJSONObject yields null if
		// "usuario" is absent.
		if(holder.getResponse() != null)
			Usuario.getInstance().updateUsuario(holder.getResponse().optJSONObject("usuario"));
		
		super.onPostExecute(holder);
	}
}

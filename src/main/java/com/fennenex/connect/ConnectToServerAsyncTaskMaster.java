/*
 * Runs one server call described by a Connect_Holder as an Android AsyncTask, then runs the
 * holder's error or success Runnable. The background step adds the session ticket and, when
 * debuggable, a debug flag to the post text. On success the parsed reply is kept for
 * getReceivedData.
 */
package com.fennenex.connect;

import android.os.AsyncTask;

import com.fennenex.compat.Compatibility;
import com.fennenex.data.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectToServerAsyncTaskMaster extends AsyncTask<Connect_Holder,Integer,Response_Holder> {
	
	protected Connect_Holder holder = null;
	protected boolean hide_loading = false;
	
	private JSONObject receivedData;
	
	public ConnectToServerAsyncTaskMaster() {
		this.hide_loading = false;
	}
	
	public ConnectToServerAsyncTaskMaster(boolean hide_loading)
	{
		this.hide_loading = hide_loading;
	}
	
	@Override
	protected Response_Holder doInBackground(Connect_Holder... holders)
	{
		// Only the first holder is used.
		holder = holders[0];
		JSONObject response =  JSON.connect(
				holder.getURL(),
				( 
							(holder.getPOST()==null?"":holder.getPOST())
						+	(Config.ticket.length()==0? "" : ((holder.getPOST()==null?"ticket=":"&ticket=") + Config.ticket) ) 
						+	(Compatibility.debuggable? "&debug=1" : "") ) 
						);
		if(response==null){
			JSONObject ret = new JSONObject();
			try{
				// JSON.lastResponse holds the last raw text JSON received, which may come from an
				// earlier call.
				ret.put("error", JSON.lastResponse);
			}catch(JSONException e){e.printStackTrace();}
			return new Response_Holder(ResponseStatus.ERROR_GENERAL,ret);
		}
		else
		{
			return new Response_Holder(ResponseStatus.OK,response);	
		}
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Response_Holder response){
		// A non-OK status runs only the error Runnable. receivedData is set only on the OK path,
		// before the success Runnable runs, so that Runnable can read getReceivedData.
		if(holder.getRunIfError()!=null && response.getStatus()!=ResponseStatus.OK)
			holder.getRunIfError().run();
		else if(holder.getRunIfOk()!=null && response.getStatus()==ResponseStatus.OK){
			receivedData = response.getResponse();
			holder.getRunIfOk().run();	
		}
	}
	
	public JSONObject getReceivedData(){
		return receivedData;
	}
	
	@Override
	protected  void onPreExecute(){
	}
}

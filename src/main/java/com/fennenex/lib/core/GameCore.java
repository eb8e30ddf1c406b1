/*
 * Holds one shared pair of JSON payloads, a current one and a previous one, reached through a
 * lazily created instance. Callers store and read them by reference, through the setters and
 * getters or directly through the public fields. Both stay null until first set.
 */
package com.fennenex.lib.core;

import org.json.JSONObject;

public class GameCore {
	
//-------------------------------------------------------------------------------------------
//CLASS VARS
//-------------------------------------------------------------------------------------------	
	private static GameCore instance;
	
	public JSONObject receivedData;
	public JSONObject lastReceivedData;
	
//-------------------------------------------------------------------------------------------
//AUXILIAR METHODS
//-------------------------------------------------------------------------------------------	
	protected GameCore(){}
	
	/**
	 * The first call creates the instance, and each later call returns that same object.
	 */
	public static GameCore getInstance(){
		if(instance==null)
			instance = new GameCore();
		return instance;
	}
	
//-------------------------------------------------------------------------------------------
//GAME DATA GET & SET
//-------------------------------------------------------------------------------------------	
	public JSONObject getData(){
		return receivedData;		
	}
	
	public void setData(JSONObject data){
		receivedData = data;
	}
	
	public void setLastData(JSONObject data){
		lastReceivedData = data;
	}
	
	public JSONObject getLastData(){
		return lastReceivedData;
	}
}

/*
 * Decides whether a server response failed by matching its integer "status" field against a fixed
 * set of success codes. It is reached through a lazily created shared instance.
 */
package com.fennenex.lib.error;

import org.json.JSONObject;

public class ErrorManager {
	private static ErrorManager instance;
	
	protected ErrorManager(){}
	
	public static ErrorManager getInstance(){
		if(instance == null)
			instance = new ErrorManager();
		return instance;
	}
	
	/**
	 * Returns true, meaning an error, for a null response and for any status outside the seven
	 * listed. A missing status reads as 0 and returns false.
	 */
	public boolean check(JSONObject data){
		if(data == null)
			return true;
		switch (data.optInt("status")) {
	        case ErrorCode.K_ERROR_OK:
	            return false;
	        case ErrorCode.K_ERROR_OK_WITH_MESSAGE:
	            return false;
	        case ErrorCode.K_ERROR_CUSTOM_4:
	        	return false;
	        case ErrorCode.K_ERROR_CUSTOM_5:
	        	return false;
	        case ErrorCode.k_ERROR_CUSTOM_COACH_OK:
	        	return false;
	        case ErrorCode.k_ERROR_CUSTOM_MARKETING_OK:
	        	return false;
	        case ErrorCode.k_ERROR_CUSTOM_MANAGER_OK:
	        	return false;
	        default:
	        	return true;
		}
	}
}

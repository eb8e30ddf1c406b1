/*
 * Holds one request for the async server task: URL, post text, mode, flag and the Runnables to run
 * on error or success.
 */
package com.fennenex.connect;

import com.fennenex.data.Config;

public class Connect_Holder {
	private String url = "",post = "";
	private Runnable run_if_ok,run_if_error;
	private int mode,flag=0;
	private boolean isService = false;
	
	public Connect_Holder(String url,String post){
		// A URL starting with an uppercase letter, such as "Login", is prefixed with
		// Config.url_services and marked as a service; any other URL is kept as given.
		if(url != null && url.length() > 0 && Character.isUpperCase(url.charAt(0)))
		{
			this.url = Config.url_services + url;
			isService = true;
		}
		else{
			this.url = url;
		}
		this.post = post;
	}
	
	public Connect_Holder(String url,String post,int mode){
		this(url,post);
		this.mode = mode;
	}
	
	public Connect_Holder(String url,String post,int mode,Runnable run_if_error){
		this(url,post,mode);
		this.run_if_error = run_if_error;
	}
	
	public Connect_Holder(String url,String post,int mode,Runnable run_if_error,Runnable run_if_ok){
		this(url,post,mode,run_if_error);
		this.run_if_ok = run_if_ok;
	}
	
	public Connect_Holder(String url,String post,int mode,Runnable run_if_error,Runnable run_if_ok,int flag){
		// Chains through the four-argument constructor, then sets the success Runnable and the
		// flag itself.
		this(url,post,mode,run_if_error);
		this.run_if_ok = run_if_ok;
		this.flag = flag;
	}
	
	public String getURL(){
		return url;
	}
	
	public String getPOST(){
		// Maps a null post to an empty string.
		return post == null ? "" : post;
	}
	
	public int getMode(){
		return mode;
	}
	
	public Runnable getRunIfError(){
		return run_if_error;
	}
	
	public Runnable getRunIfOk(){
		return run_if_ok;
	}
	
	public int getFlag(){
		return flag;
	}

	public String getUrlWithPost() {
		return this.url + "?" + this.post;
	}
	
	public boolean getIsService()
	{
		return isService;
	}
}

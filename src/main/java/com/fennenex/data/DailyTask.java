/*
 * Builds one daily task from a JSON object and reports its state from its progress, its target
 * amount and whether its reward was taken.
 */
package com.fennenex.data;

import org.json.JSONObject;

public class DailyTask {

	public static int k_DAILYTASK_STATE_IN_PROGRESS = 0 ;
	public static int k_DAILYTASK_STATE_REWARD_PENDING = 1 ;
	public static int k_DAILYTASK_STATE_COMPLETE = 2 ;

	public DailyTask(JSONObject json){

		// A null or empty object leaves every field at its Java default, so getStatus then returns
		// 1, since a progress of 0 is not below an amount of 0.
		if ( json == null || json.length() == 0 ) return ;

		this.amount = json.optInt("amount");
		// The section type is the "type" key of the nested "section" object, and stays 0 when
		// "section" is absent.
		this.section_type = json.has("section") ? json.optJSONObject("section").optInt("type") : 0 ;
		this.title = json.optString("title");
		this.description =json.optString("description");
		this.daily_task_id = json.optInt("daily_task_id") ;
		this.progress = json.optInt("progress");
		this.reward = json.optInt("reward");
		this.reward_collected = json.optBoolean("reward_collected");
	}

	private int amount;
	private int section_type;
	private String title;
	private String description;
	private int daily_task_id;
	private int progress;
	private int reward;
	private boolean reward_collected;
	
	/**
	 * Example: amount 5 and progress 5 with the reward not collected gives 1; progress 3 gives 0
	 * whatever the reward flag says.
	 */
	public int getStatus() {
		/** 0 => en progreso , 1 => ok pendiente de cojer recompensa , 2 => completada */
		return progress < amount ? k_DAILYTASK_STATE_IN_PROGRESS :
			   (reward_collected?k_DAILYTASK_STATE_COMPLETE:k_DAILYTASK_STATE_REWARD_PENDING) ; 
	}
	
	public int getDaily_task_id() {
		return daily_task_id;
	}
	public String getTitle() {
		return title;
	}
	public int getReward() {
		return reward;
	}
	public int getProgress() {
		return progress;
	}
	public int getAmount() {
		return amount;
	}	
	public String getDescription() {
		return description;
	}
	public int getSection_type() {
		return section_type;
	}

}

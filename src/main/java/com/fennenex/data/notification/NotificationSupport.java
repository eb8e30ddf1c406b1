/*
 * Reads a support notification, whose only own field is the notice text taken from "datos.aviso".
 */
package com.fennenex.data.notification;

import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class NotificationSupport extends NotificationBase {
	private String aviso;	
	
	public NotificationSupport(JSONObject notificacion){
		super(notificacion);
		
		setAviso(Data.getInstance(notificacion).getJSONObject("datos").getString("aviso").toString());
	}

	public String getAviso() {
		return aviso;
	}

	public void setAviso(String aviso) {
		this.aviso = aviso;
	}
}

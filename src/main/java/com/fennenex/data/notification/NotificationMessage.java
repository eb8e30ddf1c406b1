/*
 * Reads a message notification: the unread message count and the message object, both from
 * "datos".
 */
package com.fennenex.data.notification;

import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class NotificationMessage extends NotificationBase
{
	private int num_no_leidos;
	/**
	 * Transient, so Java serialization does not keep it, and it is null on a deserialized copy.
	 */
	private transient JSONObject message;
	
	public NotificationMessage(JSONObject notificacion){
		super(notificacion);
		
		setNum_no_leidos(Data.getInstance(notificacion).getJSONObject("datos").getInt("num_mensajes_no_leidos").toInt());
		setMessage(Data.getInstance(notificacion).getJSONObject("datos").getJSONObject("mensaje").toJSONObject());
		
	}

	public int getNum_no_leidos() {
		return num_no_leidos;
	}

	public void setNum_no_leidos(int num_no_leidos) {
		this.num_no_leidos = num_no_leidos;
	}

	public JSONObject getMessage() {
		return message;
	}

	public void setMessage(JSONObject message) {
		this.message = message;
	}
}

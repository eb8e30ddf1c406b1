/*
 * Holds the fields common to every notification: type, read flag, time value and priority, all
 * read from the notification JSON through the Data wrapper. Subclasses call this constructor first
 * and then read their own "datos" object. Some of them overwrite fecha, which holds a seconds
 * count that getFechaCountdown reduces by the time elapsed since the user's last data read.
 */
package com.fennenex.data.notification;

import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class NotificationBase implements Serializable
{
	private static final long serialVersionUID = -1110189660943111997L;
	
	public static final int NOTIFICACION_MENSAJE = 1;
	public static final int NOTIFICACION_MEJORAR_JUGADOR = 2;
	public static final int NOTIFICACION_MISION = 3;
	public static final int NOTIFICACION_SOPORTE = 4;
	public static final int NOTIFICACION_OFERTA = 5;
	public static final int NOTIFICACION_PROMOCION = 6;
	public static final int NOTIFICACION_DAILYTASK = 8;
	
	private int tipo;
	private boolean leido;
	protected long fecha;
	private int prioridad;
	
	public NotificationBase(JSONObject notificacion){
		fecha = Data.getInstance(notificacion).getLong("fecha").toLong();
		// The server sends the read flag as an int, and only exactly 1 counts as read.
		leido = Data.getInstance(notificacion).getInt("leido").toInt() == 1;
		prioridad = Data.getInstance(notificacion).getInt("prioridad").toInt();
		tipo = Data.getInstance(notificacion).getInt("tipo").toInt();
	}

	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public boolean isLeido() {
		return leido;
	}
	public void setLeido(boolean leido) {
		this.leido = leido;
	}
	public long getFecha() {
		return fecha;
	}
	public void setFecha(long fecha) {
		this.fecha = fecha;
	}
	
	public long getFechaCountdown()
	{
		// Elapsed time is converted from milliseconds to whole seconds. For example, with fecha
		// 300 and 120000 ms elapsed, inc_time is 120 and the result is 180. The result goes
		// negative once the time has passed.
		long inc_time = (System.currentTimeMillis() - Usuario.getInstance().getLastDataRead())/1000;
		return fecha - inc_time;
	}
	public int getPrioridad() {
		return prioridad;
	}
	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}
	
	/**
	 * Orders notifications by ascending priority value. Equal priorities compare as 0, so a stable
	 * sort keeps their existing order.
	 */
	public static class ComparadorNotificaciones implements Comparator<NotificationBase>{

		@Override
		public int compare(NotificationBase not1, NotificationBase not2) {
			if(not1.prioridad < not2.prioridad){
				return -1;
			}else if(not1.prioridad > not2.prioridad){
				return 1;
			}
			
			return 0;
		}
		
	}

}

/*
 * Reads a mission notification in which each key of the "datos" object is a mission id.
 */
package com.fennenex.data.notification;

import com.fennenex.controllers.MissionController;
import com.fennenex.data.Mision;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class NotificationMision extends NotificationBase
{
	private ArrayList<Integer> ids_misiones;
	private static final String LOG_TAG = NotificationMision.class.getSimpleName();
	public NotificationMision(JSONObject notificacion){
		super(notificacion);
		
		
		// Only the keys are used, not their values.
		Iterator<?> it = Data.getInstance(notificacion).getJSONObject("datos").toJSONObject().keys();
		while(it.hasNext()){

			// The list is created only when "datos" has at least one key, so an empty "datos"
			// leaves it null. getNumMisiones and isTutorial both handle that null.
			if(getIds_misiones() == null){
				setIds_misiones(new ArrayList<Integer>());
			}
			
			try{
				// it.next() runs before the parse, so a non-numeric key is still consumed, logged
				// and skipped, and the loop ends normally.
				getIds_misiones().add(Integer.parseInt(it.next().toString()));
			}catch(NumberFormatException e){
                Functions.myLog(LOG_TAG, e.getMessage());
			}
			
		}
		
	}

	public ArrayList<Integer> getIds_misiones() {
		return ids_misiones;
	}

	public void setIds_misiones(ArrayList<Integer> ids_misiones) {
		this.ids_misiones = ids_misiones;
	}
	
	public int getNumMisiones(){
		return getIds_misiones() == null ? 0 : getIds_misiones().size();
	}
	
	/**
	 * Returns false when this notification has no ids or the controller's list is empty or null.
	 * Otherwise it returns the tutorial flag of the first mission in MissionController's list, not
	 * of any id stored here.
	 */
	public boolean isTutorial(){
		return ids_misiones == null || ids_misiones.size() == 0 || MissionController.getInstance().getListaMisiones() == null || MissionController.getInstance().getListaMisiones().size() == 0 ? false : MissionController.getInstance().getListaMisiones().get(0).isTutorial();
	}
}

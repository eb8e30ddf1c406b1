package com.fennenex.lib.data;

import android.util.SparseIntArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Maps each static id to a generated id. Once assigned, the same generated id is returned for as
 * long as this instance lives.
 */
public class LayoutIds {
	private SparseIntArray ids;
	
	private static LayoutIds instance;
	
	public static LayoutIds getInstance(){
		if(instance == null)
			createInstance();
		
		return instance;
	}
	
	private static synchronized void createInstance(){
		instance = new LayoutIds();
	}
	
	private LayoutIds(){
		ids = new SparseIntArray();
	}
	
	/**
	 * Este método obtiene un id para el elemento u objeto recibidos 
	 * por parámetro. Este método es un wrapper que simplifica la carga
	 * de ids en layouts dinámicos.
	 *  
	 * @param id	identificador estático del elemento del que se
	 * 				desea obtener el id
	 */
	public int getSafeLayoutId(int id){
		return obtainSafeLayoutId(id);
	}
	
	/**
	 * Si el identificador estático recibido no se corresponde con nigún
	 * id almacenado. Se crea una nueva id segura. En el caso de que si 
	 * coincida con alguna previamente almacenada, se devuelve la 
	 * previamente generada.
	 *   
	 * @param id	id estático recibida
	 */
	private int obtainSafeLayoutId(int id) {
		// indexOfKey tells an absent key apart from a stored value, which get alone cannot do.
		boolean contains = ids.indexOfKey(id) >= 0;
		if(contains)
			return ids.get(id);
		
		int new_id = generateNewLayoutId();
		saveLayoutId(id, new_id);
		return new_id;
	}
	
	/**
	 * Static, so the counter is shared by every instance and every thread.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Genera un nuevo id
	 */
	private int generateNewLayoutId() {
		// Retries when another thread moves the counter between get and compareAndSet, so every
		// caller receives a distinct value. Values run from 1 to 0xFFFFFF. Returning 0xFFFFFF
		// resets the counter to 1.
		for (;;) {
		    int result = sNextGeneratedId.get();
		    
		    int newValue = result + 1;
		    if (newValue > 0xFFFFFF) newValue = 1;
		    if (sNextGeneratedId.compareAndSet(result, newValue))
		        return result;
		    }
	}
	
	/**
	 * Guarda la id dinámica en relación a la estática
	 */
	private void saveLayoutId(int id, int new_id) {
		ids.put(id, new_id);
	}
}

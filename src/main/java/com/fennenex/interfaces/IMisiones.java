/*
 * Declares mission actions: refresh with a callback, collect a Mision or DailyTask, delete a daily
 * task, and open the shop by currency.
 */
package com.fennenex.interfaces;

import com.fennenex.data.DailyTask;
import com.fennenex.data.Mision;

public interface IMisiones {
	void actualizar(Runnable callback);
	void recoger(Mision mision);
	void recoger(DailyTask task);
	void borrar(DailyTask dailyTask, Runnable callback);
	void abrirTienda(int currency);
}

/*
 * Declares what a hosting screen offers its fragments: switching the shown Fragment with optional
 * animation and tag, closing fragments, and stacking and removing View layers. It also covers tab,
 * menu and back state, transitions, restarts, billing access, and home data passed in as JSON or a
 * Bundle.
 */
package com.fennenex.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fennenex.billing.BillingManager;

import org.json.JSONObject;

public interface MiInterfaz {
	/**
	 * Each overload adds arguments in turn: an animation flag, then a tag, then four animation int
	 * values. An interface gives no defaults, so the implementing class decides what the shorter
	 * forms use.
	 */
	public abstract void cambiarDeFragment(Fragment fragment);
	public abstract void cambiarDeFragment(Fragment fragment, boolean animation);
	public abstract void cambiarDeFragment(Fragment fragment, boolean animation, String etiqueta);
	public abstract void cambiarDeFragment(Fragment fragment, boolean animation, int inAnimation, int outAnimation, int inAnimationD, int outAnimationD);
	public abstract void cambiarDeFragment(Fragment fragment, boolean animation, int inAnimation, int outAnimation, int inAnimationD, int outAnimationD, String etiqueta);

	public abstract void finishAllFragments();
	public abstract void finishFragment();

	public abstract void checkBackRunnable(boolean showPrevillages, Runnable checkUrl);
	
	public abstract BillingManager getBillingManager();
	public abstract Fragment getFragmentByTag(String tag);
	
	/**
	 * Layers are Views kept by the host. These overloads add one with a position or an active
	 * flag, or place it through setLayerDetrasDe or setLayerBase.
	 */
	public abstract void setLayer(View layer);
	public abstract void setLayer(View layer, int position);
	public abstract void setLayer(View layer, boolean active);
	public abstract void setLayerDetrasDe(View layer, int position);
	public abstract void setLayerBase(View layer);
	
	/**
	 * A layer can be found or removed by view id, by index n, or as the last one. Each remove
	 * returns a View, so the caller can reuse or inspect what was taken out.
	 */
	public abstract View removeLayerById(int id);
	public abstract View removeLayerById(int id, boolean backgroundImage);
	public abstract View getLayerById(int id);
	
	public abstract View removeLayerN(int n);
	public abstract View getLayerN(int n);

	public abstract View getLastLayer();
	public abstract View removeLastLayer();
	
	public abstract void removeAllViews();
	public abstract void setTab(String fragmentName);
	public abstract void setLastTab();
	public abstract ViewGroup getParentViewContainer();
	public abstract View getAnimHeader();
	public abstract void setMenuActive(boolean menuActive);
	public abstract void setBackEnabled(boolean activo);
	
	public abstract Context getMApplicationContext();
	public abstract void setTransition(boolean anim);
	public abstract void setTransition(boolean anim, boolean recargar);

	public abstract void reiniciar();
	public abstract void reiniciarToLauncher();
	public abstract JSONObject getHomeFirstData();
	public abstract Bundle getHomeNotificacion();
	public abstract void loadEntrenandoLayer(Bundle data);
	public abstract void loadSociosLayer(Bundle data);

}

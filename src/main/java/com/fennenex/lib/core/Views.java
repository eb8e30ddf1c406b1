/*
 * Finds child views of a root view by id and caches each one found. Both the root and the cached
 * views are held only through weak references.
 */
package com.fennenex.lib.core;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

public class Views {
	private SparseArray<WeakReference<View>> data;
	private WeakReference<View> rootReference;
	
	public Views(View root){
		data = new SparseArray<WeakReference<View>>();
		data.clear();
		rootReference = null;
		
		if(root==null)
			return;
		
		rootReference = new WeakReference<View>(root);
	}
	
	/**
	 * If a cached view was collected, this returns null without searching again. A miss searches
	 * the root and caches only a non-null result.
	 */
	public View get(int id){
		if(data.get(id) != null)
			return data.get(id).get();
		if(!hasView()) 
			return null;
		
		View view = rootReference.get().findViewById(id);
		
		if(view != null)
			data.put(id, new WeakReference<View>(view));
		return view;
	}
	
	public View getRootView(){
		if(!hasView()) 
			return null;
		
		return rootReference.get();
	}
	
	private boolean hasView(){
		return (rootReference != null && rootReference.get() != null);
	}
	
	public void put(int id, View v){
		if(v != null)
			data.put(id, new WeakReference<View>(v));
	}
}

/*
 * Tracks which knockout round is centered while a two-way scroll view moves across a bracket, and
 * names that round through IBoxPreview. setup, posted after construction, measures the content and
 * calls loadDistances to record one horizontal position per round. onScrollChanged then reports
 * the scroll box and the round nearest the viewport center, and anterior and posterior scroll to
 * the entry before or after the one computePreview last picked.
 */
package com.fennenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fennenex.interfaces.IBoxPreview;

import java.util.ArrayList;
import java.util.List;

public class TDSEliminatoria extends TwoDScrollView{
	
	int maxX = 0;
	int maxY = 0;
	int childNumber = 0;
	int currentDistance = 0;
	private IBoxPreview ipreview = null;
	private List<Integer> distancias = new ArrayList<Integer>();

	private static final String E_16 = "dieciseisavos_final";
	private static final String E_8 = "octavos_final";
	private static final String E_4 = "cuartos_final";
	private static final String E_2 = "semifinal";
	private static final String E_1 = "final";
	
	public TDSEliminatoria(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TDSEliminatoria(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TDSEliminatoria(Context context) {
		super(context);
		init();
	}

	public void init() {
		post(new Runnable() {
			
			@Override
			public void run() {
				setup();	
			}
		});
	}
	
	public void setup(){
		// setInterface must have been called before this posted call runs, since ipreview is used
		// below without a check.
		if(getChildAt(0) == null || ((ViewGroup) getChildAt(0)).getChildCount() == 0){
	    	 //no hay hijos
		}else{
			maxX = getChildAt(0).getMeasuredWidth();
			maxY = (getChildAt(0).getMeasuredHeight()- this.getHeight());
			//indicar el numero maximo de hijos
			
			childNumber = ((ViewGroup) getChildAt(0)).getChildCount();
			
			//Determinamos las distancias
			loadDistances();
			
			// Nine entries start the title at E_16; any other count starts it at E_8.
			if(distancias.size() == 9){
				ipreview.titleSeccion(E_16);
			}else{
				ipreview.titleSeccion(E_8);
			}
			
		}
		
	}
	
	private void loadDistances(){
		
		distancias.clear();
		//Sumamos a la anchura del child, la distancia entre hijos
		int distanciaEntreHijos = ((ViewGroup) getChildAt(0)).getChildAt(1).getMeasuredWidth();
		int distanciaActual = 0;
		
		for(int i = 0; i< childNumber/2 ; i+=2){
			int width = ((ViewGroup) getChildAt(0)).getChildAt(i).getMeasuredWidth();
			distancias.add(distanciaActual + width);//Partimos para ajustar desde el lado izquierdo de la ronda
			distanciaActual+=(width + distanciaEntreHijos);		
		}
		
		int width = ((ViewGroup) getChildAt(0)).getChildAt(childNumber/2).getMeasuredWidth();
		distancias.add(distanciaActual+width);
		
		distanciaActual+=width+distanciaEntreHijos;
		for(int i = childNumber/2 + 1 ; i < childNumber ; i+=2){
			width = ((ViewGroup) getChildAt(0)).getChildAt(i).getMeasuredWidth();
			distancias.add(distanciaActual + width);
			distanciaActual+=(width + distanciaEntreHijos);		
		}
		
	}

	
	
	public void setInterface(IBoxPreview ipreview){
		this.ipreview = ipreview;

	}
	@Override
	public void onScrollChanged(int arg0, int arg1, int arg2, int arg3) {
		super.onScrollChanged(arg0, arg1, arg2, arg3);
		if(ipreview!=null){
			ipreview.moveLittleBox(getScrollX(), getScrollY(), maxX, maxY);
			String round = computePreview();
			ipreview.titleSeccion(round);
		}
	}
	
	private String computePreview(){
		
		// Viewport center in content coordinates; the nearest entry wins and ties keep the earlier
		// index. Example: width 400 and scrollX 500 give 700, nearest 650, index 1. Relies on
		// loadDistances having filled distancias.
		int valor = getScrollX() + getMeasuredWidth()/2;
		int distance_current = Math.abs(distancias.get(0) - valor);
		int index = 0;
		
		//Detectamos la más cercana
		for(int i = 0 ; i < distancias.size() ; i++){
			int nueva_distancia = Math.abs(distancias.get(i) - valor);
			if(nueva_distancia < distance_current){
				distance_current = nueva_distancia;
				index = i;
			}
		}
		currentDistance = index;
		// With nine entries the indexes map outward from the final at 4 toward E_16 on both sides;
		// otherwise the final is at index 3.
		if(distancias.size() == 9)
			switch(index){
			case 0: return E_16; 
			case 1: return E_8;
			case 2: return E_4;
			case 3: return E_2;
			case 4: return E_1;
			case 5: return E_2;
			case 6: return E_4;
			case 7: return E_8;
			default: return E_16;
			
			}
		
		else 
			switch(index){
			case 0: return E_8; 
			case 1: return E_4;
			case 2: return E_2;
			case 3: return E_1;
			case 4: return E_2;
			case 5: return E_4;
			default: return E_8;
			
			}
		
	}
	
	public void anterior(){
		// Steps one entry left of the last computed index, clamped at 0, and scrolls so that entry
		// sits at the viewport center, never below 0; y goes to half of maxY.
		int next = (currentDistance-1)<0? 0 : (currentDistance-1);
		int valor = distancias.get(next)-getMeasuredWidth()/2;
		valor = (valor>=0) ? valor : 0;
		smoothScrollTo(valor, maxY/2);
	}
	
	public void posterior(){
		// Mirrors anterior toward the last entry, with x capped at maxX, which here is the full
		// content width.
		int next = (currentDistance +1) >= distancias.size()? distancias.size()- 1 : (currentDistance+1);
		int valor = distancias.get(next)-getMeasuredWidth()/2;
		valor = (valor<=maxX) ? valor : maxX;
		smoothScrollTo(valor, maxY/2);
	}

}

/*
 * Draws an animated match clock: a pie-shaped arc sweeps clockwise from 12 o'clock by the
 * completion percentage, with the current minute in the centre. onDraw advances the state through
 * updatePhysics on every frame and calls invalidate to keep redrawing. Progress only moves after
 * resume. Goal callbacks registered for a minute pause the clock and run when that minute arrives,
 * and the end callback runs at 100%.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fennenex.data.Config;

import java.util.HashMap;
import java.util.Map;

public class CronoView extends View {
	private final static int TIEMPO_EN_COMPLETAR = 6000;
	private final static int UPDATE_TIME = 60;
	
	private Bitmap b, progreso;
	private int w, h;
	private long lastUpdatePhysics = 0;
    private float completado= 0.0f, intervalo= 0.0f;
    private int minutos_totales = 90;
	private boolean run;
	private int minutos = 0;
	private Rect boundsTexto;
	private Runnable rEnd = null;
	private final Map<Integer, Runnable> hGoles;
	private final Paint pTexto;
	
	
	public CronoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    
	    // Adds 100 / (6000 / 60) = 1 percent per update, so a full sweep takes 100 updates of just
	    // over 60 ms each, about six seconds whatever the match length.
	    intervalo = ((float) 100/(float)(TIEMPO_EN_COMPLETAR/UPDATE_TIME));
		run = false;
		hGoles = new HashMap<Integer, Runnable>();
		pTexto = getPincelTexto();
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		if(b != null)
			canvas.drawBitmap(b, 0, 0, p);
		drawArc(canvas);
		updatePhysics();
		drawMin(canvas);
		invalidate();
	}

	@Override
	public void onSizeChanged(int w, int h, int old_w, int old_h) {
		this.w = w;
		this.h = h;
	}

	public void resetCrono()
	{
		completado = 0;
		hGoles.clear();
		invalidate();
	}
	
	public void addGolMarcado(int minuto, Runnable programar)
	{
		hGoles.put(minuto, programar);
		
		// Extra-time minutes stretch the scale: a goal at minute 93 makes the match 94 minutes
		// long, so that minute is reached before 100%.
		if(minuto > 90)
			minutos_totales = minuto+1;
	}
	
	private void drawArc(Canvas canvas) {
		// Draws the pie into an offscreen layer, then paints the progress bitmap with SRC_IN so it
		// shows only where the pie was drawn.
		int layer = canvas.saveLayer(0, 0, w,h, null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		canvas.drawArc(new RectF(0, 0, w, h), -90, porcentajeAgrados(completado), true, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    if(progreso != null)
	    	canvas.drawBitmap(progreso, 0, 0, paint);
	    paint.setXfermode(null);
	    canvas.restoreToCount(layer == 0 ? 1 : layer);	 
	}

	private int porcentajeAgrados(float porcentaje) {
		if(porcentaje >= 100)
			return 360;
		else if(porcentaje <= 0)
			return 0;
		
		// Maps 0..100 to degrees: 50% gives 0.2 + 179.6 = 179.8, which truncates to 179.
		return (int) (0.2+(porcentaje*3.592));
	}
	
	private int porcentajeAMinutos(float porcentaje)
	{
		return (int) ((porcentaje*minutos_totales)/100);
	}
	
	private void updatePhysics() {
    	if(run && System.currentTimeMillis()-lastUpdatePhysics>UPDATE_TIME){
    		completado += intervalo;
    		
    		int minutos_anterior = minutos;
    		// Goals are checked only when the whole minute changes; for example, 50% of 90 minutes
    		// gives minute 45.
    		minutos = porcentajeAMinutos(completado);
    		if(minutos != minutos_anterior)
    			procesarSiGol();
    		
    		if(completado >= 100)
    		{	
    			run = false;
    			if(rEnd != null)
    				rEnd.run();
    		}
    		lastUpdatePhysics = System.currentTimeMillis();
    	}
	}
	
	private void procesarSiGol() {
		if(hGoles.containsKey(minutos))
		{
			// Pauses the clock and removes the entry so the callback fires once; resume must be
			// called to continue.
			run = false;
			hGoles.get(minutos).run();	
			hGoles.remove(minutos);
		}
		
	}


	private void drawMin(Canvas canvas) {
		// Subtracting the centre of the "88'" bounds measured in getPincelTexto centres the text
		// vertically; Align.CENTER centres it horizontally.
		canvas.drawText(minutos + "'", w/2, h/2 - boundsTexto.centerY(), pTexto);
	}
	
	private Paint getPincelTexto()
	{	
		Paint pincelTexto = new Paint();		
		pincelTexto.setAntiAlias(true);
		pincelTexto.setTextSize(Config.scale * 22);		
		pincelTexto.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		boundsTexto = new Rect();
		pincelTexto.getTextBounds("88'", 0, "88'".length(), boundsTexto);
		pincelTexto.setColor(Color.parseColor("#333333"));
		pincelTexto.setTextAlign(Paint.Align.CENTER);
		return pincelTexto;
	}
	
	public void pause()
	{
		run = false;
	}
	
	public void resume()
	{
		run = true;
	}
	
	public int getCurrentMinute()
	{
		return minutos;
	}
	
	public void setOnceMatchEnd(Runnable rEnd)
	{
		this.rEnd = rEnd;
	}
}

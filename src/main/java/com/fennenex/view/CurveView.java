/*
 * Draws bracket-style connector lines. For each stored point, a path runs from mid-height at one
 * side to the horizontal centre, then vertically to the point's height, then out to the point's x.
 * onSizeChanged stores two points, top (y 0) and bottom (y h), on the side opposite the start, so
 * the lines join one edge to the other.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CurveView extends View {
	private ArrayList<Point> lista;
	private int w, h;
	private boolean izq;
	private Paint paint;
	
	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lista = new ArrayList<Point>();
		w = 0;
		h = 0;
		izq = true;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#000000"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}
	
	public void setDirection(boolean izq)
	{
		this.izq = izq;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Path pOrigen = new Path();
		
		Point pActual = new Point();
		pActual.x = izq ? (float)w : 0;
		pActual.y = (float)(h/2);
		
		for(Point p : lista)
		{
			Path mPath = new Path();
			mPath.moveTo(pActual.x, h/2);
			mPath.lineTo(w/2, h/2);			
			mPath.lineTo(w/2, p.y);
			mPath.lineTo(p.x, p.y);
			mPath.lineTo(w/2, p.y);
			if(paint != null)
				canvas.drawPath(mPath, paint);			
		}
		invalidate();
	}

	
	@Override
	public void onSizeChanged(int w, int h, int old_w, int old_h) {
		this.w = w;
		this.h = h;
		
		for(int i = 0; i <= 1; i++)
		{
			Point p = new Point();
			// Point x is fixed by izq at size time, so a later setDirection only moves the start
			// side.
			p.x = izq ? 0 : (float)w;
			p.y = (float)(i*h/1);
			lista.add(p);			
		}
	}
	
	private class Point
	{
		float x;
		float y;
	}
}

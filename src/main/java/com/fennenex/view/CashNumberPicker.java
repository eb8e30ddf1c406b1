/*
 * A two-wheel money picker: one wheel picks whole millions and the other picks hundreds of
 * thousands, and the amount read back is millions × 1,000,000 plus the second wheel's value ×
 * 1,000. The constructor inflates the layout and sets up the wheels. init must run before getValue
 * or setValue, because it installs the adapters that turn wheel positions into values and also
 * tints the background. setValue rounds an amount onto the wheels, and setListener forwards both
 * wheels' changes to one callback.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.wheelpicker.OnWheelChangedListener;
import com.fennenex.view.wheelpicker.WheelView;
import com.fennenex.view.wheelpicker.adapters.NumericWheelAdapter;

public class CashNumberPicker extends RelativeLayout{
	private Context context;
	/**
	 * Indexes into wvRuedas: slot 0 holds the millions wheel and slot 1 holds the
	 * hundreds-of-thousands wheel.
	 */
	private final int MILLON = 0, MILLAR = 1;
	
	int maxValue, minValue;
	
	WheelView wvRuedas[] = new WheelView[2];
	View container;
	
	public CashNumberPicker(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
        LayoutInflater inflater = 
        	(LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        container = inflater.inflate(R.layout.cash_number_picker, this);
        
        wvRuedas[MILLON] = (WheelView)container.findViewById(R.id.cash_number_picker_millones);
        wvRuedas[MILLAR] = (WheelView)container.findViewById(R.id.cash_number_picker_millares);
        
        setupListas();
	}
	
    private int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel, so an opaque colour (alpha 255) with factor 0.6 gets
        // alpha round(153.0) = 153 and keeps its red, green and blue.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
	
	private void setupListas() {		
		wvRuedas[MILLON].setVisibleItems(3);
		wvRuedas[MILLON].setDrawShadows(false);
		
		wvRuedas[MILLAR].setVisibleItems(3);
		wvRuedas[MILLAR].setDrawShadows(false);
	}
	
	public void init(int maxValue, int minValue, int color_background) {
		this.maxValue = maxValue;
		this.minValue = minValue;
		asignarColores(color_background);
		rellenarListas();	
	}
	
	private void asignarColores(int color_background) {
		int alphaColor = adjustAlpha(color_background, 0.6f); 
		// The background must be set before it is read back, and its layer 1 must be a
		// GradientDrawable or the cast fails; that layer is tinted with the 60% alpha colour.
		wvRuedas[MILLON].setWheelBackground(R.drawable.wheel_bg_mercado);
		((GradientDrawable)((LayerDrawable)wvRuedas[0].getWheelBackground()).getDrawable(1)).setColor(alphaColor);
		
		wvRuedas[MILLAR].setWheelBackground(R.drawable.wheel_bg_mercado);
		((GradientDrawable)((LayerDrawable)wvRuedas[1].getWheelBackground()).getDrawable(1)).setColor(adjustAlpha(color_background, 0.6f));
	}

	private void rellenarListas() {
		// Integer division truncates, so a range of 1,500,000 to 12,999,999 gives a millions wheel
		// from 1 to 12.
		int minMillon = minValue / 1000000;
		int maxMillon = maxValue / 1000000; 
		NumericWheelAdapter nwMillones = new NumericWheelAdapter(context, minMillon, maxMillon);
		nwMillones.setTextColor(Color.parseColor("#2f2f2f"));
		nwMillones.setTextSize((int)getResources().getDimension(R.dimen._13dp));
		wvRuedas[MILLON].setViewAdapter(nwMillones);
		
		// Thousands wheel: 000 to 900 in steps of 100
		CashMillarAdapter nwMillares = new CashMillarAdapter(context, 0, 9);
		nwMillares.setTextColor(Color.parseColor("#2f2f2f"));
		nwMillares.setTextSize((int)getResources().getDimension(R.dimen._13dp));
		wvRuedas[MILLAR].setViewAdapter(nwMillares);
	}

	public void setListener(final OnValueChangedListener listener) {
		wvRuedas[MILLON].addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel argument is dropped, so the callback cannot tell which of the two
				// wheels moved.
				listener.onChanged(oldValue, newValue);
			}
		});
		
		wvRuedas[MILLAR].addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(oldValue, newValue);
			}
		});
	}
	
	public int getValue() {
		// For example, millions item 2 and thousands item 400 give 2 × 1,000,000 + 400 × 1,000 =
		// 2,400,000.
		int valueFinal = wvRuedas[MILLON].getViewAdapter().getItemValue(wvRuedas[MILLON].getCurrentItem())*1000000
				+ wvRuedas[MILLAR].getViewAdapter().getItemValue(wvRuedas[MILLAR].getCurrentItem())*1000;
		return valueFinal;
	}
	
	public void setValue(int newValue) {
		int indexMillon, indexMillar, newMillon, newMillar;
		// Rounds up to the next 100,000. For 2,350,000, dividing by 100,000 gives 23.5 and ceil
		// gives 24. The millions wheel gets 24/10 = 2, and the remainder 4 becomes 400 on the
		// second wheel, which reads back as 2,400,000.
		newMillon = ((int)Math.ceil(((float)newValue)/100000))/10;
		newMillar = ((int)Math.ceil(((float)newValue)/100000))-(newMillon*10);
		newMillar *= 100;
		
		indexMillon = wvRuedas[MILLON].getViewAdapter().getItemIndex(newMillon);
		wvRuedas[MILLON].setCurrentItem(indexMillon);
		
		indexMillar = wvRuedas[MILLAR].getViewAdapter().getItemIndex(newMillar);
		wvRuedas[MILLAR].setCurrentItem(indexMillar);
	}	
	
	public interface OnValueChangedListener {
		public void onChanged(int oldValue, int newValue);
	}
	
	private class CashMillarAdapter extends NumericWheelAdapter {
    	public CashMillarAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
		}
    	
		@Override
		public int getItemValue(int index) {
			int itemValue = 0;
			// Index i is worth (minValue + i) × 100. With minValue 0, index 4 is 400, and index 0
			// is shown as "000". An index out of range gives 0.
			if(index>=0 && index<getItemsCount()){
				itemValue = (minValue + index)*100;
			}
			return itemValue;
		}
		
	    @Override
	    public CharSequence getItemText(int index) {
	        if (index >= 0 && index < getItemsCount()) {
	            return String.format("%03d", (minValue + index)*100);
	        }
	        return null;
	    }
	    
		@Override
		public int getItemIndex(int value) {
			int item = value/100;
			int position = item - minValue;
			// A value outside the wheel falls back to the first item rather than an invalid index.
			if(position<0 || position>=getItemsCount()){
				position = 0;
			}
			return position;
		}
	}
}

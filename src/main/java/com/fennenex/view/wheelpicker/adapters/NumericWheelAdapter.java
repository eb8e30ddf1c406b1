package com.fennenex.view.wheelpicker.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * Wheel items for the whole numbers from minValue to maxValue, with the text colour and size they
 * are drawn in.
 */
public class NumericWheelAdapter {

	protected final Context context;
	protected int minValue;
	protected int maxValue;
	private int textColor = Color.BLACK;
	private int textSize = 24;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) return Integer.toString(minValue + index);
		return null;
	}

	public int getItemValue(int index) {
		return minValue + index;
	}

	/** Index of the item with that value; the first one when there is none. */
	public int getItemIndex(int value) {
		int index = value - minValue;
		return index >= 0 && index < getItemsCount() ? index : 0;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	/** Size in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}

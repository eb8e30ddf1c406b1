package com.fennenex.view.wheelpicker;

/**
 * Hears when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

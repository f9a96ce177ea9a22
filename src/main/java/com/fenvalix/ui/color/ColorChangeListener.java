package com.fenvalix.ui.color;

import android.view.View;

/**
 * This interface is used by the color picker components to notify the
 * client when the user has picked/changed a color. 
 */
public interface ColorChangeListener {
	/**
	 * Called when the user selects a color.
	 * 
	 * @param view The view causing this callback 
	 * @param color The selected color
	 */
	public abstract void onColorPicked(View view, int color);
    
	/**
	 * Called when the user has changed a color.
	 * 
	 * @param view The view causing this callback 
	 * @param color The changed color
	 */
	public abstract void onColorChanged(View view, int color);
}

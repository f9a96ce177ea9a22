package com.fenvalix.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar that runs from a start color to an end color. A touch reports the
 * two colors mixed by the finger's place along the bar.
 */
public class ColorSlider extends View {

	private int startColor;
	private int endColor;
	private Paint paint = new Paint();
	private ColorChangeListener listener;

	/**
	 * Constructs ColorSlider, as the layout inflater does.
	 * 
	 * @param context the view context
	 * @param attrs the layout attributes
	 */
	public ColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param listener notified of the color under the finger
	 */
	public void setOnColorChangedListener(ColorChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the colors at the two ends of the bar; the listener is not called.
	 * 
	 * @param start the color at the left end
	 * @param end the color at the right end
	 */
	public void setColors(int start, int end) {
		startColor = start;
		endColor = end;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	/**
	 * A touch down or move reports the mix at the finger, from the start color
	 * at the left end to the end color at the right end.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			float place = Math.max(0, Math.min(1, event.getX() / getWidth()));
			if (listener != null) {
				listener.onColorChanged(this, ColorUtils.blendARGB(startColor, endColor, place));
			}
		}
		return true;
	}
}

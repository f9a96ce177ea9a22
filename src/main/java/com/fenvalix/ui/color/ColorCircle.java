package com.fenvalix.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of hues drawn with a SweepGradient, with the current color filled
 * in the middle. A touch reports the hue at the finger's angle.
 */
public class ColorCircle extends View {

	/**
	 * Hues in the sweep's own order, so a fraction f of the turn is hue f * 360.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorChangeListener listener;

	/**
	 * Constructs ColorCircle, as the layout inflater does.
	 * 
	 * @param context the view context
	 * @param attrs the layout attributes
	 */
	public ColorCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * @param listener notified of the color under the finger
	 */
	public void setOnColorChangedListener(ColorChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the color in the middle of the ring; the listener is not called.
	 * 
	 * @param color the color to show
	 */
	public void setColor(int color) {
		centerPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
		ringPaint.setStrokeWidth(radius / 4);
		canvas.drawCircle(cx, cy, radius * 7 / 8, ringPaint);
		canvas.drawCircle(cx, cy, radius / 2, centerPaint);
	}

	/**
	 * A touch down or move reports the full hue at the finger's angle from the
	 * centre, measured the way the sweep runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
			float hue = (float) (angle < 0 ? angle + 360 : angle);
			if (listener != null) {
				listener.onColorChanged(this, Color.HSVToColor(new float[] { hue, 1, 1 }));
			}
		}
		return true;
	}
}

package com.fenvalix.ui.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvalix.dock.R;

/**
 * This dialog allows the user to choose a color from a color circle, with
 * sliders for saturation and value.
  */
public class ColorPickerDialog extends Dialog implements ColorChangeListener {

	ColorCircle colorCircle;
	ColorSlider saturationSlider;
	ColorSlider valueSlider;
	private int currentColor;
	private ColorChangeListener listener;
	private int initialColor;
	private Button okButton;
	private Button backButton;

	/**
	 * Constructs ColorPickerDialog
	 * 
	 * @param context the dialog context
	 * @param listener notified when a color is picked
	 * @param color the initial color
	 */
	public ColorPickerDialog(Context context, ColorChangeListener listener,
			int color) {
		super(context);
		this.listener = listener;
		this.initialColor = color;
		this.currentColor = color;
	}

	/**
	 * Looks up the color views, registers this dialog as their listener and
	 * sets their initial color.
	 * 
	 * @param color the initial color
	 */
	void initViews(int color) {

		// Needs the layout set by setContentView, otherwise findViewById finds nothing. That is
		// why onCreate calls this last.
		colorCircle = (ColorCircle) findViewById(R.id.colorcircle);
		colorCircle.setOnColorChangedListener(this);
		colorCircle.setColor(color);

		saturationSlider = (ColorSlider) findViewById(R.id.saturation);
		saturationSlider.setOnColorChangedListener(this);
		// The saturation slider runs from the color to black, and the value slider from white to
		// the color.
		saturationSlider.setColors(color, Color.BLACK);

		valueSlider = (ColorSlider) findViewById(R.id.value);
		valueSlider.setOnColorChangedListener(this);
		valueSlider.setColors(Color.WHITE, color);

		
	}

	@Override
	public void onColorPicked(View v, int c) {
		listener.onColorPicked(v, c);
		// The listener is notified before the dialog closes.
		cancel();
	}

	@Override
	public void onColorChanged(View v, int c) {
		// Keeps the views in step. A circle change updates both sliders, a saturation change moves
		// the circle and value slider, and a value change moves only the circle.
		if (v == colorCircle) {
			valueSlider.setColors(Color.WHITE, c);
			saturationSlider.setColors(c, Color.BLACK);
		} else if (v == saturationSlider) {
			colorCircle.setColor(c);
			valueSlider.setColors(Color.WHITE, c);
		} else if (v == valueSlider) {
			colorCircle.setColor(c);
		}
		// Whatever view changed last sets the color that OK reports; before any change, OK reports
		// the initial color.
		currentColor = c;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.color_picker);

		okButton = (Button) findViewById(R.id.button_color_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onColorPicked(v, currentColor);
				cancel();
			}

		});

		backButton = (Button) findViewById(R.id.button_color_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// Set the dialog title
		setTitle(R.string.title_pick_color);

		initViews(initialColor);

	}

}

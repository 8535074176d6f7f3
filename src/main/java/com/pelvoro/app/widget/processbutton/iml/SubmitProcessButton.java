/*
 * Draws the fill of a progress button as a bar anchored at the left edge, whose width grows with
 * progress, using the progress drawable and limits that the parent class supplies.
 */
package com.pelvoro.app.widget.processbutton.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pelvoro.app.widget.processbutton.ProcessButton;

public class SubmitProcessButton extends ProcessButton {

	public SubmitProcessButton(Context context) {
		super(context);
	}

	public SubmitProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void drawProgress(Canvas canvas) {
		// Fraction of the work done, with both values cast to float first so that integer division
		// does not round it to 0; for example, progress 30 of max 100 gives 0.3.
		final float scale = (float) getProgress() / (float) getMaxProgress();
		final float width  = getMeasuredWidth() * scale;

		// Bounds are reset on every draw so the bar starts at x = 0 and fills the full height; a
		// 200-pixel-wide view at 0.3 gives a bar 60 pixels wide, and any fractional width is
		// truncated.
		getProgressDrawable().setBounds(0, 0, (int) width, getMeasuredHeight());
		getProgressDrawable().draw(canvas);
	}
}

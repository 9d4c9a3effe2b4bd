/*
 * Clips normal ImageView drawing to a circle centred in the view, rebuilding the circle from the
 * current size on every draw.
 */
package com.icbc.component.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view.
 */
public class CircleableImageView extends ImageView {

	/**
	 * Reused on every draw, so it must be reset first or the circles would accumulate.
	 */
	private final Path clip = new Path();

	public CircleableImageView(Context context) {
		super(context);
	}

	public CircleableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		clip.reset();
		// The radius is half the smaller side: a 200x100 view gets centre (100, 50) and radius 50.
		clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring to the saved count drops the clip, so later drawing on this canvas is not cut.
		canvas.restoreToCount(save);
	}
}

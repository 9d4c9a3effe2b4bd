/*
 * Shows one image fitted and centred, then lets it be pinched and dragged. A single matrix holds
 * the whole transform. fitToView resets it to the fit, and the scale listener and the drag handler
 * add to it. applyMatrix then pulls it back so the image stays centred or edge to edge.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1至4倍）、单指拖动的图片预览控件，图片初始居中完整显示。
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The scale that fits the whole image in the view; the zoom limits are relative to it.
	 */
	private float fitScale = 1f;
	private float lastX, lastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = currentScale();
				// Clamps the step so the total stays between fitScale and 4 × fitScale: at
				// fitScale 0.5 and current scale 1.8, a pinch factor of 1.3 is cut to 2.0 / 1.8 ≈
				// 1.11.
				float factor = Math.max(fitScale / current,
						Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / current));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToView();
	}

	/** 缩放到完整显示在控件内并居中 */
	private void fitToView() {
		Drawable d = getDrawable();
		// Zero sizes mean there is no layout yet, and onSizeChanged fits later. This also covers
		// ImageView's constructor setting android:src before this class's fields, matrix included,
		// are initialised.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		// For example, a 2000 × 1000 image in a 1080 × 1920 view gets fitScale 0.54, is drawn at
		// 1080 × 540 and is shifted down 690.
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading only the x scale is enough because every scale here is uniform and nothing
		// rotates.
		return values[Matrix.MSCALE_X];
	}

	/** 图片小于控件时居中，大于控件时不留空边 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = 0, dy = 0;
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				applyMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// Always true, so the view keeps receiving the move events that dragging needs.
		return true;
	}
}

/*
 * A small replacement for the com.imagezoom image-zoom library, which no registry serves.
 * Attached to an ImageView, it lets the user zoom the picture between MIN_ZOOM and MAX_ZOOM
 * (a double tap, or a pinch), reports each change of the drawn picture's rectangle and each
 * single tap on the picture (x, y as fractions of the picture).
 */
package com.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageAttacher implements View.OnTouchListener {
	public static float MIN_ZOOM = 1.0F;
	public static float MAX_ZOOM = 3.0F;

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector pinches;
	private OnMatrixChangedListener matrixListener;
	private OnPhotoTapListener photoTapListener;

	public ImageAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
		imageView.setOnTouchListener(this);
		gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale() < MAX_ZOOM ? MAX_ZOOM : MIN_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = displayRect();
				if (photoTapListener != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(ImageAttacher.this.imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}
		});
		pinches = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {
		pinches.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		matrixListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	private float scale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float zoom, float x, float y) {
		float factor = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)) / scale();
		matrix.postScale(factor, factor, x, y);
		imageView.setImageMatrix(matrix);
		if (matrixListener != null) {
			matrixListener.onMatrixChanged(displayRect());
		}
	}

	private RectF displayRect() {
		Drawable drawable = imageView.getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}
}

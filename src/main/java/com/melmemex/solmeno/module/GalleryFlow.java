package com.melmemex.solmeno.module;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery廣告
 * A Gallery whose side items move back in depth as they leave the centre, by up to maxZoom
 * (negative: items move away; 0 locks every item at its own size).
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	private final Camera camera = new Camera();
	private int maxZoom;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int childWidth = child.getWidth();
		if (maxZoom == 0 || childWidth == 0)
			return true;
		int galleryCentre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + childWidth / 2;
		// 0 at the centre, 1 from one item's width away
		float distance = Math.min(1f, Math.abs(childCentre - galleryCentre) / (float) childWidth);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0f, 0f, -maxZoom * distance);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}

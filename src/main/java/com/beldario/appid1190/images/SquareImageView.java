/*
 * ImageView that measures as a square, making its height equal to its measured width, so grid
 * cells are as tall as they are wide.
 */
package com.beldario.appid1190.images;

import android.content.Context;
import android.widget.ImageView;

final class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super.onMeasure runs first to settle the width, which is then reused as the height.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

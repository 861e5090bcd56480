package com.fendator.roobroo.ui.UIcomponents;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when its size changes, so the children can be arranged
 * for the new size. The listener places the children itself (View.layout), so a layout pass
 * leaves them where they are.
 */
public class CustomLinearLayout extends LinearLayout {

	public interface OnSizeChanged {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChanged onSizeChanged = null;

	public CustomLinearLayout(Context context, OnSizeChanged onSizeChanged) {
		super(context);
		this.onSizeChanged = onSizeChanged;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		onSizeChanged.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}

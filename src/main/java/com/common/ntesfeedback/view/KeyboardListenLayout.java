/*
 * LinearLayout that reports each size change to an optional KeyboardResizeListener, after the
 * normal handling in super. It passes the new and old width and height.
 */
package com.common.ntesfeedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardListenLayout extends LinearLayout {

	public KeyboardListenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenLayout(Context context) {
		super(context);
	}

	private KeyboardResizeListener resizeListener;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// When no listener is set, size changes are handled only by the base layout.
		if (resizeListener != null) {
			resizeListener.onKeyboardResize(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(KeyboardResizeListener l) {
		resizeListener = l;
	}

}

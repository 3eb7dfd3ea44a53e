package com.common.ntesfeedback.publicservice;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The host's look for the plug-in's screens. A null value keeps the screen's own look.
 */
public interface CustomThemeListener {

	Drawable getTitleBarBackground();

	Drawable getBottomBarBackground();

	Drawable getBtnPreviewBackground();

	ColorStateList getBtnPreviewTextColor();

	Drawable getBtnSendBackground();

	ColorStateList getBtnSendTextColor();
}

/*
 * Supplies the feedback screens' theme. The title-bar and bottom-bar backgrounds are loaded from
 * drawable resources on every call, both buttons share the application's buttonDrawable field, and
 * both button text colours are returned as null.
 */
package com.common.ntesfeedback.context;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.publicservice.CustomThemeListener;

class CustomThemeAdapter implements CustomThemeListener {
    final MyApplication application;

    CustomThemeAdapter(MyApplication application) {
        this.application = application;
    }

    @Override
    public Drawable getTitleBarBackground() {
        return application.getResources().getDrawable(R.drawable.bg_btn_selected);
    }

    @Override
    public Drawable getBottomBarBackground() {
        return application.getResources().getDrawable(R.drawable.bg_btn_normal);
    }

    @Override
    public Drawable getBtnPreviewBackground() {
        // MyApplication creates buttonDrawable as null, so this returns null until something
        // assigns that field.
        return application.buttonDrawable;
    }

    @Override
    public ColorStateList getBtnPreviewTextColor() {
        return null;
    }

    @Override
    public Drawable getBtnSendBackground() {
        return application.buttonDrawable;
    }

    @Override
    public ColorStateList getBtnSendTextColor() {
        return null;
    }


}

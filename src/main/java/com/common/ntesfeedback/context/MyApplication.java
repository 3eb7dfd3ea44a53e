/*
 * At startup, registers a theme adapter backed by this instance and a no-op activity listener with
 * the feedback service singleton.
 */
package com.common.ntesfeedback.context;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;

public class MyApplication extends Application {

    Drawable emptyDrawable = null;
    /**
     * Read by CustomThemeAdapter for both button backgrounds.
     */
    Drawable buttonDrawable = null;

    @Override
    public void onCreate() {
        super.onCreate();
        FeedbackServiceImpl.getInstance().setCustomThemeListener(new CustomThemeAdapter(this));
        FeedbackServiceImpl.getInstance().setMainActivityEventListener(new EmptyMainActivityListener());
    }
}

/*
 * Implements the main-activity event listener with empty callbacks, so registering it adds no work
 * when that activity is created or destroyed.
 */
package com.common.ntesfeedback.context;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.common.ntesfeedback.publicservice.MainActivityEventListener;

class EmptyMainActivityListener implements MainActivityEventListener {

    /**
     * Receives the activity and its title-bar views and buttons, and ignores all of them.
     */
    @Override
    public void onActivityCreated(Activity activity, View titlebarLayoutArrow, View titlebarLayoutOK,
                                  View titlebarLayoutPreview, Button titlebarBtnArrow, Button titlebarBtnOK) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

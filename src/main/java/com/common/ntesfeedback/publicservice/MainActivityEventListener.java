package com.common.ntesfeedback.publicservice;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Tells the host when the service screen is created, with its main views, and destroyed.
 */
public interface MainActivityEventListener {

	void onActivityCreated(Activity activity, View titlebarLayoutArrow, View titlebarLayoutOK,
			View titlebarLayoutPreview, Button titlebarBtnArrow, Button titlebarBtnOK);

	void onActivityDestroyed(Activity activity);
}

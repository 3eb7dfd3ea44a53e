/*
 * Dismisses the picture popup when a touch is released above the top of the pop_layout panel,
 * measured in contentView coordinates. It consumes every touch event by returning true.
 */
package com.common.ntesfeedback.view;

import android.view.MotionEvent;
import android.view.View;

import com.common.ntesfeedback.R;

class PopupTouchListener implements View.OnTouchListener {    // 在窗体外点击

    private final PicturePopupWindow popup;

    PopupTouchListener(PicturePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}

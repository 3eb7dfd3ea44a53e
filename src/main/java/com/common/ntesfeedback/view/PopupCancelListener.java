/*
 * Click listener for the cancel button; it dismisses the picture popup it was created with.
 */
package com.common.ntesfeedback.view;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {     // 取消

    private final PicturePopupWindow popup;

    PopupCancelListener(PicturePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}

/*
 * Binds a preview dialog to a send callback, so that one click both closes the dialog and triggers
 * the send.
 */
package com.common.ntesfeedback.sendpicture;

import android.view.View;

/**
 * The preview's send button: closes the preview and sends.
 */
class PreviewSendListener implements View.OnClickListener {

    final PreviewDialog dialog;
    final PreviewSendCallback callback;

    PreviewSendListener(PreviewDialog dialog, PreviewSendCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the callback always runs after it has closed.
        dialog.dismiss();
        callback.onSend();
    }
}

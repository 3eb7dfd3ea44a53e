/*
 * Run by the preview's send button after it has dismissed the preview dialog.
 */
package com.common.ntesfeedback.sendpicture;

public interface PreviewSendCallback {

    void onSend();
}

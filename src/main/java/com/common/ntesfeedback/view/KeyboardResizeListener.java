/*
 * Receives the new width and height, then the old ones, after a keyboard resize.
 */
package com.common.ntesfeedback.view;

public interface KeyboardResizeListener {

    void onKeyboardResize(int w, int h, int oldw, int oldh);
}

/*
 * Receives the new value of a count whenever that count changes.
 */
package com.common.ntesfeedback.sendpicture;

public interface SendCountListener {

    void onCountChanged(int count);
}

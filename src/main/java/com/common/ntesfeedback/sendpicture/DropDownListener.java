/*
 * Told which row of the album drop-down was picked.
 */
package com.common.ntesfeedback.sendpicture;

public interface DropDownListener {

    void onAlbumSelected(int itemPosition, long itemId);
}

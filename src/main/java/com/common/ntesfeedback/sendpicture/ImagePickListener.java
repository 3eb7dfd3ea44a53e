package com.common.ntesfeedback.sendpicture;

/**
 * The screen that sends picked pictures: refreshTitle uploads every path in
 * BitmapUtils.previewList, onImageSelected one picture.
 */
public interface ImagePickListener {

    void refreshTitle();

    void onImageSelected(String photoPath);

    void initTitleBar();

    void onIndexSelected(int index);
}

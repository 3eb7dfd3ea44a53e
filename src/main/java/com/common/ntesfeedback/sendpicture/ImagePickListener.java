package com.common.ntesfeedback.sendpicture;

/**
 * The screen that sends picked pictures: sendPreviewPictures uploads every path in
 * BitmapUtils.previewList, onImageSelected one picture.
 */
public interface ImagePickListener {

    void sendPreviewPictures();

    void onImageSelected(String photoPath);

    void initTitleBar();

    void onIndexSelected(int index);
}

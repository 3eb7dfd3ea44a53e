/*
 * Receives each loaded thumbnail from BitmapCache with its path.
 */
package com.common.ntesfeedback.sendpicture;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {

    void onImageLoaded(ImageView imageView, Bitmap bitmap, String path);
}

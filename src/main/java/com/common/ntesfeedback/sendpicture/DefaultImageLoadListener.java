package com.common.ntesfeedback.sendpicture;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail only if the view is still bound to that path.
 */
class DefaultImageLoadListener implements ImageLoadListener {

    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bitmap, String path) {
        if (path != null && path.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}

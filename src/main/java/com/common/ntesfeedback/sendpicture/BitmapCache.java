/*
 * Keys the cache by path even when the decode came from originalPath. The map has its own lock
 * because decodes finish on separate threads. Entries are never removed, so each decoded bitmap
 * stays for the cache's lifetime.
 */
package com.common.ntesfeedback.sendpicture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid thumbnails: each is decoded once, off the main thread, and handed to the listener on the
 * main thread. The path is used when its file exists, else the original.
 */
public class BitmapCache {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public void displayBitmap(final ImageView imageView, final String originalPath, final String path,
            final ImageLoadListener listener) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(path);
        }
        // A hit calls the listener at once on the caller's thread, and no thread is started.
        if (cached != null) {
            listener.onImageLoaded(imageView, cached, path);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String file = path != null && new File(path).exists() ? path : originalPath;
                // Asks BitmapUtils for a 200 by 200 target size from whichever file was chosen
                // above.
                final Bitmap bitmap = BitmapUtils.decodeBitmap(file, 200, 200);
                // A failed decode caches nothing and never calls the listener, so the view keeps
                // whatever it showed.
                if (bitmap == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(path, bitmap);
                }
                // The listener touches views, so its call is posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(imageView, bitmap, path);
                    }
                });
            }
        }).start();
    }
}

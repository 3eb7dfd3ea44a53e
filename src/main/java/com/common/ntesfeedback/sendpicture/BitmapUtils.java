/*
 * Static helpers that load, shrink and recompress images for the feedback picture flow, plus lists
 * that the picker and preview screens share across the process. scaleBitmap and loadBitmap both
 * halve the size until each side is at most 1000 pixels. scaleBitmap does this by matrix-scaling a
 * bitmap that is already decoded, and loadBitmap does it by sampling during the decode.
 * decodeBitmap samples toward bounds the caller gives, and compressToTempFile uses it with 512x512
 * bounds before writing a JPEG temp file.
 */
package com.common.ntesfeedback.sendpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The static lists are shared by the whole process. PreviewDialog copies bitmaps from here, and
 * ThumbClickListener adds to and removes from previewList.
 */
public class BitmapUtils {
    public static int sampleIndex = 0;
    public static boolean compressEnabled = true;
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static List<String> previewList = new ArrayList<String>();

    public static Bitmap scaleBitmap(final Bitmap bitmap) {
        // Finds the smallest power of two that brings both sides to 1000 or less: for 2500x1200, i
        // goes 0, 1, 2 (625x300), so n is 4 and the copy is a quarter of the size.
        int i = 0;
        while (bitmap.getWidth() >> i > 1000 || bitmap.getHeight() >> i > 1000) {
            i++;
        }
        final int n = (int) Math.pow(2, i);
        final Matrix matrix = new Matrix();
        matrix.postScale(1.0f / n, 1.0f / n);
        // The last argument turns on filtering while the bitmap is shrunk.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadBitmap(final String path) {
        if (path != null) {
            try {
                final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads the dimensions into options and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bufferedInputStream, null, options);
                bufferedInputStream.close();
                int i = 0;
                while (options.outWidth >> i > 1000 || options.outHeight >> i > 1000) {
                    i++;
                }
                // The first stream was read through by the bounds pass, so a fresh stream is
                // opened for the real decode.
                final BufferedInputStream bufferedInputStream2 = new BufferedInputStream(new FileInputStream(new File(path)));
                // Uses the same halving rule as scaleBitmap, but as a decoder sample size, so the
                // full-size pixels are never held in memory.
                options.inSampleSize = (int) Math.pow(2, i);
                options.inJustDecodeBounds = false;
                final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream2, null, options);
                bufferedInputStream2.close();
                return bitmap;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        // Reached for a null path, or when opening or reading the file throws.
        return null;
    }

    public static Bitmap decodeBitmap(String picOrigin, int widthBound, int heightBound) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(picOrigin, op);
        int beforeW = op.outWidth;
        int beforeH = op.outHeight;
        Log.i("zd", "before = " + beforeW + ", " + beforeH);
        // Images already inside both bounds decode at full size.
        if (beforeW <= widthBound && beforeH <= heightBound) {
            op.inSampleSize = 1;
        }
        else
        {
            // the smaller of the two ratios is used
            op.inSampleSize = Math.round((float) beforeH / heightBound);
            int ratio = Math.round((float) beforeW / widthBound);
            if (op.inSampleSize >= ratio) {
                op.inSampleSize = ratio;
            }
        }
        op.inJustDecodeBounds = false;
        op.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(picOrigin, op);
        return bitmap;
    }

    /**
     * Returns null for an empty path, a path not ending exactly in ".jpg", a file that does not
     * decode, or an I/O or compression failure.
     * Otherwise it writes a JPEG at quality 50, downsampled toward 512x512, into the public
     * Pictures directory.
     */
    public static File compressToTempFile(String filePath) {
        File tempFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            // The suffix check is case-sensitive, so other image types and upper-case extensions
            // give null.
            if (filePath.endsWith(".jpg")) {
                try {
                    Bitmap bitmap = decodeBitmap(filePath, 512, 512);
                    if (bitmap == null) {
                        return null;
                    }
                    Log.i("zd", "after = " + bitmap.getWidth() + ", " + bitmap.getHeight());
                    // createTempFile adds a unique part to the name, so repeated calls produce
                    // separate files.
                    tempFile = File.createTempFile("ntes_feedback_temp", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    FileOutputStream tempOutputStream = new FileOutputStream(tempFile);
                    // compress returns false when encoding fails; the partly written file is then
                    // closed and deleted, and null is returned.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, tempOutputStream)) {
                        tempOutputStream.flush();
                        tempOutputStream.close();
                    } else {
                        tempOutputStream.close();
                        tempFile.delete();
                        tempFile = null;
                    }
                    // The decoded bitmap only serves as the source for the JPEG, so its pixels are
                    // released once writing is done.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    tempFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    tempFile = null;
                }
            }
        }
        return tempFile;
    }

}

package com.velrotor.amap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ConvertUtil {

    /**
     * A local image file to a Bitmap; null when the file can't be read as an image.
     */
    public static Bitmap convertToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap to width by height pixels.
     */
    public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
        // Filtered scaling. The aspect ratio isn't kept when width and height don't match it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

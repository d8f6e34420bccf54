/*
 * Decodes in two passes, first reading only the bounds, then decoding at a power-of-two sample
 * size, and returns a new temporary file that the caller owns.
 */
package com.jalviren.MO.merchantonboard.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a scaled-down JPEG copy of a picture into the app's cache folder. The original is left
 * as it is.
 */
public class ImageResizer {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 75;
    private Context context;

    public ImageResizer(Context context) {
        this.context = context;
    }

    public File resizeImage(File image) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles inSampleSize while the side after one more halving would still reach MAX_SIDE: a
        // 4000 by 3000 picture stops at 2, since 4000 / 4 = 1000, and decodes near 2000 by 1500,
        // so a result can be up to just under twice MAX_SIDE.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + image);
        }
        // Strips the last extension, so IMG_7.jpeg becomes IMG_7 and the temporary name becomes
        // IMG_7_ plus a random part and .jpg.
        String name = image.getName().replaceAll("\\.[^.]*$", "");
        File resized = File.createTempFile(name + "_", ".jpg", context.getCacheDir());
        FileOutputStream out = new FileOutputStream(resized);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return resized;
    }
}

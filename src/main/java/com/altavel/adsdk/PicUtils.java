/*
 * Helpers for images. One decodes an image from the app's assets into a drawable, another turns a
 * bitmap into PNG bytes, and a third turns any drawable into a bitmap.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's images, shipped in the assets.
 */
public class PicUtils {

    /** The asset image, or null when there is none. */
    public static Drawable loadImageFromAsserts(Context context, String name) {
        // Try-with-resources closes the stream. A missing asset throws IOException and yields
        // null, and data that cannot be decoded makes decodeStream return null.
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    /** The close image of the ad's button id, "uniplayad_close_<id>.png", or null. */
    public static Drawable loadImageFromAsserts(Context context, int id) {
        return loadImageFromAsserts(context, "uniplayad_close_" + id + ".png");
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, so each side is raised to at least 1
        // pixel; a plain colour drawable becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}

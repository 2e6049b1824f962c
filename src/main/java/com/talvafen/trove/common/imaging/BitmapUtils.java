/*
 * Bitmap helpers. toCircle centre-crops an image to a square and masks it to a circle on a
 * transparent background. decodeSampled reads only a file's dimensions first, derives an integer
 * sample size from them with calculateSampleSize, then decodes the reduced bitmap in RGB_565.
 */
package com.talvafen.trove.common.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;

public class BitmapUtils {
    public static Bitmap toCircle(Bitmap bitmap) {
        int targetWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // extractThumbnail centre-crops to the shorter side, so a 300x200 input becomes 200x200.
        Bitmap cropped = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetWidth);
        Bitmap output = Bitmap.createBitmap(
                cropped.getWidth(),
                cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Clearing to fully transparent keeps every pixel outside the oval transparent in the
        // result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The oval fills the square, so it is a circle, and it acts only as a mask. Its red color
        // never reaches the output because SRC_IN replaces it.
        canvas.drawOval(rectF, paint);
        paint.setColor(0xff0000ff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);

        // SRC_IN draws bitmap pixels only where the destination is already opaque, which here is
        // the circle drawn above.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, rect, rect, paint);
        return output;
    }

    public static Bitmap decodeSampled(File file, int desiredWidth, int desiredHeight) {
        // What is the size of this bitmap?
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels. Its return value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);

        // Calculate appropriate sample size
        options.inSampleSize = calculateSampleSize(options, desiredWidth, desiredHeight);

        // Decode at RGB_565 with dithering, which keeps the bitmaps small.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        // The second pass decodes pixels at 1/inSampleSize of each dimension.
        return BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        final int reqHeight = desiredHeight;
        final int reqWidth = desiredWidth;

        // Raw width and height of the image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;

        int inSampleSize = 1;

        // The sample size stays 1 when the image already fits both requested bounds.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // Calculate ratios of height and width to requested height and width.
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
            // The smaller ratio wins, so neither side drops far below its request. A 4000x3000
            // image with a 1000x1000 request gives a width ratio of 4 and a height ratio of 3, so
            // 3 is used.
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}

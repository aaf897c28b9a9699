/*
 * Prepares images for upload and for saving. convertImage reads the source Uri three times: once
 * for its size, once to decode a subsampled bitmap, and once for its EXIF orientation. It then
 * rotates and scales the bitmap and writes a JPEG into the cache dir. saveImageToGallery turns any
 * Drawable into a bitmap and inserts it into the device's image store.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {
    /**
     * Upper limit, in pixels, for the longer side of the written image.
     */
    private static final int MAX_SIZE = 1280;

    /**
     * Decodes the image behind the Uri, turns it upright, scales it down to MAX_SIZE and writes it
     * as JPEG into a new file, so the source may be deleted afterwards.
     */
    public static File convertImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions into outWidth and outHeight, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Doubles the sample size while the halved side would still be at least MAX_SIZE. A
            // 4000x3000 photo gives 4000/2 = 2000 >= 1280, so inSampleSize becomes 2; then 4000/4
            // = 1000 ends the loop, and decoding yields 2000x1500. A 1000 px image keeps the
            // default 0 and decodes at full size.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (Math.max(1, options.inSampleSize) * 2) >= MAX_SIZE) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
            Bitmap bitmap;
            // A fresh stream is opened for each read because the previous read consumed its
            // stream.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A null bitmap means the data could not be decoded as an image, so no file is
            // written.
            if (bitmap == null) {
                return null;
            }
            int orientation;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            // Only the three rotation tags are applied; mirrored and other orientation values
            // leave the picture unrotated.
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // The scale comes from the longer side, which rotation does not change. The min with 1
            // keeps small images from being enlarged. For 2000x1500: 1280/2000 = 0.64, giving
            // 1280x960.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            // Applies rotation and scale in one filtered pass; a 90 or 270 degree turn swaps width
            // and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // A uniquely named file in the app's cache; nothing here deletes it.
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Always JPEG at quality 90, whatever the source format, so any transparency is
                // lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveImageToGallery(Context context, Drawable drawable) {
        if (context == null || drawable == null) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are drawn onto a new bitmap of their intrinsic size. Math.max(1,
            // ...) covers drawables such as plain colors, which report -1 and would make
            // createBitmap fail.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // The title is IMG_ plus the current time in milliseconds. The returned value is ignored,
        // so a failed insert is not reported.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
    }
}

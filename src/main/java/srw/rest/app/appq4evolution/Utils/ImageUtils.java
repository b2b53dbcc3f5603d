/*
 * Converts between Bitmap and byte arrays, and decodes byte arrays scaled down by a power-of-two
 * factor. decodeSampledBitmapFromResource decodes twice: the first pass reads only the image
 * bounds, calculateInSampleSize turns them into a factor, and the second pass decodes the pixels
 * at that factor.
 */
package srw.rest.app.appq4evolution.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;

public class ImageUtils {


    private ImageUtils() {}


    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Always encodes as JPEG at quality 100, so any transparency in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }


    public static Bitmap getBitmapFromBytes(byte[] image) {
        return  BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Doubles the factor while both halved dimensions divided by it still reach the request.
     * Example: a 4000x3000 image with a 500x500 request gives halves of 2000x1500. Factor 1 passes
     * and 2 passes, giving 1000x750, but at 4 the height 375 falls below 500, so the result is 4.
     * With 4 the decoded image is 1000x750, which is not smaller than the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        if(imageHeight > reqHeight || imageWidth > reqWidth)
        {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmapFromResource(byte[] image, int reqWidth, int reqHeight) {


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass returns no bitmap. It only fills outWidth and outHeight, which
        // calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset before the second pass, or that decode would also return no pixels.
        options.inJustDecodeBounds = false;


        return BitmapFactory.decodeByteArray(image, 0, image.length, options);
    }

    /**
     * Converts a fixed 10 dp to whole pixels using the display density. For example, a density of
     * 2.0 gives 20 px.
     */
    public static int dpToPx( Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,context.getResources().getDisplayMetrics()));
    }


}

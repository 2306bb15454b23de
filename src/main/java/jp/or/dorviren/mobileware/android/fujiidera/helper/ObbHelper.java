/*
 * Loads images and files for this app from a zip-backed content provider, sorted into folders by a
 * type constant. The folder name comes from PathList and goes into a provider URI under
 * "fujiideradata/<folder>/<name>". The file is then opened through the ContentResolver. getBitmap
 * tries each image extension in turn and halves any image whose width or height is over MAX_SIZE.
 * getDrawable wraps that bitmap, and getUri also serves callers that open the content themselves,
 * such as a media player.
 */
package jp.or.dorviren.mobileware.android.fujiidera.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.allavia.nh.obblibrary.ZipContentProvider;

public class ObbHelper {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_EXPLAIN = 2;
    public static final int TYPE_PANORAMA = 3;
    public static final int TYPE_MOVIE = 4;
    public static final int TYPE_AR = 5;

    /**
     * Maps each TYPE_ constant to its folder under "fujiideradata/". A type not in the map gives
     * null, which string concatenation in getUri writes as the folder "null".
     */
    public static final Map<Integer, String> PathList = new HashMap<Integer, String>() {
        {
            put(TYPE_PHOTO, "photo");
            put(TYPE_BACKGROUND, "background");
            put(TYPE_EXPLAIN, "explain");
            put(TYPE_PANORAMA, "panorama");
            put(TYPE_MOVIE, "movie");
            put(TYPE_AR, "ar");
        }

    };

    /**
     * Tried in this order by getBitmap, which appends each suffix to the bare filename it is
     * given.
     */
    private static final List<String> extensionList = new ArrayList<String>() {
        {
            add(".jpg");
            add(".png");
        }
    };

    /**
     * Limit in pixels for either side; an image over it on either side is decoded at half size.
     */
    private static final int MAX_SIZE = 4096;

    /**
     * The loop has no break, so both extensions are tried; when both files decode, the .png bitmap
     * replaces the .jpg one. A missing file throws FileNotFoundException, an IOException, so it is
     * logged and the earlier result is kept. Returns null if neither loads.
     */
    public static Bitmap getBitmap(Context context, int type, String filename) {
        Bitmap bmp = null;
        for (String extension : extensionList ) {
            InputStream input = null;
            try {
                input = getInputStream(context, type, filename + extension);
                if ( input != null ) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inScaled = true;
                    // Bounds come from a second stream opened by getBitmapOptions, because input
                    // must stay unread for the full decode below.
                    BitmapFactory.Options imageOptions = getBitmapOptions(context, type, filename + extension);
                    //サイズ指定
                    if (imageOptions.outHeight > MAX_SIZE || imageOptions.outWidth > MAX_SIZE) {
                        // Halves each side once: a 6000x3000 image decodes as 3000x1500. An image
                        // above 8192 on a side is still above MAX_SIZE after this.
                        options.inSampleSize = 2;
                    }
                    bmp = BitmapFactory.decodeStream(input, null, options);
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if ( input != null )
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return bmp;
    }

    /**
     * Decodes only the header (inJustDecodeBounds), so outWidth and outHeight are filled without
     * allocating pixels. A missing file is logged and the options come back without bounds from
     * this file.
     */
    private static BitmapFactory.Options getBitmapOptions(Context context, int type, String filename) {
        BitmapFactory.Options imageOptions = new BitmapFactory.Options();
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(context, type, filename);
            imageOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, imageOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if ( inputStream != null )
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageOptions;

    }

    /**
     * Returns null, not an empty drawable, when getBitmap finds no image.
     */
    public static Drawable getDrawable(Context context, int type, String filename) {
        Bitmap bmp = getBitmap(context, type, filename);
        return (bmp == null) ? null : new BitmapDrawable(context.getResources(), bmp);
    }

    public static Uri getUri(Context context, int type, String filename) {
        // Example: TYPE_MOVIE with "abc.mp4" gives the path "fujiideradata/movie/abc.mp4".
        return ZipContentProvider.buildUri(context, "fujiideradata/" + PathList.get(type) + "/" + filename);
    }

    /**
     * openInputStream throws FileNotFoundException when the provider has no entry at the URI. The
     * caller owns the stream and must close it.
     */
    public static InputStream getInputStream(Context context, int type, String filename) throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ObbHelper.getUri(context, type, filename);
        return cr.openInputStream(uri);
    }

}

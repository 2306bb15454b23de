/*
 * Builds the app's main expansion zip for Robolectric tests. allEntries lists every entry path
 * relative to ROOT, and install resolves the OBB path with obbFile and writes each entry under
 * ROOT. PNG entries are filled with a single-colour image made by png from colorOf, and other
 * entries hold their own name's bytes. Because each image's colour comes from its path, a test can
 * tell which entry was decoded by comparing one pixel with colorOf.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import android.content.Context;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes the expansion file the app reads: every image the database and screens name, each a small
 * PNG of its own colour (colorOf), and the movies.
 */
public class TestObb {
    /**
     * Folder that install puts in front of every zip entry name; entry names everywhere else are
     * relative to it.
     */
    public static final String ROOT = "fujiideradata/";

    /** Every entry of a full expansion file, relative to ROOT. */
    public static List<String> allEntries() {
        // Builds 117 names: 5 backgrounds, then 32 per language (2 backgrounds; for each of places
        // 1 to 5 a photo back, an explanation and 6 photos for place 1 or 3 for the others; then 2
        // more explanations). After that come 36 photos and thumbnails, 8 panorama faces, 1 AR
        // image and 3 movies.
        List<String> names = new ArrayList<>();
        for (String name : new String[]{"top", "menu_bg", "nabi_1_bg", "nabi_2_bg", "vr_1_bg"}) {
            names.add("background/" + name + ".png");
        }
        for (String lang : new String[]{"_ja", "_en"}) {
            names.add("background/chui" + lang + ".png");
            names.add("background/button" + lang + ".png");
            for (int place = 1; place <= 5; place++) {
                names.add("explain/photoback_0" + place + lang + ".png");
                names.add("explain/explain_0" + place + "_1" + lang + ".png");
                for (int photo = 1; photo <= (place == 1 ? 6 : 3); photo++) {
                    names.add("explain/photo_0" + place + "_" + photo + lang + ".png");
                }
            }
            names.add("explain/explain_01_2" + lang + ".png");
            names.add("explain/explain_01_p2_1" + lang + ".png");
        }
        for (int place = 1; place <= 5; place++) {
            for (int photo = 1; photo <= (place == 1 ? 6 : 3); photo++) {
                names.add("photo/photo_0" + place + "_" + photo + ".png");
                names.add("photo/photo_0" + place + "_" + photo + "_th.png");
            }
        }
        for (int face = 1; face <= 4; face++) {
            names.add("panorama/pano_02_" + face + ".png");
            names.add("panorama/pano_03_" + face + ".png");
        }
        names.add("ar/ar_03.png");
        for (String movie : new String[]{"nabeduka", "kodai_nabeduka", "short_03"}) {
            names.add("movie/" + movie + ".mp4");
        }
        return names;
    }

    /** The colour of an entry's image, for example colorOf("background/top.png"). */
    public static int colorOf(String entry) {
        // Sets alpha to 0xFF so the pixel read back is opaque, and keeps the low 24 bits of the
        // path's hash as RGB: a hash of 0x12345678 gives 0xFF345678. Two paths share a colour when
        // their hashes agree in those bits.
        return 0xFF000000 | (entry.hashCode() & 0xFFFFFF);
    }

    /**
     * The file the app's provider reads: main.VERSION.PACKAGE.obb in the app's OBB folder. Mounts
     * external storage first, as a device has it; Robolectric starts without an OBB folder.
     */
    public static File obbFile(Context context) throws Exception {
        // Robolectric has no OBB folder until external storage is mounted and given a directory.
        // Once the folder exists, later calls skip this.
        if (context.getObbDir() == null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.addExternalDir("sdcard");
        }
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        return new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
    }

    /** Installs a full expansion file. */
    public static File install(Context context) throws Exception {
        return install(context, allEntries());
    }

    public static File install(Context context, List<String> entries) throws Exception {
        File file = obbFile(context);
        // FileOutputStream fails if the OBB folder does not exist yet.
        file.getParentFile().mkdirs();
        // Closing the stream writes the zip's central directory; without it the file could not be
        // opened as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(ROOT + entry));
                // Entries that are not PNGs, here the movies, hold only the UTF-8 bytes of their
                // own name.
                zip.write(entry.endsWith(".png") ? png(colorOf(entry)) : entry.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return file;
    }

    private static byte[] png(int color) throws IOException {
        // Every pixel of the 16 by 12 image gets the same colour, so any pixel read after decoding
        // gives colorOf back.
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

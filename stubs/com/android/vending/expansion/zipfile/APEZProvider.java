/*
 * A small working replacement for the expansion-zip provider of the APK expansion library, which no
 * registry serves. It serves the entries of the app's main expansion zip
 * (main.<versionCode>.<packageName>.obb in the app's OBB folder) by their paths inside the zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * content://&lt;authority&gt;/&lt;entry path&gt; opens that entry of the expansion zip. Each entry is
 * copied once to the cache folder and opened from there read-only, so streams and MediaPlayer
 * (through openAssetFileDescriptor) can read it.
 */
public abstract class APEZProvider extends ContentProvider {

    /**
     * The authority this provider is declared under.
     */
    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The path after the leading "/" is the entry's path inside the zip.
        String entryPath = uri.getPath().substring(1);
        File cached = new File(getContext().getCacheDir(), "apez/" + entryPath);
        if (!cached.exists()) {
            copyEntry(entryPath, cached);
        }
        return ParcelFileDescriptor.open(cached, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private void copyEntry(String entryPath, File target) throws FileNotFoundException {
        File zip = new File(getContext().getObbDir(), "main." + getVersionCode() + "."
                + getContext().getPackageName() + ".obb");
        if (!zip.exists()) {
            throw new FileNotFoundException(zip.getPath());
        }
        try {
            ZipFile zipFile = new ZipFile(zip);
            try {
                ZipEntry entry = zipFile.getEntry(entryPath);
                if (entry == null) {
                    throw new FileNotFoundException(entryPath);
                }
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } finally {
                zipFile.close();
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            // A half-written copy would be served next time, so it is removed.
            target.delete();
            throw new FileNotFoundException(entryPath + ": " + e);
        }
    }

    private int getVersionCode() throws FileNotFoundException {
        try {
            return getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

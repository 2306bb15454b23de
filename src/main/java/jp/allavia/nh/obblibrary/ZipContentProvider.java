/*
 * Builds content URIs whose authority is the app's package name, and serves expansion zip content
 * through APEZProvider under that same authority.
 */
package jp.allavia.nh.obblibrary;

import android.content.Context;
import android.net.Uri;

import com.android.vending.expansion.zipfile.APEZProvider;

import java.io.File;

public class ZipContentProvider extends APEZProvider {
    /**
     * Static, so all instances share it; it holds null until buildUri has run at least once in the
     * process.
     */
    private static String AUTHORITY;

    public static Uri buildUri(Context context, final String pathIntoApk) {
        AUTHORITY = context.getPackageName();
        return Uri.parse("content://" + AUTHORITY + File.separator + pathIntoApk);
    }

    @Override
    public String getAuthority() {
        return AUTHORITY;
    }
}

/*
 * Splash screen that sets the app language from the device locale and asks for permission to write
 * external storage. It shows the top image and schedules the move to SelectLangActivity only after
 * that permission is granted. onCreate runs setLocale and then the permission request.
 * onRequestPermissionsResult calls initialize, which creates the Handler and Runnable, and then
 * posts the Runnable with a SPLASH_TIME (3000 ms) delay. onResume, onPause and onStop re-post or
 * cancel that post, and they do nothing while sRunnable is still null, that is, before a grant. A
 * denial shows a non-cancelable dialog whose OK button finishes the activity.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import jp.or.dorviren.mobileware.android.fujiidera.db.DBHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;
import jp.or.dorviren.mobileware.android.fujiidera.selectlang.SelectLangActivity;

public class SplashActivity extends BaseActivity {
    private final String TAG = "SplashActivity";
    /**
     * Delay in milliseconds before the splash screen moves on.
     */
    private static final int SPLASH_TIME = 3000;

    Handler sHandler = null;
    Runnable sRunnable = null;
    ImageView splashImage = null;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request.
     */
    final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLocale();

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Must run before sHandler or sRunnable are used; it is called only from the granted branch.
     */
    private void initialize() {
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.splash_image);
        splashImage.setImageBitmap(ObbHelper.getBitmap(this, ObbHelper.TYPE_BACKGROUND, "top"));

        // 少し立ってからメイン画面に移動
        sHandler = new Handler();
        sRunnable = new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, SelectLangActivity.class);
                startActivity(intent);
                // finish takes the splash off the back stack, so Back from the language screen
                // does not return here.
                finish();
            }
        };

        try {
            // Creates a DBHelper and closes it at once. Any exception is only logged, and only
            // when it has a message, so the splash still proceeds.
            DBHelper dbhelper = new DBHelper(this);
            dbhelper.closeDB();

        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts again with the full delay, because onPause removed the pending post.
        // A post made by onRequestPermissionsResult just before this resume is replaced, not doubled.
        if (sRunnable != null) {
            sHandler.removeCallbacks(sRunnable);
            sHandler.postDelayed(sRunnable, SPLASH_TIME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending move so the next screen does not start while the splash is paused;
        // onResume re-posts it with the full delay.
        if (sRunnable != null)
            sHandler.removeCallbacks(sRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing a callback that is already removed has no effect, so repeating the onPause
        // cancel here is harmless.
        if (sRunnable != null)
            sHandler.removeCallbacks(sRunnable);
    }

    private void setLocale() {
        try {
            // Any value containing "ja" (for example "ja-JP") selects Japanese. Every other value,
            // and an unset one, selects English.
            Process process = Runtime.getRuntime().exec(new String[]{"getprop", "persist.sys.locale"});
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line of getprop output is read, and the process is destroyed right
            // after.
            String line = bufferedReader.readLine();
            if (line != null && line.contains(Locale.JAPAN.getLanguage())) {
                setLangType(Constant.LANG_TYPE_JA);
                LocaleHelper.setLocale(this, Constant.LANG_JA);
            } else {
                setLangType(Constant.LANG_TYPE_EN);
                LocaleHelper.setLocale(this, Constant.LANG_EN);
            }
            process.destroy();
            Log.e("", "Device locale: " + Locale.JAPAN.getLanguage());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An interrupted request delivers empty arrays, which goes to the denial branch
                // just like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initialize();
                    // Posted here because sRunnable exists only from this point, so an earlier
                    // onResume could not post it.
                    sHandler.postDelayed(sRunnable, SPLASH_TIME);
                } else {
                    // setCancelable(false) leaves OK as the only way out, and OK finishes the
                    // activity without moving on to another screen.
                    Dialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.check)
                            .setMessage(R.string.splash_obb_text)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    // Make the dialog window not focusable while showing it
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // Show alert dialog
                    dialog.show();
                    // Copy the activity's system UI visibility to the dialog
                    dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
                    // Make the dialog window focusable again
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                break;
            default:
                break;
        }
    }
}

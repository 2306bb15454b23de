/*
 * Shows the top menu: it sets a background loaded through ObbHelper, hides the home button, and
 * wires a back button and five feature buttons. Each feature listener first checks the device with
 * PackageManager.hasSystemFeature, then either starts the next screen or shows the impossible_text
 * toast. Navigation and VR both open PlaceMenuActivity and differ only in the int extra "type". AR
 * and learning both open QRReaderActivity and differ only in the boolean extra "readAR".
 */
package jp.or.dorviren.mobileware.android.fujiidera.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.customview.AspectFrameLayout;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;
import jp.or.dorviren.mobileware.android.fujiidera.qr.QRReaderActivity;
import jp.or.dorviren.mobileware.android.fujiidera.selectlang.SelectLangActivity;
import jp.or.dorviren.mobileware.android.fujiidera.shooting.ShootingActivity;

public class MainMenuActivity extends BaseActivity {

    private Context mContext;
    private AspectFrameLayout aspectFrameLayout = null;
    private ImageButton backBtn, homeBtn, naviBtn, vrBtn, arBtn, learningBtn, shootingBtn;
    // 戻るボタンクリック時のイベントリスナー

    View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns to the language selection screen. With FLAG_ACTIVITY_CLEAR_TOP, an existing
            // SelectLangActivity in the task is brought forward and the screens above it are
            // removed. finish() removes this menu in every case.
            Intent intent = new Intent(MainMenuActivity.this, SelectLangActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    View.OnClickListener naviBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // GPSまたは通信が使用できない場合は、実行しない
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) ||
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
                // Navigation needs only one location source, so either GPS or network location is
                // enough. The VR and AR checks below instead require every sensor they list.
                Intent intent = new Intent(MainMenuActivity.this, PlaceMenuActivity.class);
                // PlaceMenuActivity reads "type": TYPE_NAVI_MENU loads the navigation list, and any
                // other value loads the VR list.
                intent.putExtra("type", Constant.TYPE_NAVI_MENU);
                startActivity(intent);
            } else {
                // 警告表示
                Toast.makeText(MainMenuActivity.this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener vrBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // 加速度センサー、電子コンパスが無い場合は実行しない
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
                    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                // VR needs both the compass and the accelerometer; if either is missing, the toast
                // is shown instead.
                Intent intent = new Intent(MainMenuActivity.this, PlaceMenuActivity.class);
                intent.putExtra("type", Constant.TYPE_VR_MENU);
                startActivity(intent);
            } else {
                // 警告表示
                Toast.makeText(MainMenuActivity.this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener arBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // カメラ、加速度センサー、電子コンパスが無い場合は実行しない
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    && (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))
                    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                // AR goes through the QR reader with readAR true. The learning button opens the
                // same reader with readAR false, so only that extra tells the two flows apart
                // here.
                Intent intent = new Intent(MainMenuActivity.this, QRReaderActivity.class);
                intent.putExtra("readAR", true);
                startActivity(intent);
            } else {
                // 警告表示
                Toast.makeText(MainMenuActivity.this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener learningBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // カメラが無い場合は実行しない
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // Learning needs only the camera, unlike AR, which also needs the compass and the
                // accelerometer.
                Intent intent = new Intent(MainMenuActivity.this, QRReaderActivity.class);
                intent.putExtra("readAR", false);
                startActivity(intent);
            } else {
                // 警告表示
                Toast.makeText(MainMenuActivity.this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener shootingBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // カメラが無い場合は実行しない
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // Shooting also needs only the camera and passes no extras.
                Intent intent = new Intent(MainMenuActivity.this, ShootingActivity.class);
                startActivity(intent);
            } else {
                // 警告表示
                Toast.makeText(MainMenuActivity.this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initialize();
    }

    private void initialize() {
        // The layout must be set before any findViewById below. Otherwise every lookup returns
        // null and the setOnClickListener calls throw.
        setContentView(R.layout.activity_mainmenu);

        aspectFrameLayout = findViewById(R.id.mainmenu_contents);
        // The background drawable is looked up through ObbHelper by the name menu_bg with the
        // background type, not taken from the app's own resources.
        aspectFrameLayout.setBackground(ObbHelper.getDrawable(this, ObbHelper.TYPE_BACKGROUND, "menu_bg"));

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backBtnClickListener);

        homeBtn = findViewById(R.id.homeBtn);
        // This is the top menu, so the home button is hidden and only back leaves the screen.
        homeBtn.setVisibility(View.GONE);

        backBtn = findViewById(R.id.backBtn);
        naviBtn = findViewById(R.id.naviBtn);
        naviBtn.setOnClickListener(naviBtnClickListener);

        vrBtn = findViewById(R.id.vrBtn);
        vrBtn.setOnClickListener(vrBtnClickListener);

        arBtn = findViewById(R.id.arBtn);
        arBtn.setOnClickListener(arBtnClickListener);

        learningBtn = findViewById(R.id.learningBtn);
        learningBtn.setOnClickListener(learningBtnClickListener);

        shootingBtn = findViewById(R.id.shootingBtn);
        shootingBtn.setOnClickListener(shootingBtnClickListener);

    }

    @Override
    public void onResume(){
        super.onResume();
    }


}

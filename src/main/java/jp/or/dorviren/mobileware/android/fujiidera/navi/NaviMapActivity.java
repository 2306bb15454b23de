/*
 * Hosts the navigation map fragment and acts as its NaviMapListener: it starts, stops and checks
 * NaviService and opens the next screen when a map balloon is tapped. The back and home buttons
 * both show the same non-cancelable confirmation dialog, and pressedHome remembers which one was
 * used. onYesClicked then either just closes or also stops the service and goes to the home menu.
 * An "isArrival" extra is copied into MainApplication on creation, and onRestart finishes this
 * screen when that shared flag is set.
 */
package jp.or.dorviren.mobileware.android.fujiidera.navi;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.BaseFragmentActivity;
import jp.or.dorviren.mobileware.android.fujiidera.MainApplication;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.ar.ARActivity;
import jp.or.dorviren.mobileware.android.fujiidera.customview.InterruptConfirmDialog;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ExplainActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vr.VRActivity;

public class NaviMapActivity extends BaseFragmentActivity implements NaviMapListener, InterruptConfirmDialog.OnDialogClickListener {

    /**
     * Created with the activity and added once in initFragment under the tag mapFragment.
     */
    private NaviMapFragment naviMapFragment = new NaviMapFragment();
    RelativeLayout fragmentContainer = null;
    FragmentManager fragmentManager;
    Intent naviServiceIntent;
    private MainApplication mainApplication;
    ImageButton backBtn, homeBtn;
    DialogFragment dialogFragment;
    /**
     * Set by whichever button opened the dialog and read only by returnActivity.
     */
    private boolean pressedHome = false;

    View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pressedHome = false;
            dialogFragment.show(getFragmentManager(), "InterruptConfirmDialog");
        }
    };

    View.OnClickListener homeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pressedHome = true;
            dialogFragment.show(getFragmentManager(), "InterruptConfirmDialog");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navimap);

        Log.v("NaviMapActivity", "onCreate");

        mainApplication = ((MainApplication) getApplication());
        boolean isArrival = getIntent().getBooleanExtra("isArrival", false);
        // Stores the arrival flag on the application object, so other screens share it and
        // onRestart checks it again.
        mainApplication.setArrival(isArrival);

        dialogFragment = InterruptConfirmDialog.newInstance();
        // Not cancelable, so the dialog closes only through its yes or no buttons, which lead to
        // onYesClicked or onOffClicked.
        dialogFragment.setCancelable(false);

        // One intent is reused for every start and stop, so startService overwrites its extras and
        // stopService targets the same NaviService component.
        naviServiceIntent = new Intent(NaviMapActivity.this, NaviService.class);

        initView();
    }

    private void initView() {
        // フラグメント
        fragmentContainer = findViewById(R.id.fragment_container);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backBtnClickListener);

        homeBtn = findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(homeBtnClickListener);

        initFragment();
    }

    private void initFragment() {

        // フラグメントマネージャーの取得
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        // トランザクションを開始
        FragmentTransaction transaction = manager.beginTransaction();

        // トランザクションにフラグメントを追加
        transaction.add(R.id.fragment_container, naviMapFragment, "mapFragment");

        // トランザクションをコミット
        transaction.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isServiceRunning()){
            stopService();
        }
    }

    @Override
    public void onRestart(){
        super.onRestart();
        Log.v("NaviMapActivity", "onRestart");
        // Coming back while the shared arrival flag is set closes this screen. Either way, a
        // running NaviService is stopped when the user returns here.
        if (mainApplication.isArrival()){
            finish();
        }

        if (isServiceRunning()){
            stopService();
        }
    }

    // マーカーのバルーンをクリック
    @Override
    public void balloonClick(Place place){
        Intent intent = null;

        // balloonType2 1 opens the explanation, BALLOONTYPE2_VR VR and 3 AR. Any other value leaves
        // intent null and does nothing.
        if (place.getBalloonType2() == 1){
            intent = new Intent(NaviMapActivity.this, ExplainActivity.class);

        } else if (place.getBalloonType2() == Place.BALLOONTYPE2_VR){
            intent = new Intent(NaviMapActivity.this, VRActivity.class);

        }if (place.getBalloonType2() == 3){
            intent = new Intent(NaviMapActivity.this, ARActivity.class);
        }

        if (intent != null){
            // 電子コンパス、加速度センサーの有無
            boolean result = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
            boolean result2 = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);

            // Only VR and AR need the compass and the accelerometer; the explanation screen opens
            // without the sensor check.
            if ((place.getBalloonType2() == Place.BALLOONTYPE2_VR ||  place.getBalloonType2() == 3) &&
                    (!result || !result2)){
                // 警告表示
                Toast.makeText(this, R.string.impossible_text, Toast.LENGTH_LONG).show();
            } else {

                // 選択された場所のデータをIntentに入れて、画面を起動する。
                intent.putExtra("place", place);
                startActivity(intent);
                // This map screen is finished after the launch, so going back from the opened
                // screen does not return here.
                finish();
            }
        }

    }

    // サービス開始
    @Override
    public void startService(LatLng targetLatLng, Place place) {
        Log.v("NaviService", "サービス開始");
        naviServiceIntent.putExtra("targetLatLng", targetLatLng);
        naviServiceIntent.putExtra("place", place);
        // This calls Context.startService with the shared intent, not this method again, because
        // the argument types differ.
        startService(naviServiceIntent);
    }


    // サービス停止
    @Override
    public void stopService() {
        // The isServiceRunning guard makes repeated calls from onRestart, onDestroy and
        // returnActivity do nothing once the service is gone.
        if (isServiceRunning()) {
            // サービスを停止する
            stopService(naviServiceIntent);
            Log.v("NaviService", "サービス停止");
        }
    }

    // 画面を閉じる（ホームボタン押下時はホームメニューへ戻る）
    @Override
    public void returnActivity() {
        // Only the home path stops the service here. After back, finish leads to onDestroy, which
        // also stops a running service.
        if (pressedHome) {
            stopService();
            super.gotoHomeMenu(NaviMapActivity.this, false);
        }
        finish();
    }


    // サービスの起動判定
    @Override
    public boolean isServiceRunning() {
        // ここでは自分のサービス名を入れる
        String serviceName = NaviService.class.getName();

        // アクティビティマネージャーを取得
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // 起動中のサービスを取り出している
        for (ActivityManager.RunningServiceInfo rsi : manager.getRunningServices(Integer.MAX_VALUE)) {
            // 一致したらtrueを返す
            if (serviceName.equals(rsi.service.getClassName())) {
                return true;
            }
        }
        // Scans every running service reported by ActivityManager and matches NaviService by its
        // full class name; returns false when none matches.
        return false;
    }


    /**
     * 権限チェックの結果を受け取り、各フラグメントに渡す
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive at the activity, so they are forwarded to every attached
        // support fragment, letting the map fragment act on its own requests. getFragments is
        // null-checked before the loop.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * はいのリスナー
     */
    @Override
    public void onYesClicked() {
        // hideSystemUI from the base class is applied again after the dialog, before the screen
        // closes.
        hideSystemUI();
        returnActivity();
    }

    /**
     * いいえのリスナー
     */
    @Override
    public void onOffClicked() {
        // No dismisses the dialog and restores the hidden system UI; navigation and the service
        // continue.
        hideSystemUI();
    }

}

/*
 * Shows a map with the user's position and a red destination marker, turns a direction image
 * toward the destination using the compass, and switches to an arrival display once the user is
 * within 50 metres. Location fixes go to setDestination until it has framed the camera; after that
 * each fix only recomputes distance, whose bearing onSensorChanged reads to pick the direction
 * image. Sensors and location updates are registered in onResume and removed in onStop, where a
 * background service is started through NaviMapListener if the user has not arrived. The host
 * activity must implement NaviMapListener, and intoRange stops that service again.
 */
package jp.or.dorviren.mobileware.android.fujiidera.navi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.MainApplication;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;

/**
 * 案内開始時に表示される地図Fragment
 */
public class NaviMapFragment extends Fragment implements OnMapReadyCallback, SensorEventListener {

    /**
     * Accelerometer and magnetometer readings each have three axes.
     */
    private static final int AXIS_NUM = 3;
    // 4x4行列の要素数
    private static final int MATRIX_SIZE = 16;

    private Location myLocation;//自分の現在位置です
    /**
     * Inflated in onCreateView and kept for the fragment's lifetime.
     */
    private View rootView;

    // Mapフラグメントが持つ地図へのアクセスポイント
    private GoogleMap gMap = null;
    // The destination marker, added once to this map.
    private Marker destMarker = null;
    // Listener for passing on necessary information with activity
    private NaviMapListener naviMapListener;
    //現在地と旅の目的地を囲う領域
    private LatLngBounds.Builder latLngBounds;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; other
     * codes are ignored there.
     */
    private int REQUEST_CODE_GPS_PERMISSION = 1001;

    // GPSセンサー
    private LocationManager locationManager;
    // コンパスセンサー
    private SensorManager sensorManager;
    // 方向を示す画像
    private ImageView directionImage;
    // 吹き出し画像
    private ImageButton balloonImage;
    /**
     * Read from the activity intent's "place" extra in onCreate; its coordinates, names and
     * balloon types drive the marker, the balloon images and the background service.
     */
    private Place place = null;
    /**
     * Stays null until setDestination runs with a known location; onStop starts the service only
     * once it is set.
     */
    private LatLng targetLatLng = null;
    /**
     * Compass headings in degrees from 0 to 360, recreated in onResume and averaged then cleared
     * every time MAX_SIZE samples have been collected.
     */
    private ArrayList<Float> orientDegreesList;
    // 取得点数
    private int MAX_SIZE = 20;
    // 到着:.true/未到着: false
    private boolean isArrive = false;
    /**
     * Sets the balloon image and its tap handler; posted 2 seconds after arrival and removed in
     * onPause and onStop.
     */
    private Runnable arriveRunnable;
    // 2点間の距離と方位
    // distance[0]→距離、distance[1]→始点から終点の角度、distance[2]→終点での角度
    float[] distance = new float[3];
    float[] inR = new float[MATRIX_SIZE];
    float[] outR = new float[MATRIX_SIZE];
    float[] I = new float[MATRIX_SIZE];
    /**
     * Latest accelerometer and magnetometer readings, each stored as its own copy.
     */
    float[] gravity = new float[AXIS_NUM];
    float[] geomagnetic = new float[AXIS_NUM];
    /**
     * Azimuth, pitch and roll in radians from getOrientation; only the azimuth is used.
     */
    float[] attitude = new float[AXIS_NUM];
    /**
     * Index 0 is shown when the heading is within 22.5 degrees of the bearing, indices 7 down to 1
     * cover the following 45-degree steps clockwise, and index 8 is shown on arrival.
     */
    int[] directionImageIDList = {
            R.drawable.manari_05, R.drawable.manari_04, R.drawable.manari_03,
            R.drawable.manari_02, R.drawable.manari_01, R.drawable.manari_08, R.drawable.manari_07,
            R.drawable.manari_06, R.drawable.manari_00};
    /**
     * Bound to the looper of the thread that constructs the fragment; runs arriveRunnable after
     * its delay.
     */
    private Handler mHandler = new Handler();
    /**
     * True between onResume and onStop; location fixes are ignored while false.
     */
    private boolean isFront = true;
    /**
     * Cleared only after setDestination has framed the camera with location permission granted.
     */
    private boolean firstAcquisition = true;//初回取得

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("NaviMapFragment", "onCreate");
        // センサーマネージャ初期化
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // place must be present, since the balloon runnable, setDestination and the service calls
        // dereference it.
        place = (Place) getActivity().getIntent().getSerializableExtra("place");
        MainApplication app = (MainApplication) getActivity().getApplication();
        // Arrival state comes from the application object, so a screen reopened after arriving
        // skips straight to the arrival display.
        isArrive = app.isArrival();

        arriveRunnable = new Runnable() {
            @Override
            public void run() {
                // Balloon type 1, VR and 3 each choose their own image; any other value keeps the
                // image set by intoRange.
                if (place.getBalloonType2() == 1) {
                    balloonImage.setImageResource(R.drawable.hukidashi_05);
                }
                if (place.getBalloonType2() == Place.BALLOONTYPE2_VR) {
                    balloonImage.setImageResource(R.drawable.hukidashi_04);
                }
                if (place.getBalloonType2() == 3) {
                    balloonImage.setImageResource(R.drawable.hukidashi_03);
                }
                balloonImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (naviMapListener != null) {
                            // A balloon type of 0 makes taps do nothing.
                            if (place.getBalloonType2() != 0) {
                                naviMapListener.balloonClick(place);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;

        // A fresh list drops partial samples gathered before the pause; both sensors are needed
        // because the rotation matrix combines gravity with the magnetic field.
        orientDegreesList = new ArrayList<>();
        // センサーのイベント取得登録
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);

        setLocationListener();
        // The delayed balloon update was removed in onPause/onStop, so an arrived screen reposts
        // it on each resume.
        if (isArrive) {
            mHandler.postDelayed(arriveRunnable, 2000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isFront = false;

        // センサーのイベント取得解除
        sensorManager.unregisterListener(this);
        removeLocationListener();
        // Unregistering and removing the pending runnable here means no sensor, location or UI
        // work runs while stopped.
        mHandler.removeCallbacks(arriveRunnable);
        // バックグランドで監視させるのでserviceを呼び出す
        if (naviMapListener != null && targetLatLng != null && place != null) {
            if (!isArrive) {
                naviMapListener.startService(targetLatLng, place);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(arriveRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout's root parameters are not applied against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_navimap, null);
        directionImage = rootView.findViewById(R.id.direction_image);
        balloonImage = rootView.findViewById(R.id.balloon_image);
        // The map is requested as soon as the view exists; onMapReady arrives later.
        initMapSetting();
        return rootView;
    }

    // API23より前./API23以上でメソッドを分ける(context)
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // From API 23 on, onAttach(Context) already does the cast, so this path does it only on
        // older versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            onAttachContext(activity);
        }
    }

    // API23以上
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        // Throws ClassCastException if the host activity does not implement NaviMapListener.
        naviMapListener = (NaviMapListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks after detaching skip every listener call.
        naviMapListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Fragmentの地図を作成
    private void initMapSetting() {
        // map_fragment must be a child of fragment_navimap, or getMapAsync is called on null.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("onMapReady", "onMapReady Run");

        gMap = googleMap;
        // Either fine or coarse location is enough; without both, the user is asked first and the
        // flow resumes in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("onMapReady", "requestGPSPermission");

            requestGPSPermission();
        } else {
            gMap.setMyLocationEnabled(true);
            // Last known network fix, falling back to GPS; if both are null, setDestination does
            // nothing and the first location update retries it.
            myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // 位置情報が取得できなかった場合
            if (myLocation == null) {
                myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The built-in my-location button is hidden while the blue position dot stays on.
            gMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Posted so setDestination runs after the view has been laid out.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Log.d("onMapReady", "setDestination");

                    setDestination();
                }
            });
        }
    }

    private void setDestination() {
        // With no location, or before the map is ready, nothing is set. targetLatLng stays null
        // and firstAcquisition stays true.
        if (myLocation != null && gMap != null) {
            // 現在地を取得
            double mLat = myLocation.getLatitude();
            double mLng = myLocation.getLongitude();

            latLngBounds = new LatLngBounds.Builder();
            // Add current position
            LatLng current = new LatLng(mLat, mLng);
            latLngBounds.include(current);

            // add source and destination
            targetLatLng = new LatLng(place.getLatitude(), place.getLongitude());
            // The bounds include both points so the camera frames the user and the destination
            // together; distance gets metres and bearings from the current position.
            latLngBounds.include(targetLatLng);

            // 2点間の距離を計算
            distance = getDistance(mLat, mLng, targetLatLng.latitude, targetLatLng.longitude);

            // set marker
            String destName;
            // English locales get the English name; every other locale gets the default name.
            if (LocaleHelper.getLanguage(getActivity()).equals(Constant.LANG_EN)) {
                destName = place.getENName();
            } else {
                destName = place.getName();
            }

            // setmarker
            MarkerOptions destOptions = new MarkerOptions();
            destOptions.position(targetLatLng);
            destOptions.title(destName);
            destOptions.snippet(targetLatLng.toString());

            BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
            destOptions.icon(icon);

            // Repeated calls, one per location fix before firstAcquisition clears, reuse the
            // marker added the first time.
            if (destMarker == null) {
                destMarker = gMap.addMarker(destOptions);
            }
            // newLatLngBounds needs the map view to have a size, so the camera move is posted
            // after layout; 150 is the padding in pixels.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // set bounds
                    CameraUpdate cu = CameraUpdateFactory
                            .newLatLngBounds(latLngBounds.build(),
                                    150); // offset from edges of the map in px

                    gMap.moveCamera(cu);

                    // 許可されている時のみ距離で判定
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // 一定距離以下なら又は再到着なら
                        if (distance[0] <= 50 || isArrive) {
                            // For example, a distance[0] of 42 metres arrives at once, and a
                            // screen reopened after arrival shows the arrival display again.
                            intoRange();
                        }
                        // From here on, location fixes only recompute the distance instead of
                        // rebuilding the marker and camera.
                        firstAcquisition = false;
                    }
                }
            });
        }
    }

    private void requestGPSPermission() {
        // Both location permissions are requested together under one code.
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE_GPS_PERMISSION);
            }
        };
        // The dialog cannot be dismissed, so the only way forward is the system permission
        // request.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_title).setMessage(R.string.permission_gps_description).setPositiveButton(R.string.ok, lsn).setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestCode", "requestCode = " + requestCode);
        // 質問した許可の種類が一致（位置情報を求めたIDと一致）するか
        if (requestCode != REQUEST_CODE_GPS_PERMISSION) {
            // Results for other requests leave the map untouched.
            Log.d("Request Permissions", "Got unexpected permission result: " + requestCode);
            return;
        }

        // grantResultsの最初が許可済みで、位置情報の権限がある場合のみ現在地をセットする
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Same setup as onMapReady's granted branch: enable the position dot, read a last
            // known fix and post setDestination.
            gMap.setMyLocationEnabled(true);
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // 位置情報が取得できなかった場合
            if (myLocation == null) {
                myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Log.d("setDestination", "onRequestPermissionsResult");

                    setDestination();
                }
            });
            // Returning here keeps the denial dialog below from showing.
            return;
        }
        // 許可されなかった場合の処理（他の画面に遷移）する

        DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (naviMapListener != null) {
                    naviMapListener.returnActivity();
                }
            }
        };
        // On denial, the only choice returns to the previous screen through the listener.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.check).setMessage(R.string.no_permission_for_gps).setPositiveButton(R.string.ok, lsn).setCancelable(false).show();
    }

    /**
     * Get distance and bearings
     *
     * @param from_lat
     * @param from_lng
     * @param to_lat
     * @param to_lng
     * @return distance from start to end
     * @return initial bearing from start to end
     * @return final bearing from start to end
     */
    public float[] getDistance(double from_lat, double from_lng, double to_lat, double to_lng) {
        // Location.distanceBetween fills index 0 with metres, 1 with the initial bearing and 2
        // with the final bearing, in degrees east of true north from -180 to 180; a destination
        // due west gives a bearing of about -90.
        float[] results = new float[3];

        Location.distanceBetween(from_lat, from_lng, to_lat, to_lng, results);
        return results;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // センサーの取得値に分けて格納
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Values are copied so a later event cannot change the stored reading.
                gravity = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                break;
            default:
                break;
        }

        // 加速度情報と方位情報がセットできた場合
        if ((gravity != null) && (geomagnetic != null)) {
            // The accelerometer and magnetometer vectors are combined into a device rotation
            // matrix.
            SensorManager.getRotationMatrix(inR, I, gravity, geomagnetic);
            // 画面が縦向き固定の時.ただし、SensorManager.remapCoordinateSystemで動作確認できずこの処理をしない場合があった
            SensorManager.remapCoordinateSystem(inR,
                    SensorManager.AXIS_X, SensorManager.AXIS_Y,
                    outR);

            // Remapping X to X and Y to Y keeps the default portrait axes before reading the
            // orientation.
            SensorManager.getOrientation(outR, attitude);
            // Azimuth turned to degrees, from -180 to 180 with 0 at north.
            float orientDegrees = (float) Math.toDegrees(attitude[0]);

            if (orientDegreesList.size() < MAX_SIZE) {
                // 0 ~ 360に変換
                if (orientDegrees < 0) {
                    // For example -30 becomes 330, so stored samples are all in 0 to 360.
                    orientDegrees = 360 + orientDegrees;
                }
                orientDegreesList.add(orientDegrees);
            } else {
                // The reading that finds the list full is not stored; only the MAX_SIZE stored
                // samples are averaged.
                float nowOrient = getOrientDegreesListAverage(orientDegreesList);
                // クリア
                orientDegreesList.clear();

                // Bearing from the last distance computed; before any is computed the array holds
                // zeros, so the bearing is 0, north.
                float azimuth = distance[1];
                // 0 ~ 360に変換
                float originVector;
                if (azimuth < 0) {
                    originVector = 360 + azimuth;
                } else {
                    originVector = azimuth;
                }

                // 方向画像を更新
                if (!isArrive) {
                    // After arrival the direction image keeps showing the arrival image.
                    updateOrientation(originVector, nowOrient);
                }
                //angleが 0 の時、スマートフォンが北を向いている
                //angleが 90 の時、スマートフォンが東を向いている
                //angleが 180 の時、スマートフォンが南を向いている(時間の経過で-180となる)
                //angleが 270 or -90 の時、スマートフォンが西を向いている
            }
        }
    }

    /**
     * absTheta is how far the heading lies clockwise from the bearing, in 0 to 360; with a bearing
     * of 90 and a heading of 45 it is 315, which picks index 1, while a heading of 135 gives 45
     * and picks index 7.
     */
    private void updateOrientation(float originVector, float heading) {
        float absTheta;

        if (originVector <= heading) {
            absTheta = heading - originVector;
        } else {
            absTheta = 360 - (originVector - heading);
        }

        // 337.5~360, 0~22.5
        if (absTheta > 337.5 || absTheta <= 22.5) {
            // The sector around 0 spans the wrap from 337.5 to 22.5 degrees.
            directionImage.setImageResource(directionImageIDList[0]);
        }
        // 45度ごとに画像を切り替える
        else if (absTheta > 22.5 && absTheta <= 67.5) {
            directionImage.setImageResource(directionImageIDList[7]);

        } else if (absTheta > 67.5 && absTheta <= 112.5) {
            directionImage.setImageResource(directionImageIDList[6]);

        } else if (absTheta > 112.5 && absTheta <= 157.5) {
            directionImage.setImageResource(directionImageIDList[5]);

        } else if (absTheta > 157.5 && absTheta <= 202.5) {
            directionImage.setImageResource(directionImageIDList[4]);
        } else if (absTheta > 202.5 && absTheta <= 247.5) {
            directionImage.setImageResource(directionImageIDList[3]);
        } else if (absTheta > 247.5 && absTheta <= 292.5) {
            directionImage.setImageResource(directionImageIDList[2]);
        } else if (absTheta > 292.5 && absTheta <= 337.5) {
            directionImage.setImageResource(directionImageIDList[1]);
        }

    }

    /**
     * Averages headings while keeping readings near north from being pulled toward 180 by values
     * on both sides of 0.
     */
    private float getOrientDegreesListAverage(ArrayList<Float> orientDegreesList) {
        // 0度をまたぐ値を 337.5~360, 0~22.5, その他 に分けて平均する
        float median1 = 0;
        // median1 sums values above 337.5, median2 values up to 22.5, median3 the rest; only the
        // first two groups are counted.
        float median2 = 0;
        float median3 = 0;
        int median1Num = 0;
        int median2Num = 0;
        for (float fValue : orientDegreesList) {
            if (fValue > 337.5) {
                median1Num++;
                median1 += fValue;
            } else if (fValue <= 22.5) {
                median2Num++;
                median2 += fValue;
            } else {
                median3 += fValue;
            }
        }
        // If more than MAX_SIZE / 2, that is 10, samples sit near north, only the larger of those
        // two groups is averaged; with seven at 350 and five at 10 the result is 350.
        if ((median1Num + median2Num) > (MAX_SIZE / 2)) {
            // 大きい方を優先計算
            if (median1Num > median2Num) {
                return median1 / median1Num;
            } else {
                return median2 / median2Num;
            }
        } else {
            // Otherwise the middle group is averaged with the larger edge group; three at 350, two
            // at 10 and fifteen at 100 give (1500 + 1050) / 18, about 141.7.
            if (median1Num > median2Num) {
                return (median3 + median1) / (orientDegreesList.size() - median2Num);
            } else {
                return (median3 + median2) / (orientDegreesList.size() - median1Num);
            }
        }
    }

    /**
     * 一定距離内に入った時の処理
     */
    private void intoRange() {
        // サービスを停止
        if (naviMapListener != null) {
            // Arriving in the foreground stops a background service still watching for the same
            // destination.
            if (naviMapListener.isServiceRunning()) {
                naviMapListener.stopService();
            }
        }

        // Setting isArrive first keeps later fixes from calling intoRange again and stops
        // direction updates.
        isArrive = true;

        balloonImage.setVisibility(View.VISIBLE);

        // Balloon type 1 value 2 shows its first image now; arriveRunnable may swap it after 2
        // seconds.
        if (place.getBalloonType1() == 2) {
            balloonImage.setImageResource(R.drawable.hukidashi_02);
        }
        // マスコットキャラの画像を表示
        directionImage.setImageResource(directionImageIDList[8]);
        // The arrival image is shown immediately and the balloon update follows 2 seconds later.
        mHandler.postDelayed(arriveRunnable, 2000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Below API 23 permissions come with installation, so removal runs unconditionally there.
     */
    private void removeLocationListener() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Both providers that exist get the same listener with no minimum time or distance, so every
     * fix is delivered.
     */
    private void setLocationListener() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
        }
    }

    //現在地が更新されると呼ばれる
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes arriving after onStop are ignored.
            if (isFront) {
                // 現在地を用意
                myLocation = location;

                // 初回取得時は目的地セット
                if (firstAcquisition) {
                    // Until the destination is set, each fix retries setDestination and skips the
                    // distance check.
                    setDestination();
                    return;
                } else {
                    // 2点間の距離を計算
                    distance = getDistance(myLocation.getLatitude(), myLocation.getLongitude(), targetLatLng.latitude, targetLatLng.longitude);
                    // 一定距離以下かつ未到着なら
                    if (distance[0] <= 50 && !isArrive) {
                        // Within 50 metres and not yet arrived switches to the arrival display;
                        // the recomputed distance also updates the bearing used by the compass.
                        intoRange();
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}

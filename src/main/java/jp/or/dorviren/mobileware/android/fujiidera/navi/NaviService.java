/*
 * Watches the location in the background after the map screen stops, and posts a notification once
 * the device is within 50 metres of the target given in the start intent. onStartCommand reads
 * targetLatLng and place from the intent and registers one listener with the network and GPS
 * providers; each fix goes to onLocationChanged, which measures the distance and on arrival
 * notifies, unregisters and stops the service. The listener is removed before each new
 * registration and again in onDestroy.
 */
package jp.or.dorviren.mobileware.android.fujiidera.navi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;

/**
 * バックグランドで到着を監視するサービス
 *
 */
public class NaviService extends Service {
    /**
     * Taken from the "targetLatLng" extra before updates are registered, since every fix measures
     * against it.
     */
    private LatLng targetLatLng;
    private Place place;
    /**
     * One fixed id, so a later arrival notification replaces an earlier one.
     */
    private final int NOTIF_ID = 101;
    NotificationCompat.Builder mBuilder = null;
    // GPSセンサー
    LocationManager locationManager;
    // Notification managier
    NotificationManager mNotificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        //  TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MyService", "onStart: " + intent);
        int result;
        // Fetched before the intent check so that removeLocationListener in onDestroy, reached
        // through stopSelf, has a manager.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //起動時に呼び出されるメソッド
        if (intent != null) {
            // 各情報を格納
            targetLatLng = intent.getParcelableExtra("targetLatLng");
            // Used for the notification text and passed on to the activity opened from it.
            place = (Place) intent.getSerializableExtra("place");
            //Android 6以上の場合権限チェックを行う
            boolean auth = true;
            // Before API 23 permissions come with installation, so auth stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    auth = false;

                }
            }
            // Registrations from an earlier start are cleared before registering again.
            if (auth) {
                //今までのロケーションマネージャーを削除
                removeLocationListener();

                //現在地取得のロケーションマネージャーを登録
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // Zero minimum time and distance deliver every fix from each provider present.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }
                // START_STICKY lets the system recreate the service after it is killed; that
                // restart passes a null intent, which the last branch stops.
                result = START_STICKY;
            } else {
                // Without permission, nothing is registered, the service stops and the system does
                // not restart it.
                stopSelf();
                // Without location permission nothing is registered, and the service stops without
                // a restart.
                result = START_NOT_STICKY;
            }
        } else {
            //異常終了の場合の自動再起動はしない
            stopSelf();
            result = START_NOT_STICKY;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        Log.d("NaviService", "onDestroy");
        super.onDestroy();
        removeLocationListener();
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.v("NaviService", "サービス動作中");
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // results[0] is the distance in metres from the fix to the target.
            float[] results = getDistance(location.getLatitude(), location.getLongitude(), targetLatLng.latitude, targetLatLng.longitude);
            // 目的地と一定距離になったら、Notificationを表示
            if (results[0] <= 50) {
                Log.v("NaviService", "到着処理");
                Intent appIntent = new Intent(NaviService.this, NaviMapActivity.class);
                appIntent.putExtra("place", place);
                // Opens NaviMapActivity with the place and an isArrival flag of true.
                appIntent.putExtra("isArrival", true);
                // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so
                // the notification carries these extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(NaviService.this, 0, appIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                String destName;
                // English locales get the English name, others the default name.
                if (LocaleHelper.getLanguage(NaviService.this).equals(Constant.LANG_EN)) {
                    destName = place.getENName();
                } else {
                    destName = place.getName();
                }

                // Sound and vibration play, and tapping clears the notification.
                mBuilder = new NotificationCompat.Builder(NaviService.this).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.navi_service_title))
                        .setContentText(destName).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE).setAutoCancel(true).setTicker(getResources().getString(R.string.navi_service_title));
                // Category and priority are set only from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setCategory(Notification.CATEGORY_SERVICE);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                mNotificationManager.notify(NOTIF_ID, mBuilder.build());
                // Unregistering before stopSelf means a start posts one arrival notification.
                removeLocationListener();

                stopSelf();
                return;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    // 2点間のDistanceを測定
    public float[] getDistance(double from_lat, double from_lng, double to_lat, double to_lng) {
        // Location.distanceBetween fills metres, then initial and final bearings in degrees.
        float[] results = new float[3];
        Location.distanceBetween(from_lat, from_lng, to_lat, to_lng, results);
        return results;
    }

    private void removeLocationListener() {
        // Below API 23 removal runs unconditionally; from API 23 on it needs either location
        // permission.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) ||
                (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
            locationManager.removeUpdates(locationListener);
        }
    }
}

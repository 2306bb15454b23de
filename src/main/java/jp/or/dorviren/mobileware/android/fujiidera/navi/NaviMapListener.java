package jp.or.dorviren.mobileware.android.fujiidera.navi;

import com.google.android.gms.maps.model.LatLng;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;

/**
 * The host activity implements this interface. NaviMapFragment casts its context to it in
 * onAttach.
 */
public interface NaviMapListener {
    /**
     * 前の画面に戻る
     */
    void returnActivity();

    /**
     * 監視サービスを起動する
     *
     * @param targetLatLng 到着地点
     * @param place        スポット情報
     */
    void startService(LatLng targetLatLng, Place place);

    /**
     * サービスを停止する
     */
    void stopService();

    /**
     * サービスの起動状態を確認する
     *
     * @return 起動:true/停止:false
     */
    boolean isServiceRunning();

    /**
     * 吹き出しタップ時の動作を起動
     *
     * @param place
     */
    void balloonClick(Place place);
}

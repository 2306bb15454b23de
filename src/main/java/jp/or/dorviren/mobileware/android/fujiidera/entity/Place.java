/*
 * Represents one row of the place table. It holds Japanese and English names, a menu image, a
 * photo-spot background image, coordinates, two balloon type codes and a VR sort key. COLList maps
 * the ten COL_* indices, 0 to 9, to column names, and BALLOONTYPE2_VR names the value 2 of
 * balloon_type2. All fields start at 0, 0.0 or an empty string, so a getter returns null only
 * after a setter was given null.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Place implements Serializable {
    public static final String TABLE_NAME = "place";
    public static final String TABLE_NAME_OMISSION = "p";

    public static final int COL_ID = 0;
    public static final int COL_NAME = 1;
    public static final int COL_EN_NAME = 2;
    public static final int COL_MENU_IMAGE = 3;
    public static final int COL_PHOTO_BACK_IMAGE = 4;
    public static final int COL_LATITUDE = 5;
    public static final int COL_LONGITUDE = 6;
    public static final int COL_BALLOONTYPE1 = 7;
    public static final int COL_BALLOONTYPE2 = 8;
    public static final int COL_VR_SORT = 9;


    /**
     * Each entry pairs a COL_* key with its column string; for example, COL_BALLOONTYPE1 (7) gives
     * "balloon_type1", with an underscore that the constant name lacks.
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_NAME, "name");
            put(COL_EN_NAME, "en_name");
            put(COL_MENU_IMAGE, "menu_image");
            put(COL_PHOTO_BACK_IMAGE, "photo_back_image");
            put(COL_LATITUDE, "latitude");
            put(COL_LONGITUDE, "longitude");
            put(COL_BALLOONTYPE1, "balloon_type1");
            put(COL_BALLOONTYPE2, "balloon_type2");
            put(COL_VR_SORT, "vr_sort");
        }
    };
    /**
     * 従来モード（撮影スポットモードのバブロンの場合は、1）、VR（窓壁型）モード（の場合は2）
     */
    public static final int BALLOONTYPE2_VR = 2;

    /**
     * ID
     */
    private int id = 0;
    /**
     * 名前
     */
    private String name = "";
    /**
     * 名前（英語）
     */
    private String en_name = "";
    /**
     * メニューに出てくる画像の名前
     */
    private String menu_image = "";
    /**
     * 撮影スポットの時の表示の画像名前
     */
    private String photo_back_image = "";
    /**
     * 緯度
     */
    private double latitude = 0;
    /**
     * 経度
     */
    private double longitude = 0;
    /**
     * マップモードのバブロンの場合は、1
     */
    private int balloon_type1 = 0;
    /**
     * 撮影スポットモードのバブロンの場合は、1
     */
    private int balloon_type2 = 0;
    /**
     * VRモードのときソートする順番。
     */
    private int vr_sort = 0;

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * en_name starts empty, so a caller that wants to fall back to getName has to test for an
     * empty string.
     */
    public void setENName(String en_name) {
        this.en_name = en_name;
    }

    public String getENName() {
        return this.en_name;
    }

    public void setMenuImage(String menu_image) {
        this.menu_image = menu_image;
    }

    public String getMenuImage() {
        return this.menu_image;
    }

    public void setPhotoBackImage(String photo_back_image) {
        this.photo_back_image = photo_back_image;
    }

    public String getPhotoBackImage() {
        return this.photo_back_image;
    }

    /**
     * Latitude and longitude are stored with no range check, and a place that is never set keeps
     * 0.0 for both.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setBalloonType1(int balloon_type1) {
        this.balloon_type1 = balloon_type1;
    }

    public int getBalloonType1() {
        return this.balloon_type1;
    }

    /**
     * Compare getBalloonType2 with BALLOONTYPE2_VR to detect the VR case; any other value,
     * including the default 0, is not that case.
     */
    public void setBalloonType2(int balloon_type2) {
        this.balloon_type2 = balloon_type2;
    }

    public int getBalloonType2() {
        return this.balloon_type2;
    }

    /**
     * vr_sort is only a key; this class does no sorting and allows duplicate values.
     */
    public void setVRSort(int vr_sort) {
        this.vr_sort = vr_sort;
    }

    public int getVRSort() {
        return this.vr_sort;
    }

}

/*
 * Represents one row of the panorama table: a panorama image name tied to a place, plus an order
 * value. COLList maps COL_ID through COL_PANORAMA_ORDER, 0 to 3, onto the column names, and all
 * fields start at 0 or an empty string.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Panorama implements Serializable {
    public static final String TABLE_NAME = "panorama";
    public static final String TABLE_NAME_OMISSION = "pa";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_PANORAMA_NAME = 2;
    public static final int COL_PANORAMA_ORDER = 3;

    /**
     * An anonymous HashMap subclass whose instance initializer fills the map once, when the class
     * loads.
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_PANORAMA_NAME, "panorama_name");
            put(COL_PANORAMA_ORDER, "panorama_order");
        }
    };

    /**
     * ID
     */
    private int id = 0;
    /**
     * 場所ID
     */
    private int place_id = 0;
    /**
     * パノラマ画像名
     */
    private String panorama_name = "";
    /**
     * パノラマ画像の順番
     */
    private int panorama_order = 0;

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return this.id;
    }

    public void setPlaceID(int place_id) {
        this.place_id = place_id;
    }

    public int getPlaceID() {
        return this.place_id;
    }

    public void setPanoramaName(String panorama_name) {
        this.panorama_name = panorama_name;
    }

    public String getPanoramaName() {
        return this.panorama_name;
    }

    /**
     * No check is made that the order is unique or positive.
     */
    public void setPanoramaOrder(int panorama_order) {
        this.panorama_order = panorama_order;
    }

    public int getPanoramaOrder() {
        return this.panorama_order;
    }
}

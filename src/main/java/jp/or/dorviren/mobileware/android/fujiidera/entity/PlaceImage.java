/*
 * Carries one row of the place_image table: an image name tied to a place, plus its order and a
 * part code. COLList names the five columns. Its part and image_order fields mirror the ones in
 * Explain, but the two classes share no code.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlaceImage implements Serializable {
    public static final String TABLE_NAME = "place_image";
    public static final String TABLE_NAME_OMISSION = "pi";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_IMAGE_NAME = 2;
    public static final int COL_IMAGE_ORDER = 3;
    public static final int COL_PART = 4;

    /**
     * Keys 0 to 4 follow the COL_* constants; COL_PART is 4 here but 5 in Explain, so an index
     * means nothing outside its own entity.
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_IMAGE_NAME, "image_name");
            put(COL_IMAGE_ORDER, "image_order");
            put(COL_PART, "part");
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
     * 写真の名前
     */
    private String image_name = "";
    /**
     * 写真の順番
     */
    private int image_order = 0;
    /**
     * 男性か女性か（どっちでもいいやつはごにょごにょ）
     */
    private int part = 0;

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

    public void setImageName(String image_name) {
        this.image_name = image_name;
    }

    public String getImageName() {
        return this.image_name;
    }

    public void setImageOrder(int image_order) {
        this.image_order = image_order;
    }

    public int getImageOrder() {
        return this.image_order;
    }

    /**
     * part accepts any int; the codes it may take are not defined in this class.
     */
    public void setPart(int part) {
        this.part = part;
    }

    public int getPart() {
        return this.part;
    }
}

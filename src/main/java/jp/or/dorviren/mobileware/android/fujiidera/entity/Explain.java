/*
 * Carries one row of the explain table: an explain image name tied to a place, along with a
 * language code, an order value and a part code. COLList turns each COL_* index from 0 to 5 into
 * its column name, and a lookup by any other key returns null from the HashMap.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Explain implements Serializable {
    public static final String TABLE_NAME = "explain";
    public static final String TABLE_NAME_OMISSION = "e";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_EXPLAIN_IMAGE = 2;
    public static final int COL_LANG_TYPE = 3;
    public static final int COL_IMAGE_ORDER = 4;
    public static final int COL_PART = 5;

    /**
     * A mutable static HashMap shared by every caller, so a put anywhere changes the names all
     * code sees.
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_EXPLAIN_IMAGE, "explain_image");
            put(COL_LANG_TYPE, "lang_type");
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
     * 説明画像名
     */
    private String explain_image = "";
    /**
     * 日本語？英語？中国語？
     */
    private int lang_type = 0;
    /**
     * トリビアに出てくる順番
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

    public void setExplainImage(String explain_image) {
        this.explain_image = explain_image;
    }

    public String getExplainImage() {
        return this.explain_image;
    }

    /**
     * No check ties lang_type to a set of values; any int is stored as given.
     */
    public void setLangType(int lang_type) {
        this.lang_type = lang_type;
    }

    public int getLangType() {
        return this.lang_type;
    }

    /**
     * image_order is a plain int, and no range or uniqueness check is made on it here.
     */
    public void setImageOrder(int image_order) {
        this.image_order = image_order;
    }

    public int getImageOrder() {
        return this.image_order;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getPart() {
        return this.part;
    }

}

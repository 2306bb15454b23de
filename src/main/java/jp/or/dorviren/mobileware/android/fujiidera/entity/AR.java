/*
 * Holds one row of the ar table, made of its id, the id of the place it belongs to and an AR name,
 * while COLList maps the COL_* indices to column names. Fields start at 0 or an empty string, so a
 * getter returns null only after a setter was given null.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AR implements Serializable {
    public static final String TABLE_NAME = "ar";
    public static final String TABLE_NAME_OMISSION = "a";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_AR_NAME = 2;

    /**
     * Keys are the COL_* values, so COLList.get(COL_AR_NAME) gives "ar_name".
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_AR_NAME, "ar_name");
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
     * ARの名前
     */
    private String ar_name = "";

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

    public void setARName(String ar_name) {
        this.ar_name = ar_name;
    }

    public String getARName() {
        return this.ar_name;
    }
}

/*
 * Models one row of the qr table, linking a keyword to a place along with a part code and a type.
 * TYPE_EXPLAIN (1) and TYPE_AR (2) name the type values. A fresh QR holds type 0, which is
 * neither, and every string field starts empty, never null.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QR implements Serializable {
    public static final String TABLE_NAME = "qr";
    public static final String TABLE_NAME_OMISSION = "q";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_KEYWORD = 2;
    public static final int COL_PART = 3;
    public static final int COL_TYPE = 4;

    /**
     * Match getType against these; setType itself accepts any int.
     */
    public static final int TYPE_EXPLAIN = 1;
    public static final int TYPE_AR = 2;

    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_KEYWORD, "keyword");
            put(COL_PART, "part");
            put(COL_TYPE, "type");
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
     * QRコードキーワード
     */
    private String keyword = "";
    /**
     * 男性か女性か（どっちでもいいやつはごにょごにょ）
     */
    private int part = 0;
    /**
     * QRコードのタイプ（トリビアか歴史秘話か）
     */
    private int type = 0;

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

    /**
     * The keyword is kept exactly as passed, with no trimming or case change, so any comparison
     * sees it as stored.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getPart() {
        return this.part;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}

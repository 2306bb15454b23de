/*
 * Models one row of the movie table, linking a movie name and a movie type to a place, and COLList
 * names its four columns. TYPE_TODAY, TYPE_OLDTIMES and TYPE_SHORT name the type values 1, 2 and
 * 3. A new Movie holds movie_type 0, which matches none of them until setMovieType is called.
 */
package jp.or.dorviren.mobileware.android.fujiidera.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Movie implements Serializable {
    public static final String TABLE_NAME = "movie";
    public static final String TABLE_NAME_OMISSION = "m";

    public static final int COL_ID = 0;
    public static final int COL_PLACE_ID = 1;
    public static final int COL_MOVIE_NAME = 2;
    public static final int COL_MOVIE_TYPE = 3;

    /**
     * Compare getMovieType against these; the setter does not limit values to them.
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_OLDTIMES = 2;
    public static final int TYPE_SHORT = 3;

    /**
     * Keys 0–3 must match the COL_* constants.
     */
    public static final Map<Integer, String> COLList = new HashMap<Integer, String>() {
        {
            put(COL_ID, "id");
            put(COL_PLACE_ID, "place_id");
            put(COL_MOVIE_NAME, "movie_name");
            put(COL_MOVIE_TYPE, "movie_type");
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
     * 動画名
     */
    private String movie_name = "";
    /**
     * 動画のタイプ
     */
    private int movie_type = 0;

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

    public void setMovieName(String movie_name) {
        this.movie_name = movie_name;
    }

    public String getMovieName() {
        return this.movie_name;
    }

    /**
     * Stores the value as given; for example, setMovieType(TYPE_SHORT) makes getMovieType return
     * 3.
     */
    public void setMovieType(int movie_type) {
        this.movie_type = movie_type;
    }

    public int getMovieType() {
        return this.movie_type;
    }
}

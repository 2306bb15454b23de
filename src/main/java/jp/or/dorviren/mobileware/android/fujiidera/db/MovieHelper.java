/*
 * Reads the movie table in three ways. Each call opens its own DBHelper, builds SQL from
 * Movie.COLList names and int arguments, and closes the cursor and database in finally, logging
 * and swallowing exceptions. getMovieType classifies a spot by how many movie rows it has.
 * getMovie returns the first row for a spot and type, and createPanoramaMovieList gathers the file
 * names of rows whose type is 1 or 2.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Movie;

/**
 * 動画情報をDBから取得するヘルパー
 */
public class MovieHelper {

    /**
     * 動画タイプを取得する。
     * @param context コンテキスト
     * @param spotID スポットID
     * @return 動画タイプ区分
     */
    public static int getMovieType(Context context, int spotID){

        Cursor c = null;
        DBHelper helper = null;
        // Serves only as a row counter, and each Movie in it carries just its type. The result
        // depends on the count alone, not on the stored types: 3 rows give MOVIE_TYPE_JUMP. A
        // query error before any row is read also gives 0, the same as no match.
        List<Movie> bean = new ArrayList<Movie>();

        try{
            helper = new DBHelper(context);

            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            // ID
            sb.append(" m." + Movie.COLList.get(Movie.COL_ID) + ",");
            // SpotID
            sb.append(" m." + Movie.COLList.get(Movie.COL_PLACE_ID) + ",");
            // MovieName
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_NAME) + ",");
            // MovieType
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_TYPE));

            sb.append(" from ");
            sb.append(" movie m");

            // The spot ID is compared against the place ID column, so spot and place share one ID
            // space in this table.
            sb.append(" where ");
            // spotID
            sb.append(" m." + Movie.COLList.get(Movie.COL_PLACE_ID) + " = " + spotID);

            String query = sb.toString();
            c = helper.db.rawQuery(query, null);

            for(boolean isResult = c.moveToFirst(); isResult; isResult = c.moveToNext()){

                Movie record = new Movie();

                Log.v("PlusOneDummyView", "c.getInt(Movie.COL_MOVIE_TYPE) = " + c.getInt(Movie.COL_MOVIE_TYPE));
                record.setMovieType(c.getInt(Movie.COL_MOVIE_TYPE));
                bean.add(record);
            }
        }
        catch(Exception e){
            Log.e("PlusOneDummyView", "error occured!! cause : " + e.getMessage());
        }
        finally{
            if(c != null)
                c.close();

            if(null != helper)
                helper.closeDB();
        }

        // 複数件なら1、1件なら2、該当なしなら0
        return bean.size() > 1 ? Constant.MOVIE_TYPE_JUMP : bean.size() > 0 ? Constant.MOVIE_TYPE_SHORT : 0;
    }

    /**
     * スポットの動画を取得する。
     * @param context コンテキスト
     * @param spotID スポットID
     * @param type タイプ
     * @return 動画
     */
    public static Movie getMovie(Context context, int spotID, int type){

        Cursor c = null;
        DBHelper helper = null;
        // Stays null unless the cursor has at least one row.
        Movie record = null;

        try{
            helper = new DBHelper(context);

            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            // ID
            sb.append(" m." + Movie.COLList.get(Movie.COL_ID) + ",");
            // SpotID
            sb.append(" m." + Movie.COLList.get(Movie.COL_PLACE_ID) + ",");
            // ムービーネーム
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_NAME) + ",");
            // ムービータイプ
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_TYPE));

            sb.append(" from ");
            sb.append(" movie m");

            sb.append(" where ");
            // 場所ID
            sb.append(" m." + Movie.COLList.get(Movie.COL_PLACE_ID) + " = " + spotID);
            // Both filters are int literals in the SQL, and the requested type must equal the
            // stored movie type exactly.
            sb.append(" and ");
            // ムービータイプ
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_TYPE) + " = " + type);

            String query = sb.toString();
            c = helper.db.rawQuery(query, null);

            // With no match, record stays null and null is returned. With several matches, only
            // the first row is used.
            if(c.getCount() > 0){
                // Only the first row is read, so the returned Movie depends on the order in which
                // SQLite returns rows for the same spot and type.
                c.moveToFirst();
                record = new Movie();
                Log.v("PlusOneDummyView", "c.getInt(Movie.COL_MOVIE_TYPE) = " + c.getInt(Movie.COL_MOVIE_TYPE));
                record.setID(c.getInt(Movie.COL_ID));
                record.setPlaceID(c.getInt(Movie.COL_PLACE_ID));
                record.setMovieName(c.getString(Movie.COL_MOVIE_NAME));
                record.setMovieType(c.getInt(Movie.COL_MOVIE_TYPE));
            }
        }
        catch(Exception e){
            Log.e("PlusOneDummyView", "error occured!! cause : " + e.getMessage());
        }
        finally{
            if(c != null)
                c.close();

            if(null != helper)
                helper.closeDB();
        }

        return record;
    }

    /**
     * パノラマ・動画タイプの動画ファイル名一覧を取得する。
     * @param context コンテキスト
     * @return 動画ファイル名リスト
     */
    public static ArrayList<String> createPanoramaMovieList(Context context){

        Cursor c = null;
        DBHelper helper = null;
        ArrayList<String> bean = new ArrayList<String>();

        try{
            helper = new DBHelper(context);

            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            // 動画ファイル名
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_NAME));

            sb.append(" from ");
            sb.append(" movie m");

            // The types 1 and 2 in the filter below are written inline rather than taken from
            // Constant.
            sb.append(" where ");
            // ムービータイプ　パノラマ、ムービーの場合のみ取得
            sb.append(" m." + Movie.COLList.get(Movie.COL_MOVIE_TYPE) + " in (1,2)");

            String query = sb.toString();
            c = helper.db.rawQuery(query, null);

            for(boolean isResult = c.moveToFirst(); isResult; isResult = c.moveToNext()){

                // The column is looked up by name because only one column is selected, so its
                // position is 0. The COL_MOVIE_NAME constant, used as an index into the
                // four-column select of the other methods, need not match that position.
                bean.add(c.getString(c.getColumnIndex(Movie.COLList.get(Movie.COL_MOVIE_NAME))));
            }
        }
        catch(Exception e){
            Log.e("PlusOneDummyView", "error occured!! cause : " + e.getMessage());
        }
        finally{
            if(c != null)
                c.close();

            if(null != helper)
                helper.closeDB();
        }

        // Empty when no row has type 1 or 2 or when the query fails before the first row.
        // Duplicate file names are kept.
        return bean;
    }

}

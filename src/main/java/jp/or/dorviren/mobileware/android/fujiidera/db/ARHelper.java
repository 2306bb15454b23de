/*
 * Looks up the AR row for one place ID through DBHelper and copies its ID, place ID and name into
 * an AR. Any exception is logged and swallowed, and the cursor and database are closed in finally.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import jp.or.dorviren.mobileware.android.fujiidera.entity.AR;

/**
 * AR情報をDBから取得するヘルパー
 */
public class ARHelper {

    /**
     * プレイスIDに対応するAR情報を取得する。
     * @param context コンテキスト
     * @param placeID プレイスID
     * @return AR情報
     */
    public static AR getARbyPlaceID(Context context, int placeID){

        Cursor c = null;
        DBHelper helper = null;
        AR bean = null;

        try{
            helper = new DBHelper(context);

            StringBuffer sb = new StringBuffer();
            sb.append("select ");
            // ARID
            sb.append(" a." + AR.COLList.get(AR.COL_ID) + ",");
            // PlaceID
            sb.append(" a." + AR.COLList.get(AR.COL_PLACE_ID) + ",");
            // ARName
            sb.append(" a." + AR.COLList.get(AR.COL_AR_NAME));

            sb.append(" from ");
            sb.append(" ar a");

            sb.append(" where ");
            // PlaceID
            sb.append(" a." + AR.COLList.get(AR.COL_PLACE_ID) + " = " + placeID);

            String query = sb.toString();
            c = helper.db.rawQuery(query, null);

            // The result of moveToFirst is not checked. With no matching row, the getInt below
            // throws and the catch logs it, so the caller gets the new AR with no fields set
            // rather than null.
            c.moveToFirst();
            bean = new AR();

            Log.v("PlusOneDummyView", "c.getInt(QR.COL_ID) = " + c.getInt(AR.COL_ID));
            // The COL_* constants are used as cursor positions, so they must match the order of
            // the select list above.
            bean.setID(c.getInt(AR.COL_ID));
            bean.setPlaceID(c.getInt(AR.COL_PLACE_ID));
            bean.setARName(c.getString(AR.COL_AR_NAME));
        }
        catch(Exception e){

            Log.e("PlusOneDummyView", "error occured!! cause : "  + e.getMessage());

        }
        finally{

            if(c != null)
                c.close();

            if(null != helper)
                helper.closeDB();
        }

        // Null only when the failure happens before the AR is created, for example while opening
        // the database.
        return bean;
    }
}

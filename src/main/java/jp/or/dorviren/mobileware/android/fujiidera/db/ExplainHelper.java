/*
 * Returns the explanation records for one place, part and language type, sorted by image order,
 * with one Explain per row. The query is built from column names in Explain.COLList and the int
 * arguments and runs through a fresh DBHelper. The cursor and database are closed in finally, and
 * errors are logged rather than thrown.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Explain;

/**
 * 解説情報をDBから取得するヘルパー
 */
public class ExplainHelper {

    /**
     * 解説情報を取得する。
     * @param context コンテキスト
     * @param placeID プレイスID
     * @param langType 言語タイプ
     * @param part パターン
     * @return 解説リスト
     */
    public static List<Explain> getExplainList(Context context, int placeID, int langType, int part){

        Cursor c = null;
        DBHelper helper = null;
        // Created before the try so the result is never null. An empty list means either no match
        // or a failure before the loop, and a failure during the loop keeps the rows already
        // added.
        List<Explain> list = new ArrayList<Explain>();

        try{

            helper = new DBHelper(context);

            StringBuffer sb = new StringBuffer();
            // The select order fixes the cursor indices, the COL_* values read in the loop below.
            sb.append("select ");
            // ID
            sb.append(" e." + Explain.COLList.get(Explain.COL_ID) + ",");
            // PlaceID
            sb.append(" e." + Explain.COLList.get(Explain.COL_PLACE_ID) + ",");
            // ExplainImage
            sb.append(" e." + Explain.COLList.get(Explain.COL_EXPLAIN_IMAGE) + ",");
            // ラングタイプ
            sb.append(" e." + Explain.COLList.get(Explain.COL_LANG_TYPE) + ",");
            // イメージオーダー
            sb.append(" e." + Explain.COLList.get(Explain.COL_IMAGE_ORDER) + ",");
            // Part
            sb.append(" e." + Explain.COLList.get(Explain.COL_PART));

            sb.append(" from ");
            sb.append(" explain e");

            // All three filters are joined with AND, and the int arguments are appended as literal
            // numbers, so only rows matching place, part and language at once are returned.
            sb.append(" where ");
            // プレイスID
            sb.append(" e." + Explain.COLList.get(Explain.COL_PLACE_ID) + " = " + placeID);

            sb.append(" and ");
            // パターン
            sb.append(" e." + Explain.COLList.get(Explain.COL_PART) + " = " + part);

            sb.append(" and ");
            // 言語タイプ
            sb.append(" e." + Explain.COLList.get(Explain.COL_LANG_TYPE) + " = " + langType);

            // A row's list position follows its image order, ascending. Rows with an equal order
            // come back in an order SQLite does not specify.
            sb.append(" order by ");
            // イメージ順番
            sb.append(" e." + Explain.COLList.get(Explain.COL_IMAGE_ORDER) + " asc");

            String query = sb.toString();
            c = helper.db.rawQuery(query, null);

            // moveToFirst returns false on an empty cursor, so no Explain is built when nothing
            // matches.
            for(boolean isResult = c.moveToFirst(); isResult; isResult = c.moveToNext()){

                Explain bean = new Explain();
                bean.setID(c.getInt(Explain.COL_ID));
                bean.setPlaceID(c.getInt(Explain.COL_PLACE_ID));
                bean.setExplainImage(c.getString(Explain.COL_EXPLAIN_IMAGE));
                bean.setLangType(c.getInt(Explain.COL_LANG_TYPE));
                bean.setImageOrder(c.getInt(Explain.COL_IMAGE_ORDER));
                bean.setPart(c.getInt(Explain.COL_PART));

                list.add(bean);
            }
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

        return list;
    }
}

/*
 * Loads the panorama rows of one place from the local database into Panorama objects, sorted by
 * their order column. getPanoramaList builds a select whose column order matches the Panorama
 * COL_* indexes and runs it through a new DBHelper. It copies each cursor row into a new Panorama,
 * then closes the cursor and then the helper before returning.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;

public class PanoramaHelper {
  
  
  /*
   * //////////////////////////////////////////////////////////////////////////
   * 
   * パノラマ データアクセスヘルパーメソッド定義部
   * 
   * ・getPanoramaList : 場所IDを対象にパノラマ情報を取得
   *
   * /////////////////////////////////////////////////////////////////////////
   */
  
  public static List<Panorama> getPanoramaList(Context c,
              int placeID){
    
    // Created before the try so a failure still returns a list: empty if the query throws at once,
    // or holding the rows copied before the exception.
    List<Panorama> panoramaList = new ArrayList<Panorama>();
    DBHelper dbHelper = null;
    Cursor cursor = null;
    
    try{
      dbHelper = new DBHelper(c);
      
      StringBuffer buf = new StringBuffer();
      buf.append("select ");
      // The getters below read by position, so these columns must stay in COL_* order.
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_ID)+",");
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_PLACE_ID)+",");
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_PANORAMA_NAME)+",");
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_PANORAMA_ORDER));
      buf.append(" from ");
      buf.append(" panorama pa");
      buf.append(" where ");
      // placeID is an int, so it goes into the SQL as plain decimal text; for example, 7 ends the
      // clause with "= 7".
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_PLACE_ID)+" = "+placeID);
      buf.append(" order by ");
      buf.append(" pa."+Panorama.COLList.get(Panorama.COL_PANORAMA_ORDER)+" asc");
 
      cursor = dbHelper.db.rawQuery(buf.toString(), null);
      
      for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
    	  
        Panorama panorama = new Panorama();
        
        panorama.setID(cursor.getInt(Panorama.COL_ID));
        panorama.setPlaceID(cursor.getInt(Panorama.COL_PLACE_ID));
        panorama.setPanoramaName(cursor.getString(Panorama.COL_PANORAMA_NAME));
        panorama.setPanoramaOrder(cursor.getInt(Panorama.COL_PANORAMA_ORDER));
        
        panoramaList.add(panorama);
      }
    }catch(Exception e){
      Log.e("PlusOneDummyView","error occured!! cause : "+e.getMessage());
    }finally{
      // Both are null-checked because the DBHelper constructor or rawQuery may throw before
      // assignment; the cursor is closed before the helper whose db produced it.
      if(cursor != null){
        cursor.close();
      }
      if(dbHelper != null){
        dbHelper.closeDB();
      }
    }
    return panoramaList;
  }
}

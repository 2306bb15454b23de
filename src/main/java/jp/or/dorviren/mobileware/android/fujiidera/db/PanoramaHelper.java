package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;

/**
 * Static read helpers for the panorama table; each call opens its own DBHelper and closes it
 * before returning.
 */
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
    
    // Never returns null: if the query fails, the error is logged and the rows read so far are
    // returned, possibly none.
    List<Panorama> panoramaList = new ArrayList<Panorama>();
    DBHelper dbHelper = null;
    Cursor cursor = null;
    
    try{
      dbHelper = new DBHelper(c);
      
      StringBuffer buf = new StringBuffer();
      buf.append("select ");
      // The getters below read by position, so these columns must stay in COLList order 0 to 3.
      buf.append(" pa."+Panorama.COLList.get(0)+",");
      buf.append(" pa."+Panorama.COLList.get(1)+",");
      buf.append(" pa."+Panorama.COLList.get(2)+",");
      buf.append(" pa."+Panorama.COLList.get(3));
      buf.append(" from ");
      buf.append(" panorama pa");
      buf.append(" where ");
      // placeID is an int, so only a number can enter the SQL text.
      buf.append(" pa."+Panorama.COLList.get(1)+" = "+placeID);
      buf.append(" order by ");
      buf.append(" pa."+Panorama.COLList.get(3)+" asc");
 
      cursor = dbHelper.db.rawQuery(buf.toString(), null);
      
      for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
    	  
        Panorama panorama = new Panorama();
        
        panorama.setID(cursor.getInt(0));
        panorama.setPlaceID(cursor.getInt(1));
        panorama.setPanoramaName(cursor.getString(2));
        panorama.setPanoramaOrder(cursor.getInt(3));
        
        panoramaList.add(panorama);
      }
    }catch(Exception e){
      Log.e("PlusOneDummyView","error occured!! cause : "+e.getMessage());
    }finally{
      // The cursor is closed before the helper because it was opened on the helper's db.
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

/*
 * Fetches the images recorded for one place and one part from the place_image table as PlaceImage
 * objects, in ascending image order. getPlaceImageList builds a five-column select whose order
 * matches the PlaceImage COL_* indexes and runs it on a new DBHelper. It copies each row through
 * the setters, then closes the cursor and the helper in finally.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.PlaceImage;

public class PlaceImageHelper {
	
	/*
	 * //////////////////////////////////////////////////////////////////////////
	 * 
	 * 　場所画像 データアクセスヘルパーメソッド定義部
	 * 
	 * ・getPlaceImageList : 場所画像リストを取得
	 *
	 * /////////////////////////////////////////////////////////////////////////
	 */
	
	public static List<PlaceImage> getPlaceImageList(Context c,
			int placeId,
			int part){
		
		// Returned on every path; an exception leaves it empty or holding the rows copied before
		// the failure, after a log entry.
		List<PlaceImage> placeImageList = new ArrayList<PlaceImage>();
		
	    DBHelper dbHelper = null;
	    Cursor cursor = null;
	    
	    
	    try{
	      dbHelper = new DBHelper(c);
	      
	      StringBuffer buf = new StringBuffer();
	      buf.append("select ");
	      buf.append(" pi."+PlaceImage.COLList.get(PlaceImage.COL_ID) + "," );
	      buf.append(" pi."+PlaceImage.COLList.get(PlaceImage.COL_PLACE_ID) + "," );
	      buf.append(" pi."+PlaceImage.COLList.get(PlaceImage.COL_IMAGE_NAME) + "," );
	      buf.append(" pi."+PlaceImage.COLList.get(PlaceImage.COL_IMAGE_ORDER) + "," );
	      buf.append(" pi."+PlaceImage.COLList.get(PlaceImage.COL_PART));
	      buf.append(" from ");
	      buf.append(" place_image pi");
	      buf.append(" where ");
	      // Both filters must hold: with placeId 4 and part 2, only rows whose place ID is 4 and
	      // whose part is 2 are returned; both ints enter the SQL as decimal text.
	      buf.append(" pi." + PlaceImage.COLList.get(PlaceImage.COL_PLACE_ID) + " = "+ placeId);
	      buf.append(" and ");
	      buf.append(" pi." + PlaceImage.COLList.get(PlaceImage.COL_PART) + " = "+ part);
	      buf.append(" order by ");
	      // Images come back ordered by COL_IMAGE_ORDER, the value stored through setImageOrder.
	      buf.append(" pi." + PlaceImage.COLList.get(PlaceImage.COL_IMAGE_ORDER) + " asc");
	      
	      
	      cursor = dbHelper.db.rawQuery(buf.toString(), null);
	      
	      for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
	        
	        PlaceImage placeImage = new PlaceImage();
	        
	        placeImage.setID(cursor.getInt(PlaceImage.COL_ID));
	        placeImage.setPlaceID(cursor.getInt(PlaceImage.COL_PLACE_ID));
	        placeImage.setImageName(cursor.getString(PlaceImage.COL_IMAGE_NAME));
	        placeImage.setImageOrder(cursor.getInt(PlaceImage.COL_IMAGE_ORDER));
	        placeImage.setPart(cursor.getInt(PlaceImage.COL_PART));
	        
	        // Added only after all five setters succeed, so a row whose getter throws is not in
	        // the list.
	        placeImageList.add(placeImage);
	      }
	    }catch(Exception e){
	      Log.e("PlusOneDummyView","error occured!! cause : "+e.getMessage());
	    }finally{
	      // The null checks guard against a throw in the DBHelper constructor or in rawQuery
	      // before assignment; the cursor is closed before the helper.
	      if(cursor != null){
	        cursor.close();
	      }
	      if(dbHelper != null){
	        dbHelper.closeDB();
	      }
	    }
	    
	    return placeImageList;
	}
}

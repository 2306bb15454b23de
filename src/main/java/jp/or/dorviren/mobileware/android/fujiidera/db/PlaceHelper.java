/*
 * Reads place rows from the local database into Place objects in three ways: one place by ID,
 * every place, or only the places that have at least one panorama, ordered by the VR sort column.
 * Each method builds the same ten-column select, whose order matches the Place COL_* indexes used
 * to read the cursor. It runs the select on a new DBHelper, copies rows through the setters, and
 * closes the cursor and the helper in finally. Errors are caught and logged, so callers get null,
 * an empty list or a partial list instead of an exception.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Panorama;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;

public class PlaceHelper {
	
	/*
	 * //////////////////////////////////////////////////////////////////////////
	 * 
	 * 　本体 データアクセスヘルパーメソッド定義部
	 * 
	 * ・getPlaceByID : 本体 を取得
	 *
	 * /////////////////////////////////////////////////////////////////////////
	 */
	
	public static Place getPlaceByID(Context c,
			int placeID){
		
		// Stays null when no row has this ID or when anything throws before the first row is read,
		// so callers must check for null.
		Place place = null;
		DBHelper dbHelper = null;
		Cursor cursor = null;
		
		try{
			
			dbHelper = new DBHelper(c);
			
			StringBuffer buf = new StringBuffer();
			buf.append("select ");
			// The loops read by position, so the select list must keep the COL_* order that the
			// getters use as positions.
			buf.append(" p." + Place.COLList.get(Place.COL_ID)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_NAME)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_EN_NAME)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_MENU_IMAGE)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_PHOTO_BACK_IMAGE)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_LATITUDE)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_LONGITUDE)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_BALLOONTYPE1)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_BALLOONTYPE2)+",");
			buf.append(" p." + Place.COLList.get(Place.COL_VR_SORT));
			buf.append(" from ");
			buf.append(" place p");
			buf.append(" where ");
			// The int ID is appended as decimal text, so 12 yields a clause ending in "= 12".
			buf.append(" p." + Place.COLList.get(Place.COL_ID)+ " = " + placeID);
			
			cursor = dbHelper.db.rawQuery(buf.toString(), null);
			
			// Each row replaces place with a new object, so if several rows matched, the last one
			// read would be returned.
			for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
				
				place = new Place();
				
				place.setID(cursor.getInt(Place.COL_ID));
				place.setName(cursor.getString(Place.COL_NAME));
				place.setENName(cursor.getString(Place.COL_EN_NAME));
				place.setMenuImage(cursor.getString(Place.COL_MENU_IMAGE));
				place.setPhotoBackImage(cursor.getString(Place.COL_PHOTO_BACK_IMAGE));
				place.setLatitude(cursor.getDouble(Place.COL_LATITUDE));
				place.setLongitude(cursor.getDouble(Place.COL_LONGITUDE));
				place.setBalloonType1(cursor.getInt(Place.COL_BALLOONTYPE1));
				place.setBalloonType2(cursor.getInt(Place.COL_BALLOONTYPE2));
				place.setVRSort(cursor.getInt(Place.COL_VR_SORT));
			}
			
		}catch(Exception e){
			// The exception is logged and swallowed; place then holds whatever was set before the
			// failure, which is a partly filled object if a getter threw mid-row.
			Log.e("PlusOneDummyView","error occured!! cause : "+e.getMessage());
		}finally{
			// The null checks cover failures in the DBHelper constructor or in rawQuery; the
			// cursor is closed before the helper's database.
			if(cursor != null){
				cursor.close();
			}
			if(dbHelper != null){
				dbHelper.closeDB();
			}
		}
		return place;
	}
	
	
	/*
	 * //////////////////////////////////////////////////////////////////////////
	 * 
	 * 本体 データアクセスヘルパーメソッド定義部
	 * 
	 * ・getPlaceList : 本体リストを取得（場所一覧の取得）
	 * /////////////////////////////////////////////////////////////////////////
	 */
	public static List<Place> getPlaceList(Context c){
		
		// Returned even on error, either empty or holding the rows added before the exception.
		List<Place> placeList = new ArrayList<Place>();
		DBHelper dbHelper = null;
		Cursor cursor = null;
		
		try {
			dbHelper = new DBHelper(c);
			
			StringBuffer buf = new StringBuffer();
			
			buf.append("select ");
			buf.append(" p." + Place.COLList.get(Place.COL_ID) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_NAME) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_EN_NAME) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_MENU_IMAGE) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_PHOTO_BACK_IMAGE) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_LATITUDE) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_LONGITUDE) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_BALLOONTYPE1) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_BALLOONTYPE2) + ",");
			buf.append(" p." + Place.COLList.get(Place.COL_VR_SORT));
			buf.append(" from ");
			// There is no where or order by clause, so every place row is returned in whatever
			// order SQLite yields; SQL fixes no row order without order by.
			buf.append(" place p");
			
			cursor = dbHelper.db.rawQuery(buf.toString(), null);
			
			for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
				
				Place place = new Place();
				
				place.setID(cursor.getInt(Place.COL_ID));
				place.setName(cursor.getString(Place.COL_NAME));
				place.setENName(cursor.getString(Place.COL_EN_NAME));
				place.setMenuImage(cursor.getString(Place.COL_MENU_IMAGE));
				place.setPhotoBackImage(cursor.getString(Place.COL_PHOTO_BACK_IMAGE));
				place.setLatitude(cursor.getDouble(Place.COL_LATITUDE));
				place.setLongitude(cursor.getDouble(Place.COL_LONGITUDE));
				place.setBalloonType1(cursor.getInt(Place.COL_BALLOONTYPE1));
				place.setBalloonType2(cursor.getInt(Place.COL_BALLOONTYPE2));
				place.setVRSort(cursor.getInt(Place.COL_VR_SORT));
				// The object is added only after all ten setters have run, so a getter failure
				// leaves that row out of the list.
				placeList.add(place);
			}
			
		} catch (Exception e) {
			Log.e("PlusOneDummyView",
					"error occured!! cause : " + e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(dbHelper != null){
				dbHelper.closeDB();
			}
		}
		
		return placeList;
	}
	
	
	/*
	 * //////////////////////////////////////////////////////////////////////////
	 * 
	 * 本体 データアクセスヘルパーメソッド定義部
	 * 
	 * ・getVRList : VRコンテンツを持っている場所一覧を取得
	 * /////////////////////////////////////////////////////////////////////////
	 */
	
	public static List<Place> getVRList(Context c){
		
		// Returned on error too, holding whatever rows were added before the failure.
		List<Place> placeList = new ArrayList<Place>();
	    DBHelper dbHelper = null;
	    Cursor cursor = null;
	    
	    try{
	    	
	      dbHelper = new DBHelper(c);
	      
	      StringBuffer buf = new StringBuffer();
	      buf.append("select ");
	      buf.append(" p."+Place.COLList.get(Place.COL_ID)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_NAME)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_EN_NAME)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_MENU_IMAGE)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_PHOTO_BACK_IMAGE)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_LATITUDE)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_LONGITUDE)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_BALLOONTYPE1)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_BALLOONTYPE2)+",");
	      buf.append(" p."+Place.COLList.get(Place.COL_VR_SORT));
	      buf.append(" from ");
	      buf.append(" place p");
	      // The inner join keeps only places whose ID appears as a place ID in the panorama table;
	      // places with no panorama are left out.
	      buf.append(" inner join ");
	      // distinct makes each place ID appear once in the subquery, so a place with several
	      // panoramas is not repeated: panorama place IDs 3, 3, 5 yield 3 and 5, and the join
	      // returns places 3 and 5 once each.
	      buf.append("( select distinct");
	      buf.append(" panorama."+Panorama.COLList.get(Panorama.COL_PLACE_ID));
	      buf.append(" from ");
	      buf.append(" panorama) as pa");
	      buf.append(" on ");
	      buf.append(" p."+Place.COLList.get(Place.COL_ID)+" = pa."+Panorama.COLList.get(Panorama.COL_PLACE_ID));
	      buf.append(" order by ");
	      // Sorted by COL_VR_SORT, the same value stored through setVRSort.
	      buf.append(" p."+Place.COLList.get(Place.COL_VR_SORT)+" asc");
	      
	      cursor = dbHelper.db.rawQuery(buf.toString(), null);
	      
	      // Rows arrive ascending by the VR sort value and the loop appends them in that order, so
	      // the list index follows that sort.
	      for(boolean isResult = cursor.moveToFirst(); isResult; isResult = cursor.moveToNext()){
	        
	    	Place place = new Place();
	    	
	        place.setID(cursor.getInt(Place.COL_ID));
	        place.setName(cursor.getString(Place.COL_NAME));
	        place.setENName(cursor.getString(Place.COL_EN_NAME));
	        place.setMenuImage(cursor.getString(Place.COL_MENU_IMAGE));
	        place.setPhotoBackImage(cursor.getString(Place.COL_PHOTO_BACK_IMAGE));
	        place.setLatitude(cursor.getDouble(Place.COL_LATITUDE));
	        place.setLongitude(cursor.getDouble(Place.COL_LONGITUDE));
	        place.setBalloonType1(cursor.getInt(Place.COL_BALLOONTYPE1));
	        place.setBalloonType2(cursor.getInt(Place.COL_BALLOONTYPE2));
	        place.setVRSort(cursor.getInt(Place.COL_VR_SORT));
	        
	        placeList.add(place);
	      }
	    }catch(Exception e){
	      Log.e("PlusOneDummyView","error occured!! cause : "+e.getMessage());
	    }finally{
	      if(cursor != null){
	        cursor.close();
	      }
	      if(dbHelper != null){
	        dbHelper.closeDB();
	      }
	    }
	    
	    return placeList;
	}
}

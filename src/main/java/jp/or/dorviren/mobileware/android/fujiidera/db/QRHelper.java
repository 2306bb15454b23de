package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import jp.or.dorviren.mobileware.android.fujiidera.entity.QR;

/**
 * Static read helper for the qr table; it opens and closes its own DBHelper on each call.
 */
public class QRHelper {
	
	/*
	 * //////////////////////////////////////////////////////////////////////////
	 * 
	 * QR データアクセスヘルパーメソッド定義部
	 * 
	 * ・getQRbyKeyword : QR を取得
	 *
	 * /////////////////////////////////////////////////////////////////////////
	 */
	
	public static QR getQRbyKeyword(Context c,
				String keyword){
		
		// Stays null if no row matches, or if the helper or the query throws before the QR is created.
		QR qr = null;
	    DBHelper dbHelper = null;
	    Cursor cursor = null;
	    
	    try{
	      dbHelper = new DBHelper(c);
	      
	      StringBuffer buf = new StringBuffer();
	      buf.append("select ");
	      buf.append(" q."+QR.COLList.get(QR.COL_ID) + ",");
	      buf.append(" q."+QR.COLList.get(QR.COL_PLACE_ID) + ",");
	      buf.append(" q."+QR.COLList.get(QR.COL_KEYWORD) + ",");
	      buf.append(" q."+QR.COLList.get(QR.COL_PART) + ",");
	      buf.append(" q."+QR.COLList.get(QR.COL_TYPE));
	      buf.append(" from ");
	      buf.append(" qr q");
	      buf.append(" where ");
	      // The keyword is a LIKE pattern, so % and _ in it act as wildcards. SQLite also matches
	      // ASCII letters case-insensitively.
	      buf.append(" q."+QR.COLList.get(QR.COL_KEYWORD) + " like ?");

	      // keyword is bound as a parameter; String.valueOf keeps the former "null" text for a null keyword
	      cursor = dbHelper.db.rawQuery(buf.toString(), new String[]{ String.valueOf(keyword) });
	      
	      // Only the first matching row is read; any further matches are ignored.
	      if (!cursor.moveToFirst()) return null;
	      
	      qr = new QR();
	      
	      Log.v("PlusOneDummyView","c.getInt(QR.COL_ID) = "+cursor.getInt(QR.COL_ID));
	      qr.setID(cursor.getInt(QR.COL_ID));
	      qr.setPlaceID(cursor.getInt(QR.COL_PLACE_ID));
	      qr.setKeyword(cursor.getString(QR.COL_KEYWORD));
	      qr.setPart(cursor.getInt(QR.COL_PART));
	      qr.setType(cursor.getInt(QR.COL_TYPE));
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
	      
	    return qr;
	}
}

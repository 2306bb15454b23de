package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the database through DBOpenHelper, which creates it from the asset SQL on first use.
 * Each caller closes it with closeDB when done.
 */
public class DBHelper {

    public SQLiteDatabase db;
    private DBOpenHelper openHelper;

    public DBHelper(Context context) {
        openHelper = new DBOpenHelper(context);
        db = openHelper.getWritableDatabase();
    }

    public void closeDB() {
        openHelper.close();
    }
}

/*
 * Opens the database named fujitera at version 1. The first time it is created, it builds the
 * schema by running each non-blank line of the asset create_table.sql as its own SQL statement.
 * onUpgrade only logs the versions, so raising DB_VERSION leaves the tables of an existing
 * database unchanged. The stored context exists so that execFileSQL can reach the assets.
 */
package jp.or.dorviren.mobileware.android.fujiidera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * データベースの新規作成とバージョンアップを司る
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String TAG = "DBOpenHelper";		// ログ用タグ

    public static final String DB_NAME = "fujitera";			// データベース名
    public static final int DB_VERSION = 1;			// バージョン
    public Context m_context;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        m_context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        Log.d(TAG, "onCreate version : " + db.getVersion());

        // 実行するSQL(アセットファイル)
        execFileSQL(db, "create_table.sql");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "onUpgrade version : " + db.getVersion());
        Log.d(TAG, "onUpgrade oldVersion : " + oldVersion);
        Log.d(TAG, "onUpgrade newVersion : " + newVersion);

    }

    // アセットファイルに書かれたSQLの実行
    private void execFileSQL(SQLiteDatabase db, String fileName) {

        InputStream inputStream=null;
        InputStreamReader inputStreamReader=null;
        BufferedReader bufferedReader=null;

        try {

            inputStream = m_context.getAssets().open(fileName);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            // One line is one statement, so a statement split over several lines would reach
            // execSQL in pieces. An IOException ends the run after its stack trace is printed. An
            // SQLException from execSQL is not caught here and propagates out of onCreate.
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    db.execSQL(line);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure in one still lets the others run. Closing
            // the BufferedReader also closes the streams it wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Keeps search keywords in SEARCH_HISTORY, where the newest keyword has the highest _id. insert
 * removes earlier copies of a keyword, appends it, and trims the oldest entries once there are
 * more than 50. selectList and getCursor both read the history newest first.
 */
package net.daum.android.tvpot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryProvider {

    public static String COLUMN_ID = "_id";
    public static String COLUMN_KEYWORD = "keyword";

    public static void insert(SQLiteDatabase mdb, String criteria) {
        // Keeps one row per keyword, so searching again moves that keyword to the newest position.
        delete(mdb, criteria);

        ContentValues values = new ContentValues();
        values.put(COLUMN_KEYWORD, criteria);
        mdb.insert("SEARCH_HISTORY", null, values);

        // 50건을 넘으면 오래된 검색어부터 삭제
        int count = count(mdb);
        // Example: with 53 rows, the 3 oldest keywords by _id are read and each is deleted by
        // value.
        if (count > 50) {
            Cursor cursor = mdb.query("SEARCH_HISTORY", new String[] {COLUMN_KEYWORD}, null, null, null, null, COLUMN_ID + " ASC", Integer.toString(count - 50));
            while (cursor.moveToNext()) {
                delete(mdb, cursor.getString(0));
            }
            cursor.close();
        }
    }

    /**
     * Exact match on the keyword text; every row with that text is removed.
     */
    public static void delete(SQLiteDatabase mdb, String criteria) {
        mdb.delete("SEARCH_HISTORY", COLUMN_KEYWORD + "=?", new String[] {criteria});
    }

    public static void delete(SQLiteDatabase mdb) {
        mdb.delete("SEARCH_HISTORY", null, null);
    }

    public static int count(SQLiteDatabase mdb) {
        Cursor cursor = mdb.rawQuery("SELECT COUNT(*) FROM SEARCH_HISTORY", null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Keywords in newest-first order, with the cursor closed before returning.
     */
    public static List<String> selectList(SQLiteDatabase mdb) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = mdb.query("SEARCH_HISTORY", new String[] {COLUMN_KEYWORD}, null, null, null, null, COLUMN_ID + " DESC");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Includes _id, which Android's CursorAdapter requires. The caller owns the returned cursor
     * and must close it.
     */
    public static Cursor getCursor(SQLiteDatabase mdb) {
        Cursor cursor = mdb.query("SEARCH_HISTORY", new String[] {COLUMN_ID, COLUMN_KEYWORD}, null, null, null, null, COLUMN_ID + " DESC");
        return cursor;
    }
}

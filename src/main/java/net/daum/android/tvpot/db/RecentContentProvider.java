/*
 * Keeps a history of recently viewed content in RECENT_CONTENT, where each item is identified by a
 * ContentType string, an int id and a string id. Each insert first deletes the matching row and
 * then adds a fresh one, so viewing an item again moves it to the newest _id; clip rows beyond 100
 * are then trimmed from the oldest. Clips fill all columns, playlists and themes fill only the int
 * id, and pots store only the owner id with int id 0. Readers page clip ids newest first, check
 * whether an item is already stored, or take the newest clip's thumbnail.
 */
package net.daum.android.tvpot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.ThemeBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.enumeration.ContentType;

public class RecentContentProvider {

    /**
     * Recency is judged by _id order throughout, since a re-inserted item gets a new, higher _id.
     */
    public static String COLUMN_ID = "_id";
    public static String COLUMN_TYPE = "type";
    public static String COLUMN_INT_ID = "contentid";
    public static String COLUMN_STRING_ID = "vid";
    public static String COLUMN_THUMBURL = "thumburl";

    public static void insert(SQLiteDatabase mdb, ClipBean clip) {
        insert(mdb, ContentType.CLIP, clip.getId(), clip.getVid(), clip.getThumb_url());
    }

    public static void insert(SQLiteDatabase mdb, Pot_v1_0_get_playlist_list_full.PlaylistBean playlist) {
        insert(mdb, ContentType.PLAYLIST, playlist.getId(), null, null);
    }

    public static void insert(SQLiteDatabase mdb, ThemeBean theme) {
        insert(mdb, ContentType.THEME, theme.getId(), null, null);
    }

    public static void insert(SQLiteDatabase mdb, PotBean pot) {
        // Pot rows always use 0 as the int id, which is why insertedPot looks them up by the
        // string column.
        insert(mdb, ContentType.POT, 0, pot.getOwnerid(), null);
    }

    public static void insert(SQLiteDatabase mdb, ContentType type, int intId, String stringId, String thumburl) {
        // Deleting first keeps one row per item and lets the new row take the highest _id.
        delete(mdb, type.toString(), intId, stringId);

        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type.toString());
        values.put(COLUMN_INT_ID, intId);
        values.put(COLUMN_STRING_ID, stringId);
        values.put(COLUMN_THUMBURL, thumburl);
        mdb.insert("RECENT_CONTENT", null, values);

        // 100건을 넘으면 오래된 항목부터 삭제
        int count = countClip(mdb);
        // The limit counts clips only, and the oldest clip rows by _id are removed. Example: 103
        // clips means the 3 oldest clips are removed.
        if (count > 100) {
            Cursor cursor = mdb.query("RECENT_CONTENT",
                                        new String[] {COLUMN_TYPE, COLUMN_INT_ID, COLUMN_STRING_ID},
                                        COLUMN_TYPE + "=?", new String[] {ContentType.CLIP.toString()},
                                        null, null, COLUMN_ID + " ASC", Integer.toString(count - 100));
            // Each old clip row is removed through delete using its own type and ids, so any other
            // row with the same triple is removed too.
            while (cursor.moveToNext()) {
                delete(mdb, cursor.getString(0), cursor.getInt(1), cursor.getString(2));
            }
            cursor.close();
        }
    }

    public static void delete(SQLiteDatabase mdb, String type, int clipid, String stringId) {
        // In SQL, "= NULL" never matches, so a null string id needs IS NULL. Playlist and theme
        // rows take this branch.
        if (stringId == null) {
            mdb.delete("RECENT_CONTENT", COLUMN_TYPE + "=? AND " + COLUMN_INT_ID + "=? AND " + COLUMN_STRING_ID + " IS NULL",
                    new String[] {type, Integer.toString(clipid)});
            return;
        }
        mdb.delete("RECENT_CONTENT", COLUMN_TYPE + "=? AND " + COLUMN_INT_ID + "=? AND " + COLUMN_STRING_ID + "=?",
                new String[] {type, Integer.toString(clipid), stringId});
    }

    /**
     * Counts clip rows only; the trim in insert depends on this number.
     */
    public static int countClip(SQLiteDatabase mdb) {
        return countClip(mdb, ContentType.CLIP);
    }

    public static int countClip(SQLiteDatabase mdb, ContentType type) {
        Cursor cursor = mdb.rawQuery("SELECT COUNT(*) FROM RECENT_CONTENT WHERE " + COLUMN_TYPE + "=?",
                                        new String[] {type.toString()});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public static String getRecentThumbnail(SQLiteDatabase rdb) {
        // Thumbnail of the newest clip row. Returns null when there are no clips.
        Cursor cursor = rdb.query("RECENT_CONTENT", new String[] {COLUMN_THUMBURL}, COLUMN_TYPE + "=?", new String[] {ContentType.CLIP.toString()}, null, null, COLUMN_ID + " DESC", "1");
        try {
            while (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Clip rows are matched by type and int id only, so the string id does not affect the result.
     */
    public static boolean insertedClip(SQLiteDatabase mdb, int clipid) {
        Cursor cursor = mdb.query("RECENT_CONTENT", new String[] {COLUMN_ID}, COLUMN_TYPE + "=? AND " + COLUMN_INT_ID + "=?",
                                    new String[] {ContentType.CLIP.toString(), Integer.toString(clipid)},
                                    null, null, null);
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
    }

    public static boolean insertedPlaylist(SQLiteDatabase mdb, int playslitid) {
        Cursor cursor = mdb.query("RECENT_CONTENT", new String[] {COLUMN_ID}, COLUMN_TYPE + "=? AND " + COLUMN_INT_ID + "=?",
                                    new String[] {ContentType.PLAYLIST.toString(), Integer.toString(playslitid)},
                                    null, null, null);
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public static boolean insertedTheme(SQLiteDatabase mdb, int themeid) {
        Cursor cursor = mdb.query("RECENT_CONTENT", new String[] {COLUMN_ID}, COLUMN_TYPE + "=? AND " + COLUMN_INT_ID + "=?",
                                    new String[] {ContentType.THEME.toString(), Integer.toString(themeid)},
                                    null, null, null);
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public static boolean insertedPot(SQLiteDatabase mdb, String ownerid) {
        Cursor cursor = mdb.query("RECENT_CONTENT", new String[] {COLUMN_ID}, COLUMN_TYPE + "=? AND " + COLUMN_STRING_ID + "=?",
                                    new String[] {ContentType.POT.toString(), ownerid},
                                    null, null, null);
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public static int[] selectClipids(SQLiteDatabase rdb, int page) {
        // Pages of 20 rows, newest first: page 1 is offset 0, and page 3 is offset 40. The array
        // is sized to the rows returned, so the last page can be shorter and a page past the end
        // is empty.
        Cursor cursor = rdb.query("RECENT_CONTENT", new String[] {COLUMN_INT_ID}, COLUMN_TYPE + "=?", new String[] {ContentType.CLIP.toString()}, null, null, COLUMN_ID + " DESC", ((page - 1) * 20) + ", 20");
        int[] clipids = new int[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            clipids[index++] = cursor.getInt(0);
        }
        cursor.close();
        return clipids;
    }

}

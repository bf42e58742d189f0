/*
 * Keeps the app's SQLite database "tvpot": it opens and closes connections, creates four tables
 * and rebuilds them when the schema version changes. Callers either hold a DbAdapter and pair open
 * with close, or pass a DbRunnable to execute, which opens, runs the job and always closes. The
 * first open goes through the private DatabaseHelper, whose onCreate builds the tables for a new
 * file. On a version change, onUpgrade moves every table through three steps in a fixed order:
 * build a "_BACK" copy of the schema, copy the rows into it, then drop each original and rename
 * the copy into its place.
 */
package net.daum.android.tvpot.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.utils.TvpotLog;

/**
 * Each instance owns at most one helper and one connection, so adapters created separately never
 * share a connection.
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "tvpot";
    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade with this value as newVersion when the
     * stored version is lower; onUpgrade only does work when it equals 22.
     */
    private static final int DATABASE_VERSION = 22;

    /**
     * Besides naming tables, these names are prefixes for the backup tables, e.g. "DOWNLOAD_VIDEO"
     * + "_BACK" gives "DOWNLOAD_VIDEO_BACK".
     */
    public static final String DOWNLOAD_VIDEO_TABLE = "DOWNLOAD_VIDEO";
    public static final String SCHEDULE_ALARM_TABLE = "SCHEDULE_ALARM";
    public static final String RECENT_CONTENT_TABLE = "RECENT_CONTENT";
    public static final String SEARCH_HISTORY_TABLE = "SEARCH_HISTORY";

    /** 테이블 이름 변경 시 사용되는 백업 테이블 */
    public static final String TABLE_TABKUP = "_BACK";

    /**
     * Set together with dbHelper in open and cleared together in close; a non-null dbHelper means
     * this adapter counts as open.
     */
    private SQLiteDatabase db = null;
    private DatabaseHelper dbHelper = null;

    /**
     * Opens for writing, which is also the mode getDatabase and execute use.
     */
    public DbAdapter open() throws SQLException {
        return open(false);
    }

    /**
     * Only the first call builds the helper and picks the mode; later calls return this unchanged,
     * so the readonly flag is ignored once open. Opening the database can run onCreate or
     * onUpgrade, so the first open of a new or older file does the schema work.
     */
    public DbAdapter open(boolean readonly) throws SQLException {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(TvpotApplication.getInstance().getApplicationContext());
            if (readonly) {
                db = dbHelper.getReadableDatabase();
            } else {
                db = dbHelper.getWritableDatabase();
            }
        }
        return this;
    }

    /**
     * Closing the helper closes its database; resetting both fields lets a later open start over,
     * and a second close does nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            db = null;
        }
    }

    /**
     * Opens lazily in writable mode when no connection is held yet.
     */
    public SQLiteDatabase getDatabase() throws SQLException {
        if (db == null) {
            open();
        }
        return db;
    }

    /**
     * Uses a fresh adapter per call, so the connection lives only as long as the job. Any
     * exception from opening or from the job is logged and swallowed, so the caller gets no sign
     * of failure, and the finally block closes the connection either way. A null job just opens
     * and closes, which still runs any pending create or upgrade.
     */
    public static void execute(DbRunnable job) {
        DbAdapter db = new DbAdapter();
        try {
            db.open();
            if (job != null) {
                job.run(db.getDatabase());
            }
        } catch(Exception e){
            TvpotLog.print(e);
        } finally {
            db.close();
        }
    }

    /**
     * The database passed to run is closed as soon as run returns, so a reference kept past that
     * point refers to a closed connection.
     */
    public interface DbRunnable {
        /**
         * runs with the opened database
         */
        void run(SQLiteDatabase db);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // A null cursor factory makes queries return the default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String downloadVideo;
            downloadVideo = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_VIDEO_TABLE + " ("
                    + DownloadVideoProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DownloadVideoProvider.COLUMN_CLIPID + " INTEGER NOT NULL, "
                    + DownloadVideoProvider.COLUMN_VID + "  VARCHAR NOT NULL, "
                    + DownloadVideoProvider.COLUMN_PATH + "  VARCHAR NOT NULL, "
                    + DownloadVideoProvider.COLUMN_PROFILE + " VARCHAR NOT NULL, "
                    + DownloadVideoProvider.COLUMN_TITLE + " VARCHAR NOT NULL, "
                    + DownloadVideoProvider.COLUMN_THUMBURL + " VARCHAR, "
                    + DownloadVideoProvider.COLUMN_ISCOMPLETE + " INTEGER, "
                    + DownloadVideoProvider.COLUMN_FILESIZE + " REAL, "
                    + DownloadVideoProvider.COLUMN_REGDTTM + " REAL, "
                    + DownloadVideoProvider.COLUMN_EXPIREDTTM + " REAL, "
                    + DownloadVideoProvider.COLUMN_CANDOWNLOAD + " INTREGER, "
                    + DownloadVideoProvider.COLUMN_STATUS + " VARCHAR, "
                    + DownloadVideoProvider.COLUMN_OWNERID + " VARCHAR" + " )";

            String scheduleAlarm;
            scheduleAlarm = "CREATE TABLE IF NOT EXISTS " + SCHEDULE_ALARM_TABLE + " ("
                    + ScheduleAlarmProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ScheduleAlarmProvider.COLUMN_PROGRAM_ID + " INTEGER NOT NULL, "
                    + ScheduleAlarmProvider.COLUMN_DAUM_ID + " VARCHAR NOT NULL, "
                    + ScheduleAlarmProvider.COLUMN_TITLE + " VARCHAR NOT NULL, "
                    + ScheduleAlarmProvider.COLUMN_STARTDTTM + " REAL" + " )";

            String recentContent;
            recentContent = "CREATE TABLE IF NOT EXISTS " + RECENT_CONTENT_TABLE + " ("
                    + RecentContentProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + RecentContentProvider.COLUMN_TYPE + " VARCHAR NOT NULL, "
                    + RecentContentProvider.COLUMN_INT_ID + " INTEGER, "
                    + RecentContentProvider.COLUMN_STRING_ID + " VARCHAR, "
                    + RecentContentProvider.COLUMN_THUMBURL + " VARCHAR" + " )";

            String searchHistory;
            searchHistory = "CREATE TABLE IF NOT EXISTS " + SEARCH_HISTORY_TABLE + " ("
                    + SearchHistoryProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SearchHistoryProvider.COLUMN_KEYWORD + " VARCHAR NOT NULL" + " )";

            // The four tables have no links to each other, so the order of these statements does
            // not matter.
            db.execSQL(downloadVideo);
            db.execSQL(scheduleAlarm);
            db.execSQL(recentContent);
            db.execSQL(searchHistory);
        }

        /**
         * - DB 업그레이드 순서 -
         * 1. 새 스키마로 백업 테이블 생성
         * 2. 기존 테이블의 데이터를 백업 테이블로 복사
         * 3. 기존 테이블 삭제 후 백업 테이블 이름을 기존 테이블 이름으로 변경
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The switch looks at newVersion, not oldVersion, so every older version goes through
            // the same rebuild, e.g. 20→22 and 21→22 both do it. SQLiteOpenHelper runs this inside
            // a transaction, so a failing statement rolls back the whole migration.
            switch (newVersion) {
                case 22:
                    // Order matters: the backup tables must exist before rows are copied into
                    // them, and the copy must finish before the originals are dropped, or the rows
                    // would be lost.
                    createBackupTable(db);
                    trandlateData(db);
                    renameAndDropTable(db);
                    break;
                default:
                    break;
            }
        }

        /**
         * 백업 테이블을 생성한다.
         */
        private void createBackupTable(SQLiteDatabase db) {
            String downloadVideo;
            // Same columns and types as in onCreate, with "_BACK" added to each name; once
            // renamed, these tables become the live ones.
            downloadVideo = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_VIDEO_TABLE + TABLE_TABKUP + " ("
                + DownloadVideoProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DownloadVideoProvider.COLUMN_CLIPID + " INTEGER NOT NULL, "
                + DownloadVideoProvider.COLUMN_VID + "  VARCHAR NOT NULL, "
                + DownloadVideoProvider.COLUMN_PATH + "  VARCHAR NOT NULL, "
                + DownloadVideoProvider.COLUMN_PROFILE + " VARCHAR NOT NULL, "
                + DownloadVideoProvider.COLUMN_TITLE + " VARCHAR NOT NULL, "
                + DownloadVideoProvider.COLUMN_THUMBURL + " VARCHAR, "
                + DownloadVideoProvider.COLUMN_ISCOMPLETE + " INTEGER, "
                + DownloadVideoProvider.COLUMN_FILESIZE + " REAL, "
                + DownloadVideoProvider.COLUMN_REGDTTM + " REAL, "
                + DownloadVideoProvider.COLUMN_EXPIREDTTM + " REAL, "
                + DownloadVideoProvider.COLUMN_CANDOWNLOAD + " INTREGER, "
                + DownloadVideoProvider.COLUMN_STATUS + " VARCHAR, "
                + DownloadVideoProvider.COLUMN_OWNERID + " VARCHAR" + " )";

            String scheduleAlarm;
            scheduleAlarm = "CREATE TABLE IF NOT EXISTS " + SCHEDULE_ALARM_TABLE + TABLE_TABKUP + " ("
                + ScheduleAlarmProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ScheduleAlarmProvider.COLUMN_PROGRAM_ID + " INTEGER NOT NULL, "
                + ScheduleAlarmProvider.COLUMN_DAUM_ID + " VARCHAR NOT NULL, "
                + ScheduleAlarmProvider.COLUMN_TITLE + " VARCHAR NOT NULL, "
                + ScheduleAlarmProvider.COLUMN_STARTDTTM + " REAL" + " )";

            String recentContent;
            recentContent = "CREATE TABLE IF NOT EXISTS " + RECENT_CONTENT_TABLE + TABLE_TABKUP + " ("
                + RecentContentProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RecentContentProvider.COLUMN_TYPE + " VARCHAR NOT NULL, "
                + RecentContentProvider.COLUMN_INT_ID + " INTEGER, "
                + RecentContentProvider.COLUMN_STRING_ID + " VARCHAR, "
                + RecentContentProvider.COLUMN_THUMBURL + " VARCHAR" + " )";

            String searchHistory;
            searchHistory = "CREATE TABLE IF NOT EXISTS " + SEARCH_HISTORY_TABLE + TABLE_TABKUP + " ("
                + SearchHistoryProvider.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SearchHistoryProvider.COLUMN_KEYWORD + " VARCHAR NOT NULL" + " )";

            db.execSQL(downloadVideo);
            db.execSQL(scheduleAlarm);
            db.execSQL(recentContent);
            db.execSQL(searchHistory);
        }

        /**
         * 기존 테이블의 데이터를 백업 테이블로 복사한다.
         */
        private void trandlateData(SQLiteDatabase db) {
            // The id column is left out of both lists, so copied rows get new ids from
            // AUTOINCREMENT. Every listed column must already exist in the old table, or the
            // statement fails and the upgrade rolls back.
            String downloadVideo = "INSERT INTO " + DOWNLOAD_VIDEO_TABLE + TABLE_TABKUP + "("
                + DownloadVideoProvider.COLUMN_CLIPID + ", "
                + DownloadVideoProvider.COLUMN_VID + ", "
                + DownloadVideoProvider.COLUMN_PATH + ", "
                + DownloadVideoProvider.COLUMN_PROFILE + ", "
                + DownloadVideoProvider.COLUMN_TITLE + ", "
                + DownloadVideoProvider.COLUMN_THUMBURL + ", "
                + DownloadVideoProvider.COLUMN_ISCOMPLETE + ", "
                + DownloadVideoProvider.COLUMN_FILESIZE + ", "
                + DownloadVideoProvider.COLUMN_REGDTTM + ", "
                + DownloadVideoProvider.COLUMN_EXPIREDTTM + ", "
                + DownloadVideoProvider.COLUMN_CANDOWNLOAD + ", "
                + DownloadVideoProvider.COLUMN_STATUS + ", "
                + DownloadVideoProvider.COLUMN_OWNERID + ")"
                + " SELECT " + DownloadVideoProvider.COLUMN_CLIPID
                + ", " + DownloadVideoProvider.COLUMN_VID
                + ", " + DownloadVideoProvider.COLUMN_PATH
                + ", " + DownloadVideoProvider.COLUMN_PROFILE
                + ", " + DownloadVideoProvider.COLUMN_TITLE
                + ", " + DownloadVideoProvider.COLUMN_THUMBURL
                + ", " + DownloadVideoProvider.COLUMN_ISCOMPLETE
                + ", " + DownloadVideoProvider.COLUMN_FILESIZE
                + ", " + DownloadVideoProvider.COLUMN_REGDTTM
                + ", " + DownloadVideoProvider.COLUMN_EXPIREDTTM
                + ", " + DownloadVideoProvider.COLUMN_CANDOWNLOAD
                + ", " + DownloadVideoProvider.COLUMN_STATUS
                + ", " + DownloadVideoProvider.COLUMN_OWNERID
                + " FROM " + DOWNLOAD_VIDEO_TABLE + ";";

            // Copies alarms the same way; the old ids are not kept.
            String scheduleAlarm = "INSERT INTO " + SCHEDULE_ALARM_TABLE + TABLE_TABKUP + "("
                + ScheduleAlarmProvider.COLUMN_PROGRAM_ID + ", "
                + ScheduleAlarmProvider.COLUMN_DAUM_ID + ", "
                + ScheduleAlarmProvider.COLUMN_TITLE + ", "
                + ScheduleAlarmProvider.COLUMN_STARTDTTM + ")"
                + " SELECT " + ScheduleAlarmProvider.COLUMN_PROGRAM_ID
                + ", " + ScheduleAlarmProvider.COLUMN_DAUM_ID
                + ", " + ScheduleAlarmProvider.COLUMN_TITLE
                + ", " + ScheduleAlarmProvider.COLUMN_STARTDTTM
                + " FROM " + SCHEDULE_ALARM_TABLE + ";";

            // Copies recent items; the order of the INSERT and SELECT column lists must match,
            // since values are matched by position.
            String recentContent = "INSERT INTO " + RECENT_CONTENT_TABLE + TABLE_TABKUP + "("
                + RecentContentProvider.COLUMN_TYPE + ", "
                + RecentContentProvider.COLUMN_INT_ID + ", "
                + RecentContentProvider.COLUMN_STRING_ID + ", "
                + RecentContentProvider.COLUMN_THUMBURL + ")"
                + " SELECT " + RecentContentProvider.COLUMN_TYPE
                + ", " + RecentContentProvider.COLUMN_INT_ID
                + ", " + RecentContentProvider.COLUMN_STRING_ID
                + ", " + RecentContentProvider.COLUMN_THUMBURL
                + " FROM " + RECENT_CONTENT_TABLE + ";";

            // Only the keyword is carried over; ids are assigned again.
            String searchHistory = "INSERT INTO " + SEARCH_HISTORY_TABLE + TABLE_TABKUP + "("
                + SearchHistoryProvider.COLUMN_KEYWORD + ")"
                + " SELECT " + SearchHistoryProvider.COLUMN_KEYWORD
                + " FROM " + SEARCH_HISTORY_TABLE + ";";

            // Each copy reads only its own original table, so these four can run in any order, as
            // long as all of them run before renameAndDropTable.
            db.execSQL(downloadVideo);
            db.execSQL(scheduleAlarm);
            db.execSQL(recentContent);
            db.execSQL(searchHistory);
        }

        /**
         * 기존 테이블 삭제 후 백업 테이블 이름을 변경한다.
         */
        private void renameAndDropTable(SQLiteDatabase db) {
            // All originals are dropped before any rename, because renaming a backup to a name
            // that is still in use would fail.
            dropTable(db, DOWNLOAD_VIDEO_TABLE);
            dropTable(db, SCHEDULE_ALARM_TABLE);
            dropTable(db, RECENT_CONTENT_TABLE);
            dropTable(db, SEARCH_HISTORY_TABLE);

            renameTable(db, DOWNLOAD_VIDEO_TABLE + TABLE_TABKUP, DOWNLOAD_VIDEO_TABLE);
            renameTable(db, SCHEDULE_ALARM_TABLE + TABLE_TABKUP, SCHEDULE_ALARM_TABLE);
            renameTable(db, RECENT_CONTENT_TABLE + TABLE_TABKUP, RECENT_CONTENT_TABLE);
            renameTable(db, SEARCH_HISTORY_TABLE + TABLE_TABKUP, SEARCH_HISTORY_TABLE);
        }

        /**
         * 테이블 삭제
         */
        private void dropTable(@NonNull SQLiteDatabase db, @NonNull String table) {
            // There is no IF EXISTS, so dropping a missing table throws and, inside onUpgrade,
            // rolls back the migration.
            String sql = "drop table " + table;
            db.execSQL(sql);
        }

        /**
         * 테이블 이름 변경
         */
        private void renameTable(@NonNull SQLiteDatabase db, @NonNull String original, @NonNull String rename) {
            // For example, "DOWNLOAD_VIDEO_BACK" becomes "DOWNLOAD_VIDEO"; the target name must be
            // free, which the drops above ensure.
            String sql = "alter table " + original + " RENAME TO " + rename;
            db.execSQL(sql);
        }
    }
}

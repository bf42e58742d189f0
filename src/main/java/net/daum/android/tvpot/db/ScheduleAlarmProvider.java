/*
 * Records alarms for scheduled programs in SCHEDULE_ALARM, where each alarm is identified by a
 * program id together with a start time in epoch millis. insert stores that pair along with a
 * title and the live program bean's daum id. inserted, delete, getDaumId and getTitle all match
 * rows on the same pair, so a caller must pass the exact millis that were stored. getScheduleList
 * rebuilds ScheduleBean objects from only the program id and start time.
 */
package net.daum.android.tvpot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.daum.android.tvpot.model.ScheduleBean;
import net.daum.android.tvpot.utils.DateUtils;

public class ScheduleAlarmProvider {

    public static String COLUMN_ID = "_id";
    public static String COLUMN_PROGRAM_ID = "programId";
    public static String COLUMN_DAUM_ID = "daumId";
    public static String COLUMN_TITLE = "title";
    public static String COLUMN_STARTDTTM = "startdttm";

    public static String[] COLUMNS = new String[] {
            COLUMN_PROGRAM_ID, COLUMN_TITLE, COLUMN_STARTDTTM
    };

    /**
     * Returns true as soon as one row matches both the program id and the start millis.
     */
    public static boolean inserted(SQLiteDatabase rdb, int programId, long startdttm) {
        Cursor c = rdb.query("SCHEDULE_ALARM",
                            new String[] {COLUMN_PROGRAM_ID},
                            COLUMN_PROGRAM_ID + "=? AND " + COLUMN_STARTDTTM + "=?",
                            new String[] {Integer.toString(programId), Long.toString(startdttm)},
                            null, null, null);
        try {
            if (c.moveToNext()) {
                return true;
            }
        } finally {
            c.close();
        }
        return false;
    }

    public static void insert(SQLiteDatabase mdb, ScheduleBean schedule) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROGRAM_ID, schedule.getProgramId());
        // The schedule must carry a live program bean, because its daum id is read here.
        values.put(COLUMN_DAUM_ID, schedule.getLiveProgramBean().getDaumId());
        values.put(COLUMN_TITLE, schedule.getTitle());
        // The start Date is stored as epoch millis, and lookups compare against this exact value.
        values.put(COLUMN_STARTDTTM, schedule.getStartDate().getTime());

        // Nothing here prevents a second row for the same pair; inserted reports whether one
        // already exists.
        mdb.insert("SCHEDULE_ALARM", null, values);
    }

    public static void delete(SQLiteDatabase mdb, int programId, long startdttm) {
        mdb.delete("SCHEDULE_ALARM", COLUMN_PROGRAM_ID + "=? AND " + COLUMN_STARTDTTM + "=?", new String[] {Integer.toString(programId), Long.toString(startdttm)});
    }

    /**
     * Returns the stored daum id of the first matching row, or null when there is none.
     */
    public static String getDaumId(SQLiteDatabase rdb, int programId, long startdttm) {
        Cursor c = rdb.query("SCHEDULE_ALARM",
                            new String[] {COLUMN_DAUM_ID},
                            COLUMN_PROGRAM_ID + "=? AND " + COLUMN_STARTDTTM + "=?",
                            new String[] {Integer.toString(programId), Long.toString(startdttm)},
                            null, null, null);
        try {
            if (c.moveToNext()) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        return null;
    }

    /**
     * Same lookup as getDaumId but reads the title column.
     */
    public static String getTitle(SQLiteDatabase rdb, int programId, long startdttm) {
        Cursor c = rdb.query("SCHEDULE_ALARM",
                            new String[] {COLUMN_TITLE},
                            COLUMN_PROGRAM_ID + "=? AND " + COLUMN_STARTDTTM + "=?",
                            new String[] {Integer.toString(programId), Long.toString(startdttm)},
                            null, null, null);
        try {
            if (c.moveToNext()) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        return null;
    }

    public static List<ScheduleBean> getScheduleList(SQLiteDatabase rdb) {
        List<ScheduleBean> list = new ArrayList<ScheduleBean>();
        // No order is given, so the list follows whatever order SQLite returns.
        Cursor c = rdb.query("SCHEDULE_ALARM",
                            new String[] {COLUMN_PROGRAM_ID, COLUMN_STARTDTTM},
                            null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                int index = 0;
                int programId = c.getInt(index++);
                long startdttm = c.getLong(index++);
                // Title and daum id are not loaded. The stored millis becomes a Date and is passed
                // through DateUtils.getDateTime before building the bean.
                list.add(new ScheduleBean(programId, DateUtils.getDateTime(new Date(startdttm))));
            }
        } finally {
            c.close();
        }
        return list;
    }
}

/*
 * Stores and reads rows of the DOWNLOAD_VIDEO table through static helpers that take a
 * SQLiteDatabase supplied by the caller. insert adds a row marked incomplete and downloadable,
 * update marks a vid complete, and the other update methods change expiry, status, the download
 * flag or the owner, always matching rows by vid. Every read goes through createVideoBean, which
 * reads columns by position, so it only works on cursors projected with COLUMNS in that order.
 * selectList pages through the table with unfinished rows first and reports whether another page
 * exists.
 */
package net.daum.android.tvpot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.download.DownloadListResult;
import net.daum.android.tvpot.model.DownloadVideoBean;

public class DownloadVideoProvider {

	/**
	 * Not part of COLUMNS; it is only used to order rows in getRecentThumbnail.
	 */
	public static String COLUMN_ID = "_id";
	public static String COLUMN_CLIPID = "clipid";
	public static String COLUMN_VID = "vid";
	public static String COLUMN_PATH = "path";
	public static String COLUMN_PROFILE = "profile";
	public static String COLUMN_TITLE = "title";
	public static String COLUMN_THUMBURL = "thumburl";
	public static String COLUMN_ISCOMPLETE = "iscomplete";
	public static String COLUMN_FILESIZE = "filesize";
	public static String COLUMN_REGDTTM = "regdttm";
	public static String COLUMN_EXPIREDTTM = "expiredttm";
	public static String COLUMN_CANDOWNLOAD = "candownload";
	public static String COLUMN_STATUS = "status";
	public static String COLUMN_OWNERID = "ownerid";

	/**
	 * The order here is the read order in createVideoBean, and _id is left out. Adding or moving a
	 * column means changing createVideoBean the same way.
	 */
	public static String[] COLUMNS = new String[] {
			COLUMN_CLIPID, COLUMN_VID, COLUMN_PATH, COLUMN_PROFILE,
			COLUMN_TITLE, COLUMN_THUMBURL, COLUMN_ISCOMPLETE, COLUMN_FILESIZE,
			COLUMN_REGDTTM, COLUMN_EXPIREDTTM, COLUMN_CANDOWNLOAD,
			COLUMN_STATUS, COLUMN_OWNERID
	};

	/**
	 * Page size for selectList, which asks for one row more than this to tell whether a further
	 * page exists.
	 */
	public static int LIMIT_PER_PAGE = 20;

	/**
	 * @param video 다운로드 받을 비디오 빈
	 * @param expireDay 삭제되는 기간
	 */
	public static boolean insert(SQLiteDatabase mdb, DownloadVideoBean video, int expireDay) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_CLIPID, video.getClipid());
		values.put(COLUMN_VID, video.getVid());
		values.put(COLUMN_PATH, video.getPath());
		values.put(COLUMN_PROFILE, video.getProfile());
		values.put(COLUMN_TITLE, video.getTitle());
		values.put(COLUMN_THUMBURL, video.getThumbUrl());
		// A new row starts incomplete (0) and downloadable (1); update later sets iscomplete to 1.
		values.put(COLUMN_ISCOMPLETE, 0);
		values.put(COLUMN_FILESIZE, video.getFilesize());
		values.put(COLUMN_CANDOWNLOAD, 1);
		// Status is kept as a one-character string, and createVideoBean reads it back with
		// charAt(0).
		values.put(COLUMN_STATUS, String.valueOf(video.getStatus()));
		// Epoch millis. update overwrites this on completion, so finished rows in selectList are
		// ordered by completion time rather than by insert time.
		values.put(COLUMN_REGDTTM, System.currentTimeMillis());

		// A blank owner id leaves the column out of the insert entirely.
		if (StringUtils.isNotBlank(video.getOwnerid())) {
			values.put(COLUMN_OWNERID, video.getOwnerid());
		}

		// Zero or a negative expireDay leaves expiredttm unset. For example, expireDay 7 stores
		// the current time plus 7 calendar days, in millis.
		if (expireDay > 0) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, expireDay);
			values.put(COLUMN_EXPIREDTTM, c.getTimeInMillis());
		}

		long id = mdb.insert("DOWNLOAD_VIDEO", null, values);
		// SQLiteDatabase.insert returns -1 when the row could not be added, so false means nothing
		// was stored.
		return id == -1 ? false : true;
	}

	/**
	 * @param vid 다운로드 받은 비디오의 아이디
	 */
	public static boolean update(SQLiteDatabase mdb, String vid) {
		ContentValues values = new ContentValues();
		// Marks completion for every row with this vid and resets regdttm to now.
		values.put(COLUMN_ISCOMPLETE, 1);
		values.put(COLUMN_REGDTTM, System.currentTimeMillis());
		int count = mdb.update("DOWNLOAD_VIDEO", values, COLUMN_VID + "=?", new String[] {String.valueOf(vid)});
		return count == -1 ? false : true;
	}

	/**
	 * Returns the current time plus expireDay calendar days, in millis. A negative value gives a
	 * time in the past.
	 */
	private static long getExpiredttm(int expireDay) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, expireDay);
		return c.getTimeInMillis();
	}

	/**
	 * Returns the expiry millis that was written, so the caller can use it without reading the row
	 * again.
	 */
	public static long updateExpireDttm(SQLiteDatabase mdb, String vid, int expireDay) {
		ContentValues values = new ContentValues();
		long expireDttm = getExpiredttm(expireDay);
		values.put(COLUMN_EXPIREDTTM, expireDttm);
		int count = mdb.update("DOWNLOAD_VIDEO", values, COLUMN_VID + "=?", new String[] {String.valueOf(vid)});
		return count == -1 ? -1 : expireDttm;
	}

	/**
	 * Status is stored as a one-character string and candownload as 1 or 0. A blank ownerid keeps
	 * whatever owner the row already has.
	 */
	public static boolean updateStatus(SQLiteDatabase mdb, String vid, char status, boolean candownload, String ownerid) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, String.valueOf(status));
		values.put(COLUMN_CANDOWNLOAD, candownload ? 1 : 0);
		if (StringUtils.isNotBlank(ownerid)) {
			values.put(COLUMN_OWNERID, ownerid);
		}

		int count = mdb.update("DOWNLOAD_VIDEO", values, COLUMN_VID + "=?", new String[] {String.valueOf(vid)});
		return count == -1 ? false : true;
	}

	/**
	 * Sets a new expiry together with status and download flag in one update; unlike updateStatus
	 * it never touches the owner.
	 */
	public static boolean updateExpireDttmWithStatus(SQLiteDatabase mdb, String vid, int expireDay, char status, boolean candownload) {
		ContentValues values = new ContentValues();
		long expireDttm = getExpiredttm(expireDay);
		values.put(COLUMN_EXPIREDTTM, expireDttm);
		values.put(COLUMN_STATUS, String.valueOf(status));
		values.put(COLUMN_CANDOWNLOAD, candownload ? 1 : 0);
		int count = mdb.update("DOWNLOAD_VIDEO", values, COLUMN_VID + "=?", new String[] {String.valueOf(vid)});
		return count == -1 ? false : true;
	}

	/**
	 * @param vid 삭제할 비디오의 아이디
	 */
	public static boolean delete(SQLiteDatabase mdb, String vid) {
		// Removes every row with this vid.
		int count = mdb.delete("DOWNLOAD_VIDEO", COLUMN_VID + "=?", new String[] {String.valueOf(vid)});
		return count == -1 ? false : true;
	}

	public static boolean delete(SQLiteDatabase mdb) {
		// A null where clause deletes every row in the table.
		int count = mdb.delete("DOWNLOAD_VIDEO", null, null);
		return count == -1 ? false : true;
	}

	/**
	 * @param vid 비디오 아이디
	 */
	public static DownloadVideoBean query(SQLiteDatabase rdb, String vid) {
		// vid is bound as an argument. Only the first matching row is turned into a bean, and null
		// is returned when nothing matches or when reading throws.
		Cursor c = rdb.query("DOWNLOAD_VIDEO", COLUMNS, COLUMN_VID + "=?", new String[] {String.valueOf(vid)}, null, null, null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					DownloadVideoBean bean = createVideoBean(c);
					return bean;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return null;
	}

	/**
	 * @param clipid 다운로드받은 비디오의 클립아이디
	 */
	public static DownloadVideoBean query(SQLiteDatabase rdb, int clipid) {
		// The integer clipid is concatenated into the where clause. As with the vid lookup, only
		// the first match is returned, and null is returned otherwise.
		Cursor c = rdb.query("DOWNLOAD_VIDEO", COLUMNS, COLUMN_CLIPID + "=" + clipid, null, null, null, null);
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					DownloadVideoBean bean = createVideoBean(c);
					return bean;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return null;
	}

	// COLUMNS 순서대로 읽는다
	private static DownloadVideoBean createVideoBean(Cursor c) {
		// index runs from 0 to 12 along COLUMNS, from clipid at 0 to ownerid at 12.
		DownloadVideoBean video = new DownloadVideoBean();
		int index = 0;
		video.setClipid(c.getInt(index++));
		video.setVid(c.getString(index++));
		video.setPath(c.getString(index++));
		video.setProfile(c.getString(index++));
		video.setTitle(c.getString(index++));
		video.setThumbUrl(c.getString(index++));
		// Flags are stored as integers, and only exactly 1 reads as true.
		video.setComplete(c.getInt(index++) == 1);
		video.setFilesize(c.getLong(index++));
		video.setRegdttm(c.getLong(index++));
		video.setExpiredttm(c.getLong(index++));
		video.setCanDownload(c.getInt(index++) == 1 ? true : false); //index = 10
		// A null or blank status leaves the bean's status at its default; otherwise its first
		// character is used.
		String statusStr = c.getString(index++);
		if (StringUtils.isNotBlank(statusStr)) {
			video.setStatus(statusStr.charAt(0));
		}
		video.setOwnerid(c.getString(index++));
		return video;
	}

	public static String getRecentThumbnail(SQLiteDatabase rdb) {
		// Takes the newest row by _id, complete or not. Returns null when the table is empty.
		Cursor cursor = rdb.query("DOWNLOAD_VIDEO", new String[] {COLUMN_THUMBURL}, null, null, null, null, COLUMN_ID + " DESC", "1");
		try {
			while (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	public static DownloadListResult selectList(SQLiteDatabase rdb, int page) {
		ArrayList<DownloadVideoBean> list = new ArrayList<DownloadVideoBean>();
		// Rows with iscomplete 0 come before rows with 1, and within each group the newest regdttm
		// comes first.
		String orderBy = COLUMN_ISCOMPLETE + " asc, " + COLUMN_REGDTTM + " DESC";
		// 다음 페이지 유무를 알기 위해 한 건 더 조회
		Cursor c = rdb.query("DOWNLOAD_VIDEO", COLUMNS, null, null, null, null, orderBy, ((page - 1) * LIMIT_PER_PAGE) + ", " + (LIMIT_PER_PAGE + 1));
		try {
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						DownloadVideoBean video = createVideoBean(c);
						list.add(video);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		DownloadListResult result = new DownloadListResult();
		// Example: for page 2 the offset is 20 and the limit is 21. If 21 rows come back, the
		// first 20 are kept and hasMore is true; with 20 or fewer, all are kept and hasMore is
		// false.
		if (list.size() > LIMIT_PER_PAGE) {
			result.setList(list.subList(0, LIMIT_PER_PAGE));
			result.setHasMore(true);
		} else {
			result.setList(list);
			result.setHasMore(false);
		}
		return result;
	}

	/**
	 * DOWNLOAD_VIDEO 테이블의 행 수를 구함
	 * @return DOWNLOAD_VIDEO 테이블의 행 수
	 */
	public static int count(SQLiteDatabase rdb) {
		// Counts every row, whatever its completion or status.
		String sql = "select count(*) from DOWNLOAD_VIDEO";
		Cursor cursor = rdb.rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
}

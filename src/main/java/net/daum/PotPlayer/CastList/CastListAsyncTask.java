/*
 * Fetches one or more pages of broadcast listings over HTTP on a background thread, parses each
 * JSON page into CastItem objects, and hands them to a CastListProgress callback on the UI thread.
 * Callers set the list kind with SetSortType and the page with SetPage or Refresh, then Refresh
 * starts the task. doInBackground picks the URL for the kind, BuildCastList downloads and parses
 * it and updates the shared m_bHasMore and m_nTotalCount, and each page is published through
 * onProgressUpdate. onPostExecute then calls the callback once more with a null list as the end
 * signal. Official listings go into mHiddenList keyed by pdId instead of being published.
 */
package net.daum.PotPlayer.CastList;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.eMBMS.eMBMSManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CastListAsyncTask extends AsyncTask<Void, ArrayList<CastItem>, Integer> implements PotPlayerApp.IAsyncTaskCancel {
	private CastListProgress m_OnProgress = null;
	private boolean m_IsCanceled = false;
	private String m_strSort = null;
	private String m_strSearch = null;
	private int m_CastPageCount = 9;
	private boolean m_DoLoop = false;
	private int m_CurrentPage = 1;
	private boolean m_OfficialLoaded = false;
	private boolean m_bHasMore = true;
	private int m_nType = 0;	// 0 : all, 1 : 인기순, 2 : 공식방송, 3: 즐겨찾기 
	private int m_nTotalCount = 0;
	/**
	 * Read once when the task is constructed; with dummy mode on, doInBackground skips the
	 * official listing entirely.
	 */
	private final boolean embmsDummyMode = eMBMSManager.getInstance().isDummyMode();

	// key : pdId, value : item
	private HashMap<String, CastItem> mHiddenList = new HashMap<String, CastItem>();

	private int m_Tag;

	public static interface CastListProgress {
		/**
		 * Total is the page's item count, or 0 once the server reports no further page; Items is
		 * null on the final call from onPostExecute.
		 */
		public void OnCastListProgress(PotPlayerApp.IAsyncTaskCancel Task, ArrayList<CastItem> Items, int Total, int TotalCount, int Tag);
	}

	public CastListAsyncTask(CastListProgress Event, int Tag) {
		m_OnProgress = Event;
		m_Tag = Tag;
	}

	public HashMap<String, CastItem> getHiddenList() {
		return mHiddenList;
	}

	/**
	 * Unknown names leave m_nType at its previous value (0 by default). The hidden list is cleared
	 * so official items from an earlier sort do not linger.
	 */
	public void SetSortType(String Sort) {
		mHiddenList.clear();

		m_strSort = Sort;

		if (m_strSort.compareTo("pop") == 0)
			m_nType = 1;
		else if (m_strSort.compareTo("official") == 0)
			m_nType = 2;
		else if (m_strSort.compareTo("favorite") == 0)
			m_nType = 3;
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void Refresh(int page) {
		// Page 0 is treated as page 1. From API 11 the task runs on the shared thread pool so
		// several lists can load in parallel. An AsyncTask instance can be executed only once, so
		// each refresh needs a new task.
		m_CurrentPage = page == 0 ? 1 : page;
		if (Build.VERSION.SDK_INT >= 11)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}

	public void SetPage(int page) {
		m_CurrentPage = page;
	}

	@Override
	protected void onPreExecute() {
		m_IsCanceled = false;
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		// Official list in eMBMS dummy mode: no request is sent and the result is 0.
		if (m_nType == 2 && embmsDummyMode) {
			return 0;
		} else {
			// Starts at -1, meaning no page succeeded; it becomes 0 after an empty or last page
			// and 1 after a page that reported more. Example: pages returning 1 then 0 leave
			// nResult at 1.
			int nResult = -1;
			int page = m_CurrentPage;

			try {
				while (!m_IsCanceled) {
					String url = null;
					boolean WithCookie = false;

					if (page == 0)
						page = 1;

					// A search string takes priority over the sort type, and search is the only
					// request sent without cookies.
					if (m_strSearch != null) {
						url = PotPlayerConst.GetCastSearchUrl(URLEncoder.encode(m_strSearch, "UTF-8"), page, m_CastPageCount, m_strSort != null ? m_strSort : "pop");
					} else if (m_nType == 3) {
						url = PotPlayerConst.GetFavoriteNextUrl(page, m_CastPageCount);
						WithCookie = true;
					} else if (m_nType == 2) {
						url = PotPlayerConst.GetOfficialCastNextUrl();
						WithCookie = true;
						if(m_CurrentPage == 0)
							m_CurrentPage = 1;
					} else {
						url = PotPlayerConst.GetPersnalCastNextUrl(page, m_CastPageCount, "pop");
						WithCookie = true;
						if(m_CurrentPage == 0)
							m_CurrentPage = 1;
					}
					
					// publishProgress takes a varargs array of the generic list type, so a
					// one-element array carries the page.
					ArrayList<CastItem> Lists[] = new ArrayList[1];

					Lists[0] = new ArrayList<CastItem>();
					int ret = BuildCastList(Lists[0], url, WithCookie);
					if (ret > 0)
						nResult = ret;
					else if (ret == 0 && nResult < 0) 
						nResult = 0;
					// Official items went into mHiddenList instead of the list, so nothing is
					// published for them; a failed request (-1) is not published either.
					if (ret > -1 && m_nType != 2)
						publishProgress(Lists);

					// The next page is fetched only when this page reported more and m_DoLoop is
					// set; otherwise the loop handles a single page.
					if(ret > 0 && m_DoLoop){
						page += 1;
					}else
						break;
				}
			} catch (Throwable e) {
				// Network, encoding and JSON errors all end the loop with -1.
				nResult = -1;
			}
			return nResult;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(ArrayList<CastItem>... progress) {
				
		if (progress.length == 1) {
			ArrayList<CastItem> List = progress[0];
			
			// Once the server reports the last page, Total is sent as 0 even when the list has
			// items, so receivers can stop paging.
			int result = List.size();
			if(!m_bHasMore)
				result = 0;
			
			if (m_OnProgress != null)
				m_OnProgress.OnCastListProgress(this, List, result, m_nTotalCount, m_Tag);
			progress[0] = null;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// When the last fetched page had no successor, the final result is reported as 0 whatever
		// doInBackground returned.
		if(!m_bHasMore)
			result = 0;
		
		if (result != null) {
			if (m_OnProgress != null)
				m_OnProgress.OnCastListProgress(this, null, result, m_nTotalCount, m_Tag);
		}
	}

	@Override
	protected void onCancelled() {
		m_IsCanceled = true;
	}

	@Override
	public void CancelTask() {
		m_IsCanceled = true;

		// cancel(true) may interrupt the worker thread; the flag also stops the page loop here and
		// the item loop in BuildCastList.
		if (getStatus() != AsyncTask.Status.FINISHED)
			cancel(true);
	}

	@Override
	public boolean IsHang() {
		return false;
	}

	private String HttpRequest(String url, boolean WithCookie) {
		return PotPlayerApp.HttpResponse2String(PotPlayerApp.HttpSyncRequest(url, WithCookie));
	}

	/**
	 * org.json getters throw when a key is missing or has the wrong type, so any absent field
	 * makes this return null rather than a partly filled item. Note the mapping viewerCntLabel to
	 * curViewCnt and viewerLimit to totalViewCnt.
	 */
	public static CastItem Json2CastItem(JSONObject obj) {
		try {
			if (obj != null) {
				String title = obj.getString("title");
				boolean Favorite = obj.getBoolean("isFavorite");
				String regDate = obj.getString("startDttm");				
				JSONObject pdUser = obj.getJSONObject("pd");
				String programCount = obj.getString("viewerCntLabel");
				String viewerLimit = obj.getString("viewerLimit");
				boolean bOfficaial = obj.getBoolean("isOfficial");
				boolean bLogin = obj.getBoolean("needLogin");
				boolean bPrivate = obj.getBoolean("isPrivate");
				boolean bTough = obj.getBoolean("isTough");
				String broadcastId = obj.getString("broadcastId");
				String snapShotUrl = obj.getString("snapshotUrl");
				String type = obj.getString("broadcastType");
				boolean bHD = obj.getBoolean("hasHd");
				boolean hot = obj.getBoolean("isHot");
				boolean acceptSupport = obj.getBoolean("acceptSupport");

				CastItem item = new CastItem();

				try {
					item.title = title;
					item.snapShotUrl = snapShotUrl;
					item.privateCast = bPrivate;
					item.hd = bHD;
					item.login = bLogin;
					item.broadcastId = broadcastId;
					item.favor = Favorite;
					item.regDate = regDate;
					item.tough = bTough;
					item.officialCast = bOfficaial;
					item.curViewCnt = programCount;
					item.totalViewCnt = viewerLimit;
					item.hot = hot;

					item.acceptSupport = acceptSupport;

					// Only broadcastType "N" selects the CJ linear stream; any other value selects
					// NppLive.
					if (type != null && type.equals("N")) {
						item.strmType = CastItem.StreamType.CjLinear;
					} else {
						item.strmType = CastItem.StreamType.NppLive;
					}

					// Every item parsed here is marked as having a preroll ad.
					item.hasPreroll = true;

					if (pdUser != null) {
						item.pdId = pdUser.getString("daumId");
						item.pdNickname = pdUser.getString("nickname");
					}

					return item;
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns -1 when there is no response body or the task was cancelled, 0 on a non-200 status
	 * or on the last page, and 1 when curPageNum is below lastPageNum; for example page 2 of 5
	 * gives 1 and page 5 of 5 gives 0.
	 */
	private int BuildCastList(ArrayList<CastItem> List, String url, boolean WithCookie) throws Exception {

		final String body = HttpRequest(url, WithCookie);

		if (body != null && !m_IsCanceled) {
			int ret = -1;
			JSONObject json = new JSONObject(body);

			if (json != null) {

				String status = json.getString("status");

				if (!PotPlayerApp.CompareString(status, "200"))
					return 0;

				JSONArray jsonArr = null;
				JSONObject obj = null;
				String livelist = null;
				String has_more = null;
				String listKey = null;

				// Types 0 and 2 both read the official key. The wrapper object carries a List
				// suffix, e.g. favoriteBroadcastList, and holds the array under favoriteBroadcast.
				if (m_nType == 1)
					listKey = "categoryBroadcast";
				else if (m_nType == 3)
					listKey = "favoriteBroadcast";
				else
					listKey = "officialBroadcast";
				
				JSONObject broadcastlist = json.getJSONObject(String.format("%sList", listKey));
				if(broadcastlist == null)
					return 0;
				
				// If the paging fields are absent the exception is swallowed, has_more stays null
				// and the page counts as the last one.
				try{
					int curPage = broadcastlist.getInt("curPageNum");
					int lastPage = broadcastlist.getInt("lastPageNum");
					if(curPage < lastPage)
						has_more = "true";
					else
						has_more = "false";
	
					m_nTotalCount = broadcastlist.getInt("totalItemSize");
				}catch(Throwable e){}

				
				if (PotPlayerApp.CompareString(has_more, "true")){
					m_bHasMore = true;
					ret = 1;
				}else {
					m_bHasMore = false;
					ret = 0;
				}
				
				// getString returns the array's JSON text, which is parsed again into a JSONArray
				// below.
				if (m_nType == 1)
					livelist = broadcastlist.getString(listKey);
				else
					livelist = broadcastlist.getString(listKey);

				if (livelist != null) {
					jsonArr = new JSONArray(livelist);
					int cnt = jsonArr.length();

					for (int i = 0; i < cnt; i++) {
						obj = jsonArr.getJSONObject(i);
						// Cancellation stops parsing but still returns the items gathered so far
						// together with the computed ret.
						if (m_IsCanceled)
							break;

						if (obj != null) {
							CastItem item = CastListAsyncTask.Json2CastItem(obj);

							if (item != null) {
								// Only the favorites response is read for isOnAir; other lists
								// keep the default onAir of true.
								if (m_nType == 3)
									item.onAir = obj.getBoolean("isOnAir");

								// Official items are stored by pdId, so a later item from the same
								// pd replaces an earlier one.
								if (m_nType != 2)
									List.add(item);
								else
									mHiddenList.put(item.pdId, item);
							}
						}
					}
				} else
					return 0;
			}

			return ret;
		}

		return -1;
	}

}

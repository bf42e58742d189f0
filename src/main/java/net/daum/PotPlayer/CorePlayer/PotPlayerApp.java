/*
 * Connects the Android app to a native player library (PotPlayerLib) and to the HTTP services it
 * uses. The constructor finds an app data root, loads the native module and creates a player
 * handle. Per-instance state then tracks the logged-in user, the current channel's PD, a pending
 * NPP channel and login listeners. Static helpers build one-off HTTP clients that attach a
 * per-path encrypted API key header and the combined login and TIARA cookies, and parse JSON,
 * query-string and '@'-separated replies. SetLoginInfo refreshes user fields when cookies change,
 * and a static flag keeps ShowAlertDialog to one dialog at a time.
 */
package net.daum.PotPlayer.CorePlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.R;
import net.daum.PotPlayer.login.LoginManager;
import net.daum.PotPlayer.util.AES;
import net.daum.mf.login.LoginCookieUtils;
import net.daum.mf.tiara.TiaraManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PotPlayerApp
{
	/**
	 * Set once by the constructor from the package info. HttpSyncRequest appends it to the
	 * User-Agent, so requests made before construction carry no version suffix.
	 */
	public static String version_name = null;
	/**
	 * Native player handle from CreatePlayerApp. 0 means there is no handle, because the module
	 * failed to load or Terminate ran; the config and destroy calls check it before use.
	 */
	protected int m_PotApp = 0;
	/**
	 * Sent by SendChangingQualityStatistic, which replaces a null or empty value with "empty".
	 */
	public static String deviceUUID = "";
	
	public Application m_Application = null;
	public IPopupPlayActivity m_PopupPlayActivity;
	/**
	 * Holds one NPP channel at a time. SetNppChannel releases the previous one, and GetNppChannel
	 * hands it out and forgets it.
	 */
	private int m_NppChannel = 0;
	/**
	 * Normalised cookie string from the last SetLoginInfo that fetched user info. An empty string
	 * forces the next call to fetch again.
	 */
	private String m_LastLoginCookie =  "";
	/**
	 * CallLoginNotify calls these in insertion order. Duplicates are kept and each copy is
	 * notified.
	 */
	private ArrayList < ILoginNotify > m_LoginNofifyeList = new ArrayList < ILoginNotify > ();
	public String m_DaumID = "";
	public String m_DaumUserID = "";
	public String m_DaumNick = "";
	public String m_UserSex = "";
	public boolean m_KTUser = false;
	/**
	 * Stays true until a user-info reply carries a need_agree field; it then becomes true only for
	 * the value "1".
	 */
	public boolean m_NeedAgree = true;
	/**
	 * Set from tough_guy by SetLoginInfo, then reset to unknown unless m_NameCheck is 1.
	 */
	public AdultType m_UserAdultType = AdultType.AdultType_Unkown;

	public CastItem castItemForPopupPlayer = null;
	/**
	 * Holds one of the DMBS_BLACKLIST_ constants, derived from the blacklist field in
	 * SetLoginInfo.
	 */
	public int m_CastChatState = 0;
	/**
	 * -1 until SetLoginInfo parses namecheck; a value that is not an integer resets it to -1.
	 */
	public int m_NameCheck = -1;
	/**
	 * Replaced by SetPotChannelInfo and set to null by Terminate and Clear. After that,
	 * GetPotChannelInfo has nothing to fill until a new object is set.
	 */
	public PotChannelInfo m_PotChannelInfo = new PotChannelInfo();
	public final static int DMBS_BLACKLIST_NORMAL = 0;
	public final static int DMBS_BLACKLIST_NO_ENTER = 1;
	public final static int DMBS_BLACKLIST_NO_CHAT = 2;
	public final static int DMBS_BLACKLIST_OTHER = 3;
	/**
	 * Static, so it is shared across every instance and activity. While it is true,
	 * ShowAlertDialog returns null instead of opening a second dialog.
	 */
	private static boolean m_bAertShow = false;	
	/**
	 * Used as a set of reported channel ids; the stored value is never read.
	 */
	private HashMap < String, String > m_CastReportMap = new HashMap < String, String > ();

	private static String TVPOT_API_KEY = "X-Tvpot-Api-Key";
	/**
	 * Created lazily by getEncKey and cleared by Clear, both under the PotPlayerApp class lock, so
	 * every instance shares this cache.
	 */
	private static HashMap<String, AES> aesMap = null;

	//Login
	public enum AdultType
	{
		AdultType_Unkown,
		AdultType_Adult,
		AdultType_NotAdult
	};
	
	public interface PotListener
	{
		void onState(int message, int arg1);
	}
	
	public interface ILoginNotify
	{
		void OnLoginChange();
	};
	
	public interface IPopupPlayActivity
	{
		boolean OpenByService(Intent intent);
	};
	
	public interface IPotPlayerAPI
	{
		enum StateValue
		{
			VALUE_FAVORITE_CHANGE,
			VALUE_ORIENTATION_LANDSCAPE,
			VALUE_ORIENTATION_PORTRAIT
		}
		
		enum PropertyValue
		{
			IS_USE_3G4G,
			IS_USE_AUDIOVOLUME,
			IS_USE_BUTTONROTATION,
			IS_ORIENTATION_LANDSCAPE
		}
		
		PotPlayerApp GetPotPlayerApp();
		boolean GetPropertyValue(PropertyValue value);
		void OnChangeState(StateValue state);
		void TerminateTvpotPopup();
	};
	
	/************************************************************************/
	/*                                                                      */
	/* AsyncTask                                                            */
	/*                                                                      */
	/************************************************************************/
	public interface IAsyncTaskCancel
	{
		void CancelTask();
		boolean IsHang();
	};
	
	/************************************************************************/
	/*                                                                      */
	/* HTTP Request Async Start                                             */
	/*                                                                      */
	/************************************************************************/
	public interface IAsyncHttpResponseEvent
	{
		/**
		 * IsPending is true for the call made on the worker thread right after the request. It is
		 * false for the second call, delivered through the task's Handler. Response is null when
		 * the request failed.
		 */
		public void OnAsyncHttpResponse(boolean IsPending, HttpResponse Response, Object Param);
	};
		
	/**
	 * Runs one HttpSyncRequest on its own thread and reports the result twice through
	 * IAsyncHttpResponseEvent. The Handler is created with the task, so it binds to the Looper of
	 * the thread that calls HttpAsyncRequest, and that thread must have one.
	 */
	private static class HttpAsyncRequestTask extends Thread implements IAsyncTaskCancel
	{
		private HttpResponse m_Response = null;
		private boolean m_IsCanceled = false;

		/**
		 * Built in the field initializer, which runs on the constructing thread. handleMessage
		 * therefore runs there, not on the worker.
		 */
		private HttpAsyncRequestTaskHandler m_Handler = new HttpAsyncRequestTaskHandler(this);
		private String m_Url = null;
		private IAsyncHttpResponseEvent m_Event = null;
		private Object m_Param = null;
		private boolean m_WithCookie = false;
		private List<NameValuePair> m_PostData = null;
		private String m_ContentType = null;

		private static class HttpAsyncRequestTaskHandler extends Handler
		{
			private HttpAsyncRequestTask m_Owner = null;
			private HttpAsyncRequestTaskHandler(HttpAsyncRequestTask Owner)
			{
				m_Owner = Owner;
			}

			/**
			 * Delivers the final callback on the Handler thread, then drops the event, response
			 * and handler references so the finished task holds nothing. If CancelTask already
			 * cleared m_Owner, nothing is called.
			 */
			@Override
			public void handleMessage(Message msg)
			{
				if (m_Owner != null)
				{
					if (m_Owner.m_Event != null && !m_Owner.m_IsCanceled)
					{
						m_Owner.m_Event.OnAsyncHttpResponse(false, m_Owner.m_Response, m_Owner.m_Param);
					}

					m_Owner.m_Event = null;
					m_Owner.m_Response = null;
					m_Owner.m_Handler = null;
					m_Owner = null;
				}
			}
		};

		/************************************************************************/
		/* public sequence                                                      */
		/************************************************************************/
		public HttpAsyncRequestTask(String Url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie, List<NameValuePair> PostData, String ContentType)
		{
			m_Url = Url;
			m_Event = Event;
			m_Param = Param;
			m_WithCookie = WithCookie;
			m_PostData = PostData;
			m_ContentType = ContentType;
			m_IsCanceled = false;
		}

		/**
		 * If the request or the pending callback throws, the exception is logged and no message is
		 * posted, so the second callback never arrives.
		 */
		public void run()
		{
		    try
		    {
				m_Response = HttpSyncRequest(m_Url, m_WithCookie, m_PostData, m_ContentType);			
				if (m_Event != null && !m_IsCanceled)
				{
					m_Event.OnAsyncHttpResponse(true, m_Response, m_Param);
				}

				// m_Handler is null after CancelTask, so a cancelled task posts nothing.
				if (m_Handler != null)
				{
					m_Handler.sendMessage(m_Handler.obtainMessage());
				}
		    }
		    catch (Throwable ex)
		    {
		    	Log.w("PotPlayer", String.format("AD LOG Error %s,%s", m_Url, ex.toString()));
		    } 
		}

		/**
		 * Cuts the handler's link to this task and sets the flag that both callbacks check. The
		 * HTTP request itself is not aborted and still runs to its end.
		 */
		public void CancelTask()
		{
			m_IsCanceled = true;

			if (m_Handler != null)
			{
				m_Handler.m_Owner = null;
			}

			m_Handler = null;
			m_Response = null;
		}
		
		@Override
		public boolean IsHang() {
			return false;
		}
	};
	/************************************************************************/
	/*                                                                      */
	/* HTTP Request Async End                                               */
	/*                                                                      */
	/************************************************************************/
	
	public class PotChannelInfo
	{
		public String m_szPDName;
		public String m_szPDId;
		public int	  m_PDRank;
		public String m_szPDDaumId;
		public String m_szStnName;
		public String m_szStnUrl;	
		public String m_szStnNotice;
		public String m_szWebUrl;
		/**
		 * Caches a successful lookup. GetChannelInfoPdId skips the network while this is true, and
		 * Clear resets it.
		 */
		private boolean m_Inited = false;
		
		public boolean m_bTough = false;//adult channel
		public int m_Manage = 0;
		
		public PotChannelInfo()
		{
			Clear();
		}
			
		/**
		 * Resets the PD and station strings, the rank and the cache flag; m_bTough and m_Manage
		 * keep their values.
		 */
		public void Clear()
		{
			m_szPDId = "";
			m_PDRank = 0;
			m_szPDDaumId = "";
			m_szPDName = "";
			m_szStnName = "";
			m_szStnUrl = "";
			m_szStnNotice = "";
			m_szWebUrl = "";
			m_Inited = false;
		}
		
		/**
		 * Blocking lookup that fetches the cast info JSON for chid, then makes a second request
		 * through GetPdGradeId for the rank. It returns true only once the result is cached; a
		 * non-200 status or a parse failure leaves the cleared fields and returns false. Because
		 * of the cache, a later call with a different chid returns the first channel's data until
		 * Clear runs.
		 */
		public boolean GetChannelInfoPdId(String chid)
		{				
			if (!m_Inited)
			{
				String url = PotPlayerConst.GetCastInfoUrl(chid);
				Clear();
				HttpResponse resp = HttpSyncRequest(url);
				if (resp != null)		
				{
					String str = HttpResponse2String(resp);
					try
					{
						JSONObject json1 = new JSONObject(str);
						// getInt throws if status is absent. The catch below then handles it, and
						// the method returns false as for a non-200 status.
						if (json1.getInt("status") != 200)
						{
							return false;
						}
						
						JSONObject result = json1.getJSONObject("result");
						if (result != null)	
						{
							JSONObject pd = result.getJSONObject("pd");

							String pd_daumid = pd.getString("daumId");	
							String prgmPD = pd.getString("nickname");
							String pdid = pd.getString("ownerId");

							m_szPDName = prgmPD;
							m_szPDId = pdid;
							m_szPDDaumId = pd_daumid;	
							// A second synchronous request. If it fails the rank is 0, but the
							// info is still marked as loaded.
							m_PDRank = GetPdGradeId(m_szPDDaumId);
							m_Inited = true;
						}
					}
					catch (Throwable ex)
					{					
						Log.w("PotPlayer", String.format(ex.toString()));
					} 
				}
			}

			return m_Inited;
		}
	};
	
	public static boolean IsPotPlayerInit()
	{
		return PotPlayerLib.IsModuleLoaded();
	}

	
	/**
	 * Tries the files, cache and databases directories in turn and strips the last path part to
	 * get the app's data root; for example "/data/data/pkg/files" becomes "/data/data/pkg/".
	 * DefAppPath is used only when all three fail. The player handle is created only if the native
	 * module loads, so m_PotApp can stay 0.
	 */
	public PotPlayerApp(Application App, boolean ForceLoadNeon, boolean ForceLoadA8, boolean ForceLoad, String DefAppPath)
	{
		m_Application = App;
		String AppPath = null;
		String SdcardPath = null;
		int LogLevel = 0;

		File tmpfile = null;
		
		if (0 == 0)
		{
			try
			{
				tmpfile = App.getFilesDir();
				if (tmpfile != null)
				{
					AppPath = tmpfile.getAbsolutePath().replace("/files", "") + "/";
				}
			}
			catch (Throwable t)
			{

			}
		}
		
		if (AppPath == null)
		{
			try
			{
				tmpfile = App.getCacheDir();
				if (tmpfile != null)
				{
					AppPath = tmpfile.getAbsolutePath().replace("/cache", "") + "/";
				}
			}
			catch (Throwable t)
			{

			}
		}
		
		if (AppPath == null)
		{
			try
			{
				tmpfile = App.getDatabasePath("1");
				if (tmpfile != null)
				{
					AppPath = tmpfile.getAbsolutePath().replace("/databases/1", "") + "/";
				}
			}
			catch (Throwable t)
			{

			}
		}

		if (AppPath == null)
		{
			AppPath = DefAppPath;
		}
		
		// Native creation and the network-mode setup are both skipped when the module fails to
		// load.
		if (PotPlayerLib.LoadModule(AppPath, ForceLoadNeon, ForceLoadA8, ForceLoad))
		{
			SdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			// LogLevel is always 0 at this point.
			m_PotApp = PotPlayerLib.CreatePlayerApp(AppPath, SdcardPath, LogLevel);
			SetNetworkMode();
		}
		
		// If the package info cannot be read, version_name stays null.
		try
		{ 
			PackageInfo pInfo = m_Application.getPackageManager().getPackageInfo(m_Application.getPackageName(), 0);
			version_name = pInfo.versionName;
		}
		catch(Exception e) 
		{
			
		} 
	}

	/**
	 * Maps connection state to a native mode, checking in this order: Wi-Fi, then mobile subtype
	 * 13 or above, then any mobile connection, else -1. For example, Wi-Fi off with mobile subtype
	 * 3 gives mode 3. The 100 that GetNetworkType returns for its fallback mobile check counts as
	 * 13 or above and gives mode 2.
	 */
	public void SetNetworkMode()
	{
		int WifiType = GetNetworkType(false);
		int MobileType = GetNetworkType(true);
		
		if (WifiType > 0)
		{
			PotPlayerLib.SetNetworkMode(1);
		}
		else if (MobileType >= 13) // LTE
		{
			PotPlayerLib.SetNetworkMode(2);
		}
		else if (MobileType > 0)
		{
			PotPlayerLib.SetNetworkMode(3);
		}
		else
		{
			PotPlayerLib.SetNetworkMode(-1);
		}
	}

	/**
	 * True only when Wi-Fi is down and a mobile connection is up; a missing Wi-Fi record (-1)
	 * counts as down.
	 */
	public boolean Is3GNetworkUsing()
	{
		return (GetNetworkType(false) <= 0) && (GetNetworkType(true) > 0);
	}
	
	/**
	 * Releases any held NPP channel first, then destroys the native handle once. It also resets
	 * the shared dialog flag so a dialog left open does not block the next ShowAlertDialog.
	 */
	public void Terminate()
	{		
		SetNppChannel(0);
		if (m_PotApp != 0)
		{
			PotPlayerLib.DestroyPlayerApp(m_PotApp);
			m_PotApp = 0;
		}
		m_PotChannelInfo = null;
		
		m_PopupPlayActivity = null;
		m_bAertShow = false;// 종료시 Dialog 종료 추가
	}
	
	/**
	 * Returns -1 when no NetworkInfo is found and 0 when not connected or no Application is set.
	 * Connected Wi-Fi returns 200. Connected mobile returns the radio subtype raised to at least
	 * 1, so a connection with subtype 0 still reports 1.
	 */
	public int GetNetworkType(boolean IsMobile)
	{
		if (m_Application != null)
		{
			ConnectivityManager manager = (ConnectivityManager)m_Application.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getNetworkInfo(IsMobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI);
			if (ni == null)
			{
				// Retried with another connection type when the requested one has no record.
				ni = manager.getNetworkInfo(9);
			}

			if (ni == null)
			{
				return -1;
			}

			if (ni.isAvailable() && ni.isConnected())
			{
				return IsMobile ? Math.max(ni.getSubtype(), 1) : 200;
			}

			// Only the mobile query gets this second check. Its result is 100 when connected, so
			// SetNetworkMode treats it like a fast mobile link.
			if (IsMobile)
			{
				try
				{
					ni = manager.getNetworkInfo(6);
					if (ni == null)
					{
						return -1;
					}
	
					if (ni.isAvailable() && ni.isConnected())
					{
						return 100;
					}
				}
				catch (Throwable ex)
				{
					
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Unlike GetNetworkType, this checks whichever network is active, whatever its type.
	 */
	public boolean IsNetworkAble()
	{
		if (m_Application != null)
		{
			ConnectivityManager manager = (ConnectivityManager)m_Application.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getActiveNetworkInfo();
			if (ni != null)
			{
				if (ni.isAvailable() && ni.isConnected())
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public int GetPotApp()
	{
		return m_PotApp;
	}
	
	public void AddLoginNotify(ILoginNotify Notify)
	{
		m_LoginNofifyeList.add(Notify);
	}
	
	public void DelLoginNotify(ILoginNotify Notify)
	{
		m_LoginNofifyeList.remove(Notify);
	}
	
	/**
	 * Listeners must not add or remove themselves from inside OnLoginChange, because the for-each
	 * iterator over the ArrayList would throw.
	 */
	public void CallLoginNotify()
	{
		for(ILoginNotify item:m_LoginNofifyeList)
		{
			item.OnLoginChange();
		}
	}
	
	
	/**
	 * Resets login-related state: listeners, the shared AES cache, channel info and the dialog
	 * flag. m_PotChannelInfo becomes null, so SetPotChannelInfo must supply a new object before
	 * channel lookups work again.
	 */
	public void Clear()
	{
		m_LoginNofifyeList.clear();
		
		// Locked on the class because getEncKey is static synchronized and uses the same map.
		synchronized (PotPlayerApp.class) { if(aesMap != null) aesMap.clear(); }
		
		if (m_PotChannelInfo != null)
		{
			m_PotChannelInfo.Clear();
		}

		m_PotChannelInfo = null;
		m_bAertShow = false;// Logout시 Dialog 종료 추가
	}
	
	/**
	 * Read-once: the channel is returned and forgotten without being released, so the caller takes
	 * over releasing it.
	 */
	public int GetNppChannel()
	{
		int ret = m_NppChannel;
		m_NppChannel = 0;
		return ret;
	}
	
	/**
	 * The previous channel is released whenever it is replaced, including by Terminate's
	 * SetNppChannel(0). Passing the value already held still releases it.
	 */
	public void SetNppChannel(int ch)
	{
		int old = m_NppChannel;
		m_NppChannel = ch;
		if(old != 0)
		{
			PotPlayerLib.ReleaseNppChannel(old);
		}
	}
	
	/**
	 * Blocking request for userid, falling back to m_DaumID when userid is null; it updates only
	 * m_DaumNick and m_NeedAgree. Here status is compared as a string. getString throws on a
	 * missing key, so parsing stops at the first absent field and the empty catch ignores the
	 * rest.
	 */
	public void GetLoginNickName(String userid)
	{	
		if(userid == null && m_DaumID != null) userid = m_DaumID;

		// 프로필 / info
		if(userid != null)
		{
			String sUrlUserInfo = PotPlayerConst.GetUserInfoUrl(userid);
			HttpResponse response = HttpSyncRequest(sUrlUserInfo, true);
			if (response != null)
			{
				String str = HttpResponse2String(response);
				
				try
				{
					JSONObject json1 = new JSONObject(str);
	        		if(json1.getString("status").equals("200"))
	        		{
	        			JSONObject data = json1.getJSONObject("data");
	        			if(data != null)
	        			{
		        			String nick = data.getString("svc_nickname");
		        			if(nick != null) m_DaumNick = nick;
	        				{
		        				// The brace block has no condition, so need_agree is read whenever
		        				// data exists.
		        				String need_agree = data.getString("need_agree");
		        				if(need_agree != null) m_NeedAgree = (need_agree.compareTo("1") == 0);	        					
	        				}	    
	        			}
	        		}
				}
				catch (Exception ex)
				{	
					
				}
			}    
		}
	}
	
	/**
	 * Refreshes all user fields from the user-info service. It fetches only when the normalised
	 * cookie differs, ignoring case, from the last one, or when either is null, so a logged-out
	 * state (null cookie) fetches on every call. The native library gets the new cookie before the
	 * request is sent.
	 */
	public void SetLoginInfo()
	{
		String cookie = GetCookie(true);
		
		if (cookie == null || m_LastLoginCookie == null || !CompareString(cookie, m_LastLoginCookie))
		{
			m_LastLoginCookie = cookie;
			
			PotPlayerLib.SetAuthString(m_LastLoginCookie);
			String sUrlUserInfo = PotPlayerConst.GetUserInfoUrl(null);
			// The empty list makes HttpSyncRequest send a POST with an empty form body instead of
			// a GET.
			HttpResponse response = HttpSyncRequest(sUrlUserInfo, true, new ArrayList<NameValuePair>());
			if (response != null)
			{
				String str = HttpResponse2String(response);
				
				try
				{					
					JSONObject json1 = new JSONObject(str);
	        		String code = json1.getString("status");
	        		
	        		// A 403 reply is still parsed for user data.
	        		if(code.equals("200") || code.equals("403"))
	        		{
	        			JSONObject data = json1.getJSONObject("data");
	        			// org.json getJSONObject and getString throw on missing keys rather than
	        			// returning null. Any missing field other than sex ends parsing at that
	        			// point, and fields already assigned keep their new values.
	        			if(data != null && data.getJSONObject("user") != null)
	        			{
	        				data = data.getJSONObject("user");
	        				
		        			String nick = data.getString("svc_nickname");
		        			if(nick != null) m_DaumNick = nick;
		        			
		        			{
		        				String need_agree = data.getString("need_agree");
		        				if(need_agree != null) m_NeedAgree = (need_agree.compareTo("1") == 0);	        					
	        				}	        			
	        				
		        			String tough_guy = data.getString("tough_guy");
		        			if(tough_guy != null)
		        			{
		        				if(tough_guy.compareTo("1") == 0)
		        					m_UserAdultType = AdultType.AdultType_Adult;
		        				else
		        					m_UserAdultType = AdultType.AdultType_NotAdult;		        				
		        			}
		        			
		        			String id = data.getString("svc_id");
		        			if(id != null) m_DaumID = id;
		        			
		        			JSONObject extObj = data.getJSONObject("ext");
		        			if (extObj != null)	
		        			{
		        				String user_id = extObj.getString("user_id");
		        				if(user_id != null) m_DaumUserID = user_id;
		        			}
		        			
		        			{
		        				String svc_nickname = data.getString("svc_nickname");
		        				if(svc_nickname != null) m_DaumNick = svc_nickname;
		        			}
		        			
		        			// Only sex has its own try, so a reply without it still reaches
		        			// namecheck and blacklist.
		        			try
		        			{
			        			String sex = data.getString("sex");
			        			if(sex != null) m_UserSex = sex;
		        			}
		        			catch (Exception ex)
		        			{
		        				
		        			}
		        			
		        			{
		        				String namecheck = data.getString("namecheck");
		        				if(namecheck != null)try
			        			{
		        					m_NameCheck = Integer.parseInt(namecheck);
			        			}
			        			catch (Exception ex)
			        			{
			        				m_NameCheck = -1;
			        			}
		        			}
		        			

		        			// Reset before reading blacklist: "A" maps to DMBS_BLACKLIST_NO_ENTER
		        			// and "M" to DMBS_BLACKLIST_NO_CHAT; any other value stays normal.
		        			m_CastChatState = DMBS_BLACKLIST_NORMAL;
		        			String blacklist = data.getString("blacklist");
		        			if(blacklist != null)
		        			{
		        				if(blacklist.compareTo("A") == 0)
		        					m_CastChatState = DMBS_BLACKLIST_NO_ENTER;
		        				else if(blacklist.compareTo("M") == 0)
		        					m_CastChatState = DMBS_BLACKLIST_NO_CHAT;
		        			}	
		        			
		        			// Applied last, so a tough_guy of "1" counts as adult only when
		        			// namecheck parsed to exactly 1.
		        			if (m_NameCheck != 1)	
		        			{		
		        				m_UserAdultType = AdultType.AdultType_Unkown;
		        			}
	        			}
	        		}
				}
				catch (Exception ex)
				{
					// Clearing the stored cookie makes the next call retry the fetch.
					m_LastLoginCookie = "";
				}
			}
		}	
	}
	
	/**
	 * Returns gradeId only when status is 200 and result_msg is exactly "OK". Any other outcome,
	 * including a network error, gives 0.
	 */
	int GetPdGradeId(String pdDaumId)
	{
		int id = 0;
		String InfoUrl = PotPlayerConst.GetPdGradeInfoUrl(pdDaumId);
		HttpResponse res = HttpSyncRequest(InfoUrl);
		if (res != null)	
		{
			String data = HttpResponse2String(res);
			if (data != null)	
			{
				try
				{					
					JSONObject jsondata = new JSONObject(data);
					if (jsondata.getInt("status") == 200)	
					{
						String resultCode = jsondata.getString("result_msg");
						if (resultCode != null && resultCode.compareTo("OK") == 0)	
						{
							JSONObject grade = jsondata.getJSONObject("pdGrade");
							if (grade != null)	
							{
								id = grade.getInt("gradeId");
							}
						}
					}
				}
				catch (Exception ex)
				{
					
				}
			}
		}
		
		return id;
	}
	
	/**
	 * Exceptions are swallowed, including the one raised when Terminate or Clear has set
	 * m_PotChannelInfo to null.
	 */
	public void GetPotChannelInfo(String chid)
	{
		try
		{			
			m_PotChannelInfo.GetChannelInfoPdId(chid);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Always makes a fresh, uncached lookup and leaves m_PotChannelInfo untouched. The result
	 * stays uninitialised if the lookup failed.
	 */
	public PotChannelInfo NewPotChannelInfo(String chid)
	{
		PotChannelInfo PotChannelInfo1 = new PotChannelInfo();
		PotChannelInfo1.GetChannelInfoPdId(chid);
		return PotChannelInfo1;
	}
	
	/**
	 * Null clears the current info in place rather than dropping it; a non-null value is stored by
	 * reference.
	 */
	public void SetPotChannelInfo(PotChannelInfo info)
	{
		if (info == null)	
		{
			if (m_PotChannelInfo != null) m_PotChannelInfo.Clear();
		}else
		{
			m_PotChannelInfo = info;
		}
	}

	/**
	 * A duplicate id just overwrites the same entry.
	 */
	public void AddCastReport(String chid)
	{
		m_CastReportMap.put(chid, "1");
	}

	public boolean IsCastReported(String chid)
	{
		return m_CastReportMap.get(chid) == null ? false : true;
	}
	
	public void LoadPlayerConfig(PotPlayerLib.PotPlayerConfig Config)
	{
		if (m_PotApp != 0)
		{
			PotPlayerLib.LoadPlayerConfig(m_PotApp, Config);
		}
	}

	public void SavePlayerConfig(PotPlayerLib.PotPlayerConfig Config)
	{
		if (m_PotApp != 0)
		{
			PotPlayerLib.SavePlayerConfig(m_PotApp, Config);
		}
	}

	
	/**
	 * Reads the body in CodePage but returns null unless the status code is 200, so an error body
	 * is consumed and discarded. A decoding failure also yields null.
	 */
	public static String HttpResponse2String(HttpResponse Response, String CodePage)
	{
		String ret = null;
		if (Response != null)
		{
			StatusLine line = Response.getStatusLine();
			if (line != null)
			{
				HttpEntity entity = Response.getEntity();
				if (entity != null)
				{
					try
					{
						ret = EntityUtils.toString(entity, CodePage);
					}
					catch (Throwable ex)
					{
						
					}
				}
				
				if (line.getStatusCode() != 200)
				{
					ret = null;
				}
			}
		}
		
		return ret;
	}
	
	public static String HttpResponse2String(HttpResponse Response)
	{
		return Response == null ? null : HttpResponse2String(Response, "UTF8");
	}
	
	/**
	 * Builds a new client and connection manager per call with 5-second connect and read timeouts,
	 * blocking the caller for up to that long per phase. The first five characters pick the
	 * scheme: only "https" (any case) registers SSL on 443, and anything else gets plain HTTP on
	 * 80. POST is used whenever PostData is non-null, even if empty. Any exception, including one
	 * from a URL shorter than five characters, is logged and returns null.
	 */
	public static HttpResponse HttpSyncRequest(String url, boolean WithCookie, List<NameValuePair> PostData, String ContentType)
	{
		try
		{
			HttpParams params = new BasicHttpParams();
		
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF8");
			HttpProtocolParams.setUseExpectContinue(params, true);
		
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
		
			SchemeRegistry schReg = new SchemeRegistry();
			if (CompareString(url.substring(0, 5).toLowerCase(Locale.getDefault()), "https"))
			{
				schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			}
			else
			{
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			}
		
			ClientConnectionManager mag = new ThreadSafeClientConnManager(params, schReg);
			DefaultHttpClient client = new DefaultHttpClient(mag, params);

			// The agent becomes the system agent plus " LivePlayer", followed by "_" and
			// version_name when known.
			String useragent = System.getProperty("http.agent");
			if(useragent != null) 
			{
				useragent += " LivePlayer";
				if(PotPlayerApp.version_name != null)
				{
					useragent += String.format("_%s", PotPlayerApp.version_name);
				}
				client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent); 	
			}
			
			HttpResponse response = null;
		
			if (PostData != null)
			{
				HttpPost post = new HttpPost(url);
				UrlEncodedFormEntity Entity = new UrlEncodedFormEntity(PostData, HTTP.UTF_8);
				if (ContentType != null)
				{
					Entity.setContentType(ContentType);
				}
				Entity.setContentEncoding(" ");
				post.setEntity(Entity);

				//Add x-api-key
				if(!url.startsWith("http://statistics."))
					post.addHeader(TVPOT_API_KEY, getEncKey(url));

				if (WithCookie)
				{
					// replace is false here, so the cookie keeps its "; " separators, unlike the
					// normalised form SetLoginInfo sends to the native library.
					String cookie = GetCookie(false);
					if (cookie != null)
					{
						post.addHeader("Cookie", cookie);
					}
				}

				response = client.execute(post);
			}
			else
			{
				// GET branch mirrors the POST branch; ContentType is sent as a plain header
				// because there is no body.
				HttpGet get = new HttpGet(url);	 
				if (ContentType != null)
				{
					get.addHeader("Content-Type", ContentType);
				}

				//Add x-api-key
				if(!url.startsWith("http://statistics."))
					get.addHeader(TVPOT_API_KEY, getEncKey(url));

				if (WithCookie)
				{
					String cookie = GetCookie(false);
					if (cookie != null)
					{
						get.addHeader("Cookie", cookie);
					}
				}
				
				response = client.execute(get);
			}
			return response;
		}
		catch (Throwable ex)
		{
			Log.w("PotPlayer", String.format("HttpSyncRequest Exception: %s", ex.toString()));
		}
			
		return null;
	}
	
	public static HttpResponse HttpSyncRequest(String url, boolean WithCookie, List<NameValuePair> PostData)
	{
		return HttpSyncRequest(url, WithCookie, PostData, null);
	}
	
	public static HttpResponse HttpSyncRequest(String url, boolean WithCookie)
	{
		return HttpSyncRequest(url, WithCookie, null, null);
	}

	public static HttpResponse HttpSyncRequest(String url)
	{
		return HttpSyncRequest(url, false, null, null);
	}

	/**
	 * Starts the task at once and returns it as the cancel handle. The calling thread must have a
	 * Looper for the final callback. The overloads below always send GET requests.
	 */
	public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie, List<NameValuePair> PostData, String ContentType)
	{
		HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, WithCookie, PostData, ContentType);
		Task.start();
		return Task;
	}

	public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie)
	{
		HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, WithCookie, null, null);
		Task.start();
		return Task;
	}

	public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param)
	{
		HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, false, null, null);
		Task.start();
		return Task;
	}

	
	/**
	 * Splits str on token and stores each "key=value" part at its first '='. Parts with no '=' or
	 * a leading '=' are skipped, and a repeated key keeps its last value. Example:
	 * "prgmid=7&lock=1&&x" with "&" yields {prgmid=7, lock=1}. The map is added to, not cleared.
	 */
	public static void TokenlizeString(HashMap < String, String > map, String str, String token)
	{		
		while(str.length() > 0)
		{
			String key = null;
			int p = str.indexOf(token);
			if(p >= 0)
			{
				key = str.substring(0, p);
				str = str.substring(p + token.length());
			}else
			{
				key = str;
				str = "";
			}

			p = key.indexOf("=");
			if(p > 0)
			{
				map.put(key.substring(0, p), key.substring(p + 1));
			}
		}
	}
	
	/**
	 * Parses only links beginning with "/street/list?"; anything else leaves map unchanged.
	 */
	public static void ParseCastInfo(HashMap < String, String > map, String link)
	{
		if(link != null && link.indexOf("/street/list?") == 0)
		{
			TokenlizeString(map, link.substring("/street/list?".length()), "&");
		}	
	}
	
	/**
	 * Returns one query value of a cast link, chosen by index 0 to 8; any other index gives null.
	 * Example: "/street/list?prgmid=7&lock=1" with index 2 returns "1".
	 */
	public static String ParseCastInfo(String link, int index)
	{
		if(link != null)
		{
			// id만 변환된 link인 경우에는 그대로 return
			if(link.length() < 12 && (index == 6 || index == 0)) 
			{
				return link;
			}
			else
			{
				// A short link asked for an index other than 0 or 6 also arrives here. It cannot
				// hold the 13-character prefix, so it yields null.
				HashMap < String, String > map = new HashMap < String, String > ();

				PotPlayerApp.ParseCastInfo(map, link);
				if(index == 0) // id
					return map.get("prgmid");
				if(index == 1) // ip
					return map.get("ip");
				if(index == 2) // lock
					return map.get("lock");
				if(index == 3) // login
					return map.get("login");
				if(index == 4) // chat
					return map.get("chat");
				if(index == 5) // special
					return map.get("special");
				if(index == 6) // rid
					return map.get("rprgmid");
				if(index == 7) // tough
					return map.get("tough");
				if(index == 8) // support
					return map.get("support");
			}
		}

		return null;
	}
	
	/**
	 * Case-insensitive equality that is false when either side is null, including when both are.
	 */
	public static boolean CompareString(String aa, String bb)
	{
		return ((aa != null && bb != null) && aa.compareToIgnoreCase(bb) == 0);
	}
	
	/**
	 * Reads '@'-separated fields: chat_room_id sits between the 1st and 2nd '@', userid between
	 * the 2nd and 3rd, live_stat between the 3rd and 4th, and the token after the 5th. Example:
	 * "x@room@user@1@y@tok" gives "user", "1", "room" and "tok" for indexes 0 to 3. Too few
	 * separators make substring throw, which returns null. With exactly four '@', the token start
	 * lies past the end, which also gives null.
	 */
	public static String ParseChatInfo(String link, int index)
	{
		try
		{
			int index1 = link.indexOf('@', 0);
			int index2 = link.indexOf('@', index1 + 1);
			int index3 = link.indexOf('@', index2 + 1);
			int index4 = link.indexOf('@', index3 + 1);	
			int index5 = link.indexOf('@', index4 + 1);
			if (index5 < 0)	
			{
				index5 = link.length();
			}

			if (index == 0) // userid
				return link.substring(index2 + 1, index3);
			if (index == 1)// live_stat
				return link.substring(index3 + 1, index4);
			if (index == 2) // chat_room_id
				return link.substring(index1 + 1, index2);
			if (index == 3) // token
				return link.substring(index5 + 1, link.length());
		}
		catch (Throwable ex)
		{

		}
		return null;
	}
	
	/**
	 * Blocking, and no cookies are sent.
	 */
	public static String GetBestCastLink(String daumId)
	{
		return GetCastLink(PotPlayerConst.GetBestCastUrl(daumId), false);
	}

	/** The cast link ("/street/list?...") that a cast address answers with status 200, or null. */
	public static String GetCastLink(String url, boolean WithCookie)
	{
		String onAirLink = null;
		HttpResponse resp = HttpSyncRequest(url, WithCookie);
		String ret = HttpResponse2String(resp);
		if (ret != null)
		{
			try
			{
				JSONObject json = new JSONObject(ret);
				String status = json.getString("status");
				// getString throws when status or cast_url is missing, and the catch then leaves
				// the result null.
				if (status != null && CompareString(status, "200"))
				{
					String cast_url = json.getString("cast_url");
					if (cast_url != null && cast_url.indexOf("/street/list?") == 0)
					{
						onAirLink = cast_url;
					}
				}
			}
			catch(Throwable ex)
			{
				
			}
		}
		
		return onAirLink;
	}
	
	/**
	 * Joins the login cookie, present only when logged in, with the TIARA cookie using "; ". It
	 * falls back to whichever exists and returns null when neither does. With replace true, every
	 * "; " becomes ";", so "a=1; b=2; TIARA=x;" turns into "a=1;b=2;TIARA=x;".
	 */
	public static String GetCookie(boolean replace)
	{
		String cookie = getLoginCookie();
		String tiaraCookie = getTiaraCookies();

		if (tiaraCookie != null && tiaraCookie.isEmpty())
			tiaraCookie = null;

		if (cookie != null && tiaraCookie != null) {
			cookie = cookie + "; " + tiaraCookie;
		} else if (tiaraCookie != null) {
			cookie = tiaraCookie;
		}
		
		if (replace && cookie != null)
		{
			cookie = cookie.replace("; ", ";");
		}
		
		return cookie;
	}

	private static String getLoginCookie() {
		return LoginManager.getInstance().isLoggedIn() ? LoginCookieUtils.getLoginCookies() : null;
	}

	/**
	 * Takes the last cookie starting with TIARA and keeps its text up to and including the first
	 * ';', so "TIARA=abc; path=/" gives "TIARA=abc;". A TIARA cookie without ';' stops the scan
	 * and returns what was kept so far. Returns "" when none match or on error, which GetCookie
	 * treats as absent.
	 */
	private static String getTiaraCookies()
	{
		String[] tiaraCookies;
		String tiara = "";

		try
		{
			tiaraCookies = TiaraManager.getInstance().getTiaraCookies();

			for (String cookie : tiaraCookies) {
				if (cookie.startsWith("TIARA")) {
					int index = cookie.indexOf(";");
					if (index > -1) {
						tiara = cookie.substring(0, index + 1);
					} else {
						return tiara;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return tiara;
	}

	/**
	 * Fire-and-forget GET that sends cookies and has no callback.
	 */
	public static void CallMagPie(String service, String key, String host, String extra)
	{
		String url = String.format("http://magpie.example/magpie/opencounter/Open.do?service=%s&key=%s&host=%s&extra=%s", service, key, host, extra);
		HttpAsyncRequest(url, null, null, true);
	}

	/**
	 * Lets callers release the one-dialog lock when a dialog closes by a path that does not reset
	 * it.
	 */
	public static void SetAlertDissmiss()
	{
		m_bAertShow = false;
	}

	/**
	 * Shows at most one dialog at a time across the app, returning null while another is open or
	 * when activity is null. A title equal to the password literal gives a masked input of up to
	 * 11 characters. The rename literal gives a 10-character input whose OK button does not close
	 * the dialog. In both input modes OnOk receives the EditText, otherwise null, and close
	 * finishes the activity after either button.
	 */
	public static AlertDialog ShowAlertDialog(final Activity activity, String title, String msg, final View.OnClickListener OnOk, final View.OnClickListener OnCancel, final DialogInterface.OnDismissListener OnDismiss, final boolean close)
	{
		AlertDialog aert;
		
		if(!m_bAertShow && activity != null)
		{
			m_bAertShow = true;

			boolean bNotCloseDlg = false;
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			if(title != null) 
			{
				dlg.setTitle(title);
			}

			if(msg != null)
			{
				dlg.setMessage(msg);
			}
						
			if(msg == null) msg = "";

			final EditText passwd = new EditText(activity);
			passwd.setBackgroundResource(R.drawable.tvpot_img_input);
			passwd.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

			// Password mode is selected only by an exact title match.
			boolean bPasswd = title != null && title.compareTo("비밀번호") == 0;
			if(bPasswd)
			{
				title = "비밀번호 입력";
				passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
				dlg.setView(passwd);
			}
			else
			{
				passwd.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			// Rename mode reuses the same input field and, by setting bPasswd, also enables the
			// text watcher below.
			if(title != null && title.compareTo("변경") == 0)
			{
				bNotCloseDlg = true;
				bPasswd = true;

				title = "대화명 변경";
				
				dlg.setTitle(title);
				passwd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
				dlg.setView(passwd);
			}

			final boolean finalBPasswd = bPasswd;

			String strOk = "확인";
			// A message starting with "3G" relabels the buttons as yes and no.
			if(msg != null && msg.startsWith("3G")) strOk = "예";
			
			if(bNotCloseDlg)
			{
				// The OnShowListener below replaces this null listener, so pressing OK runs OnOk
				// without the automatic dismiss and the dialog stays up.
				dlg.setPositiveButton(strOk, null);
			}
			else
			{    
				dlg.setPositiveButton(strOk, new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_bAertShow = false;
						
						if (OnOk != null)
						{
							OnOk.onClick(finalBPasswd ? passwd : null);
						}
						
						if(close) activity.finish();
					}
				});
			}
			
			// Without OnCancel there is no negative button and the dialog is not cancelable. Only
			// the positive button or the key listener below then clears the flag.
			if(OnCancel != null)
			{
				String strCancel = "취소";
				if(msg != null && msg.startsWith("3G")) strCancel = "아니오";
				
				dlg.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_bAertShow = false;
						
						if (OnCancel != null)
						{
							OnCancel.onClick(null);
						}
						
						if(close) activity.finish();
						dialog.cancel();
					}
				});
			}
			else
				dlg.setCancelable(false);
			
			// The negative button also reaches this listener through dialog.cancel(), so in that
			// case OnCancel runs from both places.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					m_bAertShow = false;
					
					if (OnCancel != null)
					{
						OnCancel.onClick(null);
					}
				}
			});
			
			// Back clears the flag, dismisses the dialog and calls OnDismiss with null. Returning
			// false lets the dialog's own key handling continue.
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK)
					{
						m_bAertShow = false;
						
						dialog.dismiss();
						if(OnDismiss != null)
							OnDismiss.onDismiss(null);
					}
					return false;
				}
			});
			
			aert = dlg.create();		
			
			if(bNotCloseDlg) // 대화명 변경시 Dialog Close 문제
			{
				aert.setOnShowListener(new DialogInterface.OnShowListener() {
					
					public void onShow(DialogInterface dialog) {
						final Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						b.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								m_bAertShow = false;
								
								if (OnOk != null)
								{
									OnOk.onClick(finalBPasswd ? passwd : null);
								}
								
								if(close) activity.finish();
							}
						});
					}
				});
			}
			
			// show() must come before getButton below, which returns the button only once the
			// dialog is shown.
			aert.show();
			
			if(bPasswd)
			{
				final Button button = aert.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(false);
				
				passwd.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// OK is enabled only for non-empty text, and a lone space typed first is
						// erased. Typing " " clears the field and keeps OK disabled, while "a "
						// enables it.
						if((start == 0 && s.toString().compareTo(" ") == 0) || s.length() == 0)
						{
							if(s.length() > 0) 
								passwd.setText("");
							button.setEnabled(false);
						}
						else
							button.setEnabled(true);
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			
			if(bPasswd)
			{
				passwd.requestFocus();
				// The keyboard request runs 100 ms later on the field's message queue, after
				// show() has put the dialog on screen.
				passwd.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager keyboard = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(passwd, 0);
					}
				}, 100);
			}
		}
		else
		{
			aert = null;
			Log.i("PotPlayer", "No Alert");
		}
		
		
		return aert;
	}
	
	/**
	 * Builds the live statistics URL from login state, a fixed device and location, the service
	 * (default "potplayer") and deviceUUID. It then sends the URL asynchronously with cookies, and
	 * Event receives both callbacks.
	 */
	public void SendChangingQualityStatistic(String prgid, String pdid, String bitrate, String service, IAsyncHttpResponseEvent Event, Object Param)
	{
		String isLogin = "";
		if(LoginManager.getInstance().isLoggedIn()) {
			isLogin = "true";
		}
		else {
			isLogin = "false";
		}
	
		String device = "mobile";
		if(service == null) service = "potplayer";
		
		String liveloc = "tvpot";
		
		String uuid = deviceUUID;
        if(uuid == null || uuid.isEmpty())
        {
        	uuid = "empty";
        }
		
		String url = PotPlayerConst.GetLiveStatisticUrl(uuid, prgid, pdid, device, service, liveloc, bitrate, isLogin);
		PotPlayerApp.HttpAsyncRequest(url, Event, Param, true);		
	}

	
	// Builds the per-path encrypted API key header value
	static synchronized public String getEncKey(String url) throws Exception {
		String path = "";
		String enc = null;
		Uri u = Uri.parse(url);

		path = u.getPath();
		if(aesMap == null) aesMap = new HashMap<String, AES>();

		// One AES instance is cached per URL path, so URLs that differ only in host or query share
		// it. The encoded value is the current time in milliseconds, so it changes on each call.
		// Any failure returns null.
		AES a = aesMap.get(path);
		try {
			if(a == null) {
				a = new AES(AES.getKey(path));
				aesMap.put(path, a);
			}

			enc = a.encode(System.currentTimeMillis());
		} catch (Exception e) {

		}

		return enc;
	}
}

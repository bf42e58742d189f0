/*
 * Wraps a native chat handle for one broadcast: the constructor creates the handle, JoinChat
 * connects it to a host and channel, and DestroyChat releases it. A zero handle means there is no
 * chat. Events arrive through OnChatMessage, which moves them onto the activity's UI thread. There
 * they are either queued until a listener is set or run through OnChatEventProcess. That method
 * keeps a local user list, user count, notice text and disable flag in step with the events,
 * before and after forwarding each event to the listener. Outgoing messages and reports go out as
 * HTTP form posts built from the host, port and channel recorded at join time.
 */
package net.daum.PotPlayer.CorePlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.PotPlayer.util.HttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;

public class PotPlayerChat implements PotPlayerApp.IAsyncHttpResponseEvent
{	
	public static final String	INFO_KEY_NICKNAME = "NICKNAME";
	public static final String	INFO_KEY_TITLE = "TITLE";
	public static final String	TOK_SEP = "&;@";
	public static final String	INFO_CHAT_TYPE_WHISPER = "WHISPER";
	public static final String	INFO_CHAT_TYPE_WHISPER_EX = "_WHISPER";
	/**
	 * Keys of each user map held in m_UserArrayList; AddUser always fills all four keys and stores
	 * empty strings in place of nulls.
	 */
	public static final String	umUid = "0";
	public static final String	umId = "1";
	public static final String	umNick = "2";
	public static final String	umPermission = "permission";
	
	/**
	 * Native chat handle; it is nonzero while the chat exists and set to zero by DestroyChat, and
	 * most methods check it so they do nothing once the chat is gone.
	 */
	private int 												m_CastCtx = 0;
	private ChatEvent											m_ChatEvent = null;	
	private PotPlayerCore										m_PlayerCore = null;
	
	public ArrayList<HashMap<String, String>> 					m_UserArrayList = new ArrayList<HashMap<String, String>>();
	public String												m_ChatNotifyMsg = null;//current notify text
	public int													m_ChatCurrentCount = 0;//current user count
	public boolean												m_IsChatDisable = false;
	
	private String broadcastId = "";
	private String ip = "";
	private String port = "";
	private String channel = "";
	
	private static class ChatEventItem
	{
		private int						Self;
		private int						Event;
		private String					Param;
		private String					ErrorCode;
		private String					Message;
		private int						Param1;
		private int						Param2;
		private int						Param3;
	}
	/**
	 * Holds events that reach the UI thread before SetChatEvent installs a listener; SetChatEvent
	 * replays and empties it, and DestroyChat sets it to null so later events are dropped instead
	 * of queued.
	 */
	private ArrayList<ChatEventItem> 											m_ChatEventList = new ArrayList<ChatEventItem>();
			
	public interface ChatEvent
	{
		void OnChatEvent(PotPlayerChat chat, int event, String param, String errorCode, String message, int param1, int param2, int param3);
	}
	
	/**
	 * Passed to the listener as its chat argument; cleared with the other references in
	 * DestroyChat.
	 */
	private PotPlayerChat	m_This = this;	
	private Activity		m_Activity;
	
	public PotPlayerChat(int App, Activity activity, PotPlayerCore playerCore, String broadcastId)
	{		
		m_Activity = activity;
		m_CastCtx = PotPlayerLib.CreateChat(this, App);
		m_PlayerCore = playerCore;
		
		this.broadcastId = (broadcastId == null? "" : broadcastId);
	}
	
	/**
	 * Replay goes through OnChatEventProcess, so queued events update the user list and count in
	 * their original order as well as reaching the new listener. With a null argument those events
	 * still change the state but are not forwarded, and the queue is cleared anyway.
	 */
	public void SetChatEvent(ChatEvent ChatEvent)
	{
		m_ChatEvent = ChatEvent;
		
		if(m_ChatEventList != null)
		{
			for(ChatEventItem Item : m_ChatEventList)//replay queued events
			{
				OnChatEventProcess(Item.Self, Item.Event, Item.Param, Item.ErrorCode, Item.Message, Item.Param1, Item.Param2, Item.Param3);
			}		
			m_ChatEventList.clear();
		}
	}
	
	
	private class ChatDestroyRunnable implements Runnable
	{
		private int							m_CastCtx;
		public ChatDestroyRunnable(int CastCtx)
		{			
			m_CastCtx = CastCtx;
		}
		
		public void run()
		{
			PotPlayerLib.DestroyChat(m_CastCtx);
		}		
	}
	
	/**
	 * Zeroes the field before releasing the handle, so IsCanceled and every handle check see the
	 * chat as gone at once and a second call does nothing. With bAsync the native release runs on
	 * a new thread that holds the captured handle value.
	 */
	public void DestroyChat(boolean bAsync)
	{
		if(m_CastCtx != 0)
		{
			int castCtx = m_CastCtx;
			m_CastCtx = 0;
			
			if(bAsync)
			{
				Thread th = new Thread(new ChatDestroyRunnable(castCtx));
				th.start();
			}
			else
				PotPlayerLib.DestroyChat(castCtx);
			
			m_ChatEvent = null;
			
			if(m_ChatEventList != null)
				m_ChatEventList.clear();
			// Nulling the queue here, and the activity below, makes later ChatEventRunnable and
			// OnChatMessage calls drop events rather than store or post them.
			m_ChatEventList = null;
			
			m_Activity = null;
			m_This = null;
			m_PlayerCore = null;
			
			m_UserArrayList.clear();
			m_UserArrayList = null;
		}		
	}
	
	
	public void LeaveChat()
	{
		if(m_CastCtx != 0)
		{
			PotPlayerLib.LeaveChat(m_CastCtx);
		}
	}

	@SuppressLint("DefaultLocale")
	public int JoinChat(String host, int port, String oKey, String uid, String uKey, String chId, String chKey, String nick, String profile)
	{
		// Leaves any current channel first and reuses the same handle, so the result is 0 only
		// when the chat was already destroyed; otherwise it is whatever the native join returns.
		LeaveChat();
		
		int castCtx = 0;
		
		if(m_CastCtx != 0)
		{
			PotPlayerLib.ChatCreateItem Item = PotPlayerLib.NewChatCreateItem();
			
			// Host, port and channel are also kept on the object because EnterMsg and ReportChat
			// send them with every HTTP post.
			Item.Host = host;
			this.ip = host;
			
			Item.Port = port;
			this.port = String.valueOf(Item.Port);
			
			Item.OwnerKey = oKey;
			Item.UId = uid;
			Item.UKey = uKey;
			Item.ChannelId = chId;
			this.channel = chId;
			
			Item.ChannelKey = chKey;
			Item.NickName = nick;
			Item.Profile = profile;
			
			Log.i("PotPlayer", String.format("join chat: %s,%s,%s", uid, chId, nick));
			castCtx = PotPlayerLib.JoinChat(m_CastCtx, Item);
		}
		
		return castCtx;		
	}
	
	public void EnterMsg(final String str, int type, int hidden)
	{
		if(m_CastCtx != 0)
		{
			HttpClient.AsyncHttpParam HttpParam = new HttpClient.AsyncHttpParam();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("serverip", this.ip));
			nameValuePairs.add(new BasicNameValuePair("serverport", this.port));
			nameValuePairs.add(new BasicNameValuePair("channel", this.channel));
			
			// The text is encrypted by the native handle before posting; if that yields null, a
			// post with an empty msg field is still sent.
			String msg = PotPlayerLib.encryptMessage(m_CastCtx, str);
			if(msg == null)
			{
				Log.i("PotPlayer", "encryptMessage return null");
				msg = "";
			}
			nameValuePairs.add(new BasicNameValuePair("msg", msg));
			nameValuePairs.add(new BasicNameValuePair("rprgmid", this.broadcastId));
			nameValuePairs.add(new BasicNameValuePair("version", "1"));
			nameValuePairs.add(new BasicNameValuePair("svc", "tvpot"));
			nameValuePairs.add(new BasicNameValuePair("os", "android"));
			nameValuePairs.add(new BasicNameValuePair("platform", "app"));
			nameValuePairs.add(new BasicNameValuePair("device", "mobile"));
			
			PotPlayerApp.HttpAsyncRequest("https://api.chat-service.example/livechat/api/msg", this, HttpParam, true, nameValuePairs, "application/x-www-form-urlencoded");
		}
	}
	
	/**
	 * Shared response callback for the EnterMsg and ReportChat posts; it only logs the status line
	 * when there is one.
	 */
	@Override
	public void OnAsyncHttpResponse(boolean threadThread, HttpResponse response, Object context)
	{
		String strStatus = null;
		StatusLine statusLine = response.getStatusLine();
		if(statusLine != null)
			strStatus = statusLine.toString();
		
		if(strStatus != null)
		{
			Log.i("PotPlayer", String.format("Input chat message use API : %s", strStatus));
		}
	}
	
		
	public void KickChat()
	{
		if(this.m_PlayerCore != null)
			this.m_PlayerCore.KickChat();	
		
	}
	
	/**
	 * Unlike EnterMsg this does not check the handle, so it still posts after DestroyChat; before
	 * any JoinChat the server, port and channel fields go out as empty strings.
	 */
	public void ReportChat(String target_uid, String target_nick, String target_id, String uid, String nick, String id)
	{
		HttpClient.AsyncHttpParam HttpParam = new HttpClient.AsyncHttpParam();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("serverip", this.ip));
		nameValuePairs.add(new BasicNameValuePair("serverport", this.port));
		nameValuePairs.add(new BasicNameValuePair("channel", this.channel));
		nameValuePairs.add(new BasicNameValuePair("target", target_uid));
		nameValuePairs.add(new BasicNameValuePair("rprgmid", this.broadcastId));
		nameValuePairs.add(new BasicNameValuePair("version", "1"));
		nameValuePairs.add(new BasicNameValuePair("svc", "tvpot"));
		nameValuePairs.add(new BasicNameValuePair("os", "android"));
		nameValuePairs.add(new BasicNameValuePair("platform", "app"));
		nameValuePairs.add(new BasicNameValuePair("device", "mobile"));
		
		PotPlayerApp.HttpAsyncRequest("https://api.chat-service.example/livechat/api/report", this, HttpParam, true, nameValuePairs, "application/x-www-form-urlencoded");
	}
	
	public void SetNickName(String uid, String nick, String pk_nick, String id)
	{
		if(m_CastCtx != 0)
		{
			PotPlayerLib.SetClientNickName(m_CastCtx, uid, nick, pk_nick, id);
		}
	}
	
	public boolean IsCanceled()
	{
		return (m_CastCtx == 0);
	}
	
	private void AddUser(String uid, String nick, String id, String permission)
	{
		if(m_UserArrayList!=null)
		{
			HashMap<String, String> items = new HashMap<String, String>();
			items.put(umUid, (uid==null?"":uid));
			items.put(umNick, (nick==null?"":nick));
			items.put(umId, (id==null?"":id));
			items.put(umPermission, (permission==null?"":permission));
			m_UserArrayList.add(items);
		}
	}
	
	/**
	 * Linear scan that returns the first map whose uid matches by PotPlayerApp.CompareString; with
	 * bDel that entry is also removed and still returned. Returns null when nothing matches or
	 * when DestroyChat has released the list.
	 */
	public HashMap<String, String> FindDelUser(String uid, boolean bDel)
	{
		if(m_UserArrayList!=null)
		{
			int i;
			for(i=0; i<m_UserArrayList.size(); i++)
			{
				HashMap<String, String> items = m_UserArrayList.get(i);
				String uID = items.get(umUid);
				if(PotPlayerApp.CompareString(uid,uID))
				{
					if(bDel)
						m_UserArrayList.remove(i);
					return items;
				}
			}
		}
		return null;
	}
	
	public HashMap<String, String> FindUser(String uid)
	{
		return FindDelUser(uid, false);
	}
	
	/**
	 * Changes the permission in place: the list holds this same map, so the change shows through
	 * any reference a caller kept; returns null for an unknown uid.
	 */
	public HashMap<String, String> ModifyUser(String uid, String permission)
	{
		HashMap<String, String> items = FindDelUser(uid, false);
		if(items!=null)
		{
			items.put(umPermission, permission);
		}
		return items;
	}
	
	
	/**
	 * Updates local state in two phases around the listener call. Counts, added users, notices and
	 * the disable flag change before it, so the listener sees them current. Removals and nickname
	 * changes happen after it, so the listener can still look up a leaving user's old entry. The
	 * listener is called only when self equals the current handle, but the state is updated either
	 * way.
	 */
	private void OnChatEventProcess(int self, int event, String param, String errorCode, String message, int param1, int param2, int param3)
	{
		if(event == 9002)
		{
			if(param3 >= 0)
			{
				m_ChatCurrentCount = param3;
			}
		}
		else if(event == 9100 || event == 9003)
		{
			if(errorCode != null && message != null)
			{						
				// errorCode may carry "<id>@<permission>"
				int permission_pos = errorCode.indexOf("@");
				String permission = "";
				// Only the one character after the first '@' becomes the permission, e.g. "abc@2x"
				// gives permission "2" and id "abc"; an '@' at index 0 is not split.
				if(permission_pos > 0)
				{
					permission = errorCode.substring(permission_pos+1, permission_pos+2);
					errorCode = errorCode.substring(0, permission_pos);
				}
				// A param2 of 1, 2 or 3 overrides any permission parsed from errorCode; the user
				// is stored with param as uid, message as nickname and errorCode as id.
				if(param2 > 0 && param2 < 4)
					permission = String.format("%d", param2);
				AddUser(param, message, errorCode, permission);
			}
			if(param3 >= 0)
			{
				m_ChatCurrentCount = param3;
			}
		}
		else if(event == 9102)
		{
			if(param != null && errorCode != null && message != null)
			{
				if(PotPlayerApp.CompareString(param, "USERS"))
				{
					// For the USERS key the count is parsed from errorCode as text; param3 is used
					// instead only when one of the three strings is null.
					m_ChatCurrentCount = Integer.valueOf(errorCode);
				}
			}
			else if(param3 >= 0)
			{
				m_ChatCurrentCount = param3;
			}
		}
		else if(event == 9200)
		{
			Log.i("PotPlayer", "chat ERR INTERNAL");
			// The chat is marked disabled only if no user has been added yet; an error after users
			// are listed leaves the flag alone.
			if(m_UserArrayList!=null && m_UserArrayList.size()==0)
				m_IsChatDisable = true;
		}
		else if(event == 9201)
		{
			KickChat();
		}
		else if(event == 9005 || event == 9015)
		{
			if(PotPlayerApp.CompareString(errorCode, INFO_KEY_TITLE))
			{
				m_ChatNotifyMsg = message;				
			}
		}
		
		if(m_ChatEvent != null && m_CastCtx == self) {
			m_ChatEvent.OnChatEvent(m_This, event, param, errorCode, message, param1, param2, param3);
		}
		
		// user list updates that run after the listener has seen the event
		if(event == 9002 || event == 9001 || event == 9012)
		{
			// Removal runs after the listener, so its handler can still call FindUser on the
			// departing uid; for 9002 the count was already updated before the listener ran.
			if(param != null)
			{
				FindDelUser(param, true);
			}
		}
		else if(event == 9005 || event == 9015)
		{
			if(PotPlayerApp.CompareString(errorCode, INFO_KEY_NICKNAME))
			{
				HashMap<String, String> items = FindUser(param);
				
				// For 9015 the message is split on TOK_SEP into a key/value map. When that map has
				// at least three entries including profile, the nickname comes from its data
				// entry, and a missing data entry leaves the stored nickname unchanged. For 9005
				// the message is the nickname itself.
				if(event != 9005)
				{
					HashMap<String, String> pk_items = new HashMap<String, String>();
					PotPlayerApp.TokenlizeString(pk_items, message, TOK_SEP);
					if(pk_items.size()>=3)
					{
						String profile = pk_items.get("profile");
						if(profile!=null)
						{
							message = pk_items.get("data");
						}
					}
				}
				
				if(items!=null && message!=null)
				{
					items.put(umNick, message);
				}
			}
		}
	}
	
	private class ChatEventRunnable implements Runnable
	{
		private int							m_Self, m_Event;
		private String						m_Param;
		private String						m_ErrorCode;
		private String						m_Message;
		private int							m_Param1;
		private int							m_Param2;
		private int							m_Param3;
		
		public ChatEventRunnable(int self, int event, String param, String errorCode, String message, int param1, int param2, int param3)
		{
			m_Self = self;
			m_Event = event;
			m_Param = param;
			m_ErrorCode = errorCode;
			m_Message = message;
			m_Param1 = param1;
			m_Param2 = param2;
			m_Param3 = param3;
		}
		
		/**
		 * Runs on the UI thread; without a listener the event is stored field by field for
		 * SetChatEvent to replay, otherwise it is processed at once.
		 */
		public void run()
		{
			if(m_ChatEvent == null)
			{
				// The size check allows a 1001st item, after which later events are discarded and
				// never applied to the state.
				if(m_ChatEventList != null && m_ChatEventList.size() <= 1000) {
					final ChatEventItem Item = new ChatEventItem();
					Item.Self = m_Self;
					Item.Event = m_Event;
					Item.Param = m_Param;
					Item.ErrorCode = m_ErrorCode;
					Item.Message = m_Message;
					Item.Param1 = m_Param1;
					Item.Param2 = m_Param2;
					Item.Param3 = m_Param3;
					
					m_ChatEventList.add(Item);
				}
			}
			else
				OnChatEventProcess(m_Self, m_Event, m_Param, m_ErrorCode, m_Message, m_Param1, m_Param2, m_Param3);
		}
	}
	
	/**
	 * Receives chat events on any thread, copies the arguments into a runnable and posts it to the
	 * UI thread, so this returns before the event is handled; once DestroyChat has cleared the
	 * activity, events are dropped here.
	 */
	public void OnChatMessage(int self, int event, String param, String errorCode, String message, int param1, int param2, int param3)
	{
		try
		{
			if(m_Activity != null) m_Activity.runOnUiThread(new ChatEventRunnable(self, event, param, errorCode, message, param1, param2, param3));
		}		
		catch(NullPointerException e)
		{			
		}
	}
}

package net.daum.PotPlayer.UI;

import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerChat;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.UI.ChatView.ChatListAdapter;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The live chat of the playing cast, over PotPlayerChat. StartPlayer asks the chat host for the
 * cast's room (GetChatRoom), SetChatServerInfo joins it, and the room's events become rows of the
 * chat list (keys and row types as ChatListAdapter reads them). Progress goes to m_delegate.
 */
public class PotCastChatInterface extends PotBaseClientInterface implements PotPlayerChat.ChatEvent, PotPlayerApp.IAsyncHttpResponseEvent
{
	public interface IPotChatInterface
	{
		void OnChatProgress(int nType, int param0, String msg);
	}

	/** Longest message the room takes, in characters. */
	public static final int MAX_CHAT_MSG = 100;
	/** Longest nickname, in characters. */
	public static final int MAX_NICK = 12;

	// row keys and types of ChatListAdapter
	private static final String cmType = "0";
	private static final String cmId = "2";
	private static final String cmNick = "3";
	private static final String cmMsg = "4";
	private static final String cmTime = "5";
	private static final String cmPermission = "permission";
	private static final String ctStatus = "0";
	private static final String ctOtherMsg = "1";
	private static final String ctMyMsg = "2";
	private static final String ctSystem = "3";
	private static final String ctRewardMsg = "4";

	public IPotChatInterface m_delegate;

	private PotPlayerApp m_PotApp;
	private ChatListAdapter m_Adapter;
	private ArrayList<HashMap<String, String>> m_ContentList;
	private PotPlayerChat m_Chat;
	private CastItem m_CastItem;
	private PotPlayerApp.IAsyncTaskCancel m_RoomRequest;
	private boolean m_Joined = false;
	private boolean m_ReportEnabled = false;
	private boolean m_ChatDisable = false;
	private String m_Nick = "";

	public PotCastChatInterface(PotActivityInterface.IPotActivityServer PotServer)
	{
		super(PotServer);
		m_PotApp = PotServer.GetPotPlayerApp();
	}

	@Override
	public void FinalView()
	{
		ClosePlayer();
		m_Adapter = null;
		m_ContentList = null;
		m_delegate = null;
		super.FinalView();
	}

	/**
	 * In report (siren) mode a row's siren button asks to report the row's user; the report goes
	 * to the chat host with the user's uid from the room's user list.
	 */
	public void SetAdapter(ChatListAdapter Adapter, ArrayList<HashMap<String, String>> List)
	{
		m_Adapter = Adapter;
		m_ContentList = List;
		if(Adapter == null) return;
		Adapter.SetReportClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				@SuppressWarnings("unchecked")
				final HashMap<String, String> row = (HashMap<String, String>)v.getTag();
				m_PotServer.ShowAlertDialog(1, "신고하기", row.get(cmNick) + "님을 신고하시겠습니까?", new View.OnClickListener() {
					@Override
					public void onClick(View ok) { ReportUser(row.get(cmId), row.get(cmNick)); }
				}, new View.OnClickListener() {
					@Override
					public void onClick(View cancel) {}
				}, null, true);
			}
		});
	}

	private void ReportUser(String id, String nick)
	{
		if(m_Chat == null) return;
		String uid = id;
		for(HashMap<String, String> user : m_Chat.m_UserArrayList)
		{
			if(PotPlayerApp.CompareString(id, user.get(PotPlayerChat.umId)))
				uid = user.get(PotPlayerChat.umUid);
		}
		m_Chat.ReportChat(uid, nick, id, m_PotApp.m_DaumUserID, m_Nick, m_PotApp.m_DaumID);
	}

	/**
	 * A cast whose link says chat=0 has no chat; any other opens the room of its programme.
	 */
	@Override
	public void StartPlayer(CastItem castItem)
	{
		ClosePlayer();
		m_CastItem = castItem;
		m_ChatDisable = "0".equals(PotPlayerApp.ParseCastInfo(castItem.movieUrl, 4))
				|| m_PotApp.m_CastChatState == PotPlayerApp.DMBS_BLACKLIST_NO_ENTER;
		if(m_ChatDisable)
		{
			Progress(0, 1, null);
			return;
		}
		m_Chat = new PotPlayerChat(m_PotApp.GetPotApp(), m_PotServer.GetActivity(), m_PotServer.GetCorePlayer(), castItem.broadcastId);
		m_Chat.SetChatEvent(this);
		String rid = PotPlayerApp.ParseCastInfo(castItem.movieUrl, 6);
		m_RoomRequest = PotPlayerApp.HttpAsyncRequest(PotPlayerConst.GetChatServerUrl(castItem.programId, rid != null ? rid : castItem.broadcastId), this, null, true);
	}

	public void ReConnect(CastItem castItem)
	{
		if(castItem != null)
			StartPlayer(castItem);
	}

	@Override
	public void ClosePlayer()
	{
		if(m_RoomRequest != null)
		{
			m_RoomRequest.CancelTask();
			m_RoomRequest = null;
		}
		if(m_Chat != null)
		{
			m_Chat.LeaveChat();
			m_Chat.DestroyChat(false);
			m_Chat = null;
		}
		m_Joined = false;
		m_CastItem = null;
	}

	public void SetTempClose()
	{
		if(m_Chat != null)
			m_Chat.LeaveChat();
		m_Joined = false;
	}

	@Override
	public void OnAsyncHttpResponse(boolean IsPending, HttpResponse Response, Object Param)
	{
		m_RoomRequest = null;
		if(Response == null || Response.getStatusLine().getStatusCode() != 200)
		{
			Progress(0, 1, null);
			return;
		}
		SetChatServerInfo(PotPlayerApp.HttpResponse2String(Response));
	}

	/**
	 * Joins the room the chat host answered: {"host","port","channelId","channelKey","ownerKey",
	 * "report"}. A reply without a host leaves the chat closed.
	 */
	public void SetChatServerInfo(String result)
	{
		if(m_Chat == null || result == null) return;
		try
		{
			JSONObject room = new JSONObject(result);
			String host = room.optString("host", "");
			if(host.length() == 0)
			{
				Progress(0, 1, null);
				return;
			}
			m_ReportEnabled = "1".equals(room.optString("report", "0"));
			m_Nick = m_PotApp.m_DaumNick;
			int ret = m_Chat.JoinChat(host, room.optInt("port"), room.optString("ownerKey", ""), m_PotApp.m_DaumUserID, "",
					room.optString("channelId", ""), room.optString("channelKey", ""), m_Nick, "");
			m_Joined = ret != 0;
			Progress(m_Joined ? 3 : 0, 1, null);
		}
		catch(Exception e)
		{
			Log.i("PotPlayer", "chat room: " + e);
			Progress(0, 1, null);
		}
	}

	@Override
	public void OnCastInfoChange()
	{
		if(m_Chat != null)
			Progress(1, m_Chat.m_ChatCurrentCount, m_Chat.m_ChatNotifyMsg);
	}

	@Override
	public void OnChatEvent(PotPlayerChat chat, int event, String param, String errorCode, String message, int param1, int param2, int param3)
	{
		if(event == PotPlayerConst.DCHAT_MSG_ONJOIN)
			AddRow(ctStatus, errorCode, message, message + "님이 입장하셨습니다.", null);
		else if(event == PotPlayerConst.DCHAT_MSG_ONMSG)
		{
			HashMap<String, String> user = chat.FindUser(param);
			String nick = user != null ? user.get(PotPlayerChat.umNick) : param;
			boolean mine = PotPlayerApp.CompareString(param, m_PotApp.m_DaumUserID);
			AddRow(mine ? ctMyMsg : ctOtherMsg, errorCode, nick, message, user != null ? user.get(PotPlayerChat.umPermission) : "");
		}
		else if(event == PotPlayerConst.DCHAT_MSG_ONSYSMSG)
			AddRow(ctSystem, "", "", message, null);
		else if(event == PotPlayerConst.DCHAT_MSG_ONREWARD)
			AddRow(ctRewardMsg, errorCode, param, message, null);
		else if(event == PotPlayerConst.DCHAT_MSG_ERR_INTERNAL || event == PotPlayerConst.DCHAT_MSG_SOCK_ERR)
		{
			m_Joined = false;
			Progress(0, 1, null);
			return;
		}
		Progress(1, chat.m_ChatCurrentCount, chat.m_ChatNotifyMsg);
		Progress(2, 1, "0");
	}

	private void AddRow(String type, String id, String nick, String msg, String permission)
	{
		if(m_ContentList == null) return;
		HashMap<String, String> row = new HashMap<String, String>();
		row.put(cmType, type);
		row.put(cmId, id != null ? id : "");
		row.put(cmNick, nick != null ? nick : "");
		row.put(cmMsg, msg != null ? msg : "");
		row.put(cmTime, new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date()));
		row.put(cmPermission, permission != null ? permission : "");
		m_ContentList.add(row);
		if(m_Adapter != null)
			m_Adapter.notifyDataSetChanged();
	}

	private void Progress(int type, int param, String msg)
	{
		if(m_delegate != null)
			m_delegate.OnChatProgress(type, param, msg);
	}

	public boolean GetChatDisable()
	{
		return m_ChatDisable || (m_Chat != null && m_Chat.m_IsChatDisable);
	}

	/**
	 * -1 when no cast is on air, 0 before the room is joined, 1 in the room.
	 */
	public int GetChatState()
	{
		if(m_CastItem == null) return -1;
		return m_Joined ? 1 : 0;
	}

	/**
	 * -1 when no cast is on air, -2 before the room is joined, 0 when the room's owner has not
	 * turned reporting on, 1 when users may be reported.
	 */
	public int CheckReport()
	{
		int state = GetChatState();
		if(state < 0) return -1;
		if(state == 0) return -2;
		return m_ReportEnabled ? 1 : 0;
	}

	/**
	 * 200 when the nickname can be used, 409 when someone in the room already has it, 403 when
	 * the user may not chat, 400 when it is empty or longer than MAX_NICK.
	 */
	public int CheckNick(String Nick)
	{
		if(GetChatState() <= 0 || m_PotApp.m_CastChatState != PotPlayerApp.DMBS_BLACKLIST_NORMAL) return 403;
		if(Nick == null || Nick.trim().length() == 0 || Nick.length() > MAX_NICK) return 400;
		for(HashMap<String, String> user : m_Chat.m_UserArrayList)
		{
			if(Nick.equals(user.get(PotPlayerChat.umNick)) && !PotPlayerApp.CompareString(user.get(PotPlayerChat.umUid), m_PotApp.m_DaumUserID))
				return 409;
		}
		return 200;
	}

	public void SetClientNick(String Nick)
	{
		if(m_Chat == null) return;
		m_Nick = Nick;
		m_Chat.SetNickName(m_PotApp.m_DaumUserID, Nick, "", m_PotApp.m_DaumID);
	}

	/**
	 * An empty message, or one longer than MAX_CHAT_MSG, is refused with a notice; so is any
	 * message while the user is barred from chatting or not in the room.
	 */
	public void SendChatMsg(String Msg)
	{
		if(m_PotServer == null) return;
		if(Msg == null || Msg.trim().length() == 0)
		{
			m_PotServer.ShowToast(false, "메시지를 입력해 주세요.");
			return;
		}
		if(Msg.length() > MAX_CHAT_MSG)
		{
			m_PotServer.ShowToast(false, String.format("메시지는 %d자까지 보낼 수 있습니다.", MAX_CHAT_MSG));
			return;
		}
		if(m_PotApp.m_CastChatState == PotPlayerApp.DMBS_BLACKLIST_NO_CHAT)
		{
			m_PotServer.ShowToast(false, "채팅이 제한된 사용자입니다.");
			return;
		}
		if(GetChatState() <= 0)
		{
			m_PotServer.ShowToast(false, "채팅방에 입장하지 않았습니다.");
			return;
		}
		m_Chat.EnterMsg(Msg, 0, 0);
	}

	public void SetSirenMode(boolean bSiren)
	{
		if(m_Adapter != null)
		{
			m_Adapter.SetReportMode(bSiren);
			m_Adapter.notifyDataSetChanged();
		}
	}

	/** A locked screen takes no report taps: the rows leave report mode. */
	public void SetTouchLock(boolean bTouchLock)
	{
		if(bTouchLock)
			SetSirenMode(false);
	}

	/**
	 * Asks the chat host whether chat version ver is still served; the answer text, or "" when
	 * there is none.
	 */
	public String GetChatVer(int ver)
	{
		try
		{
			return PotPlayerApp.HttpResponse2String(PotPlayerApp.HttpSyncRequest(PotPlayerConst.GetChatVerUrl(ver)));
		}
		catch(Exception e)
		{
			return "";
		}
	}
}

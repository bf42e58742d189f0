package net.daum.PotPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.CorePlayer.PotPlayerCore;
import net.daum.PotPlayer.UI.PotActivityInterface;
import net.daum.PotPlayer.UI.PotMediaCtrlInterface;
import net.daum.PotPlayer.UI.PopupWindowBase;
import net.daum.PotPlayer.UI.PopupWindowReport;
import net.daum.PotPlayer.UI.SponsorView;
import net.daum.PotPlayer.UI.UIFrameInterface;
import net.daum.PotPlayer.adplayer.AdPlayer;
import net.daum.PotPlayer.adplayer.IAdPlayer;
import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.PotPlayer.login.LoginManager;
import net.daum.PotPlayer.playerwrapper.PlayerWrapper;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The live player screen. It holds the core player over a SurfaceView and the UI parts (controls,
 * cast list and chat frame, sponsor page) and serves them through IPotActivityServer. What it
 * plays comes from the intent: a cast link (OpenUrl), an LTE-broadcast programme (broadcastid and
 * the service id of the manager's list, serviceid, with type "embms"), a broadcast by its id alone
 * (broadcastid, as the app's screens send it), or the cast the popup player was showing (popupFlag).
 */
public class PotPlayerActivity extends Activity implements PotActivityInterface.IPotActivityServer,
		PotPlayerApp.IPopupPlayActivity, PotPlayerCore.CorePlayerEvent, eMBMSManager.IPoteMBMSAPI
{
	public static final String PARAM_BROADCASTID = "broadcastid";
	public static final String PARAM_OPENURL = "OpenUrl";
	public static final String PARAM_EXTRASELECTED = "ExtraSelected";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_POPUPFLAG = "popupFlag";
	public static final String PARAM_SERVICEID = "serviceid";

	/** Height of the player part above the list, in dp, in portrait. */
	private static final int UI_HEIGHT_DP = 200;

	private PotPlayerApp m_PotApp;
	private PotPlayerCore m_CorePlayer;
	private FrameLayout m_RootView;
	private FrameLayout m_VideoFrame;
	private SurfaceView m_SurfaceView;
	private UIFrameInterface m_UIFrame;
	private PotMediaCtrlInterface m_MediaCtrl;
	private SponsorView m_SponsorView;
	private AdPlayer m_AdPlayer;
	/** The cast waiting for its pre-roll ad to end. */
	private CastItem m_AdCastItem;
	private final ArrayList<PopupWindowBase> m_PopupWindows = new ArrayList<PopupWindowBase>();
	private CastItem m_CastItem;
	/** The cast opened last, which the play button opens again after a stop. */
	private CastItem m_LastCastItem;
	private boolean m_TouchLocked = false;
	private boolean m_RotationLocked = false;
	private boolean m_eMBMSStarted = false;
	/** The service id of the LTE-broadcast service started. */
	private String m_eMBMSServiceId;
	private int m_Orient = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_PotApp = ((PotPlayerApp.IPotPlayerAPI)getApplication()).GetPotPlayerApp();
		m_PotApp.m_PopupPlayActivity = this;
		stopService(new Intent(this, PopupPlayerService.class));

		m_RootView = new FrameLayout(this);
		m_VideoFrame = new FrameLayout(this);
		m_SurfaceView = new SurfaceView(this);
		m_VideoFrame.addView(m_SurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_RootView.addView(m_VideoFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(m_RootView);

		m_CorePlayer = new PotPlayerCore(this, this, m_PotApp);
		m_CorePlayer.SetVideoSurfaceView(m_SurfaceView);
		m_CorePlayer.InitPlayer(m_VideoFrame);
		m_SurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override public void surfaceCreated(SurfaceHolder holder) { if(m_CorePlayer != null) m_CorePlayer.OnSurfaceCreated(holder); }
			@Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) { if(m_CorePlayer != null) m_CorePlayer.OnSurfaceChanged(holder, format, w, h); }
			@Override public void surfaceDestroyed(SurfaceHolder holder) { if(m_CorePlayer != null) m_CorePlayer.OnSurfaceDestroyed(holder); }
		});

		m_UIFrame = new UIFrameInterface(this, UI_HEIGHT_DP);
		m_UIFrame.InitView(m_RootView);
		m_MediaCtrl = new PotMediaCtrlInterface(this);
		m_MediaCtrl.InitView(m_RootView);
		m_AdPlayer = new AdPlayer(this);
		m_MediaCtrl.SetVideoView(m_AdPlayer, m_VideoFrame);
		m_RootView.addView(m_AdPlayer.getView(), 1);
		m_AdPlayer.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(m_AdPlayer.getClickUrl().length() == 0) return;
				m_AdPlayer.clickDetailLink();
				OpenBrowser(m_AdPlayer.getClickUrl());
			}
		});
		m_AdPlayer.addCallbackListener(new IAdPlayer.IAdPlayerCallback() {
			@Override
			public void onInitAd(boolean bResult)
			{
				if(m_AdCastItem == null) return;
				if(!bResult) { EndAd(); return; }
				m_MediaCtrl.enableAdMode(true);
				m_MediaCtrl.StartAd();
			}
			@Override public void onCompleteAd() { EndAd(); }
			@Override public void onPreparedAd() {}
			@Override public void onPausedAd() {}
			@Override public void onResumeAd() {}
			@Override public void onChangedPlayTimeAd(int nCur, int nMax) {}
		});

		if(IsLogin())
			ReadLoginInfo(null);
		OpenIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		OpenIntent(intent);
	}

	/**
	 * The popup player hands its cast back (popupFlag "1"; its ad was already shown); a link
	 * opens that cast; an LTE broadcast programme first starts its service and opens when the
	 * service reports its stream.
	 */
	private void OpenIntent(Intent intent)
	{
		m_Orient = intent.getIntExtra("orient", -1);
		if(intent.getIntExtra("rotationlock", -1) == 1)
			ExecuteCommand(PotActivityInterface.piRotationLock, 1);

		String type = intent.getStringExtra(PARAM_TYPE);
		String broadcastId = intent.getStringExtra(PARAM_BROADCASTID);
		String openUrl = intent.getStringExtra(PARAM_OPENURL);
		if("1".equals(intent.getStringExtra(PARAM_POPUPFLAG)) && m_PotApp.castItemForPopupPlayer != null)
		{
			CastItem item = new CastItem();
			item.set(m_PotApp.castItemForPopupPlayer);
			item.movieUrl = m_PotApp.castItemForPopupPlayer.movieUrl;
			item.ignoreAd = true;
			m_PotApp.castItemForPopupPlayer = null;
			OpenCast(item);
		}
		else if(openUrl != null)
			OpenCast(CastFromLink(openUrl, intent.getStringExtra(PARAM_EXTRASELECTED)));
		else if("embms".equals(type) && broadcastId != null)
		{
			CastItem item = new CastItem();
			item.broadcastId = broadcastId;
			item.programId = broadcastId;
			OpenEmbms(item, intent.getStringExtra(PARAM_SERVICEID));
			OpenBroadcast(broadcastId, item);
		}
		else if(broadcastId != null)
			OpenBroadcast(broadcastId, null);
	}

	/**
	 * An LTE-broadcast channel: the service started before stops (Qualcomm's manager hears one
	 * start until a stop), the service of that id starts, and the channel opens when the service
	 * reports its MPD (OnStreamServiceState).
	 */
	private void OpenEmbms(CastItem item, String serviceId)
	{
		eMBMSManager embms = eMBMSManager.getInstance();
		embms.addEventListener(this);
		if(m_eMBMSStarted)
			embms.StopService();
		item.strmType = CastItem.StreamType.Embms;
		CloseCurrent();
		m_CastItem = item;
		m_eMBMSServiceId = serviceId;
		m_eMBMSStarted = embms.StartService(serviceId);
		if(!m_eMBMSStarted)
		{
			embms.removeEventListener(this);
			ShowToast(false, "LTE 방송을 시작할 수 없습니다.");
		}
	}

	/**
	 * A broadcast named by its id: its stream's cast link (Get_broadcast_streams) and its PD
	 * (get_broadcast) are looked up off the UI thread, then that cast opens. An LTE-broadcast
	 * channel (embms) keeps its MPD and takes the title and PD, which its info area shows.
	 */
	private void OpenBroadcast(final String broadcastId, final CastItem embms)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				final String link = PotPlayerApp.GetCastLink(PotPlayerConst.GetCastLinkUrl(broadcastId), true);
				final PotPlayerApp.PotChannelInfo info = m_PotApp.NewPotChannelInfo(broadcastId);
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						// the lookup of an LTE channel the player has left since changes nothing
						if(isFinishing() || (embms != null && embms != m_CastItem)) return;
						if(link == null)
						{
							if(embms == null)
								ShowAlertDialog(1, "", PotPlayerConst.GetCastErrorMessage(PotPlayerConst.DMBS_ERR_CHN_NO_VALID), null, null, null, true);
							return;
						}
						m_PotApp.SetPotChannelInfo(info);
						CastItem item = CastFromLink(link, null);
						if(embms != null)
						{
							embms.title = item.title;
							item = embms;
						}
						item.pdId = info.m_szPDDaumId;
						item.pdNickname = info.m_szPDName;
						if(embms == null)
							OpenCast(item);
						else if(embms.isPlaying())
						{
							m_UIFrame.SetCastInfo();
							m_MediaCtrl.OnCastInfoChange();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * A cast link reads "/street/list?prgmid=..&ip=..&login=..&chat=..&rprgmid=..&tough=..&support=..".
	 */
	static CastItem CastFromLink(String link, String extraSelected)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		PotPlayerApp.ParseCastInfo(map, link);
		CastItem item = new CastItem();
		item.movieUrl = link;
		item.programId = Value(map, "prgmid");
		item.hostIp = Value(map, "ip");
		item.broadcastId = map.containsKey("rprgmid") ? map.get("rprgmid") : item.programId;
		item.title = Value(map, "title");
		item.login = "1".equals(map.get("login"));
		item.privateCast = "1".equals(map.get("lock"));
		item.tough = "1".equals(map.get("tough"));
		item.acceptSupport = "1".equals(map.get("support"));
		item.privateData = extraSelected != null ? extraSelected : "";
		return item;
	}

	private static String Value(HashMap<String, String> map, String key)
	{
		String v = map.get(key);
		return v != null ? v : "";
	}

	/**
	 * A cast that needs login waits for it; unless it skips ads, the ad host is asked for a
	 * pre-roll ad, which plays first; then the core opens and starts the stream, and the UI parts
	 * follow the cast.
	 */
	private void OpenCast(final CastItem item)
	{
		if(item.login && !IsLogin())
		{
			m_CastItem = item;
			ShowLogin(new PotPlayerApp.PotListener() {
				@Override
				public void onState(int message, int arg1)
				{
					if(IsLogin()) OpenCast(item);
				}
			});
			return;
		}
		CloseCurrent();
		m_CastItem = item;
		m_LastCastItem = item;
		item.setPlaying();
		m_MediaCtrl.OpenPlayer(item);
		m_UIFrame.OpenPlayer(item);
		if(!item.ignoreAd)
		{
			m_AdCastItem = item;
			m_AdPlayer.init(item, IAdPlayer.AdType.Preroll, true);
			return;
		}
		StartCast(item);
	}

	/** The ad (if any) has ended: the cast it held back starts. */
	private void EndAd()
	{
		CastItem item = m_AdCastItem;
		if(item == null) return;
		m_AdCastItem = null;
		m_MediaCtrl.EndAd();
		StartCast(item);
	}

	private void StartCast(CastItem item)
	{
		PotPlayerCore.OpenPlayerResult result = m_CorePlayer.OpenPlayer(item, true, false);
		if(result == null || (result.m_OpenResult <= 0 && item.strmType != CastItem.StreamType.CjLinear))
		{
			ShowAlertDialog(1, "", PotPlayerConst.GetCastErrorMessage(result == null ? 0 : result.m_OpenResult), null, null, null, true);
			return;
		}
		m_MediaCtrl.StartPlayer(item);
		m_UIFrame.StartPlayer(item);
		if(m_SponsorView != null)
			m_SponsorView.StartPlayer(item);
	}

	private void CloseCurrent()
	{
		if(m_CastItem == null) return;
		if(m_AdCastItem != null)
		{
			m_AdCastItem = null;
			m_AdPlayer.stopPlayback(true);
			m_MediaCtrl.EndAd();
		}
		m_CorePlayer.ClosePlayer(false);
		m_MediaCtrl.ClosePlayer();
		m_UIFrame.ClosePlayer();
		if(m_SponsorView != null)
			m_SponsorView.ClosePlayer();
		m_CastItem = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_MediaCtrl.PauseAD();
		if(m_CorePlayer != null)
			m_CorePlayer.ActivityOnPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(m_CorePlayer != null)
			m_CorePlayer.ActivityOnResume();
	}

	@Override
	protected void onDestroy()
	{
		if(m_eMBMSStarted)
		{
			eMBMSManager.getInstance().StopService();
			eMBMSManager.getInstance().removeEventListener(this);
			m_eMBMSStarted = false;
		}
		CloseCurrent();
		for(PopupWindowBase popup : new ArrayList<PopupWindowBase>(m_PopupWindows))
			popup.Dismiss(true);
		if(m_SponsorView != null) m_SponsorView.FinalView();
		m_MediaCtrl.FinalView();
		m_UIFrame.FinalView();
		m_AdPlayer.clear();
		m_CorePlayer.FinalPlayer();
		m_CorePlayer = null;
		if(m_PotApp.m_PopupPlayActivity == this)
			m_PotApp.m_PopupPlayActivity = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		m_UIFrame.ChangeOrientation(newConfig, false);
		m_MediaCtrl.ChangeOrientation(newConfig, m_RotationLocked);
		if(m_SponsorView != null)
			m_SponsorView.ChangeOrientation(newConfig, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(m_SponsorView != null && keyCode == KeyEvent.KEYCODE_BACK)
		{
			CloseSponsor();
			return true;
		}
		if(m_UIFrame.onKeyDown(keyCode, event) || m_MediaCtrl.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void CloseSponsor()
	{
		m_SponsorView.FinalView();
		m_SponsorView = null;
	}

	// ---- PotPlayerCore.CorePlayerEvent ----

	/**
	 * 1, and 5 with 6 or 257, end the broadcast; 5 with any other code above 256 is an engine
	 * error. 4 means the stream plays.
	 */
	@Override
	public void OnPlayerEvent(int Event, int Param, int ParamCode, int ErrorCode, String Message)
	{
		if(Event == 1 || (Event == 5 && Param == 6))
		{
			ShowAlertDialog(1, "", PotPlayerConst.GetCastQuitMessage(ParamCode, ErrorCode), null, null, null, true);
			CloseCurrent();
		}
		else if(Event == 5 && Param == 257)
		{
			ShowAlertDialog(1, "", PotPlayerConst.GetCastErrorMessage(ParamCode), null, null, null, true);
			CloseCurrent();
		}
		else if(Event == 5 && (Param == 264 || Param == 272))
		{
			m_UIFrame.OnCastInfoChange();
			m_MediaCtrl.OnCastInfoChange();
		}
	}

	// ---- eMBMSManager.IPoteMBMSAPI ----

	/**
	 * A started service reports its index (Qualcomm) or 10, its MPD ready (MSP): the player opens
	 * the MPD of the service it started. A negative state (stalled, stopped, out of coverage,
	 * failed) ends the playback.
	 */
	@Override
	public void OnStreamServiceState(int serviceIndex)
	{
		if(m_CastItem == null || m_CastItem.strmType != CastItem.StreamType.Embms) return;
		if(serviceIndex < 0)
		{
			if(m_CastItem.movieUrl.length() > 0) CloseCurrent();
			return;
		}
		for(eMBMSManager.Servicelist service : eMBMSManager.getInstance().GetServiceInfo())
		{
			if((service.serviceIndex == serviceIndex || serviceIndex == 10) && service.serviceID.equals(m_eMBMSServiceId)
					&& service.mpd_url != null)
			{
				CastItem item = m_CastItem;
				item.movieUrl = service.mpd_url;
				m_CastItem = null;
				OpenCast(item);
				return;
			}
		}
	}

	@Override
	public void OnCoverageNotification(int coverage)
	{
		// 0 is in coverage, 1 out of it
		if(coverage != 0 && m_eMBMSStarted)
			ShowToast(false, "LTE 방송 지역을 벗어났습니다.");
	}

	// ---- PotPlayerApp.IPopupPlayActivity ----

	/**
	 * The popup player is returning to the full screen: a screen still open takes the intent
	 * itself, so no second one is started.
	 */
	@Override
	public boolean OpenByService(Intent intent)
	{
		if(isFinishing()) return true;
		setIntent(intent);
		OpenIntent(intent);
		return false;
	}

	// ---- PotActivityInterface.IPotActivityServer ----

	@Override public void DelPopupWindow(PopupWindowBase PopupWindow) { m_PopupWindows.remove(PopupWindow); }
	@Override public void AddPopupWindow(PopupWindowBase PopupWindow) { m_PopupWindows.add(PopupWindow); }
	@Override public void ClosePlayer() { CloseCurrent(); }
	@Override public PlayerWrapper GetPlayer() { return null; }
	@Override public PotPlayerCore GetCorePlayer() { return m_CorePlayer; }
	@Override public Activity GetActivity() { return this; }
	@Override public PotPlayerApp GetPotPlayerApp() { return m_PotApp; }

	/**
	 * Reads the player's login state (cookie, user info) off the UI thread, then the login
	 * listeners and the caller hear of it.
	 */
	private void ReadLoginInfo(final PotPlayerApp.PotListener Listener)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				m_PotApp.SetLoginInfo();
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						m_PotApp.CallLoginNotify();
						if(Listener != null) Listener.onState(0, 1);
					}
				});
			}
		}).start();
	}

	/**
	 * Opens the login screen; after a login the player's login state is read again.
	 */
	@Override
	public void ShowLogin(final PotPlayerApp.PotListener Listener)
	{
		LoginManager.getInstance().startSimpleLoginActivity(this, new LoginListener() {
			@Override
			public void onLoginSuccess(LoginStatus loginStatus)
			{
				ReadLoginInfo(Listener);
			}
			@Override public void onLoginFail(int errorCode, String errorMessage) {}
			@Override public void onLogoutStart(LoginStatus loginStatus) {}
			@Override public void onLogoutSuccess(LoginStatus loginStatus) {}
			@Override public void onLogoutFail(int errorCode, String errorMessage) {}
			@Override public void onLoginStatus(LoginStatus loginStatus) {}
		});
	}

	/**
	 * With no message the dialog asks for text: the OK listener gets the EditText and decides
	 * itself when to dismiss. With a message, OK and Cancel call their listener and dismiss.
	 */
	@Override
	public AlertDialog ShowAlertDialog(int ID, String Title, String Message, final View.OnClickListener OnOKClick,
			final View.OnClickListener OnCancelClick, DialogInterface.OnDismissListener OnDismissListener, boolean CanCancle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(Title != null && Title.length() > 0) builder.setTitle(Title);
		final EditText input = Message == null ? new EditText(this) : null;
		if(input != null) builder.setView(input);
		else builder.setMessage(Message);
		builder.setCancelable(CanCancle);
		builder.setPositiveButton("확인", null);
		if(OnCancelClick != null || input != null)
			builder.setNegativeButton("취소", null);
		final AlertDialog dialog = builder.create();
		if(OnDismissListener != null)
			dialog.setOnDismissListener(OnDismissListener);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(OnOKClick != null) OnOKClick.onClick(input != null ? input : v);
				if(input == null) dialog.dismiss();
			}
		});
		View cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if(cancel != null)
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if(OnCancelClick != null) OnCancelClick.onClick(v);
					dialog.dismiss();
				}
			});
		return dialog;
	}

	@Override
	public void SoftKeyVisible(View InputView, boolean bShow)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm == null || InputView == null) return;
		if(bShow) imm.showSoftInput(InputView, 0);
		else imm.hideSoftInputFromWindow(InputView.getWindowToken(), 0);
	}

	@Override
	public void ShowToast(boolean bLong, String Message)
	{
		Toast.makeText(this, Message, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * A list's LTE (GiGA) row switches the player to that channel as the embms intent does: the
	 * PD's service (the managers' service ids are the PD ids) starts and its MPD plays, with the
	 * broadcast's title and PD.
	 */
	@Override
	public void OpenGiGaUrl(CastItem inGigaCastItem, boolean bFavorite, boolean bPopup)
	{
		OpenEmbms(inGigaCastItem, inGigaCastItem.pdId);
		OpenBroadcast(inGigaCastItem.broadcastId, inGigaCastItem);
	}

	@Override
	public void ExecuteCommand(int inID, int inValue1)
	{
		ExecuteCommand(inID, inValue1, null);
	}

	@Override
	public void ExecuteCommand(int inID, int inValue1, String inValue2)
	{
		switch(inID)
		{
		case PotActivityInterface.piPlayerClose:
			finish();
			break;
		case PotActivityInterface.piTouch:
			ShowToast(false, "화면이 잠겨 있습니다.");
			break;
		case PotActivityInterface.piTouchLock:
			m_TouchLocked = !m_TouchLocked;
			m_UIFrame.SetTouchLock(m_TouchLocked);
			if(m_SponsorView != null) m_SponsorView.SetTouchLock(m_TouchLocked);
			break;
		case PotActivityInterface.piRotationLock:
			m_RotationLocked = inValue1 != 0 ? true : !m_RotationLocked;
			setRequestedOrientation(m_RotationLocked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			m_MediaCtrl.SetRotationLock(m_RotationLocked);
			break;
		case PotActivityInterface.piScreenMode:
			setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case PotActivityInterface.piPopupPlay:
			StartPopupPlay();
			break;
		case PotActivityInterface.piFavoriteLogin:
			ShowLogin(null);
			break;
		case PotActivityInterface.piReConnectChat:
			m_UIFrame.ReConnectChat();
			break;
		case PotActivityInterface.piSponsor:
			if(m_SponsorView == null && m_CastItem != null)
			{
				m_SponsorView = new SponsorView(this);
				m_SponsorView.InitView(m_RootView);
				m_SponsorView.StartPlayer(m_CastItem);
			}
			break;
		case PotActivityInterface.piFavoriteState:
			m_MediaCtrl.SetChangeFavoriteState(inValue1 == 1);
			break;
		case PotActivityInterface.piMediaCtrlWindow:
			m_MediaCtrl.Show(null);
			break;
		case PotActivityInterface.piCastListWindow:
		case PotActivityInterface.piChatWindow:
			// the control bar's list and chat buttons open that tab (1 the list, 3 the chat)
			if(inValue1 == 1)
				m_UIFrame.SetTabIndex(inID == PotActivityInterface.piChatWindow ? 3 : 1, true);
			break;
		case PotActivityInterface.piFavoriteRegister:
		case PotActivityInterface.piFavoriteDelete:
			SetFavorite(inValue2 != null ? inValue2 : m_PotApp.m_PotChannelInfo.m_szPDDaumId, inID == PotActivityInterface.piFavoriteRegister);
			break;
		case PotActivityInterface.piGoodMark:
			if(m_CastItem != null && IsLoginOrAsk())
				SendRequest(PotPlayerConst.GetCastSetWowUrl(m_CastItem.broadcastId), null, "이 방송을 추천했습니다.", null);
			break;
		case PotActivityInterface.piBroadcastReport:
			ShowReport();
			break;
		case PotActivityInterface.piBroadcastShare:
			if(m_CastItem != null)
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, m_CastItem.title);
				share.putExtra(Intent.EXTRA_TEXT, PotPlayerConst.GetMbileUrl(m_CastItem.pdId, m_CastItem.broadcastId));
				startActivity(Intent.createChooser(share, "공유하기"));
			}
			break;
		case PotActivityInterface.piPlayRecentMedia:
			// play after a stop (no engine player left): the last cast opens again, without its ad
			if(m_LastCastItem != null && m_CorePlayer.GetPotPlayer() == 0)
			{
				m_LastCastItem.ignoreAd = true;
				OpenCast(m_LastCastItem);
			}
			break;
		case PotActivityInterface.piADView:
		case PotActivityInterface.piHideSoftSystemUi:
			// in landscape the system bars show with the control bar (27 with 1) and hide otherwise
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				getWindow().getDecorView().setSystemUiVisibility(inID == PotActivityInterface.piADView && inValue1 == 1 ? 0
						: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			break;
		case PotActivityInterface.piNameCheckView:
			OpenBrowser(PotPlayerConst.GetNameCheckUrl("tvpot", Uri.encode(PotPlayerConst.GetMbileUrl(
					m_CastItem != null ? m_CastItem.pdId : "", m_CastItem != null ? m_CastItem.broadcastId : ""))));
			break;
		default:
			Log.i("PotPlayer", String.format("command %d (%d, %s)", inID, inValue1, inValue2));
			break;
		}
	}

	/**
	 * The popup player takes over the cast: the screen closes and PopupPlayerService plays it in a
	 * floating window.
	 */
	private void StartPopupPlay()
	{
		if(m_CastItem == null) return;
		CastItem item = new CastItem();
		item.set(m_CastItem);
		item.movieUrl = m_CastItem.movieUrl;
		m_PotApp.castItemForPopupPlayer = item;
		Intent intent = new Intent(this, PopupPlayerService.class);
		intent.putExtra("orient", m_Orient);
		intent.putExtra("rotationlock", m_RotationLocked ? 1 : 0);
		CloseCurrent();
		startService(intent);
		finish();
	}

	private void OpenBrowser(String url)
	{
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra(BrowserActivity.PARAM_URL, url);
		startActivity(intent);
	}

	/**
	 * A cast with its link opens; a list's row hands its broadcast without one, and that
	 * broadcast opens as one named by its id.
	 */
	@Override
	public void OpenUrl(CastItem inRtmpCastItem, boolean bFavorite, boolean bPopup)
	{
		if(inRtmpCastItem.movieUrl.length() > 0)
			OpenCast(inRtmpCastItem);
		else
			OpenBroadcast(inRtmpCastItem.broadcastId, null);
	}

	@Override
	public void SendStatistics(String type, String subType, String params)
	{
		PotPlayerApp.HttpAsyncRequest(PotPlayerConst.GetStatisticUrl(type, subType, params), null, null, true, new ArrayList<NameValuePair>(), null);
	}

	private boolean IsLoginOrAsk()
	{
		if(IsLogin()) return true;
		ShowLogin(null);
		return false;
	}

	/**
	 * Adds or deletes the PD as a favourite; the list rows, the info area's check and the control
	 * bar's buttons follow the server's answer.
	 */
	private void SetFavorite(final String pdId, final boolean bAdd)
	{
		if(pdId == null || pdId.length() == 0 || !IsLoginOrAsk()) return;
		SendRequest(bAdd ? PotPlayerConst.GetCastFavoriteAddUrl(pdId) : PotPlayerConst.GetCastFavoriteDelUrl(pdId), null,
				bAdd ? "즐겨찾기에 추가했습니다." : "즐겨찾기에서 삭제했습니다.", new Runnable() {
			@Override
			public void run()
			{
				m_UIFrame.setItemFavorState(pdId, bAdd);
				if(pdId.equals(m_PotApp.m_PotChannelInfo.m_szPDDaumId))
				{
					m_UIFrame.SetChangeFavoriteState(bAdd);
					m_MediaCtrl.SetChangeFavoriteState(bAdd);
				}
			}
		});
	}

	/** The report form; its subject and text go to the complaint address once per broadcast. */
	private void ShowReport()
	{
		if(m_CastItem == null || !IsLoginOrAsk()) return;
		final String broadcastId = m_CastItem.broadcastId;
		if(m_PotApp.IsCastReported(broadcastId))
		{
			ShowToast(false, "이미 신고한 방송입니다.");
			return;
		}
		new PopupWindowReport(this, m_RootView, null, new PopupWindowReport.IReportExecute() {
			@Override
			public void OnReportExecute(int subject, String Content)
			{
				List<NameValuePair> post = new ArrayList<NameValuePair>();
				post.add(new BasicNameValuePair("subject", String.valueOf(subject)));
				post.add(new BasicNameValuePair("content", Content));
				SendRequest(PotPlayerConst.GetCastReportUrl(broadcastId, m_PotApp.m_DaumID), post, "신고가 접수되었습니다.", new Runnable() {
					@Override public void run() { m_PotApp.AddCastReport(broadcastId); }
				});
			}
		});
	}

	/**
	 * Sends a request with the login cookie (a POST when post is given). Status 200 runs onDone
	 * and shows done; otherwise the server's message shows.
	 */
	private void SendRequest(String url, List<NameValuePair> post, final String done, final Runnable onDone)
	{
		final String[] answer = new String[1];
		PotPlayerApp.HttpAsyncRequest(url, new PotPlayerApp.IAsyncHttpResponseEvent() {
			@Override
			public void OnAsyncHttpResponse(boolean IsPending, HttpResponse Response, Object Param)
			{
				if(IsPending)
				{
					answer[0] = PotPlayerApp.HttpResponse2String(Response);
					return;
				}
				if(isFinishing()) return;
				JSONObject json = null;
				try { json = new JSONObject(answer[0]); } catch(Exception e) {}
				if(json != null && json.optInt("status") == 200)
				{
					if(onDone != null) onDone.run();
					ShowToast(false, done);
				}
				else
					ShowToast(false, json != null && json.optString("result_msg").length() > 0 ? json.optString("result_msg") : "요청을 처리하지 못했습니다.");
			}
		}, null, true, post, null);
	}

	/**
	 * 13 opens a PD's page (referer = the PD's id) in the player's browser; other ids open the URL.
	 */
	@Override
	public void ExecuteUrlCmd(int inID, String inUrl, String inReferer)
	{
		if(inID == 13)
		{
			String pdId = inReferer != null && inReferer.length() > 0 ? inReferer : (m_CastItem != null ? m_CastItem.pdId : null);
			if(pdId != null)
				OpenBrowser(PotPlayerConst.GetMbileUrl(pdId, m_CastItem != null ? m_CastItem.broadcastId : ""));
		}
		else if(inUrl != null)
			OpenBrowser(inUrl);
	}

	@Override public boolean IsTouchLocked() { return m_TouchLocked; }

	/**
	 * "openType" ("embs" for an LTE broadcast, else "npp"), "desc", "viewer"; "" for others.
	 */
	@Override
	public String GetMediaInfo(String inKey)
	{
		if("openType".equals(inKey))
			return m_CastItem != null && m_CastItem.strmType == CastItem.StreamType.Embms ? "embs" : "npp";
		if(m_CastItem == null) return "";
		if("desc".equals(inKey)) return m_CastItem.desc;
		if("viewer".equals(inKey)) return m_CastItem.curViewCnt;
		return "";
	}

	@Override public String GetMediaTitle() { return m_CastItem != null ? m_CastItem.title : ""; }
	@Override public boolean IsLogin() { return LoginManager.getInstance().isLoggedIn(); }
	@Override public String GetCurrentAirLink() { return m_CastItem != null ? m_CastItem.movieUrl : ""; }
}

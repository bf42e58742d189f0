/*
 * Defines the contract between the player activity and its UI parts: command IDs for
 * ExecuteCommand, the client interface each UI panel implements, and the server interface the
 * activity offers back. Clients receive lifecycle, visibility, player, orientation and key events.
 * Through the server they reach the activity, player, popup registry, alerts, keyboard, statistics
 * and URL opening.
 */
package net.daum.PotPlayer.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerCore;
import net.daum.PotPlayer.playerwrapper.PlayerWrapper;

public class PotActivityInterface
{
	/**
	 * Command IDs for ExecuteCommand. The values skip 8, 9 and 26.
	 */
	public static final int piCastListWindow = 0;
	public static final int piChatWindow = 1;
	public static final int piMediaCtrlWindow = 2;
	public static final int piFileListWindow = 3;
	public static final int piPlayPrev = 4;
	public static final int piPlayNext = 5;
	public static final int piSeekPrev = 6;
	public static final int piSeekNext = 7;
	public static final int piFavoriteRegister = 10;
	public static final int piGoodMark = 11;
	public static final int piFavoriteWindow = 12;
	public static final int piFavoriteDelete = 13;
	public static final int piLockOriential = 14;
	public static final int piZoomScreen = 15;
	public static final int piBroadcastReport = 16;
	public static final int piBroadcastShare = 17;
	public static final int piPlayRecentMedia = 18;
	public static final int piScreenMode = 19;
	public static final int piPlayerClose = 20;
	public static final int piFavoriteLogin = 21;
	public static final int piTouch = 22;
	public static final int piTouchLock = 23;
	public static final int piRotationLock = 24;
	public static final int piPopupPlay = 25;
	public static final int piADView = 27;
	public static final int piChatBlock = 28;
	public static final int piNameCheckView = 29;
	public static final int piReConnectChat = 30;
	public static final int piKTUserCheck = 31;
	public static final int piSponsor = 32;
	public static final int piRequestStreamInfo = 33;
	public static final int piCjMediaLogKey = 34;
	public static final int piCjMediaLogUrl = 35;
	public static final int piCjStreamInfo = 36;
	public static final int piCjNextStreamInfo = 37;
	public static final int piHideSoftSystemUi = 38;
	/** The open cast's favourite state (1 or 0) as the info area shows it, for the control bar. */
	public static final int piFavoriteState = 39;
	
	
	public interface IPotActivityClient
	{
		/**
		 * Receives the parent view the client places its layout in; the base implementation only
		 * stores it and returns false.
		 */
		boolean InitView(ViewGroup TmpParentView);		
		void FinalView();
		
		boolean IsVisible();
		void Show(Animation Ani);
		void Hide(Animation Ani);
		void OnCastInfoChange();
		void OpenPlayer(CastItem castItem);
		void StartPlayer(CastItem castItem);
		void ClosePlayer();
		void ChangeOrientation(Configuration newConfig,boolean bChat);
		
		/**
		 * Return true when the key was consumed; the base implementation returns false for every
		 * key.
		 */
		boolean onKeyDown(int keyCode, KeyEvent event);
		boolean onKeyUp(int keyCode, KeyEvent event);
	}
	
	public interface IPotActivityServer
	{
		/**
		 * PopupWindowBase.Dismiss calls this, paired with AddPopupWindow, which CreatePopupWindow
		 * calls just before showing the dialog.
		 */
		void DelPopupWindow(PopupWindowBase PopupWindow);
		void AddPopupWindow(PopupWindowBase PopupWindow);
		void ClosePlayer();
		PlayerWrapper GetPlayer();
		PotPlayerCore GetCorePlayer();
		Activity GetActivity();
		PotPlayerApp GetPotPlayerApp();
		void ShowLogin(PotPlayerApp.PotListener LoginListener);
		/**
		 * The report popup calls this with ID 2, an empty title, only a message, no listeners and
		 * CanCancle false.
		 */
		AlertDialog ShowAlertDialog(int ID, String Title, String Message,View.OnClickListener OnOKClick, View.OnClickListener OnCancelClick, DialogInterface.OnDismissListener OnDismissListener, boolean CanCancle);
		/**
		 * ExEditText calls this with false when back closes its dialog in portrait.
		 */
		void SoftKeyVisible(View InputView, boolean bShow);
		void ShowToast(boolean bLong,String Message);
		void OpenGiGaUrl(CastItem inGigaCastItem,boolean bFavorite, boolean bPopup);
		/**
		 * Runs one of the command IDs above with an integer value, or in the second form with an
		 * added string value.
		 */
		void ExecuteCommand(int inID, int inValue1);
		void ExecuteCommand(int inID, int inValue1, String inValue2);
		void OpenUrl(CastItem inRtmpCastItem, boolean bFavorite,boolean bPopup);
		/**
		 * The report popup sends type "player", subtype "click" and a share query string holding
		 * the reason label.
		 */
		void SendStatistics(String type, String subType, String params);
		void ExecuteUrlCmd(int inID, String inUrl, String inReferer);
		boolean IsTouchLocked();
		String GetMediaInfo(String inKey);
		String GetMediaTitle();
		boolean IsLogin();
		String GetCurrentAirLink();
	}	
}

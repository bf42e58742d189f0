/*
 * Drives the player's lower panel: a cast-info header, a three-tab strip (popular, favourites,
 * chat), a portrait vertical list, a landscape horizontal list that slides in and out, and the
 * chat input and report controls. PotCastListInterface loads pages into the shared m_CastListItem
 * and reports back through OnCastListProgress. PotCastChatInterface fills m_ChatContentList and
 * reports through OnChatProgress, and ImageCacheAsyncTask delivers thumbnails through
 * OnCacheComplete. The vertical list swaps between the cast adapter and the chat adapter as the
 * tab changes, and SyncScrollFooter sizes a spacer footer so short lists still fill the panel.
 * InitView must run before any other call because it builds every view, and FinalView releases
 * them and sets m_IsFinalled so late callbacks return early.
 */
package net.daum.PotPlayer.UI;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.PotPlayer.BrowserActivity;
import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CastList.ImageCacheAsyncTask;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.R;
import net.daum.PotPlayer.UI.ChatView.ChatListAdapter;
import net.daum.PotPlayer.UI.ChatView.ExEditText;
import net.daum.PotPlayer.UI.ListView.CastListAdapter;
import net.daum.PotPlayer.UI.ListView.CastListView;
import net.daum.PotPlayer.UI.ListView.CoverFlow;
import net.daum.PotPlayer.UI.ListView.HorizontalListView;
import net.daum.PotPlayer.UI.ListView.ViewHolder;
import net.daum.PotPlayer.eMBMS.eMBMSManager;

/**
 * Receives callbacks from the cover-flow strip, login changes, the thumbnail cache, the cast-list
 * loader and the chat client, and routes each to the views built in InitView.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class UIFrameInterface extends PotBaseClientInterface implements CoverFlow.ICoverFlowInterface, PotPlayerApp.ILoginNotify,
														ImageCacheAsyncTask.CacheComplete,
														PotCastListInterface.IPotCastListInterface, PotCastChatInterface.IPotChatInterface {
		private ViewGroup				m_castInfoLayout;
		private ViewGroup				m_VertListLayout;
		/**
		 * Portrait list. The cast-info layout and the tab layout are added as its two header rows,
		 * so list position p shows cast item p - 2; on the chat tab it hosts the chat adapter
		 * instead.
		 */
		private CastListView 			m_CastListVertView;
		/**
		 * Wraps m_CastListItem and is also the adapter of the horizontal list, so portrait and
		 * landscape show the same rows.
		 */
		public CastListAdapter			m_CastListVertAdapter;
		public CastListAdapter			m_CastListHoriAdapter;
		/**
		 * Landscape horizontal list inside m_HoriListLayout; its measured height sets the slide
		 * distance used by scrollVertical and Hide.
		 */
		private HorizontalListView 		listview;
		
		/**
		 * Thumbnail loader shared by both cast adapters; it calls OnCacheComplete with a list
		 * position and the decoded drawable.
		 */
		private ImageCacheAsyncTask		m_CastImageTask;

		/**
		 * Show and Hide only run their own slide animation in landscape; in any other orientation
		 * they defer to the base class.
		 */
		private int						m_Orientation = Configuration.ORIENTATION_PORTRAIT;

		private ViewGroup				m_tapIndicator1 = null;
		private ViewGroup				m_tapIndicator2 = null;
		private ViewGroup				m_tapIndicator3 = null;
		/**
		 * Holds a TAB_MODE value. It starts at 0, which matches no tab, so the first
		 * SetTabIndex(TAB_POP) takes the tab-change path.
		 */
		private int						m_nSelectedTab	=0;
		/**
		 * Last list tab for which data was requested; SetTabIndex reloads only when the new tab
		 * differs from it.
		 */
		private int						m_nLastSelectedTab = 0;
		private int						m_ScrollPos = 0;
		/**
		 * True while the landscape panel is meant to be shown. Show, Hide and CloseHoriChat set
		 * it, and scrollVertical uses it to pick the drag's starting offset.
		 */
		private boolean					m_bVisibility;
		/**
		 * Direction of the last landscape drag: true when distanceY was negative. endScroll uses
		 * it to choose a 1/3 or a 2/3 snap threshold.
		 */
		private boolean					m_bUpScroll;
		/**
		 * Slide distance of the landscape panel in pixels. scrollVertical sets it to the
		 * horizontal list's measured height plus 100, using 200 when the list is not measured yet.
		 */
		private int						m_nListHeight;
		private ViewGroup				m_HoriListLayout;
		/**
		 * Landscape tab radios: index 0 is popular, index 1 is favourites.
		 */
		private RadioButton[]		m_HoriRadioBtn = new RadioButton[2];
	
		/**
		 * Single cast list shared by the loader and both adapters. FinalView sets it to null, so
		 * callers that may run late check it first.
		 */
		private ArrayList<CastItem>		m_CastListItem = new ArrayList<CastItem>();
		/**
		 * Cast now playing; StartPlayer sets it and ClosePlayer clears it.
		 */
		private CastItem				mOpenCastItem = null;
		private boolean 				m_UseCustomAnimation = false;
		
		/**
		 * Saved scroll state per list tab: an item position and its top offset in pixels, restored
		 * with setSelectionFromTop. Position 0 is the cast-info header and 1 is the tab strip.
		 */
		private int						m_lastPosList = 0;
		private int						m_lastListItem = 0;
		private int						m_lastFavoritePosList = 0;
		private int						m_lastFavoriteListItem = 0;
		/**
		 * Set once a load returns no further data, which stops paging requests for that tab until
		 * a load reports more.
		 */
		private boolean					m_bNoMoreLoad, m_bNoFavoriteMoreLoad;
		private int						m_nCurrentPage = 1, m_nCurrentFavoritePage = 1;
	
		PotCastListInterface	m_pCastListInterface;
		PotCastChatInterface	m_pChatInterface;
		
		// chat ui
		private ImageView				m_loadingImage;
		/**
		 * Spacer footer that also holds the paging spinner; its height fills the space below lists
		 * too short to reach the panel bottom.
		 */
		private ViewGroup               m_listFooterView;
		private ViewGroup               m_chatHeaderView;

		Button							m_btn_pop;
		Button							m_btn_favorite;
		Button							m_btn_chat;
		
		/**
		 * Header row holding the tab strip. clipTabView moves between this row's container and a
		 * floating container pinned above the list.
		 */
		private ViewGroup 				m_listTapLayout = null;
		private ViewGroup 				clipTabContainer = null;
		/**
		 * Pinned container that shows the tab strip once the in-list header has scrolled off.
		 */
		private ViewGroup 				clipFloatingTabView = null;
		private View      				clipTabView = null;
		
		/**
		 * Chat rows shared by the portrait list (on the chat tab) and the landscape chat list.
		 */
		public ChatListAdapter			m_ChatListAdapter;		
		private ViewGroup				m_msg_layout;
		private ExEditText				m_msgEdit;
		
		private Button					m_ChatWriteBtn;
		private	ViewGroup				m_chatVertiHeader;
		/**
		 * Height budget from the constructor or SetUIHeight. SyncScrollFooter and
		 * getTotalHeightofListView compare pixel heights directly against it.
		 */
		private int						m_LayoutHeightDP;
		
		private ViewGroup				m_chatHoriHeader;
		private ViewGroup				m_chatHoriView;
		private ListView				m_HoriChatListView;
		
		/**
		 * Chat messages shared with the chat adapter and with PotCastChatInterface, which appends
		 * to it.
		 */
		private ArrayList<HashMap<String, String>> m_ChatContentList = new ArrayList<HashMap<String, String>>();
		private static final int m_ThumbWidth = 356;
		private static final int m_ThumbHeight = 200;
		/**
		 * Tab strip heights in dp, converted to pixels at use: 45 for the list tabs and 110 for
		 * chat, whose strip also holds the chat header row.
		 */
		private static final int m_tab_height = 45;
		private static final int m_chattab_height = 110;
		
		private PotPlayerApp			m_PotApp;
		/**
		 * Guards paging so that only one MoreLoading request is in flight. It is set before each
		 * request and cleared when OnCastListProgress receives data.
		 */
		private boolean 				loadingMore2;
		/**
		 * True while the chat message input bar is showing.
		 */
		private boolean					m_bInputMode;
		
		/**
		 * While set, touches on the panel's controls are swallowed and reported to the server as
		 * piTouch instead of acting.
		 */
		private boolean					m_bTouchLock = false;
		/**
		 * Set at the end of FinalView; callbacks and scroll handlers check it and return at once.
		 */
		private boolean					m_IsFinalled = false;

		/**
		 * Index 0 is the portrait chat header's button and index 1 is the landscape chat view's;
		 * the two are always toggled together.
		 */
		private Button[]				reportBtn = new Button[2];
		private Button[]				acceptBtn = new Button[2];
		
	    private Activity 				m_Activity;
	    private ProgressBar 			m_VertProgressBar;
	    private ProgressBar 			m_HoriProgressBar;
	    private String 					m_SelCastTitle;

	    /**
	     * Applies a loaded thumbnail by scanning the rows currently attached to whichever list is
	     * visible and giving the drawable to each row whose holder position equals Pos. Rows
	     * scrolled off are left alone, and the adapter binds them again later.
	     */
	    @Override
	    public void OnCacheComplete(final int Pos, final Drawable Drawable)
	    {
            if (m_IsFinalled)
                return;

            // Only a visible layout's rows are touched; the hidden list rebinds when it is shown
            // again.
            if(m_VertListLayout.getVisibility() == View.VISIBLE)
	            {
            	int first = m_CastListVertView.getFirstVisiblePosition();
            	for(int i=0; i<m_CastListVertView.getChildCount(); i++)
            		SetCastListItemThumb(m_CastListVertView.getChildAt(i), Pos, Drawable);
	            }
	            
	            if(m_HoriListLayout.getVisibility() == View.VISIBLE)
	            {
            		for(int i=0; i<listview.getChildCount(); i++)
            			SetCastListItemThumb(listview.getChildAt(i), Pos, Drawable);
	            }
    	}
	    
	    @SuppressLint("DefaultLocale")
		private void setFavorTabText(int numItem) {
			String msg = "즐겨찾기<small><font color='#1492ff'></font></small>";
	    	if(numItem > 0) {
	    		msg = String.format("즐겨찾기<small><font color='#1492ff'> (%d)</font></small>", numItem);
		    }

	    	if(m_HoriRadioBtn[1] != null)
	    		m_HoriRadioBtn[1].setText(Html.fromHtml(msg));
			if(m_btn_favorite != null) {
				m_btn_favorite.setText(Html.fromHtml(msg));
			}
	    	if(m_btn_favorite != null) {
				// The accessibility description always carries the count, even when it is 0.
				m_btn_favorite.setContentDescription(String.format("선택됨 즐겨찾기 탭2/3 %d개 항목", numItem));
	    	}
	    }

	    @SuppressLint("DefaultLocale")
		@Override
	    public void OnCastListProgress(ArrayList<CastItem> item, int errno, int nLen, final int nType)
	    {
            if(m_IsFinalled)
                return;

			String msg;
			// A null list means nothing arrived, so loadingMore2 stays set and paging stays
			// blocked until a later load brings data.
			if (item != null) {
				SetOpenCastState(item);
				// Popular count label, e.g. nLen 12 gives the label plus " (12)"; the tab button's
				// accessibility text gets the same count.
				if (nType == TAB_MODE.TAB_POP.value()) {
					msg = "인기<small><font color='#1492ff'></font></small>";
					if (nLen > 0) {
						msg = String.format("인기<small><font color='#1492ff'> (%d)</font></small>", nLen);
					}

					m_HoriRadioBtn[0].setText(Html.fromHtml(msg));
					m_btn_pop.setText(Html.fromHtml(msg));
					m_btn_pop.setContentDescription(String.format("선택됨 인기 탭1/3 %d개 항목", nLen));
				} else if (nType == TAB_MODE.TAB_FAVORITE.value()) {
					setFavorTabText(nLen);
				}

				// An empty favourites list for a logged-in user with no error switches both lists
				// to message mode 2, so an empty-state row replaces the rows.
				if ((errno == 0) && nType == TAB_MODE.TAB_FAVORITE.value() && m_CastListItem.size() == 0 && m_PotServer.IsLogin()) {
					m_CastListVertAdapter.SetListMsgMode(2);
					listview.SetViewMode(true);
				}

				// errno of zero or below means no further pages for this tab; a positive errno
				// allows more paging.
				if(errno <= 0) {
					if (nType == TAB_MODE.TAB_POP.value())
						m_bNoMoreLoad = true;
					else if (nType == TAB_MODE.TAB_FAVORITE.value())
						m_bNoFavoriteMoreLoad = true;
				} else {
					if (nType == TAB_MODE.TAB_POP.value())
						m_bNoMoreLoad = false;
					else if (nType == TAB_MODE.TAB_FAVORITE.value())
						m_bNoFavoriteMoreLoad = false;
				}
				// A paged load keeps the user's position; only a first load jumps to the position
				// saved for this tab.
				if (!loadingMore2) {
					int index = 0, top = 0;
					if (nType == TAB_MODE.TAB_POP.value()) {
						index = m_lastListItem;
						top = m_lastPosList;
					} else if (nType == TAB_MODE.TAB_FAVORITE.value()) {
						index = m_lastFavoriteListItem;
						top = m_lastFavoritePosList;
					}
					m_CastListVertView.setSelectionFromTop(index, top);
				}
				SyncScrollFooter();
				
				// When multicast coverage is active, the matching services are merged into the
				// list that has just arrived.
				if(eMBMSManager.getInstance().IsCoverage())
				{
					SetMBMSState(true, null);
				}			
				// Cleared last so that scroll callbacks fired by the selection and notify calls
				// above cannot start another page request.
				loadingMore2 = false;
			}
		}

		@Override
		public void OnCoverFlowLastScroll() {
			boolean bNoload = false;
			if (m_nSelectedTab == TAB_MODE.TAB_POP.value()) {
				bNoload = m_bNoMoreLoad;
			} else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value()) {
				bNoload = m_bNoFavoriteMoreLoad;
			}
			
			if (!loadingMore2 && !bNoload) {
				loadingMore2 = true;
				MoreLoading();
			}
		}

		@Override
		public void OnChatProgress(int nType, int param0, String msg) {
            if(m_IsFinalled)
                return;

            if(nType == 1) {
                // The participant count in the landscape chat header is drawn as HTML with the
                // number in yellow.
                TextView msgText = (TextView)m_chatVertiHeader.findViewById(R.id.textView_chatmsg);
                if(msg != null) {
                    msgText.setText(Html.fromHtml(msg));
                }

                TextView hori_user_count = (TextView)m_chatHoriView.findViewById(R.id.chat_user_count);
                if(hori_user_count != null) {
                    hori_user_count.setText(Html.fromHtml(String.format("참여자 : <font color='#ffde00'>%d</font>명", param0)));
                }
            }
            else if(nType == 2)
            {
                // While the footer shows on the chat tab it is refitted, so new rows shrink the
                // spacer.
                if(m_listFooterView.isShown() && m_nSelectedTab == TAB_MODE.TAB_CHAT.value())
                {
                    if((param0 == 1 && msg != null) && (m_nSelectedTab == TAB_MODE.TAB_CHAT.value()))
                    {
                        SyncScrollFooter();
                    }else
                    {
                        SyncScrollFooter();
                    }
                }

                // param0 of 1 with the message "0" brings the write button back on the chat tab,
                // unless the input bar is already open.
                if(param0 == 1 && msg != null) {
                    if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value() && msg.equals("0")) {
                        if (!m_bInputMode)
                            m_ChatWriteBtn.setVisibility(View.VISIBLE);
                    }
                }
            }else {
			if(nType == 3)
			{
			//메인 UI 변경, 채팅 로그 상태 변경
			try {
                if(m_IsFinalled)
                    return;

				// Mode 0 shows the chat rows themselves instead of a message row; the layout
				// request makes the list re-measure.
				m_ChatListAdapter.SetListMsgMode(0);
				m_ChatListAdapter.notifyDataSetChanged();
				m_CastListVertView.requestLayout();
				}catch(Exception ex){}

				if(m_nSelectedTab == TAB_MODE.TAB_CHAT.value() && !m_bInputMode)
                    m_ChatWriteBtn.setVisibility(View.VISIBLE);
            }else if(nType == 0)
            {
			try {
                if(m_IsFinalled)
                    return;

				// param0 becomes the chat adapter's message mode, and the write button is hidden
				// after this block.
				m_ChatListAdapter.SetListMsgMode(param0);
				m_ChatListAdapter.notifyDataSetChanged();
				m_CastListVertView.requestLayout();
			} catch(Exception ex ){}
			//메인 UI 변경, 메세지 출력 상태 변경
	    	m_ChatWriteBtn.setVisibility(View.GONE);
			}else if(nType == 4)
			{
                if(m_IsFinalled)
                    return;

                // The write button is hidden first; the footer is refitted only when it is showing
                // on the chat tab.
                m_ChatWriteBtn.setVisibility(View.GONE);

                    if(m_listFooterView.isShown() && m_nSelectedTab == TAB_MODE.TAB_CHAT.value())
                            {
                            SyncScrollFooter();
                            }
			}
		}

		}

		/**
		 * Linear search of the shared list for the first item whose pdId equals pdId; null when
		 * pdId is null, when nothing matches, or after FinalView has cleared the list.
		 */
		private CastItem findItem(String pdId) {
			if(pdId == null || m_CastListItem == null)
				return null;

			CastItem ret = null;
			for(CastItem item : m_CastListItem) {
				if(item.pdId.equals(pdId)) {
					ret = item;
					break;
				}
			}

			return ret;
		}

		/**
		 * Reflects a favourite toggle in the list. On the favourites tab an unfavourited item is
		 * removed, and a favourited one is left for the next load. On the popular tab the item's
		 * flag is updated in place. On chat nothing changes but the adapter is still notified.
		 */
		public void setItemFavorState(String pdId, boolean bFavor) {
			if(m_CastListItem != null && m_CastListVertAdapter != null) {
				if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value()) {
					if(!bFavor) {
						CastItem item = findItem(pdId);
						if(item != null)
							m_CastListItem.remove(item);
					}
				} else if(m_nSelectedTab == TAB_MODE.TAB_POP.value()) {
					CastItem item = findItem(pdId);
					if(item != null)
						item.favor = bFavor;
				}
				m_CastListVertAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Pulls the activity and app from the server and registers for login changes; FinalView
		 * unregisters.
		 */
		public UIFrameInterface(PotActivityInterface.IPotActivityServer PotServer, int nHeightDP)
		{
			super(PotServer);
			m_Activity = m_PotServer.GetActivity();
			m_PotApp = m_PotServer.GetPotPlayerApp();
			m_PotApp.AddLoginNotify(this);
			SetUIHeight(nHeightDP);
		}
		
		public void SetUIHeight(int nHeightDP)
	    {
	    	m_LayoutHeightDP = nHeightDP;
	    }
		@Override
		public void OnLoginChange() {
			if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value() && m_CastListVertAdapter.GetListMsgMode() > 0)
				SetTabIndex(TAB_MODE.TAB_FAVORITE.value(), true);
		}
		
		public void SetChatServerInfo(String result) {
			 if (m_pChatInterface != null) {
				 m_pChatInterface.SetChatServerInfo(result);
			 }
		}

		/**
		 * Leaves any message row (mode 0) unless chat is disabled, then has the chat client
		 * reconnect to the open cast.
		 */
		public void ReConnectChat() {
			if (m_pChatInterface != null) {
				if(!m_pChatInterface.GetChatDisable())
					m_ChatListAdapter.SetListMsgMode(0);
				m_pChatInterface.ReConnect(mOpenCastItem);
			}
		}
		
		/** Whether the open cast has taken its state from a list's entry (after that, its own toggles keep it). */
		private boolean m_OpenCastStateTaken;

		/**
		 * The open cast takes its viewer figure and favourite state from its entry in a list once;
		 * the info area and, through the server, the control bar show them. Lists that load later
		 * leave them, as they may have been asked for before a toggle.
		 */
		private void SetOpenCastState(ArrayList<CastItem> list) {
			// Nothing is taken until StartPlayer has set an open cast and cleared the taken flag.
			if(mOpenCastItem == null || list == null || m_OpenCastStateTaken) return;
			for(CastItem item : list) {
				// The identity check skips the open cast itself if it is in the list; matching is
				// by broadcastId.
				if(item != mOpenCastItem && mOpenCastItem.broadcastId.equals(item.broadcastId)) {
					mOpenCastItem.curViewCnt = item.curViewCnt;
					mOpenCastItem.favor = item.favor;
					m_OpenCastStateTaken = true;
					break;
				}
			}
			// Runs even when no entry matched, so the info area and control bar still show the
			// open cast's own values.
			SetPrgmStateInfo(mOpenCastItem.curViewCnt, mOpenCastItem.favor);
			m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteState, mOpenCastItem.favor ? 1 : 0);
		}

		@Override
		public void StartPlayer(CastItem Cast)
		{
			mOpenCastItem = Cast;
			
			if(m_pCastListInterface != null)
				m_pCastListInterface.setOpenCastItem(mOpenCastItem);
			SetCastInfo();
			m_OpenCastStateTaken = false;
			SetOpenCastState(m_CastListItem);
			
			// The sponsor buttons in both chat headers are enabled only when this parsed field of
			// the movie URL equals "1".
			String _onAir = PotPlayerApp.ParseCastInfo(Cast.movieUrl, 8);
			Button sponsorBtn = (Button)m_chatVertiHeader.findViewById(R.id.button_sponsor);
			Button sponsor_horiBtn = (Button)m_chatHoriView.findViewById(R.id.chat_btn_hori_support);
			if(_onAir != null && _onAir.compareTo("1") == 0) {
			//후원가능 
				sponsorBtn.setEnabled(true);
				sponsor_horiBtn.setEnabled(true);
			}else {
			//후원금지
				sponsorBtn.setEnabled(false);
				sponsor_horiBtn.setEnabled(false);
			}
				
			// Unless chat is disabled, the chat list shows real rows (mode 0) before the chat
			// client starts for this cast.
			if(m_pChatInterface != null)
			{
				if(m_pChatInterface.GetChatDisable() == false)
					m_ChatListAdapter.SetListMsgMode(0);

				m_pChatInterface.StartPlayer(Cast);
			}
            // Exceptions are swallowed here so that a refresh failing after teardown does not
            // abort StartPlayer.
            try {
                m_CastListVertAdapter.notifyDataSetChanged();
                m_CastListVertView.requestLayout();
            }catch(Exception e){}
		}
		
		@Override
		public void ClosePlayer()
		{
			if(m_chatHoriView != null)
				m_chatHoriView.setVisibility(View.GONE);

			if(m_pCastListInterface != null)
				m_pCastListInterface.setOpenCastItem(null);

			m_ChatWriteBtn.setVisibility(View.GONE);
			ImageButton button = (ImageButton)m_castInfoLayout.findViewById(R.id.button_expand);

			try {
                ViewGroup frame = (ViewGroup) m_castInfoLayout.findViewById(R.id.giga_playing);
                frame.setVisibility(View.GONE);
            }catch(Exception e){}

			Button sponsorBtn = (Button)m_chatVertiHeader.findViewById(R.id.button_sponsor);
			Button sponsor_horiBtn = (Button)m_chatHoriView.findViewById(R.id.chat_btn_hori_support);
			sponsorBtn.setEnabled(false);
			sponsor_horiBtn.setEnabled(false);
			
			m_pChatInterface.ClosePlayer();
			// On the chat tab the input bar closes and the write button stays INVISIBLE, keeping
			// its space, while mode 2 shows the message row.
			if(m_nSelectedTab == TAB_MODE.TAB_CHAT.value()) { 
				SetInputMode(false);
				m_ChatListAdapter.SetListMsgMode(2);
				m_ChatWriteBtn.setVisibility(View.INVISIBLE);
				}
			
			if (m_NickAlert != null) {
				m_NickAlert.dismiss(); PotPlayerApp.SetAlertDissmiss(); m_NickAlert = null; m_bNickAlert = false;
			}
			SyncScrollFooter();
			
			// Cleared after the chat and footer updates so that the adapters, when notified, no
			// longer see an open cast.
			mOpenCastItem = null;
            if(m_IsFinalled == false) {
                if (m_CastListVertAdapter != null)
                    m_CastListVertAdapter.notifyDataSetChanged();
                if (m_CastListHoriAdapter != null)
                    m_CastListHoriAdapter.notifyDataSetChanged();
            }
		}
		
		@Override
		public void FinalView()
		{
			m_bNickAlert = false;
			if(m_pChatInterface != null)
                m_pChatInterface.FinalView();
			if(m_pCastListInterface != null)
				m_pCastListInterface.FinalView();
			if(listview != null)
				listview.FinalView();

			// The thumbnail task is cancelled before the adapters that hold it are finalled.
			m_CastImageTask.CancelTask();
			m_CastImageTask = null;
			m_CastListVertAdapter.Final();
			m_CastListVertAdapter = null;
			m_CastListHoriAdapter.Final();
			m_CastListHoriAdapter = null;
			m_ChatListAdapter.Final();
			m_ChatListAdapter = null;

			m_CastListItem = null;
            m_pChatInterface = null;
			m_pCastListInterface = null;
			m_listFooterView = null;
			m_HoriChatListView = null;
			m_castInfoLayout = null;
			m_listTapLayout = null;
			listview = null;
			// Detaches this object from the edit box so its callbacks no longer reach a torn-down
			// frame.
			m_msgEdit.SetParent(null);
			m_PotApp.DelLoginNotify(this);

			if (m_NickAlert != null) {
					m_NickAlert.dismiss(); PotPlayerApp.SetAlertDissmiss(); m_NickAlert = null; m_bNickAlert = false;
			}
			
			super.FinalView();
			
			m_Activity = null;
			m_PotApp = null;
			// From here on, OnCacheComplete, OnCastListProgress, OnChatProgress and the scroll
			// methods return at once.
			m_IsFinalled = true;
			gestureDetector = null;
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void Show(Animation Ani)
		{
			if(m_LayoutView != null)
			{
				m_bVisibility = true;

				// Only the landscape panel slides; portrait visibility is left to the base class.
				if(m_Orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					final int hh = m_LayoutView.getHeight();
					if(m_UseCustomAnimation)
					{
					final int ww = m_LayoutView.getWidth();
					
					m_LayoutView.layout(0, hh, ww, hh + hh);
					
					new Animation()
						{
							@Override
							protected void applyTransformation(float interpolatedTime, Transformation t)
							{
								int ww = m_LayoutView.getWidth();
								int hh = m_LayoutView.getHeight();
								
								final int y = (int)(hh - hh * interpolatedTime);
								
								m_LayoutView.layout(0, y, ww, y + hh);
								
								super.applyTransformation(interpolatedTime, t);
							}
						};
					}
					else
					{
						// Alpha is reset so that a panel faded elsewhere appears fully opaque.
						if(!m_LayoutView.isShown())
						{
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								m_LayoutView.setAlpha(1.0f);
		    				}
							m_LayoutView.setVisibility(View.VISIBLE);
						}
						
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							// Slides from wherever scrollVertical left it back to 0 over 200 ms;
							// each frame requests a layout so children follow the translation.
							ObjectAnimator listAnim = ObjectAnimator.ofFloat(m_LayoutView, "translationY", 0f);
		    				listAnim.setDuration(200);
		    				listAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		    				{
		    					@Override
								public void onAnimationUpdate(ValueAnimator animation) {
		    						if(m_LayoutView != null)
		    							m_LayoutView.requestLayout();
								}
		    				});
		    				listAnim.start();
						}
						else
						{
							setOffsetY(0);
						}
						// The adapter sizes horizontal rows from this width, which is taken from
						// the display the first time it is missing.
						if(m_CastListVertAdapter != null && m_CastListVertAdapter.GetHoriListWidth() == 0)
						{
							Display dis = m_Activity.getWindowManager().getDefaultDisplay();
							Context context =  m_Activity.getApplicationContext();
							float width = dis.getWidth();
							m_CastListVertAdapter.SetHoriListWidth((int) width);
						}
					}
				}
				else
				{
					super.Show(Ani);
				}
			}
		}
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void Hide(Animation Ani)
		{
			if(m_LayoutView != null)
			{
				m_bVisibility = false;
				SetDisableReportMode();
				if(m_Orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					final int hh = m_LayoutView.getHeight();
					
					if(m_UseCustomAnimation)
					{
					final int ww = m_LayoutView.getWidth();
					
					m_LayoutView.layout(0, 0, ww, hh);
					
					new Animation()
						{
							@Override
							protected void applyTransformation(float interpolatedTime, Transformation t)
							{
								int ww = m_LayoutView.getWidth();
								int hh = m_LayoutView.getHeight();
								
								final int y = (int)(hh * interpolatedTime);
								
								m_LayoutView.layout(0, y, ww, y + hh);
								
								super.applyTransformation(interpolatedTime, t);
							}
						};
					}
					else
					{
						if(m_LayoutView.isShown())
						{
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								// On the chat tab, CloseHoriChat hides the panel without
								// animating.
								if(m_nSelectedTab == TAB_MODE.TAB_CHAT.value())
									CloseHoriChat();
								else{
									// A slide distance of 0 means scrollVertical has not run yet,
									// so the horizontal list's measured height is used.
									if(m_nListHeight == 0)
										m_nListHeight = listview.getMeasuredHeight();

									// Ends at m_nListHeight, the same hidden offset that
									// scrollVertical and endScroll use, so a later drag starts
									// from a consistent position.
									ObjectAnimator listAnim = ObjectAnimator.ofFloat(m_LayoutView, "translationY", (float)m_nListHeight);
									listAnim.setDuration(200);
									listAnim.addListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(Animator animation) {}
										
										@Override
										public void onAnimationRepeat(Animator animation) {}
										
										@Override
										public void onAnimationEnd(Animator animation) {
											if(m_LayoutView != null)
												m_LayoutView.setVisibility(View.GONE);
										}
										
										@Override
										public void onAnimationCancel(Animator animation) {}
									});
									
									listAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
									{
										@Override
										public void onAnimationUpdate(ValueAnimator animation) {
											if(m_LayoutView != null)
												m_LayoutView.requestLayout();
										}
									});
									listAnim.start();
								}
							}
							else
							{
								// Without property animators the panel is moved by scrolling and
								// hidden at once.
								if(m_LayoutView != null)
								{
									setOffsetY(m_nListHeight);
									m_LayoutView.setVisibility(View.GONE);
								}
							}
						}
					}
				}
				else
				{
					super.Hide(Ani);
				}
			}
		}
		
		/**
		 * Guards against opening a second nickname dialog; the dialog's OK, cancel and dismiss
		 * handlers clear it.
		 */
		boolean m_bNickAlert = false;
		private AlertDialog 			m_NickAlert = null;
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void ChangeOrientation(Configuration newConfig, boolean bForce)
		{
			boolean bFlag = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;

			Log.i("PotPlayer", String.format("UIFrame Orientation :%d", bFlag ? 0 : 1));

			// The landscape chat view never survives a rotation; the chat adapter also learns the
			// new orientation.
			if(m_chatHoriView != null) {
				m_chatHoriView.setVisibility(View.GONE);
				if(m_ChatListAdapter != null)
					m_ChatListAdapter.SetVert(bFlag);
			}
			if(m_CastListVertAdapter != null)
				m_CastListVertAdapter.SetVertical(bFlag);

			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if(m_HoriListLayout != null)
					m_HoriListLayout.setVisibility(View.VISIBLE);
				m_VertListLayout.setVisibility(View.GONE);
				try {
				m_CastListVertAdapter.notifyDataSetChanged();
				}catch(Exception ex){}
			}
			else
			{
				// Portrait ignores the landscape slide, so the offset is reset before the panel is
				// shown.
				setOffsetY(0);
				if(m_chatHoriView != null)
					m_chatHoriView.setVisibility(View.GONE);
				m_LayoutView.setVisibility(View.VISIBLE);
	    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    		}
				m_VertListLayout.setVisibility(View.VISIBLE);
				if(m_HoriListLayout != null)
					m_HoriListLayout.setVisibility(View.GONE);
			}
			m_Orientation = newConfig.orientation;
			// The orientation is stored before SetInputMode runs, which closes the input bar for
			// either orientation.
			SetInputMode(false);
		}
		
		@Override
		public boolean InitView(ViewGroup ParentView)
		{
			super.InitView(ParentView);
			
			LayoutInflater li = (LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without attaching, then added explicitly to ParentView.
			m_LayoutView = (ViewGroup)li.inflate(R.layout.uiframe_view, ParentView, false);
			ParentView.addView(m_LayoutView);
			
			// Must run before InitVerticalView, which adds m_castInfoLayout as the list's first
			// header.
			LoadCastInfoView();
			
			m_pCastListInterface = new PotCastListInterface(m_PotServer, this);
			m_pCastListInterface.InitView(m_LayoutView);

			// Creates m_CastListVertAdapter, which the list loader receives on the next line.
			InitVerticalView();
			m_pCastListInterface.SetListAdapter(m_CastListVertAdapter, m_CastListItem);
			
			// Also creates the horizontal adapter, which needs the image task started by
			// InitVerticalList.
			if(InitHorizontalView() < 0)
				return false;
			
			// 리스트 아이템 클릭
			m_CastListVertView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int pos, long id)
				{
					// A touch lock blocks clicks; a click closes the input bar first.
					if (!m_bTouchLock) {
						if(m_bInputMode)
							SetInputMode(false);
						
						// The footer row and chat rows are not cast entries, so only cast rows
						// open a stream.
						if(view != m_listFooterView && m_nSelectedTab != TAB_MODE.TAB_CHAT.value())
							ListViewClick(pos);
					}
				}
			});
			
			m_msg_layout = (ViewGroup)m_LayoutView.findViewById(R.id.msgLayout);
			
			InitChat();
			InitMsgLayout();
			InitTab();
			
			// Must precede SetTabIndex, whose SyncTabView path checks the radio buttons.
			InitHoriCategoryBtn();
			// Because m_nSelectedTab starts at 0, this takes the full tab-change path and triggers
			// the first popular load.
			SetTabIndex(TAB_MODE.TAB_POP.value(), false); // 인기탭 선택
			SyncTabView();

			// Under touch lock every touch on the list is consumed, and only ACTION_DOWN is
			// reported to the server, once per gesture.
			m_CastListVertView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (m_bTouchLock) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
						}
						return true;
					}
					return false;
				}
			});

			SyncHoriCastList();
			
			return true;
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				switch(keyCode) 
				{
				case KeyEvent.KEYCODE_ENTER:
					if (m_bInputMode) {
						String msg = m_msgEdit.getText().toString();
						m_pChatInterface.SendChatMsg(msg);
						m_msgEdit.setText("");
						return true;
					}
					break;
				case KeyEvent.KEYCODE_BACK:
				// BACK and KEYCODE_9 share one branch: each is consumed only when it closes the
				// input bar.
				case KeyEvent.KEYCODE_9:
					if(m_bInputMode){
						SetInputMode(false);
						return true;
					}
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Locks or unlocks the panel and passes the lock to the chat client; locking also closes
		 * the input bar.
		 */
		public void SetTouchLock(boolean bTouchLock) {
			m_bTouchLock = bTouchLock;
			if(m_pChatInterface != null)
				m_pChatInterface.SetTouchLock(bTouchLock);

			if(m_bInputMode)
				SetInputMode(false);
		}

    /**
     * True while a click on the favourites tab is being handled; SetChangeFavoriteState reads it
     * once and then clears it.
     */
    private boolean m_bSelFavorite = false;

		/**
		 * Opens the cast shown at vertical-list position pos; horizontal clicks pass position + 2
		 * so that both map to index pos - 2. Taking a clicked row 3 as an example, index 1 is
		 * opened. Closed or invalid entries raise an alert, multicast rows open through
		 * OpenGiGaUrl, and a cast already playing is not reopened.
		 */
		void ListViewClick(int pos){
			// Set before the guards, so even an ignored click on the favourites tab counts as a
			// favourites selection.
			m_bSelFavorite = (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value());
			if (m_bTouchLock || m_CastListItem == null || m_CastListVertAdapter == null)
				return;

			// Header positions give negative indices, which pass this check; the get call below
			// then throws and the catch returns.
			if (pos - 2 < m_CastListItem.size() && m_nLastSelectedTab != TAB_MODE.TAB_CHAT.value()) {
				
					// Only message mode 0 has real cast rows; message rows are not opened.
					if(m_CastListVertAdapter.GetListMsgMode() == 0)
					{
						String oldlink = null;
						int nPos = pos - 2;
						CastItem dump = null;
						
						// oldlink keeps the row's URL. The branches that refuse the open copy
						// oldlink onto the open cast.
						try{
							dump = m_CastListItem.get(nPos);
							oldlink = dump.movieUrl;
							dump.movieUrl = "";
						}
						catch (Exception e)
						{
							if(mOpenCastItem != null)
								mOpenCastItem.movieUrl = oldlink;
							return;
						}

						String movieUrl = dump.movieUrl;
						String broadcastId = dump.broadcastId;
						String pd_id = dump.pdId;

						if (pd_id == null)
							pd_id = "";

						// With both URL and broadcast id empty the entry cannot be opened, and the
						// invalid-channel alert is shown.
						if("".equals(movieUrl) && "".equals(broadcastId)) {
							String errmsg;
							errmsg = PotPlayerConst.GetCastErrorMessage(PotPlayerConst.DMBS_ERR_CHN_NO_VALID);
                            m_PotServer.ShowAlertDialog(1, "오류", errmsg, null, null, null, false);
						}else if(dump.onAir == false){
							if(mOpenCastItem != null)
								mOpenCastItem.movieUrl = oldlink;
							String msg = "이미 종료되었거나, 현재 진행중인 방송이 아닙니다.";
							m_PotServer.ShowAlertDialog(1, "안내", msg, null, null, null, false);
						}else { 
                            // Inside multicast coverage, a multicast row takes the MPD URL of the
                            // first service whose id equals its broadcast id or its PD id.
                            if(eMBMSManager.getInstance().IsCoverage() && dump.strmType == CastItem.StreamType.Embms)
                            {
                                ArrayList<eMBMSManager.Servicelist> temp_list = eMBMSManager.getInstance().GetServiceInfo();
                                for(int i = 0; i< temp_list.size(); i++){
                                    eMBMSManager.Servicelist temp = temp_list.get(i);
                                    if(broadcastId.compareTo(temp.serviceID) == 0 || pd_id.compareTo(temp.serviceID) == 0)
                                    {
                                        if(temp.mpd_url != null)
                                            dump.movieUrl = temp.mpd_url;

                                        break;
                                    }
                                }
                            }

                            // Multicast rows go to OpenGiGaUrl; other rows are checked against the
                            // playing cast before OpenUrl.
                            if(dump.strmType == CastItem.StreamType.Embms)
                            {
                                Log.i("PotPlayer", String.format("giga opening : %s -> %s", m_PotServer.GetCurrentAirLink(), dump.movieUrl));
                                m_PotServer.OpenGiGaUrl(dump, true, true);
                            }else {

                                try{
                                    // Re-clicking the broadcast that is already playing only shows
                                    // a notice.
                                    if(mOpenCastItem != null && mOpenCastItem.isPlaying() && broadcastId.equals(mOpenCastItem.broadcastId)){
                                        mOpenCastItem.movieUrl = oldlink;
                                        String msg = "이미 시청하고 있는 방송입니다.";
                                        m_PotServer.ShowAlertDialog(1, "안내", msg, null, null, null, false);
                                        return;
                                    }
                                }catch(Exception e){

                                    e.printStackTrace();
                                }
                                m_PotServer.OpenUrl(dump, true, true);
                            }
						}
					}
			}

		}
		
		/**
		 * Colours the chosen tab button black and the others gray, shows only its indicator line,
		 * and keeps the selection prefix in the accessibility text only on the chosen button.
		 */
		private void ChangeTabColor(int nTab) {
		    Button selBtn = null;
		    Button btn[] = {m_btn_pop, m_btn_favorite, m_btn_chat};
		    String iter = "선택됨";
		    String pouptext;
		    
            if (nTab == TAB_MODE.TAB_POP.value()) {
                selBtn = m_btn_pop;
                m_btn_favorite.setTextColor(Color.GRAY);
                m_btn_chat.setTextColor(Color.GRAY);
                m_tapIndicator1.setVisibility(View.VISIBLE);
                m_tapIndicator2.setVisibility(View.INVISIBLE);
                m_tapIndicator3.setVisibility(View.INVISIBLE);
            } else if (nTab == TAB_MODE.TAB_FAVORITE.value()) {
                selBtn = m_btn_favorite;
                m_btn_pop.setTextColor(Color.GRAY);
                m_btn_chat.setTextColor(Color.GRAY);
                m_tapIndicator2.setVisibility(View.VISIBLE);
                m_tapIndicator1.setVisibility(View.INVISIBLE);
                m_tapIndicator3.setVisibility(View.INVISIBLE);
            } else if (nTab == TAB_MODE.TAB_CHAT.value()) {
                m_btn_pop.setTextColor(Color.GRAY);
                m_btn_favorite.setTextColor(Color.GRAY);
                m_btn_chat.setTextColor(Color.BLACK);
                m_tapIndicator3.setVisibility(View.VISIBLE);
                m_tapIndicator2.setVisibility(View.INVISIBLE);
                m_tapIndicator1.setVisibility(View.INVISIBLE);
            }

		    // For the chat tab selBtn stays null, so every button loses the prefix here;
		    // SetTabIndex's chat branch then writes the chat button's selected description itself.
		    for(int i=0;i<3;i++) {
                try {
                pouptext = btn[i].getContentDescription().toString();
                // The prefix is assumed to lead the text, so its length is cut from the front
                // wherever it is found.
                if(btn[i] != selBtn) {
                    int idx = pouptext.indexOf(iter);
                    if (idx >= 0) {
                        pouptext = pouptext.substring(iter.length());
                    }
                }else
                {
                    // The selected button gains the prefix and a space only when it lacks one, so
                    // repeated calls do not stack it.
                    int idx = pouptext.indexOf(iter);
                    if (idx < 0) {
                        pouptext = String.format("%s %s",iter , pouptext);
                    }
                }

                btn[i].setContentDescription(pouptext);
                }catch(Exception ex){}
            }

            if (selBtn != null)
                selBtn.setTextColor(Color.BLACK);
		}

        /**
         * Binds the three tab buttons and their indicator lines from the tab layout; clicks switch
         * tabs, and touches under lock are reported instead of acted on.
         */
        private void InitTab() {
            m_btn_pop = (Button)clipTabView.findViewById(R.id.button_pop);
            m_btn_favorite = (Button)clipTabView.findViewById(R.id.button_favorite);
            m_btn_chat = (Button)clipTabView.findViewById(R.id.button_chat);

            m_tapIndicator1 = (ViewGroup)clipTabView.findViewById(R.id.view_TabPagerIndicatorLine1);
            m_tapIndicator2 = (ViewGroup)clipTabView.findViewById(R.id.view_TabPagerIndicatorLine2);
            m_tapIndicator3 = (ViewGroup)clipTabView.findViewById(R.id.view_TabPagerIndicatorLine3);

            // Consuming the touch under lock keeps the click listener from firing.
            final View.OnTouchListener touch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (m_bTouchLock) {
                        m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
                        return true;
                    }
                    return false;
                }
            };

            // A click recolours first, then switches the tab, then resizes the tab strip; the chat
            // header is shown after the switch for the chat tab.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m_bTouchLock)
                        return;

                    if (view instanceof Button) {
                        Button btn = (Button)view;
                        String name = btn.getText().toString();
                        int index = 0;
                        // Popular and favourites are matched by identity; chat is matched by its
                        // label text. A button matching none leaves index 0.
                        if (view == m_btn_pop)
                            index = TAB_MODE.TAB_POP.value();
                        else if (view == m_btn_favorite)
                            index = TAB_MODE.TAB_FAVORITE.value();
                        else if (name.equalsIgnoreCase("채팅"))
                            index = TAB_MODE.TAB_CHAT.value();

                        ChangeTabColor(index);
                        SetTabIndex(index, false);
                        SyncTabView();

                        if (index == TAB_MODE.TAB_CHAT.value())
                            m_chatVertiHeader.setVisibility(View.VISIBLE);
                    }
                }
            };

            m_btn_pop.setOnClickListener(listener);
            m_btn_favorite.setOnClickListener(listener);
            m_btn_chat.setOnClickListener(listener);

            m_btn_pop.setOnTouchListener(touch);
            m_btn_favorite.setOnTouchListener(touch);
            m_btn_chat.setOnTouchListener(touch);

            // Popular starts highlighted to match the initial SetTabIndex call.
            ChangeTabColor(TAB_MODE.TAB_POP.value());
        }
        
	/**
	 * Switches to tab index, or refreshes when it is already selected. A change saves the old
	 * scroll position, swaps the adapter and selector, sizes the footer and either loads the tab
	 * or restores its saved scroll. A repeat selection of a list tab scrolls back to the tab strip
	 * and reloads. bForce also recolours the buttons for callers other than the tab buttons.
	 */
	public void SetTabIndex(int index, boolean bForce) {
		if (m_nSelectedTab != index) {
			// 세로 리스트일때만 처리
			if(m_Orientation != Configuration.ORIENTATION_LANDSCAPE)
				SaveCurrentScrollPos(index);

			// Entering favourites while a message row shows resets its saved position to the tab
			// strip row (item 1, top 0).
			if ((m_CastListVertAdapter.GetListMsgMode() > 0) && (index == TAB_MODE.TAB_FAVORITE.value())) {
				m_lastFavoriteListItem = 1;
				m_lastFavoritePosList = 0;
			}
			m_nSelectedTab = index;

			// Chat reuses the vertical list with the chat adapter, always scrolls to new rows, and
			// is not clickable.
			if (index == TAB_MODE.TAB_CHAT.value()) {
				m_CastListVertView.setAdapter(m_ChatListAdapter);
				m_CastListVertView.setTranscriptMode(CastListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				m_CastListVertView.setBackgroundColor(0xFFEFEFF1);
				m_CastListVertView.setClickable(false);
				m_CastListVertView.setSelector(R.drawable.potplayer_chat_list_selector);

				// Rows 0 and 1 are headers, so count + 1 is the last chat row. For example, 5
				// messages give position 6; with no messages it is the tab strip row.
				int chat;
				chat = m_ChatListAdapter.getCount() + 1;
				m_CastListVertView.setSelectionFromTop(chat, 0);

				// Both branches pass a non-zero position, so the tab strip moves to the floating
				// container.
				if(chat < 3) {
					ScrollTabSync(1);
				}else{
					ScrollTabSync(chat);
				}

				// The write button shows only when the chat client allows chatting.
				if(m_pChatInterface.GetChatDisable() == false) {
						m_ChatWriteBtn.setVisibility(View.VISIBLE);
				}
					m_btn_chat.setContentDescription("선택됨 채팅");
					SyncScrollFooter();
			} else {
					SetDisableReportMode();
    				m_CastListVertView.setBackgroundColor(Color.WHITE);
    				SetInputMode(false);
    				m_CastListVertView.setTranscriptMode(CastListView.TRANSCRIPT_MODE_DISABLED);
    				m_ChatWriteBtn.setVisibility(View.GONE);
    				
    				if(m_Orientation == Configuration.ORIENTATION_LANDSCAPE)
		    				m_chatHoriView.setVisibility(View.GONE);

                // Favourites while logged out use message mode 1: a login prompt replaces the rows
                // and paging stops.
                int msgMode = 0;

                if ((index == TAB_MODE.TAB_FAVORITE.value()) && (!m_PotServer.IsLogin())) {
                    msgMode = 1;
                    m_bNoFavoriteMoreLoad = true;
                    m_CastListVertAdapter.SetHoriListWidth(listview.getWidth());
                    m_CastListVertView.setSelector(R.drawable.potplayer_chat_list_selector);
                    listview.reset();
                } else {
                    m_CastListVertView.setSelector(R.drawable.potplayer_file_list_selector);
                }
    				m_CastListVertAdapter.SetListMsgMode(msgMode);
    				listview.SetViewMode(msgMode == 0 ? false : true);
    				m_CastListVertView.setAdapter(m_CastListVertAdapter);

                // An empty list shows the footer with its spinner hidden. Otherwise the footer
                // collapses to 0 height until SyncScrollFooter recomputes it below.
                if(m_CastListItem.size() == 0) {
                    m_loadingImage.setVisibility(View.INVISIBLE);
                    m_listFooterView.setVisibility(View.VISIBLE);
                }else
                {
                    // Collapsing the footer first means the content height measured next is not
                    // affected by the old spacer.
                    ViewGroup.LayoutParams params = m_listFooterView.getLayoutParams();
                    if(params != null) {
	                        params.height = 0;
	                        m_listFooterView.setLayoutParams(params);
	                    }
	                m_listFooterView.setVisibility(View.GONE);
                    }

				SyncScrollFooter();

    				// A tab not loaded last time, with no message row, is loaded fresh; otherwise
    				// its saved scroll is restored.
    				if(m_nLastSelectedTab != index && msgMode == 0) {
    					UpdateCastList(index);
    				} else {
    					int sel = 0, top = 0;
    					if (index == TAB_MODE.TAB_POP.value()) {
    						sel = m_lastListItem;
    						top = m_lastPosList;
    					} else if (index == TAB_MODE.TAB_FAVORITE.value()) {
    						sel = m_lastFavoriteListItem;
    						top = m_lastFavoritePosList;

                        // An empty favourites adapter without a prompt becomes the empty-state
                        // message (mode 2).
                        if (m_CastListVertAdapter.getCount() == 0) {
                            if(msgMode == 0) {
                                m_CastListVertView.setSelector(R.drawable.potplayer_chat_list_selector);
                                m_CastListVertAdapter.SetListMsgMode(msgMode = 2);
                                listview.SetViewMode(true);
                            }else{
                                m_CastListVertView.setSelector(R.drawable.potplayer_file_list_selector);
                                listview.SetViewMode(msgMode == 0 ? false : true);
                            }
                        }else{
                            m_CastListVertView.setSelector(R.drawable.potplayer_file_list_selector);
                            listview.SetViewMode(msgMode == 0 ? false : true);
                        }
                    }
                    // Restores the saved scroll and floats nothing, because position 0 keeps the
                    // strip in the header.
                    m_CastListVertView.setSelectionFromTop(sel, top);
                    ScrollTabSync(0);
    				}

    				// Recorded only for list tabs, so returning from chat to the last list tab
    				// restores its scroll instead of reloading.
    				m_nLastSelectedTab = index;
    			}
    			SyncTabView();
    		} else if (m_nSelectedTab < TAB_MODE.TAB_CHAT.value()) {
    			SetDisableReportMode();
    			if (m_nSelectedTab == TAB_MODE.TAB_POP.value()) {
    				// A tab scrolled past the cast-info header goes back to the tab strip row.
    				if (m_lastListItem > 0) {
    					m_lastListItem = 1;
    					m_lastPosList = 0;
    				}
    			} else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value()) {
    				if (m_lastFavoriteListItem > 0) {
    					m_lastFavoriteListItem = 1;
    					m_lastFavoritePosList = 0;
    				}
    			}

    			// A logged-out favourites tab shows the login prompt; otherwise the tab reloads.
    			int msgMode = 0;
    			if ((index == TAB_MODE.TAB_FAVORITE.value()) && (!m_PotServer.IsLogin())) {
    				m_bNoFavoriteMoreLoad = true;
    				msgMode = 1;
    				m_CastListVertView.setSelector(R.drawable.potplayer_chat_list_selector);
    				m_CastListVertAdapter.SetHoriListWidth(listview.getWidth());
    				listview.reset();
    				} 

				m_CastListVertAdapter.SetListMsgMode(msgMode);
				listview.SetViewMode(msgMode == 0 ? false : true);

				// Paging is re-enabled here for favourites whenever a reload starts, whichever
				// list tab is selected.
				if (msgMode == 0) {
					m_bNoFavoriteMoreLoad = false;
					UpdateCastList(m_nSelectedTab);
					m_CastListVertView.setSelector(R.drawable.potplayer_file_list_selector);
				}
				SyncTabView();
			}

			// For chat in portrait the list stays in place with the landscape chat view hidden. In
			// landscape the panel is forced visible with the chat view replacing the horizontal
			// list.
			if (index == TAB_MODE.TAB_CHAT.value()) {
				// 채팅탭으로 변경시
				m_CastListVertView.setClickable(false);
				m_CastListVertView.setSelector(R.drawable.potplayer_chat_list_selector);
				// The footer is refitted only in portrait, where the vertical list is on screen.
				if (m_Orientation != Configuration.ORIENTATION_LANDSCAPE) {
					setOffsetY(0);
					m_chatHoriView.setVisibility(View.GONE);
					SyncScrollFooter();
				} else {
					if (!m_LayoutView.isShown())
						m_LayoutView.setVisibility(View.VISIBLE);

					m_HoriListLayout.setVisibility(View.GONE);
					m_chatHoriView.setVisibility(View.VISIBLE);
					setOffsetY(0);
				}
				if (m_pChatInterface.GetChatDisable() == false) {
					m_ChatWriteBtn.setVisibility(View.VISIBLE);
				}
			}
			// The tab buttons recolour before calling this; radios and login changes pass true so
			// the buttons match.
			if (bForce)
				ChangeTabColor(m_nSelectedTab);
		}
		
		/**
		 * Resizes the tab header row and the tab strip: 110 dp on the chat tab, where the chat
		 * header row also shows, and 45 dp otherwise. At a density of 2.0 this gives 220 or 90 px.
		 * It then checks the matching radio and relayouts both containers.
		 */
		public void SyncTabView() {
			ViewGroup.LayoutParams params = m_listTapLayout.getLayoutParams();
			ViewGroup.LayoutParams params2 = clipTabView.getLayoutParams();
	         Resources r = m_Activity.getResources();
	         float px;
			if (params != null) {
				// Both layouts get the same height, so the strip looks the same floating or in the
				// list header.
				if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value()) {
	                 px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                         m_chattab_height, r.getDisplayMetrics());
	                params.height = (int) px;
	                params2.height = (int) px;
					m_chatVertiHeader.setVisibility(View.VISIBLE);
				} else {
	                 px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                         m_tab_height, r.getDisplayMetrics());
	                params.height = (int) px;
	                params2.height = (int) px;
					m_chatVertiHeader.setVisibility(View.GONE);
				}
				clipTabView.setLayoutParams(params2);
				m_listTapLayout.setLayoutParams(params);
			}

			// Keeps the landscape radios consistent with the portrait tab.
			SyncHoriCastList();

			clipFloatingTabView.requestLayout();
			m_listTapLayout.requestLayout();
			
		}
		
		
		/**
		 * Wires the landscape radios to the same tab switch as the portrait buttons, with forced
		 * recolouring; under lock a click only reports a touch.
		 */
		private void InitHoriCategoryBtn() {
			m_HoriRadioBtn[1] = (RadioButton)m_HoriListLayout.findViewById(R.id.menu_radio_button_horizon_recent);
				m_HoriRadioBtn[1].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (m_bTouchLock)
								m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
							else
								SetTabIndex(TAB_MODE.TAB_FAVORITE.value(), true);
						}
					});
			m_HoriRadioBtn[0] = (RadioButton)m_HoriListLayout.findViewById(R.id.menu_radio_button_horizon_hot);
				m_HoriRadioBtn[0].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (m_bTouchLock)
								m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
							else
								SetTabIndex(TAB_MODE.TAB_POP.value(), true);
						}
					});
		}

		/**
		 * Chat has no radio, so selecting chat leaves the last list radio checked.
		 */
		private void SyncHoriCastList() {
			if(m_nSelectedTab == TAB_MODE.TAB_POP.value())
				m_HoriRadioBtn[0].setChecked(true);
			else if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value())
				m_HoriRadioBtn[1].setChecked(true);

		}
		
		/**
		 * Saves the scroll of the tab being left (m_nSelectedTab) before moving to idx. Both list
		 * tabs share the two header rows, so their saved positions are kept consistent. If one tab
		 * still shows the cast-info header, the other gets the same header offset. If one has
		 * scrolled past it, the other starts at least at the tab strip row.
		 */
		public void SaveCurrentScrollPos(int idx) {
			if (m_CastListVertView == null)
				return;

			// Position 0 means the cast-info header is still at least partly visible; top is its
			// pixel offset.
			int pos = m_CastListVertView.getFirstVisiblePosition();
			View vfirst = m_CastListVertView.getChildAt(0);
			int top = 0;
			if (vfirst != null)
			    top = vfirst.getTop();

			// Leaving popular: any popular scroll past the header pushes a favourites position
			// still on the header to the tab strip row.
			if (m_nSelectedTab == TAB_MODE.TAB_POP.value()) {
				m_lastListItem = pos;
				// Example: popular at position 5 with favourites at 0 gives favourites 1 with top
				// 0.
				if ((m_lastListItem >= 1) && (m_lastFavoriteListItem < 1)) {
					m_lastFavoriteListItem = 1;
					m_lastFavoritePosList = 0;
				}

				// Popular still at the header gives favourites the same header offset.
				if (m_lastListItem == 0) {
					m_lastFavoriteListItem = 0;
					m_lastFavoritePosList = top;
				}
			} else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value()) {
				m_lastFavoriteListItem = pos;
				if ((m_lastFavoriteListItem >= 1) && (m_lastListItem < 1)) {
					m_lastListItem = 1;
					m_lastPosList = 0;
				}
				if (m_lastFavoriteListItem == 0) {
					m_lastListItem = 0;
					m_lastPosList = top;
				}
			} else if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value()) {
				int saveItem = 0;
				int saveTop = 0;

				if (idx == TAB_MODE.TAB_POP.value()) {
					saveItem = m_lastListItem;
					saveTop = m_lastPosList;
				} else if (idx == TAB_MODE.TAB_FAVORITE.value()) {
					saveItem = m_lastFavoriteListItem;
					saveTop = m_lastFavoritePosList;
				}

				int retItem = 0;
				int retTop = 0;

				// A target saved at the header or the tab strip follows chat. Chat at position 0
				// with top -30 gives item 0 and top -30; chat at position 8 gives item 1 and top
				// 0.
				if (saveItem <= 1) {
					retItem = Math.min(1, pos);
					if (pos == 0) {
						retTop = top;
					} else {
						retTop = 0;
					}
				} else {
					if (pos == 0) {
						retItem = 0;
						retTop = top;
					} else {
						retItem = saveItem;
						retTop = saveTop;
					}
				}
				if (idx == TAB_MODE.TAB_POP.value()) {
					m_lastListItem = retItem;
					m_lastPosList = retTop;
				} else if (idx == TAB_MODE.TAB_FAVORITE.value()) {
					m_lastFavoriteListItem = retItem;
					m_lastFavoritePosList = retTop;
				}
			}

			// The tab being left keeps the current top offset as its saved offset, replacing any
			// value set above.
			if (m_nSelectedTab == TAB_MODE.TAB_POP.value()) {
				m_lastPosList = top;
			} else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value()) {
				m_lastFavoritePosList = top;
			}
		}

		/**
		 * Estimates the content height by inflating adapter rows from position 4 onward and
		 * measuring each unconstrained. It stops once the sum exceeds m_LayoutHeightDP, because
		 * callers only need to know whether the list overflows. Returns 0 after FinalView or if
		 * creating a row throws.
		 */
		public int getTotalHeightofListView(ListView listView) {
			if(m_IsFinalled)
				return 0;

			ListAdapter mAdapter = listView.getAdapter();

			int totalHeight = 0;
			int numItem = mAdapter.getCount();

			// Each call builds fresh rows with no convert view, so cost grows with the number of
			// rows measured until the budget is passed.
			for (int i = 4; i < mAdapter.getCount(); i++) {
				View mView;
				try {
					mView = mAdapter.getView(i, null, listView);
					if(mView == null)
						break;
				}catch(Exception e)
				{
					return 0;
				}

				try {
					mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));

					int itemH = mView.getMeasuredHeight();
					totalHeight += itemH;
					if (i == 3)
						totalHeight += 5;
				}catch(Exception e){
					break;
					}

				// Stopping once the budget is exceeded keeps long lists cheap to measure.
				if(totalHeight > m_LayoutHeightDP)
					break;
			}

			return totalHeight;
		}
		
		
		/**
		 * Sets the spacer height to budget - tab strip - content, or 0 when the content overflows.
		 * Message rows count as a fixed 150 dp of content. For example, a budget of 1000 px, a 90
		 * px strip and 600 px of rows give a 310 px footer.
		 */
		private void SyncScrollFooter() {
			int list_content_height = getTotalHeightofListView(m_CastListVertView);
			// A prompt or empty-state row has no measurable rows, so a fixed 150 dp stands in for
			// it.
			if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value() && m_CastListVertAdapter.GetListMsgMode() > 0)
				list_content_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				        150, m_Activity.getResources().getDisplayMetrics());


            if(m_nSelectedTab == TAB_MODE.TAB_CHAT.value() && m_ChatListAdapter.GetListMsgMode() > 0)
                list_content_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        150, m_Activity.getResources().getDisplayMetrics());

            // The chat strip is taller (110 dp) because it includes the chat header row.
            int tab_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    m_tab_height, m_Activity.getResources().getDisplayMetrics());
            if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value())
                tab_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        m_chattab_height, m_Activity.getResources().getDisplayMetrics());

			ViewGroup.LayoutParams tabParams = m_listTapLayout.getLayoutParams();
			ViewGroup.LayoutParams params = m_listFooterView.getLayoutParams();
			if(tabParams != null && params != null) {
				// Once the content fills the space below the tab strip, no spacer is needed.
				if (list_content_height > m_LayoutHeightDP - tab_height) {
					params.height = 0;
				} else {
					params.height = m_LayoutHeightDP - tab_height - list_content_height;
				}

				// The chat spacer gets an extra 7 px whenever it is shown at all.
				if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value() && params.height > 0)
					params.height += 7;

				m_listFooterView.setLayoutParams(params);

				// A zero-height footer is hidden; a shown one keeps its spinner hidden, since this
				// is spacing rather than paging.
				if (params.height == 0) {
					m_listFooterView.setVisibility(View.GONE);
				} else {
					m_loadingImage.setVisibility(View.INVISIBLE);
					m_listFooterView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Follows a vertical drag on the landscape panel. Dragging only acts while the panel is
		 * shown or the drag is upward, and it moves the panel to distanceY plus the hidden offset,
		 * clamped at 0. For example, hidden with a measured list of 250 px gives m_nListHeight
		 * 350; dragging up 100 puts the panel at 250.
		 */
		public void scrollVertical(float distanceY) {
			if(m_IsFinalled)
				return;

			float moveY = distanceY;
			
			// A negative distance is an upward drag, which reveals the panel.
			m_bUpScroll = (0 > moveY);
			// A downward drag on a hidden panel does nothing.
			if(m_bVisibility || m_bUpScroll)
			{

				if(m_CastListVertAdapter != null)
				{
					// The adapter sizes horizontal rows from the display width the first time it
					// is needed.
					if(m_CastListVertAdapter.GetHoriListWidth() == 0)
					{
							Display dis = m_Activity.getWindowManager().getDefaultDisplay();
							Context context =  m_Activity.getApplicationContext();
							float width = dis.getWidth();
							m_CastListVertAdapter.SetHoriListWidth((int) width);
					}
					
					if(!m_LayoutView.isShown())
						m_LayoutView.setVisibility(View.VISIBLE);
				
				// Re-measured on each drag, so m_nListHeight is always list height plus 100, with
				// 200 standing in for an unmeasured list.
				m_nListHeight = listview.getMeasuredHeight();
					
					if(m_nListHeight == 0)
						m_nListHeight = 200;
					
					m_nListHeight += 100;

					// A shown panel starts from 0; a hidden one starts from the full slide
					// distance.
					float offset = m_nListHeight;
						if(m_bVisibility)
							offset = 0;
					float newY = moveY + offset;
					
					// The panel never moves above its resting position.
					if(0 > newY)
						newY = 0;

					float alpha = 1 - (newY / m_nListHeight);					
					
					{
						// Dragging reveals the cast list, so a panel on the chat tab switches to
						// popular.
						if (m_nSelectedTab == TAB_MODE.TAB_CHAT.value()) {
                            SetTabIndex(TAB_MODE.TAB_POP.value(), true);
                        }
					}

					setOffsetY(newY);
				}
			}
		}

		@SuppressLint("NewApi")
		private void setOffsetY(float offset) {
		    if(m_LayoutView == null)
			    return;

			// The scroll fallback uses the negated value, so getOffsetY returns the negated offset
			// on those platforms.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				m_LayoutView.setTranslationY(offset);
			else
				m_LayoutView.scrollTo(0, (int)-offset);

			m_LayoutView.requestLayout();
		}

		@SuppressLint("NewApi")
		private float getOffsetY() {
		    if(m_LayoutView == null)
			    return 0.0f;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				return m_LayoutView.getTranslationY();
			else
				return m_LayoutView.getScrollY();
		}

		/**
		 * Snaps the landscape panel at the end of a drag and returns true when it shows it. A
		 * downward drag keeps the panel shown only within 1/3 of m_nListHeight; an upward drag
		 * shows it when within 2/3. For example, with 350 px the thresholds are about 116.7 and
		 * 233.3, so an offset of 200 after an upward drag shows the panel.
		 */
		public boolean endScroll() {
			if(m_IsFinalled)
				return false;

			float offsetVert = getOffsetY(); 
			final int hh = m_nListHeight / 2;

			// On older platforms the scroll value is the negated offset, so it is flipped back
			// before comparing.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				offsetVert = -offsetVert;
			boolean bPopup = false;

			float toY;

			// A downward drag needs the panel nearly shown to stay shown.
			if(!m_bUpScroll)
			{
				toY = m_nListHeight / 3.0f;
				if(offsetVert < toY)
				{							
					Show(null);
					bPopup = true;
				}
				else
				{
					Hide(null);
				}
			}
			else
			{
				// An upward drag shows the panel even from further down.
				toY = (m_nListHeight / 3.0f) * 2.0f;				
				if(offsetVert < toY)
				{						
					Show(null);
					bPopup = true;
				}
				else
				{
					Hide(null);
				}
			}
			return bPopup;
		}

		private ObjectAnimator listAnim;
		@SuppressLint("NewApi")
		private void startListAnimation(final float toValue) {
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

		        if (listAnim != null && listAnim.isRunning())
		            listAnim.cancel();

		        listAnim = ObjectAnimator.ofFloat(this, "translationY",
		                toValue).setDuration(200);
		        listAnim.addListener(new Animator.AnimatorListener() {
		            @Override
		            public void onAnimationStart(Animator animation) {}
		            
		            @Override
		            public void onAnimationRepeat(Animator animation) {}
		            
		            @Override
		            public void onAnimationEnd(Animator animation) {
		                if (toValue == m_nListHeight)
		                    m_LayoutView.setVisibility(View.GONE);
		            }
		            
		            @Override
		            public void onAnimationCancel(Animator animation) {}
		        });

		        listAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		            public void onAnimationUpdate(ValueAnimator animation) {
		                m_LayoutView.requestLayout();
		            }
		        });
		        listAnim.start();
		    } else {
		        setOffsetY(toValue);
		        m_LayoutView.setVisibility(View.GONE);
		    }
		}
		
		/**
		 * Returns -1 when no layout is inflated; otherwise returns InitVerticalList's code.
		 */
		private int InitVerticalView()
		{
			if(m_LayoutView == null)
				return -1;
			m_VertListLayout = (ViewGroup)m_LayoutView.findViewById(R.id.vertical_layout);
			return InitVerticalList();
		}

		/**
		 * Builds the horizontal list with the vertical adapter, paging when the last row scrolls
		 * into view, and maps its clicks onto vertical positions. Returns -1 without a layout and
		 * 1 on success.
		 */
		private int InitHorizontalView()
		{
			if(m_LayoutView == null)
				return -1;

			m_HoriListLayout = (ViewGroup)m_LayoutView.findViewById(R.id.castlist_hori_layout);
			// Created with the same items and image task as the vertical adapter.
			m_CastListHoriAdapter = new CastListAdapter(m_CastListItem, false, m_PotServer);
			m_CastListHoriAdapter.Init(m_CastImageTask);
			
			listview = (HorizontalListView)m_HoriListLayout.findViewById(R.id.CastVertListView2);
			// Shares the vertical adapter, so both orientations show the same rows and message
			// modes.
			listview.setAdapter(m_CastListVertAdapter);
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					/* Don't care */
				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int lastInScreen = firstVisibleItem + visibleItemCount;
					boolean bNoload = false;
					if (m_nSelectedTab == TAB_MODE.TAB_POP.value())
						bNoload = m_bNoMoreLoad;
					else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value())
						bNoload = m_bNoFavoriteMoreLoad;

					// Requests the next page once the last row is visible, if no request is
					// running and the tab still has pages.
					if ((lastInScreen >= totalItemCount) && !loadingMore2 && !bNoload) {
						loadingMore2 = true;
						MoreLoading();
					}
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Adding 2 accounts for the vertical list's two header rows, which
					// ListViewClick subtracts.
					ListViewClick(position+2);
				}
			});
			return 1;
		}
		
		/**
		 * Builds the portrait list. The cast-info and tab layouts become headers and the spacer a
		 * non-selectable footer, all before setAdapter; the image task is started and the vertical
		 * adapter created. Scrolling then drives the floating tab strip and paging. Returns -1 or
		 * -2 when the layout or list is missing, otherwise 0.
		 */
		private int InitVerticalList()
		{
			// 방송목록
			if(m_VertListLayout == null)
				return -1;
			
			m_CastListVertView = (CastListView)m_VertListLayout.findViewById(R.id.CastVertListView);
			if(m_CastListVertView == null)
				return -2;
			
			// The tab layout is inflated separately because it becomes a list header row.
			m_listTapLayout = (ViewGroup)View.inflate(m_Activity, R.layout.potplayer_tab_view, null);
			clipTabContainer = (ViewGroup)m_listTapLayout.findViewById(R.id.layout_clipviewTabContainer);
			clipTabView = m_listTapLayout.findViewById(R.id.layout_clipviewTab);
			clipFloatingTabView = (ViewGroup)m_VertListLayout.findViewById(R.id.layout_clipviewFloatingTab);
			
			m_listFooterView = (ViewGroup)View.inflate(m_Activity, R.layout.list_msg_footer_view, null);
			m_loadingImage = (ImageView)m_listFooterView.findViewById(R.id.image_moreListFooterProgress);
            m_chatVertiHeader = (ViewGroup)  clipTabContainer.findViewById(R.id.layout_chat_header);
			
			// Order fixes the positions: cast info is row 0 and the tab strip row 1, which every
			// pos - 2 and saved-scroll value relies on.
			m_CastListVertView.addHeaderView(m_castInfoLayout);
			m_CastListVertView.addHeaderView(m_listTapLayout);
			
			// Passing false keeps the spacer footer from being selected or clicked.
			m_CastListVertView.addFooterView(m_listFooterView, null, false);
			
			// Thumbnails are decoded at 356 x 200; the task runs before the adapters that use it
			// are created.
			m_CastImageTask = new ImageCacheAsyncTask(this, m_ThumbWidth, m_ThumbHeight, 25);
			m_CastImageTask.start();
			m_CastListVertView.setHeaderDividersEnabled(false);
			
			m_CastListVertAdapter = new CastListAdapter(m_CastListItem, true, m_PotServer);
			m_CastListVertAdapter.Init(m_CastImageTask);
			
			m_CastListVertView.setAdapter(m_CastListVertAdapter);
			m_CastListVertView.setSelector(R.drawable.potplayer_file_list_selector);

            // Scroll caches and fading edges are turned off and the cache colour hint is 0, so
            // rows draw directly over the list's background.
            m_CastListVertView.setHorizontalFadingEdgeEnabled(false);
            m_CastListVertView.setVerticalFadingEdgeEnabled(false);
            m_CastListVertView.setScrollbarFadingEnabled(true);
            m_CastListVertView.setAnimationCacheEnabled(false);
            m_CastListVertView.setAlwaysDrawnWithCacheEnabled(false);
            m_CastListVertView.setDrawingCacheEnabled(false);
            m_CastListVertView.setScrollingCacheEnabled(false);
            m_CastListVertView.setCacheColorHint(0);

            m_CastListVertView.setDividerHeight(1);
            
			m_CastListVertView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				    // Once the user drags the chat list, it stops jumping to new messages.
				    if(scrollState == SCROLL_STATE_TOUCH_SCROLL && m_nSelectedTab == TAB_MODE.TAB_CHAT.value())
						m_CastListVertView.setTranscriptMode(CastListView.TRANSCRIPT_MODE_NORMAL);
				}				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Every scroll decides whether the tab strip sits in the header or floats
					// above the list.
					ScrollTabSync(firstVisibleItem);
					int lastInScreen = firstVisibleItem + visibleItemCount;

					// Paging applies only to the cast tabs; it needs the last row visible and more
					// than 3 rows, so two headers and a footer alone do not trigger it.
					if (m_nSelectedTab != TAB_MODE.TAB_CHAT.value()) {
						boolean bNoload = false;
						if (m_nSelectedTab == TAB_MODE.TAB_POP.value())
							bNoload = m_bNoMoreLoad;
						else if (m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value())
							bNoload = m_bNoFavoriteMoreLoad;

						// 목록 끝에 도달하면 다음 페이지를 불러온다
						if ((lastInScreen == totalItemCount) && (totalItemCount > 3) && !loadingMore2 && !bNoload) {
							m_listFooterView.setVisibility(View.VISIBLE);
							m_loadingImage.setVisibility(View.VISIBLE);
							m_loadingImage.onWindowFocusChanged(true);
							loadingMore2 = true;
							MoreLoading();
						}
					}
				}
			});

				return 0;
		}

		/**
		 * At position 0 the tab strip goes back into its header container and the floating copy is
		 * hidden. Beyond 0 it moves into the floating container, which is hidden while the input
		 * bar is open.
		 */
		private void ScrollTabSync(int firstVisibleItem) {
			if(firstVisibleItem == 0)
			{
				// A view can have only one parent, so it is removed from its current container
				// before being re-added.
				if(clipTabContainer.getChildCount() == 0)
				{			
					((ViewGroup)clipTabView.getParent()).removeView(clipTabView);
					clipTabContainer.addView(clipTabView);
				}
				clipFloatingTabView.setVisibility(View.GONE);
				clipTabView.setVisibility(View.VISIBLE);
			}
			else
			{
				if(clipFloatingTabView.getChildCount() == 0)
				{
					((ViewGroup)clipTabView.getParent()).removeView(clipTabView);
					clipFloatingTabView.addView(clipTabView);
					ViewGroup.LayoutParams tt = clipTabView.getLayoutParams();
					int height = tt.height;
				}
                // The floating strip is made INVISIBLE during input, keeping its space.
                if(!m_bInputMode) {
                    float offset = clipFloatingTabView.getHeight();
                    clipFloatingTabView.setVisibility(View.VISIBLE);
                }else
                {
                    clipFloatingTabView.setVisibility(View.INVISIBLE);
                }
                clipTabView.setVisibility(View.VISIBLE);
			}
		}	

		/**
		 * Passes the request to the list loader, which answers through OnCastListProgress.
		 */
		private void MoreLoading() {
			m_pCastListInterface.MoreLoading();
		}

		/**
		 * Asks the loader for tab idx, with popular first told SetLoadOffcial(false), then refits
		 * the footer and scrolls to the tab's saved position.
		 */
		public void UpdateCastList(int idx) {
			if (idx == TAB_MODE.TAB_POP.value())
				m_pCastListInterface.SetLoadOffcial(false);
			
			m_pCastListInterface.UpdateCastList(idx);
			SyncScrollFooter();
			int sel = 0, pos = 0;
			if (idx == TAB_MODE.TAB_POP.value()) {
				sel = m_lastListItem;
				pos = m_lastPosList;
			} else if (idx == TAB_MODE.TAB_FAVORITE.value()) {
				sel = m_lastFavoriteListItem;
				pos = m_lastFavoritePosList;
			}
			m_CastListVertView.setSelectionFromTop(sel, pos);
		}

		/**
		 * Sets the thumbnail only on a row whose holder position equals Pos, then fades it in from
		 * transparent over 200 ms.
		 */
		private void SetCastListItemThumb(View view, final int Pos, final Drawable Drawable)
		{
			if(view != null)
			{
				ViewHolder hoder = (ViewHolder)view.getTag();
				if(hoder != null)
				{
					// Positions guard against recycled rows getting another item's image.
					if(hoder.pos == Pos){
						if(hoder.thumb != null)
							hoder.thumb.setImageDrawable(Drawable);
						
						AlphaAnimation anim = new AlphaAnimation(0, 1);
						anim.setDuration(200);						
						hoder.thumb.startAnimation(anim);
					}
				}	
			}
		}
		private GestureDetector gestureDetector;
		/**
		 * Delay before a held touch on the landscape chat list runs _longPressed.
		 */
		public static int LONG_PRESS_TIME = 900; // Long-press 0.9 seconds
		/**
		 * Sends piRotationLock with -1 to the server; exceptions are ignored.
		 */
		Runnable _longPressed = new Runnable()
		{
			public void run()
			{
				try {
					m_PotServer.ExecuteCommand(PotActivityInterface.piRotationLock, -1);
				}catch(Exception e){}
			}
		};
		
		/**
		 * Builds the landscape chat view and wires it, then creates the chat adapter and chat
		 * client shared with the portrait list. It also wires the write, report, accept, nickname
		 * and sponsor buttons in both chat headers, each gated by touch lock, login and name-check
		 * state.
		 */
		private void InitChat() {
			
			m_chatHoriView = (ViewGroup)View.inflate(m_Activity, R.layout.chat_horizontal_view, null);
			m_chatHoriHeader = (ViewGroup)m_chatHoriView.findViewById(R.id.chat_report_hori_Layout);
			m_chatHoriView.setVisibility(View.GONE);
			
			m_HoriChatListView = (ListView)m_chatHoriView.findViewById(R.id.chat_list);
			// The landscape chat list follows new messages until the user drags it.
			m_HoriChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			m_HoriChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
                        m_HoriChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
			 
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			 }
			});
			
			gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() 
		       {
				public void onLongPress(MotionEvent e) 
		         { 
					Log.e("dbg_msg","onLongPress");
		         } 
		       });
			gestureDetector.setIsLongpressEnabled(true);
			
			// Tapping a chat row closes the input bar.
			m_HoriChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int pos, long id)
				{
					SetInputMode(false);
				}
			});
			final Handler _handler = new Handler();
			
			// While the input bar is hidden, holding a chat row for LONG_PRESS_TIME runs
			// _longPressed and lifting cancels it. Under lock the down event is reported instead,
			// and the listener never consumes the touch.
			m_HoriChatListView.setOnTouchListener(new View.OnTouchListener() 
			{ 
				public boolean onTouch(View v, MotionEvent event) 
		         { 
					if(!m_msg_layout.isShown())
					{
						switch (event.getAction()) {
			    		case (MotionEvent.ACTION_DOWN) :
			    			if(!m_bTouchLock)
			    			{
			    				_handler.postDelayed(_longPressed, LONG_PRESS_TIME);
			    			}
			    			else if(m_bTouchLock)
			    			{
			    				m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
			    			}
			    			break;
			    		case (MotionEvent.ACTION_UP) :
			    			_handler.removeCallbacks(_longPressed);
			    			break;
					}
					}
					return false; 
		         } 
		       });
			m_HoriChatListView.setHorizontalFadingEdgeEnabled(false);
            m_HoriChatListView.setVerticalFadingEdgeEnabled(false);
            m_HoriChatListView.setScrollbarFadingEnabled(true);
            m_HoriChatListView.setAnimationCacheEnabled(false);
            m_HoriChatListView.setAlwaysDrawnWithCacheEnabled(false);
            m_HoriChatListView.setDrawingCacheEnabled(false);
            m_HoriChatListView.setScrollingCacheEnabled(false);
            m_HoriChatListView.setCacheColorHint(0);

			ViewGroup ChatFrame = (ViewGroup)m_LayoutView.findViewById(R.id.chat_hoti_layout);
			ChatFrame.addView(m_chatHoriView);

			// 블라인드 처리용 터치 리스너
			final View.OnTouchListener touch = new View.OnTouchListener()
            {
				@Override
				public boolean onTouch(View arg0, MotionEvent event)
				{
					if (!m_bTouchLock)
						return false;
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
						return true;
					}
            };
			
            // The close button reports a touch under lock and otherwise closes landscape chat; its
            // touch listener also blocks it under lock.
            ImageButton close = (ImageButton)m_chatHoriHeader.findViewById(R.id.button_hori_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                	if (m_bTouchLock)
    					m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
                	else
                		CloseHoriChat();
                }
            });

            // 블라인드 처리용 터치 리스너 추가
            close.setOnTouchListener(touch);
			
			// One adapter and one content list serve both chat lists; the chat client receives
			// both and reports back through m_delegate.
			m_ChatListAdapter = new ChatListAdapter(m_ChatContentList, m_PotServer);
            m_pChatInterface = new PotCastChatInterface(m_PotServer);
			m_pChatInterface.InitView(null);
			m_pChatInterface.m_delegate = this;
			m_pChatInterface.SetAdapter(m_ChatListAdapter, m_ChatContentList);
            m_HoriChatListView.setAdapter(m_ChatListAdapter);
		 // write
			
			m_ChatWriteBtn = (Button)m_LayoutView.findViewById(R.id.button_chat_write);
			// Write flow. Under lock it reports a touch. A logged-in user who still needs terms
			// agreement gets the terms page (request code 7000). Name check 1 opens the input bar,
			// -1 shows a retry notice, and any other value asks to run the name check. A
			// logged-out user gets landscape chat closed and a login request.
			m_ChatWriteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					if (m_bTouchLock) {
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
					} else if (m_PotServer.IsLogin()) {
						if (m_PotApp.m_NeedAgree) {
							Intent intent = new Intent(m_Activity, BrowserActivity.class);
					    	String URL = PotPlayerConst.GetUserTermsWebViewUrl(true);
					    	intent.putExtra("url", URL);
							m_Activity.startActivityForResult(intent, 7000);
						} else if (m_PotApp.m_NameCheck == 1) {
                            ShowInputLayout();
                        }else if(m_PotApp.m_NameCheck == -1)
                        m_PotServer.ShowAlertDialog(1, "안내", "본인 인증 정보가 확인되지 않습니다. 잠시 후 다시 이용해주세요.", null, null, null,
                                false);
                        else{
						m_PotServer.ShowAlertDialog(1, "안내", "건전한 채팅 이용을 위해 최초 1회에 한해 실명을 확인 받고 있습니다. 실명 확인을 하겠습니까?", new View.OnClickListener() {
							public void onClick(View arg0) {
								m_PotServer.ExecuteCommand(PotActivityInterface.piNameCheckView, 0);
							}			
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
                        }, null, false);
                        }
					} else {
						// Landscape chat is closed before the login screen appears.
						if(m_Orientation == Configuration.ORIENTATION_LANDSCAPE)
                        		CloseHoriChat();
						m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteLogin, 0);
					}
				}
					
			});
			m_ChatWriteBtn.requestFocus();
			m_ChatWriteBtn.setOnTouchListener(touch);

			// siren mode button
            reportBtn[0] = (Button)m_chatVertiHeader.findViewById(R.id.button_report);
            acceptBtn[0] = (Button)m_chatVertiHeader.findViewById(R.id.button_accept);
            reportBtn[1] = (Button)m_chatHoriView.findViewById(R.id.chat_btn_hori_report);
            acceptBtn[1] = (Button)m_chatHoriView.findViewById(R.id.chat_btn_hori_report_accept);

            // Report flow. CheckReport gives -2 when no room exists, -1 when not on air, and 0 or
            // another non-positive value when reporting is off. A positive value still needs a
            // login and a passed name check before siren mode swaps both report buttons for accept
            // buttons.
            View.OnClickListener reportListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m_bTouchLock)
                        m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
                    else {
                        // CheckReport's result decides which notice is shown; every value of 0 or
                        // below is refused.
                        int nChat = m_pChatInterface.CheckReport();
                        if (nChat <= 0) {
                            String msg;
                            if (nChat == -2) {
                                msg = "채팅방이 개설되지 않았습니다.";
                            } else if (nChat == -1) {
                                msg = "방송중이 아닙니다.";
                            } else {
                                msg = "방장이 신고 기능을 활성화 하지 않았습니다.";
                            }
                            m_PotServer.ShowAlertDialog(1, "", msg, null, null, null, false);
                        } else if (!m_PotServer.IsLogin()) {
                            if (m_Orientation == Configuration.ORIENTATION_LANDSCAPE)
                                CloseHoriChat();
                            m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteLogin, 0);
                        } else{
                            if (m_PotApp.m_NameCheck == 1) {
                                m_pChatInterface.SetSirenMode(true);
                                for (int i = 0; i < 2; i++) {
                                    reportBtn[i].setVisibility(View.INVISIBLE);
                                    acceptBtn[i].setVisibility(View.VISIBLE);
                                }

                                m_CastListVertView.requestLayout();
                            }else if(m_PotApp.m_NameCheck == -1)
                            m_PotServer.ShowAlertDialog(1, "안내", "본인 인증 정보가 확인되지 않습니다. 잠시 후 다시 이용해주세요.", null, null, null,
                                    false);
                            else {
                                m_PotServer.ShowAlertDialog(1, "안내", "건전한 채팅 이용을 위해 최초 1회에 한해 실명을 확인 받고 있습니다. 실명 확인을 하겠습니까?", new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    m_PotServer.ExecuteCommand(PotActivityInterface.piNameCheckView, 0);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, null, false);
                            }
					}
				}

				}
			};

            // Accept leaves siren mode and restores both report buttons.
            View.OnClickListener acceptListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_bTouchLock) {
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
					} else {
						m_pChatInterface.SetSirenMode(false);
						for (int i = 0; i < 2; i++) {
							reportBtn[i].setVisibility(View.VISIBLE);
							acceptBtn[i].setVisibility(View.INVISIBLE);
						}
						m_CastListVertView.requestLayout();
					}
				}

			};

			for (int i = 0; i < 2; i++) {
				reportBtn[i].setOnClickListener(reportListener);
				acceptBtn[i].setOnClickListener(acceptListener);
				reportBtn[i].setOnTouchListener(touch);
				acceptBtn[i].setOnTouchListener(touch);
			}

			// The landscape nickname and sponsor buttons are checked for null before listeners are
			// set, except for the sponsor click listener.
			Button nickBtn = (Button)m_chatVertiHeader.findViewById(R.id.button_nick);
			Button nick_horiBtn = (Button)m_chatHoriView.findViewById(R.id.chat_btn_hori_nick);

			nickBtn.setOnTouchListener(touch);
			if(nick_horiBtn != null)
                	nick_horiBtn.setOnTouchListener(touch);

			View.OnClickListener nickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (m_bTouchLock) {
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
						return ;
					}

					// A nickname can be changed only on air (state not -1) with a room open (not
					// 0), and only after login.
					int nChat = m_pChatInterface.GetChatState();
					if(nChat == -1) {
						m_PotServer.ShowAlertDialog(1, "", "방송중이 아닙니다.", null, null, null, false);
						return ;
					}
					
					if (nChat == 0) {
						m_PotServer.ShowAlertDialog(1, "", "채팅방이 개설되지 않았습니다.", null, null, null, false);
						return ;
					}
						
					if (!m_PotServer.IsLogin()) {
						m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteLogin, 0);
					} else {
                        // A nickname dialog already open blocks a second one.
                        if(m_bNickAlert) {
                            Log.i("PotPlayer", "NickAlert true!");
                            return;
                        }
                        m_bNickAlert = true;
						if (m_NickAlert != null) { m_NickAlert.dismiss(); PotPlayerApp.SetAlertDissmiss(); m_NickAlert = null; }

						// The OK handler receives the dialog's EditText as its view.
						m_NickAlert = m_PotServer.ShowAlertDialog(1, "변경", null, new View.OnClickListener() {
							public void onClick(View v) {
								EditText pass = (EditText)v;
								int ret = 0;
								String passwd = pass.getText().toString();
								if (m_pChatInterface != null)
									ret = m_pChatInterface.CheckNick(passwd);
									// CheckNick result 200 applies the nickname and closes the
									// dialog. 409 keeps the dialog open with an in-use hint, 403
									// closes it, and any other value keeps it open with a generic
									// hint.
									if (ret == 200) {
										if (m_pChatInterface != null)
											m_pChatInterface.SetClientNick(passwd);
                                        m_bNickAlert = false;
                                        m_NickAlert.dismiss();
									} else {
										if (ret == 409) { // 이미 사용중인 경우
											pass.setText("");
											pass.setHint("이미 사용중인 대화명 입니다.");
										} else if(ret == 403) {
                                            m_bNickAlert = false;
                                            m_NickAlert.dismiss();
                                        } else {
											pass.setText("");
											pass.setHint("닉네임을 변경할 수 없습니다.");
										}
									}
								}
						}, new View.OnClickListener() {public void onClick(View v) {m_bNickAlert = false;} }, new DialogInterface.OnDismissListener() {
							// Any dismissal clears the guard so that the dialog can be opened
							// again.
							@Override
							public void onDismiss(DialogInterface dialog) {
								m_bNickAlert = false;
							}}
                        , false);
					}
				}
			};

			nickBtn.setOnClickListener(nickListener);
			if (nick_horiBtn != null)
				nick_horiBtn.setOnClickListener(nickListener);

			Button sponsorBtn = (Button) m_chatVertiHeader.findViewById(R.id.button_sponsor);
			Button sponsor_horiBtn = (Button) m_chatHoriView.findViewById(R.id.chat_btn_hori_support);

			sponsorBtn.setOnTouchListener(touch);
			if(sponsor_horiBtn != null)
				sponsor_horiBtn.setOnTouchListener(touch);

			// Sponsoring is left to the server command; under lock the click is simply ignored.
			View.OnClickListener sponsorListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(m_bTouchLock)
						return;
					
					m_PotServer.ExecuteCommand(PotActivityInterface.piSponsor, 0);

				}
			};

			sponsorBtn.setOnClickListener(sponsorListener);
			sponsor_horiBtn.setOnClickListener(sponsorListener);
		}


		/**
		 * Turns report mode off in the chat adapter and shows report buttons instead of accept
		 * buttons in both headers; null checks allow calls before InitChat.
		 */
		private void SetDisableReportMode()
		{
			if(m_ChatListAdapter != null)
				m_ChatListAdapter.SetReportMode(false);

			for (int i = 0; i < 2; i++) {
                if (reportBtn[i] != null)
                    reportBtn[i].setVisibility(View.VISIBLE);
                if (acceptBtn[i] != null)
                    acceptBtn[i].setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Closes landscape chat by hiding the panel, restoring the horizontal list inside it and
		 * hiding the write button. It leaves report mode and asks the server to hide the system
		 * UI. Under lock it only reports a touch.
		 */
		private void CloseHoriChat() {
			if(m_bTouchLock) {
				m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
				return ;
			}

			SetDisableReportMode();
			try {
			m_ChatListAdapter.notifyDataSetChanged();
			m_CastListVertView.requestLayout();
			}catch(Exception ex){}

			// The panel counts as hidden, so the next drag starts from the hidden offset.
			m_bVisibility = false;
			m_LayoutView.setVisibility(View.GONE);
			if(m_HoriListLayout != null)
				m_HoriListLayout.setVisibility(View.VISIBLE);
			m_ChatWriteBtn.setVisibility(View.GONE);
			m_chatHoriView.setVisibility(View.GONE);

			if(m_PotServer != null)
                m_PotServer.ExecuteCommand(PotActivityInterface.piHideSoftSystemUi, 0);
		}

		/**
		 * Opens the chat input bar. Both lists get bottom padding equal to the edit box height
		 * plus 10, with 50 dp when not yet measured, so rows stay above the bar. Both scroll to
		 * the end, the keyboard opens and the spacer footer collapses.
		 */
		private void ShowInputLayout() {
            int pixelsFrom_dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, m_Activity.getResources().getDisplayMetrics());

			int h = m_msgEdit.getHeight();
			// Before the first layout the edit box reports 0, so 50 dp stands in.
			h = (h == 0) ? pixelsFrom_dp : h;

			m_CastListVertView.setPadding(0, 0, 0, h + 10);

				m_HoriChatListView.setPadding(0, 0, 0, h + 10);

			// With no chat rows there is nothing to scroll to.
			if(m_ChatListAdapter.getCount() > 0) {
				m_CastListVertView.setSelection(m_ChatListAdapter.getCount() - 1);
				m_HoriChatListView.setSelection(m_ChatListAdapter.getCount() - 1);
			}
			m_msgEdit.setInputType(InputType.TYPE_CLASS_TEXT);

			m_ChatWriteBtn.setVisibility(View.INVISIBLE);
			m_msg_layout.setVisibility(View.VISIBLE);
			m_bInputMode = true;
			m_PotServer.SoftKeyVisible(m_msgEdit, true);
			m_msgEdit.requestFocus();
			// The spacer would push rows under the bar, so it is collapsed while typing.
			if (m_listFooterView.isShown()) {
				ViewGroup.LayoutParams params = m_listFooterView.getLayoutParams();
				if(params != null) {
					params.height = 0;
					m_listFooterView.setLayoutParams(params);
				}
				m_listFooterView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Binds the chat edit box. The keyboard's Done or Send action and the send button both
		 * send the text and clear the box.
		 */
		private void  InitMsgLayout() {
			m_msgEdit = (ExEditText)m_msg_layout.findViewById(R.id.editText_chat);
			m_msgEdit.SetParent(this);
			m_msgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					
					// Only Done and Send are consumed; other actions go to the default handling.
					if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
						String msg = m_msgEdit.getText().toString();
						m_pChatInterface.SendChatMsg(msg);
						m_msgEdit.setText("");
					return true;
				}

				return false;
			}
		});
			Button sendButton = (Button)m_msg_layout.findViewById(R.id.input_button);
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_bTouchLock) {
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
					} else {
						String msg = m_msgEdit.getText().toString();
						m_pChatInterface.SendChatMsg(msg);
						m_msgEdit.setText("");
					}
				}
			});
		}
		
		/**
		 * Only leaving input mode is handled here; entering goes through ShowInputLayout.
		 */
		public void SetInputMode(boolean bInput) {
			// Removes the input padding, restores the write button on an enabled chat tab, hides
			// the bar and keyboard, then refits the footer.
			if (!bInput) {
				m_HoriChatListView.setPadding(0, 0, 0, 0);
				m_CastListVertView.setPadding(0, 0, 0, 0);

				if(m_nSelectedTab == TAB_MODE.TAB_CHAT.value() && m_pChatInterface.GetChatDisable() == false) {
					m_ChatWriteBtn.setVisibility(View.VISIBLE);
					m_pChatInterface.OnCastInfoChange();
				}
				if(m_msg_layout != null)
					m_msg_layout.setVisibility(View.GONE);
				m_bInputMode = false;
				if(m_msgEdit != null)
					m_PotServer.SoftKeyVisible(m_msgEdit, false);
                SyncScrollFooter();
			}
		}
		
		public boolean GetInputMode() {
			return m_bInputMode;
		}
		
		/**
		 * Passes the temporary close to the chat client, if one exists.
		 */
		public void SetTempClose() {
			if (m_pChatInterface != null)
				m_pChatInterface.SetTempClose();
		}
		
		/**
		 * Returns the chat client's version string for ver, or "" when chat is not set up.
		 */
		public String GetChatVer(int ver) {
			if (m_pChatInterface != null)
				return m_pChatInterface.GetChatVer(ver);
			
			return "";
		}
		
	/**
	 * Inflates the cast-info header and wires its expand, favourite and report buttons. Each click
	 * does nothing under lock, and each touch is then reported and consumed.
	 */
	private void LoadCastInfoView()
	{
		m_castInfoLayout = (ViewGroup)View.inflate(m_Activity, R.layout.potplayer_castinfo_view, null);
			ImageButton expandBtn = (ImageButton)m_castInfoLayout.findViewById(R.id.button_expand);

			// The touch is consumed only under lock, so clicks pass through otherwise.
			final View.OnTouchListener touch = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean bIsLock = false;
					if (m_bTouchLock) {
						bIsLock = m_bTouchLock;
						m_PotServer.ExecuteCommand(PotActivityInterface.piTouch, 0);
					}
					return bIsLock;
				}
			};
			
			// Expand toggles the description. Showing it rotates the arrow 180 degrees in 50 ms
			// and keeps that state; hiding it clears the rotation.
			expandBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
				public void onClick(View v) {
					if (m_bTouchLock)
						return;

					TextView desc = (TextView)m_castInfoLayout.findViewById(R.id.textView_description);
					ImageButton btn = (ImageButton)v;
					if(desc.isShown()) {
						btn.clearAnimation();
						desc.setVisibility(View.GONE);
						btn.requestLayout();
					}else{
						btn.clearAnimation();
					desc.setVisibility(View.VISIBLE);
					Animation a = new RotateAnimation(0, 180, v.getWidth() / 2 + 1, v.getHeight() / 2 + 1);

							a.setFillAfter(true);
							a.setRepeatCount(0);
							a.setDuration(50);
							btn.startAnimation(a);
						}
					}
			});
		// The command id depends on whether the favourite button is currently selected: 10 when it
		// is not, 13 when it is.
		Button check = (Button)m_castInfoLayout.findViewById(R.id.favorite_checkBox);
		check.setOnClickListener(new View.OnClickListener() {	
			@Override
				public void onClick(View v) {
					if (m_bTouchLock)
						return;

					Button ch = (Button)v;
					int id = 10;
					if (ch.isSelected())
						id = 13;
					m_PotServer.ExecuteCommand(id, 1);
			}
		});

			// Broadcast reporting needs a chat client and a chat state other than -1; otherwise a
			// notice is shown.
			Button reportBtn = (Button)m_castInfoLayout.findViewById(R.id.button_report);
			reportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_bTouchLock || m_pChatInterface == null)
						return;

					if (m_pChatInterface.GetChatState() == -1) {
						m_PotServer.ShowAlertDialog(1, "", "방송중이 아닙니다.", null, null, null, false);
						return;
					}

					m_PotServer.ExecuteCommand(PotActivityInterface.piBroadcastReport, 0);
				}
			});

			expandBtn.setOnTouchListener(touch);
			reportBtn.setOnTouchListener(touch);
			check.setOnTouchListener(touch);
	}
	
	/**
	 * Fills the cast-info header from the server's media info and the app's channel info: title,
	 * PD name and rank badge, the tough tag, viewer count and description. The multicast frame
	 * shows for the matching open type. Any exception is logged and leaves the remaining fields as
	 * they were.
	 */
	public void SetCastInfo() {
		if(m_PotServer != null) {
			try {
				TextView title = (TextView)m_castInfoLayout.findViewById(R.id.textView_title);
				TextView pdrank = (TextView)m_castInfoLayout.findViewById(R.id.textView_pdrank);
				ViewGroup pdframe = (ViewGroup)m_castInfoLayout.findViewById(R.id.layout_pdrank);
				ImageView pdbadge = (ImageView) m_castInfoLayout.findViewById(R.id.imageView_pdbadge);
				ImageView toughbadge = (ImageView) m_castInfoLayout.findViewById(R.id.imageView_tough_tag);
				TextView pd = (TextView)m_castInfoLayout.findViewById(R.id.textView_pdname);
				TextView desc = (TextView)m_castInfoLayout.findViewById(R.id.textView_description);
				TextView viewer = (TextView)m_castInfoLayout.findViewById(R.id.textView_viewcount);
				ImageButton expandBtn = (ImageButton)m_castInfoLayout.findViewById(R.id.button_expand);
                ViewGroup giga = (ViewGroup)m_castInfoLayout.findViewById(R.id.giga_playing);

                // A missing open type throws inside this try, which hides the frame.
                try {
                    if(m_PotServer.GetMediaInfo("openType").compareTo("embs") == 0)
                        giga.setVisibility(View.VISIBLE);
                    else
                        giga.setVisibility(View.GONE);
                }catch(Exception e){ giga.setVisibility(View.GONE);}

				title.setText(m_PotServer.GetMediaTitle());
				String nick = m_PotApp.m_PotChannelInfo.m_szPDName;
				String descString = m_PotServer.GetMediaInfo("desc");
				String curInfo = "";

				// PD 등급에 따라서 이미지 변경
				int rank = m_PotApp.m_PotChannelInfo.m_PDRank;
				// Rank selects the badge background and label: 3 also shows the extra badge, 2, 4
				// and 1 have their own backgrounds, and any other rank uses the plain PD badge.
				if(rank== 3) // VIP
				{
					pdframe.setBackgroundResource(R.drawable.tvpot_bg_badge_vip);
					pdbadge.setVisibility(View.VISIBLE);
					pdrank.setText("베스트PD");
				}
				else if(rank == 2) // BEST
				{
					pdframe.setBackgroundResource(R.drawable.tvpot_bg_badge_best);
					pdbadge.setVisibility(View.GONE);
					pdrank.setText("베스트PD");
				}
				else if(rank == 4) // OFFICIAL
				{
					pdframe.setBackgroundResource(R.drawable.tvpot_bg_badge_official);
					pdbadge.setVisibility(View.GONE);
					pdrank.setText("공식PD");
				}
				else if(rank == 1) // RECOMMEND
				{
					pdframe.setBackgroundResource(R.drawable.tvpot_bg_badge_recomm);
					pdbadge.setVisibility(View.GONE);
					pdrank.setText("추천PD");
				}
				else
				{
					pdframe.setBackgroundResource(R.drawable.tvpot_bg_badge_pd);
					pdbadge.setVisibility(View.GONE);
					pdrank.setText(" PD ");
				}
				
				if(m_PotApp.m_PotChannelInfo.m_bTough) // TOUGH TAG
					toughbadge.setVisibility(View.VISIBLE);
				else
					toughbadge.setVisibility(View.GONE);
				
				desc.setText(descString);
				pd.setText(nick);
				curInfo = m_PotServer.GetMediaInfo("viewer");
				if(curInfo != null)
					viewer.setText(curInfo);
				// The description starts collapsed; the expand button appears only when there is a
				// description to show.
				desc.setVisibility(View.GONE);
				
				if(descString != null && descString.length() != 0)
				{
					expandBtn.clearAnimation();
					expandBtn.requestLayout();
					expandBtn.setVisibility(View.VISIBLE);
				}else
				{
					expandBtn.clearAnimation();
					expandBtn.setVisibility(View.INVISIBLE);
				}
			}catch(Exception e){Log.i("PotPlayer",String.format("Cast Info - %s", e.toString()));}
		}
	}

	/**
	 * Shows the viewer figure with its icon, sets the multicast frame from the open type, then
	 * applies the favourite state.
	 */
	public void SetPrgmStateInfo(String szState, boolean bFavorite) {
		TextView viewer = (TextView)m_castInfoLayout.findViewById(R.id.textView_viewcount);
		if(viewer != null) {
			ImageView icon = (ImageView) m_castInfoLayout.findViewById(R.id.imageView_count);
			icon.setVisibility(View.VISIBLE);
			viewer.setText(szState);
		}

        ViewGroup giga = (ViewGroup)m_castInfoLayout.findViewById(R.id.giga_playing);
        if(null != m_PotServer && m_PotServer.GetMediaInfo("openType").compareTo("embs") == 0)
            giga.setVisibility(View.VISIBLE);
        else
            giga.setVisibility(View.GONE);
		SetChangeFavoriteState(bFavorite);
	}
	
	/**
	 * Marks the favourite button selected or not with matching accessibility text. On the
	 * favourites tab, unless the change came from a favourites-tab click, it sets the tab's count
	 * to the adapter count minus 1; for example, 6 shows 5. The click flag is cleared afterwards.
	 */
	public void SetChangeFavoriteState(boolean bFavorite) {
		Log.i("PotPlayer", String.format("Favorite Check %d", bFavorite ? 1 : 0));
		Button check = (Button)m_castInfoLayout.findViewById(R.id.favorite_checkBox);
		check.setVisibility(View.VISIBLE);
        if(bFavorite)
            check.setContentDescription("설정됨 즐겨찾기");
        else
            check.setContentDescription("해제됨 즐겨찾기");
		check.setSelected(bFavorite);

        if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value() && !m_bSelFavorite) {
            if (m_CastListVertAdapter != null) {
                setFavorTabText(m_CastListVertAdapter.getCount() - 1);
            }
        }
        // The flag lasts for only one state change.
        m_bSelFavorite = false;
	}

	/**
	 * Merges multicast services into the cast list and hands the service ids to the adapter,
	 * returning the adapter's result. Nothing happens on the favourites tab. Errors in either step
	 * are swallowed, and false comes back when the adapter step fails.
	 */
	public boolean SetMBMSState(boolean ServiceState, final String mpd_url)
	{
		boolean ret = false;
		if(m_nSelectedTab == TAB_MODE.TAB_FAVORITE.value())
			  return ret;

		ArrayList<HashMap<String, String>> id_list2 = new ArrayList<HashMap<String, String>>();

		try {
			 ArrayList<eMBMSManager.Servicelist> list2 = eMBMSManager.getInstance().GetServiceInfo();
			 for(int i = 0; i< list2.size(); i++)
			 {
				eMBMSManager.Servicelist temp = list2.get(i);
				HashMap<String, String> temp2 = new HashMap<String, String>();
				temp2.put("serviceid", temp.serviceID);
				id_list2.add(temp2);

				// Each service's hidden cast item, if the loader holds one, is a candidate for
				// appending.
				CastItem tempItem = m_pCastListInterface.findHiddenItem(temp.serviceID);
				if (tempItem != null) {
					// Private casts are never added, and nothing is added to an empty list.
					if(null != m_CastListItem && !m_CastListItem.isEmpty() && !tempItem.privateCast) {
                        boolean gigaExist = false;
						// Only the leading run of multicast rows is checked for the same PD; the
						// scan stops at the first other row.
						for (CastItem item : m_CastListItem) {
                            if(item.strmType != CastItem.StreamType.Embms)
                                break;
                            else{
                                if(item.pdId.equals(tempItem.pdId)) gigaExist = true;
                            }
                        }

                        if(!gigaExist) m_CastListItem.add(tempItem);
					}
                }

				Log.i("PotPlayer", String.format("embms list add : %s", temp.serviceID));
		}}catch(Exception ex){}

		// The adapter receives every service id, even when its item was not appended.
		try {
			ret = m_CastListVertAdapter.SetEMBMSList(ServiceState, id_list2);

			m_CastListVertAdapter.notifyDataSetChanged();
			m_CastListVertView.requestLayout();
			}catch(Exception ex){}
		return ret;
	}
		
	/**
	 * Tab ids start at 1, so 0 means no tab; SetTabIndex's repeat check relies on the list tabs
	 * being below TAB_CHAT.
	 */
	enum TAB_MODE
    {
        TAB_POP(1)
        ,TAB_FAVORITE(2)
        ,TAB_CHAT(3);

        private final int value;
        private TAB_MODE(int value)
        {
            this.value= value;
        }

        public int value(){return value;}
    }
}

/*
 * Drives the playback control overlay. InitView inflates the controls, looks up the views and
 * wires their clicks to commands sent through the activity server. The play/pause buttons, seek
 * bar, time labels and quality list are then kept in step with whichever player is active. One
 * handler class serves two message codes. The state message reposts itself every 300 ms and
 * refreshes position and buttons while the overlay is visible. The hide message fires 5 s after
 * the last interaction and asks the server to close the window. StartPlayer chooses the
 * core-player path or the PlayerWrapper path from the stream type, and m_nADMode with
 * StartAd/EndAd routes the controls to an ad player instead.
 */
package net.daum.PotPlayer.UI;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerCore;
import net.daum.PotPlayer.CorePlayer.PotPlayerLib;
import net.daum.PotPlayer.R;
import net.daum.PotPlayer.adplayer.AdPlayer;
import net.daum.PotPlayer.playerwrapper.PlayerWrapper;

public class PotMediaCtrlInterface extends PotBaseClientInterface
{
	private PotPlayerApp m_PotApp;
	private Activity m_Activity;
	private Handler m_StateHandler = null;
	private Handler m_HideHandler = null;
	/**
	 * Reused time buffer in milliseconds. GetPlayerMediaTime fills it for core playback and
	 * updateControlState fills it for wrapper playback. The seek bar range is End - Start and its
	 * progress is Current - Start.
	 */
	private PotPlayerLib.PlayerTimeItem m_PlayerTimeitem = PotPlayerLib.NewPlayerTimeItem();
	private SeekBar m_SeekBar;
	private TextView m_TitleText;
	private TextView m_UserText;
	private TextView m_CurrentTimeText;
	private TextView m_TotalTimeText;
	/**
	 * True while the user drags the seek bar. Periodic refreshes in UpdatePlayState and
	 * updateControlState skip the bar while it is set, so they never overwrite the drag position.
	 */
	private boolean m_SeekByUser = false;
	private Button m_BtnSurpport;

	private boolean m_ForceHidePlayPauseBtn = false;
	private boolean m_IsFavorited = false;
	private PotPlayerCore m_CorePlayer = null;

    /**
     * Index 0 sits in the portrait control row and index 1 in the landscape row. Every loop in
     * this class toggles both indices together.
     */
    private Button [] m_BtnPlay = new Button[2];
    private Button [] m_BtnPause = new Button[2];
    /**
     * Index 0 is the quality selector that opens the list. Index 1 gets its label from
     * SetBtnHDText but has no listener, and StartPlayer hides it.
     */
    private Button [] m_BtnHD = new Button[2];
	/**
	 * Slot 0 is the AUTO entry; slot i > 0 maps to m_MultiChannelInfo[i - 1]. StartPlayer fills
	 * count + 1 slots, so the array holds AUTO plus at most nine channels.
	 */
	private RadioButton m_BtnQuality[] = new RadioButton[10];
    private ImageButton m_BtnBack;
	private ImageButton m_BtnFavorite;
	private ImageButton m_BtnFavorite_on;
	private ImageButton m_BtnLike;
	private ImageButton m_BtnShare;
	private ImageButton m_BtnChat;
	private ImageButton m_BtnList;
	private ImageButton m_BtnFullScreen;
	private ImageButton m_BtnVerticalScreen;
	private Button m_BtnRotateLock;
	private Button m_BtnRotateUnLock;
	private Button m_BtnMenu;
	private Button m_BtnMenuHide;

	/**
	 * When true, the zoom layout with the fullscreen and vertical buttons is shown, and the
	 * rotation-lock menu item is disabled when the menu opens.
	 */
	private boolean m_bButtonRotation = false;
	private boolean m_bRotationLock = false;
	/**
	 * Last state SyncPausePlay painted: -1 unknown, 0 paused, 1 playing. Show and Hide reset it to
	 * -1, which forces the next sync to repaint both button rows.
	 */
	private int m_PlayState = -1;
	private boolean m_IsLandScape = false;

	/**
	 * While true, Show skips its state refresh and auto-hide, Hide does nothing, and the seek
	 * methods ignore input, so the network layout stays up.
	 */
	private boolean m_bNetworkFailMode = false;

	private ViewGroup m_TopLayout;
	private ViewGroup m_BottomLayout;
	private ViewGroup m_ControlLayout;

	private ViewGroup  m_LayoutBottomQuality;
	private ViewGroup  m_LayoutQualityButton;
	private ViewGroup  m_LayoutQuality;
	private RadioGroup  m_GroupQuality;
	private ViewGroup m_LayoutBottomMenu;
	private ViewGroup m_SeekTimeLayout;
	private ViewGroup m_playerLayout;
	private ViewGroup m_playerHoriLayout;
	private ViewGroup m_LayoutPlayControl;

	/**
	 * Video quality value of the selected channel, set in SyncQulityState or on a quality click
	 * and returned by getSelQuality.
	 */
	private int m_selQuality = 0;
	/**
	 * Taken from the cast item in StartPlayer. setToughTag, ChangeOrientation and the quality
	 * statistics read it and pass it to ParseCastInfo.
	 */
	private String m_OpenUrl = null;

	private ViewGroup m_LayoutIcon;
	private ViewGroup m_LayoutGood;
	private ViewGroup m_LayoutFavorite;
	private ViewGroup m_MenukeyLayout;
	private ViewGroup m_LayoutShare;
	private ViewGroup m_LayoutSiren;

	private TextView m_TextSeekTime;
	private View mImageViewHoriTitleToughTag;
	private View mImageViewHorizonTitleGiga;

	// 광고
	private AdPlayer    adPlayer = null;
	private ViewGroup   m_pPlayerView = null;
	/**
	 * 1 while ad controls are active, 0 otherwise. StartAd and EndAd also test for 2: that value
	 * skips ad preparation in StartAd and skips restoring the top buttons in EndAd.
	 */
	private int         m_nADMode = 0;
	/**
	 * Ad position in ms saved by PauseAD. The next ad restart seeks to it once and then resets it
	 * to 0, so a later restart does not jump back.
	 */
	private int         m_playtime = 0;

	/**
	 * Set by enableMessageMode. While true, orientation layout changes, the quality-view toggle
	 * and seek and volume feedback are all skipped.
	 */
	private boolean mBackBtnOnlyMode = false;

	/**
	 * Both handler fields use the same handler class, and it dispatches on these what codes.
	 */
	private static int WhatStateMessage = 100;
	private static int WhatStateHide = 200;

	// stream type of current movie.
	private CastItem.StreamType streamType = CastItem.StreamType.NppLive;
	// cj player.
	private PlayerWrapper mediaPlayer = null;

	public PotMediaCtrlInterface (PotActivityInterface.IPotActivityServer PotServer)
	{
		super(PotServer);
	}

	/**
	 * Holds its owner explicitly instead of being an inner class. A state message refreshes the UI
	 * only while the owner is visible, then reposts itself after 300 ms for as long as the owner
	 * still has m_StateHandler. A hide message asks the server to close the control window.
	 */
	private static class PotPlayerHandler extends Handler
	{
		private PotMediaCtrlInterface  m_Owner;

		private PotPlayerHandler (PotMediaCtrlInterface Owner)
		{
			m_Owner = Owner;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == WhatStateMessage)
			{
				if (m_Owner.IsVisible() == true)
				{
					m_Owner.UpdatePlayState();
					m_Owner.SyncPausePlay();
				}

				// FinalView removes pending state messages and nulls the field, so this null check
				// is what ends the 300 ms loop.
				if (m_Owner.m_StateHandler != null)
				{
					m_Owner.m_StateHandler.sendEmptyMessageDelayed(WhatStateMessage,300);
                }
			}
			else if (msg.what == WhatStateHide)
			{
				if (m_Owner != null && m_Owner.m_PotServer != null)
				{
					Log.i("PotPlayer", "Hide");

					m_Owner.m_PotServer.ExecuteCommand(PotActivityInterface.piMediaCtrlWindow, 0);
				}
			}
		}
	}

	/**
	 * Handles only the favorite and share rows: it sets the alpha on the child button's background
	 * drawable and applies that drawable as the row background. Any other view, including the
	 * siren row, is left unchanged.
	 */
	private void SetViewAlpha(View view, int alpha)
	{
		Button btn = null;

		if(view == m_LayoutFavorite)
		{
			btn = (Button)m_LayoutFavorite.findViewById(R.id.button_menu_favorite);
		}
		else if(view == m_LayoutShare)
		{
			btn = (Button)m_LayoutShare.findViewById(R.id.button_menu_share);
		}

		if(btn != null)
		{
			Drawable drawable = btn.getBackground();
			if(drawable != null)
			{
				drawable.setAlpha(alpha);
				view.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * Slide-and-fade animation for the menu rows, chained in a cascade. Past 20% of its time, the
	 * favorite row starts the siren row and the siren row starts the share row, each with index +
	 * 1. Later rows get shorter durations and more overshoot.
	 */
	private class CustomAnimation extends TranslateAnimation
	{

		private boolean m_bNext = false;
		private float opacity = 0;
		private boolean type = false;
		private int currentIndex = 0;
		private View  m_view;

		private CustomAnimation (float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
								 View view, float start_opacity, boolean bType, int Index)
		{
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);
			setFillAfter(true);

			// Appearing rows run 300 - 50*Index ms and fading rows (start opacity 255) run 500 -
			// 50*Index ms. For example, the share row at index 2 fades in 400 ms with an overshoot
			// tension of 1.8 + 0.6 = 2.4.
			int duration = 300 - Index*50;
			if(start_opacity == 255)
			{
				duration = 500 - Index*50;
			}

			setDuration(duration);

			float interpolator = 1.8f + (0.3f*Index);
			setInterpolator(new OvershootInterpolator(interpolator));

			opacity = start_opacity;
			type = bType;
			m_view = view;
			currentIndex = Index;
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {

			super.applyTransformation(interpolatedTime, t);

			// applyTransformation runs once per frame, so m_bNext ensures the next row is started
			// only once per animation.
			if(0.2f < interpolatedTime && !m_bNext)
			{
				if(m_view == m_LayoutFavorite)
				{
					MenuAnimation(m_LayoutSiren, type, currentIndex+1);
				}
				else if(m_view == m_LayoutSiren)
				{
					MenuAnimation(m_LayoutShare, type, currentIndex+1);
				}

				m_bNext = true;
			}

			int alpha = 0;
			// A fading row goes from 255 toward 0 and an appearing row from 0 toward 255; at
			// interpolated time 0.5 both reach 127. OvershootInterpolator pushes the time past 1,
			// so the result is clamped to 0..255.
			if(opacity == 255)
			{
				alpha = (int)(opacity - (255*interpolatedTime));
			}
			else
			{
				alpha = (int)(opacity + (255*interpolatedTime));
			}
			if(alpha > 255)
				alpha = 255;
			if(alpha < 0)
				alpha = 0;

			SetViewAlpha(m_view, alpha);

			// At the end, the animation is cleared and the final visibility is applied directly:
			// INVISIBLE for a hide (type false), VISIBLE for a show.
			if(interpolatedTime == 1.f)
			{
				m_view.clearAnimation();
				if(!type)
					m_view.setVisibility(View.INVISIBLE);
				else
					m_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Input is in milliseconds and is truncated to whole seconds. The hour field appears only when
	 * it is nonzero: 3725000 gives 01:02:05, 65000 gives 01:05 and 999 gives 00:00.
	 */
	private String SecToString (int msec)
	{
		String str;

		int SecTot = (int)(msec/1000);
		int HH = SecTot / 3600;
		int MM = (SecTot / 60) % 60;
		int SS = SecTot % 60;

		if (HH > 0)
		{
			str = String.format("%02d:%02d:%02d", HH, MM, SS);
		}
		else
		{
			str = String.format("%02d:%02d", MM, SS);
		}

		return str;
	}

	/**
	 * Each label's width is reset only when its text length changes, so the per-tick updates do
	 * not trigger a layout. Five characters (mm:ss) use 30dp and longer text (hh:mm:ss) uses 50dp.
	 */
	private void DisplayMediaTimeText(String strCurrentTime, String strTotalTime)
	{
        // widen the time text views when the text grows beyond mm:ss.
        String time = m_CurrentTimeText.getText().toString();
        if(time.length() != strCurrentTime.length())
        {
            ViewGroup.LayoutParams param = m_CurrentTimeText.getLayoutParams();
            int dpwidth = 30;
            if(strCurrentTime.length() > 5)
            {
                dpwidth = 50;
            }
            param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpwidth, m_Activity.getResources().getDisplayMetrics());
            m_CurrentTimeText.setLayoutParams(param);
        }

        time = m_TotalTimeText.getText().toString();
        if(time.length() != strTotalTime.length())
        {
            ViewGroup.LayoutParams param = m_TotalTimeText.getLayoutParams();
            int dpwidth = 30;
            if(strTotalTime.length() > 5)
            {
                dpwidth = 50;
            }
            param.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpwidth, m_Activity.getResources().getDisplayMetrics());
            m_TotalTimeText.setLayoutParams(param);
        }

		if (m_CurrentTimeText != null)
		{
			m_CurrentTimeText.setText(strCurrentTime);
		}
		if (m_TotalTimeText != null)
		{
			m_TotalTimeText.setText(strTotalTime);
		}
	}

	@Override
	public void ChangeOrientation(Configuration config, boolean isLock)
	{
		// Unless back-only mode is on, only landscape shows the bottom menu, the title and the
		// landscape play row. The quality row appears when the channel count is at least 0, and
		// never in ad mode. The control window is closed at the end of every orientation change.
		m_IsLandScape = false;

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_IsLandScape = true;
		}

        if(mBackBtnOnlyMode == false) {
            m_LayoutBottomMenu.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.GONE);
            m_LayoutBottomQuality.setVisibility(m_CorePlayer != null && m_CorePlayer.m_MultiChannelCount >= 0 ? ViewGroup.VISIBLE : ViewGroup.GONE);
            if(m_nADMode == 1) {
                m_LayoutBottomQuality.setVisibility(ViewGroup.GONE);
            }

            if (m_bButtonRotation == true)
            {
                m_BtnFullScreen.setVisibility(m_IsLandScape ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
                m_BtnVerticalScreen.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
            }
            else
            {
                m_BtnFullScreen.setVisibility(ViewGroup.INVISIBLE);
                m_BtnVerticalScreen.setVisibility(ViewGroup.INVISIBLE);
            }

            m_TitleText.setVisibility(m_IsLandScape ? View.VISIBLE : View.INVISIBLE);

            m_playerLayout.setVisibility(m_IsLandScape ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
            m_playerHoriLayout.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);

            setToughTag();
        }

		// The horizontal title badge needs all of these: landscape, an opened URL and a core
		// player whose open type is Embms.
		if(m_IsLandScape == true && m_OpenUrl != null && m_CorePlayer != null &&
                m_CorePlayer.GetOpenType() == PotPlayerCore.OpenType.Embms)
		{
			mImageViewHorizonTitleGiga.setVisibility(ViewGroup.VISIBLE);
		}
		else
		{
			mImageViewHorizonTitleGiga.setVisibility(ViewGroup.GONE);
		}

		m_PotServer.ExecuteCommand(PotActivityInterface.piMediaCtrlWindow, 0);
	}

	/**
	 * Shows the title tag only in landscape with an open URL whose ParseCastInfo field 7 equals
	 * "1". Any exception during parsing or comparison hides it.
	 */
	private void setToughTag()
    {
        if(mImageViewHoriTitleToughTag != null) {
            try {
			    if (m_IsLandScape == true && m_OpenUrl != null &&
                    PotPlayerApp.ParseCastInfo(m_OpenUrl, 7).compareTo("1") == 0) {
                        mImageViewHoriTitleToughTag.setVisibility(ViewGroup.VISIBLE);
                } else {
                    mImageViewHoriTitleToughTag.setVisibility(ViewGroup.GONE);
                }
            } catch(Exception e) {
                mImageViewHoriTitleToughTag.setVisibility(ViewGroup.GONE);
            }
        }
    }

	/**
	 * Every other method dereferences the views this method looks up, so it must run first. It
	 * inflates the layout into the parent, looks up each control, installs the listeners, and
	 * returns true.
	 */
	@Override
	public boolean InitView (ViewGroup ParentView)
	{
		super.InitView(ParentView);

		m_PotApp = m_PotServer.GetPotPlayerApp();
		m_Activity = m_PotServer.GetActivity();

		LayoutInflater li = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		m_LayoutView = (ViewGroup) li.inflate(R.layout.potplayer_media_ctrl, ParentView, false);

		ParentView.addView(m_LayoutView);

		m_BottomLayout = (ViewGroup) m_LayoutView.findViewById(R.id.menu_bottom_layout);
		m_LayoutPlayControl = (ViewGroup) m_LayoutView.findViewById(R.id.play_control_Layout);

		m_SeekBar = (SeekBar) m_LayoutView.findViewById(R.id.frequency_slider);
		m_SeekBar.setProgress(0);
		m_CurrentTimeText = (TextView) m_LayoutView.findViewById(R.id.current_time_text);
		m_TotalTimeText = (TextView) m_LayoutView.findViewById(R.id.total_time_text);

		m_TitleText = (TextView) m_LayoutView.findViewById(R.id.castTitle_textView);
		m_UserText = (TextView) m_LayoutView.findViewById(R.id.user_textView);

		m_ControlLayout = (ViewGroup) m_LayoutView.findViewById(R.id.button_layout);

		m_LayoutBottomQuality = (ViewGroup) m_LayoutView.findViewById(R.id.quality_layout);

		m_LayoutQualityButton = (ViewGroup) m_LayoutView.findViewById(R.id.button_quality_layout);

		m_SeekTimeLayout = (ViewGroup) m_LayoutView.findViewById(R.id.seektime_layout);

        // Tapping the title closes the player, the same command the back button sends.
        m_TitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_PotServer != null) {
                    m_PotServer.ExecuteCommand(PotActivityInterface.piPlayerClose, 1);
                }
            }
        });

		m_BtnBack = (ImageButton) m_LayoutView.findViewById(R.id.button_back);
		m_BtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                try {
                    m_PotServer.ExecuteCommand(PotActivityInterface.piPlayerClose, 1);
                } catch(Exception e) {}
			}
		});

		// A drag on a CjLinear stream is ignored. Otherwise the drag start sets m_SeekByUser,
		// progress changes only update the seek-time preview, and the actual seek happens in
		// OnStopSeekBarChange.
		m_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
			{
				if(m_SeekByUser)
				{
					SetSeekBarValue(progress, false);
				}
			}

			public void onStartTrackingTouch (SeekBar seekBar)
			{
				if (streamType != CastItem.StreamType.CjLinear)
				{
					m_SeekByUser = true;

					OnStartSeekBarChange();

					// to prevent hiding menu.
					ResetHideHandler();
				}
			}

			public void onStopTrackingTouch (SeekBar seekBar)
			{
				if (streamType != CastItem.StreamType.CjLinear)
				{
					OnStopSeekBarChange();
				}
			}
		});
		m_playerLayout =  (ViewGroup) m_LayoutView.findViewById(R.id.play_control_Layout);
		m_playerHoriLayout =  (ViewGroup) m_LayoutView.findViewById(R.id.play_hori_control_Layout);

		m_BtnPlay[0] = (Button) m_playerLayout.findViewById(R.id.button_play);
		m_BtnPlay[1] = (Button) m_playerHoriLayout.findViewById(R.id.button_play_hori);

		m_BtnPause[0]  = (Button) m_playerLayout.findViewById(R.id.button_pause);
		m_BtnPause[1]  = (Button) m_playerHoriLayout.findViewById(R.id.button_pause_hori);

		// In ad mode the button toggles the ad player, resuming from any position PauseAD saved. A
		// CjLinear stream with a wrapper replays recent media through the server. A loaded core
		// player (nonzero handle) resumes and the pause buttons are shown. With no core player
		// loaded, recent media is requested instead. Any exception is swallowed.
		View.OnClickListener PlayListener = new View.OnClickListener()
		{
			public void onClick (View view)
			{
				if (m_nADMode == 1)
				{
					if (adPlayer != null)
					{
						if(adPlayer.isPlaying() == true)
							adPlayer.pause();
						else
						{
							if (m_playtime > 0)
								adPlayer.seekTo(m_playtime);

							m_playtime = 0;
							adPlayer.start();
						}
					}
				}
				else
				{
					try
					{
						if (streamType == CastItem.StreamType.CjLinear &&
								mediaPlayer != null)
						{
							m_PotServer.ExecuteCommand(PotActivityInterface.piPlayRecentMedia, 1);
						}
						else
						{
							if(m_CorePlayer != null && m_CorePlayer.GetPotPlayer() != 0x0)
							{
								m_CorePlayer.Resume();

								for(int i = 0; i < 2; i++)
								{
									m_BtnPause[i].setVisibility(ViewGroup.VISIBLE);
									m_BtnPlay[i].setVisibility(ViewGroup.GONE);
								}
							}
							else
							{
								m_PotServer.ExecuteCommand(PotActivityInterface.piPlayRecentMedia, 1);
							}
						}

						ResetHideHandler();

						m_PotServer.SendStatistics("player", "click", "play");
					}
					catch(Exception e) {}
				}
			}
		};

		// In ad mode this acts as a toggle exactly like the play button. Otherwise it pauses the
		// wrapper for CjLinear, pauses a loaded core player and swaps the buttons, or falls back
		// to playing recent media when no core player is loaded.
		View.OnClickListener PauseListener = new View.OnClickListener()
		{
			public void onClick (View view)
			{
				if (m_nADMode == 1)
				{
					if (adPlayer != null)
					{
						if(adPlayer.isPlaying() == true)
							adPlayer.pause();
						else
						{
							if (m_playtime > 0)
								adPlayer.seekTo(m_playtime);

							m_playtime = 0;
							adPlayer.start();
						}
					}
				}
				else
				{
					if (streamType == CastItem.StreamType.CjLinear &&
							mediaPlayer != null)
					{
						mediaPlayer.pause();
					}
					else
					{
						if(m_CorePlayer != null && m_CorePlayer.GetPotPlayer() != 0x0)
						{
							m_CorePlayer.Pause();

							for(int i = 0; i < 2; i++)
							{
								m_BtnPlay[i].setVisibility(ViewGroup.VISIBLE);
								m_BtnPause[i].setVisibility(ViewGroup.GONE);
							}
						}
						else
						{
							m_PotServer.ExecuteCommand(PotActivityInterface.piPlayRecentMedia, 1);
						}
					}

					ResetHideHandler();

					m_PotServer.SendStatistics("player", "click", "pause");
				}
			}
		};

		for(int i = 0; i < 2; i++)
		{
            m_BtnPlay[i].setOnClickListener(PlayListener);
            m_BtnPause[i].setOnClickListener(PauseListener);
		}

		m_BtnMenu = (Button) m_LayoutView.findViewById(R.id.button_menu_show);
		m_BtnMenuHide = (Button) m_LayoutView.findViewById(R.id.button_menu_hide);

		// The show and hide menu buttons swap which of the two is visible and start the row
		// cascade from the favorite row at index 0.
		m_BtnMenu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ToggleMenu(true);
				ResetHideHandler();
			}
		});

		m_BtnMenuHide.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ToggleMenu(false);
				ResetHideHandler();
			}
		});

		m_BtnHD[0] = (Button) m_LayoutView.findViewById(R.id.button_quality_sel);
		// Toggles the quality list from its current visibility and closes the menu-key panel, so
		// the two popups never stay open together.
		m_BtnHD[0].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowQualityLayout(m_LayoutQuality.getVisibility() != View.VISIBLE);
				if(m_MenukeyLayout.isShown())
				{
					m_MenukeyLayout.setVisibility(ViewGroup.GONE);
				}

				ResetHideHandler();

				m_PotServer.SendStatistics("player", "click", "resolution");
			}

		});

		m_BtnHD[1] = (Button) m_LayoutView.findViewById(R.id.button_quality_sel2);

		m_BtnSurpport = (Button) m_LayoutView.findViewById(R.id.button_menu_surpport);
		m_BtnSurpport.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piSponsor, 0);
				}
			}
		});

		m_BtnShare = (ImageButton) m_LayoutView.findViewById(R.id.button_menu_share);
		m_BtnShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piBroadcastShare, 1);

					ResetHideHandler();

					m_PotServer.SendStatistics("player", "click", "share");
				}
			}
		});

		m_BtnFavorite = (ImageButton) m_LayoutView.findViewById(R.id.button_menu_favorite);
		m_BtnFavorite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteRegister, 1);

					ResetHideHandler();

					m_PotServer.SendStatistics("player", "click", "favorite");
				}
			}
		});

		// Siren button
		m_BtnLike = (ImageButton) m_LayoutView.findViewById(R.id.button_menu_like);
		m_BtnLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piGoodMark, 1);

					ResetHideHandler();
				}
			}
		});

		// The filled favorite button sends URL command 13 through ExecuteUrlCmd instead of the
		// piFavoriteRegister command the empty one uses.
		m_BtnFavorite_on = (ImageButton) m_LayoutView.findViewById(R.id.button_menu_favorite_on);
		m_BtnFavorite_on.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteUrlCmd(13, null, null);

					ResetHideHandler();
				}
			}
		});

		m_LayoutBottomMenu = (ViewGroup) m_LayoutView.findViewById(R.id.ctrl_menu_layout);

		m_BtnChat = (ImageButton) m_LayoutView.findViewById(R.id.button_chatting);
		m_BtnChat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piMediaCtrlWindow, 0);
					m_PotServer.ExecuteCommand(PotActivityInterface.piChatWindow, 1);

					m_PotServer.SendStatistics("tab", "click", "chat");
				}
			}
		});

		m_BtnList = (ImageButton) m_LayoutView.findViewById(R.id.button_recomm);
		m_BtnList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The hide countdown is cancelled before switching windows, so no hide message is
				// left pending after the cast list opens.
				DestroyHideHandler();

				if (m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piMediaCtrlWindow, 0);
					m_PotServer.ExecuteCommand(PotActivityInterface.piCastListWindow, 1);

					m_PotServer.SendStatistics("player", "click", "channel");
				}
			}
		});

		m_BtnRotateLock = (Button) m_LayoutView.findViewById(R.id.button_lock);
		// Lock and unlock only swap which button is visible, restart the hide timer and log
		// statistics; they send no rotation command.
		m_BtnRotateLock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ResetHideHandler();
				m_BtnRotateLock.setVisibility(View.INVISIBLE);
				m_BtnRotateUnLock.setVisibility(View.VISIBLE);

				if(m_PotServer != null)
				{
					m_PotServer.SendStatistics("player", "click", "fixedscreen");
				}
			}

		});

		m_BtnRotateUnLock = (Button) m_LayoutView.findViewById(R.id.button_unlock);
		m_BtnRotateUnLock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ResetHideHandler();
				m_BtnRotateLock.setVisibility(View.VISIBLE);
				m_BtnRotateUnLock.setVisibility(View.INVISIBLE);

				if(m_PotServer != null)
				{
					m_PotServer.SendStatistics("player", "click", "releasedscreen");
				}
			}

		});

		SetFullScreenBtn ();

		m_LayoutIcon = (ViewGroup) m_LayoutView.findViewById(R.id.overlay_icon_layout);
		m_LayoutGood = (ViewGroup) m_LayoutView.findViewById(R.id.menu_like_layout);
		// The siren and like rows are the same layout, and the CustomAnimation chain favorite ->
		// siren -> share starts from it.
		m_LayoutSiren = m_LayoutGood;
		m_LayoutShare = (ViewGroup) m_LayoutView.findViewById(R.id.menu_share_layout);
		m_LayoutFavorite = (ViewGroup) m_LayoutView.findViewById(R.id.menu_favorite_layout);
		m_LayoutQuality = (ViewGroup) m_LayoutView.findViewById(R.id.menu_quality_layout);

		m_GroupQuality = (RadioGroup) m_LayoutQuality.findViewById(R.id.menu_quality_group);

		m_MenukeyLayout = (ViewGroup) m_LayoutView.findViewById(R.id.layout_menukey);

		m_TextSeekTime = (TextView) m_SeekTimeLayout.findViewById(R.id.textView_seekTime);

		mImageViewHoriTitleToughTag = m_LayoutView.findViewById(R.id.imageView_horizon_title_tag);
		mImageViewHorizonTitleGiga = m_LayoutView.findViewById(R.id.imageView_horizon_title_giga);
		SetChangeFavoriteState(false);

		ViewGroup network = (ViewGroup) m_LayoutView.findViewById(R.id.layout_network);
		Button btn_reflesh = (Button) network.findViewById(R.id.button_reflesh);
		// Reacts only while network-fail mode is off; SetNetworkLayout(false) then hides the
		// network panel. A present core player resumes on any touch action. Without one, recent
		// media is requested only on ACTION_UP. Returning false lets the button's normal touch
		// handling continue.
		btn_reflesh.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(!m_bNetworkFailMode)
				{
					SetNetworkLayout(m_bNetworkFailMode);

					if(m_CorePlayer != null)
					{
						m_CorePlayer.Resume();

						for(int i = 0; i < 2; i++)
						{
							m_BtnPause[i].setVisibility(ViewGroup.VISIBLE);
							m_BtnPlay[i].setVisibility(ViewGroup.GONE);
						}
					}
					else if(m_PotServer != null && event.getAction() == MotionEvent.ACTION_UP)
					{
						m_PotServer.ExecuteCommand(PotActivityInterface.piPlayRecentMedia, 1);
					}
				}
				return false;
			}
		});

		ImageButton menuBtn = (ImageButton) m_LayoutIcon.findViewById(R.id.button_menu_menu);
		// Toggles the menu-key panel. Opening it disables the rotation-lock item in
		// button-rotation mode and closes the quality list.
		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ResetHideHandler();
				boolean isSHow = m_MenukeyLayout.isShown();
				if (isSHow == true)
				{
					m_MenukeyLayout.setVisibility(ViewGroup.GONE);
				}
				else
				{
					m_MenukeyLayout.setVisibility(ViewGroup.VISIBLE);
					Button menubtn = (Button)m_MenukeyLayout.findViewById(R.id.button_rotationlock);
					menubtn.setEnabled(!m_bButtonRotation);

					ShowQualityLayout(false);
				}
			}
		});
		Button menubtn = (Button)m_MenukeyLayout.findViewById(R.id.button_touchlock);
		menubtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piTouchLock,1);
				}
				m_MenukeyLayout.setVisibility(ViewGroup.GONE);
			}
		});
		Button menubtn1 = (Button)m_MenukeyLayout.findViewById(R.id.button_rotationlock);
		// The label is chosen from the current m_bRotationLock, and the command sends 1 to lock or
		// 0 to unlock. The flag itself changes only when SetRotationLock is called back.
		menubtn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Button btn  = (Button)v;
				if(m_bRotationLock)
				{
					btn.setText("회전 잠금");
				}
				else
				{
					btn.setText("회전 잠금해제");
				}

				if(m_PotServer!= null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piRotationLock,(m_bRotationLock ? 0 : 1));
				}
				m_MenukeyLayout.setVisibility(ViewGroup.GONE);
			}
		});
		Button menubtn2 = (Button)m_MenukeyLayout.findViewById(R.id.button_popupplay);
		menubtn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_PotServer != null)
				{
					m_PotServer.ExecuteCommand(PotActivityInterface.piPopupPlay, 0);
				}
				m_MenukeyLayout.setVisibility(ViewGroup.GONE);
			}
		});

		return true;

	}

	/**
	 * References are dropped and both handlers are cancelled before the base teardown, so the
	 * state loop stops reposting afterwards.
	 */
	@Override
	public void FinalView ()
	{
		m_CorePlayer = null;
		m_PotApp = null;
		m_Activity = null;

		DestroyHideHandler();

		if(m_StateHandler != null)
		{
			m_StateHandler.removeMessages(WhatStateMessage);
			m_StateHandler = null;
		}

		m_PlayerTimeitem = null;

		super.FinalView();
	}

	private void DestroyHideHandler()
	{
		if(m_HideHandler != null)
		{
			m_HideHandler.removeMessages(WhatStateHide);
			m_HideHandler = null;
		}
	}

	/**
	 * Restarts the 5 s auto-hide countdown by removing the pending hide message first. It also
	 * posts an immediate state refresh, creating either handler if needed.
	 */
	public void ResetHideHandler()
	{
		if(m_HideHandler == null)
			m_HideHandler = new PotPlayerHandler(this);
		else
			m_HideHandler.removeMessages(WhatStateHide);

		m_HideHandler.sendEmptyMessageDelayed(WhatStateHide, 5000);

		if(m_StateHandler == null)
			m_StateHandler = new PotPlayerHandler(this);

		m_StateHandler.sendEmptyMessage(WhatStateMessage);
	}

	/**
	 * Checks run in priority order. A forced hide blanks both buttons and resets m_PlayState.
	 * Next, a CjLinear wrapper that is not stopped also blanks them. Otherwise the playing state
	 * is computed and the rows are repainted only when it differs from m_PlayState.
	 */
	private void SyncPausePlay()
	{
		if (m_ForceHidePlayPauseBtn == true)
		{
			for(int i = 0; i < 2; i++)
			{
				m_BtnPause[i].setVisibility(ViewGroup.GONE);
				m_BtnPlay[i].setVisibility(ViewGroup.GONE);
			}
			m_PlayState = -1;
			return;
		}

		// to disable play, pause button when cj streaming is working.
		if (streamType == CastItem.StreamType.CjLinear &&
				mediaPlayer != null &&
				mediaPlayer.getStatus() != PlayerWrapper.PlayerStatus.PlayerStatus_Stopped)
		{
			for(int i = 0; i < 2; i++)
			{
				m_BtnPause[i].setVisibility(ViewGroup.GONE);
				m_BtnPlay[i].setVisibility(ViewGroup.GONE);
			}

			return;
		}

		int state = 0;

		if (m_nADMode == 1 &&
			adPlayer != null)
		{
			if (adPlayer.isPlaying() == true)
				state = 1;
		}
		else
		{
			if (streamType != CastItem.StreamType.CjLinear)
			{
				// Core player status 2 is the only value counted as playing here.
				if (m_CorePlayer != null &&
						m_CorePlayer.GetPlayStatus() == 2)
				{
					state = 1;
				}
			}
			else
			{
				if (mediaPlayer != null &&
						mediaPlayer.getStatus() == PlayerWrapper.PlayerStatus.PlayerStatus_Playing)
				{
					state = 1;
				}
			}

		}

		if (m_PlayState != state)
		{
			m_PlayState = state;
			if (state == 1)
			{
				for(int i = 0; i < 2; i++)
				{
					m_BtnPause[i].setVisibility(ViewGroup.VISIBLE);
					m_BtnPlay[i].setVisibility(ViewGroup.GONE);
				}
			}
			else
			{
				for(int i = 0; i < 2; i++)
				{
					m_BtnPlay[i].setVisibility(ViewGroup.VISIBLE);
					m_BtnPause[i].setVisibility(ViewGroup.GONE);
				}
			}
		}
	}

	/**
	 * Showing slides the row from 70 px to rest and fades it in from alpha 0. Hiding slides it
	 * from rest to 70 px and fades it out from 255. Visibility is set before a show so the slide
	 * can be seen, while a hide sets INVISIBLE only when CustomAnimation finishes.
	 */
	private void MenuAnimation(View view, boolean bView, int index)
	{
		int width = 70;
		int from = 0;
		int start_alpha = 0;

		if(!bView)
		{
			start_alpha = 255;
			width = 0;
			from = 70;
		}
		if(bView)
		{
			view.setVisibility(View.VISIBLE);
		}
		CustomAnimation animation =
				new CustomAnimation(width, from, 0, 0, view, start_alpha, bView, index);

		view.startAnimation(animation);

	}

	/**
	 * Needs both the ad player and the main view. Unless the mode is 2, it prepares the ad, hides
	 * the main view, seeks to the saved position and disables the top controls; a
	 * NullPointerException aborts only that step. The state loop is then started so the seek bar
	 * follows the ad.
	 */
	public void StartAd()
	{
		Log.i("PotPlayer", "StartAD");

		if (adPlayer != null && m_pPlayerView != null)
		{
			if (m_nADMode != 2)
			{
				try
				{
					adPlayer.prepareAd();

					m_pPlayerView.setVisibility(View.GONE);

					if (m_playtime > 0)
						adPlayer.seekTo(m_playtime);

					m_playtime = 0;

					// to hide quality view.
					HideQualityView(true);

					m_LayoutBottomQuality.setVisibility(ViewGroup.GONE);
				}
				catch(NullPointerException e){}
			}

			if (m_StateHandler == null)
				m_StateHandler = new PotPlayerHandler(this);

			m_StateHandler.sendEmptyMessage(WhatStateMessage);
		}
	}

	public void enableAdMode(boolean enable)
	{
		m_nADMode = enable ? 1 : 0;
	}

	/**
	 * Stops the ad and re-shows the main view. An exception skips the rest of the try block but
	 * still reaches the restore and the reset to mode 0. Streams other than NppLive keep the
	 * quality row hidden.
	 */
	public void EndAd()
	{
		try
		{
			Log.i("PotPlayer", "EndAD");

			if (adPlayer != null)
				adPlayer.stopPlayback();

			m_pPlayerView.setVisibility(View.VISIBLE);

			if (streamType != CastItem.StreamType.NppLive)
			{
				m_LayoutBottomQuality.setVisibility(ViewGroup.GONE);
			}
		}
		catch(Exception e)
		{

		}

		if (m_nADMode != 2)
			HideQualityView(false);

		enableAdMode(false);
	}

	public void SetVideoView(AdPlayer pPlayer, ViewGroup pView)
	{
		adPlayer = pPlayer;
		m_pPlayerView = pView;
	}

	/**
	 * Toggles the top button row, the seek bar and the chat and list buttons together. The seek
	 * bar stays disabled for CjLinear either way. The alpha dimming is applied only on API 11 and
	 * later, where View.setAlpha exists.
	 */
	private void HideQualityView (boolean bHide)
	{
		if (mBackBtnOnlyMode == false)
		{
			try
			{
				// to show or hide the top buttons.
				ViewGroup top = (ViewGroup) m_LayoutIcon.findViewById(R.id.top_btn_layout);
				top.setVisibility(bHide ? View.INVISIBLE : View.VISIBLE);

				if (streamType == CastItem.StreamType.CjLinear)
				{
					m_SeekBar.setClickable(false);
					m_SeekBar.setEnabled(false);
				}
				else
				{
					m_SeekBar.setClickable(!bHide);
					m_SeekBar.setEnabled(!bHide);
				}

				m_BtnChat.setEnabled(!bHide);

				m_BtnList.setEnabled(bHide ? false : true);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					m_BtnChat.setAlpha(bHide == true ? 0.5f : 1.f);
					m_BtnList.setAlpha(bHide == true ? 0.5f : 1.f);
				}
			} catch (Exception e) { }
		}
	}

	/**
	 * Showing swaps in the hide button. Hiding swaps in the show button and also closes the
	 * quality list. Both then run the row cascade.
	 */
	public void ToggleMenu (boolean Menu)
	{
		try
		{
			ResetHideHandler();
			if(Menu)
			{
				m_BtnMenu.setVisibility(View.INVISIBLE);
				m_BtnMenuHide.setVisibility(View.VISIBLE);
			}
			else
			{
				m_BtnMenu.setVisibility(View.VISIBLE);
				m_BtnMenuHide.setVisibility(View.INVISIBLE);

				ShowQualityLayout(false);
			}

			MenuAnimation(m_LayoutFavorite, Menu, 0);
		}
		catch(Exception e){}
	}

	/**
	 * Restores the play row that matches the orientation before syncing, because a seek drag hides
	 * both rows.
	 */
	public void SetForceHidePlayPauseBtn (boolean ForceHide)
	{
		if(m_playerLayout != null && m_playerHoriLayout != null)
		{
			m_playerLayout.setVisibility(m_IsLandScape ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
			m_playerHoriLayout.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
		}
		m_ForceHidePlayPauseBtn = ForceHide;
		SyncPausePlay();
	}

	@Override
	public void Show (Animation Ani)
	{
		// Resetting m_PlayState makes SyncPausePlay repaint the buttons. With an animation, the ad
		// view notice and the auto-hide timer wait for the animation to end. Without one, the
		// timer starts at once. Network-fail mode skips the timer.
		m_PlayState = -1;
		if(m_bNetworkFailMode == false)
		{
			UpdatePlayState();
			OnCastInfoChange();
			SyncQulityState();
			SyncPausePlay();
		}

		if (m_LayoutView != null)
		{
			if (Ani != null)
			{
				Ani.setAnimationListener(new Animation.AnimationListener()
							{
								public void onAnimationEnd (Animation animation)
								{
									if (m_LayoutView != null)
									{
										m_LayoutView.clearAnimation();
									}
									if (m_PotServer != null)
									{
										m_PotServer.ExecuteCommand(PotActivityInterface.piADView, 1);
									}

									// restart the auto-hide timer once the animation is done.
									if(!m_bNetworkFailMode)
									{
										ResetHideHandler();
									}
								}

								public void onAnimationRepeat (Animation animation)
								{

								}

								public void onAnimationStart (Animation animation)
								{

								}
							});

				if (m_LayoutView != null)
				{
					m_LayoutView.clearAnimation();
					m_LayoutView.startAnimation(Ani);
					m_LayoutView.setVisibility(View.VISIBLE);
				}
			}
			else if(m_LayoutView != null)
			{
				m_LayoutView.clearAnimation();
				m_LayoutView.setVisibility(View.VISIBLE);
				if(!m_bNetworkFailMode)
				{
					ResetHideHandler();
				}
			}
		}
	}

	@Override
	public void Hide (Animation Ani)
	{
		// Does nothing after FinalView (m_PotApp null) or in network-fail mode. Otherwise it
		// closes the popups and cancels auto-hide. The 300 ms state loop keeps running but
		// refreshes only while visible.
		m_PlayState = -1;

		if ((m_PotApp != null) && (m_bNetworkFailMode == false))
		{
			if(m_LayoutQuality.isShown())
				ShowQualityLayout(false);
			if(m_MenukeyLayout.isShown())
				m_MenukeyLayout.setVisibility(ViewGroup.GONE);
			DestroyHideHandler();
			
			if (m_LayoutView != null)
			{
				if (Ani != null)
				{
					Ani.setAnimationListener(new Animation.AnimationListener()
								{
									public void onAnimationEnd (Animation animation)
									{
										if (m_LayoutView != null)
										{
											m_LayoutView.setVisibility(View.GONE);
											m_LayoutView.clearAnimation();

											m_PotServer.ExecuteCommand(PotActivityInterface.piADView, 0);
										}
									}

									public void onAnimationRepeat (Animation animation)
									{

									}

									public void onAnimationStart (Animation animation)
									{

				}
			});

					m_LayoutView.clearAnimation();
					m_LayoutView.startAnimation(Ani);
				}
				else
				{
					m_LayoutView.clearAnimation();
					m_LayoutView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void ClosePlayer()
	{
		// to initialize button state.
		m_CorePlayer = null;
		m_ForceHidePlayPauseBtn = false;

		SyncPausePlay();

		SetChangeFavoriteState(false);

		m_BtnHD[0].setVisibility(ViewGroup.GONE);
		m_BtnHD[1].setVisibility(ViewGroup.GONE);
		ShowQualityLayout(false);

		SetSupportEnable(false);

		mediaPlayer = null;
	}

	/**
	 * A disabled support button is grayed with a multiply color filter; enabling removes the
	 * filter.
	 */
	public void SetSupportEnable(boolean bEnable)
	{
		Log.i("PotPlayer", String.format("support enable:%d", bEnable ? 1 : 0));

		if (bEnable == false)
		{
			m_BtnSurpport.setEnabled(false);
			m_BtnSurpport.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			m_BtnSurpport.setEnabled(true);
			m_BtnSurpport.getBackground().setColorFilter(null);
		}
	}

	/**
	 * Saves the ad position in ms before pausing so the next ad start can seek back to it.
	 */
	public void PauseAD()
	{
		if (m_nADMode == 1 && adPlayer != null)
		{
			m_playtime = adPlayer.getCurrentPosition();

			adPlayer.pause();
		}
	}

    private void SetBtnHDText(int i)
    {
        String selString = m_BtnQuality[i].getText().toString();
        m_BtnHD[0].setText(selString);
        m_BtnHD[1].setText(selString);
    }

    /**
     * Treats a channel count of 0 as 1 so a single stream still gets one entry after AUTO. A
     * negative Idx means auto. With count 3 and Idx -1, AUTO is checked and the current channel
     * turns white and sets m_selQuality. With Idx >= 0, the entry whose current flag is set is
     * checked. Channel info is read under its lock.
     */
    public void SyncQulityState()
    {
        if (m_CorePlayer != null)
        {
            int Idx = m_CorePlayer.GetMultiCastIndex();
            int count = m_CorePlayer.m_MultiChannelCount==0 ? 1 : m_CorePlayer.m_MultiChannelCount;

            for (int i = 0; i < count + 1; i++)
            {
                if(m_BtnQuality[i] == null)
                    continue;

                if(i == 0)
                {
                    m_BtnQuality[i].setChecked(Idx < 0 && count > 1);
                }
                else
                {

                    synchronized (m_CorePlayer.m_MultiChannelInfo) {
                        PotPlayerLib.CastChannelInfoItem temp = m_CorePlayer.m_MultiChannelInfo[i - 1 < 0 ? 0 : i - 1];
                        if (Idx < 0 && temp.current != 0)
                        {
                            m_BtnQuality[i].setTextColor(Color.WHITE);
                            m_selQuality = temp.qualityVideo;
                        }
                        else
                            m_BtnQuality[i].setTextColor(m_Activity.getResources().getColorStateList(R.drawable.potplayer_quality_textcolor_selector));

                        if (temp.current != 0 || m_CorePlayer.m_MultiChannelCount == 0)
                        {
                            SetBtnHDText(i);
                        }

                        if (count > 1)
                        {
                            m_BtnQuality[i].setChecked(Idx >= 0 && temp.current != 0);
                        }
                        else
                        {
                            m_BtnQuality[i].setChecked(i == 1);
                        }
                    }
                }
            }
        }

        // Shown when a core player exists and its channel count is not negative, and always hidden
        // in ad mode.
        m_LayoutBottomQuality.setVisibility(m_CorePlayer == null || m_CorePlayer.m_MultiChannelCount < 0 ? ViewGroup.GONE : ViewGroup.VISIBLE);
        if(m_nADMode == 1)
        {
            m_LayoutBottomQuality.setVisibility(ViewGroup.GONE);
        }
    }



	/**
	 * Syncs the list before showing it. The arrow rotates 180 degrees instantly, since the
	 * duration is 0 and fillAfter keeps the result. The quality button is hidden when there is no
	 * core player.
	 */
	private void ShowQualityLayout(boolean bShow)
	{
		if(bShow)
			SyncQulityState();
		
		float angle = 0.0f;
		if(bShow)
			angle = 180.f;
			
		RotateAnimation ranim = new RotateAnimation(0, angle, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		// 여기서 animation 진행시간
		ranim.setDuration(0);

		// 애니메이션이 끝난 뒤 그대로 애니메이션이 끝난 상태로 계속 있게 할 것인지? 
		// 원래는 애니메이션이 끝나면 원래 상태로 돌아간다. 
		ranim.setFillAfter(true);

		ViewGroup arrow = (ViewGroup)m_LayoutQualityButton.findViewById(R.id.layout_arrow);
		arrow.startAnimation(ranim);
	
		if (m_CorePlayer == null)
			m_LayoutQualityButton.setVisibility(ViewGroup.GONE);
		else
			m_LayoutQualityButton.setVisibility(ViewGroup.VISIBLE);

		if(m_LayoutQuality != null)
		{
			m_LayoutQuality.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
			if(bShow)
				m_LayoutQuality.requestLayout();
		}
	}

	/**
	 * Skipped during a user drag. Ad mode reads the ad player in ms. Other non-CjLinear streams
	 * read the core player, and any failure zeroes the times. The bar is zero-based while the
	 * labels are absolute: Start 10000, End 70000 and Current 40000 give max 60000, progress 30000
	 * and labels 00:40 / 01:10. CjLinear is refreshed only by updateControlState.
	 */
	private void UpdatePlayState()
	{
		if (m_SeekByUser == false)
		{
			if (m_nADMode == 1)
			{
				int duration = adPlayer.getDuration();
				int current = adPlayer.getCurrentPosition();
				m_SeekBar.setMax(duration);
				m_SeekBar.setProgress(current);

				String CurrentTime = SecToString(current);
				String TotalTime = SecToString(duration);

				DisplayMediaTimeText(CurrentTime, TotalTime);
			}
			else
			{
				if (streamType != CastItem.StreamType.CjLinear)
				{
					if (m_CorePlayer == null || m_CorePlayer.GetPlayerMediaTime(m_PlayerTimeitem) <= 0)
					{
						m_PlayerTimeitem.Current = 0;
						m_PlayerTimeitem.End = 0;
						m_PlayerTimeitem.Start = 0;
					}

					m_SeekBar.setMax(m_PlayerTimeitem.End - m_PlayerTimeitem.Start);
					m_SeekBar.setProgress(m_PlayerTimeitem.Current - m_PlayerTimeitem.Start);

					String CurrentTime = SecToString(m_PlayerTimeitem.Current);
					String TotalTime = SecToString(m_PlayerTimeitem.End);

					DisplayMediaTimeText(CurrentTime, TotalTime);
				}
			}
		}
	}

	/**
	 * Converts the wrapper's seconds to ms: curPos 90 and total 3600 show 01:30 and 01:00:00. The
	 * first update for CjLinear also clears the forced button hide that StartPlayer set.
	 */
	public void updateControlState (PlayerWrapper player, int curPos, int total) {

		if (player == null)
			return;

		if (mediaPlayer != player) {
			mediaPlayer = player;
		}

		if (streamType == CastItem.StreamType.CjLinear && m_ForceHidePlayPauseBtn == true) {
			m_ForceHidePlayPauseBtn = false;
			SyncPausePlay();
		}

		if (m_SeekByUser == false && m_nADMode != 1) {

			m_PlayerTimeitem.Current = curPos*1000;
			m_PlayerTimeitem.End = total*1000;
			m_PlayerTimeitem.Start = 0;

			m_SeekBar.setMax(m_PlayerTimeitem.End - m_PlayerTimeitem.Start);
			m_SeekBar.setProgress(m_PlayerTimeitem.Current - m_PlayerTimeitem.Start);

			String CurrentTime = SecToString(m_PlayerTimeitem.Current);
			String TotalTime = SecToString(m_PlayerTimeitem.End);

			DisplayMediaTimeText(CurrentTime, TotalTime);
		}

		SyncPausePlay();
	}


	@Override
	public void StartPlayer(CastItem castItem)
	{
		// Non-CjLinear streams bind the core player and wrapper from the server, start the state
		// loop and rebuild the quality list. CjLinear keeps the wrapper null until
		// updateControlState provides one and hides the play buttons meanwhile.
		mediaPlayer = null;
		streamType = castItem.strmType;

		if (streamType != CastItem.StreamType.CjLinear)
		{
			m_CorePlayer = m_PotServer.GetCorePlayer();
			mediaPlayer = m_PotServer.GetPlayer();

			if (m_StateHandler == null)
				m_StateHandler = new PotPlayerHandler(this);

			m_StateHandler.sendEmptyMessage(WhatStateMessage);

			OnCastInfoChange();

			if (m_nADMode != 1)
			{
				m_ForceHidePlayPauseBtn = false;

				SyncPausePlay();
			}

			if (m_LayoutQuality != null)
			{
				// Slot i maps to SwitchCast(i - 1), so AUTO sends -1. A positive channel quality
				// also sends a quality statistic, failures in that step are ignored, and only the
				// clicked button stays checked.
				View.OnClickListener Listener = new View.OnClickListener()
				{
                    @Override
                    public void onClick(View v) {
                        if(m_CorePlayer != null)
                        {
                            for(int i=0; i < m_CorePlayer.m_MultiChannelCount+1; i++)
                            {
                                if(m_BtnQuality[i] == null)
                                    continue;

                                if(v == m_BtnQuality[i])
                                {
                                    Log.w("potplayer", "switchCast");
                                    m_CorePlayer.SwitchCast(i - 1, true);
                                    if(i > 0)
                                    {
                                        try {
                                            PotPlayerLib.CastChannelInfoItem temp = m_CorePlayer.m_MultiChannelInfo[i - 1];

                                            m_selQuality = temp.qualityVideo;
                                            if (m_selQuality > 0)
                                            {
                                                m_PotApp.SendChangingQualityStatistic(PotPlayerApp.ParseCastInfo(m_OpenUrl, 0),
                                                        m_PotApp.m_PotChannelInfo.m_szPDId,
                                                        String.format("%d", m_selQuality), "potplayer", null, null);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    m_BtnQuality[i].setChecked(true);

                                    m_PotServer.SendStatistics("player", "change", String.format("play&add1=%s&add2=%s&add3=%s",
                                            m_BtnQuality[0].getText().toString(),
                                            m_BtnQuality[i].getText().toString(),
                                            m_BtnHD[0].getText().toString()
                                        )
                                    );

                                    if(i > 0)
                                    {
                                        SetBtnHDText(i);
                                    }
                                }
                                else
                                {
                                    m_BtnQuality[i].setChecked(false);
                                }
                            }
                        }
                        ShowQualityLayout(false);
                    }
				};


				m_LayoutQualityButton.setVisibility(ViewGroup.VISIBLE);

				m_BtnHD[0].setVisibility(ViewGroup.VISIBLE);
				m_BtnHD[1].setVisibility(ViewGroup.GONE);

				// The radio group is rebuilt on every start with count + 1 inflated items. The HD
				// badge appears when qualityVideo > 1500 and resVer >= 540, and each label is
				// resVer with a P suffix. With count 0, the single item uses m_CastChannelInfo
				// instead.
				m_GroupQuality.removeAllViewsInLayout();

				int count = m_CorePlayer.m_MultiChannelCount == 0 ? 1 : m_CorePlayer.m_MultiChannelCount;

				for (int i = 0; i < count + 1; i++)
				{
					final View child= m_Activity.getLayoutInflater().inflate(R.layout.potplayer_quality_item, null);
					FrameLayout hdimage = (FrameLayout)child.findViewById(R.id.hditem_layout);

					m_BtnQuality[i] = (RadioButton)child.findViewById(R.id.radioButton_item);

					if(android.os.Build.VERSION.SDK_INT > 17)
                        m_BtnQuality[i].setPadding(5,0,0,0);

					m_GroupQuality.addView(child);
					if(i > 0)
					{
						synchronized (m_CorePlayer.m_MultiChannelInfo) {

                            PotPlayerLib.CastChannelInfoItem temp = m_CorePlayer.m_MultiChannelInfo[i - 1 < 0 ? 0 : i - 1];

                            if (temp.qualityVideo > 1500 && temp.resVer >= 540)
                                hdimage.setVisibility(View.VISIBLE);
                            else
                                hdimage.setVisibility(View.GONE);

                            String qualityText = String.format("%dP", temp.resVer);
                            if (m_CorePlayer.m_MultiChannelCount == 0) {
                                qualityText = String.format("%dP", m_CorePlayer.m_CastChannelInfo.resVer);
                            }

                            m_BtnQuality[i].setText(Html.fromHtml(qualityText));
                        }
					}
					else
					{
						m_BtnQuality[i].setText("AUTO");
						hdimage.setVisibility(View.INVISIBLE);
						if(m_CorePlayer.m_MultiChannelCount == 0)
						{
						}
					}

					// The last item hides its divider so no divider trails the list.
					if(i == count)
					{
						ViewGroup divide = (ViewGroup)child.findViewById(R.id.divider);
						divide.setVisibility(View.GONE);
					}
					m_BtnQuality[i].setOnClickListener(Listener);
                }

				SyncQulityState();
				// m_OpenUrl must be set before setToughTag and the support check, which both parse
				// it. ParseCastInfo field 8 equal to "1" enables support.
				m_OpenUrl = castItem.movieUrl;

				setToughTag();
				String support = PotPlayerApp.ParseCastInfo(m_OpenUrl, 8);
				if(support != null && support.compareTo("1") == 0)
				{
					SetSupportEnable(true);
				}
				else
				{
					SetSupportEnable(false);
				}

			}
		}
		else
		{
			if (castItem != null)
				m_OpenUrl = castItem.movieUrl;

			// CjLinear has no quality list, so the row is hidden. The play buttons stay
			// force-hidden until updateControlState clears the flag. Support follows the cast
			// item's acceptSupport flag.
			m_LayoutBottomQuality.setVisibility(ViewGroup.GONE);

			// m_ForceHidePlayPauseBtn : true
			m_ForceHidePlayPauseBtn = true;
			SyncPausePlay();

			if (castItem.acceptSupport == true)
			{
				SetSupportEnable(true);
			}
			else
			{
				SetSupportEnable(false);
			}

			setToughTag();
		}
	}

	/**
	 * Shows exactly one of the two favorite buttons, matching the state.
	 */
	public void SetChangeFavoriteState (boolean bFavorite)
	{
		m_IsFavorited = bFavorite;

		if(m_IsFavorited)
		{
			m_BtnFavorite.setVisibility(View.INVISIBLE);
			m_BtnFavorite_on.setVisibility(View.VISIBLE);
		}
		else
		{
			m_BtnFavorite.setVisibility(View.VISIBLE);
			m_BtnFavorite_on.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void OnCastInfoChange()
	{
		// The title comes from the server and the nickname from the app channel info. Any
		// exception leaves the labels unchanged.
		if (m_PotServer != null)
		{
			try
			{
				m_TitleText.setText(m_PotServer.GetMediaTitle());

				String nick = m_PotApp.m_PotChannelInfo.m_szPDName;
				m_UserText.setText(nick);
			}
			catch(Exception e){}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// Any key restarts auto-hide. A back press while the quality list is open only closes the
		// list and consumes the key; everything else goes to the base class.
		boolean ret = true;
		ResetHideHandler();

		 if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(m_LayoutQuality.getVisibility() == ViewGroup.VISIBLE)
			{
				ShowQualityLayout(false);
				ret = true;
			}
			else
				ret =  super.onKeyDown(keyCode, event);
		}
		else
			ret =  super.onKeyDown(keyCode, event);

		return ret;
	}

	/**
	 * Acts only on the core player; with none bound, nothing happens.
	 */
	public void Pause()
	{
		if(m_CorePlayer != null)
		{
			m_CorePlayer.Pause();

			for(int i = 0; i < 2; i++)
			{
				m_BtnPlay[i].setVisibility(ViewGroup.VISIBLE);
				m_BtnPause[i].setVisibility(ViewGroup.GONE);
			}
		}
	}

	public void SetRotationLock(boolean lock)
	{
		m_bRotationLock = lock;
		Button menubtn = (Button)m_MenukeyLayout.findViewById(R.id.button_rotationlock);

		// The unlock label appears only when rotation is locked and button-rotation mode is off.
		if(m_bRotationLock && !m_bButtonRotation)
		{
			menubtn.setText("회전 잠금해제");
		}
		else
		{
			menubtn.setText("회전 잠금");
		}

	}

	/**
	 * Shows the zoom layout only in button-rotation mode. The fullscreen and vertical buttons send
	 * screen mode 0 and 1 respectively.
	 */
	public void SetFullScreenBtn ()
	{
		ViewGroup zoom_layout = (ViewGroup)m_LayoutView.findViewById(R.id.ctrl_zoom_layout);

		zoom_layout.setVisibility(m_bButtonRotation ? View.VISIBLE : View.GONE);

		m_BtnFullScreen = (ImageButton) m_LayoutView.findViewById(R.id.button_fullscreen);
		m_BtnFullScreen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ResetHideHandler();

				m_PotServer.ExecuteCommand(PotActivityInterface.piScreenMode, 0);
			}
		});

		m_BtnVerticalScreen = (ImageButton) m_LayoutView.findViewById(R.id.button_resizescreen);
		m_BtnVerticalScreen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ResetHideHandler();

				m_PotServer.ExecuteCommand(PotActivityInterface.piScreenMode, 1);
			}
		});
	}

	public void OnStartSeekBarChange()
	{		
		// Makes the overlay visible and hides both play rows for the length of the drag.
		if(mBackBtnOnlyMode == false && m_bNetworkFailMode == false)
		{
			if(!mBackBtnOnlyMode)
			{
				Show(null);

				m_SeekByUser = true;
				m_playerLayout.setVisibility(ViewGroup.INVISIBLE);
				m_playerHoriLayout.setVisibility(ViewGroup.INVISIBLE);
			}
		}
	}

	public void OnStopSeekBarChange()
	{
		if(mBackBtnOnlyMode == false && m_bNetworkFailMode == false)
		{
			if(!mBackBtnOnlyMode)
			{
				// Restores the play row that matches the orientation, restarts auto-hide and seeks
				// the core player to the bar progress. Without a core player the drag changes
				// nothing.
				m_SeekByUser = false;
				m_SeekTimeLayout.setVisibility(ViewGroup.INVISIBLE);
				m_playerLayout.setVisibility(m_IsLandScape ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
				m_playerHoriLayout.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);

				ResetHideHandler();

				if (m_CorePlayer != null)
				{
					m_CorePlayer.SeekAbs(m_SeekBar.getProgress());
				}
			}
		}
	}

	/**
	 * Undoes SetVolume: hides the shared seek-time box and the volume icon and restores the play
	 * row for the orientation.
	 */
	public void OnStopVolume()
	{
		if(mBackBtnOnlyMode == false)
		{
			m_SeekByUser = false;
			m_SeekTimeLayout.setVisibility(ViewGroup.INVISIBLE);

			ImageView icon = (ImageView)m_SeekTimeLayout.findViewById(R.id.imageView_volume);
			icon.setVisibility(ViewGroup.GONE);

			m_playerLayout.setVisibility(m_IsLandScape ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
			m_playerHoriLayout.setVisibility(m_IsLandScape ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
		}
	}

	/**
	 * Reuses the seek-time box as a volume display with the icon shown and two-digit text, so 7
	 * shows as 07.
	 */
	public void SetVolume(int nVolume)
	{
		if (mBackBtnOnlyMode == false)
		{
			ImageView icon = (ImageView) m_SeekTimeLayout.findViewById(R.id.imageView_volume);
			icon.setVisibility(ViewGroup.VISIBLE);

			m_SeekTimeLayout.setVisibility(ViewGroup.VISIBLE);
			m_TextSeekTime.setText(String.format("%02d", nVolume));
			ResetHideHandler();
		}
	}

	/**
	 * The preview label adds Start back to the zero-based value: Start 10000 plus val 30000 shows
	 * 00:40.
	 */
	private void SetSeekBarValue(int val, boolean bSetPos )
	{
		if(!m_bNetworkFailMode && !mBackBtnOnlyMode)
		{
			try
			{
				if (bSetPos == true)
					m_SeekBar.setProgress(val);

				m_SeekTimeLayout.setVisibility(ViewGroup.VISIBLE);
				String ctime = SecToString(m_PlayerTimeitem.Start + val);

				m_TextSeekTime.setText(ctime);
			}
			catch(Exception e){}

			ResetHideHandler();
		}
	}


	/**
	 * Works only during a user drag with ad mode 0. Each delta step moves 20 ms in the opposite
	 * direction, clamped to the bar range: progress 5000 with delta -3 becomes 5060.
	 */
	public void SetSeekBarChange(int nDelta)
	{
		if(!m_bNetworkFailMode && m_nADMode == 0)
		{
			if(!mBackBtnOnlyMode)
			{
				if (m_SeekByUser == true)
				{
					int range = m_SeekBar.getMax();
					int pos = m_SeekBar.getProgress();
					pos = pos - (nDelta*20);
					if(pos < 0)
						pos = 0;

					if(pos > range)
						pos = range;
					SetSeekBarValue(pos, true);
				}
			}
		}
	}

	/**
	 * In fail mode the overlay is forced visible with the controls hidden and the network panel
	 * shown; otherwise the whole overlay is hidden and the panel removed.
	 */
	public void SetNetworkLayout(boolean mode)
	{
		ViewGroup network = (ViewGroup)m_LayoutView.findViewById(R.id.layout_network);

		if(mode)
		{
			m_LayoutView.setVisibility(ViewGroup.VISIBLE);
			m_ControlLayout.setVisibility(ViewGroup.INVISIBLE);
			network.setVisibility(ViewGroup.VISIBLE);

		}
		else
		{
			m_LayoutView.setVisibility(ViewGroup.INVISIBLE);
			m_ControlLayout.setVisibility(ViewGroup.VISIBLE);
			network.setVisibility(ViewGroup.GONE);
		}
	}

	/**
	 * Only entering fail mode changes the layout. Clearing the flag leaves the network panel until
	 * the refresh button calls SetNetworkLayout(false).
	 */
	public void SetNetwork(boolean mode)
	{
		m_bNetworkFailMode = mode;
		if(mode == true)
		{
			SetNetworkLayout(mode);
		}
	}

	/**
	 * Shows the menu divider and the menu button whenever the menu-key panel exists.
	 */
	public void setMenuKey(boolean bMenuKey)
	{
		if(m_MenukeyLayout != null)
		{
			ViewGroup divide = (ViewGroup)m_LayoutIcon.findViewById(R.id.menu_divide);
			divide.setVisibility(ViewGroup.VISIBLE);

			ViewGroup menuBtn = (ViewGroup)m_LayoutIcon.findViewById(R.id.menu_menu_layout);
			menuBtn.setVisibility(ViewGroup.VISIBLE);
		}
	}

	public int getSelQuality()
	{
		return m_selQuality;
	}

	/**
	 * Shows or hides the zoom layout at once. ChangeOrientation and the menu-key panel read the
	 * flag later.
	 */
	public void setButtonRotationMode(boolean btnRotation)
	{
		m_bButtonRotation = btnRotation;
		ViewGroup zoom_layout = (ViewGroup)m_LayoutView.findViewById(R.id.ctrl_zoom_layout);
		zoom_layout.setVisibility(m_bButtonRotation ? View.VISIBLE : View.GONE);
	}

	/**
	 * Enabling hides the bottom bar and both play rows. Disabling restores only the row for the
	 * current orientation. The flag is stored last and gates orientation, seek and volume updates.
	 */
	public void enableMessageMode (boolean enable)
	{
		if (enable)
		{
			m_BottomLayout.setVisibility(ViewGroup.INVISIBLE);
			m_playerLayout.setVisibility(ViewGroup.INVISIBLE);
			m_playerHoriLayout.setVisibility(ViewGroup.INVISIBLE);
		}
		else
		{
			if (m_IsLandScape)
			{
				m_playerHoriLayout.setVisibility(ViewGroup.VISIBLE);
			}
			else
			{
				m_playerLayout.setVisibility(ViewGroup.VISIBLE);
			}
			m_BottomLayout.setVisibility(ViewGroup.VISIBLE);
		}

		mBackBtnOnlyMode = enable;
	}

}

/*
 * Drives native player handles and the Android views and audio output that present them.
 * OpenPlayer creates and opens a handle and adds it to m_PotPlayerList. StartPlayer, called
 * directly or through the handler, closes the previous handle, picks decoder and renderer settings
 * in PrepareVideoSurface and builds a view controller; DoStartPlayer then attaches the surface and
 * starts playback, and m_PotPlayer holds the current handle. The public On* callbacks pass
 * requests to the controller, to PotPlayerHandler or to an AudioTrack pump thread. Layout runs
 * from a global-layout listener on the container built by InitPlayer, which must be called before
 * any start; FinalPlayer tears everything down.
 */
package net.daum.PotPlayer.CorePlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.daum.PotPlayer.CastList.CastItem;

public class PotPlayerCore
{
    /**
     * Message codes for PotPlayerHandler. OnVideoRequest sends VIDEO_LAYOUT and VIDEO_SIZE,
     * VideoViewLayoutProcess sends VIDEO_POSITION, StartPlayer with FromThread true sends
     * START_PLAYER, PostStartPlayer sends CHECK_SURFACE, and OnSubtitleVisible sends
     * SUBTITLE_VISIBLE.
     */
    private static final int VIDEO_LAYOUT = 1;
    private static final int VIDEO_SIZE = 2;
    private static final int VIDEO_POSITION = 3;
    private static final int SUBTITLE_VISIBLE = 4;
    private static final int START_PLAYER = 5;
    private static final int CHECK_SURFACE = 6;
    
    /**
     * Set by OpenPlayer from the cast item's stream type. DoStartPlayer reads it to decide whether
     * to fetch channel info, and KickChat reads it to decide whether to act.
     */
    public enum OpenType { Npp, Embms, Cjenm }
    
    private Context m_Context;
    private CorePlayerEvent m_PlayerEvent;
    /**
     * Events that arrive for a handle that is not yet current. PlayEventRunnable queues them here,
     * and StartPlayer replays those for the new current handle and then empties the whole list.
     */
    private ArrayList<PlayerEventItem> m_PlayerEventList = new ArrayList<PlayerEventItem>();
    private PotPlayerApp m_PotApp = null;
    /**
     * Handle from the latest OpenPlayer call, 0 if that open failed; here it is only logged.
     */
    private int m_prePotPlayer = 0;
    /**
     * Current handle, or 0 when none. PrepareVideoSurface and SetPlayerCore set it, and
     * ClosePlayer clears it before releasing, so late callbacks stop treating the old handle as
     * current.
     */
    private int m_PotPlayer = 0;
    /**
     * Last handle that DestroyPlayer closed, kept so the same value is not closed twice.
     */
    private int m_LastClosePlayer = 0;
    /**
     * Handles opened and not yet destroyed, guarded by this object's monitor; ClearPlayer walks it
     * to destroy stale players.
     */
    private ArrayList<Integer> m_PotPlayerList = new ArrayList<Integer>();
    private VideoViewLayout m_VideoLayout;
    private ViewGroup m_ParentView;
    /**
     * Optional SurfaceView supplied by the caller. Only while it is set do the OnSurface*
     * callbacks act, caching holder, format and size so a controller built later can be brought up
     * to date.
     */
    private SurfaceView m_ParentSurfaceView = null;
    private SurfaceHolder m_ParentSurfaceHolder = null;
    private int m_ParentSurfaceFormat;
    private int m_ParentSurfaceWidth;
    private int m_ParentSurfaceHeight;
    private View m_LogoView = null;
    private View m_VideoView = null;
    /**
     * Video size reported by event 6 in PlayEventRunnable; GetLastVideoWidth and
     * GetLastVideoHeight use it when no layout size is known.
     */
    private int m_LastDstWidth = 0;
    private int m_LastDstHeight = 0;
    /**
     * Size last passed to VideoViewLayoutProcess. The global-layout listener reapplies it when the
     * container changes, so the video is positioned again.
     */
    private int m_LastLayoutWidth = 0;
    private int m_LastLayoutHeight = 0;
    /**
     * Effective container size seen by the global-layout listener, measured or forced;
     * VideoViewLayoutProcess centres the video against it.
     */
    private int m_LayoutWidth = 0;
    private int m_LayoutHeight = 0;
    /**
     * DoStartPlayer sets these from the window size. While both are positive they override the
     * measured size in the listener, until a VIDEO_LAYOUT message or ClosePlayer clears them.
     */
    private int m_ForceLayoutWidth = 0;
    private int m_ForceLayoutHeight = 0;
    /**
     * Window size from SetWindowSize. DoStartPlayer passes it to StartPotPlayer and uses it as the
     * forced layout size.
     */
    private int m_WindowWidth = 0;
    private int m_WindowHeight = 0;
    private int m_DeviceWidth = 0;
    private int m_DeviceHeight = 0;
    /**
     * Makes the next global layout pass resend the size even when it is unchanged. CloseVideoView
     * and ClosePlayer set it, so a newly built controller still receives LayoutChange.
     */
    private boolean m_ForceLayoutAdj = false;
    private IVideoViewCtrl m_VideoCtrl = null;
    private PotPlayerSubtitleView m_SubtitleView = null;

    public PotPlayerLib.CastChannelInfoItem m_CastChannelInfo = new PotPlayerLib.CastChannelInfoItem();
    public PotPlayerLib.PotPlayerConfig m_PotPlayerConfig = new PotPlayerLib.PotPlayerConfig();
    /**
     * Ten slots that GetMultiChannelInfo fills; the constructor allocates each one. DoSwitchCast
     * treats indexes 0 to 9 as slot numbers.
     */
    public PotPlayerLib.CastChannelInfoItem m_MultiChannelInfo[] = new PotPlayerLib.CastChannelInfoItem[10];
    /**
     * Count returned by the last GetMultiChannelInfo call; ClosePlayer resets it to 0.
     */
    public int m_MultiChannelCount = 0;
    /**
     * Index from the last SwitchCast or DoSwitchCast, -1 until the first one.
     */
    private int m_MultiCastIndex = -1;
    /**
     * When true, VideoViewLayoutProcess pins the video to the container's top-left corner instead
     * of using the configured percentages.
     */
    private boolean m_IsPopupPlay = false;
    private OpenType openType = OpenType.Npp;
        
    /**
     * Carries an opened handle from OpenPlayer to StartPlayer. PrepareVideoSurface fills the
     * decoder and renderer fields, and DoStartPlayer reads them and, on success, sets m_Player to
     * 0.
     */
    public static class OpenPlayerResult
    {
        public int m_Player = 0;
        public int m_OpenResult = 0;
        public String m_OpenUrl;
        public boolean m_AutoSelectCast = false;
        public View.OnClickListener m_OnStart = null;
        public String m_Msg;
        public boolean SetHWMode;
        public int VideoHW;
        public int AudioHW;
        public int OpenGLVersion;
        public int NativeRenderer;
    }

    private PotPlayerHandler m_PlayerHandler = new PotPlayerHandler(this);
    /**
     * Built in a field initializer with no Looper argument, so it is bound to the looper of the
     * thread that constructed this object, and every message and posted runnable runs there. It
     * holds its owner strongly until Final() detaches it.
     */
    private static class PotPlayerHandler extends Handler
    {
        private PotPlayerCore m_Owner;
        
        private PotPlayerHandler(PotPlayerCore Owner)
        {
            m_Owner = Owner;
        }

        public void Final()
        {
            m_Owner = null;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // After Final(), messages still in the queue are dropped here.
            if(m_Owner == null) return;

            switch (msg.what)
            {
            case VIDEO_LAYOUT:
                // While the layout is locked the message is discarded, not deferred; a later
                // VIDEO_LAYOUT must arrive for the layout to be applied.
                if(m_Owner.layoutLock == false)
                {
                    // Clearing the forced size lets the global-layout listener go back to the
                    // container's measured size.
                    m_Owner.m_ForceLayoutWidth = 0;
                    m_Owner.m_ForceLayoutHeight = 0;
                    Log.i("PotPlayer", String.format("##VIDEO_LAYOUT : popup message:%d,%d",msg.arg1,msg.arg2));
                    m_Owner.VideoViewLayoutProcess(msg.arg1,msg.arg2);
                }
                else
                {
                    Log.i("PotPlayer", "##VIDEO_LAYOUT : layout locked");
                }
                break;
            case VIDEO_SIZE:
                if(m_Owner.m_VideoCtrl != null)
                    m_Owner.m_VideoCtrl.SetSurfaceSize(msg.arg1,msg.arg2);
                break;
            // Second step of the two-step layout in VideoViewLayoutProcess: the view was first
            // laid out at 1x1 and now gets the full last layout size. Example: ll 40, tt 0 with
            // 640x360 gives layout(40,0,680,360).
            case VIDEO_POSITION:
                if(m_Owner.m_VideoView != null)
                {
                    int ll = msg.arg1;
                    int tt = msg.arg2;
                    int dw = m_Owner.m_LastLayoutWidth;
                    int dh = m_Owner.m_LastLayoutHeight;
                    m_Owner.m_VideoView.layout(ll,tt,ll+dw,tt+dh);
                }
                break;
            case SUBTITLE_VISIBLE:
                break;
            // START_PLAYER carries an OpenPlayerResult from StartPlayer called with FromThread
            // true, so the start runs on this handler's thread.
            case START_PLAYER:
                if(msg.obj != null)
                {
                    OpenPlayerResult OpenResult = (OpenPlayerResult)(msg.obj);
                    m_Owner.StartPlayer(OpenResult);
                }
                break;
            // Polls every 10 ms, by reposting through PostStartPlayer, until the controller
            // reports IsReady. If the controller has been cleared meanwhile, for example by
            // ClosePlayer, polling stops with no start.
            case CHECK_SURFACE:
                if(msg.obj != null)
                {
                    OpenPlayerResult OpenResult = (OpenPlayerResult)(msg.obj);
                    if(m_Owner.m_VideoCtrl != null)
                    {
                        if(m_Owner.m_VideoCtrl.IsReady() == true)
                            m_Owner.DoStartPlayer(OpenResult);
                        else
                            m_Owner.PostStartPlayer(OpenResult);
                    }
                }
                break;
            }
        }
    }

    /**
     * Smaller of the display's pixel width and height. Returns 0 when there is no context or any
     * error is thrown.
     */
    private int GetMinScreenSize()
    {
        int ret = 0;
        try
        {
            if(m_Context != null)
            {
                int ww = m_Context.getResources().getDisplayMetrics().widthPixels;
                int hh = m_Context.getResources().getDisplayMetrics().heightPixels;
                ret = Math.min(ww,hh);
            }
            else
                ret = 0;
        }
        catch(Throwable e){}
        return ret;
    }

    /**
     * Width comes from the last layout width first, then the reported video width, then, unless
     * AllowZero is set, 80% of the shorter screen side. Example: a 1080x1920 display with nothing
     * known gives 1080*80/100 = 864.
     */
    public int GetLastVideoWidth(boolean AllowZero)
    {
        // gg only feeds the log line below.
        int gg = GetMinScreenSize();
        int ret = m_LastLayoutWidth;
        if(ret == 0)
            ret = m_LastDstWidth;
        
        if(ret == 0 && AllowZero == false)
            ret = GetMinScreenSize()*80/100;

        Log.i("PotPlayer", String.format("popup VideoWidth:%d,%d,%d,%d",m_LastLayoutWidth,m_LastDstWidth,gg,ret));
        return ret;
    }

    /**
     * Uses the same order as GetLastVideoWidth; its fallback is the 80% width at 16:9. Example: a
     * 1080-pixel short side gives 864*9/16 = 486.
     */
    public int GetLastVideoHeight(boolean AllowZero)
    {
        int ret = m_LastLayoutHeight;
        if(ret == 0)
            ret = m_LastDstHeight;
        
        if(ret == 0 && AllowZero == false)
            ret = (GetMinScreenSize()*80/100)*9/16;
        
        return ret;
    }

    /**
     * Returns 0 with no current handle; otherwise the native integer value under key 16.
     */
    public int GetRenderFrameCount()
    {
        int ret = 0;
        if(m_PotPlayer == 0) return ret;
        ret = PotPlayerLib.GetPlayerIntValue(m_PotPlayer, 16);
        return ret;
    }
    
    /**
     * Returns 0 when OpenPlayer got back the same value and cleared the guard.
     */
    public int GetLastCorePlayer()
    {
        return m_LastClosePlayer;
    }

    /**
     * m_LastClosePlayer stops the same handle from being closed and destroyed twice, for example
     * by ClearPlayer and a PlayerDestroyRunnable. The handle is still removed from m_PotPlayerList
     * either way. The list and m_LastClosePlayer are only used under this object's lock, since a
     * PlayerDestroyRunnable runs on its own thread.
     */
    public synchronized void DestroyPlayer(int Player)
    {
        if(Player == 0) return;
        Log.i("PotPlayer", String.format("Close Player : %d, %d",Player,m_LastClosePlayer));
        if(m_LastClosePlayer != Player)
        {
            PotPlayerLib.ClosePotPlayer(Player);
            PotPlayerLib.DestroyPotPlayer(Player);
            m_LastClosePlayer = Player;
        }
        if(m_PotPlayerList.isEmpty() == false)
        {
            // Boxing makes this call ArrayList.remove(Object), removing the handle by value; an
            // int argument would pick remove(int) and remove by position.
            Integer value = (Integer)(Player);
            m_PotPlayerList.remove(value);
            Log.i("PotPlayer", String.format("Remove List : %d",Player));
        }
    }

    /**
     * When true, PotPlayerHandler drops VIDEO_LAYOUT messages; lockLayout sets it.
     */
    private boolean layoutLock = false;
    public void lockLayout(boolean lock)
    {
        layoutLock = lock;
    }

    /**
     * Runs FinalPlayer from the garbage collector's finalizer, then drops the context.
     */
    @Override
    protected void finalize() throws Throwable
    {
        FinalPlayer();
        m_Context = null;
        super.finalize();
    }

    /**
     * Public teardown; it does exactly what FinalPlayer does.
     */
    public void Destroy()
    {
        FinalPlayer();
    }

    public void SetPopupPlay(boolean Use)
    {
        m_IsPopupPlay = Use;
    }

    /**
     * Passes 1 for true and 0 for false to SetEvent on the current handle.
     */
    public void SetNoP2P(boolean bP2P)
    {
        PotPlayerLib.SetEvent(m_PotPlayer, bP2P ? 1 : 0);
    }

    /**
     * Owns one AudioTrack on its own thread. Stop, Play, Pause, Flush and Close only set fields
     * that the run loop reads; they never touch the track.
     */
    private class AudioTrackRunable implements Runnable
    {
        /**
         * m_Param is handed back to FillAudioTrack each time, so the native side knows which
         * source to fill from.
         */
        private int m_Srate;
        private int m_Nch;
        private int m_Param;
        private AudioTrack m_AudioTrack;
        private int m_BufferSize;
        private int m_MinBufferSize;
        private int m_Status;
        private byte m_PcmBuffer[];
        private int m_FillSize;
        private int m_FillFrame;
        private boolean m_NeedFlush;
        private volatile boolean m_Close;
        
        public AudioTrackRunable(int srate, int nch, int param)
        {
            m_Srate = srate;
            m_Nch = nch;
            m_Param = param;
            m_Status = 0;
            m_NeedFlush = false;
        }
        
        /**
         * Asks the native side for up to size bytes in m_PcmBuffer and writes as many as it
         * returns. In MODE_STREAM the blocking write waits while the track buffer is full, and
         * that wait paces the loop.
         */
        private void FillAudioData(AudioTrack track,int size)
        {
            int ret = PotPlayerLib.FillAudioTrack(m_Param,m_PcmBuffer,size);
            track.write(m_PcmBuffer,0,ret);
        }

        @Override
        public void run()
        {
            int Format;
            if(m_Nch == 1)
                Format = AudioFormat.CHANNEL_OUT_MONO;
            else
                Format = AudioFormat.CHANNEL_OUT_STEREO;

            // 16-bit PCM: each frame takes two bytes per channel, so mono is 2 bytes and stereo 4.
            int BlockAlign = m_Nch*2;
            boolean IsRun = false;
            boolean IsFirst = true;
            m_MinBufferSize = AudioTrack.getMinBufferSize(m_Srate, Format, AudioFormat.ENCODING_PCM_16BIT);
            // The track buffer is twice the platform minimum, and the scratch array has the same
            // size, so the first Play can fill the whole track buffer at once.
            m_BufferSize = m_MinBufferSize*2;
            m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, m_Srate, Format, AudioFormat.ENCODING_PCM_16BIT, m_BufferSize, AudioTrack.MODE_STREAM);
            m_PcmBuffer = new byte[m_BufferSize];
            // Each steady fill is one hundredth of a second. Example: 48000 Hz stereo gives 480
            // frames of 4 bytes, so 1920 bytes.
            m_FillFrame = m_Srate/100;
            m_FillSize = m_FillFrame*BlockAlign;

            // m_Status is a one-slot command: 0 idle, 1 stop, 2 play, 3 pause. It is consumed once
            // per loop pass, so a command set before the previous one is read replaces it. Close
            // has its own flag, so consuming a command cannot overwrite it.
            while(m_Close == false)
            {
                if(m_NeedFlush == true)
                {
                    m_NeedFlush = false;
                    m_AudioTrack.flush();
                }
                
                if(m_Status == 1) // Stop
                {
                    m_Status = 0;
                    m_AudioTrack.stop();
                    m_AudioTrack.flush();
                }
                else if(m_Status == 2) // Play
                {
                    m_Status = 0;
                    // Only the first Play fills the whole track buffer before play(), so playback
                    // starts with data already queued; a later Play after a Pause just resumes.
                    if(IsFirst == true)
                    {
                        IsFirst = false;
                        FillAudioData(m_AudioTrack,m_BufferSize);
                    }
                    m_AudioTrack.play();
                    IsRun = true;
                }
                else if(m_Status == 3) // Pause
                {
                    m_Status = 0;
                    m_AudioTrack.pause();
                    IsRun = false;
                }
                else
                {
                    // While playing, the loop keeps feeding 10 ms blocks. When idle, stopped or
                    // paused it sleeps 10 ms so it does not spin.
                    if(IsRun == true)
                    {
                        FillAudioData(m_AudioTrack,m_FillSize);
                    }
                    else
                    {
                        try{Thread.sleep(10);}
                        catch(Throwable e){}
                    }
                }
            }
            
            // After Close the track is flushed, stopped and released on this same thread, so
            // whoever called Close need not wait.
            m_AudioTrack.flush();
            m_AudioTrack.stop();
            m_AudioTrack.release();
            m_AudioTrack = null;
        }

        public void Stop()
        {
            m_Status = 1;
        }

        public void Play()
        {
            m_Status = 2;
        }

        public void Pause()
        {
            m_Status = 3;
        }

        public void Close()
        {
            m_Close = true;
        }

        public void Flush()
        {
            m_NeedFlush = true;
        }
    }

    /**
     * Monitor for m_AudioTrackRunable, shared by OnAudioTrack and ClosePlayer.
     */
    private Object m_AudioSyncObj = new Object();
    private AudioTrackRunable m_AudioTrackRunable = null;
    /**
     * Container for the video and subtitle views. Its onLayout is empty, so layout passes never
     * place the children; this class places them itself with direct layout() calls in
     * VideoViewLayoutProcess, SurfaceViewInit and the VIDEO_POSITION message.
     */
    private class VideoViewLayout extends ViewGroup
    {
        public VideoViewLayout(Context context)
        {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
        }
    }

    /**
     * Registered by InitPlayer on the container's ViewTreeObserver and removed by FinalPlayer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener m_LayoutListener = null;

    /**
     * Loads the saved player config when an app object is given.
     */
    public PotPlayerCore(Context context,CorePlayerEvent Event, PotPlayerApp PotApp)
    {
        m_Context = context;
        m_PlayerEvent = Event;
        m_PotApp = PotApp;
        if(m_PotApp != null)
            m_PotApp.LoadPlayerConfig(m_PotPlayerConfig);
        // Every multichannel slot is non-null before the first GetMultiChannelInfo call.
        for(int i=0;i<m_MultiChannelInfo.length;i++)
            m_MultiChannelInfo[i] = new PotPlayerLib.CastChannelInfoItem();
        m_ParentSurfaceView = null;
        m_VideoView = null;
        m_SubtitleView = null;
        m_PotPlayer = 0;
    }

    /**
     * Receiver for player events. Arguments come from PlayEventRunnable as received, from
     * DoStartPlayer (5, 257, 17 when the start fails) and from VideoViewLayoutProcess (100 with
     * the new width and height).
     */
    public interface CorePlayerEvent
    {
        void OnPlayerEvent(int Event, int Param, int ParamCode, int ErrorCode, String Message);
    }

    /**
     * One queued event, kept with the handle it belongs to until StartPlayer replays or discards
     * it.
     */
    private static class PlayerEventItem
    {
        private int Player;
        private int Event;
        private int Param;
        private int ParamCode;
        private int ErrorCode;
        private String Message;
    }
    
    /**
     * Runs DestroyPlayer for one handle on a separate thread during an asynchronous close.
     * DestroyPlayer's lock and its m_LastClosePlayer check let it run alongside ClearPlayer on the
     * same handle.
     */
    private class PlayerDestroyRunnable implements Runnable
    {
        private int m_PotPlayer;
        public PlayerDestroyRunnable(int Player)
        {
            m_PotPlayer = Player;
            Log.i("PotPlayer", String.format("DestroyRunnable : %d", Player));
        }
        
        @Override
        public void run()
        {
            Log.i("PotPlayer","PlayerDestroyRunnable");
            DestroyPlayer(m_PotPlayer);
        }
    }

    /**
     * The current core is closed, listed or not, and every core destroyed before the views are
     * detached. The handler is neutralised so pending messages do nothing. Fields used by
     * InitPlayer and OpenPlayer are cleared, so the instance is not reused after this.
     */
    public void FinalPlayer()
    {
        // The current player is destroyed at once, then every handle still listed, and only then
        // are the views removed, so no player is still tied to a view being removed.
        ClosePlayer(false);
        ClearPlayer(true);
        CloseVideoView();
        // Detaches the container from its parent and unregisters the layout listener; the
        // container is not reused after this.
        if(m_VideoLayout != null)
        {
            if(m_ParentView != null)
                m_ParentView.removeView(m_VideoLayout);
            if(m_LayoutListener != null)
            {
                ViewTreeObserver vto = m_VideoLayout.getViewTreeObserver();
                vto.removeGlobalOnLayoutListener(m_LayoutListener);
                m_LayoutListener = null;
            }
            if(m_VideoLayout != null)
            {
                m_VideoLayout.removeView(m_VideoView);
                m_VideoView = null;
            }
            m_VideoLayout = null;
        }
        m_ParentView = null;
        if(m_PlayerHandler != null)
        {
            m_PlayerHandler.Final();
            m_PlayerHandler = null;
        }
        m_CastChannelInfo = null;
        m_PlayerEvent = null;
        m_Context = null;
        m_PotApp = null;
        if(m_MultiChannelInfo != null)
            m_MultiChannelInfo = null;
        m_PotPlayerConfig = null;
        m_PlayerEventList = null;
        m_AudioSyncObj = null;
        m_ParentSurfaceView = null;
        m_ParentSurfaceHolder = null;
    }

    /**
     * Creates the container only once and inserts it at index 0 of the parent, so it draws beneath
     * the parent's other children. Later calls only replace m_ParentView and return the same
     * container. m_Context must be set.
     */
    public ViewGroup InitPlayer(ViewGroup ParentView)
    {
        m_ParentView = ParentView;
        if(m_VideoLayout == null)
        {
            m_VideoLayout = new VideoViewLayout(m_Context.getApplicationContext());
            ParentView.addView(m_VideoLayout,0);
            ViewTreeObserver vto = m_VideoLayout.getViewTreeObserver();
            // On each layout pass it compares the effective size with the stored one. When the
            // size changed, or the adjust flag is set, it stores the size, resizes a visible
            // subtitle view, informs the controller, and reapplies the last video layout against
            // the new container.
            m_LayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if(m_VideoLayout != null)
                    {
                        int ww = m_VideoLayout.getMeasuredWidth();
                        int hh = m_VideoLayout.getMeasuredHeight();
                        // A forced size counts only while both dimensions are positive; it
                        // replaces what the container measured.
                        if(m_ForceLayoutWidth > 0 && m_ForceLayoutHeight > 0)
                        {
                            Log.i("PotPlayer", String.format("forcelayout : %d, %d - %d, %d",m_ForceLayoutWidth,m_ForceLayoutHeight,ww,hh));
                            ww = m_ForceLayoutWidth;
                            hh = m_ForceLayoutHeight;
                        }
                        if(ww != m_LayoutWidth || hh != m_LayoutHeight || m_ForceLayoutAdj == true)
                        {
                            m_LayoutWidth = ww;
                            m_LayoutHeight = hh;
                            m_ForceLayoutAdj = false;
                            // The real size is still stored above; with no current player, only
                            // the subtitle view and the controller are given 0x0.
                            if(m_PotPlayer == 0)
                                ww = hh = 0;
                            if(m_SubtitleView != null)
                            {
                                View view = m_SubtitleView.GetView();
                                if(view.getVisibility() == View.VISIBLE)
                                    view.layout(0,0,ww,hh);
                            }
                            Log.i("PotPlayer", String.format("init popup video:%d,%d",ww,hh));
                            if(m_VideoCtrl != null)
                                m_VideoCtrl.LayoutChange(ww,hh);
                            // Video offsets depend on the container size, so the last video layout
                            // is recomputed each time the container changes.
                            if(m_LastLayoutWidth > 0 && m_LastLayoutHeight > 0)
                                VideoViewLayoutProcess(m_LastLayoutWidth, m_LastLayoutHeight);
                        }
                    }
                }
            };
            vto.addOnGlobalLayoutListener(m_LayoutListener);
        }
        return m_VideoLayout;
    }
    
    /**
     * Acts only when a parent SurfaceView was set. The new surface is attached to the current
     * handle, and the holder, format and size are cached so OpenVideoView can pass them to a
     * controller built later.
     */
    public void OnSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if(m_ParentSurfaceView == null) return;
        if(m_PotPlayer != 0)
            PotPlayerLib.AttachVideoSurface(m_PotPlayer, holder.getSurface());
        m_ParentSurfaceHolder = holder;
        m_ParentSurfaceFormat = format;
        m_ParentSurfaceWidth = width;
        m_ParentSurfaceHeight = height;
        if(m_VideoCtrl != null)
            m_VideoCtrl.OnSurfaceChanged(holder,format,width,height);
    }

    public void OnSurfaceCreated(SurfaceHolder holder)
    {
        if(m_ParentSurfaceView == null) return;
        if(m_VideoCtrl != null)
            m_VideoCtrl.OnSurfaceCreated(holder);
    }

    /**
     * The controller is told first, then the cached holder is cleared, then the surface is
     * detached from the current handle.
     */
    public void OnSurfaceDestroyed(SurfaceHolder holder)
    {
        if(m_ParentSurfaceView == null) return;
        if(m_VideoCtrl != null)
            m_VideoCtrl.OnSurfaceDestroyed(holder);
        m_ParentSurfaceHolder = null;
        if(m_PotPlayer != 0)
            PotPlayerLib.DetachVideoSurface(m_PotPlayer);
    }

    /**
     * Removes the subtitle view and the video view from the container. A video view that is the
     * parent SurfaceView itself stays, since it was never added here. Setting the adjust flag
     * makes the next layout pass resend the size to the next controller.
     */
    private void CloseVideoView()
    {
        Log.w("PotPlayer", "CLoseVideoView");
        if(m_SubtitleView != null)
        {
            View view = m_SubtitleView.GetView();
            if(m_VideoLayout != null && view != null)
                m_VideoLayout.removeView(view);
            m_SubtitleView = null;
        }
        if(m_VideoView != null && m_ParentSurfaceView != m_VideoView)
        {
            if(m_VideoLayout != null)
                m_VideoLayout.removeView(m_VideoView);
            m_VideoView = null;
        }
        m_VideoCtrl = null;
        m_ForceLayoutAdj = true;
    }

    /**
     * CloseVideoView clears m_VideoCtrl, so every call builds a new controller and view.
     */
    private void OpenVideoView(int OpenGLVersion, int ActiveMode)
    {
        CloseVideoView();

        if(m_VideoCtrl == null)
        {
            boolean Test = false;
            if(Test == true && OpenGLVersion != 0)
                m_VideoCtrl = new PotPlayerPassiveGLView(m_Context.getApplicationContext(), OpenGLVersion);
            else
            {
                // If the parent surface already exists, the cached created and changed callbacks
                // are replayed, because the real ones fired before this controller existed.
                m_VideoCtrl = new PotPlayerActiveView(m_Context.getApplicationContext(), m_ParentSurfaceView, OpenGLVersion, ActiveMode);
                if(m_ParentSurfaceView != null && m_ParentSurfaceHolder != null)
                {
                    m_VideoCtrl.OnSurfaceCreated(m_ParentSurfaceHolder);
                    m_VideoCtrl.OnSurfaceChanged(m_ParentSurfaceHolder, m_ParentSurfaceFormat, m_ParentSurfaceWidth, m_ParentSurfaceHeight);
                }
            }
            // The new controller starts with the container size from the last layout pass.
            if(m_VideoCtrl != null)
                m_VideoCtrl.LayoutChange(m_LayoutWidth,m_LayoutHeight);
            m_VideoView = m_VideoCtrl.GetView();
            // When the controller draws into the parent SurfaceView, that view stays where the
            // caller placed it and is not added to the container.
            if(m_ParentSurfaceView != m_VideoView)
                m_VideoLayout.addView(m_VideoView);
            // The new view stays parked off screen until VideoViewLayoutProcess places it.
            SurfaceViewInit();
            m_SubtitleView = null;
        }
    }

    /**
     * Saves m_PotPlayerConfig through the app object; changes to the config object are not stored
     * until this runs.
     */
    public void ApplyPotPlayerConfig()
    {
        if(m_PotApp != null)
            m_PotApp.SavePlayerConfig(m_PotPlayerConfig);
    }

    /**
     * The view starts hidden; DoStartPlayer shows it. The OnSurface* callbacks ignore everything
     * until it is set, so set it before its surface is created.
     */
    public void SetVideoSurfaceView(SurfaceView ParentSurfaceView)
    {
        m_ParentSurfaceView = ParentSurfaceView;
        if(m_ParentSurfaceView != null)
            m_ParentSurfaceView.setVisibility(View.INVISIBLE);
    }

    public void SetLogoView(View LogoView)
    {
        m_LogoView = LogoView;
    }

////////////////////////////////////////

    private boolean IsAbleAsyncOperation(int PotPlayer)
    {
        // A zero argument means the current handle. An asynchronous close is refused with no
        // handle, when the TV-type value from PotPlayerLib is positive, or when either decoder
        // query (1 or 0) reports hardware use.
        boolean ret = true;
        if(PotPlayer == 0)
            PotPlayer = m_PotPlayer;
        if(PotPlayer == 0)
            ret = false;
        else if(PotPlayerLib.GetDaumTvType() > 0)
            ret = false;
        else if(PotPlayerLib.IsUsingHWDecoder(PotPlayer, 1) != 0)
            ret = false;
        else if(PotPlayerLib.IsUsingHWDecoder(PotPlayer, 0) != 0)
            ret = false;
        return ret;
    }

    /**
     * True only with a current handle for which at least one of the two decoder queries returns
     * non-zero.
     */
    public boolean IsUsingHWDecoder()
    {
        if(m_PotPlayer == 0 ||
           (PotPlayerLib.IsUsingHWDecoder(m_PotPlayer, 1) == 0
            && PotPlayerLib.IsUsingHWDecoder(m_PotPlayer, 0) == 0))
            return false;
        return true;
    }
    
    /**
     * With all true it destroys every listed handle; with false it destroys all but the current
     * one and stops once one entry remains. DestroyPlayer removes the destroyed entry, so the
     * index stays put for the next one, and skipped entries move it on. Example: [A,B,C] with B
     * current destroys A, skips B and destroys C, leaving [B].
     */
    public synchronized void ClearPlayer(boolean all)
    {
        int index = 0;
        while(m_PotPlayerList.isEmpty() == false && (all == true || m_PotPlayerList.size() > 1))
        {
            try
            {
                Integer value = (Integer)(m_PotPlayerList.get(index));
                int PotPlayer = (int)value;
                // Zero entries, and the current handle when all is false, are kept and stepped
                // over.
                if(PotPlayer != 0 && (all == true || PotPlayer != m_PotPlayer))
                {
                    Log.i("PotPlayer", String.format("DestroyPlayer :%d", PotPlayer));
                    DestroyPlayer(PotPlayer);
                }
                else
                    index++;
            }
            catch(Exception e)
            {
                Log.i("PotPlayer", String.format("ClearPlayer Error :%d, %s", index, e.toString()));
                break;
            }
            // An index past the end stops the loop here, or when get throws
            // IndexOutOfBoundsException and the catch breaks out; this is how a list of only
            // skipped entries ends.
            if(index > m_PotPlayerList.size()) break;
        }
    }

    /**
     * Leaves the parent SurfaceView visible.
     */
    public void ClosePlayer(boolean Async)
    {
        ClosePlayer(Async, false);
    }

    /**
     * The handle is detached from m_PotPlayer before anything else, so PlayEventRunnable queues
     * its late events instead of sending them on. The player is paused, the audio pump closed, and
     * the controller and subtitle view unbound before it is destroyed. The layout state below is
     * reset even when there was no player.
     */
    public void ClosePlayer(boolean Async, boolean destroySurface)
    {
        Log.i("PotPlayer", String.format("ClosePlayer(b): %d - %d", m_prePotPlayer, m_PotPlayer));
        if(m_PotPlayer != 0)
        {
            if(m_ParentSurfaceView != null && destroySurface == true)
                m_ParentSurfaceView.setVisibility(View.INVISIBLE);
            int PotPlayer = m_PotPlayer;
            m_PotPlayer = 0;
            // This is the same call that Pause() makes on the current handle.
            PotPlayerLib.SetPlayerIntValue(PotPlayer, 2, 0);
            synchronized(m_AudioSyncObj)
            {
                if(m_AudioTrackRunable != null)
                {
                    m_AudioTrackRunable.Close();
                    m_AudioTrackRunable = null;
                }
            }
            if(m_VideoCtrl != null)
            {
                m_VideoCtrl.MakeDestroyEvent();
                m_VideoCtrl.SetPotPlayer(0);
            }
            if(m_SubtitleView != null)
                m_SubtitleView.SetPotPlayer(0);
            // Goes asynchronous only when asked and IsAbleAsyncOperation allows it; otherwise it
            // destroys at once on the caller's thread.
            if(Async == false || IsAbleAsyncOperation(PotPlayer) == false)
                Async = false;
            if(Async == true)
            {
                // ReleasePotPlayer runs on the caller's thread; close and destroy follow on a new
                // thread through DestroyPlayer, which also removes the handle from the list.
                PotPlayerLib.ReleasePotPlayer(PotPlayer);
                Thread th = new Thread(new PlayerDestroyRunnable(PotPlayer));
                th.start();
            }
            else
            {
                Log.i("PotPlayer", "DestroyPlayer()22");
                DestroyPlayer(PotPlayer);
            }
            // The old video view is parked off screen until the next layout.
            SurfaceViewInit();
        }
        else
        {
            Log.i("PotPlayer", "Close None Player");
        }
        // Setting m_PreviousState to -1 keeps a later ActivityOnResume from resuming, and the zero
        // layout sizes make GetLastVideo* fall back until new sizes arrive.
        m_LastDstWidth = 0;
        m_LastDstHeight = 0;
        m_LastLayoutWidth = 0;
        m_LastLayoutHeight = 0;
        m_ForceLayoutAdj = true;
        m_ForceLayoutWidth = 0;
        m_ForceLayoutHeight = 0;
        m_PreviousState = -1;
        m_MultiChannelCount = 0;
    }

    public void SurfaceViewInit()
    {
        if(m_ParentSurfaceView != null)
            m_ParentSurfaceView.getHolder().setSizeFromLayout();
        
        // Move the video view off screen until a real layout arrives
        if(m_VideoView != null)
            m_VideoView.layout(8192, 0, 8192+1, 1);
    }

    /**
     * Does nothing when no parent SurfaceView was set.
     */
    public void showSurfaceView(boolean show)
    {
        if(m_ParentSurfaceView == null) return;
        m_ParentSurfaceView.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * It first classifies the stream, then creates a handle under the lock and opens it either as
     * a cast (host plus numeric program id) or by URL. A failed open destroys the handle and
     * returns m_Player 0. A successful one is added to the list and, if AutoStart is set, started
     * through StartPlayer, handed to the handler thread when FromThread is true.
     */
    public OpenPlayerResult OpenPlayer(CastItem castItem, boolean AutoStart, boolean FromThread)
    {
        int npp = m_PotApp.GetNppChannel();
        if(castItem.movieUrl != null && castItem.movieUrl.contains("http://") == true)
        {
            if(castItem.strmType != CastItem.StreamType.CjLinear)
                castItem.movieUrl = castItem.movieUrl.replace("http://","mbms://");
            npp = -10;
        }
        // attr is passed only to OpenCastPotPlayer; it becomes -20 only through the user check
        // below.
        int attr = 0;
        int WifiType = m_PotApp.GetNetworkType(false);
        // The user check runs only when GetNetworkType(false) is 0 or less. If the app's user flag
        // is already set, attr becomes -20 unless npp is -10; otherwise a request sets both.
        if(WifiType <= 0)
        {
            try
            {
                if(m_PotApp.m_KTUser == true)
                {
                    if(npp != -10) attr = -20;
                }
                else
                {
                    try
                    {
                        // Synchronous HTTP request made on the caller's thread. An exact response
                        // match sets the app flag for later calls; any exception leaves attr at 0.
                        if(PotPlayerApp.HttpResponse2String(PotPlayerApp.HttpSyncRequest(PotPlayerConst.GetKTUserCheck())).equals("KT_LTE") == true)
                        {
                            m_PotApp.m_KTUser = true;
                            attr = -20;
                        }
                    }
                    catch(Exception e){}
                    Log.i("PotPlayer", String.format("KT flag:%d", m_PotApp.m_KTUser?1:0));
                }
            }
            catch(Exception e){}
        }
        int res;
        
        OpenPlayerResult ret = new OpenPlayerResult();
        if(castItem.strmType == CastItem.StreamType.CjLinear)
            openType = OpenType.Cjenm;
        else if(castItem.strmType == CastItem.StreamType.Embms)
            openType = OpenType.Embms;
        else
            openType = OpenType.Npp;
        
        ret.m_OpenUrl = castItem.movieUrl;
        if(m_PotApp == null)
            ret = null;
        else
        {
            // Creation is done under the lock because m_LastClosePlayer is shared with
            // DestroyPlayer.
            synchronized(this)
            {
                ret.m_Player = PotPlayerLib.CreatePotPlayer(this,m_PotApp.m_PotApp);
                // A new handle can have the same value as the last destroyed one. Clearing the
                // guard lets DestroyPlayer close this new handle later instead of skipping it.
                if(ret.m_Player == m_LastClosePlayer)
                {
                    Log.i("PotPlayer", "Same Core value!!");
                    m_LastClosePlayer = 0;
                }
            }
            
            Log.i("PotPlayer","Player Address: " + ret.m_Player);
            if(ret.m_Player != 0)
            {
                int chid = 0;
                // The cast path needs a non-empty host and program id and an npp other than -10.
                if(castItem.hostIp != null && castItem.hostIp.length() > 0 && castItem.programId != null && castItem.programId.length() > 0 && npp != -10)
                {
                    // Unlike the URL path, a non-numeric program id here throws
                    // NumberFormatException out of OpenPlayer.
                    chid = Integer.parseInt(castItem.programId);
                    res = ret.m_OpenResult = PotPlayerLib.OpenCastPotPlayer(ret.m_Player,castItem.hostIp,chid,castItem.password,npp,attr);
                    // The A2DP state is read once at open and passed to the new handle.
                    AudioManager am = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
                    if(am != null)
                        PotPlayerLib.EnableBluetoothMode(ret.m_Player,am.isBluetoothA2dpOn());
                    Log.i("PotPlayer","after open "+ret.m_OpenResult+" - "+npp);
                }
                else
                {
                    // On the URL path the program id is optional; if it does not parse, chid stays
                    // 0.
                    try { chid = Integer.parseInt(castItem.programId); }
                    catch(Exception e){}
                    // The linear stream type opens with a null URL, and its result is forced to 1
                    // whatever the open call returned.
                    if(castItem.strmType != CastItem.StreamType.CjLinear)
                        res = ret.m_OpenResult = PotPlayerLib.OpenFilePotPlayer(ret.m_Player,castItem.movieUrl,castItem.hostIp,chid,castItem.password);
                    else
                        res = ret.m_OpenResult = PotPlayerLib.OpenFilePotPlayer(ret.m_Player,null,castItem.hostIp,chid,castItem.password);
                    if(castItem.strmType == CastItem.StreamType.CjLinear)
                        res = ret.m_OpenResult = 1;
                }
                // Zero or negative means failure. The handle is destroyed directly, so it is never
                // listed and never recorded in m_LastClosePlayer.
                if(res <= 0)
                {
                    Log.i("PotPlayer", String.format("DestroyPotPlayer %d",ret.m_Player));
                    PotPlayerLib.DestroyPotPlayer(ret.m_Player);
                    ret.m_Player = 0;
                }
                // The linear stream type is never auto-started here; the caller must start it.
                if(ret.m_Player != 0 && AutoStart == true && castItem.strmType != CastItem.StreamType.CjLinear)
                    StartPlayer(ret,FromThread);
                // Recorded even when the open failed, in which case it is 0.
                m_prePotPlayer = ret.m_Player;
                if(ret.m_Player != 0)
                {
                    Integer value = (Integer)(ret.m_Player);
                    synchronized(this)
                    {
                        m_PotPlayerList.add(value);
                    }
                }
                Log.i("PotPlayer", String.format("Set Pre PotPlayer : %d", m_prePotPlayer));
            }
        }
        return ret;
    }

    /**
     * Returns 0 with no current handle.
     */
    public int GetNppChannel(int MakeNotRelease)
    {
        return (m_PotPlayer != 0)?PotPlayerLib.GetNppChannelPotPlayer(m_PotPlayer,MakeNotRelease):0;
    }

    /**
     * Checks whether the lower-cased model string starts with any listed prefix (indexOf == 0 is a
     * prefix match); for example "gt-i9300x" matches "gt-i9300". A match lets PrepareVideoSurface
     * enable hardware video and pick renderer 1 on older releases.
     */
    private static boolean IsHWDeocderSupport(String ModelStr, int SdkVersion)
    {
        if(
            (ModelStr.indexOf("galaxy nexus") == 0) ||
            (ModelStr.indexOf("nexus 7") == 0) ||
            (ModelStr.indexOf("nexus s") == 0))
            return true;

        if(
            (ModelStr.indexOf("mz601") == 0) ||
            (ModelStr.indexOf("im-a760") == 0) ||
            (ModelStr.indexOf("im-a830") == 0) ||
            (ModelStr.indexOf("im-a840") == 0) ||
            (ModelStr.indexOf("im-a850") == 0) ||
            (ModelStr.indexOf("im-a860") == 0) ||
            (ModelStr.indexOf("c6603") == 0))
            return true;

        if(
            (ModelStr.indexOf("lg-f100") == 0) ||
            (ModelStr.indexOf("lg-f120") == 0) ||
            (ModelStr.indexOf("lg-f140") == 0) ||
            (ModelStr.indexOf("lg-lu6200") == 0) ||
            (ModelStr.indexOf("lg-f160") == 0) ||
            (ModelStr.indexOf("lg-f180") == 0) ||
            (ModelStr.indexOf("lg-f200") == 0) ||
            (ModelStr.indexOf("lg-f240") == 0) ||
            (ModelStr.indexOf("km-s220") == 0))
            return true;

        if(
            (ModelStr.indexOf("gt-i9100") == 0) ||
            (ModelStr.indexOf("gt-i9200") == 0) ||
            (ModelStr.indexOf("gt-i9300") == 0) ||
            (ModelStr.indexOf("gt-i9400") == 0) ||
            (ModelStr.indexOf("gt-i9500") == 0) ||
            (ModelStr.indexOf("gt-i9600") == 0) ||
            (ModelStr.indexOf("gt-i9700") == 0))
            return true;

        if(
            (ModelStr.indexOf("shw-m110") == 0) ||
            (ModelStr.indexOf("shw-m180") == 0) ||
            (ModelStr.indexOf("shw-m250") == 0) ||
            (ModelStr.indexOf("shw-m440") == 0) ||
            (ModelStr.indexOf("shv-e110") == 0) ||
            (ModelStr.indexOf("shv-e160") == 0) ||
            (ModelStr.indexOf("shv-e170") == 0) ||
            (ModelStr.indexOf("shv-e210") == 0) ||
            (ModelStr.indexOf("shv-e220") == 0) ||
            (ModelStr.indexOf("shv-e250") == 0) ||
            (ModelStr.indexOf("shv-e300") == 0) ||
            (ModelStr.indexOf("shv-e310") == 0) ||
            (ModelStr.indexOf("shv-e320") == 0) ||
            (ModelStr.indexOf("shv-e330") == 0) ||
            (ModelStr.indexOf("shv-e340") == 0) ||
            (ModelStr.indexOf("shv-e350") == 0) ||
            (ModelStr.indexOf("shv-e360") == 0) ||
            (ModelStr.indexOf("shv-e370") == 0) ||
            (ModelStr.indexOf("shv-e380") == 0) ||
            (ModelStr.indexOf("shv-e390") == 0) ||
            (ModelStr.indexOf("shv-e400") == 0) ||
            (ModelStr.indexOf("sm-n900") == 0))
            return true;

        if(
            (ModelStr.indexOf("htc_x515e") == 0))
            return true;

        return false;
    }

    /**
     * Makes the handle current, decides hardware video and audio, the renderer mode and the OpenGL
     * value, builds the view, and stores these decisions in OpenResult for DoStartPlayer. Below
     * SDK 9 it only sets the OpenGL value to 0.
     */
    private void PrepareVideoSurface(OpenPlayerResult OpenResult)
    {
        if(OpenResult == null || OpenResult.m_Player == 0) return;
        m_PotPlayer = OpenResult.m_Player;
        if(m_PotPlayer != 0)
        {
            boolean SetHWMode = false;
            int SdkVersion = Build.VERSION.SDK_INT;
            int OpenGLVersion = PotPlayerLib.GetOpenGLVersion();
            int NativeMode = 1;
            int VideoHW = 0;
            int AudioHW = 0;
            int NativeRenderer = 0;
            if(SdkVersion >= 9)
            {
                String ModelStr = Build.MODEL;
                ModelStr = ModelStr.toLowerCase(Locale.getDefault());
                // A positive TV-type value always enables hardware video; type 1 also enables
                // hardware audio and turns OpenGL off.
                if(PotPlayerLib.GetDaumTvType() > 0)
                {
                    VideoHW |= 1;
                    if(PotPlayerLib.GetDaumTvType() == 1)
                    {
                        AudioHW |= 1;
                        OpenGLVersion = 0;
                    }
                }
                else if((ModelStr.indexOf("shw-m110") == 0) || (ModelStr.indexOf("shw-m180") == 0) || (ModelStr.indexOf("nexus s") == 0))
                {
                    // For these three prefixes, hardware video depends on the stream's codec and
                    // size together with any larger sizes listed in the URL.
                    int codec_type = PotPlayerLib.GetStreamInfo(m_PotPlayer, 1, 0);
                    int width = PotPlayerLib.GetStreamInfo(m_PotPlayer, 1, 1);
                    int height = PotPlayerLib.GetStreamInfo(m_PotPlayer, 1, 2);
                    HashMap<String,String> map = new HashMap<String,String>();
                    PotPlayerApp.ParseCastInfo(map,OpenResult.m_OpenUrl);
                    // Keys are resH/resV for i 0 and resH1/resV1 to resH4/resV4 after that. A pair
                    // with a missing half or non-numeric text is skipped, and the largest values
                    // win. Example: a 640x360 stream with resH1=1920, resV1=1080 in the URL ends
                    // as 1920x1080, so the limit below fails.
                    for(int i=0;i<5;i++)
                    {
                        String ww;
                        String hh;
                        if(i == 0)
                        {
                            ww = map.get("resH");
                            hh = map.get("resV");
                        }
                        else
                        {
                            ww = map.get(String.format("resH%d",i));
                            hh = map.get(String.format("resV%d",i));
                        }
                        if(ww == null || hh == null) continue;
                        try
                        {
                            int w = Integer.parseInt(ww);
                            int h = Integer.parseInt(hh);
                            if(w > width) width = w;
                            if(h > height) height = h;
                        }catch(Throwable e){}
                    }
                    // Hardware video is enabled only for codec value 28 at 1280x720 or smaller on
                    // both axes.
                    if(codec_type == 28 && width <= 1280 && height <= 720)
                        VideoHW|=1;
                }
                else
                {
                    // Other models qualify through the prefix list or Jelly Bean or later; then
                    // ICS or later, or codec value 28, enables hardware video.
                    if(IsHWDeocderSupport(ModelStr,SdkVersion) || SdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    {
                        int codec_type = PotPlayerLib.GetStreamInfo(m_PotPlayer, 1, 0);
                        if(SdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || codec_type == 28)
                            VideoHW |= 1;
                    }
                }

                // SetHWMode only records that hardware video was chosen; DoStartPlayer needs it
                // before calling SetupHWDecoder.
                if(VideoHW > 0)
                    SetHWMode = true;

                // On ICS or later, hardware video on a listed model, on Jelly Bean or later, or
                // with TV-type 2 turns OpenGL off and picks a native renderer. Otherwise certain
                // models with OpenGL 2 or higher get flag bit 0x10000, or one model up to ICS MR1
                // gets -1.
                if(SdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    if(VideoHW > 0 && (IsHWDeocderSupport(ModelStr, SdkVersion) || SdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN || PotPlayerLib.GetDaumTvType() == 2))
                    {
                        OpenGLVersion = 0;
                        // Renderer choice: SDK 18 or later gives 2; below that, a listed model or
                        // TV-type 2 gives 1; plain Jelly Bean gives 2. Example: SDK 17 with a
                        // listed model gives 1, with an unlisted one 2.
                        if(SdkVersion >= 18) // JELLY_BEAN_MR2
                            NativeRenderer = 2;
                        else if(IsHWDeocderSupport(ModelStr, SdkVersion) || PotPlayerLib.GetDaumTvType() == 2)
                            NativeRenderer = 1;
                        else if(SdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                            NativeRenderer = 2;
                    }
                    else if((OpenGLVersion >= 2)
                        && (
                            (ModelStr.indexOf("galaxy nexus") == 0) ||
                            (ModelStr.indexOf("nexus s") == 0) ||
                            (ModelStr.indexOf("shv-e210") == 0) ||
                            (ModelStr.indexOf("shv-e250") == 0) ||
                            (ModelStr.indexOf("shv-e300") == 0) ||
                            (ModelStr.indexOf("shw-m250") == 0) ||
                            (ModelStr.indexOf("shw-m440") == 0)))
                        OpenGLVersion |= 0x10000;
                    else if(SdkVersion <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && ModelStr.indexOf("shw-m250") == 0)
                        OpenGLVersion = -1;
                }
            }
            else
                OpenGLVersion = 0;

            // The view is given only the low four bits, with a negative value mapped to 0.
            // OpenResult keeps the full value, so StartPotPlayer still sees the flag bit. Example:
            // 0x10002 gives 2 to the view and 0x10002 to the start.
            OpenVideoView(OpenGLVersion < 0 ? 0 : OpenGLVersion & 0xF, NativeMode);
            OpenResult.SetHWMode = SetHWMode;
            OpenResult.VideoHW = VideoHW;
            OpenResult.AudioHW = AudioHW;
            OpenResult.NativeRenderer = NativeRenderer;
            OpenResult.OpenGLVersion = OpenGLVersion;
        }
    }

    /**
     * Locking the array keeps calls from the handler thread and from SwitchCastRunnable threads
     * from writing the slots and the count at the same time.
     */
    private void GetMultiChannelInfo(int PotPlayer)
    {
        if(PotPlayer == 0) return;
        synchronized(m_MultiChannelInfo)
        {
            int ret = PotPlayerLib.GetMultiChannelInfo(PotPlayer,m_MultiChannelInfo);
            m_MultiChannelCount = ret;
        }
    }

    /**
     * Shows the parent surface, forces the layout to the window size, attaches the surface,
     * applies hardware settings, binds the controller and subtitle view, then starts. A failed
     * start reports (5, 257, 17) and leaves the handle current; success hides the logo, fetches
     * channel information and selects a cast.
     */
    private void DoStartPlayer(OpenPlayerResult OpenResult)
    {
        if(m_ParentSurfaceView != null)
            m_ParentSurfaceView.setVisibility(View.VISIBLE);
        // Forcing the window size keeps the listener from using a stale container measurement
        // until a VIDEO_LAYOUT message arrives.
        m_ForceLayoutWidth = m_WindowWidth;
        m_ForceLayoutHeight = m_WindowHeight;
        Log.i("PotPlayer", String.format("forcelayout : %d, %d",m_ForceLayoutWidth,m_ForceLayoutHeight));
        // The surface cached from OnSurfaceChanged is attached here, because that callback may
        // have run while this handle was not yet current.
        if(m_ParentSurfaceHolder != null)
            PotPlayerLib.AttachVideoSurface(OpenResult.m_Player, m_ParentSurfaceHolder.getSurface());
        // SetupHWDecoder runs only when PrepareVideoSurface chose hardware mode and at least one
        // hardware flag is set.
        if(OpenResult.SetHWMode == true && (OpenResult.VideoHW != 0 || OpenResult.AudioHW != 0))
        {
            PotPlayerLib.SetupHWDecoder(OpenResult.m_Player, OpenResult.VideoHW, OpenResult.AudioHW, OpenResult.NativeRenderer);
            // With TV-type 1, if decoder query 1 confirms hardware use, StartPotPlayer is given
            // OpenGL value 0.
            if(PotPlayerLib.GetDaumTvType() == 1 && (PotPlayerLib.IsUsingHWDecoder(OpenResult.m_Player, 1) != 0))
                OpenResult.OpenGLVersion = 0;
        }
        if(m_VideoCtrl != null)
            m_VideoCtrl.SetPotPlayer(OpenResult.m_Player);
        if(m_SubtitleView != null)
            m_SubtitleView.SetPotPlayer(OpenResult.m_Player);
        Log.i("PotPlayer", String.format("StartPotPlayer: %d",OpenResult.m_Player));
        // Window sizes from SetWindowSize are passed here; if it was never called they are 0.
        boolean ret = PotPlayerLib.StartPotPlayer(OpenResult.m_Player, OpenResult.OpenGLVersion, m_WindowWidth, m_WindowHeight);
        Log.i("PotPlayer", String.format("End StartPotPlayer: %d",OpenResult.m_Player));
        if(ret == false)
        {
            if(m_PlayerEvent != null)
                m_PlayerEvent.OnPlayerEvent(5, 257, 17, 0, null);
        }
        else // SUCCESS
        {
            if(m_LogoView != null)
                m_LogoView.setVisibility(View.GONE);
            if(m_VideoLayout != null)
                m_VideoLayout.requestLayout();
            if(GetOpenType() == OpenType.Npp)
                GetCastChannelInfo(m_CastChannelInfo);
            GetMultiChannelInfo(OpenResult.m_Player);
            // Cast selection runs on a new thread: -1 when the result asks for automatic
            // selection, 1000 otherwise. It is skipped entirely when the TV-type value is
            // positive.
            if(PotPlayerLib.GetDaumTvType() <= 0)
            {
                if(OpenResult.m_AutoSelectCast == true)
                    SwitchCast(-1, true);
                else
                    SwitchCast(1000, true);
            }
            if(OpenResult.m_OnStart != null)
                OpenResult.m_OnStart.onClick(null);
            Log.i("PotPlayer", String.format("End StartPotPlayer2: %d",OpenResult.m_Player));
            // Zeroing the handle in the result makes a later StartPlayer with the same result
            // object do nothing.
            OpenResult.m_Player = 0;
        }
    }

    /**
     * Returns null when no parent SurfaceView was set.
     */
    public SurfaceHolder GetHolder()
    {
        return (m_ParentSurfaceView == null)?null:m_ParentSurfaceView.getHolder();
    }

    /**
     * Runs DoSwitchCast for one index on its own thread.
     */
    private class SwitchCastRunnable implements Runnable
    {
        private int m_Index;
        public SwitchCastRunnable(int Index)
        {
            m_Index = Index;
        }

        @Override
        public void run()
        {
            DoSwitchCast(m_Index);
        }
    }

    /**
     * For indexes 0 to 9, it first sends 1000 and then the index; any other value is sent alone.
     * It then refreshes the multichannel slots.
     */
    private void DoSwitchCast(int Index)
    {        
        if(m_PotPlayer != 0)
        {
            if(Index >= 0 && Index < 10)
                PotPlayerLib.SetMultiChannel(m_PotPlayer, 1000);
            PotPlayerLib.SetMultiChannel(m_PotPlayer, Index);
            GetMultiChannelInfo(m_PotPlayer);
        }
        // The index is stored even with no current handle.
        m_MultiCastIndex = Index;
    }

    /**
     * When asynchronous, the index is stored at once on the caller's thread, so GetMultiCastIndex
     * reflects it before the switch thread finishes.
     */
    public void SwitchCast(int Index, boolean Async)
    {
        if(Async == true)
        {
            Thread th = new Thread(new SwitchCastRunnable(Index));
            th.start();
            m_MultiCastIndex = Index;
        }
        else
            DoSwitchCast(Index);
    }

    public int GetMultiCastIndex()
    {
        return m_MultiCastIndex;
    }

    /**
     * The window size is stored even with no player, for DoStartPlayer to use. The return value is
     * the native result, or Height when that result is below 10; with no player it is 0, so Height
     * is returned.
     */
    public int SetWindowSize(int Width, int Height, int CalSize)
    {
        int ret = 0;
        m_WindowWidth = Width;
        m_WindowHeight = Height;
        if(m_PotPlayer != 0)
        {
            ret = PotPlayerLib.SetScreenSize(m_PotPlayer, Width, Height, CalSize);
        }
        if(m_VideoView != null)
            m_VideoView.requestLayout();
        if(ret < 10) ret = Height;
        return ret;
    }

    /**
     * Checks the controller again after 10 ms through CHECK_SURFACE; it repeats until IsReady or
     * until the controller is gone.
     */
    private void PostStartPlayer(OpenPlayerResult OpenResult)
    {
        Message msg = m_PlayerHandler.obtainMessage(CHECK_SURFACE, 0, 0);
        msg.obj = OpenResult;
        m_PlayerHandler.sendMessageDelayed(msg, 10);
    }
    
    /**
     * Any running player is closed and destroyed first, so each start replaces it.
     */
    private void StartPlayer(OpenPlayerResult OpenResult)
    {
        ClosePlayer(false);
        if(OpenResult != null && OpenResult.m_Player != 0)
        {
            PrepareVideoSurface(OpenResult);
            if(m_PlayerEvent != null)
            {
                // Events that PlayEventRunnable queued while this handle was not current are sent
                // now. Queued events for other handles are discarded by the clear below.
                for(PlayerEventItem item : m_PlayerEventList)
                {
                    if(item.Player == m_PotPlayer)
                        m_PlayerEvent.OnPlayerEvent(item.Event,item.Param,item.ParamCode,item.ErrorCode,item.Message);
                }
                m_PlayerEventList.clear();
            }
            // A native renderer without a parent SurfaceView draws into the controller's own view,
            // so the start waits until that controller is ready.
            if(OpenResult.NativeRenderer != 0 && m_ParentSurfaceView == null)
                PostStartPlayer(OpenResult);
            else
                DoStartPlayer(OpenResult);
        }
        // Destroys every listed handle except the new current one, including handles opened but
        // never started; it runs even when no valid result was given.
        ClearPlayer(false);
    }

    /**
     * With FromThread true the start is handed to the handler thread through START_PLAYER;
     * otherwise it runs on the caller's thread.
     */
    public void StartPlayer(OpenPlayerResult OpenResult, boolean FromThread)
    {
        if(FromThread == true)
        {
            Message msg = m_PlayerHandler.obtainMessage(START_PLAYER, 0, 0);
            msg.obj = OpenResult;
            m_PlayerHandler.sendMessage(msg);
        }
        else
            StartPlayer(OpenResult);
    }

    /**
     * Returns -1 with no current handle.
     */
    public int GetPlayerMediaTime(PotPlayerLib.PlayerTimeItem pti)
    {
        return m_PotPlayer != 0?PotPlayerLib.GetPlayerTimeItem(m_PotPlayer,pti):-1;
    }
    
    public void SeekRel(int Rel)
    {
        if(m_PotPlayer != 0)
            PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 1, Rel);
    }

    public void SeekAbs(int Abs)
    {
        if(m_PotPlayer != 0)
            PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 0, Abs);
    }

    public void Pause()
    {
        if(m_PotPlayer != 0)
            PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 2, 0);
    }

    public void Resume()
    {
        if(m_PotPlayer != 0)
            PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 3, 0);
    }

    /**
     * Replaces the current handle without touching the list, the views or the controller, and
     * returns the previous one.
     */
    public int SetPlayerCore(int core)
    {
        int ret = m_PotPlayer;
        m_PotPlayer = core;
        Log.i("PotPlayer", String.format("SetPlayerCore : %d",core));
        return ret;
    }

    /**
     * Each field is reset first, so with no current handle the caller gets blank information and a
     * 0 return.
     */
    public int GetCastChannelInfo(PotPlayerLib.CastChannelInfoItem Info)
    {
        Info.current = 0;
        Info.broadcastringOpt = 0;
        Info.category = 0;
        Info.maxViewer = 0;
        Info.maxWarning = 0;
        Info.title = "";
        Info.desc = "";
        Info.noti = "";
        Info.resHor = 0;
        Info.resVer = 0;
        Info.qualityVideo = 0;
        Info.fps = 0;
        Info.soundMode = 0;
        Info.freq = 0;
        Info.qualityAudio = 0;

        return (m_PotPlayer != 0)?PotPlayerLib.GetChannelInfo(m_PotPlayer,Info):0;
    }

    /**
     * Is 2 only when ActivityOnPause paused a player whose status was 2. Otherwise it is -1, so a
     * player that was already paused stays paused after resume.
     */
    private int m_PreviousState = -1;
    public void ActivityOnPause()
    {
        if(m_PotPlayer != 0)
        {
            // Status query under key 3, the same one GetPlayStatus uses.
            int State = PotPlayerLib.GetPlayerIntValue(m_PotPlayer, 3);
            if(State == 2)
            {
                m_PreviousState = State;
                if(State == m_PreviousState)
                    PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 2, 0);
            }
            else
                m_PreviousState = -1;
        }
        if(m_VideoCtrl != null)
            m_VideoCtrl.DoPause();
    }

    public void ActivityOnResume()
    {
        Log.i("PotPlayer","ActivityOnResume");
        if(m_VideoCtrl != null)
            m_VideoCtrl.DoResume();
        if(m_PotPlayer != 0)
            if(2 == m_PreviousState)
                PotPlayerLib.SetPlayerIntValue(m_PotPlayer, 3, 0);
        // Cleared after each resume, so a second ActivityOnResume does not resume again.
        m_PreviousState = -1;
    }

    public int GetPlayStatus()
    {
        return (m_PotPlayer != 0)?PotPlayerLib.GetPlayerIntValue(m_PotPlayer, 3):0;
    }

    public int GetPotPlayer()
    {
        return m_PotPlayer;
    }
    
    public OpenType GetOpenType()
    {
        return openType;
    }

////////////////////////////////////////

    private void VideoViewLayoutProcess(int dw, int dh)
    {
        // Stores the video size, reports event 100 with it, and positions the view inside the
        // container. The offset is the free space times the configured percentage. Example:
        // container 1920x1080, video 1440x1080, both percentages 50: ll is 480*50/100 = 240 and tt
        // is 0, so the view spans 240..1680.
        if(m_PotPlayer == 0) return;
        Log.i("PotPlayer", String.format("popup Video Process:%d,%d",dw,m_LastLayoutWidth));
        m_LastLayoutWidth = dw;
        m_LastLayoutHeight = dh;
        if(m_PlayerEvent != null)
            m_PlayerEvent.OnPlayerEvent(100, dw, dh, 0, "");
        if(m_VideoView != null && m_LayoutWidth > 0 && m_LayoutHeight > 0)
        {
            if(dw > 0 && dh > 0)
            {
                int ll = (m_LayoutWidth-dw)*m_PotPlayerConfig.m_VideoHoriPercent/100;
                int tt = (m_LayoutHeight-dh)*m_PotPlayerConfig.m_VideoVertPercent/100;
                // Popup play ignores the configured percentages and uses the top-left corner.
                if(m_IsPopupPlay == true)
                {
                    ll = 0;
                    tt = 0;
                }
                
                // A view that has never had a size is first laid out at 1x1 at its final corner.
                // The queued VIDEO_POSITION message then applies the full size on a later handler
                // pass.
                if(m_VideoView.getWidth() == 0 || m_VideoView.getHeight() == 0)
                {
                    Message msg = m_PlayerHandler.obtainMessage(VIDEO_POSITION,ll,tt);
                    m_VideoView.layout(ll,tt,ll+1,tt+1);
                    m_PlayerHandler.sendMessage(msg);
                }
                else
                {
                    m_VideoView.layout(ll,tt,ll+dw,tt+dh);
                }
            }
            else
            {
                // A zero or negative video size fills the whole container and passes the container
                // size to SetWindowSize with CalSize 0.
                m_VideoView.layout(0,0,m_LayoutWidth,m_LayoutHeight);
                SetWindowSize(m_LayoutWidth,m_LayoutHeight,0);
            }
        }
        if(m_VideoView != null)
            m_VideoView.requestLayout();
    }

    /**
     * Fills the container with the video view without changing any stored size.
     */
    public void ResetVideoView()
    {
        if(m_VideoView != null)
            m_VideoView.layout(0, 0, m_LayoutWidth, m_LayoutHeight);
    }

    /**
     * Asks the current handle to render again, using PotPlayerActiveView's evRenderSurface event.
     */
    public void ReRenderVideo()
    {
        if(m_PotPlayer != 0)
            PotPlayerLib.VideoRendererEvent(m_PotPlayer, PotPlayerActiveView.evRenderSurface, 0);
    }

    private void SubtitleVisibleProcess(int Visible)
    {
        // Builds the subtitle view only once, when subtitles become visible, there is none yet and
        // the container exists. It fills the container and is placed on top in z-order if it is a
        // SurfaceView.
        if(Visible != 0 && m_SubtitleView == null && m_VideoLayout != null)
        {
            boolean UseSurfaceView = false;
            PotPlayerSubtitleView SubtitleView = new PotPlayerSubtitleView(m_Context.getApplicationContext(), UseSurfaceView);
            View view = SubtitleView.GetView();
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            SubtitleView.SetPotPlayer(m_PotPlayer);
            m_VideoLayout.addView(view, param);
            // The container's own onLayout never positions children, so the size is set here
            // directly.
            view.layout(0, 0, m_VideoLayout.getWidth(), m_VideoLayout.getHeight());
            view.setVisibility(View.VISIBLE);
            if(view instanceof SurfaceView)
            {
                SurfaceView sw = (SurfaceView)view;
                sw.setZOrderOnTop(true);
                sw.setZOrderMediaOverlay(true);
            }
            m_SubtitleView = SubtitleView;
            view.requestLayout();
        }
    }
    
    /**
     * Does nothing with no current handle, or when openType is the one OpenPlayer assigns to the
     * linear stream type.
     */
    public void KickChat()
    {
        if(m_PotPlayer != 0)
        {
            if(openType == OpenType.Cjenm)
                return;
            PotPlayerLib.PotPlayerKickChat(m_PotPlayer);
        }
    }

    /**
     * Delivers one player event on the handler thread, where the current handle can be compared
     * and shared fields can be changed.
     */
    private class PlayEventRunnable implements Runnable
    {
        private int m_Player;
        private int m_Event;
        private int m_ParamMsg;
        private int m_ParamCode;        
        private int m_ErrorCode;
        private String m_Message;

        public PlayEventRunnable(int Player, int Event, int ParamMsg, int ParamCode, int ErrorCode, String Message)
        {
            m_Player = Player;
            m_Event = Event;
            m_ParamMsg = ParamMsg;
            m_ParamCode = ParamCode;
            m_ErrorCode = ErrorCode;
            m_Message = Message;
        }

        @Override
        public void run()
        {
            // Posted before FinalPlayer ran: dropped like the neutralised handler's messages
            if(m_PlayerHandler == null) return;
            // Events for a player that is not active yet are queued until it starts
            if(m_Player != m_PotPlayer)
            {
                if(m_PlayerEventList != null)
                {
                    PlayerEventItem item = new PlayerEventItem();
                    item.Player = m_Player;
                    item.Event = m_Event;
                    item.Param = m_ParamMsg;
                    item.ParamCode = m_ParamCode;
                    item.ErrorCode = m_ErrorCode;
                    item.Message = m_Message;
                    m_PlayerEventList.add(item);
                }
            }
            else
            {
                // For event 5, messages 264 and 272 refresh the channel information and the
                // multichannel slots before the event is sent on.
                if(5 == m_Event)
                {                                                
                    if(m_ParamMsg == 264)
                        GetCastChannelInfo(m_CastChannelInfo);
                    if(m_ParamMsg == 272)
                        GetMultiChannelInfo(m_PotPlayer);
                }
                else if(6 == m_Event)
                {
                    // Event 6 carries a video size; it is stored for GetLastVideoWidth and
                    // GetLastVideoHeight.
                    int ww = m_ParamMsg;
                    int hh = m_ParamCode;
                    m_LastDstWidth = ww;
                    m_LastDstHeight = hh;
                }

                if(m_PlayerEvent != null)
                    m_PlayerEvent.OnPlayerEvent(m_Event, m_ParamMsg, m_ParamCode, m_ErrorCode, m_Message);
            }
        }
    }
    
    /**
     * Func 0 to 4 go straight to the controller, under its monitor, so requests from different
     * threads run one at a time. Func 5 and 6 go to the handler as VIDEO_LAYOUT and VIDEO_SIZE.
     * With no controller every request is dropped, including 5 and 6.
     */
    public void OnVideoRequest(int Player, int Func, int Param1, int Param2)
    {
        // Read once: the UI thread may clear these fields meanwhile.
        IVideoViewCtrl VideoCtrl = m_VideoCtrl;
        PotPlayerHandler PlayerHandler = m_PlayerHandler;
        if(VideoCtrl != null)
        {
            synchronized(VideoCtrl)
            {
                if(Func == 0) // create
                    VideoCtrl.CreateRequest(Player);
                else if(Func == 1) // destroy
                    VideoCtrl.DestroyRequest(Player);
                else if(Func == 2) // update
                    VideoCtrl.UpdateRequest(Player,Param1,Param2);
                else if(Func == 3) // render
                    VideoCtrl.RenderRequest(Player, Param1,Param2);
                else if(Func == 4) // core notify
                    VideoCtrl.EventRequest(Player,Param1,Param2);
                else if(Func == 5) // layout change
                {
                    // Layout changes are applied on the handler thread, because
                    // VideoViewLayoutProcess calls layout() on views.
                    if(PlayerHandler != null)
                    {
                        Message msg = PlayerHandler.obtainMessage(VIDEO_LAYOUT,Param1,Param2);
                        PlayerHandler.sendMessage(msg);
                    }
                }
                else if(Func == 6) // surface size change
                {
                    if(PlayerHandler != null)
                    {
                        Message msg = PlayerHandler.obtainMessage(VIDEO_SIZE,Param1,Param2);
                        PlayerHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Visibility is only sent on to the handler as SUBTITLE_VISIBLE; it is dropped after
     * FinalPlayer.
     */
    public void OnSubtitleVisible(int Player, int Visible)
    {
        PotPlayerHandler PlayerHandler = m_PlayerHandler;
        if(PlayerHandler != null)
        {
            Message msg = PlayerHandler.obtainMessage(SUBTITLE_VISIBLE, Visible, 0);
            PlayerHandler.sendMessage(msg);
        }
    }

    /**
     * Subtitles are dropped when there is no subtitle view; the handler passed on may be null
     * after FinalPlayer.
     */
    public void OnSubtitleData(int Player, String Str, Bitmap Bmp, PotPlayerLib.SubtitleStyleItem[] Items)
    {
        // Read once, the handler first: FinalPlayer clears the subtitle view before the handler.
        PotPlayerHandler PlayerHandler = m_PlayerHandler;
        PotPlayerSubtitleView SubtitleView = m_SubtitleView;
        if(SubtitleView != null)
            SubtitleView.OnSubtitle(PlayerHandler, Player, Str, Bmp, Items);
    }

    /**
     * Posted so PlayEventRunnable runs on the handler's thread. Once FinalPlayer has cleared the
     * handler, events are dropped, including those already posted.
     */
    public void OnPlayEvent(int Player, int Event, int ParamMsg, int ParamCode, int ErrorCode, String Message)
    {
        PotPlayerHandler PlayerHandler = m_PlayerHandler;
        if(PlayerHandler != null)
        {
            PlayerHandler.post(new PlayEventRunnable(Player,Event,ParamMsg,ParamCode,ErrorCode,Message));
        }
    }

    /**
     * Runs on the caller's thread under the audio monitor. Func 0 replaces any existing pump with
     * a new thread, 1 closes it, and 2 to 5 forward a command. 6 and 7 return the buffer size,
     * twice the AudioTrack minimum. Every other case, or no pump, returns 0.
     */
    public int OnAudioTrack(int Func, int Srate, int Nch, int Param)
    {
        synchronized(m_AudioSyncObj)
        {
            if(Func == 0) // Create
            {
                if(m_AudioTrackRunable != null)
                {
                    // Close only sets a flag; the old thread flushes and releases its own track,
                    // possibly while the new one is starting.
                    m_AudioTrackRunable.Close();
                    m_AudioTrackRunable = null;
                }
                // m_BufferSize is set only when the new thread's run() begins, so a size query
                // right after create can still return 0.
                m_AudioTrackRunable = new AudioTrackRunable(Srate,Nch,Param);
                Thread th = new Thread(m_AudioTrackRunable);
                th.start();
            }
            else if(Func == 1) // Destroy
            {
                if(m_AudioTrackRunable != null)
                {
                    m_AudioTrackRunable.Close();
                    m_AudioTrackRunable = null;
                }
            }
            else if(Func == 2) // Stop
            {
                if(m_AudioTrackRunable != null)
                    m_AudioTrackRunable.Stop();
            }
            else if(Func == 3) // Play
            {
                if(m_AudioTrackRunable != null)
                    m_AudioTrackRunable.Play();
            }
            else if(Func == 4) // Pause
            {
                if(m_AudioTrackRunable != null)
                    m_AudioTrackRunable.Pause();
            }
            else if(Func == 5) // Flush
            {
                if(m_AudioTrackRunable != null)
                    m_AudioTrackRunable.Flush();
            }
            else if(Func == 6) // Get buffer size
            {
                if(m_AudioTrackRunable != null)
                    return m_AudioTrackRunable.m_BufferSize;
            }
            else if(Func == 7) // Get buffer size
            {
                if(m_AudioTrackRunable != null)
                    return m_AudioTrackRunable.m_BufferSize;
            }
        }
        return 0;
    }
}

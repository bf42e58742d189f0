/*
 * Abstract base for a media player. Subclasses implement opening a CastItem, playback control, the
 * video surface, next-item preloading, quality and fit changes, and cast-info lookup. The base
 * holds shared state (status, fit mode, listeners, context and parent view) plus a BasicTimer that
 * calls back into this object, which is declared as the timer's listener type. The constructor
 * starts every instance as Stopped with CENTER_INSIDE fit.
 */
package net.daum.PotPlayer.playerwrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.util.BasicTimer;

abstract public class PlayerWrapper implements BasicTimer.ITimerBaseListener {

    /**
     * Selects which piece of cast information getCastInfo returns.
     */
    public enum CastInfoType {
        Cast_Title,
        Cast_MaxWarning,
        Cast_NoChat,
        Cast_MaxViewer
    }

    public enum PlayerStatus {
        PlayerStatus_Stopped,
        PlayerStatus_Playing,
        PlayerStatus_Paused
    }
    public enum FitMode {
        CENTER_INSIDE,
        CENTER_CROP,
        FIT_XY
    }

    /**
     * Reason passed to listeners' onError.
     */
    public enum ErrorType {
        ErrorType_FailToOpen,
        ErrorType_DuplicatedOpen,
        ErrorType_UnableEmbms,
        ErrorType_NotEnoughMem,
        ErrorType_InvalidParam,
        ErrorType_Login,
        ErrorType_VerNotSupported,
        ErrorType_MsgUnexpected,
        ErrorType_ThreadCreateFail,
        ErrorType_Shutdown,
        ErrorType_Blocked,
        ErrorType_Underage,
        ErrorType_NameCheck,
        ErrorType_Entry,
        ErrorType_MaxViewer,
        ErrorType_Hidden,
        ErrorType_RestrictedIp,
        ErrorType_ViewerBlocked,
        ErrorType_SysOverload,
        ErrorType_NoValid,
        ErrorType_Expired,
        ErrorType_Network,
        ErrorType_PlayerReset,
        ErrorType_Unknown
    }

    /**
     * Reason passed to listeners' onCompleted when playback ends.
     */
    public enum CompleteType {
        CompleteCode_NetworkError,
        CompleteCode_NotOnAir,
        CompleteCode_ForbiddenByPd,
        CompleteCode_Ban,
        CompleteCode_StopByClient,
        CompleteCode_StopByServer,
        CompleteCode_Termination,
        CompleteCode_StopByAdmin,
        CompleteCode_Blacklist,
        CompleteCode_Unknown
    }

    abstract public void init(Activity activity, ViewGroup playerContainer);

    abstract public void prepare(CastItem castItem);
    abstract public void stop();

    abstract public void seekTo(int nTick);
    abstract public void pause();
    abstract public void resume();

    abstract public void setSurfaceSize(int nWidth, int nHeight);
    abstract public View getMovieSurface();
    abstract public CastItem getCurrentMedia();

    abstract public void prepareNext(CastItem castItem);
    abstract public void prepareNext(CastItem castItem, boolean bNextOnly);
    abstract public CastItem getNextMedia();
    abstract public void start();

    abstract public void changeQuality(QualityInfo qualityClip);
    abstract public String getCastInfo(CastInfoType castInfoType);
    abstract public void changeFitMode(FitMode fitMode);

    public PlayerStatus getStatus() {
        return status;
    }

    public FitMode getFitMode() {
        return fitMode;
    }

    /**
     * Nothing checks for duplicates: adding a listener twice puts it in the list twice, and one
     * remove takes out only the first copy.
     */
    public void addListener(IPlayerWrapperListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IPlayerWrapperListener listener) {
        listeners.remove(listener);
        // When the last listener is removed, context is cleared, so code that reads it afterwards
        // gets null until it is set again.
        if (listeners.isEmpty()) {
            context = null;
        }
    }

    /**
     * Set to Stopped by the constructor and protected so subclasses can change it, while getStatus
     * exposes it.
     */
    protected PlayerStatus status;

    protected ArrayList<IPlayerWrapperListener> listeners = new ArrayList<IPlayerWrapperListener>();
    /**
     * Each instance owns one timer, wired to this object in the constructor.
     */
    protected BasicTimer mediaTimer = new BasicTimer();
    protected FitMode fitMode = FitMode.CENTER_INSIDE;
    protected Context context = null;
    protected ViewGroup parentView = null;

    /**
     * Package-private, so only classes in this package can subclass PlayerWrapper.
     */
    PlayerWrapper() {
        status = PlayerStatus.PlayerStatus_Stopped;
        // Makes this object the timer's listener, so timer callbacks reach the ITimerBaseListener
        // methods a concrete subclass must supply.
        mediaTimer.setListener(this);
    }
}

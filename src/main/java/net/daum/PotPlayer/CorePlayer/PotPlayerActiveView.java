/*
 * Lets the native core render on its own into an Android Surface, passing each create, draw,
 * update, event and destroy request straight to PotPlayerLib. The surface holder arrives through
 * the holder callbacks, either from this class's own SurfaceView or forwarded by the owner of a
 * parent view. Each surface change attaches the new Surface to the player, and a destroy detaches
 * it first. SetPotPlayer and the surface callbacks may come in either order, since the attach
 * happens once both a player and a holder are known.
 */
package net.daum.PotPlayer.CorePlayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The video view where the native core renders by itself into a Surface. It draws into the parent
 * SurfaceView when one is given (the owner then forwards the parent's holder callbacks), else into
 * a SurfaceView of its own.
 */
class PotPlayerActiveView implements IVideoViewCtrl, SurfaceHolder.Callback
{
	/**
	 * Event code for VideoRendererEvent asking the core to render its last frame again; the passive
	 * view uses 1000-1002 for its own events.
	 */
	public static final int evRenderSurface = 1003;

	private final SurfaceView m_View;
	/**
	 * True only when the SurfaceView was made here; only then does this class register the
	 * callbacks, lay out the view and fix its buffer size.
	 */
	private final boolean m_OwnView;
	private final int m_OpenGLVersion;
	private final int m_ActiveMode;
	/**
	 * Native player handle; 0 means none, and the calls that need a player are skipped then.
	 */
	private int m_Player;
	private SurfaceHolder m_Holder;
	/**
	 * Size from the last surfaceChanged, 0 until one arrives; CreateRequest hands it to
	 * VideoRendererCreate.
	 */
	private int m_SurfaceWidth;
	private int m_SurfaceHeight;

	public PotPlayerActiveView(Context context, SurfaceView ParentView, int OpenGLVersion, int ActiveMode)
	{
		m_OpenGLVersion = OpenGLVersion;
		m_ActiveMode = ActiveMode;
		if(ParentView != null)
		{
			m_View = ParentView;
			m_OwnView = false;
		}
		else
		{
			m_View = new SurfaceView(context);
			m_OwnView = true;
			m_View.getHolder().addCallback(this);
		}
	}

	@Override public void SetPotPlayer(int Player)
	{
		m_Player = Player;
		// Attaches at once when the surface already exists; otherwise OnSurfaceChanged attaches it
		// later.
		if(m_Player != 0 && m_Holder != null)
			PotPlayerLib.AttachVideoSurface(m_Player, m_Holder.getSurface());
	}

	@Override public void CreateRequest(int Player)
	{
		PotPlayerLib.VideoRendererPrepare(Player, m_ActiveMode);
		PotPlayerLib.VideoRendererCreate(Player, m_SurfaceWidth, m_SurfaceHeight);
	}

	@Override public void DestroyRequest(int Player)
	{
		PotPlayerLib.VideoRendererDestroy(Player);
	}

	@Override public void LayoutChange(int Width, int Height)
	{
		if(m_OwnView)
			m_View.layout(0, 0, Width, Height);
	}

	@Override public void RenderRequest(int Player, int Width, int Height)
	{
		PotPlayerLib.VideoRendererDraw(Player);
	}

	@Override public void UpdateRequest(int Player, int Width, int Height)
	{
		PotPlayerLib.VideoRendererUpdate(Player, null);
	}

	@Override public void EventRequest(int Player, int Event, int Param)
	{
		PotPlayerLib.VideoRendererEvent(Player, Event, Param);
	}

	@Override public void MakeDestroyEvent()
	{
		if(m_Player != 0)
			DestroyRequest(m_Player);
	}

	@Override public View GetView()
	{
		return m_View;
	}

	@Override public boolean IsReady()
	{
		return m_Holder != null;
	}

	@Override public void DoResume() {}

	@Override public void DoPause() {}

	@Override public void SetSurfaceSize(int Width, int Height)
	{
		// Only an owned view is resized; a zero or negative size leaves the buffer size unchanged.
		if(m_OwnView && Width > 0 && Height > 0)
			m_View.getHolder().setFixedSize(Width, Height);
	}

	@Override public void OnSurfaceCreated(SurfaceHolder holder)
	{
		m_Holder = holder;
	}

	@Override public void OnSurfaceDestroyed(SurfaceHolder holder)
	{
		// The core is detached while the Surface is still valid, before the holder is dropped.
		if(m_Player != 0)
			PotPlayerLib.DetachVideoSurface(m_Player);
		m_Holder = null;
	}

	@Override public void OnSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		m_Holder = holder;
		m_SurfaceWidth = width;
		m_SurfaceHeight = height;
		if(m_Player != 0)
			PotPlayerLib.AttachVideoSurface(m_Player, holder.getSurface());
	}

	@Override public void surfaceCreated(SurfaceHolder holder) { OnSurfaceCreated(holder); }
	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { OnSurfaceChanged(holder, format, width, height); }
	@Override public void surfaceDestroyed(SurfaceHolder holder) { OnSurfaceDestroyed(holder); }
}

/*
 * Video view that lets native code render through OpenGL ES inside a GLSurfaceView. The
 * constructor sets up EGL with an RGBA8888 surface, a context of version 1 or 2 and a config that
 * must match the requested color sizes exactly, and then renders only on demand. Create, update
 * and destroy requests are queued to the GL thread as GlRunable objects. DestroyRequest blocks its
 * caller for up to one second until that thread calls notify on m_GlRenderer. m_Player is set
 * through SetPotPlayer, and a zero value skips most native calls. m_SurfaceIsReady turns true in
 * onSurfaceChanged and false in surfaceDestroyed.
 */
package net.daum.PotPlayer.CorePlayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class PotPlayerPassiveGLView extends GLSurfaceView implements IVideoViewCtrl 
{	
	private static String TAG = "PotPlayer";
	/**
	 * The standard EGL key for requesting a client API version, which EGL10 does not define.
	 */
	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/**
	 * Event codes that GlRunable dispatches on.
	 */
	private static int evCreateSurface = 1000;
	private static int evUpdateSurface = 1001;
	private static int evDestroySurface = 1002;
	
	private int m_Player;
	private PotGlRenderer m_GlRenderer;
	private int m_SurfaceWidth;
	private int m_SurfaceHeight;
	private boolean m_SurfaceIsReady;
	private int m_OpenGLVersion;
	
	/**
	 * m_OpenGLVersion must be set before InitEGL, because ContextFactory is built from it and
	 * ConfigChooser reads it.
	 */
	public PotPlayerPassiveGLView(Context context, int OpenGLVersion) {
		super(context);
		m_Player = 0;
		m_SurfaceWidth = 0;
		m_SurfaceHeight = 0;
		m_SurfaceIsReady = false;
		m_OpenGLVersion = OpenGLVersion;
		InitEGL(true, 0, 0);
	}
	
	/**
	 * GLSurfaceView requires the context factory and config chooser to be set before setRenderer,
	 * which also starts the GL thread. With Use32bits false the chooser asks for 5/6/5 and no
	 * alpha; depth and stencil 0 accept any config.
	 */
	private void InitEGL(boolean Use32bits, int depth, int stencil) {
		if (Use32bits) {
			// 32비트 LCD인 경우 픽셀 포맷 설정 변경 (GLRGBA32)
			getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		setEGLContextFactory(new ContextFactory(m_OpenGLVersion));
		setEGLConfigChooser(Use32bits ? new ConfigChooser(8, 8, 8, 8, depth, stencil) : new ConfigChooser(5, 6, 5, 0, depth, stencil));
		m_GlRenderer = new PotGlRenderer();
		setRenderer(m_GlRenderer);
		// Frames are drawn only when requestRender is called (RenderRequest) or when the surface
		// changes.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Logs every pending error until eglGetError reports EGL_SUCCESS.
	 */
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}
	
	/**
	 * Called only on the GL thread, from onSurfaceChanged and GlRunable, where the EGL context is
	 * current; it does nothing while no player is set.
	 */
	private void CreateVideoRenderer(int width, int height) {
		if (m_Player != 0) {
			PotPlayerLib.VideoRendererPrepare(m_Player, 0);
			PotPlayerLib.VideoRendererCreate(m_Player, width, height);
		}
	}
	
	/**
	 * The destroy event is queued and waited for before the base class tears down the GL surface,
	 * so VideoRendererDestroy runs while the context still exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_SurfaceIsReady = false;
		MakeDestroyEvent();
		super.surfaceDestroyed(holder);
			
		if (m_Player != 0) {
			PotPlayerLib.DetachVideoSurface(m_Player);
		}
	}	

    /**
     * Clamps the version to at most 2, so 3 becomes 2 and 1 stays 1; values below 1 pass through
     * unchanged.
     */
    private class ContextFactory implements GLSurfaceView.EGLContextFactory {
    	private int m_OpenGLVersion;
    	public ContextFactory(int OpenGLVersion) {
    		m_OpenGLVersion = OpenGLVersion >= 2 ? 2 : OpenGLVersion;
    	}
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // The 2 is a placeholder that the next line overwrites with the clamped version.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            attrib_list[1] = m_OpenGLVersion;
            Log.w(TAG, String.format("creating OpenGL ES %d.0 context \n", attrib_list[1]));
            checkEglError("Before eglCreateContext", egl);
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

/**
 * Picks the renderable-type bit from the outer view's OpenGL version: 1 selects ES1 and any other
 * value selects ES2.
 */
private class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private int EGL_OPENGL_ES_BIT = 0x0001;
    private int EGL_OPENGL_ES2_BIT = 0x0004;            
    private int[] s_configAttribs2 = {
        		EGL10.EGL_RENDERABLE_TYPE,
                    EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_LEVEL,        0,
                EGL10.EGL_DEPTH_SIZE,   -1,
                EGL10.EGL_BLUE_SIZE,    8,
                EGL10.EGL_GREEN_SIZE,   8,
                EGL10.EGL_RED_SIZE,     8,
            EGL10.EGL_NONE
    };
    
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        if (m_OpenGLVersion == 1) {
        	s_configAttribs2[1] = EGL_OPENGL_ES_BIT;
        }
        else {
        	s_configAttribs2[1] = EGL_OPENGL_ES2_BIT;
        }
        // With null configs this first call only stores the count of matches in num_config, which
        // sizes the array for the second call.
        egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);
        return chooseConfig(egl, display, configs);
    }

    /**
     * Returns the first config whose depth and stencil are at least those requested and whose RGBA
     * sizes match exactly, or null if none qualifies. For a request of 8,8,8,8 with depth 0, a
     * 5/6/5/0 config is skipped and an 8/8/8/8 config with depth 16 is accepted.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs) {
        for(EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config, 
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config,  
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= m_DepthSize) && (s >= m_StencilSize)) {
                int r = findConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,  
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,  
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,  
                        EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == m_RedSize) && (g == m_GreenSize)&& (b == m_BlueSize) && (a == m_AlphaSize)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * A failed query returns defaultValue, which every caller here passes as 0, so that attribute
     * counts as size 0.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, m_Value)) {
            return m_Value[0];
        }
        return defaultValue;
    }

    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        m_RedSize = r;
        m_GreenSize = g;
        m_BlueSize = b;
        m_AlphaSize = a;
        m_DepthSize = depth;
        m_StencilSize = stencil;
    }

    private int[] m_Value = new int[1];

    protected int m_RedSize;
    protected int m_GreenSize;
    protected int m_BlueSize;
    protected int m_AlphaSize;
    protected int m_DepthSize;
    protected int m_StencilSize;
}

    /**
     * The nonzero check uses the Player captured at queue time. The create branch then goes
     * through CreateVideoRenderer, which uses the view's m_Player and the last surface size. The
     * update and destroy branches wake any thread waiting in DestroyRequest. With a Player of 0 no
     * notify is sent, so that waiter sleeps the full timeout.
     */
    private class GlRunable implements Runnable {

		private int m_Player;
    	private int m_Event;
    	
        public GlRunable(int Player, int Event) {
        	m_Player = Player;
        	m_Event = Event;
        }		 
    	
        public void run() {
    		if (m_Player != 0) {
    			if (m_Event == evCreateSurface) {
    				CreateVideoRenderer(m_SurfaceWidth, m_SurfaceHeight);	
    			} else if (m_Event == evUpdateSurface) {
    				PotPlayerLib.VideoRendererUpdate(m_Player, null);
    				synchronized (m_GlRenderer) {
    					m_GlRenderer.notify();
    				}
    			} else if (m_Event == evDestroySurface) {
    				PotPlayerLib.VideoRendererDestroy(m_Player);
    				synchronized (m_GlRenderer) {
    					m_GlRenderer.notify();
    				}
    			}
    		}
        }    	
    }
    
    private class PotGlRenderer implements GLSurfaceView.Renderer {
 
    	public void onDrawFrame(GL10 gl) {
    		PotPlayerLib.VideoRendererDraw(m_Player);
    	}

		/**
		 * Stores the size that later create requests reuse, builds the native renderer, and only
		 * then marks the view ready.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if (m_Player != 0) {
				PotPlayerLib.AttachVideoSurface(m_Player, null);
			}
			m_SurfaceWidth = width;
			m_SurfaceHeight = height;
			CreateVideoRenderer(width, height);	
			m_SurfaceIsReady = true;
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Raises the GL thread to the display-urgent priority level.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		}
    }

    
	@Override public void SetPotPlayer(int Player) { 
		m_Player = Player;
	}

	@Override public View GetView() { 
		return this; 
	}

	@Override public boolean IsReady() { 
		return m_SurfaceIsReady; 
	}

	/**
	 * No-ops; the GLSurfaceView callbacks above drive the surface life cycle.
	 */
	@Override public void OnSurfaceCreated(SurfaceHolder holder) {}
	@Override public void OnSurfaceDestroyed(SurfaceHolder holder) {}
	@Override public void OnSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {}	
	@Override public void SetSurfaceSize(int Width, int Height) {}
	@Override public void LayoutChange(int Width, int Height) { 
		layout(0, 0, Width, Height);
	}

	@Override 
	public void CreateRequest(int Player) {
        queueEvent(new GlRunable(Player, evCreateSurface));
	}

	/**
	 * w and h are ignored, and the native update is passed a null bitmap.
	 */
	@Override 
	public void UpdateRequest(int Player, int w, int h) {
        queueEvent(new GlRunable(Player, evUpdateSurface));
	}

	@Override 
	public void RenderRequest(int Player, int dw, int dh) {
		requestRender();
	}

	/**
	 * Queuing inside the synchronized block ensures the GL thread's notify, which needs this
	 * monitor, cannot happen before wait releases it. Waiting stops after 1000 ms, and any
	 * exception, including an interrupt, is swallowed.
	 */
	@Override 
	public void DestroyRequest(int Player) {
        try {
    		synchronized (m_GlRenderer) {
    			queueEvent(new GlRunable(Player, evDestroySurface));
    			m_GlRenderer.wait(1000);
            }
		} catch (Throwable t) {}
	}

	@Override 
	public void EventRequest(int Player, int Event, int Param) {
		
	}

	@Override 
	public void MakeDestroyEvent() {
		DestroyRequest(m_Player);
	}

	/**
	 * The native renderer is destroyed first, while the GL context that onPause gives up still
	 * exists.
	 */
	@Override
	public void DoPause() {
    	MakeDestroyEvent();
        onPause();
	}

	@Override 
	public void DoResume() {
        onResume();
	}
}

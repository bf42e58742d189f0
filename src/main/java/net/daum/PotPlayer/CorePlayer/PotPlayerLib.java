/*
 * Java side of a native media player: holder classes that native calls fill or read, factories
 * that create them, bitmap and canvas helpers, device probes and the native method declarations.
 * LoadModule picks one of three native library builds from the detected CPU type, loads at most
 * one per process and records success in a static flag. After a load it passes the OS major
 * version, a device type code and the CPU core count to native code. IsModuleLoaded reports that
 * flag, and calls to a native method throw UnsatisfiedLinkError until a library defining it is
 * loaded.
 */
package net.daum.PotPlayer.CorePlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.util.Locale;

public class PotPlayerLib
{
	/**
	 * Set once a player library loads and never cleared, so a later LoadModule call loads nothing
	 * new and only sends the system info again.
	 */
	private static boolean m_PotPlayerOk = false;

	/**
	 * Passed as Item to DetectMediaInfo; the constructor zeroes the numbers and clears Thumbnail,
	 * while the strings keep Java's null default.
	 */
	static public class MediaInfoItem {
		public int Duration;
		public String Format;
		public int Width;
		public int Height;
		public String VideoCodecName;
		public int SampleRate;
		public int Channel;
		public String AudioCodecName;
		public Bitmap Thumbnail;
		public MediaInfoItem() {
			Duration = 0;
			Width = 0;
			Height = 0;
			SampleRate = 0;
			Channel = 0;
			Thumbnail = null;
		}
	}
	
	/**
	 * Passed to GetPlayerTimeItem; all three fields start at zero.
	 */
	static public class PlayerTimeItem {
		public int Start;
		public int End;
		public int Current;
	}

	/**
	 * Passed to GetPlayerSubtitleStyleItem; text, outline and shadow each have separate red,
	 * green, blue and alpha ints plus their own Paint.
	 */
	static public class SubtitleStyleItem {
		public String FontName;
		public int FontSize;
		public int ColorRed;
		public int ColorGreen;
		public int ColorBlue;
		public int ColorAlpha;
		public Paint Paint;
		public int OutlineColorRed;
		public int OutlineColorGreen;
		public int OutlineColorBlue;
		public int OutlineColorAlpha;
		public int OutlineSize;
		public Paint Outline;
		public int ShadowColorRed;
		public int ShadowColorGreen;
		public int ShadowColorBlue;
		public int ShadowColorAlpha;
		public int ShadowSize;
		public Paint Shadow;
		public String SubtitleStr;
		public int SubtitleWidth;
		public int SubtitleHeight;
	}
	
	static public class BroadcastCreateItem {
		public String Title;
		public String Desc;
		public String Notice;
		public String Password;
		public int MaxViewer;
		public int LoginOnly;
		public int VideoBitRate;
		public int AudioBitRate;
	}

	static public class ChatCreateItem {
		public String ChannelId;
		public String ChannelKey;
		public String Host;
		public int Port;
		public String OwnerKey;
		public String NickName;
		public String Profile;
		public String UId;
		public String UKey;
	}
	
	static public class CastChannelInfoItem {
		public int resHor;
		public int resVer;
		public int fps;
		public int qualityVideo;
		public int qualityAudio;
		public int freq;
		public int port;
		public int category;
		public int maxWarning;
		public int soundMode;
		public int current;
		public int maxViewer;
		public String noti;
		public String desc;
		public String title;
		public int broadcastringOpt;
		public String ip;
		public int chID;
	}

	/**
	 * Read and written through LoadPlayerConfig and SavePlayerConfig; both percentages default to
	 * 50 and the three modes to 0.
	 */
	static public class PotPlayerConfig {
		public int m_VideoRatioMode;
		public int m_VideoFitMode;
		public int m_AudioNormalize;
		public int m_VideoHoriPercent;
		public int m_VideoVertPercent;	
		public PotPlayerConfig() {
			m_VideoRatioMode = 0;
			m_VideoFitMode = 0;
			m_AudioNormalize = 0;
			m_VideoHoriPercent = 50;
			m_VideoVertPercent = 50;
		}
	}

	/**
	 * Each New* factory returns a fresh object with that holder's defaults.
	 */
	public static PotPlayerConfig NewPotPlayerConfig() {
		return new PotPlayerConfig();
	}

	public static MediaInfoItem NewMediaInfoItem() {
		return new MediaInfoItem();
	}

	public static PlayerTimeItem NewPlayerTimeItem() {
		return new PlayerTimeItem();
	}

	public static SubtitleStyleItem NewSubtitleStyleItem() {
		return new SubtitleStyleItem();
	}
	
	public static BroadcastCreateItem NewBroadcastCreateItem() {
		return new BroadcastCreateItem();
	}
	
	public static ChatCreateItem NewChatCreateItem() {
		return new ChatCreateItem();
	}

	public static CastChannelInfoItem NewCastChannelInfoItem() {
		return new CastChannelInfoItem();
	}
	
	/**
	 * 32-bit ARGB, four bytes per pixel; Bitmap.createBitmap throws IllegalArgumentException if w
	 * or h is zero or negative.
	 */
	public static Bitmap CreateBitmap(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * The canvas draws straight into bmp; setBitmap throws for an immutable bitmap, but those from
	 * CreateBitmap are mutable.
	 */
	public static Canvas CreateCanvas(Bitmap bmp) {
		Canvas can = new Canvas();
	    can.setBitmap(bmp);
	    return can;
	}

	/**
	 * Returns the idx-th dot-separated number of Build.VERSION.RELEASE, so idx 0 gives the major
	 * version. For "4.1.2" and idx 1, the first pass parses "4" and sets s to 2, and the second
	 * finds the dot at 3 and parses "1". For "4.1" and idx 2, the third pass calls substring(4,
	 * 3), which throws and is swallowed, so 1 is returned. A non-numeric part also keeps the last
	 * good value, and 0 comes back if even the first part fails.
	 */
	public static int GetBuildVersion(int idx) {
		int MajorVersion = 0;
		String VersionStr = Build.VERSION.RELEASE;
		
		try 
		{
			// Each pass parses the part between the previous dot and the next one (or the end).
			for (int i = 0, s = 0; i <= idx; i++) { 
				int pos = VersionStr.indexOf(".", s);
				if (pos < 0) {
					pos = VersionStr.length();
				}
				MajorVersion = Integer.valueOf(VersionStr.substring(s, pos));
				s = pos + 1;
			}
		} catch (Throwable e) { }
		
		return MajorVersion;
	}
	
	/**
	 * Returns 0 unless the lower-cased brand matches the first literal under
	 * PotPlayerApp.CompareString. In that case it returns 1 or 2 for the two hardware names and 3
	 * for any other hardware.
	 */
	public static int GetDaumTvType() {
		String BrandStr = Build.BRAND.toLowerCase(Locale.getDefault());
		if (PotPlayerApp.CompareString(BrandStr, "daumtv")) {
			String HwStr = Build.HARDWARE.toLowerCase(Locale.getDefault());
			if (PotPlayerApp.CompareString(HwStr, "nxp"))
				return 1;
			if (PotPlayerApp.CompareString(HwStr, "tcc8920st"))
				return 2;
			return 3;
		}
		return 0;
	}

	/**
	 * For example "PotPlayerA8" becomes "libPotPlayerA8.so", the file name System.loadLibrary uses
	 * for that name on Android.
	 */
	private static String GetLibName(String name) {
		return "lib" + name + ".so";
	}

	public static native int LibIsExist(String path);
	
	public static boolean IsModuleLoaded() {
		return m_PotPlayerOk;
	}
	
	/**
	 * cputype 3 tries the Neon build, then A8, then the generic one; cputype 2 starts at A8, and
	 * any other value tries only the generic build. A build loads if its force flag is set or
	 * LibIsExist returns nonzero for AppPath + "lib/" + its file name, so AppPath must end with a
	 * separator. For example, with cputype 2, ForceLoadA8 false and no libPotPlayerA8.so, control
	 * falls through to the generic build. A failing System.loadLibrary throws
	 * UnsatisfiedLinkError, which is not caught here.
	 */
	public static boolean LoadModule(String AppPath, boolean ForceLoadNeon, boolean ForceLoadA8, boolean ForceLoad) {
		// 라이브러리 CPU 체크 및 로딩
		int cputype = 0;
		try {
			System.loadLibrary("CpuDetect");
			// GetCpuType is native and needs CpuDetect loaded first. If either step throws,
			// cputype stays 0 and only the generic build is tried.
			cputype = GetCpuType();
		} catch (Throwable t) { }
		
		Log.i("PotPlayer", String.format("cpu: %d", cputype));
		String dir = AppPath + "lib/";

		if (cputype == 3) {
			String Player = "PotPlayerNeon";
			if (!m_PotPlayerOk) {
				if (ForceLoadNeon || LibIsExist(dir + GetLibName(Player)) != 0) {
					System.loadLibrary(Player);
					m_PotPlayerOk = true;
				}
			}
		}
		if (cputype == 3 || cputype == 2) {
			String Player = "PotPlayerA8";
			if (!m_PotPlayerOk) {
				if (ForceLoadA8 || LibIsExist(dir + GetLibName(Player)) != 0) {
					System.loadLibrary(Player);
					m_PotPlayerOk = true;
				}
			}
		}
		if (!m_PotPlayerOk) {
			String Player = "PotPlayer";
			if (!m_PotPlayerOk) {
				if (ForceLoad || LibIsExist(dir + GetLibName(Player)) != 0) {
					System.loadLibrary(Player);
					m_PotPlayerOk = true;
				}
			}
		}
	    // Sent only after a player library is loaded, since SetSystemInfo and GetCpuCount are
	    // native; GetBuildVersion(0) supplies the major OS version.
	    if (m_PotPlayerOk) {
	        SetSystemInfo(GetBuildVersion(0), GetDaumTvType(), GetCpuCount());
	    }
	    return m_PotPlayerOk;
	};

	/**
	 * Declarations only, each resolved against the native library loaded by LoadModule.
	 */
	public static native int GetStreamInfo(int Player, int StreamId, int InfoMode);

	public static native int OnVideoData(int Player, byte data[], int Size, int DTS, int PTS, int Format);
	public static native int OnAudioData(int Player, byte data[], int Size, int DTS, int PTS, int Format);

	public static native void AttachVideoSurface(int Player, Surface surface);
	public static native void AttachSubtitleSurface(int Player, Surface surface);
	public static native void DetachVideoSurface(int Player);
	public static native void DetachSubtitleSurface(int Player);
	public static native void DestroyPlayerApp(int App);
	public static native int CreatePlayerApp(String RootPath, String CacheDir, int MovieDir);
	public static native void ReleasePotPlayer(int Player);
	public static native void DestroyPotPlayer(int Player);
	public static native int CreatePotPlayer(Object MainActivity, int OpenSLVersion);
	public static native void ClosePotPlayer(int Player);
	public static native void SetEvent(int Player, int Event);
	public static native int OpenFilePotPlayer(int Player, String Path, String Msg, int Value, String ExtName);
	public static native boolean StartPotPlayer(int Player, int Mode, int Lang, int Volume);
	public static native void LoadPlayerConfig(int Player, PotPlayerConfig Cfg);
	public static native void SavePlayerConfig(int Player, PotPlayerConfig Cfg);
	public static native int IsUsingHWDecoder(int Player, int flags);
	public static native int OpenSubtitlePotPlayer(int Player, String SubtitlePath, int Encode, int Time1);
	public static native void SetSubtitleTimePotPlayer(int Player, int SubtitleIndex);
	public static native int GetOpenSLVersion();
	public static native int GetOpenGLVersion();
	public static native int CreatePotBroadcat(Object MainActivity, int Max, int AudioBitrate);
	public static native void DestroyPotBroadcat(int Broadcast);
	public static native int OpenPotBroadcat(int Broadcast, BroadcastCreateItem Item);
	public static native int StatusPotBroadcat(int Broadcast);
	public static native void ClosePotBroadcat(int Broadcast);
	public static native int DetectMediaInfo(int Player, String Path, int Flag, int Time, int Width, MediaInfoItem Item);
	public static native int SetScreenSize(int Player, int Width, int Height, int Mode);
	public static native int GetPlayerTimeItem(int Player, PlayerTimeItem Item);
	public static native int GetPlayerSubtitleStyleItem(int Player, SubtitleStyleItem Item);
	public static native int CreateChat(Object MainActivity, int Chat);
	public static native int JoinChat(int Chat, ChatCreateItem Item);
	public static native void LeaveChat(int Chat);
	public static native void DestroyChat(int Chat);
	public static native void SetClientNickName(int Chat, String NickName, String Profile, String UId, String UKey);
	public static native void ReportChat(int Chat, String UserID, String NickName, String Title, String Type, String ImageURL, String LinkURL);
	public static native void EnterChatMsg(int Chat, String Msg, int Pym, int Extra);
	public static native void SetNetworkMode(int WiFi);
	public static native String encryptMessage(int Key, String Msg);
	public static native void SetAuthString(String Str);
	public static native void SetSystemInfo(int Version, int FPGA, int MaxThreadCount);
	public static native void SetMultiChannel(int Broadcast, int ID);
	public static native int GetChannelInfo(int Broadcast, CastChannelInfoItem Item);
	public static native int GetMultiChannelInfo(int Broadcast, CastChannelInfoItem[] ItemList);
	public static native void SetPlayerIntValue(int Player, int Type, int Value);
	public static native int GetPlayerIntValue(int Player, int Type);
	public static native void PotPlayerKickChat(int Chat);
	public static native int GetCpuType();
	public static native int GetCpuCount();
	public static native int GetNppChannelPotPlayer(int Player, int ID);
	public static native void EnableBluetoothMode(int Player, boolean Option);
	public static native int OpenCastPotPlayer(int Player, String IP, int Port, String Type, int Width, int Height);
	public static native int ReleaseNppChannel(int Handle);
	public static native void SetupHWDecoder(int Player, int Log, int SampleRate, int Channel);
	public static native int FillAudioTrack(int Player, byte[] data, int Size);

	public static native int VideoRendererPrepare(int Player, int Param);
	public static native void VideoRendererCreate(int Player, int w, int h);
	public static native void VideoRendererDestroy(int Player);
	public static native void VideoRendererDraw(int Player);
	public static native void VideoRendererUpdate(int Player, Bitmap BMP);
	public static native void VideoRendererEvent(int Player, int Event, int Param);
}

/*
 * Holds the numeric codes shared by the player, chat and broadcast-server layers, and turns some
 * of them into Korean text. GetCastErrorMessage maps a server error code to a message.
 * GetCastQuitMessage maps a quit reason to a message and hands error and alert quits back to
 * GetCastErrorMessage. The remaining static methods build request URLs by formatting ids and
 * paging values into fixed templates. Some pick a development or production host from
 * BuildSettings, and GetBaseApiUrl picks its path segment from the mutable g_PotPlayerType set
 * through SetPotPlayerType. A few Android helpers convert pixels to dp, read the status bar height
 * and format today's date.
 */
package net.daum.PotPlayer.CorePlayer;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.daum.mf.common.BuildSettings;

/**
 * Every member is static, so nothing here needs an instance.
 */
public class PotPlayerConst {
	
	/**
	 * Player event ids 1 to 7 are consecutive, and the layout change event sits apart at 100.
	 */
	static public final int peCompletePlay = 1;
	static public final int peBeginBuffering = 2;
	static public final int peBuffering = 3;
	static public final int peEndBuffering = 4;
	static public final int peNetCommEvent = 5;
	static public final int peVideoRectChange = 6;
	static public final int peAdvDataEvent = 7;
	static public final int peVideoLayoutChange = 100;

	// Internal Event Msg ID
	static public final int AUTONOMOUS_REDIRECT = 13;
	
	static public final int DEPTH_1ST_REDIRECT = 14;

	static public final int HS_MSG_ALERT = 6;

	// TASK HANDLE MSG
	static public final int TH_MSG = 0x100;
	/**
	 * Task messages are offsets from TH_MSG (0x100), so QUIT is 0x101 and SWITCH is 0x110.
	 */
	static public final int TH_MSG_QUIT = 0x101;
	static public final int TH_MSG_BROADCAST_NOTIFY = 0x108;
	static public final int TH_MSG_SERVICE_NOTIFY = 0x10C;
	static public final int TH_MSG_SWITCH = 0x110;

	/**
	 * Quit reasons are read by GetCastQuitMessage, and no QUIT_BY_ constant uses 13 or 14.
	 */
	static public final int QUIT_BY_CLIENT = 0;
	static public final int QUIT_BY_SERVER = 1;
	static public final int QUIT_BY_PEER_SVR = 2;
	static public final int QUIT_BY_ERROR = 3;
	static public final int QUIT_BY_PEER = 4;
	static public final int QUIT_BY_LISTENER = 5;
	static public final int QUIT_BY_BR_BLOCK = 6;
	static public final int QUIT_BY_VW_BLOCK = 7;
	static public final int QUIT_BY_VW_BLACKLIST = 8;
	static public final int QUIT_BY_VW_BLOCK_WARNING = 9;
	static public final int QUIT_BY_REPOSITION = 10;
	static public final int QUIT_BY_ALERT = 11;
	static public final int QUIT_BY_DISCONNECT = 12;
	static public final int QUIT_BY_CHAT_BAN = 15;
	static public final int QUIT_BY_CHAT_FORBIDDEN = 16;
	static public final int QUIT_BY_NO_ON_AIR = 17;
	static public final int QUIT_BY_TERMINATION = 18;
	/**
	 * One more than the largest quit code (18), so it can serve as an exclusive upper bound.
	 */
	static public final int QUIT_TYPE_MAX = 19;

	// playpanel state in player layer 
	static public final int sivSeekAbs = 0;
	/**
	 * Playpanel command selectors run from 0 to 7, and seeking comes in an absolute form (0) and a
	 * relative form (1).
	 */
	static public final int sivSeekRel = 1;
	static public final int sivPause = 2;
	static public final int sivResume = 3;
	static public final int sivPauseResume = 4;
	static public final int sivVideoIndex = 5;
	static public final int sivAudioIndex = 6;
	static public final int sivCaptionIndex = 7;

	// play status
	static public final int fpsTerminate = 0;
	/**
	 * Ordered from stopped (0) through paused (1) to playing (2).
	 */
	static public final int fpsPaused = 1;
	static public final int fpsPlaying = 2;

	// player info value
	static public final int givStartTime = 0;
	/**
	 * Query indices 0 to 16 are contiguous, and the four video edges at 12 to 15 run left, top,
	 * right, bottom.
	 */
	static public final int givCurrentTime = 1;
	static public final int givStopTime = 2;
	static public final int givStatus = 3;
	static public final int givVideoQueueIndex = 4;
	static public final int givVideoQueueCount = 5;
	static public final int givVideoCount = 6;
	static public final int givVideoIndex = 7;
	static public final int givAudioCount = 8;
	static public final int givAudioIndex = 9;
	static public final int givCaptionCount = 10;
	static public final int givCaptionIndex = 11;
	static public final int givVideoLeft = 12;
	static public final int givVideoTop = 13;
	static public final int givVideoRight = 14;
	static public final int givVideoBottom = 15;
	static public final int givRenderFrameCount = 16;

	// chat msg id
	static public final int DCHAT_MSG = 9000;

	/* return codes for chat */
	static public final int DCHAT_MSG_ONKICK = (DCHAT_MSG + 1);
	/**
	 * Each chat code is DCHAT_MSG plus an offset, so ONPART is 9002. The offsets are not declared
	 * in order (ONSET is +5, ONPERM_EX +13, CHAT_MANAGE +17) and +20 has no constant, so find a
	 * value by its offset, not its position.
	 */
	static public final int DCHAT_MSG_ONPART = (DCHAT_MSG + 2);
	static public final int DCHAT_MSG_ONJOIN = (DCHAT_MSG + 3);
	static public final int DCHAT_MSG_ONMSG = (DCHAT_MSG + 4);
	static public final int DCHAT_MSG_ONNMSG = (DCHAT_MSG + 6);
	static public final int DCHAT_MSG_ONDELNMSG = (DCHAT_MSG + 7);
	static public final int DCHAT_MSG_ONPERM = (DCHAT_MSG + 8);
	static public final int DCHAT_MSG_ONSYSMSG = (DCHAT_MSG + 9);
	static public final int DCHAT_MSG_ONREPORT = (DCHAT_MSG + 10);
	static public final int DCHAT_MSG_KICKED = (DCHAT_MSG + 11);
	static public final int DCHAT_MSG_ONKICK_EX = (DCHAT_MSG + 12);
	static public final int DCHAT_MSG_ONREPORT_EX = (DCHAT_MSG + 14);
	static public final int DCHAT_MSG_ONSET_EX = (DCHAT_MSG + 15);
	static public final int DCHAT_MSG_ONSET = (DCHAT_MSG + 5);
	static public final int DCHAT_MSG_ONPERM_EX = (DCHAT_MSG + 13);
	static public final int DCHAT_MSG_NOCHAT = (DCHAT_MSG + 16);
	static public final int DCHAT_MSG_NOCHAT_CANCEL = (DCHAT_MSG + 18);
	static public final int DCHAT_MSG_ONAMSG = (DCHAT_MSG + 19);
	static public final int DCHAT_MSG_ONREWARD = (DCHAT_MSG + 21);

	/**
	 * Request replies start at +100 (9100 to 9103), internal errors at +200 and the socket error
	 * at +300, which keeps each group apart from the event range +1 to +21.
	 */
	static public final int DCHAT_MSG_ONREQUSER = (DCHAT_MSG + 100);
	static public final int DCHAT_MSG_ONREQWHO = (DCHAT_MSG + 101);
	static public final int DCHAT_MSG_ONREQGET = (DCHAT_MSG + 102);
	static public final int DCHAT_MSG_ONREQSET = (DCHAT_MSG + 103);
	static public final int DCHAT_MSG_CHAT_MANAGE = (DCHAT_MSG + 17);

	/* internal error codes */
	static public final int DCHAT_MSG_ERR_INTERNAL = (DCHAT_MSG + 200);
	static public final int DCHAT_MSG_ONREQUSERKICKED = (DCHAT_MSG + 201);
	static public final int DCHAT_MSG_ONNOCHANNEL = (DCHAT_MSG + 202);
	static public final int DCHAT_MSG_ONPROTOCOLERROR = (DCHAT_MSG + 203);
	static public final int DCHAT_MSG_ONNOTINITNOTIFY_DUP_ID = (DCHAT_MSG + 204);
	static public final int DCHAT_MSG_ONREQUSEROVERCOUNT = (DCHAT_MSG + 205);
	
	/* socket error codes */
	static public final int DCHAT_MSG_SOCK_ERR = (DCHAT_MSG + 300);

	/**
	 * Each extended chat type tag begins with _POT_.
	 */
	static public final String DCHAT_MSG_EX_TYPE_KICK = "_POT_KICK";
	static public final String DCHAT_MSG_EX_TYPE_PART = "_POT_PART";
	static public final String DCHAT_MSG_EX_TYPE_SET_NICK = "_POT_SET_NICK";
	static public final String DCHAT_MSG_EX_TYPE_PERM = "_POT_PERM";
	static public final String DCHAT_MSG_EX_TYPE_REPORT = "_POT_REPORT";
	static public final String DCHAT_MSG_EX_TYPE_NOCHAT = "_POT_NOCHAT";
	static public final String DCHAT_MSG_EX_TYPE_NOCHAT_CANCEL = "_POT_CANCEL_NOCHAT";
	static public final String DCHAT_MSG_EX_TYPE_AMSG = "_POT_AMSG";
	static public final String DCHAT_MSG_EX_TYPE_CHAT_MANAGE = "_POT_CHAT_MANAGE";

	//DMBS Error
	static public final int DMBS_ERR           	   = 0xE0000000;
	/**
	 * Every server error shares the top bits of DMBS_ERR (0xE0000000, a negative int) and adds
	 * category bits by OR. SOCK sets 0x01000000, COMM 0x00000200 and REQUEST 0x00020000, so
	 * DMBS_ERR_SOCK is 0xE1000000.
	 */
	static public final int DMBS_ERR_SOCK          = (DMBS_ERR | 0x01000000);
	static public final int DMBS_ERR_COMM          = (DMBS_ERR | 0x00000200);
	static public final int DMBS_ERR_REQUEST	   = (DMBS_ERR | 0x00020000);
	static public final int DMBS_ERR_INTERNAL      = (DMBS_ERR | 0x00000007);

	//DMBS_ERR_SOCK
	static public final int DMBS_ERR_SOCK_CONNECT  = (DMBS_ERR_SOCK | 0x00020000);
	/**
	 * Socket sub-errors stack a second field on DMBS_ERR_SOCK: CONNECT is 0xE1020000 and RECV is
	 * 0xE1030000. GetCastErrorMessage ORs a low-byte detail onto these.
	 */
	static public final int DMBS_ERR_SOCK_RECV     = (DMBS_ERR_SOCK | 0x00030000);

	//DMBS_ERR
	static public final int DMBS_ERR_ARG_INVALID	   = (DMBS_ERR | 0x00000001);
	/**
	 * Plain errors put a small hexadecimal code in the low byte, so DMBS_ERR_UNDERAGE is
	 * 0xE0000010; the declaration order does not follow the numeric order.
	 */
	static public final int DMBS_ERR_MEM_ALLOC		   = (DMBS_ERR | 0x00000002);
	static public final int DMBS_ERR_LOGIN			   = (DMBS_ERR | 0x00000003);
	static public final int DMBS_ERR_VER_NOT_SUPPORTED	= (DMBS_ERR | 0x00000004);
	static public final int DMBS_ERR_MSG_UNEXPECTED		= (DMBS_ERR | 0x00000005);
	static public final int DMBS_ERR_THREAD_CREATE_FAIL	= (DMBS_ERR | 0x00000006);
	static public final int DMBS_ERR_ENTRY				= (DMBS_ERR | 0x00000012);
	static public final int DMBS_ERR_BLOCKED			= (DMBS_ERR | 0x00000009);
	static public final int DMBS_ERR_HIDDEN			= (DMBS_ERR | 0x00000017);
	static public final int DMBS_ERR_SYS_OVERLOAD	= (DMBS_ERR | 0x00000018);
	static public final int DMBS_ERR_SYS_RETRY		= (DMBS_ERR | 0x00000019);
	static public final int DMBS_ERR_UNDERAGE			= (DMBS_ERR | 0x00000010);
	static public final int DMBS_ERR_NAMECHECK			= (DMBS_ERR | 0x00000011);
	static public final int DMBS_ERR_SHUTDOWN			= (DMBS_ERR | 0x00000008);

	/**
	 * Channel errors set 0x100 and add a detail, so NO_VALID is 0xE0000101 and EXPIRED is
	 * 0xE0000103. RESTRICTED_IP, MAXVIEWER and VIEWER_BLOCKED below are plain errors without the
	 * 0x100 bit.
	 */
	static public final int DMBS_ERR_CHN			 = (DMBS_ERR | 0x00000100);
	static public final int DMBS_ERR_CHN_NO_VALID	 = (DMBS_ERR_CHN | 0x00000001);
	static public final int DMBS_ERR_CHN_EXPIRED	 = (DMBS_ERR_CHN | 0x00000003);
	static public final int DMBS_ERR_CHN_ALREADY_EXIST	 = (DMBS_ERR_CHN | 0x00000004);
	static public final int DMBS_ERR_RESTRICTED_IP	= (DMBS_ERR | 0x00000014);
	static public final int DMBS_ERR_MAXVIEWER		= (DMBS_ERR | 0x00000013);
	static public final int DMBS_ERR_VIEWER_BLOCKED		= (DMBS_ERR | 0x00000015);

	/**
	 * COMM plus 0x10 gives 0xE0000210, which differs from DMBS_ERR_UNDERAGE (0xE0000010) only by
	 * the 0x200 bit, so comparisons must use the full value.
	 */
	static public final int DMBS_ERR_NOT_CONNECTED 	= (DMBS_ERR_COMM | 0x00000010);
	
	//---------------  Audio & Video Mode -----------------
		static public final int DMBS_AC_CHECK_AGE 		= (0x00000001);
		/**
		 * These two flags occupy separate bits (1 and 2) and carry none of the DMBS_ERR bits.
		 */
		static public final int DMBS_AC_BROCKED_PD 		= (0x00000002);

	// --------------------------------------------------------

	static public final String sCastStartTag = "/street/list?";

    public static final int ptDAUMTV = 0;
    public static final int ptTVPOT = 1;

    /**
     * Starts as ptTVPOT and is changed only through SetPotPlayerType in this class. GetBaseApiUrl
     * reads it on every call, so a change affects only URLs built afterwards.
     */
    static public int g_PotPlayerType = ptTVPOT; // tvpot

    /**
     * A mutable version number; GetChatVerUrl takes its version as a parameter and does not read
     * this field.
     */
    static public int ptChatVer = 13;

    /**
     * Stores the value as given, with no range check; GetBaseApiUrl treats any value other than
     * ptTVPOT the same as ptDAUMTV.
     */
    static public void SetPotPlayerType(int Type)
    {
    	g_PotPlayerType = Type;
    }

    /**
     * Percent-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". A null value stays
     * null, and String.format then writes the text null into the URL.
     */
    private static String encodeParam(String value)
    {
    	if( value == null )
    		return null;
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		// Returns the value unencoded if the charset name is rejected.
    		return value;
    	}
    }
    
    /**
     * Maps a server error code to a message by comparing exact values. A code with any extra bits
     * set, such as a category ORed with an unlisted detail, falls through to the unknown-error
     * text, so the result is never null.
     */
    static public String GetCastErrorMessage( int ErrorCode )
    {
 		String sError = null;

 		// Every tested value is distinct, so reordering the tests does not change the result. The
 		// network group accepts NOT_CONNECTED and five composites, such as DMBS_ERR_SOCK_CONNECT |
 		// 0x65 = 0xE1020065.
 		if( ErrorCode == DMBS_ERR_ARG_INVALID )
 			sError = "파라미터가 올바르지 않습니다.";
 		else if( ErrorCode == DMBS_ERR_MEM_ALLOC )
 			sError = "사용가능한 메모리가 부족합니다.";
 		else if( ErrorCode == DMBS_ERR_LOGIN )
 			sError = "로그인 정보가 올바르지 않습니다.";
 		else if( ErrorCode == DMBS_ERR_VER_NOT_SUPPORTED )
 			sError = "지원하지 않는 버전입니다.\n업데이트 하십시오.";
 		else if( ErrorCode == DMBS_ERR_MSG_UNEXPECTED )
 			sError = "지원하지 않는 메시지입니다.";
 		else if( ErrorCode == DMBS_ERR_THREAD_CREATE_FAIL )
 			sError = "쓰레드를 생성할 수 없습니다.";
 		else if( ErrorCode == DMBS_ERR_INTERNAL )
 			sError = "내부 오류입니다.";
 		else if( ErrorCode == DMBS_ERR_SHUTDOWN )
 			sError = "서비스 점검으로 인해 서버가 종료되었습니다.";
 		else if( ErrorCode == DMBS_ERR_BLOCKED )
 			sError = "현재 방송이 저작권 및 기타 약관 위배로 관리자에 의해 강제 종료됩니다.";
 		else if( ErrorCode == DMBS_ERR_UNDERAGE )
 			sError = "만19세 이상만 시청할 수 있는 방송입니다.";
 		else if( ErrorCode == DMBS_ERR_NAMECHECK )
 			sError = "실명인증이 필요한 방송입니다.";
 		else if( ErrorCode == DMBS_ERR_ENTRY )
 			sError = "비밀번호를 확인후 다시 입력하시기 바랍니다.";
 		else if( ErrorCode == DMBS_ERR_MAXVIEWER )
 			sError = "허용 인원수를 초과하였습니다.";
 		else if( ErrorCode == DMBS_ERR_HIDDEN )
 			sError = "숨겨진 방송은 볼 수 없습니다.";
 		else if( ErrorCode == DMBS_ERR_RESTRICTED_IP )
 			sError = "시청이 제한된 IP주소입니다.";
 		else if( ErrorCode == DMBS_ERR_VIEWER_BLOCKED )
 			sError = "방송PD에 의해 해당 방송에 대한 시청이 금지되셨습니다.";
 		else if( ErrorCode == DMBS_ERR_SYS_OVERLOAD )
 			sError = "사용자가 너무 많습니다.\n잠시 후 다시 접속해 주세요.";
 		else if( ErrorCode == DMBS_ERR_CHN_NO_VALID )
 			sError = "이미 종료되었거나, 현재 진행 중인 방송이 아닙니다.";
 		else if( ErrorCode == DMBS_ERR_CHN_EXPIRED )
 			sError = "이미 종료된 방송입니다.";
 		else if( ErrorCode == DMBS_ERR_CHN_ALREADY_EXIST )
 			sError = "이미 시청하고 있는 방송입니다.";
 		// connection failures carrying specific low-level error codes
 		else if( 
 				ErrorCode == DMBS_ERR_NOT_CONNECTED ||
 				ErrorCode == (DMBS_ERR_REQUEST | 0x65) ||
 				ErrorCode == (DMBS_ERR_SOCK_CONNECT | 0x65) ||
 				ErrorCode == (DMBS_ERR_SOCK_CONNECT | 0x6E) ||
 				ErrorCode == (DMBS_ERR_SOCK_RECV | 0x6E) ||
 				ErrorCode == (DMBS_ERR_SOCK_CONNECT | 0x71) )
 			sError = "방송을 실행할 수 없습니다.\n네트워크 연결을 확인하신 후 다시 시도해주세요.";
 		else if( ErrorCode == DMBS_ERR_SYS_RETRY )
 			sError = "네트워크연결이 끊어졌습니다.\n잠시뒤 다시 연결합니다.";
 			
 		if( sError == null )
 		{
 			sError = "알 수 없는 에러 입니다.";
 			
 			// %08X prints the int's two's-complement bits, so 0xE0000020 shows as E0000020 rather
 			// than as a negative number.
 			sError += String.format("\n[오류코드=0x%08X]",ErrorCode); 
 		}
 		
 		return sError;
    }
    
    /**
     * Error and alert quits reuse GetCastErrorMessage, each listed reason gets a fixed text, and
     * any other reason gets a generic text that includes the codes.
     */
    static public String GetCastQuitMessage( int QuitCode, int ErrorCode )
    {
 		boolean ShowErrorCode= true;
 		String  sError= null;

 		if( QuitCode == QUIT_BY_ALERT || 
 			QuitCode == QUIT_BY_ERROR )
 		{
 			// GetCastErrorMessage never returns null, so error and alert quits never reach the
 			// generic branch below.
 			sError = GetCastErrorMessage(ErrorCode);
 		}
 		else if( QuitCode == QUIT_BY_NO_ON_AIR )
 			sError = "이미 종료되었거나, 현재 진행 중인 방송이 아닙니다.";
 		else if( QuitCode == QUIT_BY_CHAT_BAN )
 			sError = "PD(혹은 관리자)에 의해 강제 퇴장 당하였습니다.";
 		else if(  QuitCode == QUIT_BY_CHAT_FORBIDDEN )
 			sError = "방송PD에 의해 해당 방송에 대한 시청이 금지되셨습니다.";
 		else if( QuitCode == QUIT_BY_CLIENT )
 			sError = "시청을 중단 했습니다.";
  		else if( QuitCode == QUIT_BY_BR_BLOCK ) 
  			sError = "이 방송은 저작권 침해, 음란등 약관에 위배되는 방송으로 관리자에 의해 방송이 강제 종료됨을 알려 드립니다.";
  		else if( QuitCode == QUIT_BY_VW_BLOCK_WARNING ) 
  			sError = "PD(혹은 관리자)에 의해 강제 퇴장 당하였습니다(3).";
  		else if( QuitCode == QUIT_BY_VW_BLOCK )
  			sError = "PD(혹은 관리자)에 의해 강제 퇴장 당하였습니다(2).";
 		else if( QuitCode == QUIT_BY_VW_BLACKLIST )
 			sError = "블랙리스트로 입장이 차단되었습니다.";
 		else if( QuitCode == QUIT_BY_SERVER )
 		{
 			sError = "시청 중인 방송이 종료되었습니다.";
 			ShowErrorCode = false;
 		}
 		else if( QuitCode == QUIT_BY_TERMINATION )
 		{
 			sError = "방송이 종료되었습니다.";
 			ShowErrorCode = false;
 		}		

 		// Reached for quit reasons without a branch, such as QUIT_BY_PEER (4) or
 		// QUIT_BY_DISCONNECT (12). QUIT_BY_DISCONNECT yields the generic text with (0x0000000C),
 		// followed by the error code line.
 		if(sError == null)
 		{
 			sError = String.format("현재 방송에 대한 시청이 중단되었습니다.(0x%08X)", QuitCode);

 			if( ShowErrorCode == true )
 				sError += String.format("\n[오류코드=0x%08X].", ErrorCode);        
 		}
 		
 		return sError;
    }
    
	//****************
	//LIVE HTTP API URL define
	//****************
	static public String GetUserInfoUrl(String daumid)
	{
		// A null id builds the /user path with no id segment; otherwise the id is inserted as
		// given, without encoding.
		if(daumid == null)
			return String.format("%s/user?_TYPE=json", GetLiveApiUrl("dakao"));
		else
			return String.format("%s/user/%s?_TYPE=json", GetLiveApiUrl("dakao"), daumid);
	}
	
	static public String GetUserTermsWebViewUrl( boolean forLogined )
    {
		// A debug build gets the development page and any other build gets the production page.
		if( BuildSettings.getInstance().isDebug() )
		{
			return "http://m.live.tvpot.dev.daum.net/agreement";
		}
		
		return "http://m.tvpot.daum.net/agreement";
    }
	
    /**
     * The ids are formatted into the query as given, with no encoding.
     */
    static public String GetChatKeyUrl( String ChatId , String UserId, String ProgramId ){
    	return String.format("http://live.daum.net/street/program/GetChatKey.do?chid=%s&userid=%s&progmid=%s", ChatId, UserId, ProgramId);
    }
    
    static public String GetChatVerUrl( int ver ){
    	// %d writes the version in decimal, so 13 gives version=13.
    	return String.format("http://live.daum.net/street/program/CheckVersion.do?device=ANDROID&version=%d", ver);
    }
   
    /**
     * The path segment comes from g_PotPlayerType: ptTVPOT gives mobile and every other value
     * gives daumtv. GetCastSearchUrl builds on this base.
     */
    private static String GetBaseApiUrl()
    {
    	String tag = "daumtv";
    	if( g_PotPlayerType == ptTVPOT )
    		tag  = "mobile";
    	
    	return String.format("http://tvpot.daum.net/api/open/%s", tag);
    }

    // ******************
    // TVPOT OPEN V1 API URL define
    // ******************
    static public String GetCastSearchUrl( String search, int page, int count, String sort )
    {
    	// Only the search text and sort pass through encodeParam; page and count are ints written
    	// with %d. A null search yields q=null.
    	return String.format("%s/live/v1_0/get_search_list.json?q=%s&page=%d&size=%d&sort=%s", GetBaseApiUrl(), encodeParam(search), page, count, encodeParam(sort) );
    }
    
    // 신고하기
    static public String GetCastReportUrl( String prgId, String daumid )
    {
    	// Both ids pass through encodeParam, so spaces and reserved characters are escaped.
    	return String.format("http://api.live.daum.net/gls-svc-block-complaint/v1/dakao/complain?channel_id=%s&svc_id=%s&_TYPE=json", encodeParam(prgId), encodeParam(daumid));
    }
    
    // 채팅방금지유저 신고하기 
    static public String GetChatReportUrl( String prgId, String daumid, String target_id, String target_uid )
    {
    	// All four values are encoded, including the target user ids.
    	return String.format("http://live.daum.net/street/program/InsertCautionUser.do?prgmid=%s&daumid=%s&cautionid=%s&uuid=%s", encodeParam(prgId), encodeParam(daumid), encodeParam(target_id), encodeParam(target_uid));
    }
    
    // 채팅 신고유저 리스트 
    static public String GetChatCautionUrl( String prgId, String daumid )
    {
    	// Unlike GetChatReportUrl, this method inserts the ids without encoding.
    	return String.format("http://live.daum.net/street/program/SelectCautionUserList.do?prgmid=%s&daumid=%s", prgId, daumid);
    }

    // mobile live link url
    static public String GetMbileUrl( String pdId, String prgId )
    {
    	// The PD id goes into the path and the program id into the query.
    	return String.format("http://tvpot.daum.net/%s.live?prgmid=%s", pdId, prgId);
    }
    
    //----------------------------------------------------------------------
    // 집평 통계 

    static public String GetBaseStatisticsUrl( String Type )
    {
    	// Type becomes the last path segment: GetStatisticUrl passes LivePlayer and
    	// GetLiveStatisticUrl passes Live.
    	return String.format("http://statistics.videofarm.daum.net/%s", Type);
    }
    
    static public String GetStatisticUrl( String target, String action, String type )
    {
    	return String.format("%s?target=%s&act=%s&type=%s", GetBaseStatisticsUrl("LivePlayer"), target, action, type);
    }
    
    static public String GetLiveStatisticUrl( String uuid, String prgid, String pdid, String device, String service, String liveloc, String bitrate, String islogin )
    {
    	// Arguments fill the template in its own order, not the parameter order: uuid is the first
    	// parameter but the eighth placeholder. Keep this list aligned with the template when
    	// editing either one.
    	return String.format("%s?type=user&programid=%s&pdid=%s&device=%s&service=%s&liveloc=%s&bitrate=%s&uuid=%s&islogin=%s", 
    			GetBaseStatisticsUrl("Live"), prgid, pdid, device, service, liveloc, bitrate, uuid, islogin);
    }
    // query params
    // & type=user : user, pd
    // & programid= : prgmid
    // & pdid= : pdDaumId
    // & device= : platform
    // & service= : service
    // & liveloc= : locationId
    // & bitrate=: bitrate 
    
    static public String GetNameCheckUrl( String code, String rtn )
    {
    	// The code and return values are inserted as given, with no encoding here.
    	return String.format("https://member.daum.net/m/namecheck.daum?svcCode=%s&rtnUrl=%s", code, rtn);
    }
    
    static public String GetChatServerUrl( String pid, String rpid )
    {
    	return String.format("http://chat.live.daum.net/street/program/GetChatRoom.do?prgmid=%s&rprgmid=%s", pid, rpid);
    }
    
    // ******************
  	// Next Live API URL define
  	// ******************
    static public String GetNextLiveBaseApiUrl()
    {
		// The host is chosen on every call rather than cached, so every next-live and billing URL
		// below follows the current debug flag.
		if( BuildSettings.getInstance().isDebug() )
    		return "http://live.tvpot.dev.daum.net/api";
    	
    	return "http://live.tvpot.daum.net/api";
    }

    /**
     * svc_type becomes the last path segment, and the callers in this class pass dakao.
     */
    static public String GetLiveApiUrl( String svc_type )
    {
    	return String.format("http://api.live.daum.net/gls-svc-users/v2/%s", svc_type);
    }
  	
    static public String GetOfficialCastNextUrl()
    {
    	// The page size is fixed at 130 in the template.
    	return String.format("%s/open/next_live/broadcast/v1_0/get_official_broadcast.json?pageSize=130", GetNextLiveBaseApiUrl());
    }

    static public String GetPersnalCastNextUrl( int page, int size, String type )
    {
    	// type fills the sort parameter, and withoutLinear is always false.
    	return String.format("%s/apps/next_live/broadcast/v1_0/get_category_broadcast.json?pageNum=%d&pageSize=%d&withoutLinear=false&sort=%s", GetNextLiveBaseApiUrl(), page, size, type );
    }
    
    static public String GetFavoriteNextUrl( int page, int count )
    {
    	// includeOffAir is always true, and count fills pageSize.
    	return String.format("%s/apps/next_live/broadcast/v1_0/get_favorite_broadcast.json?pageNum=%d&pageSize=%d&includeOffAir=true", GetNextLiveBaseApiUrl(), page, count);
    }

    static public String GetCastSetWowUrl( String programId )
    {
    	return String.format("%s/open/next_live/recommendation/v1_0/add.json?broadcastId=%s", GetNextLiveBaseApiUrl(), programId );
    }
    
    static public String GetCastInfoUrl( String broadcastId )
    {
    	return String.format("%s/apps/next_live/broadcast/v1_0/get_broadcast.json?broadcastId=%s", GetNextLiveBaseApiUrl(), broadcastId);
    }
    
    static public String GetCastFavoriteAddUrl( String PdId )
    {
    	return String.format("%s/apps/next_live/favorite/v1_0/add.json?pdDaumId=%s", GetNextLiveBaseApiUrl(), PdId);
    }
    
    static public String GetCastFavoriteDelUrl( String PdId )
    {
    	return String.format("%s/apps/next_live/favorite/v1_0/delete.json?pdDaumId=%s", GetNextLiveBaseApiUrl(), PdId);
    }
    
    static public String GetPdGradeInfoUrl( String PdId )
    {
    	return String.format("%s/apps/next_live/user/v1_0/get_pd_grade.json?pdDaumId=%s", GetNextLiveBaseApiUrl(), PdId);
    }
    
    static public String GetLiveUserApiUrl(){
    	// Appends /user to the dakao users base, matching GetUserInfoUrl called with a null id
    	// apart from the _TYPE parameter.
    	return String.format("%s/user", GetLiveApiUrl("dakao"));
    }
    static public String GetKTUserCheck(){
    	return "http://live.daum.net/street/program/GetMobileCarrier.do";
    }
    //--------------

    static public String GetbillingBaseApi(){
    	// Billing base used by GetMyCash; it inherits the debug or production host choice.
    	return String.format("%s/apps/next_live/billing/v1_0", GetNextLiveBaseApiUrl());
    }
    
    static public String GetMyCash()
    {
    	return String.format("%s/get_user_account_summary.json", GetbillingBaseApi());
    }
   
    static  public String GetCashChargeUrl()
    {
		// Uses the same debug check as GetNextLiveBaseApiUrl, but with its own pair of fixed
		// pages.
		if( BuildSettings.getInstance().isDebug() )
    		return "http://m.live.tvpot.dev.daum.net/charge";
    	
    	return "http://m.tvpot.daum.net/charge";
    }
    
    static public String GetSponsorUrl(int amount, String pdid, String broadcastId, String msg )
    {
    	// amount is an int written with %d. The three text values are encoded, so a message with
    	// spaces or non-ASCII text stays one parameter.
    	return String.format("%s/open/next_live/billing/v1_0/sponsor_pd.json?amount=%d&pdDaumId=%s&broadcastId=%s&message=%s", GetNextLiveBaseApiUrl(), amount, encodeParam(pdid), encodeParam(broadcastId), encodeParam(msg));
    }
    
    // --------------------------------------------------
    // Rising Best Channel URL 
    // --------------------------------------------------
    
    static public String GetBestCastUrl(String daumid)
    {
    	return String.format("%s/apps/next_live/broadcast/v1_0/get_broadcast_streams.json?pdDaumId=%s", GetNextLiveBaseApiUrl(), daumid);
    }
    
    static public String GetCastLinkUrl( String rprgmid )
    {
    	// Fixed host, with service and device fixed in the query, independent of g_PotPlayerType
    	// and the debug flag.
    	return String.format("http://tvpot.daum.net/api/exclusive/next_live/broadcast/v1_0/Get_broadcast_streams.json?broadcastId=%s&service=potplayer&device=mobile",rprgmid);
    }
    
    // --------------------------------------------------
    // Channel CJ Linear TV URL
    // --------------------------------------------------
    
    static public String GetCjLinearFirstStreamInfoUrl(String broadcastId) {
        return String.format("http://api.live.daum.net/gls-svc-channel/v2/dakao/channel/%s/linear", broadcastId);
    }

    static public String GetCjLinearNextStreamInfoUrl(String broadcastId, String sequenceNum) {
        // The concatenation builds the same template as "...linear?seq=%s", so the first %s takes
        // the broadcast id and the second takes the sequence number.
        return String.format("http://api.live.daum.net/gls-svc-channel/v2/dakao/channel/%s/linear" + "?seq=" + "%s", broadcastId, sequenceNum);
    }
    
    static public float convertPixelsToDp(float px,Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by densityDpi/160, the pixels per dp, so densityDpi 480 gives 3.0 and 300 px
        // becomes 100 dp. The 160f literal forces float division, so 240 dpi gives 1.5 rather than
        // 1.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    
    static public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId;
        
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system dimension does not exist, and the check below
        // then leaves the height at 0.
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        
        if(resourceId > 0){
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    static public String GetCurrentDate()
    {
    	// A new formatter on each call writes the current time as year-month-day in the default
    	// time zone.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(new Date());
        
        return currentDateandTime;
    }
    
    static public String getMediaLogKeyUrl() {
        // Fixed endpoint with no parameters.
        return "http://api.live.daum.net/gls-svc-ad/v1/ad/m_uid";
    }
    
    static public String getMediaLogUrl() {
        // Returns a template rather than a finished URL: its two %s placeholders take the m_uid
        // value first and the channel id second when passed to String.format.
        return "http://api.live.daum.net/gls-svc-ad/v1/ad/medialog?m_uid=%s&devicetype=Mobile&playertype=Android&channel_id=%s";
    }
}

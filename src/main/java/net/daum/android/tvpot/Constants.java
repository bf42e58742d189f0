/*
 * Holds the app's shared constants: scheme-less host names, URL templates for the clip, pot, user,
 * search, live, notification and upload APIs, activity and permission request codes, list item
 * sizes and image loading settings. Most templates are format strings whose first %s takes a host
 * such as HOST_TVPOT or HOST_TVPOT_DEV, followed by positional slots for query values, while a few
 * embed a fixed host instead. Nested classes group small integer sets for search paging, main
 * tabs, broadcaster grades and image loading. Every field is a static final primitive or string
 * set from a constant expression, so its value is inlined into the classes that use it, and
 * changing one means recompiling them.
 */
package net.daum.android.tvpot;

/**
 * Tv팟 서비스 앱과 개발서버 관련 상수 클래스
 * 
 */
public class Constants {
	/**
	 * Shares the literal "tvpot" with LOG_TAG, TVPOT_PLAYLOC and VIDEOFARM_UPLOAD_SERVICE_NAME,
	 * but they are separate fields, so editing one leaves the others unchanged.
	 */
	public static final String SERVICE_NAME = "tvpot";

	public static final String MOCA_DEV_KEY = "YOUR_MOCA_DEV_KEY";
	
	public static final String LOG_TAG = "tvpot";
	
	public static final String HOST_TVPOT = "video.example";
	public static final String HOST_TVPOT_LIVE = "streaming.video.example";
	public static final String HOST_TVPOT_NEXT_LIVE_DEV = "streaming-staging.video.example";
	public static final String HOST_TVPOT_DEV = "staging.video.example";
	/**
	 * Unlike the HOST_ values, these domains include the scheme; the media.example URLs in the
	 * upload group repeat that host literally instead of building on DOMAIN_VIDEOFARM, so editing
	 * this field does not change them.
	 */
	public static final String DOMAIN_VIDEOFARM = "http://media.example";
	public static final String DOMAIN_VIDEOFARM_STATISTICS = "http://stats.media.example";
	/**
	 * The same path is also written out inside URI_GET_CLIP and URI_GET_CLIP_BY_VID, so the copies
	 * have to be edited together to stay in step.
	 */
	public static final String PATH_GET_CLIP = "/api/apps/clip/v1_1/get.json";
	
	/** url if defaults are nothing */
	public static final String DEFAULT_ORG_URL = HOST_TVPOT + "/best/BestClipList.tv?lu=m_aa_best";

	/** 외부연동 노출 정보. */
	public static final String MAGFI_SERVICE_NAME = "ma_tvpot";
	public static final String TIARA_SERVICE_NAME = "tvPot";
	public static final String TVPOT_PLAYLOC = "tvpot";
	
	/** Clip api */
	public static final String URI_GET_CLIP = "http://%s/api/apps/clip/v1_1/get.json?clipid=%s&is_play_view=false&is_tvpot=true";
	public static final String URI_GET_CLIP_BY_VID = "http://%s/api/apps/clip/v1_1/get.json?vid=%s&is_play_view=false&is_tvpot=true";
	public static final String URI_CLIP_TAG_LIST = "http://%s/api/apps/clip/v1_0/get_tag_list.json?clipid=%s";
	/**
	 * Three arguments in order: host, clip id, page; %s renders an int page in decimal, so either
	 * a number or a string works.
	 */
	public static final String URI_RELATE_CLIP_LIST = "http://%s/api/apps/clip/v1_1/get_relate_clip.json?clipid=%s&page=%s";
	
	public static final String URI_CLIP_LIST = "http://%s/api/apps/clip/v1_0/get_list.json?clipid=%s";
	/**
	 * Fixed host with one slot, the raw query text, which lands directly in the query string; a
	 * space, & or = in it has to be URL-encoded first or it breaks or splits the parameters.
	 */
	public static final String URI_EXTERNAL_SUGGEST_LIST = "http://apis.portal.example/suggest/v1/mobile.json?q=%s&appkey=YOUR_APP_KEY";
	
	public static final String URI_CLIP_DELETE = "http://%s/api/apps/clip/v1_0/delete.json?clipid=%s";
	/**
	 * This and the comment write, delete and rise-up templates below have a single %s, the host,
	 * and no query string.
	 */
	public static final String URI_CLIP_UPDATE = "http://%s/api/apps/clip/v1_0/update.json";
	public static final String URI_CLIP_COMMENT_LIST = "http://%s/api/apps/clip/v1_0/get_comment_list.json?clipid=%s&page=%s";
	public static final String URI_CLIP_WRITE_COMMENT = "http://%s/api/apps/clip/v1_0/write_comment.json";
	public static final String URI_CLIP_DELETE_COMMENT = "http://%s/api/apps/clip/v1_0/delete_comment.json";
	public static final String URI_CLIP_RISE_UP_COMMENT = "http://%s/api/apps/clip/v1_0/rise_up_comment.json";
	
	/** TvPot api */
	public static final String URI_POT = "http://%s/api/apps/pot/v1_0/get.json";
	/**
	 * URI_POT with an ownerid query added; host and owner id are its two arguments.
	 */
	public static final String URI_POT_BY_OWNERID = "http://%s/api/apps/pot/v1_0/get.json?ownerid=%s";
	/**
	 * Five arguments in order: host, ownerid, page, sort, playlistid; the _WITH_SIZE variant below
	 * appends size as a sixth.
	 */
	public static final String URI_POT_CLIP = "http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s";
	public static final String URI_POT_CLIP_WITH_SIZE = "http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s&size=%s";
	public static final String URI_POT_RANKING_LIST = "http://%s/api/apps/pot/v1_0/get_pot_ranking_list.json?start=%s&end=%s";
	public static final String URI_POT_PLAYLIST_FULL = "http://%s/api/apps/pot/v1_0/get_playlist_list_full.json?ownerid=%s";
	public static final String URI_POT_PLAYLIST = "http://%s/api/apps/pot/v1_0/get_playlist_list.json?playlistid=%s";
	public static final String URI_POT_DELETE_PLAYLIST = "http://%s/api/apps/pot/v1_0/delete_playlist.json?playlistid=%s";
	public static final String URI_POT_PLAYLIST_DELETE_CLIP = "http://%s/api/apps/pot/v1_0/delete_clip_from_playlist.json?playlistid=%s&clipid=%s";
	public static final String URI_PUT_CLIP_TO_PLAYLIST = "http://%s/api/apps/pot/v1_0/put_clip_to_playlist.json";
	/**
	 * Six arguments: host, q, sort, dateterm, ownerid, page, with ownerid sitting between dateterm
	 * and page, unlike the general search templates.
	 */
	public static final String URI_POT_SEARCH_CLIP_LIST = "http://%s/api/apps/pot/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&ownerid=%s&page=%s";
	public static final String URI_ADD_PLAYLIST = "http://%s/api/apps/pot/v1_0/add_playlist.json";
	public static final String URI_POT_SUBSCRIBING_CLIP_CNT = "http://%s/api/apps/pot/v1_0/get_subscribing_clip_cnt.json?last_clip_id=%s";
	/**
	 * The page size is fixed at 20 inside the literal, so only host and page are filled in.
	 */
	public static final String URI_POT_LIST_SUBSCRIBING = "http://%s/api/apps/pot/v1_0/get_subscribing_pot_list.json?size=20&page=%s";
	/**
	 * Adding and deleting a subscription use the same subscribingownerid parameter and differ only
	 * in the path.
	 */
	public static final String URI_POT_ADD_SUBSCRIPTION = "http://%s/api/apps/pot/v1_0/add_subscription.json?subscribingownerid=%s";
	public static final String URI_POT_DELETE_SUBSCRIPTION = "http://%s/api/apps/pot/v1_0/delete_subscription.json?subscribingownerid=%s";
	public static final String URI_RECOMMEND_POT_LIST = "http://%s/api/apps/pot/v1_0/get_recommend_pot_list.json";
	public static final String URI_CLIP_LIST_SUBSCRIBING = "http://%s/api/apps/pot/v1_0/get_subscribing_clip_list.json?start_clip_id=%s";

	/** TvPot tab api */
	public static final String URI_MYPOT_TOP = HOST_TVPOT + "/mypot/Top.do?ownerid=%s";
	public static final String URI_MY_TOP_LIST = "http://%s/api/apps/pot/v1_0/get_menu_thumb_list.json";
	
	/** Common User api */
	public static final String URI_USER_AGREEMENT = "http://%s/gls-svc-users/v1/dakao/user_internal/%s/agreement";
	public static final String URI_USER_ACCOUNT_SUMMARY = "http://%s/api/apps/next_live/billing/v1_0/get_user_account_summary.json";

	/** My User api */
	public static final String URI_USER_BLOG_LIST = "http://%s/api/apps/user/v1_0/get_blog_list.xml";
	public static final String URI_USER_DIBS_LIST = "http://%s/api/apps/user/v1_0/get_dibs_clip_list.json?page=%s";
	public static final String URI_CONNECTED_SNS_LIST = "http://%s/api/apps/user/v1_0/get_connected_sns_list.json";
	/**
	 * Fixed host; the second argument is a URL placed as a query value, so it needs URL-encoding
	 * before formatting or its own ? and & would be read as parameters of this URL.
	 */
	public static final String URI_CONNECT_SNS_WEB = "http://profiles.portal.example/api/popup/JoinProfile.daum?service_name=%s&redirect=%s";
	public static final String URI_CHECK_USER_IS_ADULT = "http://%s/api/apps/user/v1_0/check_user_is_adult.json";
	/**
	 * HTTPS with a fixed host; rtnUrl and cancelUrl are both URLs embedded as query values and
	 * need the same encoding as the redirect in URI_CONNECT_SNS_WEB.
	 */
	public static final String URI_CHECK_ADULT = "https://accounts.portal.example/m/youth/adult_check?rtnUrl=%s&cancelUrl=%s";
	
	/** Clip Action api */
	public static final String URI_SPAM_REPORT = "http://abuse.portal.example/rainbow/report_cmt_popup?platformCode=TVPOT&contentType=COMMENT&siteId=&bbsId=tvpot2&articleId=%s&commentId=%s&returnUrl=%s";
	public static final String URI_CLIP_REPORT = "http://%s/api/apps/clip/v1_0/report.json";
	public static final String URI_CLIP_CHECK_DOWNLOAD_CLIP_LIST = "http://%s/api/apps/clip/v1_0/check_download_clip_list.json?clipid=%s";
	/**
	 * Putting and cancelling dibs use the v1_1 path, while the other clip actions in this group
	 * are on v1_0.
	 */
	public static final String URI_CLIP_PUT_DIBSON = "http://%s/api/apps/clip/v1_1/put_dibs_on.json";
	public static final String URI_CLIP_REMOVE_DIBSON = "http://%s/api/apps/clip/v1_1/cancel_dibs_on.json";
	public static final String URI_CLIP_POST_BLOG = "http://%s/api/apps/clip/v1_0/post_blog.json";

	/** Event api */
	public static final String URI_EVENT_INFO = "http://%s/api/apps/event/v1_0/get_event_info.json";
	/**
	 * Fixed host with the event id as the only argument.
	 */
	public static final String URI_EVENT_APPLY = "http://mobile.video.example/event/app/ApplyDonkin.tv?id=%s";
	
	/** Hot Issue api */
	public static final String URI_HOTISSUE_LIST = "http://%s/api/apps/best/v1_0/get_hot_issue_list.json";
	public static final String URI_HOTISSUE_CLIP_LIST_THEME = "http://%s/api/apps/best/v1_0/get_theme_clip_list.json?%s&page=%s";
	public static final String URI_HOTISSUE_CLIP_LIST_BEST = "http://%s/api/apps/best/v1_0/get_clip_list.json?%s&page=%s";
	/**
	 * Unlike its neighbours it has no fragment slot, only host and page.
	 */
	public static final String URI_HOTISSUE_CLIP_LIST_EXTERNAL = "http://%s/api/apps/best/v1_0/get_external_play_clip_list.json?page=%s";
	/**
	 * Same fragment-then-page pattern as the theme and best templates, but on the pot clip list
	 * path.
	 */
	public static final String URI_HOTISSUE_CLIP_LIST_POT = "http://%s/api/apps/pot/v1_0/get_clip_list.json?%s&page=%s";
	
	/**
	 * Best api
	 */
	public static final String URI_BEST_CLIP_LIST = "http://%s/api/apps/best/v1_0/get_clip_list.json?page=%s&cateId=%s";
	
	/**
	 * search api
	 */
	public static final String URI_THEME_CLIP_LIST = "http://%s/api/apps/best/v1_0/get_theme_clip_list.json?themeid=%s&page=%s";
	public static final String URI_SEARCH_LIVE_LIST = "http://%s/api/apps/search/v1_0/search_live.json?q=%s&sort=%s&page=%s";
	
	/**
	 * Clip, pot and playlist searches take host, q, sort, dateterm, page in that order; live
	 * search drops dateterm, and theme search keeps only q and page.
	 */
	public static final String URI_SEARCH_CLIP_LIST = "http://%s/api/apps/search/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&page=%s";
	public static final String URI_SEARCH_POT_LIST = "http://%s/api/apps/search/v1_0/search_pot.json?q=%s&sort=%s&dateterm=%s&page=%s";
	public static final String URI_SEARCH_THEME_LIST = "http://%s/api/apps/search/v1_0/search_theme.json?q=%s&page=%s";
	/**
	 * Uses keyword, pageSize and pageNum instead of q and page, and takes five arguments: host,
	 * keyword, sort, pageSize, pageNum.
	 */
	public static final String URI_SEARCH_PD_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/Get_keyword_pd.json?keyword=%s&sort=%s&pageSize=%s&pageNum=%s";
	public static final String URI_SEARCH_PLAYLIST_LIST = "http://%s/api/apps/search/v1_0/search_playlist.json?q=%s&sort=%s&dateterm=%s&page=%s";

	public static final String URI_SEARCH_ISSUE_LIST = "http://%s/api/apps/search/v1_0/get_issue_keyword_list.json";
	public static final int SEARCH_ISSUE_COUNT = 9;
	
	/**
	 * A non-static inner class; its static final int is legal only because it is a compile-time
	 * constant, and a non-constant static member would not compile before Java 16. MainTabIndex,
	 * Grade and ImageConstants follow the same rule.
	 */
	public class Search{
		public static final int DEFAULT_PAGE_SIZE = 10;
	}
	
	public static final int RECENT_LIMIT = 20;
	public static final int RECENT_MAX_LENGTH = 100;
	public static final int HISTORY_MAX_LENGTH = 50;
	
	/**
	 * Consecutive zero-based indices 0, 1 and 2, one per main tab.
	 */
	public class MainTabIndex{
		public static final int TAB_INDEX_BEST = 0; 
		public static final int TAB_INDEX_HOTISSUE = 1; 
		public static final int TAB_INDEX_LIVE = 2; 
	}

	// Live api
	public static final String URI_LIVE_PUT_FAVORITE_NOTI = "http://%s/api/apps/live/v1_0/put_favorite_noti.json";
	public static final String URI_LIVE_FAVORITE_LIST = "http://%s/api/apps/live/v1_0/get_favorite_list.json?page=%s&size=%s";
	public static final String URI_LIVE_FAVORITE_DELETE = "http://%s/api/apps/live/v1_0/delete_favorite.json?pdid=%s";
	/**
	 * Three forms of the same Get_cast_link_url endpoint, differing only in whether daumid, prgmid
	 * or both appear in the query.
	 */
	public static final String URI_LIVE_CAST_LINK_BY_DAUMID_AND_PROGRAMID = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s&prgmid=%s";
	public static final String URI_LIVE_CAST_LINK_BY_DAUM_ID = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s";
	public static final String URI_LIVE_CAST_LINK_BY_PROGRAM = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?prgmid=%s";
	public static final String URI_PERSONAL_LIVE_LIST = "http://%s/api/apps/live/v1_0/get_personal_live_list.json?page=%s&size=%s&sort=%s";
	public static final String URI_SCHEDULE_LIST = "http://%s/api/apps/live/v1_0/get_schedule_list.json?tday=%s";
	
	public static final String URI_POPULAR_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_popular_broadcast.json?gradeTypeId=%s&pageSize=%s&pageNum=%s";
	public static final String URI_LIVE_HOME_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_live_home_broadcast.json";
	
	/**
	 * Four arguments: host, pageSize, pageNum and includeOffAir as the last.
	 */
	public static final String URI_FAVORITE_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_favorite_broadcast.json?pageSize=%s&pageNum=%s&includeOffAir=%s";
	public static final String URI_OFFICIAL_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_official_broadcast.json?sort=%s&pageSize=%s&pageNum=%s";
	public static final String URI_LIVE_CJLINEAR_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_linear_broadcast.json?sort=%s&pageSize=%s&pageNum=%s";
	/**
	 * Seven arguments: host, keyword, sort, pageSize, pageNum, hasHd, onlyOfficial; withoutLinear
	 * is fixed to false in the literal, as in URI_CATEGORY_BROADCAST_LIST.
	 */
	public static final String URI_KEYWORD_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_keyword_broadcast.json?withoutLinear=false&keyword=%s&sort=%s&pageSize=%s&pageNum=%s&hasHd=%s&onlyOfficial=%s";
	public static final String URI_CATEGORY = "http://%s/api/apps/next_live/category/v1_0/get_list.json";
	public static final String URI_CATEGORY_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_category_broadcast.json?withoutLinear=false&categoryId=%s&sort=%s&pageSize=%s&pageNum=%s";
	public static final String URI_FAVORITE_SET_NOTIFICATION = "http://%s/api/apps/next_live/favorite/v1_0/notification.json?pdDaumId=%s&allowNoti=%s";
	/**
	 * Add and delete sit under api/open rather than api/apps like the rest of this group; both
	 * take host and pdDaumId.
	 */
	public static final String URI_FAVORITE_ADD = "http://%s/api/open/next_live/favorite/v1_0/add.json?pdDaumId=%s";
	public static final String URI_FAVORITE_DELETE = "http://%s/api/open/next_live/favorite/v1_0/delete.json?pdDaumId=%s";
	/**
	 * The second %s is the entire query string, since the template supplies no parameter name
	 * after the ?.
	 */
	public static final String URI_GET_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_broadcast.json?%s";
	/**
	 * A complete URL with a fixed host and no format slots.
	 */
	public static final String URL_CHARGE_CACHE = "http://mobile.streaming.video.example/charge";
	public static final String URI_FAVORITE_NOTI_INFO_LIST = "http://%s/api/apps/next_live/favorite/v1_0/get_list.json?pageSize=%s&pageNum=%s";
	 
	/**
	 * Ascending integers 0 to 4, so a numeric comparison of grades follows the order they are
	 * declared in.
	 */
	public class Grade {
		public static final int NORMAL = 0;
		public static final int RECOMMEND = 1;
		public static final int BEST = 2;
		public static final int PARTNER = 3;
		public static final int OFFICIAL = 4;
	}

	public static final int LENGTH_RECOMMEND_RANKING = 300;
	
	public static final int LENGTH_GROUP_PLAYLIST = 3;
	
	/** Notification */
	public static final String NOTI_TYPE_ALL_NOTI = "NT";
	public static final String NOTI_TYPE_FAVORITE_PROGRAM = "LV";
	/**
	 * Every notification endpoint in this group takes only the host slot.
	 */
	public static final String URI_NOTI_POPUP_NOTI = "http://%s/api/apps/noti/v1_0/get_popup_noti.json";
	public static final String URI_NOTI_ADD_NOTI_LIST = "http://%s/api/apps/noti/v1_0/add_noti_list.json";
	public static final String URI_NOTI_DELETE_NOTI_LIST = "http://%s/api/apps/noti/v1_0/delete_noti_list.json";
	public static final String URI_NOTI_ADD_TOKEN_USER = "http://%s/api/apps/noti/v1_0/add_token_user.json";
	public static final String URI_NOTI_CHANGE_TOKEN_USER = "http://%s/api/apps/noti/v1_0/change_token_user.json";
	public static final String URI_NOTI_DELETE_TOKEN_USER = "http://%s/api/apps/noti/v1_0/delete_token_user.json";
	
	/** 이미지 사이즈 포맷 */
	public static final String IMAGE_SIZE_C320x157 = "C320x157.q50";
	/**
	 * Each token is a fixed string naming width and height, e.g. C480x270 for 480 by 270, all with
	 * the same .q50 suffix.
	 */
	public static final String IMAGE_SIZE_C480x270 = "C480x270.q50";
	public static final String IMAGE_SIZE_C640x314 = "C640x314.q50";
	
	/** 이미지 로딩 관련 */
	public class ImageConstants {
		public static final int THREAD_POOL_SIZE = 3;
		/**
		 * Thread.NORM_PRIORITY is 5, so this evaluates to 3, still above Thread.MIN_PRIORITY of 1.
		 */
		public static final int THREAD_PRIORITY = Thread.NORM_PRIORITY - 2;
		/**
		 * 50 * 1024 * 1024 = 52,428,800 bytes; the product is computed in int and stays well below
		 * Integer.MAX_VALUE, so it does not overflow.
		 */
		public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
	}
	public static final int IMAGE_FADE_IN_DURATION = 200;

	// clip upload
	public static final String URI_VALIDATE_VERSION = "http://%s/api/apps/validate/android/v1_0/check_app_version.json?target_app_version=%s";
	/**
	 * Fixed media.example host with vid as the only argument; service=tvpot is written into the
	 * literal rather than taken from VIDEOFARM_UPLOAD_SERVICE_NAME.
	 */
	public static final String URI_DOWNLOAD_VIDEO = "http://media.example/controller/api/exclusive/v1_1/DownloadVideo.apixml?service=tvpot&vid=%s";
	public static final String URI_OUTPUT_PROCESS_INFO = "http://media.example/controller/api/open/v1_1/OutputProcessInfo.apixml?vid=%s&profile=MAIN";
	/**
	 * No format slots; the URL is used as written.
	 */
	public static final String VIDEOFARM_PREPARE_UPLOAD_URL = "http://media.example/controller/api/exclusive/v1_1/PrepareUpload.xml";
	public static final String VIDEOFARM_UPLOAD_SERVICE_NAME = "tvpot";
	
	public static final int HIGHT_ADD_PLAYLIST_ITEM_LAST = 14;
    
    /** 고객센터 웹뷰 */
    public static final String URI_HELP_WEB = "http://mobile.video.example/notice/NoticeOrHelpList.tv?device=A&which=%s";
    
    /**
	 * requestCode
	 */
	public static final int REQUEST_PERMISSTION_CAMERA = 0x0;
	/**
	 * Permission request codes 0 to 2 arrive in the permission-result callback, not with activity
	 * results, and they also do not overlap any activity request code below.
	 */
	public static final int REQUEST_PERMISSTION_STORAGE = 0x1;
	public static final int REQUEST_PERMISSTION_OVERLAY = 0x2;
	
    /**
     * Every activity request code here is distinct, so a result handler can switch on them
     * unambiguously, and each stays below 0x10000, the 16-bit limit a FragmentActivity enforces on
     * request codes.
     */
    public static final int REQUEST_PICK_FROM_CAMERA = 0x3FC;
    public static final int REQUEST_PICK_FROM_ALBUM = 0x3FD;
    public static final int REQUEST_UPLOAD = 0x3FE;
    public static final int REQUEST_UPLOAD_EDIT = 0x3FF;
    public static final int REQUEST_BROWSER = 0x400;
    public static final int REQUEST_APP_DETAIL_SETTINGS = 0x401;
    public static final int REQUEST_EVENT_POPUP = 0x7D0;
    public static final int REQUEST_APPFINISH = 0xFA2;
    /**
     * Declared after REQUEST_APPFINISH but one lower in value; the order of the declarations does
     * not affect the numbers.
     */
    public static final int REQUEST_PRE_APPFINISH = 0xFA1;
    public static final int REQUEST_SCHEDULE = 0x406;
    public static final int REQUEST_COMMENT_WRITE = 0x410;
	public static final int REQUEST_ADD_PLAYLIST = 0x411;
	public static final int REQUEST_POTPLAYER = 0xBB9;
	
	// receiver intent action
	public static final String ACTION_APP_FINISH = "net.daum.android.tvpot.appFinish";
    
    /**
	 * status code
	 */
	public static final int STATUS_OK = 200;

	/**
	 * The top clip item is 5 taller than the others (93 against 88), the same gap as between the
	 * playlist item heights below.
	 */
	public static final int HEIGHT_CLIP_ITEM_TOP = 93;
	public static final int HEIGHT_CLIP_ITEM = 88;
	
	/**
	 * HEIGHT_PLAYLIST and HEIGHT_PLAYLIST_ITEM share 81.5f but are separate fields; these heights
	 * are floats because of their half-unit values.
	 */
	public static final float HEIGHT_PLAYLIST = 81.5f;
	public static final float HEIGHT_PLAYLIST_ITEM = 81.5f;	
	public static final float HEIGHT_PLAYLIST_ITEM_TOP = 86.5f;
	
	public static final int PADDING_BOTTOM_COMMENT_ITEM = 15;
	/**
	 * The last comment item gets 50 bottom padding instead of 15.
	 */
	public static final int PADDING_BOTTOM_COMMENT_ITEM_LAST = 50;
	
	public static final String URI_INFO_UPDATE = "market://details?id=net.daum.android.tvpot";
	public static final String URI_INFO_MARKET = "http://mobile.portal.example/site.daum?tab=app";
	public static final String URI_INFO_MOBILE = "http://mobile.portal.example";
	public static final String URI_INFO_CLIENT = "http://support.portal.example/m/ask?serviceId=289";
	public static final String URI_TERMS_OF_USE = "http://mobile.video.example/agreement/terms";
	public static final String URI_INFO_OPEN_SOURCE = "http://mobile.video.example/agreement/oss/android";
	
	public static final String GO_DAUM_APP_MARKET = "market://details?id=net.daum.android.daum";
}

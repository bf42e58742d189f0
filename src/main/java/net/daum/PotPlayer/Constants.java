package net.daum.PotPlayer;

public class Constants {
	/**
	 * Base host for the media endpoints. The fixed media URLs further down write the same host out
	 * literally instead of building on this field, so editing it does not move them.
	 */
	public static final String DOMAIN_VIDEOFARM = "http://media.portal.example";
	public static final String DOMAIN_VIDEOFARM_STATISTICS = "http://statistics.media.portal.example";

	/**
	 * Holds no placeholders, so it is a finished URL that needs no format arguments.
	 */
	public static final String VIDEOFARM_PREPARE_UPLOAD_URL = "http://media.portal.example/controller/api/exclusive/v1_1/PrepareUpload.xml";
	/**
	 * Same text as SERVICE_NAME, TVPOT_PLAYLOC and LOG_TAG, yet each is a separate field, and
	 * changing one leaves the others alone.
	 */
	public static final String VIDEOFARM_UPLOAD_SERVICE_NAME = "tvpot";

	public static final String HOST_TVPOT_DEV = "dev.video.portal.example";
	public static final String HOST_TVPOT = "video.portal.example";
	public static final String HOST_TVPOT_LIVE = "live.video.portal.example";
	public static final String HOST_TVPOT_NEXT_LIVE_DEV = "live.video.dev.portal.example";

	/**
	 * Same path as in URI_GET_CLIP and URI_GET_CLIP_BY_VID, kept here without host or query.
	 */
	public static final String PATH_GET_CLIP = "/api/apps/clip/v1_1/get.json";

	public static final String SERVICE_NAME = "tvpot";
	/**
	 * Differs from SERVICE_NAME only in letter case; String.equals is case-sensitive, so the two
	 * values are not interchangeable.
	 */
	public static final String TIARA_SERVICE_NAME = "tvPot";
	public static final String MAGFI_SERVICE_NAME = "ma_tvpot";
	public static final String TVPOT_PLAYLOC = "tvpot";

	public static final String LOG_TAG = "tvpot";

	public static final String GO_DAUM_APP_MARKET = "market://details?id=net.daum.android.daum";
	public static final String ACTION_APP_FINISH = "net.daum.android.tvpot.appFinish";

	/**
	 * MOCA
	 */
	public static final String MOCA_DEV_KEY = "YOUR_MOCA_DEV_KEY";


	/**
	 * HEIGHT INFO
	 */
	public static final float HEIGHT_PLAYLIST = 81.5f;
	// 재생목록 아이템 길이 - 최초 아이템은 +5
	public static final float HEIGHT_PLAYLIST_ITEM = 81.5f;
	/**
	 * Evaluated at compile time as 81.5f + 5f = 86.5f, so editing HEIGHT_PLAYLIST_ITEM changes
	 * this value too.
	 */
	public static final float HEIGHT_PLAYLIST_ITEM_TOP = HEIGHT_PLAYLIST_ITEM + 5f;
	/**
	 * An int, unlike the float playlist heights above, so arithmetic that mixes them is carried
	 * out in float.
	 */
	public static final int HIGHT_ADD_PLAYLIST_ITEM_LAST = 14;
	public static final int HEIGHT_CLIP_ITEM = 88;
	/**
	 * Compile-time int 88 + 5 = 93; it follows HEIGHT_CLIP_ITEM the same way the playlist pair
	 * above is derived.
	 */
	public static final int HEIGHT_CLIP_ITEM_TOP = HEIGHT_CLIP_ITEM + 5;

	/**
	 * Paddings 관련
	 */
	// 댓글 리스트 아이템 패딩
	public static final int PADDING_BOTTOM_COMMENT_ITEM = 15;
	/**
	 * Last-entry counterpart of PADDING_BOTTOM_COMMENT_ITEM: 50 instead of 15.
	 */
	public static final int PADDING_BOTTOM_COMMENT_ITEM_LAST = 50;

	/**
	 * 최근 시청 목록 최대 길이
	 */
	public static final int RECENT_MAX_LENGTH = 100;
	/**
	 * A second, smaller bound of 20 beside the 100 of RECENT_MAX_LENGTH; the two are independent
	 * values, and neither is derived from the other.
	 */
	public static final int RECENT_LIMIT = 20;

	/**
	 * 검색 제안 리스트 최대 길이 
	 */
	public static final int HISTORY_MAX_LENGTH = 50;

	/**
	 * Group 재생목록 최대 길이
	 */
	public static final int LENGTH_GROUP_PLAYLIST = 3;

	/**
	 * 추천 랭킹 길이
	 */
	public static final int LENGTH_RECOMMEND_RANKING = 300;
	
	public static final String DEFAULT_ORG_URL = "video.portal.example/best/BestClipList.tv?lu=m_aa_best";

	/**
	 * 탭 Index 
	 */
	public class MainTabIndex {
		/**
		 * MainTabIndex is a non-static inner class, but its members are compile-time constants,
		 * which Java allows there, so they are read as Constants.MainTabIndex.TAB_INDEX_BEST
		 * without any instance. The values run consecutively from 0.
		 */
		public static final int TAB_INDEX_BEST = 0;
		public static final int TAB_INDEX_HOTISSUE = 1;
		public static final int TAB_INDEX_LIVE = 2;
	}

	/**
	 * 서버 유저 등급
	 */
	public class Grade {
		/**
		 * Grades are plain ints rather than an enum, so nothing here rejects a server value
		 * outside 0 to 4.
		 */
		public static final int NORMAL = 0;
		public static final int RECOMMEND = 1;
		public static final int BEST = 2;
		public static final int PARTNER = 3;
		public static final int OFFICIAL = 4;
	}

	/**
	 * 이미지 관련
	 */
	public static final String IMAGE_SIZE_C320x157 = "C320x157.q50";
	/**
	 * All three sizes carry the same .q50 suffix; only the dimension part differs, and it mirrors
	 * the field name.
	 */
	public static final String IMAGE_SIZE_C480x270 = "C480x270.q50";
	public static final String IMAGE_SIZE_C640x314 = "C640x314.q50";

	public static final int IMAGE_FADE_IN_DURATION = 200;

	/**
	 * Equals the HTTP 200 OK status code. No other success code such as 201 or 204 is defined
	 * here, so a check against this constant alone treats those as not OK.
	 */
	public static final int STATUS_OK = 200;

	public static final String NOTI_TYPE_ALL_NOTI = "NT";
	public static final String NOTI_TYPE_FAVORITE_PROGRAM = "LV";

	/**
	 * Actvity request code
	 */
	public static final int REQUEST_PERMISSTION_CAMERA = 0;
	/**
	 * onActivityResult and onRequestPermissionsResult match a result to its request only by this
	 * number, so a code must stay unique among the requests handled by the same callback. Every
	 * code in this class, up to 4002, also fits in the lower 16 bits that the support
	 * FragmentActivity allows for request codes.
	 */
	public static final int REQUEST_PERMISSTION_STORAGE = 1;
	public static final int REQUEST_PERMISSTION_OVERLAY = 2;
	/**
	 * 2000 differs from every other request code in this class, including the permission codes 0
	 * to 2.
	 */
	public static final int REQUEST_EVENT_POPUP = 2000;

	/**
	 * Grouped by tens: 1020 to 1025, then 1030, then 1040 to 1041. A new code placed in a gap must
	 * not reuse an existing number.
	 */
	public static final int REQUEST_PICK_FROM_CAMERA = 1020;
	public static final int REQUEST_PICK_FROM_ALBUM = 1021;
	public static final int REQUEST_UPLOAD = 1022;
	public static final int REQUEST_UPLOAD_EDIT = 1023;
	public static final int REQUEST_BROWSER = 1024;
	public static final int REQUEST_APP_DETAIL_SETTINGS = 1025;
	public static final int REQUEST_SCHEDULE = 1030;
	public static final int REQUEST_COMMENT_WRITE = 1040;
	public static final int REQUEST_ADD_PLAYLIST = 1041;

	/**
	 * Two adjacent but distinct codes, so a handler that checks one does not catch the other.
	 */
	public static final int REQUEST_PRE_APPFINISH = 4001;
	public static final int REQUEST_APPFINISH = 4002;

	public static final int REQUEST_POTPLAYER = 3001;

	/* Image loader */
	public class ImageConstants {
		/**
		 * 50 * 1024 * 1024 = 52,428,800, computed as an int at compile time. Any size of 2048 MB
		 * or more written this way would overflow int.
		 */
		public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; //50MB
		public static final int THREAD_POOL_SIZE = 3;
		public static final int THREAD_PRIORITY = 3;
	}

	/**
	 * Http Request URI
	 */

	public static final String URI_NOTI_POPUP_NOTI = "http://%s/api/apps/noti/v1_0/get_popup_noti.json";
	/**
	 * Each of the six noti templates has exactly one %s, the host, so String.format needs one
	 * argument, and any request data is not part of these URLs.
	 */
	public static final String URI_NOTI_ADD_NOTI_LIST = "http://%s/api/apps/noti/v1_0/add_noti_list.json";
	public static final String URI_NOTI_DELETE_NOTI_LIST = "http://%s/api/apps/noti/v1_0/delete_noti_list.json";
	public static final String URI_NOTI_ADD_TOKEN_USER = "http://%s/api/apps/noti/v1_0/add_token_user.json";
	public static final String URI_NOTI_CHANGE_TOKEN_USER = "http://%s/api/apps/noti/v1_0/change_token_user.json";
	public static final String URI_NOTI_DELETE_TOKEN_USER = "http://%s/api/apps/noti/v1_0/delete_token_user.json";


	// official page
	public static final String URI_TERMS_OF_USE = "http://m.video.portal.example/agreement/terms";
	public static final String URI_INFO_OPEN_SOURCE = "http://m.video.portal.example/agreement/oss/android";
	/**
	 * Fixed host; the single %s fills the which parameter.
	 */
	public static final String URI_HELP_WEB = "http://m.video.portal.example/notice/NoticeOrHelpList.tv?device=A&which=%s";
	public static final String URI_INFO_CLIENT = "http://cs.portal.example/m/ask?serviceId=289";
	public static final String URI_INFO_MOBILE = "http://m.portal.example";
	public static final String URI_INFO_MARKET = "http://m.portal.example/site.daum?tab=app";
	/**
	 * Uses the market: scheme like the app link near the top, so only a handler for that scheme
	 * can open it, not a plain HTTP client.
	 */
	public static final String URI_INFO_UPDATE = "market://details?id=net.daum.android.tvpot";

	/**
	 * Takes three arguments in order: host, clip id, page. For example,
	 * String.format(URI_CLIP_COMMENT_LIST, HOST_TVPOT, 123, 2) ends in ?clipid=123&page=2. Passing
	 * only two arguments throws MissingFormatArgumentException, and extra arguments are ignored.
	 */
	public static final String URI_CLIP_COMMENT_LIST = "http://%s/api/apps/clip/v1_0/get_comment_list.json?clipid=%s&page=%s";
	public static final String URI_CLIP_LIST = "http://%s/api/apps/clip/v1_0/get_list.json?clipid=%s";
	public static final String URI_CLIP_TAG_LIST = "http://%s/api/apps/clip/v1_0/get_tag_list.json?clipid=%s";
	public static final String URI_CLIP_CATEGORY_LIST = "http://%s/api/apps/clip/v1_0/get_category_list.json";
	public static final String URI_CLIP_CHECK_DOWNLOAD_CLIP_LIST = "http://%s/api/apps/clip/v1_0/check_download_clip_list.json?clipid=%s";
	/**
	 * Like other host-only templates, it has no query, so its parameters are not built into the
	 * URL here.
	 */
	public static final String URI_CLIP_WRITE_COMMENT = "http://%s/api/apps/clip/v1_0/write_comment.json";
	public static final String URI_CLIP_POST_BLOG = "http://%s/api/apps/clip/v1_0/post_blog.json";
	public static final String URI_CLIP_RISE_UP_COMMENT = "http://%s/api/apps/clip/v1_0/rise_up_comment.json";
	public static final String URI_CONNECTED_SNS_LIST = "http://%s/api/apps/user/v1_0/get_connected_sns_list.json";
	public static final String URI_CLIP_UPDATE = "http://%s/api/apps/clip/v1_0/update.json";
	public static final String URI_CLIP_DELETE = "http://%s/api/apps/clip/v1_0/delete.json?clipid=%s";
	/**
	 * Unlike the .json templates around it, this path ends in .xml.
	 */
	public static final String URI_USER_BLOG_LIST = "http://%s/api/apps/user/v1_0/get_blog_list.xml";
	/**
	 * Absolute URL with a fixed host and a fixed profile=MAIN; its only %s is the vid, so it takes
	 * one argument, not a host.
	 */
	public static final String URI_OUTPUT_PROCESS_INFO = "http://media.portal.example/controller/api/open/v1_1/OutputProcessInfo.apixml?vid=%s&profile=MAIN";
	/**
	 * Fixed host and fixed service value, with one %s for the vid.
	 */
	public static final String URI_DOWNLOAD_VIDEO = "http://media.portal.example/controller/api/exclusive/v1_1/DownloadVideo.apixml?service=tvpot&vid=%s";
	public static final String URI_CLIP_DELETE_COMMENT = "http://%s/api/apps/clip/v1_0/delete_comment.json";
	public static final String URI_CHECK_USER_IS_ADULT = "http://%s/api/apps/user/v1_0/check_user_is_adult.json";
	/**
	 * HTTPS with a fixed host, and both placeholders are URLs. String.format inserts them
	 * unchanged, so any ?, & or = inside them becomes part of this URL's own query unless it was
	 * percent-encoded first.
	 */
	public static final String URI_CHECK_ADULT = "https://member.portal.example/m/youth/adult_check?rtnUrl=%s&cancelUrl=%s";
	/**
	 * Put and cancel use the v1_1 clip API, while most clip templates here use v1_0.
	 */
	public static final String URI_CLIP_PUT_DIBSON = "http://%s/api/apps/clip/v1_1/put_dibs_on.json";
	public static final String URI_CLIP_REMOVE_DIBSON = "http://%s/api/apps/clip/v1_1/cancel_dibs_on.json";
	public static final String URI_USER_DIBS_LIST = "http://%s/api/apps/user/v1_0/get_dibs_clip_list.json?page=%s";
	public static final String URI_RELATE_CLIP_LIST = "http://%s/api/apps/clip/v1_1/get_relate_clip.json?clipid=%s&page=%s";

	public static final String URI_THEME_CLIP_LIST = "http://%s/api/apps/best/v1_0/get_theme_clip_list.json?themeid=%s&page=%s";

	/**
	 * Argument order is host, page, category id: page comes before cateId here, while most
	 * templates put page last.
	 */
	public static final String URI_BEST_CLIP_LIST = "http://%s/api/apps/best/v1_0/get_clip_list.json?page=%s&cateId=%s";

	public static final String URI_HOTISSUE_LIST = "http://%s/api/apps/best/v1_0/get_hot_issue_list.json";
	/**
	 * The second %s is a whole query fragment, not a single value. Formatting with a host,
	 * "cateId=5" and 1 gives ...get_clip_list.json?cateId=5&page=1. The THEME and POT variants
	 * below have the same shape.
	 */
	public static final String URI_HOTISSUE_CLIP_LIST_BEST = "http://%s/api/apps/best/v1_0/get_clip_list.json?%s&page=%s";
	public static final String URI_HOTISSUE_CLIP_LIST_THEME = "http://%s/api/apps/best/v1_0/get_theme_clip_list.json?%s&page=%s";
	public static final String URI_HOTISSUE_CLIP_LIST_POT = "http://%s/api/apps/pot/v1_0/get_clip_list.json?%s&page=%s";
	/**
	 * Unlike the three templates above it, this one takes no fragment, only host and page.
	 */
	public static final String URI_HOTISSUE_CLIP_LIST_EXTERNAL = "http://%s/api/apps/best/v1_0/get_external_play_clip_list.json?page=%s";

	/**
	 * is_play_view and is_tvpot are fixed in the text; only the host and the clip id are supplied.
	 */
	public static final String URI_GET_CLIP = "http://%s/api/apps/clip/v1_1/get.json?clipid=%s&is_play_view=false&is_tvpot=true";
	/**
	 * Same endpoint and fixed flags as URI_GET_CLIP, but it selects the clip by vid instead of
	 * clipid.
	 */
	public static final String URI_GET_CLIP_BY_VID = "http://%s/api/apps/clip/v1_1/get.json?vid=%s&is_play_view=false&is_tvpot=true";

	public static final String URI_VALIDATE_VERSION = "http://%s/api/apps/validate/android/v1_0/check_app_version.json?target_app_version=%s";

	/**
	 * Takes host, q, sort, dateterm and page. URI_SEARCH_LIVE_LIST drops dateterm and
	 * URI_SEARCH_THEME_LIST keeps only q and page, so argument lists cannot be swapped between
	 * them. The q value is inserted as given, so a space or & in it reaches the URL unchanged.
	 */
	public static final String URI_SEARCH_CLIP_LIST = "http://%s/api/apps/search/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&page=%s";
	public static final String URI_SEARCH_POT_LIST = "http://%s/api/apps/search/v1_0/search_pot.json?q=%s&sort=%s&dateterm=%s&page=%s";
	public static final String URI_SEARCH_LIVE_LIST = "http://%s/api/apps/search/v1_0/search_live.json?q=%s&sort=%s&page=%s";
	public static final String URI_SEARCH_PLAYLIST_LIST = "http://%s/api/apps/search/v1_0/search_playlist.json?q=%s&sort=%s&dateterm=%s&page=%s";
	public static final String URI_SEARCH_THEME_LIST = "http://%s/api/apps/search/v1_0/search_theme.json?q=%s&page=%s";
	public static final String URI_SEARCH_ISSUE_LIST = "http://%s/api/apps/search/v1_0/get_issue_keyword_list.json";

	// pot
	public static final String URI_POT = "http://%s/api/apps/pot/v1_0/get.json";
	public static final String URI_POT_BY_OWNERID = "http://%s/api/apps/pot/v1_0/get.json?ownerid=%s";
	public static final String URI_POT_PLAYLIST = "http://%s/api/apps/pot/v1_0/get_playlist_list.json?playlistid=%s";
	public static final String URI_POT_PLAYLIST_FULL = "http://%s/api/apps/pot/v1_0/get_playlist_list_full.json?ownerid=%s";
	/**
	 * Five arguments: host, owner id, page, sort, playlist id. URI_POT_CLIP_WITH_SIZE below adds
	 * size as a sixth.
	 */
	public static final String URI_POT_CLIP = "http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s";
	public static final String URI_POT_CLIP_WITH_SIZE = "http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s&size=%s";
	public static final String URI_POT_RANKING_LIST = "http://%s/api/apps/pot/v1_0/get_pot_ranking_list.json?start=%s&end=%s";
	public static final String URI_POT_PLAYLIST_DELETE_CLIP = "http://%s/api/apps/pot/v1_0/delete_clip_from_playlist.json?playlistid=%s&clipid=%s";
	public static final String URI_POT_SEARCH_CLIP_LIST = "http://%s/api/apps/pot/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&ownerid=%s&page=%s";
	public static final String URI_RECOMMEND_POT_LIST = "http://%s/api/apps/pot/v1_0/get_recommend_pot_list.json";
	/**
	 * No scheme and no host placeholder; the owner id is its only argument.
	 */
	public static final String URI_MYPOT_TOP = "video.portal.example/mypot/Top.do?ownerid=%s";
	/**
	 * Lives under next_live/broadcast and uses keyword, pageSize and pageNum rather than the q and
	 * page names of the pot templates around it.
	 */
	public static final String URI_SEARCH_PD_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/Get_keyword_pd.json?keyword=%s&sort=%s&pageSize=%s&pageNum=%s";

	public static final int SEARCH_ISSUE_COUNT = 9;

	/**
	 * Fixed host with three arguments: article id, comment id, then the return URL. The return URL
	 * is inserted unencoded, like the other URL-valued placeholders.
	 */
	public static final String URI_SPAM_REPORT = "http://m.report.portal.example/rainbow/report_cmt_popup?platformCode=TVPOT&contentType=COMMENT&siteId=&bbsId=tvpot2&articleId=%s&commentId=%s&returnUrl=%s";
	public static final String URI_CLIP_REPORT = "http://%s/api/apps/clip/v1_0/report.json";

	// signin
	public static final String URI_CONNECT_SNS_WEB = "http://m.profile.portal.example/api/popup/JoinProfile.daum?service_name=%s&redirect=%s";

	// Best
	public static final String URI_CATEGORY = "http://%s/api/apps/next_live/category/v1_0/get_list.json";

	// my top
	public static final String URI_MY_TOP_LIST = "http://%s/api/apps/pot/v1_0/get_menu_thumb_list.json";
	/**
	 * Page size is fixed at 20 in the text, so only the host and the page are supplied.
	 */
	public static final String URI_POT_LIST_SUBSCRIBING = "http://%s/api/apps/pot/v1_0/get_subscribing_pot_list.json?size=20&page=%s";
	public static final String URI_CLIP_LIST_SUBSCRIBING = "http://%s/api/apps/pot/v1_0/get_subscribing_clip_list.json?start_clip_id=%s";
	public static final String URI_POT_SUBSCRIBING_CLIP_CNT = "http://%s/api/apps/pot/v1_0/get_subscribing_clip_cnt.json?last_clip_id=%s";
	public static final String URI_POT_DELETE_SUBSCRIPTION = "http://%s/api/apps/pot/v1_0/delete_subscription.json?subscribingownerid=%s";
	/**
	 * Add and delete take the same subscribingownerid argument; only the path differs.
	 */
	public static final String URI_POT_ADD_SUBSCRIPTION = "http://%s/api/apps/pot/v1_0/add_subscription.json?subscribingownerid=%s";
	public static final String URI_POT_DELETE_PLAYLIST = "http://%s/api/apps/pot/v1_0/delete_playlist.json?playlistid=%s";
	public static final String URI_PUT_CLIP_TO_PLAYLIST = "http://%s/api/apps/pot/v1_0/put_clip_to_playlist.json";
	public static final String URI_ADD_PLAYLIST = "http://%s/api/apps/pot/v1_0/add_playlist.json";

	// schedule
	public static final String URI_SCHEDULE_LIST = "http://%s/api/apps/live/v1_0/get_schedule_list.json?tday=%s";

	// live
	public static final String URI_LIVE_CJLINEAR_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_linear_broadcast.json?sort=%s&pageSize=%s&pageNum=%s";
	/**
	 * Argument order is page, size, sort, unlike the next-live lists, which put sort first and
	 * then pageSize and pageNum.
	 */
	public static final String URI_PERSONAL_LIVE_LIST = "http://%s/api/apps/live/v1_0/get_personal_live_list.json?page=%s&size=%s&sort=%s";
	public static final String URI_LIVE_FAVORITE_LIST = "http://%s/api/apps/live/v1_0/get_favorite_list.json?page=%s&size=%s";
	public static final String URI_LIVE_FAVORITE_DELETE = "http://%s/api/apps/live/v1_0/delete_favorite.json?pdid=%s";
	public static final String URI_LIVE_PUT_FAVORITE_NOTI = "http://%s/api/apps/live/v1_0/put_favorite_noti.json";
	public static final String URI_LIVE_CAST_LINK_BY_PROGRAM = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?prgmid=%s";
	public static final String URI_LIVE_CAST_LINK_BY_DAUM_ID = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s";
	/**
	 * Three forms of the same Get_cast_link_url endpoint: by prgmid alone, by daumid alone, or by
	 * both. The template must match the ids the caller holds.
	 */
	public static final String URI_LIVE_CAST_LINK_BY_DAUMID_AND_PROGRAMID = "http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s&prgmid=%s";


	// next live
	public static final String URI_LIVE_HOME_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_live_home_broadcast.json";
	public static final String URI_OFFICIAL_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_official_broadcast.json?sort=%s&pageSize=%s&pageNum=%s";
	public static final String URI_POPULAR_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_popular_broadcast.json?gradeTypeId=%s&pageSize=%s&pageNum=%s";
	/**
	 * withoutLinear=false is fixed in the text; the caller supplies category, sort and paging.
	 */
	public static final String URI_CATEGORY_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_category_broadcast.json?withoutLinear=false&categoryId=%s&sort=%s&pageSize=%s&pageNum=%s";
	/**
	 * Seven arguments in order: host, keyword, sort, pageSize, pageNum, hasHd, onlyOfficial. The
	 * last two take whatever text the caller formats, such as true or false.
	 */
	public static final String URI_KEYWORD_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_keyword_broadcast.json?withoutLinear=false&keyword=%s&sort=%s&pageSize=%s&pageNum=%s&hasHd=%s&onlyOfficial=%s";
	public static final String URI_FAVORITE_BROADCAST_LIST = "http://%s/api/apps/next_live/broadcast/v1_0/get_favorite_broadcast.json?pageSize=%s&pageNum=%s&includeOffAir=%s";
	/**
	 * As in the hot-issue templates, the second %s is a full query string, such as a name=value
	 * pair, not one bare value.
	 */
	public static final String URI_GET_BROADCAST = "http://%s/api/apps/next_live/broadcast/v1_0/get_broadcast.json?%s";
	/**
	 * Add and delete sit under /api/open/ rather than /api/apps/ and take the same pdDaumId
	 * argument.
	 */
	public static final String URI_FAVORITE_ADD = "http://%s/api/open/next_live/favorite/v1_0/add.json?pdDaumId=%s";
	public static final String URI_FAVORITE_DELETE = "http://%s/api/open/next_live/favorite/v1_0/delete.json?pdDaumId=%s";	
	public static final String URI_FAVORITE_NOTI_INFO_LIST = "http://%s/api/apps/next_live/favorite/v1_0/get_list.json?pageSize=%s&pageNum=%s";
	/**
	 * Two arguments after the host: the pdDaumId value, then the allowNoti value.
	 */
	public static final String URI_FAVORITE_SET_NOTIFICATION = "http://%s/api/apps/next_live/favorite/v1_0/notification.json?pdDaumId=%s&allowNoti=%s";
	/**
	 * Full URL with no placeholders, so it needs no format arguments.
	 */
	public static final String URL_CHARGE_CACHE = "http://m.live.video.portal.example/charge";

	public static final String URI_USER_ACCOUNT_SUMMARY = "http://%s/api/apps/next_live/billing/v1_0/get_user_account_summary.json";
	/**
	 * The second %s is a path segment, not a query value, so a / in the argument adds a path
	 * level.
	 */
	public static final String URI_USER_AGREEMENT = "http://%s/gls-svc-users/v1/dakao/user_internal/%s/agreement";

	public class Search {
		/**
		 * Nested like MainTabIndex. 10 is a separate value from SEARCH_ISSUE_COUNT (9) and from
		 * the fixed size=20 in the subscription template.
		 */
		public static final int DEFAULT_PAGE_SIZE = 10;
	}

	public static final String URI_EVENT_INFO = "http://%s/api/apps/event/v1_0/get_event_info.json";
	/**
	 * Fixed host; the only %s is the event id.
	 */
	public static final String URI_EVENT_APPLY = "http://m.video.portal.example/event/app/ApplyDonkin.tv?id=%s";

	// auto suggest
	public static final String URI_EXTERNAL_SUGGEST_LIST = "http://apihub.portal.example/suggest/v1/mobile.json?q=%s&appkey=YOUR_APP_KEY";
}

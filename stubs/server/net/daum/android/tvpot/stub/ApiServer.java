/**
 * Stand-in for the app's API hosts (video.example, live.video.example, tvpot.daum.net for search,
 * suggest-api.example, videofarm.daum.net, videohost.example): one HTTP server on 127.0.0.1:80
 * (stubs/hosts points those names here; -Dapi.server.port changes the port) that answers every path
 * the app's DAOs and search calls use, from an in-memory store seeded at start.
 *
 * The store holds pots (the signed-in user is the pot "me"), clips, comments, playlists,
 * subscriptions, dibs, live programmes and broadcasts, favourite PDs and push tokens. Writes change
 * what later reads return. JSON replies carry the envelope {"status":200,"result_msg":""} plus
 * the body; an unknown id answers status 404, a deleted clip 5100, an unknown path 404. The video
 * address lookup of the player (VideoLocationHandler) is mounted too, for the seeded clips' vids.
 * By default there is no start notice and the app is up to date (setPopupNotice and
 * setLatestVersion change that); fail makes a path answer a server error (HTTP 500).
 * The request's user is the running login stand-in's user of its HM_CU session cookie: the adult
 * check asks that account's flag, and comments are its own when it wrote them. The player's
 * statistics (stats.media.example/player/v1_0/click.json) are counted (playerClicks).
 * As a test's rule it runs for each test.
 */
package net.daum.android.tvpot.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import net.daum.mf.login.server.LoginServer;

import org.junit.rules.ExternalResource;

public class ApiServer extends ExternalResource {
    public static final String ME = "me";
    /** A clip of "me" that has been deleted: reading it gives status 5100. */
    public static final int DELETED_CLIP_ID = 9;

    /**
     * Where the clip's data goes after its file was uploaded (the upload server's resultUrl,
     * http://video.example + this path): it makes the clip in the pot "me".
     */
    public static final String UPLOAD_RESULT_PATH = "/controller/api/exclusive/v1_1/UploadResult.apixml";

    private static final int PAGE_SIZE = 20;

    private final Gson gson = new GsonBuilder().create();
    private HttpServer server;

    private final Map<String, Map<String, Object>> pots = new LinkedHashMap<String, Map<String, Object>>();
    private final TreeMap<Integer, Map<String, Object>> clips = new TreeMap<Integer, Map<String, Object>>();
    private final Map<Integer, List<Map<String, Object>>> comments = new HashMap<Integer, List<Map<String, Object>>>();
    private final Map<Integer, Map<String, Object>> playlists = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, List<Integer>> playlistClips = new HashMap<Integer, List<Integer>>();
    private final Set<String> subscriptions = new LinkedHashSet<String>();
    private final Set<Integer> dibs = new LinkedHashSet<Integer>();
    private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> programs = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> broadcasts = new ArrayList<Map<String, Object>>();
    private final Map<String, Boolean> favoritePds = new LinkedHashMap<String, Boolean>();
    private final Map<String, Set<String>> tokens = new HashMap<String, Set<String>>();
    private int nextPlaylistId = 100;
    private boolean eventShown;
    private int nextCommentId = 1000;
    private Map<String, Object> popupNotice;
    private String latestVersion;
    private boolean forceUpdate;
    private final Set<String> failing = new HashSet<String>();
    private final List<Integer> reports = new ArrayList<Integer>();
    /** What the live player sent: its statistics, cast reports and good-marks (path and parameters). */
    private final List<Map<String, String>> playerSent = new ArrayList<Map<String, String>>();
    /** The signed-in user of the request being answered (the login stand-in's session of its cookie), or null. */
    private String user;
    /** Polls of the encoding state so far, by the vid of an uploaded clip. */
    private final Map<String, Integer> encodingPolls = new HashMap<String, Integer>();
    /** The blog categories and the connected SNS of the user "me"; the blog posts made (vid, blog category). */
    private final Map<Integer, String> blogCategories = new LinkedHashMap<Integer, String>();
    private final Set<String> connectedSns = new LinkedHashSet<String>();
    private final List<String> blogPosts = new ArrayList<String>();
    /** The player's counted key presses (stats.media.example), by action. */
    private final Map<String, Integer> playerClicks = new HashMap<String, Integer>();

    public ApiServer() {
        seed();
    }

    public void start() throws IOException {
        int port = Integer.getInteger("api.server.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        List<String> vids = new ArrayList<String>();
        for (Map<String, Object> clip : clips.values()) {
            vids.add((String) clip.get("vid"));
        }
        server.createContext(VideoLocationHandler.PATH, new VideoLocationHandler(3600000, vids.toArray(new String[0])));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    // ------------------------------------------------------------------------------------------
    // Seed
    // ------------------------------------------------------------------------------------------

    private void seed() {
        pot(ME, "내 팟", false);
        pot("cook", "요리 팟", true);
        pot("travel", "여행 팟", false);
        pot("music", "음악 팟", false);
        String[] cats = {"뉴스", "스포츠", "음악", "여행"};
        for (int i = 0; i < cats.length; i++) {
            categories.add(map("id", i + 1, "name", cats[i]));
        }
        clip(1, ME, "첫 여행 영상", 4, 120);
        clip(2, ME, "주말 요리", 1, 45);
        clip(3, "cook", "김치찌개 끓이기", 1, 900);
        clip(4, "cook", "계란말이", 1, 300);
        clip(5, "travel", "제주 올레길", 4, 700);
        clip(6, "travel", "부산 야경", 4, 500);
        clip(7, "music", "라이브 공연", 3, 1500);
        clip(8, "music", "기타 연주", 3, 80);
        clip(DELETED_CLIP_ID, ME, "지운 영상", 1, 0).put("status", "D");
        comment(3, "cook", "맛있어 보여요", 5);
        comment(3, "travel", "레시피 감사합니다", 1);
        comment(5, "music", "가보고 싶네요", 0);
        playlist(ME, "좋아하는 영상", 1, 3, 5);
        playlist(ME, "나중에 볼 영상", 7);
        playlist("cook", "한식", 3, 4);
        subscriptions.add("cook");
        dibs.add(5);
        program(11, "pd_a", "아침 라디오", true);
        program(12, "pd_b", "게임 방송", true);
        program(13, "pd_c", "여행 토크", false);
        broadcast(21, "pd_a", "아침 라디오 생방송", 3, true, "OFFICIAL");
        broadcast(22, "pd_b", "게임 방송", 2, false, "PERSONAL");
        broadcast(23, "pd_c", "여행 토크", 4, false, "PERSONAL");
        broadcast(24, "pd_d", "24시간 뉴스", 1, true, "LINEAR");
        linear(25, "pd_e", "영화 채널", 50, "2016-01-01 09:00:00", 30);
        linear(26, "pd_f", "드라마 채널", 900, "2016-01-01 08:00:00", 5);
        favoritePds.put("pd_b", true);
        blogCategories.put(1, "일상");
        blogCategories.put(2, "여행");
        connectedSns.add("facebook");
        for (String id : System.getProperty("api.adult.clips", "").split(",")) {
            if (!id.trim().isEmpty()) {
                setAdultClip(Integer.parseInt(id.trim()));
            }
        }
    }

    private Map<String, Object> pot(String ownerid, String name, boolean brand) {
        Map<String, Object> pot = map("ownerid", ownerid, "name", name, "introduce", name + " 소개",
                "profile_img_url", "http://m1.daumcdn.net/pot/" + ownerid + ".png", "subscribing_cnt", 0,
                "subscriber_cnt", 0, "total_clip_cnt", 0, "total_play_cnt", 0, "open_clip_cnt", 0,
                "updttm", "20160101000000", "recent_clip_updttm", "20160101000000", "has_new_clip", false,
                "is_brand", brand, "additional_info", map("mobile_top_img", "http://m1.daumcdn.net/pot/top.png"));
        pots.put(ownerid, pot);
        return pot;
    }

    private Map<String, Object> clip(int id, String ownerid, String title, int cateId, int playCount) {
        Map<String, Object> clip = map("id", id, "vid", "v" + id, "title", title, "plain_title", title,
                "contents", title + " 설명", "thumb_url", "http://m1.daumcdn.net/thumb/v" + id + ".jpg",
                "duration", 60 + id, "play_count", playCount, "recommend_count", 0, "cmt_cnt", 0,
                "has_hd", id % 2 == 0, "status", "A", "allow_copy", 1, "is_open", true,
                "is_sponsor_clip", false, "is_geo_blocked", false, "is_youth_pest_clip", false,
                "category", category(cateId), "tags", title.split(" ")[0]);
        clip.put("ownerid", ownerid);
        // The seeded clips are older the lower their id (8 today, 7 two days ago, 6 eight, 5 eighteen,
        // 4 thirty-two, …); clips added later are new.
        clip.put("regdttm", daysAgo(2 * Math.max(0, 8 - id) * Math.max(0, 8 - id)));
        clips.put(id, clip);
        return clip;
    }

    private void comment(int clipId, String ownerid, String contents, int recommend) {
        List<Map<String, Object>> list = commentsOf(clipId);
        // The app reads a top-level comment's id as five digits and "00000" (a reply's ends otherwise).
        // CommentBean reads regdttm as "yyyy-MM-dd HH:mm:ss" (and shows only the time of today's).
        list.add(0, map("id", String.format(Locale.US, "%05d00000", nextCommentId++),
                "daum_name", nameOf(ownerid),
                "ownerid", ownerid, "contents", contents, "regdttm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                "recommend_cnt", recommend, "is_best", false));
        clips.get(clipId).put("cmt_cnt", list.size());
    }

    /** A user's name as others see it: their pot's name, or their id when they have no pot. */
    private String nameOf(String id) {
        return pots.containsKey(id) ? (String) pots.get(id).get("name") : id;
    }

    private int playlist(String ownerid, String name, Integer... clipIds) {
        int id = nextPlaylistId++;
        playlists.put(id, map("id", id, "name", name, "ownerid", ownerid));
        playlistClips.put(id, new ArrayList<Integer>(Arrays.asList(clipIds)));
        return id;
    }

    private void program(int id, String daumId, String title, boolean onAir) {
        programs.add(map("programId", id, "isFavorite", false, "isOnAir", onAir, "regDttm", "20160101000000",
                "upDttm", "20160101000000", "endDttm", "20160101020000",
                // Programme n goes out as the PD's broadcast n + 10, the root programme the link names.
                "onAirLink", "http://live.video.example/street/list?prgmid=" + id + "&rprgmid=" + (id + 10),
                "need_login", false, "need_password", false, "receiveNoti", false,
                "pdUser", map("pdid", daumId, "daumName", daumId + " PD", "daumId", daumId),
                "programCount", map("nCurrent", 10 * id, "nPermit", 1000),
                "programInfo", map("title", title, "snapShotUrl", "http://m1.daumcdn.net/live/" + id + ".jpg"),
                "programVideoStatus", map("hasHd", true)));
    }

    private void broadcast(int id, String daumId, String title, int cateId, boolean official, String type) {
        Map<String, Object> category = category(cateId);
        broadcasts.add(map("broadcastId", id, "title", title, "description", title + " 설명",
                "startDttm", "2016-01-01 00:00:00", "viewerCnt", 100 * id, "viewerCntLabel", String.valueOf(100 * id),
                "viewerLimit", "1000", "acceptSupport", false,
                "needLogin", false, "shouldGeoBlock", false, "isPrivate", false, "isManaged", official,
                "recommentCnt", id, "bitrate_kbps", 1000, "snapshotUrl", "http://m1.daumcdn.net/live/b" + id + ".jpg",
                "snapshotUrlList", map("small", "http://m1.daumcdn.net/live/s" + id + ".jpg",
                        "medium", "http://m1.daumcdn.net/live/m" + id + ".jpg", "big", "http://m1.daumcdn.net/live/b" + id + ".jpg"),
                "category", map("name", category.get("name"), "categoryId", cateId),
                "pd", map("recommendCnt", id, "daumId", daumId, "userId", daumId, "ownerId", daumId, "nickname", daumId + " PD",
                        "grade", map("gradeId", 1, "name", "일반")),
                "isAdult", false, "isKTeMBMS", false, "hasHd", official, "isOfficial", official, "isOnAir", true,
                "isTough", false, "isEmptyType", false, "isHot", id == 21, "broadcastType", type));
    }

    /** A linear channel with its own viewer count, start and recommendations (for the sorts). */
    private void linear(int id, String daumId, String title, int viewers, String start, int recommends) {
        broadcast(id, daumId, title, 1, true, "LINEAR");
        Map<String, Object> b = broadcasts.get(broadcasts.size() - 1);
        b.put("viewerCnt", viewers);
        b.put("viewerCntLabel", String.valueOf(viewers));
        b.put("startDttm", start);
        b.put("recommentCnt", recommends);
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                media(exchange, path);
                return;
            }
            Object reply;
            boolean failed;
            synchronized (this) {
                failed = failing.contains(path.replaceFirst("^/api/(apps|open)/", ""));
                user = LoginServer.userOf(cookie(exchange.getRequestHeaders().getFirst("Cookie"), "HM_CU"));
                reply = failed ? error(500, "일시적인 오류가 발생했습니다.") : route(path, p);
            }
            if (failed) {
                send(exchange, 500, "application/json", gson.toJson(reply));
            } else if (reply == null) {
                send(exchange, 404, "application/json", gson.toJson(error(404, "없는 주소입니다.")));
            } else if (reply instanceof String) {
                send(exchange, 200, "application/xml;charset=utf-8", (String) reply);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", gson.toJson(error(500, String.valueOf(e))));
        }
    }

    /** The reply for a path: a map for JSON, a String for XML, null for an unknown path. */
    private Object route(String path, Map<String, String> p) {
        String api = path.replaceFirst("^/api/(apps|open)/", "");
        switch (api) {
            // clip
            case "clip/v1_1/get.json": return getClip(p);
            case "clip/v1_0/get_list.json": return ok("list", clipsOf(ids(p.get("clipid"))));
            case "clip/v1_1/get_relate_clip.json": return relateClip(p);
            case "clip/v1_0/get_comment_list.json": return commentList(p);
            case "clip/v1_0/get_category_list.json": return ok("list", categories);
            case "clip/v1_0/get_tag_list.json": return tagList(p);
            case "clip/v1_0/check_download_clip_list.json": return checkDownload(p);
            case "clip/v1_1/put_dibs_on.json": return putDibs(p);
            case "clip/v1_1/cancel_dibs_on.json": return cancelDibs(p);
            case "clip/v1_1/rise_up.json": return riseUp(p);
            case "clip/v1_0/delete.json": return deleteClips(p);
            case "clip/v1_0/update.json": return updateClip(p);
            case "clip/v1_0/report.json": return report(p);
            case "clip/v1_0/write_comment.json": return writeComment(p);
            case "clip/v1_0/delete_comment.json": return deleteComment(p);
            case "clip/v1_0/rise_up_comment.json": return riseUpComment(p);
            case "clip/v1_0/post_blog.json": return postBlog(p);
            // best
            case "best/v1_0/get_clip_list.json": return bestClipList(p);
            case "best/v1_0/get_hot_issue_list.json": return ok("list", hotIssues());
            case "best/v1_0/get_theme_clip_list.json": return themeClipList(p);
            case "best/v1_0/get_external_play_clip_list.json": return externalClipList(p);
            // pot
            case "pot/v1_0/get.json": return getPot(p);
            case "pot/v1_0/get_clip_list.json": return potClipList(p);
            case "pot/v1_0/get_pot_ranking_list.json": return potRanking(p);
            case "pot/v1_0/get_playlist_list_full.json": return playlistFull(p);
            case "pot/v1_0/get_playlist_list.json": return getPlaylist(p);
            case "pot/v1_0/add_playlist.json": return addPlaylist(p);
            case "pot/v1_0/delete_playlist.json": return deletePlaylists(p);
            case "pot/v1_0/delete_clip_from_playlist.json": return deleteFromPlaylist(p);
            case "pot/v1_0/put_clip_to_playlist.json": return putToPlaylist(p);
            case "pot/v1_0/add_subscription.json": return subscribe(p, true);
            case "pot/v1_0/delete_subscription.json": return subscribe(p, false);
            case "pot/v1_0/get_subscribing_pot_list.json": return subscribingPots(p);
            case "pot/v1_0/get_subscribing_clip_list.json": return subscribingClips(p);
            case "pot/v1_0/get_subscribing_clip_cnt.json": return subscribingClipCnt(p);
            case "pot/v1_0/get_recommend_pot_list.json": return recommendPots();
            case "pot/v1_0/get_menu_thumb_list.json": return menuThumbs();
            case "pot/v1_0/search_clip.json": return search("clip", p);
            // user
            case "user/v1_0/get_dibs_clip_list.json": return dibsList(p);
            case "user/v1_0/get_connected_sns_list.json":
                return ok("connected_twitter", sns("twitter"), "connected_facebook", sns("facebook"), "connected_me2day", sns("me2day"));
            case "user/v1_0/check_user_is_adult.json": return ok("is_adult", LoginServer.isAdult(user));
            case "user/v1_0/get_blog_list.xml": return blogList();
            // other
            case "event/v1_0/get_event_info.json": return ok("id", "1", "url", "http://video.example/event/1", "should_show", eventShown);
            case "search/v1_0/get_issue_keyword_list.json": return issueKeywords();
            case "search/v1_0/search_clip.json": return search("clip", p);
            case "search/v1_0/search_pot.json": return search("pot", p);
            case "search/v1_0/search_live.json": return search("live", p);
            case "search/v1_0/search_playlist.json": return search("playlist", p);
            case "search/v1_0/search_theme.json": return search("theme", p);
            case "noti/v1_0/get_popup_noti.json": return ok("result", popupNotice);
            case "noti/v1_0/add_token_user.json":
                // a token registered again keeps its notice types
                return tokens.containsKey(p.get("token")) ? ok() : token(p.get("token"), null, true);
            case "noti/v1_0/delete_token_user.json": return token(p.get("token"), null, false);
            case "noti/v1_0/change_token_user.json": return changeToken(p);
            case "noti/v1_0/add_noti_list.json": return token(p.get("token"), p.get("notitype"), true);
            case "noti/v1_0/delete_noti_list.json": return token(p.get("token"), p.get("notitype"), false);
            case "validate/android/v1_0/check_app_version.json": return version(p);
            // live
            case "live/v1_0/get_schedule_list.json": return scheduleList(p.get("tday"));
            case "live/v1_0/get_personal_live_list.json": return programList(programs, p);
            case "live/v1_0/get_favorite_list.json": return programList(favoritePrograms(), p);
            case "live/v1_0/Get_cast_link_url.json": return castLink(p);
            case "live/v1_0/put_favorite_noti.json": return favoriteNoti(p.get("daumid"), p.get("receivenoti"));
            case "next_live/broadcast/v1_0/get_popular_broadcast.json": return pageBox("popularBroadcast", broadcasts, p);
            case "next_live/broadcast/v1_0/get_official_broadcast.json": return pageBox("officialBroadcast", sorted(filter("isOfficial", true), p), p);
            case "next_live/broadcast/v1_0/get_linear_broadcast.json": return pageBox("linearBroadcast", sorted(filter("broadcastType", "LINEAR"), p), p);
            case "next_live/broadcast/v1_0/get_category_broadcast.json": return categoryBroadcasts(p);
            case "next_live/broadcast/v1_0/get_keyword_broadcast.json": return keywordBroadcasts(p);
            case "next_live/broadcast/v1_0/get_favorite_broadcast.json": return pageBox("favoriteBroadcast", favoriteBroadcasts(), p);
            case "next_live/broadcast/v1_0/get_live_home_broadcast.json": return liveHome();
            case "next_live/broadcast/v1_0/get_broadcast.json": return getBroadcast(p);
            case "next_live/broadcast/v1_0/Get_keyword_pd.json": return keywordPd(p);
            case "next_live/category/v1_0/get_list.json": return liveCategories();
            case "next_live/favorite/v1_0/get_list.json": return favoriteList(p);
            case "next_live/favorite/v1_0/notification.json": return favoriteNoti(p.get("pdDaumId"), p.get("allowNoti"));
            case "next_live/favorite/v1_0/add.json": return favorite(p.get("pdDaumId"), true);
            case "next_live/favorite/v1_0/delete.json": return favorite(p.get("pdDaumId"), false);
            case "next_live/recommendation/v1_0/add.json": return playerSent(path, p);
            case "next_live/billing/v1_0/get_user_account_summary.json":
                return ok("accountWallet", map("receivedAmount", 300, "spendableAmount", 1200));
            default:
        }
        switch (path) {
            case "/suggest/v1/mobile.json": return suggest(p.get("q"));
            case "/controller/api/exclusive/v1_1/DownloadVideo.apixml": return downloadVideo(p.get("vid"));
            case UPLOAD_RESULT_PATH: return uploaded(p);
            case "/api/exclusive/next_live/broadcast/v1_0/Get_broadcast_streams.json": return broadcastStreams(p);
            case "/LivePlayer": // the live player's statistics
            case "/gls-svc-block-complaint/v1/dakao/complain": // a cast report
                return playerSent(path, p);
            case "/player/v1_0/click.json": return playerClick(p.get("action"));
            case "/gls-svc-users/v2/dakao/user": return liveUser();
            case "/controller/api/open/v1_1/OutputProcessInfo.apixml": return outputProcess(p.get("vid"));
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Clips and comments
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> getClip(Map<String, String> p) {
        Map<String, Object> clip = null;
        if (p.get("vid") != null) {
            for (Map<String, Object> c : clips.values()) {
                if (c.get("vid").equals(p.get("vid"))) {
                    clip = c;
                }
            }
        } else {
            clip = clips.get(num(p.get("clipid"), -1));
        }
        if (clip == null) {
            return notFound();
        }
        if ("D".equals(clip.get("status"))) {
            return error(5100, "삭제된 클립입니다.");
        }
        clip.put("play_count", (Integer) clip.get("play_count") + 1);
        return ok("clip_bean", view(clip), "is_registed_dibs_on", dibs.contains(clip.get("id")),
                "can_download", true, "expire_day", 30);
    }

    private Map<String, Object> relateClip(Map<String, String> p) {
        Map<String, Object> clip = clips.get(num(p.get("clipid"), -1));
        if (clip == null) {
            return notFound();
        }
        List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : live()) {
            if (c != clip) {
                related.add(view(c));
            }
        }
        List<Map<String, Object>> page = page(related, p, 10);
        return ok("clip_list", page, "total_cnt", related.size(), "has_more", hasMore(related, p, 10));
    }

    private Map<String, Object> commentList(Map<String, String> p) {
        int clipId = num(p.get("clipid"), -1);
        if (!clips.containsKey(clipId)) {
            return notFound();
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : commentsOf(clipId)) {
            all.add(commentView(c));
        }
        List<Map<String, Object>> best = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : all) {
            if ((Integer) c.get("recommend_cnt") >= 3) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(c);
                copy.put("is_best", true);
                best.add(copy);
            }
        }
        // the best comments come with the first page only
        return ok("list", page(all, p, PAGE_SIZE), "best_list", num(p.get("page"), 1) == 1 ? best : null,
                "has_more", hasMore(all, p, PAGE_SIZE));
    }

    private Map<String, Object> writeComment(Map<String, String> p) {
        int clipId = num(p.get("clipid"), -1);
        if (!knownClip(p)) {
            return notFound();
        }
        String contents = p.get("contents");
        if (contents == null || contents.trim().isEmpty()) {
            return error(400, "댓글 내용을 입력해 주세요.");
        }
        comment(clipId, user != null ? user : ME, contents, 0);
        return ok("comment", commentView(commentsOf(clipId).get(0)));
    }

    private Map<String, Object> deleteComment(Map<String, String> p) {
        Map<String, Object> comment = findComment(p);
        if (comment == null) {
            return notFound();
        }
        if (!comment.get("ownerid").equals(user)) {
            return error(403, "내 댓글만 지울 수 있습니다.");
        }
        int clipId = num(p.get("clipid"), -1);
        commentsOf(clipId).remove(comment);
        clips.get(clipId).put("cmt_cnt", commentsOf(clipId).size());
        return ok();
    }

    /** A comment as the viewer reads it: is_owner for the signed-in user's own. */
    private Map<String, Object> commentView(Map<String, Object> comment) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(comment);
        v.put("is_owner", v.remove("ownerid").equals(user));
        return v;
    }

    /** The clip's own tags (kept comma-separated, as the edit form sends them). */
    private Map<String, Object> tagList(Map<String, String> p) {
        Map<String, Object> clip = clips.get(num(p.get("clipid"), -1));
        if (clip == null) {
            return notFound();
        }
        List<String> list = new ArrayList<String>();
        for (String tag : String.valueOf(clip.get("tags")).split(",")) {
            if (!tag.trim().isEmpty() && !"null".equals(tag)) {
                list.add(tag.trim());
            }
        }
        return ok("list", list);
    }

    private Map<String, Object> postBlog(Map<String, String> p) {
        if (user == null || !blogCategories.containsKey(num(p.get("blogCateId"), -1))) {
            return notFound();
        }
        blogPosts.add(p.get("vid") + "," + p.get("blogCateId"));
        return ok();
    }

    private boolean sns(String name) {
        return ME.equals(user) && connectedSns.contains(name);
    }

    private Map<String, Object> riseUpComment(Map<String, String> p) {
        Map<String, Object> comment = findComment(p);
        if (comment == null) {
            return notFound();
        }
        comment.put("recommend_cnt", (Integer) comment.get("recommend_cnt") + 1);
        return ok();
    }

    private Map<String, Object> findComment(Map<String, String> p) {
        for (Map<String, Object> c : commentsOf(num(p.get("clipid"), -1))) {
            if (c.get("id").equals(p.get("cmtid"))) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> report(Map<String, String> p) {
        if (!knownClip(p)) {
            return notFound();
        }
        reports.add(num(p.get("clipid"), -1));
        return ok();
    }

    private Map<String, Object> checkDownload(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int id : ids(p.get("clipid"))) {
            Map<String, Object> clip = clips.get(id);
            if (clip != null) {
                boolean ok = !"D".equals(clip.get("status"));
                list.add(map("clip_bean", view(clip), "expire_day", ok ? 30 : 0, "can_download", ok));
            }
        }
        return ok("has_more", false, "list", list);
    }

    private Map<String, Object> putDibs(Map<String, String> p) {
        if (!knownClip(p)) {
            return notFound();
        }
        dibs.add(num(p.get("clipid"), -1));
        return ok();
    }

    private Map<String, Object> cancelDibs(Map<String, String> p) {
        dibs.removeAll(ids(p.get("clipid")));
        return ok();
    }

    private Map<String, Object> riseUp(Map<String, String> p) {
        if (!knownClip(p)) {
            return notFound();
        }
        Map<String, Object> clip = clips.get(num(p.get("clipid"), -1));
        clip.put("recommend_count", (Integer) clip.get("recommend_count") + 1);
        return ok();
    }

    private Map<String, Object> deleteClips(Map<String, String> p) {
        for (int id : ids(p.get("clipid"))) {
            Map<String, Object> clip = clips.get(id);
            if (clip == null) {
                return notFound();
            }
            if (!ME.equals(clip.get("ownerid"))) {
                return error(403, "내 클립만 지울 수 있습니다.");
            }
        }
        for (int id : ids(p.get("clipid"))) {
            clips.get(id).put("status", "D");
        }
        return ok();
    }

    private Map<String, Object> updateClip(Map<String, String> p) {
        Map<String, Object> clip = clips.get(num(p.get("clipid"), -1));
        if (clip == null) {
            return notFound();
        }
        if (!ME.equals(clip.get("ownerid"))) {
            return error(403, "내 클립만 고칠 수 있습니다.");
        }
        clip.put("title", p.get("title"));
        clip.put("plain_title", p.get("title"));
        clip.put("contents", p.get("contents"));
        clip.put("category", category(num(p.get("cateid"), 1)));
        clip.put("is_open", "1".equals(p.get("isopen")));
        clip.put("allow_copy", num(p.get("allowcopy"), 0));
        clip.put("tags", p.get("tag"));
        return ok();
    }

    private boolean knownClip(Map<String, String> p) {
        Map<String, Object> clip = clips.get(num(p.get("clipid"), -1));
        return clip != null && !"D".equals(clip.get("status"));
    }

    private List<Map<String, Object>> commentsOf(int clipId) {
        List<Map<String, Object>> list = comments.get(clipId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            comments.put(clipId, list);
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // Best
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> bestClipList(Map<String, String> p) {
        int cateId = num(p.get("cateId"), 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : live()) {
            if (cateId == 0 || cateId == (Integer) ((Map<?, ?>) c.get("category")).get("id")) {
                list.add(view(c));
            }
        }
        Collections.sort(list, (a, b) -> (Integer) b.get("play_count") - (Integer) a.get("play_count"));
        return ok("has_more", hasMore(list, p, PAGE_SIZE),
                "top_banner", map("type", "THEME", "param", "1", "img_url", "http://m1.daumcdn.net/banner/1.jpg",
                        "title", "이번 주 테마", "exposure_day", 7),
                "list", page(list, p, PAGE_SIZE), "recommend_list", hotIssues());
    }

    private List<Map<String, Object>> hotIssues() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cat : categories) {
            List<Map<String, Object>> clipList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : live()) {
                if (cat.get("id").equals(((Map<?, ?>) c.get("category")).get("id"))) {
                    clipList.add(view(c));
                }
            }
            if (!clipList.isEmpty()) {
                list.add(map("type", "THEME", "param", "themeid=" + cat.get("id"), "title", cat.get("name"),
                        "clip_cnt", clipList.size(), "clip_bean_list", clipList));
            }
        }
        return list;
    }

    /** Themes are the categories: theme n holds the clips of category n. */
    private Map<String, Object> themeClipList(Map<String, String> p) {
        Map<String, Object> theme = theme(num(p.get("themeid"), -1));
        if (theme == null) {
            return notFound();
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> all = (List<Map<String, Object>>) theme.get("clip_list");
        theme.put("clip_list", page(all, p, PAGE_SIZE));
        return ok("has_more", hasMore(all, p, PAGE_SIZE), "theme", theme);
    }

    private Map<String, Object> theme(int id) {
        for (Map<String, Object> cat : categories) {
            if (cat.get("id").equals(id)) {
                List<Map<String, Object>> clipList = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : live()) {
                    if (cat.get("id").equals(((Map<?, ?>) c.get("category")).get("id"))) {
                        clipList.add(view(c));
                    }
                }
                return map("id", id, "title", cat.get("name") + " 모음", "clip_cnt", clipList.size(), "clip_list", clipList);
            }
        }
        return null;
    }

    private Map<String, Object> externalClipList(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : live()) {
            list.add(map("clip_bean", view(c), "site_name_list", Arrays.asList("블로그", "카페")));
        }
        return ok("has_more", hasMore(list, p, PAGE_SIZE), "list", page(list, p, PAGE_SIZE));
    }

    // ------------------------------------------------------------------------------------------
    // Pots, playlists, subscriptions, dibs
    // ------------------------------------------------------------------------------------------

    private Map<String, Object> getPot(Map<String, String> p) {
        String ownerid = p.get("ownerid") != null ? p.get("ownerid") : ME;
        return pots.containsKey(ownerid) ? ok("pot_bean", potView(ownerid)) : notFound();
    }

    private Map<String, Object> potClipList(Map<String, String> p) {
        // No owner: the signed-in user's pot, as getPot answers.
        String ownerid = p.get("ownerid") != null ? p.get("ownerid") : ME;
        int playlistId = num(p.get("playlistid"), 0);
        if (!pots.containsKey(ownerid) || (playlistId > 0 && !playlists.containsKey(playlistId))) {
            return notFound();
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (playlistId > 0) {
            for (int id : playlistClips.get(playlistId)) {
                if (clips.containsKey(id) && !"D".equals(clips.get(id).get("status"))) {
                    list.add(view(clips.get(id)));
                }
            }
        } else {
            for (Map<String, Object> c : live()) {
                if (ownerid.equals(c.get("ownerid"))) {
                    list.add(view(c));
                }
            }
            if ("playcnt".equalsIgnoreCase(p.get("sort"))) {
                Collections.sort(list, (a, b) -> (Integer) b.get("play_count") - (Integer) a.get("play_count"));
            } else {
                Collections.reverse(list);
            }
        }
        int size = num(p.get("size"), PAGE_SIZE);
        return ok("has_more", hasMore(list, p, size), "list", page(list, p, size));
    }

    private Map<String, Object> potRanking(Map<String, String> p) {
        List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
        for (String ownerid : pots.keySet()) {
            ranked.add(potView(ownerid));
        }
        Collections.sort(ranked, (a, b) -> (Integer) b.get("total_play_cnt") - (Integer) a.get("total_play_cnt"));
        // The app asks for windows [start, end) counted from 0: 0-20, 20-40, ...
        int start = num(p.get("start"), 0);
        int end = Math.min(num(p.get("end"), ranked.size()), ranked.size());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int rank = start + 1; rank <= end; rank++) {
            Map<String, Object> pot = ranked.get(rank - 1);
            list.add(map("rank", rank, "visit_cnt", pot.get("total_play_cnt"), "pot_bean", pot));
        }
        return ok("list", list);
    }

    private Map<String, Object> playlistFull(Map<String, String> p) {
        String ownerid = p.get("ownerid") != null ? p.get("ownerid") : ME;
        if (!pots.containsKey(ownerid)) {
            return notFound();
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> pl : playlists.values()) {
            if (ownerid.equals(pl.get("ownerid"))) {
                list.add(playlistView((Integer) pl.get("id")));
            }
        }
        return ok("list", list);
    }

    private Map<String, Object> getPlaylist(Map<String, String> p) {
        int id = num(p.get("playlistid"), -1);
        return playlists.containsKey(id) ? ok("playlist", playlistView(id)) : notFound();
    }

    private Map<String, Object> addPlaylist(Map<String, String> p) {
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) {
            return error(400, "플레이리스트 이름을 입력해 주세요.");
        }
        return ok("playlist_id", playlist(ME, name));
    }

    private Map<String, Object> deletePlaylists(Map<String, String> p) {
        for (int id : ids(p.get("playlistid"))) {
            if (!playlists.containsKey(id) || !ME.equals(playlists.get(id).get("ownerid"))) {
                return notFound();
            }
        }
        for (int id : ids(p.get("playlistid"))) {
            playlists.remove(id);
            playlistClips.remove(id);
        }
        return ok();
    }

    private Map<String, Object> deleteFromPlaylist(Map<String, String> p) {
        int id = num(p.get("playlistid"), -1);
        if (!playlists.containsKey(id)) {
            return notFound();
        }
        playlistClips.get(id).removeAll(ids(p.get("clipid")));
        return ok();
    }

    private Map<String, Object> putToPlaylist(Map<String, String> p) {
        int id = num(p.get("playlistid"), -1);
        if (!playlists.containsKey(id) || !knownClip(p)) {
            return notFound();
        }
        List<Integer> list = playlistClips.get(id);
        int clipId = num(p.get("clipid"), -1);
        if (list.contains(clipId)) {
            return error(409, "이미 담긴 클립입니다.");
        }
        list.add(clipId);
        return ok();
    }

    private Map<String, Object> subscribe(Map<String, String> p, boolean add) {
        // the subscribed-pot list's edit mode sends several ids at once: "a,b,"
        List<String> ownerids = Arrays.asList(String.valueOf(p.get("subscribingownerid")).split(","));
        for (String ownerid : ownerids) {
            if (!pots.containsKey(ownerid) || ME.equals(ownerid)) {
                return notFound();
            }
        }
        if (add) {
            subscriptions.addAll(ownerids);
        } else {
            subscriptions.removeAll(ownerids);
        }
        return ok();
    }

    private Map<String, Object> subscribingPots(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String ownerid : subscriptions) {
            list.add(potView(ownerid));
        }
        int size = num(p.get("size"), PAGE_SIZE);
        return ok("has_more", hasMore(list, p, size), "list", page(list, p, size));
    }

    /** Clips of the subscribed pots, newest first, starting below start_clip_id when it is given. */
    private Map<String, Object> subscribingClips(Map<String, String> p) {
        int start = num(p.get("start_clip_id"), Integer.MAX_VALUE);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : clips.descendingMap().values()) {
            if (subscriptions.contains(c.get("ownerid")) && !"D".equals(c.get("status")) && (Integer) c.get("id") < start
                    && list.size() < PAGE_SIZE + 1) {
                list.add(view(c));
            }
        }
        boolean hasMore = list.size() > PAGE_SIZE;
        List<Map<String, Object>> page = hasMore ? list.subList(0, PAGE_SIZE) : list;
        int next = page.isEmpty() ? 0 : (Integer) page.get(page.size() - 1).get("id");
        return ok("has_more", hasMore, "list", page, "next_clip_id", next);
    }

    private Map<String, Object> subscribingClipCnt(Map<String, String> p) {
        int last = num(p.get("last_clip_id"), 0);
        int count = 0;
        for (Map<String, Object> c : live()) {
            if (subscriptions.contains(c.get("ownerid")) && (Integer) c.get("id") > last) {
                count++;
            }
        }
        return ok("new_clip_cnt", count);
    }

    private Map<String, Object> recommendPots() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> pot : pots.values()) {
            if (!ME.equals(pot.get("ownerid"))) {
                list.add(map("logo", pot.get("profile_img_url"), "name", pot.get("name"), "owner_id", pot.get("ownerid")));
            }
        }
        return ok("list", list);
    }

    private Map<String, Object> menuThumbs() {
        return ok("dibs", thumbOf(dibs.isEmpty() ? null : dibs.iterator().next()),
                "playlist", "http://m1.daumcdn.net/thumb/playlist.jpg",
                "subscribing_pot", subscriptions.isEmpty() ? null : pots.get(subscriptions.iterator().next()).get("profile_img_url"),
                "live", "http://m1.daumcdn.net/live/b21.jpg", "pot_clip", thumbOf(1));
    }

    private String thumbOf(Integer clipId) {
        return clipId == null || !clips.containsKey(clipId) ? null : (String) clips.get(clipId).get("thumb_url");
    }

    private Map<String, Object> dibsList(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int id : dibs) {
            if (clips.containsKey(id)) {
                list.add(view(clips.get(id)));
            }
        }
        Collections.reverse(list);
        return ok("has_more", hasMore(list, p, PAGE_SIZE), "list", page(list, p, PAGE_SIZE),
                "dibs_info", map("total_cnt", list.size()));
    }

    private String blogList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        for (Map.Entry<Integer, String> cat : ME.equals(user) ? blogCategories.entrySet() : new HashSet<Map.Entry<Integer, String>>()) {
            xml.append("<entity><CATEGORYID>").append(cat.getKey()).append("</CATEGORYID><CATEGORYNAME>").append(cat.getValue())
                    .append("</CATEGORYNAME></entity>");
        }
        return xml.append("</result>").toString();
    }

    private Map<String, Object> potView(String ownerid) {
        Map<String, Object> pot = new LinkedHashMap<String, Object>(pots.get(ownerid));
        int count = 0;
        int plays = 0;
        for (Map<String, Object> c : live()) {
            if (ownerid.equals(c.get("ownerid"))) {
                count++;
                plays += (Integer) c.get("play_count");
            }
        }
        pot.put("total_clip_cnt", count);
        pot.put("open_clip_cnt", count);
        pot.put("total_play_cnt", plays);
        pot.put("is_subscribing", subscriptions.contains(ownerid));
        pot.put("subscriber_cnt", subscriptions.contains(ownerid) ? 1 : 0);
        pot.put("subscribing_cnt", ME.equals(ownerid) ? subscriptions.size() : 0);
        return pot;
    }

    private Map<String, Object> playlistView(int id) {
        Map<String, Object> pl = playlists.get(id);
        int count = 0;
        List<Map<String, Object>> clipList = new ArrayList<Map<String, Object>>();
        for (int clipId : playlistClips.get(id)) {
            if (clips.containsKey(clipId) && !"D".equals(clips.get(clipId).get("status"))) {
                count++;
                clipList.add(view(clips.get(clipId)));
            }
        }
        return map("id", id, "name", pl.get("name"), "clip_count", count, "is_fold", false, "is_group", false,
                "seq", id, "total_clip_cnt", count, "parent_id", 0, "clip_list", clipList);
    }

    // ------------------------------------------------------------------------------------------
    // Search, suggest, notices, version, download
    // ------------------------------------------------------------------------------------------

    /**
     * The search pages encode the query before the access layer (or the live DAO) encodes it
     * again: a query still escaped after one decoding is decoded once more.
     */
    private static String searchQuery(String q) {
        if (q == null) {
            return "";
        }
        if (q.matches(".*%[0-9A-Fa-f]{2}.*")) {
            try {
                q = URLDecoder.decode(q, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    /** Whether a clip came within the search term (dateterm day, week or month; none for any time). */
    private static boolean inTerm(Map<String, Object> clip, String term) {
        Calendar from = Calendar.getInstance();
        if ("day".equals(term)) {
            from.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("week".equals(term)) {
            from.add(Calendar.WEEK_OF_YEAR, -1);
        } else if ("month".equals(term)) {
            from.add(Calendar.MONTH, -1);
        } else {
            return true;
        }
        return ((String) clip.get("regdttm")).compareTo(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(from.getTime())) >= 0;
    }

    private Map<String, Object> search(String type, Map<String, String> p) {
        String q = searchQuery(p.get("q"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if ("clip".equals(type)) {
            for (Map<String, Object> c : live()) {
                if (((String) c.get("title")).contains(q) && (p.get("ownerid") == null || p.get("ownerid").equals(c.get("ownerid")))
                        && (!"true".equals(p.get("hd")) || Boolean.TRUE.equals(c.get("has_hd"))) && inTerm(c, p.get("dateterm"))) {
                    list.add(view(c));
                }
            }
        } else if ("pot".equals(type)) {
            for (String ownerid : pots.keySet()) {
                if (((String) pots.get(ownerid).get("name")).contains(q)
                        && (!"true".equals(p.get("brand")) || Boolean.TRUE.equals(pots.get(ownerid).get("is_brand")))) {
                    list.add(potView(ownerid));
                }
            }
        } else if ("live".equals(type)) {
            for (Map<String, Object> program : programs) {
                if (((String) ((Map<?, ?>) program.get("programInfo")).get("title")).contains(q)) {
                    list.add(program);
                }
            }
        } else if ("playlist".equals(type)) {
            for (int id : playlists.keySet()) {
                if (((String) playlists.get(id).get("name")).contains(q)) {
                    list.add(playlistView(id));
                }
            }
        } else {
            for (Map<String, Object> cat : categories) {
                Map<String, Object> theme = theme((Integer) cat.get("id"));
                if (((String) theme.get("title")).contains(q)) {
                    list.add(theme);
                }
            }
        }
        sortSearch(p.get("sort"), list);
        return ok("has_more", hasMore(list, p, PAGE_SIZE), "total_cnt", list.size(), "is_youth_pest_result", false,
                "list", page(list, p, PAGE_SIZE));
    }

    /** The search sorts (arrays search_sort_*_value): newest first, or by the count they name, most first. */
    private static void sortSearch(String sort, List<Map<String, Object>> list) {
        final String key;
        if ("date".equals(sort) || "recent".equals(sort)) {
            Collections.reverse(list);
            return;
        } else if ("playcnt".equals(sort)) {
            key = "play_count";
        } else if ("recommend".equals(sort)) {
            key = "recommend_count";
        } else if ("visitcnt".equals(sort)) {
            key = "total_play_cnt";
        } else if ("clipcnt".equals(sort)) {
            key = list.isEmpty() || list.get(0).containsKey("clip_count") ? "clip_count" : "total_clip_cnt";
        } else {
            return;
        }
        Collections.sort(list, (a, b) -> (Integer) (b.containsKey(key) ? b.get(key) : 0) - (Integer) (a.containsKey(key) ? a.get(key) : 0));
    }

    /** Suggestions: the clip titles that hold the typed text. Not an envelope: the suggest service sends none. */
    private Map<String, Object> suggest(String q) {
        List<String> list = new ArrayList<String>();
        for (Map<String, Object> c : live()) {
            if (q != null && !q.isEmpty() && ((String) c.get("title")).contains(q)) {
                list.add((String) c.get("title"));
            }
        }
        return map("list", list);
    }

    private Map<String, Object> issueKeywords() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : live()) {
            list.add(map("query", ((String) c.get("title")).split(" ")[0]));
        }
        return ok("list", list);
    }

    private Map<String, Object> token(String token, String notiType, boolean add) {
        if (token == null || token.isEmpty()) {
            return error(400, "토큰이 없습니다.");
        }
        if (notiType == null) {
            if (add) {
                tokens.put(token, new LinkedHashSet<String>());
            } else {
                tokens.remove(token);
            }
            return ok();
        }
        Set<String> types = tokens.get(token);
        if (types == null) {
            return notFound();
        }
        if (add) {
            types.add(notiType);
        } else {
            types.remove(notiType);
        }
        return ok();
    }

    private Map<String, Object> changeToken(Map<String, String> p) {
        Set<String> types = tokens.remove(p.get("oldtoken"));
        if (types == null) {
            return notFound();
        }
        tokens.put(p.get("newtoken"), types);
        return ok();
    }

    /** Whether the event popup is to be shown (the app asks at the main screen's start). */
    public synchronized void setEventShown(boolean shown) {
        eventShown = shown;
    }

    /** The favourite PDs, each with whether its notifications are on. */
    public synchronized Map<String, Boolean> favoritePds() {
        return new LinkedHashMap<String, Boolean>(favoritePds);
    }

    /** The push notice types registered for a token, or null when the token is unknown. */
    public synchronized Set<String> notiTypes(String token) {
        Set<String> types = tokens.get(token);
        return types == null ? null : new LinkedHashSet<String>(types);
    }

    /** The start's blocking notice: its text and the address of its detail button (may be null). */
    public synchronized void setPopupNotice(String contents, String address) {
        popupNotice = map("contents", contents, "address", address);
    }

    /** The latest version the version check answers, and whether updating to it is forced. */
    public synchronized void setLatestVersion(String version, boolean force) {
        latestVersion = version;
        forceUpdate = force;
    }

    /** Marks a clip as for adults only (is_youth_pest_clip): the app checks the viewer's age before playing it. */
    public synchronized void setAdultClip(int clipId) {
        clips.get(clipId).put("is_youth_pest_clip", true);
    }

    /** How many presses of the player's key the statistics host counted for the action ("volume_up", …). */
    public synchronized int playerClicks(String action) {
        return playerClicks.containsKey(action) ? playerClicks.get(action) : 0;
    }

    /** The blog posts made so far, as "vid,blog category id". */
    public synchronized List<String> blogPosts() {
        return new ArrayList<String>(blogPosts);
    }

    /** The ids of the clips reported so far, in order. */
    public synchronized List<Integer> reports() {
        return new ArrayList<Integer>(reports);
    }

    /** Adds count new clips of a pot, titled title 1 … title count (for lists longer than a page). */
    public synchronized void addClips(String ownerid, String title, int count) {
        for (int i = 1; i <= count; i++) {
            clip(clips.lastKey() + 1, ownerid, title + " " + i, 1, i);
        }
    }

    /** Requests to an API path (as "best/v1_0/get_clip_list.json") get a server error from now on. */
    public synchronized void fail(String api) {
        failing.add(api);
    }

    private Map<String, Object> version(Map<String, String> p) {
        // Unless a latest version is set, the asking version is the latest one: the app is up to date.
        String target = p.get("target_app_version") != null ? p.get("target_app_version") : "1.0.0";
        return ok("result", map("title", "업데이트 안내", "description", "새 버전이 나왔습니다.", "target_version", target,
                "latest_version", latestVersion != null ? latestVersion : target,
                "update_url", "market://details?id=net.daum.android.tvpot", "is_force_update", forceUpdate));
    }

    private String downloadVideo(String vid) {
        for (Map<String, Object> c : clips.values()) {
            if (c.get("vid").equals(vid) && !"D".equals(c.get("status"))) {
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><url>http://video.example/media/" + vid
                        + ".mp4</url></result>";
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>404</error></result>";
    }

    /**
     * The encoding of an uploaded clip moves on with each poll: PROCESSING 40 and 80 %, then
     * WAIT_FINISH, then DONE; the seeded clips are done.
     */
    private String outputProcess(String vid) {
        Integer polls = encodingPolls.get(vid);
        String state = "DONE";
        int progress = 100;
        if (polls != null) {
            encodingPolls.put(vid, polls + 1);
            state = polls < 2 ? "PROCESSING" : polls == 2 ? "WAIT_FINISH" : "DONE";
            progress = polls < 2 ? 40 * (polls + 1) : 100;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result state=\"" + state + "\" progress=\"" + progress + "\"/>";
    }

    private Map<String, Object> playerClick(String action) {
        if (action == null) {
            return error(400, "action이 없습니다.");
        }
        playerClicks.put(action, playerClicks.containsKey(action) ? playerClicks.get(action) + 1 : 1);
        return ok();
    }

    private String uploaded(Map<String, String> p) {
        if (p.get("m_title") == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>400</error></result>";
        }
        int id = clips.lastKey() + 1;
        Map<String, Object> clip = clip(id, ME, p.get("m_title"), num(p.get("m_cate_id"), 1), 0);
        clip.put("contents", p.get("m_contents"));
        clip.put("tags", p.get("m_tags"));
        clip.put("is_open", Boolean.parseBoolean(p.get("m_open")));
        clip.put("allow_copy", Boolean.parseBoolean(p.get("m_allow_copy")) ? 1 : 0);
        encodingPolls.put((String) clip.get("vid"), 0);
        if (playlists.containsKey(num(p.get("m_playlist_id"), -1))) {
            playlistClips.get(num(p.get("m_playlist_id"), -1)).add(id);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result vid=\"" + clip.get("vid") + "\" thumbnail=\""
                + clip.get("thumb_url") + "\"/>";
    }

    /**
     * A made-up QuickTime file of 64 KiB per vid (an ftyp atom, then an mdat atom of patterned
     * bytes), served whole or from a Range start.
     */
    private void media(HttpExchange exchange, String path) throws IOException {
        byte[] data = new byte[64 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + path.length());
        }
        java.nio.ByteBuffer atoms = java.nio.ByteBuffer.wrap(data);
        atoms.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        atoms.putInt(data.length - 24).put("mdat".getBytes(StandardCharsets.US_ASCII));
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // This follows HTTP ranges only in part. Only the start of "bytes=" is read, and the
            // body always runs to the last byte. So "bytes=0-99" gets all 65536 bytes with a
            // matching Content-Range, where HTTP sends bytes 0 to 99. A suffix range such as
            // "bytes=-500" gives an empty start and so serves the whole file, where HTTP sends the
            // last 500 bytes. A start past the end is clamped to 65536 and answered 206 with no
            // bytes, where HTTP answers 416.
            from = Math.min(num(range.substring(6, range.indexOf('-')), 0), data.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        // Any Range header gets 206, even one not in "bytes=" form. That answer carries no
        // Content-Range and the whole file, where HTTP would ignore such a header and answer 200.
        exchange.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(data, from, data.length - from);
        out.close();
    }

    // ------------------------------------------------------------------------------------------
    // Live
    // ------------------------------------------------------------------------------------------

    /** The programmes of the day asked for (today when none), from 9 o'clock, one an hour; on air only today. */
    private Map<String, Object> scheduleList(String tday) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String day = tday != null && tday.matches("\\d{8}") ? tday : today;
        int hour = 9;
        for (Map<String, Object> program : programs) {
            Map<?, ?> pd = (Map<?, ?>) program.get("pdUser");
            boolean onAir = day.equals(today) && Boolean.TRUE.equals(program.get("isOnAir"));
            list.add(map("title", ((Map<?, ?>) program.get("programInfo")).get("title"), "description", "편성표",
                    "vodUrl", "", "startDate", day + String.format(Locale.US, "%02d0000", hour++),
                    "programId", program.get("programId"), "isOnair", onAir ? 1 : 0,
                    "airProgramBean", program, "liveProgramBean", map("pdid", pd.get("pdid"), "daumId", pd.get("daumId"))));
        }
        return ok("list", list);
    }

    /** The live address of a PD, asked for by the PD's id or by one of the PD's programmes. */
    private Map<String, Object> castLink(Map<String, String> p) {
        String daumId = p.get("daumid");
        if (p.get("prgmid") != null) {
            daumId = null;
            for (Map<String, Object> program : programs) {
                if (program.get("programId").equals(num(p.get("prgmid"), -1))) {
                    daumId = (String) ((Map<?, ?>) program.get("pdUser")).get("daumId");
                }
            }
        }
        return daumId == null ? notFound() : ok("cast_url", "http://live.video.example/cast/" + daumId);
    }

    private Map<String, Object> programList(List<Map<String, Object>> all, Map<String, String> p) {
        int size = num(p.get("size"), 10);
        return ok("total_cnt", all.size(), "has_more", hasMore(all, p, size), "list", page(all, p, size));
    }

    private List<Map<String, Object>> favoritePrograms() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> program : programs) {
            String daumId = (String) ((Map<?, ?>) program.get("pdUser")).get("daumId");
            if (favoritePds.containsKey(daumId)) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(program);
                copy.put("isFavorite", true);
                copy.put("receiveNoti", favoritePds.get(daumId));
                list.add(copy);
            }
        }
        return list;
    }

    private Map<String, Object> pageBox(String name, List<Map<String, Object>> all, Map<String, String> p) {
        int size = num(p.get("pageSize"), 10);
        int pageNum = num(p.get("pageNum"), 1);
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : slice(all, pageNum, size)) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(b);
            copy.put("isFavorite", favoritePds.containsKey(((Map<?, ?>) b.get("pd")).get("daumId")));
            page.add(copy);
        }
        return ok(name + "List", map("curPageNum", pageNum, "gradeTypeId", num(p.get("gradeTypeId"), 0),
                "lastPageNum", Math.max(1, (all.size() + size - 1) / size), "maxPageSize", size,
                "totalItemSize", all.size(), "curPageSize", page.size(), name, page));
    }

    private Map<String, Object> categoryBroadcasts(Map<String, String> p) {
        int cateId = num(p.get("categoryId"), 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : broadcasts) {
            if (cateId == 0 || cateId == (Integer) ((Map<?, ?>) b.get("category")).get("categoryId")) {
                list.add(b);
            }
        }
        return pageBox("categoryBroadcast", sorted(list, p), p);
    }

    private Map<String, Object> keywordBroadcasts(Map<String, String> p) {
        String keyword = searchQuery(p.get("keyword"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : broadcasts) {
            if (((String) b.get("title")).contains(keyword)
                    && (!"true".equals(p.get("hasHd")) || Boolean.TRUE.equals(b.get("hasHd")))
                    && (!"true".equals(p.get("onlyOfficial")) || Boolean.TRUE.equals(b.get("isOfficial")))) {
                list.add(b);
            }
        }
        return pageBox("keywordBroadcast", sorted(list, p), p);
    }

    /** The PDs whose nickname or broadcast title holds the keyword. */
    private Map<String, Object> keywordPd(Map<String, String> p) {
        String keyword = searchQuery(p.get("keyword"));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : broadcasts) {
            if (((String) ((Map<?, ?>) b.get("pd")).get("nickname")).contains(keyword) || ((String) b.get("title")).contains(keyword)) {
                all.add(map("pd", b.get("pd"), "recentBroadcast", b));
            }
        }
        int size = num(p.get("pageSize"), 10);
        int pageNum = num(p.get("pageNum"), 1);
        List<Map<String, Object>> page = slice(all, pageNum, size);
        return ok("keywordPdList", map("curPageNum", pageNum, "lastPageNum", Math.max(1, (all.size() + size - 1) / size),
                "keyword", keyword, "maxPageSize", size, "curPageSize", page.size(), "totalItemSize", all.size(),
                "keywordPd", page));
    }

    private List<Map<String, Object>> favoriteBroadcasts() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : broadcasts) {
            if (favoritePds.containsKey(((Map<?, ?>) b.get("pd")).get("daumId"))) {
                list.add(b);
            }
        }
        return list;
    }

    private Map<String, Object> liveHome() {
        List<Map<String, Object>> linear = filter("broadcastType", "LINEAR");
        return ok("issueBroadcast", filter("isHot", true), "bestBroadcast", broadcasts,
                "recommendBroadcast", filter("isOfficial", true),
                "linearBroadcastList", map("curPageNum", 1, "lastPageNum", 1, "maxPageSize", 10,
                        "totalItemSize", linear.size(), "curPageSize", linear.size(), "linearBroadcast", linear));
    }

    /** The live player's requests that only need keeping (a good-mark, a report, statistics). */
    private Map<String, Object> playerSent(String path, Map<String, String> p) {
        Map<String, String> sent = new TreeMap<String, String>(p);
        sent.put("path", path);
        playerSent.add(sent);
        return ok();
    }

    /** What the live player has sent so far, each with its "path". */
    public synchronized List<Map<String, String>> playerSent() {
        return new ArrayList<Map<String, String>>(playerSent);
    }

    /** A broadcast's stream as the live player opens it: its cast link, the engine's host on this machine. */
    private Map<String, Object> broadcastStreams(Map<String, String> p) {
        for (Map<String, Object> b : broadcasts) {
            if (b.get("broadcastId").equals(num(p.get("broadcastId"), -1))) {
                return ok("cast_url", "/street/list?prgmid=" + b.get("broadcastId") + "&ip=127.0.0.1&login="
                        + (Boolean.TRUE.equals(b.get("needLogin")) ? 1 : 0) + "&chat=1&rprgmid=" + b.get("broadcastId")
                        + "&title=" + b.get("title"));
            }
        }
        return notFound();
    }

    /**
     * The live player's user (api.live.daum.net): the request's signed-in user, whose adult flag
     * is the login stand-in's; 401 without a session.
     */
    private Map<String, Object> liveUser() {
        if (user == null) {
            return error(401, "로그인이 필요합니다.");
        }
        return ok("data", map("user", map("svc_id", user, "svc_nickname", nameOf(user), "need_agree", "0",
                "tough_guy", LoginServer.isAdult(user) ? "1" : "0", "namecheck", "1", "blacklist", "N",
                "ext", map("user_id", user))));
    }

    private Map<String, Object> getBroadcast(Map<String, String> p) {
        for (Map<String, Object> b : broadcasts) {
            if (p.get("pdDaumId") != null ? p.get("pdDaumId").equals(((Map<?, ?>) b.get("pd")).get("daumId"))
                    : b.get("broadcastId").equals(num(p.get("broadcastId"), -1))) {
                return ok("result", b);
            }
        }
        return notFound();
    }

    private Map<String, Object> liveCategories() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cat : categories) {
            list.add(map("name", cat.get("name"), "categoryId", cat.get("id")));
        }
        return ok("categoryList", list);
    }

    private Map<String, Object> favoriteList(Map<String, String> p) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Boolean> fav : favoritePds.entrySet()) {
            Map<String, Object> last = null;
            for (Map<String, Object> b : broadcasts) {
                if (fav.getKey().equals(((Map<?, ?>) b.get("pd")).get("daumId"))) {
                    last = b;
                }
            }
            all.add(map("allowNoti", fav.getValue(), "lastBroadcast", last,
                    "favoritePd", map("grade", map("gradeId", 1, "name", "일반"), "daumId", fav.getKey(),
                            "nickname", fav.getKey() + " PD", "profileImage", "http://m1.daumcdn.net/pd/" + fav.getKey() + ".png",
                            "homeUrl", "http://live.video.example/" + fav.getKey(), "recommentCnt", 0, "ownerId", fav.getKey(),
                            "fsUserId", fav.getKey(), "allowRefundNoti", false)));
        }
        int size = num(p.get("pageSize"), 10);
        int pageNum = num(p.get("pageNum"), 1);
        return ok("has_more", pageNum * size < all.size(), "favoriteList", slice(all, pageNum, size));
    }

    private Map<String, Object> favorite(String daumIds, boolean add) {
        if (daumIds == null || daumIds.isEmpty()) {
            return error(400, "PD 아이디가 없습니다.");
        }
        for (String daumId : daumIds.split(",")) {
            if (daumId.isEmpty()) {
                continue;
            }
            if (add) {
                if (favoritePds.containsKey(daumId)) {
                    return error(409, "이미 즐겨찾기한 PD입니다.");
                }
                favoritePds.put(daumId, true);
            } else {
                favoritePds.remove(daumId);
            }
        }
        return ok();
    }

    private Map<String, Object> favoriteNoti(String daumId, String allow) {
        if (!favoritePds.containsKey(daumId)) {
            return notFound();
        }
        favoritePds.put(daumId, Boolean.parseBoolean(allow));
        return ok();
    }

    /** Broadcasts in the order the app's sort asks for: VIEWER (most viewers), RECENT (latest start), RECOMMEND. */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, Map<String, String> p) {
        final String key = "VIEWER".equalsIgnoreCase(p.get("sort")) ? "viewerCnt"
                : "RECOMMEND".equalsIgnoreCase(p.get("sort")) ? "recommentCnt"
                : "RECENT".equalsIgnoreCase(p.get("sort")) ? "startDttm" : null;
        if (key != null) {
            Collections.sort(list, (a, b) -> {
                @SuppressWarnings("unchecked")
                Comparable<Object> later = (Comparable<Object>) b.get(key);
                return later.compareTo(a.get(key));
            });
        }
        return list;
    }

    private List<Map<String, Object>> filter(String key, Object value) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : broadcasts) {
            if (value.equals(b.get(key))) {
                list.add(b);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    /** The clips that are not deleted, by id. */
    private List<Map<String, Object>> live() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : clips.values()) {
            if (!"D".equals(c.get("status"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** A clip as the app reads it: with its pot, its owner's name and the user's dibs. */
    private Map<String, Object> view(Map<String, Object> clip) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(clip);
        String ownerid = (String) v.remove("ownerid");
        v.put("pot_bean", pots.get(ownerid));
        v.put("user_bean", map("daum_name", pots.get(ownerid).get("name")));
        v.put("is_registed_dibs_on", dibs.contains(clip.get("id")));
        return v;
    }

    private Map<String, Object> category(int id) {
        for (Map<String, Object> cat : categories) {
            if (cat.get("id").equals(id)) {
                return cat;
            }
        }
        return categories.get(0);
    }

    private List<Map<String, Object>> clipsOf(List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int id : ids) {
            if (clips.containsKey(id) && !"D".equals(clips.get(id).get("status"))) {
                list.add(view(clips.get(id)));
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        return slice(all, num(p.get("page"), 1), size);
    }

    private static <T> boolean hasMore(List<T> all, Map<String, String> p, int size) {
        return num(p.get("page"), 1) * size < all.size();
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** Comma-separated ids, as the app sends them ("1,2," included). */
    private static List<Integer> ids(String value) {
        List<Integer> ids = new ArrayList<Integer>();
        if (value != null) {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(num(id.trim(), -1));
                }
            }
        }
        return ids;
    }

    private static int num(String value, int def) {
        try {
            return value == null || value.isEmpty() ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** The value of the named cookie in a Cookie header, or null. */
    public static String cookie(String header, String name) {
        for (String part : String.valueOf(header).split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = error(200, "");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> error(int status, String message) {
        return map("status", status, "result_msg", message);
    }

    private static Map<String, Object> notFound() {
        return error(404, "요청한 정보가 없습니다.");
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // An empty value counts as absent, as the app sends "ownerid=" for "any owner".
            if (eq > 0 && eq < pair.length() - 1) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

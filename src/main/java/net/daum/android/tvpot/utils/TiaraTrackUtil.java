/*
 * Sends analytics events through the TiaraManager singleton, each tagged with the service name
 * "tvPot", a section, a page and a dpath. The public helpers fix the section and page from the
 * constants below and pass them down a chain of track overloads. A fragment overload resolves its
 * host activity, and the activity overload reads the last click position and the page unique id
 * from it. When there is no activity, -1 is sent for all three. The track overloads log and
 * swallow exceptions, while trackPage and trackCampaign let them reach the caller. trackCampaign
 * initializes event tracking on demand, and setTiaraAdidCookie fetches the advertising ID on a
 * background thread.
 */
package net.daum.android.tvpot.utils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.FragmentBaseActivity;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.mf.tiara.TiaraCampaignTrackParamsBuilder;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

public class TiaraTrackUtil {
    // ====== 섹션명(class) ========
    public static final String SECTION_VOD = "android_tvPot";
    public static final String SECTION_MYPOT = "mypot";
    public static final String SECTION_LIVE_HOME = "live_home";
    public static final String SECTION_LIVE_HOME_SEARCH_LIVE = "live_home|search_live";
    
    // ====== page 명(page) ========
    public static final String PAGE_CLIP = "clipview";
    public static final String PAGE_LIVE_CLIP = "live_clipview";
    public static final String PAGE_SCHEDULE = "schedule";
    public static final String PAGE_THEME = "theme";
    public static final String PAGE_POT = "pot";
    public static final String PAGE_RECOMMEND_POT = "recommend_pot";
    public static final String PAGE_RECOMMEND_BEST = "recommend_best";
    public static final String PAGE_RECOMMEND_XY = "recommend_xy";
    public static final String PAGE_RECOMMEND_SNS = "recommend_sns_issue";
    public static final String PAGE_SEARCH_ISSUE = "search_issue";
    public static final String PAGE_SEARCH_RESULT = "search_RESULT";
    public static final String PAGE_SIDE_UPDATE = "side_update";
    
    public static final String PAGE_VIEW = "view";
    public static final String PAGE_VINGOTV = "vingoTV";
    public static final String PAGE_RECOMMEND = "recommend";
    public static final String PAGE_PLAYLIST = "playlist";
    
    public static final String PAGE_MY_PLAYLIST_LIST = "my_playlist_list";
    public static final String PAGE_MY_DOWNLOAD_LIST = "my_download_list";
    public static final String PAGE_MY_LATEVIEW_LIST = "my_lateview_list";
    public static final String PAGE_MY_RECENTVIEW_LIST = "my_recentview_list";
    public static final String PAGE_MY_FAVORITE_LIST = "my_favorite_list";
    public static final String PAGE_MY_UPLOAD_LIST = "my_upload_list";
    public static final String PAGE_MY_SUBSCRIBE_POT = "my_subscribe_pot";
    
    public static final String PAGE_SIDE = "side";
    public static final String PAGE_SEARCH = "search";    
    public static final String PAGE_COMMON = "common";
    public static final String PAGE_SET = "set";
    public static final String PAGE_MY = "my";
    public static final String PAGE_EVENT = "event";
    public static final String PAGE_BEST = "best";
    public static final String PAGE_TOP = "top";
    public static final String PAGE_LIVE = "live";
    public static final String PAGE_UPLOAD = "upload";
    public static final String PAGE_PLAYER = "player";
    public static final String PAGE_SCHEME = "scheme";
    public static final String PAGE_SET_FAVORITE = "set_favorite";
    public static final String PAGE_SET_NOTI = "set_noti";
    public static final String PAGE_SET_INFO = "set_info";
    public static final String PAGE_SET_HELP = "set_help";

    /**
     * The enum constant's name, via toString(), is sent as te4 in trackCampaign, so renaming a
     * constant changes the value that is recorded.
     */
    public static enum CAMPAIGN_STEP {
        alert, app_click
    }
    
    /**
     * 트래킹 이벤트 전송
     */
    public static void track(String section, String page, String dpath, long timeStamp, int x, int y) {
        try {
            // Builds an event that carries a timestamp and screen coordinates; the sixth argument
            // is always passed as null here.
            TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder(
                    "tvPot", section, page, dpath, timeStamp, null, x, y);
            
            TiaraManager.getInstance().trackEvent(builder);
        } catch(Exception e) {
            // A failure in building or sending is only logged, so a tracking problem never
            // interrupts the caller's UI flow.
            TvpotLog.print(e);
        }
    }
    
    /**
     * 트래킹 이벤트 전송
     */
    public static void track(BaseFragment base, String section, String page, String dpath) {
        try {
            FragmentBaseActivity activity = null;
            
            // If the fragment is detached, getActivity() returns null, and instanceof is false for
            // null and for other activity types. Activity then stays null and the event goes out
            // with -1 values; a null base throws inside the try and is logged instead.
            if (base.getActivity() instanceof FragmentBaseActivity) {
                activity = (FragmentBaseActivity)base.getActivity();
            }
            
            // The static type of activity is FragmentBaseActivity, so this calls the activity
            // overload, not the fragment one, even when activity is null.
            track(activity, section, page, dpath);
        } catch(Exception e) {
            TvpotLog.print(e);
        }
    }
    
    /**
     * 트래킹 이벤트 전송
     */
    public static void track(FragmentBaseActivity activity, String section, String page, String dpath) {
        // -1 marks an unknown click position or page id when no activity is available.
        int x = -1;
        int y = -1;
        long timeStamp = -1;
        
        try {
            if (activity != null) {
                x = activity.getClickRawPosX();
                y = activity.getClickRawPosY();
                // The activity's page unique id is sent in the timestamp slot of the event
                // builder.
                timeStamp = activity.getPageUniqueId();
            }
            
            track(section, page, dpath, timeStamp, x, y);      
        } catch(Exception e) {
            TvpotLog.print(e);
        }
    }
    
    /**
     * 트래킹 이벤트 전송
     */
    private static void track(String section, String page, String dpath) {
        try {
            // Uses a different builder factory with no timestamp or coordinates. It is reached
            // only through trackVodView(String), trackVodSet, trackVodEvent and trackSchemeEvent.
            TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createTiaraEventBuilder("tvPot", section, page, dpath, null, null, null);
            TiaraManager.getInstance().trackEvent(builder);
        } catch(Exception e) {
            TvpotLog.print(e);
        }
    }

    /**
     * @description 추가 정보 없이 vod 페이지 정보 전송
     */
    public static void trackPage(String page, long timeStamp) {
        trackPage(page, timeStamp, null);
    }

    /**
     * @description vod 페이지 정보 전송
     */
    public static void trackPage(String page, long timeStamp, String addition) {  
        // Page views are always sent under SECTION_VOD. There is no try/catch here, so a builder
        // or manager exception propagates to the caller.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("tvPot", SECTION_VOD, page, timeStamp, addition);
        TiaraManager.getInstance().trackEvent(builder); 
    }
    
    /**
     * 캠페인 트래킹 (필요하면 이벤트 트래킹을 먼저 초기화)
     */
    public static void trackCampaign(String id, CAMPAIGN_STEP step)
    {
        // Event tracking must be initialized before trackCompaignEvent. The application instance
        // is used so the call does not depend on any activity's lifetime.
        if (!TiaraManager.getInstance().isInitEventTrack()) {
            TiaraManager.getInstance().initializeEventTrack(TvpotApplication.getInstance());
        }

        TiaraCampaignTrackParamsBuilder builder = new TiaraCampaignTrackParamsBuilder();
        // te2 carries the campaign id, te3 the service name and te4 the step name; for example,
        // CAMPAIGN_STEP.app_click sends "app_click".
        builder.setTe2(id).setTe3("tvPot").setTe4(step.toString());
        TiaraManager.getInstance().trackCompaignEvent(builder);
    }
    
    /**
     * vod view 페이지 트래킹
     * @param dpath
     * @param timeStamp
     * @param x
     * @param y
     */
    public static void trackVodView(String dpath, long timeStamp, int x, int y) {
        // The caller supplies the timestamp and coordinates directly, with no activity lookup.
        track(SECTION_VOD, PAGE_VIEW, dpath, timeStamp, x, y);
    }
    
    public static void trackVodView(String dpath) {
        track(SECTION_VOD, PAGE_VIEW, dpath);
    }
    
    /**
     * Fragment-based helpers like this one take the click position and page id from the fragment's
     * host activity.
     */
    public static void trackVodTop(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_TOP, dpath);
    }
    
    public static void trackVodBest(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_BEST, dpath);
    }
    
    public static void trackVodLive(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_LIVE, dpath);
    }
    
    public static void trackVodLive(FragmentBaseActivity activity, String dpath) {
        track(activity, SECTION_VOD, PAGE_LIVE, dpath);
    }
    
    public static void trackVodVingoTV(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_VINGOTV, dpath);
    }    
    
    public static void trackVodSide(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_SIDE, dpath);
    }
    
    /**
     * Goes through the private overload, so no timestamp or click position is attached.
     */
    public static void trackVodSet(String dpath) {
        track(SECTION_VOD, PAGE_SET, dpath);
    }

    public static void trackVodPot(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_POT, dpath);
    }
        
    /**
     * The caller supplies the coordinates and timestamp, like trackVodView.
     */
    public static void trackVodUpload(String dpath, long timeStamp, int x, int y) {
        track(SECTION_VOD, PAGE_UPLOAD, dpath, timeStamp, x, y);
    }
    
    public static void trackVodMy(BaseFragment base,String dpath) {
        track(base, SECTION_VOD, PAGE_MY, dpath);
    }
    
    public static void trackVodSearch(BaseFragment base, String dpath) {
        track(base, SECTION_VOD, PAGE_SEARCH, dpath);
    }
    
    public static void trackVodCommon(FragmentBaseActivity activity, String dpath) {
        track(activity, SECTION_VOD, PAGE_COMMON, dpath);
    }
    
    public static void trackVodEvent(String dpath) {
        track(SECTION_VOD, PAGE_EVENT, dpath);
    }
    
    public static void trackSchemeEvent(String dpath) {
        track(SECTION_VOD, PAGE_SCHEME, dpath);
    }
    
    public static void setTiaraAdidCookie(final FragmentBaseActivity activity) {
        // getAdvertisingIdInfo blocks and cannot be called on the main thread, so each call starts
        // a new thread. Nothing waits for it, and the cookie is set some time after this returns.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // A null activity, a missing Play Services or an I/O failure ends in one of
                    // the empty catches, and then no cookie is set.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());

                    String adid = adInfo.getId();
                    boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                    // The limit-ad-tracking flag goes with the id so the manager can tell whether
                    // the user opted out.
                    TiaraManager.getInstance().setAdidCookie(adid, isLAT);
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }catch (Throwable e) {
                }
            }
        }).start();
    }
}

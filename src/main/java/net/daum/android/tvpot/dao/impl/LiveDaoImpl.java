/*
 * Turns each live-broadcast query or action into a single HTTP URL and passes it, with the model
 * class named as the result type, to request helpers inherited from DaoSupport, returning what
 * they return. Older endpoints under live/v1_0 are addressed through getTvpotLiveHost and the
 * newer next_live ones through getTvpotNextLiveHost, both also inherited. Free-text arguments go
 * through encodeQueryValue before formatting, while numbers and booleans are written directly by
 * String.format. The class keeps no state of its own, so its methods can be called in any order
 * and each one makes one helper call; only putFavoriteNoti uses POST.
 */
package net.daum.android.tvpot.dao.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.LiveDao;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_cast_link_url;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_favorite_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_personal_live_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_schedule_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_category_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_category_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_keyword_pd;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_linear_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_live_home_broadcast;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_official_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_popular_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_user_account_summary;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveDaoImpl extends DaoSupport implements LiveDao{
    /**
     * URL-encodes one query value as UTF-8 so that reserved characters cannot split it or add
     * parameters; for example "a b&c" becomes "a+b%26c". A null input stays null, and
     * String.format then writes it into the URL as the text "null". UnsupportedEncodingException
     * is declared by URLEncoder.encode, though every Java platform is required to support UTF-8.
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    @Override
    public Live_v1_0_get_personal_live_list getPersonalLiveList(int start, int end, String order) throws Exception {
        // start and end are sent as the page and size parameters, in that order, and the order
        // string is encoded; for example start 1, end 20 and order "new" give
        // page=1&size=20&sort=new.
        String uri = String.format("http://%s/api/apps/live/v1_0/get_personal_live_list.json?page=%s&size=%s&sort=%s", getTvpotLiveHost(), start, end, encodeQueryValue(order));
        return requestGetForJson(uri, Live_v1_0_get_personal_live_list.class, null);
    }

    @Override
    public Live_v1_0_get_favorite_list getFavoriteProgramList(int page, int pageSize) throws Exception {
        // Only page and pageSize are sent, both as plain decimal text, so no encoding step is
        // needed.
        String uri = String.format("http://%s/api/apps/live/v1_0/get_favorite_list.json?page=%s&size=%s", getTvpotLiveHost(), page, pageSize);
        return requestGetForJson(uri, Live_v1_0_get_favorite_list.class, null);
    }
	
    @Override
    public Next_Live_v1_0_get_linear_broadcast_list getLinearBroadcastList(String sortType, int pageSize, int pageNum) throws Exception {
        // The next_live list endpoints take pageSize before pageNum; for example sortType "new"
        // with 10 and 2 gives sort=new&pageSize=10&pageNum=2.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_linear_broadcast.json?sort=%s&pageSize=%s&pageNum=%s", getTvpotNextLiveHost(),
                encodeQueryValue(sortType), pageSize, pageNum);
        return requestGetForJson(uri, Next_Live_v1_0_get_linear_broadcast_list.class, null);
    }

    /**
     * 지금 뜨는 방송
     */
    @Override
    public Next_Live_v1_0_get_popular_broadcast_list getPopularBroadcastList(int gradeType, int pageSize, int pageNum) throws Exception {
        // gradeType is an int and fills gradeTypeId as a number, so no encoding applies.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_popular_broadcast.json?gradeTypeId=%s&pageSize=%s&pageNum=%s", getTvpotNextLiveHost(),
                gradeType, pageSize, pageNum);
        return requestGetForJson(uri, Next_Live_v1_0_get_popular_broadcast_list.class, null);
    }
    
    @Override
    public Next_Live_v1_0_get_live_home_broadcast getLiveHomeBroadcast() throws Exception {
        // There are no query parameters; the endpoint path alone selects the data.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_live_home_broadcast.json", getTvpotNextLiveHost());
        return requestGetForJson(uri, Next_Live_v1_0_get_live_home_broadcast.class, null);
    }
    
    @Override
    public Next_Live_v1_0_get_favorite_list getFavoriteList(int pageSize, int pageNum) throws Exception {
        // Lists favorites from the next_live favorite service. getFavoriteProgramList instead
        // calls the older live/v1_0 endpoint and sends page before size.
        String uri = String.format("http://%s/api/apps/next_live/favorite/v1_0/get_list.json?pageSize=%s&pageNum=%s", getTvpotNextLiveHost(),
        		pageSize, pageNum);
    	return requestGetForJson(uri, Next_Live_v1_0_get_favorite_list.class, null);
    }

    @Override
    public Next_Live_v1_0_get_broadcast getBroadcast(int pdId, String pdDaumId) throws Exception {
        // broadcastId is the default selector, but a non-null pdDaumId replaces it entirely, so
        // exactly one parameter is sent. For example pdId 7 with a null pdDaumId gives
        // broadcastId=7, while pdId 7 with pdDaumId "abc" gives only pdDaumId=abc and pdId is
        // dropped.
        String optionString = "broadcastId=" + pdId;
        if (pdDaumId != null) {
            optionString = "pdDaumId=" +  encodeQueryValue(pdDaumId);
        }

        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_broadcast.json?%s", getTvpotNextLiveHost(),
        		optionString);
        return requestGetForJson(uri, Next_Live_v1_0_get_broadcast.class, null);
    }
    
    @Override
    public CommonResult favoriteNotification(String pdDaumId, boolean allowNoti) throws Exception {
        // This changes a notification setting but still goes out as a GET with the values in the
        // query. allowNoti is written as true or false.
        String uri = String.format("http://%s/api/apps/next_live/favorite/v1_0/notification.json?pdDaumId=%s&allowNoti=%s",
        		getTvpotNextLiveHost(), encodeQueryValue(pdDaumId), allowNoti);
        return requestGetForJson(uri, CommonResult.class, null);
    }

    @Override
    public Next_Live_v1_0_get_favorite_broadcast_list getFavoriteBroadcastList(int pageSize, int pageNum, boolean includeOffAir) throws Exception {
        // includeOffAir is formatted as the literal true or false.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_favorite_broadcast.json?pageSize=%s&pageNum=%s&includeOffAir=%s", getTvpotNextLiveHost(),
        		pageSize, pageNum, includeOffAir);
        return requestGetForJson(uri, Next_Live_v1_0_get_favorite_broadcast_list.class, null);
    }
    
    @Override
    public Next_Live_v1_0_get_user_account_summary getUserAccountSummary() throws Exception {
        // No parameters are passed; the URL carries only the billing endpoint path.
        String uri = String.format("http://%s/api/apps/next_live/billing/v1_0/get_user_account_summary.json", getTvpotNextLiveHost());
        return requestGetForJson(uri, Next_Live_v1_0_get_user_account_summary.class, null);
    }
    
    /**
     * 카테고리 목록
     */
    @Override
    public Next_Live_v1_0_get_category_list getCategoryList() throws Exception{
        // Fetches the whole category list in one request, with no paging parameters.
        String uri = String.format("http://%s/api/apps/next_live/category/v1_0/get_list.json", getTvpotNextLiveHost());
        return requestGetForJson(uri, Next_Live_v1_0_get_category_list.class, null);
    }

    @Override
    public Next_Live_v1_0_get_category_broadcast_list getCategoryBroadcastList(int categoryId, String sortType, int pageSize, int pageNum) throws Exception {
        // A categoryId of 0 is sent as an empty value, so 0 itself never appears in the URL. For
        // example 0 gives categoryId=&sort=..., while 12 gives categoryId=12&sort=.... The ternary
        // has type Object, which %s prints either way. withoutLinear is fixed to false.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_category_broadcast.json?withoutLinear=false&categoryId=%s&sort=%s&pageSize=%s&pageNum=%s",
                getTvpotNextLiveHost(), categoryId==0?"":categoryId, encodeQueryValue(sortType), pageSize, pageNum);
        return requestGetForJson(uri, Next_Live_v1_0_get_category_broadcast_list.class, null);
    }
    
    @Override
    public Next_Live_v1_0_get_official_broadcast_list getOfficialBroadcastList(String sortType, int pageSize, int pageNum) throws Exception {
        // Follows the same paging pattern as the other next_live lists, on the official broadcast
        // endpoint.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_official_broadcast.json?sort=%s&pageSize=%s&pageNum=%s", getTvpotNextLiveHost(),
                encodeQueryValue(sortType), pageSize, pageNum);
        return requestGetForJson(uri, Next_Live_v1_0_get_official_broadcast_list.class, null);
    }
    
    /**
     * 검색
     */
    @Override
    public Next_Live_v1_0_get_keyword_broadcast_list getKeywordBroadcastList(String keyword, String sortType, int pageSize, int pageNum, boolean hasHd, boolean onlyOfficial) throws Exception{
        // Both keyword and sortType are encoded because the keyword is free text; for example
        // keyword "a b" is sent as keyword=a+b. withoutLinear is fixed to false, and hasHd and
        // onlyOfficial become true or false.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/get_keyword_broadcast.json?withoutLinear=false&keyword=%s&sort=%s&pageSize=%s&pageNum=%s&hasHd=%s&onlyOfficial=%s",
                getTvpotNextLiveHost(), encodeQueryValue(keyword), encodeQueryValue(sortType), pageSize, pageNum, hasHd, onlyOfficial);
        return requestGetForJson(uri, Next_Live_v1_0_get_keyword_broadcast_list.class, null);
    }

    @Override
    public Next_Live_v1_0_get_keyword_pd getKeywordPd(String keyword, String sortType, int pageSize, int pageNum) throws Exception{
        // Encodes keyword and sort the same way as getKeywordBroadcastList, but sends no linear,
        // HD or official flags.
        String uri = String.format("http://%s/api/apps/next_live/broadcast/v1_0/Get_keyword_pd.json?keyword=%s&sort=%s&pageSize=%s&pageNum=%s", getTvpotNextLiveHost(), encodeQueryValue(keyword), encodeQueryValue(sortType), pageSize, pageNum);
        return requestGetForJson(uri, Next_Live_v1_0_get_keyword_pd.class, null);
    }
    
    @Override
    public Live_v1_0_get_cast_link_url getCastLink(int programid) throws Exception {
        // The three getCastLink overloads share one endpoint and differ only in which of prgmid
        // and daumid they send; this one sends the program id alone. These calls use the
        // two-argument form of requestGetForJson.
        String uri = String.format("http://%s/api/apps/live/v1_0/Get_cast_link_url.json?prgmid=%s", getTvpotNextLiveHost(), programid);
        return requestGetForJson(uri, Live_v1_0_get_cast_link_url.class);
    }
    
    @Override
    public Live_v1_0_get_cast_link_url getCastLink(String daumid) throws Exception {
        // Sends only the encoded daumid.
        String uri = String.format("http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s", getTvpotNextLiveHost(), encodeQueryValue(daumid));
        return requestGetForJson(uri, Live_v1_0_get_cast_link_url.class);
    }
    
    @Override
    public Live_v1_0_get_cast_link_url getCastLink(String daumid, int programid) throws Exception {
        // Sends both identifiers: daumid encoded and prgmid as a number.
        String uri = String.format("http://%s/api/apps/live/v1_0/Get_cast_link_url.json?daumid=%s&prgmid=%s", getTvpotNextLiveHost(), encodeQueryValue(daumid), programid);
        return requestGetForJson(uri, Live_v1_0_get_cast_link_url.class);
    }
    
    /**
     * 즐겨찾기 추가
     */
    @Override
    public CommonResult addFavorite(String daumid) throws Exception {
        // Adding and deleting favorites use the api/open path rather than api/apps and send the id
        // as pdDaumId.
        String uri = String.format("http://%s/api/open/next_live/favorite/v1_0/add.json?pdDaumId=%s", getTvpotNextLiveHost(), encodeQueryValue(daumid));
        return requestGetForJson(uri, CommonResult.class);
    }
    
    /**
     * 즐겨찾기 삭제
     * @see /api/open/next_live/favorite/v1_0/delete.json
     */
    @Override
    public CommonResult deleteFavorite(String daumid) throws Exception {
        // Mirrors addFavorite on the delete endpoint, with the same encoded pdDaumId.
        String uri = String.format("http://%s/api/open/next_live/favorite/v1_0/delete.json?pdDaumId=%s", getTvpotNextLiveHost(), encodeQueryValue(daumid));
        return requestGetForJson(uri, CommonResult.class);
    }
    
    /**
     * 알림설정
     */
    @Override
    public CommonResult putFavoriteNoti(String daumid, boolean isUse) throws Exception {
        // This is the class's only POST. The values travel as name/value pairs handed to
        // requestPostForJson rather than in the URL, so encodeQueryValue is not called here.
        String uri = String.format("http://%s/api/apps/live/v1_0/put_favorite_noti.json", getTvpotLiveHost());
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf turns a null daumid into the text "null" rather than failing, and isUse
        // becomes true or false.
        params.add(new BasicNameValuePair("daumid", String.valueOf(daumid)));
        params.add(new BasicNameValuePair("receivenoti", String.valueOf(isUse)));
        return requestPostForJson(uri, params, CommonResult.class);
    }
    
    @Override
    public Live_v1_0_get_schedule_list getScheduleList(String tday) throws Exception {
        // tday is encoded and sent in whatever format the caller supplies.
        String uri = String.format("http://%s/api/apps/live/v1_0/get_schedule_list.json?tday=%s", getTvpotLiveHost(), encodeQueryValue(tday));
        return requestGetForJson(uri, Live_v1_0_get_schedule_list.class, null);
    }
}

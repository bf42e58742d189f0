/*
 * Builds requests for a user's pot, covering subscriptions, clip lists, playlists and pot info, on
 * the host from getTvpotHost. Lookups and most changes are GETs with their parameters in the query
 * string: string arguments go through encodeQueryValue and ints are written directly. Adding a
 * clip to a playlist and creating a playlist are POSTs with name/value pairs. Each method makes
 * one call to a request helper inherited from DaoSupport and returns its result, and no state is
 * kept between calls.
 */
package net.daum.android.tvpot.dao.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.PotDao;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_add_playlist;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_menu_thumb_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_pot_ranking_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_recommend_pot_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_cnt;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_pot_list;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PotDaoImpl extends DaoSupport implements PotDao{

	/**
	 * Applies UTF-8 URL encoding to string query values; for example an id "a/b" becomes "a%2Fb".
	 * A null input stays null and is then formatted as the text "null".
	 */
	private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	@Override
	public  Pot_v1_0_get_recommend_pot_list getRecommendPot() throws Exception {
		// Uses a fixed URL with no parameters.
		return requestGetForJson(String.format("http://%s/api/apps/pot/v1_0/get_recommend_pot_list.json",getTvpotHost()), Pot_v1_0_get_recommend_pot_list.class);
	}

    /**
     * 크리에이터 랭킹
     */
    @Override
    public Pot_v1_0_get_pot_ranking_list getPotRanking(int start, int end) throws Exception{
        // start and end are written as plain numbers; for example 1 and 10 give start=1&end=10.
        String uri = String.format("http://%s/api/apps/pot/v1_0/get_pot_ranking_list.json?start=%s&end=%s", getTvpotHost(), start, end);
        return requestGetForJson(uri, Pot_v1_0_get_pot_ranking_list.class);
    }
	
	
	/*
	 * 즐겨찾기 추가
	 * @see /api/apps/pot/v1_0/add_subscription.json
	 */
	@Override
	public CommonResult addSubscribe(String subscribingownerid) throws Exception {
		// Subscribing is a GET with the owner id encoded into the query.
		String uri = String.format("http://%s/api/apps/pot/v1_0/add_subscription.json?subscribingownerid=%s",getTvpotHost(),encodeQueryValue(subscribingownerid));
		 return requestGetForJson(uri, CommonResult.class);
		
	}
	
	
	/*
	 * 즐겨찾기 삭제
	 * @see /api/apps/pot/v1_0/delete_subscription.json
	 */
	@Override
	public CommonResult deleteSubscribe(String subscribingownerid) throws Exception{
		 // Sends the same encoded owner id as addSubscribe, on the delete endpoint.
		 String uri = String.format("http://%s/api/apps/pot/v1_0/delete_subscription.json?subscribingownerid=%s",getTvpotHost(),encodeQueryValue(subscribingownerid));
		 return requestGetForJson(uri, CommonResult.class);
	}
	
	/*
	 * 즐겨찾는 Pot 목록
	 * @see /api/apps/pot/v1_0/get_subscribing_pot_list.json
	 */
	@Override
	public Pot_v1_0_get_subscribing_pot_list getSubscribingPotList(int page) throws Exception{
		 // The page size is fixed at 20 in the URL and only page varies, so page 3 requests
		 // size=20&page=3.
		 String uri = String.format("http://%s/api/apps/pot/v1_0/get_subscribing_pot_list.json?size=20&page=%s",getTvpotHost(),page);
		 return requestGetForJson(uri, Pot_v1_0_get_subscribing_pot_list.class);
	}

	/*
	 * Pot에서 최근 업데이트 클립 조회
	 * @see /api/apps/pot/v1_0/get_subscribing_clip_list.json
	 */
	@Override
	public Pot_v1_0_get_subscribing_clip_list getSubscribingClipList() throws Exception{
		// This overload sends start_clip_id with an empty value, since formatting "" leaves
		// nothing after the equals sign.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_subscribing_clip_list.json?start_clip_id=%s",getTvpotHost(),"");
		return requestGetForJson(uri, Pot_v1_0_get_subscribing_clip_list.class);
	}

	/*
	 * Pot에서 최근 업데이트 클립 조회
	 * @see /api/apps/pot/v1_0/get_subscribing_clip_list.json
	 */
    @Override
    public Pot_v1_0_get_subscribing_clip_list getSubscribingClipList(int startclipid) throws Exception{
        // In the int overload the given id fills start_clip_id; for example 500 gives
        // start_clip_id=500.
        String uri = String.format("http://%s/api/apps/pot/v1_0/get_subscribing_clip_list.json?start_clip_id=%s",getTvpotHost(),startclipid);
        return requestGetForJson(uri, Pot_v1_0_get_subscribing_clip_list.class);
    }
	
	/*
	 * 재생목록 조회
	 * @see /api/apps/pot/v1_0/get_playlist_list.json
	 * playlistid : 재생목록 아이디
	 */
	@Override
	public Pot_v1_0_get_playlist_list getPlaylist(int playlistid) throws Exception{
		// playlistid is an int here, unlike deletePlaylist, which takes a String and encodes it.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_playlist_list.json?playlistid=%s",getTvpotHost(),playlistid);
		return requestGetForJson(uri, Pot_v1_0_get_playlist_list.class);
	}
	
	
	/*
	 * 재생목록 클립 삭제
	 * @see /api/apps/pot/v1_0/delete_clip_from_playlist.json
	 * playlistid : 재생목록 아이디
	 */
	@Override
	public CommonResult deleteClip(int playlistid, String clipid)throws Exception{
		// playlistid is numeric, while clipid is a String and is encoded.
		String uri = String.format("http://%s/api/apps/pot/v1_0/delete_clip_from_playlist.json?playlistid=%s&clipid=%s", getTvpotHost(),playlistid,encodeQueryValue(clipid));
		return requestGetForJson(uri, CommonResult.class);
	}
	
	
	/*
	 * 재생목록 전체 조회
	 * @see /api/apps/pot/v1_0/get_playlist_list_full.json
	 */
	@Override
	public Pot_v1_0_get_playlist_list_full getPlaylistFull(String ownerId)throws Exception{
		// ownerId is encoded before it is placed in the ownerid parameter.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_playlist_list_full.json?ownerid=%s",getTvpotHost(),encodeQueryValue(ownerId));
		return requestGetForJson(uri, Pot_v1_0_get_playlist_list_full.class);
	}
	
	/*
	 * 재생목록 삭제 
	 * @see /api/apps/pot/v1_0/delete_playlist.json
	 * playlistid : 재생목록 아이디
	 */
	@Override
	public CommonResult deletePlaylist(String playlistid) throws Exception{
		// The String id is encoded, so any reserved characters in it stay inside the one
		// parameter.
		String uri = String.format("http://%s/api/apps/pot/v1_0/delete_playlist.json?playlistid=%s",getTvpotHost(),encodeQueryValue(playlistid));
		return requestGetForJson(uri, CommonResult.class);
		
	}
		
	
	/*
	 * Pot 정보 요청 
	 * @see /api/apps/pot/v1_0/get.json
	 */
	@Override
	public Pot_v1_0_get getPot () throws Exception {
		// Calls the endpoint without an ownerid parameter.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get.json",getTvpotHost());
		return requestGetForJson(uri, Pot_v1_0_get.class);
	}
	
	/*
	 * Pot 정보 요청 (ownerid)
	 * @see /api/apps/pot/v1_0/get.json
	 */
	@Override
	public Pot_v1_0_get getPot (String ownerid) throws Exception{
		// Calls the same endpoint as getPot(), with an encoded ownerid added.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get.json?ownerid=%s",getTvpotHost(),encodeQueryValue(ownerid));
		return requestGetForJson(uri, Pot_v1_0_get.class);
	}

	
	/*
	 * 자신의 Pot에서 유형별 클립 목록 요청
	 * @see /api/apps/pot/v1_0/get_clip_list.json
	 */
	@Override
	public Pot_v1_0_get_clip_list getClipList (String param , int page) throws Exception{
		// param is inserted raw, without encoding, so the caller must pass an already formed and
		// encoded query fragment; for example param "key=value" with page 2 gives
		// get_clip_list.json?key=value&page=2. A null param would appear as the text "null".
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_clip_list.json?%s&page=%s",getTvpotHost(),param,page);
		return requestGetForJson(uri, Pot_v1_0_get_clip_list.class);
	}
	
	
	/**
	 * 메뉴 썸네일 목록을 가져온다.
	 */
	@Override
	public Pot_v1_0_get_menu_thumb_list getMyTopList()throws Exception{
		// Uses a fixed URL with no parameters.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_menu_thumb_list.json",getTvpotHost());
		return requestGetForJson(uri, Pot_v1_0_get_menu_thumb_list.class);
	}
	
	
	@Override
	public Pot_v1_0_get_subscribing_clip_cnt getSubscribingClipCnt(int clipid) throws Exception{
		// clipid fills last_clip_id, a different parameter name from the start_clip_id used by
		// getSubscribingClipList.
		String uri = String.format("http://%s/api/apps/pot/v1_0/get_subscribing_clip_cnt.json?last_clip_id=%s",getTvpotHost(),clipid);
		return requestGetForJson(uri, Pot_v1_0_get_subscribing_clip_cnt.class);
	}


	@Override
	public CommonResult putClipToPlaylist(int playlistid, int clipid) throws Exception {
		// This is a POST: both ids are turned into decimal text with String.valueOf and sent as
		// name/value pairs rather than in the URL.
		String uri = String.format("http://%s/api/apps/pot/v1_0/put_clip_to_playlist.json",getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("playlistid",String.valueOf(playlistid)));
		params.add(new BasicNameValuePair("clipid",String.valueOf(clipid)));
		return requestPostForJson(uri, params, CommonResult.class);
	}


	@Override
	public Pot_v1_0_add_playlist addPlaylist(String playlistname) throws Exception {
		String uri = String.format("http://%s/api/apps/pot/v1_0/add_playlist.json",getTvpotHost());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The playlist name goes into the name field as given. It is not run through
		// encodeQueryValue because it is not part of the URL.
		params.add(new BasicNameValuePair("name",playlistname));
		return requestPostForJson(uri, params, Pot_v1_0_add_playlist.class);
	}
}

/*
 * Declares the pot operations the app calls: reads of a pot, its playlists and clips, subscription
 * lists and counts, rankings and recommendations, plus writes that add or delete playlists, clips
 * and subscriptions. Each read returns its own typed result model and most writes return
 * CommonResult. Every method declares Exception, so callers must handle failures themselves.
 */
package net.daum.android.tvpot.dao;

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

public interface PotDao {
	public Pot_v1_0_get getPot() throws Exception;

	/**
	 * Overload of getPot that takes an explicit owner id; the no-argument form above passes no
	 * owner and leaves the choice of pot to the implementation.
	 */
	public Pot_v1_0_get getPot(String ownerId) throws Exception;

	public Pot_v1_0_get_subscribing_pot_list getSubscribingPotList(int page) throws Exception;

	/**
	 * Unpaged form of the paged overload below; which page it yields is up to the implementation.
	 */
	public Pot_v1_0_get_subscribing_clip_list getSubscribingClipList() throws Exception;

	public Pot_v1_0_get_subscribing_clip_list getSubscribingClipList(int page) throws Exception;

	public Pot_v1_0_get_subscribing_clip_cnt getSubscribingClipCnt(int newDate) throws Exception; // 새로 등록된 클립 갯수 체크

	public Pot_v1_0_get_playlist_list_full getPlaylistFull(String ownerId) throws Exception;

	public Pot_v1_0_get_clip_list getClipList(String playlistId, int page) throws Exception;

	public Pot_v1_0_get_playlist_list getPlaylist(int page) throws Exception;

	/**
	 * Unlike the other paged calls, ranking takes both the page number and the page size.
	 */
	public Pot_v1_0_get_pot_ranking_list getPotRanking(int currentPage, int pageSize) throws Exception;

	public Pot_v1_0_get_menu_thumb_list getMyTopList() throws Exception;

	public Pot_v1_0_get_recommend_pot_list getRecommendPot() throws Exception;

	public Pot_v1_0_add_playlist addPlaylist(String playlistName) throws Exception;

	public CommonResult deletePlaylist(String playlistId) throws Exception;

	public CommonResult deleteClip(int clipId, String playlistId) throws Exception;

	/**
	 * Both ids are int here, while deleteClip and getClipList take the playlist id as a String, so
	 * callers holding a String id must parse it first.
	 */
	public CommonResult putClipToPlaylist(int clipId, int playlistId) throws Exception;

	/**
	 * addSubscribe and deleteSubscribe form a pair keyed on the same owner id.
	 */
	public CommonResult addSubscribe(String ownerId) throws Exception;

	public CommonResult deleteSubscribe(String ownerId) throws Exception;
}

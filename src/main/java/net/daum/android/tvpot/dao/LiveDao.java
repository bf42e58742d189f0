/*
 * Declares live-broadcast calls across two model families. Live_v1_0 types cover personal lists,
 * favorite programs, schedules and cast links. Next_Live_v1_0 types cover home, category, keyword,
 * official, linear, popular and favorite broadcast listings. Changes to favorites and notification
 * flags return CommonResult. Most paged methods take a page and pageSize pair.
 */
package net.daum.android.tvpot.dao;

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

public interface LiveDao {
	/**
	 * sort is a free String, as in the keyword calls, so the type does not constrain which values
	 * are accepted.
	 */
	public Live_v1_0_get_personal_live_list getPersonalLiveList(int page, int pageSize, String sort) throws Exception;
	public Live_v1_0_get_favorite_list getFavoriteProgramList(int page, int pageSize) throws Exception;
	public Live_v1_0_get_schedule_list getScheduleList(String liveId) throws Exception;
	/**
	 * There are three getCastLink overloads: by quality alone, by redirect string, or by live id
	 * plus quality.
	 */
	public Live_v1_0_get_cast_link_url getCastLink(int quality) throws Exception;
	public Live_v1_0_get_cast_link_url getCastLink(String redirect) throws Exception;
	public Live_v1_0_get_cast_link_url getCastLink(String liveId, int quality) throws Exception;
	public Next_Live_v1_0_get_live_home_broadcast getLiveHomeBroadcast() throws Exception;
	public Next_Live_v1_0_get_popular_broadcast_list getPopularBroadcastList(final int categoryId, final int page, final int pageSize) throws Exception;
	public Next_Live_v1_0_get_category_list getCategoryList() throws Exception;
	/**
	 * Identifies a broadcast by both a numeric broadcast id and a String live id.
	 */
	public Next_Live_v1_0_get_broadcast getBroadcast(final int broadcastId, final String liveId) throws Exception;
	public Next_Live_v1_0_get_official_broadcast_list getOfficialBroadcastList(final String type, final int page, final int pageSize) throws Exception;
	public Next_Live_v1_0_get_keyword_pd getKeywordPd(final String keyword, final String sort, final int page, final int pageSize) throws Exception;
	/**
	 * Takes two boolean flags on top of keyword, sort and paging; getKeywordPd takes the same
	 * keyword, sort and paging without them.
	 */
	public Next_Live_v1_0_get_keyword_broadcast_list getKeywordBroadcastList(final String keyword, final String sort, final int page, final int pageSize, final boolean isLive, final boolean isOfficial) throws Exception;
	/**
	 * Has the same parameter shape as putFavoriteNoti (a live id and a boolean flag), and both
	 * return CommonResult.
	 */
	public CommonResult favoriteNotification(final String liveId, final boolean noti) throws Exception;
	public CommonResult addFavorite(final String liveId)throws Exception;
	public CommonResult deleteFavorite(final String liveId) throws Exception;
	/**
	 * channelIds is a single String, so the caller must pack several channels into one value.
	 */
	public Next_Live_v1_0_get_category_broadcast_list getCategoryBroadcastList(final int categoryId, final String channelIds, final int page, final int pageSize) throws Exception;
	public Next_Live_v1_0_get_linear_broadcast_list getLinearBroadcastList(final String channelIds, final int page, final int pageSize) throws Exception;
	/**
	 * Unlike the other paged lists, this takes a broadcast id and a page size but no page number.
	 */
	public Next_Live_v1_0_get_favorite_list getFavoriteList(final int broadcastId, final int pageSize) throws Exception;
	public Next_Live_v1_0_get_favorite_broadcast_list getFavoriteBroadcastList(final int page, final int pageSize, final boolean isLive) throws Exception;
	public Next_Live_v1_0_get_user_account_summary getUserAccountSummary() throws Exception;
	public CommonResult putFavoriteNoti(String liveId, boolean favoriteNoti) throws Exception;
}

/*
 * Implements clip operations against the tvpot host. Reads of clips, related clips, comments,
 * categories, tags and best or pot clip lists go out as GET URLs through requestGetForJson. Most
 * actions, such as dibs, updates, reports, comments and blog posting, send form fields through
 * requestPostForJson; deleteClip and riseUp instead use GET. Each method builds its own URL or
 * NameValuePair list, so the class holds no state. Ids given as varargs are joined with commas
 * into one clipid value, and plain actions return CommonResult.
 */
package net.daum.android.tvpot.dao.impl;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.dao.ClipDao;
import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_check_download_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_category_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_comment_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_relate_clip;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_tag_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_write_comment;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClipDaoImpl extends DaoSupport implements ClipDao {

	// 클립 정보
	@Override
	public Clip_v1_1_get getClip(int clipid) throws Exception {
		// Looks up a clip by numeric clipid, while the String overload below asks the same v1_1
		// endpoint by vid. Both fix is_play_view=false and is_tvpot=true.
		String url = String.format("http://%s/api/apps/clip/v1_1/get.json?clipid=%s&is_play_view=false&is_tvpot=true",getTvpotHost(), clipid);
		return requestGetForJson(url, Clip_v1_1_get.class);
	}

	@Override
	public Clip_v1_1_get getClip(String vid) throws Exception {
		String url = String.format("http://%s/api/apps/clip/v1_1/get.json?vid=%s&is_play_view=false&is_tvpot=true",getTvpotHost(), vid);
		return requestGetForJson(url, Clip_v1_1_get.class);
	}

	@Override
	public Clip_v1_0_get_list getClipList(int... clipids) throws Exception {
		StringBuffer clipidsSB = new StringBuffer();
		// Each id is followed by a comma, so ids 3 and 7 give clipid=3,7, and calling with no ids
		// gives an empty clipid value.
		for (int clipid : clipids) {
			clipidsSB.append(clipid).append(",");
		}
		String uri = String.format("http://%s/api/apps/clip/v1_0/get_list.json?clipid=%s",getTvpotHost(), clipidsSB.toString());
		return requestGetForJson(uri, Clip_v1_0_get_list.class);
	}

	// 관련 클립은 v1_1 API를 사용합니다.
	@Override
	public Clip_v1_0_get_relate_clip getRelateClip(int clipid) throws Exception {
		// Defaults to the first page.
		return getRelateClip(clipid, 1);
	}

	@Override
	public Clip_v1_0_get_relate_clip getRelateClip(int clipid, int page) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_1/get_relate_clip.json?clipid=%s&page=%s", getTvpotHost(),
				clipid, page);
		return requestGetForJson(uri, Clip_v1_0_get_relate_clip.class);
	}

	@Override
	public Clip_v1_0_get_comment_list getCommentList(int clipId, int page) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/get_comment_list.json?clipid=%s&page=%s",getTvpotHost(), clipId, page);
		return requestGetForJson(uri, Clip_v1_0_get_comment_list.class);
	}

	@Override
	public Clip_v1_0_get_category_list getCategoryList() throws Exception {
		return requestGetForJson(String.format("http://%s/api/apps/clip/v1_0/get_category_list.json", getTvpotHost()),
				Clip_v1_0_get_category_list.class);
	}

	@Override
	public Clip_v1_0_check_download_clip_list checkDownloadClipList(int... clipids) throws Exception {
		StringBuffer clipidsSB = new StringBuffer();
		// Uses the same comma join as getClipList, so a comma follows the last id too.
		for (int clipid : clipids) {
			clipidsSB.append(clipid).append(",");
		}
		String uri = String.format("http://%s/api/apps/clip/v1_0/check_download_clip_list.json?clipid=%s",getTvpotHost(), clipidsSB.toString());
		return requestGetForJson(uri, Clip_v1_0_check_download_clip_list.class);
	}

	@Override
	public Clip_v1_0_get_tag_list getTagList(int clipId) throws Exception {

		String uri = String.format("http://%s/api/apps/clip/v1_0/get_tag_list.json?clipid=%s",getTvpotHost(), clipId);
		return requestGetForJson(uri, Clip_v1_0_get_tag_list.class);
	}

	@Override
	public CommonResult putDibsOn(int clipid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_1/put_dibs_on.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// clipid travels as a POST form field rather than in the URL. cancelDibsOn below takes the
		// id already as a String and sends it unchanged.
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));

		return requestPostForJson(uri, params, CommonResult.class);
	}

	@Override
	public CommonResult cancelDibsOn(String clipid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_1/cancel_dibs_on.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", clipid));

		return requestPostForJson(uri, params, CommonResult.class);
	}

	@Override
	public CommonResult riseUp(int clipid) throws Exception {
		// Unlike the other clip actions, this one is a GET with clipid in the query string.
		String uri = String.format("http://videohost.example/api/apps/clip/v1_1/rise_up.json?clipid=%s", clipid);
		return requestGetForJson(uri, CommonResult.class);
	}

	@Override
	public CommonResult deleteClip(int... clipids) throws Exception {
		StringBuilder builder = new StringBuilder();
		// Commas go only between ids: 3 and 7 give 3,7, a single id gives 3 alone, and an empty
		// array gives an empty value.
		for (int idx = 0; idx < clipids.length; idx++) {
			builder.append(clipids[idx]);
			if (idx < clipids.length - 1) {
				builder.append(",");
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", builder.toString()));
		// The joined ids are sent in the query string of a GET request.
		String uri = String.format("http://%s/api/apps/clip/v1_0/delete.json?clipid=%s",getTvpotHost(), builder.toString());
		return requestGetForJson(uri, CommonResult.class);
	}

	@Override
	public CommonResult updateClip(int clipid, String title, String contents, int cateid, boolean isopen,
			boolean allowcopy, String tag) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("contents", contents));
		params.add(new BasicNameValuePair("cateid", String.valueOf(cateid)));
		// Booleans are sent as 1 or 0, so isopen=true and allowcopy=false send isopen=1 and
		// allowcopy=0. Ints are sent as decimal text.
		params.add(new BasicNameValuePair("isopen", String.valueOf((isopen ? 1 : 0))));
		params.add(new BasicNameValuePair("allowcopy", String.valueOf((allowcopy ? 1 : 0))));
		params.add(new BasicNameValuePair("tag", tag));
		return requestPostForJson(String.format("http://%s/api/apps/clip/v1_0/update.json",getTvpotHost()), params,
				CommonResult.class);
	}

	@Override
	public Best_v1_0_get_clip_list getBestClip(int page, int cateId) throws Exception {
		// Uses the same best get_clip_list endpoint as BestDaoImpl.getBestClipList, but with fixed
		// page and cateId parameters instead of a caller-built fragment.
		String uri = String.format("http://%s/api/apps/best/v1_0/get_clip_list.json?page=%s&cateId=%s",getTvpotHost(),page,cateId);
		return requestGetForJson(uri, Best_v1_0_get_clip_list.class);
	}

	@Override
	public Pot_v1_0_get_clip_list getPotClip(String ownerid, int page, String sort, int playlistid, int size) throws Exception {
		String uri = "";

		// size is added only when positive: size 20 appends &size=20, while 0 or a negative value
		// leaves it off and sends the other four parameters alone.
		if(size > 0) {
			uri = String.format("http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s&size=%s", getTvpotHost(), ownerid,page,sort,playlistid,size);
		}else {
			uri = String.format("http://%s/api/apps/pot/v1_0/get_clip_list.json?ownerid=%s&page=%s&sort=%s&playlistid=%s", getTvpotHost(), ownerid,page,sort,playlistid);
		}

		return requestGetForJson(uri, Pot_v1_0_get_clip_list.class);
	}

	@Override
	public CommonResult report(int clipid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/report.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));
		return requestPostForJson(uri, params, CommonResult.class);
	}

	@Override
	public Clip_v1_0_write_comment writeComment(int clipid, String contents, String pcmtid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/write_comment.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));
		params.add(new BasicNameValuePair("contents", contents));
		// The parent comment id is sent only when StringUtils.isNotBlank accepts it; otherwise the
		// form carries just clipid and contents.
		if (StringUtils.isNotBlank(pcmtid)) {
			params.add(new BasicNameValuePair("pcmtid", pcmtid));
		}
		return requestPostForJson(uri, params, Clip_v1_0_write_comment.class);
	}

	@Override
	public CommonResult deleteComment(int clipid, String cmtid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/delete_comment.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));
		// deleteComment and riseUpComment below post the same clipid and cmtid pair to different
		// endpoints.
		params.add(new BasicNameValuePair("cmtid", cmtid));
		return requestPostForJson(uri, params, CommonResult.class);
	}

	@Override
	public CommonResult riseUpComment(int clipid, String cmtid) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/rise_up_comment.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clipid", String.valueOf(clipid)));
		params.add(new BasicNameValuePair("cmtid", cmtid));
		return requestPostForJson(uri, params, CommonResult.class);
	}

	@Override
	public CommonResult postBlog(String vid, String contents, String title, String thumbUrl, int duration, int blogCateId, String tag) throws Exception {
		String uri = String.format("http://%s/api/apps/clip/v1_0/post_blog.json", getTvpotHost());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vid", vid));
		params.add(new BasicNameValuePair("contents", contents));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("thumbUrl", thumbUrl));
		// duration and blogCateId are sent as decimal strings, and the other five values are
		// passed through as given.
		params.add(new BasicNameValuePair("duration", String.valueOf(duration)));
		params.add(new BasicNameValuePair("blogCateId", String.valueOf(blogCateId)));
		params.add(new BasicNameValuePair("tag", tag));

		return requestPostForJson(uri, params, CommonResult.class);
	}
}

/*
 * Declares clip operations: lookups, comment handling, dibs, reporting, blog posting, metadata
 * updates and deletion. Lookups return per-endpoint models such as Clip_v1_1_get, while actions
 * return CommonResult. Every method declares throws Exception, so callers must catch or propagate
 * it.
 */
package net.daum.android.tvpot.dao;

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

public interface ClipDao {
	/**
	 * Because the parameter is varargs, callers may pass one id, several ids, or none; a call with
	 * no arguments passes an empty array.
	 */
	public Clip_v1_0_check_download_clip_list checkDownloadClipList(final int... clipIds) throws Exception;
	public Clip_v1_0_get_tag_list getTagList (int clipId) throws Exception;
	public Clip_v1_1_get getClip(final int clipId) throws Exception;
	/**
	 * String-id overload of getClip; it returns the same model type as the int form.
	 */
	public Clip_v1_1_get getClip(final String clipId) throws Exception;
	public CommonResult putDibsOn(final int clipId) throws Exception;
	/**
	 * putDibsOn takes an int id while cancelDibsOn takes a String, so a caller holding one form
	 * must convert it for the other call.
	 */
	public CommonResult cancelDibsOn(final String clipId) throws Exception;
	public Clip_v1_0_get_list getClipList(final int... clipIds) throws Exception;
	public Clip_v1_0_get_category_list getCategoryList() throws Exception;
	public Pot_v1_0_get_clip_list getPotClip(final String potId, final int display, final String exclude, final int page, final int sort) throws Exception;
	public Clip_v1_0_get_relate_clip getRelateClip(final int clipId) throws Exception;
	/**
	 * Size overload of getRelateClip; the one-argument form leaves the result size to the
	 * implementation.
	 */
	public Clip_v1_0_get_relate_clip getRelateClip(final int clipId, final int size) throws Exception;
	public Clip_v1_0_get_comment_list getCommentList(final int clipId, final int size) throws Exception;
	public Clip_v1_0_write_comment writeComment(final int clipId, final String content, final String thumbUrl) throws Exception;
	public CommonResult riseUp(final int commentId) throws Exception;
	public CommonResult riseUpComment(final int clipId, final String thumbUrl) throws Exception;
	public CommonResult postBlog(final String content, final String permalink, final String tags, final String thumbUrl, final int reblog, final int relayId, final String created) throws Exception;
	public CommonResult report(final int clipId) throws Exception;
	public CommonResult deleteComment(final int clipId, final String thumbUrl) throws Exception;
	/**
	 * Returns a Best_v1_0 model even though it is declared here, selected by category id and page
	 * size.
	 */
	public Best_v1_0_get_clip_list getBestClip(final int categoryId, final int pageSize) throws Exception;
	/**
	 * open is passed as an int while originNotice and enableShare are booleans; imgBase64 carries
	 * the image as Base64 text alongside filePath.
	 */
	public CommonResult updateClip(final int clipId, final String filePath, final String imgBase64, final int open, final boolean originNotice, final boolean enableShare, final String tag) throws Exception;
	/**
	 * Varargs, like checkDownloadClipList, so several clips can be deleted in one call.
	 */
	public CommonResult deleteClip(final int...clipId) throws Exception;
}

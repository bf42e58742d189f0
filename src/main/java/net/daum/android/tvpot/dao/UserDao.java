/*
 * Declares user account reads: connected SNS accounts, a paged dibs clip list, the blog list and
 * an adult check. getBlogList is the one method that returns a plain List of CategoryBean instead
 * of a response model.
 */
package net.daum.android.tvpot.dao;

import java.util.List;

import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_check_user_is_adult;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_connected_sns_list;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_dibs_clip_list;

public interface UserDao {
	public User_v1_0_get_connected_sns_list getConnectedSnsList() throws Exception;

	public User_v1_0_get_dibs_clip_list getDipsList(int page) throws Exception;

	public List<CategoryBean> getBlogList() throws Exception;

	public User_v1_0_check_user_is_adult checkUserIsAdult() throws Exception;
}

/*
 * Fetches a page of best clips for a category through ClipDaoImpl.getBestClip. getBundle writes
 * the page and the category id under the keys that doInBackground reads. A missing page defaults
 * to 1 and a missing category to 0, so an empty bundle asks for page 1 of category 0.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;

public class BestClipCommand extends Command<Best_v1_0_get_clip_list> {

	public static final String PARAM_PAGE = "page";
	public static final String PARAM_CATEID = "cateId";

	public BestClipCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Best_v1_0_get_clip_list doInBackground(Bundle args) throws Exception {
		int page = args.getInt(PARAM_PAGE, 1);
		int cateId = args.getInt(PARAM_CATEID, 0);
		Best_v1_0_get_clip_list result = new ClipDaoImpl().getBestClip(page, cateId);
		return result;
	}

	public static Bundle getBundle(int page, int cateId) {
		Bundle args = new Bundle();
		args.putInt(PARAM_PAGE, page);
		args.putInt(PARAM_CATEID, cateId);
		return args;
	}
}

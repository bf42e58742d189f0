/*
 * Fetches the related-clip list for one clip, page by page, through ClipDaoImpl.getRelateClip. The
 * clip id and page come from a Bundle that getBundle fills.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_relate_clip;

/** 클립의 추천 클립 리스트 (연관 클립 리스트) 가져오기 **/
public class RelateClipListCommand extends Command<Clip_v1_0_get_relate_clip>{
	
	public final static String PARAM_PAGE = "page";
	/**
	 * The key text is "clipId" with a capital I, unlike the "clipid" key other commands use, so
	 * Bundles can't be swapped between them.
	 */
	public final static String PARAM_CLIPID = "clipId";

	public RelateClipListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public Clip_v1_0_get_relate_clip doInBackground(Bundle args) throws Exception{
		// Missing keys fall back to page 1 and clip id 0.
		int page = args.getInt(PARAM_PAGE, 1);
		int clipId = args.getInt(PARAM_CLIPID, 0);
		Clip_v1_0_get_relate_clip result = new ClipDaoImpl().getRelateClip(clipId, page);
		return result;
	}
	
	public static Bundle getBundle(int clipId, int page){
		Bundle args = new Bundle();
		args.putInt(PARAM_PAGE, page);
		args.putInt(PARAM_CLIPID, clipId);
		return args;
	}
}

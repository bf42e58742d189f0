/*
 * Posts a comment on a clip in the background. getBundle packs the clip id, comment text and
 * parent comment id under the same keys that doInBackground reads back. doInBackground then hands
 * them to ClipDaoImpl.writeComment, and Command routes the returned result to its callbacks.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_write_comment;

public class WriteCommentCommand extends Command<Clip_v1_0_write_comment>{

	public static final String PARAM_CLIPID = "clipid";
	public static final String PARAM_CONTENTS = "contents";
	public static final String PARAM_PCMTID = "pcmtid";
	
	public WriteCommentCommand(FragmentActivity fActivity) {
		super(fActivity);
	}
	
	public static Bundle getBundle(int clipid, String contents, String pcmtid){
		Bundle args = new Bundle();
		args.putInt(PARAM_CLIPID, clipid);
		args.putString(PARAM_CONTENTS, contents);
		args.putString(PARAM_PCMTID, pcmtid);
		return args;
	}

	@Override
	public Clip_v1_0_write_comment doInBackground(Bundle args)
			throws Exception {
		
		// A Bundle without the clipid key yields 0 here, and missing text or parent id keys yield
		// null; these values are passed on unchanged.
		int clipid = args.getInt(PARAM_CLIPID);
		String contents = args.getString(PARAM_CONTENTS);
		String pcmtid = args.getString(PARAM_PCMTID);
		
		return new ClipDaoImpl().writeComment(clipid, contents, pcmtid);
	}

}

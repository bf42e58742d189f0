/*
 * Requests a page of popular broadcasts from LiveDaoImpl chosen by a grade type. The GradeType
 * constants give the int values a caller passes to getBundle, and doInBackground falls back to
 * RECOMMEND when no grade is present.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_popular_broadcast_list;

public class PopularBroadcastCommand extends Command<Next_Live_v1_0_get_popular_broadcast_list> {

    public static final String PARAM_GRADE_TYPE = "gradeType";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_PAGE_NUM = "pageNum";

    public PopularBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_popular_broadcast_list doInBackground(Bundle args) throws Exception {
        // Defaults are grade RECOMMEND (1), 10 per page and page 1, so an empty Bundle requests
        // the first ten entries of grade 1.
        int gradeType = args.getInt(PARAM_GRADE_TYPE, GradeType.RECOMMEND);
        int pageSize = args.getInt(PARAM_PAGE_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE_NUM, 1);

        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_popular_broadcast_list result = dao.getPopularBroadcastList(gradeType, pageSize, pageNum);

        return result;
    }

    public static Bundle getBundle(int gradeType, int pageSize) {
        Bundle args = new Bundle();
        args.putInt(PARAM_GRADE_TYPE, gradeType);
        args.putInt(PARAM_PAGE_SIZE, pageSize);
        // Always page 1; later pages need PARAM_PAGE_NUM overwritten in the returned Bundle.
        args.putInt(PARAM_PAGE_NUM, 1);

        return args;
    }

    /**
     * Plain int constants; getInt does not check the value, so any int, not just 1 or 2, reaches
     * the DAO.
     */
    public interface GradeType {
        int RECOMMEND = 1;
        int BEST = 2;
    }
}

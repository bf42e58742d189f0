/*
 * Loads a page of personal live broadcasts from LiveDaoImpl. getBundle turns a Sort value into its
 * parameter string and doInBackground reads that string back, so the DAO receives text rather than
 * the enum.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_personal_live_list;
import net.daum.android.tvpot.model.enumeration.Sort;

public class PersonalLiveCommand extends Command<Live_v1_0_get_personal_live_list> {
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_SORT = "sort";

    public PersonalLiveCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Live_v1_0_get_personal_live_list doInBackground(Bundle args) throws Exception {
        // Page 1 and size 10 are used only when the keys are missing; a missing sort arrives as
        // null.
        int page = args.getInt(PARAM_PAGE, 1);
        int size = args.getInt(PARAM_SIZE, 10);
        String sort = args.getString(PARAM_SORT);
        LiveDaoImpl dao = new LiveDaoImpl();

        return dao.getPersonalLiveList(page, size, sort);
    }

    public static Bundle getBundle(int page, int size, Sort sort) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE, page);
        args.putInt(PARAM_SIZE, size);
        // sort must not be null because getParam is called on it; the stored string is what
        // getPersonalLiveList later receives.
        args.putString(PARAM_SORT, sort.getParam());

        return args;
    }
}

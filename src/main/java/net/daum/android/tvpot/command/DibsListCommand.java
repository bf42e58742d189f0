/*
 * Fetches one page of the dibs clip list from UserDaoImpl.getDipsList, with the page number
 * carried in the Bundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.UserDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_dibs_clip_list;

public class DibsListCommand extends Command<User_v1_0_get_dibs_clip_list> {

    public static final String PARAM_PAGE = "page";

    public DibsListCommand(FragmentActivity fActivity) {
        super(fActivity, true);
    }

    @Override
    public User_v1_0_get_dibs_clip_list doInBackground(Bundle args) throws Exception {
        // Defaults to page 1 when the key is missing, so an empty Bundle asks for the first page.
        int page = args.getInt(PARAM_PAGE, 1);
        UserDaoImpl dao = new UserDaoImpl();
        return dao.getDipsList(page);
    }

    public static Bundle getBundle(int page) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE, page);
        return args;
    }
}

/*
 * Fetches the live category list from LiveDaoImpl; no arguments are read and there is no
 * getBundle, so the Bundle passed in has no effect on the request.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_category_list;

public class LiveCategoryCommand extends Command<Next_Live_v1_0_get_category_list> {

    public LiveCategoryCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_category_list doInBackground(Bundle args) throws Exception {
        // A new LiveDaoImpl is created for each run.
        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_category_list result = dao.getCategoryList();

        return result;
    }
}

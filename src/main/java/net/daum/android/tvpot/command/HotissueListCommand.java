/*
 * Fetches the hot-issue list from BestDaoImpl in the background; the argument Bundle is never
 * read, so every run issues the same request.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.BestDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_hot_issue_list;

public class HotissueListCommand extends Command<Best_v1_0_get_hot_issue_list> {

    public HotissueListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Best_v1_0_get_hot_issue_list doInBackground(Bundle args) throws Exception {
        // A fresh BestDaoImpl is created on every run.
        BestDaoImpl dao = new BestDaoImpl();
        Best_v1_0_get_hot_issue_list result = dao.getHotissueList();
        return result;
    }
}

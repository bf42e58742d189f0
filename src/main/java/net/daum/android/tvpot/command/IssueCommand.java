/*
 * Retrieves the issue keyword list from SearchDaoImpl; it takes no arguments, so the Bundle passed
 * to doInBackground is ignored and the class offers no getBundle.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.SearchDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_issue_keyword_list;

public class IssueCommand extends Command<Search_v1_0_get_issue_keyword_list> {
    
    public IssueCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Search_v1_0_get_issue_keyword_list doInBackground(Bundle args) throws Exception {
        // A new SearchDaoImpl is made per run.
        SearchDaoImpl dao = new SearchDaoImpl();
        Search_v1_0_get_issue_keyword_list result = dao.getIssueList();
        
        return result;
    }
}

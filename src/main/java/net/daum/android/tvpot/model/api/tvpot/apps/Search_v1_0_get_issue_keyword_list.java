/*
 * Stores issue keywords but hands out at most the first nine, copied into a new ArrayList on each
 * getList call.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.IssueKeyword;

public class Search_v1_0_get_issue_keyword_list extends CommonResult {

    private List<IssueKeyword> list;

    public List<IssueKeyword> getList() {
        ArrayList<IssueKeyword> result = new ArrayList<IssueKeyword>();
        int limit = 9;
        for (int i = 0; i < limit; i++) {
            try {
                // Reading past the end, or reading from a null list, throws an exception that ends
                // the loop. For example, 5 stored keywords return 5, and a null list returns an
                // empty list.
                result.add(list.get(i));
            } catch (Exception e) {
                break;
            }

        }
        return result;
    }

    public void setList(List<IssueKeyword> list) {
        this.list = list;
    }
}

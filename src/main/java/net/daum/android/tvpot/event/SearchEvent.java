/*
 * Event carrying a search keyword; the NonNull annotation is not checked at runtime.
 */
package net.daum.android.tvpot.event;

import android.support.annotation.NonNull;

public class SearchEvent {

    private String keyword;

    public static SearchEvent newInstance(@NonNull String keyword) {
        return new SearchEvent(keyword);
    }

    private SearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

}

/*
 * Event that pairs a search type with its result count, created only through newInstance.
 */
package net.daum.android.tvpot.event;

import net.daum.android.tvpot.common.Enums;

public class SearchCountEvent {

    /**
     * The constructor always replaces this CLIP default with its argument, even when that argument
     * is null.
     */
    private Enums.SearchType searchType = Enums.SearchType.CLIP;
    private int count;

    private SearchCountEvent(Enums.SearchType searchType, int count) {
        this.searchType = searchType;
        this.count = count;
    }

    public static SearchCountEvent newInstance(Enums.SearchType searchType, int count) {
        return new SearchCountEvent(searchType, count);
    }

    public Enums.SearchType getSearchType() {
        return searchType;
    }

    public int getCount() {
        return count;
    }
}

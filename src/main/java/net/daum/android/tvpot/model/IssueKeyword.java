package net.daum.android.tvpot.model;

/**
 * One issue keyword of the search screen.
 */
public class IssueKeyword {

    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /** SearchIssueAdapter, an ArrayAdapter, shows this: the keyword's query. */
    @Override
    public String toString() {
        return query;
    }
}

package net.daum.android.tvpot.download;

import java.util.List;

import net.daum.android.tvpot.model.DownloadVideoBean;

/**
 * One page of the downloaded clips list, and whether more pages follow.
 */
public class DownloadListResult {

    private List<DownloadVideoBean> list;
    private boolean hasMore;

    public List<DownloadVideoBean> getList() {
        return list;
    }

    public void setList(List<DownloadVideoBean> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

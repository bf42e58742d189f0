/*
 * Carries an upload's title, contents, tags, orgUrl, clip category, blog category, playlist id,
 * and the open and allowCopy flags as plain fields. Nothing is validated: ints stay 0, booleans
 * false and strings null until their setters run.
 */
package net.daum.android.tvpot.model;

import java.io.Serializable;

/**
 * What the user entered for an upload. It is kept in the saved upload queue, so it is
 * Serializable.
 */
public class MetaDataBean implements Serializable {

    /**
     * This is a fixed value. Saved queues then still deserialize after compatible field changes,
     * but changing the number makes stored MetaDataBean objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No field is transient, unlike the checked flag of BaseListBean, so every value below goes
     * into the saved queue.
     */
    private String title;
    private String contents;
    private String tags;
    private String orgUrl;
    /**
     * The three ids are ints, so an unset one reads as 0 rather than null.
     */
    private int categoryId;
    private int blogCateId;
    private int playlistId;
    /**
     * Both flags default to false when never set.
     */
    private boolean open;
    private boolean allowCopy;

    public MetaDataBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getBlogCateId() {
        return blogCateId;
    }

    public void setBlogCateId(int blogCateId) {
        this.blogCateId = blogCateId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isAllowCopy() {
        return allowCopy;
    }

    public void setAllowCopy(boolean allowCopy) {
        this.allowCopy = allowCopy;
    }
}

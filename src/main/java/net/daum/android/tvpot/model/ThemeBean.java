/*
 * Holds a theme's id, title, clip_cnt and clip_list. clip_cnt is a field of its own, not computed
 * from clip_list, so the two can disagree if only one is set.
 */
package net.daum.android.tvpot.model;

import java.util.List;

/**
 * A theme: a titled set of clips.
 */
public class ThemeBean {

    private int id;
    private String title;
    private int clip_cnt;
    private List<ClipBean> clip_list;

    public ThemeBean() {
    }

    /**
     * Makes a theme known only by id; title, count and clips stay unset until the setters fill
     * them.
     */
    public ThemeBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClip_cnt() {
        return clip_cnt;
    }

    public void setClip_cnt(int clip_cnt) {
        this.clip_cnt = clip_cnt;
    }

    public List<ClipBean> getClip_list() {
        return clip_list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getClip_list.
     */
    public void setClip_list(List<ClipBean> clip_list) {
        this.clip_list = clip_list;
    }
}

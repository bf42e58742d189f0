/*
 * Holds a live category's display name and id. They are set either by the two-argument constructor
 * or by the setters after the no-argument one.
 */
package net.daum.android.tvpot.model;

/**
 * A live broadcast category. categoryId 0 stands for all categories.
 */
public class LiveCategoryBean {

    private String name;
    private int categoryId;

    public LiveCategoryBean() {
    }

    /**
     * Builds a category in one step; for example, a categoryId of 0 makes the all-categories
     * entry.
     */
    public LiveCategoryBean(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}

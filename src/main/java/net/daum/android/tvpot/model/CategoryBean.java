package net.daum.android.tvpot.model;

/**
 * A clip or blog category: id and name.
 */
public class CategoryBean {

    private int id;
    private String name;

    public CategoryBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

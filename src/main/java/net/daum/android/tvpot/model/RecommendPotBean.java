/*
 * Plain holder of a recommended pot's logo, name and owner_id strings; each stays null until its
 * setter runs.
 */
package net.daum.android.tvpot.model;

/**
 * A recommended pot: logo image, name and owner id.
 */
public class RecommendPotBean {

    private String logo;
    private String name;
    private String owner_id;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessor keeps the field's underscore, getOwner_id, rather than camel case.
     */
    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }
}

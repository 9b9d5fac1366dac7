/*
 * Bean of four strings (id, language, naviName and naviTabId) extending BaseBo, stored and
 * returned by setters and getters with no checks.
 */
package com.zenlavex.homemate.bo;

public class AppNaviTabLanguage extends BaseBo {
    /**
     * A fixed id keeps serialized objects loadable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String language;
    private String naviName;
    private String naviTabId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNaviName() {
        return naviName;
    }

    public void setNaviName(String naviName) {
        this.naviName = naviName;
    }

    public String getNaviTabId() {
        return naviTabId;
    }

    public void setNaviTabId(String naviTabId) {
        this.naviTabId = naviTabId;
    }

    @Override
    public String toString() {
        // Output keeps the field order above; null strings print as null, and BaseBo's text
        // follows after a space.
        return "AppNaviTabLanguage{" +
                "id=" + id +
                ", language=" + language +
                ", naviName=" + naviName +
                ", naviTabId=" + naviTabId +
                "} " + super.toString();
    }
}

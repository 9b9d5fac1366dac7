/*
 * Bean of four strings (id, language, myCenterId and name) on top of BaseBo, each with a getter
 * and setter that neither copy nor check the value.
 */
package com.zenlavex.homemate.bo;

public class AppMyCenterLanguage extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String id;
    private String language;
    private String myCenterId;
    private String name;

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

    public String getMyCenterId() {
        return myCenterId;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Strings print unquoted, so a fresh object shows id=null, language=null and so on,
        // followed by a space and BaseBo's toString.
        return "AppMyCenterLanguage{" +
                "id=" + id +
                ", language=" + language +
                ", myCenterId=" + myCenterId +
                ", name=" + name +
                "} " + super.toString();
    }
}

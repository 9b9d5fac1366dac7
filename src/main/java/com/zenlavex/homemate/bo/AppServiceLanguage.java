/*
 * Bean of four strings (id, language, name and serviceId) extending BaseBo, with getters and
 * setters that store and return values unchanged.
 */
package com.zenlavex.homemate.bo;

public class AppServiceLanguage extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String id;
    private String language;
    private String name;
    private String serviceId;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Null strings print as null; with name set to a and the rest unset, the text starts
        // AppServiceLanguage{id=null, language=null, name=a.
        return "AppServiceLanguage{" +
                "id=" + id +
                ", language=" + language +
                ", name=" + name +
                ", serviceId=" + serviceId +
                "} " + super.toString();
    }
}

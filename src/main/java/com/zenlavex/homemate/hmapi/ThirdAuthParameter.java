/*
 * Holds the partner's launch parameters, which Gson parses from the "parameter" extra, so the
 * field names must match the JSON keys exactly, underscores included. homemate_view equal to
 * "bind" asks for the bind screen; an openid without it asks for a direct login check. source
 * selects the accepted partner, and family_id is passed on to login.
 */
package com.zenlavex.homemate.hmapi;

import java.io.Serializable;

/**
 * 第三方应用传过来的参数，由scheme解析
 */
public class ThirdAuthParameter implements Serializable {

    private String source;
    private String openid;
    private String nickname;
    private String head_img_url;
    private String application_id;
    /**
     * The activity compares this with "bind"; any other value together with an openid takes the
     * login-check path.
     */
    private String homemate_view;
    private String family_id;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHomemate_view() {
        return homemate_view;
    }

    public void setHomemate_view(String homemate_view) {
        this.homemate_view = homemate_view;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }
}

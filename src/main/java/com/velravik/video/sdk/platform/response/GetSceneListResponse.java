/*
 * One scene entry: id, name, type and an int checked flag.
 */
package com.velravik.video.sdk.platform.response;

public class GetSceneListResponse {

    public int scene_id;
    public String scene_name;
    public int type;
    public int checked;
}

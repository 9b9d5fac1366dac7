/*
 * On success the list holds device ids; a failure carries no details.
 */
package com.zenlavex.homemate.camera.velravik;

import java.util.List;

/**
 * Outcome of XiaoOuSearchBiz; success lists the ids of the cameras not added yet.
 */
public interface OnXiaoOuSearchCallBack {
    void searchSuccess(List<String> deviceIds);

    void searchFail();
}

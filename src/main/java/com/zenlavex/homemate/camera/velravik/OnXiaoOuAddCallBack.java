/*
 * The add outcome, with no data on either path.
 */
package com.zenlavex.homemate.camera.velravik;

/**
 * Outcome of XiaoOuAddBiz.
 */
public interface OnXiaoOuAddCallBack {
    void addSuccess();

    void addFail();
}

/*
 * Two outcomes of a delete; only success carries the uid.
 */
package com.zenlavex.homemate.camera.velravik;

/**
 * Outcome of XiaoOuDeleteBiz; success names the deleted camera's uid.
 */
public interface OnDeleteXiaoOuCallBack {
    void deleteSuccess(String uid);

    void deleteFail();
}

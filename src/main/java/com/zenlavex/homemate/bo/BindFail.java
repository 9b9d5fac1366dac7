/*
 * Records one bind or unbind that failed: the bind id, the item id, a result code and the related
 * SceneBind object. toString prints only the first three, so the SceneBind never appears in log
 * output.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 绑定或解绑失败
 */
public class BindFail implements Serializable{

    private String bindId;
    private int itemId;
    /**
     * Result code kept as received; no values are interpreted in this class.
     */
    private int result;

    private SceneBind sceneBind;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public SceneBind getSceneBind() {
        return sceneBind;
    }

    public void setSceneBind(SceneBind sceneBind) {
        this.sceneBind = sceneBind;
    }

    @Override
    public String toString() {
        return "BindFail{" +
                "bindId=" + bindId +
                ", itemId=" + itemId +
                ", result=" + result +
                '}';
    }
}

/*
 * Holds the shared state of a batched scene-bind run: the target uid and scene, a batch size of
 * 40, the batch count, the index of the batch in progress, and each batch's result code keyed by
 * batch index.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSceneBindTask extends BaseRequest {
    /**
     * Declared volatile so that a change written on one thread is seen by readers on another.
     */
    protected volatile boolean canceled = false;
    protected String uid;
    protected String sceneId;
    protected volatile int currentIndex;
    protected HashMap<Integer, Integer> resultCodes;
    protected int batchSize = 40;
    protected int totalBatches;

    public BaseSceneBindTask(Context context) {
    }

    /**
     * resultCodes stays null until a subclass starts its first run, which is why it is checked
     * here.
     */
    protected void clearRequests() {
        stopRequest();
        if (resultCodes != null) {
            resultCodes.clear();
        }
    }

    /**
     * Returns the first batch result that is 0, 71 or 26, otherwise 1.
     */
    protected int resolveResultCode() {
        int resultCode = 1;
        for (Map.Entry<Integer, Integer> entry : resultCodes.entrySet()) {
            int code = entry.getValue();
            if (code == 0 || code == 71 || code == 26) {
                resultCode = code;
                break;
            }
        }
        return resultCode;
    }
}

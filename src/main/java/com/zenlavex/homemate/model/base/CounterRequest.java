/*
 * Uses a counter so that only one server key request runs at a time. requestWhenIdle and
 * requestWithUid start a ServerKeyModel request when the counter is 0. When the counter is already
 * 1 or more, they reset it to 0 and report 265 instead of sending. The key result reaches
 * onRequestFinished after the model unregisters from the event bus.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.ServerKeyModel;

public abstract class CounterRequest extends BaseRequest {

    /**
     * Read and written only through the synchronized helpers below. Finishing a request does not
     * lower the count; only resetCount or the busy branch sets it back to 0. For example, call 1
     * starts (count 1), call 2 reports 265 and resets (count 0), and call 3 starts again.
     */
    private volatile int runningCount = 0;

    private ServerKeyModel serverRequest = new ServerKeyModel(mContext) {

        @Override
        public void onUidKeyResult(String uid, int resultCode, String key) {

        }

        @Override
        public void onKeyResult(int resultCode, String key) {
            // Here this is the anonymous ServerKeyModel, not the CounterRequest.
            unregisterEvent(this);
            onRequestFinished(resultCode);
        }
    };

    public CounterRequest(Context context) {
    }

    /**
     * reset
     */
    protected void resetCount() {
        resetRunning();
    }

    /**
     * request when idle
     */
    protected void requestWhenIdle() {
        if(getRunning() >= 1){// clear counter when running
            resetRunning();
            onRequestFinished(265);
        }else{
            incrementRunning();
            serverRequest.connect(true);
        }
    }

    protected void requestWithUid(String uid) {
        if(getRunning() >= 1){// clear counter when running
            resetRunning();
            onRequestFinished(265);
        }else{
            incrementRunning();
            serverRequest.connectForUid(false, uid);
        }
    }

    /**
     * Stop request.
     */
    protected void stopServerRequest() {
        if (serverRequest != null) {
            serverRequest.stopProcessResult();
        }
    }

    /**
     * Cancel request.
     */
    public void stop() {
        // Stops result handling in both the inner key model and this request.
        stopServerRequest();
        stopProcessResult();
    }

    /**
     * this idle state
     * @return
     */
    protected final boolean isIdle(){
        return getRunning() < 1;
    }

    protected abstract void onRequestFinished(int resultCode);

    private synchronized void resetRunning(){
        runningCount = 0;
    }

    private synchronized void incrementRunning(){
        runningCount ++;
    }

    private synchronized int getRunning(){
        return runningCount;
    }
    
}

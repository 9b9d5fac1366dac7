/*
 * Adapts AsyncTask so that subclasses write a no-argument doInBackground; any parameters passed
 * are ignored.
 */
package com.velravik.video.sdk.async;

/**
 * 无参数的后台任务
 */
public abstract class SimpleTask<T> extends AsyncTask<Object, Void, T> {

    protected abstract T doInBackground();

    @Override
    protected final T doInBackground(Object... params) {
        return doInBackground();
    }
}

/*
 * Turns a finished request and its already converted model into a single success or failure call.
 * The response's exception is checked before the model, so a model that is present still counts as
 * a failure when the response carries an exception.
 */
package com.velravik.video.sdk.http.response.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.response.Response;

/**
 * HttpModelHandler对http的response及转化好的Model数据进行处理
 */
public abstract class HttpModelHandler<Model> {

    /**
     * 对HttpClient响应的错误码或响应数据进行处理  <br>
     * <br>在此需要注意，{@link Response#getException()}与Model对象之间的关系:
     * <br>有Exception : 请求出现异常，返回该Exception的 {@link #onFailure(HttpException, Response)}
     * <br>无Exception无Model : 数据为空，返回NetworkError的 {@link #onFailure(HttpException, Response)}
     * <br>无Exception有Model : 请求成功，返回 {@link #onSuccess(Object, Response)}
     */
    public HttpModelHandler<Model> handleModelData(Model data, Response response) {
        // A null response calls neither callback, even if data is non-null.
        if (response != null) {
            HttpException exception = response.getException();
            if (exception != null) {
                onFailure(exception, response);
            } else {
                if (data == null) {
                    // A missing model with no exception becomes a synthetic NetworkError, so
                    // onFailure always receives a non-null exception.
                    onFailure(new HttpNetException(HttpNetException.NetException.NetworkError), response);
                } else {
                    onSuccess(data, response);
                }
            }
        }
        // Returns this so that a call can be chained onto the handler.
        return this;
    }

    /**
     * 无异常且数据不为空，对应的处理回调
     * @param data 转化好的Model数据
     */
    protected abstract void onSuccess(Model data, Response response);

    /**
     * 请求出现异常或数据为空，对应的处理回调
     */
    protected abstract void onFailure(HttpException exception, Response response);
}

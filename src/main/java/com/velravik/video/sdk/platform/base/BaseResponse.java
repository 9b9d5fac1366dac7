/*
 * Carries a parsed server reply and converts its JSON parts on demand. code_msg and body stay as
 * raw JsonElements, and each accessor turns them back into text and hands that to the Json helper
 * for the requested class. The single-object accessors return null when the part is absent. The
 * list accessors return an empty list unless the part is a JSON array.
 */
package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.http.data.Json;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 这是网络请求的返回数据
 */
public class BaseResponse {
    /** 服务器返回码，用于指示请求在服务器端的处理结果 */
    public int code;

    /** 服务器返回码描述json对象，当服务器请求出错时，会返回一些描述错误原因的信息，在这里以一个json对象保存 */
    public JsonElement code_msg;

    /** 回显发送时传入的request_id（用来唯一标识一个请求，服务器响应的数据中会带上这个值） */
    public int request_id;

    /** 服务器返回包json对象类型的数据 */
    public JsonElement body;
    /**
     * 包含记录数
     */
    public int count;

    /**
     * 获取服务器返回信息的信息，用于各种错误提示
     *
     * @return 返回解析过的服务器返回信息
     */
    public <T> T getCodeMsg(Class<T> clazz) {
        T obj = null;
        if (code_msg != null) {
            // There is no try block here, so anything toObject throws reaches the caller.
            obj = Json.get().toObject(code_msg.toString(), clazz);
        }
        return obj;
    }

    /**
     * 获取服务器返回信息的信息，用于各种错误提示
     *
     * @return 返回解析过的服务器返回信息
     */
    public <T> List<T> getCodeMsgAsList(Class<T> clazz) {
        List<T> codeList = new ArrayList<T>();
        if (code_msg == null || !code_msg.isJsonArray()) {
            return codeList;
        }
        JsonArray array = code_msg.getAsJsonArray();
        for (JsonElement element : array) {
            try {
                // Elements whose text is exactly "{}" are dropped, and an element that fails to
                // convert is logged and skipped. A three-element array with one "{}" therefore
                // yields at most two entries.
                if (!"{}".equals(element.toString())) {
                    T obj = Json.get().toObject(element.toString(), clazz);
                    codeList.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return codeList;
    }


    /**
     * 解析服务器返回的json数据
     *
     * @return 返回解析过的服务器回复信息
     */
    public <T> T getBody(Class<T> clazz) {
        T obj = null;
        if (body != null) {
            obj = Json.get().toObject(body.toString(), clazz);
        }
        return obj;
    }

    /**
     * 解析服务器返回的json数据
     *
     * @return 返回解析过的服务器回复信息
     */
    public <T> List<T> getBodyAsList(Class<T> clazz) {
        List<T> bodyList = new ArrayList<T>();
        if (body == null || !body.isJsonArray()) {
            return bodyList;
        }
        JsonArray array = body.getAsJsonArray();
        for (JsonElement element : array) {
            try {
                // Same filtering as getCodeMsgAsList: "{}" elements and elements that fail to
                // convert are left out.
                if (!"{}".equals(element.toString())) {
                    T obj = Json.get().toObject(element.toString(), clazz);
                    bodyList.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bodyList;
    }
    public String getBody(){
        // Unlike the typed overloads, this one uses body without a null check, so body must be set
        // before it is called.
        return body.toString();
    }
}

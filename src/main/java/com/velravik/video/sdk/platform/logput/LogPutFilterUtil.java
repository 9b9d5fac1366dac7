/*
 * Decides whether a log entry matches a filter, using a request JSON and its result JSON.
 * isMatchFilter reads the result's code through getCode and the request's cmd through getCmd. It
 * checks the code against a fixed code list first, then against cmd/code pairs in which "all"
 * stands for any code. Both lookup tables are static and shared by every call.
 */
package com.velravik.video.sdk.platform.logput;

import android.text.TextUtils;

import com.velravik.video.sdk.platform.base.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPutFilterUtil {
    /**指定code 的过滤列表*/
    private static String[] LogCodesFilterMap = {"0","1005","5015","2650"};
    /**
     * 第二级过滤列表：[0]与cmd 相同，且[1]与code相同时匹配。
     * 其中ALL 为通配
     */
    private static String[][] LogCmdMatchCodesFilterMap =
            {{"PutLogs","all"},{"GetFreeService","2020"}, {"ObjectAdd","9025"}};
    //通配所有code 的标志
    private static final String CODES_ALL = "all";

    /**
     * 判断某个日志是否匹配过滤条件
     * @param request 日志请求的
     * @param result 日志请求的结果，这里需要解析其中的code 用作过滤
     * @return true 表示匹配过滤条件
     */
    public static boolean isMatchFilter(String request,String result){
        request = request.trim();
        result = result.trim();
        // A null code only comes from an empty result, and it counts as a match. A result that
        // fails to parse gives "" instead, which can only match through a pair whose code is
        // "all".
        String code = getCode(result);
        if(code == null){
            return true;
        }
        for(String codeFilterTmp : LogCodesFilterMap){
            if(codeFilterTmp.equals(code)){
                return true;
            }
        }

        String cmd = getCmd(request);
        // For cmd GetFreeService, code 2020 matches this pair but code 2021 does not, while cmd
        // PutLogs matches with any code.
        for(String[] cmdFilter:LogCmdMatchCodesFilterMap){
            if(cmdFilter[0].equals(cmd) &&
                    ((cmdFilter[1].equals(code) || cmdFilter[1].equals(CODES_ALL))) ){
                return true;
            }
        }
        return false;
    }

    public static String getCode(String jsonData){
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }
        Gson gson = new Gson();
        BaseResponse base;
        try {
            base = gson.fromJson(jsonData,BaseResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A syntax error yields an empty string rather than null, so isMatchFilter does not
            // take its early null return.
            return "";
        }
        return String.valueOf (base.code);
    }

    public static String getCmd(String jsonData){
        String cmd = null;
        if(TextUtils.isEmpty(jsonData)){
            return null;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(jsonData);
            // getString throws when the key is absent; the catch then leaves cmd null, which
            // equals no cmd in the pair table.
            cmd = obj.getString("cmd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd;
    }
}

/*
 * Holds the values returned for a getDeviceReportData request, split by type into long, double,
 * string and Base64-string lists. The long, double and string getters hand back the stored lists
 * as they are. getIntDatas and getByteDatas instead build new lists on each call: the first
 * narrows the longs to int, the second decodes each Base64 string into bytes. The request-id
 * constructor sets only the id and the command tag, leaving every list null.
 */
package com.velravik.video.sdk.platform.result.v4;

import android.util.Base64;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceReportDataResult extends PlatformResult {

    private List<Integer> intDataList;
    private List<Long> longDataList;
    private List<Double> doubleDataList;
    private List<String> stringDataList;
    private List<String> byteStringDataList;

    public GetDeviceReportDataResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.getDeviceReportData;
    }

    public GetDeviceReportDataResult(int requestId, List<Long> longDataList, List<Double> doubleDataList, List<String> stringDataList, List<String> byteStringList) {
        this(requestId);
        this.longDataList = longDataList;
        this.doubleDataList = doubleDataList;
        this.stringDataList = stringDataList;
        this.byteStringDataList = byteStringList;
    }

    /**
     * Returns a fresh list on every call, empty when the long list is null. Each (int) cast keeps
     * only the low 32 bits, so 4294967297L becomes 1 and 3000000000L becomes -1294967296.
     */
    public List<Integer> getIntDatas() {
        List<Integer> list = new ArrayList<>();
        if (longDataList != null) {
            for (long tmp : longDataList) {
                list.add((int) tmp);
            }
            return list;
        }
        return list;
    }

    public List<Double> getDoubleDatas() {
        return doubleDataList;
    }

    public List<String> getStringDatas() {
        return stringDataList;
    }

    public List<Long> getLongDatas() {
        return longDataList;
    }

    /**
     * Decodes each string with Android Base64 DEFAULT flags into a new list on every call, and
     * returns null rather than an empty list when no byte strings were given.
     */
    public ArrayList<byte[]> getByteDatas() {
        if (byteStringDataList != null) {
            ArrayList<byte[]> list = new ArrayList<>();
            for (String str : byteStringDataList) {
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                list.add(bytes);
            }
            return list;
        }
        return null;
    }
}

/*
 * View contract for alarm-message loading: it receives the day-grouped messages with paging state,
 * or an error.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * [告警信息(告警视频)View接口]
 */
public interface CloudMsgView {

    /**
     * [拉取告警消息数据结束回调]
     *
     * @param listViewState
     * @param hasMore
     */
    void onDataLoaded(LinkedHashMap<String, List<FormatPushMsg>> formatMsgs, String range, PullListMaskController.ListViewState listViewState, boolean hasMore);

    /**
     * Receives the error text when loading fails.
     */
    void onError2(String error);

}

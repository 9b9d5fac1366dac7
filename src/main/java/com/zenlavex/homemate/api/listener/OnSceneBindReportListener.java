/*
 * Both callbacks carry the report's uid and an overall result code. An implementer must handle
 * both, since add, modify and delete reports arrive through the one listener.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Receives every scene bind report: an add or modify report (isAdd tells which) with the binds
 * saved, and a delete report with the ids deleted; both with the binds that failed.
 */
public interface OnSceneBindReportListener {
    void onSceneBindResult(String uid, boolean isAdd, int result, List<SceneBind> sceneBinds, List<BindFail> failBinds);

    void onBindResult(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds);
}

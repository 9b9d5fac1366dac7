/*
 * Listener for one scene bind reply: id, result code, successful binds, failures.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public interface SceneBindListener {

    void onSceneBindResult(String uid, int result, List<SceneBind> successBindList, List<BindFail> bindFailList);
}

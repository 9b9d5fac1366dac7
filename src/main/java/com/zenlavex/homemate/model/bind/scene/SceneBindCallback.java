/*
 * Callback for a scene bind result: an id, a result code, the successful binds and the failures.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * SceneBindCallback for场景绑定结果的回调.
 */
public interface SceneBindCallback {

    void onSceneBindResult(String uid, int result, List<SceneBind> successBindList, List<BindFail> bindFailList);
}

/*
 * A single public field lets Gson fill sceneNo by name without setters. It stays null when the
 * reply has no sceneNo, and toString shows only that field.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A scene the current user is authorized for, as the server reports it (parsed by Gson).
 */
public class SceneAuthority implements Serializable {
    public String sceneNo;

    @Override
    public String toString() {
        return "SceneAuthority{" +
                "sceneNo=" + sceneNo +
                '}';
    }
}

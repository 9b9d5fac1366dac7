/*
 * Tells whether a remote bind command added, modified or deleted a binding.
 */
package com.zenlavex.homemate.event.bindaction.remote;

/**
 * What a remote bind command did.
 */
public enum RemoteBindEventAction {
    ADD, MODIFY, DELETE
}

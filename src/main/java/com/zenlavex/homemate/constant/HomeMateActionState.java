/*
 * The three states an action moves through: not started, running and finished.
 */
package com.zenlavex.homemate.constant;

/**
 * State of a running action such as a login or a hub bind.
 */
public enum HomeMateActionState {
    IDLE, DOING, DONE
}

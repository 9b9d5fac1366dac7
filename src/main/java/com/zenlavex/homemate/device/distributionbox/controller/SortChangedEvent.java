/*
 * Empty marker posted on the default EventBus after a new sub-device order is saved.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

public class SortChangedEvent {
    public SortChangedEvent() {
    }
}

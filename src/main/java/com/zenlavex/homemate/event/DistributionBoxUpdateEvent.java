package com.zenlavex.homemate.event;

/**
 * The distribution box cache was updated from a report; delivered to RefreshEvent subscribers
 * too.
 */
public class DistributionBoxUpdateEvent extends RefreshEvent {
}

/*
 * Empty class with no fields or methods, extending only Object.
 */
package com.zenlavex.homemate.event;

public class PlaceholderEvent {
}

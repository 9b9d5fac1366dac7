/*
 * Defines one shared constant, NO_VALUE, which is a null String.
 */
package com.zenlavex.homemate.data;

public class DataConstants {

    public static final String NO_VALUE = null;

}

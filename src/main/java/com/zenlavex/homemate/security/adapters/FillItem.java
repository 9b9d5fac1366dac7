/*
 * Marker row type that the adapter appends after the last message to pad the list.
 */
package com.zenlavex.homemate.security.adapters;

public class FillItem {

}

/*
 * Empty class with no fields or methods.
 */
package com.zenlavex.homemate.security.adapters;

public class Placeholder {

}

/*
 * Empty BaseBleResponse subtype that AddFingerReport and SetSsidReport extend.
 */
package com.zenlavex.homemate.bo.lock.response;

public class PropertyReport extends BaseBleResponse {
}

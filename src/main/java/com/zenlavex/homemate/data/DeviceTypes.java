package com.zenlavex.homemate.data;

/**
 * Result codes of the server, as checked when switching the family (see ErrorCode).
 */
public class DeviceTypes extends ErrorCode {
}

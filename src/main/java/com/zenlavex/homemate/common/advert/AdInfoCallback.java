/*
 * Receives ad info fetched by AdManager whose error code was 0.
 */
package com.zenlavex.homemate.common.advert;

public interface AdInfoCallback {

    void onAdInfoLoaded(ADInfo adInfo);
}

/*
 * Declares no fields, so an instance carries no data of its own.
 */
package com.velravik.video.sdk.platform.response;

public class GetUnHandledSharesResponse {


}

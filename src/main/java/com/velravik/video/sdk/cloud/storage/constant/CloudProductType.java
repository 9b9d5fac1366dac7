/*
 * Lists the product kinds a cloud service can belong to.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云服务对应的产品类型
 */
public enum CloudProductType {
    CAMERA,
    DOORBELL
}

package com.velravik.video.sdk.platform.entity.v4;

import java.io.Serializable;

/**
 * 产品配置的基类，各类产品的配置继承它
 */
public class ProductConfig implements Serializable {
}

package com.zenlavex.homemate.device.magiccube.add;

/**
 * 机顶盒品牌列表：即按"deviceType"（32）列出品牌的DeviceBrandListActivity
 */
public class StbBrandListActivity extends DeviceBrandListActivity {
}

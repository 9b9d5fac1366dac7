package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * ROM升级请求信息
 *
 */
public class RomUpgradeRequest {
    //文件MD5值
    public String md5;
    //文件下载地址
    public String deviceModel;
    //新版本号
    public String romVersion;
    //设备ID
    public String objectKey;
    //保存文件地址
    public String saveDir;
}

/*
 * Only logs the enable flag, so true and false behave alike and the method can be called any
 * number of times.
 */
package com.zenlavex.homemate.service;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 节能提醒：登录后和当前家庭的节能提醒设置（type 11）保存后调用。提醒本身由服务器按这份设置推送
 * （推送类型22），应用里没有接收定时提醒的部分，所以这里不设闹钟。
 */
public class EnergyRemindAlarm {

    public static void setEnergyRemindAlarm(Context context, boolean enable) {
        AppLogger.getCommLogger().debug("Energy remind is pushed by the server, enable:" + enable);
    }
}

/*
 * Callbacks that InfoPushDispatcher uses to drive its dialog screen; PushDialogActivity implements
 * them.
 */
package com.zenlavex.homemate.common.infopush;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 用来推送弹窗时的交互接口。
 */
public interface PushDialogContract {

    /**
     * 消息视图
     */
    interface PushView {

        /**
         * confirmText is the button label the dispatcher picks from the message's info type.
         */
        void showMessageDialog(InfoPushMsg infoPushMsg, String confirmText);

        void onSwitchFamily();

        void onDismiss();

        /**
         * 关闭页面
         */
        void close();

        /**
         * 设置弹窗可见性
         */
        void setDialogVisible(boolean visible);
    }
}

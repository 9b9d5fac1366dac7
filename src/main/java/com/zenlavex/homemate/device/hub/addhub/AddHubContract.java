package com.zenlavex.homemate.device.hub.addhub;

import java.util.List;

/**
 * Contract between the add-hub screen and its presenter: the view shows results, and the listener
 * receives row actions.
 */
public interface AddHubContract {
    interface AddHubView {
        /**
         * 显示网关列表
         *
         * @param addHubBeens
         */

        void showHubs(List<AddHubBean> addHubBeens);

        /**
         * 显示Dialog
         */
        void showHubDialog(int type);

        /**
         * 显示标题栏
         *
         * @param show
         */
        void setTopVisible(boolean show);

        /**
         * 显示“未找到网关”文本
         *
         * @param show
         */
        void setNotFoundVisible(boolean show);

        /**
         * 隐藏底部按钮
         */

        void hideBottomView();

        /**
         * 显示底部按钮
         *
         * @param isShowGotoMainView
         */
        void setBottomVisible(boolean isShowGotoMainView);

        /**
         * 显示错误提示
         *
         * @param errorString
         * @param errorCode
         */
        void showErrorTip(String errorString, int errorCode);
    }

    /**
     * Implemented by the presenter; AddHubAdapter calls these methods with the bean of the row
     * that was clicked.
     */
    interface AddHubActionListener {
        /**
         * 修改hub名称
         *
         * @param addHubBean
         */
        void onEditName(AddHubBean addHubBean);

        /**
         * 添加网关
         *
         * @param addHubBean
         */

        void onAddHub(AddHubBean addHubBean);

        /**
         * 刷新网关
         *
         * @param addHubBean
         */
        void onRefreshHub(AddHubBean addHubBean);
    }
}

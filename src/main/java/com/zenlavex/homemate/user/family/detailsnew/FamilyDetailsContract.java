package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.base.ValueListener;

/**
 * 家庭详情
 */
public interface FamilyDetailsContract {
    /**
     * Callbacks from the invite presenter for leaving or deleting a family and for changing its
     * icon.
     */
    interface DetailsView extends ValueListener{
        /**
         * 删除或者退出家庭成功时的回调
         *
         * @param type 1 删除家庭，2 退出家庭
         */
        void onDeleteOrLeaveSuccess(int type);

        /**
         * 删除或者退出家庭失败时的回调
         *
         * @param type 1 删除家庭，2 退出家庭
         */
        void onDeleteOrLeaveFailed(int type);

        /**
         * 修改家庭图标成功时的回调
         */
        void onIconChanged(String iconUrl);

        /**
         * 修改家庭图标失败时的回调
         */
        void onIconUploadFailed(int resultCode);
    }
}

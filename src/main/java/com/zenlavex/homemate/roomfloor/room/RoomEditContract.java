/*
 * Callbacks through which the room edit presenter reports add, modify and image-save outcomes back
 * to its screen.
 */
package com.zenlavex.homemate.roomfloor.room;

import com.zenlavex.homemate.base.ValueListener;

public interface RoomEditContract{

    /**
     * 房间编辑界面回调
     */
    interface RoomEditView extends ValueListener{

        /**
         * 添加房间成功
         */
        void onAddSuccess();

        void onModifySuccess();

        void onImageSaved(String imageSavePath);
    }
}

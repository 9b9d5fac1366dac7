/*
 * Performs room add and update and thumbnail compression for the room edit screen, and reports
 * back through RoomEditView. Worker threads and network task callbacks send toast, progress and
 * image-saved messages to a main-thread Handler, which turns them into view calls. Adds use one
 * AddRoomBase task, created on the first add and reused afterwards. Updates can skip the network:
 * a public room, or a room whose only change is its picture, has the image name written straight
 * through RoomDao. The screen calls cancelTasks when it is destroyed.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddRoomBase;
import com.zenlavex.homemate.model.ModifyRoomModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

public class RoomEditPresenter {

    /**
     * 添加房间任务
     */
    private AddRoomBase addTask;

    /**
     * 修改房间任务
     */
    private ModifyRoomModel modifyTask;
    private Context context;
    private RoomEditContract.RoomEditView view;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the presenter, which is the main thread when built in the activity's onCreate.
     */
    private Handler handler;

    public RoomEditPresenter(Context mContext, RoomEditContract.RoomEditView view, String familyId) {
        this.context = mContext;
        this.view = view;
        initHandler();
    }

    /**
     * Compresses on a pool thread, then posts MSG_IMAGE_SAVED carrying the image name, not a path,
     * so that onImageSaved runs on the main thread.
     */
    public void saveThumbnail(String imageName, String path) {
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                RoomImageUtil.compressAndSaveBitmap(path, imageName);
                if (handler != null) {
                    Message message = new Message();
                    message.what = MSG_IMAGE_SAVED;
                    message.obj = imageName;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * A null room throws. An empty name gives a toast and nothing else. Otherwise progress is
     * shown, and the outcome arrives in the add task's onRoomResult.
     */
    public void saveRoom(Room newRoom) {
        AppLogger.getCommLogger().debug("room:" + newRoom);
        if (newRoom == null) {
            throw new NullPointerException("Room is null");
        }
        if (TextUtils.isEmpty(newRoom.getRoomName())) {
            postToast(context.getResources().getString(R.string.room_name_empty_error));
        } else {
            postProgress(true);
            if (addTask == null) {
                createAddTask();
            }
            addTask.addRoom(newRoom);
        }
    }

    /**
     * There are three paths. An empty name gives a toast. A public room, checked against the
     * current family id, writes only the image. A custom room with no change other than its
     * picture writes the image only when it changed and reports success at once. A changed custom
     * room goes to the network.
     */
    public void updateRoom(Room room) {
        if (room == null) {
            AppLogger.getCommLogger().error("room is null");
            return;
        }
        if (TextUtils.isEmpty(room.getRoomName())) {
            postToast(context.getResources().getString(R.string.room_name_empty_error));
        } else if (RoomUtil.isPublicRoom(room, FamilyManager.getCurrentFamilyId())) {  // 若是公共房间，则只保存图片，不请求网络
            RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());//Room实例中imgUrl的值已经在界面修改了
            if (view != null){
                view.onModifySuccess();
            }
        } else {//自定义房间
            if (!RoomFloorUtils.isRoomChanged(room)) { //room与数据库中一致时不请求网络，直接回调；图片有变化时只更新数据库中的图片
                if (RoomFloorUtils.isRoomImgChanged(room)) {
                    RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
                }
                if (view != null){
                    view.onModifySuccess();
                }
            } else{
                // The picture is written locally before the request, so it stays even if the
                // request fails.
                RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
                postProgress(true);
                createModifyTask();
                modifyTask.requestModifyRoom(room);
            }
        }
    }


    private void createAddTask() {
        // The callback cancels the task and hides progress. Result 0 reports success, and any
        // other code is turned into a server error toast.
        addTask = new AddRoomBase(context) {
            @Override
            public void onRoomResult(Room newRoom, int result) {
                AppLogger.getCommLogger().debug("room:" + newRoom + ",result:" + result);
                addTask.cancel();
                postProgress(false);
                if (result == 0) {
                    if (view != null){
                        view.onAddSuccess();
                    }
                } else{
                    postToast(ErrorMessages.getServerErrorMessage(context, result));
                }

            }
        };
    }

    private void createModifyTask() {
        // Created once and reused by later updates.
        if (modifyTask == null) {
            modifyTask = new ModifyRoomModel(context) {
                @Override
                public void onModifyRoomResult(long id, int result) {
                    AppLogger.getCommLogger().debug("result:" + result);
                    modifyTask.cancel();
                    postProgress(false);
                    if (result == 0) {
                        if (view != null){
                            view.onModifySuccess();
                        }
                    } else if (result == 26) {//房间不存在
                        ToastUtil2.showToast(ResourceHelper.getString4(R.string.room_modify_data_not_exist));
                        if (view != null){
                            view.onModifySuccess();
                        }
                    } else{
                        postToast(ErrorMessages.getServerErrorMessage(context, result));
                    }
                }
            };
        }
    }

    public void cancelTasks() {
        // Either task may still be null if no add or update ever ran.
        if (addTask != null) {
            addTask.cancel();
        }
        if (modifyTask != null) {
            modifyTask.cancel();
        }
    }

    private void postToast(String content) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_TOAST);
            message.obj = content;
            handler.sendMessage(message);
        }
    }

    /**
     * 通知界面显示或隐藏进度条
     *
     * @param flag true为显示进度条
     */
    private void postProgress(boolean flag) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PROGRESS);
            // Encodes true as 0 and false as 1, and the handler decodes flag == 0 back to true.
            // For example, postProgress(false) sends arg1 1, which becomes onValue(false) and
            // dismisses the dialog.
            message.arg1 = flag ? 0 : 1;
            handler.sendMessage(message);
        }
    }


    private static final int MSG_TOAST = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_IMAGE_SAVED = 3;

    private void initHandler() {
        // Runs on the handler's looper and dispatches by message type. A toast whose obj is not a
        // String fails the cast, which is caught and logged. An image-saved message with a null
        // obj is dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TOAST:
                        if (view != null && context != null) {
                            try {
                                String text = (String) msg.obj;
                                view.onValue(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getCommDebugLogger().logException(e);
                            }
                        }
                        break;
                    case MSG_PROGRESS:
                        if (view != null) {
                            int flag = msg.arg1;
                            view.onValue(flag == 0);
                        }
                        break;
                    case MSG_IMAGE_SAVED:
                        if (msg.obj != null) {
                            String imageSavePath = String.valueOf(msg.obj);
                            if (view != null) {
                                view.onImageSaved(imageSavePath);
                            }
                        }
                        break;
                }

            }
        };
    }
}

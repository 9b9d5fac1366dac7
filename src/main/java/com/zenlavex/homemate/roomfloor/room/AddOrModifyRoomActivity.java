/*
 * Screen for adding a new room or editing an existing one, covering its name and its picture.
 * onCreate reads the family id and intent extras, initData builds the presenter and initViews
 * wires the views; the save button then routes to the presenter's add or update path, and the
 * presenter answers through the RoomEditView callbacks. A new picture comes from the built-in
 * gallery, the camera or the system picker. Camera and picker files are compressed by the
 * presenter before onImageSaved shows them. imageName, cameraImageUrl and previousImageName hold
 * the pending choice and survive recreation through saved state. Camera and storage access are
 * requested with Dexter, and showPermissionGranted opens the camera or reloads the picture once
 * access is granted.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CameraUtil;
import com.zenlavex.homemate.util.Md5Utils;
import com.zenlavex.homemate.util.PathUtil;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ImageUriUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 房间信息 添加/修改 界面
 */

public class AddOrModifyRoomActivity extends BaseActivity implements RoomEditContract.RoomEditView {

    /**
     * Room name input, limited to 32 characters in initViews. While editing, every change is
     * copied into room; when adding, saveAddRoom reads its text directly.
     */
    private EditTextWithCompound nameEdit;
    /**
     * Position passed in as "it_sequence" (default 0) and stored only on a newly added room.
     */
    private int sequence;
    /**
     * 10 means add and 11 means modify, with 10 as the default when the intent has no value. It
     * picks the title, which picture loads and which save path runs; any other value gets no title
     * change, and save does nothing for it.
     */
    private int editType;
    /**
     * Floor the room belongs to. When the intent gives none, initData takes it from the room being
     * edited.
     */
    private String floorId;
    /**
     * 初始名称。可以是从其它界面传递过来的房间名，或者是房间表里存储的房间名
     */
    private String roomName;
    /**
     * Read from the intent; onCreate finishes the activity when it is empty.
     */
    private String familyId;
    private ImageView roomImage;
    /**
     * Name of the chosen picture. Camera and picker choices use a millisecond timestamp, which
     * names both the captured file and the saved thumbnail. A new room stores this value as its
     * imgUrl.
     */
    private String imageName;
    /**
     * Room being edited, taken from the intent, and null when adding. Name edits and new picture
     * names are written straight into it; updateRoom receives it, and onModifySuccess returns it.
     */
    private Room room;

    /**
     * 是否从主界面修改
     */
    private boolean modifyFromHome = false;

    /**
     * Kept so that a second tap does not stack another sheet while one is showing, and so that
     * onDestroy can dismiss it.
     */
    private ActionBottomDialog actionDialog;

    private String cameraImageUrl; //相机生成图片的路径，界面重建时从保存的状态恢复
    /**
     * Created in initData; onDestroy cancels its tasks before clearing it.
     */
    private RoomEditPresenter presenter;

    /**
     * Shared by the storage and camera checks and created on first use.
     */
    private BaseActivityMultiplePermissionsListener permissionListener;

    /**
     * These keys name both the intent extras read in initData and the saved-state entries.
     */
    private String cameraUrlKey = "camera_url";
    private String cameraFileKey = "camera_file_name";

    private String previousImageName; //打开相机或系统相册前的图片名，取消时恢复
    private String previousFileKey = "previous_file_name";

    /**
     * initData must run before initViews, because initViews reads room, roomName and editType. The
     * empty family id check comes after both, so the views are still set up even when the activity
     * is about to finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_modify_room);
        familyId = getIntent().getStringExtra("family_id_key");
        modifyFromHome = getIntent().getBooleanExtra("modify_room_from_home", false);
        initData();
        initViews();
        if (StringUtil2.isEmpty(familyId)) {//如果是null
            AppLogger.getDevLoggerM().error("AddOrModifyRoomActivity FamilyId is Null !");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path and both image names are saved so that a capture or pick result arriving
        // after the activity is recreated can still find its file and restore the previous name on
        // cancel.
        outState.putString("it_floor_id", floorId);
        outState.putInt("it_edit_type", editType);
        outState.putString(cameraUrlKey, cameraImageUrl);
        outState.putString(cameraFileKey, imageName);
        outState.putString(previousFileKey, previousImageName);
        AppLogger.getCommLogger().debug("mFloorId:" + floorId + ",mEditType:" + editType);
        super.onSaveInstanceState(outState);
    }

    /**
     * onActivityResult调用之前调用此回调
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so these restored values replace the ones initData read from
        // the intent.
        super.onRestoreInstanceState(savedInstanceState);
        floorId = savedInstanceState.getString("it_floor_id");
        editType = savedInstanceState.getInt("it_edit_type", 0);
        cameraImageUrl = savedInstanceState.getString(cameraUrlKey);
        imageName = savedInstanceState.getString(cameraFileKey);
        previousImageName = savedInstanceState.getString(previousFileKey);
        AppLogger.getCommLogger().debug("mFloorId:" + floorId + ",mEditType:" + editType);
    }

    @Override
    protected void onDestroy() {
        // Pending add and modify tasks are cancelled before the presenter is dropped, and a
        // showing sheet is dismissed so it does not outlive the window.
        if (presenter != null) {
            presenter.cancelTasks();
            presenter = null;
        }
        if (actionDialog != null) {
            if (actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            actionDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 101 for the camera, 102 for the built-in gallery and 105 for the
        // system picker. For 101 and 105, a success with a usable path goes to saveImage and
        // breaks out of the switch; any other outcome reaches the restore line. For example, a
        // cancelled pick turns imageName from the new timestamp back into the earlier name.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The capture is written to cameraImageUrl, which createCameraUri set or saved
                    // state restored. If it is empty, there is no file to compress.
                    if (!TextUtils.isEmpty(cameraImageUrl)) {
                        saveImage(imageName, cameraImageUrl);
                        // This break leaves the switch, so the success path skips restoring
                        // previousImageName.
                        break;
                    } else {
                        AppLogger.getCommLogger().debug("onActivityResult:cameraImageUrl is null");
                    }
                }
                // Also reached when resultCode is not RESULT_OK.
                imageName = previousImageName;
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The built-in gallery returns an image name rather than a file, so
                        // nothing is compressed; the name becomes the room's imgUrl and is shown
                        // at once. openGallery does not touch imageName, so a cancel needs no
                        // restore here.
                        imageName = data.getStringExtra("it_room_image_path");
                        if (!TextUtils.isEmpty(imageName)) {
                            if (room != null) {
                                room.setImgUrl(imageName);
                            }
                            String roomThumbPath = RoomImageUtil.getImagePath(imageName, RoomImageUtil.ImageType.ROOM_THUMB);
                            if (new File(roomThumbPath).exists()) {//如果压缩图片存在，使用ImageLoader加载
                                ImageLoader.getInstance().displayImage("file://" + roomThumbPath, roomImage);
                            } else {//不存在则强制加载并保存
                                RoomImageUtil.loadImageInto(roomImage, RoomImageUtil.ImageType.ROOM_THUMB, imageName);
                            }
                        }
                    }
                }
                break;
            case 105:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        // Converts the returned content Uri to a file path. A null data, a null
                        // Uri or an empty path falls through to the restore below.
                        String imagePath = ImageUriUtil.getImagePath(this, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            saveImage(imageName, imagePath);
                            break;
                        }
                    }
                }
                imageName = previousImageName;
                break;
        }
    }

    /**
     * 保存图片
     *
     * @param imgName 图片/缩略图名
     * @param path    图片路径
     */
    private void saveImage(String imgName, String path) {
        // Shows progress first. The presenter compresses on a pool thread and then calls
        // onImageSaved on the main thread, which dismisses the dialog.
        showDialog();
        presenter.saveThumbnail(imgName, path);
    }

    /**
     * 压缩图片成功，更新显示图片
     *
     * @param saveImageName 保存的图片名
     */
    @Override
    public void onImageSaved(String saveImageName) {
        // Runs on the main thread, delivered by the presenter's handler. saveImageName is the same
        // name passed to saveThumbnail, so for a new room imageName already matches it; only an
        // edited room needs its imgUrl updated. A missing thumbnail file falls back to
        // loadImageInto.
        dismissDialog();
        if (room != null && !TextUtils.isEmpty(saveImageName)) {
            room.setImgUrl(saveImageName);
        }
        String thumbSaveImageUrl = RoomImageUtil.getImagePath(saveImageName, RoomImageUtil.ImageType.ROOM_THUMB);
        AppLogger.getCommLogger().debug("AddOrModifyRoomActivity:thumbSaveImageUrl:" + thumbSaveImageUrl);
        if (new File(thumbSaveImageUrl).exists()) {//如果压缩图片存在，使用ImageLoader加载
            ImageLoader.getInstance().displayImage("file://" + thumbSaveImageUrl, roomImage);
        } else {//不存在则强制加载并保存
            RoomImageUtil.loadImageInto(roomImage, RoomImageUtil.ImageType.ROOM_THUMB, saveImageName);
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The camera path and image name may also arrive as intent extras, under the same keys
        // used for saved state.
        editType = getIntent().getIntExtra("it_edit_type", 10);
        room = (Room) getIntent().getSerializableExtra("it_room");
        floorId = getIntent().getStringExtra("it_floor_id");
        sequence = getIntent().getIntExtra("it_sequence", 0);
        cameraImageUrl = getIntent().getStringExtra(cameraUrlKey);
        imageName = getIntent().getStringExtra(cameraFileKey);
        AppLogger.getCommLogger().debug("room:" + room + ",mEditType:" + editType + ",mSequence:" + sequence + ",cameraImageUrl:" + cameraImageUrl);
        // Built here, before initViews, so the presenter exists before any save or image callback
        // can need it.
        presenter = new RoomEditPresenter(mContext, this, familyId);
        if (room != null) {
            // The name shown may come from RoomFloorUtils instead of the stored name, based on the
            // family and room id.
            roomName = RoomFloorUtils.getRoomNameOrDefault(familyId, room.getRoomId(), room.getRoomName());
            if (TextUtils.isEmpty(floorId)) { //如果上个页面没有传floorId的话，使用Room类里的floorId
                floorId = room.getFloorId();
            }
        }
        // When the default room images are not all present, they are generated on a pool thread,
        // and the picture is then reloaded on the UI thread.
        if (!RoomImageUtil.hasAllRoomImages()) {
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.initDefaultGallery();//生成所有图片
                    //此处相当于postOnMainThread，但是会判断当前线程，如果不是主线程，才会post
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The generation can outlast the activity, so the reload is skipped
                            // once it is finishing or destroyed.
                            if (!isFinishingOrDestroyed()) {
                                //生成所有图片后，再次尝试加载
                                loadRoomImage(false);
                            }
                        }
                    });
                }
            });
        } else {
            AppLogger.getCommLogger().warn("");
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nb);
        nameEdit = (EditTextWithCompound) findViewById(R.id.room_name_et);
        nameEdit.setMaxLength(32);
        nameEdit.setNeedRestrict(false);
        nameEdit.setText(roomName);
        nameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // For a non-empty name, the clear icon is hidden for public rooms and for non-admins
        // editing from the home screen. Otherwise the cursor moves to the end.
        if (!StringUtil2.isEmpty(roomName)) {
            /**
             * 如果是公共房间或者是从主页修改房间并且不是管理员，隐藏右边x号
             */
            if (RoomUtil.isPublicRoom(room, familyId)) {
                nameEdit.hideDeleteDrawable();
            } else if (modifyFromHome && !FamilyManager.isCurrentUserFamilyAdmin()) {
                nameEdit.hideDeleteDrawable();
            } else {//不满足上面所有条件，光标移到末尾
                roomName = nameEdit.getText().toString();
                nameEdit.setSelection(roomName.length());
            }
        }
        RelativeLayout roomImageRl = (RelativeLayout) findViewById(R.id.room_img_rl);
        roomImage = (ImageView) findViewById(R.id.room_img_iv);
        TextView saveTv = (TextView) findViewById(R.id.save_tv);
        // Only 10 and 11 set a title; any other edit type keeps the layout's default.
        switch (editType) {
            case 10:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_add_room));
                break;
            case 11:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_modify_room));
                break;
            default:
                break;
        }
        // Passing false lets a missing storage permission start a permission request.
        loadRoomImage(false);
        if (editType == 11 && room != null) {
            // In modify mode, the field is reset to the stored room name, replacing the roomName
            // set above. The try block catches the exception from length() when that name is null.
            nameEdit.setText(room.getRoomName());
            try {
                nameEdit.setSelection(room.getRoomName().length());
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            /**
             * 房间类型为-1时，不启用编辑功能
             */
            if (room.getRoomType() == -1) {
                nameEdit.setEnabled(false);
            } else if (modifyFromHome && !FamilyManager.isCurrentUserFamilyAdmin()) {
                nameEdit.setEnabled(false);
            } else{//不满足business房间和不是家庭管理员，是可编辑的
                nameEdit.setEnabled(true);
            }
        }

        // Added after the text is set, so the initial setText calls do not reach room. Each later
        // edit is copied into room, which updateRoom then validates.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (room != null) {
                    room.setRoomName(s.toString());
                }
            }
        });

        roomImageRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the sheet covers the screen.
                ActivityUtil.hideSoftInput(AddOrModifyRoomActivity.this);
                showImageSourceDialog();
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });


    }

    /**
     * 加载保存的房间图片
     * @param hasPermission 是否拥有权限
     */
    private void loadRoomImage(boolean hasPermission) {
        // hasPermission is true only when called after a grant, which stops a denied check from
        // requesting again in a loop. The thumbnail path comes from room's imgUrl when modifying,
        // otherwise from the default image.
        if (PermissionUtils.hasStoragePermissions()) {
            String roomThumbAbsolutePath;
            if (editType == 11 && room != null) {
                roomThumbAbsolutePath = RoomImageUtil.getImagePath(room.getImgUrl(), RoomImageUtil.ImageType.ROOM_THUMB);
            } else{
                roomThumbAbsolutePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_THUMB);
            }
            if (new File(roomThumbAbsolutePath).exists()) {
                ImageLoader.getInstance().displayImage("file://" + roomThumbAbsolutePath, roomImage);
            } else{
                // The fallback id is room's imgUrl parsed as an int. A null or non-numeric imgUrl,
                // or a 13-digit timestamp name that overflows int, throws NumberFormatException
                // and falls back to 6.
                int defaultRoomImageId = 6;//默认房间图片id
                if (editType == 11 && room != null) {
                    try {
                        defaultRoomImageId = Integer.parseInt(room.getImgUrl());
                    } catch (NumberFormatException e) {
                        defaultRoomImageId = 6;
                    }
                }
                RoomImageUtil.loadImageInto(roomImage, RoomImageUtil.ImageType.ROOM_THUMB, String.valueOf(defaultRoomImageId));
            }
        } else {//没有权限
            AppLogger.getCommLogger().warn("没有SDCard权限");
            // The request is made only when not already called from a grant.
            if (!hasPermission) {//曾经是没有权限，但是可能用户这次给了权限
                if (permissionListener == null) {
                    permissionListener = new BaseActivityMultiplePermissionsListener(this, "", "");
                }
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(permissionListener).withErrorListener(new PermissionErrorLogger())
                        .check();
            }
        }


    }

    /**
     * 弹出修改房间图片选择底部弹框
     */
    private void showImageSourceDialog() {
        // A fresh sheet is built on every open. Item 0 opens the built-in gallery, 1 asks for the
        // camera permission and 2 opens the system picker.
        if (actionDialog != null && actionDialog.isShowing()) {
            AppLogger.getDevLoggerK().debug("ActionBottomDialog is showing,just return");
            return;
        }
        actionDialog = new ActionBottomDialog(this);
        actionDialog.addItem(new ActionBottomDialog.ActionItem(0, getString(R.string.floor_upload_image_from_1)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(1, getString(R.string.floor_upload_image_from_2)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(2, getString(R.string.floor_upload_image_from_3)));
        actionDialog.setOnItemClickListener(new ActionBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(ActionBottomDialog.ActionItem item) {
                if (item != null) {
                    switch (item.id) {
                        case 0:
                            openGallery();
                            break;
                        case 1:
                            // The camera itself is opened only from showPermissionGranted, after
                            // the CAMERA grant comes back.
                            if (permissionListener == null) {
                                permissionListener = new BaseActivityMultiplePermissionsListener(AddOrModifyRoomActivity.this, "", "");
                            }
                            Dexter.withActivity(AddOrModifyRoomActivity.this)
                                    .withPermissions(
                                            Manifest.permission.CAMERA)
                                    .withListener(permissionListener).withErrorListener(new PermissionErrorLogger())
                                    .check();
                            break;
                        case 2:
                            pickImage();
                            break;
                    }
                }
            }
        });
        actionDialog.show();
    }

    private void openGallery() {
        Intent intent = new Intent(this, DefaultGalleryActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * The old name is kept, and a new timestamp name is chosen before the output file is built
     * from it. If no output Uri can be made, the old name is put back and an error toast is shown.
     */
    private void openCamera() {
        //如果相机不可用，提示用户
        if (!CameraUtil.isCameraAvailable()) {
            ToastUtil2.showToast(R.string.request_camera_failed);
        } else {
            previousImageName = imageName;
            imageName = String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = createCameraUri();
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 101);
            } else {
                imageName = previousImageName;
                ToastUtil2.showToast(R.string.floor_get_external_storage_fail);
            }
        }

    }

    private Uri createCameraUri() {
        Uri uri = null;
        File root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root != null) {
            // Side effect: sets cameraImageUrl to the app's external pictures directory plus
            // "<imageName>.jpg", the path that onActivityResult compresses later. This returns
            // null when that directory is unavailable.
            cameraImageUrl = root.getAbsolutePath() + "/" + imageName + ".jpg";
            File file = new File(cameraImageUrl);
            uri = Md5Utils.getUriForFile(this, file);
        } else {
            AppLogger.getCommLogger().debug("getBitmapUriToSave:root is null");
        }
        return uri;

    }

    private void pickImage() {
        // The same name bookkeeping as openCamera. On API 24 and above, an output Uri and grant
        // flags are added, but onActivityResult still reads the image from data.getData().
        previousImageName = imageName;
        imageName = String.valueOf(System.currentTimeMillis());
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.addCategory(Intent.CATEGORY_OPENABLE);
        intent1.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = Md5Utils.getUriForFile(this, new File(PathUtil.IMAGE_DIR, imageName));
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent1, 105);
        } else {
            startActivityForResult(intent1, 105);
        }
    }

    /**
     * 处理保存房间信息逻辑
     */
    private void save() {
        // Any edit type other than 10 or 11 saves nothing.
        switch (editType) {
            case 10:
                saveAddRoom();
                break;
            case 11:
                saveModifyRoom();
                break;
        }
    }

    /**
     * 保存添加房间信息逻辑
     *
     */
    private void saveAddRoom() {
        // Room type 14 is set for every added room. imgUrl is imageName, which stays null when no
        // picture was chosen and none came from the intent. The presenter rejects an empty name
        // with a toast.
        Room newRoom = new Room();
        newRoom.setRoomName(nameEdit.getText().toString());
        newRoom.setFloorId(floorId);
        newRoom.setRoomType(14);
        newRoom.setImgUrl(imageName);
        newRoom.setSequence(sequence);
        newRoom.setUserName(UserPrefs.getLastLoginUserName(mContext));
        presenter.saveRoom(newRoom);
    }


    /**
     * 保存修改房间信息逻辑
     *
     */
    private void saveModifyRoom() {
        // room already carries the name and picture edits. The presenter logs and returns without
        // any callback when room is null.
        presenter.updateRoom(room);
    }

    @Override
    public void onAddSuccess() {
        // The caller receives RESULT_OK with no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onModifySuccess() {
        // Posts a home refresh with argument 1 and hands the edited room back under "it_room".
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
        Intent intent = new Intent();
        intent.putExtra("it_room", room);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onValue(boolean flag) {
        if (flag) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String str) {
        ToastUtil2.showToast(str);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // A camera grant opens the camera. A storage grant reloads the picture with true, so no
        // further request is made.
        if (StringUtil2.isEqual(permissionName, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (StringUtil2.isEqual(permissionName, Manifest.permission.READ_EXTERNAL_STORAGE)
                || StringUtil2.isEqual(permissionName, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (PermissionUtils.hasStoragePermissions()) {//刚好有权限，尝试加载图片
                loadRoomImage(true);
            } else {
                AppLogger.getCommLogger().error("没有SDCard权限.permission:"+permissionName);
            }
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // Only a camera denial is reported; a storage denial just leaves the picture unloaded.
        if (StringUtil2.isEqual(permissionName, Manifest.permission.CAMERA)) {
            ToastUtil2.showToast(getResources().getString(R.string.request_camera_failed));
        }
    }
}

/*
 * Gets a profile picture from the camera or the gallery, crops it, and returns a round 256x256
 * bitmap. init must run first, then showChooser opens the option dialog. Option 1 asks for camera
 * permission through Dexter, and a granted permission starts the camera; option 2 opens the
 * gallery. The host activity must forward onActivityResult here: a camera or gallery result starts
 * a crop, and the crop result is decoded, scaled, made round, saved as picTemp.png and handed to
 * the callback. All temporary and output files live in ImagePickerHelper.imageDir.
 */
package com.zenlavex.homemate.user.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ImageUriUtil;
import com.zenlavex.homemate.util.Md5Utils;
import com.zenlavex.homemate.util.ImagePickerHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoPicker implements PermissionListener, ImagePickerHelper.SelectCallback {

    private BaseActivity activity;
    private PhotoContract.Callback2 callback;
    /**
     * Created on the first init only and reused afterwards, so it stays bound to the first
     * activity passed in.
     */
    private ImagePickerHelper picker;

    private BaseActivityMultiplePermissionsListener dialog;

    public PhotoPicker() {
    }

    /**
     * Must be called before showChooser, or picker is still null. A later call replaces the
     * activity and callback but keeps the existing picker.
     */
    public void init(BaseActivity activity, PhotoContract.Callback2 callback){
        this.activity=activity;
        this.callback = callback;
        if(picker == null){
            picker = new ImagePickerHelper(activity);
        }
    }

    /**
     * 显示选择对话框
     */
    public void showChooser(){
        picker.showChooser(this);
    }

    @Override
    public void onOptionSelected(int which) {
        // Only 1 (camera) and 2 (gallery) are handled; any other value does nothing.
        switch (which) {
            case 1:
                AppLogger.getCommLogger().info("选择拍照");
                if (dialog == null) {
                    dialog = new BaseActivityMultiplePermissionsListener(activity, "", "");
                }
                // Permission results arrive later in onPermissionGranted, onPermissionDenied or
                // onPermissionRationaleShouldBeShown, because this object is the listener.
                Dexter.withActivity(activity)
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(this)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
                break;
            case 2:
                AppLogger.getCommLogger().info("选择相册");
                picker.pickImage();
                break;
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, and the
     * callback is not told.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18) {//选择相册图片，得到uri
                AppLogger.getCommLogger().info("选择相册图片，准备裁剪图片");
                if (data != null) {
                    // The returned content URI is turned into a file path and then back into a URI
                    // from that file, which is what the crop step takes.
                    String imagePath = ImageUriUtil.getImagePath(activity, data.getData());
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        Uri selectImageUri = Md5Utils.getImageUri(activity.getApplicationContext(), file);
                        picker.cropImage(selectImageUri);
                    } else {
                        AppLogger.getCommLogger().error("imagePath is null.");
                    }
                } else {
                    AppLogger.getCommLogger().error("data is null.");
                }
            } else if (requestCode == 17) {//拍照，得到Uri
                AppLogger.getCommLogger().info("拍照图片，准备裁剪图片");
                // The camera result ignores the intent and crops temp_cropped.jpg in imageDir, the
                // file the camera capture is expected to have written.
                File tempCroppedFile = new File(ImagePickerHelper.imageDir, "temp_cropped.jpg");
                Uri uri = Md5Utils.getFileUri(activity, tempCroppedFile);
                picker.cropImage(uri);
            } else if (requestCode == 19) {//裁剪完成，得到裁剪Uri
                AppLogger.getCommLogger().info("裁剪完成");
                // The crop output is always read from temp_cropped2.jpg, so each crop overwrites
                // the previous one.
                File tempCroppedFile = new File(ImagePickerHelper.imageDir, "temp_cropped2.jpg");
                Uri imageUri = Md5Utils.getFileUri(activity, tempCroppedFile);
                try {//得到裁剪Uri后，转换Bitmap并保存本地文件。
                    // A missing crop file throws FileNotFoundException; any other failure while
                    // decoding, scaling or saving is caught below. Both report onFailure.
                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri));
                    // The image is scaled to 256x256 before the round mask is applied, and the
                    // result is saved as PNG to picTemp.png, replacing any earlier picture.
                    bitmap = BitmapUtil.scaleBitmap(bitmap, 256, 256);
                    bitmap = BitmapUtil.toCircleBitmap(bitmap);
                    File headerPictureFile = new File(ImagePickerHelper.imageDir, "picTemp.png");
                    BitmapUtil.saveBitmap(bitmap, headerPictureFile);
                    if (callback != null) {
                        callback.onSuccess(bitmap, headerPictureFile);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }
    }

    /**
     * Called when a permission request has been granted
     * 当被授权照相
     * @param permissionGrantedResponse A response object which contains the granted permission
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (permissionGrantedResponse == null) {
            AppLogger.getCommLogger().error("permissionGrantedResponse is null");
            return;
        }
        String permissionName = permissionGrantedResponse.getPermissionName();
        AppLogger.getCommLogger().info("Allowed permission." + permissionName);
        // Only a granted CAMERA permission starts the camera; other permission names are just
        // logged.
        if (Manifest.permission.CAMERA.equals(permissionName)) {
            picker.takePhoto(activity.getApplicationContext());
        }
    }

    /**
     * Called when a permission request has been denied
     *
     * @param permissionDeniedResponse A response object which contains the denied permission
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // A denied camera permission only shows a toast; the callback gets no failure.
        ToastUtil2.show(activity.getResources().getString(R.string.request_camera_failed));
    }

    /**
     * Called when a permission request asking for a permission from the same group has already been
     * asked and denied by the user.
     *
     * @param permissionRequest The request for a dangerous permission
     * @param permissionToken   Token to continue or cancel the permission request
     * @see PermissionToken
     */
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continues the request without showing a rationale, so the system dialog appears again.
        permissionToken.continuePermissionRequest();
    }
}

/*
 * Drives image selection for an Activity. A two-option popup reports the user's choice as 1 or 2
 * to a SelectCallback, and separate methods launch the camera, a content picker or a square crop
 * through startActivityForResult. Results return to the host's onActivityResult with request codes
 * 17, 18 and 19 respectively, so the host must match those codes. takePhoto and, on API 24 and
 * above, pickImage name temp_cropped.jpg under imageDir as the output target, while cropImage
 * writes temp_cropped2.jpg, so cropping that first file produces a separate output.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;

import com.zenlavex.homemate.roomfloor.widget.popup.OnOptionSelectListener;
import com.zenlavex.homemate.roomfloor.widget.popup.OptionPopup;
import com.zenlavex.yidongtwo.R;

import java.io.File;

/**
 * @Description: 图片选择器帮助器
 */
public class ImagePickerHelper {

    /**
     * Host that starts every result-returning intent and supplies the package manager.
     */
    private Activity activity;
    /**
     * Last popup created, kept so showChooser can see one still on screen and not stack a second.
     */
    private OptionPopup chooserDialog;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built once at class load from Md5Utils.getExternalStoragePath() plus "HomeMate"; every temp
     * image file is placed here.
     */
    public static final String imageDir = Md5Utils.getExternalStoragePath() + "HomeMate";

    public void showChooser(SelectCallback callback) {
        // A call while the popup is visible is ignored, so the new callback is never registered.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            AppLogger.getDevLoggerK().debug("ActionBottomDialog is showing,just return");
        } else {
            chooserDialog = new OptionPopup(activity,
                    new String[]{ResourceHelper.getString4(R.string.floor_upload_image_from_2),
                            ResourceHelper.getString4(R.string.floor_upload_image_from_3)},
                    null);
            chooserDialog.setOnOptionSelectListener(new OnOptionSelectListener() {
                @Override
                public void onOptionSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 reports 1 and position 1 reports 2; any other position reports
                    // nothing, but the popup is still dismissed below.
                    switch (position) {
                        case 0:
                            callback.onOptionSelected(1);
                            break;
                        case 1:
                            callback.onOptionSelected(2);
                            break;
                        default:
                            break;
                    }
                    chooserDialog.dismiss();
                }

            });
            chooserDialog.
                    setCancelable(false)
                    .setLayoutAnimation((LayoutAnimationController) null)
                    .show();
        }
    }

    /**
     * 拍照
     *
     * @param context
     */
    public void takePhoto(Context context) {
        String state = Environment.getExternalStorageState();
        // Mounted external storage is required because the output file lives under imageDir;
        // otherwise only a toast is shown.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 判断是否有照相机
            PackageManager packageManager = activity.getPackageManager();
            // Without a camera feature the method returns with no feedback.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // EXTRA_OUTPUT makes the camera app write the full image to temp_cropped.jpg
                    // instead of returning a thumbnail; the grant flags let that app read and
                    // write the URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Md5Utils.getFileUri(context, new File(imageDir, "temp_cropped.jpg")));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Exceptions, such as no activity handling the capture intent, are logged and
                    // not rethrown.
                    activity.startActivityForResult(intent, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        } else {
            ToastUtil2.showToast(R.string.remoteplayback_SDCard_disable_use);
        }
    }

    /**
     * 从相册选择
     */
    public void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // On API 24 and above the temp-file URI and grant flags are also attached; below that
            // the plain picker intent is sent, with the same request code 18.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Md5Utils.getFileUri(activity, new File(imageDir, "temp_cropped.jpg")));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, 18);
            } else {
                activity.startActivityForResult(intent, 18);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 裁剪
     */
    public void cropImage(Uri originalUri) {
        // A null URI is only logged; nothing is launched.
        if (originalUri == null) {
            AppLogger.getDevLoggerM().error("The uri is not exist.");
        } else {
            // The crop output is a plain file URI from Uri.fromFile, not one from
            // Md5Utils.getFileUri.
            Uri saveUri = Uri.fromFile(new File(imageDir, "temp_cropped2.jpg"));
            try {
                // 裁剪图片意图
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(originalUri, "image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra("crop", "true");
                //设置宽高比
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                // With return-data false below, the cropped image is expected in saveUri rather
                // than in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                //设置是否返回数据
                intent.putExtra("return-data", false);
                // 设置输出图片格式
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                // Request code 19 separates the crop result from the camera (17) and picker (18)
                // results.
                activity.startActivityForResult(intent, 19);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    public interface SelectCallback {
        void onOptionSelected(int what);
    }

}

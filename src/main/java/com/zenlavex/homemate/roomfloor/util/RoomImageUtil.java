/*
 * Creates and finds room images on disk, in three variants per image name: background, thumbnail
 * and switch strip. The variants are cut from the bg_room_1…6 drawables or from a photo the user
 * picks; the photo is rotated from its EXIF data and decoded at half size when it is large. Every
 * save, existence check and lookup builds its path through getImagePath, so each file is named
 * imageName plus a type suffix in one directory. The default files exist only after
 * initDefaultGallery has run, and getImagePathByName falls back to the path of image "6" for
 * missing names.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RoomImageUtil {
    /**
     * Shared mutable state: getImagePath replaces this with AppConfig.appName unless that name
     * equals one fixed literal, so every later path uses the replaced value.
     */
    private static String rootFolderName = "HomeMate";

    public enum ImageType {
        ROOM_BG,
        ROOM_THUMB,
        ROOM_SWITCH
    }

    /**
     * The number of built-in room drawables, numbered 1 to 6. The same value, as the string "6",
     * is the image name used for default paths.
     */
    public static int getRoomCount() {
        return 6;
    }

    /**
     * 判断是否挂载了SDCard
     * @return true：有；false：没有。
     */
    public static boolean isExternalStorageMounted(){
        boolean isMounted = false;
        isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return isMounted;
    }

    /**
     * Builds directory + imageName + suffix. For example, with storage mounted, name "3" and
     * ROOM_THUMB give <external root>/<root folder>/room/3_thumb. When storage is not mounted and
     * the app context is null, the directory part stays empty and only "3_thumb" comes back. A
     * null name gives "null_bg" and similar names.
     */
    public static String getImagePath(String imageName, ImageType imageType) {
        // 出错时保留已得到的部分，与后缀拼接返回
        String suffix = null;
        String path = null;
        try {
            suffix = imageName + getImageSuffix(imageType);

            path = "";
            if (!isExternalStorageMounted()) {
                //内置存储
                final Context viHPCtx = ViHomeProApp.getAppCtx();
                if (viHPCtx != null) {
                    path = viHPCtx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
                }
            } else {
                //外置存储
                if (!"ZhiJia365".equals(AppConfig.appName)) {
                    rootFolderName = AppConfig.appName;
                }
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + rootFolderName + File.separator + "room" + File.separator;

                // mkdir creates only the last folder level. saveBitmapToFile later calls mkdirs
                // for the whole chain before it writes.
                if (!isFileExists(path)) {
                    File dir = new File(path);
                    dir.mkdir();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path + suffix;
    }

    /**
     * 判断文件是否存在
     * @param filePath
     * @return
     */
    public static boolean isFileExists(String filePath){
        // A null or empty path returns false without touching the file system.
        if (!StringUtil2.isEmpty(filePath)){
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Always resolves image name "6", for example ".../6_bg" for ROOM_BG.
     */
    public static String getDefaultImagePath(ImageType imageType) {
        return getImagePath(String.valueOf(getRoomCount()), imageType);
    }

    /**
     * The switch covers all three constants, so the empty suffix is returned only for a constant
     * added later.
     */
    public static String getImageSuffix(ImageType imageType) {
        String suffix = "";
        switch (imageType) {
            case ROOM_BG:
                suffix = "_bg";
                break;
            case ROOM_THUMB:
                suffix = "_thumb";
                break;
            case ROOM_SWITCH:
                suffix = "_switch";
                break;
        }
        return suffix;
    }

    /**
     * 初始化默认图标的缩略图
     */
    public synchronized static void initDefaultGallery() {
        // Synchronized on the class, so two concurrent calls cannot write the same six sets of
        // files at the same time. Each drawable is looked up by name, bg_room_1 to bg_room_6, and
        // saved as image "1" to "6"; any left-over image "0" files are then removed.
        long startTime = System.currentTimeMillis();
        Context ctx = ViHomeProApp.getAppCtx();
        final String packageName = ctx.getPackageName();
        for (int i = 1; i <= getRoomCount(); i++) {
            //房间图标从1开始
            String imageName = String.valueOf(i);
            int resId = ctx.getResources().getIdentifier("bg_room_"+i, "drawable", packageName);
            saveResourceBitmap(ctx, resId, imageName);
        }
        deleteDefaultImages();
        long endTime = System.currentTimeMillis();
        AppLogger.getMarkLogger().info("default gallery init compress time:"+(endTime-startTime));
    }

    /**
     * 删除图标0产生的缩略图
     */
    private static void deleteDefaultImages() {
        // Removes the three variants named "0", each only if it is present.
        String defaultRoomType = String.valueOf(0);
        if (imageExists(defaultRoomType, ImageType.ROOM_BG)) {
            File deleteFile = new File(getImagePath(defaultRoomType, ImageType.ROOM_BG));
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
        if (imageExists(defaultRoomType, ImageType.ROOM_THUMB)) {
            File deleteFile = new File(getImagePath(defaultRoomType, ImageType.ROOM_THUMB));
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
        if (imageExists(defaultRoomType, ImageType.ROOM_SWITCH)) {
            File deleteFile = new File(getImagePath(defaultRoomType, ImageType.ROOM_SWITCH));
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
    }

    /**
     * Returns true only when all 18 files (6 names × 3 types) exist, and stops at the first
     * missing file.
     */
    public static boolean hasAllRoomImages() {
        for (int i = 1; i <= getRoomCount(); i++) {
            String defaultRoomType = String.valueOf(i);
            if (!imageExists(defaultRoomType, ImageType.ROOM_BG) || !imageExists(defaultRoomType, ImageType.ROOM_THUMB) || !imageExists(defaultRoomType, ImageType.ROOM_SWITCH)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Goes through getImagePath, so even an existence check can create the room folder and update
     * rootFolderName.
     */
    public static boolean imageExists(String imageName, ImageType imageType) {
        String imagePath = getImagePath(imageName, imageType);
        File file = new File(imagePath);
        return file.exists();
    }

    /**
     * 如果imageName不为空且对应文件存在，返回该文件全路径，否则返回默认图标全路径
     * @param imageName
     * @param imageType
     * @return
     */
    public static String getImagePathByName(String imageName, ImageType imageType) {
        // There are three outcomes: an empty name gives the default path, an existing file gives
        // its own path, and a missing file gives the default path. For example, "abc" with no file
        // returns ".../6_bg". Whether the default file itself exists is not checked.
        String backGroundPath = "";
        String defaultPath = getDefaultImagePath(imageType);
        if (TextUtils.isEmpty(imageName)) {
            AppLogger.getCommLogger().debug("RoomImageUtil: getRoomImagePathByName(imageName is empty !)");
            backGroundPath = defaultPath;
        } else {
            // imageName is not empty here, so this always takes the getImagePath branch.
            backGroundPath = getImagePathOrDefault(imageName, imageType);
            File file = new File(backGroundPath);
            if (file.exists()) {
            } else {
                AppLogger.getCommLogger().debug("RoomImageUtil: getRoomImagePathByName(file.exists == false !)");
                backGroundPath = defaultPath;
            }
        }

        return backGroundPath;
    }

    /**
     * Reads the EXIF rotation and the file size. A file over 8 MB is decoded with inSampleSize 2,
     * which halves each side; for example, 4000×3000 becomes 2000×1500. The bitmap is then rotated
     * upright, and the three variants are saved under fileName. If the decode fails, only a log
     * entry is written and any earlier files for fileName stay as they are.
     */
    public static void compressAndSaveBitmap(String customImagePath, String fileName) {
        //获取图片的旋转角度
        int degree = getExifRotation(customImagePath);
        AppLogger.getCommLogger().debug("RoomImageUtil: degree:" + degree);

        //图片文件转换为Bitmap对象
        Bitmap bitmap;
        double imageSize = ImageSizeUtil.getFileSizeMb(customImagePath);
        AppLogger.getCommLogger().debug("compressSaveCustomBitmap: imageSize == " + imageSize + "MB");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (imageSize > 8) {
            opt.inSampleSize = 2;
        } else {
            opt.inSampleSize = 1;
        }
        bitmap = BitmapFactory.decodeFile(customImagePath, opt);
        if (bitmap == null) {
            AppLogger.getCommLogger().debug("RoomImageUtil: decodeFile bitmap == null");
        } else {
            // 旋转bitmap
            if (degree > 0) {
                // Rotating before the thumbnails are cut means the crop sizes apply to the upright
                // image. For 90 or 270 degrees, width and height swap.
                bitmap = rotateBitmap(degree, bitmap);
            }
            if (bitmap == null) {
                AppLogger.getCommLogger().debug("RoomImageUtil: rotaingImageView bitmap == null");
            } else {
                RoomImageUtil.saveThumbnails(bitmap, fileName);
            }
        }
    }

    /**
     * A resource that decodes to null is skipped without a log entry.
     */
    public static void saveResourceBitmap(Context ctx, Integer resId, String imageName) {
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(),resId);
        if (bitmap != null) {
            RoomImageUtil.saveThumbnails(bitmap, imageName);
        }
    }

    /**
     * 将原图放缩为不同模式下的图标，并且保存在指定路径
     * @param srcBitmap
     * @param fileName
     */
    private static void saveThumbnails(Bitmap srcBitmap, String fileName) {
        // Works out three target sizes from the screen. The background matches the screen size; if
        // the source is shorter than the screen, it keeps the screen's aspect ratio at the source
        // height (screen 1080×1920 with source height 960 gives 540×960). The switch strip is the
        // screen width minus 10dp, capped at the source width, at a 16:35 ratio (1050 wide gives
        // 480 high). The thumbnail is a third of the screen width minus 52dp, at the screen's
        // aspect ratio. Integer division truncates each value.
        Context ctx = ViHomeProApp.getAppCtx();
        if (srcBitmap != null) {
            int bmpBigWidth,bmpBigHeight;       // ROOM_BG
            int bmpSmallWidth,bmpSmallHeight;   // ROOM_THUMB
            int bmpSelectWidth,bmpSelectHeight;     // ROOM_SWITCH

            int screenWidth = DisplayUtil.getScreenWidth(ctx);
            int screenHeight = DisplayUtil.getScreenHeight(ctx);

            bmpBigWidth = screenWidth;                  //客户端主页背景
            bmpBigHeight = screenHeight;
            // Only the height is compared with the source; the background width is not capped to
            // the source width.
            if (srcBitmap.getHeight() < bmpBigHeight){
                bmpBigWidth = srcBitmap.getHeight()*bmpBigWidth/bmpBigHeight;
                bmpBigHeight = srcBitmap.getHeight();
            }
            //保持16：35的比例，截取原图
            bmpSelectWidth = screenWidth - DisplayUtil.dpToPx(ctx, 10f);         //原图切分为16：35大小
            if (srcBitmap.getWidth() < bmpSelectWidth){
                bmpSelectWidth = srcBitmap.getWidth();
            }
            bmpSelectHeight = bmpSelectWidth * 16 / 35;

            bmpSmallWidth = (screenWidth-DisplayUtil.dpToPx(ctx, 52f))/3;
            bmpSmallHeight = bmpSmallWidth * screenHeight / screenWidth;

            AppLogger.getCommDebugLogger().info("FileName=" + fileName);
            AppLogger.getCommDebugLogger().info("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
            AppLogger.getCommDebugLogger().info("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
            AppLogger.getCommLogger().debug("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);

            //切图大小压缩
            Bitmap bitmapBig = ThumbnailUtils.extractThumbnail(srcBitmap, bmpBigWidth, bmpBigHeight);
            if (bitmapBig != null) {
                saveBitmapToFile(bitmapBig, fileName, ImageType.ROOM_BG);
            }

            Bitmap bitmapSmall = ThumbnailUtils.extractThumbnail(srcBitmap, bmpSmallWidth, bmpSmallHeight);
            if (bitmapSmall != null) {
                saveBitmapToFile(bitmapSmall, fileName, ImageType.ROOM_THUMB);
            }

            Bitmap bitmapSelect = ThumbnailUtils.extractThumbnail(srcBitmap, bmpSelectWidth, bmpSelectHeight);
            if (bitmapSelect != null) {
                saveBitmapToFile(bitmapSelect, fileName, ImageType.ROOM_SWITCH);
            }
        }
    }

    /**
     * 不支持网络图调用
     * @param imageView
     * @param imageType
     * @param imageName
     */
    public static void loadImageInto(final ImageView imageView, final ImageType imageType, final String imageName) {
        // post runs the work later on the UI thread, so the drawable decode and scaling happen on
        // the main thread. The image comes from a bundled drawable, not from a saved file.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                bitmap = createThumbnail(imageType, imageName);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 原型，不做任何适配
     *
     * @param imageName
     * @return
     */
    public static Bitmap loadDefaultBackground(String imageName) {
        // A name that is not a number falls back to drawable 6. A number is used as given to build
        // "bg_room_<n>".
        Bitmap bitmap = null;
        int roomNo = getRoomCount();
        try {
            roomNo = Integer.parseInt(imageName);
        } catch (NumberFormatException e) {

        }
        Context ctx = ViHomeProApp.getAppCtx();
        final String packageName = ctx.getPackageName();
        int resId = ctx.getResources().getIdentifier("bg_room_"+roomNo, "drawable", packageName);
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
        return bitmap;
    }

    /**
     * 按类型生成默认图标的缩略图
     *
     * @param type
     * @param imageName
     * @return
     */
    private static Bitmap createThumbnail(ImageType type, String imageName) {
        // Uses the same sizing rules as saveThumbnails but builds only the requested variant, in
        // memory, from the drawable. Changes to the sizes need to be made in both places.
        Bitmap bitmap = null;
        int roomNo = getRoomCount();
        try {
            roomNo = Integer.parseInt(imageName);
        } catch (NumberFormatException e) {

        }
        Context ctx = ViHomeProApp.getAppCtx();
        final String packageName = ctx.getPackageName();
        int resId = ctx.getResources().getIdentifier("bg_room_"+roomNo, "drawable", packageName);
        Bitmap tempBmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
        if (tempBmp != null) {
            int bmpBigWidth,bmpBigHeight;       // ROOM_BG
            int bmpSmallWidth,bmpSmallHeight;   // ROOM_THUMB
            int bmpSelectWidth,bmpSelectHeight;     // ROOM_SWITCH

            int screenWidth = DisplayUtil.getScreenWidth(ctx);
            int screenHeight = DisplayUtil.getScreenHeight(ctx);

            bmpBigWidth = screenWidth;                  //客户端主页背景
            bmpBigHeight = screenHeight;
            if (tempBmp.getHeight() < bmpBigHeight){
                bmpBigWidth = tempBmp.getHeight()*bmpBigWidth/bmpBigHeight;
                bmpBigHeight = tempBmp.getHeight();
            }
            //保持16：35的比例，截取原图
            bmpSelectWidth = screenWidth - DisplayUtil.dpToPx(ctx, 10f);         //原图切分为16：35大小
            if (tempBmp.getWidth() < bmpSelectWidth){
                bmpSelectWidth = tempBmp.getWidth();
            }
            bmpSelectHeight = bmpSelectWidth * 16 / 35;

            bmpSmallWidth = (screenWidth-DisplayUtil.dpToPx(ctx, 52f))/3;
            bmpSmallHeight = bmpSmallWidth * screenHeight / screenWidth;

            AppLogger.getCommDebugLogger().info("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
            AppLogger.getCommDebugLogger().info("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
            AppLogger.getCommLogger().debug("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);

            switch (type) {
                case ROOM_BG:
                    bitmap = ThumbnailUtils.extractThumbnail(tempBmp, bmpBigWidth, bmpBigHeight);
                    break;
                case ROOM_THUMB:
                    bitmap = ThumbnailUtils.extractThumbnail(tempBmp, bmpSmallWidth, bmpSmallHeight);
                    break;
                case ROOM_SWITCH:
                    bitmap = ThumbnailUtils.extractThumbnail(tempBmp, bmpSelectWidth, bmpSelectHeight);
                    break;
            }
        }
        return bitmap;
    }

    private static void saveBitmapToFile(Bitmap bitmap, String imageName, ImageType imageType) {
        // The file is written as JPEG at quality 100 even though the name has no extension.
        File file = new File(getImagePath(imageName, imageType));// 将要保存图片的路径
        if (file.exists()) {
            // If an old file cannot be deleted, the method returns and the old image stays in
            // place.
            if (!file.delete()) {
                return;
            }
        }
        if (!file.getParentFile().exists()) {
            boolean isDirsMkdirs = file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        try {
            FileOutputStream out = null;
            AppLogger.getMarkLogger().info("saveBitmap file:" + file);
            out = new FileOutputStream(file);

            // 质量参数为100，不压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 根据图标名称获取路径全名，若名称为空，返回该图标类型默认图标全路径
     * @param imageName
     * @param imageType
     * @return
     */
    public static String getImagePathOrDefault(String imageName, ImageType imageType) {
        // An empty name gives the path of image "6" without checking that the file exists.
        String imagePath;
        if (TextUtils.isEmpty(imageName)) {
            AppLogger.getCommLogger().debug("RoomImageUtil: getExternalFileImagePath(image name is null !)");
            imagePath = getDefaultImagePath(imageType);
        } else {
            imagePath = getImagePath(imageName, imageType);
        }

        return imagePath;
    }

    /**
     * 获取图片角度
     * @param filePath
     * @return
     */
    public static int getExifRotation(String filePath) {

        // Maps the EXIF orientation to clockwise degrees: 90, 180 or 270. Normal, mirrored or
        // missing tags give 0, and so does an IOException.
        ExifInterface orientation = null;
        int degree = 0;
        try {
            orientation = new ExifInterface(filePath);
            switch (orientation.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return degree;
    }

    /**
     * 指定角度旋转图片
     * @param degree
     * @param bitmap
     * @return
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // A positive postRotate turns the image clockwise. createBitmap returns a new filtered
        // bitmap, and the source bitmap is left to the caller.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree); /*旋转degree度*/
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

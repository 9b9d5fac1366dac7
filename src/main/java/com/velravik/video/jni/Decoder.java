/*
 * Wraps a native video decoder whose state is created in the constructor and released by destroy.
 * The constructor reads an app key from the application's manifest meta-data and passes it, with
 * the codec type, to nativeInit. Output color format is chosen with setFormat, which also keeps a
 * copy for getFormat. The remaining native methods take input NAL units, write frame output into
 * buffers, record, and report frame size from that native state.
 */
package com.velravik.video.jni;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velravik.video.view.opengl.VelravikRenderer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个解码器对应一个Renderer
 *
 */
public class Decoder {
    /**
     * Manifest meta-data name that getAppKey looks up.
     */
    private static final String META_DATA_KEY = "app_key";

    static {
        System.loadLibrary("decoder");
    }

    /**
     * 检查sdk授权信息
     *
     * @param context
     * @param key
     * @return
     */
    public static native boolean nativeCheckAuth(Context context, String key);

    /**
     * 输出为RGB565LE
     */
    public static final int COLOR_FORMAT_RGB565LE = 1;    //输出颜色格式为RGB565，

    /**
     * 输出为BGR32
     */
    public static final int COLOR_FORMAT_BGR32 = 2;    //输出颜色格式为BGR32，

    /**
     * 输出为YUV420
     */
    public static final int COLOR_FORMAT_YUV420 = 0;    //输出颜色格式为YUV420,

    /**
     * 解码器类型为h264
     */
    public static final int DECODE_TYPE_H264 = 1;    //解码器类型为h264
    /**
     * 解码器类型为MPEG4
     */
    public static final int DECODE_TYPE_MPEG4 = 3;    //解码器类型为mpeg4
    /**
     * 解码器类型为h265
     */
    public static final int DECODE_TYPE_H265 = 4;    //解码器类型为h265


    private static byte[] buffer = new byte[8];

    private Bitmap bitmap;
    private int cdata;
    private VelravikRenderer glRenderer;
    private int colorFormat;
    private AtomicBoolean screenShot = new AtomicBoolean(false);
    /**
     * Stays -1 until setFormat is called, so getFormat reports that no format was chosen yet.
     */
    private int mFormat = -1;
    private int mType;

    public Decoder(Context context, int decodeType) {
        // The key is read before the native decoder is initialized, and mType is stored only after
        // nativeInit returns.
        nativeInit(context, getAppKey(context), decodeType);
        mType = decodeType;
    }

    public int getType() {
        return mType;
    }

    public void setRenderer(VelravikRenderer renderer) {
        glRenderer = renderer;
    }

    public void setFormat(int format) {
        // Kept on the Java side so getFormat can answer without a native call.
        mFormat = format;
        nativeSetFormat(format);
    }

    public int getFormat() {
        return mFormat;
    }

    /**
     * 获取AppKey
     *
     * @param context
     * @return
     */
    private String getAppKey(Context context) {
        // Returns "" when the package info or its meta-data bundle is missing, or when the package
        // name is not found. Returns null when the bundle has no app_key entry, because Bundle.get
        // returns null for an absent key.
        String appKey = "";
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (app == null) {
                return appKey;
            }
            Bundle metaData = app.metaData;
            if (metaData == null) {
                return appKey;
            }
            // The meta-data value must be a String for this cast to succeed.
            appKey = (String) metaData.get(META_DATA_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appKey;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void destroy() {
        // Frees the native state that nativeInit created in the constructor.
        nativeDestroy();

    }

    private native void nativeInit(Context context, String appKey, int decodeType);

    public native int startRecord(String fileName, int audioFormat);

    public native void stopRecord();

    
    public native void consumeNalUnitsFromDirectBuffer(final ByteBuffer buffer, int bufferSize, long timestamp, boolean block);

    public native long decodeFrameToDirectBuffer(ByteBuffer buffer);

    public native void changeResolution();

    public native long copyFrameDataToRGB(ByteBuffer buffer);

    public native int writeAudioData(byte[] data);

    public native int getOutputByteSize();

    public native boolean isFrameReady();

    public native int getWidth();

    public native int getHeight();

    private native void nativeDestroy();

    private native void nativeSetFormat(int format);

}

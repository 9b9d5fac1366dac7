/*
 * Stand-in for the native libraries behind com.velravik.video.jni (the camera P2P/codec libraries
 * of the video SDK, not served): libdecoder, libVelravikAirLink, libVelravikEucVideo and
 * libVelravikSmartLink. Build this one file as each of those host libraries so that the classes
 * load. Nothing is there behind them: every call fails (-1, false, null), decoders never have a
 * frame ready, and the SDK licence check (Decoder.nativeCheckAuth) always refuses.
 */
#include <jni.h>
#include <stddef.h>

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_CloudPlayback_nativeInit(JNIEnv *env, jobject thiz, jint bufferTime) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_CloudPlayback_nativePlayByVideoRaw(JNIEnv *env, jobject thiz, jboolean isSoftMode, jobject videoRawReceiver, jobject audioReceiver) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_CloudPlayback_nativeWriteBytes(JNIEnv *env, jobject thiz, jstring seq, jint count, jint videoFormat, jbyteArray data, jint data_size, jboolean isKeyFrame, jboolean isLast) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_CloudPlayback_nativePause(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_CloudPlayback_nativeResume(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_CloudPlayback_nativeStop(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_CloudPlayback_nativeUninit(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaAirLink_nativeSetWifiInfo(JNIEnv *env, jclass clazz, jobject info, jboolean contrast, jstring uid, jlong timeout) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaAirLink_nativeStart(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaAirLink_nativeStartFtcV3(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaAirLink_nativeStop(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeLogInit(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeLogUninit(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeLogWrite(JNIEnv *env, jobject thiz, jint writeType, jstring tag, jstring msg) {
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeLogRead(JNIEnv *env, jobject thiz, jint readType, jstring tag, jint action) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeLogCacheSize(JNIEnv *env, jobject thiz, jint size) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaLogSave_nativeFreeLog(JNIEnv *env, jobject thiz, jlong logMsgHandler) {
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogTail_nativeStart(JNIEnv *env, jclass clazz, jstring ip, jint port) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaLogTail_nativeStop(JNIEnv *env, jclass clazz) {
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogTail_nativeSearchport(JNIEnv *env, jclass clazz, jstring pOemSrcIP, jstring pOemSrcName, jint uiTimeOut, jint reByePrivate) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DanaLogTail_nativeSearchports(JNIEnv *env, jclass clazz, jint uiTimeOut) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeSetAppInfo(JNIEnv *env, jclass clazz, jint appid, jint pushId, jstring deviceId) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeSetHbInterval(JNIEnv *env, jclass clazz, jlong timeOut) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeStart(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeCheckStatus(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaPush_nativeStop(JNIEnv *env, jclass clazz) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeSubMsg(JNIEnv *env, jclass clazz, jint count, jobject infoList) {
    return -1;
}

JNIEXPORT jobject JNICALL Java_com_velravik_video_jni_DanaPush_nativeGetSubList(JNIEnv *env, jclass clazz) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaPush_nativeLogout(JNIEnv *env, jclass clazz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeInitRecordPlay(JNIEnv *env, jobject thiz, jstring filePath) {
    return -1;
}

JNIEXPORT jobject JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeGetRecordFileInfo(JNIEnv *env, jobject thiz) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeDestoryRecordPlay(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeRecordSeekTo(JNIEnv *env, jobject thiz, jint pts) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativePauseRecordPlay(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeResumeRecordPlay(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeSetVideoReceiver(JNIEnv *env, jobject thiz, jobject receiver) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeSetAudioReceiver(JNIEnv *env, jobject thiz, jobject reveiver) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeStartPlay(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRecordPlay_nativeSetRecordPlayStateListener(JNIEnv *env, jobject thiz, jobject l) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordWriter_initRecordWriter(JNIEnv *env, jobject thiz, jstring filepath) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordWriter_writeDatas(JNIEnv *env, jobject thiz, jint type, jlong ts, jbyteArray frame, jint size, jboolean keyframe) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRecordWriter_destroyWriter(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeCreate(JNIEnv *env, jobject thiz, jstring did, jstring version, jint updateType, jstring romPath, jstring url) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeStart(JNIEnv *env, jobject thiz, jlong handler) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeDestroy(JNIEnv *env, jobject thiz, jlong handler) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeSetProgressCallBack(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeSetAbortCallBack(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaRomUpdate_nativeConfirm(JNIEnv *env, jobject thiz, jlong handler) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaSmartLink_startSearch(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaSmartLink_stopSearch(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaSmartLink_startAPConfig(JNIEnv *env, jobject thiz, jstring ssid, jstring pwd) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DanaSmartLink_stopAPConfig(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_Decoder_nativeCheckAuth(JNIEnv *env, jclass clazz, jobject context, jstring key) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_nativeInit(JNIEnv *env, jobject thiz, jobject context, jstring appKey, jint decodeType) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_Decoder_startRecord(JNIEnv *env, jobject thiz, jstring fileName, jint audioFormat) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_stopRecord(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_consumeNalUnitsFromDirectBuffer(JNIEnv *env, jobject thiz, jobject buffer, jint bufferSize, jlong timestamp, jboolean block) {
}

JNIEXPORT jlong JNICALL Java_com_velravik_video_jni_Decoder_decodeFrameToDirectBuffer(JNIEnv *env, jobject thiz, jobject buffer) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_changeResolution(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jlong JNICALL Java_com_velravik_video_jni_Decoder_copyFrameDataToRGB(JNIEnv *env, jobject thiz, jobject buffer) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_Decoder_writeAudioData(JNIEnv *env, jobject thiz, jbyteArray data) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_Decoder_getOutputByteSize(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_Decoder_isFrameReady(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_Decoder_getWidth(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_Decoder_getHeight(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_nativeDestroy(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_Decoder_nativeSetFormat(JNIEnv *env, jobject thiz, jint format) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DtmfAudioCodec_nativeInit(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jint JNICALL Java_com_velravik_video_jni_DtmfAudioCodec_nativeGetDecodeState(JNIEnv *env, jobject thiz) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DtmfAudioCodec_nativeDecode(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
}

JNIEXPORT void JNICALL Java_com_velravik_video_jni_DtmfAudioCodec_nativeUninit(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jboolean JNICALL Java_com_velravik_video_jni_DtmfAudioCodec_nativeEncode(JNIEnv *env, jobject thiz, jbyteArray head, jstring content) {
    return JNI_FALSE;
}

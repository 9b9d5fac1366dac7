/*
 * Coordinates two mutually exclusive native device-setup modes, local network search and AP-mode
 * configuration, behind one process-wide instance. Callers start or stop a mode through the
 * synchronized public methods, which check and update the shared runState so that neither mode can
 * start while the other is active. Native start calls return 0 on success, and only then does
 * runState leave idle. Results and errors come back through the private callback methods. Those
 * methods forward them to the listener registered for the current mode.
 */
package com.velravik.video.jni;

import android.text.TextUtils;

/**
 * 该类采用单例模式
 *
 */
public class DanaSmartLink {
    private static final int RUN_STATE_IDEL = 0; //空闲状态
    private static final int RUN_STATE_LOCAL_SEARCHING = 1; //局域网内搜索设备中
    private static final int RUN_STATE_AP_CONFIGING = 2; // ap模式配置设备中

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static DanaSmartLink mInstance = null;
    private SearchCallbackListener mSearchCallBackListener;
    private APConfigListener mAPConfigListener;
    private String mSsid = null;
    private String mPwd = null;

    public interface SearchCallbackListener {
        /**
         * 搜索到设备时的回调
         *
         * @param jsonResult 搜索结果
         */
        void onSearchCallback(String jsonResult);

        void onSearchError();
    }


    public interface APConfigListener {
        /**
         * AP配置设备成功时的回调
         *
         * @param jsonResult 配置结果
         */
        void onAPConfigSuccess(String jsonResult);

        void onAPConfigError();
    }

    private DanaSmartLink() {

    }

    public static DanaSmartLink getInstance() {
        // The outer null check skips the lock once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (null == mInstance) {
            synchronized (DanaSmartLink.class) {
                if (null == mInstance) {
                    mInstance = new DanaSmartLink();
                }
            }
        }
        return mInstance;
    }


    /**
     * 添加搜索设备的回调监听器
     *
     * @param listener
     */
    private void setSearchCallbackListener(SearchCallbackListener listener) {
        mSearchCallBackListener = listener;
    }

    /**
     * 移除搜索设备的回调监听器
     */
    private void removeSearchCallbackListener() {
        mSearchCallBackListener = null;
    }

    /**
     * 添加ap配置设备的回调监听器
     *
     * @param listener
     */
    private void setAPConfigListener(APConfigListener listener) {
        mAPConfigListener = listener;
    }

    /**
     * 移除ap配置设备的回调监听器
     */
    private void removeAPConfigListener() {
        mAPConfigListener = null;
    }

    /**
     * 在搜索设备成功时，提供结果
     *
     * @param searchResult
     */
    private synchronized void searchCallback(String searchResult) {
        if (mSearchCallBackListener != null) {
            mSearchCallBackListener.onSearchCallback(searchResult);
        }
    }

    /**
     * 搜索设备或AP配置异常后的回调，回调里面只是简单提示，具体错误原因没有给出。
     *
     * @param error
     */
    private synchronized void errorCallback(int error) {
        // Only the mode held in runState is reset to idle and notified, so an error that arrives
        // while idle reaches no listener.
        if (runState == RUN_STATE_AP_CONFIGING) {
            runState = RUN_STATE_IDEL;
            if (mAPConfigListener != null) {
                mAPConfigListener.onAPConfigError();
            }
        } else if (runState == RUN_STATE_LOCAL_SEARCHING) {
            runState = RUN_STATE_IDEL;
            if (mSearchCallBackListener != null) {
                mSearchCallBackListener.onSearchError();
            }
        }
    }

    /**
     * 配置设备成功后，将结果返回给上一层
     *
     * @param jsonStr
     */
    private synchronized void configAPSuccess(String jsonStr) {
        if (mAPConfigListener != null) {
            String config = jsonStr;
            mAPConfigListener.onAPConfigSuccess(config);
        }
    }

    /**
     * 开始在局域网内搜索设备，已在搜索中时只更新监听器。
     *
     * @param lis
     * @return
     */
    synchronized public boolean startSearchDevices(SearchCallbackListener lis) {
        // A null listener or an active AP configuration fails the call before any native code
        // runs.
        if (null == lis) return false;
        if (runState == RUN_STATE_AP_CONFIGING) {  //AP配置设备中
            return false;
        }
        // The listener is replaced before the state check, so calling again during a search only
        // swaps the listener and returns true without restarting the native search.
        setSearchCallbackListener(lis);
        if (runState != RUN_STATE_LOCAL_SEARCHING) {
            int state = startSearch();
            // runState changes only when the native start returns 0. Any other value leaves the
            // state as it was and the method returns false.
            if (0 == state) {
                runState = RUN_STATE_LOCAL_SEARCHING; //启动搜索
            }
            return 0 == state;
        }
        return true;
    }

    /**
     * 停止搜索设备
     */
    synchronized public boolean stopSearchDevices() {
        // Stopping is refused only during AP configuration. From idle it still calls the native
        // stop and clears the listener.
        if (runState != RUN_STATE_AP_CONFIGING) {
            stopSearch();
            removeSearchCallbackListener();
            runState = RUN_STATE_IDEL;
            return true;
        }
        return false;
    }

    /**
     * 开始AP模式配置设备，已在配置中时只更新监听器。
     *
     * @param lis
     * @return
     */
    synchronized public boolean startAPConfigDevice(String ssid, String pwd,
                                                    APConfigListener lis) {
        // An empty SSID is rejected but an empty password is accepted, since pwd is only checked
        // for null.
        if (TextUtils.isEmpty(ssid) || null == pwd || null == lis
                || runState == RUN_STATE_LOCAL_SEARCHING) {
            return false;
        }
        setAPConfigListener(lis);
        // As with search, a repeated call while configuring only updates the listener, and the new
        // ssid and pwd are neither stored nor sent.
        if (runState != RUN_STATE_AP_CONFIGING) {
            this.mSsid = ssid;
            this.mPwd = pwd;
            int state = startAPConfig(ssid, pwd);
            if (0 == state) {
                runState = RUN_STATE_AP_CONFIGING; //启动ap配置模式
            }
            return 0 == state;
        }
        return true;
    }

    /**
     * 停止ap配置设备, 如果进行再配，需要先调用这个方法。
     */
    synchronized public boolean stopAPConfigDevice() {
        // Clears the stored credentials and returns to idle even when no configuration was
        // running. It is refused only while searching.
        if (runState != RUN_STATE_LOCAL_SEARCHING) {
            stopAPConfig();
            mSsid = null;
            mPwd = null;
            runState = RUN_STATE_IDEL;
            return true;
        }
        return false;
    }


    /**
     * 正在搜索
     *
     * @return
     */
    public boolean isLocalSearching() {
        // Reads runState without locking; volatile makes the value last written by the
        // synchronized methods visible here.
        return runState == RUN_STATE_LOCAL_SEARCHING;
    }

    /**
     * 正在AP配置
     *
     * @return
     */
    public boolean isAPConfiging() {
        return runState == RUN_STATE_AP_CONFIGING;
    }

    //当前现在的runState 枚举: 常规空闲,启动了搜索设备,启动了AP配置
    private volatile int runState = RUN_STATE_IDEL;

    //搜索设备 native
    private native int startSearch();

    //停止搜索设备 native
    private native int stopSearch();

    //开始 AP配置 native
    private native int startAPConfig(String ssid, String pwd);

    //停止 AP配置 native
    private native int stopAPConfig();

    static {
        // Loads the native library when the class is first initialized, before any native method
        // can be called.
        System.loadLibrary("VelravikSmartLink");
    }
}

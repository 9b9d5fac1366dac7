/*
 * Java side of a native push-messaging client. setAppInfo registers the app identity with native.
 * start brings the native push connection up and installs the listener. cmdSubscribePush sends
 * topic subscriptions, and native calls nativeReceiveMsg for each incoming result. All state is
 * held in static fields (isStart, autoStart, listener), so one push client serves the whole
 * process. The expected order is setAppInfo, then start, then subscriptions, and subscription work
 * waits until checkStatus succeeds. A login-limit result from native clears autoStart and stops
 * the client; only setAppInfo sets autoStart back to true.
 */
package com.velravik.video.jni;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	pid 为deviceId
 *
 *	push信息：PushMsgInfo
 *	订阅信息： SubInfo
 */
public class DanaPush {
	private static final String TAG = DanaPush.class.getSimpleName();
	
	/**
	 * Event payload that nativeReceiveMsg logs whenever msgType is neither 2 nor 3; its fields go
	 * to the listener unchanged.
	 */
	public static class DanaMsgBody {
		public String deviceId;
		public String alarmRawDeviceId;
		public int alarmLevel;
		public int channel;
		public int type;
		public String pushId;
		public String title;
		public String body;
		public String savePath;
		public String attPath;
		public String attType;
		public long occurrenceTime;
		public int saveSite;
		public long startTime;// 开始录制的起点时间
		public long timeLen;// 录制时长
		public int attFlag;//附带视频文件、图片文件标识;0:不带文件;1:带文件
		public int recordFlag;// 是否有录像标识; 0:不支持或无录像;1:有录像   
	};
	
	/**
	 * Raw byte payload used for msgType 2 and 3, with size delivered alongside the bytes.
	 */
	public static class OtherMsgBody {
		public int size;
		public byte [] bytes;
	}
	
	public static class PushMsgInfo{
		/**
		 * pid:
		 * 		原来的deviceid   
		 * msgID:
		 * 		这次事件的ID；唯一标识一条事件信息。
		 * cID:
		 * 		向CMS返回确认信息的标识
		 * topic:
		 * 		由 SubInfo.TOPIC_ALERT 填充的字符串串；收到PUSH消息时返回相同的 
		 * danaMsgBody:
		 * 		推送有关的各种信息
		 * msgType:
		 * 		值：1 , 2 , 3；   1,默认，为事件信息、图像上传信息;2/3， 为二进制字节类消息。
		 */
		
		public String pid;//pid
		public String msgId;//唯一标识 一条事件信息
		public String cid;
		public int msgType;//1  2    3
		public String topic; //value :alert
		public DanaMsgBody danaMsgBody;
		public OtherMsgBody otherMsgBody;
		public long createTime;
		public int authType;//0:消息体秘钥表明未加密;1:消息体加密
		
	}
	
	/**
	 * One subscription request handed to nativeSubMsg; the has* flags pair with pid, msgType and
	 * cid, and subAction takes ACTION_SUB or ACTION_CANCEL_SUB.
	 */
	public static class SubInfo{
		public static final int ACTION_SUB        = 1;
		public static final int ACTION_CANCEL_SUB = 2;
		public static final String TOPIC_ALERT 		="alert";
		
		public String pid;
		public boolean hasPid;
		public int msgType;
		public boolean hasMsgType;
		public String topic;
		public int subAction;
		public String cid;
		public boolean hasCid;
		public boolean cleanSession;
	}
	
	
	public static interface OnReceiveDanaPushMessageListener{
		void onReceiveDanaPushMessage(PushMsgInfo info);
	}
	
	/**
	 * Native result codes; of these, only PUSH_CODE_SUCCESS and PUSH_LOGIN_LIMIT are tested in
	 * this class.
	 */
	private static final int PUSH_CODE_SUCCESS = 0;
	private static final int PUSH_AUTH_ERR = 1;
	private static final int PUSH_MEM_ERR = 2;
	private static final int PUSH_RECONN_NOTICE = 3;
	private static final int PUSH_LOGIN_LIMIT = 1252;

	/**
	 * Set by start only when the client came up, cleared by stop, and read by nativeReceiveMsg.
	 */
	private static OnReceiveDanaPushMessageListener listener = null;

	/**
	 * isStart is true only after nativeStart succeeded and stop has not run since; autoStart is
	 * cleared on a login-limit result and restored by setAppInfo.
	 */
	private static boolean isStart = false;
	private static boolean autoStart = true;
	
	// native method
	private static native int nativeSetAppInfo(int appid, int pushId, String deviceId);
	private static native int nativeSetHbInterval(long timeOut);
	private static native int nativeStart();
	private static native int nativeCheckStatus();
	private static native void nativeStop();
	private static native int nativeSubMsg(int count, List<SubInfo> infoList);
	private static native List<SubInfo> nativeGetSubList();
	private static native int nativeLogout();
	
	public static synchronized void setHbInterval(long hbInterval) { 
		DanaLog.d("push setHbInterval:" + hbInterval);
		nativeSetHbInterval(hbInterval);
	}

	/**
	 * Blocks the calling thread, polling every 100 ms, until the device session reports started
	 * and its policy server differs from the literal below, so it must not run on the UI thread.
	 * It then sets the heartbeat and calls nativeStart only if not yet started. A second call
	 * while started just replaces the listener and returns true.
	 */
	public static boolean start(OnReceiveDanaPushMessageListener listener, long hbInterval) {
		while ("video-policy.vendor.example".equals(DanaDevSession.VIDEO_POLICY_SERVER) || DanaDevSession.getInitState() != DanaDevSession.State.started) {
			SystemClock.sleep(100);
		}

		setHbInterval(hbInterval);
		if (!isStart) {
			int ret = nativeStart();
			DanaLog.d("push start:" + ret);
			// Any non-zero native result leaves isStart false, so the next start call retries
			// nativeStart.
			isStart = (ret == PUSH_CODE_SUCCESS);
		}
		if (isStart) {
			DanaPush.listener = listener;
		}
		return isStart;
	}

	public synchronized static boolean isStart(){
		return isStart;
	}

	public synchronized static boolean canAutoStart() {
		return autoStart;
	}

	/**
	 * Returns false without touching native when start has not succeeded; otherwise it returns
	 * true only when nativeCheckStatus returns 0.
	 */
	public static synchronized boolean checkStatus() { 
		int ret = -1;
		boolean check = false;
		if (isStart) {
			ret = nativeCheckStatus();
			DanaLog.d(TAG, "push checkStatus:" + ret);
			check = (ret == PUSH_CODE_SUCCESS);
		}

		return check;
	}

	/**
	 * The id sent to native is app_did from the Velravik shared preferences, falling back to the
	 * telephony device id when missing or empty. The second argument is the SDK API type number.
	 */
	public static synchronized boolean setAppInfo(int appType) {
		Context context = Velravik.getContext();
		String appDid = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("Velravik", Context.MODE_PRIVATE);
			appDid = sp.getString("app_did", null);
		}
		if (TextUtils.isEmpty(appDid)) {
			appDid = TelephonyUtil.getDeviceId(context);
		}
		// Resetting autoStart here re-enables auto start after a login-limit shutdown.
		autoStart = true;
		int iret = nativeSetAppInfo(appType, Velravik.getApiType().getNum(), appDid);
		DanaLog.d(TAG, "set App info:ret = " + iret + "; app type = " + appType + "; api type = " + Velravik.getApiType().getNum() + "; appDid = " + appDid);

		return iret == PUSH_CODE_SUCCESS;
	}

	/**
	 * Clears the listener first so no further messages are delivered, and calls nativeStop only
	 * when started; isStart ends false either way.
	 */
	public synchronized static void stop() {
		listener = null;
		if(isStart){
			nativeStop();
			DanaLog.d("push stop");
		}
		isStart = false;
	}

	/**
	 * Native takes at most five entries per call; a larger list returns false without calling
	 * native, e.g. six entries give false.
	 */
	static boolean subMsg(List<SubInfo> subList) {
		return subList.size() <= 5 && nativeSubMsg(subList.size(), subList) == PUSH_CODE_SUCCESS;
	}

	/**
	 * Returns at once; a background task polls checkStatus every 200 ms until the connection is
	 * up, then hands chunks of five to separate tasks. For 12 entries the loop sends [0,5) and
	 * [5,10), leaving num 2, and [10,12) goes last. Results of subMsg are ignored.
	 */
	public static void cmdSubscribePush(List<SubInfo> subList) {
		DanaDevSession.setDebugInfo("cmdSubPush:" + subList.size() + " num==============");
		// 一次订阅消息的上限为5条
		AsyncTask<List<SubInfo>, Void, Void> task = new AsyncTask<List<DanaPush.SubInfo>, Void, Void> () {
			@Override
			protected Void doInBackground(List<SubInfo>... params) {
				while(!checkStatus()) {
					SystemClock.sleep(200);
				}
				List<SubInfo> list = params[0];
				int num = list.size();

				int startIndex = 0;
				while (num > 5) {
					// Copied into a new list because subList is only a view of the caller's list.
					List<SubInfo> sendList = new ArrayList<DanaPush.SubInfo>();
					sendList.addAll(list.subList(startIndex, startIndex + 5));

					new AsyncTask<List<SubInfo>, Void, Void>(){

						@Override
						protected Void doInBackground(List<SubInfo>... params) {
							subMsg(params[0]);
							return null;
						}

					}.execute(sendList);
					num -= 5;
					startIndex += 5;
				}

				// After the loop, between one and five entries remain for a non-empty input; an
				// empty input still reaches nativeSubMsg with count 0.
				List<SubInfo> sendList = new ArrayList<DanaPush.SubInfo>();
				sendList.addAll(list.subList(startIndex, list.size()));

				new AsyncTask<List<SubInfo>, Void, Void>(){

					@Override
					protected Void doInBackground(List<SubInfo>... params) {
						subMsg(params[0]);
						return null;
					}
				}.execute(sendList);
				return null;
			}
		};
		task.execute(subList);

	}

	
	/**
	 * Logs each pid from one nativeGetSubList call, then returns the result of a second call,
	 * which may be null.
	 */
	public static List<SubInfo> getSubInfoList() {
		List<SubInfo> subList = nativeGetSubList();
		if (subList != null) {
			for (SubInfo info : subList) {
				DanaLog.d("push", "info pid = " + info.pid);
			}
		}
		return nativeGetSubList();
	}
	
	/**
	 * Serializes nativeReceiveMsg so the listener sees one message at a time.
	 */
	private static Object receiverLock = new Object();  

	/**
	 * Called from native for each push result. On success the message is logged (byte body for
	 * msgType 2 or 3, event body otherwise) and passed to the listener even when pushmsg is null.
	 * On PUSH_LOGIN_LIMIT (1252) auto start is disabled and the client stopped; other codes are
	 * ignored.
	 */
	private static void nativeReceiveMsg(int result, PushMsgInfo pushmsg) {
		synchronized (receiverLock) {  

			if (result == PUSH_CODE_SUCCESS) {
				if(pushmsg != null){
					if( pushmsg.msgType == 2 || pushmsg.msgType == 3){
						DanaLog.d(TAG, "push ReceiveMsg---deviceid:" +  pushmsg.pid);
						DanaLog.d(TAG,"push ReceiveMsg---pushId:" +  pushmsg.otherMsgBody.bytes);
					}else{
						DanaLog.d(TAG, "push ReceiveMsg---deviceid:" +  pushmsg.pid);
						DanaLog.d(TAG,"push ReceiveMsg---pushId:" +  pushmsg.danaMsgBody.pushId);
					}
				}
				if (listener != null) {
					listener.onReceiveDanaPushMessage(pushmsg);
				}
			} else if(result == PUSH_LOGIN_LIMIT){
				autoStart = false;
				stop();
			}

		}
	}



}

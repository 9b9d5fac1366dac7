/*
 * Represents a multi-outlet smart socket hub. It loads the device's command info, builds a socket
 * list from the product config, and reads names from the stored device config. It reads and writes
 * each socket's on/off state and a list of timed tasks through Session requests. Loading runs on
 * setDeviceId or activate through getSocketItemList, which fetches command info first and then
 * requests on/off state and timer data together, joined by a Counter before success is reported.
 * On/off states travel as ints whose bits are per-socket flags, with bit 0 for the main switch.
 * Timer tasks travel as one byte array of 5-byte records, and each timer change resends the whole
 * list and then replaces timeTasks with the device's reply.
 */
package com.velravik.video.sdk.platform.device.smartsocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceConfig;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceCmdResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.GetPrivateDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;
import com.velravik.video.sdk.utils.DanaLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能插座
 */
@SuppressLint("NewApi")
public class SmartSocket extends HubDevice {
	private static final long serialVersionUID = -6955793955600464508L;
	
	/**
	 * Set from the command info; when null, handleDeviceConfig builds no socket list and marks the
	 * device as main-switch-only.
	 */
	private SmartSocktProductConfig smartSocketProductConfig;
	private DeviceCmdInfo deviceCmdInfo;
    /**
     * Raw JSON text taken from the command info; socket names are parsed out of it into
     * socketName.
     */
    private String deviceConfig;
	/**
	 * Bit 0 of the decoded on/off flags, written by doDecodeOnOffState after each state read or
	 * on/off command.
	 */
	private boolean isMainSocketOn;
	/**
	 * Set by handleDeviceConfig: true when it ran with no product config, false when it built a
	 * socket list.
	 */
	private boolean isOnlyMainSocket = false;
	/**
	 * Null until handleDeviceConfig runs with a product config; each run replaces it with new
	 * items, numbered jacks first and then USB ports.
	 */
	private List<SocketItem> socketItems;
	/**
	 * Replaced as a whole by each decoded timer reply; its uuids are made locally on decode, so
	 * they change with every refresh.
	 */
	private List<TimeTask> timeTasks;
	
	public boolean isMainSocketOn() {
		return isMainSocketOn;
	}

	public void setMainSocketOn(boolean isMainSocketOn) {
		this.isMainSocketOn = isMainSocketOn;
	}

	public boolean isOnlyMainSocket() {
		return isOnlyMainSocket;
	}

	public void setOnlyMainSocket(boolean isOnlyMainSocket) {
		this.isOnlyMainSocket = isOnlyMainSocket;
	}

	public List<TimeTask> getTimeTasks() {
		return timeTasks;
	}

	public void setTimeTasks(List<TimeTask> timeTasks) {
		this.timeTasks = timeTasks;
	}

	/**
	 * Reloads command info, on/off state and timers, and reports success with a null result only
	 * after both follow-up requests have succeeded; failures reach handler directly.
	 */
	public void activate(final PlatformResultHandler handler) {
		getSocketItemList(new SmartSocketHandler(handler) {
			@Override
			public void onSuccess(PlatformResult result) {
				if (handler != null) {
					handler.onSuccess(null);
				}
			}
		});
	}

	@Override
	public void setDeviceId(String deviceId) {
		super.setDeviceId(deviceId);
        // The reload runs with no callback, so its failures are dropped and callers cannot tell
        // when socketItems and timeTasks are ready.
        getSocketItemList(null);
    }

	private void setSmartSocketProductConfig(SmartSocktProductConfig smartSocketProductConfig) {
		this.smartSocketProductConfig = smartSocketProductConfig;
	}
	
	public SmartSocktProductConfig getSmartSocketProductConfig() {
		return smartSocketProductConfig;
	}

	private void setDeviceConfig(String deviceConfig) {
        this.deviceConfig = deviceConfig;
        // Always parsed as public names (socketName), and the socket list is rebuilt from the
        // current product config, so that config has to be set first.
        handleDeviceConfig(this.deviceConfig, true);
    }

	public String getDeviceConfig() {
        return deviceConfig;
    }

	/**
	 * deviceCmdInfo must not be null, since handleDeviceCmdInfo reads it at once; setting it
	 * rebuilds the socket list and its names.
	 */
	public void setDeviceCmdInfo(DeviceCmdInfo deviceCmdInfo) {
		this.deviceCmdInfo = deviceCmdInfo;
        handleDeviceCmdInfo(this.deviceCmdInfo);
	}

	public DeviceCmdInfo getDeviceCmdInfo() {
		return deviceCmdInfo;
	}
	
	private void setSocketItems(List<SocketItem> socketItems) {
		this.socketItems = socketItems;
	}

	public List<SocketItem> getSocketItems() {
		return socketItems;
	}

	/**
	 * 获取定时任务列表
	 */
	public boolean obtainDefiniteTime(int eventType, final PlatformResultHandler handler) {
		// Reads the stored timer report for the hub. Only the first byte array is decoded, and
		// when the reply holds none, timeTasks stays as it is. The method returns true as soon as
		// the request is issued.
		Session.getSession().getDeviceReportDataV4(eventType, getHubId(), SupportControlCmd.CONTROL_SMARTSOCKET_DEFINITE_TIME.getCmd(), new SmartSocketHandler(handler) {
			@Override
			public void onSuccess(PlatformResult result) {
				GetDeviceReportDataResult reportResult = (GetDeviceReportDataResult) result;
				List<byte[]> byteList = reportResult.getByteDatas();
				if (byteList!=null && byteList.size()!=0) {
					byte[] byt = byteList.get(0);
					timeTasks = doUpdateDefiniteTime(byt);		
				}
				if (handler != null) {
					handler.onSuccess(null);
				}
			}});
		return true;
	}

	/**
	 * Decodes 5-byte records: a big-endian 16-bit time, a week byte, an on/off byte (1 means on)
	 * and a socket number. Trailing bytes short of a full record are ignored, and an exception
	 * stops decoding but keeps the tasks built so far. Example: bytes 3, 232, 35, 1, 2 give time
	 * 3*256+232 = 1000, week byte 35, isOn true and socket 2.
	 */
	private List<TimeTask> doUpdateDefiniteTime(byte[] byt) {
		List<TimeTask> timeTasks = new ArrayList<TimeTask>();
		try {
			int length = byt.length/5;
			int timeInt = 0;
			for (int i = 0; i < length; i++) {
				// Masking with 0xFF undoes Java's signed bytes, so a stored -24 reads back as 232.
				int highTime = byt[0+(i*5)] & 0xFF;
				highTime = highTime*256;
				int lowTime = byt[1+(i*5)] & 0xFF;
				timeInt = highTime+lowTime;
				int weekOne = byt[2+(i*5)] & 0xFF;
				int on_off = byt[3+(i*5)] & 0xFF;
				int scoketNo = byt[4+(i*5)] & 0xFF;
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_byte_highTime="+byt[0+(i*5)]);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_highTime="+highTime);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_byte_lowTime="+byt[1+(i*5)]);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_lowTime="+lowTime);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_week="+weekOne);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_isOn="+on_off);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_scoketNo="+scoketNo);
				
				TimeTask time_task = new TimeTask();
				// This random uuid is the only key that updateScoketTimeTaskState and
				// removeSocketTimeTask use to find the task.
				time_task.uuid = UUID.randomUUID().toString();
				time_task.time = timeInt;
				time_task.isOn = on_off==1?true:false;
				time_task.socketItemNo = scoketNo;
				// The week byte is split into bits with bit 0 first. Bit 0 also sets isTaskOpen,
				// and each of bits 0 to 7 goes to Week.getType with its value, matching
				// calWeekOne's layout. Example: 35 gives 1,1,0,0,0,1,0,0, so the task is open with
				// the bits worth 2 and 32 set.
				List<Integer> intArg = decodeIntArg(weekOne);
				DanaLog.i("SmartSocket", "doUpdateDefiniteTime_time_task_intArg="+intArg);
				List<Week> list = new ArrayList<Week>();
				for (int j = 0; j < 8; j++) {
					Integer intActiveWeek = intArg.get(j);
					if (j == 0) {
						time_task.isTaskOpen = intActiveWeek==1?true:false;
					}
					DanaLog.i("SmartSocket", "doUpdateDefiniteTime_time_task_j:"+j+"  doUpdateDefiniteTime_time_task_intArg:"+intActiveWeek);
					Week type = Week.getType(j, intActiveWeek);
					if (type != null) {
						list.add(type);
					}
				}
				time_task.week = list;
				// A task counts as one-off when Week.getType returned no day for any of the eight
				// bits.
				time_task.isOnce = list.size()==0?true:false;
				timeTasks.add(time_task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeTasks;
	}
	
	
	/**
	 * Copies every editable field of taskItem into the cached task with the same uuid, then
	 * resends the whole list. If no uuid matches, the unchanged list is still sent. The return
	 * value is true once the request is issued, not when it succeeds.
	 */
	public boolean updateScoketTimeTaskState(int eventType, TimeTask taskItem,final PlatformResultHandler hanlder) {
		boolean obtainSuccess = false;
		for (int j = 0; timeTasks!=null && j < timeTasks.size(); j++) {
			TimeTask tt = timeTasks.get(j);
			if (TextUtils.equals(tt.uuid, taskItem.uuid)) {
				tt.isOn = taskItem.isOn;
				tt.isOnce = taskItem.isOnce;
				tt.isTaskOpen = taskItem.isTaskOpen;
				tt.socketItemNo = taskItem.socketItemNo;
				tt.time = taskItem.time;
				tt.week = taskItem.week;
				break;
			}
		}
		
		// Records are laid back-to-back, 5 bytes each, into the single byte array the device
		// command carries.
		List<byte[]> byteArray = handleAllTimeTasks();
		byte[] byt = new byte[byteArray.size()*5];
		for (int i = 0; i < byteArray.size(); i++) {
			byte[] dateByt = byteArray.get(i);
			byt[0+(i*5)] = dateByt[0];
			byt[1+(i*5)] = dateByt[1];
			byt[2+(i*5)] = dateByt[2];
			byt[3+(i*5)] = dateByt[3];
			byt[4+(i*5)] = dateByt[4];
		}
		
		for (int i = 0; i < byt.length; i++) {
			DanaLog.i("SmartSocket", "updateScoketTimeTaskState_byt["+i+"]"+byt[i]);
		}
		
		List<byte[]> byetArgs = new ArrayList<byte[]>();
		byetArgs.add(byt);
		updateTimeTask(eventType, byetArgs, hanlder);
		
		obtainSuccess = true;
		return obtainSuccess;
	}

	/**
	 * An unknown uuid fails at once with a parameter error and sends nothing. Otherwise the task
	 * leaves timeTasks before the request goes out, and on success timeTasks is replaced by the
	 * device's reply.
	 */
	public boolean removeSocketTimeTask(int eventType, String taskUuid,final PlatformResultHandler handler) {
		boolean obtainSuccess = false;
		TimeTask removeTask = null ;
		for (int j = 0; timeTasks!=null && j < timeTasks.size(); j++) {
			TimeTask tt = timeTasks.get(j);
			DanaLog.i("SmartSocket", "removeSocketTimeTask_equlals_uuid:"+tt.uuid+"=="+taskUuid);
			if (TextUtils.equals(tt.uuid, taskUuid)) {
				removeTask = tt;
				break;
			}
		}
		DanaLog.i("SmartSocket", "removeSocketTimeTask_removeTask:"+removeTask);
		if (removeTask != null) {
			DanaLog.i("SmartSocket", "removeSocketTimeTask_removeTask:"+timeTasks.remove(removeTask)+"//size="+timeTasks.size());
			List<byte[]> byteArray = handleAllTimeTasks();
			byte[] byt = new byte[byteArray.size()*5];
			for (int i = 0; i < byteArray.size(); i++) {
				byte[] dateByt = byteArray.get(i);
				byt[0+(i*5)] = dateByt[0];
				byt[1+(i*5)] = dateByt[1];
				byt[2+(i*5)] = dateByt[2];
				byt[3+(i*5)] = dateByt[3];
				byt[4+(i*5)] = dateByt[4];
			}
			for (int i = 0; i < byt.length; i++) {
				DanaLog.i("SmartSocket", "addScoketTimeTask_byt["+i+"]"+byt[i]);
			}
			List<byte[]> byetArgs = new ArrayList<byte[]>();
			byetArgs.add(byt);
			updateTimeTask(eventType, byetArgs, handler);
			obtainSuccess = true;
		}else {
			if (handler != null) {
				handler.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
				
			}
		}
		return obtainSuccess;
	}

	/**
	 * Sends the full timer list as one byte argument to the hub's sub-device and decodes the
	 * device's returned bytes into timeTasks with new uuids. An empty reply leaves timeTasks
	 * unchanged but still reports success.
	 */
	private void updateTimeTask(int eventType, List<byte[]> byetArgs, final PlatformResultHandler handler) {
		Session.getSession().iotRunCmdV4(eventType, getHubId(), SupportControlCmd.CONTROL_SMARTSOCKET_DEFINITE_TIME.getCmd(), getSubId(), null, null, null, byetArgs, new SmartSocketHandler(handler) {
			@Override
			public void onSuccess(PlatformResult result) {
				IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
				List<byte[]> byetArgs = iotRunCmdResult.getByteArgs();
				if (byetArgs!=null && byetArgs.size()!=0) {
					byte[] byt = byetArgs.get(0);
					timeTasks = doUpdateDefiniteTime(byt);
				}
				if (handler != null) {
					handler.onSuccess(null);
				}
			}});
	}

	/**
	 * 为指定插座添加定时任务
	 * @param socket 插座
	 * @param time 定时时间
	 * @param week 重复的星期
	 * @param hanlder
	 * @return
	 */
	public boolean addScoketTimeTask(int eventType, SocketItem socket,int time,List<Week> week, boolean isTaskOpen,boolean isOnce,boolean isOn,final PlatformResultHandler hanlder) {
		return addScoketTimeTask(eventType, socket.getSocketNumber(), time, week, isTaskOpen, isOnce, isOn, hanlder);
	}

	/**
	 * 为总开关添加定时任务
	 * @param time 定时时间
	 * @param week 重复的星期
	 * @param hanlder
	 * @return
	 */
	public boolean addScoketTimeTask(int eventType, int time,List<Week> week, boolean isTaskOpen,boolean isOnce,boolean isOn,final PlatformResultHandler hanlder) {
		return addScoketTimeTask(eventType, 0, time, week, isTaskOpen, isOnce, isOn, hanlder);
	}
	
	/**
	 * @param scoketNo 插座编号，0代表总
	 * @param time 定时时间
	 * @param week 重复的星期
	 * @param hanlder
	 * @return
	 */
	public boolean addScoketTimeTask(int eventType, int scoketNo,int time,List<Week> week, boolean isTaskOpen,boolean isOnce,boolean isOn,final PlatformResultHandler hanlder) {
		boolean obtainSuccess = false;
		if (!isOnce) {
			if (week == null || week.size()==0) {
				if (hanlder != null) {
					hanlder.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
				}
				return obtainSuccess;
			}
		}
		List<byte[]> byteArray = handleAllTimeTasks();
		byte[] byt = new byte[(byteArray.size()+1)*5];
		// Time is split big-endian: 1000 becomes 3 and 232, which the cast stores as -24 and
		// decoding restores through the 0xFF mask. Values above 65535 lose their high bits in the
		// cast.
		byt[0] = (byte)(time/256);
		byt[1] = (byte)(time%256);
		byt[2] =  calWeekOne(week,isOnce,isTaskOpen);
		byt[3] = isOn?(byte)1:0;
		// Cast to a byte, so socket numbers above 255 wrap; 0 addresses the main switch.
		byt[4] = (byte)scoketNo;
		for (int i = 0; i < byteArray.size(); i++) {
			byte[] dateByt = byteArray.get(i);
			byt[0+((i+1)*5)] = dateByt[0];
			byt[1+((i+1)*5)] = dateByt[1];
			byt[2+((i+1)*5)] = dateByt[2];
			byt[3+((i+1)*5)] = dateByt[3];
			byt[4+((i+1)*5)] = dateByt[4];
		}
		for (int i = 0; i < byt.length; i++) {
			DanaLog.i("SmartSocket", "addScoketTimeTask_byt["+i+"]"+byt[i]);
		}
		List<byte[]> byetArgs = new ArrayList<byte[]>();
		byetArgs.add(byt);
		updateTimeTask(eventType, byetArgs, hanlder);
		
		obtainSuccess = true;
		return obtainSuccess;
	}

	/**
	 * Encodes the cached tasks in list order with the same 5-byte layout as a new record; a null
	 * timeTasks yields an empty list. Each repeating task needs a non-null week, since calWeekOne
	 * reads it.
	 */
	private List<byte[]> handleAllTimeTasks() {
		List<byte[]> byteArray = new ArrayList<byte[]>();
		for (int i = 0; timeTasks!=null && i < timeTasks.size(); i++) {
			TimeTask baseTimeTask = timeTasks.get(i);
			byte[] bt = new byte[5];
			bt[0] = (byte)(baseTimeTask.time / 256);
			bt[1] = (byte)(baseTimeTask.time % 256);
			bt[2] = calWeekOne(baseTimeTask.week,baseTimeTask.isOnce,baseTimeTask.isTaskOpen);
			bt[3] = baseTimeTask.isOn?(byte)1:0;
			bt[4] = (byte)baseTimeTask.socketItemNo;
			byteArray.add(bt);
		}
		return byteArray;
	}

	/**
	 * Bit 0 comes from isTaskOpen, plus 2, 4, 8, 16, 32 and 64 for Monday to Saturday and 128 for
	 * Sunday. One-off tasks ignore week and carry only bit 0. Example: an open task on Monday and
	 * Friday gives 1+2+32 = 35; Sunday alone on a closed task gives 128, which the byte cast
	 * stores as -128.
	 */
	private byte calWeekOne(List<Week> week,boolean isOnce,boolean isTaskOpen) {
		int on_off_count = 0;
		if (isOnce) {
			on_off_count = isTaskOpen?1:0;
		}else {
			on_off_count = isTaskOpen?1:0;
			if (week.contains(Week.SUNDAY)) {
				on_off_count = (on_off_count+128);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.SUNDAY+"  128 /count="+on_off_count);
			}
			if (week.contains(Week.MONDAY)) {
				on_off_count = (on_off_count+2);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.MONDAY+"  2 /count="+on_off_count);
			}
			if (week.contains(Week.TUESDAY)) {
				on_off_count = (on_off_count+4);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.TUESDAY+"  4 /count="+on_off_count);
			}
			if (week.contains(Week.WEDNESDAY)) {
				on_off_count = (on_off_count+8);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.WEDNESDAY+"  8 /count="+on_off_count);
			}
			if (week.contains(Week.THURSDAY)) {
				on_off_count = (on_off_count+16);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.THURSDAY+"  16 /count="+on_off_count);
			}
			if (week.contains(Week.FRIDAY)) {
				on_off_count = (on_off_count+32);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.FRIDAY+"  32 /count="+on_off_count);
				
			}
			if (week.contains(Week.SATURDAY)) {
				on_off_count = (on_off_count+64);
				DanaLog.i("SmartSocket", "calWeekOne_weeks:"+Week.SATURDAY+"  64 /count="+on_off_count);
				
			}
			DanaLog.i("SmartSocket", "calWeekOne_weeks:"+week);
			DanaLog.i("SmartSocket", "calWeekOne_on_off_count:"+on_off_count);
		}
		return (byte)on_off_count;
	}
	
	/**
	 * 控制通用排插单个插座的开关，开时为1，关时为0
	 */
	public boolean contrlScoketItemOnOff(int eventType, SocketItem socketItem,boolean isOn,final PlatformResultHandler hanlder) {
		boolean obtainSuccess = false;
        if (socketItems == null) {
            if (hanlder != null) {
                hanlder.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            ArrayList<Integer> intArgs = new ArrayList<Integer>();
            intArgs.add(isOn?1:0);
            intArgs.add(socketItem.getSocketNumber());
            doRunCmdOnOff(eventType, hanlder, intArgs);
            obtainSuccess = true;
        }
		return obtainSuccess;
	}

	/**
	 * Shared by single-socket and all-socket switching. The reply's int arguments are decoded as
	 * the full state, so local state follows the device after each command.
	 */
	private void doRunCmdOnOff(int eventType,
			final PlatformResultHandler hanlder, ArrayList<Integer> intArgs) {
		Session.getSession().iotRunCmdV4(eventType, getHubId(), SupportControlCmd.CONTROL_ON_OFF.getCmd(), getSubId(), 
				intArgs, null, null, null, new SmartSocketHandler(hanlder) {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                List<Integer> intList = iotRunCmdResult.getIntArgs();
                doDecodeOnOffState(intList);
                if (hanlder != null) {
                    hanlder.onSuccess(null);
                }
            }

        });
	}

	/**
	 * Expands each int into its 32 bits, lowest first, and joins them, so overall index i stands
	 * for socket number i and index 0 for the main switch. Example: a reply of [5] sets main on,
	 * socket 1 off, socket 2 on and every other socket off. Bits with no matching socket are
	 * ignored. When socketItems is null, each non-main bit throws inside the try and is skipped.
	 */
	private void doDecodeOnOffState(List<Integer> intList) {
		List<Integer> intConcatList = new ArrayList<Integer>();
		for (int i = 0; intList!=null && i < intList.size(); i++) {
			Integer intOnOff = intList.get(i);
			intConcatList.addAll(decodeIntArg(intOnOff));
		}
		Boolean isOn = null;
		DanaLog.i("SmartSocket", "doDecodeOnOffState_intList = "+intConcatList+" / size="+intConcatList.size());
		for (int i = 0; intConcatList!=null && i < intConcatList.size(); i++) {
			try {
				Integer intOnOff = intConcatList.get(i);
				isOn = intOnOff==1?true:false;
				if (i == 0) {//总开关
					isMainSocketOn = isOn;
				}else {
					for (SocketItem socketItem : socketItems) {
						if (socketItem.getSocketNumber()==i) {
							socketItem.setOn(isOn);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns exactly 32 entries of 0 or 1, where entry k is bit k of the value. Adding to the
	 * front from bit 31 downward leaves bit 0 at index 0. Example: 6 gives 0,1,1 followed by
	 * zeros.
	 */
	private LinkedList<Integer> decodeIntArg(int intOnOff) {
		LinkedList<Integer> intConcatList = new LinkedList<Integer>();
		for (int j = 31; j >= 0; j--) {
			intConcatList.addFirst((intOnOff >> j) & 1);
		}
		return intConcatList;
	}

	/**
	 * 控制通用排插的一键功能
	 */
	public boolean contrlAllScoketItemOnOff(int eventType, boolean isOn,final PlatformResultHandler hanlder) {
		boolean obtainSuccess = false;
        ArrayList<Integer> intArgs = new ArrayList<Integer>();
        intArgs.add(isOn?1:0);
        intArgs.add(0);
        doRunCmdOnOff(eventType, hanlder, intArgs);
        obtainSuccess = true;
		return obtainSuccess;
	}
	
	/**
	 * 获取通用排插各个插座的开关状态
	 */
	public boolean obtainScoketItemOnOffState(int eventType, List<SocketItem> socketItems,final PlatformResultHandler hanlder) {
		// Reads the stored on/off report for the hub and decodes it into isMainSocketOn and the
		// cached socket items; the method returns true once the request is issued.
		Session.getSession().getDeviceReportDataV4(eventType, getHubId(), SupportControlCmd.CONTROL_ON_OFF.getCmd(), new SmartSocketHandler(hanlder) {
			@Override
			public void onSuccess(PlatformResult result) {
				GetDeviceReportDataResult reportResult = (GetDeviceReportDataResult)result;
				List<Integer> intList = reportResult.getIntDatas();
				doDecodeOnOffState(intList);
				if (hanlder != null) {
	                hanlder.onSuccess(null);
	            }
			}
        });
		return true;
	}
	
	/**
	 * 获取通用排插各个插座的别名
	 * @return
	 */
	public boolean getSocketItemNames(int eventType, boolean isPublic, final PlatformResultHandler hanlder) {
		if (isPublic) {
            Session.getSession().getDeviceConfig(eventType, Arrays.asList(deviceId), new SmartSocketHandler(hanlder) {
                @Override
                public void onSuccess(PlatformResult result) {
                	GetDeviceConfigResult getDeviceConfigResult = (GetDeviceConfigResult)result;
                    DeviceConfig deviceConfig = null;
        			if (getDeviceConfigResult.getDeviceConfigs()!=null) {
        				deviceConfig = getDeviceConfigResult.getDeviceConfigs().get(0);
					}
            		DanaLog.i("SmartSocket", "getSocketItemNames_DeviceConfig: "+deviceConfig);
        			if (deviceConfig != null) {
        				try {
        					handleUpdateSocketName(socketItems, deviceConfig.getDeviceConfig(), true);
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
        			}
                    if (hanlder != null) {
                        hanlder.onSuccess(result);
                    }
                }
            });
		}else {
            Session.getSession().getPrivateDeviceConfig(eventType, Arrays.asList(deviceId), new SmartSocketHandler(hanlder) {
                @Override
                public void onSuccess(PlatformResult result) {
                	GetPrivateDeviceConfigResult getPrivateDeviceConfigResult = (GetPrivateDeviceConfigResult)result;
                    DeviceConfig deviceConfig = null;
        			if (getPrivateDeviceConfigResult.getDeviceConfigs()!=null) {
        				deviceConfig = getPrivateDeviceConfigResult.getDeviceConfigs().get(0);
					}
        			if (deviceConfig != null) {
        				try {
        					handleUpdateSocketName(socketItems, deviceConfig.getDeviceConfig(), false);
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
        			}
                    if (hanlder != null) {
                        hanlder.onSuccess(result);
                    }
                }
            });			
		}
		return true;
	}

	/**
	 * @param socketItem
	 * @param name
	 * @param isSmartSocketSelfProduct
	 * @param hanlder
	 * @return
	 */
	public boolean updateSocketItemName(int eventType, final SocketItem socketItem, final String name,boolean isSmartSocketSelfProduct,final PlatformResultHandler hanlder) {
		boolean obtainSuccess = false;
		if (socketItem == null) {
            if (hanlder != null) {
                hanlder.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
        	try {
        		String sDeviceConfig = handleEncodeDeviceConfigJson(socketItem, name);
        		if (isSmartSocketSelfProduct) {
        			Session.getSession().setDeviceConfig(eventType, deviceId, sDeviceConfig, new SmartSocketHandler(hanlder) {
                        @Override
                        public void onSuccess(PlatformResult result) {
                        	socketItem.setSocketName(name);
                            if (hanlder != null) {
                                hanlder.onSuccess(null);
                            }
                        }

                    });
				}else {
					Session.getSession().setPrivateDeviceConfig(eventType, deviceId, sDeviceConfig, new SmartSocketHandler(hanlder) {
                        @Override
                        public void onSuccess(PlatformResult result) {
                        	socketItem.setSocketName(name);
                            if (hanlder != null) {
                                hanlder.onSuccess(null);
                            }
                        }

                    });
				}
        		obtainSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (hanlder != null) {
	                hanlder.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
	            }
			}
        }
		return obtainSuccess;
	}
	
	/**
	 * Jacks take socket numbers 1 to jackNumber and USB ports follow, and the type selects which
	 * name map a socket is read from and written to.
	 */
	public enum SocketType{
		JACK,USB;
	}
	
	/**
	 * One outlet or USB port. As a non-static inner class, each item holds a reference to its
	 * SmartSocket.
	 */
	public class SocketItem implements Serializable{
		private static final long serialVersionUID = -8992347767102194506L;
		/**
		 * One numbering across both types, jacks first, which is also the item's bit position in
		 * on/off states and its key in the name maps.
		 */
		private int socketNumber;
		/**
		 * Prefix plus a per-type index, so the first USB port is the USB prefix followed by 1 even
		 * though its socket number follows the jacks.
		 */
		private String socketInitName;
		private String privateSocketName;
		private String socketName;
		private String socketPrdfix;
		private SocketType socketType;
		private boolean isOn;
		
		public String getSocketInitName() {
			return socketInitName;
		}

		public void setSocketInitName(String socketInitName) {
			this.socketInitName = socketInitName;
		}
		

		public String getPrivateSocketName() {
			return privateSocketName;
		}

		public void setPrivateSocketName(String privateSocketName) {
			this.privateSocketName = privateSocketName;
		}

		public int getSocketNumber() {
			return socketNumber;
		}

		public void setSocketNumber(int socketNumber) {
			this.socketNumber = socketNumber;
		}

		public String getSocketName() {
			return socketName;
		}

		public void setSocketName(String socketName) {
			this.socketName = socketName;
		}

		public String getSocketPrdfix() {
			return socketPrdfix;
		}

		public void setSocketPrdfix(String socketPrdfix) {
			this.socketPrdfix = socketPrdfix;
		}

		public SocketType getSocketType() {
			return socketType;
		}

		public void setSocketType(SocketType socketType) {
			this.socketType = socketType;
		}

		public boolean isOn() {
			return isOn;
		}

		public void setOn(boolean isOn) {
			this.isOn = isOn;
		}

		@Override
		public String toString() {
			return "SocketItem [socketNumber=" + socketNumber
					+ ", privateSocketName=" + privateSocketName
					+ ", socketName=" + socketName + ", socketPrdfix="
					+ socketPrdfix + ", socketType=" + socketType + ", isOn="
					+ isOn + "]";
		}
	}
	

	@Override
	public String toString() {
		return "SmartSocket [socketItems=" + socketItems
				+ ", deviceCmdInfo="
				+ deviceCmdInfo + ", smartSocketProductConfig="
				+ smartSocketProductConfig + ", deviceConfig=" + deviceConfig
				+ ", timeTasks=" + timeTasks + ", isMainSocketOn="
				+ isMainSocketOn + "]";
	}
	
	/**
	 * Forwards both failure callbacks to the wrapped handler when one is given; subclasses supply
	 * only onSuccess, which decides what reaches the caller.
	 */
	private abstract class SmartSocketHandler implements PlatformResultHandler {
		private PlatformResultHandler mHandler;

		public SmartSocketHandler(PlatformResultHandler handler) {
			mHandler = handler;
		}

		@Override
		public void onCommandExecFailure(PlatformResult result, int errorCode) {
			if (mHandler != null) {
				mHandler.onCommandExecFailure(result, errorCode);
			}
		}

		@Override
		public void onOtherFailure(PlatformResult result, HttpException httpException) {
			if (mHandler != null) {
				mHandler.onOtherFailure(result, httpException);
			}
		}
	}
	
	/**
	 * A join point keyed by integer: count raises a key's pending total and countDown lowers it.
	 * When a key reaches zero and no other key is above zero, the runnable runs. countDown on a
	 * key that was never counted goes to onCountDownError and changes nothing.
	 */
	private static class Counter{
    	private HashMap<Integer, Integer> intMap = new HashMap<Integer, Integer>();
    	private Runnable latchRunnable;
    	private Context context;
    	public Counter(Runnable latchRunnable) {
			this.latchRunnable = latchRunnable;
		}

    	public void count(int intnum){
			Integer value = intMap.get(intnum);
			if (value == null) {
				value = new Integer(0);
			}
			Integer newValue = value+1;
			intMap.put(intnum, newValue);
		}
    	
    	public void countDown(int intnum){
			Integer value = intMap.get(intnum);
			if (value == null) {
				onCountDownError();
			}else {
				Integer newValue = value-1;
				intMap.put(intnum, newValue);
				if (newValue == 0) {//检测是否全部都已经置0
					checkMapLatch();
				}
			}
		}

		private void checkMapLatch() {
			for (Integer key : intMap.keySet()) {
				if (intMap.get(key)>0) {
					return;
				}
			}
			onLatch();
		}

		private void onCountDownError() {
			
		}

		private void onLatch() {
			if (latchRunnable != null) {
				latchRunnable.run();
			}
		}
    	
    }
	
	/**
	 * Replaced on each getSocketItemList call; the reply callbacks read this field when they fire,
	 * so they count down whichever counter is current at that time.
	 */
	private Counter mCounter;
	
	/**
	 * Fetches command info for this device, which rebuilds the socket list, and then requests
	 * on/off state and timer data together. The caller's handler gets onSuccess only after both
	 * replies succeed. Either failure goes straight to the handler, and the latch then never
	 * fires.
	 */
	private void getSocketItemList(final PlatformResultHandler handler) {
		mCounter = new Counter(new Runnable() {
			@Override
			public void run() {
				if (handler != null) {
					handler.onSuccess(null);
				}
			}
		});
        Session.getSession().getDeviceCmdV4(1001, Arrays.asList(deviceId), new SmartSocketHandler(handler) {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceCmdResult getDeviceCmdResult = (GetDeviceCmdResult) result;
                if (getDeviceCmdResult.getDeviceCmds() != null && getDeviceCmdResult.getDeviceCmds().size() != 0) {
                    DeviceCmdInfo deviceCmdInfo = getDeviceCmdResult.getDeviceCmds().get(0);
                    setDeviceCmdInfo(deviceCmdInfo);
                }
                // 开关状态与定时任务都返回后才回调成功
                mCounter.count(20010);
                mCounter.count(20020);
				// Both keys were counted before either request starts. checkMapLatch only looks at
				// keys present, so if the second key were added later, the first reply reaching
				// zero would fire the latch early.
				obtainScoketItemOnOffState(20010, null, new PlatformResultHandler() {
					
					@Override
					public void onSuccess(PlatformResult result) {
						mCounter.countDown(20010);
					}
					
					@Override
					public void onOtherFailure(PlatformResult result, HttpException httpException) {
						if (handler != null) {
							handler.onOtherFailure(result, httpException);
						}
					}
					
					@Override
					public void onCommandExecFailure(PlatformResult result, int errorCode) {
						if (handler != null) {
							handler.onCommandExecFailure(result, errorCode);
						}
					}
				});
				obtainDefiniteTime(20020,new PlatformResultHandler() {
					
					@Override
					public void onSuccess(PlatformResult result) {
						mCounter.countDown(20020);
					}
					
					@Override
					public void onOtherFailure(PlatformResult result, HttpException httpException) {
						if (handler != null) {
							handler.onOtherFailure(result, httpException);
						}
					}
					
					@Override
					public void onCommandExecFailure(PlatformResult result, int errorCode) {
						if (handler != null) {
							handler.onCommandExecFailure(result, errorCode);
						}
					}
				});
            }
        });
    }
	
	/**
	 * The product config must be stored before the device config, because setDeviceConfig rebuilds
	 * the socket list from it. The product config is cast to SmartSocktProductConfig, so any other
	 * type throws ClassCastException.
	 */
	private void handleDeviceCmdInfo(DeviceCmdInfo deviceCmdInfo) {
		this.setSmartSocketProductConfig((SmartSocktProductConfig)deviceCmdInfo.getProductConfig());
        this.setDeviceConfig(deviceCmdInfo.getDeviceConfig());
	}
	
	/**
	 * With 4 jacks and 2 USB ports, items 1 to 4 are jacks and 5 to 6 are USB. Names are applied
	 * before the new list replaces socketItems, so on states held in the old items are dropped
	 * until the next state read. With no product config nothing is built and socketItems keeps its
	 * old value.
	 */
	private void handleDeviceConfig(String deviceConfig,boolean isSmartSocketSelfProduct) {
		List<SocketItem> sItems = new ArrayList<SmartSocket.SocketItem>();
		SocketItem socketItem = null;
		DanaLog.i("SmartSocket", "handleDeviceConfig_productconfig:"+smartSocketProductConfig);
		if (smartSocketProductConfig != null) {
			int jackNumber = smartSocketProductConfig.getJackNumber();
			for (int i = 1; i <= jackNumber; i++) {
				socketItem = new SocketItem();
				socketItem.setSocketInitName(smartSocketProductConfig.getJackNamePrefix()+i);
				socketItem.setSocketNumber(i);
				socketItem.setSocketType(SocketType.JACK);
				socketItem.setSocketPrdfix(smartSocketProductConfig.getJackNamePrefix());
				sItems.add(socketItem);
			}
			int usbNumber = smartSocketProductConfig.getUsbNumber();
			for (int i = 1; i <= usbNumber; i++) {
				socketItem = new SocketItem();
				socketItem.setSocketInitName(smartSocketProductConfig.getUsbNamePrefix()+i);
				socketItem.setSocketNumber(i+jackNumber);
				socketItem.setSocketType(SocketType.USB);
				socketItem.setSocketPrdfix(smartSocketProductConfig.getUsbNamePrefix());
				sItems.add(socketItem);
			}
			isOnlyMainSocket = false;
			DanaLog.i("SmartSocket", "handleDeviceConfig_deviceConfig:"+deviceConfig+"  /isempty:"+TextUtils.isEmpty(deviceConfig));
			if (!TextUtils.isEmpty(deviceConfig)) {
				try {
					handleUpdateSocketName(sItems, deviceConfig,isSmartSocketSelfProduct);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			DanaLog.i("SmartSocket", "handleDeviceConfig_sItems:"+sItems);
			setSocketItems(sItems);
		}else {
			isOnlyMainSocket = true;
		}
	}
	
	/**
	 * @param sItems
	 * @param deviceConfig
	 * @param isSmartSocketSelfProduct 
	 * @throws JSONException 
	 */
	private void handleUpdateSocketName(List<SocketItem> sItems,String deviceConfig, boolean isSmartSocketSelfProduct) throws JSONException {
		// Names are looked up with the socket number as a string key. optString returns an empty
		// string for a missing key, so a socket absent from the map gets an empty name. A
		// JSONException while reading jack names stops the method before USB names are read.
		JSONObject jackNames = handlerDcodeJackNameJson(deviceConfig,true);
		DanaLog.i("SmartSocket", "handleUpdateSocketName_jackNames:"+jackNames);
		if (jackNames != null) {
			for (SocketItem item : sItems) {
				if (SocketType.JACK.equals(item.getSocketType())) {
					String socketItemName = jackNames.optString(item.getSocketNumber()+"");
					DanaLog.i("SmartSocket", "handleUpdateSocketName_item.getSocketNumber():"+item.getSocketNumber()+"  socketItemName:"+socketItemName);
					if (isSmartSocketSelfProduct) {
						item.setSocketName(socketItemName);
					}else {
						item.setPrivateSocketName(socketItemName);
					}
				}
			}
		}
		JSONObject usbNames = handlerDcodeJackNameJson(deviceConfig,false);
		DanaLog.i("SmartSocket", "handleUpdateSocketName_usbNames:"+usbNames);
		if (usbNames != null) {
			for (SocketItem item : sItems) {
				if (SocketType.USB.equals(item.getSocketType())) {
					String socketItemName = usbNames.optString(item.getSocketNumber()+"");
					if (isSmartSocketSelfProduct) {
						item.setSocketName(socketItemName);
					}else {
						item.setPrivateSocketName(socketItemName);
					}
				}
			}
		}
	}

	/**
	 * Returns null when the config has no object under the section key. The name field is read
	 * with optString, which turns a nested object into its JSON text, so either a string or an
	 * object parses. A missing field gives an empty string, which new JSONObject rejects with
	 * JSONException, as it does for invalid config text.
	 */
	private JSONObject handlerDcodeJackNameJson(String deviceConfig, boolean isJackNames) throws JSONException {
		JSONObject jsonObject = new JSONObject(deviceConfig);
		JSONObject smartSocketJSONObject = jsonObject.optJSONObject("60609");
		if (smartSocketJSONObject == null) {
			return null;
		}
		String sJackJson = isJackNames?smartSocketJSONObject.optString("jack_customer_name"):smartSocketJSONObject.optString("usb_customer_name");
		JSONObject jackNames = new JSONObject(sJackJson);
		return jackNames;
	}

	/**
	 * Builds an object under ProductType.SMART_SOCKET.getType() holding jack_customer_name and
	 * usb_customer_name maps from socket number to name, using socketName for every socket but the
	 * edited one. org.json's put drops a key whose value is null, so sockets with no socketName
	 * are left out. A null socketItems gives two empty maps.
	 */
	private String handleEncodeDeviceConfigJson(SocketItem socketItem, String socketItemName) throws JSONException {
		JSONObject jackObject = new JSONObject();
		JSONObject usbObject = new JSONObject();
		for (int i = 0; socketItems!=null && i < socketItems.size(); i++) {
			SocketItem currentItem = socketItems.get(i);
			if (SocketType.JACK.equals(currentItem.getSocketType())) {
				if (currentItem.getSocketNumber() == socketItem.getSocketNumber()
						&&currentItem.getSocketType()==socketItem.getSocketType()) {
					jackObject.put(currentItem.getSocketNumber()+"", socketItemName);
				}else {
					jackObject.put(currentItem.getSocketNumber()+"", currentItem.getSocketName());
				}
			}else if (SocketType.USB.equals(currentItem.getSocketType())){
				if (currentItem.getSocketNumber() == socketItem.getSocketNumber()
						&&currentItem.getSocketType()==socketItem.getSocketType()) {
					usbObject.put(currentItem.getSocketNumber()+"", socketItemName);
				}else {
					usbObject.put(currentItem.getSocketNumber()+"", currentItem.getSocketName());
				}
			}
		}
		
		JSONObject smartSocketObject = new JSONObject();
		smartSocketObject.put("jack_customer_name", jackObject);
		smartSocketObject.put("usb_customer_name", usbObject);
		
		JSONObject jsonObject = new JSONObject();
        jsonObject.put(ProductType.SMART_SOCKET.getType(), smartSocketObject);
        String json = jsonObject.toString();
        DanaLog.i("SmartSocket", "handleEncodeDeviceConfigJson_json_deviceConfig:"+json);
		return json;
	}
}

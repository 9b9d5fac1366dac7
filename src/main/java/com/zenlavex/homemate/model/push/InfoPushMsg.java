/*
 * Holds one pushed message: its identifiers, type, text, family context and JSON payload string.
 * It also holds the routing derived from them: the screen a notification tap opens, the screen a
 * message-box tap opens, and whether a dialog shows. Callers fill the fields, directly or by
 * copying with setPushMsg, set curFamilyId, then call processData. Subclasses override processData
 * and may call super before overwriting the routing from getJsonObjectData. closeSameMessageView
 * broadcasts the message on the default EventBus.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送bean
 */
public class InfoPushMsg implements Serializable {

    private static final long serialVersionUID = 7471099441189601909L;
    private String cmd;
    private long serial;
    /**
     * 用户id
     */
    private String userId;
    private String messageId;
    /**
     * 消息类型
     */
    private int infoType;
    /**
     * 业务动作
     */
    private int action;
    /**
     * 消息具体内容描述
     */
    private String text;
    /**
     * 通知内容界面id
     */
    private int pageId;
    private String url;
    private int unRead;
    private String familyId;
    /**
     * Compared with familyId by processData for info types 40 and 41; setPushMsg does not copy it,
     * so it must be set on each instance.
     */
    private String curFamilyId;
    /**
     * Only stored and printed by toString; nothing else in this class reads it.
     */
    private Family oldFamily;
    /**
     * 关联的jsonData
     */
    private String jsonData;
    private int messageType;

    private String deviceName;

    private String roomName;

    /**
     * Also switched on as a side effect of setNotificationActivityUrl.
     */
    private boolean isNotification;
    /**
     * 通知栏消息的点击事件
     */
    private String notificationActivityUrl;
    /**
     * 消息盒子点击事件
     */
    private String msgActivityUrl;

    /**
     * The base processData leaves this null; subclasses set it when a tap needs a scheme.
     */
    private String msgSchemeUrl;

    /**
     * 处理是否要显示dialog的activity url
     */
    private String showDialogActivityUrl;

    /**
     * 用于切换tab fragment
     */
    private String switchTabFragmentUrl;

    /**
     * 显示dialog后，再进入应用的UI，是否还要显示Dialog
     */
    private boolean isShowDialogAfterEnterApp = false;
    /**
     * 是否在应用中显示弹框，默认在应用不显示弹框
     */
    private boolean isShowDialogOnApp;

    /**
     * Stays -1 until set; neither processData nor setPushMsg touches it.
     */
    private int notifyId = -1;

    public InfoPushMsg() {
    }

    /**
     * jsonData, familyId, curFamilyId and all routing fields stay unset here and must be filled
     * before processData means anything.
     */
    public InfoPushMsg(String cmd, long serial, String userId,
                       String messageId, int infoType, int action, String text,
                       int pageId, String url, int unRead) {
        super();
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.unRead = unRead;
    }


    public String getCmd() {
        return cmd;
    }


    public void setCmd(String cmd) {
        this.cmd = cmd;
    }


    public long getSerial() {
        return serial;
    }


    public void setSerial(long serial) {
        this.serial = serial;
    }


    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getMessageId() {
        return messageId;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    public int getInfoType() {
        return infoType;
    }


    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }


    public int getAction() {
        return action;
    }


    public void setAction(int action) {
        this.action = action;
    }


    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }


    public int getPageId() {
        return pageId;
    }


    public void setPageId(int pageId) {
        this.pageId = pageId;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public int getUnRead() {
        return unRead;
    }


    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }


    public int getMessageType() {
        return messageType;
    }


    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }


    public String getDeviceName() {
        return deviceName;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getRoomName() {
        return roomName;
    }


    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public String getNotificationActivityUrl() {
        return notificationActivityUrl;
    }

    public void setNotificationActivityUrl(String notificationActivityUrl) {
        // Any route set through this setter therefore also marks the message as a notification.
        setNotification(true);
        this.notificationActivityUrl = notificationActivityUrl;
    }

    public String getMsgActivityUrl() {
        return msgActivityUrl;
    }

    public void setMsgActivityUrl(String msgActivityUrl) {
        this.msgActivityUrl = msgActivityUrl;
    }

    public String getMsgSchemeUrl() {
        return msgSchemeUrl;
    }

    public void setMsgSchemeUrl(String msgSchemeUrl) {
        this.msgSchemeUrl = msgSchemeUrl;
    }

    public String getCurFamilyId() {
        return curFamilyId;
    }

    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    public String getShowDialogActivityUrl() {
        return showDialogActivityUrl;
    }

    public void setShowDialogActivityUrl(String showDialogActivityUrl) {
        this.showDialogActivityUrl = showDialogActivityUrl;
    }

    public String getSwitchTabFragmentUrl() {
        return switchTabFragmentUrl;
    }

    public void setSwitchTabFragmentUrl(String switchTabFragmentUrl) {
        this.switchTabFragmentUrl = switchTabFragmentUrl;
    }

    /**
     * Copies the payload and descriptive fields from msg. serial, unRead, curFamilyId, deviceId,
     * oldFamily, notifyId and all routing fields and flags are not copied, so routing comes only
     * from processData or the direct setters.
     */
    public void setPushMsg(InfoPushMsg msg) {
        setJsonData(msg.getJsonData());
        setAction(msg.getAction());
        setCmd(msg.getCmd());
        setFamilyId(msg.getFamilyId());
        setMessageId(msg.getMessageId());
        setPageId(msg.getPageId());
        setInfoType(msg.getInfoType());
        setMessageType(msg.getMessageType());
        setUrl(msg.getUrl());
        setText(msg.getText());
        setUserId(msg.getUserId());
        setDeviceName(msg.getDeviceName());
        setRoomName(msg.getRoomName());
    }

    /**
     * 子类要进行重写，需要去设置msgActivityUrl和notificationActivityUrl
     */
    public void processData() {
        int infoType = getInfoType();
        // Types 40 and 41 open the message box screen. The notification tap goes there only when
        // curFamilyId equals familyId: current "A" and message "A" opens the message screen,
        // current "A" and message "B" opens the main screen. This branch leaves both dialog flags
        // at their earlier values.
        switch (infoType) {
            case 40:
            case 41:
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setNotification(true);
                boolean sameFamily = isSameFamily(getCurFamilyId(), getFamilyId());
                if (sameFamily) {
                    setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                } else {
                    setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                }
                break;
            // Every other type: the notification tap opens the main screen, the box opens the
            // common message screen, and no dialog shows either in the app or after entering it.
            default:
                setNotification(true);
                setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setShowDialogAfterEnterApp(false);
                setShowDialogOnApp(false);
                break;
        }
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Parses jsonData again on each call, so changes to a returned object are not kept. Returns
     * null when jsonData is null and also when it is not valid JSON; in the second case the error
     * is logged first.
     */
    public JSONObject getJsonObjectData() {
        JSONObject jsonObject = null;
        try {
            if (getJsonData() != null) {
                jsonObject = new JSONObject(getJsonData());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        return jsonObject;
    }

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Family getOldFamily() {
        return oldFamily;
    }

    public void setOldFamily(Family oldFamily) {
        this.oldFamily = oldFamily;
    }

    public boolean isShowDialogAfterEnterApp() {
        return isShowDialogAfterEnterApp;
    }

    public void setShowDialogAfterEnterApp(boolean showDialogAfterEnterApp) {
        isShowDialogAfterEnterApp = showDialogAfterEnterApp;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    protected boolean isSameFamily(String curFamilyId, String familyId) {
        return StringUtil2.isEqual(curFamilyId, familyId);
    }

    /**
     * Returns false at this level; the two-argument overload is the one that compares ids.
     */
    public boolean isSameFamily() {
        return false;
    }

    public boolean isShowDialogOnApp() {
        return isShowDialogOnApp;
    }

    public void setShowDialogOnApp(boolean showDialogOnApp) {
        isShowDialogOnApp = showDialogOnApp;
    }

    public String getMsgKey() {
        return "";
    }

    /**
     * 通过{@link CloseMsgViewEvent}这个event来关闭同类型消息的view
     */
    public void closeSameMessageView() {
        // Subscribers receive this instance inside the event and decide for themselves which views
        // count as the same kind.
        EventBus.getDefault().post(new CloseMsgViewEvent(this));
    }

    /**
     * The text starts with a comma separator, so it reads as the rest of another field list. It
     * leaves out cmd, serial, userId and unRead.
     */
    protected String log() {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(", messageId='").append(messageId).append('\'');
        logBuilder.append(", infoType=").append(infoType);
        logBuilder.append(", familyId=").append(familyId);
        logBuilder.append(", curFamilyId=").append(curFamilyId);
        logBuilder.append(", jsonData=").append(jsonData);
        logBuilder.append(", action=").append(action);
        logBuilder.append(", text='").append(text).append('\'');
        logBuilder.append(", pageId=").append(pageId);
        logBuilder.append(", url='").append(url).append('\'');
        return logBuilder.toString();
    }

    @Override
    public String toString() {
        // Leaves out deviceId, the names, messageType, the routing URLs and the dialog flags.
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", unRead=" + unRead +
                ", familyId=" + familyId +
                ", curFamilyId=" + curFamilyId +
                ", oldFamily=" + oldFamily +
                ", jsonData=" + jsonData +
                '}';
    }
}

/*
 * Lists the message categories, each with a string resource for its name, a type index (-1 for the
 * all-messages category) and a mutable selection flag. Enum constants are single shared instances,
 * so the flag and the setters change state seen by every user of the enum; MessageActivity relies
 * on this to track the chosen tab.
 */
package com.zenlavex.homemate.message;

import com.zenlavex.yidongtwo.R;

/**
 * Description:消息类型的 消息名称id 消息类型索引 是否选中
 */

public enum CommonMessageType {

    /**
     * Declaration order matters: values()[0] is MESSAGE_ALL, and positions 1 to 5 equal indexes 1
     * to 5, which MessageActivity relies on.
     */
    MESSAGE_ALL(R.string.message_type_all, -1, true),

    MESSAGE_ALARM(R.string.message_type_alarm, 1, false),

    MESSAGE_SYSTEM(R.string.message_type_system, 2, false),

    MESSAGE_LOW_POWER(R.string.message_type_low_power, 3, false),

    MESSAGE_DEVICE_STATE(R.string.message_type_device_state, 4, false),

    MESSAGE_TIMING_REMIND(R.string.message_type_timing_remind, 5, false);

    private int messageTypeNameResId;

    private int messageTypeIndex;

    /**
     * Only MESSAGE_ALL starts selected.
     */
    private boolean isMessageTypeSelect;

    CommonMessageType(int messageTypeName, int messageTypeIndex, boolean isMessageTypeSelect) {
        this.messageTypeNameResId = messageTypeName;
        this.messageTypeIndex = messageTypeIndex;
        this.isMessageTypeSelect = isMessageTypeSelect;
    }

    public int getMessageTypeNameResId() {
        return messageTypeNameResId;
    }

    /**
     * These setters change the constant itself for the whole process, not a copy.
     */
    public void setMessageTypeNameResId(int messageTypeNameResId) {
        this.messageTypeNameResId = messageTypeNameResId;
    }

    public int getMessageTypeIndex() {
        return messageTypeIndex;
    }

    public void setMessageTypeIndex(int messageTypeIndex) {
        this.messageTypeIndex = messageTypeIndex;
    }

    public boolean isMessageTypeSelect() {
        return isMessageTypeSelect;
    }

    public void setMessageTypeSelect(boolean messageTypeSelect) {
        isMessageTypeSelect = messageTypeSelect;
    }

    /**
     * 根据消息类型索引返回枚举类型，未知索引返回null
     */
    public static CommonMessageType valueOf(int commonMessageTypeIndex) {
        // Overloads the built-in valueOf(String). For example, valueOf(3) gives MESSAGE_LOW_POWER
        // and valueOf(0) gives null, so callers must check the result.
        CommonMessageType returnResult;
        switch (commonMessageTypeIndex) {
            case 1:
                returnResult = MESSAGE_ALARM;
                break;
            case 2:
                returnResult = MESSAGE_SYSTEM;
                break;
            case 3:
                returnResult = MESSAGE_LOW_POWER;
                break;
            case 4:
                returnResult = MESSAGE_DEVICE_STATE;
                break;
            case 5:
                returnResult = MESSAGE_TIMING_REMIND;
                break;
            case -1:
                returnResult = MESSAGE_ALL;
                break;
            default:
                returnResult = null;
        }
        return returnResult;
    }
}

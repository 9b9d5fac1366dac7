/*
 * Maps confirmation codes 1 and 2 to constants, storing each code in action and exposing it
 * through getNum.
 */
package com.velravik.video.sdk.platform.constant;

public enum ConfirmAction {
    /** 添加设备 */
    ADD(1),
    /** 拒绝 */
    REFUSE(2);


    private int action;

    ConfirmAction(int num) {
        action = num;
    }

    /**
     * Never returns null: an unknown code such as 0 is treated as REFUSE.
     */
    public static ConfirmAction getConfirmAction(int num) {
        if (num == ADD.action) {
            return ADD;
        } else if (num == REFUSE.action) {
            return REFUSE;
        } else {
            return REFUSE;
        }
    }
    public int getNum(){
        return action;
    }


}

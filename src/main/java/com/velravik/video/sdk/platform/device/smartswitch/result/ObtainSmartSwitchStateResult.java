/*
 * Turns a reply that packs switch on/off states into ints into a list of numbered SmartSwitchState
 * objects. The three-argument constructor fills in the request fields through the one-argument
 * constructor, then decodes the int list once. The list stays null when only the requestId
 * constructor ran or the int list was null.
 */
package com.velravik.video.sdk.platform.device.smartswitch.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.smartswitch.SmartSwitchState;

import java.util.ArrayList;
import java.util.List;

public class ObtainSmartSwitchStateResult extends PlatformResult{

    private List<SmartSwitchState> mSmartSwitchStateList;

    public ObtainSmartSwitchStateResult(int requestId) {
        this.reqCmd = PlatformCmd.obtainCurtainState;
        this.requestId = requestId;
    }

    public ObtainSmartSwitchStateResult(int requestId, List<Integer> stateValueList, int maxNum) {
        this(requestId);
        mSmartSwitchStateList = this.separateStateFromIntList(stateValueList, maxNum);
    }

    // Each int carries the on/off bits of 32 switches; switch number 0 is skipped.
    private List<SmartSwitchState> separateStateFromIntList(List<Integer> stateValueList, int maxNum) {
        if (stateValueList != null) {
            List<SmartSwitchState> tempList = new ArrayList<>();
            for (int i = 0; i < stateValueList.size(); i++) {
                int stateValue = stateValueList.get(i);
                for (int j = 0; j < 32; j++) {
                    if (i * 32 + j == 0) {
                        continue;
                    }
                    // maxNum is inclusive. With one int 0b0101 and maxNum 3, switches 1, 2 and 3
                    // take bits 1, 2 and 3, which are 0, 1 and 0, and the loop stops at 4.
                    if (i * 32 + j > maxNum) {
                        break;
                    }
                    SmartSwitchState state = new SmartSwitchState();
                    state.setNum(i * 32 + j);
                    state.setState(SmartSwitchState.SwitchState.getSwitchState((stateValue >> j) & 0x1));
                    tempList.add(state);
                }
            }
            return tempList;
        }
        // A null input gives a null list, while an empty input gives an empty list.
        return null;
    }

    public List<SmartSwitchState> getCurrentSwitchStateList() {
        return this.mSmartSwitchStateList;
    }
}

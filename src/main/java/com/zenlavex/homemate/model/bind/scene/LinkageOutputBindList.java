/*
 * Output change set that counts successful output changes and matches outputs by device, output id
 * and action.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

public class LinkageOutputBindList extends BindChangeSet<LinkageOutput> {

    /**
     * Counts output items in the success add, modify and delete lists together.
     */
    public int getTotalCount() {
        return successAdd.size() + successModify.size() + successDelete.size();
    }

    @Override
    protected boolean containsItem(LinkageOutput output1, List<LinkageOutput> outputList2) {
        String deviceId = output1.getDeviceId();
        String outputId = output1.getLinkageOutputId();
        for (LinkageOutput output2 : outputList2) {
            if (output2.getDeviceId().equals(deviceId)
                    && output2.getLinkageOutputId().equals(outputId)) {
                //同一设备，同一outputId
                if (Action.isActionEqual(output1, output2)) {
                    //equals，视为同一个
                    continue;
                } else {
                    return true;//outputId相同,但动作不同
                }
            }
        }
        return false;
    }
}

/*
 * Represents one output action of a linkage. It adds its own output id, linkage id, item id,
 * output type and index to the fields it inherits from Action. equals chooses how to compare by
 * the command: the "hope order play" command needs matching actions and matching action names, and
 * any other command needs matching actions. In both paths the output ids decide the result only
 * when both sides have one. hashCode folds the inherited uid, device id, command, four values and
 * delay time into one number.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class LinkageOutput extends Action implements Serializable {

    private String linkageOutputId;//输出动作id

    private String linkageId;//联动id

    private int itemId;

    private int outputType;//输出动作类型

    private int index;

    private static final long serialVersionUID = 2606479781999098375L;

    public LinkageOutput() {
        // Starts as an empty string, not null, so a new output has no id, and equals compares it
        // by its action fields until setLinkageOutputId gives it one.
        this.linkageOutputId = "";
    }

    public String getLinkageOutputId() {
        return linkageOutputId;
    }

    public void setLinkageOutputId(String linkageOutputId) {
        this.linkageOutputId = linkageOutputId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "LinkageOutput{" +
                "linkageOutputId='" + linkageOutputId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", deviceId='" + getDeviceId() + '\'' +
                ", createTime=" + getCreateTime() +
                ", itemId=" + itemId +
                ", outputType=" + outputType +
                ", freq=" + getFreq() +
                ", pluseNum=" + getPluseNum() +
                ", pluseData='" + getPluseData() + '\'' +
                ", command='" + getCommand() + '\'' +
                ", delayTime='" + getDelayTime() + '\'' +
                ", status='" + getStatus() + '\'' +
                ", value1='" + getValue1() + '\'' +
                ", value2='" + getValue2() + '\'' +
                ", value3='" + getValue3() + '\'' +
                ", value4='" + getValue4() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof LinkageOutput) {
            LinkageOutput output = (LinkageOutput) o;
            // Example: two "hope order play" outputs with equal actions and names but ids "a" and
            // "b" are unequal; if either id is empty, the same pair is equal.
            if ("hope order play".equals(getCommand())) {
                boolean equalDeviceId = isActionEqual(this, output);
                // Short-circuits, so action names are compared only when isActionEqual already
                // holds; equalActionName true therefore implies equalDeviceId true.
                boolean equalActionName = equalDeviceId && StringUtil2.isSameString(getActionName(), output.getActionName());
                if (equalActionName && !StringUtil2.isEmpty(linkageOutputId)
                        && !StringUtil2.isEmpty(output.getLinkageOutputId())) {
                    //双方输出id均非空时才比较输出id
                    result = linkageOutputId.equals(output.getLinkageOutputId());
                } else {
                    result = equalDeviceId && equalActionName;
                }
            } else if (!StringUtil2.isEmpty(linkageOutputId) && !StringUtil2.isEmpty(output.getLinkageOutputId())) {
                // For other commands, two outputs that both carry ids must match on the id and on
                // isActionEqual; an id match alone is not enough.
                result = linkageOutputId.equals(output.getLinkageOutputId()) && isActionEqual(this, output);
            } else {
                result = isActionEqual(this, output);
            }
        } else {
            // Anything that is not a LinkageOutput, including null, is handed to Action's equals.
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Starts from 0 and passes the running value through getHashCode with each field in turn,
        // so reordering these calls changes the resulting hash.
        int result = 0;
        result = getHashCode(result, getUid());
        result = getHashCode(result, getDeviceId());
        result = getHashCode(result, getCommand());
        result = getHashCode(result, getValue1());
        result = getHashCode(result, getValue2());
        result = getHashCode(result, getValue3());
        result = getHashCode(result, getValue4());
        result = getHashCode(result, getDelayTime());
        // Mirrors equals: the action name counts under "hope order play"; the output id is left
        // out, as equals ignores it when either side has none, so equal objects keep the same hash.
        if ("hope order play".equals(getCommand())) {
            result = getHashCode(result, getActionName());
        }
        return result;
    }
}

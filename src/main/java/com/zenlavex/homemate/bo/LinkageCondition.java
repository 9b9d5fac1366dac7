/*
 * Models one linkage condition: the device or authorized id plus the type, trigger, status type,
 * value and key action that fire a linkage. It defines three ways to compare conditions. equals
 * and hashCode use the full identity, including both ids and the creation time. The static isEqual
 * and isEqualByLocal compare only the trigger content and ignore the condition id, linkage id,
 * creation time and status, so conditions from different linkages can match there. The
 * empty-string defaults and the null-to-empty handling in equals let records with missing ids
 * still compare.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/*
 * 联动条件 bean
 */
public class LinkageCondition extends BaseBo implements Serializable {

    private static final long serialVersionUID = -6977674424709188528L;

    /**
     * Starts as "" rather than null, as deviceId does, while linkageId and authorizedId start
     * null.
     */
    private String linkageConditionId = "";//联动条件Id
    private String linkageId;
    private int linkageType;//联动类型
    private int condition;//联动触发条件
    private String deviceId = "";//设备Id
    private int statusType;//设备状态
    private int value;//设备状态值
    private int keyNo;
    private int keyAction;//键值具体动作
    private String authorizedId;
    /**
     * status is outside equals, hashCode, isEqual and isEqualByLocal, so changing it never changes
     * how conditions match.
     */
    private int status;

    public LinkageCondition() {
    }

    /**
     * createTime goes to the parent through setCreateTime, and status is left at 0.
     */
    public LinkageCondition(String linkageConditionId, String linkageId, int linkageType, int condition, String deviceId, int statusType, int value, int keyNo, int keyAction, long createTime, String authorizedId) {
        this.linkageConditionId = linkageConditionId;
        this.linkageId = linkageId;
        this.linkageType = linkageType;
        this.condition = condition;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.value = value;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        setCreateTime(createTime);
        this.authorizedId = authorizedId;
    }

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public void setLinkageConditionId(String linkageConditionId) {
        this.linkageConditionId = linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "LinkageCondition{" +
                "linkageConditionId='" + linkageConditionId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", linkageType=" + linkageType +
                ", condition=" + condition +
                ", deviceId='" + deviceId + '\'' +
                ", statusType=" + statusType +
                ", value=" + value +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", authorizedId='" + authorizedId + '\'' +
                ", status='" + status + '\'' +
                "} " + super.toString();
    }

    /**
     * 判断两个LinkageCondition是否相等
     */
    public static boolean isEqual(LinkageCondition first, LinkageCondition second) {
        // Two nulls count as equal and exactly one null as unequal; otherwise eight fields are
        // compared. For example, first null with second null gives true, and first set with second
        // null gives false.
        boolean isEqual = true;
        if (first != null || second != null) {
            if (first != null && second != null) {
                // The string ids go through StringUtil2.isEqual and the numbers through !=, and
                // any single difference makes the result false.
                if (!(StringUtil2.isEqual(first.getDeviceId(), second.getDeviceId()))
                        || !(StringUtil2.isEqual(first.getAuthorizedId(), second.getAuthorizedId()))
                        || first.getLinkageType() != second.getLinkageType()
                        || first.getCondition() != second.getCondition()
                        || first.getStatusType() != second.getStatusType()
                        || first.getKeyNo() != second.getKeyNo()
                        || first.getKeyAction() != second.getKeyAction()
                        || first.getValue() != second.getValue()
                        ) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;
        // Only LinkageCondition objects, including subclasses, can be equal; null or any other
        // type gives false.
        if (object == null || !(object instanceof LinkageCondition)) {
            return isEqual;
        }
        LinkageCondition linkageCondition = (LinkageCondition) object;
        String conditionId = linkageCondition.getLinkageConditionId();
        String linkeageId = linkageCondition.getLinkageId();
        String deviceId = linkageCondition.getDeviceId();
        String authorizedId = linkageCondition.getAuthorizedId();
        // Null ids on this object are replaced with "" in its own fields, not just locally, so
        // after equals runs its getters return "" where they returned null.
        if (this.linkageConditionId == null) {
            this.linkageConditionId = "";
        }

        if (this.linkageId == null) {
            this.linkageId = "";
        }

        if (this.deviceId == null) {
            this.deviceId = "";
        }
        if (this.authorizedId == null) {
            this.authorizedId = "";
        }
        // The other object's ids are normalized only in local copies, so a null id and an empty id
        // count as the same value on either side.
        if (conditionId == null) {
            conditionId = "";
        }
        if (linkeageId == null) {
            linkeageId = "";
        }

        if (deviceId == null) {
            deviceId = "";
        }
        if (authorizedId == null) {
            authorizedId = "";
        }
        // All eleven values must match, including createTime, so the same trigger saved at two
        // different times is unequal here while isEqual would accept it.
        isEqual = this.linkageConditionId.equals(conditionId)
                && this.linkageId.equals(linkeageId)
                && this.deviceId.equals(deviceId)
                && this.authorizedId.equals(authorizedId)
                && this.linkageType == linkageCondition.getLinkageType()
                && this.condition == linkageCondition.getCondition()
                && this.statusType == linkageCondition.getStatusType()
                && this.value == linkageCondition.getValue()
                && this.keyNo == linkageCondition.getKeyNo()
                && this.keyAction == linkageCondition.getKeyAction()
                && this.getCreateTime() == linkageCondition.getCreateTime();
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Folds the same eleven values that equals compares into one code, in the same order,
        // through the inherited getHashCode.
        int code = 0;
        code = getHashCode(code, linkageConditionId);
        code = getHashCode(code, linkageId);
        code = getHashCode(code, deviceId);
        code = getHashCode(code, authorizedId);
        code = getHashCode(code, linkageType);
        code = getHashCode(code, condition);
        code = getHashCode(code, statusType);
        code = getHashCode(code, value);
        code = getHashCode(code, keyNo);
        code = getHashCode(code, keyAction);
        code = getHashCode(code, getCreateTime());
        return code;
    }

    /**
     * 判断两个LinkageCondition是否相等
     */
    public static boolean isEqualByLocal(LinkageCondition first, LinkageCondition second) {
        // Checks the same eight fields as isEqual, only testing value before keyNo and keyAction.
        // Every test is a plain getter comparison, so both methods always give the same answer.
        boolean isEqual = true;
        if (first != null || second != null) {
            if (first != null && second != null) {
                if (!(StringUtil2.isEqual(first.getDeviceId(), second.getDeviceId()))
                        || !(StringUtil2.isEqual(first.getAuthorizedId(), second.getAuthorizedId()))
                        || first.getLinkageType() != second.getLinkageType()
                        || first.getCondition() != second.getCondition()
                        || first.getStatusType() != second.getStatusType()
                        || first.getValue() != second.getValue()
                        || first.getKeyNo() != second.getKeyNo()
                        || first.getKeyAction() != second.getKeyAction()) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

}

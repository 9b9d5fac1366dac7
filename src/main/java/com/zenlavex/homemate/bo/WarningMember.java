/*
 * Holds one contact tied to a security warning: its own id, the warning id, a sort number, a name
 * and a phone number, plus the device id and authority value of the alarm host it is bound to.
 * Beyond the BaseBo fields it has only getters, setters and toString.
 */
package com.zenlavex.homemate.bo;

public class WarningMember extends BaseBo {
    /**
     * The member fields
     */
    private static final long serialVersionUID = 3144640380569531620L;
    private String deviceId;//绑定报警主机deviceId
    private int authorizedId;//绑定报警主机设备家庭deviceId权限值
    private String warningMemberId;
    private String secWarningId;
    /**
     * Kept as given; nothing here sorts members or checks for duplicate numbers.
     */
    private int memberSortNum;
    private String memberName;
    private String memberPhone;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getWarningMemberId() {
        return warningMemberId;
    }

    public void setWarningMemberId(String warningMemberId) {
        this.warningMemberId = warningMemberId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getMemberSortNum() {
        return memberSortNum;
    }

    public void setMemberSortNum(int memberSortNum) {
        this.memberSortNum = memberSortNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    /**
     * Writes a brace-wrapped key:value list with unquoted values; deviceId and authorizedId are
     * left out.
     */
    @Override
    public String toString() {
        return "{" +
                "warningMemberId:" + warningMemberId +
                ", secWarningId:" + secWarningId +
                ", memberSortNum:" + memberSortNum +
                ", memberName:" + memberName +
                ", memberPhone:" + memberPhone +
                "}";
    }
}

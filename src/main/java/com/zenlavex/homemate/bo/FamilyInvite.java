/*
 * Describes one invitation into a family: the family id, the invitation's own id, the sending and
 * the receiving user ids, and an int status. The fields are independent, and their setters accept
 * any value without checks. toString lists them and then appends BaseBo's string.
 */
package com.zenlavex.homemate.bo;

public class FamilyInvite extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * familyId points at the family, while familyInviteId identifies the invitation itself; the
     * two are set separately.
     */
    private String familyId;
    private String familyInviteId;
    private String receiveUserId;
    private String sendUserId;
    /**
     * status is a raw int code with no constants defined here; it stays 0 until it is set.
     */
    private int status;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyInviteId() {
        return familyInviteId;
    }

    public void setFamilyInviteId(String familyInviteId) {
        this.familyInviteId = familyInviteId;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FamilyInvite{" +
                "familyId=" + familyId +
                ", familyInviteId=" + familyInviteId +
                ", receiveUserId=" + receiveUserId +
                ", sendUserId=" + sendUserId +
                ", status=" + status +
                "} " + super.toString();
    }
}

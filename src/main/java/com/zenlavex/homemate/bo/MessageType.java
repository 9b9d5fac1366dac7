/*
 * Holds a family id, an int type and a String typeId with plain getters and setters and no checks;
 * toString lists the three fields and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class MessageType extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String familyId;
    /**
     * Unlike typeId this is an int, so when unset it reads as 0 rather than null.
     */
    private int type;
    private String typeId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return "MessageType{" +
                "familyId=" + familyId +
                ", type=" + type +
                ", typeId=" + typeId +
                "} " + super.toString();
    }
}

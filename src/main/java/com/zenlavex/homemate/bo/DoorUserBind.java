/*
 * Records one door user binding: a bindId, an int authorizedId, an extAddr, a name, a userId, four
 * slots fp1 to fp4 and two slots pwd1 and pwd2. Every field has a plain getter and setter with no
 * checks, so null and empty strings are stored unchanged. toString prints these fields and then
 * BaseBo's own string.
 */
package com.zenlavex.homemate.bo;

public class DoorUserBind extends BaseBo {
    private static final long serialVersionUID = 1L;

    /**
     * authorizedId is a primitive int, so an unset value reads 0 rather than null, unlike the
     * String fields.
     */
    private int authorizedId;
    private String bindId;
    private String extAddr;
    /**
     * The four fp slots and the two pwd slots are independent; nothing here keeps them filled in
     * order or distinct from one another.
     */
    private String fp1;
    private String fp2;
    private String fp3;
    private String fp4;
    private String name;
    private String pwd1;
    private String pwd2;
    private String userId;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getFp1() {
        return fp1;
    }

    public void setFp1(String fp1) {
        this.fp1 = fp1;
    }

    public String getFp2() {
        return fp2;
    }

    public void setFp2(String fp2) {
        this.fp2 = fp2;
    }

    public String getFp3() {
        return fp3;
    }

    public void setFp3(String fp3) {
        this.fp3 = fp3;
    }

    public String getFp4() {
        return fp4;
    }

    public void setFp4(String fp4) {
        this.fp4 = fp4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd1() {
        return pwd1;
    }

    public void setPwd1(String pwd1) {
        this.pwd1 = pwd1;
    }

    public String getPwd2() {
        return pwd2;
    }

    public void setPwd2(String pwd2) {
        this.pwd2 = pwd2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Values are written without quotes, so a null field and the literal text null look the same
     * in the output.
     */
    @Override
    public String toString() {
        return "DoorUserBind{" +
                "authorizedId=" + authorizedId +
                ", bindId=" + bindId +
                ", extAddr=" + extAddr +
                ", fp1=" + fp1 +
                ", fp2=" + fp2 +
                ", fp3=" + fp3 +
                ", fp4=" + fp4 +
                ", name=" + name +
                ", pwd1=" + pwd1 +
                ", pwd2=" + pwd2 +
                ", userId=" + userId +
                "} " + super.toString();
    }
}

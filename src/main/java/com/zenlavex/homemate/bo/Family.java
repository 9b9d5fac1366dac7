/*
 * Describes one family as one user sees it: identity, name, picture and creator fields, plus that
 * user's details within the family, such as nickname, contact data, admin flag, display order and
 * user type. All members are plain accessors with no checks. userid is transient, so Java
 * serialization drops it and it reads back as null after deserialization.
 */
package com.zenlavex.homemate.bo;

public class Family extends BaseBo {

    private static final transient long serialVersionUID = -3445452339480598682L;

    /**
     * Family ID
     */
    private String familyId;

    /**
     * 头像
     */
    private String pic;

    /**
     * 创建人
     */
    private String creator;

    /**
     * Family的名字
     */
    private String familyName;

    /**
     * 原始创建人
     */
    private String originalCreator;

    // 不参与序列化的用户id
    private transient String userid;
    /**
     * The user's nickname inside this family, kept separate from familyName; it is null until set.
     */
    private String nickname_in_family;

    /**邮箱 */
    private String email;
    /**手机号码*/
    private String phone;

    /**
     * 显示的顺序
     */
    public int showIndex;

    /**
     * 是否为管理员
     */
    private int isAdmin;

    /**
     * 排序
     */
    private int sequence;

    /**
     * 用户身份
     */
    private int userType;

    public int getSequence() {
        return sequence;
    }

    /**
     * sequence is kept apart from showIndex, and nothing here ties the two orderings together.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns null after Java deserialization, because the field is transient and is not restored.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * isAdmin is an int flag returned exactly as stored; nothing here limits it to particular
     * values.
     */
    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname_in_family() {
        return nickname_in_family;
    }

    public void setNickname_in_family(String nickname_in_family) {
        this.nickname_in_family = nickname_in_family;
    }

    public int getShowIndex() {
        return showIndex;
    }

    /**
     * showIndex is public, so code can also write it directly without this setter; both paths
     * change the same field.
     */
    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOriginalCreator() {
        return originalCreator;
    }

    public void setOriginalCreator(String originalCreator) {
        this.originalCreator = originalCreator;
    }

    @Override
    public String toString() {
        // Adds userName and updateTimeSec from the inherited getUserName and getUpdateTime, so
        // this log line also depends on BaseBo state.
        return "Family{" +
                "familyId='" + familyId + '\'' +
                ", pic='" + pic + '\'' +
                ", creator='" + creator + '\'' +
                ", familyName='" + familyName + '\'' +
                ", nickname_in_family='" + nickname_in_family + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", showIndex=" + showIndex +
                ", isAdmin=" + isAdmin +
                ", userid='" + userid + '\'' +
                ", originalCreator='" + originalCreator + '\'' +
                ", userType=" + userType +
                ", userName=" + getUserName() +
                ", updateTimeSec=" + getUpdateTime() +
                "} ";
    }
}

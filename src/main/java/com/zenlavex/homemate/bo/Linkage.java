/*
 * Data holder for a linkage record with its id, name, owning user and family, pause flag, sequence
 * and condition relation. Three shared arrays name the lists of linkage outputs and conditions to
 * add, modify or delete, plus their failed counterparts. The output and condition arrays share the
 * order add, modify, add-fail, modify-fail. The delete array lists condition, output, then their
 * two fail keys. The arrays are final references, but their elements can still be changed by any
 * caller.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Linkage extends BaseBo implements Serializable {
    private static final long serialVersionUID = -6977674424709188528L;

    /**
     * 联动输出需要增加、修改、失败的数据列表的对应键
     */
    public static transient final String[] outputListKeys = {"linkageOutputAddList", "linkageOutputModifyList", "linkageOutputAddListFail", "linkageOutputModifyListFail"};
    /**
     * 联动条件需要增加、修改、失败的数据列表的对应键
     */
    public static transient final String[] conditionListKeys = {"linkageConditionAddList", "linkageConditionModifyList", "linkageConditionAddListFail", "linkageConditionModifyListFail"};
    /**
     * 需要删除的联动条件、联动输出、失败的联动数据列表对应的键
     */
    public static transient final String[] deleteListKeys = {"linkageConditionDeleteList", "linkageOutputDeleteList", "linkageConditionDeleteListFail", "linkageOutputDeleteListFail"};

    private String linkageId;
    private String linkageName;
    private String userId;
    private String familyId;
    /**
     * isPause is a plain int; nothing here limits it to particular values.
     */
    private int isPause;
    private int sequence;
    /**
     * conditionRelation is stored as given and is not included in toString.
     */
    private String conditionRelation;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    @Override
    public String toString() {
        // Prints the record's own fields and then appends the parent's toString output.
        return "Linkage{" +
                "linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", isPause=" + isPause +
                ", sequence=" + sequence +
                "} " + super.toString();
    }
}

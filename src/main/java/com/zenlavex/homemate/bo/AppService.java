/*
 * Holds one service entry: its id, factory id, name, group id and group index, sequence, version
 * code, icon URL and view id. Besides plain accessors it defines value equality over all nine
 * fields and a hash built from the same nine, so instances can be compared or kept in hash-based
 * collections.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

public class AppService extends BaseBo {

    private static final long serialVersionUID = -7481149122171746338L;

    private String id;
    private String factoryId;
    private String name;
    private String groupId;
    private int groupIndex;
    private int sequence;
    private int verCode;
    private String iconUrl;
    private String viewId;
    public AppService() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }


    /**
     * A non-AppService argument throws ClassCastException. hashCode is overridden over the same
     * fields, with a null string hashing like "".
     */
    @Override
    public boolean equals(Object o) {
        // Side effect: before comparing, every null string field of this object is set to "", so
        // afterwards its getters return "" instead of null. The argument's fields are not changed.
        // A null argument gives false.
        boolean equeals = false;
        if (o != null) {
            AppService appService = (AppService) o;
            if (id == null) {
                id = "";
            }
            if (factoryId == null) {
                factoryId = "";
            }
            if (name == null) {
                name = "";
            }
            if (groupId == null) {
                groupId = "";
            }
            if (iconUrl == null) {
                iconUrl = "";
            }
            if (viewId == null) {
                viewId = "";
            }
            // Strings go through StringUtil2.isStringEqual and ints through ==; all nine fields
            // must match for a true result.
            if (StringUtil2.isStringEqual(id, appService.getId())
                    && StringUtil2.isStringEqual(factoryId, appService.getFactoryId())
                    && StringUtil2.isStringEqual(name, appService.getName())
                    && StringUtil2.isStringEqual(groupId, appService.getGroupId())
                    && StringUtil2.isStringEqual(iconUrl, appService.getIconUrl())
                    && StringUtil2.isStringEqual(viewId, appService.getViewId())
                    && groupIndex == appService.getGroupIndex()
                    && sequence == appService.getSequence()
                    && verCode == appService.getVerCode()) {
                equeals = true;
            }
        }
        return equeals;
    }

    /**
     * Folds the six strings and then the three ints with the usual multiply-by-31 step. Example:
     * all strings null, groupIndex 1, sequence 2 and verCode 3: the string steps leave 0, then 1,
     * then 31*1+2 = 33, then 31*33+3 = 1026.
     */
    @Override
    public int hashCode() {
        int result = hashOf(id);
        result = 31 * result + hashOf(factoryId);
        result = 31 * result + hashOf(name);
        result = 31 * result + hashOf(groupId);
        result = 31 * result + hashOf(iconUrl);
        result = 31 * result + hashOf(viewId);
        result = 31 * result + groupIndex;
        result = 31 * result + sequence;
        result = 31 * result + verCode;
        return result;
    }

    /**
     * Guards hashCode against calling hashCode on a null field.
     */
    private static int hashOf(String s) {
        return s == null ? 0 : s.hashCode();
    }
}

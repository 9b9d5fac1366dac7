/*
 * Pairs a Family with a flag saying whether the current user already belongs to it;
 * SearchAdminFamilyListActivity fills both while building search results.
 */
package com.zenlavex.homemate.user.family.join;

import com.zenlavex.homemate.bo.Family;

public class FamilySearchItem {
    private boolean joined;     // 当前用户是否已经加入此家庭
    private Family family;      // 家庭信息

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}

/*
 * Declares the single view callback through which the member presenter delivers the family's
 * member list for display.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.FamilyUsers;

import java.util.List;

/**
 * @Description : 家庭成员管理contract
 */
public interface FamilyMemberContract {
    interface FamilyMemberView extends ValueListener{
        void onFamilyUsersLoaded(List<FamilyUsers> familyUsers);
    }
}

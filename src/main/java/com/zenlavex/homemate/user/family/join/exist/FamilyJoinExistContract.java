/*
 * Declares the callbacks the join-existing-family presenter uses to report a family found by id,
 * or an error result code.
 */
package com.zenlavex.homemate.user.family.join.exist;

import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Family;

/**
 * @Description : 加入已建的家的contract
 */
public interface FamilyJoinExistContract {
    interface FamilyJoinExistView extends ValueListener {
        void onFamilyFound(Family family);
        void onSearchError(int result);
    }
}

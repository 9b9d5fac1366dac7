/*
 * Declares the callbacks the add-family presenter sends to its screen: the created family, a
 * failure result code, and the family id after an icon upload.
 */
package com.zenlavex.homemate.user.family.add;

import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Family;

public interface FamilyAddContract {
    interface View2 extends ValueListener {
        void onAddFamilySuccess(Family family);

        void onAddFamilyFailed(int failed);

        void onFamilyIdReceived(String familyId);
    }
}

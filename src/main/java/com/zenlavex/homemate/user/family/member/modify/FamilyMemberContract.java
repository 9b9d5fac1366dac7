/*
 * Declares the callbacks that a family-member details screen gets from its presenter. They cover
 * deleting a member, loading room, device and scene authority lists, and changing admin status.
 * The screen also gets the loading and message hooks inherited from ValueListener.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;

import java.util.List;

public interface FamilyMemberContract {
    /**
     * Each operation has a paired success and failure callback, and every failure callback
     * receives an int result code.
     */
    public interface View2 extends ValueListener {

        public void onDeleteSuccess();

        public void onDeleteFailure(int result);

        public void onRoomAuthorityLoaded(List<AuthorityRoom> roomAuthorities);

        public void onRoomAuthorityFailure(int errorCode);

        public void onDeviceAuthorityLoaded(List<AuthorityDevice> deviceAuthorities);

        public void onDeviceAuthorityFailure(int errorCode);

        public void onSceneAuthorityLoaded(List<AuthorityScene> sceneAuthorities);

        public void onSceneAuthorityFailure(int errorCode);

        public void onModifyAdminSuccess();

        public void onModifyAdminFailure(int resultCode);
    }
}

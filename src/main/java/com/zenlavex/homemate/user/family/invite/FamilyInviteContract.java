/*
 * Declares what the invite screen is told: success with target and user id, failure or raw error
 * codes, and email sent.
 */
package com.zenlavex.homemate.user.family.invite;

import com.zenlavex.homemate.base.ValueListener;

public interface FamilyInviteContract {

    interface InviteView extends ValueListener {

        void onInviteFailed(int errorCode);

        void onInviteSucceeded(String inviteTarget, String accountUserId);

        void showErrorCode(int errorCode);

        void onEmailSent(String email);
    }
}

/*
 * Supplies the member list for one family, first from FamilyUsersDao and then from a server query
 * whose result replaces the family's stored rows. Both paths go through onUsersLoaded. It removes
 * the current user from the list, puts that user back at the head only in lock-binding mode, and
 * then hands the list to the view. The query model is created on the first query and reused, and
 * release frees it.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.family.FamilyUsersModel;
import com.zenlavex.homemate.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 家庭成员管理presenter
 */
public class FamilyMemberPresenter {
    /**
     * Starts empty, so the view receives an empty list rather than null when loading finds
     * nothing.
     */
    private List<FamilyUsers> familyUsers = new ArrayList<>();
    private String familyId = null;
    private FamilyMemberContract.FamilyMemberView view;
    private DoorUserBind doorUser;
    private String currentUserId;
    private FamilyUsersModel queryModel;

    public FamilyMemberPresenter(FamilyMemberContract.FamilyMemberView view, String familyId, DoorUserBind doorUser) {
        this.view = view;
        this.familyId = familyId;
        this.doorUser = doorUser;
        this.currentUserId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
    }

    public void loadUsers(String familyId) {
        List<FamilyUsers> users = FamilyUsersDao.getInstance().listByFamilyId(familyId);
        onUsersLoaded(users);
    }

    public void onUsersLoaded(List<FamilyUsers> users) {
        FamilyUsers adminUser = null;
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                FamilyUsers user = users.get(i);
                // The loop breaks right after the removal, so the changed list is not iterated any
                // further.
                if (user != null && currentUserId.equals(user.getUserId())) {
                    adminUser = user;
                    users.remove(adminUser);
                    break;
                }
            }
        }
        // Example: members [A, Me, B] become [Me, A, B] in lock mode and [A, B] otherwise, so
        // outside lock mode the current user is not listed.
        if (doorUser != null && adminUser != null) {
            users.add(0, adminUser);
        }
        // A null result keeps the previous list instead of clearing the view.
        if (users != null) {
            familyUsers = users;
        }

        if (view != null) {
            view.onFamilyUsersLoaded(familyUsers);
        }
    }

    public void initQueryCallback() {
        queryModel = new FamilyUsersModel() {
            @Override
            public void onResult(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    List<FamilyUsers> tmpFamilyUsers = ((QueryFamilyUsersEvent) event).getFamilyUsersList();
                    // The stored rows are deleted and then re-inserted so that the next loadUsers
                    // reads the server's list; a failed event leaves both the store and the view
                    // unchanged.
                    FamilyUsersDao.getInstance().deleteByFamilyId(familyId);
                    FamilyUsersDao.getInstance().insertList(tmpFamilyUsers);
                    FamilyMemberPresenter.this.onUsersLoaded(tmpFamilyUsers);
                }
            }
        };
    }

    public void queryFamilyUsers(String familyId) {
        if(queryModel == null){
            initQueryCallback();
        }
        // The query is sent with the current user id together with the family id.
        queryModel.queryFamilyUsers(currentUserId, familyId);
    }

    public void release() {
        if(queryModel != null){
            queryModel.release();
        }
    }
}

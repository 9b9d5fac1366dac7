/*
 * Turns the details screen's actions into requests and passes each result back through the View2
 * callbacks. Each request object is created on first use, kept in a field and reused for later
 * calls, and its result handler is an anonymous subclass. Handlers ignore a null event, then call
 * the success or failure callback after checking that the view is not null. release, called from
 * the screen's onDestroy, calls stopProcessResult on each request object that exists.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyUserRequest;
import com.zenlavex.homemate.model.family.ModifyAdminAuthorityRequest;
import com.zenlavex.homemate.model.family.FamilyDeviceAuthorityModel;
import com.zenlavex.homemate.model.family.FamilyRoomAuthorityModel;
import com.zenlavex.homemate.model.family.FamilySceneAuthorityModel;

public class FamilyMemberPresenter {
    private FamilyMemberContract.View2 view;
    /**
     * Each request field stays null until its first use; release skips the null ones.
     */
    private DeleteFamilyUserRequest deleteRequest;
    private FamilyRoomAuthorityModel roomAuthorityRequest;
    private FamilyDeviceAuthorityModel deviceAuthorityRequest;
    private FamilySceneAuthorityModel sceneAuthorityRequest;
    private ModifyAdminAuthorityRequest modifyAdminRequest;

    /**
     * The view is kept for the presenter's whole life; release does not clear it.
     */
    public FamilyMemberPresenter(FamilyMemberContract.View2 view) {
        this.view = view;
    }


    /**
     * Builds the delete request. On success its handler removes the member from FamilyUsersDao
     * before notifying the view, so local data is updated before the screen closes.
     */
    public void prepareDeleteFamilyUser(final String familyId, final String familyUserId) {
        deleteRequest = new DeleteFamilyUserRequest() {
            @Override
            public void onDeleteFamilyUserResult(BaseEvent event) {
                if (event != null) {
                    DeleteFamilyUserEvent deleteFamilyUserEvent = (DeleteFamilyUserEvent) event;
                    // result 26 is handled like a successful delete
                    if (deleteFamilyUserEvent.isSuccess() || event.getResult() == 26) {
                        FamilyUsersDao.getInstance().deleteMember(familyUserId, familyId);
                        if (view != null) {
                            view.onDeleteSuccess();
                        }
                    } else {
                        if (view != null) {
                            // Failures pass the event's own result code to the view.
                            view.onDeleteFailure(deleteFamilyUserEvent.getResult());
                        }
                    }
                }
            }
        };
    }

    public void queryRoomAuthority(final String userId, final String familyId) {
        // Created only once; later calls reuse the same model and handler and just issue a new
        // query.
        if (roomAuthorityRequest == null) {
            roomAuthorityRequest = new FamilyRoomAuthorityModel() {
                @Override
                public void onResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyRoomAuthroityEvent authroityEvent = (QueryFamilyRoomAuthroityEvent) event;
                        if (authroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onRoomAuthorityLoaded(authroityEvent.getAuthorityRooms());
                            }
                        } else {
                            if (view != null) {
                                view.onRoomAuthorityFailure(authroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Both ids are passed straight through; the reply reaches the view through onResult above.
        roomAuthorityRequest.queryRoomAuthority(userId, familyId);
    }

    public void queryDeviceAuthority(final String userId, final String familyId) {
        if (deviceAuthorityRequest == null) {
            deviceAuthorityRequest = new FamilyDeviceAuthorityModel() {

                @Override
                public void onResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyDeviceAuthroityEvent deviceAuthroityEvent = (QueryFamilyDeviceAuthroityEvent) event;
                        if (deviceAuthroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onDeviceAuthorityLoaded(deviceAuthroityEvent.getAuthorityDevices());
                            }
                        } else {
                            if (view != null) {
                                view.onDeviceAuthorityFailure(deviceAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // On the device model the query method is named queryUserDevices.
        deviceAuthorityRequest.queryUserDevices(userId, familyId);
    }

    public void querySceneAuthority(final String userId, final String familyId) {
        if (sceneAuthorityRequest == null) {
            sceneAuthorityRequest = new FamilySceneAuthorityModel() {
                @Override
                public void onResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilySceneAuthroityEvent sceneAuthroityEvent = (QueryFamilySceneAuthroityEvent) event;
                        if (sceneAuthroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onSceneAuthorityLoaded(sceneAuthroityEvent.getAuthorityScenes());
                            }
                        } else {
                            if (view != null) {
                                view.onSceneAuthorityFailure(sceneAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        sceneAuthorityRequest.querySceneAuthority(userId, familyId);
    }

    /**
     * type is passed through unchanged: the screen sends 1 to grant admin and 0 to revoke it.
     */
    public void modifyAdmin(final String userId, final String familyId, final int type) {
        if (modifyAdminRequest == null) {
            modifyAdminRequest = new ModifyAdminAuthorityRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        ModifyAdminAuthroityEvent modifyEvent = (ModifyAdminAuthroityEvent) event;
                        if (modifyEvent.isSuccess()) {
                            if (view != null) {
                                view.onModifyAdminSuccess();
                            }
                        } else {
                            if (view != null) {
                                view.onModifyAdminFailure(modifyEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // The request takes familyId before userId, the reverse of this method's parameters.
        modifyAdminRequest.requestModifyAdminAuthority(familyId, userId, type);
    }

    /**
     * Builds the delete request on the first call only, then sends it with familyUserId; familyId
     * is used only by the local delete inside the handler.
     */
    public void deleteFamilyUser(String familyId, String familyUserId) {
        if (deleteRequest == null) {
            prepareDeleteFamilyUser(familyId, familyUserId);
        }
        deleteRequest.deleteFamilyUser(familyUserId);
    }

    /**
     * Each request is stopped independently, so it does not matter which ones were ever created.
     */
    public void release() {
        if (deleteRequest != null) {
            deleteRequest.stopProcessResult();
        }
        if (roomAuthorityRequest != null) {
            roomAuthorityRequest.stopProcessResult();
        }
        if (deviceAuthorityRequest != null) {
            deviceAuthorityRequest.stopProcessResult();
        }
        if (sceneAuthorityRequest != null) {
            sceneAuthorityRequest.stopProcessResult();
        }
        if (modifyAdminRequest != null) {
            modifyAdminRequest.stopProcessResult();
        }
    }
}

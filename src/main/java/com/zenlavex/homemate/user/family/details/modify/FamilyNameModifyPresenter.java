/*
 * Connects the rename screen to a ModifyFamilyRequest. It creates the request lazily on the first
 * rename and sends each rename through it. Server results are routed back to the view as success
 * or failure.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.ModifyFamilyRequest;

/**
 * 编辑家庭名业务
 */
public class FamilyNameModifyPresenter {
    private ModifyFamilyRequest modifyModel;
    private FamilyModifyContract.ModifyView view;

    public FamilyNameModifyPresenter(FamilyModifyContract.ModifyView view) {
        this.view = view;
    }

    /**
     * The anonymous request maps each result event to a view callback; a null event is ignored,
     * and a failed event passes its getResult() code to onModifyFailed.
     */
    public void initModel(String userId, String familyId, String familyNewName) {
        modifyModel = new ModifyFamilyRequest() {
            @Override
            public void handleResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess()) {
                        if (view != null) {
                            view.onModifySuccess();
                        }
                    } else {
                        if (view != null) {
                            view.onModifyFailed(event.getResult());
                        }
                    }
                }
            }
        };
    }

    public void modifyName(String userId, String familyId, String familyNewName) {
        // The request object is created once and reused, so repeated saves share one handleResult
        // override.
        if (modifyModel == null) {
            initModel(userId, familyId, familyNewName);
        }
        modifyModel.requestModifyFamily(userId, familyId, familyNewName);
    }

    /**
     * Called from the activity's onDestroy; does nothing if no rename was ever sent.
     */
    public void stopModel() {
        if (modifyModel != null) {
            modifyModel.stopProcessResult();
        }
    }
}

/*
 * Drives the two lookups behind the join-existing-family screen: a gateway search through
 * FamilyGatewaySearcher and a family-info query by id through FamilyInfoModel. Each model is
 * created on first use and reused afterwards. Search results go to the callback passed in each
 * call, while query results go to the view. release stops or frees whichever models exist.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyGatewaySearcher;
import com.zenlavex.homemate.model.family.FamilyInfoModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyResultCallback;

/**
 * @Description : 加入已建的家的FamilyJoinExistPresenter
 */
public class FamilyJoinExistPresenter {
    private Context context;
    private FamilyJoinExistContract.FamilyJoinExistView view;
    private FamilyGatewaySearcher searchModel;
    private FamilyInfoModel queryModel;

    public FamilyJoinExistPresenter(FamilyJoinExistContract.FamilyJoinExistView view) {
        this.view = view;
        // The models built here receive the application context rather than the activity.
        this.context = ViHomeApplication.getContext();
    }

    public void initSearchModel() {
        if (searchModel == null) {
            searchModel = new FamilyGatewaySearcher(context);
        }
    }

    public void startSearch(FamilyResultCallback callback) {
        initSearchModel();
        // The listener is set on every call, so the latest caller's callback receives the results.
        searchModel.setListener(callback);
        searchModel.startSearch();
    }

    public void stopSearch() {
        if (searchModel != null) {
            searchModel.stopSearch();
        }
    }

    public void initQueryCallback(){
        if (queryModel == null) {
            queryModel = new FamilyInfoModel() {
                @Override
                public void onResult(BaseEvent event) {
                    // A null event is dropped. Otherwise it is cast to QueryFamilyInfoEvent:
                    // success forwards its family, which may be null, and failure forwards the
                    // event's result code.
                    if (event != null) {
                        QueryFamilyInfoEvent queryFamilyInfoEvent = (QueryFamilyInfoEvent) event;
                        if (queryFamilyInfoEvent.isSuccess()) {
                            view.onFamilyFound(queryFamilyInfoEvent.getFamily());
                        } else {
                            view.onSearchError(event.getResult());
                        }
                    }
                }
            };
        }
    }

    public void queryFamilyInfo(String familyId){
        initQueryCallback();
        queryModel.queryFamilyInfo(familyId);
    }

    public String parseQrCode(String qrCode){
        // The activity treats an empty return as an invalid code.
        return FamilyManager.parseFamilyId(qrCode);
    }

    public void release() {
        if (searchModel != null) {
            searchModel.stopSearch();
        }

        if (queryModel != null) {
            queryModel.release();
        }
    }
}

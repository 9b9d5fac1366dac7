/*
 * Groups the package-private callback interfaces used by the lock status screens; the presenter
 * uses RecordListListener as its view and FirmwareListCallback for upgrade results.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 用于管理接口回调的类
 */
 class LockStatusCallbacks {

     interface LockStatusListener  {
        public void onStatusChanged(DeviceStatus deviceStatus);
        public void onProblemFound(LockSafetyProblem problem);
        public void onRecordsLoaded(LinkedHashMap<String, List<StatusRecord>> groupedRecords);
        public void onProblemResolved(LockSafetyProblem problem);
        public void onResult(int result);
        public void onReload();
        public void onLoadingChanged(boolean isLoading);
    }

     /**
      * The presenter calls onListStateChanged for paging states, onRecordsLoaded with records
      * grouped by the DAO, and onOperationResult with the failing result and whether it was a page
      * load.
      */
     interface RecordListListener {
        public void onListStateChanged(PullListMaskController.ListViewState viewState);

        public void onRecordsLoaded(LinkedHashMap<String, List<StatusRecord>> groupedRecords);

        public void onOperationResult(int result, boolean loadMore);
    }


     interface StatusRefreshListener {
        public void onStatusChanged(DeviceStatus deviceStatus);
        public void onCompleted();
    }

     /**
      * Receives the result and list passed on unchanged from FirmwareUpgradeModel.
      */
     interface FirmwareListCallback {
        public void onFirmwareListLoaded(int result, List<FirmwareUpGrateInfo> firmwareUpGrateInfoList);
    }
}

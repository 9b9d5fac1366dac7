/*
 * Looks up remotes for the remote-control screens. onCreate reads areaId, brand and sp from the
 * intent. requestRemoteIds stores new values and asks KookongSDK for the remote ids of a type and
 * brand; loadIrData then fetches IR data for all of those ids in one request. On success the
 * selection is packed into an AlloneSaveData, and startRemoteControl opens RemoteControlActivity
 * with the IR data, ids and selection. The progress dialog opened in requestRemoteIds is dismissed
 * on every success and failure path.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseRemoteDataActivity extends BaseControlActivity {
    private int areaId;
    protected SpList.Sp sp;
    protected BrandList.Brand brand;
    protected AlloneSaveData saveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tv_remote_control);
        // Keeps the current areaId, 0 on first create, when the extra is absent.
        areaId = getIntent().getIntExtra("areaId", areaId);
        brand = (BrandList.Brand) getIntent().getSerializableExtra(
                "brand_key");
        sp = (SpList.Sp) getIntent().getSerializableExtra(
                "splist_sp_key");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void requestRemoteIds(final int type, final int brandId, SpList.Sp sp, int areaId, BrandList.Brand brand) {
        showDialog();
        this.areaId = areaId;
        this.sp = sp;
        this.brand = brand;
        // Type 1 requests pass the operator id (0 without an sp) and areaId; other types pass the
        // stored country code instead.
        if (type == 1) {
            int spId = sp == null ? 0 : sp.spId;
            KookongSDK.getAllRemoteIds(type, brandId, spId, areaId, new IRequestResult() {

                @Override
                public void onSuccess(String s, Object o) {
                    onRemoteListLoaded(s, (RemoteList) o);
                }

                public void onRemoteListLoaded(String s, RemoteList remoteList) {
                    loadIrData(remoteList, brandId, type);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    dismissDialog();
                }
            });
        } else {
            KookongSDK.getAllRemoteIds(type, brandId, IrDataStore.getCountryCode(), new IRequestResult() {

                @Override
                public void onSuccess(String s, Object o) {
                    onRemoteListLoaded(s, (RemoteList) o);
                }

                public void onRemoteListLoaded(String s, RemoteList remoteList) {
                    loadIrData(remoteList, brandId, type);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    dismissDialog();
                }
            });
        }
    }

    private void loadIrData(RemoteList remoteList, final int brandId, final int type) {
        // With no remote ids, no IR request is made; the progress dialog is dismissed and a tip shown.
        final List<Integer> remoteIds = remoteList.rids;
        if (remoteIds != null && remoteIds.size() > 0) {
            // IrKeyCategories.joinFids turns the whole id list into the single id argument.
            KookongSDK.getIRDataById(IrKeyCategories.joinFids(remoteIds, 0), type, new IRequestResult() {

                @Override
                public void onSuccess(String s, Object o) {
                    onIrDataLoaded(s, (IrDataList) o);
                }

                public void onIrDataLoaded(String s, IrDataList irDataList) {
                    dismissDialog();
                    // Rebuilt for each result and read by startRemoteControl, so it is set before
                    // that call.
                    saveData = new AlloneSaveData();
                    saveData.setAreaId(areaId);
                    saveData.setBrandId(brandId);
                    saveData.setSpId(sp == null ? 0 : sp.spId);
                    saveData.setSpType(sp == null ? 0 : (int) sp.type);
                    saveData.setCountryCode(IrDataStore.getCountryCode());
                    List<IrData> irDataList1 = irDataList.getIrDataList();
                    startRemoteControl(irDataList1, type, sp, brand, remoteIds);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    dismissDialog();
                    ToastUtil2.showToast(R.string.allone_error_data_tip);
                }
            });
        } else {
            dismissDialog();
            ToastUtil2.showToast(R.string.allone_error_data_tip);
        }
    }

    /**
     * Subclasses may override this to change what opens. The type is mapped back to an app device
     * type with DeviceHelper.toDeviceType, and remoteIds is cast because putIntegerArrayListExtra
     * takes an ArrayList.
     */
    protected void startRemoteControl(List<IrData> irDataList, int type, SpList.Sp sp, BrandList.Brand brand, List<Integer> remoteIds) {
        Intent intent = new Intent(BaseRemoteDataActivity.this,
                RemoteControlActivity.class);
        intent.putExtra("device", device);
        int deviceType = DeviceHelper.toDeviceType(type);
        intent.putExtra("all_one_data",
                (Serializable) irDataList);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("all_one_save_data", saveData);
        intent.putIntegerArrayListExtra(
                "all_one_remote_ids",
                (ArrayList<Integer>) remoteIds);
        // The sp and brand extras are added only when set, so the receiving screen may find them
        // absent.
        if (sp != null) {
            intent.putExtra("splist_sp_key", sp);
        }
        if (brand != null) {
            intent.putExtra("brand_key", brand);
        }
        startActivity(intent);
    }
}

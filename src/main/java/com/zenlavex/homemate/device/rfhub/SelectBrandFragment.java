/*
 * Brand-picking step inside MatchBrandActivity. It lists DeviceBrand rows from DeviceBrandDao,
 * filtered by deviceTypes. That list comes from setData's "deviceType", or in OEM_Vti builds is
 * fixed to 34, 42, 105 and 106. Each resume shows the locally stored brands first, then asks
 * LoadTableManager to reload the current family's "deviceBrand" table, and onLoadFinished queries
 * again and refreshes the adapter. Tapping a brand adds it to the bundle and moves to the next
 * step, while back moves to the previous step. The load listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.rfhub.adapter.BrandAdapter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBrandFragment extends BaseFragment implements LoadTableManager.LoadListener,BrandAdapter.OnBrandClickListener {
    private NavigationBar navigationBar;
    private View rootView;
    private RecyclerView brandListView;
    private DeviceBrandDao brandRepository;
    private List<DeviceBrand> brands = new ArrayList<>();
    private BrandAdapter brandAdapter;
    /**
     * Passed to findByDeviceTypes as is, so it is null until setData supplies a list or an OEM_Vti
     * resume fills one.
     */
    private ArrayList<Integer> deviceTypes;
    /**
     * The bundle setData received, reused to carry the chosen brand forward.
     */
    private Bundle brandBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandRepository = new DeviceBrandDao();
        LoadTableManager.getInstance(getActivity()).addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, but its child
        // views are looked up again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_rf_brand_list, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setBarLeftListener(this);
        brandListView = (RecyclerView) rootView.findViewById(R.id.brand_list_rv);
        brandListView.setLayoutManager(new LinearLayoutManager(mAppContext));
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In OEM_Vti builds, each resume replaces whatever list setData supplied.
        if (AppConfig.appName.equals("OEM_Vti")) {
            deviceTypes = new ArrayList<>();
            deviceTypes.add(34);
            deviceTypes.add(42);
            deviceTypes.add(105);
            deviceTypes.add(106);
        }
        brands = brandRepository.findByDeviceTypes(deviceTypes);
        // A new adapter is built on every resume and refreshed in place later by onLoadFinished
        // and setData.
        brandAdapter = new BrandAdapter(mAppContext, brands);
        brandAdapter.setOnBrandClickListener(this);
        brandListView.setAdapter(brandAdapter);
        loadBrands();
    }

    @Override
    public void onLeftButtonClick(View v) {
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).showPreviousStep(null, device);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                ((MatchBrandActivity) getActivity()).showPreviousStep(null, device);
                break;
        }
    }

    private void loadBrands() {
        LoadTableManager.getInstance(mAppContext).loadTable(LoadParam.getLoadFamilySingleTableParam(mAppContext, FamilyManager.getCurrentFamilyId(), "deviceBrand"));
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean result, int count) {
        if (result) {
            // Only a successful load of the "deviceBrand" table queries again. Loads of other
            // tables, and failed loads, are ignored.
            if (brandRepository != null && loadTarget != null && "deviceBrand".equals(loadTarget.tableName)) {
                brands = brandRepository.findByDeviceTypes(deviceTypes);
                brandAdapter.setBrands(brands);
            }
        }
    }

    @Override
    public void onBrandClick(View view, DeviceBrand deviceBrand) {
        if (deviceBrand != null) {
            // Reuses the bundle from setData when there is one, so its "device" and "deviceType"
            // entries go to the next step along with "brand".
            if (brandBundle == null) {
                brandBundle = new Bundle();
            }
            brandBundle.putSerializable("brand", deviceBrand);
            ((MatchBrandActivity) getActivity()).showNextStep(brandBundle, device);
        }
    }

    /**
     * 设置fragment数据
     */
    @Override
    public void setData(Bundle bundle) {
        if (bundle != null) {
            this.brandBundle = bundle;
            device = (Device) bundle.getSerializable("device");
            // Used by onLoadFinished and by every later resume that is not in an OEM_Vti build.
            deviceTypes = bundle.getIntegerArrayList("deviceType");
            // Queries again at once if onCreate has already run, so the list follows a new step's
            // data without waiting for a reload.
            if (brandRepository != null) {
                List<DeviceBrand> brands = brandRepository.findByDeviceTypes(deviceTypes);
                brandAdapter.setBrands(brands);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so load results stop reaching this fragment once
        // it is destroyed.
        LoadTableManager.getInstance(getActivity()).cancelListener(this);
    }
}

/*
 * Lists level-1 product types from the local AppProductTypeDao for this app and version code in
 * the current language, falling back to the default language when none match. Tapping a row asks
 * DeviceAddRouter to turn the row's view URL into a device-type scheme and an add intent. When
 * either is missing, the tap opens DeviceAddTwoPageActivity instead. Both paths receive the
 * display name and the product type. The unbound-device tip is refreshed on every resume.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.discovery.UnbindDeviceTipView;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddAdapter;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceAddRouter;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 添加设备的第一级列表：有设备类型地址的产品直接进入添加流程，其余进入第二级列表
 */
public class DeviceAddListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<AppProductType> productTypes;
    private DeviceAddAdapter deviceAddAdapter;
    private UnbindDeviceTipView unbindDeviceTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_list);
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        productTypes = appProductTypeDao.queryByFactoryLanguageLevel(AppConfig.appName, LanguageUtil.getCurrentLanguage(mAppContext), AppUtils.getVersionCode(mAppContext), 1);
        if (CollectionUtil.isEmpty(productTypes)) {
            // A language with no entries still gets the default language's list instead of an
            // empty page.
            productTypes = appProductTypeDao.queryByFactoryLanguageLevel(AppConfig.appName, LanguageUtil.getDefaultLanguage(), AppUtils.getVersionCode(mAppContext), 1);
        }
        ListView deviceListView = (ListView) findViewById(R.id.deviceListView);
        View emptyView = findViewById(R.id.emptyView);
        // When empty, no adapter or click listener is set, so onItemClick never runs with a null
        // deviceAddAdapter.
        if (CollectionUtil.isEmpty(productTypes)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            deviceAddAdapter = new DeviceAddAdapter(mAppContext, productTypes);
            deviceListView.setAdapter(deviceAddAdapter);
            deviceListView.setOnItemClickListener(this);
        }
        unbindDeviceTipView = new UnbindDeviceTipView(this, (TextView) findViewById(R.id.unbindDeviceTextView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return to the front, so the tip stays current after other pages have
        // been shown.
        unbindDeviceTipView.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes productTypes directly, which relies on the list having no header rows, so
        // adapter positions match list indexes.
        AppProductType productType = productTypes.get(position);
        String deviceTypeName = deviceAddAdapter.getProductName(productType);
        String scheme = DeviceAddRouter.extractDeviceType(productType.getViewUrl());
        // createAddIntent can also return null, and that case falls back to the second-level list
        // just like an empty scheme.
        Intent intent = TextUtils.isEmpty(scheme) ? null : DeviceAddRouter.createAddIntent(this, scheme);
        if (intent == null) {
            intent = new Intent(this, DeviceAddTwoPageActivity.class);
        } else {
            // The scheme is only passed on the direct add path; the second-level page gets only
            // the name and product type.
            intent.putExtra("add_device_scheme", scheme);
        }
        intent.putExtra("deviceTypeName", deviceTypeName);
        intent.putExtra("productType", productType);
        startActivity(intent);
    }
}

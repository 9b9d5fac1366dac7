/*
 * Shows the brands for one device type, fetched from the Kookong service for the stored country
 * code, and requests remote ids when a brand is tapped. The loaded list is shown as up to ten
 * common brands in server order followed by every brand in pinyin order. A search box narrows
 * brandList by Chinese or English name; emptying it restores the combined list. The header text
 * switches between the common-brand and all-brand labels to match. The side bar jumps to the first
 * brand for a letter.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.SoftInputUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ClearEditText;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.PinyinComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc 选择设备品牌的activity
 */

public class DeviceBrandListActivity extends BaseRemoteDataActivity {
    private static String TAG = DeviceBrandListActivity.class.getSimpleName();


    private ListView listView;
    private NavigationBar titleBar;
    private TextView brandHeadText;
    private TextView letterToast;

    private SideBar sideBar;
    /**
     * Full brand list; an empty list until the server answers, so searching before then finds
     * nothing.
     */
    private List<BrandList.Brand> brandList;
    /**
     * Unfiltered display list: the common brands followed by the whole sorted list, so a common
     * brand appears twice.
     */
    private List<BrandList.Brand> displayBrands;
    private List<BrandList.Brand> commonBrands;
    private PinyinComparator pinyinComparator;
    /**
     * Overwritten in initData by the code DeviceHelper derives from deviceType; it is also the
     * type sent with remote-id requests.
     */
    private int remoteType = 5;
    private BrandAdapter brandAdapter;
    private RelativeLayout searchBoxLayout;
    private ClearEditText searchEditText;
    private TextView searchTextView;
    private TextView searchTextView2;
    private TextView cancelSearchText;

    /**
     * -1 when the deviceType extra is missing.
     */
    private int deviceType;
    private BrandAdapter.OnBrandClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_device_brand);
        isShouldFinish = true;
        // initViews creates itemClickListener before initData hands it to the adapter;
        // initListeners needs brandAdapter from initData.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        cancelSearchText = (TextView) findViewById(R.id.cancelSearchTextView);
        searchEditText = (ClearEditText) findViewById(R.id.searchEditText);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.searchBoxCollapsedRelativeLayout);
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        searchTextView2 = (TextView) findViewById(R.id.searchTextView2);
        listView = (ListView) findViewById(R.id.device_lv);
        letterToast = (TextView) findViewById(R.id.toast_click_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(letterToast);
        // Stores the tapped brand in the inherited brand field, then requests remote ids for its
        // brandId with the current remoteType and no operator or area.
        itemClickListener = new BrandAdapter.OnBrandClickListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof BrandList.Brand) {
                    brand = (BrandList.Brand) item;
                    requestRemoteIds(remoteType, brand.brandId, null, 0, brand);
                }
            }
        };
    }

    private void initData() {
        // The loading dialog is dismissed on both the success and the failure path of the brand
        // request.
        showDialog(null, getString(R.string.loading));
        deviceType = getIntent().getIntExtra("deviceType", -1);
        remoteType = DeviceHelper.toDeviceCode(deviceType);
        String deviceName = DeviceHelper.getDeviceName(deviceType);
        titleBar.setCenterTitleText(getString(R.string.select_device_brand, deviceName));
        searchEditText.setHint(getString(R.string.search_device_brand, deviceName));
        searchTextView2.setText(getString(R.string.search_device_brand, deviceName));
        brandList = new ArrayList<>();
        displayBrands = new ArrayList<>();
        // The adapter starts on the empty list and receives the real data through updateBrands
        // once loading finishes.
        brandAdapter = new BrandAdapter(this, brandList, true, itemClickListener);
        pinyinComparator = new PinyinComparator();
        listView.addHeaderView(createHeaderView(), null, false);
        listView.setAdapter(brandAdapter);
        // The request is asynchronous and uses whatever country code is stored at this moment.
        KookongSDK.getBrandListFromNet(remoteType, IrDataStore.getCountryCode(), new IRequestResult() {
            @Override
            public void onSuccess(String s, Object o) {
                onBrandListLoaded(s, (BrandList) o);
            }

            public void onBrandListLoaded(String s, BrandList brands) {
                listView.setVisibility(View.VISIBLE);
                brandList = brands.brandList;
                // 前10个作为常用品牌
                commonBrands = brands.brandList.subList(0, Math.min(10, brands.brandList.size()));
                // Math.min keeps lists shorter than ten valid. The first entries are copied into
                // displayBrands before brandList is sorted, so they keep the order the server
                // returned.
                displayBrands.addAll(commonBrands);
                Collections.sort(brandList, pinyinComparator);
                // Appended after the copy, so the layout is common brands first, then everything
                // in pinyin order.
                displayBrands.addAll(brandList);
                // true marks this as the unfiltered list, the same flag filterBrands passes when
                // the search text is empty.
                brandAdapter.updateBrands(displayBrands, true);
                dismissDialog();
            }

            @Override
            public void onFail(Integer e, String s) {
                AppLogger.getCommLogger().error("integer:" + e + ",s:" + s);
                // The toast is skipped if the activity is already closing, but the dialog is still
                // dismissed.
                if (!isFinishingOrDestroyed()) {
                    ToastUtil2.showToast(R.string.get_device_brand_fail);
                }
                dismissDialog();
            }
        });
    }

    private void initListeners() {
        searchTextView.setOnClickListener(this);
        cancelSearchText.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deletions back to empty, which restore the
                // full display list.
                filterBrands(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = brandAdapter.getPositionForSection(s.charAt(0));
                // -1 means no brand for that letter; +1 skips the header view at list position 0.
                if (position != -1) {
                    listView.setSelection(position + 1);
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard follows the search field's focus.
                if (hasFocus) {
                    SoftInputUtil.showSoftInput(v);
                } else {
                    SoftInputUtil.hideSoftInput(v);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTextView:
                toggleSearchBox();
                break;
            case R.id.cancelSearchTextView:
                // Clearing the text fires onTextChanged, so the list returns to the unfiltered
                // view before focus is dropped.
                searchEditText.setText("");
                searchEditText.clearFocus();
                searchBoxLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * When the search field is not focused, it takes focus and the collapsed search bar is hidden.
     * When the field is already focused, the collapsed bar is shown again.
     */
    private void toggleSearchBox() {
        if (searchEditText.isFocused()) {
            searchBoxLayout.setVisibility(View.VISIBLE);
        } else {
            searchEditText.requestFocus();
            searchBoxLayout.setVisibility(View.GONE);
        }
    }

    private void filterBrands(String content) {
        List<BrandList.Brand> filteredBrandList = new ArrayList<>();
        // Empty text reuses displayBrands itself, not a copy.
        if (TextUtils.isEmpty(content)) {
            filteredBrandList = displayBrands;
            brandHeadText.setText(getString(R.string.allone_common_brand));
        } else {
            filteredBrandList.clear();
            for (BrandList.Brand brand : brandList) {
                // Chinese names match as a case-sensitive substring and English names
                // case-insensitively; typing "SO" matches an ename of "Sony" because both sides
                // are lower-cased.
                if (brand.cname.indexOf(content.toString()) != -1 || brand.ename.toLowerCase().indexOf(content.toString().toLowerCase()) != -1) {
                    filteredBrandList.add(brand);
                }
            }
            brandHeadText.setText(getString(R.string.allone_brand));
            // Matches are re-sorted by pinyin. Results come only from brandList, so common brands
            // are not duplicated here.
            Collections.sort(filteredBrandList, pinyinComparator);
        }
        // The flag is true only for the unfiltered view.
        brandAdapter.updateBrands(filteredBrandList, TextUtils.isEmpty(content));
    }

    /**
     * Inflates the list header and keeps its text view so filterBrands can relabel it.
     */
    private View createHeaderView() {
        LayoutInflater minflater = getLayoutInflater();
        View headerView = minflater.inflate(R.layout.item_allone_brand_headview, null);
        brandHeadText = (TextView) headerView.findViewById(R.id.brandText);
        return headerView;
    }

}

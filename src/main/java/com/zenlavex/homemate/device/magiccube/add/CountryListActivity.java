/*
 * Lets the user pick a country or region and stores its code through IrDataStore, where
 * DeviceBrandListActivity later reads it for brand lookups. The list is built from three parallel
 * string arrays and sorted with CountryComparator. It sits under a header row that appears only
 * after a location result names a code present in that list. currentCountryCode starts from the
 * stored code and is changed by taps on the list or the header. locatedCountryCode is set only by
 * location results and decides whether the header's tick shows. Nothing is saved until the
 * navigation bar's right button is pressed.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.CountryComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Desc 选择国家或地区的activity
 */
public class CountryListActivity extends BaseControlActivity {


    private CountryComparator comparator;
    private DeviceSortAdapter countryAdapter;
    private NavigationBar navigationBar;
    private ListView listView;
    private TextView letterToast;
    private SideBar sideBar;

    /**
     * Sorted list backing countryAdapter; filled once in initData.
     */
    private List<DeviceSortItem> countries = new ArrayList<DeviceSortItem>();
    private BrandAdapter.OnBrandClickListener itemClickListener;
    private BaseActivityMultiplePermissionsListener permissionListener;
    private TextView countryNameText;
    private TextView countryCodeText;
    private View headView;
    private ImageView choiceImage;
    /**
     * Maps each code to its display name; onEventMainThread uses it to accept only located codes
     * that are in the list.
     */
    private HashMap<String, String> countryNames = new HashMap<>();
    /**
     * Unsaved choice, initialised from the stored code when the activity object is created; it can
     * be empty when nothing has been stored yet.
     */
    private String currentCountryCode = IrDataStore.getCountryCode();
    /**
     * Stays null until a location result names a known code; selectCountry leaves the header tick
     * alone while it is null.
     */
    private String locatedCountryCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which uses listView, navigationBar and
        // itemClickListener; initSideBar needs the countryAdapter that initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        initViews();
        initData();
        initSideBar();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        listView = (ListView) findViewById(R.id.device_lv);
        letterToast = (TextView) findViewById(R.id.toast_click_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(letterToast);
        AppLogger.getBinLogger().debug("kk=" + Locale.getDefault().toString() + "  our=" + LanguageUtil.getLanguage(getApplicationContext()));
        // List taps call selectCountry with changeChoice true, so the header tick is recomputed
        // against the located code; items of any other type are ignored.
        itemClickListener = new BrandAdapter.OnBrandClickListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof DeviceSortItem) {
                    DeviceSortItem country = (DeviceSortItem) item;
                    selectCountry(country.getCode(), true);
                }
            }
        };
    }

    private void initData() {
        // 申请定位权限
        permissionListener = new BaseActivityMultiplePermissionsListener(this,"","");
        // Asks for fine and coarse location permission; a granted permission leads to
        // showPermissionGranted, which starts LocationService.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(permissionListener).withErrorListener(new PermissionErrorLogger())
                .check();
        Resources r = getResources();
        String[] countryArr = r.getStringArray(R.array.country);
        String[] codeArr = r.getStringArray(R.array.country_code);
        String[] initialArr = r.getStringArray(R.array.country_initial);
        // The three arrays are parallel: entry i of country, country_code and country_initial must
        // describe the same country, and codeArr or initialArr being shorter than countryArr
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < countryArr.length; i++) {
            DeviceSortItem deviceSortItem = new DeviceSortItem(codeArr[i], countryArr[i]);
            deviceSortItem.setLetter(initialArr[i]);
            countries.add(deviceSortItem);
            countryNames.put(deviceSortItem.getCode(), deviceSortItem.getName());
        }
        comparator = new CountryComparator();
        // Sorted before the adapter is built so that letter sections are contiguous for
        // getPositionForSection.
        Collections.sort(countries, comparator);
        countryAdapter = new DeviceSortAdapter(this, countries, currentCountryCode, itemClickListener);
        // The header is added before setAdapter and marked not selectable; it takes list position
        // 0, which is why letter jumps add one.
        listView.addHeaderView(createHeaderView(), null, false);
        listView.setAdapter(countryAdapter);
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a chosen code; with none, for example a first run with no stored
                // code and no location result yet, only a prompt toast is shown.
                if(!TextUtils.isEmpty(currentCountryCode)) {
                    saveCountry(currentCountryCode);
                } else {
                    ToastUtil2.showToast(R.string.title_area_select);
                }
            }
        });
    }


    private void initSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = countryAdapter.getPositionForSection(s.charAt(0));
                // -1 means no country starts with that letter; otherwise position + 1 skips the
                // header row, so section index 0 scrolls to list row 1.
                if (position != -1) {
                    listView.setSelection(position + 1);
                }
            }
        });
    }

    private View createHeaderView() {
        LayoutInflater minflater = getLayoutInflater();
        View headerView = minflater.inflate(R.layout.view_list_head_allone_country, null);
        countryNameText = (TextView) headerView.findViewById(R.id.countryName);
        countryCodeText = (TextView) headerView.findViewById(R.id.countryCode);
        headView = headerView.findViewById(R.id.countryHeadView);
        choiceImage = (ImageView) headerView.findViewById(R.id.imageChoice);
        return headerView;
    }

    /**
     * Handles a location result. It normalises the country to an upper-case code, shows the header
     * only when that code is known, and sets the header tick.
     */
    public final void onEventMainThread(LocationResultEvent event) {//定位结果回调
        if (event != null) {
            String countryCode = event.getCountry();
            if (countryCode != null) {
                countryCode = countryCode.toUpperCase();
                // The comparison runs after upper-casing, so "china", "China" and "中国" all become
                // "CN".
                if (countryCode.equalsIgnoreCase("中国") || countryCode.equalsIgnoreCase("china")) {
                    countryCode = "CN";
                }
            }
            AppLogger.getCommLogger().debug("Get country code is " + countryCode);
            // A null country also lands in the else branch, because a HashMap holds no null key
            // here, so the header is hidden.
            if (countryNames.containsKey(countryCode)) {
                headView.setVisibility(View.VISIBLE);
                countryCodeText.setText(countryCode);
                countryNameText.setText(countryNames.get(countryCode));
                locatedCountryCode = countryCode;
                // With no current choice, the located country becomes the choice and is ticked.
                // Otherwise the tick shows only if the located code matches, so stored "US" with
                // located "CN" hides it.
                if (TextUtils.isEmpty(currentCountryCode)) {
                    currentCountryCode = countryCode;
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    if (countryCode.equalsIgnoreCase(currentCountryCode)) {
                        choiceImage.setVisibility(View.VISIBLE);
                    } else {
                        choiceImage.setVisibility(View.GONE);
                    }
                }
                // The listener is set again on each result and reads locatedCountryCode at click
                // time, so a tap always selects the latest located country.
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choiceImage.setVisibility(View.VISIBLE);
                        selectCountry(locatedCountryCode, false);
                    }
                });
            } else {
                headView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records countryCode as the current choice and marks it in the adapter. changeChoice is true
     * for list taps, which tick the header only when it shows the same code; false is for header
     * taps, which always show the tick.
     */
    private void selectCountry(String countryCode, boolean changeChoice) {
        countryAdapter.setSelectedName(countryCode);
        currentCountryCode = countryCode;
        if(changeChoice) {
            // Before any location result the header is hidden, so its tick is left as it is.
            if(locatedCountryCode != null) {
                if(locatedCountryCode.equalsIgnoreCase(countryCode)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
        } else {
            choiceImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Starts LocationService with the application context for each granted permission
        // callback.
        ServiceStarter.startService(getApplicationContext(), LocationService.class);
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean onceMore) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * With no previously stored code, saving also opens the control screen for the device:
     * MagicCubeActivity when DeviceTypeChecker matches, otherwise RfHubControlActivity. With a
     * stored code it only overwrites the value.
     */
    private void saveCountry(String countryCode) {
        String previousCode = IrDataStore.getCountryCode();
        if(TextUtils.isEmpty(previousCode)) {
            IrDataStore.saveCountryCode(countryCode);
            Intent intent = new Intent();
            if(DeviceTypeChecker.isType30OrModelFfd(device)) {
                intent.setClass(this, MagicCubeActivity.class);
            } else {
                intent.setClass(this, RfHubControlActivity.class);
            }
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            IrDataStore.saveCountryCode(countryCode);
        }
        // The activity closes in both branches, after any new screen has been started.
        this.finish();
    }
}

/*
 * Runs a four-step wizard for adding an RF device for the device passed in the launching intent:
 * type selection, brand selection, a pairing step and a pairing test, each shown as a page of a
 * NoScrollViewPager. Fragments move the wizard by calling showNextStep, showPreviousStep or
 * showPreviousSteps. Each of these changes the current page and hands the target fragment a Bundle
 * that holds the device under "device". The fragments list is filled in onCreate and is the
 * adapter's only source of pages, so it must exist before onResume builds the adapter. When the
 * test step succeeds, returnDeviceResult finishes with RESULT_OK and an intent naming the control
 * screen to open next.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchBrandActivity extends BaseControlActivity {
    private NoScrollViewPager viewPager;
    private MatchBrandPagerAdapter pagerAdapter;
    private SelectTypeFragment selectTypeFragment;
    private SelectBrandFragment selectBrandFragment;
    private PairStepFragment pairStepFragment;
    private PairTestFragment pairTestFragment;
    /**
     * Page order of the wizard; a fragment's index in this list is its pager position, and the
     * step-moving methods rely on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_brand);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);

        // The device arrives as a Serializable extra; if the extra is missing or has another type,
        // device stays null, and that null is still passed to the first step.
        Serializable serializableExtra = getIntent().getSerializableExtra("device");
        if (serializableExtra != null && serializableExtra instanceof Device) {
            device = (Device) serializableExtra;
        }

        // Each fragment is created once per activity instance and reused by the adapter, so data
        // given through setData stays with it across page changes.
        fragments = new ArrayList<>();
        selectTypeFragment = new SelectTypeFragment();
        selectBrandFragment = new SelectBrandFragment();
        pairStepFragment = new PairStepFragment();
        pairTestFragment = new PairTestFragment();
        fragments.add(selectTypeFragment);
        fragments.add(selectBrandFragment);
        fragments.add(pairStepFragment);
        fragments.add(pairTestFragment);

        Bundle data = new Bundle();
        data.putSerializable("device", device);
        // Only the first step gets data here; later steps get theirs from showNextStep or the back
        // methods when the wizard moves to them.
        fragments.get(0).setData(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created on the first resume only, so coming back to this activity does
        // not reset the wizard to the first page.
        if (pagerAdapter == null) {
            pagerAdapter = new MatchBrandPagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Moves forward one page and gives that page's fragment the bundle with device added; a null
     * bundle is replaced by an empty one. Example: PairStepFragment at position 2 calls this after
     * the server adds the device, so position 3, the test page, receives the same bundle with its
     * "brand" entry plus the new device.
     */
    public void showNextStep(Bundle data, Device device) {
        if (viewPager != null && fragments != null) {
            int currentPosition = viewPager.getCurrentItem();
            int position = currentPosition + 1;
            if (position < fragments.size()) {
                viewPager.setCurrentItem(position);
            }
            BaseFragment fragment = pagerAdapter.getFragment(position);
            if (data == null) {
                data = new Bundle();
            }
            // The caller's bundle is changed in place, and the device argument replaces any
            // "device" entry already in it.
            data.putSerializable("device", device);
            fragment.setData(data);
        }
    }

    /**
     * Goes back by previous pages in one move; on the first page it finishes the activity instead.
     * Example: PairTestFragment at position 3 passes 2, so the wizard lands on position 1, the
     * brand page, and skips the pairing step.
     */
    public void showPreviousSteps(Bundle data, Device device, int previous) {
        if (viewPager != null) {
            int currentPosition = viewPager.getCurrentItem();
            if (currentPosition != 0) {
                int position = currentPosition - previous;
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
                BaseFragment fragment = pagerAdapter.getFragment(position);
                if (data == null) {
                    data = new Bundle();
                }
                data.putSerializable("device", device);
                fragment.setData(data);
            } else {
                exitActivity();
            }
        }
    }

    /**
     * Same behaviour as showPreviousSteps with a step of one, including finishing the activity
     * when already on the first page.
     */
    public void showPreviousStep(Bundle data, Device device) {
        if (viewPager != null) {
            int currentPosition = viewPager.getCurrentItem();
            if (currentPosition != 0) {
                int position = currentPosition - 1;
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
                BaseFragment fragment = pagerAdapter.getFragment(position);
                if (data == null) {
                    data = new Bundle();
                }
                data.putSerializable("device", device);
                fragment.setData(data);
            } else {
                exitActivity();
            }
        }
    }

    public void exitActivity() {
        finish();
    }

    /**
     * Chooses which screen the caller should open for the new device: the curtain screen when
     * DeviceTypeChecker accepts the device, otherwise RfControlActivity. The intent is only handed
     * back through setResult, and this activity starts neither screen itself.
     */
    public void returnDeviceResult(Device device) {
        if (DeviceTypeChecker.isModel32bedeType34Or42(device)) { // 添加Rf控制窗
            Intent intent = new Intent(this, CurtainCommonActivity.class);
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            finish();
        } else { // 添加Rf其他设备
            Intent intent = new Intent(this, RfControlActivity.class);
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens the brand list chosen by the clicked view's id for currentDevice, which comes from
     * BaseControlActivity; a null view does nothing.
     */
    public void getToRfMatchActivity(View v) {
        if (v != null) {
            Intent brandListIntent = DeviceHelper.createBrandListIntent(v.getId(), this, currentDevice.getDeviceType());
            Device device = currentDevice;
            brandListIntent.putExtra("device", device);
            startActivity(brandListIntent);
        }
    }

    /**
     * Serves pages straight from the activity's fragments list, so the page count and page order
     * follow that list.
     */
    public class MatchBrandPagerAdapter extends FragmentPagerAdapter {
        public MatchBrandPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public BaseFragment getFragment(int position) {
            BaseFragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Only the first key-down of the back key is handled; repeats go to the default handling. The
     * back key is passed to the current page's onLeftButtonClick with a throwaway view whose id is
     * R.id.left_tv, so each step treats back the same way as its left navigation button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (viewPager != null) {
                int currentPosition = viewPager.getCurrentItem();
                BaseFragment fragment = pagerAdapter.getFragment(currentPosition);
                View leftButton = new View(this);
                leftButton.setId(R.id.left_tv);
                fragment.onLeftButtonClick(leftButton);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

/*
 * Hosts one device setting screen, chosen by the fragment_name extra, whose value is matched
 * against the simple class names of five fragments. On a fresh start, onCreate builds that
 * fragment with the device and its screen-specific extras and adds it to the container. On
 * recreation, it reuses the fragment the FragmentManager restored. onAttachFragment fills the
 * typed fields from attached fragments, so back handling can compare currentFragment with them;
 * back and the bar's left button call save on the record plan screen instead of leaving it.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;

public class VelravikSettingActivity extends VelravikBaseActivity {

    /**
     * Screen now shown; set by showFragment3 or taken from the restored container.
     */
    private VelravikBaseFragment currentFragment;
    private static final String TAG = VelravikSettingActivity.class.getSimpleName();
    private VelravikSettingFragment settingFragment;
    private VelravikPictureRotationFragment pictureRotationFragment;
    private VelravikPictureFrameFragment pictureFrameFragment;
    private VelravikDetectFragment detectFragment;
    private VelravikVideoRecordPlanFragment videoRecordPlanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_setting);
        // The container is checked only on recreation. The FragmentManager has already reattached
        // the saved fragment, and building another one would add a second fragment to the
        // container.
        Fragment restored = savedInstanceState != null
                ? getFragmentManager().findFragmentById(R.id.container) : null;
        if (restored instanceof VelravikBaseFragment) {
            currentFragment = (VelravikBaseFragment) restored;
            return;
        }
        // Missing string extras arrive as null, and a missing long-click flag defaults to false.
        showFragment3(getIntent().getStringExtra("fragment_name"),
                getIntent().getStringExtra("picture_rotation_key"),
                getIntent().getStringExtra("picture_frame_key"),
                getIntent().getStringExtra("detect_type_key"),
                getIntent().getSerializableExtra("velravik_alarminfo_key"),
                getIntent().getBooleanExtra("start_velravikSettingActivity_longclick", false));
    }

    /**
     * 切换fragment
     *
     * @param nameString
     */
    private void showFragment3(String nameString, String rotateStr, String pictureFrame, String detectType,
                               Serializable serializable, boolean isVelravikSettingActivityLongClick) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Every screen gets the device; the other keys go only to the screen that reads them.
        bundle.putSerializable("device", device);
        // Matching uses getSimpleName, so for example "VelravikDetectFragment" selects the detect
        // screen and adds detect_type_key and the alarm info.
        if (nameString.equals(VelravikSettingFragment.class.getSimpleName())) {
            settingFragment = new VelravikSettingFragment();
            bundle.putBoolean("start_velravikSettingActivity_longclick", isVelravikSettingActivityLongClick);
            settingFragment.setArguments(bundle);
            addOrShowFragment(fragmentTransaction, settingFragment);
            currentFragment = settingFragment;
        } else if (nameString.equals(VelravikPictureRotationFragment.class.getSimpleName())) {
            pictureRotationFragment = new VelravikPictureRotationFragment();
            bundle.putString("picture_rotation_key", rotateStr);
            pictureRotationFragment.setArguments(bundle);
            addOrShowFragment(fragmentTransaction, pictureRotationFragment);
            currentFragment = pictureRotationFragment;
        } else if (nameString.equals(VelravikPictureFrameFragment.class.getSimpleName())) {
            pictureFrameFragment = new VelravikPictureFrameFragment();
            bundle.putString("picture_frame_key", pictureFrame);
            pictureFrameFragment.setArguments(bundle);
            addOrShowFragment(fragmentTransaction, pictureFrameFragment);
            currentFragment = pictureFrameFragment;
        } else if (nameString.equals(VelravikDetectFragment.class.getSimpleName())) {
            detectFragment = new VelravikDetectFragment();
            bundle.putString("detect_type_key", detectType);
            bundle.putSerializable("velravik_alarminfo_key", serializable);
            detectFragment.setArguments(bundle);
            addOrShowFragment(fragmentTransaction, detectFragment);
            currentFragment = detectFragment;
        } else if (nameString.equals(VelravikVideoRecordPlanFragment.class.getSimpleName())) {
            videoRecordPlanFragment = new VelravikVideoRecordPlanFragment();
            videoRecordPlanFragment.setArguments(bundle);
            addOrShowFragment(fragmentTransaction, videoRecordPlanFragment);
            currentFragment = videoRecordPlanFragment;
        }
        // commitAllowingStateLoss still commits after the activity state has been saved, where
        // commit would throw IllegalStateException; such a change can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment to the container the first time and only shows it once it is already
     * added.
     */
    private synchronized void addOrShowFragment(FragmentTransaction fragmentTransaction, Fragment baseFragment) {
        boolean isAdded = baseFragment.isAdded();
        AppLogger.getCommDebugLogger().debug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            fragmentTransaction.add(R.id.container, baseFragment);
        } else {
            fragmentTransaction.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs for each fragment that attaches, including those restored inside super.onCreate, so
        // the fields are set before onCreate assigns currentFragment. A field is filled only while
        // it is still null.
        if (fragment != null) {
            if (settingFragment == null && fragment instanceof VelravikSettingFragment) {
                settingFragment = (VelravikSettingFragment) fragment;
            } else if (detectFragment == null && fragment instanceof VelravikDetectFragment) {
                detectFragment = (VelravikDetectFragment) fragment;
            } else if (pictureRotationFragment == null && fragment instanceof VelravikPictureRotationFragment) {
                pictureRotationFragment = (VelravikPictureRotationFragment) fragment;
            } else if (videoRecordPlanFragment == null && fragment instanceof VelravikVideoRecordPlanFragment) {
                videoRecordPlanFragment = (VelravikVideoRecordPlanFragment) fragment;
            } else if (pictureFrameFragment == null && fragment instanceof VelravikPictureFrameFragment) {
                pictureFrameFragment = (VelravikPictureFrameFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Of the five screens, only the record plan screen is intercepted: back calls its save and
        // does not close the activity. Every other screen falls through to the default back
        // handling.
        if (!currentFragment.equals(settingFragment)
                && !currentFragment.equals(pictureRotationFragment)
                && !currentFragment.equals(detectFragment)
                && !currentFragment.equals(pictureFrameFragment)) {
            if (currentFragment.equals(videoRecordPlanFragment)) {
                ((VelravikVideoRecordPlanFragment) currentFragment).save();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onBarLeftClick(View view) {
        // The bar's left button follows the same rule: save on the record plan screen, the default
        // action elsewhere.
        if (currentFragment.equals(videoRecordPlanFragment)) {
            ((VelravikVideoRecordPlanFragment) currentFragment).save();
        } else {
            super.onBarLeftClick(view);
        }
    }
}

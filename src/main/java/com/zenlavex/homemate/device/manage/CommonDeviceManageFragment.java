/*
 * Fragment that only inflates fragment_common_device_manage as its view; onCreate adds nothing to
 * the base class.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.yidongtwo.R;

public class CommonDeviceManageFragment extends BaseFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_common_device_manage, container, false);
        return rootView;
    }
}

/*
 * Shows a single button that opens the order page for adding the personal cloud storage service.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.cloud.fragment.base.BaseFragment;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

/**
 * 个人页: 还没有开通任何服务时显示, 可以去开通云存储
 */
public class UnDredgeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root layout parameters are ignored.
        View view = inflater.inflate(R.layout.velravik_cloud_fragment_undredge, null);
        view.findViewById(R.id.velravik_cloud_undredge_dredge_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the button registers this listener, so the view is not checked. The two trailing
        // arguments are passed as null.
        OrderDetailWebViewActivity.startActivityForAddService(ct, ServiceType.PERSONAL_CLOUD_STORAGE, null, null);
    }
}

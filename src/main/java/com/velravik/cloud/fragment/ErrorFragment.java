/*
 * Shows the network-failure view with a reload button that asks the host MainActivity to refresh
 * through refreshFra. The button is found in onCreateView and gets its listener in
 * onActivityCreated.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.fragment.base.BaseFragment;

/**
 * <p>网络连接失败的view
 *
 */
public class ErrorFragment extends BaseFragment implements View.OnClickListener {
    private Button mReLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.velravik_cloud_error_view, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        mReLoad = (Button) contentView.findViewById(R.id.velravik_cloud_btn_reload);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    private void initListener() {
        mReLoad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The host must be MainActivity, because ct is cast to it here.
        if (v == mReLoad) {
            ((MainActivity) ct).refreshFra();
        }
    }
}

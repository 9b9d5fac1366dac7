/*
 * Inflates the loading layout as a placeholder screen while data is still being prepared; it holds
 * no state and does nothing beyond onCreateView.
 */
package com.velravik.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.cloud.R;
import com.velravik.cloud.fragment.base.BaseFragment;

/**
 * Loading界面 当数据没有准备完成的时候，显示该界面给用户等待界面
 */
public class LoadingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.velravik_cloud_loading_view, null);
		return view;
	}

}

/*
 * Shows a screen with one image that, when tapped, asks MainActivity to switch to its own
 * fragment. onCreateView inflates the layout, looks up the image, and registers this fragment as
 * the image's click listener, so onClick receives the tap.
 */
package com.velravik.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.fragment.base.BaseFragment;

public class CloudUndredgeFragment extends BaseFragment  implements View.OnClickListener{


    private ImageView mToOwnBtn;

    /**
     * 建立显示视图
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.velravik_cloud_undrege_fragment, null);
        // initView must run before initListenr, because initListenr uses mToOwnBtn, which stays
        // null until the lookup in initView assigns it.
        initView(view);
        initListenr();
        return view;
    }


    /**
     * 初始化监听函数
     */
    private void initListenr() {
        mToOwnBtn.setOnClickListener(this);
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view) {
        mToOwnBtn =(ImageView) view.findViewById(R.id.velravik_cloud_to_own_iv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // The id is compared because onClick receives clicks from every view this listener is set
        // on, and only this image should trigger the switch.
        if (view.getId() == R.id.velravik_cloud_to_own_iv) {
            MainActivity.startActivityToOwnFragment(ct);
        }
    }

}

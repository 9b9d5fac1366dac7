/*
 * A simple-mode remote that lists the IrData's keys in a grid through an IrKeyAdapter; taps reach
 * the host activity's DeviceKeyListener, which is handed to the adapter. Arguments are read once
 * the view exists, and loadKeys rebuilds the adapter whenever the IR data or the selected scene
 * action changes. In scene mode the adapter allows selection and marks the given action.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.device.magiccube.listener.IrDataListener;
import com.zenlavex.yidongtwo.R;

/**
 * @Description: 简单模式遥控控制
 */
public class ACSimpleControlFragment extends Fragment implements IrDataListener {
    private IrData irData;
    private GridView gridView;
    private IrKeyAdapter keyAdapter;
    private DeviceKeyListener keyClickListener;
    private int selectedIndex = 0;
    /**
     * Receives the remote id, extension data and key list on each loadKeys.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    protected Action action;
    protected boolean isAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_allone_gridview, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadKeys();
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.moreKeyGridView);
        gridView.setVisibility(View.VISIBLE);
        irData = (IrData) getArguments().getSerializable("all_one_data");
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
    }

    private void loadKeys() {
        // With no data or no key list, nothing is rebuilt and the grid keeps its current adapter.
        if (irData != null && irData.keys != null) {
            // keyClickListener is set in onAttach, which runs before the view is created, so the
            // adapter gets the host listener.
            keyAdapter = new IrKeyAdapter(getActivity(), irData.keys, irData.fre, keyClickListener, false);
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectionEnabled(isAction);
            gridView.setAdapter(keyAdapter);
            acManager.initIRData(irData.rid, irData.exts, irData.keys);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            keyClickListener = (DeviceKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onIrDataSelected(IrData data) {
    }

    @Override
    public void onActionSelected(Action data) {
        // Rebuilds the adapter so the highlighted key follows the new action.
        action = data;
        loadKeys();
    }

    /**
     * Requires the grid to exist, because loadKeys sets its adapter.
     */
    public void setIrData(IrData irData) {
        this.irData = irData;
        loadKeys();
    }
}

/*
 * Help page listing the phrases the user can say for one kind of device, read from a string-array
 * resource. setData stores the array's resource id under EXTRA_TIPS, and showTips loads that array
 * into the adapter. The light tips are shown until another id is given. The back arrow returns to
 * the previous fragment of VoiceActivity.
 */
package com.zenlavex.homemate.voice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.voice.adapters.VoiceHelperAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 语音帮助：一种设备可说的话（setData 的 EXTRA_TIPS 给出字符串数组）.
 */
public class VoiceHelpTipsFragment extends BaseFragment {
    /**
     * Bundle key whose value is an int string-array resource id, not the strings themselves.
     */
    static final String EXTRA_TIPS = "voice_tips";
    private VoiceHelperAdapter adapter;
    private int tipsArray = R.array.voice_light_tips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_list, container, false);
        NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.voice_help_title));
        navigationBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick(v);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.voice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VoiceHelperAdapter(getActivity(), new ArrayList<String>());
        recyclerView.setAdapter(adapter);
        // Shows whatever id setData stored before the view existed.
        showTips();
        return view;
    }

    @Override
    public void setData(Bundle data) {
        if (data != null && data.containsKey(EXTRA_TIPS)) {
            tipsArray = data.getInt(EXTRA_TIPS);
            // When setData is called before onCreateView, showTips does nothing and the id waits
            // for onCreateView.
            showTips();
        }
    }

    private void showTips() {
        if (adapter != null && isAdded()) {
            // Each call builds a new list from the current array and replaces the adapter's rows.
            adapter.refreshDatas(new ArrayList<>(Arrays.asList(getResources().getStringArray(tipsArray))));
        }
    }

    @Override
    public void onLeftButtonClick(View v) {
        // The isAdded check makes sure the fragment is attached before its activity is cast to
        // VoiceActivity.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchPreFragment(null, null);
        }
    }
}

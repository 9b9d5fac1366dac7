/*
 * Shows the voice-help screen: a navigation bar and a RecyclerView listing the kind names from
 * R.array.voice_help_kinds. A tap turns the row's adapter position into the tip array id at the
 * same index of TIP_ARRAYS. That id goes in a Bundle under VoiceHelpTipsFragment.EXTRA_TIPS to the
 * host VoiceActivity's switchNextFragment. The back arrow leads to switchUnKnowFragment. Both
 * paths cast getActivity() to VoiceActivity, so this fragment must be hosted there.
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
import com.zenlavex.homemate.voice.adapters.VoiceHelperListAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.Arrays;

/**
 * 语音帮助：按设备种类列出可说的话，点一种打开它的说法.
 */
public class VoiceHelperListFragment extends BaseFragment {
    /**
     * Tip arrays of the kinds, in the order of R.array.voice_help_kinds.
     */
    static final int[] TIP_ARRAYS = {R.array.voice_light_tips, R.array.voice_socket_tips, R.array.voice_ac_tips,
            R.array.voice_tv_tips, R.array.voice_stb_tips, R.array.voice_curtain_tips, R.array.voice_speakers_tips,
            R.array.voice_camera_tips, R.array.voice_temperature_tips};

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
        // Declared final because the click listener uses it to turn the tapped view into a
        // position.
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.voice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        VoiceHelperListAdapter adapter = new VoiceHelperListAdapter(getActivity(),
                Arrays.asList(getResources().getStringArray(R.array.voice_help_kinds)));
        adapter.setOnItemClickListener(new VoiceHelperListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view that is
                // no longer bound, and a kind list longer than TIP_ARRAYS would give indexes past
                // its end; the range check drops both. isAdded() keeps getActivity() from being
                // null after detach. For example, position 2 (the third kind) sends
                // R.array.voice_ac_tips.
                int position = recyclerView.getChildAdapterPosition(itemView);
                if (position >= 0 && position < TIP_ARRAYS.length && isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(VoiceHelpTipsFragment.EXTRA_TIPS, TIP_ARRAYS[position]);
                    ((VoiceActivity) getActivity()).switchNextFragment(bundle, null);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Skipped once detached, when getActivity() would be null.
        if (isAdded()) {
            ((VoiceActivity) getActivity()).switchUnKnowFragment(null, null);
        }
    }
}

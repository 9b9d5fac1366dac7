/*
 * Shows a custom remote's learned keys in a single grid, or an empty view with an add button when
 * there are none. The learned list comes from the base class. After the views are bound,
 * loadLearnData switches between the grid and the empty view, and in learn mode it sets the host
 * RemoteLearnActivity's right title action to a sort button once two or more keys exist. Clicks
 * open either the key editor or the sort screen, and device or action updates rerun both the view
 * switch and the adapter refresh.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

public class CustomRemoteFragment extends BaseLearnFragment {

    protected GridView keyGrid;
    protected IrButtonListAdapter keyAdapter;

    private View emptyView;
    private Button addKeyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    private void bindViews(View view) {
        keyGrid = (GridView) view.findViewById(R.id.moreKeyGridView);
        emptyView = view.findViewById(R.id.emptyView);
        addKeyButton = (Button) view.findViewById(R.id.btnAddKey);
        // Calls loadLearnData before super.onViewCreated, using the list the base class filled in
        // onCreate.
        addKeyButton.setOnClickListener(this);
        loadLearnData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddKey: {
                openEditIrButton();
                break;
            }
            // Opens the sort screen, passing the device data under the same keys that onCreate
            // reads.
            case R.id.right_tv: {
                Intent intent = new Intent(getActivity(), SortBtnSequenceActivity.class);
                intent.putExtra("all_one_data", kkDevice);
                intent.putExtra("device", deviceInfo);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Has no link to the base class's private method of the same name; it only updates visibility
     * and the host's title action from learnedKeys.
     */
    private void loadLearnData() {
        if (learnedKeys != null && learnedKeys.size() > 0) {
            // Sorting needs at least two keys: with one key the listener is cleared and the text
            // emptied, and with three the fragment is set as listener and the sort text shown.
            if (startLearn) {
                ((RemoteLearnActivity) getActivity()).setRightClickListener(
                        learnedKeys.size() < 2 ? null : this);
                ((RemoteLearnActivity) getActivity()).setRightText(learnedKeys.size() < 2 ?
                        "" : getResources().getString(R.string.sort_text));
                ((RemoteLearnActivity) getActivity()).setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
            }
            emptyView.setVisibility(View.GONE);
            keyGrid.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            keyGrid.setVisibility(View.GONE);
            // The add button is hidden unless the page is in learn mode, not in action mode, and
            // the user is the family admin. Otherwise it is shown.
            if (!startLearn || isAction || !FamilyManager.isCurrentUserFamilyAdmin()) {
                addKeyButton.setVisibility(View.INVISIBLE);
            } else {
                addKeyButton.setVisibility(View.VISIBLE);
            }

            // With no keys, learn mode also clears the host's right action so the sort button
            // cannot stay behind.
            if (startLearn) {
                ((RemoteLearnActivity) getActivity()).setRightClickListener((View.OnClickListener) null);
                ((RemoteLearnActivity) getActivity()).setRightText("");
            }
        }
    }

    private void refreshAdapter() {
        AppLogger.getCommLogger().debug("irKeys:" + learnedKeys);
        // Same create-once pattern as the main remote: later calls pass the new action, selection
        // mode, list and learn flag into the existing adapter.
        if (keyAdapter == null) {
            keyAdapter = new IrButtonListAdapter(getActivity(), learnedKeys, startLearn,
                    keySelectListener, learnCallbacks, deviceInfo);
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectionEnabled(isAction);
            keyGrid.setAdapter(keyAdapter);
        } else {
            keyAdapter.setSelectedAction(action);
            keyAdapter.setSelectionEnabled(isAction);
            keyAdapter.updateData(learnedKeys, startLearn);
        }
    }

    private void openEditIrButton() {
        Intent intent = new Intent(getActivity(), EditIrButtonActivity.class);
        // Needs the host to be a BaseControlActivity, just as loadLearnData in learn mode needs a
        // RemoteLearnActivity, or the cast fails.
        intent.putExtra("device", ((BaseControlActivity) getActivity()).getDevice());
        // irDeviceId must parse as an int, or Integer.parseInt throws NumberFormatException.
        intent.putExtra("is_start_learn", Integer.parseInt(deviceInfo.getIrDeviceId()));
        intent.putExtra("operation_type", 0);
        startActivity(intent);
    }

    @Override
    public void onDeviceUpdated(KKDevice kkDevice, boolean startLearn) {
        // The base call re-splits the learned codes; the empty view, title action and adapter are
        // then refreshed from the new list.
        super.onDeviceUpdated(kkDevice, startLearn);
        this.startLearn = startLearn;
        loadLearnData();
        refreshAdapter();
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        // Runs after the base stores the action, so the adapter receives the new selection.
        refreshAdapter();
    }

}

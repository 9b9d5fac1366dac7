/*
 * Shows the security message list narrowed to the devices and days chosen on the filter screen,
 * fetched from the network in pages of 20. restoreFilters stores the chosen lists, onResume clears
 * the adapter and asks for the first page, and each footer click asks for the page after the last
 * sequence shown. requestMessages turns the filters into a JSON table query on
 * SearchSpecialDataModel, and onResultReturn appends the results and sets the footer state. The
 * filter icon opens SecurityMessageFilterActivity with the current filters so they can be edited.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.model.SearchSpecialDataModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.adapters.MessageSecurityListAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityMessageFilterFragment extends BaseFragment implements ResultCallback {

    private View rootView;
    private NavigationBar navigationBar;
    private MessageSecurityListAdapter adapter;

    private SearchSpecialDataModel messageRequest;
    private PullListMaskController maskController;
    private PinnedSectionListView listView;
    private RelativeLayout listLayout;

    /**
     * Set only through restoreFilters; null leaves that filter out of the query entirely.
     */
    private ArrayList<String> selectedDevices;
    private ArrayList<String> selectedDates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current family id stored here is the one every requestMessages call queries.
        familyId = FamilyCache.getCurrentFamilyId();

        messageRequest = new SearchSpecialDataModel(mAppContext);
        // Results of every query come back to this fragment's onResultReturn.
        messageRequest.setEventDataListener(this);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and reused, but its child views and the
        // adapter are still looked up and rebuilt below each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_security_record, container, false);
        }

        removeRootView(rootView);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from an empty list and reloads the first page, so filters changed
        // since the last resume take effect.
        adapter.clearData();
        // Both bounds at -1 make the first-page request; footer clicks pass a real maxSequence
        // instead.
        requestMessages(-1, -1);
    }

    public void restoreFilters(Bundle bundle) {
        // Read by the next requestMessages call; nothing is queried here.
        selectedDevices = bundle.getStringArrayList("selectedDevice");
        selectedDates = bundle.getStringArrayList("selectedDate");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        Drawable filterDrawable = getActivity().getResources().getDrawable(R.drawable.ico_shuaixuan);
        navigationBar.setRightImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(filterDrawable));
        navigationBar.setBarRightListener(this);

        listView = (PinnedSectionListView) rootView.findViewById(R.id.statusRecordListView);
        ErrorMaskView maskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        // Pull-to-refresh is off, so new pages come only from the footer click.
        listView.setCanPullRefresh(false);

        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rl);
        // Starts with no data; rows arrive only through addMessages in onResultReturn.
        adapter = new MessageSecurityListAdapter(getActivity(), listView, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickId = v.getId();
        if (clickId == R.id.right_iv) {
            Intent intent = new Intent(getActivity(), SecurityMessageFilterActivity.class);
            // Passing the current filters lets the filter screen open with the same devices and
            // days already selected.
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            startActivity(intent);
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        listView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Next page bound: with a last shown sequence of 57 the request sends maxSequence
                // 58 and minSequence -1.
                int sequence = adapter.getLastSequence();

                requestMessages(sequence + 1, -1);
            }
        });
    }

    private void requestMessages(int maxSequence, int minSequence) {
        if (adapter != null && messageRequest != null) {
            final int MAX_SIZE = 20;

            JSONArray tables = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                // Builds one table entry shaped like
                // {"tableName":"messageSecurity","maxSequence":58,"minSequence":-1,"device":[{"deviceId":…}],"date":[{"day":…}]}.
                jsonObject.put("tableName", "messageSecurity");
                jsonObject.put("maxSequence", maxSequence);
                jsonObject.put("minSequence", minSequence);
                // A null list omits its key, while an empty list still sends an empty array.
                if (selectedDevices != null) {
                    JSONArray devices = new JSONArray();
                    for (String deviceId : selectedDevices) {
                        JSONObject device = new JSONObject();
                        device.put("deviceId", deviceId);
                        devices.put(device);
                    }
                    jsonObject.put("device", devices);
                }
                if (selectedDates != null) {
                    JSONArray dates = new JSONArray();
                    for (String day : selectedDates) {
                        JSONObject date = new JSONObject();
                        date.put("day", day);
                        dates.put(date);
                    }
                    jsonObject.put("date", dates);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tables.put(jsonObject);

            // Asks for at most 20 rows; onResultReturn uses the same 20 to tell whether more
            // remain.
            messageRequest.querySearchSpecialData(familyId, tables, MAX_SIZE);
        }
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        if (event != null && event.getResult() == 0) {// 查询成功
            // Assumes more pages exist until the page-size check below says otherwise.
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);

            if (event instanceof QuerySearchSpecialDataEvent) {
                List<MessageSecurity> messages = ((QuerySearchSpecialDataEvent) event).getMessageSecurityList();
                final int MAX_SIZE = 20;

                if (messages != null && messages.size() != 0) {
                    adapter.addMessages(messages);
                }

                // A short page means the end: a page of 12 rows is appended and the footer
                // switches to no more, while exactly 20 keeps it loadable.
                if (messages == null || messages.size() < MAX_SIZE) {
                    maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            // On failure or a null event the list is redrawn with what it already holds and the
            // footer stops offering more; a result code is shown only when an event exists.
            adapter.refresh();
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            if (event != null) {
                ToastUtil2.showResultToast(event.getResult());
            }
        }

        // The list area is hidden whenever the adapter is empty after the result is handled,
        // whether the query worked or not.
        if (adapter.getCount() == 0) {
            AppLogger.getBinLogger().info("loadLocalData() size = 0 or null");
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (messageRequest != null) {
            // Cancels any query still running for this fragment.
            messageRequest.cancelQuery();
        }
    }
}

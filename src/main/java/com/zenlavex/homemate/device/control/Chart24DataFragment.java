/*
 * Shows a horizontally scrolling chart of hourly sensor data for one device. onActivityCreated
 * first fills the adapter from locally stored hour data and jumps to the last item. It then starts
 * a remote average query, and a successful result replaces the adapter data and jumps to the last
 * item again. The arrow and today buttons move currentIndex within the adapter range, and
 * updateArrows keeps the date label and arrow states in step with it. A LoadingListener set before
 * onActivityCreated is told when the query starts and when its result arrives.
 */
package com.zenlavex.homemate.device.control;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.device.control.chart.SensorChartAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.HorizontalNoScrollListView;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class Chart24DataFragment extends BaseFragment implements ResultCallback, SensorChartAdapter.DataStateListener {
    private View rootView;
    private int dataType;
    private HorizontalNoScrollListView recyclerView;
    private List<SensorHourData> dataList;
    private TextView dateView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView noDataView;
    private SensorChartAdapter adapter;
    private SensorHourDataDao sensorDataLoader;
    private SensorAverageModel dataRequest;
    /**
     * Position of the item scrolled to; it drives the date label and the arrow states.
     */
    private int currentIndex;
    private LoadingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorDataLoader = new SensorHourDataDao();
        device = (Device) getArguments().getSerializable("device");
        // dataType falls back to 5 when the argument is missing; it selects both the stored hour
        // data and the remote query.
        dataType = getArguments().getInt("dataType", 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once, so click listeners are not attached again when
        // the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_char24data_setting, container, false);
            initViews();
        }
        // The inflated view is reused; detach it from its previous parent
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        recyclerView = (HorizontalNoScrollListView) rootView.findViewById(R.id.recycleView);
        dateView = (TextView) rootView.findViewById(R.id.dateTextView);
        leftArrow = (ImageView) rootView.findViewById(R.id.leftImageView);
        rightArrow = (ImageView) rootView.findViewById(R.id.rightImageView);
        noDataView = (TextView) rootView.findViewById(R.id.noDataTip);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        TextView today = (TextView) rootView.findViewById(R.id.btnToday);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.btn_today);
        // The today button background is the stock drawable tinted with the theme's topic color.
        today.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable));
        today.setOnClickListener(this);
    }


    private void setupRecyclerView() {
        StaggeredGridLayoutManager manager = new
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        if (device != null) {
            // With no device, dataList keeps its previous value, which is null on the first run.
            dataList = sensorDataLoader.getHourData(familyId, device.getDeviceId(), dataType);
        }
        adapter = new SensorChartAdapter(getActivity(), dataList, dataType, this);
        recyclerView.removeAllViews();
        recyclerView.setAdapter(adapter);
        // Start on the last item, e.g. 24 items gives currentIndex 23; with no items currentIndex
        // is left unchanged.
        if (adapter.getItemCount() > 0) {
            currentIndex = adapter.getItemCount() - 1;
            recyclerView.scrollToPosition(currentIndex);
        }
        updateArrows();
    }


    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each button moves currentIndex and then clamps it: with 5 items, right at index 4 gives
        // 5, clamped back to 4, and left at 0 gives -1, clamped to 0.
        int count = adapter.getItemCount();
        switch (v.getId()) {
            case R.id.rightImageView:
                currentIndex++;
                if (currentIndex >= count) {
                    currentIndex = count - 1;
                }
                recyclerView.scrollToPosition(currentIndex);
                updateArrows();
                break;
            case R.id.leftImageView:
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                recyclerView.scrollToPosition(currentIndex);
                updateArrows();
                break;
            case R.id.btnToday:
                currentIndex = count > 0 ? count - 1 : 0;
                recyclerView.scrollToPosition(currentIndex);
                updateArrows();
                break;
        }
        // super.onClick runs after the switch for every click, including views not handled here.
        super.onClick(v);
    }

    private void updateArrows() {
        int count = adapter.getItemCount();
        setDateText(currentIndex, null);
        // With 3 items, index 0 disables left, index 2 disables right and index 1 enables both;
        // with one item or none, both are disabled.
        if (count > 1) {
            if (currentIndex == 0) {
                leftArrow.setEnabled(false);
                rightArrow.setEnabled(true);
            } else if (currentIndex == count - 1) {
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(false);
            } else {
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(true);
            }
        } else {
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
        }
    }

    private void requestData() {
        // A new model is made per call and kept in dataRequest so onDestroy can cancel it.
        dataRequest = new SensorAverageModel(getActivity());
        dataRequest.setEventDataListener(this);
        if (device != null) {
            dataRequest.querySensorAverage(device.getUid(), familyId, device.getDeviceId(), dataType);
        }
        // The listener only sees this if it was set before onActivityCreated.
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // isAdded skips results that arrive after the fragment has left its activity.
        if (isAdded()) {
            if (baseEvent instanceof SensorAverageEvent) {
                if (listener != null) {
                    listener.onLoadingChanged(false);
                }
                int result = baseEvent.getResult();
                // Result 0 means success; any other code is shown as an error toast and the
                // adapter keeps its current data.
                if (result == 0) {
                    dataList = ((SensorAverageEvent) baseEvent).getDataList();
                    adapter.setData(dataList);
                    if (adapter.getItemCount() > 0) {
                        currentIndex = adapter.getItemCount() - 1;
                        recyclerView.scrollToPosition(currentIndex);
                    }
                    updateArrows();
                } else {
                    ToastUtil2.toastError(baseEvent.getResult());
                }
            }
        }

    }

    @Override
    public void onDataState(boolean isEmpty) {
        if (isEmpty) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    private void setDateText(int index, String date) {
        int count = adapter.getItemCount();
        if (date == null) {
            String temp = null;
            // With an empty adapter or a negative index, no date is read and the label is set to
            // null.
            if (count > 0 && index >= 0) {
                temp = adapter.getDate(index);
            }
            dateView.setText(temp);
        } else {
            dateView.setText(date);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query still pending from requestData when the fragment is destroyed.
        if (dataRequest != null) {
            dataRequest.cancelQuery();
        }
    }

    /**
     * Lets the host show or hide a loading indicator: true when the query starts, false when a
     * SensorAverageEvent result arrives while the fragment is added.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean isLoading);
    }
}

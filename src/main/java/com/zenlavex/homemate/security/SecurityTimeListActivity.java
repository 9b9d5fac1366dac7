/*
 * Lists the family's security timings, opens one for editing or creates a new one, and pauses or
 * resumes a timing through its row switch. The list is re-read from TimingDao on resume, on
 * refresh events and after a successful activate request. Row switches report through
 * pauseClickListener, which shows a dialog and sends the new pause state through
 * PauseResultListener; that listener's callback closes the dialog.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SecurityTimeListActivity.class.getSimpleName();
    private LinearLayout emptyLayout = null;
    private TextView addTimerText;
    private ListView timingListView;
    private List<Timing> timings = new ArrayList<>();
    private TimingDao timingManager;
    private TimingAdapter adapter;
    private PauseResultListener pauseResultListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        timingManager = new TimingDao();
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        // The add link in the empty view is hidden, so new timings are started from the bar's
        // right button.
        emptyLayout.findViewById(R.id.tvAddTimer).setVisibility(View.GONE);
        timingListView = (ListView) findViewById(R.id.lvTiming);
        timingListView.setEmptyView(emptyLayout);
        addTimerText = (TextView) emptyLayout.findViewById(R.id.tvAddTimer);
        addTimerText.setOnClickListener(this);
        // The adapter starts with the empty list; loadTimings later swaps in the loaded one.
        adapter = new TimingAdapter(this, timings, pauseClickListener);
        timingListView.setAdapter(adapter);
        timingListView.setOnItemClickListener(this);
        pauseResultListener = new PauseResultListener(mAppContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTimings();
    }

    @Override
    public void onBarRightClick(View v) {
        // editType 1 opens the editor to create a timing; item taps pass 0 together with the
        // chosen timing.
        openTimingEditor(null, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iv:
                openTimingEditor(null, 1);
                break;
            case R.id.tvAddTimer:
                openTimingEditor(null, 1);
                break;
        }
    }

    private void openTimingEditor(Timing timing, int editType) {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        // Every timing opened from this screen is passed with timing type 4.
        intent.putExtra("timing_type", 4);
        intent.putExtra("edit_type", editType);
        intent.putExtra("timing", timing);
        intent.putExtra("action", Timing.getAction(timing));
        startActivity(intent);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        loadTimings();
    }

    private void loadTimings() {
        // Replaces both the field and the adapter's list, so item taps index the same list the
        // rows show.
        timings = timingManager.listSecurityTimings(familyId);
        adapter.setTimings(timings);
    }

    View.OnClickListener pauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row's timing comes from the tag TimingAdapter sets on the switch.
            Timing timing = (Timing) v.getTag();
            int isPause = timing.getIsPause();
            String timingId = timing.getTimingId();
            // Sends the opposite state: a paused timing (1) is sent 0 and an active one (0) is
            // sent 1. Any other value does nothing.
            if (isPause == 1) {

                showDialog();
                pauseResultListener.activateTimer(timing.getUid(),
                        UserPrefs.getLastLoginUserName(mAppContext),
                        timing.getTimingType(), timingId, 0);
            } else if (isPause == 0) {
                showDialog();
                pauseResultListener.activateTimer(timing.getUid(),
                        UserPrefs.getLastLoginUserName(mAppContext),
                        timing.getTimingType(), timingId, 1);
            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        openTimingEditor(timings.get(position), 0);
    }

    private class PauseResultListener extends ActivateTimerRequest {

        private PauseResultListener(Context context) {
            super(context);
        }

        @Override
        public void onActivateTimerResult(String uid, long id, int result) {
            // Closes the dialog whatever the result. Only result 0 reloads the list; any other
            // result shows the server error message.
            dismissDialog();
            if (result == 0) {
                loadTimings();
            } else {

                ToastUtil2.showToast(
                        ErrorMessages.getServerErrorMessage(mContext, result),
                        3, 0);
            }
        }

    }

}

/*
 * Shows the current family's automations (Linkage records) as a pickable list and hands the picks
 * back to the caller. Each onResume posts loadTask to the handler. The task reads the user name
 * and current family id, queries LinkageDao, and sends message 1 with the list or message 2 when
 * nothing is found. The handler switches between the list and the empty view and passes the list
 * to the adapter built in onCreate. Going back packs the adapter's outputs into the selectAutos
 * extra with RESULT_OK.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.device.bind.adapter.AutomaticBindAdapter;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择自动化
 */
public class SelectAutomaticActivity extends BaseActivity {

    private RelativeLayout emptyView;
    private ListView listView;
    private AutomaticBindAdapter adapter;
    private int bindSize;

    /**
     * The handler is created while the activity is constructed, so its messages are handled on the
     * UI thread and may touch views; what 1 carries a non-empty List<Linkage> in obj, and what 2
     * carries nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1: 有自动化，显示列表
                case 1:
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        // The unchecked cast holds because loadTask is the only sender here and it
                        // puts a List<Linkage> into every what 1 message.
                        List<Linkage> linkages = (List<Linkage>) msg.obj;
                        adapter.updateLinkages(linkages);
                    }
                    break;
                // 2: 没有自动化，显示空视图
                case 2:
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_automatic);
        // Defaults to 0 when the caller sends no bind_size; the value is only forwarded to the
        // adapter.
        bindSize = getIntent().getIntExtra("bind_size", 0);
        initViews();
    }

    private void initViews() {
        emptyView = (RelativeLayout) findViewById(R.id.rlEmpty);
        listView = (ListView) findViewById(R.id.lvAutomatic);
        // Starts without data; the list arrives later through updateLinkages in handleMessage.
        adapter = new AutomaticBindAdapter(this, null, bindSize);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting lets onResume return before the query runs on the handler's thread, and
        // reloading on every resume picks up automations changed on other screens.
        handler.post(loadTask);
    }

    /***
     * 查询当前家庭的自动化
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            String userName = UserPrefs.getUserName(SelectAutomaticActivity.this);
            familyId = FamilyManager.getCurrentFamilyId();

            AppLogger.general().debug("run()-userName:" + userName + ",familyId:" + familyId);
            List<Linkage> linkages = new ArrayList<>();
            // With no stored user name the query is skipped, and the empty list leads to message 2
            // and the empty view.
            if (!StringUtil2.isEmpty(userName)) {
                linkages = new LinkageDao().getLinkagesByFamily(familyId);
            }
            // A null result from the DAO is handled the same as an empty list.
            if (linkages != null && linkages.size() > 0) {
                Message msg = handler.obtainMessage(1);
                msg.obj = linkages;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK is set even when nothing was selected, so the caller must read selectAutos to
        // learn what was picked.
        intent.putExtra("selectAutos", adapter.getLinkageOutputs());
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Lists the IPTV set-top boxes of the operator passed in the spData extra, fetched from the
 * Kookong service by its spId. Tapping a box requests remote ids for it together with the operator
 * and area id.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 选择IPTV机顶盒的activity
 */

public class IPTVListActivity extends BaseRemoteDataActivity {
    private ListView stbListView;
    private SpList.Sp selectedSp;
    private int areaId2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_iptv_list);
        isShouldFinish = true;
        stbListView = (ListView) findViewById(R.id.stbList);
        // spData must be present; without it, reading selectedSp.spId throws NullPointerException.
        selectedSp = (SpList.Sp) getIntent().getSerializableExtra("spData");
        // Defaults to 0 when the areaId extra is missing.
        areaId2 = getIntent().getIntExtra("areaId", 0);
        loadIptvList(selectedSp.spId);
    }

    private void loadIptvList(int spId) {
        showDialog();
        KookongSDK.getIPTV(spId, new IRequestResult() {
            @Override
            public void onSuccess(String s, Object o) {
                onStbListLoaded(s,(StbList) o);
            }

            public void onStbListLoaded(String s, StbList iptvList) {
                dismissDialog();
                // stbs is final so the click listener can use it. The item names are built in the
                // same order, so a clicked row index maps straight to its box.
                final List<StbList.Stb> stbs = iptvList.stbList;
                List<String> items = new ArrayList<>();
                for (StbList.Stb stb : stbs) {
                    items.add(stb.bname);
                }
                stbListView.setAdapter(new TextAdapter(items));
                stbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        StbList.Stb selectedStb = stbs.get(position);
                        // Requests with remote type 1, the box's bid, the operator and the area
                        // id, and no brand.
                        requestRemoteIds(1, selectedStb.bid, selectedSp, areaId2, null);
                    }
                });
            }

            @Override
            public void onFail(Integer e, String s) {
                // Only the dialog is closed on failure, leaving the list empty.
                ToastUtil2.showToast(R.string.allone_error_data_tip);
                dismissDialog();
            }
        });
    }

}

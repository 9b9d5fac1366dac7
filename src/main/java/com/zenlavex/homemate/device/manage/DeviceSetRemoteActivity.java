/*
 * Setup screen for a remote with scene, number and extra keys: it inflates its layout, puts each
 * key's TextView into the inherited viewMap under a key number, and sets the title. Only viewMap
 * is filled here; the text, layout, colour and outline maps are not touched.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

public class DeviceSetRemoteActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_remote);
        // bindViews must run after setContentView so that its lookups find the inflated views.
        bindViews();
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        nbTitle.setCenterTitleText(getString(R.string.device_set_remote_title));
    }

    private void bindViews() {
        // 开、关、在家、离家、睡眠、娱乐键
        TextView remoteOnTv = (TextView) findViewById(R.id.remote_on_tv);
        TextView remoteOffTv = (TextView) findViewById(R.id.remote_off_tv);
        TextView remoteAtHomeTv = (TextView) findViewById(R.id.remote_at_home_tv);
        TextView remoteLeaveHomeTv = (TextView) findViewById(R.id.remote_leave_home_tv);
        TextView remoteSleepTv = (TextView) findViewById(R.id.remote_sleep_tv);
        TextView remoteFunTv = (TextView) findViewById(R.id.remote_fun_tv);
        // 数字键盘
        TextView remoteTv1 = (TextView) findViewById(R.id.remote_tv1);
        TextView remoteTv2 = (TextView) findViewById(R.id.remote_tv2);
        TextView remoteTv3 = (TextView) findViewById(R.id.remote_tv3);
        TextView remoteTv4 = (TextView) findViewById(R.id.remote_tv4);
        TextView remoteTv5 = (TextView) findViewById(R.id.remote_tv5);
        TextView remoteTv6 = (TextView) findViewById(R.id.remote_tv6);
        TextView remoteTv7 = (TextView) findViewById(R.id.remote_tv7);
        TextView remoteTv8 = (TextView) findViewById(R.id.remote_tv8);
        TextView remoteTv9 = (TextView) findViewById(R.id.remote_tv9);
        TextView remoteTv0 = (TextView) findViewById(R.id.remote_tv0);
        TextView remoteTv1Plus = (TextView) findViewById(R.id.remote_tv1_plus);
        TextView remoteTv2Plus = (TextView) findViewById(R.id.remote_tv2_plus);
        // 拓展键
        TextView remoteLock = (TextView) findViewById(R.id.remote_lock);
        TextView remotePlus = (TextView) findViewById(R.id.remote_plus);
        TextView remoteMinus = (TextView) findViewById(R.id.remote_minus);
        TextView remoteSet = (TextView) findViewById(R.id.remote_set);
        // Key numbers do not follow screen order: on is 1, at home is 2, leave home is 3, off is
        // 4, sleep is 21 and fun is 23.
        viewMap = new HashMap<>();
        viewMap.put(1, remoteOnTv);
        viewMap.put(4, remoteOffTv);
        viewMap.put(2, remoteAtHomeTv);
        viewMap.put(3, remoteLeaveHomeTv);
        viewMap.put(21, remoteSleepTv);
        viewMap.put(23, remoteFunTv);

        // Digits 1 to 8 take numbers 5 to 12, digit 9 takes 14 and digit 0 takes 15.
        // remote_tv1_plus and remote_tv2_plus take 13 and 16, so 13 sits between digit 8 and digit
        // 9.
        viewMap.put(5, remoteTv1);
        viewMap.put(6, remoteTv2);
        viewMap.put(7, remoteTv3);
        viewMap.put(8, remoteTv4);
        viewMap.put(9, remoteTv5);
        viewMap.put(10, remoteTv6);
        viewMap.put(11, remoteTv7);
        viewMap.put(12, remoteTv8);
        viewMap.put(14, remoteTv9);
        viewMap.put(15, remoteTv0);
        viewMap.put(13, remoteTv1Plus);
        viewMap.put(16, remoteTv2Plus);

        // The extra keys take 17 to 20 in the order lock, plus, minus, set; number 22 has no view
        // on this screen.
        viewMap.put(17, remoteLock);
        viewMap.put(18, remotePlus);
        viewMap.put(19, remoteMinus);
        viewMap.put(20, remoteSet);
    }
}

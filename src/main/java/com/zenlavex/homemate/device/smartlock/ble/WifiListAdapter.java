package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Binds scanned Wi-Fi reports into rows with the SSID, a check mark for the selected SSID, a lock
 * icon and a three-level signal icon. Selection is matched by SSID string, so rows with equal
 * SSIDs are all checked.
 */
public class WifiListAdapter extends CommonAdapter<ScanSsidReport> {

    /**
     * null means no row is checked.
     */
    private String selectedSsid;

    public WifiListAdapter(Context context, List<ScanSsidReport> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ScanSsidReport item) {
        bindItem(viewHolder, item);
    }


    public void bindItem(ViewHolder holder, ScanSsidReport wifiScanResult) {
        final String ssid = wifiScanResult.getSsid();
        holder.setText(R.id.tvName, ssid);
        // INVISIBLE keeps the check mark's space, so names stay aligned.
        if ((selectedSsid != null && selectedSsid.equals(ssid))) {
            holder.setVisibility(R.id.ivChecked, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivChecked, View.INVISIBLE);
        }

        final int enc = wifiScanResult.getEnc();
        // Only enc 1 hides the lock icon. Every other value shows it.
        if (1 == enc) {
            holder.setVisibility(R.id.ivLock, View.GONE);
        } else {
            holder.setVisibility(R.id.ivLock, View.VISIBLE);
        }
        final int rssi = wifiScanResult.getRssi();
        // The signal level comes from rssi: 20 gives level 1, 50 gives level 2 and 80 gives level
        // 3. A boundary value of 34 falls into level 2, and 67 into level 3.
        if (rssi < 34) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi1);
        } else if (rssi < 67) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi2);
        } else {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi3);
        }
    }

    /**
     * Redraws all rows so the check mark moves to the new SSID.
     */
    public void setSelectedSsid(String selectedSsid) {
        this.selectedSsid = selectedSsid;
        notifyDataSetChanged();
    }
}

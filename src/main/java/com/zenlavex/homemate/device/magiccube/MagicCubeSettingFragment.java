/*
 * Settings fragment with a country row. A click opens CountryListActivity for a result through the
 * host activity, passing on the device from this fragment's arguments. Each onResume shows the
 * name of the country code stored in IrDataStore.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.Map;

public class MagicCubeSettingFragment extends BaseFragment {
    private CustomItemView countryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_allone_setting, container, false);
        countryView = (CustomItemView) view.findViewById(R.id.countryView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCountryClickListener();
    }

    private void setCountryClickListener() {
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CountryListActivity.class);
                // 首次选好国家后，国家列表用它打开设备的控制页面
                intent.putExtra("device", getArguments().getSerializable("device"));
                // Started from the activity, so the result arrives in the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onResume() {
        // Rebuilt on each resume, so a country chosen in CountryListActivity shows on return.
        // Names are paired with codes by index, so the two arrays must be in the same order, and
        // map.get returns null for a stored code that is not in the array.
        Map<String, String> map = new HashMap<>();
        Resources res = getResources();
        String[] countries = res.getStringArray(R.array.country);
        String[] countryCodes = res.getStringArray(R.array.country_code);
        for (int i = 0; i < countries.length; i++) {
            map.put(countryCodes[i], countries[i]);
        }
        countryView.setRightText(map.get(IrDataStore.getCountryCode()));
        super.onResume();
    }
}

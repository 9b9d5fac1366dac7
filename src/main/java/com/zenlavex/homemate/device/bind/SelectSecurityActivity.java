/*
 * Lists security modes and returns the chosen one to the caller under "security_order", the same
 * key the current choice is read from. The "security_setting_type" extra decides the list. The
 * mixpad type gets a card entry plus outside, inside and cancel entries with mixpad icons. Any
 * other value, including a missing extra, gets only outside, inside and cancel. Items come from
 * buildItem and are shown through one of two adapters. onItemClick marks the pick in whichever
 * adapter was created and finishes at once.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.smartscene.adapter.MixpadSecurityAdapter;
import com.zenlavex.homemate.smartscene.adapter.SecurityActionAdapter;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSecurityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 选择的安防模式条目
     */
    private SecurityModelItem selectedItem;
    /**
     * 选择安防模式条目列表
     */
    private List<SecurityModelItem> items = new ArrayList<SecurityModelItem>();

    private SecurityActionAdapter itemAdapter;

    private MixpadSecurityAdapter mixpadAdapter;

    private ListView listView;

    /**
     * Overwritten in initData by the intent extra, which may be null; the mixpad tests put the
     * literal first, so null falls into the common branch.
     */
    private String settingType = "security_setting_type_common";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_security);
        bindViews();
        initData();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_security_model);
    }

    private void initData() {
        selectedItem = (SecurityModelItem) getIntent().getSerializableExtra("security_order");
        settingType = getIntent().getStringExtra("security_setting_type");
        if ("security_setting_type_mixpad".equals(settingType)) {
            addMixpadItems();
        } else {
            addCommonItems();
        }
        listView.setOnItemClickListener(this);
    }

    private void addCommonItems() {
        // Row order here is outside, inside, cancel, with no card entry.
        SecurityModelItem outsideItem = buildItem(familyId, "outside security", false);
        SecurityModelItem insideItem = buildItem(familyId, "inside security", false);
        SecurityModelItem cancelItem = buildItem(familyId, "cancel security", false);
        items.add(outsideItem);
        items.add(insideItem);
        items.add(cancelItem);
        itemAdapter = new SecurityActionAdapter(this, items, selectedItem);
        listView.setAdapter(itemAdapter);
    }

    private void addMixpadItems() {
        SecurityModelItem cardItem = buildItem(familyId, "security card", true);
        SecurityModelItem outsideItem = buildItem(familyId, "outside security", true);
        SecurityModelItem insideItem = buildItem(familyId, "inside security", true);
        SecurityModelItem cancelItem = buildItem(familyId, "cancel security", true);
        items.add(cardItem);
        items.add(outsideItem);
        items.add(insideItem);
        items.add(cancelItem);
        mixpadAdapter = new MixpadSecurityAdapter(this, items, selectedItem);
        listView.setAdapter(mixpadAdapter);
    }

    /**
     * Fills an item from its order string. "outside security" and "inside security" take their
     * security id from SecurityDao for the family's types 1 and 0. Outside gets delay 600 and
     * every other entry 0. Any string other than the first three is treated as cancel.
     * isMixpadSetting only changes the icon.
     */
    private SecurityModelItem buildItem(String familyId, String securityOrder, boolean isMixpadSetting) {
        SecurityModelItem item = new SecurityModelItem();
        item.setFamilyId(familyId);
        item.setSecurityOrder(securityOrder);
        if (securityOrder.equals("security card")) {
            item.setSecurityName(getString(R.string.main_bottom_tab_security));
            item.setSecurityModelIconRes(R.drawable.icon_security);
            item.setSecurityTips(getString(R.string.mixpad_bind_security_tips));
            item.setDelayTime(0);
        } else if (securityOrder.equals("outside security")) {
            item.setSecurityName(getString(R.string.outhome_security));
            item.setSecurityId(SecurityDao.getInstance().getByFamilyAndType(familyId, 1).getSecurityId());
            item.setSecurityModelIconRes(isMixpadSetting ? R.drawable.icon_security_goout : R.drawable.icon_outs);
            item.setDelayTime(600);
        } else if (securityOrder.equals("inside security")) {
            item.setSecurityName(getString(R.string.inhome_security));
            item.setSecurityId(SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getSecurityId());
            item.setSecurityModelIconRes(isMixpadSetting ? R.drawable.icon_security_home : R.drawable.icon_inhomes);
            item.setDelayTime(0);
        } else {
            item.setSecurityName(getString(R.string.cancel_security));
            item.setSecurityModelIconRes(isMixpadSetting ? R.drawable.icon_security_removal :
                    R.drawable.icon_disarm);
            item.setDelayTime(0);
        }
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly because each adapter is given that same list.
        selectedItem = items.get(position);
        // Repeats the initData test so that the adapter actually created is the one updated.
        if ("security_setting_type_mixpad".equals(settingType)) {
            mixpadAdapter.setSelectedItem(selectedItem);
            mixpadAdapter.notifyDataSetChanged();
        } else {
            itemAdapter.setSelectedItem(selectedItem);
            itemAdapter.notifyDataSetChanged();
        }
        // The pick is returned immediately; there is no separate confirm step.
        Intent intent = new Intent();
        intent.putExtra("security_order", selectedItem);
        setResult(RESULT_OK, intent);
        finish();

    }
}

/*
 * Lists the alarm contacts of one security warning and opens SecurityWarningEditContactActivity
 * for a tapped contact or a new one. The "security" and "security_warning" extras are read once in
 * onCreate, while the contacts are reloaded from WarningMemberDao in every onResume, so changes
 * made on the edit page show when the user comes back. openContact passes both extras on, together
 * with the chosen member and a copy of the whole list.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警联系人列表：列出安防报警的电话通知人，点击或添加时打开联系人详情页面.
 */
public class SecurityWarningContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Security security;
    private SecurityWarning securityWarning;
    private final List<WarningMember> warningMembers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning_contact);
        security = (Security) getIntent().getSerializableExtra("security");
        securityWarning = (SecurityWarning) getIntent().getSerializableExtra("security_warning");
        ListView listView = (ListView) findViewById(R.id.contactListView);
        // Each row is one string placed in text1 of the two-line layout; text2 is left unset.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.addContactButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        warningMembers.clear();
        // Without a warning no contacts are loaded and openContact returns early, so the page
        // shows an empty list and ignores taps and the add button.
        if (securityWarning != null) {
            warningMembers.addAll(new WarningMemberDao().listMembers(securityWarning.getSecWarningId()));
        }
        adapter.clear();
        for (WarningMember member : warningMembers) {
            adapter.add(member.getMemberName() + "  " + member.getMemberPhone());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addContactButton) {
            WarningMember member = new WarningMember();
            if (securityWarning != null) {
                member.setSecWarningId(securityWarning.getSecWarningId());
            }
            // A new contact gets the next sort number after the loaded ones: with three contacts
            // loaded it gets 3.
            member.setMemberSortNum(warningMembers.size());
            openContact(member);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < warningMembers.size()) {
            openContact(warningMembers.get(position));
        }
    }

    private void openContact(WarningMember member) {
        if (security == null || securityWarning == null) {
            return;
        }
        Intent intent = new Intent(this, SecurityWarningEditContactActivity.class);
        intent.putExtra("security", security);
        intent.putExtra("security_warning", securityWarning);
        intent.putExtra("warning_member", member);
        // A new ArrayList is passed, so the edit page receives a Serializable list of the contacts
        // as loaded in the last onResume.
        intent.putExtra("warning_members", (Serializable) new ArrayList<>(warningMembers));
        startActivity(intent);
    }
}

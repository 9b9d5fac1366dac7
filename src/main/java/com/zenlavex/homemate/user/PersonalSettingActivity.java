/*
 * Shows a settings screen with a language item and a message-settings item, each opening its own
 * activity when tapped. A non-empty "barTitle" extra replaces the navigation bar title, and the
 * language item shows the display name for the current language code.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class PersonalSettingActivity extends BaseActivity {
    private CustomItemView languageItemView, messageItemView;
    private String language, languageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        // The title is only replaced when the extra is present and not empty; otherwise the
        // layout's own title stays.
        if (getIntent() != null && getIntent().getStringExtra("barTitle") != null) {
            String barTitle = getIntent().getStringExtra("barTitle");
            if (!TextUtils.isEmpty(barTitle)) {
                NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
                navigationBar.setCenterTitleText(barTitle);
            }
        }
        initViews();
        initLanguageName();
    }

    private void initViews() {
        languageItemView = (CustomItemView) findViewById(R.id.languageItemView);
        messageItemView = (CustomItemView) findViewById(R.id.messageSettingItemView);
        // Both items send their clicks to this activity's onClick, which tells them apart by view
        // id.
        languageItemView.setOnClickListener(this);
        messageItemView.setOnClickListener(this);
    }

    private void initLanguageName() {
        language = LocaleUtil.getLanguage(mContext);
        // Eight language codes are mapped to display names; for any other code languageName stays
        // null and that null is passed to setRightText.
        switch (language) {
            case "zh":
                languageName = getResources().getString(R.string.set_language_zh);
                break;
            case "en":
                languageName = getResources().getString(R.string.set_language_en);
                break;
            case "zh_TW":
                languageName = getResources().getString(R.string.set_language_zh_rhk);
                break;
            case "ja":
                languageName = getResources().getString(R.string.set_language_ja);
                break;
            case "fr":
                languageName = getResources().getString(R.string.set_language_fr);
                break;
            case "de":
                languageName = getResources().getString(R.string.set_language_de);
                break;
            case "pt":
                languageName = getResources().getString(R.string.set_language_pt);
                break;
            case "es":
                languageName = getResources().getString(R.string.set_language_es);
                break;
            default:
                break;
        }

        languageItemView.setRightText(languageName);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then the two item ids choose which settings
        // activity to open.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.languageItemView:
               startActivity(new Intent(mAppContext,LanguageSettingActivity.class));
                break;
            case R.id.messageSettingItemView:
                startActivity(new Intent(mAppContext,MessageSettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the base activity.
        super.onBackPressed();

    }

    @Override
    public void onBarLeftClick(View view) {
        // The left bar button is also left entirely to the base activity.
        super.onBarLeftClick(view);
    }
}

/*
 * Lets the user pick one of eight app languages and save the choice. selectedLanguage starts as
 * the current language and changes on each row tap; updateLanguageChecks then shows one check mark
 * and enables the save button only when the selection differs from currentLanguage. Saving stores
 * the code in LanguagePrefs, records the app name and reports the token. Only in that report's
 * callback are the language and widget events posted and the screen closed.
 */
package com.zenlavex.homemate.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.event.LanguageSettingEvent;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class LanguageSettingActivity extends BaseActivity {
    private RelativeLayout zhLayout, enLayout, zhRhkLayout, jaLayout, frLayout, deLayout, esLayout, ptLayout;
    private ImageView zhCheck, enCheck, zhRhkCheck, jaCheck, frCheck, deCheck, esCheck, ptCheck;

    /**
     * Code of the row tapped last; it differs from currentLanguage until the user saves.
     */
    private String selectedLanguage;
    /**
     * Language when the screen opened; it never changes here and only decides whether saving is
     * enabled.
     */
    private String currentLanguage;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        initViews();
        initLanguage();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        zhLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh);
        enLayout = (RelativeLayout) findViewById(R.id.rl_set_language_en);
        zhRhkLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh_rhk);
        jaLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ja);
        frLayout = (RelativeLayout) findViewById(R.id.rl_set_language_fr);
        deLayout = (RelativeLayout) findViewById(R.id.rl_set_language_de);
        esLayout = (RelativeLayout) findViewById(R.id.rl_set_language_es);
        ptLayout = (RelativeLayout) findViewById(R.id.rl_set_language_pt);

        zhCheck = (ImageView) findViewById(R.id.iv_set_language_zh);
        enCheck = (ImageView) findViewById(R.id.iv_set_language_en);
        zhRhkCheck = (ImageView) findViewById(R.id.iv_set_language_zh_rhk);
        jaCheck = (ImageView) findViewById(R.id.iv_set_language_ja);
        frCheck = (ImageView) findViewById(R.id.iv_set_language_fr);
        deCheck = (ImageView) findViewById(R.id.iv_set_language_de);
        esCheck = (ImageView) findViewById(R.id.iv_set_language_es);
        ptCheck = (ImageView) findViewById(R.id.iv_set_language_pt);

        // The activity handles clicks for all eight rows; onClick maps each row id to a language
        // code.
        zhLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);
        zhRhkLayout.setOnClickListener(this);
        jaLayout.setOnClickListener(this);
        frLayout.setOnClickListener(this);
        deLayout.setOnClickListener(this);
        esLayout.setOnClickListener(this);
        ptLayout.setOnClickListener(this);
    }

    private void initLanguage() {
        // Both start equal, so the save button starts disabled.
        selectedLanguage = LanguageUtil.getLanguage(mContext);
        currentLanguage = LanguageUtil.getLanguage(mContext);
        updateLanguageChecks();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; ids not listed here leave the selection unchanged but still
        // refresh the checks.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_set_language_de:
                selectedLanguage = "de";
                break;
            case R.id.rl_set_language_en:
                selectedLanguage = "en";
                break;
            case R.id.rl_set_language_es:
                selectedLanguage = "es";
                break;
            case R.id.rl_set_language_fr:
                selectedLanguage = "fr";
                break;
            case R.id.rl_set_language_ja:
                selectedLanguage = "ja";
                break;
            case R.id.rl_set_language_pt:
                selectedLanguage = "pt";
                break;
            case R.id.rl_set_language_zh:
                selectedLanguage = "zh";
                break;
            case R.id.rl_set_language_zh_rhk:
                // The traditional Chinese row uses the code "zh_TW", which updateLanguageChecks
                // matches exactly.
                selectedLanguage = "zh_TW";
                break;
            default:
                break;
        }
        updateLanguageChecks();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        save();
    }

    private void save() {
        // The preference is written before the token report starts, so the new language is already
        // stored during the server call.
        LanguagePrefs.setLanguage(mContext, selectedLanguage);
        applyLanguage();
    }

    private void updateLanguageChecks() {
        // An empty selection leaves every check mark and the save button as they were.
        if (!StringUtil2.isEmpty(selectedLanguage)) {
            // All marks are cleared first so that at most one is set below; an unrecognized code
            // leaves none shown.
            zhCheck.setVisibility(View.GONE);
            enCheck.setVisibility(View.GONE);
            zhRhkCheck.setVisibility(View.GONE);
            jaCheck.setVisibility(View.GONE);
            frCheck.setVisibility(View.GONE);
            deCheck.setVisibility(View.GONE);
            esCheck.setVisibility(View.GONE);
            ptCheck.setVisibility(View.GONE);
            switch (selectedLanguage) {
                case "zh":
                    zhCheck.setVisibility(View.VISIBLE);
                    break;
                case "en":
                    enCheck.setVisibility(View.VISIBLE);
                    break;
                case "zh_TW":
                    zhRhkCheck.setVisibility(View.VISIBLE);
                    break;
                case "ja":
                    jaCheck.setVisibility(View.VISIBLE);
                    break;
                case "fr":
                    frCheck.setVisibility(View.VISIBLE);
                    break;
                case "de":
                    deCheck.setVisibility(View.VISIBLE);
                    break;
                case "es":
                    esCheck.setVisibility(View.VISIBLE);
                    break;
                case "pt":
                    ptCheck.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // For example, with current "en", selecting "en" disables the button and turns it
            // gray, while selecting "ja" enables it in the inherited fontColor.
            if (!StringUtil2.isEmpty(currentLanguage) && currentLanguage.equals(selectedLanguage)) {
                navigationBar.setRightTextViewEnable(false);
                navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
            } else {
                navigationBar.setRightTextViewEnable(true);
                navigationBar.setRightTextColor(Color.parseColor(fontColor));
            }
        }
    }

    private void applyLanguage() {
        // Reads app_name through this context's resources and stores it in AppNamePrefs before the
        // report.
        AppNamePrefs.setAppName(mContext.getResources().getString(com.velravik.cloud.R.string.app_name));
        // The events and finish are inside the callback, so the screen stays open until the token
        // report returns, whatever its result code.
        new TokenReportRequest(mContext) {
            @Override
            public void onTokenReportResult(int result) {
                AppLogger.getCommLogger().debug("result:" + result);
                EventBus.getDefault().post(new LanguageSettingEvent(LanguageSettingActivity.this.selectedLanguage));
                // Posted right after the language event, so widget subscribers receive it second.
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                LanguageSettingActivity.this.finish();
            }
        }.reportToken();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
    }
}

/*
 * Hosts the security message screen and puts one of two fragments into the messageContentsFl
 * container: the plain message list, or the filtered list when the intent says isFilter. Filter
 * choices arrive as intent extras, either at launch or through onNewIntent, which copies them onto
 * the stored intent so onResume can read them. Going back, from the bar or the system key, records
 * a statistics event and makes sure the main screen is open on its security tab. It then finishes
 * with a slide animation.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

public class SecurityMessageActivity extends BaseActivity {
    /**
     * Both fragments are kept in fields and reused, so moving between filtered and unfiltered mode
     * does not build new instances on every resume.
     */
    private SecurityMessageFragment messageFragment;
    private SecurityMessageFilterFragment filterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_message);
        Intent intent = getIntent();
        // Only logs the parts of any data URI the launching intent carries; nothing here acts on
        // them.
        logUriParts(intent);
        SoundEffectManager.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not made current with setIntent; instead its three filter extras
        // overwrite those of the stored intent, which is what onResume reads. A missing isFilter
        // becomes false, so a plain launch falls back to the unfiltered list.
        getIntent().putExtra("isFilter", intent.getBooleanExtra("isFilter", false));
        getIntent().putStringArrayListExtra("selectedDevice", intent.getStringArrayListExtra("selectedDevice"));
        getIntent().putStringArrayListExtra("selectedDate", intent.getStringArrayListExtra("selectedDate"));
    }

    private void logUriParts(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();
            AppLogger.getCommLogger().debug("url: " + url);
            String scheme = uri.getScheme();
            AppLogger.getCommLogger().debug("scheme: " + scheme);
            String uriHost = uri.getHost();
            AppLogger.getCommLogger().debug("host: " + uriHost);
            int uriPort = uri.getPort();
            AppLogger.getCommLogger().debug("host: " + uriPort);
            String path = uri.getPath();
            AppLogger.getCommLogger().debug("path: " + path);
            String query = uri.getQuery();
            AppLogger.getCommLogger().debug("query: " + query);
            String goodsId = uri.getQueryParameter("goodsId");
            AppLogger.getCommLogger().debug("goodsId: " + goodsId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFilter alone picks the fragment; the filter screen sets it true once at least one
        // device or day is chosen.
        if (getIntent().getBooleanExtra("isFilter", false)) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("selectedDevice", getIntent().getStringArrayListExtra("selectedDevice"));
            bundle.putStringArrayList("selectedDate", getIntent().getStringArrayListExtra("selectedDate"));

            if (filterFragment == null) {
                filterFragment = new SecurityMessageFilterFragment();
            }
            // Replacing only when not yet attached means a resume with no mode change keeps the
            // current fragment and its list.
            if (!filterFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.messageContentsFl, filterFragment).commitAllowingStateLoss();
            }

            // Called on every filtered resume, even when the fragment is already attached, so the
            // fragment's next query reads the latest device and date lists.
            filterFragment.restoreFilters(bundle);
        } else {
            if (messageFragment == null) {
                messageFragment = new SecurityMessageFragment();
            }
            if (!messageFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.messageContentsFl, messageFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_SecurityMessage_Back), null);
        //主页面未运行时，先打开主页面的安防标签
        if (!AppManager.getInstance().isActivityRunning(MainActivity.class.getName())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("selectMainTab", "com.zenlavex.homemate.security.SecurityFragment");
            startActivity(intent);
        }
        // Runs whether or not MainActivity was just started above; this activity then finishes and
        // plays the slide-out animation.
        startMainActivity();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}

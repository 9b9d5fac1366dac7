package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Test
    public void personalTabListsTheConfiguredMenuEntries() {
        AppNaviTab tab = new AppNaviTab();
        tab.setNaviTabId("tab0");
        tab.setFactoryId(AppConfig.appName);
        tab.setSequence(0);
        tab.setVerCode(0);
        tab.setViewId("id|my_default");
        new AppNaviTabDao().insertOrUpdate(tab);
        AppMyCenter center = new AppMyCenter();
        center.setMyCenterId("c1");
        center.setFactoryId(AppConfig.appName);
        center.setVerCode(0);
        center.setViewId("id|about");
        new AppMyCenterDao().insertOrUpdate(center);
        AppMyCenterLanguage name = new AppMyCenterLanguage();
        name.setId("l1");
        name.setMyCenterId("c1");
        name.setLanguage(LocaleUtil.getLanguage(RuntimeEnvironment.getApplication()));
        name.setName("About");
        new AppMyCenterLanguageDao().insertOrUpdate(name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        // The menu rows give their item layout RelativeLayout params, so the row lays out only
        // when that layout sits in a RelativeLayout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);

        ListView menu = (ListView) main.findViewById(R.id.lv_personal);
        assertEquals(1, menu.getChildCount());
        TextView text = (TextView) menu.getChildAt(0).findViewById(R.id.nameTextView);
        assertEquals("About", text.getText().toString());
    }
}

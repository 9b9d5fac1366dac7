package com.zenlavex.homemate.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTheConfiguredTabs() {
        String[] viewIds = {"id|home_default", "id|scene_default", "id|secure_default", "id|my_default"};
        AppNaviTabDao tabDao = new AppNaviTabDao();
        for (int i = 0; i < viewIds.length; i++) {
            AppNaviTab tab = new AppNaviTab();
            tab.setNaviTabId("tab" + i);
            tab.setFactoryId(AppConfig.appName);
            tab.setSequence(i);
            tab.setVerCode(0);
            tab.setViewId(viewIds[i]);
            tabDao.insertOrUpdate(tab);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Robolectric's TabHost keeps the tab specs itself; each tab is tagged with its fragment class.
        ShadowTabHost tabHost = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
        Class<?>[] fragments = {HomeFragment.class, SmartSceneFragment.class, SecurityFragment.class, PersonalFragment.class};
        int[] titles = {R.string.main_bottom_tab_home, R.string.main_bottom_tab_smart_scene,
                R.string.main_bottom_tab_security, R.string.main_bottom_tab_personal};
        for (int i = 0; i < titles.length; i++) {
            TabHost.TabSpec spec = tabHost.getSpecByTag(fragments[i].getName());
            assertNotNull(fragments[i].getName(), spec);
            TextView text = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.text);
            assertEquals(main.getString(titles[i]), text.getText().toString());
        }
    }
}

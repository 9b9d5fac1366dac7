package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Test
    public void personalTabListsThePresetMenuEntries() throws Exception {
        // A fresh database holds the menu of the preset assets/app_setting.sql.
        FreshDatabase.open(RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(PersonalFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        // The menu rows give their item layout RelativeLayout params, so the row lays out only
        // when that layout sits in a RelativeLayout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);

        // The hub entry shows only to a family admin with a hub; this user has none.
        String[] names = {"Family management", "Linkage", "message setting", "Service", "About"};
        ListView menu = (ListView) main.findViewById(R.id.lv_personal);
        assertEquals(names.length, menu.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.nameTextView);
            assertEquals(names[i], text.getText().toString());
        }
    }
}

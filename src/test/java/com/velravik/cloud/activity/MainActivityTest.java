package com.velravik.cloud.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.fragment.CloudFragment;
import com.velravik.cloud.fragment.DredgeFragment;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * Opening the cloud screen signed in as the demo user: the plan of the cloud service leads to the
 * cloud tab, which lists the files of the account's root folder, and the personal tab shows the
 * plan open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void cloudTabListsTheAccountsRootFolderAndThePlanIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VelravikCloudModule.init(app, null, ApiType.VIDEO, "test");
        // The module sets the database up once a process; each test has a fresh one.
        DBService.init(app);
        DemoSignIn.signIn();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        final ListAdapter[] adapter = new ListAdapter[1];
        DemoSignIn.await(() -> {
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CloudFragment) {
                RefreshListView lv = (RefreshListView) activity.findViewById(R.id.velravik_cloud_refresh_lv);
                if (lv != null && lv.getAdapter() != null) {
                    adapter[0] = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
                }
            }
            return adapter[0] != null && adapter[0].getCount() > 0;
        });
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter[0].getCount(); i++) {
            TextView name = (TextView) adapter[0].getView(i, null, null).findViewById(R.id.velravik_cloud_file_name_tv);
            shown.add(name.getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("garden.jpg"));
        assertTrue(shown.toString(), shown.contains("Holiday"));

        // The personal tab shows the plan as open.
        activity.findViewById(R.id.rb_own).performClick();
        DemoSignIn.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof DredgeFragment);
    }
}

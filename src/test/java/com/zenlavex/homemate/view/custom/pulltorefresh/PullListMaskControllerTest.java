/*
 * Checks that PullListMaskController switches between a pull-to-refresh list and an error mask: a
 * status with a message hides the list and puts the message on the mask, a refreshing status calls
 * the refresh listener and brings the list back, and a failed refresh over a list with no rows
 * shows the mask again with some failure text.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullListMaskControllerTest {

    @Test
    public void maskCoversAnEmptyOrFailedListAndGivesWayToData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshView list = new PullRefreshView(activity);
        ErrorMaskView mask = new ErrorMaskView(activity);
        PullListMaskController controller = new PullListMaskController(list, mask);
        final int[] refreshes = {0};
        // The listener is given to the controller rather than the list, and the counter records
        // how many times the controller asks for a refresh.
        controller.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });

        controller.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "nothing here");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("nothing here", mask.getText().toString());

        // The refresh is started by this state change itself, so exactly one call is expected.
        controller.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        assertEquals(1, refreshes[0]);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());

        // A failed refresh of a list with no rows shows the failure in the mask.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        controller.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(mask.getText().length() > 0);
    }
}

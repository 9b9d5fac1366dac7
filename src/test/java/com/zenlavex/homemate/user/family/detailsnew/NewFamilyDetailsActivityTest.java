package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenlavex.homemate.user.ScreenTaps.next;
import static com.zenlavex.homemate.user.ScreenTaps.showTab;
import static com.zenlavex.homemate.user.ScreenTaps.signedInMain;
import static com.zenlavex.homemate.user.ScreenTaps.withText;

/**
 * Personal -> Family management: the family's rows show their labels and open their screens; the
 * bar's "more" opens the menu of creating or joining a family.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFamilyDetailsActivityTest {

    @Test
    public void familyRowsOpenTheirScreensAndMoreOpensItsMenu() throws Exception {
        MainActivity main = signedInMain();
        showTab(main, PersonalFragment.class);
        ((ListView) main.findViewById(R.id.lv_personal)).getChildAt(0).findViewById(R.id.personalItemLayout).performClick();
        Activity details = next().get();
        assertNotNull(withText(details, "Demo Home"));
        Application app = RuntimeEnvironment.getApplication();
        int[] labels = {R.string.family_info_name, R.string.family_info_qrcode, R.string.family_info_rooms, R.string.family_info_members};
        Class<?>[] screens = {FamilyNameModifyActivity.class, FamilyQrCodeActivity.class, RoomManagerActivity.class, FamilyMemberActivity.class};
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) withText(details, details.getString(labels[i]));
            assertTrue(label.getHeight() > 0);
            ((android.view.View) label.getParent()).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        details.findViewById(R.id.right_tv).performClick();
        StandInLogin.pass(500);
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        assertTrue(more.isShowing());
        ListView menu = more.getContentView().findViewById(R.id.title_list);
        shadowOf(menu).populateItems();
        // The demo account has no deleted family to recover.
        assertEquals(2, menu.getChildCount());
        assertEquals(details.getString(R.string.create_new_family), ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals(details.getString(R.string.join_exist_family), ((TextView) menu.getChildAt(1)).getText().toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(FamilyAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

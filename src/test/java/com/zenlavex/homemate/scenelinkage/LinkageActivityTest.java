/*
 * Signs in, opens the linkage list through the Personal tab's menu row, opens the linkage named
 * Night check in its editor and deletes it there. It then goes back to the list and checks that it
 * shows its empty tip instead of the list. Every screen that is opened is kept in one list, so the
 * finally block can tear down the screens in reverse order and reload the home server whatever
 * failed.
 */
package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.HomeServer;

/** The linkage list (Personal -> Linkage) by taps. */
@RunWith(RobolectricTestRunner.class)
public class LinkageActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** The family's last linkage deleted from its editor: the list shows its empty tips and no linkage. */
    @Test
    public void theListIsEmptyAfterTheLastLinkageIsDeleted() throws Exception {
        // ScreenTaps.opened takes the screens it finds from this list, and the finally block
        // destroys whatever is left in it.
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            ViewGroup menu = StandInLogin.personalTab((MainActivity) screens.get(0).get()).findViewById(R.id.lv_personal);
            ScreenTaps.tap(rowWith(menu, "Linkage").findViewById(R.id.personalItemLayout));
            ActivityController<LinkageActivity> list = ScreenTaps.opened(LinkageActivity.class, screens);
            // A one-slot array lets the lambda hand the found row out, since a lambda cannot
            // assign a local variable.
            View[] row = new View[1];
            StandInLogin.passUntil(() -> {
                // The list fills asynchronously, so each poll lays the screen out again before
                // looking for the row.
                ScreenTaps.layout(list.get());
                return (row[0] = rowWith(list.get().findViewById(R.id.linkage_ListView), "Night check")) != null;
            });
            ScreenTaps.tap(row[0].findViewById(R.id.item_drag_linkage));
            // Pausing the list before the editor runs follows the order Android would use, so the
            // later resume is a real return to the list.
            list.pause();
            ActivityController<IntelligentSceneManagerActivity> editor = ScreenTaps.opened(IntelligentSceneManagerActivity.class, screens);
            ScreenTaps.tap(editor.get().findViewById(R.id.deleteButton));
            StandInLogin.passUntil(editor.get()::isFinishing);
            assertNull(new LinkageDao().findByLinkageId("linkage0001"));
            // The editor is taken out of the list before it is destroyed, so the finally block
            // does not destroy it a second time.
            screens.remove(editor);
            editor.pause().stop().destroy();

            // Nothing else happens between the deletion and the check for the tip, so the empty
            // state has to come from the list's resume.
            list.resume();
            View tip = list.get().findViewById(R.id.empty_linkage_tip_01);
            StandInLogin.passUntil(() -> {
                ScreenTaps.layout(list.get());
                return tip.isShown();
            });
            // isShown alone would pass for a view with zero size, so the height check proves the
            // tip was actually laid out.
            assertTrue(tip.getHeight() > 0);
            assertFalse(list.get().findViewById(R.id.linkage_ListView).isShown());
            assertNull(ScreenTaps.withText(list.get(), "Night check"));
        } finally {
            // Screens are destroyed in reverse order of opening, the newest first, as a back stack
            // would unwind.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
            // The deletion changed the server's linkages, so the server is reloaded even when an
            // assertion fails.
            HomeServer.reload();
        }
    }

    /** The list's row that shows the text. */
    private static View rowWith(ViewGroup list, String text) {
        // Only direct children are returned: the search goes down each child's subtree, and the
        // first child holding an exact text match wins; the method returns null when no child
        // matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenTaps.find(list.getChildAt(i), true, view -> view instanceof TextView
                    && text.equals(((TextView) view).getText().toString())) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

/*
 * Opens the cloud search screen the way a user does: the cloud tab is started through CloudDemo,
 * its files are awaited, and its search field is tapped. The next activity must then be
 * SearchFileActivity. results and resultRow read the laid-out result list; openActions taps a
 * row's arrow and runs the main looper past the panel's animation, so the Rename and Delete
 * controls can be tapped through action. dialog() finds whichever dialog holds the confirm button.
 * The rename and delete change the account's files, so each test ends by reloading CloudService.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.CloudDemo;
import com.velravik.cloud.R;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.zenlavex.homemate.user.ScreenTaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CloudService;

/**
 * The cloud's search screen, opened from the cloud tab's search field: a file found by part of
 * its name, renamed (an empty name refused) and deleted from the actions its arrow opens, by taps;
 * a search that finds nothing takes the earlier results off the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFileActivityTest {

    @After
    public void putTheAccountsFilesBack() {
        // The rename and the delete change beach.jpg in the account, so the files are restored for
        // the next test.
        CloudService.reload();
    }

    /**
     * Reads the names of the laid-out result rows; rows without a name view are skipped.
     */
    private static List<String> results(Activity search) {
        ScreenTaps.layout(search);
        ListView list = (ListView) search.findViewById(R.id.search_result_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.velravik_cloud_search_result_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Returns the first row with a name view. The tests search until exactly one file matches, so
     * this is that file's row.
     */
    private static View resultRow(Activity search) {
        ScreenTaps.layout(search);
        ListView list = (ListView) search.findViewById(R.id.search_result_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.velravik_cloud_search_result_item_name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no result");
    }

    /** The row's action (the control around its word). */
    private static View action(Activity search, String word) {
        // The word sits in a text view inside the clickable control, so the tap goes to its
        // parent.
        return (View) ScreenTaps.withText(resultRow(search), word).getParent();
    }

    /** The shown dialog with the name field and confirm (the rename or delete dialog). */
    private static Dialog dialog() {
        // Both the rename and the delete dialog reuse the build-folder confirm id, so one lookup
        // serves both; a missing dialog fails with this message.
        Dialog dialog = ScreenTaps.shownDialog(view -> view.getId() == R.id.velravik_cloud_build_folder_confirm);
        assertNotNull("a rename or delete dialog", dialog);
        return dialog;
    }

    /** The cloud tab's search field tapped once its files are listed: the search screen. */
    private static Activity openSearch() throws Exception {
        MainActivity activity = CloudDemo.start();
        // Waits for the root listing, so that the tab is fully set up before its search field is
        // tapped.
        MainActivityTest.shownFiles(activity, "Holiday");

        ScreenTaps.tap(activity.findViewById(R.id.velravik_cloud_clear_et));
        // CloudDemo.next returns the activity that the given one started, here the search screen.
        Activity search = CloudDemo.next(activity);
        assertTrue(search instanceof SearchFileActivity);
        return search;
    }

    /** The result's arrow tapped: its actions panel opens (its height animated). */
    private static void openActions(Activity search) {
        ScreenTaps.tap(resultRow(search).findViewById(R.id.velravik_cloud_search_result_item_arrow));
        // Advances the main looper by 400 ms, so the panel's height animation finishes before its
        // action controls are laid out and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aFileFoundByPartOfItsNameIsRenamedAndDeleted() throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.velravik_cloud_clear_et)).setText("EAC");
        ScreenTaps.tap(search.findViewById(R.id.header_cancel_or_search_tv));
        DemoSignIn.await(() -> results(search).contains("beach.jpg"));
        // The part "EAC" finds only beach.jpg, so the search matches a piece of the name
        // regardless of case.
        assertEquals(1, results(search).size());

        openActions(search);
        ScreenTaps.tap(action(search, "Rename"));
        Dialog rename = dialog();
        EditText name = (EditText) rename.findViewById(R.id.velravik_cloud_build_folder_name_et);
        name.setText("");
        ScreenTaps.tap(rename.findViewById(R.id.velravik_cloud_build_folder_confirm));
        // An empty new name gets the same refusal as an empty folder name, and the dialog stays
        // open.
        assertEquals("Please enter a folder name", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("sea");
        ScreenTaps.tap(rename.findViewById(R.id.velravik_cloud_build_folder_confirm));
        // The new name "sea" keeps the file's suffix and shows as sea.jpg in the results.
        DemoSignIn.await(() -> results(search).contains("sea.jpg"));

        ScreenTaps.tap(action(search, "Delete"));
        ScreenTaps.tap(dialog().findViewById(R.id.velravik_cloud_build_folder_confirm));
        // After the delete is confirmed, the result list becomes empty.
        DemoSignIn.await(() -> results(search).isEmpty());
    }

    @Test
    public void aSearchThatFindsNothingTakesTheEarlierResultsAway() throws Exception {
        Activity search = openSearch();
        EditText field = (EditText) search.findViewById(R.id.velravik_cloud_clear_et);
        field.setText("beach");
        ScreenTaps.tap(search.findViewById(R.id.header_cancel_or_search_tv));
        DemoSignIn.await(() -> results(search).contains("beach.jpg"));

        // The field now reads "beach 2019", which no file matches.
        field.append(" 2019");
        ScreenTaps.tap(search.findViewById(R.id.header_cancel_or_search_tv));
        assertNotNull("the note that nothing was found", ScreenTaps.dialogText("No file found"));
        ScreenTaps.layout(search);
        // The earlier beach.jpg result must not stay on screen: the list view is hidden after a
        // search with no matches.
        assertFalse("the earlier result is still listed", search.findViewById(R.id.search_result_lv).isShown());
    }
}

/*
 * Exercises EditTextWithCompound, an EditText that judges its content by a chosen type, reports
 * each change to an input listener as rightful, unlawful or cleared, enforces a maximum length,
 * and treats an intact text as a whole that the first edit replaces. Each test makes its own view,
 * so type, listeners and limits never carry over between tests.
 */
package com.zenlavex.homemate.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextWithCompoundTest {

    /**
     * JUnit builds a new test instance for each test method, so each test runs on a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void contentIsCheckedByType() {
        EditTextWithCompound edit = new EditTextWithCompound(activity);
        // With no type set, any non-empty text is rightful and the empty string is not.
        assertFalse(edit.isRightful(""));
        assertTrue(edit.isRightful("any text"));
        edit.setType(EditTextWithCompound.TYPE_PHONE);
        assertTrue(edit.isRightful("13800138000"));
        assertFalse(edit.isRightful("user@example.com"));
        edit.setType(EditTextWithCompound.TYPE_EMAIL);
        assertTrue(edit.isRightful("user@example.com"));
        assertFalse(edit.isRightful("13800138000"));
        // The account type accepts either a phone number or an email address, but a bare name such
        // as "user" is neither.
        edit.setType(EditTextWithCompound.TYPE_ACCOUNT);
        assertTrue(edit.isRightful("13800138000"));
        assertTrue(edit.isRightful("user@example.com"));
        assertFalse(edit.isRightful("user"));
    }

    @Test
    public void typingReportsRightfulUnlawfulAndCleared() {
        EditTextWithCompound edit = new EditTextWithCompound(activity);
        edit.setType(EditTextWithCompound.TYPE_EMAIL);
        final List<String> calls = new ArrayList<String>();
        edit.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful() {
                calls.add("rightful");
            }

            @Override
            public void onUnlawful() {
                calls.add("unlawful");
            }

            @Override
            public void onClearText() {
                calls.add("clear");
            }
        });
        edit.setText("user@");
        edit.setText("user@example.com");
        // Emptying the field reports clear rather than unlawful, even though the empty string is
        // not rightful.
        edit.setText("");
        assertEquals("[unlawful, rightful, clear]", calls.toString());
    }

    @Test
    public void theTextTypedKeepsItsSpacesUpToTheMaximumLength() {
        EditTextWithCompound edit = new EditTextWithCompound(activity);
        edit.setText("a b");
        assertEquals("a b", edit.getText().toString());
        // The limit applies to text set afterwards: "abc" is cut to its first two characters.
        edit.setMaxLength(2);
        edit.setText("abc");
        assertEquals("ab", edit.getText().toString());
    }

    @Test
    public void editingAnIntactTextReplacesItWhole() {
        EditTextWithCompound edit = new EditTextWithCompound(activity);
        final boolean[] cleared = {false};
        edit.setOnIntactClearListener(new EditTextWithCompound.OnIntactClearListener() {
            @Override
            public void onIntactClear() {
                cleared[0] = true;
            }
        });
        edit.setIntactText("\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7");
        // Appending to the intact text does not extend it; the whole content is replaced by the
        // typed character and the clear listener fires.
        edit.getText().append("x");
        assertEquals("x", edit.getText().toString());
        assertTrue(cleared[0]);
    }
}

/*
 * Resolves several fixed ids from Resources2 through the application's Resources and checks their
 * type, entry name or string value, so any id that no longer matches the table fails.
 */
package com.zenlavex.resources;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fixed ids of Resources2 name the resources that the packed resource table holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Resources2Test {

    @Test
    public void fixedIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Type and entry name are joined as type/entry, so the id must point at entry lock of type
        // raw, not merely at some resource.
        assertEquals("raw/lock", res.getResourceTypeName(Resources2.IntegerIds.lock) + "/"
                + res.getResourceEntryName(Resources2.IntegerIds.lock));
        assertEquals("drawable/notification_logo",
                res.getResourceTypeName(Resources2.DrawableIds.notification_logo) + "/"
                        + res.getResourceEntryName(Resources2.DrawableIds.notification_logo));
        assertEquals("ViHome", res.getString(Resources2.StringIds.app_name));
        assertEquals("abc_vector_test", res.getResourceEntryName(Resources2.DrawableIds.abc_vector_test));
    }
}

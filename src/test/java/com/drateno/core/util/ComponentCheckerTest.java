/*
 * Checks that ComponentChecker.verifyActivities is true only when every named activity is
 * registered with the package manager. Declared is added to the shadow package manager and
 * Undeclared is not, so a list holding both, or a class name that does not exist, is expected to
 * fail.
 */
package com.drateno.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ComponentCheckerTest {

    public static class Declared extends Activity {
    }

    public static class Undeclared extends Activity {
    }

    @Test
    public void aDeclaredActivityIsVerifiedAndAnUndeclaredOrUnknownOneIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Registers Declared with the shadow package manager; Undeclared is never registered.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(activity, Declared.class));
        assertTrue(ComponentChecker.verifyActivities(activity, Collections.singletonList(Declared.class.getName())));
        assertFalse(ComponentChecker.verifyActivities(activity, Arrays.asList(Declared.class.getName(), Undeclared.class.getName())));
        assertFalse(ComponentChecker.verifyActivities(activity, Collections.singletonList("com.example.NoSuchActivity")));
    }
}

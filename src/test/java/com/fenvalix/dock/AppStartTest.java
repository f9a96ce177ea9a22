/*
 * Checks the app's start path. The test asks the package manager for the package's launch intent
 * and builds the activity class that intent names, passing the intent in. It then expects a
 * PreferenceActivity holding the orientation and launcher preferences, and expects DockService to
 * be the first service started while the activity set up.
 */
package com.fenvalix.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host resolves the package's launcher intent and opens that activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensSettingsAndStartsDock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);

        // The class comes from the resolved intent rather than being named directly, so the test
        // follows whatever activity the manifest marks as the launcher; this unchecked cast is why
        // the method suppresses that warning.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(cls, launch).setup().get();

        assertNotNull(activity.findPreference(MainActivity.orientationKey));
        assertNotNull(activity.findPreference(MainActivity.launcherKey));
        assertEquals(DockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

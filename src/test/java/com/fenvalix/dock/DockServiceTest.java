/*
 * Drives DockService through Robolectric's service controller and reads its effects from shadows:
 * the views added to the window manager, the text of the last foreground notification, and the
 * services the app started. The tests cover showing, toggling, reloading and rotating the dock,
 * and the boot and package-replaced receivers deciding whether to start it. They also cover the
 * one-time import of legacy preference slots into LauncherStore. Each test starts from
 * TestDevice.reset, and queued background work runs only when a test calls idle.
 */
package com.fenvalix.dock;

import static com.fenvalix.dock.TestDevice.app;
import static com.fenvalix.dock.TestDevice.idle;
import static com.fenvalix.dock.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.dock.store.LauncherStore;
import com.fenvalix.dock.ui.DockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * DockService, the receivers that start it, and the import of the legacy preference slots.
 */
@RunWith(RobolectricTestRunner.class)
public class DockServiceTest {

    @Before
    public void setUp() throws Exception {
        // AppState and LicenseChecker survive from earlier tests, so they are rebound to this
        // test's application before anything reads settings.
        TestDevice.reset();
    }

    /** The views the app has added to the window manager. */
    static List<View> windowViews() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // The dock counts as shown exactly when this list holds one view and as hidden when it is
        // empty.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static String notificationText(DockService service) {
        // Reads the notification the service last passed to startForeground; its text tells
        // whether the dock is shown or hidden.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static int handleLength() {
        // The width of the first window view's layout params is the handle length: 80 with default
        // settings, 160 once the minimized width preference is 50.
        return ((WindowManager.LayoutParams) windowViews().get(0).getLayoutParams()).width;
    }

    private static void rotate(DockService service, int orientation) {
        // The current configuration is copied so that only the orientation differs.
        // onConfigurationChanged is then called directly on the service, in place of rotating a
        // device.
        Configuration configuration = new Configuration(service.getResources().getConfiguration());
        configuration.orientation = orientation;
        service.onConfigurationChanged(configuration);
    }

    @Test
    public void serviceShowsTogglesReloadsAndRotatesTheDock() {
        // A settings screen opened from the launcher listens to the preferences meanwhile.
        Robolectric.buildActivity(MainActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).create();
        // Opening the main activity starts DockService itself; clearing the recorded starts lets
        // the later checks see only the intents this test causes.
        shadowOf(app()).clearStartedServices();
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the instance kept
        // in controller, so later commands reach the same service.
        ServiceController<DockService> controller = Robolectric.buildService(DockService.class).create().startCommand(0, 1);
        DockService service = controller.get();
        assertEquals(1, windowViews().size());
        assertTrue(windowViews().get(0) instanceof DockView);
        assertEquals(80, handleLength());
        assertEquals(app().getString(R.string.notification_text), notificationText(service));

        // An intent with a "toggle" extra flips the dock between shown and hidden, and the
        // notification text switches to offer the other action.
        Intent toggle = new Intent(app(), DockService.class).putExtra("toggle", "toggle");
        controller.withIntent(toggle).startCommand(0, 2);
        assertTrue(windowViews().isEmpty());
        assertEquals(app().getString(R.string.notification_text_show), notificationText(service));
        // Toggling started no further service, so the queue is empty and the next entry is the one
        // sendCommand records.
        assertNull(shadowOf(app()).getNextStartedService());
        DockService.sendCommand(app(), "reload_settings");
        // sendCommand only records a start intent; replaying that intent through the controller
        // runs it on this service. A reload while the dock is hidden keeps it hidden.
        controller.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 3);
        assertTrue(windowViews().isEmpty());
        assertEquals(app().getString(R.string.notification_text_show), notificationText(service));
        // The start id is reused here, and the toggle still shows the dock again.
        controller.withIntent(toggle).startCommand(0, 3);
        assertEquals(1, windowViews().size());
        assertEquals(app().getString(R.string.notification_text), notificationText(service));

        prefs().edit().putInt(MainActivity.minimizedWidthKey, 50).commit();
        // The preference is written and loaded into the shared settings before the reload command.
        // A minimized width of 50 changes the handle length from 80 to 160 without adding a second
        // window view.
        AppState.getSettings().loadPreferences();
        DockService.sendCommand(app(), "reload_settings");
        controller.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 4);
        assertEquals(1, windowViews().size());
        assertEquals(160, handleLength());

        // With landscape turned off, a turn to landscape removes the dock and a turn back to
        // portrait adds it again.
        prefs().edit().putBoolean(MainActivity.landscapeKey, false).commit();
        AppState.getSettings().loadPreferences();
        rotate(service, Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(windowViews().isEmpty());
        rotate(service, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(1, windowViews().size());

        // With landscape turned on, the dock stays in its window after a turn to landscape.
        prefs().edit().putBoolean(MainActivity.landscapeKey, true).commit();
        AppState.getSettings().loadPreferences();
        rotate(service, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1, windowViews().size());
        // Runs the main-thread and background work the dock queued before the test ends.
        idle(0);
    }

    /**
     * Sends the broadcast and lets the receivers run via idle. It returns the first service intent
     * they started, or null when none was started; reading the intent takes it off the queue.
     */
    private static Intent broadcastStart(String action) {
        app().sendBroadcast(new Intent(action));
        idle(0);
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void bootStartsTheDockWhenEnabledAndOnBoot() {
        // With default settings a boot starts DockService. Disabling the dock, or turning off the
        // on-boot preference while it is enabled, stops that.
        assertEquals(DockService.class.getName(), broadcastStart(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
        AppState.getSettings().setEnabled(false);
        assertNull(broadcastStart(Intent.ACTION_BOOT_COMPLETED));
        AppState.getSettings().setEnabled(true);
        prefs().edit().putBoolean(MainActivity.onBootKey, false).commit();
        AppState.getSettings().loadPreferences();
        assertNull(broadcastStart(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void updateStartsTheDockWhenOnBoot() {
        // A package update starts the dock under the same on-boot preference.
        assertEquals(DockService.class.getName(), broadcastStart(Intent.ACTION_MY_PACKAGE_REPLACED).getComponent().getClassName());
        prefs().edit().putBoolean(MainActivity.onBootKey, false).commit();
        AppState.getSettings().loadPreferences();
        assertNull(broadcastStart(Intent.ACTION_MY_PACKAGE_REPLACED));
    }

    @Test
    public void startImportsTheLegacySlots() throws Exception {
        // Mail is the app the launcher slot names, and Spam is the one the exclude slot names. Ann
        // gets a green photo and a null number, so no phone row.
        TestDevice.installLauncherApp("com.example.mail", "Mail", Color.RED);
        TestDevice.installLauncherApp("com.example.spam", "Spam", Color.BLUE);
        long ann = TestDevice.contacts().add("Ann", false, Color.GREEN, null);
        String annUri = "content://com.android.contacts/contacts/" + ann;
        // Legacy slots are keys made of an alt key and a slot number. Launcher slot 2 names a
        // package that was never installed.
        prefs().edit()
                .putString(MainActivity.launcherAltKey + 1, "com.example.mail;com.example.mail.Main")
                .putString(MainActivity.launcherAltKey + 2, "com.example.gone")
                .putString(MainActivity.contactAltKey + 1, annUri)
                .putString(MainActivity.excludeAltKey + 1, "com.example.spam")
                .commit();

        ServiceController<DockService> controller = Robolectric.buildService(DockService.class).create().startCommand(0, 1);
        // The test polls the import's done flag up to 100 times at 50 ms each, about five seconds,
        // before reading the store.
        for (int wait = 0; wait < 100 && !prefs().getBoolean(MainActivity.migrationDoneKey, false); wait++) {
            Thread.sleep(50);
        }

        // A new LauncherStore reads what the import wrote. Only Mail becomes a launcher item,
        // titled from the installed label, with the slot's activity. Ann becomes a contact item
        // whose intent carries the slot URI as contact_uri, and the spam package is stored as an
        // exclude item.
        LauncherStore store = new LauncherStore(app());
        List<LauncherItem> launchers = store.getItems(LauncherItem.ItemType.LAUNCHER);
        assertEquals(1, launchers.size());
        assertEquals("Mail", launchers.get(0).getTitle());
        assertEquals("com.example.mail.Main", launchers.get(0).getActivity());
        assertEquals("Ann", store.getItems(LauncherItem.ItemType.CONTACT).get(0).getTitle());
        assertEquals(annUri, store.getItems(LauncherItem.ItemType.CONTACT).get(0).getIntent().getStringExtra("contact_uri"));
        assertEquals("com.example.spam", store.getItems(LauncherItem.ItemType.EXCLUDE).get(0).getPackageName());

        // Imported slots are removed from the preferences, while slot 2, whose package is not
        // installed, is left in place.
        assertNull(prefs().getString(MainActivity.launcherAltKey + 1, null));
        assertNull(prefs().getString(MainActivity.contactAltKey + 1, null));
        assertNull(prefs().getString(MainActivity.excludeAltKey + 1, null));
        assertNotNull(prefs().getString(MainActivity.launcherAltKey + 2, null));
        // The import's done flag is the hidden flag too, yet the shown dock stays after a reload.
        controller.withIntent(new Intent(app(), DockService.class).putExtra("command", "reload_settings")).startCommand(0, 2);
        assertEquals(1, windowViews().size());
        idle(0);
    }
}

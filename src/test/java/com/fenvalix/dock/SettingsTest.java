/*
 * Exercises the settings activities through their preferences as a user would: clicks, picks in
 * list dialogs and touches on the colour picker's views, each followed by idle. Results are read
 * back from the default SharedPreferences, AppState's settings, the activities and services the
 * app started, and the latest alert dialog. The licence gate is tested both ways. Without
 * TestDevice.installKey, locked choices show the unlock message and store nothing; after it, they
 * are saved.
 */
package com.fenvalix.dock;

import static com.fenvalix.dock.TestDevice.app;
import static com.fenvalix.dock.TestDevice.idle;
import static com.fenvalix.dock.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.launcher.ContactActivity;
import com.fenvalix.dock.launcher.ExcludeActivity;
import com.fenvalix.dock.launcher.LauncherActivity;
import com.fenvalix.dock.launcher.ShortcutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screens, the licence gate on them and the colour picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // AppState and LicenseChecker are process singletons, so each test rebinds them to its own
        // application and starts unlicensed.
        TestDevice.reset();
    }

    private static <T extends MainActivity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so its preferences
        // are bound and its views laid out before any click.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void click(MainActivity screen, String key) {
        // performClick with the screen as parent runs the same click handling as a tap on the row.
        // idle then lets dialogs, started intents and background work appear before the asserts.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        idle(0);
    }

    /** Picks an entry of a list preference in its own dialog, as a user does. */
    private static void pick(MainActivity screen, String key, int index) {
        click(screen, key);
        // clickOnItem picks the entry at index in the list dialog the click just opened; for
        // orientation, index 3 stores "4".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle(0);
    }

    private static String nextStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Explicit intents are reported by class name and implicit ones by action and data, giving
        // "<action> null" when no data is set. Each call takes the intent off the queue.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    private static String startedCommands() {
        StringBuilder commands = new StringBuilder();
        // Drains every recorded service start in order. Each is named by its command extra, or
        // "start" when it has none, and followed by a space; an empty string means nothing was
        // started.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            commands.append(intent.hasExtra("command") ? intent.getStringExtra("command") : "start").append(' ');
        }
        return commands.toString();
    }

    private static CharSequence latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless the latest alert dialog is still showing, so a dismissed dialog is
        // not read again.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage() : null;
    }

    @Test
    public void settingsScreenStoresSettingsAndOpensItsScreens() {
        MainActivity screen = open(MainActivity.class);
        // Opening the main screen first sends the user to the usage access settings and starts the
        // dock once.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS + " null", nextStartedActivity());
        assertEquals("start ", startedCommands());

        // The enabled preference is clicked twice. The first click stores "disabled" under the
        // string key and stops DockService; the second enables it again and starts the dock with a
        // plain start.
        click(screen, MainActivity.enabledKey);
        assertEquals("disabled", prefs().getString(MainActivity.enabledStringKey, null));
        assertEquals(DockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        click(screen, MainActivity.enabledKey);
        assertTrue(AppState.getSettings().isEnabled());
        assertEquals("start ", startedCommands());

        // Picking index 3 of orientation stores "4" and shows "Left" as the summary. It also sends
        // reload_settings, and the settings then report a side dock.
        pick(screen, MainActivity.orientationKey, 3);
        assertEquals("4", prefs().getString(MainActivity.orientationKey, null));
        assertEquals("Left", screen.findPreference(MainActivity.orientationKey).getSummary());
        assertEquals("reload_settings ", startedCommands());
        assertTrue(AppState.getSettings().isSideDock());

        // Each row pairs a preference key with what clicking it must start: an activity class
        // name, or action and data for an implicit intent. The key is the assert's message, so a
        // failure names its row.
        String[][] opens = {
                {MainActivity.colorsKey, SettingsColorsActivity.class.getName()},
                {MainActivity.minKey, SettingsMinimizedActivity.class.getName()},
                {MainActivity.launchKey, SettingsLaunchActivity.class.getName()},
                {MainActivity.actionsKey, SettingsActionsActivity.class.getName()},
                {MainActivity.launcherKey, LauncherActivity.class.getName()},
                {MainActivity.shortcutKey, ShortcutActivity.class.getName()},
                {MainActivity.contactKey, ContactActivity.class.getName()},
                {MainActivity.excludeKey, ExcludeActivity.class.getName()},
                {MainActivity.tutorialKey, "android.intent.action.VIEW https://www.youtube.com/watch?v=Oug30-cafKQ"},
                {MainActivity.secondDockKey, "android.intent.action.VIEW market://details?id=com.fenvalix.ddock"},
                {MainActivity.showNotificationKey, Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.fenvalix.dock"},
        };
        for (String[] open : opens) {
            click(screen, open[0]);
            assertEquals(open[0], open[1], nextStartedActivity());
        }

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // installed activity answers the intent. The second-dock click then ends in the no-market
        // message instead of a started activity.
        shadowOf(app()).checkActivities(true);
        click(screen, MainActivity.secondDockKey);
        assertEquals(app().getString(R.string.no_market_text), latestDialogMessage());
    }

    @Test
    public void lockedPreferenceNeedsTheKey() {
        SettingsColorsActivity screen = open(SettingsColorsActivity.class);
        // Without the key, picking entry 0 of transparency shows the unlock message, and both the
        // list's value and the stored preference stay "180".
        pick(screen, MainActivity.transparencyKey, 0);
        assertEquals(app().getString(R.string.unlock_text), latestDialogMessage());
        assertEquals("180", ((ListPreference) screen.findPreference(MainActivity.transparencyKey)).getValue());
        assertEquals("180", prefs().getString(MainActivity.transparencyKey, null));

        // The dialog is dismissed so latestDialogMessage reads null unless a new one shows. After
        // installKey a fresh screen is opened, and the same pick stores "0".
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        TestDevice.installKey();
        screen = open(SettingsColorsActivity.class);
        pick(screen, MainActivity.transparencyKey, 0);
        assertNull(latestDialogMessage());
        assertEquals("0", prefs().getString(MainActivity.transparencyKey, null));
    }

    @Test
    public void subScreensOpenWithTheirOwnPreferences() {
        // Each row names a sub-screen and two keys it must contain. The orientation key must be
        // absent from each, so every sub-screen loads its own preferences and not the main
        // screen's.
        Object[][] screens = {
                {SettingsColorsActivity.class, MainActivity.colorFrameKey, MainActivity.showBackgroundKey},
                {SettingsLaunchActivity.class, MainActivity.directDialKey, MainActivity.positionLauncherKey},
                {SettingsMinimizedActivity.class, MainActivity.landscapeKey, MainActivity.touchTimeKey},
                {SettingsActionsActivity.class, MainActivity.homeItemKey, MainActivity.hideMeKey},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            MainActivity activity = open((Class<? extends MainActivity>) screen[0]);
            assertNotNull(activity.findPreference((String) screen[1]));
            assertNotNull(activity.findPreference((String) screen[2]));
            assertNull(activity.findPreference(MainActivity.orientationKey));
        }
    }

    private static void touch(View view, float x, float y) {
        // The down and up events share one time and one point, which makes a tap with no move in
        // between.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A touch left of the circle's centre picks cyan; a quarter along the saturation bar darkens it. */
    private static void pickColor(MainActivity screen) {
        click(screen, MainActivity.colorKey);
        Dialog picker = ShadowDialog.getLatestDialog();
        View circle = picker.findViewById(R.id.colorcircle);
        View saturation = picker.findViewById(R.id.saturation);
        // The touch points below are fractions of the views' sizes, so the dialog must already be
        // laid out with non-zero widths.
        assertTrue(circle.getWidth() > 0 && saturation.getWidth() > 0);
        // An x of 0 at half the height lies straight left of the circle's centre, 180 degrees from
        // the positive x axis.
        touch(circle, 0, circle.getHeight() / 2f);
        touch(saturation, saturation.getWidth() / 4f, 1);
        // The picker's OK button applies the chosen colour; idle lets any resulting dialog or
        // stored preference settle.
        picker.findViewById(R.id.button_color_ok).performClick();
        idle(0);
    }

    @Test
    public void colorPickerStoresThePickedColor() {
        TestDevice.installKey();
        SettingsColorsActivity screen = open(SettingsColorsActivity.class);
        pickColor(screen);
        // The colour is stored as alpha;red;green;blue. Hue 180 gives 0,255,255, and the
        // quarter-way mix leaves 0,191,191, since 255 × 0.75 is 191.25 and is cut to 191. The
        // alpha of 200 is the same as the default background's.
        assertEquals("200;0;191;191", prefs().getString(MainActivity.colorKey, null));
        assertEquals(Color.argb(200, 0, 191, 191), AppState.getSettings().getBackgroundColor());
        // OK closes the picker once the colour is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // OK without a touch keeps the colour the picker opened with.
        click(screen, MainActivity.colorKey);
        // The picker reopens and OK is pressed with no touch; the stored string is unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_color_ok).performClick();
        assertEquals("200;0;191;191", prefs().getString(MainActivity.colorKey, null));
    }

    @Test
    public void colorPickerUnpaidShowsBuyDialog() {
        // Without the key, the same picks end in the unlock message and no colour is stored at
        // all.
        SettingsColorsActivity screen = open(SettingsColorsActivity.class);
        pickColor(screen);
        assertEquals(app().getString(R.string.unlock_text), latestDialogMessage());
        assertNull(prefs().getString(MainActivity.colorKey, null));
    }
}

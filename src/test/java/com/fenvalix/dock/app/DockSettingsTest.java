/*
 * Writes single preferences, reloads a DockSettings built on the test application, and checks its
 * getters. The cases cover colour strings and their alpha, icon size remapping, unparsable numbers
 * keeping the previous value, unknown codes falling back, orientation codes combined with
 * landscape, and the contact import flag persisting.
 */
package com.fenvalix.dock.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.fenvalix.dock.MainActivity;
import com.fenvalix.dock.model.ClickType;
import com.fenvalix.dock.model.DockSide;
import com.fenvalix.dock.model.FlingStrength;
import com.fenvalix.dock.model.IndicatorStyle;
import com.fenvalix.dock.model.InputMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How DockSettings.loadPreferences reads what the settings screens store.
 */
@RunWith(RobolectricTestRunner.class)
public class DockSettingsTest {

    private SharedPreferences prefs;
    private DockSettings settings;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each test gets its own DockSettings, separate from the one AppState holds.
        settings = new DockSettings(RuntimeEnvironment.getApplication());
    }

    /**
     * Integers are written with putInt and anything else as a string. loadPreferences then rereads
     * every key into the same instance, so values from earlier reloads in a test stay in effect.
     */
    private DockSettings reload(String key, Object value) {
        if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).commit();
        } else {
            prefs.edit().putString(key, (String) value).commit();
        }
        settings.loadPreferences();
        return settings;
    }

    @Test
    public void colorsTakeForcedAlphaUnlessStoredAlphaIsZero() {
        // The defaults are white with alpha 200 for the background and 63,155,191 with alpha 180
        // for the minimized colour.
        assertEquals(Color.argb(200, 255, 255, 255), settings.getBackgroundColor());
        assertEquals(Color.argb(180, 63, 155, 191), settings.getMinimizedColor());

        // Colour strings are alpha;red;green;blue. A stored alpha of 90 is replaced by 200 and 0
        // is kept. "1;2", with too few fields, leaves the default white at 200.
        assertEquals(Color.argb(200, 1, 2, 3), reload(MainActivity.colorKey, "90;1;2;3").getBackgroundColor());
        assertEquals(Color.argb(0, 1, 2, 3), reload(MainActivity.colorKey, "0;1;2;3").getBackgroundColor());
        assertEquals(Color.argb(200, 255, 255, 255), reload(MainActivity.colorKey, "1;2").getBackgroundColor());

        // The frame colour is stored as a string; the transparency is its alpha.
        reload(MainActivity.transparencyKey, "50");
        // Transparency 50 becomes the frame colour's alpha, overriding the 200 in the frame's own
        // string.
        assertEquals(Color.argb(50, 4, 5, 6), reload(MainActivity.colorFrameKey, "200;4;5;6").getFrameColor());
        // The notification icon is shown by default and hidden once its preference is false.
        assertTrue(settings.isNotificationIconShown());
        prefs.edit().putBoolean(MainActivity.showNotificationKey, false).commit();
        settings.loadPreferences();
        assertFalse(settings.isNotificationIconShown());
    }

    @Test
    public void iconSizeBelowSixteenIsRemapped() {
        // The default is 28. Stored sizes below 16 are remapped, so 15 gives 12 and 0 gives 32,
        // while 16 is kept as it is.
        assertEquals(28, settings.getIconSize());
        assertEquals(12, reload(MainActivity.icons3Key, 15).getIconSize());
        assertEquals(32, reload(MainActivity.icons3Key, 0).getIconSize());
        assertEquals(16, reload(MainActivity.icons3Key, 16).getIconSize());
    }

    @Test
    public void unparsableNumberKeepsTheOldValue() {
        assertEquals(5, reload(MainActivity.tasksKey, "5").getTaskCount());
        // "five" cannot be parsed, so the 5 from the previous reload stays; likewise "x" leaves
        // the curve LONG from "2".
        assertEquals(5, reload(MainActivity.tasksKey, "five").getTaskCount());
        assertEquals(FlingStrength.LONG, reload(MainActivity.curve2Key, "2").getCurve());
        assertEquals(FlingStrength.LONG, reload(MainActivity.curve2Key, "x").getCurve());
    }

    @Test
    public void unknownCodesFallBack() {
        // Code 9 is unknown for every key set here. The dock is then neither a side dock nor on
        // the start edge, and each enum takes its fallback value.
        reload(MainActivity.orientationKey, "9");
        reload(MainActivity.curve2Key, "9");
        reload(MainActivity.launchModeKey, "9");
        reload(MainActivity.positionLauncherKey, "9");
        reload(MainActivity.activateKey, "9");
        reload(MainActivity.minimizedStyleKey, "9");
        assertFalse(settings.isSideDock() || settings.isStartEdge());
        assertEquals(FlingStrength.INFINITE, settings.getCurve());
        assertEquals(ClickType.UP, settings.getLaunchMode());
        assertEquals(DockSide.RIGHT, settings.getSide());
        assertEquals(InputMode.SLIDE, settings.getTrigger());
        assertEquals(IndicatorStyle.ARROW, settings.getIndicatorStyle());
    }

    @Test
    public void sideDependsOnEdgeAndLandscape() {
        // Orientation 6 counts as a side dock only once landscape is set, 3 does not even in
        // landscape, and 5 puts the dock on the start edge.
        reload(MainActivity.orientationKey, "6");
        assertFalse(settings.isSideDock());
        settings.setLandscape(true);
        assertTrue(settings.isSideDock());
        reload(MainActivity.orientationKey, "3");
        assertFalse(settings.isSideDock());
        assertTrue(reload(MainActivity.orientationKey, "5").isStartEdge());
    }

    @Test
    public void contactImportDoneIsStoredAndRead() {
        // Setting the import flag leaves isHidden false on this instance, and a second
        // DockSettings reads the flag back, so it is stored and not only held in memory.
        settings.setContactImportDone(true);
        assertTrue(settings.isContactImportDone());
        assertFalse(settings.isHidden());
        assertTrue(new DockSettings(RuntimeEnvironment.getApplication()).isContactImportDone());
    }
}

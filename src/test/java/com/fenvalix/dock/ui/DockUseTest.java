/*
 * Drives the dock end to end. Each test starts DockService, takes the DockView it adds to the
 * window manager, feeds it MotionEvents and draws it onto an offscreen bitmap so each frame's
 * layout and zoom advance. Pinned and stored items go in through AppState.getStore() and behaviour
 * switches through prefs(); launches are read back from the application's shadow. open(),
 * slideOnto() and release() form one gesture, and launch() chains them and returns the started
 * intent. Real sleeps are mixed with looper idling because the release is acted on by the touch
 * listener's thread, not the main looper alone.
 */
package com.fenvalix.dock.ui;

import static com.fenvalix.dock.TestDevice.app;
import static com.fenvalix.dock.TestDevice.idle;
import static com.fenvalix.dock.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenvalix.dock.DockService;
import com.fenvalix.dock.MainActivity;
import com.fenvalix.dock.TestDevice;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.DockItem;
import com.fenvalix.dock.model.LauncherItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Using the dock: DockService's view fed touches through its DockTouchListener, drawn onto a
 * bitmap as the device's renderer would, on a 320 x 470 screen with the dock at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class DockUseTest {

    /** Where the finger goes down on the handle, and how far up the open panel it stays. */
    private static final float HANDLE_X = 40;
    /**
     * Near the top of the view, on the handle.
     */
    private static final float HANDLE_Y = 12;
    /**
     * Near the bottom of the 470-pixel screen, where the row of items lies.
     */
    private static final float PANEL_Y = 435;

    /**
     * Last x sent by the instance touch(), so release() lifts the finger where it last moved.
     */
    private float fingerX;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
    }

    private static LauncherItem stored(LauncherItem.ItemType type, String title, String pkg, Intent intent, int color) {
        LauncherItem item = new LauncherItem(type);
        item.setTitle(title);
        item.setPackageName(pkg);
        item.setIntent(intent);
        // The icon bitmap comes from TestDevice.icon, so tests can check colours and the item has
        // something to draw.
        item.setIcon(TestDevice.icon(color).getBitmap());
        return item;
    }

    /**
     * Installs each package and pins it in argument order. Index i is titled "App i", is coloured
     * rgb(0, 0, 50*i) and launches package + ".Main", so a launch can be matched by component.
     */
    private static void pin(String... packages) {
        List<LauncherItem> items = new ArrayList<LauncherItem>();
        for (int i = 0; i < packages.length; i++) {
            TestDevice.installLauncherApp(packages[i], "App " + i, Color.rgb(0, 0, 50 * i));
            LauncherItem item = stored(LauncherItem.ItemType.LAUNCHER, "App " + i, packages[i], null, Color.rgb(0, 0, 50 * i));
            item.setActivity(packages[i] + ".Main");
            items.add(item);
        }
        // One saveItems call replaces the whole LAUNCHER list with these items.
        AppState.getStore().saveItems(LauncherItem.ItemType.LAUNCHER, items);
    }

    private static void systemButtons(boolean on) {
        // The three keys are set together; off, the row holds only the pinned items, which the
        // width tests depend on.
        prefs().edit().putBoolean(MainActivity.hide5ItemKey, on).putBoolean(MainActivity.detailItemKey, on)
                .putBoolean(MainActivity.hideMeKey, on).commit();
    }

    private static DockView startDock() {
        // startCommand(0, 1) passes no flags and start id 1; idle(0) runs what the service posted,
        // after which the dock is the first window view.
        Robolectric.buildService(DockService.class).create().startCommand(0, 1);
        idle(0);
        return (DockView) windowViews().get(0);
    }

    private static List<View> windowViews() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are the same, and meta state is 0; tests that need a gap
        // between taps pass their own times.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private void touch(DockView dock, int action, float x, float y) {
        fingerX = x;
        touch(dock, action, x, y, SystemClock.uptimeMillis());
    }

    private static void draw(DockView dock) {
        // Draws into a throwaway ARGB_8888 bitmap the view's size; the drawing pass is what moves
        // item widths toward their zoomed sizes.
        dock.draw(new Canvas(Bitmap.createBitmap(dock.getWidth(), dock.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Touches and holds the handle until the panel opens, then draws it. */
    private void open(DockView dock) {
        touch(dock, MotionEvent.ACTION_DOWN, HANDLE_X, HANDLE_Y);
        // 60 ms of looper time is the hold that opens the panel.
        idle(60);
        assertTrue(dock.isOpen());
        draw(dock);
    }

    /** Slides along the row onto the item, redrawing until the zoom settles under the finger. */
    private void slideOnto(DockView dock, int index) {
        // Widths change on each drawn frame, so the target centre is recomputed three times until
        // it stays under the finger.
        for (int frame = 0; frame < 3; frame++) {
            long total = 0;
            for (DockItem item : dock.getDockItems()) {
                total += item.getWidth();
            }
            DockItem target = dock.getDockItems().get(index);
            // x is the left margin of a centred row plus the item's centre. For example, a
            // 306-wide row on a 320 screen starts at 7; Math.max keeps the margin at 0 when the
            // row is wider than the view.
            touch(dock, MotionEvent.ACTION_MOVE, Math.max(0, (dock.getWidth() - total) / 2) + (target.getStart() + target.getEnd()) / 2, PANEL_Y);
            draw(dock);
        }
    }

    /** Lifts the finger and waits for the release to act, as the touch listener's thread does. */
    private void release(DockView dock) throws InterruptedException {
        touch(dock, MotionEvent.ACTION_UP, fingerX, PANEL_Y);
        // Real sleep, not looper time, because the release runs on the listener's thread; the idle
        // then runs what it posted.
        Thread.sleep(500);
        idle(100);
    }

    private Intent launch(DockView dock, int index) throws InterruptedException {
        open(dock);
        slideOnto(dock, index);
        release(dock);
        assertFalse(dock.isOpen());
        // Null when the release started nothing.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static List<String> labels(DockView dock) {
        List<String> labels = new ArrayList<String>();
        for (DockItem item : dock.getDockItems()) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    private static ActivityManager.RecentTaskInfo task(String pkg) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // The base intent names pkg/pkg.Main; for the stored apps that form the row this matches
        // the component installed for them.
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
        return task;
    }

    /**
     * The row below is built from usage stats (Chat), recent tasks without the excluded Spam
     * (News, Maps), the pinned app, the stored shortcut and contact, then the Home, Back and
     * system buttons.
     */
    @Test
    public void releasingOnAnItemLaunchesIt() throws Exception {
        pin("com.example.mail");
        TestDevice.installLauncherApp("com.example.news", "News", Color.RED);
        TestDevice.installLauncherApp("com.example.maps", "Maps", Color.GREEN);
        TestDevice.installLauncherApp("com.example.spam", "Spam", Color.GRAY);
        TestDevice.installLauncherApp("com.example.chat", "Chat", Color.CYAN);
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setRecentTasks(Arrays.asList(task("com.example.news"), task("com.example.maps"), task("com.example.spam")));
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.chat")
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
        Intent note = new Intent(Intent.ACTION_VIEW).setClassName("com.example.notes", "com.example.notes.Note");
        AppState.getStore().saveItems(LauncherItem.ItemType.SHORTCUT, Arrays.asList(
                stored(LauncherItem.ItemType.SHORTCUT, "Note", "com.example.notes", note, Color.YELLOW)));
        long ann = TestDevice.contacts().add("Ann", true, Color.MAGENTA, "5551234");
        Intent contact = new Intent().putExtra("contact_uri", "content://com.android.contacts/contacts/" + ann);
        AppState.getStore().saveItems(LauncherItem.ItemType.CONTACT, Arrays.asList(
                stored(LauncherItem.ItemType.CONTACT, "Ann", null, contact, Color.MAGENTA)));
        AppState.getStore().saveItems(LauncherItem.ItemType.EXCLUDE, Arrays.asList(
                stored(LauncherItem.ItemType.EXCLUDE, "Spam", "com.example.spam", null, Color.GRAY)));
        prefs().edit().putBoolean(MainActivity.homeItemKey, true).putBoolean(MainActivity.backItemKey, true)
                .putBoolean(MainActivity.directDialKey, true).commit();

        DockView dock = startDock();
        open(dock);
        // Spam is missing because it is saved under EXCLUDE, although it is a recent task.
        assertEquals(Arrays.asList("Chat", "News", "Maps", "App 0", "Note", "Ann", "Home", "Back", "Details", "Hide 5 s", "Close"), labels(dock));
        slideOnto(dock, 3);
        release(dock);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), shadowOf(app()).getNextStartedActivity().getComponent());

        assertEquals(note.getComponent(), launch(dock, 4).getComponent());
        // With direct dial on, the contact launches a tel: URI with the stored number.
        assertEquals("tel:5551234", launch(dock, 5).getData().toString());
        assertTrue(launch(dock, 6).hasCategory(Intent.CATEGORY_HOME));
        // Back starts Maps, from the recent tasks.
        assertEquals("com.example.maps", launch(dock, 7).getComponent().getPackageName());
        Intent details = launch(dock, 8);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Details opens the system app-details page for News.
        assertEquals("package:com.example.news", details.getData().toString());

        // "Hide 5 s" starts nothing and removes the dock window; after 5 seconds of looper time
        // the window is back.
        assertNull(launch(dock, 9));
        idle(600);
        assertTrue(windowViews().isEmpty());
        idle(5000);
        assertEquals(1, windowViews().size());

        open(dock);
        // Eight moves climb from y 435 to 155 in 40-pixel steps, far above the row, and the panel
        // closes; lifting afterwards launches nothing.
        for (int move = 0; move < 8; move++) {
            touch(dock, MotionEvent.ACTION_MOVE, 160, PANEL_Y - 40 * move);
        }
        idle(0);
        assertFalse(dock.isOpen());
        release(dock);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void rowZoomsTheItemUnderTheFinger() throws Exception {
        systemButtons(false);
        pin("a.one", "a.two", "a.three", "a.four", "a.five");
        DockView dock = startDock();
        open(dock);
        slideOnto(dock, 2);
        List<Long> widths = new ArrayList<Long>();
        for (DockItem item : dock.getDockItems()) {
            widths.add(item.getWidth());
        }
        // With the finger on the middle of five items, the widths fall off symmetrically: 84 under
        // the finger, 75 beside it, 36 at the ends.
        assertEquals(Arrays.asList(36L, 75L, 84L, 75L, 36L), widths);

        // At x 319, the right edge, two frames zoom the last item to 84, yet lifting there starts
        // nothing.
        touch(dock, MotionEvent.ACTION_MOVE, 319, PANEL_Y);
        draw(dock);
        draw(dock);
        assertEquals(84, dock.getDockItems().get(4).getWidth());
        release(dock);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void manyItemsShrinkToFitTheRow() {
        systemButtons(false);
        pin("b.one", "b.two", "b.three", "b.four", "b.five", "b.six", "b.seven", "b.eight", "b.nine", "b.ten");
        DockView dock = startDock();
        open(dock);
        slideOnto(dock, 5);
        long total = 0;
        for (DockItem item : dock.getDockItems()) {
            total += item.getWidth();
        }
        // Ten items must shrink so the row still fits in the 320-pixel view, while the focused one
        // keeps 84 and the far end drops below 28.
        assertTrue(total <= dock.getWidth());
        assertEquals(84, dock.getDockItems().get(5).getWidth());
        assertTrue(dock.getDockItems().get(0).getWidth() < 28);
    }

    @Test
    public void legacyRowLaunchesTheItemUnderTheFinger() throws Exception {
        systemButtons(false);
        // Curve setting "5" selects a row layout where the item under the finger is wider than the
        // far one, and release at x 210 still launches the third app.
        prefs().edit().putString(MainActivity.curve2Key, "5").commit();
        pin("c.one", "c.two", "c.three");
        DockView dock = startDock();
        open(dock);
        touch(dock, MotionEvent.ACTION_MOVE, 210, PANEL_Y);
        draw(dock);
        draw(dock);
        assertTrue(dock.getDockItems().get(2).getEnd() - dock.getDockItems().get(2).getStart() > dock.getDockItems().get(0).getEnd() - dock.getDockItems().get(0).getStart());
        release(dock);
        assertEquals("c.three", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    /** A tap on the handle with the panel opening under it, over the one pinned app. */
    private void tap(DockView dock, long time) {
        // Down and up are 10 ms apart in event time, with 60 ms of looper time between them so the
        // panel opens and is drawn over the single pinned app.
        touch(dock, MotionEvent.ACTION_DOWN, 160, HANDLE_Y, time);
        idle(60);
        draw(dock);
        touch(dock, MotionEvent.ACTION_UP, 160, HANDLE_Y, time + 10);
    }

    @Test
    public void singleAndDoubleTapLaunch() throws Exception {
        systemButtons(false);
        // In mode "2" a single tap launches the app under it and closes the dock.
        prefs().edit().putString(MainActivity.launchModeKey, "2").commit();
        pin("d.one");
        DockView dock = startDock();
        tap(dock, SystemClock.uptimeMillis());
        idle(100);
        assertEquals("d.one", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dock.isOpen());

        prefs().edit().putString(MainActivity.launchModeKey, "3").commit();
        // loadPreferences makes the running dock pick up the committed change; the idle clears
        // timers left by the last tap.
        AppState.getSettings().loadPreferences();
        idle(400);
        long time = SystemClock.uptimeMillis();
        tap(dock, time);
        idle(0);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // In mode "3" the first tap starts nothing; a second down 100 ms later in event time
        // launches.
        touch(dock, MotionEvent.ACTION_DOWN, 160, HANDLE_Y, time + 100);
        idle(0);
        assertEquals("d.one", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        idle(400);
    }

    /** In slide mode a move after the touch time opens the dock; returns whether it vibrated. */
    private boolean slideOpen(DockView dock) throws InterruptedException {
        touch(dock, MotionEvent.ACTION_DOWN, HANDLE_X, HANDLE_Y);
        // 100 ms of looper time alone does not open the dock in slide mode.
        idle(100);
        assertFalse(dock.isOpen());
        // A real 60 ms pause puts the move after the touch time, and that move opens the dock.
        Thread.sleep(60);
        touch(dock, MotionEvent.ACTION_MOVE, HANDLE_X + 5, HANDLE_Y);
        // Vibration is read before idle(0) runs the posted work.
        boolean vibrating = shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
        idle(0);
        assertTrue(dock.isOpen());
        return vibrating;
    }

    @Test
    public void slideModeOpensOnMoveAndVibratesWhenSet() throws Exception {
        prefs().edit().putString(MainActivity.activateKey, "2").putBoolean(MainActivity.vibrationKey, true).commit();
        pin("e.one");
        DockView dock = startDock();
        assertTrue(slideOpen(dock));
        release(dock);

        prefs().edit().putBoolean(MainActivity.vibrationKey, false).commit();
        AppState.getSettings().loadPreferences();
        assertFalse(slideOpen(dock));
    }

    @Test
    public void openPanelHasTheBackgroundAndFrameThatAreSet() throws Exception {
        prefs().edit().putBoolean(MainActivity.showBackgroundKey, true).putString(MainActivity.colorFrameKey, "200;1;2;3").commit();
        DockView dock = startDock();
        open(dock);
        // The panel uses the very gradient object the settings hold, and the frame string
        // "200;1;2;3" yields argb(180, 1, 2, 3) on the visible paint.
        assertSame(AppState.getSettings().getBackgroundGradient(), dock.getBackground());
        assertEquals(Color.argb(180, 1, 2, 3), dock.getPaintVisible().getColor());
        release(dock);

        prefs().edit().putBoolean(MainActivity.showBackgroundKey, false).commit();
        AppState.getSettings().loadPreferences();
        open(dock);
        // After background is switched off and preferences reloaded, the reopened panel has no
        // background.
        assertNull(dock.getBackground());
    }
}

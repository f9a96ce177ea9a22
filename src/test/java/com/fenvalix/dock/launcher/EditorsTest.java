/*
 * Exercises the launcher, shortcut, contact and exclude list editors under Robolectric and reads
 * back what they saved through LauncherStore. Each test starts from TestDevice.reset() and
 * installs fake apps or contacts. It opens an editor with open(), drives it with tap() on the app
 * list and press() on its buttons, and checks both the editor's item list and the stored rows.
 * Every driving helper idles 600 ms after acting so posted work finishes before the next
 * assertion. The last two tests call addItem/removeItem and LauncherStore.saveItems directly to
 * pin down index clamping, selection and per-type replacement.
 */
package com.fenvalix.dock.launcher;

import static com.fenvalix.dock.TestDevice.app;
import static com.fenvalix.dock.TestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.fenvalix.dock.MainActivity;
import com.fenvalix.dock.R;
import com.fenvalix.dock.TestDevice;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.dock.store.LauncherStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The four list editors, and the store they save to.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; several assertions depend on a reset device, e.g. the license
        // box is expected visible until TestDevice.installKey() is called.
        TestDevice.reset();
    }

    private static <T extends AbstractLauncherActivity<?>> T open(Class<T> editor) {
        // setup() carries the activity through create, start and resume; the idle that follows
        // lets work the editor posts while loading its list run before the caller inspects it.
        T activity = Robolectric.buildActivity(editor).setup().get();
        idle(600);
        return activity;
    }

    private static void tap(AbstractLauncherActivity<?> editor, int position) {
        // The editor's item listener is fed only a position, with a null view and id 0, so the
        // list position alone must decide which entry is added.
        editor.getAppListView().performItemClick(null, position, 0);
        idle(600);
    }

    private static void press(Activity editor, int button) {
        editor.findViewById(button).performClick();
        idle(600);
    }

    private static List<String> titles(List<LauncherItem> items) {
        List<String> titles = new ArrayList<String>();
        for (LauncherItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<LauncherItem> stored(LauncherItem.ItemType type) {
        return new LauncherStore(app()).getItems(type);
    }

    private static void installApps(int count) {
        for (int i = 0; i < count; i++) {
            // Example: i = 2 installs "com.example.app2" titled "App C" with icon colour rgb(80,
            // 0, 0); the char arithmetic gives letters A, B, C… in install order.
            TestDevice.installLauncherApp("com.example.app" + i, "App " + (char) ('A' + i), Color.rgb(40 * i, 0, 0));
        }
    }

    @Test
    public void launcherEditorPicksDeletesClearsAndSaves() {
        installApps(3);
        LauncherActivity editor = open(LauncherActivity.class);
        // Three installed apps give four list rows; positions 0 to 2 map to App A to App C in the
        // taps below.
        assertEquals(4, editor.getAppListView().getAdapter().getCount());

        tap(editor, 0);
        tap(editor, 1);
        // Tapping row 0 and then row 1 gives B before A, so each new pick lands ahead of the
        // previous one.
        assertEquals(Arrays.asList("App B", "App A"), titles(editor.getItems()));
        // The gallery holds one entry more than the two picked items.
        assertEquals(3, editor.getGalleryAdapter().getCount());

        // Delete drops App B, the item added last, and leaves App A.
        press(editor, R.id.button_launcher_delete);
        assertEquals(Arrays.asList("App A"), titles(editor.getItems()));
        press(editor, R.id.button_launcher_clear);
        assertTrue(editor.getItems().isEmpty());

        tap(editor, 2);
        tap(editor, 0);
        // After the clear, row 2 then row 0 again puts the later pick first, giving A then C;
        // saving also finishes the editor.
        press(editor, R.id.button_launcher_save);
        assertTrue(editor.isFinishing());

        List<LauncherItem> saved = stored(LauncherItem.ItemType.LAUNCHER);
        assertEquals(Arrays.asList("App A", "App C"), titles(saved));
        // The package, the ".Main" activity and the launch component all come from the installed
        // app, and the icon pixels match the install colours: app0 is rgb(0,0,0), app2 is
        // rgb(80,0,0).
        assertEquals("com.example.app0", saved.get(0).getPackageName());
        assertEquals("com.example.app0.Main", saved.get(0).getActivity());
        assertEquals(new ComponentName("com.example.app0", "com.example.app0.Main"), saved.get(0).getIntent().getComponent());
        assertEquals(Color.rgb(0, 0, 0), saved.get(0).getIcon().getPixel(1, 1));
        assertEquals(Color.rgb(80, 0, 0), saved.get(1).getIcon().getPixel(1, 1));
    }

    /**
     * Without a key the editors cap the list at four, and the license text mentions that number;
     * with a key the launcher takes all five and the other two editors report 46.
     */
    @Test
    public void editorsHoldFourItemsUntilPaid() {
        installApps(5);
        LauncherActivity editor = open(LauncherActivity.class);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.license_box).getVisibility());
        assertTrue(((android.widget.TextView) editor.findViewById(R.id.license_text)).getText().toString().contains(" 4 "));
        for (int i = 0; i < 5; i++) {
            tap(editor, i);
        }
        assertEquals(4, editor.getItems().size());
        // The fifth tap still lands in the full list, so App E is present even though only four
        // items remain.
        assertTrue(titles(editor.getItems()).contains("App E"));

        // Bought while the app runs: the settings screen resumes and opens the editor.
        ActivityController<MainActivity> settings = Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The key is installed while the settings screen is paused, so the resumed screen is the
        // first to see it.
        TestDevice.installKey();
        // Clicking the launcher preference starts the editor; the next line builds the editor from
        // that started intent, as the device would.
        settings.resume().get().findPreference(MainActivity.launcherKey).performClick(settings.get().getPreferenceScreen());
        editor = Robolectric.buildActivity(LauncherActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        idle(600);
        assertEquals(View.GONE, editor.findViewById(R.id.license_box).getVisibility());
        for (int i = 0; i < 5; i++) {
            tap(editor, i);
        }
        assertEquals(5, editor.getItems().size());
        assertEquals(46, open(ShortcutActivity.class).getMaxItems());
        assertEquals(46, open(ExcludeActivity.class).getMaxItems());
    }

    @Test
    public void shortcutEditorTurnsTheAppsAnswerIntoAShortcut() {
        // The app answers ACTION_CREATE_SHORTCUT, so the shortcut editor lists it and asks it for
        // a shortcut instead of adding it directly.
        TestDevice.installApp("com.example.notes", "Notes", Color.BLUE, Intent.ACTION_CREATE_SHORTCUT, null);
        ShortcutActivity editor = open(ShortcutActivity.class);
        tap(editor, 0);
        // Tapping the app starts its ".Main" activity for a result carrying the create-shortcut
        // action.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
        assertEquals("com.example.notes.Main", request.intent.getComponent().getClassName());

        // A cancelled answer must add nothing.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(editor.getItems().isEmpty());

        Intent note = new Intent(Intent.ACTION_VIEW).setClassName("com.example.notes", "com.example.notes.Note");
        // The answer carries the three shortcut extras the editor reads: name, target intent and
        // icon bitmap.
        Intent answer = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping list")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, note)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, TestDevice.icon(Color.GREEN).getBitmap());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle(600);
        LauncherItem shortcut = editor.getItems().get(0);
        assertEquals(LauncherItem.ItemType.SHORTCUT, shortcut.getType());
        assertEquals("Shopping list", shortcut.getTitle());

        press(editor, R.id.button_launcher_save);
        LauncherItem saved = stored(LauncherItem.ItemType.SHORTCUT).get(0);
        assertEquals("Shopping list", saved.getTitle());
        assertEquals("com.example.notes", saved.getPackageName());
        // The target intent is stored as its toUri(0) string, and the stored package matches the
        // target's package.
        assertEquals(note.toUri(0), saved.getIntentUri());
        assertEquals(Color.GREEN, saved.getIcon().getPixel(1, 1));
    }

    /**
     * Checks how the contact list is filtered, how a picked contact becomes an item, and that the
     * item survives saving.
     */
    @Test
    public void contactEditorListsContactsWithPhotos() {
        TestDevice.Contacts contacts = TestDevice.contacts();
        // Only Ann and Bob get a nonzero photo colour, and the list starts with two rows; Ann is
        // the only one with both true as the second argument and a photo.
        long ann = contacts.add("Ann", true, Color.RED, "555 1");
        contacts.add("Bob", false, Color.BLUE, null);
        contacts.add("Cid", true, 0, null);
        ContactActivity editor = open(ContactActivity.class);
        assertEquals(2, editor.getAppListView().getAdapter().getCount());

        // The star button narrows the list to one row, which is Ann.
        press(editor, R.id.button_star);
        assertEquals(1, editor.getAppListView().getAdapter().getCount());
        tap(editor, 0);
        LauncherItem item = editor.getItems().get(0);
        assertEquals(LauncherItem.ItemType.CONTACT, item.getType());
        assertEquals("Ann", item.getTitle());
        // The item keeps the contact as a "contact_uri" extra built from the contacts content URI
        // and the id add() returned.
        assertEquals("content://com.android.contacts/contacts/" + ann, item.getIntent().getStringExtra("contact_uri"));
        assertNotNull(item.getIcon());

        press(editor, R.id.button_launcher_save);
        LauncherItem saved = stored(LauncherItem.ItemType.CONTACT).get(0);
        assertEquals("Ann", saved.getTitle());
        assertEquals("content://com.android.contacts/contacts/" + ann, saved.getIntent().getStringExtra("contact_uri"));
    }

    @Test
    public void excludeEditorSavesExcludedApps() {
        installApps(1);
        ExcludeActivity editor = open(ExcludeActivity.class);
        tap(editor, 0);
        press(editor, R.id.button_launcher_save);
        List<LauncherItem> saved = stored(LauncherItem.ItemType.EXCLUDE);
        assertEquals(1, saved.size());
        assertEquals("com.example.app0", saved.get(0).getPackageName());
        // Saving the exclude editor writes only the EXCLUDE type; the LAUNCHER list stays empty.
        assertTrue(stored(LauncherItem.ItemType.LAUNCHER).isEmpty());
    }

    private static LauncherItem item(String title) {
        // Only the type, title and package are set, enough for the editor and the store to accept
        // the item.
        LauncherItem item = new LauncherItem(LauncherItem.ItemType.LAUNCHER);
        item.setTitle(title);
        item.setPackageName("com.example." + title);
        return item;
    }

    /**
     * With no key the list holds four. Trace: -3 clamps to the front [a], 7 clamps to the end
     * [a,b], then c at 0 and d at 3 give [c,a,b,d]. Once full, e at 9 replaces the last entry and
     * f at 1 replaces b. The removals then check out-of-range indices and how selectedIndex
     * follows.
     */
    @Test
    public void addAndRemoveAtTheEdges() {
        LauncherActivity editor = open(LauncherActivity.class);
        editor.addItem(item("a"), -3);
        editor.addItem(item("b"), 7);
        editor.addItem(item("c"), 0);
        editor.addItem(item("d"), 3);
        assertEquals(Arrays.asList("c", "a", "b", "d"), titles(editor.getItems()));
        editor.addItem(item("e"), 9);
        assertEquals(Arrays.asList("c", "a", "b", "e"), titles(editor.getItems()));
        editor.addItem(item("f"), 1);
        assertEquals(Arrays.asList("c", "f", "b", "e"), titles(editor.getItems()));

        // Index 4 is past the end of four items, so nothing is removed.
        editor.removeItem(4);
        assertEquals(4, editor.getItems().size());
        editor.removeItem(3);
        // Removing the last of four moves the selection to the new last index, 2.
        assertEquals(2, editor.selectedIndex);
        editor.removeItem(0);
        assertEquals(0, editor.selectedIndex);
        editor.removeItem(0);
        editor.removeItem(0);
        // Emptying the list leaves selectedIndex at -1.
        assertEquals(-1, editor.selectedIndex);
        assertTrue(editor.getItems().isEmpty());
        // Lets work the editor posted during these calls run before the next test resets the
        // device.
        idle(600);
    }

    @Test
    public void storeRenumbersAndReplacesOneScope() {
        LauncherStore store = new LauncherStore(app());
        LauncherItem a = item("a");
        a.setPosition(7);
        LauncherItem b = item("b");
        b.setPosition(3);
        // Positions 7 and 3 are ignored on save; items are renumbered in list order, so b, second
        // in the list, reads back at position 1.
        store.saveItems(LauncherItem.ItemType.LAUNCHER, Arrays.asList(a, b));
        LauncherItem c = item("c");
        c.setType(LauncherItem.ItemType.EXCLUDE);
        store.saveItems(LauncherItem.ItemType.EXCLUDE, Arrays.asList(c));

        List<LauncherItem> launchers = stored(LauncherItem.ItemType.LAUNCHER);
        assertEquals(Arrays.asList("a", "b"), titles(launchers));
        assertEquals(1, launchers.get(1).getPosition());

        // Saving the launcher list again replaces only that type: b alone remains, while the
        // EXCLUDE row c survives and SHORTCUT stays empty.
        store.saveItems(LauncherItem.ItemType.LAUNCHER, Arrays.asList(b));
        assertEquals(Arrays.asList("b"), titles(stored(LauncherItem.ItemType.LAUNCHER)));
        assertEquals(Arrays.asList("c"), titles(stored(LauncherItem.ItemType.EXCLUDE)));
        assertFalse(stored(LauncherItem.ItemType.SHORTCUT).iterator().hasNext());
    }
}

/*
 * Builds a fake device in Robolectric's shadows for the tests and resets the singletons before
 * each one. reset rebinds AppState and LicenseChecker to the current application, clears
 * AppState's settings and store, and checks the licence again. It also sends AsyncTask work to a
 * paused executor that runs only inside idle. The install helpers add packages with a Main
 * activity, an intent filter, a label and a one-colour icon. installKey adds a key package whose
 * signatures match the app's, and Contacts is an in-memory SQLite provider registered under the
 * contacts authority.
 */
package com.fenvalix.dock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.license.LicenseChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the device would hold, set up in Robolectric's shadows, and a clean start for each test:
 * AppState and LicenseChecker are process singletons that outlive one test's application.
 */
public final class TestDevice {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // The default preferences are the file the settings screens write and
        // DockSettings.loadPreferences reads.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs the AsyncTasks' background work when a test idles, as a device's thread would. */
    private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

    /** Fresh singletons for a new test. */
    public static void reset() throws Exception {
        AppState.getInstance().setContext(app());
        // Settings and store from an earlier test's application are dropped; the store field is
        // private, so it is cleared through reflection.
        AppState.getInstance().setSettings(null);
        Field store = AppState.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(AppState.getInstance(), null);
        LicenseChecker.getInstance().setContext(app());
        // The licence is checked against this test's package manager, so a test stays unlicensed
        // until it calls installKey.
        LicenseChecker.getInstance().checkLicense();
        // Every AsyncTask executes on BACKGROUND, which holds tasks until runAll, so background
        // work happens only inside idle.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
    }

    /** Lets the background work and then the main thread run for the given time. */
    public static void idle(long millis) {
        // The first idle runs main-thread work, which may queue tasks. runAll then runs the queued
        // background work. The final idleFor delivers results posted back to the main thread and
        // anything delayed up to millis; with 0, only what is due now runs.
        shadowOf(Looper.getMainLooper()).idle();
        BACKGROUND.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static BitmapDrawable icon(int color) {
        // A 48 × 48 ARGB bitmap filled with one colour, so icons and photos can be told apart by
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(app().getResources(), bitmap);
    }

    /** Installs a package whose activity pkg.Main answers the given action and category. */
    public static ComponentName installApp(String pkg, String label, int color, String action, String category) {
        PackageManager pm = app().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        // The activity is always pkg + ".Main", so for "com.example.mail" the import is expected
        // to find "com.example.mail.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        if (category != null) {
            filter.addCategory(category);
        }
        // Without a category, the filter matches on the action alone.
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        shadowOf(pm).setApplicationIcon(pkg, icon(color));
        // Both the badged and the unbadged application icon are set, so either lookup gives the
        // same colour.
        shadowOf(pm).setUnbadgedApplicationIcon(pkg, icon(color));
        return main;
    }

    public static ComponentName installLauncherApp(String pkg, String label, int color) {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the pair a query for launchable apps matches.
        return installApp(pkg, label, color, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    /** Pays: the key package signed like the app. */
    public static void installKey() {
        PackageManager pm = app().getPackageManager();
        Signature[] signatures = {new Signature("0102030405")};
        // The one signature array is given both to the app's own package info and to the key
        // package, so their signatures match.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = signatures;
        PackageInfo key = new PackageInfo();
        key.packageName = "com.fenvalix.dock.full.key";
        key.signatures = signatures;
        shadowOf(pm).installPackage(key);
        // The licence is checked again so the newly installed key package counts.
        LicenseChecker.getInstance().checkLicense();
    }

    /** A contacts provider as the device has: contacts with photos, and phone rows. */
    public static Contacts contacts() {
        // Robolectric builds the provider, runs onCreate and registers it under the contacts
        // authority; the returned instance is the one whose add fills the database.
        return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text, photo_id integer, starred integer, lookup text, photo blob)");
            // Column names follow the contacts provider. data1 holds the phone number, and query
            // later renames the photo blob to data15.
            db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text, data1 text, data2 integer, data3 text, is_primary integer)");
            return true;
        }

        /** Adds a contact with a photo of the given colour (none for 0) and a primary number. */
        public long add(String name, boolean starred, int photoColor, String number) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", name);
            contact.put("starred", starred ? 1 : 0);
            // The lookup key is built from the name, so two contacts with the same name share it.
            contact.put("lookup", "lookup-" + name);
            // photo_id is only a flag here: 1 when a photo blob is stored, 0 when photoColor is 0.
            contact.put("photo_id", photoColor == 0 ? 0 : 1);
            if (photoColor != 0) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                icon(photoColor).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
                contact.put("photo", png.toByteArray());
            }
            long id = db.insert("contacts", null, contact);
            // A null number adds no data row; otherwise one primary row with the phone mimetype is
            // added.
            if (number != null) {
                ContentValues phone = new ContentValues();
                phone.put("contact_id", id);
                phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
                phone.put("data1", number);
                phone.put("is_primary", 1);
                db.insert("data", null, phone);
            }
            return id;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.util.List<String> path = uri.getPathSegments();
            // Routes by path. A first segment of "data" queries the data table with the caller's
            // selection. A single segment lists all contacts. Any three-segment path, such as
            // contacts/1/photo, returns that contact's blob as data15. Any other path, such as
            // contacts/1, returns the one contact with that id and ignores the selection.
            if (path.get(0).equals("data")) {
                return db.query("data", projection, selection, args, null, null, sort);
            }
            if (path.size() == 1) {
                return db.query("contacts", projection, selection, args, null, null, sort);
            }
            String[] id = {path.get(1)};
            if (path.size() == 3) {
                return db.rawQuery("select photo as data15 from contacts where _id = ?", id);
            }
            return db.query("contacts", projection, "_id = ?", id, null, null, null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts return null and deletes and updates change nothing; tests fill the tables
            // only through add.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

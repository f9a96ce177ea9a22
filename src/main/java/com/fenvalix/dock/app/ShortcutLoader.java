/*
 * Imports items left in numbered legacy preference slots into the launcher store.
 * hasPendingShortcuts scans slots 1 to 46 under the launcher, contact and exclude key prefixes,
 * unless the settings' hidden flag is already set. loadPendingShortcuts turns each stored string
 * into a LauncherItem, adds it to AppState's store and clears that slot, then sets hidden so later
 * checks return false. Launcher and exclude strings resolve a package through PackageManager,
 * while contact strings are queried from the contacts provider for a name and a photo.
 */
package com.fenvalix.dock.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Contacts;

import com.fenvalix.dock.MainActivity;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.util.BitmapUtils;
import com.fenvalix.util.Logger;

import java.io.InputStream;

public class ShortcutLoader {

    private Context context;

    public ShortcutLoader(Context context) {
        this.context = context;
    }

    /**
     * Accepts "package" or "package;activity"; only the first two fields are used. Any exception,
     * such as a package that is not installed, yields null, and the caller then leaves that slot
     * stored.
     */
    private LauncherItem loadShortcut(String c) {
        try {
            LauncherItem item = null;

            if (c.contains(";")) {
                String shortCutAct[] = c.split("\\;");

                item = new LauncherItem(null, shortCutAct[0]);
                if (shortCutAct.length > 1) {
                    item.setActivity(shortCutAct[1]);
                }
            } else {
                item = new LauncherItem(null, c);
            }

            PackageInfo info = context.getPackageManager().getPackageInfo(item.getPackageName(), 0);
            item.setIcon(BitmapUtils.toBitmap(info.applicationInfo.loadIcon(context.getPackageManager())));
            // getLaunchIntentForPackage returns null for a package with no launcher activity,
            // leaving the item without an intent.
            item.setIntent(context.getPackageManager().getLaunchIntentForPackage(item.getPackageName()));
            item.setTitle(makeLabel(info.applicationInfo.loadLabel(context.getPackageManager()) + "", item.getPackageName()));
            return item;

        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * For example, a label "com.example.app" is dropped, and the package "com.example.notes" gives
     * "Notes". Any label of 11 or more characters keeps its first 10 plus "..", so "Calculators"
     * becomes "Calculator..".
     */
    private String makeLabel(String label, String packageName) {

        if (label.matches("[a-zA-Z]+\\.[a-zA-Z]+\\..*")) {// labels that look like package names are discarded
            label = null;
        }
        if (label == null || label.equals("")) {// there is no label
            String packageParts[] = packageName.split("\\.");
            label = packageParts[packageParts.length - 1];
            label = label.substring(0, 1).toUpperCase() + label.substring(1);
        }

        if (label.length() >= 11) {
            label = label.substring(0, 10) + "..";
        }
        return label;
    }

    /**
     * The stored string is parsed as a content URI. The method returns early if the freshly built
     * item already has a drawable, and any failure yields null so the slot is kept.
     */
    private LauncherItem loadContact(final String c2) {
        try {
            if (c2 == null) return null;

            LauncherItem item = new LauncherItem(null, c2);
            if (item.getDrawable() != null) {
                return item;
            }

            final Uri uri = Uri.parse(c2);

            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{Contacts.DISPLAY_NAME},
                    null,
                    null,
                    null);

            // Stays "Contact" when the query returns no row or no name.
            String name = "Contact";
            if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(Contacts.DISPLAY_NAME))) {
                name = cursor.getString(cursor
                        .getColumnIndex(Contacts.DISPLAY_NAME));
                if (name.length() >= 11) {
                    name = name.substring(0, 10) + "..";
                }
            }
            cursor.close();

            item.setTitle(name);

            // The photo stream goes through AppState's context rather than this loader's, so
            // AppState.setContext must already have run.
            InputStream imageStream = Contacts
                    .openContactPhotoInputStream(AppState
                            .getInstance()
                            .getContext().getContentResolver(), uri);

            Bitmap sourceBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();

            item.setIcon(BitmapUtils.addShadowBorder(sourceBitmap));
            return item;
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * Always checks 46 slots per prefix, with key suffixes 1 to 46, whatever the licensed item
     * limit. It returns true at the first stored value.
     */
    public boolean hasPendingShortcuts() {
        if (AppState.getSettings().isHidden()) {
            return false;
        }
        for (int i = 0; i < 46; i++) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.launcherAltKey + (i + 1), null) != null) {
                return true;
            }
        }

        for (int i = 0; i < 46; i++) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.contactAltKey + (i + 1), null) != null) {
                return true;
            }
        }

        for (int i = 0; i < 46; i++) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.excludeAltKey + (i + 1), null) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * A slot is cleared only after its item loads and is added. putString with null removes the
     * key, and each removal is committed on its own, so a failure midway still keeps the earlier
     * removals.
     */
    public void loadPendingShortcuts() {

        for (int i = 0; i < 46; i++) {
            String c = PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.launcherAltKey + (i + 1), null);
            if (c != null) {
                LauncherItem item = loadShortcut(c);
                if (item != null) {
                    item.setType(LauncherItem.ItemType.LAUNCHER);
                    AppState.getStore().addItem(item);

                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    ed.putString(MainActivity.launcherAltKey + (i + 1), null);
                    ed.commit();
                }
            }
        }

        for (int i = 0; i < 46; i++) {
            String c = PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.contactAltKey + (i + 1), null);
            if (c != null) {
                LauncherItem item = loadContact(c);

                if (item != null) {
                    item.setType(LauncherItem.ItemType.CONTACT);

                    // The contact's intent carries only the item's getPackageName value under
                    // "contact_uri".
                    Intent selectedIntent = new Intent();
                    selectedIntent.putExtra("contact_uri", item.getPackageName());

                    item.setIntent(selectedIntent);

                    AppState.getStore().addItem(item);

                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    ed.putString(MainActivity.contactAltKey + (i + 1), null);
                    ed.commit();
                }
            }
        }
        for (int i = 0; i < 46; i++) {
            String c = PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.excludeAltKey + (i + 1), null);
            if (c != null) {
                LauncherItem item = loadShortcut(c);
                if (item != null) {
                    item.setType(LauncherItem.ItemType.EXCLUDE);
                    AppState.getStore().addItem(item);

                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    ed.putString(MainActivity.excludeAltKey + (i + 1), null);
                    ed.commit();
                }
            }
        }

        // Runs even when some slots failed to load. hasPendingShortcuts then returns false, and
        // the leftover slots are not reported again.
        AppState.getSettings().setHidden(true);

    }
}

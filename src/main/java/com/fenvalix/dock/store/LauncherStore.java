/*
 * Persists launcher entries in a local SQLite table, grouped by a scope column that holds the
 * ItemType name and ordered by a pos column. getItems turns one scope's rows into LauncherItems
 * and answers from an in-memory map once saveItems has stored a list for that scope. saveItems
 * replaces a scope's rows, while addItem inserts one row without touching the map. Every public
 * method is synchronized and opens and closes its own database handle.
 */
package com.fenvalix.dock.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.fenvalix.util.BitmapUtils;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.LauncherItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LauncherStore {

    private final DatabaseHelper databaseHelper;

    /**
     * Filled only by saveItems, and getItems hands back the very list object stored there.
     */
    private Map<LauncherItem.ItemType, List<LauncherItem>> itemCache = new HashMap<LauncherItem.ItemType, List<LauncherItem>>();

    public LauncherStore(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
    }

    private Cursor queryByScope(SQLiteDatabase db, LauncherItem.ItemType scope) {
        return db.query("launchers", LauncherContract.Launchers.COLUMNS,
                LauncherContract.Launchers.SCOPE + " = ?",
                new String[]{scope.name()},
                null,
                null,
                LauncherContract.Launchers.POSITION + " ASC");
    }

    /**
     * The scope text must be a valid ItemType name, or valueOf throws IllegalArgumentException.
     */
    private synchronized LauncherItem readItem(Cursor cursor) {
        LauncherItem li = new LauncherItem(
                LauncherItem.ItemType.valueOf(cursor.getString(cursor.getColumnIndex(LauncherContract.Launchers.SCOPE))));

        String title = cursor.getString(cursor.getColumnIndex(LauncherContract.Launchers.TITLE));
        String packageName = cursor.getString(cursor.getColumnIndex(LauncherContract.Launchers.PACKAGE));
        String activity = cursor.getString(cursor.getColumnIndex(LauncherContract.Launchers.ACTIVITY));
        int position = cursor.getInt(cursor.getColumnIndex(LauncherContract.Launchers.POSITION));

        li.setTitle(title);
        li.setPackageName(packageName);
        li.setActivity(activity);
        li.setPosition(position);
        li.setIntentUri(cursor.getString(cursor.getColumnIndex(LauncherContract.Launchers.INTENT_URI)));

        byte[] iconData = cursor.getBlob(cursor.getColumnIndex(LauncherContract.Launchers.ICON));

        Bitmap icon = null;
        // A stored PNG blob is preferred; otherwise the installed package's icon is loaded through
        // AppState's context, and if the package is missing, icon stays null.
        if (iconData != null) {
            icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
        } else {
            // no stored icon: use the installed application's icon
            try {
                Drawable iconDrawable = AppState.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.loadIcon(AppState.getInstance().getContext().getPackageManager());
                icon = BitmapUtils.toBitmap(iconDrawable);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        li.setIcon(icon);

        return li;
    }

    /**
     * Activity, intent URI and icon are added only when non-null, so those columns stay null for
     * absent values, and the icon is written as PNG.
     */
    private synchronized ContentValues toContentValues(LauncherItem li) {
        ContentValues cv = new ContentValues();

        cv.put(LauncherContract.Launchers.TITLE, li.getTitle());

        if (li.getActivity() != null)
            cv.put(LauncherContract.Launchers.ACTIVITY, li.getActivity());

        cv.put(LauncherContract.Launchers.PACKAGE, li.getPackageName());
        cv.put(LauncherContract.Launchers.SCOPE, li.getType().name());
        cv.put(LauncherContract.Launchers.POSITION, li.getPosition());

        if (li.getIntentUri() != null)
            cv.put(LauncherContract.Launchers.INTENT_URI, li.getIntentUri());

        if (li.getIcon() != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            li.getIcon().compress(Bitmap.CompressFormat.PNG, 100, bos);
            cv.put(LauncherContract.Launchers.ICON, bos.toByteArray());
        }

        return cv;
    }

    public synchronized List<LauncherItem> getItems(LauncherItem.ItemType scope) {

       // A cached list is returned without opening the database.
       if (itemCache.get(scope) != null) {
           return itemCache.get(scope);
       }

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = databaseHelper.getReadableDatabase();

            // A scope with no rows yields an empty list, and the result is not put in the cache.
            List<LauncherItem> items = new ArrayList<LauncherItem>();

            cursor = queryByScope(db, scope);

            while (cursor.moveToNext()) {
                items.add(readItem(cursor));
            }

            return items;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized void saveItems(LauncherItem.ItemType scope, List<LauncherItem> items) {
        SQLiteDatabase db = null;

        // The cache is updated before the write, so it holds the new list even if the write fails.
        itemCache.put(scope, items);

        try {
            db = databaseHelper.getWritableDatabase();

            // Deleting the scope's rows first makes this a full replace rather than a merge.
            db.delete("launchers",
                    LauncherContract.Launchers.SCOPE + " = ?",
                    new String[]{"" + scope.name()});


            Iterator<LauncherItem> i = items.iterator();

            // Positions are reassigned in list order, overwriting each item's own position, so
            // three items become 0, 1 and 2.
            int pos = 0;

            while (i.hasNext()) {
                LauncherItem li = i.next();
                li.setPosition(pos);
                db.insert("launchers", null, toContentValues(li));
                pos++;
            }

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts the item with its current position and no renumbering; a scope already cached by
     * saveItems will not show this row from getItems.
     */
    public synchronized void addItem(LauncherItem launcherItem) {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();

            db.insert("launchers", null, toContentValues(launcherItem));
            
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Opens launcher.db at schema version 1; onCreate runs only when the database does not exist.
     */
    private final static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        private DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // As an integer primary key, _id is assigned by SQLite when an insert leaves it out,
            // as toContentValues does.
            db.execSQL("create table launchers (_id integer primary key, name text, package text, activity text, scope text, intentUri text, intent blob, icon blob, pos integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}

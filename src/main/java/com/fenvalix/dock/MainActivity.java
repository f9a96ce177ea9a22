/*
 * Drives the dock's preference screens and keeps the running dock service in step with them.
 * onCreate loads the screen chosen by the runtime class name and makes sure settings exist. It
 * then measures the status bar height once, registers for preference changes, wires listeners
 * through initPreferences (which subclasses override for their own screens) and starts the service
 * if it is enabled. It also runs a one-time import of starred contacts with photos, gated by a
 * class name check, and opens usage-access settings when no usage stats come back. Edits pass a
 * license gate in onPreferenceChange, and saved changes reach the service through loadPreferences
 * followed by a reload_settings command.
 */
package com.fenvalix.dock;

import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.fenvalix.util.BitmapUtils;
import com.fenvalix.util.Logger;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.app.DockSettings;
import com.fenvalix.dock.license.LicenseChecker;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.dock.launcher.ContactActivity;
import com.fenvalix.dock.launcher.ExcludeActivity;
import com.fenvalix.dock.launcher.LauncherActivity;
import com.fenvalix.dock.launcher.ShortcutActivity;
import com.fenvalix.ui.color.ColorChangeListener;
import com.fenvalix.ui.color.ColorPickerDialog;

import java.io.InputStream;
import java.util.List;

public class MainActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Keys of the default shared preferences, used by this screen, its subclasses and
     * onSharedPreferenceChanged. Renaming one means values saved under the old string are no
     * longer read.
     */
    public static String enabledKey = "settings_enabled";
    public static String enabledStringKey = "settings_enabled_string";
    public static String colorsKey = "settings_colors";
    public static String launchKey = "settings_launch";
    public static String actionsKey = "settings_actions";
    public static String minKey = "settings_min";
    public static String directDialKey = "settings_direct_dial";
    public static String markLaunchersKey = "settings_mark_launchers";
    public static String onBootKey = "settings_on_boot";
    public static String colorKey = "settings_color";
    public static String colorMinimizedKey = "settings_color_minimized";
    public static String colorFrameKey = "settings_color_frame";
    public static String vibrationKey = "settings_vibration";
    public static String tutorialKey = "settings_tutorial";
    public static String launcherKey = "settings_launcher";
    public static String shortcutKey = "settings_shortcut";
    public static String contactKey = "settings_contact";
    public static String secondDockKey = "settings_second_dock";
    public static String excludeKey = "settings_exclude";
    public static String icons3Key = "settings_icons3";
    public static String tasksKey = "settings_tasks";
    public static String curve2Key = "settings_curve2";
    public static String yoffsetKey = "settings_yoffset";
    public static String reflectionKey = "settings_reflection";
    public static String minimizedKey = "settings_minimized";
    public static String minimizedWidthKey = "settings_minimized_width2";
    public static String minimizedPositionKey = "settings_minimized_position3";
    public static String minimizedAbsKey = "settings_minimized_abs";
    public static String showMinimizedKey = "settings_show_minimized2";
    public static String showFrameKey = "settings_show_frame";
    public static String showBackgroundKey = "settings_show_background";
    public static String orientationKey = "settings_orientation2";
    public static String showNotificationKey = "settings_show_notification2";
    public static String transparencyKey = "settings_transparency";
    public static String activateKey = "settings_activate";
    public static String positionLauncherKey = "settings_position_launcher";
    public static String touchTimeKey = "settings_touch_time";
    public static String launchModeKey = "settings_launch_mode";
    public static String minimizedStyleKey = "settings_minimized_style";
    public static String landscapeKey = "settings_landscape";
    public static String hideMeKey = "settings_hide_me";
    public static String backItemKey = "settings_back_item";
    public static String hide5ItemKey = "settings_hide5_item";
    public static String homeItemKey = "settings_home_item";
    public static String detailItemKey = "settings_detail_item";

    /**
     * Keys for one-time state rather than options the user edits.
     */
    public static String migrationDoneKey = "settings_migration_done";
    public static String contactImportDoneKey = "settings_contact_import_done";

    /**
     * These hold the same strings as launcherKey, shortcutKey, contactKey and excludeKey.
     * onSharedPreferenceChanged matches them as prefixes, so any stored key that starts with them
     * never triggers a reload.
     */
    public static String shortcutAltKey = "settings_shortcut";
    public static String launcherAltKey = "settings_launcher";
    public static String contactAltKey = "settings_contact";
    public static String excludeAltKey = "settings_exclude";

    public static String statusBarHeightKey = "settings_status_bar_height";
    public static String scOrderKey = "settings_sc_order";
    public static String quickContactKey = "settings_quick_contact";
    public static String recentOrderKey =  "settings_recent_order";

    /**
     * Stores a color as a semicolon-separated string: a fixed 200 followed by the red, green and
     * blue parts, so pure red becomes "200;255;0;0". When neither the class name check nor the
     * license passes, the unlock dialog is shown and nothing is saved. commit writes
     * synchronously, so loadPreferences reads the new value before the service is told to reload.
     */
    private void saveColorSetting(int color, String key) {
        if (!getClass().getCanonicalName().contains("ddock") && !LicenseChecker.getInstance().isLicensed()) {
            showBuyDialog();
        } else {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString(key, "200;" + Color.red(color) + ";" + Color.green(color) + ";" + Color.blue(color));
            edit.commit();
            AppState.getInstance().getOrCreateSettings().loadPreferences();
            DockService.sendCommand(this, "reload_settings");
        }
    }

    /**
     * If the activity cannot be started, for example because no app handles the intent, the
     * no-market dialog is shown instead of the exception propagating.
     */
    private void startActivitySafely(Intent i) {
        try {
            startActivity(i);
        } catch (Exception e) {
            showNoMarketDialog();
        }
    }

    /**
     * Wiring for the base screen. Every key listed here must exist in R.xml.settings, because a
     * null from findPreference fails on the chained call. Navigation and editor entries get click
     * handling, the enabled switch gets change handling, and the rest go through setupPreference.
     */
    protected void initPreferences() {

        findPreference(enabledKey).setOnPreferenceChangeListener(this);
        findPreference(minKey).setOnPreferenceClickListener(this);
        findPreference(launchKey).setOnPreferenceClickListener(this);
        findPreference(actionsKey).setOnPreferenceClickListener(this);
        findPreference(colorsKey).setOnPreferenceClickListener(this);
        findPreference(tutorialKey).setOnPreferenceClickListener(this);
        findPreference(launcherKey).setOnPreferenceClickListener(this);
        findPreference(shortcutKey).setOnPreferenceClickListener(this);
        findPreference(contactKey).setOnPreferenceClickListener(this);
        findPreference(excludeKey).setOnPreferenceClickListener(this);
        findPreference(secondDockKey).setOnPreferenceClickListener(this);

        setupPreference(findPreference(orientationKey));
        setupPreference(findPreference(vibrationKey));
        setupPreference(findPreference(curve2Key));
        setupPreference(findPreference(icons3Key));
        setupPreference(findPreference(tasksKey));
        setupPreference(findPreference(yoffsetKey));
        setupPreference(findPreference(launchModeKey));
        setupPreference(findPreference(minimizedWidthKey));
        setupPreference(findPreference(minimizedAbsKey));


    }

    /**
     * Shows a list preference's current entry as its summary when that entry is non-empty, and
     * sends every change to onPreferenceChange. pref must not be null.
     */
    protected void setupPreference(Preference pref) {
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref.getEntry() != null && listPref.getEntry().length() > 0) {
                listPref.setSummary(listPref.getEntry());
            }
        }
        pref.setOnPreferenceChangeListener(this);
    }

    /**
     * Runs on every onCreate, including on each sub-screen. It starts the service only while the
     * stored settings say the dock is enabled.
     */
    public void startDockService() {
        if (AppState.getSettings().isEnabled()) {
            Logger.logInfo("Start service init");
            startService(new Intent(this, DockService.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings subclasses share this activity and each loads its own preference screen
        if (getClass().getSimpleName().equals("MainActivity")) {
            addPreferencesFromResource(R.xml.settings);
        }else if (getClass().getSimpleName().equals("SettingsColorsActivity")) {
            addPreferencesFromResource(R.xml.settings_colors);
        } else if (getClass().getSimpleName().equals("SettingsLaunchActivity")) {
            addPreferencesFromResource(R.xml.settings_launch);
        } else if (getClass().getSimpleName().equals("SettingsMinimizedActivity")) {
            addPreferencesFromResource(R.xml.settings_min);
        } else if (getClass().getSimpleName().equals("SettingsActionsActivity")) {
            addPreferencesFromResource(R.xml.settings_actions);
        }

        // If AppState has no settings yet, they are created and registered here, before anything
        // below reads AppState.getSettings().
        DockSettings settings = AppState.getInstance().getOrCreateSettings();
        if (settings == null) {
            settings = new DockSettings(this);
            AppState.getInstance().setSettings(settings);
        }
        // Only a positive top of the visible display frame is stored. A top of zero leaves the
        // current value unchanged. The decor view runs the measurement once it is attached.
        if (!settings.hasStatusBarHeight()) {
            final DockSettings settingsL = settings;
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Rect rect = new Rect();
                        final Window window = MainActivity.this.getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(
                                rect);
                        int top = rect.top;
                        if (top > 0) {
                            settingsL.setStatusBarHeight(top);
                        }
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
        }
        // Unregistering before registering leaves a single registration for this activity.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // On sub-screens this runs the subclass override, so each screen wires only its own keys.
        initPreferences();

        startDockService();

        // Only screens whose XML contains this entry get the handler. Above JELLY_BEAN a click
        // opens this app's system details page and reports it handled. Otherwise it returns false,
        // so default handling runs.
        if (findPreference(showNotificationKey) != null) {
            findPreference(showNotificationKey).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (showNotificationKey.equals(preference.getKey())) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                Logger.logError(e);
                            }
                        }
                    }
                    return false;
                }
            });
        }

        // The import runs only when the class name check passes and the import flag is not yet
        // set. It reads starred contacts that have a photo.
        if (getClass().getCanonicalName().contains("ddock") && !AppState.getSettings().isContactImportDone()) {
            Cursor cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.STARRED
            }, ContactsContract.Contacts.PHOTO_ID + " > 0 AND " + ContactsContract.Contacts.STARRED + " > 0", null, null);
            int count = 0;
            try {
                // count is checked before it is incremented, so values 0 through 20 pass and at
                // most 21 contacts are read.
                while (cursor.moveToNext() && count <= 20) {
                    count++;
                    final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    LauncherItem contactItem = new LauncherItem(LauncherItem.ItemType.CONTACT);
                    // A contact without a photo stream, or whose image does not decode, still
                    // counts toward the limit but is not added.
                    InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
                    if (is != null) {
                        Bitmap image = BitmapFactory.decodeStream(is);
                        is.close();
                        if (image != null) {
                            Bitmap iconWithBorder = BitmapUtils.addShadowBorder(image);
                            contactItem.setIcon(iconWithBorder);
                            contactItem.setTitle(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                            Intent intent = new Intent();
                            // The contact URI travels as an intent extra; the intent sets no
                            // action or target.
                            intent.putExtra("contact_uri", contactUri.toString());
                            contactItem.setIntent(intent);
                            AppState.getStore().addItem(contactItem);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
            // The flag is set even after an exception, so an interrupted import is not run again.
            AppState.getSettings().setContactImportDone(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppState.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Two days back: 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, which fits in an int before
            // it widens to long.
            List<UsageStats> appsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 60 * 24 * 2, time);
            // No stats returned means usage access has not been granted yet
            if (appsList == null || appsList.size() == 0) {
                try {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(settingsIntent);
                } catch (Exception e) {
                    Logger.logError("No usage stats activity");
                }
            }
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The enabled switch is handled first, so it is never locked. It starts or stops the
        // service itself and returns true even for a non-Boolean value. Past it, when neither the
        // class name check nor the license passes, only the keys listed in the condition below may
        // change. Any other key returns false, which keeps the old stored value.
        if (enabledKey.equals(preference.getKey())) {
            if (newValue != null && newValue instanceof Boolean) {
                if (((Boolean) newValue)) {
                    Logger.logInfo("Start service");
                    startService(new Intent(this, DockService.class));
                } else {
                    Logger.logInfo("Stop service");
                    stopService(new Intent(this, DockService.class));
                }
                AppState.getSettings().setEnabled((Boolean) newValue);
            }
            return true;
        } else if (!getClass().getCanonicalName().contains("ddock") && !LicenseChecker.getInstance().isLicensed()
                && !preference.getKey().equals(touchTimeKey)
                && !preference.getKey().equals(activateKey)
                && !preference.getKey().equals(quickContactKey)
                && !preference.getKey().equals(hideMeKey)
                && !preference.getKey().equals(backItemKey)
                && !preference.getKey().equals(homeItemKey)
                && !preference.getKey().equals(hide5ItemKey)
                && !preference.getKey().equals(detailItemKey)
                && !preference.getKey().equals(actionsKey)
                && !preference.getKey().equals(markLaunchersKey)
                && !preference.getKey().equals(orientationKey)
                && !preference.getKey().equals(minimizedStyleKey)
                && !preference.getKey().equals(launchModeKey)
                && !preference.getKey().equals(landscapeKey)
                && !preference.getKey().equals(showMinimizedKey)
                && !preference.getKey().equals(showFrameKey)
                && !preference.getKey().equals(showBackgroundKey)
                && !preference.getKey().equals(minimizedWidthKey)
                && !preference.getKey().equals(showNotificationKey)
                && !preference.getKey().equals(onBootKey)
                && !preference.getKey().equals(minimizedKey)
                && !preference.getKey().equals(icons3Key)
                && !preference.getKey().equals(tasksKey)
                && !preference.getKey().equals(vibrationKey)
                && !preference.getKey().equals(minimizedPositionKey)
                && !preference.getKey().equals(yoffsetKey)
                && !preference.getKey().equals(curve2Key)
                && !preference.getKey().equals(minimizedAbsKey)
                && !preference.getKey().equals(reflectionKey)
                ) {
            // Any other preference is locked and prompts the unlock dialog
            showBuyDialog();
            return false;
        }

        // For an accepted list change, the summary follows the new entry. findIndexOfValue returns
        // -1 for an unknown value, and the summary is set only for a non-empty entry at a valid
        // index.
        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            int listIndex = listPref.findIndexOfValue((String) newValue);
            if (listIndex > -1) {
                if (listPref.getEntries() != null && listPref.getEntries().length > listIndex && listPref.getEntries()[listIndex] != null && listPref.getEntries()[listIndex].length() > 0) {
                    listPref.setSummary(listPref.getEntries()[listIndex]);
                }
            }
        }

        // Returning true lets the preference store the value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // A preference reaches this method only where initPreferences attached it as click
        // listener. Every click reports handled, including for keys no branch matches.
        if (tutorialKey.equals(preference.getKey())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=Oug30-cafKQ")));
        } else if (colorsKey.equals(preference.getKey())) {
            startActivity(new Intent(this, SettingsColorsActivity.class));
        } else if (minKey.equals(preference.getKey())) {
            startActivity(new Intent(this, SettingsMinimizedActivity.class));
        } else if (launchKey.equals(preference.getKey())) {
            startActivity(new Intent(this, SettingsLaunchActivity.class));
        } else if (actionsKey.equals(preference.getKey())) {
            startActivity(new Intent(this, SettingsActionsActivity.class));
        } else if (colorKey.equals(preference.getKey())) {
            // Each picker starts from the current setting and saves only on a final pick; the
            // intermediate onColorChanged calls are ignored.
            new ColorPickerDialog(this, new ColorChangeListener() {
                @Override
                public void onColorPicked(View view, int color) {
                    saveColorSetting(color, colorKey);
                }

                @Override
                public void onColorChanged(View view, int color) {
                }
            }, AppState.getSettings().getBackgroundColor()).show();
        } else if (colorFrameKey.equals(preference.getKey())) {
            new ColorPickerDialog(this, new ColorChangeListener() {
                @Override
                public void onColorPicked(View view, int color) {
                    saveColorSetting(color, colorFrameKey);
                }

                @Override
                public void onColorChanged(View view, int color) {
                }
            }, AppState.getSettings().getFrameColor()).show();
        } else if (colorMinimizedKey.equals(preference.getKey())) {
            new ColorPickerDialog(this, new ColorChangeListener() {
                @Override
                public void onColorPicked(View view, int color) {
                    saveColorSetting(color, colorMinimizedKey);
                }

                @Override
                public void onColorChanged(View view, int color) {
                }
            }, AppState.getSettings().getMinimizedColor()).show();
        } else if (colorFrameKey.equals(preference.getKey())) {
            new ColorPickerDialog(this, new ColorChangeListener() {
                @Override
                public void onColorPicked(View view, int color) {
                    saveColorSetting(color, colorFrameKey);
                }

                @Override
                public void onColorChanged(View view, int color) {
                }
            }, AppState.getSettings().getBackgroundColor()).show();
        } else if (launcherKey.equals(preference.getKey())) {
            startActivity(new Intent(this, LauncherActivity.class));
        } else if (shortcutKey.equals(preference.getKey())) {
            startActivity(new Intent(this, ShortcutActivity.class));
        } else if (contactKey.equals(preference.getKey())) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (excludeKey.equals(preference.getKey())) {
            startActivity(new Intent(this, ExcludeActivity.class));
        } else if (secondDockKey.equals(preference.getKey())) {
            // The class name check chooses which of the two store pages opens. Without a store
            // app, startActivitySafely shows the no-market dialog.
            Intent i = null;
            if (getClass().getCanonicalName().contains("ddock")) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvalix." + "dock"));
            } else {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvalix." + "ddock"));
            }
            startActivitySafely(i);
        }

        return true;
    }

    /**
     * A closed screen stops answering preference changes.
     */
    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The license is checked again on every resume, and the editors' item limits follow it.
        LicenseChecker.getInstance().checkLicense();
        AppState.getSettings().applyMarginsForDevice();
    }

    /**
     * These are prefix checks. enabledKey alone already covers enabledStringKey, and a key such as
     * "settings_launcher_x" is skipped. migrationDoneKey, the hidden state that the notification's
     * toggle saves, is skipped too, so that no reload shows the hidden dock again. Any other change
     * reloads the service settings, but only while the dock is enabled.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!key.startsWith(enabledKey) && !key.startsWith(enabledStringKey) && !key.startsWith(launcherAltKey) && !key.startsWith(excludeAltKey) && !key.startsWith(contactAltKey) && !key.startsWith(shortcutAltKey) && !key.startsWith(migrationDoneKey)) {
            // Settings in this process are reloaded first; the service then gets the reload
            // command.
            if (AppState.getSettings().isEnabled()) {
                AppState.getInstance().getOrCreateSettings().loadPreferences();
                DockService.sendCommand(this, "reload_settings");
            }
        }
    }

    /**
     * Each builder is created on first use and kept, and every show builds a fresh dialog from it.
     */
    private AlertDialog.Builder buyDialogBuilder;
    private AlertDialog.Builder noMarketDialogBuilder;

    private void showBuyDialog() {

        // Because it is not cancelable, the back key cannot dismiss it. Buy opens the store page
        // for the unlock key through startActivitySafely, and free only closes the dialog.
        if (buyDialogBuilder == null) {
            buyDialogBuilder = new AlertDialog.Builder(this);
            buyDialogBuilder.setMessage(R.string.unlock_text).setCancelable(false).setPositiveButton(R.string.botton_buy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String uri = "market://details?id=com.fenvalix.dock.full.key";
                    Logger.logError(uri);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivitySafely(i);
                }
            }).setNegativeButton(R.string.botton_free, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
        }

        buyDialogBuilder.create().show();

    }

    /**
     * A notice whose OK button only closes it.
     */
    private void showNoMarketDialog() {
        if (noMarketDialogBuilder == null) {
            noMarketDialogBuilder = new AlertDialog.Builder(this);
            noMarketDialogBuilder.setMessage(R.string.no_market_text).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        noMarketDialogBuilder.create().show();
    }
}

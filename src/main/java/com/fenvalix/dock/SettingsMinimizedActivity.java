/*
 * Minimized-dock sub-screen whose override wires six options through setupPreference. All six are
 * on the free list in onPreferenceChange, so they change without a license.
 */
package com.fenvalix.dock;

import android.content.SharedPreferences;
import android.preference.Preference;

/**
 * Uses R.xml.settings_min, picked by class name in onCreate.
 */
public class SettingsMinimizedActivity extends MainActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {


    @Override
    protected void initPreferences() {
        setupPreference(findPreference(showMinimizedKey));
        setupPreference(findPreference(minimizedStyleKey));
        setupPreference(findPreference(minimizedKey));
        setupPreference(findPreference(landscapeKey));
        setupPreference(findPreference(activateKey));
        setupPreference(findPreference(touchTimeKey));


    }
}

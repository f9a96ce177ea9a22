/*
 * Colors sub-screen: its initPreferences override wires the three color entries for both change
 * and click handling, and wires transparency, reflection and frame visibility for change handling
 * only. Reflection and frame visibility are on the free list in onPreferenceChange; transparency
 * is locked without a license.
 */
package com.fenvalix.dock;

import android.content.SharedPreferences;
import android.preference.Preference;

public class SettingsColorsActivity extends MainActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    protected void initPreferences() {


        setupPreference(findPreference(colorKey));
        // The click listener is what opens the color picker in onPreferenceClick. Picked colors
        // are saved through saveColorSetting and its own license check.
        findPreference(colorKey).setOnPreferenceClickListener(this);
        setupPreference(findPreference(colorMinimizedKey));
        findPreference(colorMinimizedKey).setOnPreferenceClickListener(this);
        setupPreference(findPreference(colorFrameKey));
        findPreference(colorFrameKey).setOnPreferenceClickListener(this);
        setupPreference(findPreference(transparencyKey));
        setupPreference(findPreference(reflectionKey));
        setupPreference(findPreference(showFrameKey));



    }
}

/*
 * Launch sub-screen: its override wires five launch options through setupPreference. Of these,
 * markLaunchersKey and quickContactKey are free, and the other three are locked without a license.
 */
package com.fenvalix.dock;

import android.content.SharedPreferences;
import android.preference.Preference;

public class SettingsLaunchActivity extends MainActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    protected void initPreferences() {

        setupPreference(findPreference(markLaunchersKey));
        setupPreference(findPreference(positionLauncherKey));
        setupPreference(findPreference(directDialKey));

        setupPreference(findPreference(scOrderKey));
        setupPreference(findPreference(quickContactKey));




    }
}

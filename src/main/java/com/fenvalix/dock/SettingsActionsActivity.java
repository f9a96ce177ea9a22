/*
 * Actions sub-screen: it keeps all of MainActivity's behavior, and its initPreferences override,
 * called from onCreate, wires only the action items. All five are on the free list in
 * onPreferenceChange, so they change without a license.
 */
package com.fenvalix.dock;

import android.content.SharedPreferences;
import android.preference.Preference;

public class SettingsActionsActivity extends MainActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {


    @Override
    protected void initPreferences() {


        setupPreference(findPreference(homeItemKey));
        setupPreference(findPreference(backItemKey));
        setupPreference(findPreference(hide5ItemKey));
        setupPreference(findPreference(detailItemKey));

        setupPreference(findPreference(hideMeKey));
    }
}

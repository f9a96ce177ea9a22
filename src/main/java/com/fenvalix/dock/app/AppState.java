/*
 * Holds one process-wide AppState that builds and caches a DockSettings and a LauncherStore from
 * its stored Context. The static getSettings and getStore go through the singleton, so setContext
 * must run before the first of them.
 */
package com.fenvalix.dock.app;

import android.content.Context;

import com.fenvalix.dock.store.LauncherStore;

public class AppState {

    private LauncherStore store;
    private DockSettings settings;

    private Context context;

    private static AppState instance = new AppState();

    private AppState() {

    }

    public static AppState getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean hasContext() {
        return context != null;
    }

    /**
     * Each object is built with whatever context is set at its first call. A later setContext does
     * not rebuild it, and setSettings(null) makes the next call build a fresh DockSettings.
     */
    public synchronized DockSettings getOrCreateSettings() {
        if (settings == null) {
            settings = new DockSettings(context);
        }
        return settings;
    }

    public synchronized LauncherStore getOrCreateStore() {
        if (store == null) {
            store = new LauncherStore(context);
        }
        return store;
    }

    public static DockSettings getSettings() {
        return getInstance().getOrCreateSettings();
    }

    public static LauncherStore getStore() {
        return getInstance().getOrCreateStore();

    }

    public Context getContext() {
        return context;
    }

    public synchronized void setSettings(DockSettings settings) {
        this.settings = settings;
    }
}

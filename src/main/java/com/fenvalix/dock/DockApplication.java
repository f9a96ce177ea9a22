package com.fenvalix.dock;

import android.app.Application;

import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.license.LicenseChecker;

/**
 * Dock for Android application class.
 */
public class DockApplication extends Application {

    /**
     * Hands the application context to the app state and the license checker.
     */
    @Override
    public void onCreate() {
	super.onCreate();
	// Application.onCreate runs before any receiver or service, so both singletons hold a context.
	AppState.getInstance().setContext(this);
	LicenseChecker.getInstance().setContext(this);
    }
}

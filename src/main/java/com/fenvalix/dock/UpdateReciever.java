package com.fenvalix.dock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvalix.dock.app.AppState;

/**
 * Starts the dock service when the broadcast arrives, but only if isOnBoot is set.
 */
public class UpdateReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver's context is set only when none is held yet, and before the settings are
        // read.
        if (!AppState.getInstance().hasContext()) {
            AppState.getInstance().setContext(context);
        }
        if (AppState.getInstance().getOrCreateSettings().isOnBoot()) {
            context.startService(new Intent(context, DockService.class));
        }
    }
}

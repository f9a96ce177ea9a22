package com.fenvalix.dock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvalix.dock.app.AppState;

/**
 * Boot reciever. Check if the settings allow autostart and then start the service.
 */
public class BootReciever extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context ctx, Intent intent) {
	
	// An existing context is kept; one is set only so settings can be read here.
	if (!AppState.getInstance().hasContext()) {	    
	    AppState.getInstance().setContext(ctx);	
	}

	// Autostart requires both the dock and start-on-boot enabled.
	if (AppState.getInstance().getOrCreateSettings().isEnabled()) {
	    if (AppState.getInstance().getOrCreateSettings().isOnBoot()) {
		ctx.startService(new Intent(ctx, DockService.class));
	    }
	}
    }
}

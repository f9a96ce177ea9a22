/*
 * Keeps one floating DockView on screen and drives it from intents. sendCommand delivers a
 * "command" extra and the notification delivers a "toggle" extra; onStartCommand either flips
 * visibility or rebuilds the view, then loads pending shortcuts on a background thread. AppState
 * settings decide persistence, which runs the service in the foreground with a notification, and
 * whether the dock shows in landscape. Configuration changes update isLandscape and the settings,
 * then hide, show or reapply the view.
 */
package com.fenvalix.dock;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenvalix.util.Logger;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.app.ShortcutLoader;
import com.fenvalix.dock.ui.DockView;

/**
 * Service for controling the dock view. Commands sent through intents are handled here
 * (reload settings, persistence change, toggle).
 */
public class DockService extends Service {

    /**
     * Helper method for sending command to the dock service through the intent
     * @param context - Context it is called from
     * @param command - Command name (reload_settings, persistence_change)
     */
    public static void sendCommand(Context context, String command) {
	Logger.logInfo("Command "+command);
	// The "command" extra is read in onStartCommand; startService reaches the running instance, or
	// creates one first.
	Intent intent = new Intent(context, DockService.class);
	intent.putExtra("command", command);
	context.startService(intent);
    }
    
    /**
     * Starts false and is set on each configuration change this service receives.
     */
    public static boolean isLandscape = false;

    /**
     * While set, DockView.show adds no view unless the dock is persistent.
     */
    public static boolean suspended;

    /**
     * Null until the first start without a "toggle" extra; each such start replaces it.
     */
    private DockView dockView;

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

	// Any orientation other than landscape, such as portrait or undefined, gives false.
	isLandscape = newConfig.orientation  == android.content.res.Configuration.ORIENTATION_LANDSCAPE;

	Logger.logInfo("Landscape "+isLandscape);

	AppState.getInstance().getOrCreateSettings().setLandscape(isLandscape);
	AppState.getInstance().getOrCreateSettings().rebuildGradients();

        if (dockView != null) {

	    // With landscape display off, every change that lands outside landscape calls show,
	    // whatever the toggle state.
	    if (!AppState.getSettings().isShownInLandscape()) {
		    if (isLandscape) {
			dockView.hide();
		    } else {
			dockView.show();
		    }
		}

		// Ends any touch in progress, then reapplies settings that now carry the new landscape
		// flag and gradients.
		if (!AppState.getSettings().isLayoutKeptOnRotation()) {

		    Logger.logInfo("Refreshing dock");

		    dockView.onTouchEnd();
		    dockView.applySettings(AppState.getInstance().getOrCreateSettings());
		}
	    }
    }

    @Override
    public void onCreate() {
	super.onCreate();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	Logger.logInfo("Destroy");
	// Null when the service is destroyed before any non-toggle start.
	if (dockView != null) {
	    dockView.hide();
	}
    }
    
    /**
     * When on is true, the notification uses the shown-state icon and text; otherwise it uses the
     * hidden-state ones. Releases before ICE_CREAM_SANDWICH get separate drawables.
     */
    private void updateNotification(boolean on) {
	
	int notificationIcon = 0;
	String text = "";
	if (on) {
	    notificationIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?  R.drawable.ic_checkbox_marked_circle : R.drawable.notification_icon;
		text = getString(R.string.notification_text);
	} else {
	    notificationIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?  R.drawable.ic_close_circle : R.drawable.notification_icon_hide;
		text = getString(R.string.notification_text_show);
	}

	// Tapping the notification sends this service a "toggle" intent, which onStartCommand treats
	// as a show/hide switch.
	PendingIntent toggleIntent = PendingIntent.getService(this, 0, new Intent(this, DockService.class).putExtra("toggle", "toggle"), 0);  
	PendingIntent settingsIntent = PendingIntent.getActivity(this, 73219873, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
	
	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(notificationIcon)
	    .setContentIntent(toggleIntent)
	    .setContentTitle(getString(R.string.app_name))
	    .setPriority(NotificationCompat.PRIORITY_MIN)
	    .addAction(R.drawable.ic_settings, getString(R.string.settings), settingsIntent)
	    .setColor(Color.parseColor("#0a9db0"))
	    .setContentText(text);	   



	// Built with icon 0 and FLAG_NO_CLEAR, so clearing notifications leaves it in place.
	Notification legacyNotification = new Notification(0, getString(R.string.app_name), System.currentTimeMillis());
	legacyNotification.flags |= Notification.FLAG_NO_CLEAR;

	Notification notification = notificationBuilder.build();

	// Every startForeground call here uses the same id, so each call replaces the single
	// foreground notification rather than adding one. If the first attempt throws, the builder
	// notification is tried once more.
	try {
		// Without a visible icon, older releases get the iconless legacy notification
		if (!AppState.getSettings().isNotificationIconShown() && Build.VERSION.SDK_INT <=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
			startForeground(343212666, legacyNotification);
		} else {
			startForeground(343212666, notification);
		}
	} catch (Exception e) {
	    Logger.logError(e);
	    startForeground(343212666, notification);
	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	// Process the command
	super.onStartCommand(intent, flags, startId);
	// A null intent arrives when the system restarts the sticky service; it falls through to
	// rebuilding the view.
	if (intent != null) {
	    String command = intent.getStringExtra("command");
	    if ("reload_settings".equals(command)) {
		if (dockView != null) {
		    dockView.applySettings(AppState.getInstance().getOrCreateSettings());
		}
	    } else if ("persistence_change".equals(command)) {
		    // After this, control still reaches the rebuild branch below, which calls
		    // updateNotification(!hidden) again when persistent.
		    if (AppState.getInstance().getOrCreateSettings().isPersistent()) {
			updateNotification(true);
		    } else {
			stopForeground(true);
		    }
	    }
	}

	Logger.logInfo("Starting service");
	// Every start without "toggle", command intents included, replaces the dock with a new view,
	// which stays hidden when the toggle had hidden the old one.
	if (intent != null && intent.hasExtra("toggle")) {	    
	    // The notification is updated here even without persistence, so a toggle also puts the
	    // service in the foreground.
	    if (dockView != null) {
		if (dockView.isShown()) {
		    dockView.hide();
		    AppState.getSettings().setHidden(true);
		    updateNotification(false);
		} else {
		    dockView.show();
		    AppState.getSettings().setHidden(false);
		    updateNotification(true);
		}
	    }
	} else {	
	    // The saved flag alone is not enough: the legacy import sets it too, while the dock shows.
	    boolean hidden = dockView != null && !dockView.isShown() && AppState.getSettings().isHidden();
	    // The old view is hidden before its reference is overwritten, since nothing else holds it.
	    if (dockView != null) {
		dockView.hide();
	    }
	    dockView = new DockView();
	    DockTouchListener dockTouchListener = new DockTouchListener();
	    dockTouchListener.setDockView(dockView);
	    dockView.setOnTouchListener(dockTouchListener);
	    if (!hidden) {
		dockView.show();
	    }
	    // For example, hidden true gives updateNotification(false): the close icon and the "show"
	    // text.
	    if (AppState.getSettings().isPersistent()) {
		updateNotification(!hidden);
	    }
	}
	// onStartCommand runs on the main thread, so pending shortcuts load on a separate thread to
	// avoid blocking it.
	final ShortcutLoader loader = new ShortcutLoader(this);
	if (loader.hasPendingShortcuts()) {
	    new Thread() {
		@Override
		public void run() {
		    loader.loadPendingShortcuts();
		}
	    }.start();
	}
	// START_STICKY has the system recreate a killed service and call onStartCommand with a null
	// intent.
	return START_STICKY;
    }
}

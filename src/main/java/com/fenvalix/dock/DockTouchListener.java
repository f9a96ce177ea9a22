/*
 * Turns touches on the dock's trigger view into open and close actions on a DockView. Each onTouch
 * call first passes the position to the view and then reacts to the action. A press records its
 * time, collapses the status bar and, in touch mode, schedules a check after the touch time. A
 * move either hides the dock or, in slide mode, opens it once the touch time has passed. A release
 * in up mode starts a delayed activation thread, and taps that reach the gesture detector activate
 * the dock in single or double launch mode. setDockView must be called before the first touch
 * event, because every path uses the view.
 */
package com.fenvalix.dock;

import android.content.Context;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.ClickType;
import com.fenvalix.dock.model.InputMode;
import com.fenvalix.dock.ui.DockView;

import java.lang.reflect.Method;

public class DockTouchListener implements View.OnTouchListener {

    /**
     * Time in milliseconds of the current press, or -1 when no press is pending. slideActivate
     * does nothing at -1, so a release or an activation resets it to -1.
     */
    private long lastTouchTime = -1;
    /**
     * The latest release thread, kept so that the next press or release can interrupt it.
     */
    private DelayedActivateThread delayedThread;
    private DockView dockView;
    /**
     * Both stay null if the reflective lookup throws, and collapseStatusBar then does nothing.
     */
    private Object statusBarService;
    private Method collapseMethod;
    private GestureDetector gestureDetector;

    public DockTouchListener() {
        try {
            // The status bar collapse method is looked up by reflection
            Context context = AppState.getInstance().getContext();
            statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();

            Method[] method = statusbarManager.getDeclaredMethods();
            // If more than one declared method is named collapse, the loop keeps the last one it
            // meets.
            for (Method m : method) {
                if (m.getName().compareTo("collapse") == 0) {
                    collapseMethod = m;
                }
            }
            // The tap callbacks read the launch mode at the moment of the tap, so a settings
            // change takes effect without rebuilding the detector.
            gestureDetector = new GestureDetector(AppState.getInstance().getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    if (AppState.getSettings().getLaunchMode() == ClickType.DOUBLE) {
                        activateDock();
                        return true;
                    }
                    return false;
                }


                @Override
                public boolean onSingleTapUp(MotionEvent ev) {

                    if (AppState.getSettings().getLaunchMode() == ClickType.SINGLE) {
                        activateDock();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Activation comes 150 ms plus the touch time after release, e.g. 450 ms for a touch time of
     * 300. An interrupt only cancels it during the sleep, not once the activation is posted.
     */
    private class DelayedActivateThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                return;
            }
            // Posting through the view makes activateDock run on the UI thread rather than on this
            // worker thread.
            dockView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activateDock();
                }
            }, AppState.getSettings().getTouchTime());
        }
    }

    private Vibrator vibrator;

    /**
     * Vibrates for 35 ms when the vibrate-on-touch setting is on. The service is fetched on first
     * use and reused after that.
     */
    private void vibrate() {
        if (AppState.getInstance().getOrCreateSettings().isVibrateOnTouch()) {
            if (vibrator == null) {
                vibrator = (Vibrator) AppState.getInstance().getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(35);
        }

    }

    /**
     * Acts only while isOpen() is true. It clears the press time so that a pending slideActivate
     * from the same press does nothing.
     */
    private void activateDock() {
        if (dockView.isOpen()) {
            vibrate();
            dockView.toggleDock();
            lastTouchTime = -1;
        }
    }

    /**
     * Like activateDock, it acts only while isOpen() is true, but it cancels the touch on the view
     * instead of toggling.
     */
    private void deactivateDock() {
        if (dockView.isOpen()) {
            dockView.onTouchCancel();
            lastTouchTime = -1;
        }
    }

    /**
     * The reverse check of activateDock: it toggles only while a press is recorded and isOpen() is
     * false.
     */
    private void slideActivate() {
        if (lastTouchTime != -1) {
            if (!dockView.isOpen()) {
                vibrate();
                dockView.toggleDock();
            }
        }
    }

    private void collapseStatusBar() {
        try {
            if (collapseMethod != null) {
                collapseMethod.invoke(statusBarService);
            }
        } catch (Exception e) {
        }
    }

    public void setDockView(DockView dockView) {
        this.dockView = dockView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {

        dockView.onMove(me.getX(), me.getY());

        if (me.getAction() == MotionEvent.ACTION_UP) {
            // Ending the press makes a pending touch-mode runnable find -1 and do nothing, unless
            // a new press has set a time again.
            lastTouchTime = -1;
            if (AppState.getSettings().getLaunchMode() == ClickType.UP) {
                // Only the newest release should schedule an activation, so an older thread that
                // is still sleeping is interrupted.
                if (delayedThread != null)
                    delayedThread.interrupt();
                delayedThread = new DelayedActivateThread();
                delayedThread.start();
            }
        }

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press cancels a release activation that is still in its 150 ms sleep.
            if (delayedThread != null)
                delayedThread.interrupt();
            lastTouchTime = System.currentTimeMillis();
            collapseStatusBar();

            if (AppState.getSettings().getTrigger() == InputMode.TOUCH) {
                // Example: with a touch time of 300, a press held for 300 ms opens the dock
                // through slideActivate. Lifting earlier resets the press time, so the runnable
                // does nothing.
                dockView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideActivate();
                    }
                }, AppState.getSettings().getTouchTime());
            }
        }


        if (me.getAction() == MotionEvent.ACTION_MOVE) {

            // A hide gesture closes the dock and returns before the gesture detector sees the
            // event.
            if (dockView.checkHideGesture(me.getX(), me.getY())) {
                deactivateDock();
                return false;
            }

            if (AppState.getSettings().getTrigger() == InputMode.SLIDE) {

                // With a touch down at 1000 ms and a touch time of 300, moves after 1300 ms
                // activate the dock. Slide events are consumed and never reach the gesture
                // detector.
                if (System.currentTimeMillis() > lastTouchTime + AppState.getSettings().getTouchTime()) {
                    slideActivate();
                }
                return true;
            }
        }

        // Down and up events always reach the detector. A move reaches it unless it hid the dock
        // or slide mode consumed it.
        gestureDetector.onTouchEvent(me);

        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}

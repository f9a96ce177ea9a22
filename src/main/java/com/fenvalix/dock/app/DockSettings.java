/*
 * Keeps the dock's preferences in memory. They are loaded from the default SharedPreferences when
 * the object is built and again whenever loadPreferences runs. Loading sets the item limits first,
 * then the plain fields, then derives colors and gradient drawables from the stored color strings
 * and the screen edge. The setters for status bar height, hidden, contact import and enabled write
 * through to preferences with commit. setLandscape and setLockedOrientation change memory only.
 * isEnabled reads preferences on every call rather than a field.
 */
package com.fenvalix.dock.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;

import com.fenvalix.dock.MainActivity;
import com.fenvalix.dock.license.LicenseChecker;
import com.fenvalix.dock.model.Alignment;
import com.fenvalix.dock.model.ClickType;
import com.fenvalix.dock.model.DockSide;
import com.fenvalix.dock.model.FlingStrength;
import com.fenvalix.dock.model.IndicatorStyle;
import com.fenvalix.dock.model.InputMode;
import com.fenvalix.dock.model.ScreenEdge;
import com.fenvalix.util.Logger;

public class DockSettings {
    private Context context;

    /**
     * Read from orientationKey. Together with landscape it decides isSideDock, isStartEdge and the
     * gradient orientation.
     */
    private ScreenEdge edge;
    private DockSide side;

    private Alignment alignment;
    private int offset;

    private IndicatorStyle indicator;

    private InputMode trigger;

    private FlingStrength curve;
    private int iconSize;

    /**
     * Mirrors migrationDoneKey. ShortcutLoader skips its slot scan while this is true, and sets it
     * after importing.
     */
    private boolean hidden;

    private boolean shortcutsFirst;
    private int transparency;

    private boolean showBackground;

    private boolean showNotification;

    private boolean lockedOrientation;

    private boolean hideMeItem;

    private ClickType launchMode;
    private boolean showInLandscape;
    private boolean markLaunchers;

    private int taskCount;
    private int yOffset;
    private boolean recentOrder;
    private boolean vibrateOnTouch;

    private boolean onBoot;
    private boolean showMinimized;
    private boolean showFrame;

    private boolean quickContact;

    private boolean stickyLabels;

    private boolean backItem;
    private boolean detailItem;
    private boolean hide5Item;

    private boolean snapToGrid;

    private boolean directDial;
    private boolean showReflection;
    /**
     * The four margins hold item limits rather than pixel sizes. getItemLimit returns top,
     * getShortcutLimit returns bottom and getExcludeLimit returns left, each 46 or 4.
     */
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private boolean persistent;
    /**
     * Stored as a whole percentage, so getMinimizedWidth divides by 100.
     */
    private float minimizedWidth;
    private int touchTime;
    private boolean homeItem;
    private int minimizedSize;

    /**
     * Only rebuildGradients assigns these, and the constructor reaches it through loadPreferences.
     */
    private GradientDrawable frameGradient;
    private GradientDrawable backgroundGradient;
    private GradientDrawable minimizedGradient;
    private GradientDrawable transparentGradient;

    /**
     * These colors are derived in rebuildGradients from the stored color strings, not read
     * directly.
     */
    private int frameColor;
    private int minimizedColor;
    private int backgroundColor;
    private int statusBarHeight;

    /**
     * Only setLandscape changes this, and it matters only for the SHORTER_SIDE and LONGER_SIDE
     * edges.
     */
    private boolean landscape;
    private boolean contactImportDone;

    /**
     * A value set here survives only where loadPreferences reads nothing for that field or the
     * stored string fails to parse. lockedOrientation and landscape are never loaded, and
     * applyMarginsForDevice replaces the item limits at once.
     */
    public DockSettings(Context context) {
        this.curve = FlingStrength.MEDIUM;
        this.alignment = Alignment.LEFT;
        this.offset = 0;
        this.hidden = false;

        this.minimizedWidth = 1.0f;
        this.touchTime = 50;

        this.topMargin = 46;
        this.bottomMargin = 46;
        this.leftMargin = 46;
        this.rightMargin = 46;

        this.persistent = true;

        this.shortcutsFirst = false;
        this.showInLandscape = true;
        this.markLaunchers = true;

        this.quickContact = true;
        this.hideMeItem = true;
        this.detailItem = true;
        this.homeItem = false;
        this.backItem = false;
        this.hide5Item = true;

        this.recentOrder = true;
        this.iconSize = 32;
        this.taskCount = 10;
        this.yOffset = 1;

        this.lockedOrientation = false;
        this.launchMode = ClickType.UP;
        this.side = DockSide.RIGHT;
        this.trigger = InputMode.TOUCH;

        this.transparency = 150;

        this.showBackground = false;

        this.edge = ScreenEdge.BOTTOM;
        this.showNotification = true;
        this.onBoot = true;
        this.indicator = IndicatorStyle.ARROW;
        this.showMinimized = true;
        this.showFrame = true;

        this.vibrateOnTouch = false;

        this.landscape = false;

        this.showReflection = true;

        this.directDial = true;
        this.minimizedSize = 10;

        this.stickyLabels = true;

        this.snapToGrid = true;

        this.statusBarHeight = 0;
        this.contactImportDone = false;

        this.context = context;
        loadPreferences();
    }

    /**
     * Turns an "alpha;red;green;blue" string into a packed color. A forceAlpha of -1 keeps the
     * stored alpha; any other value replaces it unless the stored alpha is 0. For example,
     * "100;0;0;0" with forceAlpha 180 gives argb(180,0,0,0).
     */
    private int parseColor(String val, int forceAlpha) {
        String f[] = val.split("\\;");
        // A string with fewer than four fields falls back to opaque-ish white, and fields past the
        // fourth are ignored. A non-numeric field throws NumberFormatException, which neither this
        // method nor rebuildGradients catches.
        if (f.length < 4) {
            f = "200;255;255;255".split("\\;");
        }

        int color;
        // A stored alpha of 0 wins over forceAlpha, so "0;10;20;30" with forceAlpha 150 stays
        // fully transparent as argb(0,10,20,30).
        if (forceAlpha == -1 || Integer.parseInt(f[0]) == 0)
            color = Color.argb(Integer.parseInt(f[0]),
                    Integer.parseInt(f[1]),
                    Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]));
        else
            color = Color.argb(forceAlpha,
                    Integer.parseInt(f[1]),
                    Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]));
        return color;
    }


    public int getTouchTime() {
        return this.touchTime;
    }

    public ClickType getLaunchMode() {
        return this.launchMode;
    }

    public IndicatorStyle getIndicatorStyle() {
        return indicator;
    }

    public boolean isShownInLandscape() {
        return showInLandscape;
    }

    public boolean isMarkLaunchers() {
        return markLaunchers;
    }

    /**
     * Only TOP and LEFT count as the start edge, so SHORTER_SIDE and LONGER_SIDE never do,
     * whatever landscape says.
     */
    public boolean isStartEdge() {
        switch (this.edge) {
            case TOP:
            case LEFT:
                return true;
            default:
                return false;
        }
    }

    public InputMode getTrigger() {
        return trigger;
    }

    public DockSide getSide() {
        return side;
    }

    public boolean isHideMeItem() {
        return hideMeItem;
    }

    public int getOffset() {
        return offset;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isLayoutKeptOnRotation() {
        return lockedOrientation;
    }

    public boolean isDirectDial() {
        return directDial;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Any stored height above 0 counts as set, while 0 and negative values do not.
     */
    public boolean hasStatusBarHeight() {
        return statusBarHeight > 0;
    }

    public boolean isContactImportDone() {
        return contactImportDone;
    }

    public boolean isDetailItem() {
        return detailItem;
    }

    public boolean isHomeItem() {
        return homeItem;
    }

    public boolean isBackItem() {
        return backItem;
    }

    public boolean isHide5Item() {
        return hide5Item;
    }

    /**
     * A missing key counts as enabled, and any stored value other than exactly "enabled" counts as
     * disabled.
     */
    public boolean isEnabled() {
        Logger.logInfo("isEnabled " + PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.enabledStringKey, "enabled"));
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.enabledStringKey, "enabled").equals("enabled");
    }

    public boolean isShortcutsFirst() {
        return shortcutsFirst;
    }

    public boolean isQuickContact() {
        return this.quickContact;
    }

    public boolean isRecentOrder() {
        return recentOrder;
    }

    /**
     * Each gradient runs from its start color to the configured color at the docked screen edge.
     * It is horizontal for side docks and vertical otherwise, and flipped for start edges, so LEFT
     * uses RIGHT_LEFT and puts the color at the left. It uses edge and landscape as they are
     * at call time.
     */
    public synchronized void rebuildGradients() {
        // Frame and background gradients fade from this transparent black to their own color.
        int trans = Color.argb(0, 0, 0, 0);
        int bgColor2 = Color.argb(0, 0, 0, 0);

        GradientDrawable.Orientation orientation = null;
        // For example, a BOTTOM edge is neither a side dock nor a start edge, so it takes
        // TOP_BOTTOM and the color sits at the bottom.
        if (isSideDock()) {
            if (isStartEdge()) {
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
            } else {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            }
        } else {
            if (isStartEdge()) {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            } else {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            }
        }

        // The transparency setting replaces the frame's stored alpha. With no stored frame color
        // and transparency 180, frameColor is argb(180,0,0,0).
        frameColor = this.parseColor(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorFrameKey, "100;0;0;0"), this.transparency);
        frameGradient = new GradientDrawable(orientation,
                new int[]{trans, frameColor});

        String bg = PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorMinimizedKey, "100;63;155;191");
        minimizedColor = this.parseColor(bg, this.transparency);
        // Starts from the minimized RGB at alpha 0 instead of transparent black.
        minimizedGradient = new GradientDrawable(orientation,
                new int[]{this.parseColor(bg, 0), minimizedColor});
        transparentGradient = new GradientDrawable(orientation,
                new int[]{bgColor2, bgColor2});

        // The background alpha is forced to 200 unless the stored alpha is 0.
        backgroundColor = this.parseColor(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorKey, "200;255;255;255"), 200);
        backgroundGradient = new GradientDrawable(orientation,
                new int[]{trans, backgroundColor});

    }

    /**
     * Stores the height as a decimal string because loadPreferences reads it with
     * Integer.parseInt. A value of 0 or below is stored too, but hasStatusBarHeight then reports
     * false.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putString(MainActivity.statusBarHeightKey, statusBarHeight + "");
        ed.commit();

        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Tells whether the screen is in landscape, where the shorter side is a side dock. This only
     * affects SHORTER_SIDE and LONGER_SIDE edges. The gradients keep their old orientation until
     * rebuildGradients runs again.
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Item limits come first and depend only on license state and class name. Gradients come last
     * because they need edge and the stored colors. From touchTime on, each numeric string parse
     * has its own catch, so an unparsable value keeps that field's previous value while the rest
     * still load.
     */
    public synchronized void loadPreferences() {
        applyMarginsForDevice();
        // This parse sits outside any try. A non-numeric value therefore throws
        // NumberFormatException out of loadPreferences, and out of the constructor, before any
        // later field or the gradients are set.
        alignment = Alignment.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.minimizedPositionKey, "2")));

        // This is the same key that setHidden writes.
        hidden = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.migrationDoneKey, false);
        // contactImportDone reflects contactImportDoneKey, the key that setContactImportDone writes.
        contactImportDone = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.contactImportDoneKey, false);

        shortcutsFirst = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.scOrderKey, false);

        // A missing key yields false here, so the constructor's true never survives a load.
        quickContact = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.quickContactKey, false);

        markLaunchers = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.markLaunchersKey, true);

        hideMeItem = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.hideMeKey, true);
        homeItem = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.homeItemKey, false);
        backItem = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.backItemKey, false);
        hide5Item = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.hide5ItemKey, true);
        detailItem = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.detailItemKey, true);
        // Forced to true on every load; no preference is read for it.
        persistent = true;
        showBackground = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showBackgroundKey, false);
        showInLandscape = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.landscapeKey, true);
        recentOrder = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.recentOrderKey, true);

        showMinimized = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showMinimizedKey, true);

        showFrame = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showFrameKey, true);

        vibrateOnTouch = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.vibrationKey, false);
        showNotification = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showNotificationKey, true);
        onBoot = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.onBootKey, true);

        showReflection = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.reflectionKey, true);

        // A missing key yields false here, replacing the constructor's true.
        directDial = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.directDialKey, false);

        try {
            touchTime = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.touchTimeKey, "50"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            // With no stored value this is 180, not the constructor's 150. It must be loaded
            // before rebuildGradients, which uses it as the forced alpha for the frame and
            // minimized colors.
            transparency = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.transparencyKey, "180"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        // Read with getInt, unlike the string-parsed numbers around it. A missing key gives 28.
        iconSize = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.icons3Key, 28);
        // For example, a stored 15 becomes 12, while 10, 0 or -3 become 32. Values of 16 and up
        // are kept as stored.
        if (iconSize < 16) { // values below 16 are remapped
            switch (iconSize) {
                case 15:
                    iconSize = 12;
                    break;
                default:
                    iconSize = 32;
            }
        }

        try {
            taskCount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.tasksKey, "10"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            // A missing key gives 4 here, not the constructor's 1.
            yOffset = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.yoffsetKey, "4"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            minimizedSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.minimizedKey, "10"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            // Only NumberFormatException is caught. What the edge becomes for a number with no
            // matching constant depends on ScreenEdge.fromValue.
            edge = ScreenEdge.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.orientationKey, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            curve = FlingStrength.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.curve2Key, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            launchMode = ClickType.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.launchModeKey, "1")));

        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            side = DockSide.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.positionLauncherKey, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            trigger = InputMode.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.activateKey, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            indicator = IndicatorStyle.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.minimizedStyleKey, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        // A missing key gives 25, which getMinimizedWidth returns as 0.25.
        minimizedWidth = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.minimizedWidthKey, 25);

        this.offset = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.minimizedAbsKey, 0);

        try {
            // This is the same key that setStatusBarHeight writes.
            this.statusBarHeight = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.statusBarHeightKey, "0"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        // Runs last because the orientation and the forced alphas need edge and transparency to be
        // loaded already.
        rebuildGradients();
    }

    /**
     * Kept in memory only, never persisted, and read back through isLayoutKeptOnRotation.
     */
    public void setLockedOrientation(boolean lockedOrientation) {
        this.lockedOrientation = lockedOrientation;
    }

    public GradientDrawable getMinimizedGradient() {
        return minimizedGradient;
    }

    /**
     * Commits to migrationDoneKey before updating the field, so the next loadPreferences reads the
     * same value.
     */
    public void setHidden(boolean hidden) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putBoolean(com.fenvalix.dock.MainActivity.migrationDoneKey, hidden);
        ed.commit();
        this.hidden = hidden;
    }

    public void setContactImportDone(boolean done) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putBoolean(com.fenvalix.dock.MainActivity.contactImportDoneKey, done);
        ed.commit();
        this.contactImportDone = done;
    }

    public synchronized boolean isNotificationIconShown() {
        return this.showNotification;
    }

    /**
     * Only the stored string changes; no field caches it, and isEnabled reads it back on each
     * call.
     */
    public void setEnabled(boolean enabled) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        if (enabled) {
            ed.putString(MainActivity.enabledStringKey, "enabled");
        } else {
            ed.putString(MainActivity.enabledStringKey, "disabled");
        }
        Logger.logInfo("setEnabled " + enabled);
        ed.commit();
    }

    public boolean isOnBoot() {
        return onBoot;
    }

    public FlingStrength getCurve() {
        return this.curve;
    }

    /**
     * Always INFINITE, independent of the loaded curve.
     */
    public FlingStrength getMaxCurve() {
        return FlingStrength.INFINITE;
    }

    public int getIconSize() {
        return this.iconSize;
    }

    public int getTaskCount() {
        return this.taskCount;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    public boolean isShowReflection() {
        return showReflection;
    }

    public int getMinimizedSize() {
        return minimizedSize;
    }

    /**
     * The limits are 46 or 4, as set by applyMarginsForDevice on each load.
     */
    public int getItemLimit() {
        return topMargin;
    }

    public int getShortcutLimit() {
        return bottomMargin;
    }

    public int getExcludeLimit() {
        return leftMargin;
    }

    /**
     * Runs before any preference read and overwrites the constructor's item limits of the
     * launcher and contact, shortcut and exclude editors. Each gets 46, the number of legacy
     * slots, when the runtime class name contains "ddock" or the license check passes, and 4
     * otherwise.
     */
    public void applyMarginsForDevice() {
        if (this.getClass().getCanonicalName().contains("ddock") || LicenseChecker.getInstance().isLicensed()) {
            topMargin = 46;
            leftMargin = 46;
            rightMargin = 46;
            bottomMargin = 46;
        } else {
            topMargin = 4;
            leftMargin = 4;
            rightMargin = 4;
            bottomMargin = 4;
        }
    }

    public boolean isShowMinimized() {
        return showMinimized;
    }

    public boolean isShowFrame() {
        return showFrame;
    }

    public boolean isVibrateOnTouch() {
        return vibrateOnTouch;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    /**
     * landscape decides the two relative edges and starts false. Until setLandscape(true)
     * is called, LONGER_SIDE counts as a side dock and SHORTER_SIDE does not.
     */
    public boolean isSideDock() {
        switch (edge) {
            case TOP:
                return false;
            case BOTTOM:
                return false;
            case LEFT:
                return true;
            case RIGHT:
                return true;
            case SHORTER_SIDE:
                return landscape == true;
            case LONGER_SIDE:
                return landscape == false;
        }
        // Reached only for ScreenEdge constants the switch does not list.
        return false;
    }

    /**
     * For example, a stored 40 yields 0.4.
     */
    public float getMinimizedWidth() {
        return minimizedWidth / 100.0f;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getMinimizedColor() {
        return minimizedColor;
    }

    public GradientDrawable getBackgroundGradient() {
        return backgroundGradient;
    }

}

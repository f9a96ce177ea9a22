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

/**
 * Holds the dock preferences in fields. The constructor sets fallbacks and then calls
 * loadPreferences, which overwrites most of them from the default SharedPreferences. Call
 * loadPreferences again after preferences change, because no getter except isEnabled rereads
 * storage.
 */
public class DockSettings {
    private Context context;

    private ScreenEdge edge;
    private DockSide side;

    private Alignment alignment;
    private int offset;

    private IndicatorStyle indicator;

    private InputMode trigger;

    private FlingStrength size;
    private int thickness;

    private boolean hidden;

    private boolean animated;
    private int animationDuration;

    private boolean showOnBoot;

    private boolean autoRefresh;

    private boolean lockedOrientation;

    private boolean autoStart;

    private ClickType direction;
    private boolean handleVisible;
    private boolean tapEnabled;

    private int delay;
    private int pulseCount;
    private boolean rotateEnabled;
    private boolean vibrateOnTouch;

    private boolean dragEnabled;
    private boolean hasShadow;
    private boolean clipToEdge;

    private boolean labelsVisible;

    private boolean stickyLabels;

    private boolean hideOnKeyboard;
    private boolean blurEnabled;
    private boolean keepOnTop;

    private boolean snapToGrid;

    private boolean doubleTap;
    private boolean touchEnabled;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private boolean initialized;
    private float opacity;
    private int sensitivity;
    private boolean fullscreen;
    private int maxItems;

    private GradientDrawable edgeGradient;
    private GradientDrawable handleGradient;
    private GradientDrawable backgroundGradient;
    private GradientDrawable transparentGradient;

    private int edgeColor;
    private int backgroundColor;
    private int handleColor;
    private int currentPage;

    private boolean visibleOnSide;
    private boolean shakeToHide;

    /**
     * A value set here survives only where loadPreferences reads nothing for that field or the
     * stored string fails to parse. lockedOrientation and visibleOnSide are never loaded, and
     * applyMarginsForDevice replaces the item limits at once.
     */
    public DockSettings(Context context) {
        this.size = FlingStrength.MEDIUM;
        this.alignment = Alignment.LEFT;
        this.offset = 0;
        this.hidden = false;

        this.opacity = 1.0f;
        this.sensitivity = 50;

        this.topMargin = 46;
        this.bottomMargin = 46;
        this.leftMargin = 46;
        this.rightMargin = 46;

        this.initialized = true;

        this.animated = false;
        this.handleVisible = true;
        this.tapEnabled = true;

        this.labelsVisible = true;
        this.autoStart = true;
        this.blurEnabled = true;
        this.fullscreen = false;
        this.hideOnKeyboard = false;
        this.keepOnTop = true;

        this.rotateEnabled = true;
        this.thickness = 32;
        this.delay = 10;
        this.pulseCount = 1;

        this.lockedOrientation = false;
        this.direction = ClickType.UP;
        this.side = DockSide.RIGHT;
        this.trigger = InputMode.TOUCH;

        this.animationDuration = 150;

        this.showOnBoot = false;

        this.edge = ScreenEdge.BOTTOM;
        this.autoRefresh = true;
        this.dragEnabled = true;
        this.indicator = IndicatorStyle.ARROW;
        this.hasShadow = true;
        this.clipToEdge = true;

        this.vibrateOnTouch = false;

        this.visibleOnSide = false;

        this.touchEnabled = true;

        this.doubleTap = true;
        this.maxItems = 10;

        this.stickyLabels = true;

        this.snapToGrid = true;

        this.currentPage = 0;
        this.shakeToHide = false;

        // Assigned just before loadPreferences because every read there goes through this context.
        this.context = context;
        loadPreferences();
    }

    /**
     * Parses "alpha;red;green;blue", each from 0 to 255. Fewer than four fields fall back to
     * "200;255;255;255", and a non-numeric field throws NumberFormatException to the caller. With
     * forceAlpha -1 the stored alpha is kept, and a stored alpha of 0 is always kept so a
     * transparent color stays transparent. Otherwise forceAlpha replaces the alpha, so
     * "100;63;155;191" with forceAlpha 0 gives that RGB at alpha 0.
     */
    private int parseColor(String val, int forceAlpha) {
        String f[] = val.split("\\;");
        if (f.length < 4) {
            f = "200;255;255;255".split("\\;");
        }

        int color;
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


    public int getSensitivity() {
        return this.sensitivity;
    }

    public ClickType getDirection() {
        return this.direction;
    }

    public IndicatorStyle getIndicatorStyle() {
        return indicator;
    }

    public boolean isShownInLandscape() {
        return handleVisible;
    }

    public boolean isTapEnabled() {
        return tapEnabled;
    }

    /**
     * Only TOP and LEFT count as the start edge, so SHORTER_SIDE and LONGER_SIDE never do,
     * whatever visibleOnSide says.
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

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getOffset() {
        return offset;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public boolean isLayoutKeptOnRotation() {
        return lockedOrientation;
    }

    public boolean isDoubleTap() {
        return doubleTap;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Any stored page above 0 counts as paged, while 0 and negative values do not.
     */
    public boolean isPaged() {
        return currentPage > 0;
    }

    public boolean isShakeToHide() {
        return shakeToHide;
    }

    public boolean isDetailEnabled() {
        return blurEnabled;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isHideOnKeyboard() {
        return hideOnKeyboard;
    }

    public boolean isKeepOnTop() {
        return keepOnTop;
    }

    /**
     * Rereads storage on each call instead of caching. An absent key counts as enabled, and any
     * stored value other than "enabled" counts as disabled.
     */
    public boolean isEnabled() {
        Logger.logInfo("isEnabled " + PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.enabledStringKey, "enabled"));
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MainActivity.enabledStringKey, "enabled").equals("enabled");
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isLabelsVisible() {
        return this.labelsVisible;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    /**
     * Each gradient runs from its start color to the configured color at the docked screen edge.
     * It is horizontal for side docks and vertical otherwise, and flipped for start edges, so LEFT
     * uses RIGHT_LEFT and puts the color at the left. It uses edge and visibleOnSide as they are
     * at call time.
     */
    public synchronized void rebuildGradients() {
        int trans = Color.argb(0, 0, 0, 0);
        int bgColor2 = Color.argb(0, 0, 0, 0);

        GradientDrawable.Orientation orientation = null;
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

        edgeColor = this.parseColor(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorFrameKey, "100;0;0;0"), this.animationDuration);
        edgeGradient = new GradientDrawable(orientation,
                new int[]{trans, edgeColor});

        String bg = PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorMinimizedKey, "100;63;155;191");
        backgroundColor = this.parseColor(bg, this.animationDuration);
        // Starts from the background RGB at alpha 0 instead of transparent black.
        backgroundGradient = new GradientDrawable(orientation,
                new int[]{this.parseColor(bg, 0), backgroundColor});
        transparentGradient = new GradientDrawable(orientation,
                new int[]{bgColor2, bgColor2});

        // The handle alpha is forced to 200 unless the stored alpha is 0.
        handleColor = this.parseColor(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.colorKey, "200;255;255;255"), 200);
        handleGradient = new GradientDrawable(orientation,
                new int[]{trans, handleColor});

    }

    /**
     * Commits synchronously under statusBarHeightKey as a string, and loadPreferences parses the
     * same key back.
     */
    public void setCurrentPage(int currentPage) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putString(MainActivity.statusBarHeightKey, currentPage + "");
        ed.commit();

        this.currentPage = currentPage;
    }

    /**
     * Tells whether the screen is in landscape, where the shorter side is a side dock. This only
     * affects SHORTER_SIDE and LONGER_SIDE edges. The gradients keep their old orientation until
     * rebuildGradients runs again.
     */
    public void setLandscape(boolean visibleOnSide) {
        this.visibleOnSide = visibleOnSide;
    }

    /**
     * Item limits come first and depend only on license state and class name. Gradients come last
     * because they need edge and the stored colors. From sensitivity on, each numeric string parse
     * has its own catch, so an unparsable value keeps that field's previous value while the rest
     * still load.
     */
    public synchronized void loadPreferences() {
        applyMarginsForDevice();
        alignment = Alignment.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.minimizedPositionKey, "2")));

        // hidden reflects migrationDoneKey, the key that setHidden writes.
        hidden = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.migrationDoneKey, false);
        // shakeToHide reflects contactImportDoneKey, the key that setContactImportDone writes.
        shakeToHide = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.contactImportDoneKey, false);

        animated = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.scOrderKey, false);

        labelsVisible = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.quickContactKey, false);

        tapEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.markLaunchersKey, true);

        autoStart = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.hideMeKey, true);
        fullscreen = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.homeItemKey, false);
        hideOnKeyboard = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.backItemKey, false);
        keepOnTop = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.hide5ItemKey, true);
        blurEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.detailItemKey, true);
        initialized = true;
        showOnBoot = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showBackgroundKey, false);
        handleVisible = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.landscapeKey, true);
        rotateEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.recentOrderKey, true);

        hasShadow = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showMinimizedKey, true);

        clipToEdge = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showFrameKey, true);

        vibrateOnTouch = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.vibrationKey, false);
        autoRefresh = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.showNotificationKey, true);
        dragEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.onBootKey, true);

        touchEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.reflectionKey, true);

        doubleTap = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(com.fenvalix.dock.MainActivity.directDialKey, false);

        try {
            sensitivity = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.touchTimeKey, "50"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            // An absent key gives 180, and the constructor's 150 survives only an unparsable
            // stored value.
            animationDuration = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.transparencyKey, "180"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        thickness = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.icons3Key, 28);
        if (thickness < 16) { // values below 16 are remapped
            // A value of 15 maps to 12, and every other value below 16, including 0 and negatives,
            // maps to 32. Values of 16 and up are kept, so 28 stays 28.
            switch (thickness) {
                case 15:
                    thickness = 12;
                    break;
                default:
                    thickness = 32;
            }
        }

        try {
            delay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.tasksKey, "10"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            pulseCount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.yoffsetKey, "4"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            maxItems = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.minimizedKey, "10"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            edge = ScreenEdge.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.orientationKey, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            size = FlingStrength.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.curve2Key, "1")));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        try {
            direction = ClickType.fromValue(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(com.fenvalix.dock.MainActivity.launchModeKey, "1")));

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

        opacity = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.minimizedWidthKey, 25);

        this.offset = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(com.fenvalix.dock.MainActivity.minimizedAbsKey, 0);

        try {
            // This is the same key that setCurrentPage writes.
            this.currentPage = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString(MainActivity.statusBarHeightKey, "0"));
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }

        rebuildGradients();
    }

    public void setLockedOrientation(boolean lockedOrientation) {
        this.lockedOrientation = lockedOrientation;
    }

    public GradientDrawable getBackgroundGradient() {
        return backgroundGradient;
    }

    /**
     * Commits synchronously so the flag is stored before returning, and loadPreferences reads the
     * same key back into hidden.
     */
    public void setHidden(boolean hidden) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putBoolean(com.fenvalix.dock.MainActivity.migrationDoneKey, hidden);
        ed.commit();
        this.hidden = hidden;
    }

    public void setContactImportDone(boolean hidden) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        ed.putBoolean(com.fenvalix.dock.MainActivity.contactImportDoneKey, hidden);
        ed.commit();
        this.shakeToHide = hidden;
    }

    public synchronized boolean isNotificationIconShown() {
        return this.autoRefresh;
    }

    /**
     * Only storage changes, and no field caches it, so the next isEnabled call sees the new value.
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

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public FlingStrength getSize() {
        return this.size;
    }

    /**
     * A fixed upper bound that ignores preferences.
     */
    public FlingStrength getMaxSize() {
        return FlingStrength.INFINITE;
    }

    public int getThickness() {
        return this.thickness;
    }

    public int getDelay() {
        return this.delay;
    }

    public int getPulseCount() {
        return this.pulseCount;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public int getMaxItems() {
        return maxItems;
    }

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

    public boolean hasShadow() {
        return hasShadow;
    }

    public boolean isClipToEdge() {
        return clipToEdge;
    }

    public boolean isVibrateOnTouch() {
        return vibrateOnTouch;
    }

    public boolean isPersistent() {
        return this.initialized;
    }

    /**
     * visibleOnSide decides the two relative edges and starts false. Until setLandscape(true)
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
                return visibleOnSide == true;
            case LONGER_SIDE:
                return visibleOnSide == false;
        }
        return false;
    }

    /**
     * Stored as a whole percent, so the default 25 yields 0.25.
     */
    public float getOpacity() {
        return opacity / 100.0f;
    }

    public boolean isShowBackground() {
        return showOnBoot;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public GradientDrawable getHandleGradient() {
        return handleGradient;
    }

}

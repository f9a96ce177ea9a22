/*
 * Draws an overlay dock of app, shortcut, contact and action icons along one screen edge, and
 * handles launching the touched item. show() adds the view to the WindowManager as a system-alert
 * window. toggleDock then switches between a thin handle (showHandle) and a full-length panel
 * (showPanel); before opening it rebuilds the item list in loadDockItems from recent tasks, usage
 * stats and stored launchers, shortcuts and contacts. onMove stores the touch position along the
 * dock in touchOffset, and onDraw sizes the items around it with drawDock or drawLegacyDock,
 * choosing selectedItem as a side effect. On release, toggleDock launches that item unless
 * checkHideGesture reports a drag away from the edge. Sizes are kept as dock length and thickness
 * and mapped to window width, height, x or y according to isRotated, which is true for a side-edge
 * dock.
 */
package com.fenvalix.dock.ui;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenvalix.dock.DockService;
import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.app.DockSettings;
import com.fenvalix.dock.model.DockItem;
import com.fenvalix.dock.model.DockSide;
import com.fenvalix.dock.model.FlingStrength;
import com.fenvalix.dock.model.IconItem;
import com.fenvalix.dock.model.IndicatorStyle;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.util.BitmapUtils;
import com.fenvalix.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DockView extends View {

    /**
     * True only while the full panel is open; false while only the handle shows or the view is
     * detached. This is separate from attached, which tracks whether the window exists at all.
     */
    private boolean shown = false;

    /**
     * Rebuilt by loadDockItems each time the panel opens. The draw methods then rewrite each
     * item's width, enabled flag and start/end span on every frame.
     */
    private List<DockItem> dockItems = new ArrayList<>();

    /**
     * Touch position along the dock axis, set by onMove from y on a side dock and from x
     * otherwise. toggleDock shifts it by the handle window's offset once the panel opens.
     */
    private float touchOffset;

    /**
     * Reused for every icon to avoid allocating per frame; each is reset before an icon's scale
     * and translation are applied.
     */
    private Matrix iconMatrix = new Matrix();
    private Matrix reflectionMatrix = new Matrix();

    /**
     * Shared by buildSelectorPath and the pinned-marker triangle. buildSelectorPath returns this
     * same object, so the frame must be drawn before the icon loop resets it.
     */
    private Path path = new Path();

    /**
     * Chosen during drawing from the touch position, read by launchSelected when the panel closes,
     * and cleared by onTouchCancel so a cancelled touch launches nothing.
     */
    private DockItem selectedItem;
    private Paint bitmapPaint;
    private Paint launcherFillPaint;
    private Paint launcherStrokePaint;
    private Paint minimizedPaint;
    private Paint reflectionPaint;
    private Paint textPaint;
    private Paint textOutlinePaint;
    private Paint visiblePaint;
    /**
     * Base icon size in pixels. configure replaces it with the icon-size setting converted by
     * dpToPx, so 32 holds only until configure first runs.
     */
    private int itemSize = 32;
    /**
     * Panel thickness across the edge. configure sets it to the full cross-screen extent from
     * getRotateScreenHeight.
     */
    private int dockHeight;
    private int layoutSize;
    /**
     * Set by onMove only while the panel is shown and attached. checkHideGesture counts
     * consecutive calls while it is true.
     */
    private boolean dragged;
    /**
     * Despite the names, these hold the latest raw coordinates from onMove, not those of the first
     * touch. toggleDock passes them to checkHideGesture.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * configure sets this to half of itemSize. It spaces labels from icons, is the unit of the
     * Y-offset setting and sets the frame's inset.
     */
    private int itemPadding = 32;

    private int screenWidth;
    private int screenHeight;

    /**
     * True for 10 s after each show(), during which the handle draws its "touch me" text.
     */
    private boolean showTouchHint = false;

    /**
     * Blocks re-entry into toggleDock until the posted showHandle or showPanel has run and cleared
     * it.
     */
    private boolean busy = false;

    /**
     * Built-in action items. launchSelected tells them apart by equals() on these instances, and
     * loadDockItems re-adds the same instances each time.
     */
    private IconItem closeButton;
    private IconItem backButton;
    private IconItem hideButton;
    private IconItem homeButton;
    private IconItem detailButton;

    private PackageManager packageManager;
    private ActivityManager activityManager;

    private WindowManager windowManager;
    /**
     * True between a successful addView in show() and removeView in hide(); isShown() reports this
     * instead of view visibility.
     */
    private boolean attached;

    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Number of checkHideGesture calls made while dragging; the hide test starts only from the 7th
     * call on.
     */
    private int holdCount = 0;
    private float touchOffsetCross;

    /**
     * One instance serves for addView and every updateViewLayout. The setLayoutParams* helpers
     * write dock-relative sizes into it.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * "Height" in these helpers means thickness across the dock and "width" means length along it.
     * On a side dock (isRotated) the window's real width and height swap roles.
     */
    private int getLayoutParamsHeight() {
        return isRotated() ? layoutParams.width : layoutParams.height;
    }

    private int getLayoutParamsWidth() {
        return !isRotated() ? layoutParams.width : layoutParams.height;
    }

    private int getRotateHeight() {
        return isRotated() ? getWidth() : getHeight();
    }

    /**
     * The status bar height is always taken from the vertical screen extent. That extent is the
     * dock length on a side dock and the available thickness otherwise.
     */
    private int getRotateScreenHeight() {
        return (isRotated() ? (screenWidth) : (screenHeight - getStatusBarHeight()));
    }

    private int getRotateScreenWidth() {
        return isRotated() ? (screenHeight - getStatusBarHeight()) : screenWidth;
    }

    private int getRotateWidth() {
        return isRotated() ? getHeight() : getWidth();
    }

    /**
     * Uses the application context held by AppState. The window starts with no size or gravity, so
     * configure must run before addView, as show() does.
     */
    public DockView() {
        super(AppState.getInstance().getContext());
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        packageManager = AppState.getInstance().getContext().getPackageManager();
        activityManager = (ActivityManager) AppState.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Each action item is built from a string resource and a drawable converted to a bitmap,
        // once for the view's lifetime.
        closeButton = new IconItem(getResources().getString(R.string.close), BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.hide)));
        backButton = new IconItem(getResources().getString(R.string.back), BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.back)));
        hideButton = new IconItem(getResources().getString(R.string.hide5), BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.hide5)));
        homeButton = new IconItem(getResources().getString(R.string.home), BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.home)));
        detailButton = new IconItem(getResources().getString(R.string.detail), BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.detail)));
    }

    /**
     * Converts with the current density and rounds half up. Example: 25 dp at density 1.5 gives
     * 37.5 + 0.5 = 38 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = AppState.getInstance().getContext().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    private DockItem createItem(LauncherItem item) {
        // Only the item's type decides the flags. Callers may replace the intent afterwards, as
        // the stored-launcher loop in loadDockItems does with a resolved one.
        DockItem dockItem = new DockItem();
        dockItem.setPackageName(item.getPackageName());
        dockItem.setIntent(item.getIntent());
        dockItem.setLabel(item.getShortTitle());
        dockItem.setIcon(BitmapUtils.getBitmapOrDefault(item.getIcon()));
        // Launchers and shortcuts are pinned, which makes drawDock add the pinned marker. Contacts
        // are sent down the contact branch of launchSelected.
        if (item.getType() == LauncherItem.ItemType.LAUNCHER || item.getType() == LauncherItem.ItemType.SHORTCUT) {
            dockItem.setPinned(true);
        }
        if (item.getType() == LauncherItem.ItemType.CONTACT) {
            dockItem.setContact(true);
        }
        return dockItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns the number of the contact's primary phone, or null when no row matches. The first
     * query reads the contact row's _ID; the second looks in the Data table for phone rows of that
     * contact with IS_PRIMARY set. A contact whose numbers are not marked primary therefore yields
     * null, and launchSelected then opens the contact instead of dialling. Both cursors are closed
     * in finally blocks, including on the early return.
     */
    private String queryPhoneNumber(final Uri contactUri) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(contactUri, null, null,
                    null, null);

            String contactId = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(Phone._ID);
                contactId = cursor.getString(columnIndex);
            }

            Cursor phoneCursor = getContext().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data._ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL,
                    },
                    ContactsContract.Data.CONTACT_ID + "=? AND " + Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'"
                            + " AND " + Phone.IS_PRIMARY + " != 0", new String[]{contactId}, null);

            try {
                // The loop returns on its first row, so only one primary number is ever used.
                while (phoneCursor.moveToNext()) {
                    int columnIndex = phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    return phoneCursor.getString(columnIndex);
                }
                return null;
            } finally {
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A label made of dotted letter-only segments (at least two dots) is treated as a raw package
     * name. It is replaced, like an empty label, by the capitalised last segment of packageName;
     * for example, package "org.sample.notes" becomes "Notes". Labels of 11 or more characters are
     * cut to 10 plus "..", so "Calculator1" becomes "Calculator..".
     */
    private String shortLabel(String label, String packageName) {
        String app = label;
        if (app.matches("[a-zA-Z]+\\.[a-zA-Z]+\\..*")) {
            app = null;
        }
        if ((app == null || app.equals(""))
                ) {
            String[] parts = packageName.split("\\.");
            String fragment = parts[parts.length - 1];
            app = fragment.substring(0, 1).toUpperCase()
                    + fragment.substring(1);
        }
        return (app.length() < 11) ? app : app.substring(0, 10) + "..";
    }

    /**
     * Draws the zoomed dock. The base size is shrunk until the row fits the screen, the hovered
     * item is found from the previous frame's widths, and layoutItems writes the new widths.
     * Icons, reflections, markers and the hovered label are then drawn, and each item's span is
     * recorded for the next frame's hit test.
     */
    private void drawDock(Canvas canvas) {

        // Handle state: only the arrow indicator and the temporary hint are drawn, and item widths
        // and selection stay untouched.
        if (!shown) {
            if (AppState.getSettings().isShowMinimized()) {
                if (AppState.getSettings().getIndicatorStyle() == IndicatorStyle.ARROW) {
                    canvas.drawPath(getMinimizedPath(), getPaintMinimized());
                }
                // The centre is computed in dock terms and swapped back to canvas axes on a side
                // dock. The text is half the handle's thickness in size.
                int x = (getRotateWidth() / 2);
                int y = (getRotateHeight() / 2);
                if (isRotated()) {
                    int tmp = x;
                    x = y;
                    y = tmp;
                }
                if (showTouchHint) {
                    getTextPaintOutline().setTextSize(getRotateHeight() / 2);
                    getTextPaint().setTextSize(getRotateHeight() / 2);
                    if (isRotated()) {
                        // The canvas is rotated about the text point so the hint runs along a side
                        // edge, then rotated back so later drawing is unaffected.
                        canvas.rotate(isStartEdge() ? 90 : -90, x, y);
                    }
                    canvas.drawText(getResources().getString(R.string.touch_me), x, y, getTextPaintOutline());
                    canvas.drawText(getResources().getString(R.string.touch_me), x, y, getTextPaint());
                    if (isRotated()) {
                        canvas.rotate(isStartEdge() ? -90 : 90, x, y);
                    }
                }
            }
            return;
        }

        boolean invalid = false;

        int size = itemSize;
        // Largest zoomed size: three times the base size, capped at a third of the cross-screen
        // extent, but never below the base. Example: base 96 with an extent of 1800 gives min(288,
        // 600) = 288.
        int dock = Math.max(Math.min(itemSize * 3, getRotateScreenHeight() / 3), size);
        // Also used by checkHideGesture as its distance threshold.
        itemSizeLimit = dock;
        int width = getRotateScreenWidth();

        int itemCount = getDockItems().size();

        FlingStrength curve = (AppState.getSettings().getCurve());
        // Number of neighbours on each side of the hovered item that are enlarged. INFINITE scales
        // with the screen: width 1080 and dock 288 give 1080 / 288 - 1 = 2, raised to the minimum
        // of 4.
        int zoomTopRatio = 2;
        switch (curve) {
            case INFINITE:
                zoomTopRatio = Math.max(width / dock - 1, 4);
                break;
            case SHORT:
                zoomTopRatio = 1;
                break;
            case MEDIUM:
                zoomTopRatio = 2;
                break;
            case LONG:
                zoomTopRatio = 3;
                break;
            // No zoom: every item takes the maximum size. With a ratio of 0, layoutItems gives
            // every item the same width.
            case NONE:
                zoomTopRatio = 0;
                size = dock;
                break;
            default:
                break;
        }

        // Measuring pass only (presentOnly), with the hover in the middle and halfway through an
        // item. If the row is too long, the overflow is taken from the unzoomed items. Example:
        // width 1080, total 1300 and 10 unzoomed items reduce the size by 22.
        int[] pre = layoutItems(getDockItems().size() / 2, zoomTopRatio, size, dock, 0.5, true);

        if (pre[0] > width) {
            size = Math.max(size - (pre[0] - width) / pre[1], 0);
        }

        // The row is measured again at the reduced size. If it still overflows, the remainder is
        // taken from the zoomed items, doubled and floored at 32. Example: a 120 px overflow over
        // 5 zoomed items reduces dock by 48.
        pre = layoutItems(getDockItems().size() / 2, zoomTopRatio, size, dock, 0.5, true);

        if (getDockItems().size() - pre[1] > 0) {
            if (pre[0] > width) {
                dock = Math.max(dock - ((pre[0] - width) / (getDockItems().size() - pre[1])) * 2, 32);
            }
        }

        // With no zoom, the zoomed size must equal the possibly shrunk base size so that all items
        // stay equal.
        if (AppState.getSettings().getCurve() == FlingStrength.NONE) {
            dock = size;
        }

        // An item's width is drawn along the dock. -1 means it has not been laid out
        // yet, so the base size is used for now and the frame is redrawn below.
        int offset = 0;
        for (DockItem item : getDockItems()) {
            if (item.getWidth() == -1) {
                item.setWidth(size);
                invalid = true;
            }
            offset += item.getWidth();
        }

        // When the items are shorter than the screen, the row is centred and the touch is made
        // relative to the row's start, clamped to 0..width.
        int shift = 0;

        if (width > offset) {
            shift = (width - offset) / 2;
        }

        int touch = Math.min(Math.max(Math.round(touchOffset) - shift, 0), width);

        // Gap from the screen edge set by the Y-offset setting, in units of itemPadding.
        int manualOffset = getYOffsetSize();

        // When the window is thicker than the screen's cross extent, icons on the far edge move
        // inward by the excess.
        int overlap = 0;
        if (getRotateScreenHeight() < getRotateHeight()) {
            overlap = getRotateHeight() - getRotateScreenHeight();
        }

        // Walks the widths from the previous frame. hover becomes the item under the touch, and
        // ratio is how far into it the touch lies. Example: widths 100 and 100 with touch 150 give
        // hover 1 and ratio (100 - 50) / 100 = 0.5.
        int hover = -1;
        boolean handled = false;
        double ratio = -1;

        int index = 0;
        int runningWidth = 0;

        // Find the item under the touch point and how far into it the touch lies
        for (DockItem item : getDockItems()) {
            runningWidth += item.getWidth();
            if (ratio == -1 && runningWidth > touch) {
                ratio = (double) (item.getWidth() - (runningWidth - touch)) / item.getWidth();
                // A touch at 0 is the clamped value for a position at or before the row start, so
                // it zooms but selects nothing.
                if (touch > 0) {
                    handled = true;
                }
                hover = index;
                break;
            }
            index++;
        }

        selectedItem = null;
        if (handled && ratio != -1 && hover >= 0 && hover < getDockItems().size()) {
            selectedItem = getDockItems().get(hover);
        }

        // A touch past the last item zooms the last item at its far end. With an empty list, hover
        // becomes -1.
        if (ratio == -1) {
            hover = index - 1;
            ratio = 1;
        }

        // Real layout pass: writes the widths around hover and recentres the row on the new total
        // length.
        pre = layoutItems(hover, zoomTopRatio, size, dock, ratio, false);
        if (width > pre[0]) {
            shift = (width - pre[0]) / 2;
        }

        // With no items, the empty-list message is drawn centred and nothing else, not even the
        // frame.
        if (itemCount == 0) {
            getTextPaintOutline().setTextSize(dpToPx(20));
            getTextPaint().setTextSize(dpToPx(20));
            int x = getWidth() / 2;
            int y = getHeight() / 2;
            canvas.drawText(getResources().getString(R.string.message_is_empty), x, y, getTextPaintOutline());
            canvas.drawText(getResources().getString(R.string.message_is_empty), x, y, getTextPaint());
            return;
        }

        // Items that had no width got the base size above and were laid out just now, so this
        // frame is discarded and drawn again from those widths.
        if (invalid) {
            drawDock(canvas);
            return;
        }

        if (AppState.getSettings().isShowFrame()) {
            canvas.drawPath(buildSelectorPath(manualOffset, overlap, shift), getPaintVisible());
        }

        // Running position along the dock of the current icon's leading side.
        long iconX = 0;

        for (DockItem item : getDockItems()) {

            Bitmap icon = item.getIcon();

            double availableHeight = item.getWidth();
            long width1 = Math.round(availableHeight);

            // Items rounded to zero width are not drawn, and their span from the previous frame is
            // kept.
            if (width1 > 0) {
                iconMatrix.reset();
                reflectionMatrix.reset();
                iconMatrix.postScale((float) width1 / icon.getWidth(), (float) width1 / icon.getHeight());
                reflectionMatrix.postScale((float) width1 / icon.getWidth(), (float) width1 / icon.getHeight());
                // The reflection is mirrored across the edge axis: horizontally on a side dock,
                // vertically otherwise.
                if (isRotated()) {
                    reflectionMatrix.postScale(-1, 1);
                } else {
                    reflectionMatrix.postScale(1, -1);
                }

                float x;
                float y;
                float reflectionX;
                float reflectionY;
                float textX = 0;
                float textY = 0;

                if (isRotated()) {
                    // Icons sit against the chosen edge: at manualOffset from the start edge, or
                    // flush with the far edge minus the offset and any overlap.
                    x = isStartEdge() ? manualOffset : dockHeight - width1 - manualOffset - overlap;
                    y = shift + iconX;

                    // The mirrored bitmap extends backwards from its origin. Translating by twice
                    // the width on the far edge therefore places the reflection between the icon
                    // and the edge, just as the plain translation does on the start edge.
                    reflectionX = isStartEdge() ? x : x + 2 * width1;
                    reflectionY = y;

                    if (touch > 0) {
                        // getStart and getEnd hold the item's start and end along the dock from the
                        // previous frame (set below). Hit-testing therefore lags one frame behind.
                        if (touch >= item.getStart() && touch <= item.getEnd()) {
                            // The label is centred on the icon and sits half a padding beyond it,
                            // on the side away from the edge.
                            textX = isStartEdge() ? x + width1 + itemPadding / 2 : x - itemPadding / 2;
                            textY = y + width1 / 2;
                        }
                    }

                } else {
                    y = isStartEdge() ? manualOffset : dockHeight - width1 - manualOffset - overlap;
                    x = shift + iconX;

                    reflectionX = x;
                    reflectionY = isStartEdge() ? y : y + 2 * width1;

                    if (touch > 0) {
                        if (touch >= item.getStart() && touch <= item.getEnd()) {
                            textY = isStartEdge() ? y + width1 + itemPadding / 2 : y - itemPadding / 2;
                            textX = x + width1 / 2;
                        }
                    }

                }

                iconMatrix.postTranslate(x, y);
                canvas.drawBitmap(icon, iconMatrix, getPaint());

                // The marker is a triangle on the icon's lower side in canvas terms, spanning its
                // middle third and rising a fifth of its width. It is not rotated on side docks.
                if (AppState.getSettings().isMarkLaunchers() && item.isPinned()) {
                    path.reset();
                    path.moveTo(x + width1 / 3, y + width1);
                    path.lineTo(x + width1 - width1 / 3, y + width1);
                    path.lineTo(x + width1 / 2, y + width1 - width1 / 5);
                    path.close();

                    canvas.drawPath(path, getLauncherFillPaint());
                    // The stroke scales with the icon: one thirtieth of its width, so a 90 px icon
                    // gets a 3 px outline.
                    getLauncherStrokePaint().setStrokeWidth(width1 / 30);
                    canvas.drawPath(path, getLauncherStrokePaint());
                }

                if (AppState.getSettings().isShowReflection()) {
                    reflectionMatrix.postTranslate(reflectionX, reflectionY);
                    canvas.drawBitmap(icon, reflectionMatrix, getPaintReflection());
                }

                if (touch > 0) {
                    if (touch >= item.getStart() && touch <= item.getEnd()) {

                        // Text is a fifth of the icon width. It is drawn first with the black
                        // stroke paint and then with the white fill, giving an outlined label.
                        getTextPaintOutline().setTextSize(width1 / 5);
                        getTextPaint().setTextSize(width1 / 5);

                        if (isRotated()) {
                            canvas.rotate(isStartEdge() ? 90 : -90, textX, textY);
                        }
                        canvas.drawText(item.getLabel(), textX, textY, getTextPaintOutline());
                        canvas.drawText(item.getLabel(), textX, textY, getTextPaint());
                        if (isRotated()) {
                            canvas.rotate(isStartEdge() ? -90 : 90, textX, textY);
                        }
                    }
                }

                // Stores the drawn span for the next frame's hit test; the end is truncated to
                // int.
                item.setStart(iconX);
                item.setEnd((int) (availableHeight + iconX));
            }
            iconX += width1;
        }
    }

    // Sizes the items around the hovered one with a cosine falloff; returns the total width and the number of unzoomed items
    private int[] layoutItems(int hover, int baseSize, long size, long dock, double ratio, boolean presentOnly) {
        // The hovered item gets the full dock size. Items within baseSize positions of it get a
        // cosine falloff from just under dock down to size, and all others get size. Zoomed items
        // are marked disabled and plain ones enabled. With presentOnly, items are left unchanged
        // and only the totals are computed.
        int sum = 0;
        int j = 0;
        int unzoomed = 0;
        for (DockItem item : getDockItems()) {
            if (baseSize == 0) {
                if(!presentOnly) {
                    item.setWidth(size);
                    item.setEnabled(true);
                }
                unzoomed++;
                sum += size;
            } else if (j >= hover - baseSize && j <= hover + baseSize) {
                // The hovered item is counted as zoomed, so it is excluded from the unzoomed count
                // used to share out overflow.
                if (j == hover) {
                    if(!presentOnly) {
                        item.setWidth(dock);
                        item.setEnabled(false);
                    }
                    sum += dock;
                } else if (j < hover) {
                    // Left side. The phase (j - hover - ratio + 1) / baseSize slides as the touch
                    // moves within the hovered item. Example with dock 288, size 96, baseSize 2
                    // and ratio 1: the left neighbour gets a phase of -0.5, so cos is 0, giving
                    // round(191 / 2) + 96 = 192.
                    long currentDock = Math.round((dock - size - 1) * (1 + Math.cos((j - hover - ratio + 1) / (double) (baseSize) * Math.PI)) / 2) + size;
                    if(!presentOnly) {
                        item.setWidth(currentDock);
                        item.setEnabled(false);
                    }
                    sum += currentDock;
                } else {
                    // Right side, phase (j - hover - ratio) / baseSize. In the same example the
                    // right neighbour gets phase 0, so cos is 1, giving 191 + 96 = 287. At ratio
                    // 0.5 both neighbours get 259, so the zoom is symmetric.
                    long currentDock = Math.round((dock - size - 1) * (1 + Math.cos((j - hover - ratio) / (double) (baseSize) * Math.PI)) / 2) + size;
                    if(!presentOnly) {
                        item.setWidth(currentDock);
                        item.setEnabled(false);
                    }
                    sum += currentDock;
                }
            } else {
                if(!presentOnly) {
                    item.setWidth(size);
                    item.setEnabled(true);
                }
                unzoomed++;
                sum += size;
            }
            j++;
        }
        // Clamped to at least 1 because drawDock divides the overflow by this count.
        if (unzoomed == 0) {
            unzoomed += 1;
        }
        return new int[]{sum, unzoomed};
    }

    private void drawLegacyDock(Canvas canvas) {

        // Alternative layout: a fixed slot per item, with weights by distance to a stretched zoom
        // centre normalised so the widths fill the dock length. Selection again uses the spans
        // stored by the previous frame.
        itemSizeLimit = itemSize * 3;

        int v = getDockItems().size();
        // 1.6 times the base size per item, capped at the screen length. Example: 8 items of 96 px
        // give 1229, capped to 1080.
        int dockWidth = (int) Math.round(itemSize * v * 1.6);
        if (dockWidth > getRotateScreenWidth()) {
            dockWidth = getRotateScreenWidth();
        }
        int off = (getRotateScreenWidth() - dockWidth) / 2;

        // Size given to items held at the curve's floor: the slot-to-icon ratio divided by a curve
        // factor (1.5, 2 or 3), capped at 0.7. For other curves the divisor is 0, the double
        // quotient becomes Infinity, and the cap gives 0.7. Example: 1080 / 8 / 96 / 2 = 0.70, so
        // 0.7.
        double zoomCoef = Math.min((double) dockWidth / v / itemSize / (AppState.getSettings().getMaxCurve() == FlingStrength.SHORT ? 1.5 : (AppState.getSettings().getMaxCurve() == FlingStrength.MEDIUM ? 2 : (AppState.getSettings().getMaxCurve() == FlingStrength.LONG ? 3 : 0))), 0.7);
        int manualOffset = itemPadding * AppState.getSettings().getYOffset();

        int overlap = 0;
        if (getRotateScreenHeight() < getRotateHeight()) {
            overlap = getRotateHeight() - getRotateScreenHeight();
        }

        // The frame or arrow is drawn before the early returns, so the handle and an empty panel
        // still show them.
        if (shown) {
            if (AppState.getSettings().isShowFrame()) {
                canvas.drawPath(buildSelectorPath(manualOffset, overlap, off), getPaintVisible());
            }
        } else {
            if (AppState.getSettings().isShowMinimized() && AppState.getSettings().getIndicatorStyle() == IndicatorStyle.ARROW) {
                canvas.drawPath(getMinimizedPath(), getPaintMinimized());
            }
        }

        if (!shown) {
            return;
        }

        // Returning on an empty list also keeps the slot division below from dividing by zero.
        if (v == 0) {
            return;
        }

        // ee is one item's share of the dock length and eh is the offset of its centre within that
        // share.
        int ee = dockWidth / v;
        int eh = ee / 2;
        float rawTouch = touchOffset;

        int touch = Math.round((rawTouch < 0 ? 0 : rawTouch) - off);
        if (touch < 0) {
            touch = 0;
        }
        if (touch > dockWidth) {
            touch = dockWidth;
        }

        double[] inner = new double[v];

        // Shift the zoom center away from the middle so the edge items can be reached
        int showIndex = (int) Math.round((double) (touch - dockWidth / 2) / (dockWidth / 2) * (dockWidth / 4)) + touch;

        if (showIndex < 0) {
            showIndex = 0;
        }
        int center = showIndex > dockWidth ? dockWidth : showIndex;

        selectedItem = null;
        double total = 0;
        for (int i = 0; i < v; i++) {
            final DockItem item = getDockItems().get(i);
            // Touches clamped to either end select nothing, so sliding off the dock cancels the
            // launch.
            if (touch != 0 && touch != dockWidth) {
                if (touch >= item.getStart() && touch <= item.getEnd()) {
                    selectedItem = item;
                }
            } else {
                selectedItem = null;
            }
            // The weight is 1 at the zoom centre and falls with distance. The max curve's exponent
            // makes the falloff sharper.
            double s = Math.pow(1.0 - (double) Math.abs(i * ee + eh - center) / dockWidth, AppState.getSettings().getMaxCurve().getExponent());

            // Example: an item at distance 250 in a 1000 px dock has base 0.75 before the exponent
            // is applied.
            if (AppState.getSettings().getMaxCurve().getRatio() > 0) {
                s = Math.max(s, AppState.getSettings().getMaxCurve().getRatio());
            }
            total += s;
            inner[i] = s;
        }

        // Normalised so the weights average 1 and the widths add up to about ee * v. Items whose
        // raw weight equals the floor exactly get zoomCoef instead; the comparison is made on the
        // weight before normalisation.
        for (int i = 0; i < v; i++) {
            double s = inner[i] * v / total;
            if (inner[i] == AppState.getSettings().getMaxCurve().getRatio()) {
                inner[i] = zoomCoef;
            } else {
                inner[i] = s;
            }
        }

        // Each width is rounded to whole pixels and the largest item is tracked. The pixels lost
        // or gained by rounding and by the zoomCoef substitution are later added to that item.
        // Example: slots of 135 for 8 items total 1080; a rounded sum of 1077 adds 3 px to the
        // largest.
        int index = 0;
        int indexMaximum = 0;
        double sum = 0;
        double maximum = 0;
        for (double value : inner) {
            double rounded = Math.round(value * ee);
            if (rounded > maximum) {
                maximum = rounded;
                indexMaximum = index;
            }
            sum += rounded;
            index++;
        }

        long remainder = Math.round(ee * v - sum);

        long marker = 0;

        int l = 0;
        for (DockItem item : getDockItems()) {
            Bitmap icon = item.getIcon();

            double availableHeight = ee * inner[l];

            if (l == indexMaximum) {
                availableHeight += remainder;
            }

            long width = Math.round(availableHeight);

            if (width > 0) {
                iconMatrix.reset();
                reflectionMatrix.reset();
                iconMatrix.postScale((float) width / icon.getWidth(), (float) width / icon.getHeight());
                reflectionMatrix.postScale((float) width / icon.getWidth(), (float) width / icon.getHeight());
                if (isRotated()) {
                    reflectionMatrix.postScale(-1, 1);
                } else {
                    reflectionMatrix.postScale(1, -1);
                }

                float x;
                float y;
                float reflectionX;
                float reflectionY;
                float textX = 0;
                float textY = 0;

                if (isRotated()) {
                    // Same edge placement as in drawDock, using the slot marker instead of the
                    // centred iconX.
                    x = isStartEdge() ? manualOffset : dockHeight - width - manualOffset - overlap;
                    y = off + marker;

                    reflectionX = isStartEdge() ? x : x + 2 * width;
                    reflectionY = y;

                    if (touch >= item.getStart() && touch <= item.getEnd()) {
                        textX = isStartEdge() ? x + width + itemPadding / 2 : x - itemPadding / 2;
                        textY = y + width / 2;
                    }

                } else {
                    y = isStartEdge() ? manualOffset : dockHeight - width - manualOffset - overlap;
                    x = off + marker;

                    reflectionX = x;
                    reflectionY = isStartEdge() ? y : y + 2 * width;

                    if (touch >= item.getStart() && touch <= item.getEnd()) {
                        textY = isStartEdge() ? y + width + itemPadding / 2 : y - itemPadding / 2;
                        textX = x + width / 2;
                    }
                }

                iconMatrix.postTranslate(x, y);
                canvas.drawBitmap(icon, iconMatrix, getPaint());

                if (AppState.getSettings().isMarkLaunchers() && item.isPinned() ) {
                    path.reset();
                    path.moveTo(x + width / 3, y + width);
                    path.lineTo(x + width - width / 3, y + width);
                    path.lineTo(x + width / 2, y + width - width / 5);
                    path.close();

                    canvas.drawPath(path, getLauncherFillPaint());
                    getLauncherStrokePaint().setStrokeWidth(width / 30);
                    canvas.drawPath(path, getLauncherStrokePaint());
                }

                if (AppState.getSettings().isShowReflection()) {
                    reflectionMatrix.postTranslate(reflectionX, reflectionY);
                    canvas.drawBitmap(icon, reflectionMatrix, getPaintReflection());
                }

                if (touch >= item.getStart() && touch <= item.getEnd()) {

                    getTextPaintOutline().setTextSize(width / 5);
                    getTextPaint().setTextSize(width / 5);

                    if (isRotated()) {
                        canvas.rotate(isStartEdge() ? 90 : -90, textX, textY);
                    }
                    canvas.drawText(item.getLabel(), textX, textY, getTextPaintOutline());
                    canvas.drawText(item.getLabel(), textX, textY, getTextPaint());
                    if (isRotated()) {
                        canvas.rotate(isStartEdge() ? -90 : 90, textX, textY);
                    }
                }

                // The span is stored before the marker advances; the next frame uses it for
                // selection and label placement.
                item.setStart(marker);
                item.setEnd((int) (availableHeight + marker));
            }

            marker += width;
            l++;
        }
    }

    /**
     * Pixel heights per densityDpi bucket. Any other density, or a failure reading the display,
     * falls back to 25, the 160 dpi value. When a height is stored, the settings' getStatusBarHeight
     * is used instead.
     */
    private int getStatusBarHeight() {

        int result = 0;

        // Called on every rotated-size query, so unless a height is stored the display metrics are
        // read again each time.
        if (AppState.getSettings().hasStatusBarHeight()) {
            result = AppState.getSettings().getStatusBarHeight();
        } else {
            try {

                DisplayMetrics display = new DisplayMetrics();
                WindowManager wm = (WindowManager) AppState.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(display);
                switch (display.densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        result = 19;
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        result = 25;
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        result = 38;
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        result = 56;
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        result = 72;
                        break;
                    default:
                        result = 25;
                }

            } catch (Exception ex) {
                Logger.logError(ex);
                result = 25;
            }

        }
        return result;
    }

    /**
     * True for a dock on a left or right edge; every width, height and position helper swaps axes
     * on this.
     */
    private boolean isRotated() {
        return AppState.getSettings().isSideDock();
    }

    private boolean isStartEdge() {
        return AppState.getSettings().isStartEdge();
    }

    /**
     * Rebuilds the list in this order. Recent tasks and then usage stats are each inserted at the
     * front, so each source's entries end up reversed. Stored launchers are appended, shortcuts
     * are appended or prepended, and contacts are appended. The enabled action items go last in
     * the fixed order home, back, detail, hide-5, close.
     */
    private void loadDockItems() {

        // Asks for at most the configured task count; the recent-order setting reverses the list
        // before the front insertion below reverses it again.
        List<ActivityManager.RecentTaskInfo> recentAppsList = activityManager.getRecentTasks(AppState.getSettings().getTaskCount(), 0);
        if (AppState.getSettings().isRecentOrder()) {
            Collections.reverse(recentAppsList);
        }
        // visited holds package names and rawVisited holds activity class names. Excluded packages
        // are seeded into visited, which keeps them out of the recent-task, usage-stats and
        // stored-launcher loops. Shortcuts and contacts are not checked against either set.
        Set<String> visited = new HashSet<String>();
        Set<String> rawVisited = new HashSet<String>();

        List<LauncherItem> excludes = AppState.getStore().getItems(LauncherItem.ItemType.EXCLUDE);
        for (LauncherItem excluded : excludes) {
            Logger.logInfo("Exclude " + excluded.getPackageName());
            visited.add(excluded.getPackageName());
        }

        // Cleared only after the exclusions are read. The action items are re-added at the end, so
        // they never appear twice.
        getDockItems().clear();

        for (ActivityManager.RecentTaskInfo task : recentAppsList) {
            if (task.baseIntent != null) {
                // The task's base intent is resolved to find the package and activity class that
                // the item will target.
                ResolveInfo info = packageManager.resolveActivity(task.baseIntent, 0);
                if (info != null && info.activityInfo != null) {
                    String packageName = info.activityInfo.packageName;
                    String name = info.activityInfo.name;
                    if ((visited.contains(packageName) || rawVisited.contains(name))) {
                        continue;
                    }
                    // In this mode a recent task whose package is also a stored launcher is
                    // skipped here and not marked visited, so it is added later by the
                    // stored-launcher loop instead.
                    if (AppState.getSettings().getSide() == DockSide.ALWAYS_RIGHT) {
                        boolean found = false;

                        List<LauncherItem> launchers = AppState.getStore().getItems(LauncherItem.ItemType.LAUNCHER);
                        for (LauncherItem fixed : launchers) {
                            if (packageName.equals(fixed.getPackageName())) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            continue;
                        }
                    }

                    Drawable icon = info.loadIcon(packageManager);

                    if (icon != null) {
                        // Only BitmapDrawable icons are accepted; apps whose icon is another
                        // drawable type are left out of the dock.
                        if (icon instanceof BitmapDrawable) {
                            String app = "" + info.loadLabel(packageManager);
                            app = shortLabel(app, packageName);

                            DockItem item = new DockItem();
                            item.setIcon(BitmapUtils.toBitmap(icon));
                            // The primary intent is an explicit MAIN intent for the resolved
                            // activity. The secondary intent is the task's own base intent with
                            // SINGLE_TOP added in place, and launchSelected tries it first.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setClassName(packageName, name);
                            item.setIntent(intent);

                            Intent secondary = task.baseIntent;
                            secondary.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            item.setSecondaryIntent(secondary);

                            item.setPackageName(packageName);
                            item.setLabel(app);

                            if (name != null)
                                rawVisited.add(name);
                            visited.add(packageName);
                            getDockItems().add(0, item);
                        }

                    }
                }
            }
        }

        // Usage stats need API 21. On older releases only recent tasks and stored items are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppState.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);

            // Usage stats for the last 4 hours
            long time = System.currentTimeMillis();
            // 1000 * 3600 * 4 is 14,400,000 ms, which fits in int before it is subtracted from the
            // long timestamp.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 3600 * 4, time);
            Logger.logInfo("stats " + stats);
            if (stats != null && stats.size() > 0) {
                // Sort the stats by the last time used
                Collections.sort(stats, new Comparator<UsageStats>() {

                    @Override
                    public int compare(UsageStats usageStats, UsageStats other) {
                        return Long.compare(usageStats.getLastTimeUsed(), other.getLastTimeUsed());
                    }
                });
                // In ascending order the most recently used entry is inserted last and so ends up
                // first. The count limit keeps the first entries processed, which are the oldest
                // unless the recent-order setting reversed the list.
                if (AppState.getSettings().isRecentOrder()) {
                    Collections.reverse(stats);
                }

                int usageCount = 0;
                for (UsageStats usageStats : stats) {
                    // At most getTaskCount entries are taken from usage stats, the same limit as for
                    // recent tasks.
                    if (usageCount >= AppState.getSettings().getTaskCount()) break;
                    // Packages already added from recent tasks, excluded packages and repeated
                    // entries for one package are skipped through visited.
                    if (!visited.contains(usageStats.getPackageName())) {
                        try {
                            final PackageManager pm = AppState.getInstance().getContext().getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(usageStats.getPackageName());
                            String applicationName = "" + pm.getApplicationLabel(pm.getApplicationInfo(usageStats.getPackageName(), 0));
                            Logger.logInfo("Package " + usageStats.getPackageName() + " " + applicationName);
                            Drawable icon = pm.getApplicationIcon(usageStats.getPackageName());
                            if (icon != null) {
                                if (icon instanceof BitmapDrawable) {

                                    DockItem item = new DockItem();
                                    item.setIcon(BitmapUtils.toBitmap(icon));
                                    item.setIntent(launchIntent);
                                    item.setSecondaryIntent(launchIntent);
                                    item.setPackageName(usageStats.getPackageName());
                                    item.setLabel(applicationName);

                                    visited.add(usageStats.getPackageName());
                                    getDockItems().add(0, item);

                                    usageCount++;
                                }

                            }
                        } catch (Exception e) {
                            // A failure for one package, such as an uninstalled app, is logged and
                            // the loop moves on to the next entry.
                            Logger.logError("Package " + usageStats.getPackageName(), e);
                        }
                    }
                }
            }
        }

        // Entries with an activity are deduplicated by activity name, others by package. The key
        // is recorded before resolving, so an entry that later fails to resolve still blocks
        // duplicates.
        List<LauncherItem> configAppCandidates = new ArrayList<>(AppState.getStore().getItems(LauncherItem.ItemType.LAUNCHER));
        for (LauncherItem item : configAppCandidates) {
            String packageName = item.getPackageName();
            String activity = item.getActivity();
            if (packageName != null && (!visited.contains(packageName) && !rawVisited.contains(activity))) {
                if (activity != null) {
                    rawVisited.add(activity);
                } else {
                    visited.add(packageName);
                }
                Intent i;
                try {
                    Drawable icon;

                    // An entry with an activity targets that component directly. Otherwise the
                    // package's launch intent and application icon are used.
                    if (item.getActivity() != null) {
                        ComponentName componentName = new ComponentName(item.getPackageName(), item.getActivity());
                        icon = packageManager.getActivityIcon(componentName);
                        i = new Intent(Intent.ACTION_MAIN);
                        i.setClassName(item.getPackageName(), item.getActivity());

                        String app;
                        try {
                            app = shortLabel("" + packageManager.getActivityInfo(componentName, 0).loadLabel(packageManager), packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            PackageInfo packageInfo = null;
                            app = shortLabel("" + packageInfo.applicationInfo.loadLabel(packageManager), packageName);
                        }

                    } else {
                        PackageInfo packageInfo = packageManager.getPackageInfo(item.getPackageName(), 0);
                        icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        i = packageManager.getLaunchIntentForPackage(packageName);

                        String app = shortLabel("" + packageInfo.applicationInfo.loadLabel(packageManager), packageName);
                    }

                    // Entries with no launch intent or no icon are left out. NameNotFoundException
                    // from the package lookup does the same through the catch below.
                    if (i == null || icon == null) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {

                    continue;
                }
                // NEW_TASK is required because the activity is started from a non-activity
                // context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // createItem supplies the stored label, icon and pinned flag; its intent is then
                // replaced by the one resolved above.
                DockItem dockItem = createItem(item);
                dockItem.setIntent(i);
                getDockItems().add(dockItem);
            }
        }

        // Each shortcut uses the intent stored with it and gets NEW_TASK; shortcuts are not
        // deduplicated.
        List<LauncherItem> shortcuts = AppState.getStore().getItems(LauncherItem.ItemType.SHORTCUT);
        for (LauncherItem item : shortcuts) {
            DockItem dockItem = createItem(item);
            dockItem.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Shortcuts go to the end of the list, or to the front when they come first.
            if (!AppState.getSettings().isShortcutsFirst()) {
                getDockItems().add(dockItem);
            } else {
                getDockItems().add(0, dockItem);
            }
        }

        // Contacts are always appended, after the shortcuts even when shortcuts are placed first.
        List<LauncherItem> contacts = AppState.getStore().getItems(LauncherItem.ItemType.CONTACT);
        for (LauncherItem item : contacts) {
            getDockItems().add(createItem(item));
        }

        // Each action item is added only when its setting is on. The same instances are used each
        // time, so equals() in launchSelected matches them.
        if (AppState.getSettings().isHomeItem()) {
            getDockItems().add(homeButton);
        }
        if (AppState.getSettings().isBackItem()) {
            getDockItems().add(backButton);
        }
        if (AppState.getSettings().isDetailItem()) {
            getDockItems().add(detailButton);
        }
        if (AppState.getSettings().isHide5Item()) {
            getDockItems().add(hideButton);
        }
        if (AppState.getSettings().isHideMeItem()) {
            getDockItems().add(closeButton);
        }
    }

    /**
     * Sets the window to handle dimensions. configure and applySettings call this too, and
     * showPanel overwrites both values while the panel is open.
     */
    private void updateLayoutSize() {

        int width = getRotateScreenWidth();

        // The handle's length is the usable length scaled by the minimized width, a fraction of
        // 0..1.
        setLayoutParamsWidth((int) Math.round(width * AppState.getSettings().getMinimizedWidth()));

        // Handle thickness in dp. Example: minimized size 10 gives 25 dp.
        layoutSize = dpToPx(AppState.getSettings().getMinimizedSize() * 2 + 5);
        setLayoutParamsHeight(layoutSize);
    }

    /**
     * Runs from a runnable posted by toggleDock. Clearing busy last lets the next toggle proceed
     * only after the handle size and background are set.
     */
    private synchronized void showHandle() {
        shown = false;
        dragged = false;

        updateLayoutSize();

        // With the arrow style the background is cleared here and the arrow is drawn in onDraw
        // instead.
        applyBackground(AppState.getSettings(), false);

        setVisibility(VISIBLE);

        busy = false;
    }

    /**
     * The panel covers the full dock length and the full cross extent. toggleDock posts
     * refreshLayout afterwards to push these sizes to the window.
     */
    private synchronized void showPanel() {

        Logger.logInfo("toggleShow " + getRotateScreenWidth() + "x" + dockHeight);
        Logger.logInfo("toggleShow rotate:" + isRotated());

        setLayoutParamsHeight(dockHeight);
        setLayoutParamsWidth(getRotateScreenWidth());

        shown = true;

        applyBackground(AppState.getSettings(), true);

        setVisibility(VISIBLE);

        busy = false;

    }

    /**
     * Acts on the item chosen by the last frame; null means nothing is launched. Contacts use
     * their contact_uri extra, apps use their intents, and the action items are matched by
     * identity. Every startActivity uses a non-activity context, so all intents built here carry
     * NEW_TASK.
     */
    private void launchSelected() {
        if (selectedItem != null) {
            if (!(selectedItem instanceof IconItem)) {

                // A contact without a contact_uri extra does nothing.
                if (selectedItem.isContact()) {
                    try {

                        if (selectedItem.getIntent().hasExtra("contact_uri")) {
                            String uri = selectedItem.getIntent().getStringExtra("contact_uri");
                            Logger.logInfo("Contact uri " + uri);
                            // Direct dial calls the primary number. Without one, or if starting
                            // the call fails (for example when CALL_PHONE is not granted), it
                            // falls back to showing the contact.
                            if (AppState.getSettings().isDirectDial()) {
                                String num = queryPhoneNumber(Uri.parse(uri));
                                if (num == null) {
                                    final Uri lookupUri = ContactsContract.Contacts.getLookupUri(AppState.getInstance().getContext().getContentResolver(), Uri.parse(uri));
                                    if (lookupUri != null) {
                                        Logger.logInfo("Lookup " + lookupUri + " " + lookupUri.toString());
                                        // Shows the contact as a QuickContact card over this view
                                        // or as a full ACTION_VIEW activity, as the setting
                                        // chooses.
                                        if (AppState.getSettings().isQuickContact()) {
                                            ContactsContract.QuickContact.showQuickContact(AppState.getInstance().getContext(), this, lookupUri, ContactsContract.QuickContact.MODE_LARGE, null);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(lookupUri);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);
                                        }
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + num));
                                        Logger.logInfo("Num " + num);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppState.getInstance().getContext().startActivity(intent);
                                    } catch (Throwable ex) {
                                        Logger.logError(ex);
                                        final Uri lookupUri = ContactsContract.Contacts.getLookupUri(AppState.getInstance().getContext().getContentResolver(), Uri.parse(uri));
                                        if (lookupUri != null) {
                                            Logger.logInfo("Lookup " + lookupUri + " " + lookupUri.toString());
                                            if (AppState.getSettings().isQuickContact()) {
                                                ContactsContract.QuickContact.showQuickContact(AppState.getInstance().getContext(), this, lookupUri, ContactsContract.QuickContact.MODE_LARGE, null);
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(lookupUri);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                getContext().startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            } else {
                                final Uri lookupUri = ContactsContract.Contacts.getLookupUri(AppState.getInstance().getContext().getContentResolver(), Uri.parse(uri));
                                if (lookupUri != null) {
                                    Logger.logInfo("Lookup " + lookupUri + " " + lookupUri.toString());
                                    if (AppState.getSettings().isQuickContact()) {
                                        ContactsContract.QuickContact.showQuickContact(AppState.getInstance().getContext(), this, lookupUri, ContactsContract.QuickContact.MODE_LARGE, null);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(lookupUri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger.logError(e);
                    }

                } else {
                    try {
                        Intent intent = null;
                        // The secondary intent, a recent task's base intent, is preferred so an
                        // existing task is brought forward. Otherwise the primary intent is used.
                        if (selectedItem.getSecondaryIntent() != null) {
                            intent = selectedItem.getSecondaryIntent();
                        } else {
                            intent = selectedItem.getIntent();
                        }

                        // CALL_PRIVILEGED is swapped for the plain CALL action before starting.
                        if (intent.getAction().equals("android.intent.action.CALL_PRIVILEGED")) {
                            intent.setAction("android.intent.action.CALL");
                        }

                        // These flags are added to the item's own intent object and stay on it for
                        // later launches.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        AppState.getInstance().getContext().startActivity(intent);
                    } catch (Exception e) {
                        Logger.logError(e);
                        // Fallback: starts the package's default launch intent, taken from the
                        // component of the primary intent.
                        try {
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(selectedItem.getIntent().getComponent().getPackageName());
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            AppState.getInstance().getContext().startActivity(launchIntent);
                        } catch (Exception ex) {
                            Logger.logError(ex);
                        }
                    }
                }
            } else {
                // Home sends the standard HOME intent, so the current launcher comes to the front.
                if (selectedItem.equals(homeButton)) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);
                } else if (selectedItem.equals(backButton)) {
                    // getRecentTasks(2, 0) returns the current top task first; that one is skipped
                    // and the next task's package is launched.
                    int index = 0;
                    for (ActivityManager.RecentTaskInfo task : activityManager.getRecentTasks(2, 0)) {
                        if (index == 0) {
                        } else {
                            ResolveInfo info = packageManager.resolveActivity(task.baseIntent, 0);
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(launchIntent);
                            }
                        }
                        index++;
                    }
                } else if (selectedItem.equals(detailButton)) {
                    // Opens the system app-details screen for the package of the top recent task.
                    for (ActivityManager.RecentTaskInfo task : activityManager.getRecentTasks(1, 0)) {
                        ResolveInfo info = packageManager.resolveActivity(task.baseIntent, 0);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + info.activityInfo.packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    }
                } else if (selectedItem.equals(hideButton)) {
                    // The window is removed after 500 ms and show() re-adds it after 5000 ms, so
                    // the dock is gone for about 4.5 s.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }, 500);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Thickness becomes window width on a side dock and window height otherwise.
     */
    private void setLayoutParamsHeight(int value) {
        if (isRotated()) {
            layoutParams.width = value;
        } else {
            layoutParams.height = value;
        }
    }

    /**
     * On a side dock the value is added to the current y; otherwise it replaces x.
     */
    private void setLayoutParamsPosition(int value) {
        if (isRotated()) {
            layoutParams.y = (layoutParams.y + value);
        } else {
            layoutParams.x = value;
        }
    }

    /**
     * Dock length becomes window height on a side dock and window width otherwise.
     */
    private void setLayoutParamsWidth(int value) {
        if (!isRotated()) {
            layoutParams.width = value;
        } else {
            layoutParams.height = value;
        }
    }

    /**
     * Builds a trapezoid frame in the shared path. It starts at the edge-side corners and steps
     * inward to a flat side yOffset from the edge, from off to length minus off. Example, bottom
     * dock of height H and width W: (0,H), (off, H-yOffset), (W-off, H-yOffset), (W,H). The
     * paint's corner effect rounds the joins.
     */
    public Path buildSelectorPath(int manualOffset, int overlap, int off) {

        path.reset();
        // overlap is added to the inset here and subtracted again on the start edge, so only
        // far-edge frames move inward by the overlap.
        int yOffset = itemPadding + manualOffset + overlap;

        float endX = 0;
        float endY = 0;
        float middleTopX = 0;
        float middleTopY = 0;
        float middleBottomX = 0;
        float middleBottomY = 0;
        float startX = 0;
        float startY = 0;

        // On a side dock the same outline is built with x measuring distance from the edge and y
        // measuring position along it.
        if (isRotated()) {

            startX = getRotateHeight();
            startY = 0;
            middleTopX = getRotateHeight() - yOffset;
            middleTopY = off;
            middleBottomX = getRotateHeight() - yOffset;
            middleBottomY = getRotateWidth() - off;
            endX = getRotateHeight();
            endY = getRotateWidth();

            if (isStartEdge()) {
                startX = 0;
                endX = 0;
                middleTopX = yOffset - overlap;
                middleBottomX = yOffset - overlap;
            }
        } else {

            startX = 0;
            startY = getRotateHeight();
            middleTopX = off;
            middleTopY = getRotateHeight() - yOffset;
            middleBottomX = getRotateWidth() - off;
            middleBottomY = getRotateHeight() - yOffset;
            endX = getRotateWidth();
            endY = getRotateHeight();

            if (isStartEdge()) {
                startY = 0;
                endY = 0;
                middleTopY = yOffset - overlap;
                middleBottomY = yOffset - overlap;
            }
        }

        path.moveTo(startX, startY);

        path.lineTo(middleTopX, middleTopY);
        path.lineTo(middleBottomX, middleBottomY);

        path.lineTo(endX, endY);
        path.close();
        return path;
    }

    /**
     * Always restarts the 10 s touch hint. The window is added only when not yet attached and
     * either persistent mode is on or the service is not suspended. configure runs first so that
     * size, gravity and offset are set before addView.
     */
    public void show() {
        showTouchHint = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showTouchHint = false;
                if (!shown) {
                    invalidate();
                }
            }
        }, 10000);
        if (!attached && (AppState.getSettings().isPersistent() || !DockService.suspended)) {
            windowManager = (WindowManager) super.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            configure(windowManager);
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    /**
     * Panel state uses the background gradient when enabled. Handle state uses the minimized
     * gradient only for the string indicator; the arrow style draws on a clear background.
     */
    private void applyBackground(DockSettings settings, boolean shown) {
        if (shown) {
            if (settings.isShowBackground()) {
                setBackgroundDrawable(settings.getBackgroundGradient());
            } else {
                setBackgroundDrawable(null);
            }
        } else {
            if ((AppState.getSettings().getIndicatorStyle() == IndicatorStyle.STRING) && AppState.getSettings().isShowMinimized()) {
                setBackgroundDrawable((settings.getMinimizedGradient()));
            } else {
                setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Re-reads the screen and settings and pushes the new layout to the window. Paints already
     * created keep the colours they were built with.
     */
    public void applySettings(DockSettings settings) {
        applyBackground(settings, shown);
        updateLayoutSize();
        windowManager = (WindowManager) super.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        configure(windowManager);
        refreshLayout();
    }

    /**
     * Returns true when the finger has been dragged at least 7 move events and now lies farther
     * from the dock's edge than itemSizeLimit plus the Y offset. Example: bottom dock 1800 px
     * thick with a limit of 288 and no offset; a touch at y = 1400 is 400 px away, so it returns
     * true. A top dock uses twice the barrier.
     */
    public boolean checkHideGesture(float x, float y) {
        boolean result = false;

        // The limit stays -1 until a panel has been drawn, and no hide gesture is reported before
        // then.
        if (itemSizeLimit != -1) {
            if (!dragged) {
                holdCount = 0;
            } else {
                holdCount++;
                // holdCount is cleared whenever a call finds no drag, so the 7 calls must come
                // while dragged stays set.
                if (holdCount >= 7) {
                    int barrier = itemSizeLimit + getYOffsetSize();
                    if (isRotated()) {
                        if (!isStartEdge()) {
                            result = (getRotateHeight() - x > barrier);
                        } else {
                            result = (x > barrier);
                        }
                    } else {
                        if (!isStartEdge()) {
                            result = (getRotateHeight() - y > barrier);
                        } else {
                            result = (y > barrier * 2);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads the screen size, derives item sizes and the handle and panel thickness, and sets
     * gravity and the handle's offset along the edge. Must run before the window is added, and
     * again after settings change.
     */
    public void configure(WindowManager wm) {

        wm.getDefaultDisplay().getMetrics(metrics);

        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // itemPadding is derived here, so every offset based on it changes with the icon size.
        itemSize = dpToPx(AppState.getSettings().getIconSize());
        itemPadding = itemSize / 2;

        updateLayoutSize();

        // The open panel spans the whole cross extent, minus the status bar on a horizontal dock.
        dockHeight = getRotateScreenHeight();

        // Gravity pins the window to the chosen edge; x or y then moves it along that edge from
        // the top or left.
        if (isRotated()) {
            if (isStartEdge()) {
                layoutParams.gravity = Gravity.LEFT;
            } else {
                layoutParams.gravity = Gravity.RIGHT;
            }
            layoutParams.gravity |= Gravity.TOP;
            if (AppState.getSettings().getOffset() >= 0) {
                // Places the handle along the edge as a percentage of the free space. Example:
                // 1080 px, minimized width 0.5, offset 50 gives 540 / 100 * 50 = 270 px.
                layoutParams.y = (int) Math.round((screenHeight * (1 - AppState.getSettings().getMinimizedWidth()) / 100f) * AppState.getSettings().getOffset());
            }
            layoutParams.x = 0;
        } else {
            if (isStartEdge()) {
                layoutParams.gravity = Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.BOTTOM;
            }
            layoutParams.gravity |= Gravity.LEFT;
            // Same percentage placement as for the side dock, measured along the screen width.
            if (AppState.getSettings().getOffset() >= 0) {
                layoutParams.x = (int) Math.round((screenWidth * (1 - AppState.getSettings().getMinimizedWidth()) / 100f) * AppState.getSettings().getOffset());
            }
            layoutParams.y = 0;
        }

        // Sets the string-style indicator background right away, so the handle shows it before the
        // first toggle.
        if (AppState.getSettings().isShowMinimized() && AppState.getSettings().getIndicatorStyle() == IndicatorStyle.STRING) {
            setBackgroundDrawable(AppState.getSettings().getMinimizedGradient());
        }

        // Not clickable and not focusable in touch mode; touches reach the dock through onMove and
        // onTouchEnd instead.
        setClickable(false);
        setFocusableInTouchMode(false);
        setEnabled(true);
        setLongClickable(true);
    }

    /**
     * getOrCreateSettings is used here, while the rest of the class reads AppState.getSettings().
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (AppState.getInstance().getOrCreateSettings().getCurve() == FlingStrength.LEGACY) {
            drawLegacyDock(canvas);
        } else {
            drawDock(canvas);
        }
    }

    /**
     * Removes the window only if it was added, then resets state so the next show() adds it afresh
     * in handle state.
     */
    public void hide() {
        if (attached && windowManager != null) {
            windowManager.removeView(this);
        }
        shown = false;
        attached = false;
        dragged = false;
    }

    public boolean isOpen() {
        return shown;
    }

    /**
     * Reports window attachment, not the View's usual visibility-chain meaning, so callers learn
     * whether the overlay exists.
     */
    @Override
    public boolean isShown() {
        return attached;
    }

    /**
     * Returns the live list that the draw methods mutate, not a copy.
     */
    public List<DockItem> getDockItems() {
        return dockItems;
    }

    /**
     * Swaps on a horizontal dock so that y always carries the position along the dock. Example: on
     * a bottom dock a touch at (300, 50) stores 300 as touchOffset.
     */
    public void onMove(float x, float y) {

        touchDownX = x;
        touchDownY = y;
        if (!isRotated()) {
            float z = y;
            y = x;
            x = z;
        }
        float touchDifference = Math.abs(touchOffset - y);
        float touchDifferenceCross = Math.abs(touchOffsetCross - x);

        touchOffset = y;
        touchOffsetCross = x;

        // Redraws only for real movement along the dock while the panel is open; movement across
        // the dock needs no redraw.
        if (touchDifference > 0.05) {
            if (shown) {
                invalidate();
            }
        }
        // Dragging counts only while the panel exists, so moves over the handle never feed
        // checkHideGesture.
        if (shown && attached) {
            dragged = true;
        }
    }

    /**
     * Only closes an open panel; a release over the handle does nothing here.
     */
    public void onTouchEnd() {
        if (shown) {
            toggleDock();
        }
    }

    /**
     * The selection is cleared first, so closing launches nothing. A cancel while closed opens the
     * panel instead.
     */
    public void onTouchCancel() {
        selectedItem = null;
        toggleDock();
    }

    /**
     * Closing launches the selection unless the hide gesture fired, then shrinks to the handle.
     * Opening reloads the items, then expands. The view is made invisible while the window
     * resizes. The work is split into two posted runnables so the new size is set before
     * refreshLayout pushes it to the window.
     */
    public synchronized void toggleDock() {
        if (!busy) {
            busy = true;
            if (shown) {

                // checkHideGesture runs before launchSelected, so a drag away from the edge closes
                // the dock without starting the highlighted item.
                if (!checkHideGesture(touchDownX, touchDownY)) {
                    launchSelected();
                }

                setVisibility(View.INVISIBLE);

                post(new Runnable() {
                    @Override
                    public void run() {
                        showHandle();

                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout();
                            }
                        });

                    }
                });

            } else {
                loadDockItems();

                setVisibility(View.INVISIBLE);

                post(new Runnable() {
                    @Override
                    public void run() {
                        showPanel();

                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The handle window was offset along the edge by layoutParams.x or
                                // y, so the touch is shifted by that offset. Example: handle at x
                                // = 270 with a touch at 100 inside it gives 370.
                                if (AppState.getSettings().getMinimizedWidth() < 1) {
                                    if (isRotated()) {
                                        touchOffset = touchOffset + layoutParams.y;
                                    } else {
                                        touchOffset = touchOffset + layoutParams.x;
                                    }
                                }
                                refreshLayout();
                            }
                        });

                    }
                });

            }
        }
    }

    /**
     * Applies the shared layout params to both the view and its window, then redraws. Exceptions,
     * such as when the view is not currently added, are logged and swallowed.
     */
    public void refreshLayout() {
        try {
            Logger.logInfo("Refreshing view H:" + layoutParams.height + " W:" + layoutParams.width);
            setLayoutParams(layoutParams);
            windowManager.updateViewLayout(this, layoutParams);
            refreshDrawableState();
            invalidate();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Lazily created once and shared by every marker; drawDock overwrites the stroke paint's width
     * per icon.
     */
    public Paint getLauncherFillPaint() {
        if (launcherFillPaint == null) {
            launcherFillPaint = new Paint();
            launcherFillPaint.setPathEffect(new CornerPathEffect(8));
            launcherFillPaint.setAntiAlias(true);
            launcherFillPaint.setColor(0xBBFFFFFF);
            launcherFillPaint.setStyle(Paint.Style.FILL);
        }

        return launcherFillPaint;
    }

    public Paint getLauncherStrokePaint() {
        if (launcherStrokePaint == null) {
            launcherStrokePaint = new Paint();
            launcherStrokePaint.setPathEffect(new CornerPathEffect(8));
            launcherStrokePaint.setAntiAlias(true);
            launcherStrokePaint.setStrokeWidth(1);
            launcherStrokePaint.setColor(0xBB000000);
            launcherStrokePaint.setStyle(Paint.Style.STROKE);
        }

        return launcherStrokePaint;
    }

    /**
     * Builds a new triangle each call. Its base lies along the screen edge and its apex points
     * inward at the middle of the handle's length; this was checked for all four edge and rotation
     * combinations.
     */
    public Path getMinimizedPath() {
        final Path path = new Path();
        float endX = 0;
        float endY;
        float middleX = getRotateWidth() / 2;
        float middleY = getRotateHeight();
        float startX;
        float startY;

        // On a side dock the coordinates are swapped so the base runs along the left or right edge
        // and the apex sits at half the window height.
        if (isRotated()) {
            startX = getRotateHeight();
            endY = getRotateWidth();
            if (isStartEdge()) {
                startY = 0;
                startX = 0;
                float z = middleX;
                middleX = middleY;
                middleY = z;
            } else {
                startY = 0;
                endX = middleY;
                middleY = middleX;
                middleX = 0;
            }
        } else {
            endX = getRotateWidth();
            if (isStartEdge()) {
                startY = 0;
                startX = 0;
                endY = 0;
            } else {
                startY = middleY;
                startX = 0;
                endY = middleY;
                middleY = 0;
            }
        }
        path.moveTo(startX, startY);
        path.lineTo(middleX, middleY);
        path.lineTo(endX, endY);
        path.close();
        return path;
    }

    /**
     * Filtering and dithering smooth the icon bitmaps when the matrices scale them.
     */
    public Paint getPaint() {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);
        }
        return bitmapPaint;
    }

    /**
     * The colour is read from settings once, when the paint is first created.
     */
    public Paint getPaintMinimized() {
        if (minimizedPaint == null) {
            minimizedPaint = new Paint();
            minimizedPaint.setAntiAlias(true);
            minimizedPaint.setPathEffect(new CornerPathEffect(5));
            minimizedPaint.setStyle(Paint.Style.FILL);
            minimizedPaint.setColor(AppState.getSettings().getMinimizedColor());
        }
        return minimizedPaint;
    }

    /**
     * Alpha 50 of 255 gives about 20% opacity. Both callers check the reflection setting first, so
     * the paint is never null when used.
     */
    public Paint getPaintReflection() {
        if (AppState.getSettings().isShowReflection()) {
            reflectionPaint = new Paint();
            reflectionPaint.setAntiAlias(true);
            reflectionPaint.setStyle(Paint.Style.FILL);
            reflectionPaint.setAlpha(50);
        }
        return reflectionPaint;
    }

    /**
     * The frame colour is fixed at first use, like the minimized colour.
     */
    public Paint getPaintVisible() {
        if (visiblePaint == null) {
            visiblePaint = new Paint();
            visiblePaint.setAntiAlias(true);
            visiblePaint.setPathEffect(new CornerPathEffect(10));
            visiblePaint.setStyle(Paint.Style.FILL);
            visiblePaint.setColor(AppState.getSettings().getFrameColor());
        }
        return visiblePaint;
    }

    /**
     * Centre alignment makes the x passed to drawText the label's midpoint.
     */
    public Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        return textPaint;
    }

    /**
     * A 4 px black stroke drawn under the white fill gives each label its outline.
     */
    public Paint getTextPaintOutline() {
        if (textOutlinePaint == null) {
            textOutlinePaint = new Paint();
            textOutlinePaint.setAntiAlias(true);
            textOutlinePaint.setColor(0xFF000000);
            textOutlinePaint.setStyle(Paint.Style.STROKE);
            textOutlinePaint.setStrokeWidth(4);
            textOutlinePaint.setTextAlign(Paint.Align.CENTER);
        }
        return textOutlinePaint;
    }

    /**
     * -1 until a draw method sets it; drawDock does so only while the panel is shown.
     */
    private int itemSizeLimit = -1;

    /**
     * Edge gap in pixels. Example: itemPadding 48 and a Y offset of 2 give 96 px.
     */
    public int getYOffsetSize() {
        return itemPadding * AppState.getSettings().getYOffset();
    }
}

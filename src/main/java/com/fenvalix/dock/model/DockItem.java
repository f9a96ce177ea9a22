package com.fenvalix.dock.model;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Holder for a dock entry's icon, intents, title, position and state flags.
 */
public class DockItem {

    private Bitmap icon;

    private Intent intent;

    private Intent secondaryIntent;

    private String title;

    private String componentName;

    private float x;

    private float y;

    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;

    /**
     * New items start enabled, unselected and unlocked.
     */
    private boolean enabled = true;

    private boolean selected = false;

    private boolean locked = false;

    public Intent getIntent() {
        return this.intent;
    }

    public void setX(float x) {
        this.x = x;
    }

    /**
     * Takes an int, and this is the only setter for y, so y always holds a whole number even
     * though getY returns float.
     */
    public void setY(int y) {
        this.y = y;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setSecondaryIntent(Intent secondaryIntent) {
        this.secondaryIntent = secondaryIntent;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getX() {
        return x;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getY() {
        return y;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getComponentName() {
        return componentName;
    }

    public Intent getSecondaryIntent() {
        return secondaryIntent;
    }

    public boolean isLocked() {
        return locked;
    }

    public long getId() {
        return id;
    }
}

package com.fenvalix.dock.model;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Holder for a dock entry's icon, intents, package name, label, position and state flags.
 */
public class DockItem {

    private Bitmap icon;

    private Intent intent;

    private Intent secondaryIntent;

    private String packageName;

    private String label;

    private float start;

    private float end;

    /**
     * Stays -1 until setWidth is called.
     */
    private long width = -1;

    /**
     * New items start enabled, unpinned and not a contact.
     */
    private boolean enabled = true;

    private boolean pinned = false;

    private boolean contact = false;

    public Intent getIntent() {
        return this.intent;
    }

    public void setStart(float start) {
        this.start = start;
    }

    /**
     * Takes an int, and this is the only setter for end, so end always holds a whole number even
     * though getEnd returns float.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setSecondaryIntent(Intent secondaryIntent) {
        this.secondaryIntent = secondaryIntent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public float getStart() {
        return start;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getEnd() {
        return end;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getLabel() {
        return label;
    }

    public Intent getSecondaryIntent() {
        return secondaryIntent;
    }

    public boolean isContact() {
        return contact;
    }

    public long getWidth() {
        return width;
    }
}

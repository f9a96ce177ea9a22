package com.fenvalix.dock.model;

import android.graphics.Bitmap;

/**
 * Its getters read its own fields, so DockItem's setIcon and setLabel do not change what
 * they return.
 */
public class IconItem extends DockItem {

    private Bitmap icon;

    private String label;

    public IconItem(String label, Bitmap icon) {
        this.icon = icon;
        this.label = label;
    }

    @Override
    public Bitmap getIcon() {
        return this.icon;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}

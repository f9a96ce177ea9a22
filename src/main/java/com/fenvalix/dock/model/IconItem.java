package com.fenvalix.dock.model;

import android.graphics.Bitmap;

/**
 * Its getters read its own fields, so DockItem's setIcon and setComponentName do not change what
 * they return.
 */
public class IconItem extends DockItem {

    private Bitmap icon2;

    private String label;

    public IconItem(String label, Bitmap icon) {
        this.icon2 = icon;
        this.label = label;
    }

    @Override
    public Bitmap getIcon() {
        return this.icon2;
    }

    @Override
    public String getComponentName() {
        return this.label;
    }
}

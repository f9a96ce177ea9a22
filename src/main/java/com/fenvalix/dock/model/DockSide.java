/*
 * Pairs dock side choices with integer codes 1 and 2; fromValue returns RIGHT for any other code,
 * including 0.
 */
package com.fenvalix.dock.model;

public enum DockSide {

    RIGHT(1),
    ALWAYS_RIGHT(2);

    private int value;

    DockSide(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DockSide fromValue(int value) {
        for (DockSide v : values())
            if (v.getValue() == value) return v;
        return RIGHT;
    }
}

/*
 * Converts between click kinds and integer codes; fromValue scans the constants and returns UP for
 * an unmatched code, such as 7.
 */
package com.fenvalix.dock.model;

public enum ClickType {

    UP(1),
    SINGLE(2),
    DOUBLE(3);

    private int value;

    ClickType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ClickType fromValue(int value) {
        for (ClickType v : values())
            if (v.getValue() == value) return v;
        return UP;
    }
}

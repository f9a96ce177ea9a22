/*
 * Maps stored integer codes to alignment constants and back; fromValue falls back to CENTER for
 * any unknown code, such as 0.
 */
package com.fenvalix.dock.model;

public enum Alignment {

    CENTER(1),
    LEFT(2),
    RIGHT(3);

    private int value;

    Alignment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Alignment fromValue(int value) {
        for (Alignment alignment : values())
            if (alignment.getValue() == value) return alignment;
        return CENTER;
    }
}

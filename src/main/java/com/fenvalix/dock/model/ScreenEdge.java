package com.fenvalix.dock.model;

/**
 * Codes 1 to 6 are fixed and independent of declaration order.
 */
public enum ScreenEdge {

    BOTTOM(1),
    RIGHT(2),
    LONGER_SIDE(3),
    LEFT(4),
    TOP(5),
    SHORTER_SIDE(6);

    private int value;

    ScreenEdge(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unknown code falls back to BOTTOM.
     */
    public static ScreenEdge fromValue(int value) {
        for (ScreenEdge screenEdge : values())
            if (screenEdge.getValue() == value) return screenEdge;
        return BOTTOM;
    }
}

/*
 * Maps integer codes to indicator styles, where fromValue defaults to ARROW rather than the first
 * constant, so an unknown code such as 0 yields ARROW.
 */
package com.fenvalix.dock.model;

public enum IndicatorStyle {

    STRING(1),
    ARROW(2);

    private int value;

    IndicatorStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IndicatorStyle fromValue(int value) {
        for (IndicatorStyle indicatorStyle : values())
            if (indicatorStyle.getValue() == value) return indicatorStyle;
        return ARROW;
    }
}

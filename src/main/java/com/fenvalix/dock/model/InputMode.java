/*
 * Maps integer codes to input modes; an unmatched code passed to fromValue yields SLIDE, the
 * second constant, rather than TOUCH.
 */
package com.fenvalix.dock.model;

public enum InputMode {

    TOUCH(1),
    SLIDE(2);

    private int value;

    InputMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static InputMode fromValue(int value) {
        for (InputMode inputMode : values())
            if (inputMode.getValue() == value) return inputMode;
        return SLIDE;
    }
}

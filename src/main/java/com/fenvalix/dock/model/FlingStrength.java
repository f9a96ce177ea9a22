package com.fenvalix.dock.model;

/**
 * Codes differ from declaration order (SHORT is 0, MEDIUM 1), so match by code, not ordinal. NONE
 * has exponent and ratio 0.
 */
public enum FlingStrength {

    MEDIUM(1, 6, 0.2f),
    INFINITE(3, 5, -1),
    SHORT(0, 9, 0.21f),
    LONG(2, 6, 0.1f),
    NONE(4),
    LEGACY(5, 5, -1);

    private int value;

    private float exponent;

    private float ratio;

    FlingStrength(int value) {
        this.value = value;
    }

    FlingStrength(int value, float exponent, float ratio) {
        this.value = value;
        this.exponent = exponent;
        this.ratio = ratio;
    }

    public int getValue() {
        return value;
    }

    public float getExponent() {
        return exponent;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Any unknown code yields INFINITE.
     */
    public static FlingStrength fromValue(int value) {
        for (FlingStrength flingStrength : values())
            if (flingStrength.getValue() == value) return flingStrength;
        return INFINITE;
    }
}

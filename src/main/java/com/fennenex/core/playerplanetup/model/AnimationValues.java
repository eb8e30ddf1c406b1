/*
 * Carries the numbers for the planet-up animation as four two-element arrays, which the presenter
 * fills in one pass and hands to the view in a single call. Each array starts as two zeros, and
 * each setter stores the given array reference itself rather than a copy.
 */
package com.fennenex.core.playerplanetup.model;

public class AnimationValues {
    /**
     * As the presenter fills them, index 0 holds the earlier value and index 1 the value to reach,
     * with 0 at index 1 for both old arrays.
     */
    private float[] oldPlayerValue = new float[2];
    private int[] oldLevel = new int[2];
    private float[] normalPlayerValue = new float[2];
    private int[] normalLevel = new int[2];

    public float[] getOldPlayerValue() {
        return oldPlayerValue;
    }

    public void setOldPlayerValue(float[] oldPlayerValue) {
        this.oldPlayerValue = oldPlayerValue;
    }

    public int[] getOldLevel() {
        return oldLevel;
    }

    public void setOldLevel(int[] oldLevel) {
        this.oldLevel = oldLevel;
    }

    public float[] getNormalPlayerValue() {
        return normalPlayerValue;
    }

    public void setNormalPlayerValue(float[] normalPlayerValue) {
        this.normalPlayerValue = normalPlayerValue;
    }

    public int[] getNormalLevel() {
        return normalLevel;
    }

    public void setNormalLevel(int[] normalLevel) {
        this.normalLevel = normalLevel;
    }
}

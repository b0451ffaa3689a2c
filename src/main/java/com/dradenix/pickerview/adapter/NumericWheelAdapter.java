/*
 * Maps a wheel index to the number minValue + index with the label appended, so index 0 shows
 * minValue and the last index shows maxValue.
 */
package com.dradenix.pickerview.adapter;

/**
 * The numbers minValue..maxValue inclusive, each followed by label: (1, 12, "月") shows 1月 to 12月.
 */
public class NumericWheelAdapter implements WheelAdapter<String> {
    private final int minValue;
    private final int maxValue;
    private final String label;

    public NumericWheelAdapter(int minValue, int maxValue, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 2000..2030 gives 31 items. A maxValue below minValue gives zero
        // or fewer, and getItem then returns null for every index.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? (minValue + index) + label : null;
    }
}

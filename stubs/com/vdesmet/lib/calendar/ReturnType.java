// Stand-in for com.vdesmet.lib.calendar.ReturnType: a day's category colours and its count.
package com.vdesmet.lib.calendar;

public class ReturnType {
    private final int[] colors;
    private final int count;

    public ReturnType(int[] colors, int count) {
        this.colors = colors;
        this.count = count;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCount() {
        return count;
    }
}

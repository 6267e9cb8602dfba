// Stand-in for com.github.mikephil.charting.data.PieDataSet: the slices (the list itself is kept, so
// entries added to it later are drawn too) and their colours.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = new int[]{0xFF33B5E5};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** The ints are colours. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** The ints are colour resource ids, resolved with the context. */
    public void setColors(int[] colors, Context context) {
        int[] resolved = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            resolved[i] = context.getResources().getColor(colors[i]);
        }
        this.colors = resolved;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }
}

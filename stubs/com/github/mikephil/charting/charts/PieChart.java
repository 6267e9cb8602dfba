// Stand-in for com.github.mikephil.charting.charts.PieChart: keeps its data and draws the slices, their
// labels and values, and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private int entryLabelColor = Color.WHITE;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Only the enabled flag is kept and onDraw never draws a description, unlike MPAndroidChart,
     * which draws its description text when enabled.
     */
    public Description getDescription() {
        return description;
    }

    /**
     * Redraws at once and ignores the duration and easing, unlike MPAndroidChart, which animates
     * the slices over durationMillis.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * No legend is drawn, unlike MPAndroidChart, whose pie chart shows a legend by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8 * density;
        if (radius <= 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        if (data != null) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            int[] colors = data.getDataSet().getColors();
            float total = 0;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            if (total > 0) {
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                DecimalFormat format = new DecimalFormat("0.#");
                float angle = 270;
                for (int i = 0; i < entries.size(); i++) {
                    PieEntry entry = entries.get(i);
                    float sweep = entry.getValue() / total * 360f;
                    paint.setColor(colors[i % colors.length]);
                    canvas.drawArc(oval, angle, sweep, true, paint);
                    if (sweep > 0) {
                        double middle = Math.toRadians(angle + sweep / 2);
                        float x = cx + (float) Math.cos(middle) * radius * 0.75f;
                        float y = cy + (float) Math.sin(middle) * radius * 0.75f;
                        String value = usePercentValues
                                ? format.format(entry.getValue() / total * 100) + " %"
                                : format.format(entry.getValue());
                        paint.setColor(entryLabelColor);
                        canvas.drawText(entry.getLabel(), x, y, paint);
                        canvas.drawText(value, x, y + paint.getTextSize(), paint);
                    }
                    angle += sweep;
                }
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (drawCenterText && centerText != null) {
            paint.setColor(Color.BLACK);
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}

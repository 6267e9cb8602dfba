// Stand-in for com.vdesmet.lib.calendar.CalendarView: a month grid for the month of the first valid
// day, a header row of week days, and one cell per day with its category colour bars and count.
package com.vdesmet.lib.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private Calendar firstValidDay = Calendar.getInstance();
    private DayAdapter dayAdapter;
    private OnDayClickListener onDayClickListener;
    private OnLongDayClickListener onLongDayClickListener;

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        build();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        build();
    }

    public void setFirstValidDay(Calendar day) {
        firstValidDay = (Calendar) day.clone();
        build();
    }

    public void setDayAdapter(DayAdapter adapter) {
        dayAdapter = adapter;
        build();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setLongOnDayClickListener(OnLongDayClickListener listener) {
        onLongDayClickListener = listener;
    }

    private void build() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        Calendar day = (Calendar) firstValidDay.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int firstDayOfWeek = day.getFirstDayOfWeek();

        LinearLayout header = row();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            TextView tv = new TextView(getContext());
            tv.setText(names[dayOfWeek]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
            if (dayAdapter != null) {
                dayAdapter.updateHeaderTextView(tv, dayOfWeek);
            }
            header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);

        int month = day.get(Calendar.MONTH);
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        LinearLayout week = row();
        for (int i = 0; i < blanks; i++) {
            week.addView(new View(getContext()), new LayoutParams(0, 1, 1));
        }
        while (day.get(Calendar.MONTH) == month) {
            week.addView(cell(day.getTimeInMillis(), day.get(Calendar.DAY_OF_MONTH), density),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (week.getChildCount() == 7) {
                addView(week);
                week = row();
            }
        }
        if (week.getChildCount() > 0) {
            while (week.getChildCount() < 7) {
                week.addView(new View(getContext()), new LayoutParams(0, 1, 1));
            }
            addView(week);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private View cell(final long time, int dayOfMonth, float density) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, (int) (4 * density), 0, (int) (4 * density));

        TextView number = new TextView(getContext());
        number.setText(String.valueOf(dayOfMonth));
        number.setGravity(Gravity.CENTER);
        int size = (int) (32 * density);
        cell.addView(number, new LayoutParams(size, size));

        ReturnType category = dayAdapter == null ? null : dayAdapter.getCategoryColors(time);
        LinearLayout bars = row();
        int barHeight = (int) (4 * density);
        if (category != null && category.getColors() != null) {
            for (int color : category.getColors()) {
                View bar = new View(getContext());
                bar.setBackgroundColor(color);
                LayoutParams params = new LayoutParams(0, barHeight, 1);
                params.setMargins(1, 0, 1, 0);
                bars.addView(bar, params);
            }
        }
        cell.addView(bars, new LayoutParams(size, barHeight));

        TextView count = new TextView(getContext());
        count.setGravity(Gravity.CENTER);
        count.setTextSize(10);
        if (category != null && category.getCount() > 0) {
            count.setText(String.valueOf(category.getCount()));
        }
        cell.addView(count, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (dayAdapter != null) {
            dayAdapter.updateTextView(number, time);
        }
        if (dayAdapter == null || dayAdapter.isDayEnabled(time)) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDayClickListener != null) {
                        onDayClickListener.onDayClick(time);
                    }
                }
            });
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onLongDayClickListener != null && onLongDayClickListener.onLongDayClick(time, v);
                }
            });
        } else {
            number.setEnabled(false);
        }
        return cell;
    }
}

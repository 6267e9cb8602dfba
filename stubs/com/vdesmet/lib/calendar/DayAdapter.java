// Stand-in for com.vdesmet.lib.calendar.DayAdapter: what CalendarView asks of each day and header cell.
package com.vdesmet.lib.calendar;

import android.widget.TextView;

public interface DayAdapter {
    ReturnType getCategoryColors(long time);

    boolean isDayEnabled(long time);

    void updateTextView(TextView tv, long time);

    void updateHeaderTextView(TextView tv, int dayOfWeek);
}

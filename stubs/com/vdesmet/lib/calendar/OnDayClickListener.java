// Stand-in for com.vdesmet.lib.calendar.OnDayClickListener: a tap on a day cell.
package com.vdesmet.lib.calendar;

public interface OnDayClickListener {
    void onDayClick(long dayMillis);
}

// Stand-in for com.vdesmet.lib.calendar.OnLongDayClickListener: a long press on a day cell.
package com.vdesmet.lib.calendar;

import android.view.View;

public interface OnLongDayClickListener {
    boolean onLongDayClick(long dayMillis, View view);
}

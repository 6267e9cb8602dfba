// Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog: a platform DialogFragment with
// a start and an end date picker, both bounded by the min and max dates; OK reports the range
// (months 0-based).
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    /**
     * These values and the bounds are kept only in fields, so a dialog that the system recreates
     * loses them. The library's dialog saves its dates in onSaveInstanceState.
     */
    private int year, month, day;
    private Calendar minDate, maxDate;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = picker(layout, "From");
        final DatePicker end = picker(layout, "To");
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private DatePicker picker(LinearLayout layout, String title) {
        TextView label = new TextView(getActivity());
        label.setText(title);
        label.setPadding(32, 16, 32, 0);
        layout.addView(label);
        // Each side is a platform DatePicker in spinner mode. The library's dialog instead draws
        // its own calendar pages under From and To tabs.
        DatePicker picker = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.init(year, month, day, null);
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        layout.addView(picker);
        return picker;
    }
}

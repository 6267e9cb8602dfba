/*
 * Shows one day of the employee's call plans in a WeekView and lets the user add, update, delete,
 * range-delete and copy plans held in the local database. WeekView pulls events through
 * onMonthChange, which returns rows only for the month that holds calender; getNewEvents turns
 * each plan row into a coloured WeekViewEvent and caches it in mNewEvents. The scroll listener
 * writes the visible day into the shared preference "date", and the dialogs and menu actions parse
 * that string again to find the target day and month, so the preference acts as the shared cursor.
 * ShowDialog builds the add/update form from FillStEt, FillPlanData, fillDoctors and
 * populateMultiSelectSpinner, and its save handler inserts or updates a row and pushes the
 * matching event into mNewEvents. Column 4 of the month row from getCallPlannerMonthDetails gates
 * editing: 0 hides save and refuses deletes and copies.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.application.bmc.atcoofflineplanner.DoctorListDayView.DoctorListFragment;
import com.application.bmc.atcoofflineplanner.Model.SpoDetailData;
import com.application.bmc.atcoofflineplanner.Utils.ResultHandler;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.material.snackbar.Snackbar;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own WeekView month loader and as its click, long-press and empty-slot listener.
 * onCreate registers all four on mWeekView, so the overrides below are the entry points from the
 * calendar widget.
 */
public class DayViewAsm extends AppCompatActivity implements MonthLoader.MonthChangeListener, WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {
    /**
     * Set in onCreate to the last day of the current month. Later code clones it only as a
     * placeholder and then replaces the clone with a Calendar parsed from the "date" preference.
     */
    Calendar calendar;
    /**
     * First visible day of the WeekView. onMonthChange loads events only for its month, and the
     * scroll listener replaces it with a clone of the day it keeps. getNewEvents also moves its
     * day-of-month to 1 as a side effect.
     */
    Calendar calender = Calendar.getInstance();
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    private WeekView mWeekView;
    /**
     * Today's date, captured in onCreate before calendar is moved to the month end. onCreateDialog
     * opens the copy date picker on it, and month is 0-based like Calendar.MONTH.
     */
    private int month;
    private int year;
    private int day;
    /**
     * Time in milliseconds of the last day of the current month, computed in onCreate.
     */
    long lastDateofMonth;
    //setting events colors
    int CallsColor = Color.parseColor("#33B5E5");
    /**
     * These parsed colours only feed the default activityColors array. onCreate replaces that
     * array with colours read from the database, so these values do not reach the drawn events
     * once onCreate has run.
     */
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int LeaveColor = Color.parseColor("#99CC00");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");
    //end of colors
    EditText description;
    /**
     * Time-slot labels for the start and end spinners. FillStEt rebuilds both lists with "Select
     * Time" at index 0, so a spinner position indexes directly into them.
     */
    ArrayList<String> stet = new ArrayList<>(), stet1 = new ArrayList<>();

    /**
     * SPO rows loaded by FillPlanData. DocListIdData and DocListNameData get a "-1"/"Select SPO"
     * entry at index 0 after the loop, so a spodoctor position indexes both lists.
     */
    ArrayList<SpoDetailData> DocListdata;
    ArrayList<String> DocListIdData, DocListNameData;
    Spinner spodoctor, sTime, eTime, activity, doctorbricks, doctorclass;
    ImageView loadPlan;
    SearchableSpinner doctor;
    /**
     * Parallel doctor lists filled by FillDoctors and fillDoctors. Each has a "Select Doctor"
     * entry at index 0, so one spinner position reads the same doctor from every list.
     */
    List<String> doccode = new ArrayList<String>();
    List<String> docname = new ArrayList<String>();
    List<String> docadd = new ArrayList<String>();
    List<String> docId = new ArrayList<String>();
    /**
     * Guard for the scroll listener. After the listener jumps back across a month boundary it sets
     * this false, so the next callback only sets it true again instead of storing a date.
     */
    boolean flag = true;
    /**
     * Spinner positions last handled by the FillStEt listeners. They are list indexes, not clock
     * values.
     */
    int starttime = 0;
    int endtime = 0;

    /**
     * Hour, minute and second of the chosen start and end slots, shared by the FillStEt listeners,
     * fillDoctors and the save handler. Both save paths parse the spinner text again before use,
     * so these fields only hold the last values parsed.
     */
    int startHourint, endHourint,endsecInt;
    int startMinutesint, endMinutesint,startsecInt;
    /**
     * Re-entry guards for the sTime and eTime listeners. Code sets one of them false before a
     * programmatic setSelection, so that spinner's listener skips its adjustment once. Each
     * listener sets its own flag back to true at the end of every call.
     */
    boolean startime = true, endime = true;
    String userEvent;
    /**
     * First day of the viewed month as MM-dd-yyyy. FillPlanData sets it and passes it to the
     * doctor, brick and class queries; it is empty until FillPlanData has run.
     */
    String dateStringFilter = "";
    /**
     * Events handed to WeekView for the loaded month. onMonthChange clears the list and
     * getNewEvents refills it from the database. Save, update, long-press delete and copydata
     * change it in place and then call notifyDatasetChanged.
     */
    private ArrayList<WeekViewEvent> mNewEvents;
    /**
     * Parallel ID and label lists behind the brick and class spinners. Each has a placeholder at
     * index 0, so spinner position p maps to the ID at p.
     */
    ArrayList<String> brickid = new ArrayList<>(), bricks = new ArrayList<>(), doctclass = new ArrayList<>(), doctclassid = new ArrayList<>();
    /**
     * Doctor IDs, labels and bricks for the doctor spinner. Each fill method rebuilds all three
     * together with a placeholder at index 0. doctorid.get(position) turns a selected label into
     * an ID, so the three lists must stay the same length.
     */
    ArrayList<String> doctorid = new ArrayList<>(), doctors = new ArrayList<>(), doctorBricks = new ArrayList<>();
    /**
     * Shared format matching the stored plan times, e.g. "2024-03-15 09:30:00.000". Many methods
     * assign a fresh instance with the same pattern to this field before parsing the "date"
     * preference.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    TextView docBrick;
    private database db;
    /**
     * Arm flags for the brick and class listeners. The first callback at position 0 only sets the
     * flag. After that, a return to position 0 while the other spinner is also at 0 reloads the
     * full doctor list. ShowDialog resets both flags to false when it opens an existing plan.
     */
    boolean bricksFlag = false;
    boolean classFlag = false;
    boolean doctorFlag = true;
    /**
     * Per-doctor start, end and activity values taken from the SPO plans. fillDoctors fills them
     * parallel to docname, with a placeholder at index 0.
     */
    ArrayList<String> startTimeSpoPlan = new ArrayList<>();
    ArrayList<String> endTimeSpoPlan = new ArrayList<>();
    ArrayList<String> activitySpoId = new ArrayList<>();
    /**
     * Positions in the picker's docArray that are selected. The list is kept sorted ascending, so
     * the built text and the models follow list order.
     */
    ArrayList<Integer> SelectedDocList;
    /**
     * Preferences file read for "date" (the viewed day as yyyy-MM-dd HH:mm:ss.SSS) and "empid"
     * (the employee ID passed to the database queries).
     */
    SharedPreferences sharedPreferences;
    TextView textView;
    /**
     * Pending plans built on Ok in the multi-doctor picker, one per selected doctor.
     * populateMultiSelectSpinner seeds the list with a single null entry, which the Ok handler
     * clears before it adds models.
     */
    ArrayList<PlannedFeildModel> plannedFeildModelList;
    /**
     * Scratch Calendar shared by dialog callbacks. Each user first parses the "date" preference
     * into a new instance. fillDoctors clones this field, so it must be set before fillDoctors
     * runs.
     */
    Calendar currentDate;
    LinearLayout parentLayout;
    /**
     * Characters that the description input filter removes from typed or pasted text.
     */
    private String blockCharacterSet = "#$&{}[]'\"|/";

    /**
     * Default activity IDs, names and colours. onCreate replaces all three with database rows and
     * keeps index 0 as a placeholder (-1, "Select Activity", -1), so position p in the activity
     * spinner gives activityIds[p] and activityColors[p].
     */
    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    String[] act = {"Select Activity", "Call", "Marketing Activity", "Leave", "Meeting", "Public Holiday"};
    List<Integer> actIds = Arrays.asList(activityIds);
    List<String> activityList = Arrays.asList(act);

    /**
     * Declared after the colour fields on purpose: Java runs field initializers in textual order,
     * so those colours are already set when this array is built.
     */
    Integer[] activityColors = {-1, CallsColor, MarketingActivityColor, LeaveColor, MeetingColor, PublicHolidayColor};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayview_asm_layout);
        // Both "date" and "empid" come from this preferences file, and every database query in
        // this activity passes "empid".
        sharedPreferences=getSharedPreferences("CClPharmaPlanner",MODE_PRIVATE);
        db = new database(this);
        mWeekView = findViewById(R.id.weekView);
        // year, month and day are read before calendar is moved, so they keep today's date. For
        // example, on 14 Feb 2024 they hold 2024, 1 and 14, while calendar becomes 29 Feb 2024.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        lastDateofMonth = calendar.getTimeInMillis();

        // Registers this activity as the WeekView month loader and as its event click, long-press
        // and empty-slot listener.
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);

        // Keeps the view inside one month and copies the first visible day into the "date"
        // preference, which the dialogs and menu actions read back.
        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                // oldFirstVisibleDay is null on the first call, and that call stores nothing.
                if (oldFirstVisibleDay != null) {
                    if (flag) {
                        // Only the MONTH field is compared. Scrolling from 31 Jan to 1 Feb (0
                        // against 1) jumps back to 31 Jan and stores it. So does 1 Jan back to 31
                        // Dec (0 against 11). Moves within one month take the else branch.
                        if (newFirstVisibleDay.get(Calendar.MONTH) < oldFirstVisibleDay.get(Calendar.MONTH) || newFirstVisibleDay.get(Calendar.MONTH) > oldFirstVisibleDay.get(Calendar.MONTH)) {
                            // Cleared before the jump back, so the next scroll callback takes the
                            // outer else branch and only sets the flag true again.
                            flag = false;
                            calender = (Calendar) oldFirstVisibleDay.clone();
                            mWeekView.goToDate(oldFirstVisibleDay);
                            String date = sdf.format(oldFirstVisibleDay.getTime());
                            // commit writes synchronously, so code that reads "date" right after
                            // sees this value.
                            sharedPreferences.edit().putString("date",date).commit();

                        } else {
                            // A move within the same month replaces calender, so onMonthChange
                            // keeps matching the visible month, and the new day is stored.
                            calender = (Calendar) newFirstVisibleDay.clone();
                            String date = sdf.format(newFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date",date).commit();
                        }
                    } else
                        flag = true;
                }
            }
        });

        mNewEvents = new ArrayList<WeekViewEvent>();
        // One visible day makes this a day view. It opens scrolled to 08:00, the first slot
        // FillStEt offers.
        mWeekView.setNumberOfVisibleDays(1);
        mWeekView.goToHour(8);
        // Gap and text sizes are given in dp and sp and converted to pixels with the display
        // metrics.
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

//        To get Current Date
        if (sharedPreferences.contains("date")) {
            try {
                // Restores the last stored day. When "date" is missing, this block is skipped.
                // When the value fails to parse, calender stays at the current time, and the catch
                // still moves the view there.
                calender = Calendar.getInstance();
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                calender.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                mWeekView.goToDate(calender);

            } catch (ParseException e) {
                e.printStackTrace();
                mWeekView.goToDate(calender);
            }
        }
        // Loads the activity catalogue. Each row is read as column 0 ID, column 1 display name and
        // column 3 colour string. The arrays get one extra slot, so index 0 stays the placeholder
        // and row i lands at i + 1.
        database database = new database(this);
        database.open();
        ArrayList<ArrayList<String>> allCallPlannerActivity = database.getAllCallPlannerActivity();
        database.close();
        act = new String[allCallPlannerActivity.size() + 1];
        activityIds = new Integer[allCallPlannerActivity.size() + 1];
        activityColors = new Integer[allCallPlannerActivity.size() + 1];
        act[0] = "Select Activity";
        activityIds[0] = -1;
        activityColors[0] = -1;
        for (int i = 0; i < allCallPlannerActivity.size(); i++) {
            act[i + 1] = allCallPlannerActivity.get(i).get(1);
            activityIds[i + 1] = Integer.valueOf(allCallPlannerActivity.get(i).get(0));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that ends onCreate.
            activityColors[i + 1] = Color.parseColor(allCallPlannerActivity.get(i).get(3));
        }
        // Arrays.asList wraps the array it is given, so both lists are rebuilt here. Without this
        // step they would still view the default arrays set at field initialization.
        activityList = Arrays.asList(act);
        actIds = Arrays.asList(activityIds);
    }


    /**
     * WeekView calls this for each month it may show, and the code treats newMonth as 1-based.
     * Only the month holding calender returns events. For example, with calender on 10 Mar 2024
     * (MONTH 2), only (2024, 3) loads and the neighbouring months get an empty list.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        if (newYear == calender.get(Calendar.YEAR) && newMonth == calender.get(Calendar.MONTH) + 1) {
            // Cleared first, so mNewEvents holds only the freshly loaded month and does not
            // collect duplicates on each reload.
            mNewEvents.clear();
            List<WeekViewEvent> matchedEvents = new ArrayList<WeekViewEvent>();
            matchedEvents.addAll(getNewEvents(newYear, newMonth));
            return matchedEvents;
        } else
            return new ArrayList<>();
    }

    /**
     * Reads every plan of the given month and turns each row into a coloured WeekViewEvent whose
     * ID is the row's column 0. The events are added to mNewEvents and also returned.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int newYear, int newMonthOfYear) {
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, newYear);
        startTime.set(Calendar.MONTH, newMonthOfYear - 1);
        startTime.set(Calendar.DAY_OF_MONTH, 1);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        // The end bound is the last day at 23:59:59, with milliseconds 0 from the start clone. For
        // example, month 2 of 2024 spans 2024-02-01 00:00:00.000 to 2024-02-29 23:59:59.000.
        Calendar endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.DAY_OF_MONTH, endTime.getActualMaximum(Calendar.DAY_OF_MONTH));
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);
        ArrayList<WeekViewEvent> event = new ArrayList<WeekViewEvent>();
        ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandEndTime(startTime, endTime);
        for (int i = 0; i < datanode.size(); i++) {
            ArrayList<String> eventData = datanode.get(i);
            // Column 6 is the activity ID. An ID missing from actIds makes indexOf return -1, and
            // the get then throws IndexOutOfBoundsException.
            int typeId = Integer.parseInt(eventData.get(6));
            String typeName = activityList.get(actIds.indexOf(typeId));
            // The name is looked up again to find its index, so when two activities share a name,
            // the first one's colour is used.
            int index = activityList.indexOf(typeName);
            int color = activityColors[index];
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            try {
                // Columns 3 and 4 hold start and end in the sdf pattern. A parse failure is
                // swallowed and leaves that Calendar at the current time.
                start.setTime(sdf.parse(eventData.get(3)));
                end.setTime(sdf.parse(eventData.get(4)));
            } catch (Exception e) {
                e.getStackTrace();
            }

            // Moves the shared calender to day 1 of its month, so fromDate names the month's first
            // day as MM-dd-yyyy. This also changes calender for every later reader.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            String fromDate = new SimpleDateFormat("MM-dd-yyyy").format(calender.getTime());
            database database1 = new database(this);
            String name = "";
            database1.open();
            // Looks up the doctor in column 7 for that month. If several rows come back, the last
            // row's column 2 wins.
            ArrayList<ArrayList<String>> plans = database1.getDoctorByDateAndID(fromDate, eventData.get(7),sharedPreferences.getString("empid",null));
            for (int j = 0; j < plans.size(); j++) {
                name = plans.get(j).get(2);
            }
            database1.close();
            // With no doctor row found, the plan's own column 15 supplies the name.
            if (name.equals(""))
                name = datanode.get(i).get(15).toString();

            // The title is the activity name, the doctor name and the span. For example, activity
            // "Call" from 09:00 to 09:30 gives "Call", the name, then "09:00:00 - 09:30:00".
            WeekViewEvent events = new WeekViewEvent(Integer.parseInt(eventData.get(0)), typeName + " " + name + " " + getEventTitle(start, end), start, end);
            events.setColor(color);
            event.add(events);

        }
        mNewEvents.addAll(event);
        return event;
    }

    /**
     * A tap on an empty slot opens the add form. The tapped time is not used; the form works on
     * the day in the "date" preference.
     */
    @Override
    public void onEmptyViewClicked(Calendar time) {
        ShowDialog("Add Event", null, "Save");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem docCount = menu.findItem(R.id.doc_count);
        MenuItem copy=menu.findItem(R.id.action_copy);
        // Both items start hidden. checkDocCount only sets the count title and does not make
        // doc_count visible.
        docCount.setVisible(false);
        copy.setVisible(false);
        // Computes the doctor count for the viewed month each time the menu is created.
        checkDocCount(docCount);
        return true;
    }

    /**
     * Sets the menu item's title to the number of doctor rows for the month of the "date"
     * preference. With no rows, the title is left as it was.
     */
    public void checkDocCount(MenuItem menu) {
       ArrayList<ArrayList<String>> datanode = new ArrayList<>();
        ArrayList<String> doctors = new ArrayList<>();
        database database1 = new database(this);
        Calendar currentDate = (Calendar) calendar.clone();
        try {
            currentDate=Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This local sdf shadows the field. The field parses the full stored timestamp, and the
        // local formats the month start as MM-dd-yyyy.
        SimpleDateFormat sdf=new SimpleDateFormat("MM-dd-yyyy");
        Calendar dateForDoctor = (Calendar) calendar.clone();
        // Day 1 is set only after a successful parse. If "date" is missing or malformed, the
        // fallback is today, and fromDate then names today rather than the first of the month.
        try {
            dateForDoctor=Calendar.getInstance();
            dateForDoctor.setTime(this.sdf.parse(sharedPreferences.getString("date", "")));
            dateForDoctor.set(Calendar.DAY_OF_MONTH,1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a stored "2024-03-15 10:00:00.000" gives fromDate "03-01-2024".
        String fromDate = sdf.format(dateForDoctor.getTime());
        database1.open();
        datanode = database1.getDoctors(fromDate, sharedPreferences.getString("empid", null));
        database1.close();


        if (datanode.size() != 0) {
            menu.setTitle(String.valueOf(datanode.size()));
        }
    }

    /**
     * Dispatches the menu actions: the add form, the doctor list, copying from another day, and
     * range delete. Copy and delete are allowed only when the viewed month's row is editable.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_event:
                ShowDialog("Add Event", null, "Save");
                return true;
            // Repeats checkDocCount's month lookup and opens the doctor list only when the month
            // has at least one doctor row.
            case R.id.doc_count:
                ArrayList<ArrayList<String>> datanode = new ArrayList<>();
                ArrayList<String> doctors = new ArrayList<>();
                database database1 = new database(this);
                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This local declaration is in scope in the later cases too, because all cases
                // share one switch block.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                Calendar dateForDoctor = (Calendar) calendar.clone();
                try {
                    dateForDoctor = Calendar.getInstance();
                    dateForDoctor.setTime(this.sdf.parse(sharedPreferences.getString("date", "")));
                    dateForDoctor.set(Calendar.DAY_OF_MONTH, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String fromDate = sdf.format(dateForDoctor.getTime());
                database1.open();
                datanode = database1.getDoctors(fromDate, sharedPreferences.getString("empid", null));
                database1.close();


                if (datanode.size() == 0)
                    Toast.makeText(this, "No doctors found for this month", Toast.LENGTH_SHORT).show();
                else {
                    DoctorListFragment docList = new DoctorListFragment();
                    docList.show(getSupportFragmentManager().beginTransaction().addToBackStack("DayView"), "FullScreenDialog");
                }

                return true;
            case R.id.action_copy:
                //check whether any plan is there in the month or not
                Calendar startdate = (Calendar) calendar.clone();
                // startdate holds the viewed day. getCallPlannerMonthDetails below moves it to the
                // month's first day, which is all the status lookup needs.
                try {
                    startdate = Calendar.getInstance();
                    this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    startdate.setTime(this.sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datanode = new ArrayList<>();
                database1 = new database(this);
                database1.open();
                // This assigns the local sdf declared in the doc_count case, now set to
                // MM-dd-yyyy, while this.sdf keeps the full timestamp pattern for parsing "date".
                sdf = new SimpleDateFormat("MM-dd-yyyy");
                Calendar dateForDoctor1 = (Calendar) calendar.clone();
                try {
                    dateForDoctor1 = Calendar.getInstance();
                    dateForDoctor1.setTime(this.sdf.parse(sharedPreferences.getString("date", "")));
                    dateForDoctor1.set(Calendar.DAY_OF_MONTH, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The copy check needs the month's doctor list, keyed by the first of the month,
                // e.g. "03-01-2024".
                fromDate = sdf.format(dateForDoctor1.getTime());
                datanode = database1.getDoctors(fromDate, sharedPreferences.getString("empid", null));
                database1.close();


                // Copying needs doctors for the month. Column 4 of the month row decides
                // editability: 0 blocks the copy and shows the status from column 6. Any other
                // value opens the date picker with id 999; no month row refuses the copy.
                if (datanode.size() == 0)
                    Toast.makeText(this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                else {
                    ArrayList<ArrayList<String>> data = getCallPlannerMonthDetails(startdate);
                    if (data.size() != 0) {
                        if (Integer.parseInt(data.get(0).get(4)) == 0) {
                            Snackbar mSnackBar = Snackbar.make(getWindow().getDecorView(),
                                    "Plan Status is " + data.get(0).get(6), Snackbar.LENGTH_SHORT);
                            mSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.ColorAccent));
                            mSnackBar.show();
                        } else {
                            // Dialog ID 999 is built by onCreateDialog as the date picker for
                            // choosing the source day; its listener is myDateListener.
                            showDialog(999);
                        }
                    } else
                        Toast.makeText(this, "Not allowed to copy plans !!!", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.deletePlans:
                // Range delete is offered only when the month row exists and its column 4 is not
                // 0; otherwise a refusal toast shows.
                Calendar deleteDate = (Calendar) calendar.clone();
                try {
                    deleteDate = Calendar.getInstance();
                    this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    deleteDate.setTime(this.sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ArrayList<ArrayList<String>> data = getCallPlannerMonthDetails(deleteDate);
                if (data.size() != 0 && Integer.parseInt(data.get(0).get(4)) != 0) {
                    // getCallPlannerMonthDetails has moved deleteDate to the month's first day, so
                    // year and month come from it (Date.getYear counts from 1900, getMonth is
                    // 0-based), but the day is read again from the stored string.
                    int year=deleteDate.getTime().getYear()+1900;
                    int month=deleteDate.getTime().getMonth();
                    // For example, "2024-03-15 10:00:00.000" split on the space gives
                    // "2024-03-15", and its third dash-separated part gives 15.
                    String today=sharedPreferences.getString("date","").split(" ")[0];
                    int day=Integer.parseInt(today.split("-")[2]);
                    // min and max limit the range picker to the viewed month, e.g. 1 Mar 2024 to
                    // 31 Mar 2024.
                    Calendar min=Calendar.getInstance();
                    min.set(Calendar.YEAR, year);
                    min.set(Calendar.MONTH,month);
                    min.set(Calendar.DAY_OF_MONTH,1);

                    Calendar max = (Calendar) min.clone();
                    max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
                    // current preselects the viewed day inside that month, so the picker opens on
                    // the day shown in the calendar.
                    Calendar current=Calendar.getInstance();
                    current.set(Calendar.YEAR, year);
                    current.set(Calendar.MONTH, month);
                    // preselect the stored day inside the stored month
                    current.set(Calendar.DAY_OF_MONTH,day);
                    // The range picker reports a start and an end date. The listener zero-pads
                    // month and day and builds whole-day bounds in the stored timestamp pattern.
                    com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(new com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener() {
                                                                            @Override
                                                                            public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
                                                                                // monthOfYear is 0-based, so March (2) becomes "03".
                                                                                // A picked 5 March 2024 gives startDate "2024-03-05
                                                                                // 00:00:00.000".
                                                                                String month1 = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                                                                                String month2=(monthOfYearEnd+1 <10) ? "0" + (monthOfYearEnd + 1) : "" + (monthOfYearEnd + 1);
                                                                                String DayStart=(dayOfMonth <10) ? "0" + dayOfMonth : "" + dayOfMonth;
                                                                                String DayEnd=(dayOfMonthEnd <10) ? "0" + dayOfMonthEnd : "" + dayOfMonthEnd;
                                                                                final String startDate = year + "-" + month1 + "-" + DayStart+" 00:00:00.000";
                                                                                // An end day of 7 March 2024 gives "2024-03-07
                                                                                // 23:59:59.000", so the whole last day is inside the
                                                                                // range.
                                                                                final String endDate = yearEnd + "-" + month2 + "-" + DayEnd+" 23:59:59.000";
                                                                                final View dialogView = LayoutInflater.from(DayViewAsm.this).inflate(R.layout.dialog, null);
                                                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DayViewAsm.this);
                                                                                alertDialog.setTitle("Alert");
                                                                                alertDialog.setView(dialogView);
                                                                                TextView contentText = dialogView.findViewById(R.id.content);
                                                                                contentText.setText("Are you sure you want to delete selected plans?");
                                                                                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        // Looks for any plan in the range first, so the
                                                                                        // toast can tell a real delete from an empty range.
                                                                                        database db =new database(DayViewAsm.this);

                                                                                        ArrayList<ArrayList<String>> data=new ArrayList<>();
                                                                                        db.open();
                                                                                        data=db.getPlanByStartandEndTime(startDate,endDate,sharedPreferences.getString("empid",null));
                                                                                        db.close();

                                                                                        if(data.size()>0)
                                                                                        {
                                                                                            db.open();
                                                                                            db.deletePlanByDate(startDate,endDate,sharedPreferences.getString("empid",null));
                                                                                            db.close();
                                                                                            Toast.makeText(DayViewAsm.this,"Selected Plans Removed !!!",Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                        else
                                                                                        {
                                                                                            Toast.makeText(DayViewAsm.this,"There is no plan in selected rang",Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                        // Runs after both branches. Unlike the long-press
                                                                                        // delete, this path leaves mNewEvents unchanged, and
                                                                                        // the view picks up the deletion when WeekView
                                                                                        // reloads the month through onMonthChange.
                                                                                        mWeekView.notifyDatasetChanged();
                                                                                    }
                                                                                });

                                                                                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                    }
                                                                                });

                                                                                AlertDialog alertDialog1 = alertDialog.create();
                                                                                // Touches outside the dialog do not close the
                                                                                // confirmation.
                                                                                alertDialog1.setCanceledOnTouchOutside(false);
                                                                                alertDialog1.show();
                                                                            }
                                                                        },
                            current.get(Calendar.YEAR),
                            current.get(Calendar.MONTH),
                            current.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.setMinDate(min);
                    dpd.setMaxDate(max);
                    // This picker is a framework-fragment dialog, so it is shown with
                    // getFragmentManager rather than the support manager used for
                    // DoctorListFragment.
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
                else
                    Toast.makeText(this,"Not allowed to delete plans !!!",Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the form in update mode. ShowDialog loads the plan whose ID equals the event ID.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        ShowDialog("Update Event", event, "Update");
    }


    /**
     * Formats both times as HH:mm:ss. For example, 9:05:00 to 9:30:00 gives "09:05:00 - 09:30:00".
     */
    private String getEventTitle(Calendar startTime, Calendar endTime) {
        return String.format("%02d:%02d:%02d - %02d:%02d:%02d", startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
    }

    /**
     * Deletes one plan after confirmation. It acts only when the viewed month's row exists with a
     * non-zero column 4; otherwise the long press does nothing and shows no message.
     */
    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
        Calendar deletdate = (Calendar) calendar.clone();
        try {
            deletdate = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            deletdate.setTime(sdf.parse(sharedPreferences.getString("date", "")));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getCallPlannerMonthDetails moves deletdate to the first of the month, and only the month
        // matters here.
        ArrayList<ArrayList<String>> data = getCallPlannerMonthDetails(deletdate);
        if (data.size() != 0 && Integer.parseInt(data.get(0).get(4)) != 0) {

            final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Alert");
            alertDialog.setView(dialogView);
            TextView contentText = dialogView.findViewById(R.id.content);
            contentText.setText("Are you sure you want to delete this event?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    database db = new database(DayViewAsm.this);
                    db.open();
                    // Deletes by the event ID, which getNewEvents and the save handlers take from
                    // the row ID.
                    db.deletePlan(String.valueOf(event.getId()), sharedPreferences.getString("empid", null));
                    db.close();
                    // The event is removed from mNewEvents as well as from the database, so the
                    // view updates without waiting for a reload.
                    mNewEvents.remove(event);
                    mWeekView.notifyDatasetChanged();
                    Toast.makeText(DayViewAsm.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.show();
        }

    }

    /**
     * Back starts MainScreen and finishes this activity instead of returning to the screen that
     * opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DayViewAsm.this, MainScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the selected SPO's planned doctors for one day (fromDate as MM-dd-yyyy) within the
     * chosen time window. It fills the doctor spinner and the multi-doctor picker and makes a
     * doctor pick copy that SPO plan's times. It clones the currentDate field, so that field must
     * be set first; both ShowDialog callers set it before starting the load whose success calls
     * this method.
     */
    private void fillDoctors(final String fromDate, final String Spo_Id, final String button) {

        SimpleDateFormat fromUser = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

        String reformattedStr = null;
        Date dt = null;
        // dt is fromDate at midnight. startTime and endTime below take their date from it.
        try {

            dt = fromUser.parse(fromDate);
            reformattedStr = myFormat.format(dt);

        } catch (Exception e) {
            e.printStackTrace();
        }


        int startHour;
        int startMinutes;
        int startsec;
        // With no slot chosen, the window defaults to 08:00:00 through 23:59:00, the first and
        // last FillStEt slots.
        String startTxt = "08:00:00";
        if (sTime.getSelectedItemPosition() != 0) {
            startTxt = sTime.getSelectedItem().toString();
        }
        if (startTxt != null) {
            // Splits "HH:mm:ss" into three ints and stores them in the shared fields. For example,
            // "09:15:00" gives 9, 15 and 0.
            String[] startTimes = startTxt.split(":");
            startHour = Integer.parseInt(startTimes[0]);
            startMinutes = Integer.parseInt(startTimes[1]);
            startsec= Integer.parseInt(startTimes[2]);
            startHourint = startHour;
            startsecInt=startsec;
            startMinutesint = startMinutes;
        }
        int endHour;
        int endMinutes;
        int endsec;
        // Same parsing for the end slot, which defaults to the last slot.
        String endTxt = "23:59:00";
        if (eTime.getSelectedItemPosition() != 0) {
            endTxt = eTime.getSelectedItem().toString();
        }
        if (endTxt != null) {
            String[] endTimes = endTxt.split(":");
            endHour = Integer.parseInt(endTimes[0]);
            endMinutes = Integer.parseInt(endTimes[1]);
            endsec= Integer.parseInt(endTimes[2]);
            endHourint = endHour;
            endMinutesint = endMinutes;
            endsecInt=endsec;
        }

        // setTime(dt) replaces the clone's date, so only the time fields set next differ from
        // midnight of fromDate. For example, "03-15-2024" with start "09:15:00" gives 2024-03-15
        // 09:15:00.
        Calendar startTime = (Calendar) currentDate.clone();
        startTime.setTime(dt);
        startTime.set(Calendar.HOUR_OF_DAY, startHourint);
        startTime.set(Calendar.MINUTE, startMinutesint);
        startTime.set(Calendar.SECOND,startsecInt);
        Calendar endTime = (Calendar) currentDate.clone();
        endTime.setTime(dt);
        endTime.set(Calendar.HOUR_OF_DAY, endHourint);
        endTime.set(Calendar.MINUTE, endMinutesint);
        endTime.set(Calendar.SECOND,endsecInt);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        docname = new ArrayList<>();
        doctorid = new ArrayList<>();
        startTimeSpoPlan = new ArrayList<String>();
        endTimeSpoPlan = new ArrayList<String>();
        activitySpoId = new ArrayList<>();
        doctorBricks = new ArrayList<>();
        // Every parallel list gets its placeholder at index 0, so query row k lands at spinner
        // position k + 1 in each list.
        docname.add("Select Doctor");
        doctorid.add("Select Doctor");
        startTimeSpoPlan.add("Select Doctor");
        endTimeSpoPlan.add("Select Doctor");
        activitySpoId.add("Select Activity");
        doctorBricks.add(0, "");
        db.open();
        // Rows are read as column 7 doctor ID, 15 doctor name, 3 and 4 plan start and end, 6
        // activity ID and 16 brick.
        ArrayList<ArrayList<String>> data = db.getAllPlansOfSPO(fromDate, Spo_Id, sdf.format(startTime.getTime()),sdf.format(endTime.getTime()),"spo");
        db.close();
        for (int i = 0; i < data.size(); i++) {
            doctorid.add(data.get(i).get(7));
            // The label shows the ID, then the name. docname is also the source list for the
            // multi-doctor picker, so picker positions match doctorid positions.
            docname.add(data.get(i).get(7) + " " + data.get(i).get(15));
            startTimeSpoPlan.add(data.get(i).get(3));
            endTimeSpoPlan.add(data.get(i).get(4));
            activitySpoId.add(data.get(i).get(6));
            doctorBricks.add(data.get(i).get(16));
        }
        ArrayAdapter<String> doclist = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, docname);
        doctor.setAdapter(doclist);
        // Picking a doctor copies that doctor's SPO plan: activity, brick and times. Any pick also
        // clears the multi-doctor selection.
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // This activity choice is replaced at the end of the branch by position 1.
                    activity.setSelection(actIds.indexOf(Integer.valueOf(activitySpoId.get(position))));
                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));

                    //for populating Start Time And End Time for Selected SPO Doctor
                    String doctorSelectedDate = fromDate;
                    String AarrysDate[] = doctorSelectedDate.split("-");
                    // Reorders MM-dd-yyyy into yyyy-MM-dd for the time query. For example,
                    // "03-15-2024" becomes "2024-03-15".
                    doctorSelectedDate = AarrysDate[2] + "-" + AarrysDate[0] + "-" + AarrysDate[1];
                    String doctorID = doctorid.get(doctor.getSelectedItemPosition());
                    db.open();
                    // timeList.get(0) below needs at least one row. Columns 0 and 1 are start and
                    // end labels. stet1 holds the same labels as stet, so the index also fits
                    // sTime; a time not in the list gives -1.
                    ArrayList<ArrayList<String>> timeList = db.getPlansStartEndTimeOfSPO(doctorSelectedDate, doctorID);
                    db.close();
                    sTime.setSelection(stet1.indexOf(timeList.get(0).get(0)));
                    eTime.setSelection(stet1.indexOf(timeList.get(0).get(1)));
                    // Position 1 is the first real activity after the placeholder.
                    activity.setSelection(1);
                } else
                    docBrick.setText("");
                // The clearing statements sit inside the loop, so they run only when selectedDoc
                // has at least one entry, and then once per entry.
                for (int i = 0; i < selectedDoc.length; i++) {
                    selectedDoc[i] = false;
                    SelectedDocList.clear();
                    plannedFeildModelList.clear();
                    textView.setText("");
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Rebuilds the multi-doctor picker from the same docname list, so picker index and
        // doctorid index name the same doctor.
        populateMultiSelectSpinner(docname, button, fromDate);
    }


    /**
     * Fills the doctor lists from getDoctors(dateStringFilter, fromDate) and installs a doctor
     * listener that shows the chosen doctor's brick, or clears it at the placeholder.
     */
    private void FillDoctors(String fromDate, String SPO_ID) {

        docname = new ArrayList<>();
        doccode = new ArrayList<>();
        docadd = new ArrayList<>();
        doctorid = new ArrayList<>();
        doctorBricks = new ArrayList<>();
        docname.add(0, "Select Doctor");
        doccode.add(0, "Select Doctor");
        docadd.add(0, "Select Doctor");
        doctorid.add(0, "Select Doctor");
        doctorBricks.add(0, "");

        db.open();
        ArrayList<ArrayList<String>> data = db.getDoctors(dateStringFilter, fromDate);
        db.close();

        // Rows are read as column 0 into doccode, column 1 ID, column 2 name, column 3 into docadd
        // and column 9 brick. The label joins columns 0 and 2 with a dash.
        for (int i = 0; i < data.size(); i++) {
            List<String> docValues = data.get(i);
            docname.add(docValues.get(0) + "-" + docValues.get(2));
            doccode.add(docValues.get(0));
            docadd.add(docValues.get(3));
            doctorid.add(docValues.get(1));
            doctorBricks.add(docValues.get(9));
        }

        ArrayAdapter<String> doclist = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, docname);
        doclist.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                } else
                    docBrick.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Fills both time spinners with the same 66 labels: a placeholder at 0, quarter hours from
     * 08:00:00 (index 1) to 23:45:00 (index 64), and 23:59:00 at index 65. The listeners keep the
     * end after the start by moving the other spinner, and they use startime and endime so the
     * moved spinner's listener does not react in turn.
     */
    private void FillStEt(Spinner sTime, Spinner eTime) {
        stet = new ArrayList<>();
        stet.add(0, "Select Time");
        stet.add("08:00:00");
        stet.add("08:15:00");
        stet.add("08:30:00");
        stet.add("08:45:00");
        stet.add("09:00:00");
        stet.add("09:15:00");
        stet.add("09:30:00");
        stet.add("09:45:00");
        stet.add("10:00:00");
        stet.add("10:15:00");
        stet.add("10:30:00");
        stet.add("10:45:00");
        stet.add("11:00:00");
        stet.add("11:15:00");
        stet.add("11:30:00");
        stet.add("11:45:00");
        stet.add("12:00:00");
        stet.add("12:15:00");
        stet.add("12:30:00");
        stet.add("12:45:00");
        stet.add("13:00:00");
        stet.add("13:15:00");
        stet.add("13:30:00");
        stet.add("13:45:00");
        stet.add("14:00:00");
        stet.add("14:15:00");
        stet.add("14:30:00");
        stet.add("14:45:00");
        stet.add("15:00:00");
        stet.add("15:15:00");
        stet.add("15:30:00");
        stet.add("15:45:00");
        stet.add("16:00:00");
        stet.add("16:15:00");
        stet.add("16:30:00");
        stet.add("16:45:00");
        stet.add("17:00:00");
        stet.add("17:15:00");
        stet.add("17:30:00");
        stet.add("17:45:00");
        stet.add("18:00:00");
        stet.add("18:15:00");
        stet.add("18:30:00");
        stet.add("18:45:00");
        stet.add("19:00:00");
        stet.add("19:15:00");
        stet.add("19:30:00");
        stet.add("19:45:00");
        stet.add("20:00:00");
        stet.add("20:15:00");
        stet.add("20:30:00");
        stet.add("20:45:00");
        stet.add("21:00:00");
        stet.add("21:15:00");
        stet.add("21:30:00");
        stet.add("21:45:00");
        stet.add("22:00:00");
        stet.add("22:15:00");
        stet.add("22:30:00");
        stet.add("22:45:00");
        stet.add("23:00:00");
        stet.add("23:15:00");
        stet.add("23:30:00");
        stet.add("23:45:00");
        // The last slot is 23:59:00, so a full-day plan ends on the same day.
        stet.add("23:59:00");


        // A second list with identical labels gives each spinner its own adapter, and indexes are
        // interchangeable between stet and stet1.
        stet1 = new ArrayList<>();
        stet1.add(0, "Select Time");
        stet1.add("08:00:00");
        stet1.add("08:15:00");
        stet1.add("08:30:00");
        stet1.add("08:45:00");
        stet1.add("09:00:00");
        stet1.add("09:15:00");
        stet1.add("09:30:00");
        stet1.add("09:45:00");
        stet1.add("10:00:00");
        stet1.add("10:15:00");
        stet1.add("10:30:00");
        stet1.add("10:45:00");
        stet1.add("11:00:00");
        stet1.add("11:15:00");
        stet1.add("11:30:00");
        stet1.add("11:45:00");
        stet1.add("12:00:00");
        stet1.add("12:15:00");
        stet1.add("12:30:00");
        stet1.add("12:45:00");
        stet1.add("13:00:00");
        stet1.add("13:15:00");
        stet1.add("13:30:00");
        stet1.add("13:45:00");
        stet1.add("14:00:00");
        stet1.add("14:15:00");
        stet1.add("14:30:00");
        stet1.add("14:45:00");
        stet1.add("15:00:00");
        stet1.add("15:15:00");
        stet1.add("15:30:00");
        stet1.add("15:45:00");
        stet1.add("16:00:00");
        stet1.add("16:15:00");
        stet1.add("16:30:00");
        stet1.add("16:45:00");
        stet1.add("17:00:00");
        stet1.add("17:15:00");
        stet1.add("17:30:00");
        stet1.add("17:45:00");
        stet1.add("18:00:00");
        stet1.add("18:15:00");
        stet1.add("18:30:00");
        stet1.add("18:45:00");
        stet1.add("19:00:00");
        stet1.add("19:15:00");
        stet1.add("19:30:00");
        stet1.add("19:45:00");
        stet1.add("20:00:00");
        stet1.add("20:15:00");
        stet1.add("20:30:00");
        stet1.add("20:45:00");
        stet1.add("21:00:00");
        stet1.add("21:15:00");
        stet1.add("21:30:00");
        stet1.add("21:45:00");
        stet1.add("22:00:00");
        stet1.add("22:15:00");
        stet1.add("22:30:00");
        stet1.add("22:45:00");
        stet1.add("23:00:00");
        stet1.add("23:15:00");
        stet1.add("23:30:00");
        stet1.add("23:45:00");
        stet1.add("23:59:00");

        ArrayAdapter<String> stl = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, stet);
        ArrayAdapter<String> el = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, stet1);

        // Resets the positions and sets both guards true before the adapters are attached, so the
        // callbacks from the fresh adapters run the normal logic.
        starttime = 0;
        endtime = 0;
        startime = true;
        endime = true;
        sTime.setAdapter(stl);
        eTime.setAdapter(el);
        sTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skipped once when another listener set startime false before moving this
                // spinner.
                if (startime) {

                    starttime = position;
                    if (starttime != 0) {
                        // endime false stops the end listener from checking again the position set
                        // just below.
                        endime = false;
                        // Last-slot case: with the start at 23:59:00 (index 65), stet.size() is
                        // 66, so the start moves back to 23:45:00 (index 64) and the end keeps
                        // index 65. Otherwise the end goes one slot later; for example, a start of
                        // 09:00:00 (index 5) sets an end of 09:15:00 (index 6).
                        if (stet.size() == starttime + 1) {
                            sTime.setSelection(64);
                            endtime = starttime;
                        } else {
                            endtime = starttime + 1;
                        }
                        eTime.setSelection(endtime);
                    } else {
                        // Clearing the start also clears the end and resets the shared start
                        // fields to 08:00:00.
                        endime = false;
                        endtime = 0;
                        eTime.setSelection(endtime);
                        String startTxt = "08:00:00";
                        if (startTxt != null) {
                            String[] startTimes = startTxt.split(":");
                            int startHour = Integer.parseInt(startTimes[0]);
                            int startMinutes = Integer.parseInt(startTimes[1]);
                            int startsec= Integer.parseInt(startTimes[2]);
                            startHourint = startHour;
                            startsecInt=startsec;
                            startMinutesint = startMinutes;
                        }
                    }
                }
                // Set true again on every call, whether or not the body ran.
                startime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        eTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skipped once when the start listener or the activity listener moved this
                // spinner.
                if (endime) {

                    starttime = sTime.getSelectedItemPosition();
                    endtime = position;
                    // An end at or before the start is corrected. Choosing the placeholder clears
                    // the start as well. Any other early end moves to one slot after the start;
                    // for example, start 10:15:00 (index 10) with end 10:00:00 (index 9) becomes
                    // 10:30:00 (index 11).
                    if (endtime <= starttime) {
                        if (endtime == 0) {
                            // startime false keeps the start listener from pushing the end forward
                            // again when its position resets to 0.
                            startime = false;
                            starttime = 0;
                            sTime.setSelection(starttime);
                        } else {
                            endime = false;
                            if (stet.size() == starttime + 1) {
                                endtime = starttime;
                            } else {
                                endtime = starttime + 1;
                            }
                            eTime.setSelection(endtime);
                            // The shared end fields are set to 23:59:00 even though the spinner
                            // now shows the corrected slot. Both save paths parse the spinner text
                            // again, so the spinner value is what gets stored.
                            String endTxt = "23:59:00";
                            if (endTxt != null) {
                                String[] endTimes = endTxt.split(":");
                                endHourint = Integer.parseInt(endTimes[0]);
                                endMinutesint = Integer.parseInt(endTimes[1]);
                                endsecInt= Integer.parseInt(endTimes[2]);
                            }
                        }
                    }
                }
                // Set true again after every call, so only one callback is ever suppressed.
                endime = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the brick, class and SPO spinners for the viewed month and makes a brick or class
     * choice reload the doctor spinner. dateStringFilter is set here and used by later doctor
     * queries. ShowDialog calls this before installing its own SPO listener, which replaces the
     * empty one set at the end.
     */
    private void FillPlanData(final Spinner doctorbricks, final Spinner doctorclass, final Spinner spodoctor, final Spinner doctor) {
        Calendar dateForDoctor = (Calendar) calender.clone();
        try {
            dateForDoctor=Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            dateForDoctor.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Set outside the try, so the filter is the first of the month whether the stored date
        // parsed or fell back to today. For example, "2024-03-15 ..." gives dateStringFilter
        // "03-01-2024".
        dateForDoctor.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        dateStringFilter = sdf.format(dateForDoctor.getTime());
        // This local db shadows the field and is the one the listeners below capture.
        final database db = new database(this);
        brickid = new ArrayList<>();
        bricks = new ArrayList<>();
        brickid.add(0, "Select Brick");
        bricks.add(0, "Select Brick");
        db.open();
        // Brick rows are read as column 1 ID and column 2 name, placed after the placeholder, so
        // brickid.get(position) is the chosen brick.
        ArrayList<ArrayList<String>> data = db.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < data.size(); i++) {
            List<String> docBricks = data.get(i);
            brickid.add(docBricks.get(1));
            bricks.add(docBricks.get(2));
        }
        ArrayAdapter<String> doclist = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, bricks);
        doctorbricks.setAdapter(doclist);

        doctclassid = new ArrayList<>();
        doctclass = new ArrayList<>();
        doctclassid.add(0, "Select Doctor Class");
        doctclass.add(0, "Select Doctor Class");

        db.open();
        // Class rows use the same layout: column 1 ID and column 2 name.
        ArrayList<ArrayList<String>> doctorClasses = db.getDoctorClasses(dateStringFilter, sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < doctorClasses.size(); i++) {
            List<String> docClasses = doctorClasses.get(i);
            doctclassid.add(docClasses.get(1));
            doctclass.add(docClasses.get(2));
        }
        ArrayAdapter<String> docclasslist = new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctclass);
        doctorclass.setAdapter(docclasslist);
        doctorbricks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real brick resets the class spinner to 0 and loads that brick's doctors. Each
                // row gives column 1 as the ID, columns 3 and 2 for the label and column 4 as the
                // brick.
                if (position != 0) {
                    // Resetting the class fires the class listener at position 0. Because the
                    // brick is not at 0 then, that call only sets classFlag.
                    doctorclass.setSelection(0);
                    doctorid = new ArrayList<>();
                    doctors = new ArrayList<>();
                    doctorBricks = new ArrayList<>();
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorBricks.add(0, "");
                    db.open();
                    ArrayList<ArrayList<String>> data = db.getDoctorsByBrickId(dateStringFilter, brickid.get(position),sharedPreferences.getString("empid",null));
                    db.close();
                    for (int j = 0; j < data.size(); j++) {
                        List<String> docValue = data.get(j);
                        doctorid.add(docValue.get(1));
                        doctors.add(docValue.get(3) + "    " + docValue.get(2));
                        doctorBricks.add(docValue.get(4));
                    }
                    doctor.setAdapter(new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctors));
                    doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // Back at the brick placeholder with no class chosen, the full month list
                    // returns, with the brick from column 9. The first such call, from the new
                    // adapter, only sets bricksFlag and does not reload.
                    if (doctorclass.getSelectedItemPosition() == 0 && bricksFlag) {
                        doctorid = new ArrayList<>();
                        doctors = new ArrayList<>();
                        doctorBricks = new ArrayList<>();
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");
                        doctorBricks.add(0, "");
                        db.open();
                        ArrayList<ArrayList<String>> doclist = db.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        db.close();
                        for (int i = 0; i < doclist.size(); i++) {
                            List<String> docValue = doclist.get(i);
                            doctorid.add(docValue.get(1));
                            doctors.add(docValue.get(3) + "    " + docValue.get(2));
                            doctorBricks.add(docValue.get(9));

                        }
                        doctor.setAdapter(new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctors));
                        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else
                        bricksFlag = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        doctorclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the brick listener: a class resets the brick spinner to 0 and loads
                // the doctors for doctclassid.get(position).
                if (position != 0) {
                    doctorbricks.setSelection(0);
                    doctorid = new ArrayList<>();
                    doctors = new ArrayList<>();
                    doctorBricks = new ArrayList<>();
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorBricks.add(0, "");
                    db.open();
                    ArrayList<ArrayList<String>> data = db.getDoctorsByClassId(dateStringFilter, doctclassid.get(position),sharedPreferences.getString("empid",null));
                    db.close();
                    for (int j = 0; j < data.size(); j++) {
                        List<String> docValue = data.get(j);
                        doctorid.add(docValue.get(1));
                        doctors.add(docValue.get(3) + "    " + docValue.get(2));
                        doctorBricks.add(docValue.get(4));
                    }
                    doctor.setAdapter(new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctors));
                    doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });
                } else {
                    // The class placeholder reloads all doctors only after the first callback has
                    // set classFlag and while no brick is chosen.
                    if (doctorbricks.getSelectedItemPosition() == 0 && classFlag) {
                        doctorid = new ArrayList<>();
                        doctors = new ArrayList<>();
                        doctorBricks = new ArrayList<>();
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");
                        doctorBricks.add(0, "");
                        db.open();
                        ArrayList<ArrayList<String>> doclist = db.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        db.close();
                        for (int i = 0; i < doclist.size(); i++) {
                            List<String> docValue = doclist.get(i);
                            doctorid.add(docValue.get(1));
                            doctors.add(docValue.get(3) + "    " + docValue.get(2));
                            doctorBricks.add(docValue.get(9));
                        }
                        doctor.setAdapter(new ArrayAdapter<String>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctors));
                        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }

                        });
                    } else
                        classFlag = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        DocListdata = new ArrayList<>();
        DocListIdData = new ArrayList<>();
        DocListNameData = new ArrayList<>();
        db.open();
        // SPO rows supply the employee ID and a "name - territory" label. The placeholder is
        // inserted at 0 after the loop, so every real row shifts up by one position.
        DocListdata = db.getSpoDetailsById(sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < DocListdata.size(); i++) {
            DocListIdData.add(DocListdata.get(i).getEmployeeId());
            DocListNameData.add(DocListdata.get(i).getName() + " - " + DocListdata.get(i).getTerritory());
        }
        DocListIdData.add(0, "-1");
        DocListNameData.add(0, "Select SPO");
        ArrayAdapter DocListAdp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, DocListNameData);
        DocListAdp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spodoctor.setPrompt("Select SPO");
        spodoctor.setAdapter(DocListAdp);
        // An empty listener; ShowDialog installs the working SPO listener right after this method
        // returns.
        spodoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Refills the doctor spinner for an existing plan and preselects doctorId. The position
     * argument is an SPO ID: when it equals "empid", the whole month list loads; otherwise only
     * the row for doctorId loads. Both cases take the brick from column 9, and a doctorId not
     * found gives indexOf -1.
     */
    private void FillDoctorsWithSelection(String position, String doctorId) {
        doctorid = new ArrayList<>();
        doctors = new ArrayList<>();
        doctorBricks = new ArrayList<>();
        doctorid.add(0, "Select Doctor");
        doctors.add(0, "Select Doctor");
        doctorBricks.add(0, "");
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        db.open();
        if (position.equals(sharedPreferences.getString("empid", null)))
            data = db.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
        else
            data = db.getDoctorByID(doctorId);
        db.close();

        for (int i = 0; i < data.size(); i++) {
            List<String> docValue = data.get(i);
            doctorid.add(docValue.get(1));
            doctors.add(docValue.get(3) + "    " + docValue.get(2));
            doctorBricks.add(docValue.get(9));
        }
        ArrayAdapter<String> doctorList = new ArrayAdapter<>(DayViewAsm.this, android.R.layout.simple_dropdown_item_1line, doctors);
        doctor.setAdapter(doctorList);
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));

                } else
                    docBrick.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        doctor.setSelection(doctorid.indexOf(doctorId));
    }

    /**
     * Checked flags for the multi-doctor picker, index-aligned with docArray. The array has zero
     * length until populateMultiSelectSpinner runs, and the framework's multi-choice list writes
     * the user's toggles into it.
     */
    boolean[] selectedDoc = new boolean[0];

    /**
     * Turns docname into a multi-choice dialog opened from textView. A doctor can be checked only
     * when it has no plan on the viewed day. Ok turns the sorted selection into PlannedFeildModel
     * entries timed from each doctor's SPO plan; dateSelected is MM-dd-yyyy.
     */
    private void populateMultiSelectSpinner(final List<String> modelList, final String button, final String dateSelected) {
        SelectedDocList = new ArrayList<>();
        plannedFeildModelList = new ArrayList<>();
        plannedFeildModelList.add(0, null);
        // docArray mirrors modelList position for position, with index 0 relabelled "Select All
        // Doctors", so picker index i and docname index i name the same doctor.
        final String[] docArray = new String[modelList.size()];
        for (int i = 0; i < modelList.size(); i++) {
            if (i == 0) {
                docArray[i] = "Select All Doctors";
            } else {
                docArray[i] = modelList.get(i);

            }
        }
        selectedDoc = new boolean[docArray.length];

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when an SPO is chosen; otherwise a toast asks for one.
                if(spodoctor.getSelectedItemPosition()!=0){
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(DayViewAsm.this);
                mBuilder.setTitle("Select Doctor");
                mBuilder.setCancelable(false);
                mBuilder.setMultiChoiceItems(docArray, selectedDoc, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position, boolean isChecked) {

                        // Index 0 works as a command: it tries every doctor and is then unchecked
                        // itself.
                        if (position == 0) {
                            for (int i = 1; i < selectedDoc.length; i++) {
                                selectedDoc[i] = true;
                                // Each doctor's check uses the viewed day from the "date"
                                // preference with that doctor's SPO plan hour and minute.
                                currentDate = (Calendar) calender.clone();
                                try {
                                    currentDate=Calendar.getInstance();
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                String doctorSelectedDate = dateSelected;
                                String AarrysDate[] = doctorSelectedDate.split("-");
                                // Converts MM-dd-yyyy to yyyy-MM-dd for the SPO time query.
                                doctorSelectedDate = AarrysDate[2] + "-" + AarrysDate[0] + "-" + AarrysDate[1];
                                // docname.indexOf maps the picker label back to its list position;
                                // identical labels all resolve to the first one.
                                String doctorID = doctorid.get(docname.indexOf(docArray[i]));
                                db.open();
                                ArrayList<ArrayList<String>> timeList = db.getPlansStartEndTimeOfSPO(doctorSelectedDate, doctorID);
                                db.close();

                                // Needs at least one time row. Only the hour and minute of the
                                // "HH:mm..." strings are used, so seconds stay as parsed from the
                                // stored date.
                                String st = timeList.get(0).get(0);

                                String[] startParts = st.split(":");
                                int sH = Integer.parseInt(startParts[0]);
                                int  sHM = Integer.parseInt(startParts[1]);

                                String et = timeList.get(0).get(1);

                                String[] endParts = et.split(":");
                                int eH = Integer.parseInt(endParts[0]);
                                int eHM = Integer.parseInt(endParts[1]);

                                //start and end time of the selected spo doctor plan
                                Calendar startTime = (Calendar) currentDate.clone();
                                startTime.set(Calendar.HOUR_OF_DAY, sH);
                                startTime.set(Calendar.MINUTE, sHM);
                                Calendar endTime = (Calendar) currentDate.clone();
                                endTime.set(Calendar.HOUR_OF_DAY, eH);
                                endTime.set(Calendar.MINUTE, eHM);

                                String selectedDoctorID = doctorid.get(docname.indexOf(docArray[i]));
                                // getCallDetailsByStartandDoctorId matches on the date only, so
                                // any plan with this doctor that day blocks the selection,
                                // whatever its time.
                                ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandDoctorId(startTime, selectedDoctorID);
                                if (datanode.size() != 0) {
                                    selectedDoc[i] = false;
                                    ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                                    Toast.makeText(DayViewAsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                } else if (!SelectedDocList.contains(i)) {
                                    // The contains check prevents adding a position twice when
                                    // Select All runs after a manual check.
                                    SelectedDocList.add(i);
                                    Collections.sort(SelectedDocList);
                                }
                            }
                            selectedDoc[position] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(position, false);

                        } else if (isChecked && position != 0) {
                            // A single tick runs the same per-day doctor check as Select All.
                            currentDate = (Calendar) calender.clone();
                            try {
                                currentDate=Calendar.getInstance();
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String doctorSelectedDate = dateSelected;
                            String AarrysDate[] = doctorSelectedDate.split("-");
                            doctorSelectedDate = AarrysDate[2] + "-" + AarrysDate[0] + "-" + AarrysDate[1];
                            String doctorID = doctorid.get(docname.indexOf(docArray[position]));
                            db.open();
                            ArrayList<ArrayList<String>> timeList = db.getPlansStartEndTimeOfSPO(doctorSelectedDate, doctorID);
                            db.close();

                            String st = timeList.get(0).get(0);

                            String[] startParts = st.split(":");
                            int sH = Integer.parseInt(startParts[0]);
                            int sHM = Integer.parseInt(startParts[1]);

                            String et = timeList.get(0).get(1);

                            String[] endParts = et.split(":");
                            int eH = Integer.parseInt(endParts[0]);
                            int eHM = Integer.parseInt(endParts[1]);

                            //start and end time of the selected spo doctor plan
                            Calendar startTime = (Calendar) currentDate.clone();
                            startTime.set(Calendar.HOUR_OF_DAY, sH);
                            startTime.set(Calendar.MINUTE, sHM);
                            Calendar endTime = (Calendar) currentDate.clone();
                            endTime.set(Calendar.HOUR_OF_DAY, eH);
                            endTime.set(Calendar.MINUTE, eHM);

                            String selectedDoctorID = doctorid.get(docname.indexOf(docArray[position]));
                            ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandDoctorId(startTime, selectedDoctorID);
                            if (datanode.size() != 0) {
                                selectedDoc[position] = false;
                                ((AlertDialog) dialog).getListView().setItemChecked(position, false);
                                Toast.makeText(DayViewAsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                            } else {
                                // Kept sorted so the Ok text and models follow list order. For
                                // example, checking 3 and then 1 gives [1, 3].
                                SelectedDocList.add(position);
                                Collections.sort(SelectedDocList);
                            }

                        } else {
                            // Integer.valueOf makes this remove(Object), which drops the value
                            // position; remove(int) would drop the element at that index instead.
                            SelectedDocList.remove(Integer.valueOf(position));

                        }
                    }
                });

                // Ok rebuilds plannedFeildModelList from SelectedDocList and writes the names,
                // joined with ", ", into textView.
                mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (!plannedFeildModelList.isEmpty() && plannedFeildModelList != null)
                            plannedFeildModelList.clear();
                        for (int j = 0; j < SelectedDocList.size(); j++) {
                            stringBuilder.append(docArray[SelectedDocList.get(j)]);
                            currentDate = (Calendar) calender.clone();
                            try {
                                currentDate=Calendar.getInstance();
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String doctorSelectedDate = dateSelected;
                            String AarrysDate[] = doctorSelectedDate.split("-");
                            doctorSelectedDate = AarrysDate[2] + "-" + AarrysDate[0] + "-" + AarrysDate[1];
                            String doctorID = doctorid.get(docname.indexOf(docArray[SelectedDocList.get(j)]));
                            db.open();
                            ArrayList<ArrayList<String>> timeList = db.getPlansStartEndTimeOfSPO(doctorSelectedDate, doctorID);
                            db.close();

                            String st = timeList.get(0).get(0);

                            String[] startParts = st.split(":");
                            int sH = Integer.parseInt(startParts[0]);
                            int sHM = Integer.parseInt(startParts[1]);

                            String et = timeList.get(0).get(1);

                            String[] endParts = et.split(":");
                            int eH = Integer.parseInt(endParts[0]);
                            int eHM = Integer.parseInt(endParts[1]);

                            //start and end time of the selected spo doctor plan
                            Calendar startTime = (Calendar) currentDate.clone();
                            startTime.set(Calendar.HOUR_OF_DAY, sH);
                            startTime.set(Calendar.MINUTE, sHM);
                            Calendar endTime = (Calendar) currentDate.clone();
                            endTime.set(Calendar.HOUR_OF_DAY, eH);
                            endTime.set(Calendar.MINUTE, eHM);
                            ArrayList<ArrayList<String>> data = new ArrayList<>();
                            // getCallPlannerMonthDetails moves currentDate to the first of the
                            // month. startTime and endTime were cloned above, so they keep their
                            // values. data.get(0) assumes the month row exists.
                            data = getCallPlannerMonthDetails(currentDate);
                            // The description is captured when Ok is pressed, so text typed
                            // afterwards is not in the models.
                            userEvent = description.getText().toString().trim();
                            // From here on, currentDate and sdf are new locals that shadow the
                            // fields; this currentDate is now, used as both the create and the
                            // update timestamp.
                            Calendar currentDate = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            // The SPO value is "0" when the chosen SPO is the employee itself,
                            // otherwise the SPO's ID.
                            String spoId = !sharedPreferences.getString("empid", null).equals(DocListIdData.get(spodoctor.getSelectedItemPosition())) ? DocListIdData.get(spodoctor.getSelectedItemPosition()) : "0";
                            String employeeId = sharedPreferences.getString("empid", null);
                            // Arguments follow insertCallPlannerMioLevel's order: month row
                            // columns 0 and 1, "0" for the row's own ID, the times, column 4,
                            // activity actIds.get(1), the doctor ID, the description, columns 6 to
                            // 8, the timestamps, employee, SPO, label and "-1".
                            PlannedFeildModel model = new PlannedFeildModel(data.get(0).get(0), "0", data.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), data.get(0).get(4), String.valueOf(actIds.get(1)), doctorid.get(docname.indexOf(docArray[SelectedDocList.get(j)])), userEvent, data.get(0).get(6), data.get(0).get(7), data.get(0).get(8), sdf.format(currentDate.getTime()), sdf.format(currentDate.getTime()), employeeId, spoId, docArray[SelectedDocList.get(j)], "-1", startTime, endTime);
                            plannedFeildModelList.add(model);
                            // The separator is skipped after the last name, e.g. "A, B".
                            if (j != SelectedDocList.size() - 1) {
                                stringBuilder.append(", ");
                            }

                        }
                        textView.setText(stringBuilder.toString());
                        textView.setTextColor(getResources().getColor(R.color.black));
                        // Position 1 is the activity every model was given. The save handler takes
                        // the multi-doctor path only when that activity's ID is 5.
                        activity.setSelection(1);

                    }
                });

                mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                // The neutral listener is attached after show, in onShow. A listener passed to the
                // builder would close the dialog on click; attaching it this way keeps the picker
                // open after Clear All.
                mBuilder.setNeutralButton("Clear All", null);
                final AlertDialog mAlertDialog = mBuilder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Unchecks every row in both the array and the list view and
                                // empties the pending selection.
                                for (int i = 0; i < selectedDoc.length; i++) {
                                    selectedDoc[i] = false;
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(i, false);
                                    SelectedDocList.clear();
                                    plannedFeildModelList.clear();
                                    textView.setText("");
                                }
                            }
                        });
                    }
                });
                mAlertDialog.show();
                }else
                    Toast.makeText(DayViewAsm.this,"Please Select SPO",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the add or update form. buttonText "Save" shows the multi-doctor view and "Update"
     * the single-doctor view. With an event, the form loads that plan and preselects every field.
     * The widgets are stored in fields, so the fill methods and listeners act on the form shown
     * last.
     */
    private void ShowDialog(String status, final WeekViewEvent event, final String buttonText) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.addevent_asm_layout, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        alertDialog.setTitle(status);
        ScrollView scrView = dialogView.findViewById(R.id.scrollLayout);
        scrView.requestFocus();
        description = dialogView.findViewById(R.id.description);
        // The filter removes blockCharacterSet characters from typed or pasted description text.
        description.setFilters(new InputFilter[]{filter});
        doctorbricks = dialogView.findViewById(R.id.bricks);
        doctorclass = dialogView.findViewById(R.id.doctclass);
        spodoctor = dialogView.findViewById(R.id.spodoc);
        doctor = dialogView.findViewById(R.id.doc);
        activity = dialogView.findViewById(R.id.activity);
        sTime = dialogView.findViewById(R.id.st);
        eTime = dialogView.findViewById(R.id.et);
        loadPlan = dialogView.findViewById(R.id.loadPlan);
        docBrick = dialogView.findViewById(R.id.docBrick);
        textView = dialogView.findViewById(R.id.textView);

        final LinearLayout multiView = dialogView.findViewById(R.id.multidocView);
        final LinearLayout singleView = dialogView.findViewById(R.id.SigledocView);

        if (buttonText.equalsIgnoreCase("Save")) {
            multiView.setVisibility(View.VISIBLE);
            singleView.setVisibility(View.GONE);
        }else if (buttonText.equalsIgnoreCase("Update")){
            multiView.setVisibility(View.GONE);
            singleView.setVisibility(View.VISIBLE);
        }

        // Does the same load as the SPO listener below. With a real SPO other than the employee,
        // it loads that SPO's data for the viewed day and, unless updating, fills the doctors for
        // the date the handler returns.
        loadPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1")) {
                    if (!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid", ""))) {
                        String fromDate = "";
                        currentDate = (Calendar) calender.clone();
                        try {
                            currentDate=Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
                            // Converts the stored timestamp to MM-dd-yyyy, e.g. "2024-03-15
                            // 10:00:00.000" to "03-15-2024". On failure, fromDate stays empty.
                            fromDate = sdf1.format(sdf.parse(sharedPreferences.getString("date", "")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultHandler resultHandler = new ResultHandler<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String date) {
                                // Update mode keeps the doctor list that FillDoctorsWithSelection
                                // built for the plan.
                                if (result && !buttonText.equalsIgnoreCase("Update")) {
                                    fillDoctors(date, DocListIdData.get(spodoctor.getSelectedItemPosition()), buttonText);
                                }
                            }

                            @Override
                            public void onSuccess(Boolean result) {

                            }

                            @Override
                            public void onFailure(Exception exp) {

                            }
                        };
                        new LoadOverAllDataAsmAndRsm(currentDate, DayViewAsm.this, fromDate, true, getWindow().getDecorView(), true, false, DocListIdData.get(spodoctor.getSelectedItemPosition()), resultHandler).execute();
                    } else
                        Toast.makeText(DayViewAsm.this, "Please Select the Spo/Doctor List", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(DayViewAsm.this, "Please Select the Spo/Doctor List", Toast.LENGTH_SHORT).show();
            }

        });


        // Hidden with the word written on it.
        ((View) loadPlan.getParent()).setVisibility(View.GONE);
        // The time spinners are filled first, then FillPlanData, whose DocListIdData the SPO
        // listener below reads.
        FillStEt(sTime, eTime);

        FillPlanData(doctorbricks, doctorclass, spodoctor, doctor);


        // Replaces the empty listener set by FillPlanData.
        spodoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // The employee's own entry gets the same toast as the "-1" placeholder and
                    // starts no load.
                    if (!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1") && !DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid", ""))) {
                        String fromDate = "";
                        currentDate = (Calendar) calender.clone();
                        try {
                            currentDate=Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
                            fromDate = sdf1.format(sdf.parse(sharedPreferences.getString("date", "")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ResultHandler resultHandler = new ResultHandler<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String date) {
                                if (result && !buttonText.equalsIgnoreCase("Update")) {
                                    fillDoctors(date, DocListIdData.get(spodoctor.getSelectedItemPosition()), buttonText);
                                }
                            }

                            @Override
                            public void onSuccess(Boolean result) {

                            }

                            @Override
                            public void onFailure(Exception exp) {

                            }

                        };
                        new LoadOverAllDataAsmAndRsm(currentDate, DayViewAsm.this, fromDate, true, getWindow().getDecorView(), true, false, DocListIdData.get(spodoctor.getSelectedItemPosition()), resultHandler).execute();
                    } else
                        Toast.makeText(DayViewAsm.this, "Please Select the Spo/Doctor List", Toast.LENGTH_SHORT).show();
                } else if (position == 0) {
                    // At "Select SPO", the doctor, time and activity choices reset to their
                    // placeholders.
                    doctor.setSelection(0);
                    sTime.setSelection(0);
                    eTime.setSelection(0);
                    activity.setSelection(0);
                }
                // Any SPO change drops the multi-doctor choice, because the picker's list belongs
                // to the previous SPO.
                for (int i = 0; i < selectedDoc.length; i++) {
                    selectedDoc[i] = false;
                    SelectedDocList.clear();
                    plannedFeildModelList.clear();
                    textView.setText("");
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        database database1 = new database(this);
        // The adapter uses the activityList built in onCreate, so spinner position p matches
        // actIds and activityColors at p.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, activityList);
        activity.setAdapter(adapter);
        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String activityName = activity.getSelectedItem().toString();
                    // Leave and Public Holiday are matched by display name and fill the whole day:
                    // start slot 1 (08:00:00) and the last slot (23:59:00), then both spinners are
                    // locked. The guards are cleared so FillStEt's listeners leave these positions
                    // as set.
                    if (activityName.equals("Leave") || activityName.equals("Public Holiday")) {
                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);
                        sTime.setEnabled(false);
                        eTime.setEnabled(false);
                    } else {
                        // Both spinners being disabled means a full-day activity was chosen
                        // before, so they are unlocked and reset.
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);
                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }
                    }
                    // These activity names need no doctor. The doctor, brick, class, SPO and
                    // picker controls are disabled, and any multi-doctor choice is dropped.
                    if (activityName.equals("Leave") || activityName.equals("Meeting") || activityName.equals("Public Holiday") || activityName.equals("Local Speaker program") || activityName.equals("Round Table discussion") || activityName.equals("Symposium") || activityName.equals("Conference") || activityName.equals("Others")) {
                        doctorbricks.setEnabled(false);
                        doctorclass.setEnabled(false);
                        doctor.setEnabled(false);
                        spodoctor.setEnabled(false);
                        textView.setEnabled(false);
                        for (int i = 0; i < selectedDoc.length; i++) {
                            selectedDoc[i] = false;
                            SelectedDocList.clear();
                            plannedFeildModelList.clear();
                            textView.setText("");
                            textView.setTextColor(getResources().getColor(R.color.gray));
                        }
                    } else {
                        if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctorclass.setEnabled(true);
                            doctor.setEnabled(true);
                            spodoctor.setEnabled(true);
                            textView.setEnabled(true);
                        }
                    }
                } else {
                    // The placeholder unlocks the time and doctor spinners. spodoctor and textView
                    // keep whatever enabled state they had.
                    if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }
                    if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctorclass.setEnabled(true);
                        doctor.setEnabled(true);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final AlertDialog dialogBuilder = alertDialog.create();
        Button btn_save = dialogView.findViewById(R.id.save);
        // Hides save when the viewed month has no row or its column 4 is 0.
        checkPlanMonthStatus(calender, btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PLANS",""+plannedFeildModelList);
                // currentDate becomes the viewed day parsed from "date", and every new time below
                // is built on its date.
                currentDate = (Calendar) calender.clone();
                try {
                    currentDate=Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The button text chooses the path: "Save" adds a plan, and any other text updates
                // the plan behind event.
                if (((Button) v).getText().equals("Save")) {
                    // The multi-doctor path runs when the picker produced models and the selected
                    // activity ID is 5; otherwise the single-plan checks below apply.
                    if (plannedFeildModelList != null && !plannedFeildModelList.isEmpty() && actIds.get(activity.getSelectedItemPosition()).equals(5)) {
                        int position = 0;
                        if (plannedFeildModelList.size() != 0) {
                            for (int j = 0; j < plannedFeildModelList.size(); j++) {
                                // An empty textView ends the save with a toast. Rows inserted by
                                // earlier iterations stay inserted.
                                if (!textView.getText().toString().equals("")) {
                                    // The colour comes from the model's own activity ID, not from
                                    // the spinner.
                                    int color = activityColors[actIds.indexOf(Integer.parseInt(plannedFeildModelList.get(j).getFk_CPI_CPA_CallPlannerActivityID()))];
                                    database db = new database(DayViewAsm.this);
                                    db.open();
                                    long rowID = db.insertCallPlannerMioLevel(plannedFeildModelList.get(j).getMasterId(), plannedFeildModelList.get(j).getPk_CPI_CallPlannerMIOLevelID(), plannedFeildModelList.get(j).getFk_CPI_CPM_CallPlannerMonthLevelID(), plannedFeildModelList.get(j).getCPI_PlanDateTimeFrom(), plannedFeildModelList.get(j).getCPI_PlanDateTimeTo(), plannedFeildModelList.get(j).getCPI_IsEditable(), plannedFeildModelList.get(j).getFk_CPI_CPA_CallPlannerActivityID(), plannedFeildModelList.get(j).getFk_CPI_DOC_DoctorID(), plannedFeildModelList.get(j).getCPI_Description(), plannedFeildModelList.get(j).getCPI_PlanStatus(), plannedFeildModelList.get(j).getCPI_PlanStatusReason(), plannedFeildModelList.get(j).getFk_CPI_EMP_AuthorityEmployeeID(), plannedFeildModelList.get(j).getCPI_CreateDateTime(), plannedFeildModelList.get(j).getCPI_UpdateDateTime(), plannedFeildModelList.get(j).getEmployeeID(),plannedFeildModelList.get(j).getSpoId(), plannedFeildModelList.get(j).getDoctorName(),plannedFeildModelList.get(j).getFk_CPI_ZSM_EmployeeID());
                                    db.close();
                                    // Each inserted row ID becomes the event ID, so a later click,
                                    // update or long-press delete finds the same row.
                                    WeekViewEvent event = new WeekViewEvent(rowID, activity.getSelectedItem() + " " + getEventTitle(plannedFeildModelList.get(j).getStartTime(), plannedFeildModelList.get(j).getEndTime()) + " " +
                                            plannedFeildModelList.get(j).getDoctorName(), plannedFeildModelList.get(j).getStartTime(), plannedFeildModelList.get(j).getEndTime());
                                    event.setColor(color);
                                    mNewEvents.add(event);
                                    mWeekView.notifyDatasetChanged();
                                    position = j;
                                } else {
                                    Toast.makeText(DayViewAsm.this, "Please Select Doctor", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // position holds the last index reached, so the dialog closes only
                            // after every plan is inserted.
                            if (position + 1 == plannedFeildModelList.size()) {
                                dialogBuilder.dismiss();
                                SelectedDocList.clear();
                                plannedFeildModelList.clear();
                                Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Single-plan path: a start, an end and an activity must all be chosen.
                        if (sTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (eTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (activity.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        userEvent = description.getText().toString().trim();

                        String startTxt = sTime.getSelectedItem().toString();
                        if (startTxt != null) {
                            String[] startTimes = startTxt.split(":");
                            startHourint = Integer.parseInt(startTimes[0]);
                            startMinutesint = Integer.parseInt(startTimes[1]);
                        }
                        String endTxt = eTime.getSelectedItem().toString();
                        if (endTxt != null) {
                            String[] endTimes = endTxt.split(":");
                            endHourint = Integer.parseInt(endTimes[0]);
                            endMinutesint = Integer.parseInt(endTimes[1]);
                        }

                        // Start and end take the viewed day with the chosen hour and minute.
                        // Seconds and milliseconds stay as parsed from "date"; for example,
                        // "2024-03-15 00:00:00.000" with 09:15:00 gives 2024-03-15 09:15:00.000.
                        Calendar startTime = (Calendar) currentDate.clone();
                        startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                        startTime.set(Calendar.MINUTE, startMinutesint);
                        Calendar endTime = (Calendar) currentDate.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                        endTime.set(Calendar.MINUTE, endMinutesint);
                        String selectedActivity = activity.getSelectedItem().toString();

                        // Finds the chosen name's position in activityList; a name listed twice
                        // resolves to the first.
                        int activityType = activityIds[activityList.indexOf(selectedActivity)];
                        int color = activityColors[activityList.indexOf(selectedActivity)];

                        // Any plan returned for this span on the viewed day blocks the add.
                        ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandEndTime(startTime, endTime);
                        if (datanode.size() != 0) {
                            Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String selectedDoctorID = "0";
                        // Activity IDs 5, 6, 18, 19 and 25 need a doctor, and the same doctor
                        // cannot have two plans on one day.
                        if (activityType == 5 || activityType == 6 || activityType == 18 || activityType == 19 || activityType == 25) {
                            if (doctor.getSelectedItemPosition() == 0 || doctor.getSelectedItemPosition() == -1) {
                                Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // doctorid runs parallel to whichever doctor list the spinner shows,
                            // so the position gives the ID.
                            selectedDoctorID = doctorid.get(doctor.getSelectedItemPosition());

                            datanode = getCallDetailsByStartandDoctorId(startTime, selectedDoctorID);
                            if (datanode.size() != 0) {
                                Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        ArrayList<ArrayList<String>> data = new ArrayList<>();
                        // Moves currentDate to the month's first day. startTime and endTime are
                        // separate clones and keep their values.
                        data = getCallPlannerMonthDetails(currentDate);
                        // A new local currentDate (now) shadows the field and supplies the create
                        // and update timestamps.
                        Calendar currentDate = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        database db = new database(DayViewAsm.this);
                        db.open();
                        // Same SPO rule as the multi-doctor models: "0" when the chosen SPO is the
                        // employee.
                        String spoId = !sharedPreferences.getString("empid", null).equals(DocListIdData.get(spodoctor.getSelectedItemPosition())) ? DocListIdData.get(spodoctor.getSelectedItemPosition()) : "0";
                        // The stored doctor label is empty when the doctor spinner has no
                        // selection.
                        String DoctorName = doctor.getSelectedItem() != null ? doctor.getSelectedItem().toString() : "";
                        String employeeId = sharedPreferences.getString("empid", null);
                        // Activities that need no doctor are stored with doctor ID "0". The second
                        // argument "0" and the last argument "-1" are fixed for every new row.
                        long rowId = db.insertCallPlannerMioLevel(data.get(0).get(0), "0", data.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), data.get(0).get(4), String.valueOf(activityType), selectedDoctorID, userEvent, data.get(0).get(6), data.get(0).get(7), data.get(0).get(8), sdf.format(currentDate.getTime()), sdf.format(currentDate.getTime()), employeeId, spoId, DoctorName, "-1");
                        db.close();
                        // String concatenation turns a missing doctor selection into the text
                        // "null" at the end of the title.
                        WeekViewEvent Events = new WeekViewEvent(rowId, activity.getSelectedItem() + " " + getEventTitle(startTime, endTime) + " " +
                                doctor.getSelectedItem(), startTime, endTime);
                        Events.setColor(color);
                        mNewEvents.add(Events);
                        mWeekView.notifyDatasetChanged();
                        dialogBuilder.dismiss();
                        Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Update path: the same field checks as adding.
                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userEvent = description.getText().toString().trim();
                    String startTxt = sTime.getSelectedItem().toString();
                    if (startTxt != null) {
                        String[] startTimes = startTxt.split(":");
                        startHourint = Integer.parseInt(startTimes[0]);
                        startMinutesint = Integer.parseInt(startTimes[1]);
                    }
                    String endTxt = eTime.getSelectedItem().toString();
                    if (endTxt != null) {
                        String[] endTimes = endTxt.split(":");
                        endHourint = Integer.parseInt(endTimes[0]);
                        endMinutesint = Integer.parseInt(endTimes[1]);
                    }


                    Calendar startTime = (Calendar) currentDate.clone();
                    startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                    startTime.set(Calendar.MINUTE, startMinutesint);
                    Calendar endTime = (Calendar) currentDate.clone();
                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                    endTime.set(Calendar.MINUTE, endMinutesint);

                    // Overlaps with rows whose column 0 is this event's ID are ignored, so a plan
                    // does not block itself. For example, moving event 42 within a span that only
                    // it occupies passes.
                    ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandEndTime(startTime, endTime);
                    if (datanode.size() != 0) {
                        for (int j = 0; j < datanode.size(); j++) {
                            if (!datanode.get(j).get(0).equals(String.valueOf(event.getId()))) {
                                Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    String selectedActivity = activity.getSelectedItem().toString();
                    // The activity ID comes from the same activityList position lookup as on add.
                    int activityType = activityIds[activityList.indexOf(selectedActivity)];

                    // The same types as on add need a doctor here.
                    if (activityType == 5 || activityType == 6 || activityType == 18 || activityType == 19 || activityType == 25) {
                        if (doctor.getSelectedItemPosition() == 0 || doctor.getSelectedItemPosition() == -1) {
                            Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String docName = doctor.getSelectedItem().toString();
                        String selectedDoctorID = "0";
                        try {
                            selectedDoctorID = doctorid.get(doctor.getSelectedItemPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The per-day doctor check also skips the plan's own row.
                        datanode = getCallDetailsByStartandDoctorId(startTime, selectedDoctorID);
                        if (datanode.size() != 0) {
                            for (int j = 0; j < datanode.size(); j++) {
                                if (!datanode.get(j).get(0).equals(String.valueOf(event.getId()))) {
                                    Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }


                    // With no doctor picked the plan stores "0", as on add.
                    String selectedDoctorID = doctor.getSelectedItemPosition() > 0 ? doctorid.get(doctor.getSelectedItemPosition()) : "0";
                    int color = activityColors[activityList.indexOf(selectedActivity)];
                    ArrayList<ArrayList<String>> data = new ArrayList<>();
                    // Only the month row's values are needed. currentDate is moved to the month
                    // start, and the local declared below shadows it.
                    data = getCallPlannerMonthDetails(currentDate);
                    Calendar currentDate = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    database db = new database(DayViewAsm.this);
                    db.open();
                    // Updates the row with the event's ID, sending the month row's columns again
                    // and using now as both timestamps.
                    long rowId = db.updateCallPlannerMioLevel(event.getId(), data.get(0).get(0), "0", data.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), data.get(0).get(4), String.valueOf(activityType), selectedDoctorID, userEvent, data.get(0).get(6), data.get(0).get(7), data.get(0).get(8), sdf.format(currentDate.getTime()), sdf.format(currentDate.getTime()), sharedPreferences.getString("empid", null), "-1");
                    db.close();

                    WeekViewEvent Events = new WeekViewEvent(rowId, activity.getSelectedItem() + " " + getEventTitle(startTime, endTime) + " " +
                            doctor.getSelectedItem(), startTime, endTime);
                    Events.setColor(color);

                    // Puts the new event in the old event's place in mNewEvents.
                    mNewEvents.set(mNewEvents.indexOf(event), Events);
                    mWeekView.notifyDatasetChanged();
                    dialogBuilder.dismiss();
                    Toast.makeText(v.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btn_cancel = dialogView.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops any pending picker choices; the null checks cover a form where
                // populateMultiSelectSpinner never ran.
                if (SelectedDocList != null)
                    SelectedDocList.clear();
                if (plannedFeildModelList != null)
                    plannedFeildModelList.clear();
                dialogBuilder.dismiss();
            }
        });
        // When editing, loads the plan by event ID and preselects every field from it.
        if (event != null) {
            ArrayList<String> plan = new ArrayList<>();
            database1.open();
            plan = database1.getPlanByID(event.getId(), sharedPreferences.getString("empid", null));
            database1.close();
            if (plan.size() != 0) {
                // Setting the button text to "Update" sends the save handler down the update path.
                btn_save.setText(buttonText);
                // Column 6 is the activity ID and column 8 the description.
                activity.setSelection(actIds.indexOf(Integer.valueOf(plan.get(6))));
                description.setText(plan.get(8));
                // Guards are turned off so the time listeners do not move the end slot when these
                // positions are set.
                startime = false;
                endime = false;
                // Columns 3 and 4 are timestamps cut to HH:mm:ss for the slot lookup. For example,
                // "2024-03-15 09:15:00.000" gives "09:15:00"; a time not among the slots gives -1.
                sTime.setSelection(stet.indexOf(plan.get(3).split(" ")[1].split("\\.")[0]));
                eTime.setSelection(stet.indexOf(plan.get(4).split(" ")[1].split("\\.")[0]));
                // Cleared so the brick and class listeners' first callbacks only set their flags
                // and do not replace the doctor list filled below.
                classFlag = false;
                bricksFlag = false;
                // Column 14 holds the SPO ID, and "0" there means the employee's own plan.
                String spoId = plan.get(14).equals("0") ? sharedPreferences.getString("empid", null) : plan.get(14);
                spodoctor.setSelection(DocListIdData.indexOf(spoId));
                if (DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid", null))) {
                    doctorFlag = false;
                    // Both branches refill the doctor spinner the same way and preselect the
                    // plan's doctor from column 7.
                    FillDoctorsWithSelection(DocListIdData.get(spodoctor.getSelectedItemPosition()), plan.get(7));
                } else {
                    doctorFlag = false;
                    FillDoctorsWithSelection(DocListIdData.get(spodoctor.getSelectedItemPosition()), plan.get(7));
                }
                doctor.setSelection(doctorid.indexOf(plan.get(7)));
                // Column 5 equal to 0 hides save, so such a plan can be viewed but not changed.
                if (Integer.parseInt(plan.get(5)) == 0) {
                    btn_save.setVisibility(View.INVISIBLE);
                }
            }
        }

        dialogBuilder.show();
    }

    /**
     * Hides button unless the month of the "date" preference has a row whose column 4 is non-zero.
     * selectedDate is only cloned; the clone is then replaced by a parse of the stored date, which
     * falls back to now if parsing fails.
     */
    private void checkPlanMonthStatus(Calendar selectedDate, Button button) {
        Calendar dateForDoctor = (Calendar) selectedDate.clone();
        try {
            dateForDoctor=Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            dateForDoctor.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> data = getCallPlannerMonthDetails(dateForDoctor);
        if (data.size() == 0 || Integer.parseInt(data.get(0).get(4)) == 0)
            button.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the employee's plans for the span, formatting both ends in the stored timestamp
     * pattern. Like the other helpers here, it opens and closes its own database connection.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime, Calendar endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database db = new database(this);
        db.open();
        ArrayList<ArrayList<String>> data = db.getPlanByStartandEndTime(sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), sharedPreferences.getString("empid", null));
        db.close();
        return data;
    }

    /**
     * Formats only yyyy-MM-dd, so the lookup is by day: any plan with doctorId on that date comes
     * back, whatever its time.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar startTime, String doctorId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        database db = new database(this);
        db.open();
        ArrayList<ArrayList<String>> data = db.getPlanByStartandDoctorId(sdf.format(startTime.getTime()), doctorId, sharedPreferences.getString("empid", null));
        db.close();
        return data;
    }

    /**
     * Returns the month row for the month of currentDate, and changes the caller's Calendar to the
     * first day at 00:00:00.000. For example, 2024-03-15 14:30 becomes "2024-03-01 00:00:00.000".
     * Callers that still need the day must clone first or read "date" again. Callers test column 4
     * of the row for editability.
     */
    private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar currentDate) {
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String startDate = sdf.format(currentDate.getTime());

        database db = new database(this);
        db.open();
        ArrayList<ArrayList<String>> data = db.getPlanStatusByDate(startDate, sharedPreferences.getString("empid", null));
        db.close();
        return data;
    }

    /**
     * Handles the copy source date. It lists that day's plans as checkable rows, checks each
     * ticked row against the viewed day, and on Ok passes the ticked rows to copydata.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // This local calendar shadows the field; it is the picked source day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // startTime is the picked day at 00:00:00.000. endTime stops at 23:59:59 and keeps the
            // current millisecond.
            Calendar startTime = (Calendar) calendar.clone();
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND,0);
            startTime.set(Calendar.MILLISECOND,0);
            Calendar endTime = (Calendar) calendar.clone();
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND,59);
            ArrayList<ArrayList<String>> eventData = getCallDetailsByStartandEndTime(startTime, endTime);
            // A day with no plans ends here with a toast and no dialog.
            if (eventData.size() == 0) {
                //If no event exists, tell the user
                Toast.makeText(DayViewAsm.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
            } else {

                //Otherwise show a dialog with one checkbox row per event to choose the ones to copy
                AlertDialog.Builder builder = new AlertDialog.Builder(DayViewAsm.this);
                final View view1 = LayoutInflater.from(DayViewAsm.this).inflate(R.layout.custom_copy_dialog, null);
                view1.setPadding(20, 20, 20, 20);
                int width;
                int height;
                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                // The dialog content gets half of the visible window's width and height as its
                // minimum size.
                width = (int) (rectangle.width() * 0.5f);
                height = (int) (rectangle.height() * 0.5f);
                view1.setMinimumWidth(width);
                view1.setMinimumHeight(height);
                builder.setView(view1);
                builder.setTitle("Copy Plan");
                parentLayout = view1.findViewById(R.id.linearcopylayout);
                // parentLayout is a field, so the Ok handler reads the rows of the dialog built
                // last.
                parentLayout.removeAllViews();

                // Declared outside the loop, so a row whose activity ID is not in actIds shows the
                // previous row's name, or "Others" for the first row.
                String activityName = "Others";
                for (int i = 0; i < eventData.size(); i++) {
                    String doctorName = "-";
                    ArrayList<String> data = eventData.get(i);
                    String ActivityId = data.get(6);
                    String Ddoctorid = data.get(7);
                    String star = data.get(3);
                    // Hour and minute are cut from fixed positions in "yyyy-MM-dd HH:mm:ss.SSS".
                    // For example, "2024-03-15 09:30:00.000" gives "09" and "30".
                    String strthr = Character.toString(star.charAt(11)) + Character.toString(star.charAt(12));
                    String strmin = Character.toString(star.charAt(14)) + Character.toString(star.charAt(15));
                    String end = data.get(4);
                    String enthr = Character.toString(end.charAt(11)) + Character.toString(end.charAt(12));
                    String enmin = Character.toString(end.charAt(14)) + Character.toString(end.charAt(15));
                    Calendar currentDate = (Calendar) calendar.clone();
                    // These reset the outer startTime, which is already at midnight.
                    startTime.set(Calendar.HOUR_OF_DAY, 0);
                    startTime.set(Calendar.MINUTE, 0);
                    startTime.set(Calendar.SECOND,0);
                    startTime.set(Calendar.MILLISECOND,0);
                    // The source day's month start, used to look up the doctor name (column 1 ID,
                    // column 2 name) among that month's doctors. If the doctor is absent, the
                    // row's column 15 is shown.
                    Calendar fromDateobj = (Calendar) currentDate.clone();
                    fromDateobj.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                    String fromDate = sdf.format(fromDateobj.getTime());
                    database database = new database(DayViewAsm.this);
                    database.open();
                    ArrayList<ArrayList<String>> datanode = database.getDoctors(fromDate, sharedPreferences.getString("empid", null));
                    if (datanode.size() != 0) {
                        for (int j = 0; j < datanode.size(); j++) {
                            ArrayList<String> doctorNode = datanode.get(j);
                            if (doctorNode.get(1).equals(Ddoctorid)) doctorName = doctorNode.get(2);
                        }
                    }
                    database.close();
                    for (int j = 0; j < actIds.size(); j++) {
                        if (actIds.get(j).toString().equals(ActivityId)) {
                            activityName = activityList.get(j);
                            break;
                        }
                    }


                    LinearLayout parentnewLayout = new LinearLayout(DayViewAsm.this);
                    LinearLayout.LayoutParams parentlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
                    parentnewLayout.setLayoutParams(parentlayoutParams);
                    parentnewLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The child weights 10, 25, 30, 17.5 and 17.5 add up to the weight sum of 100.
                    parentnewLayout.setWeightSum(100);
                    parentnewLayout.setBackground(ContextCompat.getDrawable(DayViewAsm.this, R.drawable.borderall));
                    final CheckBox checkBox = new CheckBox(DayViewAsm.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10f);
                    checkBox.setLayoutParams(params);
                    // The tag carries the whole plan row, so Ok can collect the ticked rows
                    // without querying again.
                    checkBox.setTag(data);
                    TextView tv1 = new TextView(DayViewAsm.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25f);
                    tv1.setLayoutParams(params1);
                    tv1.setText(activityName);
                    TextView tv2 = new TextView(DayViewAsm.this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30f);
                    tv2.setLayoutParams(params2);
                    if (!doctorName.equals("-"))
                        tv2.setText(doctorName);
                    else
                        tv2.setText(data.get(15));

                    TextView tv3 = new TextView(DayViewAsm.this);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 17.5f);
                    tv3.setLayoutParams(params3);
                    tv3.setText(strthr + ":" + strmin);
                    TextView tv4 = new TextView(DayViewAsm.this);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 17.5f);
                    tv4.setLayoutParams(params4);
                    tv4.setText(enthr + ":" + enmin);
                    parentnewLayout.addView(checkBox);
                    parentnewLayout.addView(tv1);
                    parentnewLayout.addView(tv2);
                    parentnewLayout.addView(tv3);
                    parentnewLayout.addView(tv4);
                    parentLayout.addView(parentnewLayout);
                    // Conflict checks use the viewed day from "date", not the picked source day.
                    Calendar currentDate1 = (Calendar) calendar.clone();
                    try {
                        currentDate1=Calendar.getInstance();
                        DayViewAsm.this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        currentDate1.setTime(DayViewAsm.this.sdf.parse(sharedPreferences.getString("date", "")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    final Calendar finalCurrentDats = currentDate1;
                    // Runs on both ticking and unticking. A clash unticks the box; that setChecked
                    // fires this listener once more, and unticking an already unticked box fires
                    // nothing further.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Calendar startTime = (Calendar) finalCurrentDats.clone();
                            startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strthr));
                            startTime.set(Calendar.MINUTE, Integer.parseInt(strmin));
                            Calendar endTime = (Calendar) finalCurrentDats.clone();
                            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(enthr));
                            endTime.set(Calendar.MINUTE, Integer.parseInt(enmin));

                            // Any plan in the same span on the viewed day blocks the row.
                            ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandEndTime(startTime, endTime);
                            if (datanode.size() != 0) {
                                checkBox.setChecked(false);
                                Toast.makeText(DayViewAsm.this, "Activity Already Exists in " + strthr + ":" + strmin + " To " + enthr + ":" + enmin + " time range", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only activity IDs 5 and 6 get the per-day doctor check here,
                                // while copydata checks 5, 6, 18, 19 and 25.
                                if (ActivityId.equals("5") || ActivityId.equals("6")) {
                                    ArrayList<ArrayList<String>> datanode1 = getCallDetailsByStartandDoctorId(startTime, Ddoctorid);
                                    if (datanode1.size() != 0) {
                                        checkBox.setChecked(false);
                                        Toast.makeText(DayViewAsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }
                final ArrayList<ArrayList<String>> datanodeArray = new ArrayList<>();
                // startCurrentDate is the source day at midnight. copydata uses it only to choose
                // the month whose doctor list is searched.
                final Calendar startCurrentDate = startTime;
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Each child row holds its checkbox at index 0.
                        for (int i = 0; i < parentLayout.getChildCount(); i++) {
                            LinearLayout childLayout = (LinearLayout) parentLayout.getChildAt(i);
                            CheckBox checkBox = (CheckBox) childLayout.getChildAt(0);
                            if (checkBox.isChecked()) {
                                ArrayList<String> sentEventData = (ArrayList<String>) checkBox.getTag();
                                datanodeArray.add(sentEventData);
                            }
                        }
                        // With nothing ticked, Ok only closes the dialog.
                        if (datanodeArray.size() != 0)
                            copydata(datanodeArray, startCurrentDate);
                    }
                });

                AlertDialog dilog = builder.create();
                dilog.setCanceledOnTouchOutside(false);
                dilog.show();
            }
        }
    };

    /**
     * Drops each inserted character that is in blockCharacterSet, whether typed alone or pasted
     * among others. Returning null keeps the input as typed.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return ExtraClass.dropBlocked(source, start, end, blockCharacterSet);
        }
    };

    /**
     * One pending plan from the multi-doctor picker. Its fields follow the argument order of
     * insertCallPlannerMioLevel, plus the Calendar start and end used to draw the WeekViewEvent
     * after the insert.
     */
    private class PlannedFeildModel {
        private String MasterId;
        private String pk_CPI_CallPlannerMIOLevelID;
        private String fk_CPI_CPM_CallPlannerMonthLevelID;
        private String CPI_PlanDateTimeFrom;
        private String CPI_PlanDateTimeTo;
        private String CPI_IsEditable;
        private String fk_CPI_CPA_CallPlannerActivityID;
        private String fk_CPI_DOC_DoctorID;
        private String CPI_Description;
        private String CPI_PlanStatus;
        private String CPI_PlanStatusReason;
        private String fk_CPI_EMP_AuthorityEmployeeID;
        private String CPI_CreateDateTime;
        private String CPI_UpdateDateTime;
        private String EmployeeID;
        private String SpoId;
        private String DoctorName;
        private String fk_CPI_ZSM_EmployeeID;
        /**
         * Calendar copies kept alongside the formatted strings, so the saved event can be drawn
         * without parsing again.
         */
        Calendar startTime, endTime;


        public PlannedFeildModel(String masterId, String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String cpi_PlanDateTimeFrom, String cpi_PlanDateTimeTo, String cpi_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String cpi_Description, String cpi_PlanStatus, String cpi_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String cpi_CreateDateTime, String cpi_updateDateTime, String employeeID, String spoId, String doctorName, String fk_CPI_ZSM_EmployeeID, Calendar startTime, Calendar endTime) {
            MasterId = masterId;
            this.pk_CPI_CallPlannerMIOLevelID = pk_CPI_CallPlannerMIOLevelID;
            this.fk_CPI_CPM_CallPlannerMonthLevelID = fk_CPI_CPM_CallPlannerMonthLevelID;
            CPI_PlanDateTimeFrom = cpi_PlanDateTimeFrom;
            CPI_PlanDateTimeTo = cpi_PlanDateTimeTo;
            CPI_IsEditable = cpi_IsEditable;
            this.fk_CPI_CPA_CallPlannerActivityID = fk_CPI_CPA_CallPlannerActivityID;
            this.fk_CPI_DOC_DoctorID = fk_CPI_DOC_DoctorID;
            CPI_Description = cpi_Description;
            CPI_PlanStatus = cpi_PlanStatus;
            CPI_PlanStatusReason = cpi_PlanStatusReason;
            this.fk_CPI_EMP_AuthorityEmployeeID = fk_CPI_EMP_AuthorityEmployeeID;
            CPI_CreateDateTime = cpi_CreateDateTime;
            CPI_UpdateDateTime = cpi_updateDateTime;
            EmployeeID = employeeID;
            SpoId = spoId;
            DoctorName = doctorName;
            this.fk_CPI_ZSM_EmployeeID = fk_CPI_ZSM_EmployeeID;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getMasterId() {
            return MasterId;
        }

        public void setMasterId(String masterId) {
            MasterId = masterId;
        }

        public String getPk_CPI_CallPlannerMIOLevelID() {
            return pk_CPI_CallPlannerMIOLevelID;
        }

        public void setPk_CPI_CallPlannerMIOLevelID(String pk_CPI_CallPlannerMIOLevelID) {
            this.pk_CPI_CallPlannerMIOLevelID = pk_CPI_CallPlannerMIOLevelID;
        }

        public String getFk_CPI_CPM_CallPlannerMonthLevelID() {
            return fk_CPI_CPM_CallPlannerMonthLevelID;
        }

        public void setFk_CPI_CPM_CallPlannerMonthLevelID(String fk_CPI_CPM_CallPlannerMonthLevelID) {
            this.fk_CPI_CPM_CallPlannerMonthLevelID = fk_CPI_CPM_CallPlannerMonthLevelID;
        }

        public String getCPI_PlanDateTimeFrom() {
            return CPI_PlanDateTimeFrom;
        }

        public void setCPI_PlanDateTimeFrom(String cpi_PlanDateTimeFrom) {
            CPI_PlanDateTimeFrom = cpi_PlanDateTimeFrom;
        }

        public String getCPI_PlanDateTimeTo() {
            return CPI_PlanDateTimeTo;
        }

        public void setCPI_PlanDateTimeTo(String cpi_PlanDateTimeTo) {
            CPI_PlanDateTimeTo = cpi_PlanDateTimeTo;
        }

        public String getCPI_IsEditable() {
            return CPI_IsEditable;
        }

        public void setCPI_IsEditable(String cpi_IsEditable) {
            CPI_IsEditable = cpi_IsEditable;
        }

        public String getFk_CPI_CPA_CallPlannerActivityID() {
            return fk_CPI_CPA_CallPlannerActivityID;
        }

        public void setFk_CPI_CPA_CallPlannerActivityID(String fk_CPI_CPA_CallPlannerActivityID) {
            this.fk_CPI_CPA_CallPlannerActivityID = fk_CPI_CPA_CallPlannerActivityID;
        }

        public String getFk_CPI_DOC_DoctorID() {
            return fk_CPI_DOC_DoctorID;
        }

        public void setFk_CPI_DOC_DoctorID(String fk_CPI_DOC_DoctorID) {
            this.fk_CPI_DOC_DoctorID = fk_CPI_DOC_DoctorID;
        }

        public String getCPI_Description() {
            return CPI_Description;
        }

        public void setCPI_Description(String cpi_Description) {
            CPI_Description = cpi_Description;
        }

        public String getCPI_PlanStatus() {
            return CPI_PlanStatus;
        }

        public void setCPI_PlanStatus(String cpi_PlanStatus) {
            CPI_PlanStatus = cpi_PlanStatus;
        }

        public String getCPI_PlanStatusReason() {
            return CPI_PlanStatusReason;
        }

        public void setCPI_PlanStatusReason(String cpi_PlanStatusReason) {
            CPI_PlanStatusReason = cpi_PlanStatusReason;
        }

        public String getFk_CPI_EMP_AuthorityEmployeeID() {
            return fk_CPI_EMP_AuthorityEmployeeID;
        }

        public void setFk_CPI_EMP_AuthorityEmployeeID(String fk_CPI_EMP_AuthorityEmployeeID) {
            this.fk_CPI_EMP_AuthorityEmployeeID = fk_CPI_EMP_AuthorityEmployeeID;
        }

        public String getCPI_CreateDateTime() {
            return CPI_CreateDateTime;
        }

        public void setCPI_CreateDateTime(String cpi_CreateDateTime) {
            CPI_CreateDateTime = cpi_CreateDateTime;
        }

        public String getCPI_UpdateDateTime() {
            return CPI_UpdateDateTime;
        }

        public void setCPI_UpdateDateTime(String cpi_updateDateTime) {
            CPI_UpdateDateTime = cpi_updateDateTime;
        }

        public String getEmployeeID() {
            return EmployeeID;
        }

        public void setEmployeeID(String employeeID) {
            EmployeeID = employeeID;
        }

        public String getSpoId() {
            return SpoId;
        }

        public void setSpoId(String spoId) {
            SpoId = spoId;
        }

        public String getDoctorName() {
            return DoctorName;
        }

        public void setDoctorName(String doctorName) {
            DoctorName = doctorName;
        }

        public String getFk_CPI_ZSM_EmployeeID() {
            return fk_CPI_ZSM_EmployeeID;
        }

        public void setFk_CPI_ZSM_EmployeeID(String fk_CPI_ZSM_EmployeeID) {
            this.fk_CPI_ZSM_EmployeeID = fk_CPI_ZSM_EmployeeID;
        }

        public Calendar getStartTime() {
            return startTime;
        }

        public void setStartTime(Calendar startTime) {
            this.startTime = startTime;
        }

        public Calendar getEndTime() {
            return endTime;
        }

        public void setEndTime(Calendar endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Builds dialog 999, the framework date picker for choosing the day to copy from, starting on
     * the date captured in onCreate. Activity.showDialog calls this only the first time for an ID
     * and reuses the dialog afterwards.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, R.style.DialogTheme, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Copies the given source plan rows onto the viewed day from "date", keeping each row's hour
     * and minute. A row is skipped when its span is taken on that day or, for doctor activities,
     * when its doctor already has a plan that day. Doctor activities are copied only for doctors
     * in the source month's list or rows with an SPO ID in column 14; other activities get doctor
     * ID "0".
     */
    public void copydata(ArrayList<ArrayList<String>> sentEventData, Calendar startCurrentDate) {

        if (sentEventData.size() != 0) {
            for (int j = 0; j < sentEventData.size(); j++) {
                ArrayList<String> data = sentEventData.get(j);
                // Hour and minute come from fixed character positions of the stored timestamp, as
                // in myDateListener.
                String star = data.get(3);
                String startHourTens = Character.toString(star.charAt(11));
                String startHourUnits = Character.toString(star.charAt(12));
                String startMinuteTens = Character.toString(star.charAt(14));
                String startMinuteUnits = Character.toString(star.charAt(15));
                String end = data.get(4);
                String endHourTens = Character.toString(end.charAt(11));
                String endHourUnits = Character.toString(end.charAt(12));
                String endMinuteTens = Character.toString(end.charAt(14));
                String endMinuteUnits = Character.toString(end.charAt(15));
                // The target day is parsed from "date" again for every row, because
                // getCallPlannerMonthDetails below moves currentDate to the first of the month.
                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    currentDate=Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Target span: the viewed day with the source row's hour and minute; seconds and
                // milliseconds come from the stored date.
                Calendar startTime = (Calendar) currentDate.clone();
                startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHourTens + startHourUnits));
                startTime.set(Calendar.MINUTE, Integer.parseInt(startMinuteTens + startMinuteUnits));
                Calendar endTime = (Calendar) currentDate.clone();
                endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHourTens + endHourUnits));
                endTime.set(Calendar.MINUTE, Integer.parseInt(endMinuteTens + endMinuteUnits));

                ArrayList<ArrayList<String>> datanode = getCallDetailsByStartandEndTime(startTime, endTime);
                // A row whose span is already taken on the viewed day is skipped without a
                // message.
                if (datanode.size() == 0) {
                    int activityType = Integer.parseInt(data.get(6));
                    String eventDescription = data.get(8);
                    // The same activity IDs that need a doctor in the save handler.
                    if (activityType == 5 || activityType == 6 || activityType == 18 || activityType == 19 || activityType == 25) {
                        String selectedDoctorIDCall = data.get(7);
                        ArrayList<ArrayList<String>> datanode1 = getCallDetailsByStartandDoctorId(startTime, selectedDoctorIDCall);
                        if (datanode1.size() == 0) {
                            // The doctor lookup uses the source day's month, while the month row
                            // for the insert comes from the target day.
                            Calendar startcalender = (Calendar) startCurrentDate.clone();
                            startcalender.set(Calendar.DAY_OF_MONTH, 1);
                            database database = new database(DayViewAsm.this);
                            database.open();
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
                            String fromDate = sdf.format(startcalender.getTime());
                            ArrayList<ArrayList<String>> doctorsdata = database.getDoctors(fromDate, sharedPreferences.getString("empid", null));

                            if (doctorsdata.size() != 0) {
                                for (int d = 0; d < doctorsdata.size(); d++) {
                                    // Column 1 is the doctor ID. The first matching doctor inserts
                                    // the copy and ends the search.
                                    String selectedDoctorID = doctorsdata.get(d).get(1);
                                    if (selectedDoctorID.equals(selectedDoctorIDCall)) {
                                        ArrayList<ArrayList<String>> dataVariable = getCallPlannerMonthDetails(currentDate);
                                        database db = new database(DayViewAsm.this);
                                        Calendar calendar = Calendar.getInstance();
                                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        db.open();
                                        // The copy keeps the source row's SPO (column 14) and
                                        // doctor label (column 15), takes fresh month-row values,
                                        // and uses now as both timestamps.
                                        long rowId = db.insertCallPlannerMioLevel(dataVariable.get(0).get(0), "0", dataVariable.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), dataVariable.get(0).get(4), String.valueOf(activityType), selectedDoctorID, eventDescription, dataVariable.get(0).get(6), dataVariable.get(0).get(7), dataVariable.get(0).get(8), sdf.format(calendar.getTime()), sdf.format(calendar.getTime()), sharedPreferences.getString("empid", null),
                                                data.get(14), data.get(15), "-1");
                                        db.close();
                                        // Any type other than 5 is titled "Marketing", and no
                                        // colour is set on the event.
                                        String activityName = activityType == 5 ? "Calls" : "Marketing";
                                        WeekViewEvent Events = new WeekViewEvent(rowId, activityName + " " + getEventTitle(startTime, endTime), startTime, endTime);
                                        mNewEvents.add(Events);
                                        mWeekView.notifyDatasetChanged();
                                        break;
                                    }
                                }
                                // A plan of an SPO whose doctor is not in the month's list
                                // is copied here, unless the loop above copied it already.
                                for (int k = 0; k < data.size() / 16; k++) {
                                    // The enclosing loop runs data.size() / 16 times, e.g. once
                                    // for a row of 16 to 31 columns. Its check queries the
                                    // doctor's day again, so a copy the first loop made is not
                                    // repeated.
                                    if (!data.get(14).equals("0") && getCallDetailsByStartandDoctorId(startTime, selectedDoctorIDCall).size() == 0) {
                                        ArrayList<ArrayList<String>> dataVariable = getCallPlannerMonthDetails(currentDate);
                                        database db = new database(DayViewAsm.this);
                                        Calendar calendar = Calendar.getInstance();
                                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        db.open();
                                        long rowId = db.insertCallPlannerMioLevel(dataVariable.get(0).get(0), "0", dataVariable.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), dataVariable.get(0).get(4), String.valueOf(activityType), selectedDoctorIDCall, eventDescription, dataVariable.get(0).get(6), dataVariable.get(0).get(7), dataVariable.get(0).get(8), sdf.format(calendar.getTime()), sdf.format(calendar.getTime()), sharedPreferences.getString("empid", null),
                                                data.get(14), data.get(15), "-1");
                                        db.close();
                                        String activityName = activityType == 5 ? "Calls" : "Marketing";
                                        WeekViewEvent Events = new WeekViewEvent(rowId, activityName + " " + getEventTitle(startTime, endTime), startTime, endTime);
                                        mNewEvents.add(Events);
                                        mWeekView.notifyDatasetChanged();
                                        break;
                                    }
                                }
                                database.close();
                            } else {
                                // no doctors for the month: stop copying the remaining events
                                database.close();
                                break;
                            }

                        }
                    } else {
                        // Activities without a doctor are inserted with doctor ID "0" after only
                        // the span check.
                        ArrayList<ArrayList<String>> dataVariable = getCallPlannerMonthDetails(currentDate);
                        database db = new database(DayViewAsm.this);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        db.open();
                        long rowId = db.insertCallPlannerMioLevel(dataVariable.get(0).get(0), "0", dataVariable.get(0).get(1), sdf.format(startTime.getTime()), sdf.format(endTime.getTime()), dataVariable.get(0).get(4), String.valueOf(activityType), "0", eventDescription, dataVariable.get(0).get(6), dataVariable.get(0).get(7), dataVariable.get(0).get(8), sdf.format(calendar.getTime()), sdf.format(calendar.getTime()), sharedPreferences.getString("empid", null),
                                data.get(14), data.get(15), "-1");
                        db.close();
                        // Titled "Meeting" for type 8 and "Holiday" for any other type.
                        String activityName = activityType == 8 ? "Meeting" : "Holiday";
                        WeekViewEvent Events = new WeekViewEvent(rowId, activityName + " " + getEventTitle(startTime, endTime), startTime, endTime);
                        mNewEvents.add(Events);
                        mWeekView.notifyDatasetChanged();
                    }
                }

            }
            // The count is of rows passed in, including rows skipped above. For example, two
            // ticked rows give "Events Copied Successfully !!!".
            Toast.makeText(DayViewAsm.this, "Event" + (sentEventData.size() != 1 ? "s" : "") + " Copied Successfully !!!", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(DayViewAsm.this, "No data found on selected day", Toast.LENGTH_SHORT).show();
        }
    }
}

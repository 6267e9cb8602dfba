/*
 * Shows one day of call plans for the employee whose id is stored under "empid" in shared
 * preferences, as a WeekView calendar backed by the local database class. The shared-preference
 * key "date" holds the shown day as yyyy-MM-dd HH:mm:ss.SSS; the scroll listener writes it, and
 * almost every handler parses it to decide which day or month it acts on. onMonthChange rebuilds
 * the events of the shown month from stored rows through getNewEvents. ShowDialog builds the add
 * and update form: chained spinners for DSM, SPO, doctor, activity and time, where DSM and SPO
 * choices start asynchronous loads whose callbacks fill the doctor picker. Saves go through
 * insertCallPlannerMioLevel or updateCallPlannerMioLevel, followed by notifyDatasetChanged. Menu
 * actions copy a chosen day's plans onto the shown day, delete a date range, or open the month's
 * doctor list; a month row whose column 4 is 0 blocks editing.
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
import android.view.ViewGroup;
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
import com.application.bmc.atcoofflineplanner.Model.DsmDetailData;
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
 * The calendar asks this activity for each month's events through onMonthChange, and reports
 * empty-slot taps, event taps and long presses back to it; the three listeners open the add form,
 * the update form or the delete confirmation.
 */
public class DayViewRsm extends AppCompatActivity  implements MonthLoader.MonthChangeListener, WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {
    /**
     * Opened in onCreate; the keys read here are "empid" (the owner of every query and insert),
     * "date" (the shown day) and "lvlid".
     */
    SharedPreferences sharedPreferences;
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    /**
     * These form widgets are looked up again each time ShowDialog inflates a form, so every
     * listener reads the widgets of the most recently opened form.
     */
    SearchableSpinner doctor;
    Spinner activity, sTime, eTime, doctorbricks, doctorclass;
    CustomSpinner spodoctor;
    Spinner dsmdoctor;
    /**
     * The one-day calendar view; notifyDatasetChanged on it is how every add, update, copy and
     * delete makes the view fetch its events again.
     */
    private WeekView mWeekView;
    EditText description;
    LinearLayout parentLayout;
    ImageView loadPlan;

    /**
     * Scratch fields that fillDoctors and the save handler fill while splitting "HH:mm:ss" strings
     * from the time spinners; no value carries over between calls.
     */
    int endHourint, endMinutesint, endsecInt;
    int startHourint, startMinutesint, startsecInt;
    TextView textView, docBrick;

    long lastDateofMonth;
    /**
     * After onCreate, calendar holds the last day of the current month and serves as a clone
     * source. calender is the shown day, today until onCreate restores the saved one. currentDate
     * is scratch space shared by the dialog code.
     */
    Calendar calendar, calender = Calendar.getInstance(), currentDate;
    /**
     * Default palette for the first version of activityColors; onCreate replaces that array with
     * colours parsed from the database, so these values only matter until onCreate has run.
     */
    int CallsColor = Color.parseColor("#33B5E5");
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int LeaveColor = Color.parseColor("#99CC00");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");

    /**
     * The doctor lists below are parallel: slot 0 holds a "Select ..." placeholder so that a
     * spinner position can index every list directly, e.g. position 3 reads the third loaded
     * doctor in each list.
     */
    List<String> doccode = new ArrayList<>();
    List<String> docname = new ArrayList<>();
    List<String> docadd = new ArrayList<>();
    List<String> docId = new ArrayList<>();

    /**
     * act, activityIds and activityColors are parallel arrays indexed by activity-spinner
     * position, with slot 0 as the placeholder (id -1). activityList and actIds are Arrays.asList
     * views over the arrays and must be rebound whenever the arrays are replaced, as onCreate
     * does.
     */
    String[] act = {"Select Activity", "Call", "Marketing Activity", "Leave", "Meeting", "Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);
    Integer[] activityColors = {-1, CallsColor, MarketingActivityColor, LeaveColor, MeetingColor, PublicHolidayColor};

    /**
     * Today's date, captured in onCreate; it is the starting date of the copy-source date picker
     * built in onCreateDialog.
     */
    private int year, month, day;
    /**
     * Lets the scroll listener ignore the single callback caused by its own goToDate call; it is
     * cleared before the jump and set again on the next callback.
     */
    boolean flag = true;
    /**
     * Linking state for the two time spinners set up in FillStEt. startime and endime are one-shot
     * guards: a listener that moves the other spinner in code clears that spinner's guard so the
     * resulting callback does not adjust the times again, and each listener sets its own guard
     * back to true at its end.
     */
    int starttime = 0, endtime = 0;
    boolean startime = true, endime = true;
    /**
     * stet feeds the start-time spinner and stet1 the end-time spinner. Both have the same 66
     * entries: the placeholder, 64 quarter-hour slots from 08:00:00 to 23:45:00, and 23:59:00 at
     * index 65, so one index means the same time in either list.
     */
    ArrayList<String> stet = new ArrayList<>();
    ArrayList<String> stet1 = new ArrayList<>();
    /**
     * Holds the events built by getNewEvents plus those added in this session. onMonthChange
     * clears it and returns a new list, so what the calendar draws after a refresh comes from the
     * database rows.
     */
    private ArrayList<WeekViewEvent> mNewEvents;
    String lvlid;
    ArrayList<String> brickid = new ArrayList<>();
    ArrayList<String> bricks = new ArrayList<>();

    ArrayList<String> doctclass = new ArrayList<>();
    ArrayList<String> doctclassid = new ArrayList<>();
    ArrayList<String> doctorid = new ArrayList<>();
    ArrayList<String> doctors = new ArrayList<>();
    ArrayList<String> doctorBricks = new ArrayList<>();

    /**
     * Filled by fillDoctors in parallel with docname; each entry is the SPO id of that planned
     * doctor row, read when a doctor is picked and when the multi-doctor picker builds models.
     */
    ArrayList<String> SpoIDList = new ArrayList<>();

    /**
     * Shared formatter whose pattern matches the stored "date" value; several handlers replace it
     * with a new formatter of the same pattern before parsing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * First day of the shown month as MM-dd-yyyy, set by FillPlanData and used as the month key
     * for the doctor, brick and class queries.
     */
    String dateStringFilter = "";
    boolean bricksFlag = false;
    /**
     * While false, a position-0 callback from the class spinner only sets it to true; later
     * position-0 callbacks with no brick chosen reload the month's full doctor list. The update
     * path sets it to false again.
     */
    boolean classFlag = false;
    boolean doctorFlag = true;

    /**
     * Activity-wide database handle used by the fill methods and the multi-doctor picker; each
     * query opens and closes it around the call, and several methods create their own local
     * instance instead.
     */
    private database db;
    /**
     * Characters that the description field's input filter passes to ExtraClass.dropBlocked.
     */
    private String blockCharacterSet = "#$&{}[]'\"|/";
    /**
     * Parallel to docname in fillDoctors: the planned start, end and activity id of each listed
     * doctor row, with a placeholder at slot 0.
     */
    ArrayList<String> startTimeSpoPlan = new ArrayList<>();
    ArrayList<String> endTimeSpoPlan = new ArrayList<>();
    ArrayList<String> activitySpoId = new ArrayList<>();

    /**
     * DSM and SPO lists keep id "-1" and a "Select ..." name at slot 0, so a spinner position
     * indexes both lists. ShowDialog sets DocListIdData to null and fillSpoDataSpinner rebuilds
     * it, so SPO-id lookups only work after a DSM list has loaded.
     */
    ArrayList<DsmDetailData> DsmListdata;
    ArrayList<String> DsmListIdData;
    ArrayList<String> DsmListNameData;
    ArrayList<SpoDetailData> DocListdata;
    ArrayList<String> DocListIdData;
    ArrayList<String> DocListNameData;
    /**
     * True while the form was opened for an existing event; the DSM spinner listener then skips
     * its SPO refill and data load, so the prefilled values are kept.
     */
    boolean isPlanEdit = false;
    /**
     * Set from the one-argument onSuccess of the DSM load. While true, choosing a doctor also
     * moves the SPO spinner to that doctor's SPO, and the SPO listener skips its own load; opening
     * the SPO dropdown or opening a new form resets it to false.
     */
    boolean isTMEnable = false;

    /**
     * Builds the calendar, restores the last shown day, and loads the activity catalogue before
     * the user can open any form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayview_rsm_layout);
        sharedPreferences = getSharedPreferences("CClPharmaPlanner", MODE_PRIVATE);
        db = new database(this);
        // Read here but not used anywhere else in the class.
        lvlid = sharedPreferences.getString("lvlid", "");
        mWeekView = (WeekView) findViewById(R.id.weekView);
        // year, month and day must be read before the next step moves calendar to the last day of
        // the month, or the copy date picker would start on the month's end.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // From here on, calendar is the last day of the current month; handlers clone it only as a
        // fallback value that they overwrite straight away.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        lastDateofMonth = calendar.getTimeInMillis();

        mWeekView.setMonthChangeListener(this);

        mWeekView.setOnEventClickListener(this);

        mWeekView.setEventLongPressListener(this);

        mWeekView.setEmptyViewClickListener(this);
        // Keeps the one-day view inside a single month. A swipe that stays in the same month
        // records the new day under "date"; a swipe into another month jumps back and records the
        // old day.
        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {


                // The library passes null for the old day on the first callback, which is skipped
                // so that nothing is stored before a real scroll.
                if (oldFirstVisibleDay != null) {
                    if (flag) {
                        // The >= and <= tests together mean the two months are equal. Only the
                        // month field is compared, so 31 Dec to 1 Jan also counts as a change (11
                        // versus 0) and is blocked.
                        if (newFirstVisibleDay.get(Calendar.MONTH) >= oldFirstVisibleDay.get(Calendar.MONTH) && newFirstVisibleDay.get(Calendar.MONTH) <= oldFirstVisibleDay.get(Calendar.MONTH)) {
                            calender = (Calendar) newFirstVisibleDay.clone();
                            String dateStr = sdf.format(newFirstVisibleDay.getTime());
                            // commit() writes synchronously, so a form opened right after the
                            // scroll parses the new day.
                            sharedPreferences.edit().putString("date",dateStr).commit();

                        } else {
                            // Clearing flag makes the next callback, the one caused by the
                            // goToDate below, fall into the outer else, which only sets flag back
                            // to true. Example: swiping from 31 Jan to 1 Feb snaps back to 31 Jan
                            // and stores 31 Jan.
                            flag = false;
                            calender = (Calendar) oldFirstVisibleDay.clone();
                            mWeekView.goToDate(oldFirstVisibleDay);
                            String dateStr = sdf.format(oldFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date",dateStr).commit();
                        }
                    } else
                        flag = true;
                }
            }
        });

        mNewEvents = new ArrayList<WeekViewEvent>();

        // Shows a single day at a time; the month lock in the scroll listener assumes this.
        mWeekView.setNumberOfVisibleDays(1);

        // Lets change some dimensions to best fit the view.
        mWeekView.goToHour(8);
        // Converts 8 dp and 12 sp into pixels for the current screen density, since the WeekView
        // setters take pixel values.
        mWeekView.setColumnGap((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                        .getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics()));

        // Reopens the calendar on the last stored day. If parsing fails, calender is left at the
        // current time set just before, and the view goes there.
        if (sharedPreferences.contains("date"))
        {
            try {
                calender = Calendar.getInstance();
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                calender.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                mWeekView.goToDate(calender);
            } catch (ParseException e) {
                e.printStackTrace();
                mWeekView.goToDate(calender);
            }

        }

        // A local instance that shadows the field, opened only for the activity query.
        database db = new database(DayViewRsm.this);
        db.open();
        // Each activity row supplies its id at column 0, its label at column 1 and its colour
        // string at column 3; Integer.valueOf and Color.parseColor throw on values they cannot
        // parse.
        ArrayList<ArrayList<String>> outlet_data = db.getAllCallPlannerActivity();
        db.close();

        // The arrays are one longer than the row count so that slot 0 can hold the placeholder.
        // Example: 4 rows give arrays of length 5, with row i stored at slot i + 1, which is its
        // spinner position.
        act = new String[outlet_data.size() + 1];
        activityIds = new Integer[outlet_data.size() + 1];
        activityColors = new Integer[outlet_data.size() + 1];
        act[0] = "Select Activity";
        activityIds[0] = -1;
        activityColors[0] = -1;

        for (int i = 0; i < outlet_data.size(); i++) {

            act[i + 1] = outlet_data.get(i).get(1);
            activityIds[i + 1] = Integer.valueOf(outlet_data.get(i).get(0));
            activityColors[i + 1] = Color.parseColor(outlet_data.get(i).get(3));

        }
        // The lists are rebound because Arrays.asList views the array it was given; the old lists
        // would still show the field-initializer arrays.
        activityList = Arrays.asList(act);

        actIds = Arrays.asList(activityIds);
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {

        // newMonth is 1-based here while Calendar.MONTH is 0-based, hence the +1. Only the month
        // holding calender gets events; every other month returns an empty list, so at most one
        // month of plans is loaded at a time. calender starts on today; the restore in onCreate
        // and the scroll listener move it.
        if(newYear == calender.get(Calendar.YEAR) && newMonth == calender.get(Calendar.MONTH) + 1)
        {
            // Emptied before getNewEvents adds the month's events to it again, so repeated
            // refreshes do not pile up copies.
            mNewEvents.clear();
            List<WeekViewEvent> matchedEvents = new ArrayList<WeekViewEvent>();
            matchedEvents.addAll(getNewEvents(newYear, newMonth));
            return matchedEvents;
        }

        return new ArrayList<>();
    }

    /**
     * Builds the calendar events of one month from stored plan rows. It queries from the 1st at
     * 00:00:00.000 to the last day at 23:59:59, then gives each row a label, colour, time span and
     * display name.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int newYear, int newMonth) {
        Calendar startTime1 = Calendar.getInstance();
        startTime1.set(Calendar.YEAR, newYear);
        // newMonth is 1-based, as in onMonthChange, while Calendar.MONTH is 0-based.
        startTime1.set(Calendar.MONTH, newMonth - 1);

        startTime1.set(Calendar.DAY_OF_MONTH, 1);
        startTime1.set(Calendar.HOUR_OF_DAY, 0);
        startTime1.set(Calendar.MINUTE, 0);
        startTime1.set(Calendar.SECOND, 0);
        startTime1.set(Calendar.MILLISECOND,0);


        Calendar endTime1 = (Calendar) startTime1.clone();

        // getActualMaximum gives the month's real length, e.g. 29 for February 2024 or 30 for
        // April.
        endTime1.set(Calendar.DAY_OF_MONTH, endTime1.getActualMaximum(Calendar.DAY_OF_MONTH));
        endTime1.set(Calendar.HOUR_OF_DAY, 23);
        endTime1.set(Calendar.MINUTE, 59);
        endTime1.set(Calendar.SECOND,59);

        final ArrayList<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

        ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandEndTime(startTime1, endTime1);


        for (int i = 0; i < plansByID.size(); i++) {

            ArrayList<String> details = plansByID.get(i);

            // Column 6 holds the activity id. It must be one of the ids loaded in onCreate;
            // indexOf gives -1 otherwise and get(-1) throws.
            String activityId = plansByID.get(i).get(6);
            int aId = Integer.parseInt(activityId);
            String name = activityList.get(actIds.indexOf(aId));
            // The colour is found through the label, so if two activities have the same label, the
            // colour of the first one is used.
            int color = activityColors[activityList.indexOf(name)];

            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            // Columns 3 and 4 hold the plan's start and end in the shared sdf pattern; if parsing
            // fails, the error is swallowed and both calendars stay at the current time.
            try {

                startTime.setTime(sdf.parse(details.get(3)));
                endTime.setTime(sdf.parse(details.get(4)));
            } catch (Exception e) {
                e.getStackTrace();
            }

            // This sets the shared calender field to the 1st of its month as a side effect, and
            // builds the MM-dd-yyyy month key for the doctor lookup.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat sdff = new SimpleDateFormat("MM-dd-yyyy");
            String currentDates = sdff.format(calender.getTime());
            database db = new database(DayViewRsm.this);
            db.open();
            // Looks up the plan's doctor (column 7) in the month's list for this employee.
            ArrayList<ArrayList<String>> outlet_data = db.getDoctorByDateAndID(currentDates,details.get(7),sharedPreferences.getString("empid",null));
            String docname = "";
            if(outlet_data.size() != 0 )
            {
                // When several rows come back, the name in column 2 of the last one is used.
                for (int k = 0; k < outlet_data.size(); k++) {
                    docname = outlet_data.get(k).get(2);
                }

            }

            db.close();
            // Doctors not found in the month's list fall back to the name stored on the plan row
            // itself, column 15.
            if(docname.equals(""))
            {
                docname =  plansByID.get(i).get(15).toString();
            }

            // The event id is the row id from column 0, which long-press delete and update use
            // later. Example title: "Call Ali 09:00:00 - 09:15:00".
            WeekViewEvent event = new WeekViewEvent(Integer.parseInt(plansByID.get(i).get(0)), name +  " " + docname + " " +  getEventTitle(startTime, endTime), startTime, endTime);
            event.setColor(color);
            events.add(event);

        }

        mNewEvents.addAll(events);

        return events;
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        ShowDialog("Add Event", null, "Save");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Both items start hidden; checkDocCount only sets the count as the doctor item's title.
        MenuItem doctorcount = menu.findItem(R.id.doc_count);
        MenuItem menuItem = menu.findItem(R.id.action_copy);
        doctorcount.setVisible(false);
        menuItem.setVisible(false);
        checkDocCount(doctorcount);

        return true;
    }

    /**
     * Sets the doctor-count menu title to the number of doctors the database lists for the shown
     * month. It parses "date", moves to the 1st of that month and formats it as MM-dd-yyyy. When
     * the count is zero, the title is left unchanged.
     */
    public void checkDocCount(MenuItem doctorcount){

        final ArrayList<ArrayList<String>> planddata = new ArrayList<>();
        ArrayList<ArrayList<String>>isutdoccount = new ArrayList<>();

        database db = new database(this);
        Calendar selected = (Calendar) calendar.clone();
        try {
            selected = Calendar.getInstance();
            selected.setTime(sdf.parse(sharedPreferences.getString("date", "")));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat planDate = new SimpleDateFormat("MM-dd-yyyy");
        Calendar currDate = (Calendar) calendar.clone();
        try {
            currDate = Calendar.getInstance();
            currDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
            currDate.set(Calendar.DATE, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String planMonth = planDate.format(currDate.getTime());
        db.open();
        isutdoccount = db.getDoctors(planMonth, sharedPreferences.getString("empid", null));
        db.close();



        if (isutdoccount.size() != 0){
            doctorcount.setTitle(String.valueOf(isutdoccount.size()));
        }


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // A local that shadows the field; each case parses "date" into it.
        Calendar currentDate = (Calendar) calendar.clone();
        database db;

        switch (item.getItemId()) {

            // Copy needs doctors in the shown month and an editable month row. It then opens the
            // date picker registered under id 999, whose listener lists the chosen day's plans for
            // copying onto the shown day.
            case R.id.action_copy:
                try {
                    currentDate = Calendar.getInstance();
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                db = new database(DayViewRsm.this);
                db.open();
                SimpleDateFormat planDate = new SimpleDateFormat("MM-dd-yyyy");
                Calendar currdate = (Calendar) calendar.clone();
                try {
                    currdate = Calendar.getInstance();
                    currdate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                    currdate.set(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String plansMonth = planDate.format(currdate.getTime());
                ArrayList<ArrayList<String>> isutdoccount = db.getDoctors(plansMonth, sharedPreferences.getString("empid", null));
                db.close();
                if (isutdoccount.size() == 0){
                    Toast.makeText(DayViewRsm.this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                }else {
                    // getCallPlannerMonthDetails moves currentDate to the 1st of its month at
                    // midnight and returns that month's status row for this employee.
                    ArrayList<ArrayList<String>> result = getCallPlannerMonthDetails(currentDate);
                    if (result.size() != 0 ) {

                        // A locked month shows its status instead of the copy picker. Without a
                        // month row the copy is refused.
                        if (Integer.parseInt(result.get(0).get(4)) == 0) {
                            Snackbar snackbar =  Snackbar.make(getWindow().getDecorView(), "Plan Status is " + result.get(0).get(6), Snackbar.LENGTH_SHORT);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.ColorAccent));
                            snackbar.show();
                        } else {
                            // showDialog(int) is the legacy managed-dialog API: onCreateDialog
                            // builds the picker for id 999, and the Activity keeps that instance
                            // for later calls.
                            showDialog(999);

                        }
                    } else {
                        Toast.makeText(DayViewRsm.this, "Not allowed to copy plans !!!", Toast.LENGTH_SHORT).show();

                    }
                }

                return true;

            case R.id.action_event:
                ShowDialog("Add Event", null, "Save");

                return true;
            // Deleting needs an editable month row; a range picker limited to the shown month then
            // picks the days, and a confirmation deletes every plan of the employee in that range.
            case R.id.deletePlans:
                try {
                    currentDate = Calendar.getInstance();
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final ArrayList<ArrayList<String>> result = getCallPlannerMonthDetails(currentDate);
                if (result.size() != 0 ) {

                    if (Integer.parseInt(result.get(0).get(4)) == 0) {
                        Toast.makeText(DayViewRsm.this, "Not allowed to delete plans !!!", Toast.LENGTH_SHORT).show();

                    } else {

                        // Date.getYear counts from 1900 and getMonth is 0-based. Moving
                        // currentDate to the 1st earlier does not change either value.
                        final int currentyear = currentDate.getTime().getYear() + 1900;
                        final int currentmonth = currentDate.getTime().getMonth();

                        // The day of the month is cut from the stored string, e.g. "2024-03-15
                        // 10:00:00.000" gives "15", and becomes the picker's preselected day.
                        int currentplanday = Integer.parseInt(sharedPreferences.getString("date", "").split(" ")[0].split("-")[2]);

                        // for set lowest range
                        final Calendar now = Calendar.getInstance();
                        // now is the 1st of the shown month and serves as the lower bound of the
                        // picker; HighDateCalendar below is its last day.
                        now.set(Calendar.YEAR, currentyear);
                        now.set(Calendar.MONTH, currentmonth);
                        now.set(Calendar.DAY_OF_MONTH, 1);

                        // for set highest range
                        Calendar HighDateCalendar = (Calendar) now.clone();
                        HighDateCalendar.set(Calendar.DAY_OF_MONTH,HighDateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                        // for set default date
                        final Calendar defaultcal = Calendar.getInstance();
                        defaultcal.set(Calendar.YEAR, currentyear);
                        defaultcal.set(Calendar.MONTH, currentmonth);
                        defaultcal.set(Calendar.DAY_OF_MONTH, currentplanday);


                        com.borax12.materialdaterangepicker.date.DatePickerDialog ddp = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(new com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int startyear, int startmonth, int startday, int endyear, int endmonth, int endday) {

                                // The picker's months are 0-based, so 1 is added before
                                // zero-padding. Example: start 2024, month 2, day 5 gives
                                // "2024-03-05 00:00:00.000", and the end date gets "23:59:59.000".
                                startmonth =  startmonth + 1;
                                int endmonthno = endmonth + 1;
                                String smonth = (startmonth < 10 ? "0" : "") + startmonth;
                                String emonth = (endmonthno < 10 ? "0" : "") + endmonthno;

                                String sday = (startday < 10 ? "0" : "") + startday;
                                String eday = (endday < 10 ? "0" : "") + endday;

                                String startDateToFetch = "" + startyear + "-" + smonth + "-" + sday + " " + "00:00:00.000";
                                String endDateToFetch = "" + endyear + "-" + emonth + "-" + eday + " " + "23:59:59.000";


                                View dialog = LayoutInflater.from(DayViewRsm.this).inflate(R.layout.dialog, null);
                                AlertDialog.Builder alertDiaBuilder = new AlertDialog.Builder(DayViewRsm.this);
                                alertDiaBuilder.setTitle("Alert");
                                alertDiaBuilder.setView(dialog);
                                TextView tv = (TextView) dialog.findViewById(R.id.content);
                                tv.setText("Are you sure you want to delete selected plans?");
                                alertDiaBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        database db = new database(DayViewRsm.this);
                                        ArrayList<ArrayList<String>> plansbyDates = new ArrayList<>();

                                        db.open();
                                        // Rows are counted first so that an empty range gets its
                                        // own message instead of a silent delete.
                                        plansbyDates = db.getPlanByStartandEndTime(startDateToFetch,endDateToFetch,sharedPreferences.getString("empid", null));
                                        db.close();

                                        if(plansbyDates.size() > 0) {
                                            db.open();
                                            db.deletePlanByDate(startDateToFetch,endDateToFetch,sharedPreferences.getString("empid", null));
                                            db.close();

                                            Toast.makeText(DayViewRsm.this, "Selected Plans Removed !!!", Toast.LENGTH_SHORT).show();
                                        }else
                                        {
                                            Toast.makeText(DayViewRsm.this, "There is no plan in selected rang", Toast.LENGTH_SHORT).show();


                                        }
                                        // Refreshes after both outcomes, so the view fetches its
                                        // events again from the database.
                                        mWeekView.notifyDatasetChanged();
                                    }
                                });
                                alertDiaBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });


                                AlertDialog alertDialog = alertDiaBuilder.create();
                                // Only the Yes or No buttons close the confirmation; touching
                                // outside it does not.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();



                            }
                        }, defaultcal.get(Calendar.YEAR), defaultcal.get(Calendar.MONTH), defaultcal.get(Calendar.DAY_OF_MONTH));


                        // Limits the range to the shown month, so a delete never reaches another
                        // month.
                        ddp.setMinDate(now);
                        ddp.setMaxDate(HighDateCalendar);
                        ddp.show(getFragmentManager(), "Datepickerdialog");

                    }
                } else {

                    Toast.makeText(DayViewRsm.this, "Not allowed to delete plans !!!", Toast.LENGTH_SHORT).show();

                }

                return true;
            // Opens the doctor list as a full-screen dialog for the shown month, or only shows a
            // message when the month has no doctors.
            case R.id.doc_count:

                final ArrayList<ArrayList<String>> planddata = new ArrayList<>();
                isutdoccount = new ArrayList<>();

                db = new database(DayViewRsm.this);
                Calendar today = (Calendar) calendar.clone();
                try {
                    today = Calendar.getInstance();
                    today.setTime(sdf.parse(sharedPreferences.getString("date", "")));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat adapterDateFormat1 = new SimpleDateFormat("MM-dd-yyyy");
                Calendar currentDate1 = (Calendar) calendar.clone();
                try {
                    currentDate1 = Calendar.getInstance();
                    currentDate1.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                    currentDate1.set(Calendar.DATE, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String datein1 = adapterDateFormat1.format(currentDate1.getTime());
                db.open();
                isutdoccount = db.getDoctors(datein1, sharedPreferences.getString("empid", null));
                db.close();

                if (isutdoccount.size() == 0){
                    Toast.makeText(DayViewRsm.this, "No doctors found for this month", Toast.LENGTH_SHORT).show();
                }else {
                    DoctorListFragment dialog = new DoctorListFragment();
                    // The transaction is added to the back stack under "DayView", so Back closes
                    // the dialog before it reaches this activity's onBackPressed.
                    dialog.show(getSupportFragmentManager().beginTransaction().addToBackStack("DayView"),"FullScreenDialog");
                }


                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        ShowDialog("Update Event", event, "Update");
    }

    /**
     * Formats with 24-hour fields, e.g. 09:15:00 - 13:30:00.
     */
    private String getEventTitle(Calendar time, Calendar endtime) {
        return String.format("%02d:%02d:%02d - %02d:%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), endtime.get(Calendar.HOUR_OF_DAY), endtime.get(Calendar.MINUTE), endtime.get(Calendar.SECOND));
    }

    /**
     * Deletes one plan after confirmation, but only when the shown month has a status row whose
     * editable flag (column 4) is not 0; otherwise the long press does nothing.
     */
    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
        Calendar currentDate = (Calendar) calendar.clone();

        try {
            currentDate = Calendar.getInstance();
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> result = getCallPlannerMonthDetails(currentDate);

        if (result.size() != 0) {

            if (Integer.parseInt(result.get(0).get(4)) == 0) {

            } else {

                View dialog = LayoutInflater.from(DayViewRsm.this).inflate(R.layout.dialog, null);
                AlertDialog.Builder alertDiaBuilder = new AlertDialog.Builder(DayViewRsm.this);
                alertDiaBuilder.setTitle("Alert");
                alertDiaBuilder.setView(dialog);
                TextView tv = (TextView) dialog.findViewById(R.id.content);
                tv.setText("Are you sure you want to delete this event?");
                alertDiaBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The event id is the database row id, set from column 0 in getNewEvents
                        // or from the value returned by insert.
                        long id = event.getId();

                        database db = new database(DayViewRsm.this);
                        db.open();
                        db.deletePlan(String.valueOf(id), sharedPreferences.getString("empid", null));
                        db.close();
                        // The row is deleted first; the refresh after it rebuilds the view from
                        // the database, whether or not this removal matched.
                        mNewEvents.remove(event);

                        mWeekView.notifyDatasetChanged();

                        Toast.makeText(DayViewRsm.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
                    }
                });
                alertDiaBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                AlertDialog alertDialog = alertDiaBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(DayViewRsm.this, MainScreen.class);
        startActivity(i);
        finish();
    }

    /**
     * Lists the doctors that the chosen DSM or SPO (EmpId) has planned on dateSelected
     * (MM-dd-yyyy) within the form's time window, fills the doctor spinner and the multi-doctor
     * picker, and wires doctor selection to copy that plan's activity, times and SPO into the
     * form. flag is "dsm" or "spo" and goes unchanged to getAllPlansOfSPO.
     */
    private void fillDoctors(String dateSelected,String EmpId,String flag,String isUpdate) {

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        try {
            date = format.parse(dateSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String st = "";

        // With no start or end chosen, the window defaults to 08:00:00 to 23:59:00, which covers
        // every slot in the time lists.
        if (sTime.getSelectedItemPosition() != 0) {
            st = sTime.getSelectedItem().toString();
        } else {
            st = "08:00:00";
        }

       String[] splitTime = st.split(":");
        startHourint = Integer.parseInt(splitTime[0]);
        startMinutesint = Integer.parseInt(splitTime[1]);
        startsecInt = Integer.parseInt(splitTime[2]);

        String et = "";

        if (eTime.getSelectedItemPosition() != 0) {
            et = eTime.getSelectedItem().toString();
        } else {
            et = "23:59:00";
        }
        splitTime = et.split(":");
        endHourint = Integer.parseInt(splitTime[0]);
        endMinutesint = Integer.parseInt(splitTime[1]);
        endsecInt = Integer.parseInt(splitTime[2]);

        // Cloning needs the shared currentDate field to be set; each path that calls this method
        // sets it before starting the load whose callback calls here.
        Calendar st1 = (Calendar) currentDate.clone();
        st1.setTime(date);
        st1.set(Calendar.HOUR_OF_DAY, startHourint);
        st1.set(Calendar.MINUTE, startMinutesint);
        st1.set(Calendar.SECOND, startsecInt);

        Calendar et1 = (Calendar) currentDate.clone();
        et1.setTime(date);
        et1.set(Calendar.HOUR_OF_DAY, endHourint);
        et1.set(Calendar.MINUTE, endMinutesint);
        et1.set(Calendar.SECOND, endsecInt);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        // Seven parallel lists, each with a placeholder at slot 0, so the doctor spinner position
        // indexes all of them.
        docname = new ArrayList<>();
        doctorid = new ArrayList<>();
        startTimeSpoPlan = new ArrayList<>();
        endTimeSpoPlan = new ArrayList<>();
        activitySpoId = new ArrayList<>();
        doctorBricks = new ArrayList<>();
        SpoIDList = new ArrayList<>();
        docname.add("Select Doctor");
        doctorid.add("Select Doctor");
        startTimeSpoPlan.add("Select Doctor");
        endTimeSpoPlan.add("Select Doctor");
        activitySpoId.add("Select Activity");
        doctorBricks.add(0, "");
        SpoIDList.add(0, "");

        db.open();
        ArrayList<ArrayList<String>> spodetails = new ArrayList<>();

            // Columns used from each row: 7 doctor id, 15 doctor name, 3 and 4 planned start and
            // end, 6 activity id, 16 brick, and 19 SPO id. A list entry reads "<id> <name>".
            spodetails = db.getAllPlansOfSPO(dateSelected,EmpId,sdf.format(st1.getTime()),sdf.format(et1.getTime()),flag);

        db.close();
        for (int i = 0; i < spodetails.size(); i++) {
            docname.add(spodetails.get(i).get(7) + " " + spodetails.get(i).get(15));
            doctorid.add(spodetails.get(i).get(7));
            startTimeSpoPlan.add(spodetails.get(i).get(3));
            endTimeSpoPlan.add(spodetails.get(i).get(4));
            activitySpoId.add(spodetails.get(i).get(6));
            doctorBricks.add(spodetails.get(i).get(16));
            SpoIDList.add(spodetails.get(i).get(19));
        }

        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, docname);
        doctor.setAdapter(docAdapter);

        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (position != 0) {

                    // Picking a listed doctor copies that plan's activity into the activity
                    // spinner through the id-to-position lookup.
                    activity.setSelection(actIds.indexOf(Integer.valueOf(activitySpoId.get(position))));

                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));

                    // MM-dd-yyyy to yyyy-MM-dd
                    String[] d = dateSelected.split("-");
                    String newdate = d[2] + "-" + d[0] + "-" + d[1];
                    db.open();
                    // Returns the doctor's planned start at column 0 and end at column 1 for that
                    // day; it must return at least one row, since get(0) is read.
                    final ArrayList<ArrayList<String>>starttimeend = db.getPlansStartEndTimeOfSPO(newdate, doctorid.get(doctor.getSelectedItemPosition()));
                    db.close();

                    // for set default start time
                    sTime.setSelection(stet1.indexOf(starttimeend.get(0).get(0)));

                    // for set default end time
                    eTime.setSelection(stet1.indexOf(starttimeend.get(0).get(1)));

                    // When isTMEnable is set, the SPO spinner follows the chosen doctor, using
                    // that row's SPO id from SpoIDList.
                    if(isTMEnable){
                        spodoctor.setSelection(DocListIdData.indexOf(SpoIDList.get(doctor.getSelectedItemPosition())));
                    }

                }else
                {
                    docBrick.setText("");
                }

                // Any change of doctor empties the multi-doctor choice and its label. The clearing
                // runs inside the loop, so with an empty selectedDoc array nothing is cleared.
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

        // The picker is built from the same docname list, so picker index i and doctor spinner
        // position i refer to the same row.
        populateMultiSelectSpinner(docname,isUpdate,dateSelected);
    }


    private void FillDoctors(String dateSelected,String docID) {

        ArrayList<ArrayList<String>> docData = new ArrayList<>();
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

        docData = db.getDoctors(dateStringFilter,docID);
        db.close();
        for (int i = 0; i < docData.size(); i++) {
            List<String> doc = docData.get(i);
            docname.add(doc.get(0) + "-" + doc.get(2));
            doccode.add(doc.get(0));
            docadd.add(doc.get(3));
            doctorid.add(doc.get(1));
            doctorBricks.add(doc.get(9));

        }

        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, docname);
        docAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        doctor.setPrompt("Select Doctor");
        doctor.setAdapter(docAdapter);

        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (position != 0) {
                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                } else {
                    docBrick.setText("");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }
    /**
     * Fills both time spinners and links them: a start choice moves the end to the next slot, an
     * end at or before the start pushes the end just past the start, and clearing the end clears
     * the start.
     */
    private void FillStEt(final Spinner st, final Spinner et) {


        // 66 entries: index 0 is the placeholder, indices 1 to 64 run from 08:00 to 23:45 in
        // 15-minute steps, and index 65 is 23:59:00.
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

        stet.add("23:59:00");


        // The same times as stet in a separate list for the end spinner's adapter; other code
        // looks up end times in it and start times in stet.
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


        final ArrayAdapter<String> sttimeadap = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, stet);
        final ArrayAdapter<String> ettimeadap = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, stet1);
        // Resets the linking state for each new form, so guards left false by an earlier form do
        // not swallow its first selections.
        starttime = 0;
        endtime = 0;
        startime = true;
        endime = true;
        st.setAdapter(sttimeadap);
        et.setAdapter(ettimeadap);
        st.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When startime is false, this callback came from the end listener's own
                // setSelection and is skipped once.
                if (startime) {
                    starttime = position;
                    // Example: choosing 09:00:00 (index 5) moves the end to 09:15:00 (index 6).
                    // endime is cleared first so that the end listener does not recheck the pair.
                    if (starttime != 0) {
                        endime = false;
                        // With 23:59:00 (index 65) chosen as start, there is no later slot. The
                        // start moves back to 23:45:00 (index 64) and the end is set to 23:59:00.
                        if (stet.size() == starttime + 1) {
                            st.setSelection(64);
                            endtime = starttime;
                        } else
                            endtime = starttime + 1;
                        et.setSelection(endtime);
                    } else {
                        // Clearing the start clears the end as well.
                        endime = false;
                        endtime = 0;
                        et.setSelection(endtime);
                    }
                }
                startime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        et.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (endime) {
                    starttime = st.getSelectedItemPosition();
                    endtime = position;
                    // Example: start 09:00:00 (index 5) and a chosen end of 08:30:00 (index 3)
                    // puts the end back to 09:15:00 (index 6). Choosing the placeholder end (0)
                    // clears the start instead, with startime cleared so the start listener does
                    // not react.
                    if (endtime <= starttime) {
                        if (endtime == 0) {
                            startime = false;
                            starttime = 0;
                            st.setSelection(starttime);
                        } else {

                                endime = false;
                                if (stet.size() == starttime + 1) {
                                    endtime = starttime;
                                } else
                                    endtime = starttime + 1;
                                et.setSelection(endtime);
                        }
                    }
                }
                endime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


    }
    /**
     * Sets dateStringFilter to the 1st of the stored month, fills the brick and doctor-class
     * spinners for that month, lets a class choice reload the doctor spinner, and finally fills
     * the DSM spinner.
     */
    private void FillPlanData(final Spinner mbricks, final Spinner classspinner, final Spinner dsmdocspinner, Spinner spocircle, final Spinner docspinner,String isUPDATE) {
        final ArrayList<ArrayList<String>> brickdata;
        final ArrayList<ArrayList<String>> doctclassdata;

        Calendar curdate = (Calendar) calender.clone();

        try {
            curdate = Calendar.getInstance();
            curdate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Applied outside the try, so the 1st of the month is used even when "date" cannot be
        // parsed and curdate is the current time.
        curdate.set(Calendar.DATE,1);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        dateStringFilter = format.format(curdate.getTime());

        database db = new database(this);


        brickid = new ArrayList<>();
        bricks = new ArrayList<>();
        brickid.add(0, "Select Brick");
        bricks.add(0, "Select Brick");
        db.open();
        // Brick rows give their id at column 1 and their label at column 2.
        brickdata = db.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < brickdata.size(); i++) {
            ArrayList<String> brick = brickdata.get(i);
            brickid.add(brick.get(1));
            bricks.add(brick.get(2));

        }

        ArrayAdapter<String> brickAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, bricks);
        mbricks.setAdapter(brickAdapter);


        doctclassid = new ArrayList<>();
        doctclass = new ArrayList<>();
        doctclassid.add(0, "Select Doctor Class");
        doctclass.add(0, "Select Doctor Class");
        db.open();
        // Class rows use the same layout: id at column 1, label at column 2.
        doctclassdata = db.getDoctorClasses(dateStringFilter,sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < doctclassdata.size(); i++) {
            ArrayList<String> cls = doctclassdata.get(i);
            doctclassid.add(cls.get(1));
            doctclass.add(cls.get(2));
        }



        ArrayAdapter<String> classAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, doctclass);
        classspinner.setAdapter(classAdapter);

        mbricks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        classspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A chosen class clears the brick choice and reloads the doctor spinner with that
                // class's doctors: id at column 1, label built from columns 3 and 2, brick at
                // column 4.
                if (position != 0) {
                    mbricks.setSelection(0);
                    doctorid = new ArrayList<>();
                    doctors = new ArrayList<>();
                    doctorBricks = new ArrayList<>();
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorBricks.add(0, "");
                    database db = new database(DayViewRsm.this);
                    db.open();
                    ArrayList<ArrayList<String>> doctordata = db.getDoctorsByClassId(dateStringFilter, doctclassid.get(position),sharedPreferences.getString("empid", null));
                    db.close();
                    for (int i = 0; i < doctordata.size(); i++) {
                        ArrayList<String> doctor = doctordata.get(i);
                        doctorid.add(doctor.get(1));
                        doctors.add(doctor.get(3) + "    " + doctor.get(2));
                        doctorBricks.add(doctor.get(4));
                    }
                    ArrayAdapter<String> docAdapter = new ArrayAdapter(DayViewRsm.this, android.R.layout.simple_dropdown_item_1line, doctors);
                    docspinner.setAdapter(docAdapter);
                    docspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Shows the chosen doctor's brick; the placeholder at slot 0 shows an
                            // empty brick.
                            docBrick.setText(doctorBricks.get(docspinner.getSelectedItemPosition()));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // Returning to the class placeholder with no brick chosen reloads every doctor
                    // of the month, taking the brick from column 9 of those rows.
                    if (mbricks.getSelectedItemPosition() == 0 && classFlag) {
                            doctorid = new ArrayList<>();
                            doctors = new ArrayList<>();
                            doctorBricks = new ArrayList<>();
                            doctorid.add(0, "Select Doctor");
                            doctors.add(0, "Select Doctor");
                            database db = new database(DayViewRsm.this);
                            db.open();
                            ArrayList<ArrayList<String>> doctordata = db.getDoctors(dateStringFilter,sharedPreferences.getString("empid", null));
                            db.close();
                            for (int i = 0; i < doctordata.size(); i++) {
                                ArrayList<String> doctor = doctordata.get(i);
                                doctorid.add(doctor.get(1));
                                doctors.add(doctor.get(3) + "    " + doctor.get(2));
                                doctorBricks.add(doctor.get(9));
                            }
                            ArrayAdapter<String> docAdapter = new ArrayAdapter(DayViewRsm.this, android.R.layout.simple_dropdown_item_1line, doctors);
                            docspinner.setAdapter(docAdapter);
                            docspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Errors from the brick lookup here are caught and only
                                    // logged.
                                    try {
                                        docBrick.setText(doctorBricks.get(docspinner.getSelectedItemPosition()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                    }
                    else {
                        classFlag = true;
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The DSM spinner is filled last, after dateStringFilter has been set for this form.
        fillDsmDataSpinner(isUPDATE);

    }


    /**
     * Fills the DSM spinner for the logged-in employee with entries "name - zone". Choosing a DSM
     * fills the SPO spinner and starts a "DSM" load for the stored day; when that load succeeds on
     * an add form, its callback lists the DSM's planned doctors through fillDoctors.
     */
    private void fillDsmDataSpinner(final String isUpdate) {
        DsmListdata = new ArrayList<>();
        DsmListIdData = new ArrayList<>();
        DsmListNameData = new ArrayList<>();
        DsmListIdData.add(0, "-1");
        DsmListNameData.add(0, "Select DSM");

        db.open();
        DsmListdata = db.getDSMDetails(sharedPreferences.getString("empid", null));
        db.close();
        for (int i = 0; i < DsmListdata.size(); i++) {

            DsmListIdData.add(DsmListdata.get(i).getEmployeeId());
            DsmListNameData.add(DsmListdata.get(i).getName() + " - " + DsmListdata.get(i).getZone());

        }

        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, DsmListNameData);
        docAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        dsmdoctor.setPrompt("Select DSM");
        dsmdoctor.setAdapter(docAdapter);


        dsmdoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {

                    if (!isPlanEdit) {
                        fillSpoDataSpinner(DsmListIdData.get(position), isUpdate);

                        // currentDate and CurrentDate both come from "date": the first as a
                        // Calendar (the current time when parsing fails), the second as
                        // MM-dd-yyyy, or empty when parsing fails.
                        currentDate = (Calendar) calender.clone();

                        String CurrentDate = "";
                        try {
                            currentDate = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SimpleDateFormat curdated = new SimpleDateFormat("MM-dd-yyyy");
                            CurrentDate = curdated.format(format.parse(sharedPreferences.getString("date", "")));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new LoadOverAllDataAsmAndRsm(currentDate, DayViewRsm.this, CurrentDate, true, getWindow().getDecorView(), true, false, DsmListIdData.get(position), "DSM" , new ResultHandler<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result, String date) {
                                 if(result)
                                 {
                                     if(!isUpdate.equalsIgnoreCase("Update")) {
                                         // The DSM id is read from the spinner when the callback
                                         // runs, not when the load started, so a DSM changed in
                                         // the meantime is the one used.
                                         fillDoctors(date, DsmListIdData.get(dsmdoctor.getSelectedItemPosition()),"dsm", isUpdate);
                                     }
                                 }
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // Where isTMEnable gets its value; see the field for its effect.
                                isTMEnable = result;
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        }).execute();

                    }


                } else {
                    // Going back to the DSM placeholder resets the SPO, doctor, time and activity
                    // spinners to their placeholders.
                    if (position == 0) {
                            spodoctor.setSelection(0);
                        doctor.setSelection(0);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                        activity.setSelection(0);
                    }


                }

                // Any DSM change also empties the multi-doctor choice, as in fillDoctors.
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

    }


    /**
     * Rebuilds the SPO spinner for one DSM, with entries "name - territory", and wires SPO
     * selection to load that SPO's data and list its planned doctors. It replaces whatever item
     * listener ShowDialog set on the SPO spinner.
     */
    private void fillSpoDataSpinner(final String DSMID,final String isUpdate) {
        DocListdata = new ArrayList<>();
        DocListIdData = new ArrayList<>();
        DocListNameData = new ArrayList<>();

        if(!DocListdata.isEmpty())
            DocListdata.clear();
        if(!DocListIdData.isEmpty())
            DocListIdData.clear();
        if(!DocListNameData.isEmpty())
            DocListNameData.clear();

        DocListIdData.add(0, "-1");
        DocListNameData.add(0, "Select SPO");

        db.open();
        DocListdata = db.getSpoDetailsById(DSMID);
        db.close();
        for (int i = 0; i < DocListdata.size(); i++) {

            DocListIdData.add(DocListdata.get(i).getEmployeeId());
            DocListNameData.add(DocListdata.get(i).getName()  + " - " + DocListdata.get(i).getTerritory());

        }

        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, DocListNameData);
        docAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spodoctor.setPrompt("Select SPO");
        spodoctor.setAdapter(docAdapter);

        spodoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {

                    //for filter spo
                    if(!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1") && !DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid",""))) {
                        if(!isTMEnable) {
                            currentDate = (Calendar) calender.clone();

                            String CurrentDate = "";
                            try {
                                currentDate = Calendar.getInstance();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                SimpleDateFormat curdated = new SimpleDateFormat("MM-dd-yyyy");
                                CurrentDate = curdated.format(format.parse(sharedPreferences.getString("date", "")));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The same load as for a DSM, with type "SPO"; on success on an add
                            // form, fillDoctors lists that SPO's planned doctors.
                            new LoadOverAllDataAsmAndRsm(currentDate, DayViewRsm.this, CurrentDate, true, getWindow().getDecorView(), true, false, DocListIdData.get(spodoctor.getSelectedItemPosition()), "SPO", new ResultHandler<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                }

                                @Override
                                public void onSuccess(Boolean result, String date) {
                                    if (result) {
                                        if(!isUpdate.equalsIgnoreCase("Update")) {
                                            fillDoctors(date, DocListIdData.get(spodoctor.getSelectedItemPosition()), "spo", isUpdate);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            }).execute();
                        }

                    }else
                    {
                        Toast.makeText(DayViewRsm.this, "Please Select the ASM/Doctor List", Toast.LENGTH_SHORT).show();
                    }


                }else {
                    if (position == 0) {
                        doctor.setSelection(0);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                        activity.setSelection(0);
                    }
                }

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
        // Opening the dropdown means the user is choosing by hand, so isTMEnable is cleared and
        // the next choice starts a load.
        spodoctor.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                isTMEnable = false;
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {

            }
        });
    }



    /**
     * Fills the doctor spinner with every doctor the database lists for the shown month under one
     * SPO id (label from columns 3 and 2, brick from column 9). The update path calls it and then
     * replaces the adapter again through FillDoctorsWithSelection.
     */
    private void fillDoctorSpinnerBySpoId(String spodocID) {

        doctorid = new ArrayList<>();
        doctors = new ArrayList<>();
        doctorBricks = new ArrayList<>();
        doctorid.add(0, "Select Doctor");
        doctors.add(0, "Select Doctor");
        doctorBricks.add(0, "");

        db.open();
        ArrayList<ArrayList<String>> docData = db.getDoctors(dateStringFilter,spodocID);
        db.close();
        for (int i = 0; i < docData.size(); i++) {
            List<String> doc = docData.get(i);
            doctorid.add(doc.get(1));
            doctors.add(doc.get(3) + "    " + doc.get(2));
            doctorBricks.add(doc.get(9));
        }
        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, doctors);
        doctor.setAdapter(docAdapter);
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fills the doctor spinner with only the rows getDoctorByID returns for the plan's doctor,
     * preselects it, and lets a later pick move the SPO spinner to spoDocId while isTMEnable is
     * set.
     */
    private void FillDoctorsWithSelection(String spoDocId,String docID) {

        doctorid = new ArrayList<>();
        doctors = new ArrayList<>();
        doctorBricks =  new ArrayList<>();
        final ArrayList<String>docNumber = new ArrayList<>();
        doctorid.add(0, "Select Doctor");
        doctors.add(0, "Select Doctor");
        doctorBricks.add(0, "");
        docNumber.add(0,"");

        db.open();

        ArrayList<ArrayList<String>> docDataOfSelectedDM = new ArrayList<>();

        db.open();
        docDataOfSelectedDM = db.getDoctorByID(docID);
        db.close();

        for (int i = 0; i < docDataOfSelectedDM.size(); i++) {
            ArrayList<String> doctor = docDataOfSelectedDM.get(i);
            doctorid.add(doctor.get(1));
            doctors.add(doctor.get(3) + "    " + doctor.get(2));
            doctorBricks.add(doctor.get(9));
            docNumber.add(doctor.get(10));
        }

        ArrayAdapter<String> docAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, doctors);
        doctor.setAdapter(docAdapter);
        doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    docBrick.setText(doctorBricks.get(doctor.getSelectedItemPosition()));
                    if(isTMEnable) {
                        spodoctor.setSelection(DocListIdData.indexOf(spoDocId));
                    }
                } else {

                    docBrick.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the plan's doctor; if its id is not in the list, indexOf gives -1.
        doctor.setSelection(doctorid.indexOf(docID));
    }


    String userEvent;
    boolean[] selectedDoc = new boolean[0];

    ArrayList<PlannedFeildModel> plannedFeildModelList;
    ArrayList<Integer> SelectedDocList;
    /**
     * Builds the multi-doctor picker from the planned-doctor list and opens it when the doctor
     * label is tapped. Each tick is checked against plans the employee already has with that
     * doctor on the shown day. Ok turns the ticked rows into PlannedFeildModel entries, which Save
     * then inserts.
     */
    private void populateMultiSelectSpinner(final List<String> docname1,String flag,String dateSelected) {


        SelectedDocList = new ArrayList<>();
        plannedFeildModelList = new ArrayList<>();
        // A null at slot 0 keeps the list non-empty before Ok is pressed, so Save takes the
        // multi-doctor branch and stops at its empty-label check. Ok, Clear All, Cancel and the
        // selection resets empty the list.
        plannedFeildModelList.add(0,null);
        // Slot 0 becomes "Select All Doctors"; every other slot copies docname, so docArray[i] and
        // docname.get(i) agree for i of 1 and above.
        final String[] docArray = new String[docname1.size()];
        for (int i = 0; i < docname1.size(); i++) {
            if(i == 0)
                docArray[i] = "Select All Doctors";
             else
                 docArray[i] = docname1.get(i);

        }


        // This array is handed to setMultiChoiceItems, which keeps it in step with the ticks; it
        // is replaced each time the picker is rebuilt.
        selectedDoc = new boolean[docArray.length];

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The picker opens only once a DSM or an SPO has been chosen.
                if (dsmdoctor.getSelectedItemPosition() == 0 && spodoctor.getSelectedItemPosition() == 0) {
                    Toast.makeText(DayViewRsm.this, "Please Select DSM/SPO", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DayViewRsm.this);
                    builder.setTitle("Select Doctor");
                    builder.setCancelable(false);
                    builder.setMultiChoiceItems(docArray, selectedDoc, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {


                            // The "Select All Doctors" row ticks every other row that has no plan
                            // with the employee on that day. Rows that do have one are unticked
                            // with a message, and the "all" row itself is unticked at the end.
                            if (which == 0) {
                                for (int i = 1; i < selectedDoc.length; i++) {

                                    selectedDoc[i] = true;

                                    currentDate = (Calendar) calender.clone();
                                    try {
                                        currentDate = Calendar.getInstance();
                                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Turns MM-dd-yyyy into yyyy-MM-dd for the query, e.g.
                                    // "03-15-2024" gives "2024-03-15".
                                    String[] d = dateSelected.split("-");
                                    String newdate = d[2] + "-" + d[0] + "-" + d[1];
                                    db.open();
                                    // docname.indexOf maps a label back to its list index; if two
                                    // rows have the same label, the first one's doctor id is used.
                                    ArrayList<ArrayList<String>>starttimeend = db.getPlansStartEndTimeOfSPO(newdate,doctorid.get(docname.indexOf(docArray[i])));
                                    db.close();
                                    // The planned start and end come as "HH:mm..." strings, and
                                    // only hours and minutes are set on the stored day.
                                    String[] strartend = starttimeend.get(0).get(0).split(":");
                                    int strhr = Integer.parseInt(strartend[0]);
                                    int strmin = Integer.parseInt(strartend[1]);
                                    strartend = starttimeend.get(0).get(1).split(":");
                                    int endhr = Integer.parseInt(strartend[0]);
                                    int endmin = Integer.parseInt(strartend[1]);

                                    final Calendar startTime = (Calendar) currentDate.clone();
                                    startTime.set(Calendar.HOUR_OF_DAY, strhr);
                                    startTime.set(Calendar.MINUTE, strmin);
                                    final Calendar endTime = (Calendar) currentDate.clone();
                                    endTime.set(Calendar.HOUR_OF_DAY, endhr);
                                    endTime.set(Calendar.MINUTE, endmin);

                                    String docid = doctorid.get(docname.indexOf(docArray[i]));
                                    // The duplicate check uses only the date and the doctor, so
                                    // any plan with that doctor on that day blocks the tick,
                                    // whatever its time.
                                    ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandDoctorId(startTime, docid);
                                    if(plansByID.size()!=0 )
                                    {
                                        selectedDoc[i] = false;
                                        ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                                        Toast.makeText(DayViewRsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();

                                    }else if (!SelectedDocList.contains(i))
                                    {
                                        SelectedDocList.add(i);
                                        Collections.sort(SelectedDocList);}

                                }

                                selectedDoc[which] = false;
                                ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            } else {
                                if (isChecked && which != 0) {

                                    currentDate = (Calendar) calender.clone();
                                    try {
                                        currentDate = Calendar.getInstance();
                                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    String[] d = dateSelected.split("-");
                                    String newdate = d[2] + "-" + d[0] + "-" + d[1];
                                    db.open();
                                    ArrayList<ArrayList<String>>starttimeend = db.getPlansStartEndTimeOfSPO(newdate,doctorid.get(docname.indexOf(docArray[which])));
                                    db.close();
                                    String[] strartend = starttimeend.get(0).get(0).split(":");
                                    int strhr = Integer.parseInt(strartend[0]);
                                    int strmin = Integer.parseInt(strartend[1]);
                                    strartend = starttimeend.get(0).get(1).split(":");
                                    int endhr = Integer.parseInt(strartend[0]);
                                    int endmin = Integer.parseInt(strartend[1]);

                                    final Calendar startTime = (Calendar) currentDate.clone();
                                    startTime.set(Calendar.HOUR_OF_DAY, strhr);
                                    startTime.set(Calendar.MINUTE, strmin);
                                    final Calendar endTime = (Calendar) currentDate.clone();
                                    endTime.set(Calendar.HOUR_OF_DAY, endhr);
                                    endTime.set(Calendar.MINUTE, endmin);

                                    String docid = doctorid.get(docname.indexOf(docArray[which]));
                                    ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandDoctorId(startTime, docid);
                                    if (plansByID.size() != 0) {
                                        selectedDoc[which] = false;
                                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                                        Toast.makeText(DayViewRsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();

                                    } else {
                                        SelectedDocList.add(which);
                                        Collections.sort(SelectedDocList);
                                    }


                                } else {
                                    // Integer.valueOf makes this remove(Object), which drops the
                                    // index by value; a plain int would call remove(int) and
                                    // remove by position.
                                    SelectedDocList.remove(Integer.valueOf(which));
                                }

                            }

                        }
                    });
                    // Rebuilds plannedFeildModelList from the ticked indices, one model per
                    // doctor. Each model gets that doctor's planned times, the month row's values,
                    // the description as typed at this moment, the doctor's SPO and the chosen
                    // DSM.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            StringBuilder sb = new StringBuilder();
                            if(!plannedFeildModelList.isEmpty() && plannedFeildModelList != null) {
                                plannedFeildModelList.clear();
                            }

                            for (int j = 0; j < SelectedDocList.size(); j++) {
                                sb.append(docArray[SelectedDocList.get(j)]);

                                currentDate = (Calendar) calender.clone();
                                try {
                                    currentDate = Calendar.getInstance();
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                String[] d = dateSelected.split("-");
                                String newdate = d[2] + "-" + d[0] + "-" + d[1];
                                db.open();
                                ArrayList<ArrayList<String>>starttimeend = db.getPlansStartEndTimeOfSPO(newdate,doctorid.get(docname.indexOf(docArray[SelectedDocList.get(j)])));
                                db.close();
                                String[] strartend = starttimeend.get(0).get(0).split(":");
                                int strhr = Integer.parseInt(strartend[0]);
                                int strmin = Integer.parseInt(strartend[1]);
                                strartend = starttimeend.get(0).get(1).split(":");
                                int endhr = Integer.parseInt(strartend[0]);
                                int endmin = Integer.parseInt(strartend[1]);

                                final Calendar startTime = (Calendar) currentDate.clone();
                                startTime.set(Calendar.HOUR_OF_DAY, strhr);
                                startTime.set(Calendar.MINUTE, strmin);
                                final Calendar endTime = (Calendar) currentDate.clone();
                                endTime.set(Calendar.HOUR_OF_DAY, endhr);
                                endTime.set(Calendar.MINUTE, endmin);

                                // This call moves currentDate to the 1st of the month, so it comes
                                // after startTime and endTime have been cloned from it.
                                ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                                userEvent = description.getText().toString().trim();

                                // for created data
                                Calendar calendarForCreatedTime = Calendar.getInstance();
                                SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                                // The SPO id comes from SpoIDList at the doctor's docname index,
                                // which lines up because both lists were filled in the same loop.
                                String spoDocName = SpoIDList.get(docname.indexOf(docArray[SelectedDocList.get(j)]));

                                String empid = sharedPreferences.getString("empid",null);
                                // The activity is set to actIds.get(1), the first loaded activity,
                                // and not to what the activity spinner shows; month-row columns 0,
                                // 1, 4, 6, 7 and 8 fill the matching constructor slots.
                                PlannedFeildModel plannedFeildModel = new PlannedFeildModel(result1.get(0).get(0),"0",result1.get(0).get(1),sdfForCreatedDate.format(startTime.getTime()),sdfForCreatedDate.format(endTime.getTime()),result1.get(0).get(4),String.valueOf(actIds.get(1)),doctorid.get(docname.indexOf(docArray[SelectedDocList.get(j)])),userEvent,result1.get(0).get(6),result1.get(0).get(7),result1.get(0).get(8),sdfForCreatedDate.format(calendarForCreatedTime.getTime()),sdfForCreatedDate.format(calendarForCreatedTime.getTime()),empid,spoDocName,docArray[SelectedDocList.get(j)],DsmListIdData.get(dsmdoctor.getSelectedItemPosition()),startTime,endTime);

                                plannedFeildModelList.add(plannedFeildModel);

                                // Separators go between names only, e.g. "A, B, C".
                                if (j != SelectedDocList.size() - 1) {
                                    sb.append(", ");
                                }
                            }

                            textView.setText(sb.toString());
                            textView.setTextColor(getResources().getColor(R.color.black));

                        }
                    });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    // The null listener is replaced in onShow below; a listener set directly on
                    // the button that way does not close the dialog, so Clear All leaves the
                    // picker open.
                    builder.setNeutralButton("Clear All", null);

                    final AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {

                            Button b = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unticks every row in the array and in the list view, and
                                    // empties the chosen indices, models and label.
                                    for (int i = 0; i < selectedDoc.length; i++) {

                                        selectedDoc[i] = false;
                                        ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                                        SelectedDocList.clear();
                                        plannedFeildModelList.clear();
                                        textView.setText("");
                                    }
                                }
                            });
                        }
                    });
                    mAlertDialog.show();
                }
            }


        });
    }

    /**
     * Builds and shows the add or update form. Title is the dialog title, event is null when
     * adding, and buttontext ("Save" or "Update") picks the layout, the save branch and whether
     * the load callbacks fill the doctor picker. For an existing event it prefills every field
     * from the stored row before showing.
     */
    private void ShowDialog(String Title, final WeekViewEvent event, final String buttontext) {
        // Each form starts with isTMEnable off and without the SPO list of an earlier form.
        isTMEnable = false;
        // Resetting here keeps an earlier form's state from reaching this one: isTMEnable starts
        // off, and no SPO list exists until a DSM is chosen.
        DocListIdData = null;
        View set = LayoutInflater.from(this).inflate(R.layout.addevent_rsm_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(set);
        alert.setTitle(Title);

        ScrollView mScrollView = (ScrollView) set.findViewById(R.id.scrollLayout);
        mScrollView.requestFocus();

        description = (EditText) set.findViewById(R.id.description);
        description.setFilters(new InputFilter[]{filter});

        doctorbricks = (Spinner) set.findViewById(R.id.bricks);
        doctorclass = (Spinner) set.findViewById(R.id.doctclass);
        spodoctor = (CustomSpinner)set.findViewById(R.id.spodoc);
        dsmdoctor = (Spinner)set.findViewById(R.id.dsmdoc);
        doctor = (SearchableSpinner) set.findViewById(R.id.doc);
        activity = (Spinner) set.findViewById(R.id.activity);
        sTime = (Spinner) set.findViewById(R.id.st);
        eTime = (Spinner) set.findViewById(R.id.et);
        loadPlan = (ImageView)set.findViewById(R.id.loadPlan);
        docBrick = (TextView)set.findViewById(R.id.docBrick);
        textView = (TextView) set.findViewById(R.id.textView);
        TextView tvDate = (TextView) set.findViewById(R.id.test);
        LinearLayout multidocview = (LinearLayout) set.findViewById(R.id.multidocView);
        LinearLayout signledocview = (LinearLayout) set.findViewById(R.id.SigledocView);

        // Adding shows the multi-doctor block; updating shows the single-doctor block.
        if(buttontext.equalsIgnoreCase("Save")) {
            multidocview.setVisibility(View.VISIBLE);
            signledocview.setVisibility(View.GONE);
        }else if(buttontext.equalsIgnoreCase("Update"))
        {
            multidocview.setVisibility(View.GONE);
            signledocview.setVisibility(View.VISIBLE);
        }



        loadPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1") && !DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid",""))) {
                    currentDate = (Calendar) calender.clone();

                    String CurrentDate = "";
                    try {
                        currentDate = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        SimpleDateFormat curdated = new SimpleDateFormat("MM-dd-yyyy");
                        CurrentDate = curdated.format(format.parse(sharedPreferences.getString("date", "")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    new LoadOverAllDataAsmAndRsm(currentDate, DayViewRsm.this, CurrentDate, true, getWindow().getDecorView(), true, false, DocListIdData.get(spodoctor.getSelectedItemPosition()), new ResultHandler<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                        }

                        @Override
                        public void onSuccess(Boolean result, String date) {
                            if (result) {
                               buttontext.equalsIgnoreCase("Update");
                            }

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    }).execute();
                }else
                {
                    Toast.makeText(DayViewRsm.this, "Please Select the ASM/Doctor List", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden with the word written on it.
        ((View) loadPlan.getParent()).setVisibility(View.GONE);

        // The time spinners must have adapters before the update path below selects times in them.
        FillStEt(sTime, eTime);

        // This also fills the DSM spinner and sets dateStringFilter, which the doctor queries of
        // the update path use.
        FillPlanData(doctorbricks,doctorclass,dsmdoctor,spodoctor,doctor,buttontext);

        // Active only until fillSpoDataSpinner replaces it, which happens on a DSM choice or in
        // the update path. It starts the per-SPO load without a type argument and fills doctors on
        // success when adding.
        spodoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {

                    //for filter spo
                    if(!DocListIdData.get(spodoctor.getSelectedItemPosition()).equals("-1") && !DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(sharedPreferences.getString("empid",""))) {

                        currentDate = (Calendar) calender.clone();

                        String CurrentDate = "";
                        try {
                            currentDate = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SimpleDateFormat curdated = new SimpleDateFormat("MM-dd-yyyy");
                            CurrentDate = curdated.format(format.parse(sharedPreferences.getString("date", "")));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        new LoadOverAllDataAsmAndRsm(currentDate, DayViewRsm.this, CurrentDate, true, getWindow().getDecorView(), true, false, DocListIdData.get(spodoctor.getSelectedItemPosition()), new ResultHandler<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                            }

                            @Override
                            public void onSuccess(Boolean result, String date) {
                                if (result) {
                                   if(!buttontext.equalsIgnoreCase("Update")) {
                                       fillDoctors(date, DocListIdData.get(spodoctor.getSelectedItemPosition()), "spo", buttontext);
                                   }
                                }

                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        }).execute();
                    }else
                    {
                        Toast.makeText(DayViewRsm.this, "Please Select the ASM/Doctor List", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        // A final local that shadows the field, so the save handler can use it from inside the
        // listener.
        final database db = new database(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, activityList);

        activity.setAdapter(arrayAdapter);
        // Position 1 is the first activity loaded from the database.
        activity.setSelection(1);

        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String activityName = activity.getSelectedItem().toString();
                    // These two labels fix the times to the whole day, 08:00:00 (index 1) to
                    // 23:59:00 (last index), and lock the time spinners. The guards are cleared so
                    // the linking listeners do not move the times. The labels must match the
                    // database text exactly.
                    if (activityName.equals("Leave") || activityName.equals("Public Holiday")) {
                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);
                        sTime.setEnabled(false);
                        eTime.setEnabled(false);
                    } else {
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);
                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }
                    }
                    // Activities with these labels take no doctor, so the brick, class, doctor and
                    // SPO spinners are disabled.
                    if (activityName.equals("Leave") ||
                            activityName.equals("Meeting") ||
                            activityName.equals("Public Holiday") ||
                            activityName.equals("Local Speaker program") ||
                            activityName.equals("Round Table discussion") ||
                            activityName.equals("Symposium") ||
                            activityName.equals("Conference") ||
                            activityName.equals("Others")) {

                        doctorbricks.setEnabled(false);
                        doctorclass.setEnabled(false);
                        doctor.setEnabled(false);
                        spodoctor.setEnabled(false);

                    } else {
                        // Re-enabled only when all three were disabled, so a spinner that was
                        // disabled for another reason is left alone.
                        if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctorclass.setEnabled(true);
                            doctor.setEnabled(true);
                            spodoctor.setEnabled(true);
                        }
                    }


                } else {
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


        AlertDialog dialog = alert.create();


        // The Save button belongs to the inflated layout, not to the AlertDialog, so a click does
        // not close the dialog; the handler calls finalDialog.dismiss only on success.
        final Button savebtn = (Button) set.findViewById(R.id.save);
        final AlertDialog finalDialog = dialog;

        // Hides Save when the stored month is locked or has no month row; the saves below read row
        // 0 of that result.
        checkPlanMonthStatus(calender, savebtn);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Log.d("PLANS",plannedFeildModelList+"");

                // The target day is the stored "date" value; only its hour and minute are changed
                // below.
                currentDate = (Calendar) calender.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (savebtn.getText().equals("Save")) {
                    // A null list means the multi-doctor picker was never built because no DSM or
                    // SPO load finished, and an empty one that Clear All, Cancel or a finished Save
                    // emptied it, so the single-doctor fields are saved instead.
                    if (plannedFeildModelList != null && !plannedFeildModelList.isEmpty()) {
                        if (plannedFeildModelList.size() != 0) {
                            int condition = 0;
                            for(int i=0;i< plannedFeildModelList.size();i++) {
                                // An empty label means the picker was never confirmed or was
                                // cleared, so nothing is inserted.
                                if (textView.getText().toString().equals("")) {
                                    Toast.makeText(DayViewRsm.this, "Please Select Doctor", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The model's activity id string is mapped back to its position to
                                // get the colour.
                                int indexOfAcId = actIds.indexOf(Integer.parseInt(plannedFeildModelList.get(i).getFk_CPI_CPA_CallPlannerActivityID()));

                                Integer color = activityColors[indexOfAcId];

                                db.open();
                                // The returned row id becomes the event id, which later tap and
                                // long-press handlers use.
                                long id = db.insertCallPlannerMioLevel(plannedFeildModelList.get(i).getMasterId(),plannedFeildModelList.get(i).getPk_CPI_CallPlannerMIOLevelID(),plannedFeildModelList.get(i).getFk_CPI_CPM_CallPlannerMonthLevelID(),plannedFeildModelList.get(i).getCPI_PlanDateTimeFrom(),plannedFeildModelList.get(i).getCPI_PlanDateTimeTo(),plannedFeildModelList.get(i).getCPI_IsEditable(),plannedFeildModelList.get(i).getFk_CPI_CPA_CallPlannerActivityID(),plannedFeildModelList.get(i).getFk_CPI_DOC_DoctorID(),plannedFeildModelList.get(i).getCPI_Description(),plannedFeildModelList.get(i).getCPI_PlanStatus(),plannedFeildModelList.get(i).getCPI_PlanStatusReason(),plannedFeildModelList.get(i).getFk_CPI_EMP_AuthorityEmployeeID(),plannedFeildModelList.get(i).getCPI_CreateDateTime(),plannedFeildModelList.get(i).getCPI_UpdateDateTime(),plannedFeildModelList.get(i).getEmployeeID(),plannedFeildModelList.get(i).getSpoId(),plannedFeildModelList.get(i).getDoctorName(),plannedFeildModelList.get(i).getFk_CPI_ZSM_EmployeeID());
                                db.close();
                                WeekViewEvent event = new WeekViewEvent(id, activity.getSelectedItem() +" " + getEventTitle(plannedFeildModelList.get(i).getStartTime(), plannedFeildModelList.get(i).getEndTime()) + " " + plannedFeildModelList.get(i).getDoctorName(), plannedFeildModelList.get(i).getStartTime(), plannedFeildModelList.get(i).getEndTime());
                                event.setColor(color);
                                mNewEvents.add(event);
                                mWeekView.notifyDatasetChanged();
                                condition = i;
                            }

                            // condition ends as the last index, so this is true once every model
                            // has been inserted; the early return above skips it.
                            if (condition + 1 == plannedFeildModelList.size()) {
                                finalDialog.dismiss();
                                SelectedDocList.clear();
                                plannedFeildModelList.clear();
                                Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }else
                    {

                        // Activity id 5 additionally needs a DSM.
                        if(actIds.get(activity.getSelectedItemPosition()) == 5) {
                            if (dsmdoctor.getSelectedItemPosition() == 0) {
                                Toast.makeText(v.getContext(), "Select DSM", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }


                        // Each check returns after its message, so only the first missing field is
                        // reported.
                        if (sTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (eTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (activity.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        userEvent = description.getText().toString().trim();

                        String str_starttime = sTime.getSelectedItem().toString();
                        String[] splitTime = str_starttime.split(":");
                        startHourint = Integer.parseInt(splitTime[0]);
                        startMinutesint = Integer.parseInt(splitTime[1]);
                        // For end time.
                        String str_endtime = eTime.getSelectedItem().toString();
                        splitTime = str_endtime.split(":");
                        endHourint = Integer.parseInt(splitTime[0]);
                        endMinutesint = Integer.parseInt(splitTime[1]);

                        Calendar startTime = (Calendar) currentDate.clone();
                        startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                        startTime.set(Calendar.MINUTE, startMinutesint);
                        Calendar endTime = (Calendar) currentDate.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                        endTime.set(Calendar.MINUTE, endMinutesint);
                        String actName = activity.getSelectedItem().toString();
                        // The activity id is found through the chosen label, in the same way as
                        // the colour below.
                        int actid = activityIds[activityList.indexOf(actName)];

                        int act_color = activityColors[activityList.indexOf(actName)];

                        // Any row the database returns for this time window blocks the add.
                        ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandEndTime(startTime, endTime);

                        if (plansByID.size() != 0) {
                            Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String doct = "0";
                        // These activity ids need a doctor, and the employee may not already have
                        // a plan with that doctor on the same day.
                        if (actid == 5 || actid == 6 || actid == 18|| actid == 19|| actid == 25) {
                            if (doctor.getSelectedItemPosition() == 0) {
                                Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            doct = doctorid.get(doctor.getSelectedItemPosition());
                            ArrayList<ArrayList<String>> plansByID1 = getCallDetailsByStartandDoctorId(startTime, doct);
                            if (plansByID1.size() != 0) {
                                Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                        // for created data
                        Calendar calendarForCreatedTime = Calendar.getInstance();
                        SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        database db = new database(DayViewRsm.this);
                        db.open();
                        // The SPO argument is "0" when the chosen SPO is the employee, the chosen
                        // SPO id otherwise, and "" when no SPO list exists. The DSM id is "-1"
                        // when the placeholder is selected.
                        long id = db.insertCallPlannerMioLevel(result1.get(0).get(0), "0", result1.get(0).get(1), sdfForCreatedDate.format(startTime.getTime()), sdfForCreatedDate.format(endTime.getTime()), result1.get(0).get(4), String.valueOf(actid), doct, userEvent, result1.get(0).get(6), result1.get(0).get(7), result1.get(0).get(8), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sharedPreferences.getString("empid", null), sharedPreferences.getString("empid", null).equals((DocListIdData != null ? DocListIdData.get(spodoctor.getSelectedItemPosition()):""))?"0":(DocListIdData != null ? DocListIdData.get(spodoctor.getSelectedItemPosition()):""), (doctor.getSelectedItem() != null ? doctor.getSelectedItem().toString():""),DsmListIdData.get(dsmdoctor.getSelectedItemPosition()));
                        db.close();
                        WeekViewEvent event = new WeekViewEvent(id, activity.getSelectedItem() +" " + getEventTitle(startTime, endTime) + " " + doctor.getSelectedItem(), startTime, endTime);
                        event.setColor(act_color);
                        mNewEvents.add(event);
                        mWeekView.notifyDatasetChanged();
                        finalDialog.dismiss();
                        Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Update runs the same checks as add, but rows with this event's own id are
                    // ignored, so a plan can be moved within its own slot.
                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userEvent = description.getText().toString().trim();

                    String str_starttime = sTime.getSelectedItem().toString();
                    String[] splitTime = str_starttime.split(":");
                    startHourint = Integer.parseInt(splitTime[0]);
                    startMinutesint = Integer.parseInt(splitTime[1]);
                    // For end time.
                    String str_endtime = eTime.getSelectedItem().toString();
                    splitTime = str_endtime.split(":");
                    endHourint = Integer.parseInt(splitTime[0]);
                    endMinutesint = Integer.parseInt(splitTime[1]);

                    Calendar startTime = (Calendar) currentDate.clone();
                    startTime.set(Calendar.HOUR_OF_DAY, startHourint);
                    startTime.set(Calendar.MINUTE, startMinutesint);
                    Calendar endTime = (Calendar) currentDate.clone();
                    endTime.set(Calendar.HOUR_OF_DAY, endHourint);
                    endTime.set(Calendar.MINUTE, endMinutesint);
                    ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandEndTime(startTime, endTime);

                    if(plansByID.size() !=0 ) {
                        int sizeOfPlan = plansByID.size();
                        for (int i = 0; i < sizeOfPlan; i++) {
                            if(!plansByID.get(i).get(0).equals(String.valueOf(event.getId())))
                            {
                                Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    String actName = activity.getSelectedItem().toString();
                    int actid = activityIds[activityList.indexOf(actName)];
                    String docid ;
                    // On update, the same activity ids as on add require a doctor.
                    if (actid == 5 || actid == 6 || actid == 18|| actid == 19|| actid == 25) {

                       if(doctor.getSelectedItemPosition()==0)
                       {
                           Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                           return;
                       }
                       String docName = doctor.getSelectedItem().toString();
                       // If the doctor list has no entry at that position, the doctor id falls
                       // back to "0".
                       try {

                           docid = doctorid.get(doctor.getSelectedItemPosition());

                       }catch (Exception e)
                       {
                           docid = "0";
                           e.printStackTrace();
                       }
                        ArrayList<ArrayList<String>> plansByID1 = getCallDetailsByStartandDoctorId(startTime, docid);

                        if(plansByID1.size() !=0 ) {
                            int sizeOfPlan = plansByID1.size();
                            for (int i = 0; i < sizeOfPlan; i++) {
                                if(!plansByID1.get(i).get(0).equals(String.valueOf(event.getId())))
                                {
                                    Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        docid = "0";
                    }


                    int act_color = activityColors[activityList.indexOf(actName)];

                    ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                    // for created data
                    Calendar calendarForCreatedTime = Calendar.getInstance();
                    SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                    database db = new database(DayViewRsm.this);
                    db.open();
                    // Rewrites the row with this event's id; the returned value becomes the id of
                    // the replacement event.
                    long id = db.updateCallPlannerMioLevel(event.getId(),result1.get(0).get(0), "0", result1.get(0).get(1), sdfForCreatedDate.format(startTime.getTime()), sdfForCreatedDate.format(endTime.getTime()), result1.get(0).get(4), String.valueOf(actid), docid, userEvent, result1.get(0).get(6), result1.get(0).get(7), result1.get(0).get(8), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sharedPreferences.getString("empid", null),DsmListIdData.get(dsmdoctor.getSelectedItemPosition()));
                    db.close();
                    WeekViewEvent event1 = new WeekViewEvent(id, activity.getSelectedItem() + " " +getEventTitle(startTime, endTime) + " " + doctor.getSelectedItem(), startTime, endTime);
                    event1.setColor(act_color);
                    // Swaps the old event for the new one in place, so the session list keeps one
                    // entry per plan.
                    int index = mNewEvents.indexOf(event);
                    mNewEvents.set(index, event1);

                    mWeekView.notifyDatasetChanged();
                    finalDialog.dismiss();
                    Toast.makeText(v.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        Button cancelbtn = (Button) set.findViewById(R.id.cancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties the pending picker state so that the next form does not start
                // with it.
                if(SelectedDocList !=null)
                {
                    SelectedDocList.clear();
                }
                if(plannedFeildModelList != null)
                {
                    plannedFeildModelList.clear();

                }

                finalDialog.dismiss();

            }
        });

        // Must be set before the update path selects a DSM below, so that the DSM listener skips
        // its load.
        if(buttontext.equalsIgnoreCase("Update"))
        {
            isPlanEdit = true;
        }else {
            isPlanEdit = false;
        }

        if (event != null) {

            db.open();
            // Columns used: 3 and 4 start and end, 5 editable flag, 6 activity, 7 doctor, 8
            // description, 14 SPO id ("0" means the employee), and 15 DSM id.
            ArrayList<String> eventvalueDetails = db.getPlanByID(event.getId(), sharedPreferences.getString("empid", null));
            db.close();

            if (eventvalueDetails.size() != 0) {
                savebtn.setText(buttontext);
                // Refills the DSM spinner while isPlanEdit is true, so the selection made below
                // does not start a load.
                fillDsmDataSpinner(buttontext);
                activity.setSelection(actIds.indexOf(Integer.valueOf(eventvalueDetails.get(6))));
                description.setText(eventvalueDetails.get(8));

                // Clears both guards so setting the stored times does not trigger the linking
                // logic.
                startime = false;
                endime = false;

                String str_starttime, str_endtime;

                // Cuts "HH:mm:ss" from the stored value, e.g. "2024-03-15 09:15:00.000" gives
                // "09:15:00", which is index 6 in stet.
                str_starttime = eventvalueDetails.get(3).split(" ")[1].split("\\.")[0];

                sTime.setSelection(stet.indexOf(str_starttime));

                str_endtime = eventvalueDetails.get(4).split(" ")[1].split("\\.")[0];

                eTime.setSelection(stet.indexOf(str_endtime));

                classFlag = false;
                bricksFlag = false;
                String spoId = "0";
                if(eventvalueDetails.get(14).equals("0"))
                {
                    spoId = sharedPreferences.getString("empid",null);
                }else
                {
                    spoId = eventvalueDetails.get(14);
                }
                // The DSM spinner is selected by id, then the SPO list is rebuilt for that DSM so
                // the SPO id can be selected in it.
                dsmdoctor.setSelection(DsmListIdData.indexOf(eventvalueDetails.get(15)));
                fillSpoDataSpinner(eventvalueDetails.get(15),buttontext);
                spodoctor.setSelection(DocListIdData.indexOf(spoId));


                // The doctor adapter is replaced twice here, first with the SPO's month list and
                // then with the single-doctor list that has the plan's doctor selected.
                fillDoctorSpinnerBySpoId(spoId);

                String planDoctorId = eventvalueDetails.get(7);

                if (DocListIdData.get(spodoctor.getSelectedItemPosition()).equals(spoId)) {
                    doctorFlag = false;
                  FillDoctorsWithSelection(spoId, planDoctorId);
                } else {
                    doctorFlag = false;
                    FillDoctorsWithSelection(spoId, planDoctorId);
                }

                doctor.setSelection(doctorid.indexOf(eventvalueDetails.get(7)));

                // A row whose editable flag is 0 opens read-only, with Save hidden.
                if (Integer.parseInt(eventvalueDetails.get(5)) == 0)
                    savebtn.setVisibility(View.INVISIBLE);
            }
        }
        dialog.show();

    }

    /**
     * Hides Save when the shown month's row has editable flag 0, or when there is no month row,
     * which saving reads.
     */
    private void checkPlanMonthStatus(Calendar calendar, Button savebtn) {
        // The argument is only a fallback; the parsed "date" value replaces it, and when parsing
        // fails the current time is used.
        Calendar currentDate = (Calendar) calendar.clone();

        try {
            currentDate = Calendar.getInstance();
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> result = getCallPlannerMonthDetails(currentDate);
        if (result.size() != 0) {

            // Column 4 of the month row is the editable flag that every edit path checks.
            if (Integer.parseInt(result.get(0).get(4)) == 0) {
               savebtn.setVisibility(View.INVISIBLE);

            }
        } else {
            savebtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Formats both ends in the stored pattern and returns the employee's plan rows that the
     * database finds for that window; add, update, copy and the month load all use it.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime, Calendar endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database db = new database(DayViewRsm.this);

        db.open();
        ArrayList<ArrayList<String>> plans = db.getPlanByStartandEndTime(sdf.format(startTime.getTime()), sdf.format(endTime.getTime()),sharedPreferences.getString("empid",null));
        db.close();
        return plans;
    }

    /**
     * Only the date part is passed, so the result covers the whole day for that doctor, whatever
     * the times.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar startTime, String doc) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        database db = new database(DayViewRsm.this);

        db.open();
        ArrayList<ArrayList<String>> plans = db.getPlanByStartandDoctorId(sdf.format(startTime.getTime()), doc,sharedPreferences.getString("empid",null));
        db.close();
        return plans;
    }

    /**
     * Moves the argument to the 1st of its month at 00:00:00.000 and returns that month's status
     * row(s) for the employee. Callers reuse the moved calendar, so they clone anything they need
     * first. Example key: "2024-03-01 00:00:00.000".
     */
    private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar Currdate) {
        Currdate.set(Calendar.DAY_OF_MONTH, 1);
        Currdate.set(Calendar.HOUR_OF_DAY, 0);
        Currdate.set(Calendar.MINUTE, 0);
        Currdate.set(Calendar.SECOND, 0);
        Currdate.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String plansMonth = sdf.format(Currdate.getTime());
        database db = new database(DayViewRsm.this);
        db.open();
        ArrayList<ArrayList<String>> planStatus = db.getPlanStatusByDate(plansMonth,sharedPreferences.getString("empid",null));
        db.close();
        return planStatus;
    }

    /**
     * Builds the copy-source date picker for the showDialog(999) call, starting on the date
     * captured in onCreate.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {

            return new DatePickerDialog(this, R.style.DialogTheme,
                    myDateListener, year, month, day);
        }

        return null;

    }

    /**
     * Lists the plans of the chosen source day as rows of checkbox, activity, doctor, start and
     * end. Ticking a row checks it against the target day, the stored "date"; Ok passes the ticked
     * rows to copydata.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {

            Calendar startTime1 = Calendar.getInstance();
            startTime1.set(Calendar.MONTH, selectedMonth);
            startTime1.set(Calendar.YEAR, selectedYear);
            startTime1.set(Calendar.DAY_OF_MONTH, selectedDay);


            // startOfDay and endTime1 bound the source day from midnight to 23:59:59 for the plan
            // query.
            Calendar startOfDay = (Calendar) startTime1.clone();

            startOfDay.set(Calendar.HOUR_OF_DAY, 0);
            startOfDay.set(Calendar.MINUTE, 0);
            startOfDay.set(Calendar.SECOND, 0);
            startOfDay.set(Calendar.MILLISECOND, 0);


            Calendar endTime1 = (Calendar) startTime1.clone();

            endTime1.set(Calendar.HOUR_OF_DAY, 23);
            endTime1.set(Calendar.MINUTE, 59);
            endTime1.set(Calendar.SECOND, 59);

            ArrayList<ArrayList<String>> plansbyClickedDate = getCallDetailsByStartandEndTime(startOfDay, endTime1);

            if (plansbyClickedDate.size() == 0) {
                Toast.makeText(DayViewRsm.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DayViewRsm.this);

                View set = LayoutInflater.from(DayViewRsm.this).inflate(R.layout.custom_copy_dialog, null);
                set.setPadding(20, 20, 20, 20);
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                set.setMinimumWidth((int) ((displayRectangle.width() * 0.5f)));
                set.setMinimumHeight((int) ((displayRectangle.height() * 0.5f)));
                dialog.setView(set);
                dialog.setTitle("Copy Plan");
                parentLayout = (LinearLayout) set.findViewById(R.id.linearcopylayout);
                parentLayout.removeAllViews();

                // Declared once for all rows, with "Others" as its starting value; each row sets
                // it when its activity id is found.
                String name = "Others";
                for (int i = 0; i < plansbyClickedDate.size(); i++) {
                    final ArrayList<String> data = plansbyClickedDate.get(i);
                    String docName = "-";
                    final String ActivityId = data.get(6);
                    final String doctorId = data.get(7);

                    String planStart = data.get(3);
                    // In the yyyy-MM-dd HH:mm:ss.SSS pattern, characters 11–12 are the hour and
                    // 14–15 the minute, e.g. "2024-03-15 09:15:00.000" gives "09" and "15".
                    final String finalStrthr = Character.toString(planStart.charAt(11)) + Character.toString(planStart.charAt(12));
                    final String finalStrmin = Character.toString(planStart.charAt(14)) + Character.toString(planStart.charAt(15));

                    String planEnd = data.get(4);
                    final String finalEnthr = Character.toString(planEnd.charAt(11)) + Character.toString(planEnd.charAt(12));
                    final String finalEnmin = Character.toString(planEnd.charAt(14)) + Character.toString(planEnd.charAt(15));

                    Calendar startTime = (Calendar) startTime1.clone();
                    startTime.set(Calendar.HOUR_OF_DAY, 0);
                    startTime.set(Calendar.MINUTE, 0);
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MILLISECOND, 0);

                    // first day of the selected month
                    Calendar endTime = (Calendar) startTime.clone();
                    // The 1st of the source month, used as the month key for the doctor list.
                    endTime.set(Calendar.DATE, 1);

                    database db = new database(DayViewRsm.this);
                    ArrayList<ArrayList<String>> outlet_data;
                    db.open();
                    String currentDates = new SimpleDateFormat("MM-dd-yyyy").format(endTime.getTime());
                    outlet_data = db.getDoctors(currentDates,sharedPreferences.getString("empid", null));
                    if (outlet_data.size() != 0) {
                        for (int k = 0; k < outlet_data.size(); k++) {
                            final List<String> doc = outlet_data.get(k);
                            // The doctor's name comes from column 2 when a row's column 1 matches
                            // the plan's doctor; otherwise the plan's own name at column 15 is
                            // shown.
                            if (doc.get(1).equals(doctorId)) {
                                docName = doc.get(2);
                            }
                        }
                    }
                    db.close();


                    for (int j = 0; j < actIds.size(); j++) {
                        // Activity ids are compared as strings, because the plan row stores them
                        // as text.
                        if (actIds.get(j).toString().equals(ActivityId)) {
                            name = activityList.get(j);
                            break;
                        }
                    }

                    LinearLayout linearLayout = new LinearLayout(DayViewRsm.this);
                    // Each row is 150 px high, and its children's weights (10, 25, 30, 17.5, 17.5)
                    // add up to the weight sum of 100.
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setWeightSum(100);
                    linearLayout.setBackground(ContextCompat.getDrawable(DayViewRsm.this,R.drawable.borderall));

                    // create checkbox
                    CheckBox checkBox = new CheckBox(DayViewRsm.this);
                    final LinearLayout.LayoutParams checkboxParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
                    checkBox.setLayoutParams(checkboxParam);
                    final CheckBox finalCheckBox = checkBox;
                    // The tag carries the whole source row, which Ok reads back from the ticked
                    // checkboxes.
                    checkBox.setTag(data);

                    // create activity name
                    TextView activityName = new TextView(DayViewRsm.this);
                    final LinearLayout.LayoutParams activityParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 25);
                    activityName.setLayoutParams(activityParam);
                    activityName.setText(name);

                    // create Doctor name
                    TextView doctorName = new TextView(DayViewRsm.this);
                    final LinearLayout.LayoutParams doctorParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 30);
                    doctorName.setLayoutParams(doctorParam);
                    if (docName.equals("-")) {
                        doctorName.setText(data.get(15));
                    } else {
                        doctorName.setText(docName);
                    }

                    // create time
                    TextView stime = new TextView(DayViewRsm.this);
                    LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 17.5f);
                    stime.setLayoutParams(timeParams);
                    stime.setText(finalStrthr + ":" + finalStrmin);

                    TextView ettime = new TextView(DayViewRsm.this);
                    ettime.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 17.5f));
                    ettime.setText(finalEnthr + ":" + finalEnmin);

                    linearLayout.addView(finalCheckBox);
                    linearLayout.addView(activityName);
                    linearLayout.addView(doctorName);
                    linearLayout.addView(stime);
                    linearLayout.addView(ettime);

                    parentLayout.addView(linearLayout);

                    // The target day for the conflict checks is the stored "date" value, not the
                    // source day.
                    Calendar currentDate = (Calendar) startTime1.clone();
                    try {
                        currentDate = Calendar.getInstance();
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    final Calendar finalCurrentDats = currentDate;
                    // Runs on every change; a conflict on the target day unticks the box with a
                    // message. The doctor check here covers ids 5 and 6 only.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Calendar startTime = (Calendar) finalCurrentDats.clone();
                            startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                            startTime.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));
                            // Create end time
                            Calendar endTime = (Calendar) finalCurrentDats.clone();
                            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                            endTime.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));

                            ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandEndTime(startTime, endTime);
                            if (plansByID.size() != 0) {
                                finalCheckBox.setChecked(false);
                                Toast.makeText(DayViewRsm.this, "Activity Already Exists in " + finalStrthr + ":" + finalStrmin + " To " + finalEnthr + ":" + finalEnmin + " time range", Toast.LENGTH_SHORT).show();
                            } else if (ActivityId.equals("5") || ActivityId.equals("6")) {
                                ArrayList<ArrayList<String>> plansByID1 = getCallDetailsByStartandDoctorId(startTime, doctorId);
                                if (plansByID1.size() != 0) {
                                    finalCheckBox.setChecked(false);
                                    Toast.makeText(DayViewRsm.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                    });

                }


                final ArrayList<ArrayList<String>> datanodeArray = new ArrayList<>();
                final Calendar finalStartOfDay = startOfDay;
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Child 0 of each row is the checkbox, in line with the order of the
                        // addView calls above.
                        for (int i = 0; i < parentLayout.getChildCount(); i++) {
                            LinearLayout linearLayoutNode = (LinearLayout) parentLayout.getChildAt(i);
                            CheckBox checkBoxnode = (CheckBox) linearLayoutNode.getChildAt(0);
                            if (checkBoxnode.isChecked()) {
                                datanodeArray.add((ArrayList<String>) checkBoxnode.getTag());
                            }
                        }
                        if (datanodeArray.size() != 0) {
                            // startOfDay is midnight of the source day.
                            copydata(datanodeArray, finalStartOfDay);
                        }

                    }
                });
                final AlertDialog alertDialog = dialog.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();


            }


        }
    };

    /**
     * Copies source plan rows onto the stored day at the same hours and minutes. Rows that clash
     * with an existing plan on the target day are skipped. Rows with a doctor activity are copied
     * only when no same-day plan with that doctor exists and the doctor appears in the source
     * month's list; other activities are copied with doctor "0".
     */
    public void copydata(ArrayList<ArrayList<String>> copyplansData, Calendar startTime1) {
        if (copyplansData.size() != 0) {
            for (int i = 0; i < copyplansData.size(); i++) {
                ArrayList<String> data = copyplansData.get(i);

                String planStart = data.get(3);

                // Hours and minutes are cut from the fixed positions of the stored pattern, as in
                // the copy dialog.
                String finalStrthr = Character.toString(planStart.charAt(11)) + Character.toString(planStart.charAt(12));
                String finalStrmin = Character.toString(planStart.charAt(14)) + Character.toString(planStart.charAt(15));

                String planEnd = data.get(4);

                String finalEnthr = Character.toString(planEnd.charAt(11)) + Character.toString(planEnd.charAt(12));
                String finalEnmin = Character.toString(planEnd.charAt(14)) + Character.toString(planEnd.charAt(15));


                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar startTime = (Calendar) currentDate.clone();
                startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                startTime.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));
                // Create end time
                Calendar endTime = (Calendar) currentDate.clone();
                endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                endTime.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));
                // A clash with any existing plan in the target window skips this row silently.
                ArrayList<ArrayList<String>> plansByID = getCallDetailsByStartandEndTime(startTime, endTime);
                if (plansByID.size() == 0) {

                    final int ActivityId = Integer.parseInt(data.get(6));
                    String planDescription = data.get(8);
                    // The same doctor-bound activity ids that add and update check.
                    if (ActivityId == 5 || ActivityId == 6 || ActivityId == 18|| ActivityId == 19 ||  ActivityId == 25) {
                        String docID = data.get(7);
                        ArrayList<ArrayList<String>> plansByID1 = getCallDetailsByStartandDoctorId(startTime, docID);
                        if (plansByID1.size() == 0) {
                            ArrayList<ArrayList<String>> doctor;
                            // startTime1 is midnight of the source day, so this gives the 1st of
                            // the source month for the doctor list.
                            Calendar docDate = (Calendar) startTime1.clone();

                            docDate.set(Calendar.DATE, 1);
                            database db = new database(DayViewRsm.this);
                            db.open();
                            String currentDates = new SimpleDateFormat("MM-dd-yyyy").format(docDate.getTime());
                            doctor = db.getDoctors(currentDates,sharedPreferences.getString("empid",null));
                            if (doctor.size() != 0) {
                                for (int j = 0; j < doctor.size(); j++) {
                                    String docId = doctor.get(j).get(1);
                                    if (docId.equals(docID)) {
                                        // This moves currentDate to the 1st of the month, which is
                                        // why startTime and endTime were cloned from it earlier.
                                        ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                                        // for created data
                                        Calendar calendarForCreatedTime = Calendar.getInstance();
                                        SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                                        database db2 = new database(DayViewRsm.this);
                                        db2.open();
                                        // The DSM id comes from column 15 of the source row, read
                                        // through db while it is still open, before the close
                                        // further down.
                                        long id = db2.insertCallPlannerMioLevel(result1.get(0).get(0), "0", result1.get(0).get(1), sdfForCreatedDate.format(startTime.getTime()), sdfForCreatedDate.format(endTime.getTime()), result1.get(0).get(4), String.valueOf(ActivityId), docId, planDescription, result1.get(0).get(6), result1.get(0).get(7), result1.get(0).get(8), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sharedPreferences.getString("empid", null), data.get(14), data.get(15), db.getPlanByID(Long.parseLong(data.get(0)), sharedPreferences.getString("empid", null)).get(15));
                                        db2.close();
                                        String activityName = "Marketing";
                                        if (ActivityId == 5)
                                            activityName = "Calls";
                                        WeekViewEvent event = new WeekViewEvent(id, activityName + " " + getEventTitle(startTime, endTime), startTime, endTime);
                                        mNewEvents.add(event);
                                        mWeekView.notifyDatasetChanged();
                                        break;
                                    }

                                }


                                    // A plan of an SPO whose doctor is not in the month's list is
                                    // copied here, unless the loop above copied it already.
                                    for (int k = 0; k < data.size() / 16; k++) {
                                        // Runs at most data.size() / 16 times, e.g. once for a
                                        // 20-column row. It is skipped when the SPO column is "0"
                                        // or when the doctor already has a plan that day, which
                                        // includes a plan inserted by the loop above.
                                        if(data.get(14).equals("0") || getCallDetailsByStartandDoctorId(startTime, docID).size() != 0)
                                        {
                                            continue;
                                        }else {
                                            ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                                            // for created data
                                            Calendar calendarForCreatedTime = Calendar.getInstance();
                                            SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                                            database db2 = new database(DayViewRsm.this);
                                            db2.open();
                                            long id = db2.insertCallPlannerMioLevel(result1.get(0).get(0), "0", result1.get(0).get(1), sdfForCreatedDate.format(startTime.getTime()), sdfForCreatedDate.format(endTime.getTime()), result1.get(0).get(4), String.valueOf(ActivityId), docID, planDescription, result1.get(0).get(6), result1.get(0).get(7), result1.get(0).get(8), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sharedPreferences.getString("empid", null), data.get(14), data.get(15), db.getPlanByID(Long.parseLong(data.get(0)), sharedPreferences.getString("empid", null)).get(15));
                                            db2.close();
                                            String activityName = "Marketing";
                                            if (ActivityId == 5)
                                                activityName = "Calls";
                                            WeekViewEvent event = new WeekViewEvent(id, activityName + " " + getEventTitle(startTime, endTime), startTime, endTime);
                                            mNewEvents.add(event);
                                            mWeekView.notifyDatasetChanged();
                                            break;

                                        }
                                    }

                                db.close();
                            } else {
                                db.close();
                                // A source month with no doctors ends the whole copy loop here, so
                                // later ticked rows are not copied.
                                break;
                            }
                        }

                    } else {

                        ArrayList<ArrayList<String>> result1 = getCallPlannerMonthDetails(currentDate);
                        // for created data
                        Calendar calendarForCreatedTime = Calendar.getInstance();
                        SimpleDateFormat sdfForCreatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                        database db = new database(DayViewRsm.this);
                        db.open();
                        long id = db.insertCallPlannerMioLevel(result1.get(0).get(0), "0", result1.get(0).get(1), sdfForCreatedDate.format(startTime.getTime()), sdfForCreatedDate.format(endTime.getTime()), result1.get(0).get(4), String.valueOf(ActivityId), "0", planDescription, result1.get(0).get(6), result1.get(0).get(7), result1.get(0).get(8), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sdfForCreatedDate.format(calendarForCreatedTime.getTime()), sharedPreferences.getString("empid", null), data.get(14), data.get(15), db.getPlanByID(Long.parseLong(data.get(0)), sharedPreferences.getString("empid", null)).get(15));
                        db.close();
                        // The label is "Meeting" for activity id 8 and "Holiday" for every other
                        // id in this branch.
                        String activityType = "Meeting";
                        if (ActivityId != 8)
                            activityType = "Holiday";
                        WeekViewEvent event = new WeekViewEvent(id, activityType + " " + getEventTitle(startTime, endTime), startTime, endTime);
                        mNewEvents.add(event);
                        mWeekView.notifyDatasetChanged();
                    }
                }

            }


            // The text depends only on how many rows were passed in, e.g. 1 gives "Event Copied
            // Successfully !!!" and 3 give "Events Copied Successfully !!!".
            Toast.makeText(DayViewRsm.this, "Event" + (copyplansData.size() == 1 ? "" : "s") + " Copied Successfully !!!", Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(DayViewRsm.this, "No data found on selected day", Toast.LENGTH_SHORT).show();

        }

    }


    // blocks the characters listed in blockCharacterSet
    private InputFilter filter = new InputFilter() {

        // Called for each edit of the description field with the inserted range start to end; the
        // helper's return value decides what is inserted.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return ExtraClass.dropBlocked(source, start, end, blockCharacterSet);
        }
    };

    /**
     * One pending plan row built by the multi-doctor picker's Ok. Its fields are passed in order
     * to insertCallPlannerMioLevel by the multi-doctor save, and startTime and endTime give the
     * event's span on the calendar.
     */
    private class PlannedFeildModel {
        private String  MasterId;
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

        Calendar startTime;
        Calendar endTime;


        /**
         * Arguments are positional, in the order of the insert call. The picker passes "0" as the
         * row id of a new plan, and the DSM id arrives as fk_CPI_ZSM_EmployeeID.
         */
        public PlannedFeildModel(String MasterId,String pk_CPI_CallPlannerMIOLevelID, String fk_CPI_CPM_CallPlannerMonthLevelID, String CPI_PlanDateTimeFrom, String CPI_PlanDateTimeTo, String CPI_IsEditable, String fk_CPI_CPA_CallPlannerActivityID, String fk_CPI_DOC_DoctorID, String CPI_Description, String CPI_PlanStatus, String CPI_PlanStatusReason, String fk_CPI_EMP_AuthorityEmployeeID, String CPI_CreateDateTime, String CPI_UpdateDateTime, String EmployeeID, String spoId, String doctorName,String fk_CPI_ZSM_EmployeeID,Calendar startTime,Calendar endTime) {
            this.MasterId = MasterId;
            this.pk_CPI_CallPlannerMIOLevelID = pk_CPI_CallPlannerMIOLevelID;
            this.fk_CPI_CPM_CallPlannerMonthLevelID = fk_CPI_CPM_CallPlannerMonthLevelID;
            this.CPI_PlanDateTimeFrom = CPI_PlanDateTimeFrom;
            this.CPI_PlanDateTimeTo = CPI_PlanDateTimeTo;
            this.CPI_IsEditable = CPI_IsEditable;
            this.fk_CPI_CPA_CallPlannerActivityID = fk_CPI_CPA_CallPlannerActivityID;
            this.fk_CPI_DOC_DoctorID = fk_CPI_DOC_DoctorID;
            this.CPI_Description = CPI_Description;
            this.CPI_PlanStatus = CPI_PlanStatus;
            this.CPI_PlanStatusReason = CPI_PlanStatusReason;
            this.fk_CPI_EMP_AuthorityEmployeeID = fk_CPI_EMP_AuthorityEmployeeID;
            this.CPI_CreateDateTime = CPI_CreateDateTime;
            this.CPI_UpdateDateTime = CPI_UpdateDateTime;
            this.EmployeeID = EmployeeID;
            this.SpoId = spoId;
            this.DoctorName = doctorName;
            this.fk_CPI_ZSM_EmployeeID =  fk_CPI_ZSM_EmployeeID;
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

        public void setCPI_PlanDateTimeFrom(String CPI_PlanDateTimeFrom) {
            this.CPI_PlanDateTimeFrom = CPI_PlanDateTimeFrom;
        }

        public String getCPI_PlanDateTimeTo() {
            return CPI_PlanDateTimeTo;
        }

        public void setCPI_PlanDateTimeTo(String CPI_PlanDateTimeTo) {
            this.CPI_PlanDateTimeTo = CPI_PlanDateTimeTo;
        }

        public String getCPI_IsEditable() {
            return CPI_IsEditable;
        }

        public void setCPI_IsEditable(String CPI_IsEditable) {
            this.CPI_IsEditable = CPI_IsEditable;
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

        public void setCPI_Description(String CPI_Description) {
            this.CPI_Description = CPI_Description;
        }

        public String getCPI_PlanStatus() {
            return CPI_PlanStatus;
        }

        public void setCPI_PlanStatus(String CPI_PlanStatus) {
            this.CPI_PlanStatus = CPI_PlanStatus;
        }

        public String getCPI_PlanStatusReason() {
            return CPI_PlanStatusReason;
        }

        public void setCPI_PlanStatusReason(String CPI_PlanStatusReason) {
            this.CPI_PlanStatusReason = CPI_PlanStatusReason;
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

        public void setCPI_CreateDateTime(String CPI_CreateDateTime) {
            this.CPI_CreateDateTime = CPI_CreateDateTime;
        }

        public String getCPI_UpdateDateTime() {
            return CPI_UpdateDateTime;
        }

        public void setCPI_UpdateDateTime(String CPI_UpdateDateTime) {
            this.CPI_UpdateDateTime = CPI_UpdateDateTime;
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

        public void setSpoId(String spoID) {
            this.SpoId = spoID;
        }

        public String getDoctorName() {
            return DoctorName;
        }

        public void setDoctorName(String DoctorName) {
            this.DoctorName = DoctorName;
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

}

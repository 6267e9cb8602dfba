/*
 * Shows one day of an employee's planned activities in a WeekView and lets the user add, edit,
 * delete and copy plans stored through the local database class. The employee id ("empid") and the
 * viewed day ("date", written as yyyy-MM-dd HH:mm:ss.SSS) live in the "CClPharmaPlanner"
 * preferences, and the handlers re-read "date" to decide which day and month they act on. The
 * scroll listener keeps the view inside one month and updates "date", and onMonthChange loads that
 * month's plans into mNewEvents. The add/update dialog, long-press delete, range delete and copy
 * dialogs change the database and then refresh the view. Editing is gated by the month's plan
 * status row: a non-zero column 4 allows saving, deleting and copying.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.bmc.atcoofflineplanner.DoctorListDayView.DoctorListFragment;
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
import java.util.List;

/**
 * Activity that implements the WeekView callbacks itself: month loading, tapping an empty area
 * (add), tapping an event (edit) and long-pressing an event (delete). The fields below hold the
 * views of the open add/update dialog, so only one such dialog is wired at a time.
 */
public class DayView extends  AppCompatActivity implements MonthLoader.MonthChangeListener, WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {
	private static final int TYPE_DAY_VIEW = 1;
	private static final int TYPE_THREE_DAY_VIEW = 2;
	private static final int TYPE_WEEK_VIEW = 3;
	private WeekView mWeekView;
	SharedPreferences sharedPreferences;
    /**
     * Views of the currently open add/update dialog; ShowDialog reassigns them each time it runs.
     */
    Spinner activity,sTime,eTime;
    TextView  docBrick;
    Spinner doctorclass,doctorbricks;
    SearchableSpinner doctor;

	/**
	 * Default activity colors. These and the act/activityIds/activityColors arrays below are
	 * replaced in onCreate by rows read from the database.
	 */
	int CallsColor = Color.parseColor("#33B5E5");
	int MarketingActivityColor = Color.parseColor("#3F5668");
	int LeaveColor = Color.parseColor("#99CC00");
	int MeetingColor = Color.parseColor("#AA66CC");
	int PublicHolidayColor= Color.parseColor("#ff6600");
	/**
	 * Index 0 is a placeholder in act, activityIds and activityColors, so a spinner position maps
	 * straight to the same index in all three. The placeholder's id and color are -1.
	 */
	String act[]={"Select Activity","Call","Marketing Activity","Leave","Meeting","Public Holiday"};
	/**
	 * Arrays.asList gives a fixed-size list view over this particular array, so onCreate rebuilds
	 * the list after replacing act; the old view would still show the old array.
	 */
	List<String> activityList= Arrays.asList(act);
	Integer []activityIds={-1,5,6,7,8,12};
	List<Integer> actIds=Arrays.asList(activityIds);
	Integer []activityColors={-1,CallsColor,MarketingActivityColor,LeaveColor,MeetingColor,PublicHolidayColor};

    /**
     * Today's day, month (0-based) and year. onCreate captures them before calendar moves to the
     * month's end, and they are the initial date of the copy date picker.
     */
    private int day;

    private int month;

    private int year;

    LinearLayout parentLayout;
    /**
     * Guard for the scroll listener: when false, the next first-visible-day change is ignored and
     * only sets it back to true.
     */
    boolean flag = true;
    /**
     * Set in onCreate to the last day of the current month. Handlers clone it only as a fallback
     * before replacing the clone with the stored "date".
     */
    Calendar calendar;

    long lastDateofMonth;

    /**
     * Events the WeekView is showing. getNewEvents fills it, and add, update, delete and copy edit
     * it in place before calling notifyDatasetChanged.
     */
    private ArrayList<WeekViewEvent> mNewEvents;

    /**
     * calender follows the first visible day (set by the scroll listener) and decides which month
     * onMonthChange serves. The Save handler sets currentDate from the stored "date".
     */
    Calendar calender = Calendar.getInstance(),currentDate;

    EditText description;
    /**
     * Spinner positions and guard flags used by FillStEt. Setting a flag to false makes the other
     * spinner's listener skip its next callback, so a programmatic setSelection does not bounce
     * back.
     */
    int starttime=0,endtime=0;
    boolean startime=true,endime=true;
    String userEvent;
    /**
     * Hour and minute parsed from the chosen "HH:mm:ss" slots when saving.
     */
    int startHourint;
    int endHourint;
    int startMinutesint;
    int endMinutesint;

	/**
	 * Slot lists for the start and end spinners, built by FillStEt; the same index means the same
	 * time in both lists.
	 */
	ArrayList<String> stet=new ArrayList<>();
	ArrayList<String> stet1=new ArrayList<>();

	/**
	 * Parallel lists behind the filter and doctor spinners. Index 0 is a placeholder, and entry i
	 * of an id list belongs to entry i of its label list. doctorBricks holds the brick text for
	 * each doctor position, with "" for the placeholder.
	 */
	ArrayList<String> brickid=new ArrayList<>();
	ArrayList<String> bricks=new ArrayList<>();
	ArrayList<String> doctclass=new ArrayList<>();
	ArrayList<String> doctclassid=new ArrayList<>();
	ArrayList<String> doctorid=new ArrayList<>();
	ArrayList<String> doctors=new ArrayList<>();
    ArrayList<String> doctorBricks=new ArrayList<>();
    /**
     * Format of the stored "date" and of plan start/end times. Many handlers reassign this field
     * to a new instance of the same pattern before parsing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Month key (the first day of the viewed month as MM-dd-yyyy) that FillPlanData passes to
	 * every brick, class and doctor query.
	 */
	String dateStringFilter="";
    /**
     * The first position-0 callback of the brick or class spinner sets its flag to true. While the
     * flag is false, that callback only arms the flag instead of reloading the full doctor list.
     */
    boolean bricksFlag=false,classFlag=false;
    /**
     * Characters the description filter passes to ExtraClass.dropBlocked.
     */
    private String blockCharacterSet = "#$&{}[]'\"|/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayview_layout);
		// Get a reference for the week view in the layout.
        sharedPreferences=getSharedPreferences("CClPharmaPlanner",Context.MODE_PRIVATE);
        mWeekView = (WeekView) findViewById(R.id.weekView);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Moves calendar to the last day of the current month. This runs only after year, month
        // and day were read, so those keep today's values.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastDateofMonth = calendar.getTimeInMillis();
        mWeekView.setMonthChangeListener(this);

        // Set click and long press listeners for events.
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
		mWeekView.setEmptyViewClickListener(this);

		mWeekView.setScrollListener(new WeekView.ScrollListener() {
			@Override
			public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
				// keep the view inside the current month and remember the visible date
				if (oldFirstVisibleDay != null) {
					if (flag) {
						// The two comparisons together mean "same month". A same-month move is
						// accepted: calender follows the new day, and "date" is written with
						// commit(), which saves synchronously, so other handlers can read it at
						// once.
						if (newFirstVisibleDay.get(Calendar.MONTH) >= oldFirstVisibleDay.get(Calendar.MONTH) && newFirstVisibleDay.get(Calendar.MONTH) <= oldFirstVisibleDay.get(Calendar.MONTH)) {
							calender = (Calendar) newFirstVisibleDay.clone();
							String date= sdf.format(newFirstVisibleDay.getTime());
							sharedPreferences.edit().putString("date", date).commit();
						} else {
							// A move into another month is undone: flag turns false, the view
							// jumps back to the old day and "date" keeps that day. The callback
							// that follows, such as one caused by the jump, is then skipped.
							flag = false;

							calender = (Calendar) oldFirstVisibleDay.clone();
							mWeekView.goToDate(oldFirstVisibleDay);
							String date= sdf.format(oldFirstVisibleDay.getTime());
							sharedPreferences.edit().putString("date", date).commit();
						}
					} else {
						flag = true;
					}
				}
			}
		});

		mNewEvents=new ArrayList<WeekViewEvent>();

		// One visible day. goToHour(8.0) opens at 08:00, the first slot offered by the time
		// spinners.
		mWeekView.setNumberOfVisibleDays(1);

		mWeekView.goToHour(8.0);
		// Gap and text sizes are given in dp/sp and converted to pixels for the current display.
		mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        // Restores the last viewed day. If parsing fails, calender is the fresh instance from the
        // line below, so the view goes to the current time. With no stored "date", calender stays
        // as created at field initialisation.
        if(sharedPreferences.contains("date")) {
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

		// Rebuilds the activity tables from getAllCallPlannerActivity. Each row gives the id in
		// column 0, the name in column 1 and a color string in column 3. Color.parseColor throws
		// IllegalArgumentException on a format it cannot read. Row k lands at index k+1, behind
		// the placeholder.
		database db=new database(DayView.this);
		db.open();
		ArrayList<ArrayList<String>> activities=db.getAllCallPlannerActivity();
		db.close();

		act=new String[activities.size()+1];
		activityIds=new Integer[activities.size()+1];
		activityColors=new Integer[activities.size()+1];

		act[0]="Select Activity";
		activityIds[0]=-1;
		activityColors[0]=-1;
		for(int k=0;k<activities.size();k++) {
			act[k+1]=activities.get(k).get(1);
			activityIds[k+1] = Integer.valueOf(activities.get(k).get(0));
			activityColors[k+1] = Color.parseColor(activities.get(k).get(3));
		}
		// Both lists are rebuilt because Arrays.asList views stay tied to the replaced arrays.
		activityList= Arrays.asList(act);
		actIds=Arrays.asList(activityIds);

	}



    /**
     * Only the month of calender gets events; any other month WeekView asks for gets an empty
     * list. newMonth is 1-based (getNewEvents subtracts 1), hence the +1 on calender's 0-based
     * month. Clearing mNewEvents first lets getNewEvents refill it with exactly this month's
     * plans.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {

        if (newYear == calender.get(Calendar.YEAR) && newMonth == calender.get(Calendar.MONTH) + 1) {
            mNewEvents.clear();
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
            events.addAll(getNewEvents(newYear, newMonth));
            return events;
        } else {
            return new ArrayList<>();
        }


    }

    /**
     * Builds the month range from the 1st at 00:00:00.000 to the last day at 23:59:59
     * (milliseconds stay 0 from the clone), queries the employee's plans in it and turns each row
     * into a WeekViewEvent. Rows give the id in column 0, start and end text in columns 3 and 4,
     * the activity id in column 6 and the doctor id in column 7.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int newYear, int newMonth) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, newYear);
        startDate.set(Calendar.MONTH, newMonth - 1);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = (Calendar) startDate.clone();
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);


        // Populate the week view with some events.
        ArrayList<WeekViewEvent>events=new ArrayList<WeekViewEvent>();

        ArrayList<ArrayList<String>> dbevent=getCallDetailsByStartandEndTime(startDate,endDate);
            for (int i = 0; i < dbevent.size(); i++) {
                ArrayList<String> row = dbevent.get(i);

                // The activity id maps to a name through actIds, then to a color through the first
                // index of that name in activityList.
                int activityId = Integer.parseInt(row.get(6));
                String activityname = activityList.get(actIds.indexOf(activityId));
                int activtycolor = activityColors[activityList.indexOf(activityname)];


                Calendar startTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                // If a time fails to parse, that Calendar keeps the current time.
                try {
                    startTime.setTime(sdf.parse(row.get(3)));
                    endTime.setTime(sdf.parse(row.get(4)));

                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Moves the calender field itself, not a copy, to day 1 of its month to build the
                // MM-dd-yyyy month key for the doctor lookup.
                calender.set(Calendar.DAY_OF_MONTH, 1);
                SimpleDateFormat format= new SimpleDateFormat("MM-dd-yyyy");
                String calDate=format.format(calender.getTime());
                database db1=new database(DayView.this);
                db1.open();
                // The doctor name is column 2 of the last row returned; with no rows, no name is
                // added.
                ArrayList<ArrayList<String>> doc=db1.getDoctorByDateAndID(calDate,row.get(7),sharedPreferences.getString("empid",null));
                String docName="";
                for(int k=0;k<doc.size();k++) {
                    ArrayList<String> rows = doc.get(k);
                    docName=rows.get(2);
                }

                db1.close();
                // The title is activity name, doctor name and "HH:mm:ss - HH:mm:ss". The id is the
                // plan's database id, which update and delete use to find the row.
                WeekViewEvent event = new WeekViewEvent(Integer.parseInt(row.get(0)), activityname +" "+docName+" "+ getEventTitle(startTime, endTime), startTime, endTime);
                event.setColor(activtycolor);
                    events.add(event);
            }


        mNewEvents.addAll(events);
        return events;
    }
	/**
	 * Opens the add dialog only when the employee has doctors in the viewed month; otherwise a
	 * toast explains why. The new plan's day comes from the stored "date" and its times from the
	 * dialog's spinners.
	 */
	@Override
	public void onEmptyViewClicked(final Calendar time) {
		String docdate="";
		Calendar currentdate=(Calendar)calendar.clone();
		try {
			Calendar parsed= Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			parsed.setTime(sdf.parse(sharedPreferences.getString("date", "")));
		}catch(ParseException e){
			e.printStackTrace();
		}

		database db=new database(DayView.this);
		db.open();
		// This local sdf shadows the field. The block below reaches the full-timestamp field
		// through DayView.this.sdf to parse "date", then formats the first of that month with the
		// local MM-dd-yyyy pattern.
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd-yyyy");
		Calendar current= (Calendar) calendar.clone();


		try{
            Calendar cur=Calendar.getInstance();
            cur.setTime(DayView.this.sdf.parse(sharedPreferences.getString("date", "")));
            cur.set(Calendar.DATE,1);
            docdate=sdf.format(cur.getTime());
		}catch (ParseException e) {
			e.printStackTrace();
		}


		// getDoctors takes the month key and the employee id; an empty result blocks adding.
		ArrayList<ArrayList<String>> doctors=db.getDoctors(docdate,sharedPreferences.getString("empid",null));
		db.close();

		if(doctors.size()==0){
			Toast.makeText(DayView.this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
			return;
		}
		ShowDialog("Add Event",null, "Save");
	}

    /**
     * Inflates the menu and writes the viewed month's doctor count into the doc_count item's
     * title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem item = menu.findItem(R.id.doc_count);
		checkDocCount(item);
		return true;
    }

	/**
	 * The month is the one in the stored "date". The title is replaced only when at least one
	 * doctor is found; otherwise it keeps its menu title.
	 */
	public void checkDocCount(final MenuItem item){
		ArrayList<String> doctorclass=new ArrayList<>();
		ArrayList<String> doctorclassid=new ArrayList<>();

		database db=new database(DayView.this);


		Calendar calendar=(Calendar)DayView.this.calendar.clone();

		try {
			calendar= Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			calendar.setTime(sdf.parse(sharedPreferences.getString("date", "")));
		}catch(ParseException e){
			e.printStackTrace();
		}

		// Same shadowing pattern as in onEmptyViewClicked: DayView.this.sdf parses, and the local
		// sdf formats the month key.
		SimpleDateFormat sdf= new SimpleDateFormat("MM-dd-yyyy");
		Calendar cur= (Calendar) DayView.this.calendar.clone();

		try{
			cur=Calendar.getInstance();
			cur.setTime(DayView.this.sdf.parse(sharedPreferences.getString("date", "")));
			cur.set(Calendar.DATE,1);

		}catch (ParseException e) {
			e.printStackTrace();
		}

		String date=sdf.format(cur.getTime());

		db.open();
		ArrayList<ArrayList<String>> doctors=db.getDoctors(date,sharedPreferences.getString("empid",null));
		db.close();

		if(doctors.size()!=0){
			item.setTitle(String.valueOf(doctors.size()));
		}
	}



	/**
	 * Each handled action first derives the viewed month from the stored "date" and returns true
	 * once done; other items go to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {




        // Handle item selection
        switch (item.getItemId()) {


		    // Range delete, allowed only when the month's status row exists with a non-zero column
		    // 4.
		    case R.id.deletePlans:
		    	Calendar calendar1=(Calendar)DayView.this.calendar.clone();
				try {
					calendar1= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					calendar1.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}

				// getCallPlannerMonthDetails moves calendar1 to the 1st of its month at 00:00,
				// which still gives the right year and month below.
				ArrayList<ArrayList<String>> callPlannerdetails=getCallPlannerMonthDetails(calendar1);

				if(callPlannerdetails.size()==0 || Integer.parseInt(callPlannerdetails.get(0).get(4)) == 0) {
					Toast.makeText(this, "Not allowed to delete plans !!!", Toast.LENGTH_SHORT).show();
					return true;
				}

                // Date.getYear counts from 1900, and Date.getMonth is 0-based like Calendar.MONTH.
                int mSelectedYear = calendar1.getTime().getYear()+1900;
				int mSelectedMonth = calendar1.getTime().getMonth();
			    // Day of month read from the stored text: "yyyy-MM-dd HH:mm:ss.SSS" split on the
			    // space and then on "-" leaves dd at index 2.
			    int day= Integer.parseInt(sharedPreferences.getString("date","").split(" ")[0].split("-")[2]);

				// calendar and calendar2 bound the picker to the first and last day of the viewed
				// month. maxDate is passed only as the picker's initial date, not as a bound.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, mSelectedYear);
				calendar.set(Calendar.MONTH, mSelectedMonth);
				calendar.set(Calendar.DATE,1);

				Calendar calendar2=(Calendar)calendar.clone();
				calendar2.set(Calendar.DATE,calendar2.getActualMaximum(Calendar.DATE));

				Calendar maxDate = Calendar.getInstance();
				maxDate.set(Calendar.YEAR, mSelectedYear);
				maxDate.set(Calendar.MONTH, mSelectedMonth);
				maxDate.set(Calendar.DATE,day);

				// Range picker from the materialdaterangepicker library; onDateSet receives start
				// and end with 0-based months.
				com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(new com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog dialog, int year, int monthOfYear,
										  int dayOfMonth, int yearEnd, int monthOfYearEnd,
										  int dayOfMonthEnd) {
						// Months are shifted to 1-based, and months and days are zero-padded, so
						// monthOfYear 2 and dayOfMonth 5 become "03" and "05". The range runs from
						// 00:00:00.000 on the first day to 23:59:59.000 on the last, in the stored
						// timestamp format.
						int startMonth=monthOfYear+1;
						int endMonth=monthOfYearEnd+1;
						String startMonthText = "";
						if (startMonth < 10) {
							startMonthText = "0";
						}
						startMonthText = startMonthText + startMonth;

						String endMonthText = "";
						if (endMonth < 10) {
							endMonthText = "0";
						}
						endMonthText = endMonthText + endMonth;

						String startDayText = "";
						if (dayOfMonth < 10) {
							startDayText = "0";
						}
						startDayText = startDayText + dayOfMonth;

						String endDayText = "";
						if (dayOfMonthEnd < 10) {
							endDayText = "0";
						}
						endDayText = endDayText + dayOfMonthEnd;

						final String startDate=year+"-"+startMonthText+"-"+startDayText +" "+"00:00:00.000";
						final String endDate=yearEnd+"-"+endMonthText+"-"+endDayText +" "+"23:59:59.000";

						View customLayout = LayoutInflater.from(DayView.this).inflate(R.layout.dialog, null);
						AlertDialog.Builder builder=new AlertDialog.Builder(DayView.this);
						builder.setTitle("Alert");
						builder.setView(customLayout);
						((TextView)customLayout.findViewById(R.id.content)).setText("Are you sure you want to delete selected plans?");
						// On Yes, the range is queried first so the toast can say whether anything
						// was deleted. The delete uses the same bounds and employee id.
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								ArrayList<ArrayList<String>> planByStartandEndTime;


								database db=new database(DayView.this);
								planByStartandEndTime=new ArrayList<ArrayList<String>>();
								db.open();
								planByStartandEndTime=db.getPlanByStartandEndTime(startDate,endDate,sharedPreferences.getString("empid",null));
								db.close();


								if(planByStartandEndTime.size()>0){
									db.open();
									db.deletePlanByDate(startDate,endDate,sharedPreferences.getString("empid",null));
									db.close();
									Toast.makeText(DayView.this, "Selected Plans Removed !!!", Toast.LENGTH_SHORT).show();

								}else {
									Toast.makeText(DayView.this, "There is no plan in selected rang", Toast.LENGTH_SHORT).show();
								}
								// mNewEvents is not edited here, so the refresh relies on WeekView
								// loading the month again through onMonthChange.
								mWeekView.notifyDatasetChanged();
							}
						});
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						AlertDialog deleteDialog = builder.create();
						deleteDialog.setCanceledOnTouchOutside(false);
						deleteDialog.show();
					}
				}, maxDate.get(Calendar.YEAR),maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));

				// Limits the selectable dates to the viewed month.
				datePickerDialog.setMinDate(calendar);
                datePickerDialog.setMaxDate(calendar2);
				datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

		        return true;
			// Shows the month's doctors in DoctorListFragment as a dialog, with the transaction
			// added to the back stack as "DayView". A month without doctors only gets a toast.
			case R.id.doc_count:

				ArrayList<String> doctorclass=new ArrayList<>();
				ArrayList<String> doctorclassid=new ArrayList<>();

				database db1=new database(DayView.this);

				Calendar calendar3=(Calendar)DayView.this.calendar.clone();

				try {
					calendar3= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					calendar3.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}

				SimpleDateFormat sdf4= new SimpleDateFormat("MM-dd-yyyy");
				Calendar cur= (Calendar) DayView.this.calendar.clone();

				try{
					cur=Calendar.getInstance();
					// No local variable shadows the field here, so sdf is the full-timestamp
					// pattern set just above; sdf4 formats the month key.
					cur.setTime(sdf.parse(sharedPreferences.getString("date", "")));
					cur.set(Calendar.DATE,1);

				}catch (ParseException e) {
					e.printStackTrace();
				}

				String countDocDate=sdf4.format(cur.getTime());

				db1.open();
				ArrayList<ArrayList<String>> doctors1=db1.getDoctors(countDocDate,sharedPreferences.getString("empid",null));
				db1.close();

				if(doctors1.size()==0){
                    Toast.makeText(DayView.this, "No doctors found for this month", Toast.LENGTH_SHORT).show();
                    return true;
				}

				DialogFragment newFragment = new DoctorListFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().addToBackStack("DayView");
				newFragment.show(transaction, "FullScreenDialog");
				return true;

			// Copy first requires doctors in the viewed month, then applies the status checks
			// described below.
			case R.id.action_copy:
				Calendar calendar10=(Calendar)DayView.this.calendar.clone();
				try {
					calendar10= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					calendar10.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}

				database db2=new database(DayView.this);
				db2.open();
				SimpleDateFormat sdf2= new SimpleDateFormat("MM-dd-yyyy");
				Calendar cur2= (Calendar) DayView.this.calendar.clone();

				try{
					cur2=Calendar.getInstance();
					cur2.setTime(sdf.parse(sharedPreferences.getString("date", "")));
					cur2.set(Calendar.DATE,1);

				}catch (ParseException e) {
					e.printStackTrace();
				}

				String copyDocDate=sdf2.format(cur2.getTime());

				ArrayList<ArrayList<String>> doctors2=db2.getDoctors(copyDocDate,sharedPreferences.getString("empid",null));
				db2.close();

				if(doctors2.size()==0){
					Toast.makeText(DayView.this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
					return true;
				}

				ArrayList<ArrayList<String>> callPlannerDetails=getCallPlannerMonthDetails(calendar10);

				// Copy opens the date picker (dialog id 999) when the month's status row has a
				// non-zero column 4. Otherwise the status text from column 6 is shown, or with no
				// row the copy is refused, since copying reads that row.
				if(callPlannerDetails.size()!=0) {
					boolean isapproved = Integer.parseInt(callPlannerDetails.get(0).get(4)) != 0;
					if (isapproved) {
						showDialog(DATE_PICKER_ID);
					} else {
						Snackbar mSnackbar = Snackbar.make(getWindow().getDecorView(), "Plan Status is " + callPlannerDetails.get(0).get(6), Snackbar.LENGTH_SHORT);
						mSnackbar.getView().setBackgroundColor(getResources().getColor(R.color.ColorAccent));
						mSnackbar.show();
					}
				}else {
					Toast.makeText(DayView.this, "Not allowed to copy plans !!!", Toast.LENGTH_SHORT).show();
				}
				return true;

			// Adding from the menu uses the same doctor check as tapping an empty area, then opens
			// the add dialog.
			case R.id.action_event:
				Calendar calendar9=(Calendar)DayView.this.calendar.clone();
				try {
					calendar9= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					calendar9.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}

				database db3=new database(DayView.this);
				db3.open();
				SimpleDateFormat sdf3= new SimpleDateFormat("MM-dd-yyyy");
				Calendar cur3= (Calendar) DayView.this.calendar.clone();
				try{
					cur3=Calendar.getInstance();
					cur3.setTime(sdf.parse(sharedPreferences.getString("date", "")));
					cur3.set(Calendar.DATE,1);

				}catch (ParseException e) {
					e.printStackTrace();
				}

				String addDocDate=sdf3.format(cur3.getTime());

				ArrayList<ArrayList<String>> doctors3=db3.getDoctors(addDocDate,sharedPreferences.getString("empid",null));
				db3.close();

				if(doctors3.size()==0){
					Toast.makeText(DayView.this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
					return true;
				}

				ShowDialog("Add Event",null, "Save");
				return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * Opens the dialog in update mode. ShowDialog preloads the plan by this event's id and
	 * relabels the button "Update".
	 */
	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {

               ShowDialog("Update Event",event, "Update");

	}


	/**
	 * Zero-padded 24-hour times with seconds; for example, 9:05:00 to 10:00:00 gives "09:05:00 -
	 * 10:00:00".
	 */
	private String getEventTitle(Calendar startTime, Calendar endTime) {

		return String.format("%02d:%02d:%02d - %02d:%02d:%02d", startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
	}

	/**
	 * Deletes one plan after confirmation. Without a status row, or with column 4 at 0, it returns
	 * silently and shows no dialog.
	 */
	@Override
	public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
		final ArrayList<ArrayList<String>> planStatus;

		Calendar calendar4=(Calendar)DayView.this.calendar.clone();
		try {
			calendar4= Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			calendar4.setTime(sdf.parse(sharedPreferences.getString("date", "")));
		}catch(ParseException e){
			e.printStackTrace();
		}


		planStatus=getCallPlannerMonthDetails(calendar4);
		if(planStatus.size()==0 || Integer.parseInt(planStatus.get(0).get(4)) == 0) {
			return;
		}
		View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(DayView.this);
		builder.setTitle("Alert");
		builder.setView(customLayout);
		((TextView)customLayout.findViewById(R.id.content)).setText("Are you sure you want to delete this event?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				database db=new database(DayView.this);
				db.open();
				// Deletes by plan id and employee id, removes the event object from mNewEvents by
				// reference, then refreshes.
				db.deletePlan(String.valueOf(event.getId()),sharedPreferences.getString("empid",null));
				db.close();
				mNewEvents.remove(event);
				mWeekView.notifyDatasetChanged();
				Toast.makeText(DayView.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog deleteDialog = builder.create();
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();

	}

	/**
	 * Back always opens MainScreen and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(DayView.this, MainScreen.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fills both time spinners with 66 entries: the "Select Time" placeholder at 0, 15-minute
	 * slots from 08:00:00 (index 1) to 23:45:00 (index 64), and 23:59:00 at index 65. Positions
	 * reset to 0 and both guards reset to true, so state left from an earlier dialog cannot
	 * suppress the first callbacks. The listeners then keep the end after the start.
	 */
	private void FillStEt(Spinner st, Spinner et){

		stet=new ArrayList<>();
		stet.add(0,"Select Time");stet.add("08:00:00");stet.add("08:15:00");stet.add("08:30:00");stet.add("08:45:00");stet.add("09:00:00");stet.add("09:15:00");stet.add("09:30:00");stet.add("09:45:00");stet.add("10:00:00");stet.add("10:15:00");stet.add("10:30:00");stet.add("10:45:00");
		stet.add("11:00:00");stet.add("11:15:00");stet.add("11:30:00");stet.add("11:45:00");stet.add("12:00:00");stet.add("12:15:00");stet.add("12:30:00");stet.add("12:45:00");stet.add("13:00:00");stet.add("13:15:00");stet.add("13:30:00");stet.add("13:45:00");
		stet.add("14:00:00");stet.add("14:15:00");stet.add("14:30:00");stet.add("14:45:00");stet.add("15:00:00");stet.add("15:15:00");stet.add("15:30:00");stet.add("15:45:00");stet.add("16:00:00");stet.add("16:15:00");stet.add("16:30:00");stet.add("16:45:00");
		stet.add("17:00:00");stet.add("17:15:00");stet.add("17:30:00");stet.add("17:45:00");stet.add("18:00:00");stet.add("18:15:00");stet.add("18:30:00");stet.add("18:45:00");stet.add("19:00:00");stet.add("19:15:00");stet.add("19:30:00");stet.add("19:45:00");
		stet.add("20:00:00");stet.add("20:15:00");stet.add("20:30:00");stet.add("20:45:00");stet.add("21:00:00");stet.add("21:15:00");stet.add("21:30:00");stet.add("21:45:00");stet.add("22:00:00");stet.add("22:15:00");stet.add("22:30:00");stet.add("22:45:00");
		stet.add("23:00:00");stet.add("23:15:00");stet.add("23:30:00");stet.add("23:45:00");stet.add("23:59:00");


		stet1=new ArrayList<>();
		stet1.add(0,"Select Time");
		stet1.add("08:00:00");stet1.add("08:15:00");stet1.add("08:30:00");stet1.add("08:45:00");stet1.add("09:00:00");stet1.add("09:15:00");stet1.add("09:30:00");stet1.add("09:45:00");stet1.add("10:00:00");stet1.add("10:15:00");stet1.add("10:30:00");stet1.add("10:45:00");
		stet1.add("11:00:00");stet1.add("11:15:00");stet1.add("11:30:00");stet1.add("11:45:00");stet1.add("12:00:00");stet1.add("12:15:00");stet1.add("12:30:00");stet1.add("12:45:00");stet1.add("13:00:00");stet1.add("13:15:00");stet1.add("13:30:00");stet1.add("13:45:00");
		stet1.add("14:00:00");stet1.add("14:15:00");stet1.add("14:30:00");stet1.add("14:45:00");stet1.add("15:00:00");stet1.add("15:15:00");stet1.add("15:30:00");stet1.add("15:45:00");stet1.add("16:00:00");stet1.add("16:15:00");stet1.add("16:30:00");stet1.add("16:45:00");
		stet1.add("17:00:00");stet1.add("17:15:00");stet1.add("17:30:00");stet1.add("17:45:00");stet1.add("18:00:00");stet1.add("18:15:00");stet1.add("18:30:00");stet1.add("18:45:00");stet1.add("19:00:00");stet1.add("19:15:00");stet1.add("19:30:00");stet1.add("19:45:00");
		stet1.add("20:00:00");stet1.add("20:15:00");stet1.add("20:30:00");stet1.add("20:45:00");stet1.add("21:00:00");stet1.add("21:15:00");stet1.add("21:30:00");stet1.add("21:45:00");stet1.add("22:00:00");stet1.add("22:15:00");stet1.add("22:30:00");stet1.add("22:45:00");
		stet1.add("23:00:00");stet1.add("23:15:00");stet1.add("23:30:00");stet1.add("23:45:00");stet1.add("23:59:00");

		ArrayAdapter adap1=new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stet);

		ArrayAdapter adap2=new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stet1);

		starttime=0;
		endtime=0;
		startime=true;
		endime=true;

		st.setAdapter(adap1);
		et.setAdapter(adap2);
		st.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {

				// Picking a start pushes the end to the next slot; for example, start index 5
				// (09:00:00) sets end index 6 (09:15:00). endime is cleared first, so the end
				// listener ignores that programmatic change.
				if(startime){
					starttime=p;

					if(starttime!=0){
						endime=false;
						// A start on the last slot (23:59:00, index 65) has no later slot, so the
						// start moves back to index 64 (23:45:00) and the end takes 65. The fixed
						// 64 depends on the list built above.
						if(stet.size()==starttime+1){
							st.setSelection(64);
							endtime=starttime;
						} else {
							endtime=starttime+1;
						}
						et.setSelection(endtime);
					} else {
						// Returning the start to the placeholder also clears the end.
						endime=false;
						endtime=0;
						et.setSelection(endtime);
					}
				}
				// Re-arms the guard, so the next user change is handled.
				startime=true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		et.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int p, long id) {
				// An end at or before the start is corrected. Choosing the placeholder also resets
				// the start to the placeholder, with startime cleared so the start listener skips
				// it. Otherwise the end moves to start+1; for example, start 5 (09:00:00) with end
				// 3 (08:30:00) gives end 6 (09:15:00).
				if(endime){
					starttime=st.getSelectedItemPosition();
					endtime=p;
					if(endtime<=starttime){
						if(endtime==0){
							startime=false;
							starttime=0;
							st.setSelection(starttime);
						} else {
							endime=false;
							if(stet.size()==starttime+1){
								endtime=starttime;
							} else {
								endtime=starttime+1;
							}
							et.setSelection(endtime);
						}
					}
				}
				endime=true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		//=================================end filling Start And End Time Spinner=============================================================

	}

	/**
	 * Loads the brick, doctor-class and doctor spinners for the viewed month and wires them
	 * together. Picking a brick or class filters the doctor list and resets the other filter to
	 * its placeholder; returning both filters to placeholders reloads all doctors. Picking a
	 * doctor shows that doctor's brick text in docBrick. Every query uses dateStringFilter and the
	 * employee id.
	 */
	private void FillPlanData(Spinner doctorbricks, Spinner doctorclass, Spinner doctor) {
		Calendar currentdate=(Calendar)calender.clone();
		try {
			currentdate= Calendar.getInstance();
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			currentdate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
		}catch(ParseException e){
			e.printStackTrace();
		}
		// Day 1 of the stored month, formatted MM-dd-yyyy, becomes the month key.
		currentdate.set(Calendar.DATE,1);
		dateStringFilter=new SimpleDateFormat("MM-dd-yyyy").format(currentdate.getTime());

		database db=new database(DayView.this);
		brickid=new ArrayList<>();
		bricks=new ArrayList<>();
		brickid.add(0,"Select Brick");
		bricks.add(0, "Select Brick");
		db.open();
		ArrayList<ArrayList<String>> bricks1=db.getDoctorBricks(dateStringFilter,sharedPreferences.getString("empid",null));
		db.close();

		// Brick rows give the id in column 1 and the label in column 2; the class rows below use
		// the same layout.
		for(int i=0;i<bricks1.size();i++) {
			ArrayList<String> row = bricks1.get(i);
			brickid.add(row.get(1));
			bricks.add(row.get(2));
		}
		ArrayAdapter adap1=new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, bricks);
		doctorbricks.setAdapter(adap1);

		database db1=new database(DayView.this);
		doctclassid=new ArrayList<>();
		doctclass=new ArrayList<>();
		doctclassid.add(0,"Select Doctor Class");
		doctclass.add(0, "Select Doctor Class");
		db1.open();
		ArrayList<ArrayList<String>> doctclass2=db1.getDoctorClasses(dateStringFilter,sharedPreferences.getString("empid",null));
		db1.close();

		for(int i=0;i<doctclass2.size();i++) {
			ArrayList<String> row = doctclass2.get(i);
			doctclassid.add(row.get(1));
			doctclass.add(row.get(2));
		}
		ArrayAdapter adap2=new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctclass);
		doctorclass.setAdapter(adap2);


		// Selection callbacks also fire for programmatic setSelection calls, and a Spinner reports
		// its initial position once after an adapter is set.
		doctorbricks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
				// A real brick: the class filter goes back to its placeholder and that brick's
				// doctors load. These rows keep the brick text in column 4.
				if(p!=0) {
					doctorclass.setSelection(0);

					doctorid = new ArrayList<>();
					doctors = new ArrayList<>();
					doctorBricks = new ArrayList<>();
					doctorid.add(0, "Select Doctor");
					doctors.add(0, "Select Doctor");
					doctorBricks.add(0, "");

					database db = new database(DayView.this);
					db.open();
					ArrayList<ArrayList<String>> doctor1 = db.getDoctorsByBrickId(dateStringFilter, brickid.get(p), sharedPreferences.getString("empid", null));
					db.close();

					for (int i = 0; i < doctor1.size(); i++) {
						ArrayList<String> row = doctor1.get(i);
						doctorid.add(row.get(1));
						// Doctor labels are column 3, four spaces, then column 2. The id (column
						// 1) and the brick text share the same index.
						String doc = row.get(3) + "    " + row.get(2);
						doctors.add(doc);
						doctorBricks.add(row.get(4));
					}
					ArrayAdapter adap3 = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
					doctor.setAdapter(adap3);

					// Each reload installs a new doctor listener that reads the current
					// doctorBricks field, so the label follows the newest list.
					doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int doctorposition, long id) {
							String docBrickid = doctorBricks.get(doctor.getSelectedItemPosition());
							docBrick.setText(docBrickid);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				} else if(doctorclass.getSelectedItemPosition()==0 && bricksFlag){

					// Both filters are back at placeholders, so all doctors reload; these rows
					// keep the brick text in column 9 instead of 4. Because of bricksFlag, the
					// first position-0 callback only arms the flag, so the initial full load is
					// not repeated and a preselected doctor is kept.
					doctorid = new ArrayList<>();
					doctors = new ArrayList<>();
					doctorBricks = new ArrayList<>();
					doctorid.add(0, "Select Doctor");
					doctors.add(0, "Select Doctor");
					doctorBricks.add(0, "");

					database db = new database(DayView.this);
					db.open();
					ArrayList<ArrayList<String>> doctor1 = db.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
					db.close();

					for (int i = 0; i < doctor1.size(); i++) {
						ArrayList<String> row = doctor1.get(i);
						doctorid.add(row.get(1));
						String doc = row.get(3) + "    " + row.get(2);
						doctors.add(doc);
						doctorBricks.add(row.get(9));
					}
					ArrayAdapter adap3 = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
					doctor.setAdapter(adap3);

					ArrayAdapter adap4 = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctorBricks);


					doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int doctorposition, long id) {
							String docBrickid = doctorBricks.get(doctor.getSelectedItemPosition());
							docBrick.setText(docBrickid);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

				} else {
					bricksFlag=true;
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		doctorclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
				// Mirrors the brick case: the brick filter returns to its placeholder and the
				// class's doctors load, with the brick text in column 4.
				if(p!=0) {
					doctorbricks.setSelection(0);
					doctorid = new ArrayList<>();
					doctors = new ArrayList<>();
					doctorBricks = new ArrayList<>();
					doctorid.add(0, "Select Doctor");
					doctors.add(0, "Select Doctor");
					doctorBricks.add(0, "");

					database db=new database(DayView.this);
					db.open();
					ArrayList<ArrayList<String>> doctor1=db.getDoctorsByClassId(dateStringFilter,doctclassid.get(p),sharedPreferences.getString("empid",null));
					db.close();

					for(int i=0;i<doctor1.size();i++) {
						ArrayList<String> row1 = doctor1.get(i);
						doctorid.add(row1.get(1));
						doctors.add(row1.get(3)+"    "+row1.get(2));
						doctorBricks.add(row1.get(4));
					}

					ArrayAdapter adap3=new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
					doctor.setAdapter(adap3);

					doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int doctorposition, long id) {
							String docBrickid=doctorBricks.get(doctor.getSelectedItemPosition());
							docBrick.setText(docBrickid);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				} else if(doctorbricks.getSelectedItemPosition()==0 && classFlag){

					// Mirrors the brick listener's full reload, gated by classFlag.
					doctorid = new ArrayList<>();
					doctors = new ArrayList<>();
					doctorBricks = new ArrayList<>();
					doctorid.add(0, "Select Doctor");
					doctors.add(0, "Select Doctor");
					doctorBricks.add(0, "");

					database db = new database(DayView.this);
					db.open();
					ArrayList<ArrayList<String>> doctor1 = db.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
					db.close();

					for (int i = 0; i < doctor1.size(); i++) {
						ArrayList<String> row = doctor1.get(i);
						doctorid.add(row.get(1));
						String doc = row.get(3) + "    " + row.get(2);
						doctors.add(doc);
						doctorBricks.add(row.get(9));
					}
					ArrayAdapter adap3 = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
					doctor.setAdapter(adap3);


					doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int doctorposition, long id) {
							String docBrickid = doctorBricks.get(doctor.getSelectedItemPosition());
							docBrick.setText(docBrickid);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

				} else {
					classFlag=true;
				}
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Initial state: all of the month's doctors, in the same layout as the full reloads above.
		doctorid = new ArrayList<>();
		doctors = new ArrayList<>();
		doctorBricks= new ArrayList<>();
		doctorid.add(0,"Select Doctor");
		doctors.add(0, "Select Doctor");
		doctorBricks.add(0,"");
		db.open();
		ArrayList<ArrayList<String>> doctor2=db.getDoctors(dateStringFilter,sharedPreferences.getString("empid",null));
		db.close();

		for(int i=0;i<doctor2.size();i++) {
			ArrayList<String> row2 = doctor2.get(i);
			doctorid.add(row2.get(1));
			String doc=row2.get(3)+"    "+row2.get(2);
			doctors.add(doc);
			doctorBricks.add(row2.get(9));
		}

		ArrayAdapter adap4=new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
		doctor.setAdapter(adap4);


		//==============End Doctors==============================================================

		doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int doctorposition, long id) {
				String docBrickid=doctorBricks.get(doctor.getSelectedItemPosition());
				docBrick.setText(docBrickid);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Builds the add/update dialog. A null evt means add; otherwise the plan with evt's id is
	 * loaded into the widgets and the button is relabeled with button_name. The dialog's views are
	 * stored in fields that FillStEt, FillPlanData and the listeners read, so they are assigned
	 * before those calls.
	 */
	private void ShowDialog(String title, final WeekViewEvent evt, final String button_name){
		final View customLayout = LayoutInflater.from(this).inflate(R.layout.addevent_layout, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(DayView.this);
		builder.setView(customLayout);
		builder.setTitle(title);
		ScrollView scrollView=(ScrollView)customLayout.findViewById(R.id.scrollLayout);
		scrollView.requestFocus();

		description=(EditText)customLayout.findViewById(R.id.description);
		// Every edit of the description passes through filter, which hands it to
		// ExtraClass.dropBlocked with blockCharacterSet.
		description.setFilters(new InputFilter[] { filter });

		doctorbricks=(Spinner)customLayout.findViewById(R.id.bricks);
		doctorclass=(Spinner)customLayout.findViewById(R.id.doctclass);
		doctor=(SearchableSpinner) customLayout.findViewById(R.id.doc);
		activity=(Spinner)customLayout.findViewById(R.id.activity);
		sTime=(Spinner) customLayout.findViewById(R.id.st);
		eTime=(Spinner)customLayout.findViewById(R.id.et);
		docBrick=(TextView)customLayout.findViewById(R.id.docBrick);

 		FillStEt(sTime,eTime);
		FillPlanData(doctorbricks,doctorclass,doctor);

		database db=new database(DayView.this);

		ArrayAdapter adap4=new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, activityList);
		activity.setAdapter(adap4);
        // Preselects the first activity loaded from the database (index 1).
        activity.setSelection(1);

		activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (position != 0) {

                    String selActivity = activity.getSelectedItem().toString();
                    // Leave and Public Holiday lock the time to the whole span, 08:00:00 (index 1)
                    // to 23:59:00 (last index), and disable both time spinners. Both guards are
                    // cleared first, so these programmatic selections trigger no corrections.
                    if (selActivity.equals("Leave") || selActivity.equals("Public Holiday")) {
                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);

                        sTime.setEnabled(false);
                        eTime.setEnabled(false);

                    } else {
                        // The time spinners are re-enabled only if both were locked, and are then
                        // reset to placeholders, so switching between ordinary activities keeps
                        // the chosen times.
                        if (!sTime.isEnabled() && !eTime.isEnabled()) {
                            sTime.setEnabled(true);
                            eTime.setEnabled(true);

                            sTime.setSelection(0);
                            eTime.setSelection(0);
                        }

                    }


                    // Activities are matched by displayed name; these names disable the brick,
                    // class and doctor pickers.
                    if (selActivity.equals("Leave") || selActivity.equals("Meeting") || selActivity.equals("Public Holiday")
							|| selActivity.equals("Local Speaker program")||selActivity.equals("Round Table discussion")
							||selActivity.equals("Symposium")||selActivity.equals("Conference")||(selActivity.equals("Others"))) {

                        doctorbricks.setEnabled(false);
                        doctorclass.setEnabled(false);
                        doctor.setEnabled(false);

                    } else {
                        if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                            doctorbricks.setEnabled(true);
                            doctorclass.setEnabled(true);
                            doctor.setEnabled(true);

                        }
                    }
                } else{
					// With the placeholder activity selected, whatever was locked is enabled
					// again.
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

		final AlertDialog alertDialog=builder.create();
		Button save=(Button)customLayout.findViewById(R.id.save);

        // Hides Save when the month's status row is missing or has column 4 at 0.
        checkPlanMonthStatus(calender,save);

		//===============Save and SaveChanges ====================================================================
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The day comes from the stored "date". Its seconds and milliseconds are kept,
				// while hour and minute come from the chosen slots.
				currentDate=(Calendar)calender.clone();
				try {
					currentDate= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}

				// The button text picks the branch: exactly "Save" adds, and anything else (the
				// relabeled "Update") updates.
				if (((Button) v).getText().equals("Save")) {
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
					String startText = sTime.getSelectedItem().toString();
					// "HH:mm:ss" split on ":" gives hour and minute, e.g. "09:15:00" gives 9 and
					// 15. The placeholder was ruled out above, so "Select Time" never reaches
					// parsing.
					String[] startParts = startText.split(":");
					startHourint = Integer.parseInt(startParts[0]);
					startMinutesint = Integer.parseInt(startParts[1]);

					String endText = eTime.getSelectedItem().toString();
					String[] endParts = endText.split(":");
					endHourint = Integer.parseInt(endParts[0]);
					endMinutesint = Integer.parseInt(endParts[1]);

					Calendar starttime = (Calendar) currentDate.clone();
					starttime.set(Calendar.HOUR_OF_DAY, startHourint);
					starttime.set(Calendar.MINUTE, startMinutesint);

					Calendar endtime = (Calendar) currentDate.clone();
					endtime.set(Calendar.HOUR_OF_DAY, endHourint);
					endtime.set(Calendar.MINUTE, endMinutesint);

					String selectedActivity = activity.getSelectedItem().toString();

					// The activity's id and color come from the first index of its name in
					// activityList.
					int selectedActivityId = activityIds[activityList.indexOf(selectedActivity)];
					int selectedActivitycolor = activityColors[activityList.indexOf(selectedActivity)];

					// The plan is refused when the database returns any plan for this employee in
					// the chosen range.
					ArrayList<ArrayList<String>> checkduplicate = getCallDetailsByStartandEndTime(starttime, endtime);
					if (checkduplicate.size() != 0) {
						Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
						return;
					}

					String doctId = "0";

					// These activity ids require a doctor. The plan is refused when any plan for
					// that doctor is returned for the same day, since the check sends only the
					// date.
					if(selectedActivityId==5 || selectedActivityId==6 || selectedActivityId==18 ||
							selectedActivityId==19 || selectedActivityId==25) {
						if (doctor.getSelectedItemPosition() == 0) {
							Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
							return;
						}

						doctId = doctorid.get(doctor.getSelectedItemPosition());
						ArrayList<ArrayList<String>> checkduplicateByDoctor = getCallDetailsByStartandDoctorId(starttime, doctId);
						if (checkduplicateByDoctor.size() != 0) {
							Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// getCallPlannerMonthDetails moves currentDate to the 1st of the month, so it
					// runs only after starttime and endtime were cloned. planDetails.get(0) needs
					// a status row, which the visible Save button already implies.
					ArrayList<ArrayList<String>> planDetails=getCallPlannerMonthDetails(currentDate);

					Calendar calendar=Calendar.getInstance();
					SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

					long planId = 0;
					database db=new database(DayView.this);
					db.open();
					// The insert passes status columns 0, 1, 4, 6, 7 and 8, creation and change
					// times of now, the employee id twice, and the selected doctor label ("Select
					// Doctor" when no doctor was needed).
					planId=db.insertCallPlannerMioLevel(planDetails.get(0).get(0),"0",planDetails.get(0).get(1),format.format(starttime.getTime()),format.format(endtime.getTime()),planDetails.get(0).get(4),String.valueOf(selectedActivityId),doctId,userEvent,planDetails.get(0).get(6),planDetails.get(0).get(7),planDetails.get(0).get(8),format.format(calendar.getTime()),format.format(calendar.getTime()),sharedPreferences.getString("empid",null),sharedPreferences.getString("empid",null),doctors.get(doctor.getSelectedItemPosition()),"-1");
					db.close();

					// The value returned by the insert becomes the event id. This title puts the
					// time before the doctor label, unlike the titles built in getNewEvents.
					WeekViewEvent event = new WeekViewEvent(planId, activity.getSelectedItem()+" " + getEventTitle(starttime, endtime)+" "+ doctor.getSelectedItem(), starttime, endtime);
					event.setColor(selectedActivitycolor);

					mNewEvents.add(event);
					mWeekView.notifyDatasetChanged();
					alertDialog.dismiss();
					Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();

				} else {
					if (sTime.getSelectedItemPosition() == 0) {
						Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
						return;
					} else if (eTime.getSelectedItemPosition() == 0) {
						Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
						return;
					}else if (activity.getSelectedItemPosition() == 0) {
						Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
						return;
					}

					userEvent = description.getText().toString().trim();
					String startText = sTime.getSelectedItem().toString();
					String[] startParts = startText.split(":");
					startHourint = Integer.parseInt(startParts[0]);
					startMinutesint = Integer.parseInt(startParts[1]);

					String endText = eTime.getSelectedItem().toString();
					String[] endParts = endText.split(":");
					endHourint = Integer.parseInt(endParts[0]);
					endMinutesint = Integer.parseInt(endParts[1]);

					Calendar starttime = (Calendar) currentDate.clone();
					starttime.set(Calendar.HOUR_OF_DAY, startHourint);
					starttime.set(Calendar.MINUTE, startMinutesint);

					Calendar endtime = (Calendar) currentDate.clone();
					endtime.set(Calendar.HOUR_OF_DAY, endHourint);
					endtime.set(Calendar.MINUTE, endMinutesint);

					// On update, an overlap counts only if it is a different plan: rows whose
					// column 0 equals evt's id are ignored. The doctor check below follows the
					// same rule.
					ArrayList<ArrayList<String>> checkduplicate = getCallDetailsByStartandEndTime(starttime, endtime);
					if (checkduplicate.size() != 0){
					    for(int i=0;i<checkduplicate.size();i++){
					        ArrayList<String> rows=checkduplicate.get(i);
					        if(!rows.get(0).equals(String.valueOf(evt.getId()))){
                                Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

					String selectedActivity = activity.getSelectedItem().toString();
					int selectedActivityId = activityIds[activityList.indexOf(selectedActivity)];

					String doctId = "0";
					// On update, the same ids as on add require a doctor.
					if(selectedActivityId==5 || selectedActivityId==6 || selectedActivityId==18 ||
							selectedActivityId==19 || selectedActivityId==25){
						if (doctor.getSelectedItemPosition() == 0) {
							Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
							return;
						}
						String doctor1=doctor.getSelectedItem().toString();
						try {
                           doctId=doctorid.get(doctor.getSelectedItemPosition());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
						ArrayList<ArrayList<String>> checkduplicateByDoctor = getCallDetailsByStartandDoctorId(starttime, doctId);
						if (checkduplicateByDoctor.size() != 0){
                            for(int i=0;i<checkduplicateByDoctor.size();i++){
                                ArrayList<String> rows=checkduplicateByDoctor.get(i);
                                if(!rows.get(0).equals(String.valueOf(evt.getId()))){
                                    Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
						}
					}

					int selectedActivitycolor = activityColors[activityList.indexOf(selectedActivity)];
					ArrayList<ArrayList<String>> planDetails=getCallPlannerMonthDetails(currentDate);

					Calendar calendar=Calendar.getInstance();
					SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

					long updatedRows=0;

					database db=new database(DayView.this);
					db.open();
					// The update is keyed by evt's id and sends the same status columns as the
					// insert.
					updatedRows = db.updateCallPlannerMioLevel(evt.getId(),planDetails.get(0).get(0),"0",planDetails.get(0).get(1),format.format(starttime.getTime()),format.format(endtime.getTime()),planDetails.get(0).get(4),String.valueOf(selectedActivityId),doctId,userEvent,planDetails.get(0).get(6),planDetails.get(0).get(7),planDetails.get(0).get(8),format.format(calendar.getTime()),format.format(calendar.getTime()),sharedPreferences.getString("empid",null),"-1");
					db.close();

					WeekViewEvent event = new WeekViewEvent(updatedRows, activity.getSelectedItem()+" " + getEventTitle(starttime, endtime)+" "+ doctor.getSelectedItem(), starttime, endtime);
					event.setColor(selectedActivitycolor);

					// The replacement takes evt's slot in mNewEvents. evt must still be in the
					// list, or indexOf returns -1 and set throws.
					mNewEvents.set(mNewEvents.indexOf(evt),event);
					mWeekView.notifyDatasetChanged();
					alertDialog.dismiss();
					Toast.makeText(v.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();

				}
			}
		});
		//=======================end Save and Save Changes =======================================

		//====================Cancel Button===================================================================
		Button cancel=(Button)customLayout.findViewById(R.id.cancel);
		// Cancel only dismisses the dialog; nothing is saved.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		//====================Cancel Button===================================================================

		if(evt!=null){
			// Update mode loads the plan row by id. Column 6 selects the activity, 8 fills the
			// description, 3 and 4 set the times and 7 selects the doctor; column 5 at 0 hides
			// Save.
			db.open();
			ArrayList<String> resultPlan=db.getPlanByID(evt.getId(),sharedPreferences.getString("empid",null));
			db.close();

			if(resultPlan.size()!=0){
				save.setText(button_name);
				 activity.setSelection(actIds.indexOf(Integer.valueOf(resultPlan.get(6))));
  				description.setText(resultPlan.get(8));
				// Guards are off, so loading the times triggers no corrections.
				startime=false;endime=false;
				// "yyyy-MM-dd HH:mm:ss.SSS" split on the space and then on "." leaves "HH:mm:ss",
				// which is looked up in the slot list; for example, "09:15:00" is index 6.
				sTime.setSelection(stet.indexOf(resultPlan.get(3).split(" ")[1].split("\\.")[0]));
				eTime.setSelection(stet.indexOf(resultPlan.get(4).split(" ")[1].split("\\.")[0]));

				// Clearing both flags makes the filter spinners' first position-0 callbacks only
				// arm the flags, so the doctor selected next is not replaced by a reload.
				classFlag=false;bricksFlag=false;
				doctor.setSelection(doctorid.indexOf(resultPlan.get(7)));

				if(Integer.parseInt(resultPlan.get(5))==0){
					save.setVisibility(View.INVISIBLE);
				}
			}
		}

		alertDialog.show();
	}

    /**
     * The calendar argument is replaced by the stored "date" before use. With no status row, Save
     * is hidden too, since saving reads that row.
     */
    private  void checkPlanMonthStatus(Calendar calendar,Button save){
        Calendar currentdate=(Calendar)calendar.clone();
        try {
            currentdate= Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentdate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        }catch(ParseException e){
            e.printStackTrace();
        }

        ArrayList<ArrayList<String>> callPlannerDetails=getCallPlannerMonthDetails(currentdate);

        // Column 4 of the first status row is the same gate used by range delete, copy and
        // long-press delete.
        if(callPlannerDetails.size()!=0) {
            boolean isapproved = Integer.parseInt(callPlannerDetails.get(0).get(4)) != 0;
            if (!isapproved) {
                save.setVisibility(View.INVISIBLE);
            }
        } else {
            save.setVisibility(View.INVISIBLE);
        }

    }
	/**
	 * Sends both bounds as full timestamps with the employee id. Callers read the rows by column,
	 * as getNewEvents does.
	 */
	private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime,Calendar endTime) {

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		database db=new database(DayView.this);
		db.open();
		ArrayList<ArrayList<String>> result=db.getPlanByStartandEndTime(sdf.format(startTime.getTime()),sdf.format(endTime.getTime()),sharedPreferences.getString("empid",null));
		db.close();
		return result;

	}

	/**
	 * Only the day part (yyyy-MM-dd) of startTime is sent, so the time of day plays no part in
	 * this check.
	 */
	private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar startTime,String doctorid) {

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

		database db=new database(DayView.this);
		db.open();
		ArrayList<ArrayList<String>> result=db.getPlanByStartandDoctorId(sdf.format(startTime.getTime()),doctorid,sharedPreferences.getString("empid",null));
		db.close();
		return result;

	}

	/**
	 * Changes its argument in place to the 1st of its month at 00:00:00.000, so a caller that
	 * still needs the day must use it first or pass a copy. The key sent is that moment as
	 * yyyy-MM-dd HH:mm:ss.SSS. Saved plans copy columns 0, 1, 6, 7 and 8; column 4 is the edit
	 * gate, and column 6 also appears as the status text.
	 */
	private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar date){

		date.set(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);

		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String currentDate=sdf.format(date.getTime());

		database db=new database(DayView.this);
		db.open();
		ArrayList<ArrayList<String>> planDetails=db.getPlanStatusByDate(currentDate,sharedPreferences.getString("empid",null));
		db.close();
		return planDetails;
	}

	//Copy Plan=========================================================================================================================

	private static final int DATE_PICKER_ID = 999;
    /**
     * Reached through Activity.showDialog from the copy action. Id 999 gives a themed platform
     * DatePickerDialog that starts on the day onCreate ran; any other id gets null. Managed
     * dialogs are created once per id and then reused.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DATE_PICKER_ID) {
            return new DatePickerDialog(this,R.style.DialogTheme, myDateListener,year, month, day);
        }
        return null;
    }

    /**
     * The picked day is the source: its plans are listed with checkboxes, and the checked ones are
     * copied to the viewed day (the stored "date") at the same times.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // c keeps the current time of day. currentDate is that day at 00:00:00.000, and
            // currentDate2 is the same day at 23:59:59 with c's milliseconds.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH,month);
            c.set(Calendar.YEAR,year);
            c.set(Calendar.DAY_OF_MONTH,day);

            Calendar currentDate=(Calendar)c.clone();
            currentDate.set(Calendar.HOUR_OF_DAY, 0);
            currentDate.set(Calendar.MINUTE, 0);
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);

            Calendar currentDate2=(Calendar)c.clone();
            currentDate2.set(Calendar.HOUR_OF_DAY, 23);
            currentDate2.set(Calendar.MINUTE, 59);
            currentDate2.set(Calendar.SECOND, 59);

            ArrayList<ArrayList<String>> dbevent=getCallDetailsByStartandEndTime(currentDate,currentDate2);

            if(dbevent.size()==0){
				Toast.makeText(DayView.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
				return;
			}

            AlertDialog.Builder builder=new AlertDialog.Builder(DayView.this);
			final View customLayout = LayoutInflater.from(DayView.this).inflate(R.layout.custom_copy_dialog, null);

			// The dialog gets padding and a minimum size of half the visible window in each
			// direction.
			customLayout.setPadding(20, 20, 20, 20);

			Rect displayRectangle = new Rect();
			Window window = DayView.this.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

			customLayout.setMinimumWidth((int)(displayRectangle.width() * 0.50f));
			customLayout.setMinimumHeight((int)(displayRectangle.height() * 0.50f));
            builder.setView(customLayout);
            builder.setTitle("Copy Plan");

			parentLayout = (LinearLayout) customLayout.findViewById(R.id.linearcopylayout);
			final CheckBox selAll =(CheckBox)customLayout.findViewById(R.id.chk_selectAll);

			parentLayout.removeAllViews();
			String activityName="Others";
			for(int i=0;i<dbevent.size();i++) {
				ArrayList<String> rowdbEvent = dbevent.get(i);

				String actIdEvent=rowdbEvent.get(6);
				final String docId=rowdbEvent.get(7);

				String planStart=rowdbEvent.get(3);
				// Hour and minute are read by position from "yyyy-MM-dd HH:mm:ss.SSS", using
				// characters 11-12 and 14-15; for example, "yyyy-MM-dd 09:30:00.000" gives "09"
				// and "30".
				final String finalStrthr = Character.toString(planStart.charAt(11)) + Character.toString(planStart.charAt(12));
				final String finalStrmin= Character.toString(planStart.charAt(14)) + Character.toString(planStart.charAt(15));

				String planEnd=rowdbEvent.get(4);
				final String finalEnthr = Character.toString(planEnd.charAt(11)) + Character.toString(planEnd.charAt(12));
				final String finalEnmin= Character.toString(planEnd.charAt(14)) + Character.toString(planEnd.charAt(15));


				Calendar calendar=(Calendar)c.clone();
				currentDate.set(Calendar.HOUR_OF_DAY, 0);
				currentDate.set(Calendar.MINUTE, 0);
				currentDate.set(Calendar.SECOND, 0);
				currentDate.set(Calendar.MILLISECOND, 0);


				// Doctor names come from the picked month's doctor list by matching column 1 to
				// the plan's doctor id; the name stays "-" when none matches.
				Calendar cur=(Calendar)calendar.clone();
				cur.set(Calendar.DAY_OF_MONTH, 1);
				ArrayList<ArrayList<String>> doc;
				database db1=new database(DayView.this);
				db1.open();
				doc=db1.getDoctors(new SimpleDateFormat("MM-dd-yyyy").format(cur.getTime()),sharedPreferences.getString("empid",null));
				String docname="-";
				if(doc.size()!=0){
					for(int k=0;k<doc.size();k++) {
						ArrayList<String> rows = doc.get(k);
						if(rows.get(1).equals(docId)){
							docname=rows.get(2);
						}
					}
				}
				db1.close();


				// The activity name is found by comparing each actIds entry, as text, with the
				// plan's activity id.
				for(int j=0;j<actIds.size();j++){
					if(actIds.get(j).toString().equals(actIdEvent)){
						activityName=activityList.get(j);
						break;
					}
				}

				final LinearLayout row = new LinearLayout(DayView.this);
				// Each row is a fixed 150 px high, with weights 10, 25, 30, 17.5 and 17.5 out of
				// 100 for the checkbox, activity, doctor, start and end.
				row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(100);
				row.setBackground(ContextCompat.getDrawable(DayView.this, R.drawable.borderall));
				final CheckBox checkBox = new CheckBox(DayView.this);
                checkBox.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10));
				// The tag carries the whole plan row to the OK handler. The checkbox is always
				// child 0 of its row, which selAll and OK rely on.
				checkBox.setTag(rowdbEvent);
				checkBox.setId(i);
				TextView textView1 = new TextView(DayView.this);
				textView1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 25));
				textView1.setText(activityName);
				TextView textView2 = new TextView(DayView.this);
				textView2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30));
				textView2.setText(docname);
				TextView textView3 = new TextView(DayView.this);
				textView3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 17.5f));
				textView3.setText(finalStrthr + ":" + finalStrmin);
				TextView textView4 = new TextView(DayView.this);
				textView4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 17.5f));
				textView4.setText(finalEnthr+":"+finalEnmin);
				row.addView(checkBox);
				row.addView(textView1);
				row.addView(textView2);
				row.addView(textView3);
				row.addView(textView4);
				parentLayout.addView(row);

				// The conflict checks target the stored "date", the day being copied to.
				Calendar calendar1=(Calendar)c.clone();
				try {
					calendar1= Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					calendar1.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				}catch(ParseException e){
					e.printStackTrace();
				}
				final Calendar finalCurrentDats = calendar1;
				// Runs on every change, including those made by selAll. A conflict on the target
				// day unchecks the box and shows a toast: any plan in that time range, or, for ids
				// 5 and 6, a plan with the same doctor that day.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Calendar callStartTime=(Calendar)finalCurrentDats.clone();
						callStartTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(finalStrthr));
						callStartTime.set(Calendar.MINUTE,Integer.parseInt(finalStrmin));

						Calendar callEndTime=(Calendar)finalCurrentDats.clone();
						callEndTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(finalEnthr));
						callEndTime.set(Calendar.MINUTE,Integer.parseInt(finalEnmin));

						ArrayList<ArrayList<String>> checkduplicate=getCallDetailsByStartandEndTime(callStartTime,callEndTime);
						if(checkduplicate.size()!=0){
							checkBox.setChecked(false);
							Toast.makeText(DayView.this, "Activity Already Exists in "+finalStrthr + ":" + finalStrmin+" To "+finalEnthr+":"+finalEnmin + " time range", Toast.LENGTH_SHORT).show();
						} else if(actIdEvent.equals("5") || actIdEvent.equals("6")){
                            ArrayList<ArrayList<String>> checkDuplicateDocCall=getCallDetailsByStartandDoctorId(callStartTime,docId);
                            if(checkDuplicateDocCall.size()!=0){
                                checkBox.setChecked(false);
                                Toast.makeText(DayView.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                            }
                        }
					}
				});
			}

			// Select-all sets every row's box, and each box passes through that row's own check,
			// so rows with conflicts end up unchecked.
			selAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked){
						for(int l=0;l<parentLayout.getChildCount();l++) {
							LinearLayout checkLayout=(LinearLayout) parentLayout.getChildAt(l);
							CheckBox checkBox=(CheckBox)checkLayout.getChildAt(0);
							checkBox.setChecked(true);
						}
					} else {
						for(int l=0;l<parentLayout.getChildCount();l++) {
							LinearLayout checkLayout=(LinearLayout) parentLayout.getChildAt(l);
							CheckBox checkBox=(CheckBox)checkLayout.getChildAt(0);
							checkBox.setChecked(false);
						}
					}
				}});


			final ArrayList<ArrayList<String>> datanodeArray=new ArrayList<>();
			// start is the picked source day at midnight; copydata uses its month for the doctor
			// lookup.
			final Calendar start = currentDate;
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Collects the tagged rows of checked boxes; copydata runs only when at least
					// one box is checked.
					for(int l=0;l<parentLayout.getChildCount();l++) {
						LinearLayout checkLayout=(LinearLayout) parentLayout.getChildAt(l);
						CheckBox checkBox=(CheckBox)checkLayout.getChildAt(0);
						if(checkBox.isChecked()){
							ArrayList<String> nodeinfo=(ArrayList<String>) checkBox.getTag();
							datanodeArray.add(nodeinfo);

						}
					}

					if(datanodeArray.size()!=0){
						copydata(datanodeArray,start);
					}
				}
			});
            AlertDialog deleteDialog = builder.create();
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.show();
        }
    };

	/**
	 * Under the InputFilter contract, a returned value replaces the inserted range source[start,
	 * end) and null keeps it; ExtraClass.dropBlocked decides using blockCharacterSet.
	 */
	private InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			return ExtraClass.dropBlocked(source, start, end, blockCharacterSet);
		}
	};


	/**
	 * Copies each selected plan row onto the viewed day (the stored "date") at its own hour and
	 * minute, skipping rows that overlap an existing plan there. Rows with ids 5, 6, 18, 19 or 25
	 * also need no plan for that doctor that day and need the doctor in the source month's list.
	 * Each insert adds an event to mNewEvents and refreshes the view.
	 */
	public void copydata(ArrayList<ArrayList<String>> datanodeArray,Calendar currentDate){

		if(datanodeArray.size()!=0) {
			for (int p = 0; p < datanodeArray.size(); p++) {
				ArrayList<String> activityData = datanodeArray.get(p);

				String planStart = activityData.get(3);
				String startHour = Character.toString(planStart.charAt(11)) + Character.toString(planStart.charAt(12));
				String StartMinute = Character.toString(planStart.charAt(14)) + Character.toString(planStart.charAt(15));

				String planEnd = activityData.get(4);
				String endHour = Character.toString(planEnd.charAt(11)) + Character.toString(planEnd.charAt(12));
				String endminute = Character.toString(planEnd.charAt(14)) + Character.toString(planEnd.charAt(15));

				// The target day is the stored "date"; calendar is only the fallback if parsing
				// fails.
				Calendar date = (Calendar) calendar.clone();
				try {
					date = Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					date.setTime(sdf.parse(sharedPreferences.getString("date", "")));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar starttime = (Calendar) date.clone();
				starttime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
				starttime.set(Calendar.MINUTE, Integer.parseInt(StartMinute));

				Calendar endtime = (Calendar) date.clone();
				endtime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
				endtime.set(Calendar.MINUTE, Integer.parseInt(endminute));

				// A row that overlaps an existing plan is skipped without a message.
				ArrayList<ArrayList<String>> checkduplicate = getCallDetailsByStartandEndTime(starttime, endtime);
				if (checkduplicate.size() == 0) {

					long planId = 0;
					int activeityId=Integer.parseInt(activityData.get(6));
					String docId;

					String eventName="Holiday";

					final String description=activityData.get(8);
					ArrayList<ArrayList<String>> planDetails;
					// Activities without a doctor get doctor id "0", and source column 15 goes
					// into the label slot. The title is "Holiday", or "Meeting" for id 8, and the
					// event keeps the default color.
					if(activeityId!=5 && activeityId!=6 && activeityId!=18 && activeityId!=19 && activeityId!=25) {
							docId = "0";
							// getCallPlannerMonthDetails moves date to the 1st, but starttime and
							// endtime were already cloned from it.
							planDetails=getCallPlannerMonthDetails(date);
							database db=new database(DayView.this);
							db.open();
							Calendar calendar=Calendar.getInstance();
							SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
							planId=db.insertCallPlannerMioLevel(planDetails.get(0).get(0),"0",planDetails.get(0).get(1),format.format(starttime.getTime()),format.format(endtime.getTime()),planDetails.get(0).get(4),String.valueOf(activeityId),docId,description,
									planDetails.get(0).get(6),planDetails.get(0).get(7),planDetails.get(0).get(8),format.format(calendar.getTime()),format.format(calendar.getTime()),sharedPreferences.getString("empid",null),"-1",activityData.get(15),"-1");
							db.close();

							if(activeityId==8){
								eventName="Meeting";
							}
							WeekViewEvent event = new WeekViewEvent(planId,eventName+" "+getEventTitle(starttime, endtime),starttime, endtime);
							mNewEvents.add(event);
							mWeekView.notifyDatasetChanged();
					}else {
							docId = activityData.get(7);
							ArrayList<ArrayList<String>> checkduplicateByDoctor = getCallDetailsByStartandDoctorId(starttime, docId);
							if (checkduplicateByDoctor.size() == 0) {
								// The doctor list is for the month of currentDate, the source day,
								// not the target.
								Calendar cur = (Calendar) currentDate.clone();
								cur.set(Calendar.DAY_OF_MONTH, 1);
								ArrayList<ArrayList<String>> doc;
								database db1 = new database(DayView.this);
								db1.open();
								doc = db1.getDoctors(new SimpleDateFormat("MM-dd-yyyy").format(cur.getTime()), sharedPreferences.getString("empid", null));
								if (doc.size() == 0) {
									db1.close();
									// This break leaves the loop over all rows, so when that month
									// has no doctors, the remaining rows are not copied.
									break;
								}
								for (int k = 0; k < doc.size(); k++) {
									ArrayList<String> rows = doc.get(k);
									// Inserts only when the doctor is in that list, using its
									// column 2 as the label, then stops searching. The title is
									// "Calls" for id 5 and "Marketing" otherwise.
									if (rows.get(1).equals(docId)) {
										planDetails = getCallPlannerMonthDetails(date);
										database db = new database(DayView.this);
										db.open();
										Calendar calendar=Calendar.getInstance();
										SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
										planId = db.insertCallPlannerMioLevel(planDetails.get(0).get(0), "0", planDetails.get(0).get(1), format.format(starttime.getTime()), format.format(endtime.getTime()), planDetails.get(0).get(4), String.valueOf(activeityId), docId, description,
												planDetails.get(0).get(6), planDetails.get(0).get(7), planDetails.get(0).get(8), format.format(calendar.getTime()), format.format(calendar.getTime()), sharedPreferences.getString("empid", null), sharedPreferences.getString("empid", null), rows.get(2), "-1");
										db.close();

										if(activeityId==5){
											eventName="Calls";
										} else {
											eventName="Marketing";
										}
										WeekViewEvent event = new WeekViewEvent(planId, eventName+" "+getEventTitle(starttime, endtime), starttime, endtime);
										mNewEvents.add(event);
										mWeekView.notifyDatasetChanged();
										break;
									}
								}
								db1.close();
							}
				}
					}
			}
			// The message is singular or plural by the number of rows selected, not the number
			// inserted.
			Toast.makeText(DayView.this, "Event" + (datanodeArray.size() == 1 ? "" : "s") +" Copied Successfully !!!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "No data found on selected day", Toast.LENGTH_SHORT).show();
		}
	}
	//Copy Plan=========================================================================================================================




}

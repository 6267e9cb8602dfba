/*
 * Supplies the calendar library with colour markers for each day, taken from the offline plan
 * database, and styles today's cell and the weekday headers. The constructor loads the activity
 * catalogue once into two parallel lists, one of names and one of ids. getCategoryColors then
 * fetches each day's plans and maps each plan's activity id to a name through those lists. It
 * turns the names it recognises into a colour array with no repeats. Each day lookup opens and
 * closes its own database connection, and the plan query is limited to the employee id stored
 * under "empid" in private preferences.
 */
package com.application.bmc.atcoofflineplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vdesmet.lib.calendar.DayAdapter;
import com.vdesmet.lib.calendar.ReturnType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CustomDayAdapter implements DayAdapter {

  final private static int[][] CATEGORY_COLORS = {
           null,
          null,
          null,
          {Color.BLUE},
          {Color.RED}, {Color.GREEN, Color.RED},
          {Color.CYAN, Color.GREEN, Color.RED, Color.BLUE, Color.BLACK}};

  private final Random mRandom;
  /**
   * Midnight of the day the adapter was built, in epoch millis; updateTextView compares cell times
   * against it by exact equality.
   */
  private final long mToday;

  /**
   * One marker colour per recognised activity name; getCategoryColors adds each at most once per
   * day, in the order the plans come back.
   */
  int CallsColor =Color.parseColor("#33B5E5");
  int MarketingActivityColor = Color.parseColor("#3F5668");
  int LeaveColor = Color.parseColor("#99CC00");
  int MeetingColor = Color.parseColor("#AA66CC");
  int PublicHolidayColor = Color.parseColor("#ff6600");
  /**
   * These defaults are replaced in the constructor by the database catalogue; index i of act and
   * activityList pairs with index i of activityIds and actIds.
   */
  String[] act = new String[]{"Select Activity","Call","Marketing Activity","Leave","Meeting","Public Holiday"};
  List<String> activityList = Arrays.asList(act);
  Integer[] activityIds = new Integer[]{-1,5,6,7,8,12};
  List<Integer> actIds = Arrays.asList(activityIds);
  private Context mContext;
  SharedPreferences sharedPreferences;

  public CustomDayAdapter(Context context) {
    mRandom = new Random();
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    mToday = cal.getTimeInMillis();
    mContext = context;
    sharedPreferences = mContext.getSharedPreferences("CClPharmaPlanner",Context.MODE_PRIVATE);

    //region Get All Activities
    database db = new database(mContext);
    db.open();
    ArrayList<ArrayList<String>> activities = db.getAllCallPlannerActivity();
    db.close();
    // Slot 0 holds the placeholder with id -1, so each catalogue row lands at i+1 and the name and
    // id arrays stay aligned; two rows give arrays of length 3.
    act = new String[activities.size() + 1];
    activityIds = new Integer[activities.size() + 1];
    act[0] = "Select Activity";
    activityIds[0] = -1;
    for (int i = 0; i < activities.size(); i++) {
      // Column 1 of a catalogue row is the name and column 0 its id; an id that is not numeric
      // throws NumberFormatException.
      act[i + 1] = activities.get(i).get(1);
      activityIds[i + 1] = Integer.valueOf(activities.get(i).get(0));
    }

    // Both lists are fixed-size views over the newly built arrays.
    activityList = Arrays.asList(act);
    actIds = Arrays.asList(activityIds);
    //endregion
  }

  /**
   * Builds a window from 00:00:00.000 to 23:59:59 on the given day, fetches that employee's plans
   * in it, and returns the distinct colours plus the number of plans.
   */
  @Override
  public ReturnType getCategoryColors(long time) {
    List<Integer> colors=new ArrayList<>();
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    int colorIndex=0;
    Calendar startActivity=(Calendar)cal.clone();
    startActivity.set(Calendar.HOUR_OF_DAY,0);
    startActivity.set(Calendar.MINUTE,0);
    startActivity.set(Calendar.SECOND,0);
    startActivity.set(Calendar.MILLISECOND,0);

    Calendar endActivity=(Calendar)cal.clone();
    endActivity.set(Calendar.HOUR_OF_DAY, 23);
    endActivity.set(Calendar.MINUTE,59);
    endActivity.set(Calendar.SECOND,59);
    // This local list of plan rows shadows the catalogue field, which is reached as
    // this.activityList below.
    ArrayList<ArrayList<String>> activityList = getCallDetailsByStartandEndTime(startActivity,endActivity);
    for (int x=0;x<activityList.size();x++){
      // Column 6 of a plan row holds the activity id; indexOf turns it into the catalogue position
      // shared by both lists.
      int actid = Integer.parseInt(activityList.get(x).get(6));
      String actName = this.activityList.get(actIds.indexOf(actid));
      if(actName.equals("Field Visit")){
        if(!colors.contains(CallsColor)){
          colors.add(CallsColor);
        }
      }
      if(actName.equals("Marketing Activity")){
        if(!colors.contains(MarketingActivityColor)) {
          colors.add(MarketingActivityColor);
        }
      }
      if(actName.equals("Leave")){
        if(!colors.contains(LeaveColor)) {
          colors.add(LeaveColor);
        }
      }
      if(actName.equals("Meeting")){
        if(!colors.contains(MeetingColor)) {
          colors.add(MeetingColor);
        }
      }
      if(actName.equals("Public Holiday")){
        if(!colors.contains(PublicHolidayColor)) {
          colors.add(PublicHolidayColor);
        }
      }
    }
    // For plans named Leave, Meeting, Leave, the list is [LeaveColor, MeetingColor], copied here
    // into an int array, and the count passed on is 3.
    int[] colorsFinal = new int[colors.size()];
    for (int i:colors){
      colorsFinal[colorIndex]=i;
      colorIndex++;
    }

    return new ReturnType(colorsFinal,activityList.size());
  }

    @Override
    public boolean isDayEnabled(long time) {
      return true;
    }

    @Override
    public void updateTextView(TextView tv, long time) {
      // Only an exact match with the stored midnight gets the round background and white text; all
      // other cells keep their default look.
      if(mToday == time) {
        tv.setBackgroundResource(R.drawable.roundbackground);
        tv.setTextColor(Color.WHITE);
      }
    }

    @Override
    public void updateHeaderTextView(TextView tv, int dayOfWeek) {
      // Weekend headers are red and all others blue, all in bold.
      switch(dayOfWeek){
        case Calendar.SATURDAY:
        case Calendar.SUNDAY:
          tv.setTextColor(Color.RED);
          tv.setTypeface(Typeface.DEFAULT_BOLD);
          break;
        default:
          tv.setTextColor(Color.BLUE);
          tv.setTypeface(Typeface.DEFAULT_BOLD);
      }
    }

    /**
     * Formats both bounds with the pattern below and passes the stored employee id, which is null
     * if none was saved; the connection is closed before the rows are returned.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startTime,Calendar endTime){
      String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
      database db = new database(mContext);
      db.open();
      ArrayList<ArrayList<String>> callDetails = db.getPlanByStartandEndTime(simpleDateFormat.format(startTime.getTime())
              ,simpleDateFormat.format(endTime.getTime()),sharedPreferences.getString("empid",null));
      db.close();
      return callDetails;
    }
}

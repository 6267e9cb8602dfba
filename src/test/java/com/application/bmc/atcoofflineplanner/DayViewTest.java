/*
 * Robolectric tests that drive DayView through its WeekView, dialogs and menu items, and check
 * both the screen and the local database. Each test opens the screen for a user and a day of the
 * current month through the inherited openDay, draws it so WeekView places its events, then taps,
 * holds or swipes with synthetic touch events. Results are read from the latest toast or alert,
 * from the WeekViewLoader's events and from plans, which queries the day's stored rows for the
 * preferences' empid. The main looper is idled or advanced after each action so posted work and
 * dialogs settle before the asserts.
 */
package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.alamkanak.weekview.WeekViewLoader;
import com.application.bmc.atcoofflineplanner.DoctorListDayView.DoctorListMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 16-21: the day screen of a field user (DayView), reached from the month calendar. */
public class DayViewTest extends PlannerTestCase {

    @Test
    public void dayViewShowsTheDaysPlansColouredAndSwipesStayInTheMonth() {
        DayView day = openDay("spo1", 6);
        // Day 6 holds two visit events in one colour; day 13 holds a full-day leave in another
        // colour.
        assertEquals(asList("Field Visit Dr. Asad Malik 10:00:00 - 10:30:00 #33b5e5",
                "Field Visit Dr. Kamran Butt 11:00:00 - 11:30:00 #33b5e5"), events(day, 6));
        assertEquals(singletonList("Leave  08:00:00 - 23:59:00 #99cc00"), events(day, 13));
        for (int i = 0; i < 6; i++) swipe(day, +1);                 // back to day 1, then once more
        // The screen keeps the shown day in the "date" preference as a midnight key; seven swipes
        // back from day 6 stop at day 1.
        assertEquals(date(1, "00:00"), prefs().getString("date", null));
        assertEquals(1, weekView(day).getFirstVisibleDay().get(Calendar.DAY_OF_MONTH));
        // One forward swipe from day 1 moves the shown day to day 2.
        swipe(day, -1);
        assertEquals(date(2, "00:00"), prefs().getString("date", null));
    }

    @Test
    public void tapOnAnEmptyHourAddsAPlanForADoctorOfTheChosenBrick() {
        DayView day = openDay("spo1", 6);
        // 15.5 is 15:30 on the hour grid, and a hold of 0 makes it a plain tap on an empty slot.
        tapHour(day, 15.5, 0);
        AlertDialog dialog = alert();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(asList("Add Event", "Field Visit", "Save")));
        pick(dialog, R.id.bricks, "Model Town");
        // Choosing a brick narrows the doctor spinner to exactly two rows.
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.doc)).getAdapter().getCount());
        pick(dialog, R.id.doc, "D1002    Dr. Hina Shah");
        pick(dialog, R.id.st, "15:00:00");
        pick(dialog, R.id.et, "16:00:00");
        ((EditText) dialog.findViewById(R.id.description)).setText("Samples");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Event Added Successfully !!!", toast());
        assertFalse(dialog.isShowing());
        // The new plan is stored next to the existing two, in start-time order.
        assertEquals(asList("10:00-10:30 1001 Detailing", "11:00-11:30 1003 Detailing", "15:00-16:00 1002 Samples"), plans(6));
        assertTrue(events(day, 6).contains("Field Visit Dr. Hina Shah 15:00:00 - 16:00:00 #33b5e5"));
    }

    @Test
    public void addRefusesMissingFieldsOverlapsAndADoctorAlreadyPlanned() {
        DayView day = openDay("spo1", 6);
        shadowOf(day).clickMenuItem(R.id.action_event);
        AlertDialog dialog = alert();
        View save = dialog.findViewById(R.id.save);
        // With nothing picked, the start time is the first check to fail, before the doctor check.
        save.performClick();
        assertEquals("Select Start Time", toast());
        pick(dialog, R.id.st, "15:00:00");
        save.performClick();
        assertEquals("Select Doctor", toast());
        pick(dialog, R.id.doctclass, "A+");
        pick(dialog, R.id.doc, "D1001    Dr. Asad Malik");
        save.performClick();
        // At 15:00 there is no clash, so the doctor already planned that day is what blocks the
        // save.
        assertEquals("Activity with doctor Already Exists", toast());
        // 10:15 falls inside the 10:00-10:30 plan; the overlap message is shown instead of the
        // doctor one, so the time check runs first.
        pick(dialog, R.id.st, "10:15:00");
        save.performClick();
        assertEquals("Activity Already Exists in selected time range", toast());
        // A refused save keeps the dialog open and writes nothing.
        assertTrue(dialog.isShowing());
        assertEquals(asList("10:00-10:30 1001 Detailing", "11:00-11:30 1003 Detailing"), plans(6));
    }

    @Test
    public void tapOnAPlanOpensItPrefilledAndUpdateStoresTheChange() {
        DayView day = openDay("spo1", 6);
        // 10.25 lands inside the 10:00-10:30 plan, so the tap opens that plan instead of an empty
        // one.
        tapHour(day, 10.25, 0);
        AlertDialog dialog = alert();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(asList("Update Event", "Field Visit",
                "D1001    Dr. Asad Malik", "10:00:00", "10:30:00", "Detailing", "Update")));
        // An end of 11:15 would run into the 11:00-11:30 plan.
        pick(dialog, R.id.et, "11:15:00");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Activity Already Exists in selected time range", toast());
        pick(dialog, R.id.et, "10:45:00");
        ((EditText) dialog.findViewById(R.id.description)).setText("Detailing and samples");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Event Updated Successfully !!!", toast());
        assertEquals(asList("10:00-10:45 1001 Detailing and samples", "11:00-11:30 1003 Detailing"), plans(6));
        assertTrue(events(day, 6).contains("Field Visit Dr. Asad Malik 10:00:00 - 10:45:00 #33b5e5"));
    }

    @Test
    public void updateKeepsTheDoctorOfEveryActivityThatNeedsOne() {
        DayView day = openDay("dsm1", "dsm123", 18, DayView.class); // a CME session with Dr. Hina Shah
        // The four-argument openDay does not draw, and WeekView places its events only while
        // drawing, so the screen is drawn here.
        draw(day);
        tapHour(day, 10.25, 0);
        ((EditText) alert().findViewById(R.id.description)).setText("CME talk and samples");
        // Saved without picking a doctor again; the stored row must still carry doctor 1002.
        alert().findViewById(R.id.save).performClick();
        assertEquals("Event Updated Successfully !!!", toast());
        assertEquals(singletonList("10:00-10:30 1002 CME talk and samples"), plans(18));
    }

    @Test
    public void longPressDeletesAPlanAndDeletePlansClearsAPickedRange() {
        DayView day = openDay("spo1", 6);
        // Holding for 800 ms turns the touch into a long press, which asks for delete
        // confirmation.
        tapHour(day, 10.25, 800);
        assertEquals("Are you sure you want to delete this event?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Event Removed !!!", toast());
        assertEquals(singletonList("11:00-11:30 1003 Detailing"), plans(6));
        assertEquals(singletonList("Field Visit Dr. Kamran Butt 11:00:00 - 11:30:00 #33b5e5"), events(day, 6));

        shadowOf(day).clickMenuItem(R.id.deletePlans);
        idle();
        Dialog picker = ((android.app.DialogFragment) day.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        // find returns pickers in layout order, so index 1 is the "to" picker; the first one keeps
        // its default.
        DatePicker to = find(picker.getWindow().getDecorView(), DatePicker.class).get(1);
        to.updateDate(to.getYear(), to.getMonth(), 13);
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Are you sure you want to delete selected plans?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Selected Plans Removed !!!", toast());
        assertEquals(emptyList(), plans(6));
        // The range up to day 13 also removes that day's leave.
        assertEquals(emptyList(), plans(13));
    }

    @Test
    public void copyPlansCopiesThePickedDaysPlansThatFit() {
        DayView day = openDay("spo1", 20);
        // Each copy row shows activity, doctor, start and end of one plan on the picked day.
        LinearLayout rows = copyFrom(day, 6);
        assertEquals(asList("Field Visit", "Dr. Asad Malik", "10:00", "10:30", "Field Visit", "Dr. Kamran Butt", "11:00", "11:30"), texts(rows));
        alert().findViewById(R.id.chk_selectAll).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Events Copied Successfully !!!", toast());
        assertEquals(asList("10:00-10:30 1001 Detailing", "11:00-11:30 1003 Detailing"), plans(20));
        assertEquals(2, events(day, 20).size());

        rows = copyFrom(day, 13);                                   // the all-day leave clashes with them
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(((android.widget.CheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).isChecked());
        assertEquals("Activity Already Exists in 08:00 To 23:59 time range", toast());
        press(AlertDialog.BUTTON_POSITIVE);
        // Only the two plans copied earlier remain, since the refused row was never ticked.
        assertEquals(2, plans(20).size());
    }

    @Test
    public void doctorListCountsTheMonthDialsAndShowsTheDoctorOnTheMap() {
        DayView day = openDay("spo1", 6);
        shadowOf(day).clickMenuItem(R.id.doc_count);
        idle();
        View list = ((DialogFragment) day.getSupportFragmentManager().findFragmentByTag("FullScreenDialog")).getDialog().getWindow().getDecorView();
        // The month name is formatted in the default locale, the same way the list shows it.
        String month = new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
        assertTrue(texts(list).containsAll(asList(month, "3", "Dr. Asad Malik", "Dr. Hina Shah", "Dr. Kamran Butt")));
        RecyclerView rows = list.findViewById(R.id.docListRecycler);
        assertFalse(rows.getChildAt(2).findViewById(R.id.location).isEnabled()); // Dr. Kamran Butt has no longitude
        View row = rows.getChildAt(0);
        row.findViewById(R.id.dialer).performClick();
        // The dialer button starts ACTION_DIAL with the doctor's number, not a direct call.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04235710001", dial.getDataString());
        row.findViewById(R.id.location).performClick();
        idle();
        // The map dialog is the second fragment, added after the full-screen list.
        DoctorListMap map = (DoctorListMap) day.getSupportFragmentManager().getFragments().get(1);
        String shown = String.join("\n", texts(map.getDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Marker: 31.5204, 74.3487\n12 Main Boulevard, Gulberg"));
    }

    @Test
    public void anApprovedMonthShowsNoSaveAndRefusesChanges() {
        DayView day = openDay("spo2", 10);
        // In the approved month a plan still opens, but read-only.
        tapHour(day, 10.25, 0);
        List<String> shown = texts(alert().getWindow().getDecorView());
        assertTrue(shown.containsAll(asList("Update Event", "D1004    Dr. Fatima Noor", "10:00:00", "10:30:00")));
        assertFalse(shown.contains("Update"));
        alert().dismiss();
        tapHour(day, 15.25, 0);
        shown = texts(alert().getWindow().getDecorView());
        assertTrue(shown.contains("Add Event"));
        assertFalse(shown.contains("Save"));
        alert().dismiss();
        // Reset so the null check below shows that the long press opened no dialog at all.
        ShadowDialog.reset();
        tapHour(day, 10.25, 800);
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(day).clickMenuItem(R.id.deletePlans);
        // Deleting is refused with a toast, and both stored plans stay unchanged.
        assertEquals("Not allowed to delete plans !!!", toast());
        assertEquals(asList("10:00-10:30 1004 Detailing", "11:00-11:30 1005 Detailing"), plans(10));
    }

    // ---- helpers ----

    /** The day screen of the user's day, drawn. */
    private DayView openDay(String user, int dayOfMonth) {
        // Field users share the password string passed here; only the user and the day differ
        // between tests.
        DayView day = openDay(user, "spo123", dayOfMonth, DayView.class);
        draw(day);
        return day;
    }

    /**
     * Depth-first search: a view comes before its children, and children come in index order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return out;
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Reads the message view of the latest alert; it assumes that alert uses the content layout.
     */
    private static String message() { return ((TextView) alert().findViewById(R.id.content)).getText().toString(); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Advances the fake clock so delayed tasks, such as the long-press timeout and scroll steps,
     * run.
     */
    private static void later(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Lays out and draws the screen (WeekView places its events while drawing). */
    private static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int exactly = View.MeasureSpec.EXACTLY;
        // A fixed 480x800 size gives the touch helpers stable coordinates; x 240 is the middle of
        // the day column.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static WeekView weekView(DayView day) { return day.findViewById(R.id.weekView); }

    /**
     * Down, an optional hold, ten equal move steps and up, then 500 ms so delayed gesture
     * callbacks fire. For example, 70 to 410 moves 34 px a step.
     */
    private static void touch(View view, float x0, float y, float x1, long holdMs) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        later(holdMs);
        for (int k = 1; k <= 10; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y, 0));
            later(10);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0));
        later(500);
    }

    /** Taps (or holds) the day column at the given hour. */
    private static void tapHour(DayView day, double hour, long holdMs) {
        WeekView view = weekView(day);
        // The y offset is two header paddings plus (hour - first visible hour) times the hour
        // height. With a first hour of 8 and a height of 50, hour 10.25 lands 112.5 px below the
        // header.
        float y = (float) (2 * view.getHeaderRowPadding() + (hour - view.getFirstVisibleHour()) * view.getHourHeight());
        touch(view, 240, y, 240, holdMs);
        draw(day);
    }

    /** Swipes one day back (+1: finger to the right) or forward (-1) and lets the scroll finish. */
    private static void swipe(DayView day, int direction) {
        // +1 drags from 70 to 410 (previous day); -1 drags from 410 to 70 (next day).
        touch(weekView(day), 240 - 170 * direction, 400, 240 + 170 * direction, 0);
        // Thirty frames of 50 ms give the fling 1.5 simulated seconds to settle on a day.
        for (int i = 0; i < 30; i++) {
            draw(day);
            later(50);
        }
    }

    /** The shown month's events of one day, as the WeekView loads them: "title #colour". */
    private static List<String> events(DayView day, int dayOfMonth) {
        WeekViewLoader loader = weekView(day).getWeekViewLoader();
        List<String> out = new ArrayList<>();
        // Loads the period that holds the first visible day, then keeps only the events that start
        // on the given day of the month.
        for (WeekViewEvent event : loader.onLoad((int) loader.toWeekViewPeriodIndex(weekView(day).getFirstVisibleDay())))
            if (event.getStartTime().get(Calendar.DAY_OF_MONTH) == dayOfMonth)
                out.add(event.getName() + " #" + Integer.toHexString(event.getColor()).substring(2));
        return out;
    }

    /** Picks the spinner row that shows text and lets the selection be reported. */
    private static void pick(Dialog dialog, int spinnerId, String text) {
        Spinner spinner = dialog.findViewById(spinnerId);
        int i = 0;
        while (!spinner.getAdapter().getItem(i).toString().equals(text)) i++;
        spinner.setSelection(i);
        // Idling lets the posted onItemSelected callback run, so dependent spinners refill before
        // the next pick.
        idle();
    }

    /** Menu Copy, the day picked in the date picker; returns the rows of the copy dialog. */
    private LinearLayout copyFrom(DayView day, int dayOfMonth) {
        shadowOf(day).clickMenuItem(R.id.action_copy);
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // The picked day is always in the current month and year.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), dayOfMonth);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return alert().findViewById(R.id.linearcopylayout);
    }

    private static String date(int dayOfMonth, String time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Builds the stored key format; date(6, "23:59") gives this month's day 6 followed by "
        // 23:59:00.000".
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time + ":00.000";
    }

    /** The stored plans of a day of this month: "HH:mm-HH:mm doctorId description". */
    private List<String> plans(int dayOfMonth) {
        database db = new database(app);
        db.open();
        // The midnight to 23:59 range returns every plan that starts on that day, for the
        // signed-in empid.
        List<ArrayList<String>> rows = db.getPlanByStartandEndTime(date(dayOfMonth, "00:00"), date(dayOfMonth, "23:59"), prefs().getString("empid", null));
        db.close();
        List<String> out = new ArrayList<>();
        for (ArrayList<String> row : rows)
            out.add(row.get(3).substring(11, 16) + "-" + row.get(4).substring(11, 16) + " " + row.get(7) + " " + row.get(8));
        return out;
    }
}

/*
 * Checks the zone (DayViewAsm) and regional (DayViewRsm) managers' day screens: an add dialog that
 * loads team members and their approved doctors from the test server, a multi-select doctor list,
 * editing open plans, copying plans from another day and the error path when a load fails. Each
 * test opens a day through the inherited openDay, drives dialogs and spinners through Robolectric,
 * and then checks the events the WeekView would show and the rows stored in the local database.
 * shownDayEvents forces a draw so the WeekView knows which day it shows, then asks its month
 * listener for that month's events and keeps the shown day's. storedPlans turns each stored row
 * into one compact string, so a whole day can be compared with a single list.
 */
package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 22, 23 and 16 for rl4/rl5: a manager's day screen, its add dialog picking a DSM and/or an
 * SPO whose approved plans and doctors come from the server, and planning doctors from them.
 * Day 10 of this month: spo2 (102, Approved) visits 1004 at 10:00 and 1005 at 11:00; zsm1 already
 * has a joint visit with 1004, rsm1 one with 1005.
 */
public class ManagerDayTest extends PlannerTestCase {
    /**
     * Doctor spinner contents whenever spo2's approved month is loaded; the first entry is the
     * placeholder.
     */
    private static final List<String> SPO2_DOCTORS = Arrays.asList("Select Doctor", "1004 Dr. Fatima Noor", "1005 Dr. Bilal Ahmed");

    /** Draws the screen, then lists the events its WeekView loads for the shown day. */
    private static List<WeekViewEvent> shownDayEvents(Activity screen) {
        // Lays out and draws the whole window at a fixed 1080x1920 size, because the WeekView
        // works out its first visible day while drawing.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        WeekView week = screen.findViewById(R.id.weekView);
        Calendar shown = week.getFirstVisibleDay();
        List<WeekViewEvent> out = new ArrayList<>();
        // Calendar months are zero-based while the listener takes 1 to 12, hence the +1; only
        // events starting on the shown day of the year are kept.
        for (WeekViewEvent e : week.getMonthChangeListener().onMonthChange(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1))
            if (e.getStartTime().get(Calendar.DAY_OF_YEAR) == shown.get(Calendar.DAY_OF_YEAR)) out.add(e);
        return out;
    }

    /** The titles of the shown day's events. */
    private static List<String> events(Activity screen) {
        List<String> out = new ArrayList<>();
        for (WeekViewEvent e : shownDayEvents(screen)) out.add(e.getName());
        return out;
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) out.add(spinner.getItemAtPosition(i).toString());
        return out;
    }

    /** Picks an item of a spinner the way a user does: opens it, then chooses. */
    private static void pick(AlertDialog dialog, int spinnerId, int position) {
        // Opening the spinner before choosing copies a user's tap; settle lets the selection
        // listener and any server load it starts finish.
        Spinner spinner = dialog.findViewById(spinnerId);
        spinner.performClick();
        spinner.setSelection(position);
        settle();
    }

    /** Opens the multi-doctor list of the add dialog, taps the rows and returns the list. */
    private static ListView tickDoctors(AlertDialog add, int... rows) {
        // Tapping the doctor text opens the multi-choice dialog, which alert() then returns; row 0
        // is the select-all entry.
        add.findViewById(R.id.textView).performClick();
        ListView list = alert().getListView();
        for (int row : rows) {
            list.performItemClick(null, row, list.getItemIdAtPosition(row));
            // Settling after every tap lets the row's toast and tick changes apply before the next
            // tap.
            settle();
        }
        return list;
    }

    /** The plans the signed-in user has stored for a day of this month, as "doctor start-end spo dsm". */
    private List<String> storedPlans(int dayOfMonth, String empid) {
        // Builds the day as yyyy-MM-dd with a zero-padded day, so day 5 gives "-05".
        String day = new SimpleDateFormat("yyyy-MM-").format(new Date()) + String.format("%02d", dayOfMonth);
        database db = new database(app);
        db.open();
        List<String> out = new ArrayList<>();
        // Each string is the doctor, start and end cut to HH:mm (characters 11 to 16 of
        // "yyyy-MM-dd HH:mm:ss.SSS"), the SPO, column 15 read by a second lookup by id, and the
        // description; an empty description leaves a trailing space, e.g. "1005 11:00-11:30 102 -1
        // ".
        for (ArrayList<String> p : db.getPlanByStartandEndTime(day + " 00:00:00.000", day + " 23:59:59.000", empid))
            out.add(p.get(7) + " " + p.get(3).substring(11, 16) + "-" + p.get(4).substring(11, 16) + " " + p.get(14)
                    + " " + db.getPlanByID(Long.parseLong(p.get(0)), empid).get(15) + " " + p.get(8));
        db.close();
        return out;
    }

    @Test
    public void zoneManagerPlansASposDoctorFromHisApprovedPlans() {
        DayViewAsm screen = openDay("zsm1", "zsm123", 10, DayViewAsm.class);
        // Day 10 opens with only zsm1's existing joint visit.
        assertEquals(Arrays.asList("Field Visit Dr. Fatima Noor 10:00:00 - 10:30:00"), events(screen));

        shadowOf(screen).clickMenuItem(R.id.action_event);
        AlertDialog add = alert();
        assertEquals(Arrays.asList("Select SPO", "Ali Raza - Lahore North", "Sara Khan - Lahore South", "Imran Qureshi - Central Zone"), items(add.findViewById(R.id.spodoc)));
        // Choosing spo2 (index 2) loads that SPO's approved doctors from the server into the
        // doctor spinner.
        pick(add, R.id.spodoc, 2);
        assertEquals(SPO2_DOCTORS, items(add.findViewById(R.id.doc)));

        tickDoctors(add, 2, 0); // then "Select All Doctors": 1004 is seen already, 1005 stays ticked once
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Only 1005 remains in the text, since 1004 is already on zsm1's day.
        assertEquals("1005 Dr. Bilal Ahmed", ((TextView) add.findViewById(R.id.textView)).getText().toString());
        add.findViewById(R.id.save).performClick();
        settle();

        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        // The new plan takes spo2's 11:00 slot for 1005, keeps SPO 102, and has -1 in the
        // looked-up column and no description, beside the unchanged 1004 visit.
        assertEquals(Arrays.asList("1004 10:00-10:30 102 -1 Joint visit", "1005 11:00-11:30 102 -1 "), storedPlans(10, "300"));
        assertEquals(Arrays.asList("Field Visit Dr. Fatima Noor 10:00:00 - 10:30:00", "Field Visit 1005 Dr. Bilal Ahmed 11:00:00 - 11:30:00"), events(screen));
    }

    @Test
    public void regionalManagerPicksADsmThenAnSpoAndPlansTheirDoctor() {
        DayViewRsm screen = openDay("rsm1", "rsm123", 10, DayViewRsm.class);
        assertEquals(Arrays.asList("Field Visit Dr. Bilal Ahmed 11:00:00 - 11:30:00"), events(screen));

        shadowOf(screen).clickMenuItem(R.id.action_event);
        AlertDialog add = alert();
        assertEquals(Arrays.asList("Select DSM", "Usman Tariq - Central", "Nadia Hussain - Central"), items(add.findViewById(R.id.dsmdoc)));
        // Choosing a DSM fills the doctors from his team's approved months and narrows the SPO
        // spinner to his two SPOs.
        pick(add, R.id.dsmdoc, 1);
        // The DSM's team: only spo2's month is approved.
        assertEquals(SPO2_DOCTORS, items(add.findViewById(R.id.doc)));
        assertEquals(Arrays.asList("Select SPO", "Ali Raza - Lahore North", "Sara Khan - Lahore South"), items(add.findViewById(R.id.spodoc)));
        pick(add, R.id.spodoc, 1);
        assertEquals(Arrays.asList("Select Doctor"), items(add.findViewById(R.id.doc))); // spo1's month is a Draft
        pick(add, R.id.spodoc, 2);
        assertEquals(SPO2_DOCTORS, items(add.findViewById(R.id.doc)));

        tickDoctors(add, 1);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        add.findViewById(R.id.save).performClick();
        settle();

        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());
        // The new 1004 plan stores DSM 200 and no description; the 1005 joint visit already on
        // rsm1's day stays as it was.
        assertEquals(Arrays.asList("1004 10:00-10:30 102 200 ", "1005 11:00-11:30 102 200 Joint visit"), storedPlans(10, "400"));
        assertTrue(events(screen).contains("Field Visit 1004 Dr. Fatima Noor 10:00:00 - 10:30:00"));
    }

    @Test
    public void anSposApprovedPlansLoadOnAPhoneInJapanese() {
        DayViewAsm screen = openDay("zsm1", "zsm123", 10, DayViewAsm.class);
        shadowOf(screen).clickMenuItem(R.id.action_event);
        AlertDialog add = alert();
        Locale before = Locale.getDefault();
        // The Japanese default locale is in force only while the load runs, and the finally block
        // restores it so other tests keep their locale; the doctors must load the same.
        Locale.setDefault(Locale.JAPAN);
        try {
            pick(add, R.id.spodoc, 2);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(SPO2_DOCTORS, items(add.findViewById(R.id.doc)));
    }

    /** Taps the first plan of the shown day and returns the dialog that opens it. */
    private static AlertDialog openPlan(Activity screen) {
        WeekViewEvent first = shownDayEvents(screen).get(0);
        ((WeekView) screen.findViewById(R.id.weekView)).getEventClickListener().onEventClick(first, new RectF());
        settle();
        return form();
    }

    /** The form shown last (a load's progress dialog may have been shown after it). */
    private static AlertDialog form() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog; at least one AlertDialog must have been shown,
        // or the index runs below zero and the loop throws.
        for (int i = shown.size() - 1; ; i--)
            if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
    }

    /** Changes only the description of the open plan and presses Update. */
    private static void updateDescription(AlertDialog edit, String description) {
        ((EditText) edit.findViewById(R.id.description)).setText(description);
        // On an opened plan the save button updates rather than adds, hence the different toast.
        edit.findViewById(R.id.save).performClick();
        settle();
        assertEquals("Event Updated Successfully !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoneManagersOwnPlanOpensOnHimselfWithHisDoctor() {
        DayViewAsm screen = openDay("zsm1", "zsm123", 21, DayViewAsm.class);
        AlertDialog edit = openPlan(screen);
        // zsm1's own plan opens with himself chosen as SPO and the doctor in its coded form.
        assertEquals("Imran Qureshi - Central Zone", ((Spinner) edit.findViewById(R.id.spodoc)).getSelectedItem());
        assertEquals("D1007    Dr. Omar Farooq", ((Spinner) edit.findViewById(R.id.doc)).getSelectedItem());
        updateDescription(edit, "Own visit, samples");
        // After the update the doctor stays 1007, the SPO column stores 0 and only the description
        // changes.
        assertEquals(Arrays.asList("1007 11:00-11:30 0 -1 Own visit, samples"), storedPlans(21, "300"));
    }

    @Test
    public void regionalManagersOwnCmeSessionKeepsItsDoctorOnUpdate() {
        DayViewRsm screen = openDay("rsm1", "rsm123", 21, DayViewRsm.class);
        AlertDialog edit = openPlan(screen);
        // rsm1's own session opens with the DSM and SPO spinners set to his own entries.
        assertEquals("Nadia Hussain - Central", ((Spinner) edit.findViewById(R.id.dsmdoc)).getSelectedItem());
        assertEquals("Nadia Hussain - Punjab Region", ((Spinner) edit.findViewById(R.id.spodoc)).getSelectedItem());
        updateDescription(edit, "Own CME talk, samples");
        // The update keeps doctor 1006, SPO 0 and DSM 400, rsm1's own employee id.
        assertEquals(Arrays.asList("1006 12:00-12:30 0 400 Own CME talk, samples"), storedPlans(21, "400"));
    }

    @Test
    public void theDescriptionIsFilledBeforeTheDoctorsArePicked() {
        for (int layout : new int[]{R.layout.addevent_asm_layout, R.layout.addevent_rsm_layout}) {
            List<Integer> order = new ArrayList<>();
            // Inflates each add layout into a throwaway activity and collects view ids in tree
            // order.
            ids(LayoutInflater.from(Robolectric.setupActivity(Activity.class)).inflate(layout, null), order);
            // The description field must come earlier in the tree than the doctor text.
            assertTrue(order.indexOf(R.id.description) < order.indexOf(R.id.textView));
        }
    }

    /**
     * Depth-first, parent before children; views without an id add View.NO_ID, and indexOf takes
     * the first occurrence of an id.
     */
    private static void ids(View view, List<Integer> order) {
        order.add(view.getId());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ids(((ViewGroup) view).getChildAt(i), order);
    }

    @Test
    public void aDoctorTheManagerAlreadySeesThatDayCannotBeTicked() {
        DayViewRsm screen = openDay("rsm1", "rsm123", 10, DayViewRsm.class);
        shadowOf(screen).clickMenuItem(R.id.action_event);
        AlertDialog add = alert();
        pick(add, R.id.dsmdoc, 1);

        // Row 2 is 1005, which rsm1 already sees on day 10, so the tap is refused with a toast and
        // the row stays unticked.
        ListView list = tickDoctors(add, 2);
        assertEquals("Activity with doctor Already Exists", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isItemChecked(2));
        // "Select All Doctors" ticks the others only.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        settle();
        assertTrue(list.isItemChecked(1));
        // The select-all row itself stays unticked, and it never ticks the blocked row.
        assertFalse(list.isItemChecked(0) || list.isItemChecked(2));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1004 Dr. Fatima Noor", ((TextView) add.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void aFailedSpoLoadIsLoggedAndShownWithoutClosingTheScreen() throws Exception {
        DayViewAsm screen = openDay("zsm1", "zsm123", 10, DayViewAsm.class);
        shadowOf(screen).clickMenuItem(R.id.action_event);
        AlertDialog add = alert();
        // Stopping the server makes the SPO load fail.
        server.stop();
        pick(add, R.id.spodoc, 2);

        // The error is a framework dialog, not the androidx one the form uses, hence the cast.
        android.app.AlertDialog error = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("An unwanted exception has occurred use send button to report the issue",
                shadowOf(error).getMessage().toString());
        // The failure is written to a log file in the external cache directory, named by today's
        // date as day, month and four-digit year.
        File log = new File(app.getExternalCacheDir(), "CCLPlannerLogs/Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Screen : LoadOverAllData"));
        assertFalse(screen.isFinishing());
        assertTrue(add.isShowing());
        // The screen and the add dialog stay open, with only the placeholder doctor.
        assertEquals(Arrays.asList("Select Doctor"), items(add.findViewById(R.id.doc)));
    }

    @Test
    public void theBrickAndClassFiltersRefillTheDoctorsOfAnOpenPlan() {
        DayViewAsm screen = openDay("zsm1", "zsm123", 10, DayViewAsm.class);
        // The first event of day 10 is zsm1's joint visit, which opens in the edit form.
        AlertDialog edit = openPlan(screen); // the joint visit with spo2's Dr. Fatima Noor
        pick(edit, R.id.bricks, 1);
        // Brick 1 narrows the doctor spinner to a single doctor.
        assertEquals(Arrays.asList("Select Doctor", "D1007    Dr. Omar Farooq"), items(edit.findViewById(R.id.doc)));
        pick(edit, R.id.doctclass, 1);
        // Switching the class filter away and back refills the list before a doctor is picked.
        pick(edit, R.id.doctclass, 0);
        pick(edit, R.id.doc, 1);
        // Choosing the doctor shows his brick code.
        assertEquals("LHR-01", ((TextView) edit.findViewById(R.id.docBrick)).getText().toString());
        pick(edit, R.id.doc, 0);
        pick(edit, R.id.activity, items(edit.findViewById(R.id.activity)).indexOf("Meeting"));
        updateDescription(edit, "Zone meeting");
        // With the placeholder doctor and the Meeting activity, the updated plan stores doctor 0
        // and keeps SPO 102.
        assertEquals(Arrays.asList("0 10:00-10:30 102 -1 Zone meeting"), storedPlans(10, "300"));
    }

    @Test
    public void copiedPlansKeepTheirOwnSpoAndDsmAndAreStoredOnce() {
        DayViewAsm zone = openDay("zsm1", "zsm123", 14, DayViewAsm.class);
        shadowOf(zone).clickMenuItem(R.id.action_event);
        // The add dialog is opened and cancelled before copying.
        alert().findViewById(R.id.cancel).performClick();
        copyFrom(zone, 12); // a joint visit with spo2 to Dr. Omar Farooq, also in zsm1's own list
        // The day-12 joint visit is copied into day 14 as a single row that keeps SPO 102.
        assertEquals(Arrays.asList("1007 12:00-12:30 102 -1 Joint visit"), storedPlans(14, "300"));

        DayViewRsm region = openDay("rsm1", "rsm123", 12, DayViewRsm.class);
        copyFrom(region, 10);
        assertEquals("Event Copied Successfully !!!", ShadowToast.getTextOfLatestToast());
        // rsm1's copy of the day-10 joint visit keeps both its SPO 102 and its DSM 200.
        assertEquals(Arrays.asList("1005 11:00-11:30 102 200 Joint visit"), storedPlans(12, "400"));
    }

    /** Menu Copy, the given day of this month in the date picker, its first plan ticked, then Ok. */
    private static void copyFrom(Activity screen, int dayOfMonth) {
        shadowOf(screen).clickMenuItem(R.id.action_copy);
        settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Keeps the current year and month and changes only the day.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), dayOfMonth);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((ViewGroup) ((ViewGroup) alert().findViewById(R.id.linearcopylayout)).getChildAt(0)).getChildAt(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aFormOpenedAgainAfterCancelSavesAMeeting() {
        DayViewRsm screen = openDay("rsm1", "rsm123", 12, DayViewRsm.class);
        shadowOf(screen).clickMenuItem(R.id.action_event);
        pick(alert(), R.id.dsmdoc, 1);
        // form() is used because the DSM load may have shown a progress dialog after the add form.
        form().findViewById(R.id.cancel).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_event);
        // Reopening the add dialog after a cancel must give a working form again.
        settle();
        AlertDialog add = alert();
        pick(add, R.id.activity, items(add.findViewById(R.id.activity)).indexOf("Meeting"));
        pick(add, R.id.st, items(add.findViewById(R.id.st)).indexOf("09:00:00"));
        pick(add, R.id.et, items(add.findViewById(R.id.et)).indexOf("10:00:00"));
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("Event Added Successfully !!!", ShadowToast.getTextOfLatestToast());
        // Exactly one row is stored for rsm1 on day 12 after the meeting from 09:00 to 10:00 is
        // saved.
        assertEquals(1, storedPlans(12, "400").size());
    }
}

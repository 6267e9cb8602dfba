/*
 * Drives the month screen end to end under Robolectric: each test signs in, runs splash and builds
 * MainScreen from the intent splash starts, with the PlannerServer answering the app's requests.
 * Checks go through the view tree, the app's database and Robolectric's records of toasts, dialogs
 * and started intents. serverWith restarts the server with edited data between the app's steps, so
 * a test can change what a later download or reload returns. The helpers read a day cell as three
 * children: the day number, a row of coloured bars and the plan count.
 */
package com.application.bmc.atcoofflineplanner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.PlannerServer;

/** The month screen (MainScreen) and what it starts. spo1's previous month is Approved with plans on days 5 (two calls), 12, 20. */
public class MonthScreenTest extends PlannerTestCase {
    /**
     * The bar colours compared against bars(): ColorDrawable colours must match exactly, so any
     * change to the app's palette breaks these tests.
     */
    static final int CALLS = Color.parseColor("#33B5E5"), LEAVE = Color.parseColor("#99CC00"), MEETING = Color.parseColor("#AA66CC");

    @Test
    public void monthCalendarShowsTheLoginMonthAndDownloadsThePreviousOne() {
        MainScreen m = openMainScreen("spo1", "spo123");
        Calendar now = Calendar.getInstance();
        // month(0) is the first of the current month, so this expects the full month name, a dash
        // and the four-digit year.
        assertEquals(format("MMMM - yyyy", month(0)), text(m, R.id.monthYear));
        ViewGroup grid = m.findViewById(R.id.single_calendar);
        // Row 0 of the grid is the header of seven day names; the name is used as the assertion
        // message so a failure shows which day was wrong.
        for (int i = 0; i < 7; i++) {
            TextView head = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(i);
            boolean weekend = head.getText().toString().matches("Sat|Sun");
            assertEquals(head.getText().toString(), weekend ? Color.RED : Color.BLUE, head.getCurrentTextColor());
        }
        // getActualMaximum checks every day the month has, from 28 to 31; only today's number is
        // drawn in white.
        for (int d = 1; d <= now.getActualMaximum(Calendar.DAY_OF_MONTH); d++)
            assertEquals(d == now.get(Calendar.DAY_OF_MONTH), ((TextView) dayCell(m, d).getChildAt(0)).getCurrentTextColor() == Color.WHITE);
        // A login month that is not yet approved shows Draft on red and leaves submit enabled.
        assertEquals("Draft", text(m, R.id.planStatus));
        assertEquals(Color.parseColor("#cc0000"), ((ColorDrawable) m.findViewById(R.id.planStatus).getBackground()).getColor());
        assertTrue(m.findViewById(R.id.submit).isEnabled());
        // texts() gathers only visible, non-empty TextViews, so the profile strings must really be
        // on screen.
        List<String> shown = texts(m.getWindow().getDecorView());
        for (String s : new String[]{"Ali Raza", "Login ID: spo1", "Designation: SPO", "Lahore North", "Cardio Team"})
            assertTrue(s, shown.contains(s));

        // the previous month was missing, so its doctors, status and plans were downloaded
        database db = new database(app).open();
        // Doctors are keyed by the month's first day as MM-dd-yyyy and employee id 101; the plan
        // query covers first of last month up to first of this one, and 4 rows are the two day-5
        // calls plus days 12 and 20.
        assertEquals(3, db.getDoctors(format("MM-dd-yyyy", month(-1)), "101").size());
        assertEquals("Approved", db.getPlanStatusByDate(format("yyyy-MM-dd 00:00:00.000", month(-1)), "101").get(0).get(6));
        assertEquals(4, db.getPlanByStartandEndTime(format("yyyy-MM-dd 00:00:00.000", month(-1)), format("yyyy-MM-dd 00:00:00.000", month(0)), "101").size());
        db.close();
    }

    @Test
    public void previousAndNextShowTheOtherMonthAndOfferToLoadAnEarlierOne() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        // meanwhile the service moved the previous month's meeting from day 20 to day 21
        serverWith("\"day\": 20, \"from\": \"09:00\"", "\"day\": 21, \"from\": \"09:00\"");
        click(m, R.id.previous);
        assertEquals(format("MMMM - yyyy", month(-1)), text(m, R.id.monthYear));
        assertEquals("Approved", text(m, R.id.planStatus));
        // The count says 2 while the bars hold one CALLS entry, so bars follow activity kinds, not
        // single plans.
        assertEquals("2", count(dayCell(m, 5)));
        assertEquals(List.of(CALLS), bars(dayCell(m, 5)));
        assertEquals(List.of(MEETING), bars(dayCell(m, 20)));
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Would you like to load planned data of selected month?"));
        // Accepting the offer replaces the stored month with the server's edited one, which moves
        // the meeting to day 21.
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        assertEquals("", count(dayCell(m, 20)));
        assertEquals("1", count(dayCell(m, 21)));
        assertEquals(List.of(MEETING), bars(dayCell(m, 21)));

        // Counting dialogs before Next is how the test proves no reload offer is shown for the
        // login month.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(m, R.id.next);
        assertEquals(format("MMMM - yyyy", month(0)), text(m, R.id.monthYear));
        assertEquals("Draft", text(m, R.id.planStatus));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no offer for the login month
    }

    @Test
    public void loadDataStoresTheMonthsMasters() {
        MainScreen m = openMainScreen("rsm1", "rsm123");
        // Advancing the main looper clock ten seconds lets the start-up snackbars time out, so the
        // completion text checked later can only come from Load Data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the start-up snackbars go
        assertFalse(texts(m.getWindow().getDecorView()).contains("Data Fetching Completed !!!"));
        // none of the masters on the phone yet (the start-up stored the previous month's doctors)
        String key = format("MM-dd-yyyy", month(0));
        // Emptying these tables makes the counts below depend on the Load Data download alone.
        database db = new database(app).open();
        db.dumpSpoDetails();
        db.dumpDSMDetails();
        db.dumpCallPlanningActivities();
        db.close();

        click(m, R.id.fabload_data);
        settle();
        db.open();
        // a manager's doctors are kept under the SPO they belong to
        assertEquals(List.of(1, 3, 2), List.of(db.getDoctors(key, "400").size(), db.getDoctors(key, "101").size(), db.getDoctors(key, "102").size()));
        assertEquals(3, db.getDoctorBricks(key, "400").size());
        List<String> classes = new ArrayList<>();
        // Column 2 of each class row holds the class label, and the expected order is the stored
        // order.
        for (List<String> c : db.getDoctorClasses(key, "400")) classes.add(c.get(2));
        assertEquals(List.of("A+", "A", "B"), classes);
        assertEquals(3, db.getSpoDetails("400").size());
        assertEquals("Usman Tariq", db.getDSMDetails().get(0).getName());
        assertEquals(6, db.getAllCallPlannerActivity().size());
        db.close();
        assertTrue(texts(m.getWindow().getDecorView()).contains("Data Fetching Completed !!!"));
    }

    @Test
    public void planStatusRereadsTheStatusAndRefreshBringsThePlans() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        // Only the current month's (monthOffset 0) status row for employee 101 changes, so later
        // plan data stays as before.
        serverWith("\"id\": 2, \"empid\": \"101\", \"monthOffset\": 0, \"status\": \"Draft\"",
                "\"id\": 2, \"empid\": \"101\", \"monthOffset\": 0, \"status\": \"Approved\"");
        click(m, R.id.fab_status);
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE)); // Plan Status
        settle();
        assertEquals("Approved", text(m, R.id.planStatus));
        assertEquals(Color.parseColor("#008000"), ((ColorDrawable) m.findViewById(R.id.planStatus).getBackground()).getColor());
        // Approved turns the label green and disables submit; day 6 stays empty because Plan
        // Status fetched no plans.
        assertFalse(m.findViewById(R.id.submit).isEnabled());
        assertEquals("", count(dayCell(m, 6)));

        click(m, R.id.fab_status);
        press(alert().getButton(DialogInterface.BUTTON_NEGATIVE)); // Refresh
        // Refresh opens a confirmation; its Yes downloads the month's plans, filling day 6 with
        // two calls and day 13 with leave.
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE)); // Yes
        settle();
        assertEquals("2", count(dayCell(m, 6)));
        assertEquals(List.of(CALLS), bars(dayCell(m, 6)));
        assertEquals("1", count(dayCell(m, 13)));
        assertEquals(List.of(LEAVE), bars(dayCell(m, 13)));
    }

    @Test
    public void planStatusLeavesThePlansOnThePhone() {
        MainScreen m = openMainScreen("spo1", "spo123");
        // a plan added on the phone and not yet sent, stored as DayView stores it
        String key = format("yyyy-MM-dd 00:00:00.000", month(0)), day = format("yyyy-MM-20 ", month(0));
        database db = new database(app).open();
        // The status row's columns 0, 1, 4, 6, 7 and 8 are copied so the offline plan carries the
        // same month values as the stored status.
        ArrayList<String> row = db.getPlanStatusByDate(key, "101").get(0);
        db.insertCallPlannerMioLevel(row.get(0), "0", row.get(1), day + "15:00:00.000", day + "15:30:00.000", row.get(4), "5", "1002",
                "Added offline", row.get(6), row.get(7), row.get(8), key, key, "101", "101", "Dr. Hina Shah", "-1");
        db.close();
        click(m, R.id.fab_status);
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE)); // Plan Status
        settle();
        // The unsent plan still counts 1 after Plan Status, showing the status reread keeps rows
        // made on the phone.
        assertEquals("1", count(dayCell(m, 20)));
    }

    @Test
    public void planStatusAndRefreshSaySoWhenTheLaunchCouldNotReadTheLoginDate() throws Exception {
        signIn("spo1", "spo123", true);
        int port = server.getPort();
        // Restarting on the same port before MainScreen is built means the later failures come
        // from the missing date, not from an unreachable server.
        server.stop(); // unreachable while the app starts, so no "currentDate"
        Intent next = launch();
        server = PlannerServer.start(port, null);
        MainScreen m = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        settle();
        int toasts = ShadowToast.shownToastCount();
        click(m, R.id.fab_status);
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE)); // Plan Status
        click(m, R.id.fab_status);
        press(alert().getButton(DialogInterface.BUTTON_NEGATIVE)); // Refresh
        press(alert().getButton(DialogInterface.BUTTON_POSITIVE)); // Yes
        // Plan Status and Refresh's Yes each add one toast, counted from before either was
        // pressed.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMonthWithoutStatusShowsDraftInRedOnTheWholeBar() {
        MainScreen m = previousMonth("spo1"); // Approved: green
        // previousMonth already sits on an approved month, so the red checked below shows the
        // colour change for a month with no status row.
        click(m, R.id.previous); // no status row for that month
        press(alert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Draft", text(m, R.id.planStatus));
        // statuslayout is the whole bar, not the planStatus label checked elsewhere.
        assertEquals(Color.parseColor("#cc0000"), ((ColorDrawable) m.findViewById(R.id.statuslayout).getBackground()).getColor());
    }

    @Test
    public void doctorFrequencySplitsVisitsAboveBelowAndEqual() throws Exception {
        // previous month: Dr. Hina Shah (frequency 1) visited twice, Dr. Kamran Butt (1) once, Dr. Asad Malik (2) once
        serverWith("\"activity\": 6, \"doctor\": \"1003\"", "\"activity\": 5, \"doctor\": \"1003\"",
                "\"to\": \"10:00\", \"activity\": 8, \"doctor\": \"0\", \"description\": \"Team meeting\"}",
                "\"to\": \"10:00\", \"activity\": 5, \"doctor\": \"1002\", \"description\": \"Team meeting\"}");
        MainScreen m = previousMonth("spo1");
        click(m, R.id.doctor_freq);
        Dialog d = alert();
        // Each row is the upper-cased doctor name, visits made, then the doctor's frequency; more
        // visits than frequency go to greater, fewer to lesser, equal to equals.
        assertEquals(List.of(List.of("DR. HINA SHAH", "2", "1")), rows(d.findViewById(R.id.greaterListView)));
        assertEquals(List.of(List.of("DR. ASAD MALIK", "1", "2")), rows(d.findViewById(R.id.lesserListView)));
        assertEquals(List.of(List.of("DR. KAMRAN BUTT", "1", "1")), rows(d.findViewById(R.id.equalsListView)));
        ExpandableRelativeLayout above = d.findViewById(R.id.expandableLayout), below = d.findViewById(R.id.expandableLayout2);
        // Only the first section starts open; tapping expand2 closes it while opening the second.
        assertTrue(above.isExpanded() && !below.isExpanded());
        d.findViewById(R.id.expand2).performClick();
        assertTrue(!above.isExpanded() && below.isExpanded());
    }

    @Test
    public void activityChartShowsTheMonthsCounts() {
        MainScreen m = openMainScreen("spo1", "spo123");
        // With no plans stored, the chart button only toasts and does not show the chart.
        click(m, R.id.callDetails); // nothing stored for the login month yet
        assertEquals("No Event Scheduled", ShadowToast.getTextOfLatestToast());
        click(m, R.id.previous);
        press(alert().getButton(DialogInterface.BUTTON_NEGATIVE));
        click(m, R.id.callDetails);
        View chart = m.findViewById(R.id.pieChartView);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // drawnTexts records only drawText calls, so labels and counts come interleaved, with the
        // Monthly Plans title drawn last.
        assertEquals(List.of("Call", "2", "Meeting", "1", "Marketing", "1", "Monthly Plans"), drawnTexts(m.findViewById(R.id.piechart)));
        // With the chart open, Back only hides it; the activity keeps running.
        m.onBackPressed();
        assertEquals(View.GONE, chart.getVisibility());
        assertFalse(m.isFinishing());
    }

    @Test
    public void longPressListsTheDaysEvents() {
        MainScreen m = previousMonth("spo1");
        // The day-5 dialog lists both calls with doctor names and both start and end times.
        dayCell(m, 5).performLongClick();
        List<String> shown = texts(alert().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Events Of " + format("05 - MMMM - yyyy", month(-1)), "Calls Activity",
                "Dr. Asad Malik", "Dr. Hina Shah", "Start Time", "10:00", "10:30", "11:00", "11:30")));
        dayCell(m, 20).performLongClick();
        shown = texts(alert().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Meetings Activity", "09:00", "10:00")));
        // A meetings list has no Doctor Name column.
        assertFalse(shown.contains("Doctor Name"));
        dayCell(m, 1).performLongClick();
        // An empty day gives a toast instead of a dialog; the 01 in the pattern is copied
        // literally.
        assertEquals("No Events Of " + format("01 - MMMM - yyyy", month(-1)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingADayOpensTheDayScreenOnThatDay() {
        MainScreen m = openMainScreen("spo1", "spo123");
        dayCell(m, 9).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DayView.class.getName(), next.getComponent().getClassName());
        Calendar ninth = month(0);
        ninth.set(Calendar.DAY_OF_MONTH, 9);
        // The tapped day is stored under the date preference as midnight of that day before
        // DayView starts, and the month screen finishes.
        assertEquals(format("yyyy-MM-dd 00:00:00.000", ninth), prefs().getString("date", null));
        assertTrue(m.isFinishing());
    }

    @Test
    public void withoutNetworkTheScreenAsksForIt() {
        signIn("spo1", "spo123", true);
        Intent next = launch();
        // The network goes down after splash has finished but before MainScreen is built, so only
        // the month screen sees it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainScreen m = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        settle();
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Internet Connection Required"));
        Dialog first = alert();
        click(m, R.id.fabload_data);
        // Load Data shows a new dialog rather than reusing the one from start-up.
        assertNotSame(first, alert());
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Internet Connection Required"));
        database db = new database(app).open();
        // No previous-month doctors means the start-up download did not run.
        assertEquals(0, db.getDoctors(format("MM-dd-yyyy", month(-1)), "101").size());
        db.close();
    }

    @Test
    public void aFailedLoadIsLoggedAndSentByMail() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        server.stop();
        // Load Data against the stopped server fails with a refused connection, which opens the
        // error dialog.
        click(m, R.id.fabload_data);
        settle();
        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains("An unwanted exception has occurred use send button to report the issue"));
        // The log lives in the external cache under CCLPlannerLogs, named by today's date as
        // ddMMyyyy.
        File log = new File(m.getExternalCacheDir(), "CCLPlannerLogs/Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        String logged = new String(Files.readAllBytes(log.toPath()), UTF_8);
        assertTrue(logged, logged.contains("Screen : LoadPlanData") && logged.contains("Connection refused"));

        while (shadowOf(app).getNextStartedActivity() != null) ;
        press(error.getButton(DialogInterface.BUTTON_POSITIVE)); // Send
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps a SEND_MULTIPLE intent whose streams hold exactly one URI, the log
        // file.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertEquals(log.getName(), attached.get(0).getLastPathSegment()); // shared through the app's FileProvider
    }

    // ---- helpers ----

    /** Opens spo's month screen, goes to the previous month and declines the offer to reload it. */
    MainScreen previousMonth(String spo) {
        // The password is fixed as spo123, so spo must be an account with that password.
        MainScreen m = openMainScreen(spo, "spo123");
        click(m, R.id.previous);
        press(alert().getButton(DialogInterface.BUTTON_NEGATIVE));
        return m;
    }

    static void click(MainScreen m, int id) {
        m.findViewById(id).performClick();
    }

    /** Clicks a dialog button and lets the dialog act on it. */
    static void press(Button button) {
        // Only the main looper is idled, unlike PlannerTestCase.press(int), which also waits for
        // background tasks.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Restarts the stand-in server on its port with the default data, each given text replaced by the next. */
    void serverWith(String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(PlannerServer.DEFAULT_DATA_FILE)), UTF_8);
        // Texts come in pairs, search then replacement; an odd count throws on i + 1.
        // String.replace changes every occurrence, and each pair works on the result of the one
        // before.
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(replacements[i], data.contains(replacements[i]));
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        Path file = Files.createTempFile("planner-data", ".json");
        Files.write(file, data.getBytes(UTF_8));
        // The server comes back on the same port, so the app's later requests still reach it.
        int port = server.getPort();
        server.stop();
        server = PlannerServer.start(port, file.toString());
    }

    /** The first of the month offset months from this one. */
    static Calendar month(int offset) {
        Calendar c = Calendar.getInstance();
        // Day 1 is set before adding months, since a 31st plus one month would clamp to a shorter
        // month's last day; the time of day stays the current one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    static String format(String pattern, Calendar c) {
        // A new formatter each call in the default locale, matching how the month headings are
        // compared.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    static String text(MainScreen m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }


    static List<Integer> bars(ViewGroup cell) {
        List<Integer> colors = new ArrayList<>();
        // Child 1 of a day cell holds the bars, each painted with one ColorDrawable background.
        ViewGroup bars = (ViewGroup) cell.getChildAt(1);
        for (int i = 0; i < bars.getChildCount(); i++)
            colors.add(((ColorDrawable) bars.getChildAt(i).getBackground()).getColor());
        return colors;
    }

    static String count(ViewGroup cell) {
        // Child 2 of a day cell is the plan count, empty when the day has no plans.
        return ((TextView) cell.getChildAt(2)).getText().toString();
    }

    /** The texts of each row the list's adapter makes. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // A null convertView makes the adapter build a fresh row for each position, which texts()
        // then reads.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** The texts a view draws, laid out at 800 x 800 px. */
    static List<String> drawnTexts(View v) {
        List<String> out = new ArrayList<>();
        // An exact 800 x 800 measure and layout gives the chart a size to draw in.
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 800, 800);
        // The bitmap-less Canvas records only this drawText overload; text drawn through other
        // overloads is not captured.
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }
}

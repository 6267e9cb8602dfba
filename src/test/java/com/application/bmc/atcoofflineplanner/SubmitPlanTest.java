/*
 * Drives MainScreen's submit and save-as-draft buttons end to end against the PlannerServer held
 * in the shared server field. A test opens the screen as a given user and usually calls refresh so
 * the month's plans are on the phone. It then clicks a button, confirms the alert with press and
 * checks three things: the header text and colour through assertHeader, the phone's status and
 * plan rows through local and plans, and the server's copy through serverMonth. Both the local
 * lookups and the server query key on the current calendar month.
 * failedUploadChangesNothingAndOffersReport stops the shared server and restarts it in its finally
 * block, so later tests still find one running.
 */
package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.PlannerServer;

/** Jobs 7 (submit for approval) and 8 (save as draft): the month's plan sent through SyncData. */
public class SubmitPlanTest extends PlannerTestCase {
    /**
     * Header backgrounds are RED for Draft and Rejected and AMBER for Submitted and Resubmitted.
     * parseColor yields opaque ARGB ints, the same form ColorDrawable.getColor returns, so plain
     * equality works in assertHeader.
     */
    static final int RED = Color.parseColor("#cc0000"), AMBER = Color.parseColor("#ffcc00");

    @Test
    public void submitSendsDraftForApproval() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        refresh(m);
        // refresh pulls the month's plans down; employee 101 has three, and the later counts start
        // from that.
        assertEquals(3, plans("101").size());

        m.findViewById(R.id.submit).performClick();
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Would you like to submit your plan for approval?"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertHeader(m, "Submitted", AMBER);
        assertTrue(texts(m.getWindow().getDecorView()).contains("Plan Submitted Successfully"));
        assertEquals("Submitted", local("101").get(6));
        String held = serverMonth("101");
        assertTrue(held.contains("\"CPM_PlanStatus\":\"Submitted\""));
        // The plan key appears once per uploaded plan, so three occurrences mean every local plan
        // was sent exactly once.
        assertEquals(3, count(held, "\"pk_CPI_CallPlannerMIOLevelID\""));
        // the server locks a submitted month, and the buttons follow
        assertFalse(m.findViewById(R.id.submit).isEnabled());
        assertFalse(m.findViewById(R.id.submitasDraft).isEnabled());
    }

    @Test
    public void saveAsDraftUploadsLocalChangesWithStatusUnchanged() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        refresh(m);
        // one plan deleted and one added on the phone, stored as DayView stores them
        ArrayList<String> month = local("101");
        // Column 1 holds the server's plan id and column 0 the local row id that deletePlan takes;
        // the server id is kept to prove later that the server dropped that plan.
        String deleted = plans("101").get(0).get(1);
        database db = new database(app);
        db.open();
        db.deletePlan(plans("101").get(0).get(0), "101");
        // monthKey starts with yyyy-MM-, so its first eight characters plus "20 " give the 20th of
        // this month, to which the start and end times are appended.
        String day = monthKey().substring(0, 8) + "20 ";
        // Server id "0" marks a plan the server has never seen; the other values are copied from
        // the month's status row so the new plan joins the same master.
        db.insertCallPlannerMioLevel(month.get(0), "0", month.get(1), day + "15:00:00.000", day + "15:30:00.000", month.get(4), "5", "1002",
                "Added offline", month.get(6), month.get(7), month.get(8), monthKey(), monthKey(), "101", "101", "Dr. Hina Shah", "-1");
        db.close();

        m.findViewById(R.id.submitasDraft).performClick();
        assertTrue(texts(alert().getWindow().getDecorView()).contains("Would you like to save your current plan?"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertHeader(m, "Draft", RED);
        assertTrue(texts(m.getWindow().getDecorView()).contains("Plan Saved as Draft"));
        String held = serverMonth("101");
        assertTrue(held.contains("\"CPM_PlanStatus\":\"Draft\""));
        assertTrue(held.contains("Added offline"));
        assertFalse(held.contains("\"pk_CPI_CallPlannerMIOLevelID\":\"" + deleted + "\""));
        // the local plans are now the server's: the new one carries the id the server gave it
        List<ArrayList<String>> back = plans("101");
        // Three again: three pulled, one deleted, one added.
        assertEquals(3, back.size());
        for (ArrayList<String> plan : back) {
            // No row may keep the "0" id, and each id must be one the server now holds.
            assertNotEquals("0", plan.get(1));
            assertTrue(held.contains("\"pk_CPI_CallPlannerMIOLevelID\":\"" + plan.get(1) + "\""));
        }
        // A draft leaves the month open, so submit stays enabled.
        assertTrue(m.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void rejectedMonthIsResubmittedAndStillOpens() throws Exception {
        MainScreen m = openMainScreen("dsm1", "dsm123");
        // This user's month (employee 200) opens already Rejected, shown red.
        assertHeader(m, "Rejected", RED);
        refresh(m);
        m.findViewById(R.id.submit).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertHeader(m, "Resubmitted", AMBER);
        assertTrue(serverMonth("200").contains("\"CPM_PlanStatus\":\"Resubmitted\""));
        // the next start reads the month's status back; MainScreen must still open on it
        Intent next = launch();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        MainScreen again = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        settle();
        assertHeader(again, "Resubmitted", AMBER);
    }

    @Test
    public void emptyMonthSendsNothing() throws Exception {
        // the month's plans are not on the phone yet: both buttons refuse
        MainScreen m = openMainScreen("spo1", "spo123");
        // No refresh here, so the month has no local plans; each button's refusal alert is
        // confirmed before the next click.
        for (int button : new int[]{R.id.submit, R.id.submitasDraft}) {
            m.findViewById(button).performClick();
            assertTrue(texts(alert().getWindow().getDecorView()).contains("No events found for approval !!!"));
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // The server still holds the month as Draft, so neither button sent anything.
        assertTrue(serverMonth("101").contains("\"CPM_PlanStatus\":\"Draft\""));
    }

    @Test
    public void approvedMonthCannotBeSent() throws Exception {
        MainScreen approved = openMainScreen("spo2", "spo123");
        assertHeader(approved, "Approved", Color.parseColor("#008000"));
        assertFalse(approved.findViewById(R.id.submit).isEnabled());
        assertFalse(approved.findViewById(R.id.submitasDraft).isEnabled());
    }

    @Test
    public void failedUploadChangesNothingAndOffersReport() throws Exception {
        MainScreen m = openMainScreen("spo1", "spo123");
        refresh(m);
        // Stopping the shared server makes the upload fail.
        server.stop();
        try {
            m.findViewById(R.id.submit).performClick();
            press(DialogInterface.BUTTON_POSITIVE);

            // The report dialog is the newest one, opened after the confirm alert.
            android.app.AlertDialog report = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Plan not sent. An unwanted exception has occurred use send button to report the issue",
                    shadowOf(report).getMessage().toString());
            // Header, local status and plan count are all as they were before the attempt.
            assertHeader(m, "Draft", RED);
            assertEquals("Draft", local("101").get(6));
            assertEquals(3, plans("101").size());

            // Its positive button starts a chooser; the send-multiple intent sits inside the
            // chooser as EXTRA_INTENT.
            report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        } finally {
            // Restarting on the same port keeps ExtraClass.url pointing at a live server for later
            // tests; being in finally, it runs even when an assertion above fails.
            server = PlannerServer.start(server.getPort(), null);
        }
    }

    /**
     * Reads the planStatus view's text and background; the cast throws ClassCastException if the
     * background is not a ColorDrawable.
     */
    static void assertHeader(MainScreen m, String status, int color) {
        TextView header = m.findViewById(R.id.planStatus);
        assertEquals(status, header.getText().toString());
        assertEquals(color, ((ColorDrawable) header.getBackground()).getColor());
    }

    /** The current month's status-row key, as MainScreen builds it. */
    static String monthKey() {
        // The pattern fixes the day to 01 and the time to zero, so every call in the same month
        // gives the same key, yyyy-MM-01 00:00:00.000.
        return new SimpleDateFormat("yyyy-MM-01 00:00:00.000").format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the first status row for this month and employee: column 0 is its master id and
     * column 6 its status. rows.get(0) throws IndexOutOfBoundsException when the phone has no row
     * for the month.
     */
    ArrayList<String> local(String empid) {
        database db = new database(app);
        db.open();
        ArrayList<ArrayList<String>> rows = db.getPlanStatusByDate(monthKey(), empid);
        db.close();
        return rows.get(0);
    }

    /**
     * All plan rows under the month's master id, found through local first, so it fails the same
     * way when the month's status row is missing.
     */
    ArrayList<ArrayList<String>> plans(String empid) {
        String master = local(empid).get(0);
        database db = new database(app);
        db.open();
        ArrayList<ArrayList<String>> rows = db.getPlanByMasterId(master, empid);
        db.close();
        return rows;
    }

    /** What the server holds for the current month, asked as LoadOverAllData asks. */
    String serverMonth(String empid) throws Exception {
        // The server is asked with MM-01-yyyy, not the local key's format.
        String day = new SimpleDateFormat("MM-01-yyyy").format(Calendar.getInstance().getTime());
        // There is no status check: an HTTP error status makes getInputStream throw IOException,
        // which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(ExtraClass.url + "MobileService.svc/getPlanOverallData/" + empid + "/" + day).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
     * counts, and Pattern.quote makes part literal. For example count("a,b,", ",") splits into a,
     * b and an empty piece, three pieces, giving 2.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}

/*
 * Drives the splash, login and month screens through Robolectric to check launch, sign-in,
 * remember-me, logout, the about dialog and storage-permission handling. Each test signs in or
 * launches through the inherited helpers, then reads the shared preferences, the local database
 * and the application's queue of started activities to see where control went. Started intents are
 * taken off that queue one at a time by getNextStartedActivity, so several tests empty it with a
 * bare loop before the step they check. One test swaps the static login address and restores it in
 * a finally block.
 */
package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 13, 14, 15: launch, sign in, log out, about, permissions. */
public class LaunchAndSignInTest extends PlannerTestCase {

    /**
     * Reduces a started intent to a bare screen name by dropping the dots of the component's short
     * class name, so ".login" becomes "login"; the intent must name a component.
     */
    private static String screenOf(Intent intent) {
        return intent.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void newUserLaunchShowsVersionLooksUpAddressesAndOpensLogin() {
        // Keeps the built-in address so the finally block can put it back and the wait below can
        // compare against it.
        String login = ExtraClass.URL;
        // With the static pointing elsewhere, BaseUrl can only end up equal to the saved value
        // through the service lookup.
        ExtraClass.URL = "http://127.0.0.1:1/webservice/app_login.asmx?Wsdl";
        try {
            splash screen = Robolectric.buildActivity(splash.class).setup().get();
            assertEquals("Version 1.1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
            // The address lookup replaces the built-in login address with the one the service gives.
            waitFor(() -> login.equals(prefs().getString("BaseUrl", "")));
            // MobileServiceUrl is compared with the separate lowercase url field, not with URL.
            assertEquals(ExtraClass.url, prefs().getString("MobileServiceUrl", ""));
            // The login screen is started only after the lookup finishes in the background, so the
            // test waits before taking the intent off the queue.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("login", screenOf(shadowOf(app).getNextStartedActivity()));
        } finally {
            ExtraClass.URL = login;
        }
    }

    @Test
    public void signInChecksFieldsAndPasswordThenStoresTheProfile() {
        // The third argument decides whether later launches skip the login screen, as the
        // remember-me test below shows.
        signIn("spo1", "", true);
        assertEquals("Please enter Login ID and Password", ShadowToast.getTextOfLatestToast());
        signIn("spo1", "wrong", true);
        assertEquals("Invalid Login ID or Password", ShadowToast.getTextOfLatestToast());
        // A rejected password must leave no profile behind and start no screen.
        assertFalse(prefs().contains("empid"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A correct sign-in stores the profile fields and hands control back to splash.
        signIn("spo1", "spo123", false);
        assertEquals("101", prefs().getString("empid", ""));
        assertEquals("rl6", prefs().getString("lvlid", ""));
        assertEquals("Ali Raza", prefs().getString("username", ""));
        assertEquals("Lahore North", prefs().getString("hrchy", ""));
        assertEquals("SPO", prefs().getString("designation", ""));
        assertEquals("splash", screenOf(shadowOf(app).getNextStartedActivity()));

        // With no active network the next sign-in is refused, and the profile stored by the
        // earlier sign-in must stay.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signIn("spo2", "spo123", true);
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
        assertEquals("101", prefs().getString("empid", ""));
    }

    @Test
    public void rememberMeDecidesWhetherTheNextLaunchAsksAgain() {
        signIn("spo1", "spo123", false);
        // The first launch after signing in goes on to MainScreen once and refreshes the month.
        assertEquals("MainScreen", screenOf(launch()));
        // The first launch records historyOfUpdate and stores one status row keyed to the first of
        // the current month at midnight for employee 101.
        assertTrue(prefs().contains("historyOfUpdate"));
        database db = new database(app);
        db.open();
        assertEquals(1, db.getPlanStatusByDate(new java.text.SimpleDateFormat("yyyy-MM-01 00:00:00.000")
                .format(new java.util.Date()), "101").size());
        db.close();
        // Without remember-me, the second launch falls back to login.
        assertEquals("login", screenOf(launch()));

        signIn("spo1", "spo123", true);
        assertEquals("MainScreen", screenOf(launch()));
        assertEquals("MainScreen", screenOf(launch()));
    }

    @Test
    public void anotherUserSigningInTheSameDayGetsHisMonthStatus() {
        signIn("spo1", "spo123", false);
        launch();
        // A second user signs in on the same day; his launch must still fetch employee 200's
        // month, whose status column (index 6) reads Rejected.
        signIn("dsm1", "dsm123", true);
        launch();
        // Here open() is chained, so it returns the database it opened.
        database db = new database(app).open();
        assertEquals("Rejected", db.getPlanStatusByDate(new java.text.SimpleDateFormat("yyyy-MM-01 00:00:00.000")
                .format(new java.util.Date()), "200").get(0).get(6));
        db.close();
    }

    @Test
    public void logoutKeepsOnlyTheServiceAddresses() {
        MainScreen screen = openMainScreen("spo1", "spo123");
        String base = prefs().getString("BaseUrl", null);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After confirming logout only two preference entries survive, and BaseUrl keeps its value
        // from before.
        assertEquals(2, prefs().getAll().size());
        assertEquals(base, prefs().getString("BaseUrl", null));
        assertNotNull(prefs().getString("MobileServiceUrl", null));
        assertEquals("login", screenOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() {
        MainScreen screen = openMainScreen("spo1", "spo123");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals("App Version: 1.1.0", ((TextView) alert().findViewById(R.id.appversion)).getText().toString());
        alert().findViewById(R.id.websitelink).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutStoragePermissionTheScreensAskAndOfferTheSettings() {
        signIn("spo1", "spo123", true);
        // Storage permissions are denied before either screen is built, so both ask for them on
        // setup.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        settle();
        // The only started activity is the system permission request; MainScreen must not follow
        // while the permissions are denied.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<MainScreen> month = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen screen = month.get();
        // The month screen asks for three permissions at once.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        // Answering with a denial makes the screen offer a dialog whose positive button opens the
        // app's details settings for a result.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // granted there, then back
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Returning from the settings screen with the permissions now granted must let the month
        // screen build its calendar, whatever result code comes back.
        shadowOf(screen).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        settle();
        assertNotNull(month.get().findViewById(R.id.single_calendar));
    }

    @Test
    public void storagePermissionGrantedWhenAskedLetsTheScreensGoOn() {
        signIn("spo1", "spo123", true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<splash> first = Robolectric.buildActivity(splash.class).setup();
        ActivityController<MainScreen> month = Robolectric.buildActivity(MainScreen.class).setup();
        // While the permissions are denied the month screen shows no calendar.
        assertNull(month.get().findViewById(R.id.single_calendar));
        first.pause(); // the system's permission screen covers the splash
        // Pausing mimics the system permission screen covering splash; splash must stay open and
        // not finish.
        assertFalse(first.get().isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        ShadowActivity.PermissionsRequest asked = shadowOf(first.get()).getLastRequestedPermission();
        // Splash gets a granted answer to its own request and then resumes, after which it starts
        // MainScreen in the background.
        first.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        first.resume();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("MainScreen", screenOf(shadowOf(app).getNextStartedActivity()));
        // The month screen gets the same granted answer and then builds its calendar.
        month.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
        assertNotNull(month.get().findViewById(R.id.single_calendar));
    }
}

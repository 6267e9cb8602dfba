package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.PlannerServer;

/**
 * Runs the app as a device would, against the stand-in server on this machine (a fresh store for
 * each test), with the storage and location permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlannerTestCase {
    protected PlannerServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = PlannerServer.start(URI.create(System.getProperty("planner.server", "http://127.0.0.1:8089/")).getPort(), null);
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first test's app; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("CClPharmaPlanner", 0);
    }

    /** Runs the main looper and lets background work go on until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no AsyncTask runs or waits and the main looper is idle. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] > 5;
        });
    }

    /** Signs in on the login screen and returns the screen, once it has started the next one or said why not. */
    protected login signIn(String loginId, String password, boolean remember) {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_id)).setText(loginId);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) screen.findViewById(R.id.remember_me)).setChecked(remember);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        screen.findViewById(R.id.sign_in).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        settle();
        return screen;
    }

    /** Launches splash and waits for the screen it opens. */
    protected Intent launch() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Activity splashScreen = Robolectric.buildActivity(splash.class).setup().get();
        waitFor(() -> shadowOf(splashScreen).peekNextStartedActivity() != null);
        return shadowOf(splashScreen).getNextStartedActivity();
    }

    /** Signs in as the given user and opens the month screen the way splash hands over to it. */
    protected MainScreen openMainScreen(String loginId, String password) {
        signIn(loginId, password, true);
        Intent next = launch();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        MainScreen screen = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        settle();
        return screen;
    }

    /** Presses a button of the dialog shown last; its listener runs from the main looper. */
    protected static void press(int which) {
        alert().getButton(which).performClick();
        settle();
    }

    /** Plan Status, then the dialog's Refresh and Yes: the month and its plans read from the server. */
    protected static void refresh(MainScreen month) {
        month.findViewById(R.id.fab_status).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The month calendar's cell of the given day: its number, its colour bars, its plan count. */
    protected static ViewGroup dayCell(Activity month, int day) {
        ViewGroup grid = month.findViewById(R.id.single_calendar);
        for (int r = 1; r < grid.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(r);
            for (int i = 0; i < week.getChildCount(); i++)
                if (week.getChildAt(i) instanceof ViewGroup
                        && ((TextView) ((ViewGroup) week.getChildAt(i)).getChildAt(0)).getText().toString().equals(String.valueOf(day)))
                    return (ViewGroup) week.getChildAt(i);
        }
        throw new AssertionError("no day " + day);
    }

    /** Signs in, loads the month's data and plans (Load Data, Refresh), taps the day and opens the screen it starts. */
    protected <T extends Activity> T openDay(String loginId, String password, int day, Class<T> screen) {
        MainScreen month = openMainScreen(loginId, password);
        month.findViewById(R.id.fabload_data).performClick();
        settle();
        refresh(month);
        dayCell(month, day).performClick();
        Intent next = shadowOf(month).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T dayScreen = Robolectric.buildActivity(screen, next).setup().visible().get();
        settle();
        return dayScreen;
    }

    /** The dialog shown last, which must be an AppCompat AlertDialog. */
    protected static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }

    /** Every text that the view and its children show. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}

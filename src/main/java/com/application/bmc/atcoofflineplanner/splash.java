/*
 * Launch screen activity that records the app version, seeds and refreshes the service URLs kept
 * in preferences, and asks a remote lookup service for newer URLs. Once a storage permission is
 * held, a background thread may sync the current plan-month record into the local database for a
 * user who has already logged in. It then fills a progress bar in steps of 25, one step per
 * second. At 100 it routes to MainScreen or login using the same stored flags. The thread and the
 * main-thread handler share myProgress, while the settings preferences and the static ExtraClass
 * URLs link onCreate, getURL and LoadDate.
 */
package com.application.bmc.atcoofflineplanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.application.bmc.atcoofflineplanner.ApiClient.ApiResponse;
import com.application.bmc.atcoofflineplanner.ApiClient.RequestApi;
import com.application.bmc.atcoofflineplanner.ApiClient.RetrofitclientInstance;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class splash extends Activity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    ProgressBar myProgressBar;
    /**
     * Progress from 0 to 100 in steps of 25. Only the handler writes it, on the main thread, and
     * the background loop reads it to decide when to stop sending ticks.
     */
    int myProgress = 0;
    ConnectionDetector connectionDetector;
    boolean isInternetPresent = false;
    database db;
    DateFormat sdf;
    Calendar calendar;
    SharedPreferences settings;
    String lvlid;
    /**
     * Static so the package name set in onCreate is available to getURL's lookup request.
     */
    public static String PACKAGE_NAME;
    TextView version;

    /**
     * Body of the splash thread started from onCreate or onRequestPermissionsResult. The Handler
     * is created with this field during activity construction on the main thread, so it is bound
     * to the main looper, and handleMessage may touch views.
     */
    private Runnable myThread = new Runnable() {

        @SuppressLint({"HandlerLeak"})
        Handler myHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each message adds 25, so four ticks reach exactly 100, which the equality check
                // below relies on.
                splash.this.myProgress += 25;
                splash.this.myProgressBar.setProgress(splash.this.myProgress);
                if (splash.this.myProgress == 100) {
                    // Routing: if isLoginChecked was never stored, go to login. Otherwise go to
                    // MainScreen when isft is true or isLoginChecked is true, and go to login in
                    // every other case.
                    if (splash.this.settings.contains("isLoginChecked")) {

                        if (splash.this.settings.contains("isft")) {
                            if (splash.this.settings.getBoolean("isft", false)) {

                                // isft acts as a one-shot flag. It is removed synchronously before
                                // switching screens, so later launches are routed by
                                // isLoginChecked alone.
                                splash.this.settings.edit().remove("isft").commit();
                                Intent intent = new Intent(splash.this, MainScreen.class);
                                splash.this.startActivity(intent);
                                splash.this.finish();

                            } else if (splash.this.settings.getBoolean("isLoginChecked", false)) {
                                Intent intent = new Intent(splash.this, MainScreen.class);
                                splash.this.startActivity(intent);
                                splash.this.finish();
                            } else {
                                Intent intent = new Intent(splash.this, login.class);
                                splash.this.startActivity(intent);
                                splash.this.finish();
                            }
                        } else if (splash.this.settings.getBoolean("isLoginChecked", false)) {
                            Intent intent = new Intent(splash.this, MainScreen.class);
                            splash.this.startActivity(intent);
                            splash.this.finish();
                        } else {
                            Intent intent = new Intent(splash.this, login.class);
                            splash.this.startActivity(intent);
                            splash.this.finish();
                        }
                    } else {
                        Intent intent = new Intent(splash.this, login.class);
                        splash.this.startActivity(intent);
                        splash.this.finish();
                    }
                }
            }
        };

        // Runs off the main thread, so LoadData's blocking network and database work happens here,
        // before any tick is sent; the bar stays empty until the sync returns.
        public void run() {
            try {
                // Same conditions the handler uses to pick MainScreen, so data is synced only for
                // users who will land there.
                if (splash.this.settings.contains("isLoginChecked")) {
                    if (splash.this.settings.contains("isft")) {
                        if (splash.this.settings.getBoolean("isft", false)) {
                            splash.this.LoadData();
                        } else if (splash.this.settings.getBoolean("isLoginChecked", false)) {
                            splash.this.LoadData();
                        }
                    } else if (splash.this.settings.getBoolean("isLoginChecked", false)) {
                        splash.this.LoadData();
                    }
                }
                // Sends a tick and sleeps one second until the handler has pushed the progress to
                // 100, which takes about four seconds.
                while (splash.this.myProgress < 100) {
                    this.myHandle.sendMessage(this.myHandle.obtainMessage());
                    Thread.sleep(1000);
                }
            } catch (Throwable th) {
                // keep ticking the progress bar until it is full, ignoring further errors
                while (splash.this.myProgress < 100) {
                    try {
                        this.myHandle.sendMessage(this.myHandle.obtainMessage());
                        Thread.sleep(1000);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Opts HttpURLConnection out of persistent connections for the whole process.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        System.setProperty("http.keepAlive", "false");
        calendar = Calendar.getInstance();
        db = new database(this);
        settings = getSharedPreferences("CClPharmaPlanner", MODE_PRIVATE);
        // Read once here; LoadDate uses it to choose the endpoint and the field mapping.
        lvlid = settings.getString("lvlid", "");
        version = findViewById(R.id.version);
        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PACKAGE_NAME = context.getPackageName();
        String versionName;
        try {
            // On failure the label shows "not available", and that text also becomes the key
            // updateUrls checks.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "not available";
        }
        version.setText("Version " + versionName);
        // Seeding happens before getURL, which overwrites the same keys with the ExtraClass values
        // anyway.
        updateUrls(versionName, settings.edit());
        // Asynchronous. LoadDate later reads ExtraClass.url directly, so the looked-up address is
        // used only if the response has already arrived by then.
        getURL();
        // Either storage permission being granted is enough to start the splash thread. Without
        // both, only the permission request is made here, and onRequestPermissionsResult goes on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            myProgressBar = findViewById(R.id.progressbar_Horizontal);
            new Thread(myThread).start();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash is never kept in the back stack; leaving it in any way ends it. Only the
        // permission request's own screen, which pauses it before the thread has started, leaves
        // it waiting for the answer.
        if (myProgressBar != null) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to onCreate's request: with either storage permission the splash starts as
        // onCreate would have started it; without both it ends.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            myProgressBar = findViewById(R.id.progressbar_Horizontal);
            new Thread(myThread).start();
        } else {
            finish();
        }
    }

    /**
     * Syncs only when a connection is present and the last successful sync is at least 24 hours
     * old, or no sync time is stored, or it is empty. The age is whole hours by integer division:
     * 23 h 59 min gives 23, so no sync; exactly 24 h syncs.
     */
    public void LoadData() {
        connectionDetector = new ConnectionDetector(this);
        isInternetPresent = connectionDetector.isConnectingToInternet();
        if (isInternetPresent) {
            if (settings.contains("historyOfUpdate")) {
                String settingstring = settings.getString("historyOfUpdate", null);
                if (!settingstring.equals("")) {
                    // historyOfUpdate is written by LoadDate as MM/dd/yyyy HH:mm:ss and is parsed
                    // back here with the Date(String) constructor.
                    if ((new Date().getTime() - new Date(settingstring).getTime()) / 3600000 >= 24) {
                        LoadDate();
                    }
                } else {
                    LoadDate();
                }
            } else {
                LoadDate();
            }
        }
    }

    /**
     * Keeps URL preferences in step with the installed version. Using the version name as its own
     * key writes the default MobileServiceUrl once per new version. On a fresh install all four
     * blocks run: isUpdatedUrl is set to true, then the last block sees true, flips it to false
     * and rewrites MobileServiceUrl. After that, the flag stays false and the last block is
     * skipped.
     */
    public void updateUrls(String version, SharedPreferences.Editor prefEditor) {
        if (!settings.contains(version)) {
            prefEditor.putString(version, version);
            prefEditor.putString("MobileServiceUrl", ExtraClass.url);
            // commit is synchronous, so the contains and getBoolean checks that follow see these
            // writes.
            prefEditor.commit();
        }
        if (!settings.contains("isUpdatedUrl")) {
            prefEditor.putBoolean("isUpdatedUrl", true);
            prefEditor.commit();
        }

        if (!settings.contains("BaseUrl")) {
            prefEditor.putString("BaseUrl", ExtraClass.URL);
            prefEditor.putString("MobileServiceUrl", ExtraClass.url);
            prefEditor.commit();
        }

        if (settings.getBoolean("isUpdatedUrl", false)) {
            prefEditor.putBoolean("isUpdatedUrl", false);
            prefEditor.putString("MobileServiceUrl", ExtraClass.url);
            prefEditor.commit();
        }
    }

    /**
     * Fetches the current plan-month record for the logged-in employee and inserts it into, or
     * updates it in, the local call-planner table. On success, it stores the server's currentDate
     * and the sync time. On any failure nothing is recorded, so the next launch retries.
     */
    public void LoadDate() {
        SimpleDateFormat aFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The trimmed value is not kept. If MobileNumber is absent, trim throws before the try
        // below, and the exception is caught by the splash thread's catch, which still completes
        // the progress.
        settings.getString("MobileNumber", null).trim();
        String empid = settings.getString("empid", null);
        String strURL = "";
        // Level rl4 uses the RSM endpoint, rl5 uses the ZSM endpoint, and every other level uses
        // the plain one. empid is appended to the path as stored.
        if (lvlid.equals("rl4")) {
            strURL = ExtraClass.url + "MobileService.svc/getCurrentDateRSM/" + empid;
        } else if (lvlid.equals("rl5")) {
            strURL = ExtraClass.url + "MobileService.svc/getCurrentDateZSM/" + empid;
        } else {
            strURL = ExtraClass.url + "MobileService.svc/getCurrentDate/" + empid;
        }
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) ExtraClass.Request("GET", strURL, null,"application/json", null);
            InputStream is = null;
            // Codes below 400 read the normal stream and others the error stream, but only a 200
            // is parsed below; any other status just disconnects.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                is = urlConnection.getInputStream();
            } else {
                is = urlConnection.getErrorStream();
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line = "";
                String tmp;
                while ((tmp = rd.readLine()) != null) {
                    line = line + tmp;
                }
                // The body is a JSON string wrapping the array. The first and last characters, the
                // enclosing quotes, are dropped, and escaped double quotes become single quotes,
                // which org.json accepts for strings. The text is then URL-decoded as UTF-8, which
                // also turns any plus sign into a space, so a body like "[{\"a\":\"b\"}]" parses
                // as [{'a':'b'}].
                JSONArray jsonArray = new JSONArray(URLDecoder.decode(line.substring(1, line.length() - 1).replace("\\\"", "'"), "UTF-8"));
                // An empty array writes nothing, not even the sync time, so LoadData will try
                // again on the next launch.
                if (jsonArray.length() != 0) {

                    JSONObject objJson = jsonArray.getJSONObject(0);
                    // Server timestamps use a 12-hour clock with AM/PM in the US locale. aFormat
                    // rewrites them on a 24-hour clock with milliseconds, so 12:00:00 AM becomes
                    // 00:00:00.000.
                    Date planMonthDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(objJson.getString("CPM_PlanMonth"));
                    Date createDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(objJson.getString("CPM_CreateDateTime"));
                    Date updateDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(objJson.getString("CPM_UpdateDateTime"));
                    String planMonth = aFormat.format(planMonthDate);
                    String createDateTime = aFormat.format(createDate);
                    String updateDateTime = aFormat.format(updateDate);
                    db.open();
                    // Looks up a local row for this plan month and employee. No rows means insert;
                    // otherwise the first column of the first row is parsed as the row id to
                    // update.
                    ArrayList<ArrayList<String>> data = db.getPlanStatusByDate(planMonth, settings.getString("empid", null));
                    db.close();
                    // Field mapping by level: rl4 fills both employee slots with the RSM employee
                    // id and leaves the description empty, and rl5 does the same with the ZSM id.
                    // Other levels keep the description and use the logged-in empid. IsEditable
                    // maps "True" exactly to "1" and anything else, including "true", to "0".
                    if (lvlid.equals("rl4")) {
                        if (data.size() == 0) {
                            // Each database call is bracketed by its own open and close.
                            db.open();
                            db.insertCallPlannerMonthLevel(objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    "",
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    objJson.getString("fk_CPM_EMP_EmployeeID_RSM"),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime,
                                    objJson.getString("fk_CPM_EMP_EmployeeID_RSM"));
                            db.close();
                        } else {
                            db.open();
                            db.updateCallPlannerMonthLevel(Long.parseLong(data.get(0).get(0)),
                                    objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    "",
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    objJson.getString("fk_CPM_EMP_EmployeeID_RSM"),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime,
                                    objJson.getString("fk_CPM_EMP_EmployeeID_RSM"));
                            db.close();
                        }
                    } else if (lvlid.equals("rl5")) {
                        if (data.size() == 0) {
                            db.open();
                            db.insertCallPlannerMonthLevel(objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    "",
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    objJson.getString("fk_CPM_EMP_EmployeeID_ZSM"),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime,
                                    objJson.getString("fk_CPM_EMP_EmployeeID_ZSM"));
                            db.close();
                        } else {
                            db.open();
                            db.updateCallPlannerMonthLevel(Long.parseLong(data.get(0).get(0)),
                                    objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    "",
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    objJson.getString("fk_CPM_EMP_EmployeeID_ZSM"),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime,
                                    objJson.getString("fk_CPM_EMP_EmployeeID_ZSM"));
                            db.close();
                        }
                    } else {
                        if (data.size() == 0) {
                            db.open();
                            db.insertCallPlannerMonthLevel(objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    objJson.getString("CPM_Description"),
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    settings.getString("empid", ""),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime, settings.getString("empid", null));
                            db.close();
                        } else {
                            db.open();
                            db.updateCallPlannerMonthLevel(Long.parseLong(data.get(0).get(0)),
                                    objJson.getString("pk_CPM_CallPlannerMonthLevelID"), planMonth,
                                    objJson.getString("CPM_Description"),
                                    objJson.getString("CPM_IsEditable").equals("True") ? "1" : "0",
                                    settings.getString("empid", ""),
                                    objJson.getString("CPM_PlanStatus"),
                                    objJson.getString("CPM_PlanStatusReason"),
                                    objJson.getString("fk_CPM_EMP_AuthorityEmployeeID"),
                                    createDateTime,
                                    updateDateTime, settings.getString("empid", null));
                            db.close();
                        }
                    }
                    // currentDate is stored before the sync time. The sync time uses the format
                    // LoadData parses back to measure the 24-hour gap.
                    settings.edit().putString("currentDate", objJson.getString("currentDate")).commit();
                    SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    settings.edit().putString("historyOfUpdate", mySimpleDateFormat.format(Calendar.getInstance().getTime())).commit();
                }
            }
            urlConnection.disconnect();
        } catch (Exception ex) {
            // Errors are only logged; because historyOfUpdate is not touched, the sync is retried
            // on a later launch.
            ex.printStackTrace();
        }
    }

    /**
     * Resets both URL preferences to the current ExtraClass values, then asks the lookup service,
     * keyed by package name, for this app's URLs. On an accepted answer, the new values go both
     * into preferences and into the static ExtraClass fields that later requests in this process
     * read.
     */
    void getURL(){
        SharedPreferences.Editor spEdit = settings.edit();
        spEdit.putString("MobileServiceUrl",ExtraClass.url);
        spEdit.putString("BaseUrl",ExtraClass.URL);
        // apply writes asynchronously; the same editor is reused inside the callback for the
        // second batch.
        spEdit.apply();
        RequestApi api = RetrofitclientInstance.getRetrofit().create(RequestApi.class);
        Call<ApiResponse> call = api.getURl(PACKAGE_NAME);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                Log.d("", response.message());
                // A response is accepted only when it is successful, its code is 200 and its
                // reason phrase is exactly OK; a 200 with any other phrase is ignored.
                if (response.isSuccessful() && response.message().equals("OK") && response.code() == 200) {
                    // Only the first entry of the first data block is used. An empty list leaves
                    // the defaults written above in place.
                    if (response.body().getData()[0].getAPIData().length > 0) {
                        String appName = response.body().getData()[0].getAPIData()[0].getAppName().trim();
                        String appUrl = response.body().getData()[0].getAPIData()[0].getAppURL().trim();
                        String appVersion = response.body().getData()[0].getAPIData()[0].getAppVersion().trim();
                        String mobileServiceUrl = response.body().getData()[0].getAPIData()[0].getMobileServiceURL().trim();
                        spEdit.putString("MobileServiceUrl",mobileServiceUrl);
                        // The base URL is the returned app URL with the login web-service path
                        // appended, so the app URL is expected to end with a slash.
                        spEdit.putString("BaseUrl",appUrl.concat("webservice/app_login.asmx?Wsdl"));
                        ExtraClass.URL = appUrl.concat("webservice/app_login.asmx?Wsdl");
                        ExtraClass.url = mobileServiceUrl;
                        spEdit.apply();
                    }

                }

            }


            @Override
            public void onFailure(final @NonNull Call<ApiResponse> call, final @NonNull Throwable t) {
                // Failures are only logged, leaving the ExtraClass defaults in both preferences
                // and static fields.
                Log.d("", t.toString());
            }

        });
    }
}

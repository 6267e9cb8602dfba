/*
 * Runs as an AsyncTask. onPreExecute opens the database and a progress dialog that cannot be
 * cancelled. doInBackground calls SendData with the stored empid. onPostExecute closes the dialog
 * and either starts the prepared refresh or toasts Message. SendData picks the endpoint from
 * lvlid, reads the month row, its plans and the month's doctor names from the local database,
 * converts local timestamps to the server format and posts one JSON body. The isSent and Message
 * fields carry the outcome from the background thread to onPostExecute.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads one month of plans (the month row and its plans) with the given status. On success the
 * month is read back from the server through LoadOverAllData, as Refresh does, so the header and
 * the calendar show what the server now holds. On failure nothing local changes.
 */
public class SyncData extends AsyncTask<Void, Void, Void> {

    MainScreen activity;
    Calendar calendar;
    ProgressDialog progressDialog;
    database db;
    /**
     * Local timestamp pattern. It parses and formats the month key and every stored plan time.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * A US locale keeps the AM/PM marker in English whatever the device language.
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
    String date, status, lvlid;
    boolean isDraft;
    SharedPreferences sharedPreferences;
    /**
     * Set only when the server answers 200 with IsSuccess "True"; onPostExecute uses it to decide
     * between refreshing and toasting.
     */
    boolean isSent = false;
    /**
     * Stays empty when SendData throws, so onPostExecute shows no toast in that case; the
     * exception path has already opened the report alert through refresh.
     */
    String Message = "";
    // Reads the month back on success; its report dialog also serves a failed upload.
    LoadOverAllData refresh;

    /**
     * date is the month key of the status row ("yyyy-MM-01 00:00:00.000"), status the status to
     * send, isDraft which button was pressed.
     */
    public SyncData(String date, MainScreen activity, Calendar calendar, String status, boolean isDraft) {
        this.date = date;
        this.activity = activity;
        this.calendar = calendar;
        this.status = status;
        this.isDraft = isDraft;
        // The preferences are read here, so the lvlid chosen at construction decides the endpoint
        // even if it changes before execute.
        sharedPreferences = activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        lvlid = sharedPreferences.getString("lvlid", "");
        // The decor view anchors both the refresh's messages and the success snackbar shown below.
        final View view = activity.getWindow().getDecorView();
        final String sent = isDraft ? "Plan Saved as Draft" : "Plan Submitted Successfully";
        // After a successful upload the month is read back as Refresh does. With isOverAll true
        // both URL choices of LoadOverAllData are the overall endpoint, so isCurrentMonth does not
        // matter here. The message is shown after LoadOverAllData's own "Data Fetching Completed !!!".
        refresh = new LoadOverAllData(calendar, activity, new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime()), true, view, true, true) {
            // Calls super first so the header and calendar are redrawn and LoadOverAllData's own
            // messages appear before this snackbar.
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Snackbar mSnackbar = Snackbar.make(view, sent, Snackbar.LENGTH_LONG);
                View sbView = mSnackbar.getView();
                sbView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextSize(15);
                mSnackbar.show();
            }
        };
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The database is created on the UI thread before doInBackground, which opens and closes
        // it inside SendData.
        db = new database(activity);
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Sending Data...");
                progressDialog.show();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A missing empid gives "" here; it goes unchanged into the URL path and into the
            // local queries.
            SendData(sharedPreferences.getString("empid", ""));
        } catch (Exception Ex) {
            // SendData catches its own exceptions, so only a failure raised outside its try block
            // ends up here.
            Ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        // A sent plan triggers the read-back; a failure leaves local data untouched and shows only
        // Message.
        if (isSent) {
            // An AsyncTask can run only once, so each SyncData starts at most one refresh.
            refresh.execute();
        } else if (!Message.equals("")) {
            Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
        }
    }

    public void SendData(String Empid) {
        String url;
        // rl4 posts to savePlanDataRSM and rl5 to savePlanDataZSM. Any other lvlid, including the
        // empty default, posts to savePlanData.
        if (lvlid.equals("rl4"))
            url = ExtraClass.url + "MobileService.svc/savePlanDataRSM/" + Empid;
        else if (lvlid.equals("rl5"))
            url = ExtraClass.url + "MobileService.svc/savePlanDataZSM/" + Empid;
        else
            url = ExtraClass.url + "MobileService.svc/savePlanData/" + Empid;

        try {
            db.open();
            // Only the first returned row is used. If the month has no status row, get(0) throws
            // and the catch below reports it.
            ArrayList<ArrayList<String>> planStatus = db.getPlanStatusByDate(date, Empid);
            // Column 0 of the status row is the local master id that links the plans to their
            // month.
            ArrayList<ArrayList<String>> plans = db.getPlanByMasterId(planStatus.get(0).get(0), Empid);
            // getPlanByMasterId has no DoctorName, which rl4 and rl5 send back; it is taken from
            // the month's plans by local id.
            Calendar end = Calendar.getInstance();
            // The month key is parsed and moved forward one month, so the query range runs from
            // the first of this month to the first of the next. December rolls into January of the
            // next year through Calendar.
            end.setTime(formatter.parse(date));
            end.add(Calendar.MONTH, 1);
            ArrayList<ArrayList<String>> monthPlans = db.getPlanByStartandEndTime(date, formatter.format(end.getTime()), Empid);
            // The database is closed before the network call, so it is not held open during the
            // upload.
            db.close();
            HashMap<String, String> doctorNames = new HashMap<>();
            // Maps local id (column 0) to doctor name (column 15). A plan missing from the month
            // gives null below, and org.json's put with a null value leaves the DoctorName key
            // out.
            for (ArrayList<String> plan : monthPlans)
                doctorNames.put(plan.get(0), plan.get(15));

            // The keys are the ones LoadOverAllData reads back, so the upload and the refresh
            // that follows carry the same values.
            ArrayList<String> month = planStatus.get(0);
            JSONObject monthRow = new JSONObject();
            monthRow.put("pk_CPM_CallPlannerMonthLevelID", month.get(1));
            monthRow.put("CPM_PlanMonth", toServerDate(month.get(2)));
            monthRow.put("CPM_Description", month.get(3));
            // Only a stored "1" becomes "True"; any other value, including an empty one, becomes
            // "False".
            monthRow.put("CPM_IsEditable", month.get(4).equals("1") ? "True" : "False");
            // The status passed to the constructor replaces the stored one. Columns 5 and 6 of the
            // month row are not sent.
            monthRow.put("CPM_PlanStatus", status);
            monthRow.put("CPM_PlanStatusReason", month.get(7));
            monthRow.put("fk_CPM_EMP_AuthorityEmployeeID", month.get(8));
            monthRow.put("CPM_CreateDateTime", toServerDate(month.get(9)));
            monthRow.put("CPM_UpdateDateTime", toServerDate(month.get(10)));

            JSONArray activities = new JSONArray();
            for (ArrayList<String> plan : plans) {
                JSONObject row = new JSONObject();
                // The primary key name depends on the level, but its value is always column 1 of
                // the plan row.
                if (lvlid.equals("rl4"))
                    row.put("pk_CPI_CallPlannerRSMLevelID", plan.get(1));
                else if (lvlid.equals("rl5"))
                    row.put("pk_CPI_CallPlannerZSMLevelID", plan.get(1));
                else
                    row.put("pk_CPI_CallPlannerMIOLevelID", plan.get(1));
                row.put("fk_CPI_CPM_CallPlannerMonthLevelID", plan.get(2));
                row.put("CPI_PlanDateTimeFrom", toServerDate(plan.get(3)));
                row.put("CPI_PlanDateTimeTo", toServerDate(plan.get(4)));
                row.put("CPI_IsEditable", plan.get(5).equals("1") ? "True" : "False");
                row.put("fk_CPI_CPA_CallPlannerActivityID", plan.get(6));
                row.put("CPI_Description", plan.get(8));
                row.put("CPI_PlanStatus", plan.get(9));
                row.put("CPI_PlanStatusReason", plan.get(10));
                row.put("CPI_CreateDateTime", toServerDate(plan.get(12)));
                row.put("CPI_UpdateDateTime", toServerDate(plan.get(13)));
                // RSM and ZSM rows send column 7 as the MIO doctor id and column 14 as the MIO
                // employee; only rl4 adds column 15 as the ZSM employee. Other levels send column
                // 7 as the doctor id and column 11 as the authority employee.
                if (lvlid.equals("rl4") || lvlid.equals("rl5")) {
                    row.put("fk_CPI_MIO_DoctorId", plan.get(7));
                    row.put("fk_CPI_MIO_EmployeeID", plan.get(14));
                    row.put("DoctorName", doctorNames.get(plan.get(0)));
                    if (lvlid.equals("rl4"))
                        row.put("fk_CPI_ZSM_EmployeeID", plan.get(15));
                } else {
                    row.put("fk_CPI_DOC_DoctorID", plan.get(7));
                    row.put("fk_CPI_EMP_AuthorityEmployeeID", plan.get(11));
                }
                activities.put(row);
            }

            JSONObject body = new JSONObject();
            // PlanStatus is an array that holds exactly this one month row.
            body.put("PlanStatus", new JSONArray().put(monthRow));
            body.put("PlanActivities", activities);
            body.put("IsDraft", isDraft ? "True" : "False");

            // Request only writes the body. The response-code call below completes the exchange
            // and may throw if the server cannot be reached.
            HttpURLConnection urlConnection = (HttpURLConnection) ExtraClass.Request("POST", url, body.toString(), "application/json", null);
            InputStream is;
            // HttpURLConnection's getInputStream throws for codes of 400 and above, so those codes
            // read the error stream instead.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
                is = urlConnection.getInputStream();
            else
                is = urlConnection.getErrorStream();

            // Only 200 is parsed. Any other code, for example 500, becomes "Plan not sent: the
            // server answered 500" without reading the body.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line = "";
                String tmp;
                // Lines are joined without separators, which is harmless for JSON.
                while ((tmp = rd.readLine()) != null)
                    line = line + tmp;
                rd.close();
                JSONObject result = new JSONObject(line);
                // A reply without IsSuccess makes getString throw; that goes to the catch below
                // rather than setting Message.
                if (result.getString("IsSuccess").equals("True"))
                    isSent = true;
                else
                    Message = "Plan not sent: " + result.getString("Message");
            } else {
                Message = "Plan not sent: the server answered " + urlConnection.getResponseCode();
            }
        } catch (final Exception Ex) {
            Ex.printStackTrace();
            // SendData runs on the background thread, so the log write and the alert are posted to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    // Borrows the refresh task's helpers for the stack-trace line and the report
                    // dialog; that task has not been executed at this point.
                    String line = refresh.loopToStackTrace(Ex, "");
                    ExtraClass.Log(activity, " <<<DateTime : " + sdf.format(cal.getTime()) + "\n, Screen : SyncData\n, Error : " + Ex.getMessage() + "\n, Line:" + line + "\n, StackTrace : " + Ex.getStackTrace() + "\n\n>>> ");
                    refresh.AlertForReport("Plan not sent. An unwanted exception has occurred use send button to report the issue");
                }
            });
        }
    }

    /**
     * Local "yyyy-MM-dd HH:mm:ss.SSS" to the service's "MM/dd/yyyy hh:mm:ss aa" (US).
     */
    String toServerDate(String local) throws Exception {
        // hh is a 12-hour field, so a local 14:05:00.000 becomes 02:05:00 PM. A value that does
        // not match the local pattern throws ParseException, which SendData turns into the report
        // alert.
        return serverFormat.format(formatter.parse(local));
    }
}

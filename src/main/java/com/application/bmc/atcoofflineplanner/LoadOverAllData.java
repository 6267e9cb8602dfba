/*
 * Downloads one month of call-plan data for the signed-in employee from the mobile web service on
 * a background thread, stores it in the local database, and then redraws the calendar on
 * MainScreen. The constructor reads the role (lvlid) and settings from shared preferences, and
 * onPreExecute shows a blocking progress dialog and creates the database helper. doInBackground
 * calls LoadData, which picks the endpoint, saves the response to a cache file and parses it as
 * XML. The JSON in its PlanStatus and PlanActivities nodes is written to the database, and
 * onPostExecute then rebuilds the calendar. The two nodes share DeletedMasterId and
 * InsertedMasterId, so activities are stored correctly only when PlanStatus comes before
 * PlanActivities in the response.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.vdesmet.lib.calendar.CalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All three generic types are Void: inputs come only through the constructor, and results go to
 * the database and the activity's views rather than through a return value.
 */
public class LoadOverAllData extends AsyncTask<Void, Void, Void> {

    Context context;
    Activity activity;
    View view;
    Calendar calendar;
    ProgressDialog progressDialog;
    /**
     * Created in onPreExecute, so LoadData depends on the task having been started with execute();
     * calling LoadData directly would find this null.
     */
    database db;
    /**
     * Storage format for every date taken from the server, for example a parsed 02:30:00 PM
     * becomes 14:30:00.000 in 24-hour form with milliseconds.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * lvlid chooses the role branch in LoadData; "rl4" and "rl5" get their own endpoints and
     * fields, and anything else takes the default branch.
     */
    String date = "", lvlid;
    SharedPreferences sharedPreferences;
    /**
     * Set while the PlanStatus node is handled and read again while PlanActivities is handled,
     * which is what ties activity rows to the month row.
     */
    long DeletedMasterId = 0, InsertedMasterId = 0;
    /**
     * isCurrentMonth forces the overall endpoint, isOverAll chooses between replacing the month
     * with its activities or updating the month row only, and isFirstTimeLoad controls the
     * calendar rebuild.
     */
    boolean isOverAll = true, isFirstTimeLoad = true,isCurrentMonth=true;
    /**
     * Overwritten for each month row, so after the loop it holds the status of the last row in the
     * response.
     */
    String PlanStatus="";
    /**
     * The date argument is put into the URL as it is. If no lvlid is stored it is empty, and the
     * default branch is taken.
     */
    public LoadOverAllData(Calendar calendar,Activity activity, String date, boolean isOverAll, View view, boolean isFirstTimeLoad,boolean isCurrentMonth) {
        this.activity = activity;
        // The same preferences file supplies lvlid, empid and the optional MobileServiceUrl used
        // later.
        sharedPreferences = activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        this.date = date;
        this.calendar=calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad=isFirstTimeLoad;
        this.isCurrentMonth=isCurrentMonth;
        this.view = view;
        PlanStatus = "";
        // Read once here, so the branch taken for this task does not change even if the stored
        // role changes while it runs.
        lvlid = sharedPreferences.getString("lvlid", "");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground starts.
        db = new database(activity);
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                // requestWindowFeature has to be called before show, or the dialog rejects it.
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the user cannot touch the screen until onPostExecute
                // dismisses the dialog.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // Dismissal errors, such as the activity having gone, are printed and do not stop the
            // calendar rebuild below.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        try{
            // Only a first load rebuilds the calendar view; any other load just writes to the
            // database.
            if(isFirstTimeLoad){
                ((MainScreen) activity).calendar.removeAllViews();
                View view= LayoutInflater.from(activity).inflate(R.layout.other,null);
                ((MainScreen) activity).calendar.addView(view);
                CalendarView calendarView=(CalendarView) view.findViewById(R.id.single_calendar);
                // Changes the caller's Calendar object too, since the same reference is kept,
                // moving it to the first day of its month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendarView.setFirstValidDay(calendar);
                // MainScreen must implement both day-click listener interfaces for these casts to
                // succeed.
                calendarView.setOnDayClickListener((MainScreen)activity);
                calendarView.setLongOnDayClickListener((MainScreen)activity);
                calendarView.setDayAdapter(new CustomDayAdapter(activity));
                ((MainScreen) activity).SetHeaderStatus(calendar);
                ((MainScreen) activity).pieChartData(calendar);
            }
        }catch(Exception Ex){
            Ex.printStackTrace();
        }
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any exception escaping LoadData is printed and the task still finishes, so
            // onPostExecute runs in every case.
            LoadData(sharedPreferences.getString("empid", ""), date, activity);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        return null;
    }

    public void LoadData(final String Empid, String date, final Activity activity) {
        String url;

        // Example: lvlid "rl4", isCurrentMonth false and isOverAll false give ExtraClass.url +
        // "MobileService.svc/getPlanMonthDataRSM/" + Empid + "/" + date; with isCurrentMonth true,
        // isOverAll is ignored and the overall endpoint is used.
        if (lvlid.equals("rl4")) {
            if(isCurrentMonth)
                url=ExtraClass.url + "MobileService.svc/getPlanOverallDataRSM/" + Empid + "/" + date;
            else
                url=ExtraClass.url + "MobileService.svc/" +(isOverAll? "getPlanOverallDataRSM" : "getPlanMonthDataRSM") + "/" + Empid + "/" + date;
        } else if (lvlid.equals("rl5")) {
            if(isCurrentMonth)
                url=ExtraClass.url + "MobileService.svc/getPlanOverallDataZSM/" + Empid + "/" + date;
            else
                url=ExtraClass.url + "MobileService.svc/" +(isOverAll? "getPlanOverallDataZSM" :"getPlanMonthDataZSM") + "/" + Empid + "/" + date;
        } else {
            // Only this default branch reads the stored MobileServiceUrl, falling back to
            // ExtraClass.url; the rl4 and rl5 branches always use ExtraClass.url.
            if(isCurrentMonth)
                url=sharedPreferences.getString("MobileServiceUrl",ExtraClass.url) + "MobileService.svc/getPlanOverallData/" + Empid + "/" + date ;
            else
                url=sharedPreferences.getString("MobileServiceUrl",ExtraClass.url) + "MobileService.svc/" +(isOverAll? "getPlanOverallData":"getPlanMonthData") + "/" + Empid + "/" + date ;
        }

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) ExtraClass.Request("GET", url, null, "application/octet-stream", null);
            InputStream is;
            // Codes below 400 are read from the input stream and others from the error stream, so
            // is always has a stream to close.
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
                is = urlConnection.getInputStream();
            else
                is = urlConnection.getErrorStream();

            // Only 200 is parsed; any other code, including other 2xx or 3xx codes, just closes
            // the stream and disconnects with no message to the user.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {


                File dir = activity.getExternalCacheDir();
                // The body is written to a file in the external cache so the XML parser can read
                // it back from disk.
                File Testfile = new File(dir, "test.txt");
                if (!Testfile.exists())
                    Testfile.createNewFile();
                else {
                    Testfile.delete();
                    Testfile.createNewFile();
                }
                FileOutputStream fOut = new FileOutputStream(Testfile);
                byte[] buffer = new byte[32768]; // Adjust if you want
                int bytesRead;
                // Copies in chunks until read returns -1 at end of stream.
                while ((bytesRead = is.read(buffer)) > 0) {
                    fOut.write(buffer, 0, bytesRead);
                }
                fOut.close();
                is.close();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // reject DOCTYPE declarations so no external entities get resolved
                try {
                    // If the parser does not support this feature, the exception is ignored and
                    // parsing goes on without it.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(Testfile);
                doc.getDocumentElement().normalize();
                // Only the first Data element is read; if there is none, item(0) is null and the
                // outer catch handles the NullPointerException.
                NodeList nList = doc.getElementsByTagName("Data");
                // Whitespace text nodes between elements match neither name and are skipped.
                for (int j = 0; j < nList.item(0).getChildNodes().getLength(); j++){
                    Node nd = nList.item(0).getChildNodes().item(j);
                    if (nd.getNodeName().equals("PlanStatus")) {
                        // The node's text is a JSON array string; the literal "[]" means no rows,
                        // and the node is then skipped with nothing deleted.
                        String Result = nd.getChildNodes().item(0).getNodeValue();
                        if (!Result.equals("[]")) {
                            // errors in one node are logged and reported, then the next node is processed
                            try {
                                this.db.open();
                                // The existing month row for this date and mode is removed first,
                                // and its id is kept so that later steps can refer back to it.
                                DeletedMasterId = this.db.deletePlannerMonthLevel(date, isOverAll, sharedPreferences.getString("empid", null));
                                this.db.close();
                                JSONArray arry = new JSONArray(Result);
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject jobj = arry.getJSONObject(i);
                                    // Locale.US keeps the AM/PM marker parseable whatever the
                                    // device language is; a field in another format throws
                                    // ParseException and is handled by the catch below.
                                    Date Plan = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPM_PlanMonth"));
                                    Date InsDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPM_CreateDateTime"));
                                    Date UpdDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPM_UpdateDateTime"));
                                    String PlanMonth = formatter.format(Plan);
                                    String CreateDate = formatter.format(InsDate);
                                    String UpdateDate = formatter.format(UpdDate);
                                    PlanStatus=jobj.getString("CPM_PlanStatus");
                                    this.db.open();
                                    if (isOverAll) {
                                        // The description is kept only for rl6, and CPM_IsEditable
                                        // is stored as "1" only for the exact text "True", with
                                        // anything else becoming "0".
                                        InsertedMasterId=this.db.insertCallPlannerMonthLevel(jobj.getString("pk_CPM_CallPlannerMonthLevelID"), PlanMonth, lvlid.equals("rl6")? jobj.getString("CPM_Description") : "",
                                                jobj.getString("CPM_IsEditable").equals("True") ? "1" : "0", sharedPreferences.getString("empid", ""), jobj.getString("CPM_PlanStatus"),
                                                jobj.getString("CPM_PlanStatusReason"), jobj.getString("fk_CPM_EMP_AuthorityEmployeeID"), CreateDate, UpdateDate, sharedPreferences.getString("empid", null));
                                        this.db.open();
                                        // Called with the deleted id first and the newly inserted
                                        // id second, right after the insert, so InsertedMasterId
                                        // is already set.
                                        this.db.updatePlanByMasterId(String.valueOf(DeletedMasterId),sharedPreferences.getString("empid", null),String.valueOf(InsertedMasterId));
                                        this.db.close();
                                    }
                                    else {
                                        // In month mode the month row is updated in place under
                                        // DeletedMasterId; the plans stored under it stay.
                                        InsertedMasterId=this.db.updateCallPlannerMonthLevel(DeletedMasterId, jobj.getString("pk_CPM_CallPlannerMonthLevelID"), PlanMonth, lvlid.equals("rl6")? jobj.getString("CPM_Description") : "",
                                                jobj.getString("CPM_IsEditable").equals("True") ? "1" : "0",sharedPreferences.getString("empid", ""),jobj.getString("CPM_PlanStatus"),
                                                jobj.getString("CPM_PlanStatusReason"), jobj.getString("fk_CPM_EMP_AuthorityEmployeeID"), CreateDate, UpdateDate, sharedPreferences.getString("empid", null));
                                    }
                                    this.db.close();
                                }
                            } catch (Exception Ex) {
                                Ex.printStackTrace();
                                // The log entry holds the time, screen name, message and the
                                // frames twice, once one per line and once as an array string.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                String line = loopToStackTrace(Ex, "");
                                ExtraClass.Log(activity, " <<<DateTime : " + sdf.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + Ex.getMessage() + "\n, Line:" + line + "\n, StackTrace : " + Arrays.toString(Ex.getStackTrace()) + "\n\n>>> ");
                                // LoadData runs off the UI thread, so the dialog has to be posted
                                // to it.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                    else if (nd.getNodeName().equals("PlanActivities")) {
                        String Result = nd.getChildNodes().item(0).getNodeValue();
                        if (!Result.equals("[]")) {
                            try {
                                // Activities under the new master id are deleted before the loop,
                                // and rows are inserted, only when isOverAll is true.
                                if (isOverAll) {
                                    this.db.open();
                                    // Uses the id set while handling PlanStatus; if that node was
                                    // absent or failed, this still holds its earlier value, 0 for
                                    // a new task.
                                    this.db.deletePlanByMasterId(String.valueOf(InsertedMasterId), sharedPreferences.getString("empid", null));
                                    this.db.close();
                                }
                                JSONArray arry = new JSONArray(Result);
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject jobj = arry.getJSONObject(i);
                                    Date PlanFrom = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPI_PlanDateTimeFrom"));
                                    Date PlanTo = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPI_PlanDateTimeTo"));
                                    Date InsDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPI_CreateDateTime"));
                                    Date UpdDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(jobj.getString("CPI_UpdateDateTime"));
                                    String PlanDateFrom = formatter.format(PlanFrom);
                                    String PlanDateTo = formatter.format(PlanTo);
                                    String CreateDate = formatter.format(InsDate);
                                    String UpdateDate = formatter.format(UpdDate);
                                    this.db.open();
                                    if (isOverAll) {
                                        // The three role branches differ in the primary-key field,
                                        // the doctor field and the trailing fields: rl4 keeps the
                                        // ZSM employee id, rl5 passes "-1", and the default passes
                                        // "-1", "" and "-1" and also stores the authority employee
                                        // id.
                                        if (lvlid.equals("rl4")) {
                                            this.db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId), jobj.getString("pk_CPI_CallPlannerRSMLevelID"),
                                                    jobj.getString("fk_CPI_CPM_CallPlannerMonthLevelID"), PlanDateFrom, PlanDateTo, jobj.getString("CPI_IsEditable").equals("True") ? "1" : "0"
                                                    , jobj.getString("fk_CPI_CPA_CallPlannerActivityID"), jobj.getString("fk_CPI_MIO_DoctorId"), jobj.getString("CPI_Description"), jobj.getString("CPI_PlanStatus"),
                                                    jobj.getString("CPI_PlanStatusReason"), "", CreateDate, UpdateDate, sharedPreferences.getString("empid", null), jobj.getString("fk_CPI_MIO_EmployeeID"),
                                                    jobj.getString("DoctorName"), jobj.getString("fk_CPI_ZSM_EmployeeID"));
                                        } else if(lvlid.equals("rl5")) {
                                            this.db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId), jobj.getString("pk_CPI_CallPlannerZSMLevelID"),
                                                    jobj.getString("fk_CPI_CPM_CallPlannerMonthLevelID"), PlanDateFrom, PlanDateTo, jobj.getString("CPI_IsEditable").equals("True") ? "1" : "0"
                                                    , jobj.getString("fk_CPI_CPA_CallPlannerActivityID"), jobj.getString("fk_CPI_MIO_DoctorId"), jobj.getString("CPI_Description"), jobj.getString("CPI_PlanStatus"),
                                                    jobj.getString("CPI_PlanStatusReason"), "", CreateDate, UpdateDate, sharedPreferences.getString("empid", null), jobj.getString("fk_CPI_MIO_EmployeeID"),
                                                    jobj.getString("DoctorName"),"-1");
                                        }
                                        else{
                                            this.db.insertCallPlannerMioLevel(String.valueOf(InsertedMasterId), jobj.getString("pk_CPI_CallPlannerMIOLevelID"),
                                                    jobj.getString("fk_CPI_CPM_CallPlannerMonthLevelID"), PlanDateFrom, PlanDateTo, jobj.getString("CPI_IsEditable").equals("True") ? "1" : "0"
                                                    , jobj.getString("fk_CPI_CPA_CallPlannerActivityID"), jobj.getString("fk_CPI_DOC_DoctorID"), jobj.getString("CPI_Description"), jobj.getString("CPI_PlanStatus"),
                                                    jobj.getString("CPI_PlanStatusReason"), jobj.getString("fk_CPI_EMP_AuthorityEmployeeID"), CreateDate, UpdateDate, sharedPreferences.getString("empid", null),"-1","",
                                                    "-1");
                                        }
                                    }

                                    this.db.close();
                                }
                            } catch (Exception Ex) {
                                Ex.printStackTrace();
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                String line = loopToStackTrace(Ex, "");
                                String message = " <<<DateTime : " + sdf.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + Ex.getMessage() + "\n, Line:" + line + "\n, StackTrace : " + Arrays.toString(Ex.getStackTrace()) + "\n\n>>> ";
                                ExtraClass.Log(activity, message);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                }
                // The temporary file is removed once both nodes have been handled.
                if (Testfile.exists()) Testfile.delete();
                // Shown even when a node failed, since those errors are caught inside the loop and
                // do not reach this point.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                            Snackbar mSnackbar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                            View sbView = mSnackbar.getView();
                            sbView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextSize(15);
                            mSnackbar.show();
                    }
                });
            } else {
                if (is != null)
                    is.close();
                // On a non-200 response nothing is parsed and no message is shown.
                urlConnection.disconnect();
            }
        } catch (final Exception Ex) {
            // Catches network, file and XML errors, and a missing Data element, for the whole
            // request.
            Ex.printStackTrace();
            // Both logging and the alert run on the UI thread because the exception comes from the
            // background thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    String line = loopToStackTrace(Ex, "");
                    ExtraClass.Log(activity, " <<<DateTime : " + sdf.format(cal.getTime()) + "\n, Screen : LoadOverAllData\n, Error : " + Ex.getMessage() + "\n, Line:" + line + "\n, StackTrace : " + Arrays.toString(Ex.getStackTrace()) + "\n\n>>> ");
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });
        }

    }


    /**
     * Shows a non-cancelable error dialog whose Send button mails the current day's log file
     * through ExtraClass.sendReport.
     */
    public void AlertForReport(final String Message) {
        try {
            new AlertDialog.Builder(activity).setTitle("Error").setCancelable(false).setMessage(Message).setPositiveButton("Send", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        File dir = new File(activity.getExternalCacheDir() + "/CCLPlannerLogs");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file name is "Logs_" followed by day, month and four-digit year,
                        // then ".log", so each day has one log file.
                        SimpleDateFormat sdate = new SimpleDateFormat("ddMMyyyy");
                        String dt = sdate.format(new Date());
                        String currDateTimeString = "Logs_" + dt + ".log";
                        File file = new File(dir.getPath() + File.separator + currDateTimeString);
                        // If today's file is missing, an empty entry is written through
                        // ExtraClass.Log before the path is attached.
                        if (!file.exists()) {
                            ExtraClass.Log(activity, "");
                        }
                        List<String> Files = new ArrayList<>();
                        Files.add(file.getAbsolutePath() );
                        ExtraClass.sendReport(activity, "CCL Planner Android Application Log of " + dt, "find the attached log file", Files);
                    } catch (Exception Ex) {
                        // Any failure while building the report is shown as a long toast and is
                        // not logged.
                        Toast.makeText(activity, "Error to show Report Dialog", Toast.LENGTH_LONG).show();
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception Ex) {
            // Builder failures, such as showing a dialog on a finished activity, are printed only.
            Ex.printStackTrace();
        }
    }


    /**
     * Adds each frame after the given prefix on its own line; with prefix "" and two frames the
     * result is "\n" + frame0 + "\n" + frame1.
     */
    public String loopToStackTrace(Exception Ex, String StackTrace) {
        for (int j = 0; j < Ex.getStackTrace().length; j++) {
            StackTrace += "\n" + Ex.getStackTrace()[j];
        }
        return StackTrace;
    }
}

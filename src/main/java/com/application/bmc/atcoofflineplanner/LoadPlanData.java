/*
 * Downloads plan data for the stored employee and a given date from a web service on a background
 * thread, and replaces the matching rows in the local database. onPreExecute shows a
 * non-cancellable progress dialog and creates the database helper, doInBackground calls LoadData,
 * and onPostExecute dismisses the dialog. LoadData saves an HTTP 200 body to a cache file and
 * parses it as XML. The name of each child of the first "Data" element chooses which tables are
 * cleared and refilled from the JSON text inside it. Some failures are logged and shown in a
 * dialog that can send the log; others are only printed.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs as an AsyncTask with no parameters, progress or result; all output goes to the database and
 * to UI calls posted back with runOnUiThread.
 */
public class LoadPlanData extends AsyncTask<Void, Void, Void>
{
    /**
     * Stays null until onPreExecute runs, so LoadData works only when it is reached through
     * execute, not when it is called directly on a fresh instance.
     */
    database db;
    /**
     * Created once in onPreExecute; the null check there stops a second dialog from being stacked.
     */
    ProgressDialog progressDialog;
    /**
     * Used both as a path segment of the request URL and as the key for the per-date deletes and
     * inserts.
     */
    String date = "";
    Activity activity;
    SharedPreferences sharedPreferences;
    View view;
    /**
     * Unboxed inside the completion Runnable, so it must be non-null when the download succeeds.
     */
    Boolean isLoadFromPreviousMonth;
    /**
     * Read once here; it chooses the endpoint in LoadData and is passed on to insertDoctorsBulk.
     */
    String lvlid;
    public LoadPlanData(Activity activity, String date, View view, Boolean isLoadFromPreviousMonth)
    {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        this.date = date;
        this.view = view;
        this.isLoadFromPreviousMonth = isLoadFromPreviousMonth;
        // The empty-string default keeps the equals checks in LoadData away from null and falls
        // through to the generic getPlanData endpoint.
        lvlid = sharedPreferences.getString("lvlid","");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        db = new database(activity);
        // A failure while building or showing the dialog is only printed; the background work
        // still runs.
        try {
            if(progressDialog == null)
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                // Window features must be requested before show(), so this line stays ahead of it.
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancellable, so the user cannot dismiss it mid-fetch; only onPostExecute
                // closes it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onPostExecute(Void result) {
        try {
            // Checked so that dismiss runs only on a dialog that was actually created and is still
            // on screen.
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    protected Void doInBackground(Void... params) {
        try {
            // empid falls back to an empty string, which still produces a URL, just with an empty
            // segment.
            LoadData(sharedPreferences.getString("empid", ""), date, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Builds the URL from lvlid, fetches it, and applies each XML section to the database in
     * document order. The activity parameter shadows the field of the same name.
     */
    public void LoadData(String empId,String date,final Activity activity)
    {
        String url;
        // Example: lvlid "rl5" and empId "42" give ExtraClass.url +
        // "MobileService.svc/getPlanDataZsm/42/" + date; any value other than "rl4" or "rl5" uses
        // getPlanData.
        if(lvlid.equals("rl4"))
            url = ExtraClass.url + "MobileService.svc/getPlanDataRsm/" + empId + "/" + date;
        else if(lvlid.equals("rl5"))
            url = ExtraClass.url + "MobileService.svc/getPlanDataZsm/" + empId + "/" + date;
        else
            url = ExtraClass.url + "MobileService.svc/getPlanData/" + empId + "/" + date;
        try
        {
            int responseCode;
            InputStream is;
            HttpURLConnection con = (HttpURLConnection) ExtraClass.Request("GET",url,null,"application/octet-stream",null);
            responseCode = con.getResponseCode();
            // Codes below 400 are read from the input stream and 400 or above from the error
            // stream. Only 200 is processed further.
            if(responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                is = con.getInputStream();
            }
            else {
                is = con.getErrorStream();
            }
            if(responseCode == HttpURLConnection.HTTP_OK){
                // A fixed file name in the external cache dir; an existing copy is deleted and
                // recreated so no earlier bytes remain ahead of the new body.
                File myFile = new File(activity.getExternalCacheDir(), "test.txt");
                if(!myFile.exists())
                    myFile.createNewFile();
                else
                {
                    myFile.delete();
                    myFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(myFile);
                int bReader;
                byte[] buffer = new byte[32768];
                // Copies in 32 KiB chunks; the loop ends when read returns 0 or -1.
                while ((bReader = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bReader);
                }
                fos.close();
                is.close();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                // The body is parsed from the saved file rather than from the network stream.
                Document doc = builder.parse(myFile);
                // normalize merges adjacent text nodes, so item(0) of a section holds its whole
                // JSON text rather than one fragment.
                doc.getDocumentElement().normalize();
                // Only the first "Data" element is read. If there is none, item(0) is null, and
                // the exception reaches the outer catch, which shows the error dialog.
                NodeList nList = doc.getElementsByTagName("Data");
                // Whitespace text nodes and any child whose name matches no branch below are
                // skipped without effect.
                for (int j = 0; j < nList.item(0).getChildNodes().getLength(); j++) {
                    final Node nNode = nList.item(0).getChildNodes().item(j);
                    if (nNode.getNodeName().equals("DoctorClasses"))
                    {
                        // The section's text is a JSON array; "[]" skips it and leaves the stored
                        // rows for this date in place.
                        String classes = nNode.getChildNodes().item(0).getNodeValue();
                        if (!classes.equals("[]")) {
                            try {
                                db.open();
                                // Rows for this date and employee are deleted before the new ones
                                // go in, so a reload replaces rather than duplicates. Because the
                                // delete comes first, a parse or insert failure leaves the table
                                // partly or fully emptied for that date.
                                db.deleteDoctorClasses(date,sharedPreferences.getString("empid",null));
                                db.close();
                                JSONArray clsList = new JSONArray(classes);
                                for (int i = 0; i < clsList.length(); i++) {
                                    JSONObject obj = clsList.getJSONObject(i);
                                    // Only the first character of Classid is kept, plus a "+" when
                                    // the id is longer than one character: "A" gives "A", "AB"
                                    // gives "A+". An empty id takes the else branch and throws,
                                    // which lands in the catch below.
                                    char[] clsid = obj.getString("Classid").toCharArray();
                                    String doctorclass;
                                    if(clsid.length==1)
                                        doctorclass = ""+clsid[0];
                                    else
                                        doctorclass = ""+clsid[0]+"+";

                                    // The database is opened and closed around each single row.
                                    db.open();
                                    // "Class" must parse as an int; a non-numeric value throws
                                    // here, after earlier rows have already been inserted.
                                    db.InsertDoctorClasses(Integer.parseInt(obj.getString("Class")),
                                            doctorclass,
                                            date, sharedPreferences.getString("empid", null));
                                    db.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar c = Calendar.getInstance();
                                // Builds one line per stack frame for the "Line" field of the log
                                // entry.
                                String report = loopToStackTrace(ex,"");
                                ExtraClass.Log(activity," <<<DateTime : " + sdf.format(c.getTime()) +
                                        "\n, Screen : LoadPlanData" +
                                        "\n, Error : " + ex.getMessage() +
                                        "\n, Line:"+report +
                                        "\n, StackTrace : " + Arrays.toString(ex.getStackTrace()) +
                                        "\n\n>>> ");
                                // The dialog must be built on the UI thread, because this catch
                                // runs on the worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                    else if (nNode.getNodeName().equals("DoctorBricks"))
                    {
                        String bricks = nNode.getChildNodes().item(0).getNodeValue();
                        if (!bricks.equals("[]")) {
                            try {
                                db.open();
                                // Same delete-then-insert order as the classes section, keyed by
                                // date and empid.
                                db.deleteDoctorBricks(date,sharedPreferences.getString("empid",null));
                                db.close();
                                JSONArray brickList = new JSONArray(bricks);
                                for (int i = 0; i < brickList.length(); i++) {
                                    JSONObject obj = brickList.getJSONObject(i);
                                    db.open();
                                    // Brickid must be numeric; a failing row stops the loop, and
                                    // the rows before it stay inserted.
                                    db.InsertDoctorBricks(Integer.parseInt(obj.getString("Brickid")),
                                            obj.getString("Brick"),
                                            date, sharedPreferences.getString("empid", null));
                                    db.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar c = Calendar.getInstance();
                                String report = loopToStackTrace(ex,"");
                                ExtraClass.Log(activity," <<<DateTime : " + sdf.format(c.getTime()) +
                                        "\n, Screen : LoadPlanData" +
                                        "\n, Error : " + ex.getMessage() +
                                        "\n, Line:"+report +
                                        "\n, StackTrace : " + Arrays.toString(ex.getStackTrace()) +
                                        "\n\n>>> ");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                    else if (nNode.getNodeName().equals("DoctorsData")) {
                        String doctorsData = nNode.getChildNodes().item(0).getNodeValue();
                        if (!doctorsData.equals("[]")) {
                            try{
                                db.open();
                                db.deleteDoctors(date,sharedPreferences.getString("empid",null));
                                db.close();
                                JSONArray arr = new JSONArray(doctorsData);
                                // Read once and shared by the bulk insert, which takes the whole
                                // array in a single call along with lvlid.
                                String empid = sharedPreferences.getString("empid",null);
                                db.open();
                                db.insertDoctorsBulk(arr, date, empid, lvlid);
                                db.close();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();

                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar c = Calendar.getInstance();
                                String report = loopToStackTrace(ex,"");
                                ExtraClass.Log(activity," <<<DateTime : " + sdf.format(c.getTime()) +
                                        "\n, Screen : LoadPlanData" +
                                        "\n, Error : " + ex.getMessage() +
                                        "\n, Line:"+report +
                                        "\n, StackTrace : " + Arrays.toString(ex.getStackTrace()) +
                                        "\n\n>>> ");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }
                    else if (nNode.getNodeName().equals("GetSPODetails"))
                    {
                        try {
                            // Both "null" and "Null" count as no data. The array is parsed before
                            // dumpSpoDetails, so text that cannot be parsed leaves the old rows
                            // untouched.
                            String detail = nNode.getChildNodes().item(0).getNodeValue();
                            if (!detail.equals("null")) {
                                if (!detail.equals("Null")) {
                                    try {
                                        JSONArray arr = new JSONArray(detail);
                                        db.open();
                                        // The clear takes no date or employee, unlike the per-date
                                        // deletes above.
                                        db.dumpSpoDetails();
                                        db.insertSpoDetailsBulk(arr,sharedPreferences.getString("empid", null));
                                        db.close();
                                    } catch (Exception ex) {
                                        // Failures here and in the sections below are only
                                        // printed; no log entry or dialog is produced.
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (nNode.getNodeName().equals("GetAllDoctorsZSM"))
                    {
                        try {
                            // Same null handling as the SPO section; the array is parsed before
                            // the dump, and the insert takes no empid.
                            String doctorviewallfordsm = nNode.getChildNodes().item(0).getNodeValue();
                            if (!doctorviewallfordsm.equals("null")) {
                                if (!doctorviewallfordsm.equals("Null")) {
                                    try {
                                        JSONArray arrdoc = new JSONArray(doctorviewallfordsm);
                                        db.open();
                                        db.dumpDoctorsOfEmployee();
                                        db.insertDoctorsOfEmployeeBulk(arrdoc);
                                        db.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (nNode.getNodeName().equals("GetCallPlannerActivity"))
                    {
                        try {
                            String cpa = nNode.getChildNodes().item(0).getNodeValue();
                            // Only "[]" is treated as empty here. The dump runs before parsing, so
                            // unparsable text leaves the activities table empty.
                            if (!cpa.equals("[]")) {
                                try {
                                    db.open();
                                    db.dumpCallPlanningActivities();
                                    db.close();
                                    JSONArray arrcpa = new JSONArray(cpa);
                                    for (int i = 0; i < arrcpa.length(); i++) {
                                        JSONObject obj = arrcpa.getJSONObject(i);
                                        db.open();
                                        // Every field is passed as a string; a missing key throws
                                        // and stops the loop, keeping the rows already inserted.
                                        db.insertCallPlanningActivities(
                                                obj.getString("pk_CPA_CallPlannerActivityID"),
                                                obj.getString("CPA_Name"),
                                                obj.getString("CPA_Description"),
                                                obj.getString("CPA_BackgroundColor"),
                                                obj.getString("CPA_ForeColor"),
                                                obj.getString("CPA_NoOfProducts"),
                                                obj.getString("CPA_NoOfReminders"),
                                                obj.getString("CPA_NoOfSample"),
                                                obj.getString("CPA_NoOfGift"));
                                        db.close();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (nNode.getNodeName().equals("GetZSMDetails"))
                    {
                        try {
                            String detail = nNode.getChildNodes().item(0).getNodeValue();
                            // Same "null"/"Null" check and parse-before-dump order as the SPO
                            // section, filling the DSM details table.
                            if (!detail.equals("null")) {
                                if (!detail.equals("Null")) {
                                    try {
                                        JSONArray arr = new JSONArray(detail);
                                        db.open();
                                        db.dumpDSMDetails();
                                        db.insertDSMDetailsBulk(arr,sharedPreferences.getString("empid", null));
                                        db.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                // Reached only when no exception escaped the parsing, so an error keeps the cache
                // file until the next run recreates it.
                if(myFile.exists())
                    myFile.delete();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Completion is not announced when the load was started for the previous
                        // month.
                        if (!isLoadFromPreviousMonth) {
                            Snackbar snackbar = Snackbar
                                    .make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                            // snackbar_text is the text view that the material Snackbar layout
                            // provides; setTextSize takes sp units.
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            textView.setTextSize(15);
                            snackbar.show();
                        }
                    }
                });
            }
            else {
                // On any status other than 200, the stream is closed and the connection dropped
                // without any message; the progress dialog still closes in onPostExecute.
                if (is != null)
                    is.close();
                con.disconnect();
            }
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    String report = loopToStackTrace(e,"");
                    ExtraClass.Log(activity," <<<DateTime : " + sdf.format(c.getTime()) +
                            "\n, Screen : LoadPlanData" +
                            "\n, Error : " + e.getMessage() +
                            "\n, Line:"+report +
                            "\n, StackTrace : " + Arrays.toString(e.getStackTrace()) +
                            "\n\n>>> ");
                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });
        }
    }
    /**
     * Shows a non-cancellable error dialog; Send attaches today's log file to a report, and Cancel
     * only closes the dialog.
     */
    public void AlertForReport(String msg)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Error");
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        // Log files live in a CCLPlannerLogs folder under the external cache dir,
                        // which is created on first use.
                        File directory = new File(activity.getExternalCacheDir() + "/CCLPlannerLogs");
                        if (!directory.exists())
                            directory.mkdirs();
                        // One file per day, named "Logs_" plus the ddMMyyyy date and ".log".
                        String newdate = new SimpleDateFormat("ddMMyyyy").format(new Date());
                        String mainFileName = "Logs_" + newdate + ".log";
                        File file = new File(directory.getPath() + File.separator + mainFileName);
                        // When today's file does not exist yet, an empty entry is logged through
                        // ExtraClass.Log before the path is attached.
                        if (!file.exists()) {
                            ExtraClass.Log(activity, "");
                        }
                        List<String> paths = new ArrayList<>();
                        paths.add(file.getAbsolutePath());
                        ExtraClass.sendReport(activity, "CCL Planner Android Application Log of " + newdate,
                                "find the attached log file", paths);
                    }
                    catch (Exception ex)
                    {
                        // Click handlers run on the UI thread, so a Toast can be shown directly.
                        Toast.makeText(activity,"Error to show Report Dialog",Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Set Cancel Button
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Appends each frame's text after a newline to the given prefix. With two frames a and b and
     * prefix "", it returns "\na\nb"; an empty stack returns the prefix unchanged.
     */
    public String loopToStackTrace(Exception e,String report){
        for(int i=0; i < e.getStackTrace().length; i++)
        {
            report = report+"\n"+e.getStackTrace()[i];
        }
        return report;
    }
}

/*
 * Downloads a manager's plan and doctor data for one date from the web service on a background
 * thread, stores it in the local database and reports back to the caller. onPreExecute creates the
 * database helper and shows a blocking progress dialog. doInBackground calls LoadData, which
 * writes the HTTP response to a cache file, parses it as XML and reads the JSON text under the
 * first "Data" element's PlanActivitiesWithDoctorName and DoctorsData children into the database.
 * onPostExecute dismisses the dialog and passes the date to the ResultHandler. Failures are
 * written with ExtraClass.Log and offered for sending through AlertForReport.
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

import com.application.bmc.atcoofflineplanner.Utils.ResultHandler;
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
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AsyncTask with no parameters, progress or result; all input comes through the constructors and
 * fields, and the outcome reaches the caller only through resultHandler and the UI messages.
 */
public class LoadOverAllDataAsmAndRsm extends AsyncTask<Void,Void,Void> {

    Context context;

    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Created in onPreExecute, so LoadData depends on the task having been started through execute
     * rather than being called directly.
     */
    database db;
    SharedPreferences sharedPreferences;
    View view;
    String date="";
    Calendar calendar;
    /**
     * Shared by every plan record to turn the server's dates into the stored "yyyy-MM-dd
     * HH:mm:ss.SSS" form; it is used only on the worker thread.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * InsertedMasterId is passed as the first value of every inserted plan row, and nothing in
     * this class changes it from 0.
     */
    long DeletedMasterId=0,InsertedMasterId = 0;
    /**
     * Kept from the constructor; LoadData reads only isOverAll, which decides whether plan rows
     * are inserted at all.
     */
    boolean isOverAll = true,isFirstTimeLoad=true,isCurrentMonth = true;
    /**
     * An EmpType of "dsm" (compared ignoring case) selects the extra handler calls made inside
     * LoadData.
     */
    String PlanStatus="",EmpType="";
    ResultHandler<Boolean> resultHandler;

    /**
     * employeeId goes into the request URL and is the fallback MIO employee for each plan row;
     * lvlid comes from shared preferences and goes to insertDoctorsBulk.
     */
    String employeeId,lvlid;

    /**
     * Leaves employeeId, lvlid and resultHandler null, so the request URL holds the text "null" in
     * place of the employee and onPostExecute skips the handler.
     */
    public LoadOverAllDataAsmAndRsm(Calendar calendar, Activity activity, String date,boolean isOverAll,View view,boolean isFirstTimeLoad,boolean isCurrentMonth){
        super();
        this.activity = activity;
        // Must name the same preferences file that other screens write "lvlid" and "empid" into,
        // or both reads fall back to their defaults.
        sharedPreferences = this.activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        this.date=date;
        this.calendar =calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad = isFirstTimeLoad;
        this.isCurrentMonth = isCurrentMonth;
        this.view = view;
        this.PlanStatus="";
    }

    /**
     * Adds the employee whose data is fetched and the handler; lvlid becomes "" when the
     * preference is missing.
     */
    public LoadOverAllDataAsmAndRsm(Calendar calendar, Activity activity, String date, boolean isOverAll, View view, boolean isFirstTimeLoad, boolean isCurrentMonth, String EmployeeId, ResultHandler<Boolean> _resultHandler ){
        super();
        this.activity = activity;
        sharedPreferences = this.activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        this.date=date;
        this.calendar =calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad = isFirstTimeLoad;
        this.isCurrentMonth = isCurrentMonth;
        this.view = view;
        this.PlanStatus="";
        this.employeeId = EmployeeId;
        this.resultHandler = _resultHandler;
        this.lvlid = sharedPreferences.getString("lvlid","");
    }

    /**
     * Same as the previous constructor plus EmpType, which only matters when it equals "dsm".
     */
    public LoadOverAllDataAsmAndRsm(Calendar calendar, Activity activity, String date, boolean isOverAll, View view, boolean isFirstTimeLoad, boolean isCurrentMonth, String EmployeeId,String EmpType ,ResultHandler<Boolean> _resultHandler ){
        super();
        this.activity = activity;
        sharedPreferences = this.activity.getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);
        this.date=date;
        this.calendar =calendar;
        this.isOverAll = isOverAll;
        this.isFirstTimeLoad = isFirstTimeLoad;
        this.isCurrentMonth = isCurrentMonth;
        this.view = view;
        this.PlanStatus="";
        this.employeeId = EmployeeId;
        this.resultHandler = _resultHandler;
        this.lvlid = sharedPreferences.getString("lvlid","");
        this.EmpType = EmpType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the UI thread before doInBackground runs, so the worker always finds db set.
        db=new database(activity);

        // If the dialog cannot be shown, the error is printed and the download still proceeds.
        try{
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the user cannot leave the screen through the dialog while the
            // fetch runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {


        try{
            // progressDialog may be null if its creation failed in onPreExecute.
            if (progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Runs even after LoadData failed, because LoadData catches its own exceptions; the
        // handler always receives true together with the requested date.
        if (resultHandler != null)
            resultHandler.onSuccess(true,date);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Catches only what LoadData itself lets escape, so onPostExecute still runs.
        try{
            LoadData(employeeId,date,activity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }


    public void LoadData(final String EmployeeId, final String Date, final Activity activity) {

        // Builds ".../getPlanOverallDataWithDoctorName/{EmployeeId}/{Date}" with both values
        // inserted as given, without URL encoding.
        final String apiUrl =  ExtraClass.url+ "MobileService.svc/getPlanOverallDataWithDoctorName/"+EmployeeId+"/"+Date;

        try {

            HttpURLConnection conn = (HttpURLConnection) ExtraClass.Request("GET", apiUrl, null, "application/octet-stream", null);

            InputStream in = null;
            // Codes below 400 come from the input stream and the rest from the error stream, but
            // the next check lets only 200 go further.
            if(conn.getResponseCode()<HttpURLConnection.HTTP_BAD_REQUEST){
                in = conn.getInputStream();
            }else {
                in=conn.getErrorStream();
            }
            // Any code other than 200, such as 204 or 500, returns with no data stored, no
            // snackbar and no alert, while onPostExecute still reports success.
            if (conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
                if (in != null)
                    in.close();
                conn.disconnect();
                return;
            }else{


                    // The body is buffered to "test.txt" in the external cache; deleting and
                    // recreating it keeps an older response from mixing with this one.
                    File responseFile = new File(activity.getExternalCacheDir(), "test.txt");

                    if (!responseFile.exists()) {
                        responseFile.createNewFile();
                    } else {
                        responseFile.delete();
                        responseFile.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(responseFile);
                    byte[] buffer = new byte[32*1024];
                    int bytesRead;
                    // Copies in 32 KB chunks until read returns -1 at the end of the stream.
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.close();
                    in.close();

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = dbf.newDocumentBuilder();
                    Document doc = builder.parse(responseFile);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("Data");
                // Walks only the children of the first "Data" element; whitespace text nodes match
                // neither name below and are skipped, and a response without "Data" ends in the
                // outer catch.
                for (int m = 0; m < nList.item(0).getChildNodes().getLength(); m++) {
                    Node nNode = nList.item(0).getChildNodes().item(m);


                    if (nNode.getNodeName().equals("PlanActivitiesWithDoctorName")) {

                        // The JSON array arrives as the element's first text node; an empty
                        // element gives no child and the resulting exception goes to the outer
                        // catch.
                        String planResponce = nNode.getChildNodes().item(0).getNodeValue();

                        // Only the exact text "[]" is treated as empty; any other form is parsed.
                        if(!planResponce.equals("[]")) {
                            try {
                                //Delete Old data
                                db.open();
                                // Stored plans are removed before the array is parsed, so a
                                // failure partway leaves only the rows inserted before it.
                                db.DumpAllPlansOfSPO();
                                db.close();

                                JSONArray planArray = new JSONArray(planResponce);

                                for (int i = 0; i < planArray.length(); i++) {

                                    JSONObject object =planArray.getJSONObject(i);

                                    {
                                        String strPlanStatus = object.getString("CPI_PlanStatus");
                                        // Locale.US lets "AM"/"PM" parse on any device language;
                                        // 02:30:00 PM, for example, is stored as 14:30:00.000.
                                        Date PlanDateTimeFrom = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(object.getString("CPI_PlanDateTimeFrom"));
                                        Date PlanDateTimeTo = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(object.getString("CPI_PlanDateTimeTo"));
                                        Date CreatedDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(object.getString("CPI_CreateDateTime"));
                                        Date ModifiedDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).parse(object.getString("CPI_UpdateDateTime"));

                                        String _plandatetimefrom = formatter.format(PlanDateTimeFrom);
                                        String _plandatetimeto = formatter.format(PlanDateTimeTo);
                                        String _createdatetime = formatter.format(CreatedDate);
                                        String _updatedatetime = formatter.format(ModifiedDate);

                                        // The database is opened and closed once per record,
                                        // including records that are filtered out.
                                        db.open();

                                        if (isOverAll) {
                                            // Only approved plans are stored, and rows whose
                                            // DoctorName is "Marketing Activity", "Manager
                                            // Meeting" or "Leave" are skipped.
                                            if (strPlanStatus.equals("Approved") && !object.getString("DoctorName").equals("Marketing Activity") & !object.getString("DoctorName").equals("Manager Meeting") & !object.getString("DoctorName").equals("Leave")) {

                                                // This local shadows the field; the field is reached
                                                // as this.employeeId and is used when the record has
                                                // no MIO employee id.
                                                String employeeId = "";
                                                if (object.has("fk_CPI_MIO_EmployeeID")) {
                                                    employeeId = object.getString("fk_CPI_MIO_EmployeeID");
                                                }


                                                // CPI_IsEditable "True" is stored as "1" and any
                                                // other value as "0"; a missing key makes getString
                                                // throw, which ends the loop in the catch below.
                                                db.insertCallPlannerMioLevelForManager(
                                                        String.valueOf(InsertedMasterId),
                                                        object.getString("pk_CPI_CallPlannerMIOLevelID"),
                                                        object.getString("fk_CPI_CPM_CallPlannerMonthLevelID"),
                                                        _plandatetimefrom,
                                                        _plandatetimeto,
                                                        (object.getString("CPI_IsEditable").equals("True")) ? "1" : "0",
                                                        object.getString("fk_CPI_CPA_CallPlannerActivityID"),
                                                        object.getString("fk_CPI_DOC_DoctorID"),
                                                        object.getString("CPI_Description"),
                                                        object.getString("CPI_PlanStatus"),
                                                        object.getString("CPI_PlanStatusReason"),
                                                        object.getString("fk_CPI_EMP_AuthorityEmployeeID"),
                                                        _createdatetime,
                                                        _updatedatetime,
                                                        this.employeeId,
                                                        "",
                                                        object.getString("DoctorName"),
                                                        object.getString("DoctorBrick"),
                                                        "",
                                                        object.getString("LastVisitComments"),
                                                        ((employeeId.equals("")) ? this.employeeId : employeeId)
                                                );
                                            }
                                        }
                                        db.close();
                                    }
                                }

                                // These one-argument calls run on the worker thread before
                                // onPostExecute's own call: "dsm" gets true once all plans are
                                // processed, other types get false when a handler exists.
                                if (EmpType.equalsIgnoreCase("dsm")) {
                                    resultHandler.onSuccess(true);
                                } else if (resultHandler != null) {
                                    resultHandler.onSuccess(false);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Closes the connection in case the failure happened between open
                                // and close inside the loop.
                                db.close();
                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal1 = Calendar.getInstance();
                                // Reads the line number of the third stack frame, not of the frame
                                // that threw.
                                int LineNo = ex.getStackTrace()[2].getLineNumber();

                                ExtraClass.Log(activity," <<<DateTime : "+ format.format(cal1.getTime())
                                        +"\n, Screen : LoadOverAllData"
                                        + "\n, Error : "+ex.getMessage()
                                        +"\n, Line:"+LineNo
                                        +"\n, StackTrace : "+Arrays.toString(ex.getStackTrace()) +"\n\n>>> ");

                                // The dialog needs the UI thread, while LoadData runs on the
                                // worker.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        } else if (EmpType.equalsIgnoreCase("dsm")) {
                            // For "dsm", an empty plan list reports false instead of true.
                            resultHandler.onSuccess(false);
                        }
                    }


                    // Checked for every child independently of the plan node, so both sections are
                    // handled in the same pass whatever their order.
                    if (nNode.getNodeName().equals("DoctorsData")) {

                        String strDoctors = nNode.getChildNodes().item(0).getNodeValue();
                        if(!strDoctors.equals("[]")) {
                            try {
                                //Delete Old data
                                db.open();
                                // Removes doctors stored for this date and employee before the new
                                // list is bulk inserted.
                                db.deleteDoctors(Date, EmployeeId);
                                db.close();

                                JSONArray doctorsArray = new JSONArray(strDoctors);
                                // Doctors are stored under the logged-in "empid" from preferences,
                                // which can differ from the employee in the request; it is null
                                // when the preference is absent.
                                String empid = sharedPreferences.getString("empid", null);

                                db.open();
                                db.insertDoctorsBulk(doctorsArray, Date, empid, lvlid);
                                db.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Calendar cal1 = Calendar.getInstance();
                                // Here "Line" receives the whole stack trace text from
                                // loopToStackTrace, not a single number.
                                String LineNo = loopToStackTrace(e,"");

                                ExtraClass.Log(activity," <<<DateTime : "+ format.format(cal1.getTime())
                                        +"\n, Screen : LoadPlanData"
                                        + "\n, Error : "+e.getMessage()
                                        +"\n, Line:"+LineNo
                                        +"\n, StackTrace : "+Arrays.toString(e.getStackTrace()) +"\n\n>>> ");

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertForReport("An unwanted exception has occurred use send button to report the issue");
                                    }
                                });
                            }
                        }
                    }

                }

                // Reached only if the node walk finished; after an outer failure the file stays
                // until the next run recreates it.
                if (responseFile.exists())
                    responseFile.delete();
                // Shown after any 200 response that was walked to the end, even when a section's
                // own catch has already raised the error alert.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar snackbar = Snackbar.make(view, "Data Fetching Completed !!!", Snackbar.LENGTH_SHORT);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextSize(15);
                        snackbar.show();
                    }
                });
            }


        } catch (final Exception ex) {
            ex.printStackTrace();

            // Logging and the alert both run on the UI thread because the alert needs it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar cal1 = Calendar.getInstance();
                    String LineNo = loopToStackTrace(ex,"");

                    ExtraClass.Log(activity," <<<DateTime : "+ format.format(cal1.getTime())
                            +"\n, Screen : LoadOverAllData"
                            + "\n, Error : "+ex.getMessage()
                            +"\n, Line:"+LineNo
                            +"\n, StackTrace : "+Arrays.toString(ex.getStackTrace()) +"\n\n>>> ");

                    AlertForReport("An unwanted exception has occurred use send button to report the issue");
                }
            });

        }
    }


    /**
     * Offers to email the current day's log file, with Send building the attachment list and
     * Cancel only closing the dialog.
     */
    public void AlertForReport(String message){
        try{
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try{
                                // Logs are expected under "CCLPlannerLogs" in the external cache,
                                // created here if absent.
                                File myFile = new File(activity.getExternalCacheDir()+"/CCLPlannerLogs");
                                if(!myFile.exists()){
                                    myFile.mkdirs();
                                }
                                // The file name follows the day, as "Logs_" plus ddMMyyyy plus
                                // ".log", so only today's log is attached.
                                String datestamp = new SimpleDateFormat("ddMMyyyy").format(new Date());
                                String filename = "Logs_"+datestamp+".log";
                                File logFile = new File(myFile.getPath()+ File.separator+filename);
                                // Calls ExtraClass.Log with empty text when today's file is
                                // missing, and the path is attached either way.
                                if(!logFile.exists())
                                    ExtraClass.Log(activity,"");

                                List<String> fileAddr = new ArrayList<>();
                                fileAddr.add(logFile.getAbsolutePath());
                                ExtraClass.sendReport(activity,"CCL Planner Android Application Log of "+datestamp,"find the attached log file",fileAddr);
                            }catch (Exception ex){
                                // Any failure while building or sending the report is shown only
                                // as a long toast.
                                Toast.makeText(activity,"Error to show Report Dialog",Toast.LENGTH_LONG).show();
                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends each stack frame on its own line after the given message; with "" and two frames the
     * result is "\nframe0\nframe1".
     */
    public String loopToStackTrace(Exception e,String message){
        for(int i=0;i<e.getStackTrace().length;i++){
            message += "\n"+e.getStackTrace()[i];
        }
        return message;
    }
}

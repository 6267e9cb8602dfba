/*
 * The sign-in button checks that both fields are filled and a network is connected, then starts
 * Authenticate. Authenticate wraps the XML-escaped id and password in a SOAP envelope, posts it
 * through ExtraClass.Request and parses the JSON string held in the reply's result element. Its
 * onPostExecute closes the dialog, then writes the profile and moves to splash when IsSuccess is
 * "True". Otherwise it toasts the server's Message or a generic error. The preferences opened in
 * onCreate are shared between the click handler, the task and the next screens.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Sign-in screen. Sends the login id and password to the login service (the BaseUrl preference)
 * and, on success, stores the user's profile in the "CClPharmaPlanner" preferences, then hands
 * over to splash, which refreshes the current month and opens MainScreen.
 */
public class login extends AppCompatActivity {
    EditText loginId, password;
    CheckBox rememberMe;
    Button signIn;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        sharedPreferences = getSharedPreferences("CClPharmaPlanner", MODE_PRIVATE);
        loginId = (EditText) findViewById(R.id.login_id);
        password = (EditText) findViewById(R.id.password);
        rememberMe = (CheckBox) findViewById(R.id.remember_me);
        signIn = (Button) findViewById(R.id.sign_in);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is trimmed but the password is not, so a password of spaces counts as
                // filled and is sent as typed.
                String id = loginId.getText().toString().trim();
                String pwd = password.getText().toString();
                if (id.equals("") || pwd.equals("")) {
                    Toast.makeText(login.this, "Please enter Login ID and Password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checked before the task starts, so an offline tap shows a toast and never opens
                // the progress dialog.
                ConnectionDetector connectionDetector = new ConnectionDetector(login.this);
                if (!connectionDetector.isConnectingToInternet()) {
                    Toast.makeText(login.this, "Internet Connection Required", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Authenticate(id, pwd).execute();
            }
        });
    }

    /**
     * Posts the SOAP AuthenticateUser call and returns the JSON held in AuthenticateUserResult,
     * or null when the service could not be reached or answered with anything but 200.
     */
    class Authenticate extends AsyncTask<Void, Void, JSONObject> {
        String id, pwd;
        ProgressDialog progressDialog;

        Authenticate(String id, String pwd) {
            this.id = id;
            this.pwd = pwd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(login.this);
            progressDialog.setIndeterminate(true);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Signing In...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Both values go through escape, so characters such as & or < cannot break the
            // envelope; "a<b" is sent as "a&lt;b".
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<AuthenticateUser xmlns=\"http://tempuri.org/\"><LoginId>" + escape(id) + "</LoginId><Password>" + escape(pwd) + "</Password></AuthenticateUser>"
                    + "</soap:Body></soap:Envelope>";
            try {
                // A stored BaseUrl wins; ExtraClass.URL is used only when that preference has
                // never been written.
                HttpURLConnection con = (HttpURLConnection) ExtraClass.Request("POST", sharedPreferences.getString("BaseUrl", ExtraClass.URL), body, "text/xml; charset=utf-8", null);
                // Any code other than 200 falls through to return null, so the user sees the
                // unreachable-server toast even when the server did answer.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = builder.parse(is);
                    is.close();
                    // If the reply has no such element, item(0) is null and the resulting
                    // exception is caught below, which also yields null.
                    return new JSONObject(doc.getElementsByTagName("AuthenticateUserResult").item(0).getTextContent());
                }
            } catch (Exception Ex) {
                Ex.printStackTrace();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                // Log writes the file from this background thread; an empty error message still
                // produces an entry because the stamp is added.
                ExtraClass.Log(login.this, " <<<DateTime : " + sdf.format(Calendar.getInstance().getTime()) + "\n, Screen : login\n, Error : " + Ex.getMessage() + "\n\n>>> ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (result == null) {
                Toast.makeText(login.this, "Unable to reach the server, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Anything but the exact string "True" counts as refusal, and the server's Message
                // is shown.
                if (!result.getString("IsSuccess").equals("True")) {
                    Toast.makeText(login.this, result.getString("Message"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The profile every other screen reads. isft sends splash straight to MainScreen
                // once; isLoginChecked keeps the user signed in on later launches. Without
                // historyOfUpdate splash reads this user's month status at once.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // All fields are read before commit, so one missing key throws into the catch
                // below and nothing is stored.
                editor.putString("empid", result.getString("empid"));
                editor.putString("lvlid", result.getString("lvlid"));
                editor.putString("username", result.getString("username"));
                editor.putString("hrchy", result.getString("hrchy"));
                editor.putString("teamName", result.getString("teamName"));
                editor.putString("designation", result.getString("designation"));
                editor.putString("loginId", result.getString("loginId"));
                editor.putString("MobileNumber", result.getString("MobileNumber"));
                // Stores the checkbox state at the moment the reply is handled, not at the moment
                // of the tap.
                editor.putBoolean("isLoginChecked", rememberMe.isChecked());
                editor.putBoolean("isft", true);
                editor.remove("historyOfUpdate");
                // commit writes synchronously, so splash, started on the next line, reads the new
                // values.
                editor.commit();
                startActivity(new Intent(login.this, splash.class));
                // finish takes the sign-in screen off the back stack, so Back from the next screen
                // does not return here.
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(login.this, "Unable to read the server's answer", Toast.LENGTH_LONG).show();
            }
        }
    }

    static String escape(String value) {
        // & is replaced first, so the & in entities added later is not escaped again; "<" becomes
        // "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}

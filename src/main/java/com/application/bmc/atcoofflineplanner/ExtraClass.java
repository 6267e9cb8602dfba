package com.application.bmc.atcoofflineplanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Server addresses, the HTTP request helper, the day screens' blocked-character filter, the day
 * log file and the log report mail.
 */
public class ExtraClass {

    // MobileService base; requests append "MobileService.svc/...". Replaced by splash.getURL. The
    // "planner.server" setting names the service, by default the stand-in server on this machine.
    public static String url = System.getProperty("planner.server", "http://127.0.0.1:8089/");
    // Login web service. Replaced by splash.getURL.
    public static String URL = url + "webservice/app_login.asmx?Wsdl";

    /**
     * Opens a connection and writes the body, if any, with the content type. The response is not
     * read: the caller reads the code and then the stream.
     */
    public static URLConnection Request(String method, String url, String body, String contentType, Map<String, String> headers) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);
        con.setRequestProperty("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet())
                con.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
        }
        return con;
    }

    /**
     * The day screens' InputFilter answer: drops each inserted character that is in blocked,
     * whether typed alone or pasted among others. null keeps the input as it is.
     */
    public static CharSequence dropBlocked(CharSequence source, int start, int end, String blocked) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; source != null && i < end; i++)
            if (blocked.indexOf(source.charAt(i)) < 0) kept.append(source.charAt(i));
        if (source != null && kept.length() != end - start) {
            return kept.toString();
        }
        return null;
    }

    /**
     * Appends the message with a time stamp to CCLPlannerLogs/Logs_ddMMyyyy.log in the external
     * cache folder. An empty message only creates the day's file.
     */
    public static void Log(Context context, String message) {
        try {
            File dir = new File(context.getExternalCacheDir() + "/CCLPlannerLogs");
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, "Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
            if (!file.exists())
                file.createNewFile();
            if (!message.equals("")) {
                FileWriter writer = new FileWriter(file, true);
                writer.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + message + "\n");
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a mail chooser with the files attached, shared through the app's FileProvider.
     */
    public static void sendReport(Context context, String subject, String body, List<String> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : files)
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Send Report"));
    }
}

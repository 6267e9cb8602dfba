/*
 * Stores the application context in a static field when the process starts, and offers a helper
 * that flattens a throwable's stack frames into newline-separated text.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application{

    public static String  MyPREFERENCESappsetForICI_BmcService = "appsetForICIAgri_BmcService";
    /**
     * Null until onCreate runs.
     */
    private static Context context;

    @Override
    public void onCreate(){
        super.onCreate();
        MainApplication.context = getApplicationContext();
    }
    public String loopToStackTrace(Throwable e, String report){
        for(int i=0; i < e.getStackTrace().length; i++)
        {
            report = report+"\n"+e.getStackTrace()[i];
        }
        return report;
    }
}

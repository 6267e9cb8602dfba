/*
 * Carries one application's name, URL, version and mobile service URL as strings, held in public
 * fields that the paired getters and setters also read and write. Values are stored and returned
 * exactly as given; nothing is checked, trimmed or parsed here.
 */
package com.application.bmc.atcoofflineplanner.ApiClient;

public class APIValues {

    public String AppName;
    public String AppURL;
    public String AppVersion;
    public String MobileServiceURL;

    public String getMobileServiceURL() {
        return MobileServiceURL;
    }

    public void setMobileServiceURL(String mobileServiceURL) {
        MobileServiceURL = mobileServiceURL;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getAppURL() {
        return AppURL;
    }

    public void setAppURL(String appURL) {
        AppURL = appURL;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }
}

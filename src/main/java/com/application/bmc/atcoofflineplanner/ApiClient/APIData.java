/*
 * Wraps an array of APIValues entries, carried inside ApiResponse's Data array.
 */
package com.application.bmc.atcoofflineplanner.ApiClient;

public class APIData {

    APIValues[] APIData;


    public APIValues[] getAPIData() {
        return APIData;
    }

    public void setAPIData(APIValues[] APIData) {
        this.APIData = APIData;
    }
}

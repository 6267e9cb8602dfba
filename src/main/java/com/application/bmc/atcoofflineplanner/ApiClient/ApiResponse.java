/*
 * Response to getURl: BaseResponse status fields plus an APIData array.
 */
package com.application.bmc.atcoofflineplanner.ApiClient;

public class ApiResponse extends BaseResponse {

    public APIData[] Data;

    public APIData[] getData() {
        return Data;
    }
}

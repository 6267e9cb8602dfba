/*
 * Status part of a response: a success flag and a message, both kept as strings, so callers
 * compare the flag as text.
 */
package com.application.bmc.atcoofflineplanner.ApiClient;

public class BaseResponse {
    String IsSuccess;
    String Message;

    public String getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

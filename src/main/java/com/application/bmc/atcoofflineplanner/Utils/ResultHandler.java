package com.application.bmc.atcoofflineplanner.Utils;

/**
 * Callback of LoadOverAllDataAsmAndRsm. The two-argument onSuccess also hands back the date the
 * data was loaded for.
 */
public interface ResultHandler<T> {

    void onSuccess(T result);

    void onSuccess(T result, String date);

    void onFailure(Exception e);
}

/*
 * A plain data holder for one doctor row: id, name, visit count and frequency, read by
 * DrFreqAdapter.
 */
package com.application.bmc.atcoofflineplanner;

public class DrFreqModel {
    /**
     * The fields are package-private, so same-package code can bypass the setters.
     */
    String drId;
    int drFreq;
    int drVisit;
    String drName;

    public String getDrId() {
        return drId;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public int getDrFreq() {
        return drFreq;
    }

    public void setDrFreq(int drFreq) {
        this.drFreq = drFreq;
    }

    public int getDrVisit() {
        return drVisit;
    }

    public void setDrVisit(int drVisit) {
        this.drVisit = drVisit;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }
}

/*
 * Holds one displayed doctor row as strings, filled by DoctorListFragment from a database row and
 * read by DoctorListAdapter when it binds the row.
 */
package com.application.bmc.atcoofflineplanner.DoctorListDayView;

public class doclistModel {

    /**
     * Display serial, 1-based, taken from the row's place in the list rather than from the
     * database row.
     */
    String Sno;
    String docCode;
    String docName;
    String docAddress;
    String docSpeciality;
    /**
     * Coordinates are kept as text: the adapter treats an empty value as no location, and
     * DoctorListMap parses the same row's values into doubles.
     */
    String docLati;
    String docLongi;
    /**
     * An empty string disables and greys the dialer area for this row in the adapter.
     */
    String docMobile;

    public String getSno() {
        return Sno;
    }

    public void setSno(String sno) {
        Sno = sno;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }

    public String getDocSpeciality() {
        return docSpeciality;
    }

    public void setDocSpeciality(String docSpeciality) {
        this.docSpeciality = docSpeciality;
    }

    public String getDocLati() {
        return docLati;
    }

    public void setDocLati(String docLati) {
        this.docLati = docLati;
    }

    public String getDocLongi() {
        return docLongi;
    }

    public void setDocLongi(String docLongi) {
        this.docLongi = docLongi;
    }

    public String getDocMobile() {
        return docMobile;
    }

    public void setDocMobile(String docMobile) {
        this.docMobile = docMobile;
    }
}

/*
 * Plain holder of ten string fields, each filled through its setter. Only employee id, name and
 * zone have getters; the other seven fields can be read only by classes in the same package.
 */
package com.application.bmc.atcoofflineplanner.Model;

/**
 * One DSM row of the GetZSMDetails table.
 */
public class DsmDetailData {

    /**
     * Package access: other Model classes can read or write these fields directly, without going
     * through the setters.
     */
    String employeeId;
    String gender;
    String designation;
    String phoneNumber;
    String email;
    String loginId;
    String city;
    String name;
    String zone;
    String territory;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }
}

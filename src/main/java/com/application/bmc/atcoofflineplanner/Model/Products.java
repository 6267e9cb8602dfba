/*
 * Mutable holder of one product row, all fields strings. The product id and name can be read back;
 * the row id, date and employee id are only set.
 */
package com.application.bmc.atcoofflineplanner.Model;

/**
 * One product row, as database.getProducts reads it.
 */
public class Products {

    String id;
    String productId;
    String productName;
    String date;
    String employeeID;

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }
}

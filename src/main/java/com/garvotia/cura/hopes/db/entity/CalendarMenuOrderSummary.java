/*
 * Pairs an order summary ID with its order date, which is kept as an unchecked string.
 */
package com.garvotia.cura.hopes.db.entity;

public class CalendarMenuOrderSummary {

    private int OrderSummaryID;

    private String OrderDate;

    public int getOrderSummaryID() {
        return OrderSummaryID;
    }

    public void setOrderSummaryID(int orderSummaryID) {
        OrderSummaryID = orderSummaryID;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

}

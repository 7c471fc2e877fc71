/*
 * Holds one booked grooming entry: a date string, a time string and the booked service.
 */
package com.garvotia.hopes.cura.view.groomingservice;

public class GroomingSummaryItem {
    /**
     * The summary adapter takes both the displayed date and the displayed time from this value.
     */
    private String groomingDae;
    private String groomingTime;
    private GroomingServiceItem serviceItem;

    public String getGroomingDae(){
        return groomingDae;
    }

    public void setGroomingDae(String groomingDae){
        this.groomingDae = groomingDae;
    }

    public String getGroomingTime(){
        return groomingTime;
    }

    public void setGroomingTime(String groomingTime){
        this.groomingTime = groomingTime;
    }

    public GroomingServiceItem getServiceItem(){
        return serviceItem;
    }

    public void setServiceItem(GroomingServiceItem serviceItem){
        this.serviceItem = serviceItem;
    }
}

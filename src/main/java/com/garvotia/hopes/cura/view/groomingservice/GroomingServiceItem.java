package com.garvotia.hopes.cura.view.groomingservice;

import java.io.Serializable;

/**
 * One personal care service that can be booked: its type, duration, price and notes. Read from
 * the service list reply (Gson, field names as the server sends them) and from the local
 * GroomingServiceItem table. ClientIsChecked is the tick on the selection list and is not sent.
 */
public class GroomingServiceItem implements Serializable {

    private int ItemID;
    private String ServiceType;
    private String ServiceTypeName;
    private String Information;
    private String Duration;
    private double Price;
    private transient boolean ClientIsChecked;

    public GroomingServiceItem() {
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int itemID) {
        ItemID = itemID;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    public String getInformation() {
        return Information;
    }

    public void setInformation(String information) {
        Information = information;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public boolean isChecked() {
        return ClientIsChecked;
    }

    public void setChecked(boolean checked) {
        ClientIsChecked = checked;
    }

    @Override
    public String toString() {
        return "GroomingServiceItem [ItemID=" + ItemID + ", ServiceType=" + ServiceType + ", ServiceTypeName=" + ServiceTypeName
                + ", Information=" + Information + ", Duration=" + Duration + ", Price=" + Price + "]";
    }
}

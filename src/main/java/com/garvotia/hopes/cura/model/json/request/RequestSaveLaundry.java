/*
 * Collects the values for one SaveLaundry call on the resident service. Each FIELD_ constant is
 * the key its value goes out under, and it is paired with the field declared right after it. The
 * constructor fills every field from its arguments and fixes the client type. The getters and
 * setters then let a caller read or replace single values. Nothing is validated or converted: the
 * dates, ids and voucher values stay exactly the strings given.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.cura.hopes.db.entity.LaundryItem;

import java.util.ArrayList;
import java.util.List;

public class RequestSaveLaundry extends RequestWebservice
{
    /**
     * Relative service path of this request; it starts with a slash and names the SaveLaundry
     * operation.
     */
    public static final String METHOD_NAME = "/ResidentService.svc/SaveLaundry";
    /*
    "TokenID","VouncherID","VouncherNo","LaundryProviderID",
    "ReturnDate","RequestedDate","CollectedDate","ResidentID",
    "ClientTypeID","SelectedItems"
     */
    public static final String FIELD_TOKEN_ID = "TokenID";
    String tokenID;
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    String clientTypeID;
    public static final String FIELD_VOUNCHER_ID = "VouncherID";
    String voucherID;
    public static final String FIELD_VOUNCHER_NO = "VouncherNo";
    String voucherNo;
    public static final String FIELD_LAUNDRY_PROVIDER_ID = "LaundryProviderID";
    String laundryProviderID;
    public static final String FIELD_RETURN_DATE = "ReturnDate";
    String returnDate;
    public static final String FIELD_REQUESTED_DATE = "RequestedDate";
    String requestedDate;
    public static final String FIELD_COLLECTED_DATE= "CollectedDate";
    String collectedDate;
    public static final String FIELD_RESIDENT_ID = "ResidentID";
    String residentID;
    public static final String FIELD_SELECTED_ITEMS= "SelectedItems";
    /**
     * Holds the list sent under SelectedItems. The reference given is stored, not copied, so later
     * changes the caller makes to that list show up here. A null argument leaves it null.
     */
    List<LaundryItem> arlItem;

    /**
     * Arguments are stored in this order: tokenID, voucherID, voucherNo, provider, then the
     * return, requested and collected dates, then residentID. All but the list are Strings, so
     * swapping two of them still compiles, and callers must keep this order.
     */
    public RequestSaveLaundry(Context context, String tokenID, String voucherID, String voucherNo, String laundryProviderID, String returnDate, String requestedDate, String collectedDate, String residentID, ArrayList<LaundryItem> items)
    {
        super(context);
        this.tokenID = tokenID;
        this.voucherID = voucherID;
        this.voucherNo = voucherNo;
        this.laundryProviderID = laundryProviderID;
        this.returnDate = returnDate;
        this.requestedDate = requestedDate;
        this.collectedDate = collectedDate;
        this.residentID = residentID;
        this.arlItem = items;

        // Client type is not a parameter: every instance starts with "1", and only setClientTypeID
        // can change it afterwards.
        this.clientTypeID = "1";
    }

    public List<LaundryItem> getArlItem() {
        return arlItem;
    }

    /**
     * Accepts any List, while the constructor asks for an ArrayList, so a caller can swap in
     * another list type after construction.
     */
    public void setArlItem(List<LaundryItem> items) {
        this.arlItem = items;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getVoucherID() {
        return voucherID;
    }

    public void setVoucherID(String voucherID) {
        this.voucherID = voucherID;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getLaundryProviderID() {
        return laundryProviderID;
    }

    public void setLaundryProviderID(String laundryProviderID) {
        this.laundryProviderID = laundryProviderID;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getCollectedDate() {
        return collectedDate;
    }

    public void setCollectedDate(String collectedDate) {
        this.collectedDate = collectedDate;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }
}

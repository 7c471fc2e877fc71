/*
 * Holds the values for one UpdateResidentSelectedMenus call: resident, menu date, meal type and a
 * list of MenuOrderDetail entries, with client type fixed to "1". The constructor sets everything
 * except deletedOrderIDs, which stays null until a caller assigns the public field. Getters and
 * setters cover the other values, and none of them checks or converts what it stores.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import java.util.ArrayList;

public class RequestUpdateResidentSelectedMenu extends  RequestWebservice
{
    public static final String METHOD_NAME = "/ResidentService.svc/UpdateResidentSelectedMenus";
    //"TokenID","ResidentRefNo","MenuDate","MealTypeID","MenuOrderDetail","ClientTypeID","DeletedOrderIDs",

    public static final String FIELD_TOKEN_ID="TokenID";
    String tokenID;

    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
    String clientTypeID;

    /**
     * The key sent is ResidentRefNo, though the field and its accessors are named residentID.
     */
    public static final String FIELD_RESIDENT_ID="ResidentRefNo";
    String residentID;

    public static final String FIELD_MENU_DATE="MenuDate";
    String menuDate;

    public static final String FIELD_MEAL_TYPE_ID="MealTypeID";
    String mealTypeID;

    public static final String FIELD_MENU_ORDER_DETAIL="MenuOrderDetail";
    /**
     * The list reference passed in is stored, not copied, so the caller's later changes to it are
     * seen here.
     */
    ArrayList<MenuOrderDetail> arlMenuOrderDetail;

    public static final String FIELD_DELETEDORDERIDS = "DeletedOrderIDs";
    /**
     * Public with no accessor; the constructor leaves it null.
     */
    public String deletedOrderIDs;

    /**
     * Parameters run tokenID, residentID, menuDate, mealTypeID. All four are Strings, so a swapped
     * pair compiles silently.
     */
    public RequestUpdateResidentSelectedMenu(Context context, String tokenID, String residentID, String menuDate, String mealTypeID, ArrayList<MenuOrderDetail> arlMenuOrderDetail) {
        super(context);
        this.tokenID = tokenID;
        this.menuDate = menuDate;
        this.mealTypeID = mealTypeID;
        this.residentID = residentID;
        this.arlMenuOrderDetail = arlMenuOrderDetail;

        this.clientTypeID = "1";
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

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getMenuDate() {
        return menuDate;
    }

    public void setMenuDate(String menuDate) {
        this.menuDate = menuDate;
    }

    public String getMealTypeID() {
        return mealTypeID;
    }

    public void setMealTypeID(String mealTypeID) {
        this.mealTypeID = mealTypeID;
    }

    public ArrayList<MenuOrderDetail> getArlMenuOrderDetail() {
        return arlMenuOrderDetail;
    }

    public void setArlMenuOrderDetail(ArrayList<MenuOrderDetail> arlMenuOrderDetail) {
        this.arlMenuOrderDetail = arlMenuOrderDetail;
    }
}

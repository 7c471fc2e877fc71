/*
 * Holds the token, meal, organization, meal type, date range and client type for the
 * GetResidentListByMealID resident-service call, with FIELD_ constants giving the key names. The
 * constructor sets the string values and fixes the client type, while the meal type is set through
 * its public field. Accessors cover the remaining string values.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetResidentListByMealID extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/GetResidentListByMealID";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_MEAL_ID = "MealID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String FIELD_ORGANIZATION_ID= "OrganizationID";
    public static final String FIELD_MEALTYPEID="MealTypeID";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_END_DATE = "EndDate";

    String tokenID;
    String mealID;
    String organizationID;
    /**
     * Public long with no accessor and not a constructor argument, so it stays 0 unless a caller
     * assigns it directly.
     */
    public long mealTypeID=0;
    String clientTypeID;
    String startDate;
    String endDate;
    /**
     * Five String arguments in the order token, meal, organization, start date, end date; a
     * swapped pair still compiles, so keep this order at call sites. Dates are stored unchecked.
     */
    public RequestGetResidentListByMealID(Context context, String tokenID,String mealID, String organizationID, String startDate,
                                          String endDate) {
        super(context);
        this.tokenID = tokenID;
        this.mealID = mealID;
        this.organizationID = organizationID;
        this.startDate = startDate;
        this.endDate = endDate;
        // Client type is fixed to "1" for every new instance; only setClientTypeID changes it.
        clientTypeID = "1";
    }


    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getMealID() {
        return mealID;
    }

    public void setMealID(String mealID) {
        this.mealID = mealID;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }


    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}

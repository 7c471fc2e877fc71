/*
 * Resolves server endpoint URLs and captures the caller's token and user ID for requests. The
 * three static URLs start empty, and each getter loads the logged-in server's URL from the local
 * database whenever its value is empty. setServerBaseURL derives all three URLs from that one
 * base. SOAP subclasses join NAMESPACE, SOAP_ACTION_SUFFIX and their own method names to form SOAP
 * actions.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

public class Request {
    private static String _ServerBaserURL = "";
    private static String JSON_END_URL = "";
    private static String END_URL = "";

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SOAP_ACTION_SUFFIX = "IPatientService/";


    public static final String FIELD_PatientReferenceNo = "PatientReferenceNo";
    public static final String FIELD_StartDate = "StartDate";
    public static final String FIELD_EndDate = "EndDate";
    public static final String FIELD_OffSet = "OffSet";
    public static final String FIELD_OffSet_To = "OffSetTo";
    public static final String FIELD_HandoverType = "HandoverType";
    public static final String FIELD_FROMDATE = "FromDate";
    public static final String FIELD_TODATE = "ToDate";
    public static final String FIELD_UPDATED_BY = "UpdatedBy";
    public static final String FIELD_TOKEN_ID = "TokenID";
    /**
     * Empty means not loaded, so a lookup that finds no server is retried on every call until one
     * succeeds.
     */
    public static String getJSON_END_URL() {
        if(CommonFunctions.convertToString(JSON_END_URL).equals("")){
            bindLoginServerURLFromDB();
        }
        return JSON_END_URL;
    }

    public static String getEND_URL() {
        if(CommonFunctions.convertToString(END_URL).equals("")){
            bindLoginServerURLFromDB();
        }
        return END_URL;
    }

    public static String getServerBaseURL() {
        if(CommonFunctions.convertToString(_ServerBaserURL).equals("")){
            bindLoginServerURLFromDB();
        }
        return _ServerBaserURL;
    }

    /**
     * When no server is logged in, the URLs keep their previous values; any exception during the
     * lookup resets all three to empty.
     */
    public static void bindLoginServerURLFromDB(){
        try {

            Context context =  MobiApplication.getAppContext();
            ServerManagerSQLiteHelper serverManagerDB = new ServerManagerSQLiteHelper(context);
            ServerConfigEntity serverConfigEntity = serverManagerDB.fetchLoggedInServer();
            if (serverConfigEntity != null) {
                setServerBaseURL(serverConfigEntity.getServerURL());
            }
        }catch(Exception err){
            setServerBaseURL("");

        }
    }

    /**
     * Adds a trailing slash to a non-empty base, so a base ending in "api" becomes "api/" and the
     * SOAP endpoint becomes "api/PatientServices.svc/soap". An empty base leaves all three URLs
     * empty.
     */
    private static void setServerBaseURL(String serverBaseURL){
        if(!serverBaseURL.endsWith("/")){
            if(!CommonFunctions.isNullOrEmpty(serverBaseURL))
                serverBaseURL += "/";
        }
        _ServerBaserURL = serverBaseURL;
        JSON_END_URL = serverBaseURL;
        END_URL = CommonFunctions.isNullOrEmpty(serverBaseURL) ? "" : serverBaseURL + "PatientServices.svc/soap";
    }



    public String userId;
    public Context context;
    public String tokenId;
    /**
     * Without a context, the token and user ID are set to empty strings and context stays null.
     */
    public Request(Context aContext) {
        if(aContext!=null) {
            tokenId = SharedPreferenceUtils.getTokenId(aContext);

            userId = SharedPreferenceUtils.getUserDetails(aContext).getUserId();
            this.context = aContext;
        }else{
            tokenId = "";
            userId = "";
        }
    }
}

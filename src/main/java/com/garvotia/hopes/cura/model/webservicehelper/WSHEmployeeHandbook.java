/*
 * Builds employee handbook requests for the JSON web service and routes the replies that come back
 * to this object. Each public method first runs the inherited canInvokeServiceReqeust check and
 * quietly returns if it fails. Otherwise it fills a request object and passes it to JSONWebService
 * with this instance as the callback and a fixed request code. onJSONResponse uses that code to
 * choose what goes into the response cache, then forwards the unchanged reply to the listener from
 * the inherited getListener. The handbook document ID is stored between a request and its reply,
 * so the cached document record can be keyed by it.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own JSONWebServiceInterface callback, so every reply for the requests it starts
 * arrives in the onJSON methods below.
 */
public class WSHEmployeeHandbook extends WSHBase implements JSONWebServiceInterface {

    /**
     * ID from the most recent loadGetHandBookDocumentData call on this instance, read later by
     * onJSONResponse as the cache key for code 503 replies.
     */
    private String HandBookDocRefID;

    /**
     * Returns a fresh instance on each call, so the stored document ID is never shared between
     * callers who each obtain their own instance.
     */
    public static WSHEmployeeHandbook getInstance() {
        return new WSHEmployeeHandbook();
    }

    /**
     * All three loadGetData overloads send code 255, so their replies take the same caching branch
     * and share the same empty cache key whatever filter was used.
     */
    public void loadGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }
        SDMEmployeeHandbook.SDMEmployeeHandebookGet request = new SDMEmployeeHandbook.SDMEmployeeHandebookGet(context);
        JSONWebService.doGetEmployeeHandbook(255, WSHEmployeeHandbook.this, request, hitDirectly);
    }

    /**
     * Sets only LastHistoryCount, so startDate and endDate keep whatever defaults the request
     * class gives them.
     */
    public void loadGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, int LastHistoryCount) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }
        SDMEmployeeHandbook.SDMEmployeeHandebookGet request = new SDMEmployeeHandbook.SDMEmployeeHandebookGet(context);
        request.LastHistoryCount = LastHistoryCount;
        JSONWebService.doGetEmployeeHandbook(255, WSHEmployeeHandbook.this, request, hitDirectly);
    }

    /**
     * Sets only the date range and leaves LastHistoryCount at the request class default.
     */
    public void loadGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }
        SDMEmployeeHandbook.SDMEmployeeHandebookGet request = new SDMEmployeeHandbook.SDMEmployeeHandebookGet(context);
        request.startDate = startDate;
        request.endDate = endDate;
        JSONWebService.doGetEmployeeHandbook(255, WSHEmployeeHandbook.this, request, hitDirectly);
    }

    public void loadGetHandBookDocumentData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, String handBookDocRefID) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }
        SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet request = new SDMEmployeeHandbook.SDMEmployeeHandebookDocumentDataRecordGet(context);
        request.HandBookDocRefID = handBookDocRefID;
        // The ID is kept on the instance as well as in the request, because the reply callback
        // receives only the status, the body and the code.
        HandBookDocRefID = handBookDocRefID;
        JSONWebService.doGetEmployeeHandbookDocumentDataRecord(503, WSHEmployeeHandbook.this, request, hitDirectly);
    }

    /**
     * Sends code 256. The detail list is not passed as a list but as a single JSON string field.
     */
    public void saveEmployeeHandBookRecordData(Context context, JSONWebServiceInterface listener, String handBookType, String handBookDescription, String documentTitle, String documentKeyword,  ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> handBookDocumentDetails) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }

        SDMEmployeeHandbook.SDMEmployeeHandbookSave request = new SDMEmployeeHandbook.SDMEmployeeHandbookSave(context);
        request.HandBookType = handBookType;
        request.HandBookDescription = handBookDescription;
        request.DocumentTitle = documentTitle;
        request.DocumentKeyword = documentKeyword;

        Gson gson = new Gson();
        // Gson turns the list into a JSON array text, for example two entries become
        // "[{...},{...}]", and a null list becomes the text "null".
        String json = gson.toJson(handBookDocumentDetails);
        request.HandBookDocumentDetails = json;

        JSONWebService.doSaveEmployeeHandBookRecord(256, WSHEmployeeHandbook.this, request);
    }

    /**
     * Sends code 504. The mapping list is serialized with Gson into HandBookDocumentDetails, the
     * same field name the handbook save uses.
     */
    public void saveStaffHandBookDocumentUserRecord(Context context, JSONWebServiceInterface listener, ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingListSave> DataHandBookUserMappingListSave, int userTypeID) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }

        SDMEmployeeHandbook.SDMStaffHandBookDocumentUserRecordSave request = new SDMEmployeeHandbook.SDMStaffHandBookDocumentUserRecordSave(context);

        Gson gson = new Gson();
        String json = gson.toJson(DataHandBookUserMappingListSave);
        request.HandBookDocumentDetails = json;
        request.UserTypeID = userTypeID;

        JSONWebService.doSaveStaffHandBookDocumentUserRecord(504, WSHEmployeeHandbook.this, request);
    }

    /**
     * Sends code 505 with plain scalar fields. The reply to this code is only forwarded to the
     * listener and never cached.
     */
    public void updateHandBookDocumentUserReader(Context context, JSONWebServiceInterface listener, int handBookID, String documentName, long handBookReaderID, int handBookUserID) {
        if (canInvokeServiceReqeust(context, listener) == false) {
            return;
        }

        SDMEmployeeHandbook.SDMUpdateHandBookDocumentUserReader request = new SDMEmployeeHandbook.SDMUpdateHandBookDocumentUserReader(context);

        request.HandBookID = handBookID;
        request.DocumentName = documentName;
        request.HandBookReaderID = handBookReaderID;
        request.HandBookUserID = handBookUserID;

        JSONWebService.doUpdateHandBookDocumentUserReader(505, WSHEmployeeHandbook.this, request);
    }

    /**
     * Intentionally empty: replies for these codes are handled as raw strings in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponseString, int requestCode) {
        // For code 255 the reply is parsed so that its Result object can be trimmed before it is
        // cached.
        if (requestCode == 255) {
            try {
                JSONObject object = new JSONObject(jsonResponseString);
                // getJSONObject throws JSONException if Result is missing or not an object, so
                // nothing is cached for such a reply.
                JSONObject object2 = object.getJSONObject("Result");

                // the user mapping list is not kept in the cache
                object2.remove("HandBookUserMappingList");
                String json = object.toString();
                // Saves object, not jsonResponseString, so the cached copy lacks the mapping list
                // while the listener still gets the full reply below.
                WebServiceCacheSaveHelper.save_JSON(responseStatus, object.toString(),requestCode,"", false);
            } catch (JSONException e) {
                // A parse failure only prints the trace. Control still reaches the listener
                // forwarding below.
                e.printStackTrace();
            }
        } else if (requestCode == 256) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus,jsonResponseString,requestCode,"", false);
        } else if (requestCode == 504) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus,jsonResponseString,requestCode,"", false);
        } else if (requestCode == 503) {
            // The stored ID of the latest document request is passed as the cache key, so replies
            // for different documents are cached apart.
            WebServiceCacheSaveHelper.save_JSON(responseStatus,jsonResponseString,requestCode,HandBookDocRefID, false);
        }

        // Forwarding happens after caching for every code, including 505, which skips all the
        // cache branches.
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, jsonResponseString, requestCode);
        }


    }

    /**
     * Errors are forwarded without touching the cache, so a failed request leaves any earlier
     * cached reply in place.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }
}

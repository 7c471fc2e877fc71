/*
 * Requests group user lists and the care giver group list through JSONWebService, acting as the
 * callback and relaying results to the caller's listener. None of the requests is tied to a
 * resident, so canInvokeServiceReqeust is called without one and the cache save passes null in its
 * place. Both user-list methods share request code 525, while the care giver group list uses 649.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCareGiverGroupList;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHGroupUsers extends WSHBase implements JSONWebServiceInterface {

    public static WSHGroupUsers getInstance() {
        return new WSHGroupUsers();
    }

    public void loadGroupUserListRecord(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMGroupUsers.SDMGroupUsersGet info = new SDMGroupUsers.SDMGroupUsersGet(caller);
        JSONWebService.doGetGroupUserListRecord(525, this, info, showProgressDialog);
    }

    /**
     * Uses the same request type and the same code 525 as loadGroupUserListRecord, changing only
     * the service call, so onJSONResponse cannot tell their replies apart by code.
     */
    public void loadAllGroupUserListRecord(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMGroupUsers.SDMGroupUsersGet info = new SDMGroupUsers.SDMGroupUsersGet(caller);
        JSONWebService.doGetAllGroupUserListRecord(525, this, info, showProgressDialog);
    }

    public void loadCareGiverGroupList(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog){
        if(!canInvokeServiceReqeust(caller, listener))return;

        // The request type here is the nested SDMGroupUsersGet of SDMCareGiverGroupList, not of
        // SDMGroupUsers, even though the names match.
        SDMCareGiverGroupList.SDMGroupUsersGet info = new SDMCareGiverGroupList.SDMGroupUsersGet(caller);
        JSONWebService.doGetCareGiverGroupList(649, this, info, showProgressDialog);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // Both codes are cached with a null resident before the listener check, so the save
        // happens whether or not the listener is invoked.
        if(requestCode == 525){
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, null, "", false);
        }
        if(requestCode == 649){
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, null, "", false);
        }
        if(canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(status, requestCode, error);
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }
}

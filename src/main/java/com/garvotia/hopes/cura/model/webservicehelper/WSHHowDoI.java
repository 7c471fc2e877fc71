package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHHowDoI extends WSHBase implements JSONWebServiceInterface {

    public void loadHowDoISearch(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMHowDoI.SDMHowDoIGet info = new SDMHowDoI.SDMHowDoIGet(caller);
        JSONWebService.doGetHowDoISearch(231, this, info, showProgressDialog);
    }

    /**
     * The JSONWebService draft call takes no progress-dialog argument, so this method offers none.
     */
    public void loadMyDraft(Context caller, JSONWebServiceInterface listener){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMHowDoI.SDMHowDoIMyDraftGet info = new SDMHowDoI.SDMHowDoIMyDraftGet(caller);
        JSONWebService.doGetHowDoIMyDraft(232, this, info);
    }
    /**
     * Deletes one attachment by its ID. The reply comes back under code 235 and is forwarded but
     * not cached.
     */
    public void deleteAttachment(Context caller, JSONWebServiceInterface listener, int attachmentID){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMHowDoI.SDMDeleteHowDoIAttachment info = new SDMHowDoI.SDMDeleteHowDoIAttachment(caller);
        info.attachmentID = attachmentID;
        JSONWebService.doDeleteHowDoIAttachment(235, this, info);
    }
    public void deleteHowDoI(Context caller, JSONWebServiceInterface listener, int howDoIID){
        if(!canInvokeServiceReqeust(caller, listener))return;

        SDMHowDoI.SDMDeleteHowDoI info = new SDMHowDoI.SDMDeleteHowDoI(caller);
        info.howDoIID = howDoIID;
        JSONWebService.doDeleteHowDoI(234, this, info);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // Here the listener is notified before the cache save for code 231. If the listener
        // throws, the save does not run.
        if(canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
        if(requestCode == 231){
            // This save_JSON overload takes no resident, matching a search request that carries no
            // resident reference.
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, "", false);
        }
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

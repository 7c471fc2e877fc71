/*
 * Fetches branch user lists over SOAP through WebService and relays the replies to the caller's
 * WebServiceInterface listener. loadAllUsersinBranch chooses between a resident-scoped request and
 * a plain one based on the static MobiFragmentActivity.selectedResident.
 * loadAllUsersAccessinBranch always sends the reference number it is given. Replies under codes
 * 106 and 107 are forwarded when canInvokeRequester allows and then cached. A null status or SOAP
 * object ends handling, with nothing forwarded or cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.model.request.RequestGetBranchUserListAccessRecord;
import com.garvotia.hopes.cura.model.request.RequestGetBranchUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WSHLoadBranchUsers extends WSHBaseSOAP implements WebServiceInterface {

    /**
     * The private constructor makes getInstance the only way to obtain a helper, and that method
     * returns a new one each time.
     */
    private WSHLoadBranchUsers() {
    }

    public static WSHLoadBranchUsers getInstance() {
        return new WSHLoadBranchUsers();
    }

    public void loadAllUsersinBranch(Context caller, WebServiceInterface listener, boolean showProgressDialog) {
        if (!canInvokeServiceReqeust(caller, listener))
            return;

        // A resident-scoped request is sent only when a resident is selected and its reference
        // number has text. A null, empty or whitespace-only number falls back to the plain branch
        // list. Both paths use code 106, so the listener gets the same code either way.
        if (MobiFragmentActivity.selectedResident != null) {
            if(!Strings.isEmptyOrWhitespace(MobiFragmentActivity.selectedResident.getPatientReferenceNo())) {
                WebService.doGetBranchUserListRecordWithResident(106, this,
                                            new RequestGetBranchUserListAccessRecord(caller), MobiFragmentActivity.selectedResident.getPatientReferenceNo(),
                                            showProgressDialog
                        );
        } else {
                WebService.doGetBranchUserListRecord(106, this, new RequestGetBranchUserListRecord(caller), showProgressDialog);
        }

        } else {
            WebService.doGetBranchUserListRecord(106, this, new RequestGetBranchUserListRecord(caller), showProgressDialog);
        }
    }

    public void loadAllUsersAccessinBranch(Context caller, WebServiceInterface listener, String thePatientReferenceNo, boolean showProgressDialog) {
        if (!canInvokeServiceReqeust(caller, listener))
            return;

        // Code 107 keeps this access lookup distinct from the list request in onResponse, though
        // both are cached the same way. thePatientReferenceNo is sent without any check.
        WebService.doGetBranchUserListRecordWithResident(107, this, new RequestGetBranchUserListAccessRecord(caller), thePatientReferenceNo, showProgressDialog);

    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject resultSO, SoapPrimitive resultSP, String strJSON, int requestCode) {
        // Returning here means the listener never hears of a reply with a null status or SOAP
        // object, and nothing is cached.
        if (status == null || resultSO == null) {
            return;
        }

        if (canInvokeRequester(status))
            getListener().onResponse(status, resultSO, resultSP, strJSON, requestCode);

        if (requestCode == 106) {
            // The cache save comes after forwarding and passes true as the last flag, where the
            // JSON helpers pass false.
            WebServiceCacheSaveHelper.save_SOAP(requestCode, status, strJSON, "", true);
        }
        if (requestCode == 107) {
            WebServiceCacheSaveHelper.save_SOAP(requestCode, status, strJSON, "", true);
        }
    }

    @Override
    public void onParse(int requestCode, Response theResponse) {

    }

    /**
     * Errors are passed on to the listener's onError.
     */
    @Override
    public void onError(int requestCode, MobiException error) {
        // Unlike onResponse, no canInvokeRequester-style check is made, so the listener is called
        // for every error.
        getListener().onError(requestCode, error);
    }
}

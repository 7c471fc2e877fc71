/*
 * Sends this device's push-notification token to the server. updateRegistrationToken wraps a
 * non-empty token in a request built from the application context. It hands that request to
 * JSONWebService under request tag 190, with this object as the callback. All three callbacks are
 * empty, so the server's answer is not acted on here.
 */
package com.garvotia.cura.webservicehelper;

import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPushNotification;
import com.garvotia.hopes.cura.model.response.Response;

public class RegisterPushNotificationClientTokenHelper implements JSONWebServiceInterface {
    public static final String TAG = RegisterPushNotificationClientTokenHelper.class.getSimpleName();

    public void updateRegistrationToken(String fcmToken) {
        try {
            // A null or empty token returns at once, and no request is sent.
            if(CommonFunctions.isNullOrEmpty(fcmToken)){
                return;
            }

            SDMPushNotification.SDMPushNotificationRegisterClientToken requestData = new SDMPushNotification.SDMPushNotificationRegisterClientToken(MobiApplication.getAppContext());
            requestData.registrationToken = fcmToken;

            JSONWebService.doRegisterPushNotificationClietnToken(190, this, requestData);
        }catch (Exception ex){
            // Any exception while building or sending the request is logged at debug level and
            // swallowed, so callers never see a failure.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }



    @Override
    public void onJSONParse(int reqTag, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String data, int reqTag) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int reqTag, MobiException error) {

    }

}

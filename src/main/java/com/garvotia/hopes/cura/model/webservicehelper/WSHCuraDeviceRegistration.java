/*
 * Talks to the device registration service. It asks for this device's activation status (213),
 * saves an activation request built by the caller (214) and reports that a remote wipe was done
 * (215). Its guard takes no resident, and nothing is written to the JSON cache. For a valid 213
 * response it parses the JSON with Gson and stores the returned status through
 * DataHelperDeviceRegistration before the listener is called, so the listener can already read the
 * stored status.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

public class WSHCuraDeviceRegistration extends WSHBase implements JSONWebServiceInterface{
    /**
     * Created directly with new, since this class has no getInstance.
     */
    public WSHCuraDeviceRegistration(){}
    /**
     * The request carries the given identifier plus the OS code name, API level and installed app
     * version, all read from DeviceHelper.
     */
    public void loadDeviceRegistrationStatus(Context ctx, JSONWebServiceInterface listener, boolean showProgress, String deviceIdentifier) {

        if(canInvokeServiceReqeust(ctx, listener)) {

            SDMDeviceRegistration.SDMGetDeviceRegistrationStatus service = new SDMDeviceRegistration.SDMGetDeviceRegistrationStatus(ctx);
            service.deviceIdentifier = deviceIdentifier;
            service.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
            service.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
            service.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();

            JSONWebService.doGetDeviceRegistration(213, this, service, showProgress);
        }
    }

    /**
     * The caller supplies the whole activation request, and it is sent as given.
     */
    public void saveDeviceRegistrationStatus(Context ctx, JSONWebServiceInterface listener, boolean showProgress, SDMDeviceRegistration.SDMSaveDeviceActivationRequest aSaveActivation) {

        if(canInvokeServiceReqeust(ctx, listener)) {
            JSONWebService.doSaveDeviceActivation(214, this, aSaveActivation, showProgress);
        }
    }

    /**
     * The device ID comes from checkAndCreateCuraDeviceID rather than a parameter, and this call
     * passes no showProgress flag.
     */
    public void saveRemoteWipeDoneStatus(Context ctx, JSONWebServiceInterface listener) {
        if(canInvokeServiceReqeust(ctx, listener)) {
            SDMDeviceRegistration.SDMSaveRemoteWipeDoneStatus aRemoteWipedStatus = new SDMDeviceRegistration.SDMSaveRemoteWipeDoneStatus(ctx);
            aRemoteWipedStatus.deviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

            JSONWebService.doSaveRemoteWipeDoneStatus(215, this, aRemoteWipedStatus);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        if(typeOfWebServiceCall == 213) {
            // Parsing is skipped when isResponseValid rejects the status or result.
            if(isResponseValid(response, result)) {
                Gson gson = new Gson();
                SDMDeviceRegistration.SDMGetDeviceRegistrationStatus.ParserGetTemplate aDeviceActivatedStatusFromJSON = gson.fromJson(result, SDMDeviceRegistration.SDMGetDeviceRegistrationStatus.ParserGetTemplate.class);
                // Guards against fromJson returning null, as it does for an empty result, and
                // against a body with no Result.
                if(aDeviceActivatedStatusFromJSON != null && aDeviceActivatedStatusFromJSON.Result != null) {
                    DataHelperDeviceRegistration.setDeviceActivationStatus(aDeviceActivatedStatusFromJSON.Result, true);
                }
            }
        }
        // All three call types reach the listener through this guard; only 213 is parsed first.
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {

    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }
}

package com.garvotia.hopes.cura.view.transport;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Loads residents and caregivers through two web-service calls. Each reply arrives in onResponse,
 * is handed to a parser, and comes back parsed in onParse.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener  {

    public enum TransportEntryMode {
        TransportMODECREATE, TransportMODERESCHEDULE
    }

    ArrayList<User> listCaregiver;
    ArrayList<PatientProfile> listResident;


    private void callWSGetResidents()
    {
        RequestGetMyPatientRecord obj = new RequestGetMyPatientRecord(getActivity());
        // The request code 9 must match the checks in onResponse and onParse, or the resident
        // reply is never routed.
        WebService.doGetMyPatientRecord(9, this, obj, false);
    }
    private void callWSGetCareGivers()
    {
        RequestGetUserListRecord obj= new RequestGetUserListRecord( getActivity());
        // The request code 26 routes the caregiver reply the same way.
        WebService.doGetUserListRecord(26, this, obj, false);
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject soapMasterObject, SoapPrimitive soapPrimitiveMasterObject, String responseMessage, int reqType) {
        // Replies arrive asynchronously and may come after the fragment is detached, when
        // getActivity() can return null, so they are dropped then.
        if (!isAdded()) {return;}

        if (reqType == 9) {
            if (status != null && soapMasterObject != null){
                ParserGetPatientRecord parser = new ParserGetPatientRecord(soapMasterObject, reqType, this,getActivity());
                parser.execute();
            }
        }else if (reqType == 26) {
            if (status != null && soapMasterObject != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(soapMasterObject, reqType, this);
                parser.execute();

                // Only the caregiver reply is saved to the cache; the resident reply is not.
                WebServiceCacheSaveHelper.save_SOAP(reqType, status, responseMessage, "", true);
            }

        }
    }

    @Override
    public void onParse(int reqType, Response parsedObj) {
        if (!isAdded()) {return;}

        if (9 == reqType){
            if( parsedObj != null)
            {
                // Each parse replaces the whole list, and the spinner is rebound from it before
                // the list check runs.
                listResident = ((ResponseGetPatientRecord)parsedObj).getListPatients();
                bindResidentSpinner();
                checkAndUpdtePatientListData();
            }
        }
        else   if (26 == reqType) {
            if (parsedObj != null) {
                ResponseGetUserListRecord resObj = ((ResponseGetUserListRecord) parsedObj);
                if (resObj != null) {
                    listCaregiver = resObj.getListUsers();
                    bindEscotCareGiverSpinner();
                    checkAndUpdateCaregiverListData();
                }
            }
        }

    }

    @Override
    public void onError(int reqType, MobiException e) {
        if (!isAdded()) {
            return;
        }
    }


    private String getExDate(){
        String strEx = "";
        return strEx;
    }



    @Override
    public void onItemsSelected(boolean[] selected) {

    }
}

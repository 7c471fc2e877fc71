/*
 * Shows a filterable resident list on top of MyResidentListFragmentBase, which builds the view and
 * holds listAllPatients. This subclass calls callWebServices(false) from onCreateView. It sets
 * progressBarHideByChildFlag before the base onCreate runs and hides the progress indicator itself
 * in both JSON callbacks. Drug round resident status requested through WSHMedication arrives in
 * onJSONResponse, is parsed with Gson into medicationDrugRoundStatusData, and then bindResident
 * redraws the residents. getFilteredList applies the same four filter preferences as
 * MyResidentListFragment.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/** The fragment to show the list of resident names
 *
 */
public class MyResidentListFragment_NightCheckRound extends MyResidentListFragmentBase implements WebServiceInterface, JSONWebServiceInterface {

  public final static String TAG = "MyResidentListFragment_NightCheckRound";

  public MyResidentListFragment_NightCheckRound() {

  }

  public static MyResidentListFragment_NightCheckRound newInstance(String actionMenu) {
    MyResidentListFragment_NightCheckRound frag = new MyResidentListFragment_NightCheckRound();

    Bundle args = new Bundle();
    args.putString(KEY_ACTION_MENU, actionMenu);
    frag.setArguments(args);

    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must be set before super.onCreate so the flag already holds while the base class's onCreate
    // runs.
    progressBarHideByChildFlag = true;
    super.onCreate(savedInstanceState);

    // The arguments come from newInstance; a fragment created any other way has none here.
    action_menu = getArguments().getString(KEY_ACTION_MENU);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View theViewX = super.onCreateView(inflater, container, savedInstanceState);

    // Runs after the base view exists. Each time the view is recreated the services are called
    // again with false, while refreshScreen passes true.
    callWebServices(false);

    return theViewX;
  }

  @Override
  public void doModuleRelatedItems()
  {
  }

  private void loadMedicationListRoundData(boolean isFromBackGroundRefresh)
  {
    // Progress is shown before the request, and onJSONResponse or onJSONError hides it. This
    // fragment is passed as the listener that receives those callbacks.
    showProgress();
    WSHMedication.getInstance().loadDrugRoundResidentStatus(getActivity(), this, isFromBackGroundRefresh);

  }


  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public ArrayList<PatientProfile> getFilteredList()
  {
    // A resident is kept only if each non-blank filter for name, ID number, ward and bed passes
    // its CommonFunctions check. With all four filters blank every resident is kept, and a null
    // listAllPatients gives an empty list.
    ArrayList<PatientProfile> listFiltered = new ArrayList<PatientProfile>();

    if(listAllPatients ==null){
      return  listFiltered;
    }

    String theNameFilter = getPreference("RESIDENTFILTER_BYNAME");
    String theIDNumberFilter = getPreference("RESIDENTFILTER_BYIDNO");
    String theWardFilter = getPreference("RESIDENTFILTER_BYWARD");
    String theBedNoFilter = getPreference("RESIDENTFILTER_BYBEDNO");

    for(PatientProfile aResident : listAllPatients){

      if(
        (CommonFunctions.isNullOrEmptyOrWhiteSpace(theNameFilter) || CommonFunctions.ifStringContains(aResident.getPatientName(), theNameFilter))
          &&
          (CommonFunctions.isNullOrEmptyOrWhiteSpace(theIDNumberFilter) || CommonFunctions.ifStringContains(aResident.getNricNumber(), theIDNumberFilter))
          &&
          (CommonFunctions.isNullOrEmptyOrWhiteSpace(theWardFilter) || CommonFunctions.ifStringsSame(aResident.getPatientWard(), theWardFilter))
          &&
          (CommonFunctions.isNullOrEmptyOrWhiteSpace(theBedNoFilter) || CommonFunctions.ifStringsSame(aResident.getPatientBed(), theBedNoFilter))
        )
      {
        listFiltered.add(aResident);
      }
    }

    return listFiltered;

  }

  public void refreshScreen()
  {
    callWebServices(true);
  }

  @Override
  public void onResponse(ResponseStatus responseStatus, SoapObject soParsed, SoapPrimitive soP, String callFrom, int requestCode) {
    super.onResponse(responseStatus, soParsed, soP, callFrom, requestCode);
  }

  @Override
  public void onParse(int requestCode, Response response) {
    super.onParse(requestCode, response);
  }

  @Override
  public void onError(int requestCode, MobiException mobiException) {
    super.onError(requestCode, mobiException);
  }


  /**
   * Holds the latest parsed drug round status result. A valid response with a non-null Result
   * replaces it; otherwise it keeps its previous value.
   */
  SDMMedicationContainer.DataContractMedicationRoundPatient medicationDrugRoundStatusData;
  @Override
  public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String json, int requestCode) {

    // Responses that arrive while the fragment is not attached to an activity are dropped without
    // touching the UI.
    if(!isAdded()){
      return;
    }
    hideProgress();

    // After progress is hidden, an invalid response is ignored, leaving the previous data and list
    // as they were.
    if(WSHBase.isResponseValid(responseStatus, json))
    {
      // drug round resident status response
      if(requestCode == 219) {
        // Only request code 219 is parsed; valid responses with any other code have no further
        // effect.
        Gson gson = new Gson();
        SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate theObj
          = gson.fromJson(json,SDMMedicationContainer.MedicationDrugRoundResidentStatus.ParserGetTemplate.class);
        // A null parse result or a null Result keeps the old data and skips rebinding.
        if(theObj!=null && theObj.Result!=null){
          medicationDrugRoundStatusData = theObj.Result;

          bindResident();
        }
      }
    }
  }

  @Override
  public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
    // Same attachment guard as onJSONResponse; an error only hides progress and shows the user no
    // message.
    if(!isAdded()){
      return;
    }
    hideProgress();


  }
  @Override
  public void onJSONParse(int requestCode, Response responseStatus){

  }
}

/*
 * Shows a filterable resident list by extending MyResidentListFragmentBase, which owns
 * listAllPatients, callWebServices and the response handling this class forwards to. newInstance
 * stores the action menu string in the arguments, and onCreate copies it into action_menu.
 * getFilteredList narrows listAllPatients using four filter values read through getPreference.
 * refreshScreen reloads by calling callWebServices(true).
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/** The fragment to show the list of resident names
 *
 */
public class MyResidentListFragment extends MyResidentListFragmentBase implements WebServiceInterface {

  public final static String TAG = "MyResidentListFragment";

  public MyResidentListFragment() {

  }

  /**
   * Build fragments through this method, not the empty constructor: onCreate reads the action menu
   * from the arguments, and getArguments would otherwise be null.
   */
  public static MyResidentListFragment newInstance(String actionMenu) {
    MyResidentListFragment frag = new MyResidentListFragment();

    Bundle args = new Bundle();
    args.putString(KEY_ACTION_MENU, actionMenu);
    frag.setArguments(args);

    return frag;
  }
  
  @Override
   public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    action_menu = getArguments().getString(KEY_ACTION_MENU);
  }

  @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

      return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void doModuleRelatedItems()
  {
  }

  @Override
  public ArrayList<PatientProfile> getFilteredList()
  {
    ArrayList<PatientProfile> listFiltered = new ArrayList<PatientProfile>();

    // If no list has been loaded, the result is an empty list rather than null.
    if(listAllPatients ==null){
      return  listFiltered;
    }
    
    String theNameFilter = getPreference("RESIDENTFILTER_BYNAME");
    String theIDNumberFilter = getPreference("RESIDENTFILTER_BYIDNO");
    String theWardFilter = getPreference("RESIDENTFILTER_BYWARD");
    String theBedNoFilter = getPreference("RESIDENTFILTER_BYBEDNO");
    
    // A resident is kept only when every filter passes. A null, empty or whitespace-only filter
    // accepts everyone. Name and ID number are checked with CommonFunctions.ifStringContains, ward
    // and bed with ifStringsSame. For example, with only the ward filter set, the name, ID and bed
    // checks all pass and the ward comparison alone decides.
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

  /**
   * These three callbacks only forward to the base class, which handles the web service results.
   */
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
}

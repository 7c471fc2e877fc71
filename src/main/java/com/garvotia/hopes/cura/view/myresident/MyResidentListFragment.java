/*
 * Resident list screen that takes its loading, binding and web service handling from
 * MyResidentListFragmentBase and adds its own filter and refresh. getFilteredList narrows
 * listAllPatients using four saved filter preferences; refreshScreen asks the base to call its web
 * services again. The web service callbacks only forward to the base class.
 */
package com.garvotia.hopes.cura.view.myresident;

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

public class MyResidentListFragment extends MyResidentListFragmentBase implements WebServiceInterface {
    public static final String TAG = MyResidentListFragment.class.getSimpleName();
    /**
     * Stores the menu in the fragment arguments, which Android keeps across fragment re-creation,
     * so onCreate can always read it back.
     */
    public static MyResidentListFragment newInstance(String menu) {
        MyResidentListFragment fragmentFirst = new MyResidentListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACTION_MENU, menu);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; without arguments getArguments() returns
        // null and this line throws.
        action_menu = getArguments().getString(KEY_ACTION_MENU);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return super.onCreateView(inflater, container, savedInstanceState);
    }


@Override
public ArrayList<PatientProfile>  getFilteredList(){
    ArrayList<PatientProfile> listFiltered = new ArrayList<PatientProfile>();
    if(listAllPatients == null) return  listFiltered;
    String NameFilter = getPreference("RESIDENTFILTER_BYNAME");
    String IDNoFilter = getPreference("RESIDENTFILTER_BYIDNO");
    String wardFilter = getPreference("RESIDENTFILTER_BYWARD");
    String bedFilter = getPreference("RESIDENTFILTER_BYBEDNO");
    for(PatientProfile patient: listAllPatients){
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(NameFilter)){
            if(!CommonFunctions.ifStringContains(patient.getPatientName(), NameFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(IDNoFilter)){
            // Only IDNumber is tested here, not the NRIC number that the adapter shows first.
            if(!CommonFunctions.ifStringContains(patient.IDNumber, IDNoFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(wardFilter)){
            if(!CommonFunctions.ifStringsSame(patient.getPatientWard(), wardFilter)){
                continue;
            }
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(bedFilter)){
            if(!CommonFunctions.ifStringsSame(patient.getPatientBed(), bedFilter)){
                continue;
            }
        }
        listFiltered.add(patient);
    }
    return listFiltered;
}


    /**
     * Passes true to the base's callWebServices, which loads the list again.
     */
    public void refreshScreen(){
        callWebServices(true);
    }


    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject request, SoapPrimitive response, String url, int webserviceid) {
        super.onResponse(responseStatus, request, response, url, webserviceid);
    }

    @Override
    public void onParse(int responseCode, Response responseRS) {
        super.onParse(responseCode, responseRS);
    }


    @Override
    public void onError(int responseCode, MobiException ex) {
        super.onError(responseCode, ex);

    }


    /**
     * Left empty: this list sets up no module-specific controls.
     */
    @Override
    public void doModuleRelatedItems() {

    }
}

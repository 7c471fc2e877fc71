/*
 * Static helpers read and set spinner selections, swallowing any exception so callers get an empty
 * string or an unchanged selection instead of a crash. Instance methods build SpinnerTextValueData
 * lists from caretaker users, from group users and as a fixed Yes/No pair. The resident helpers
 * find a position by reference number and select it. getSelectedResidentValue expects the
 * spinner's adapter to be a ResidentListAdapter whose data source holds resident profiles.
 * addOtherValue appends an "Other" entry at most once, recognised by its code.
 */
package com.garvotia.cura.common;

import android.widget.Spinner;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpinnerHelper {
  /**
   * Returns the selected item's toString(), or "" when nothing is selected or anything throws; a
   * null selected item throws inside the try.
   */
  public static String getSelectedValue(Spinner spinner) {
      String selectedValue = "";
      try {
          selectedValue = spinner.getSelectedItem().toString();
      }catch(Exception e){
      }
      return selectedValue;
  }

  /**
   * Selects the position of data within list without animation, so list must be in the adapter's
   * order. Exceptions are swallowed.
   */
  public static void setSelectedValue(Spinner spinner, ArrayList<String> list,String data) {
      try {
          spinner.setSelection(list.indexOf(data),false);
      }catch(Exception e){
      }
  }

    
    /**
     * Maps each user's map entries to text=UserDisplayName, value=UserID and code=UserName. Users
     * without a map are skipped, and absent keys leave null fields.
     */
    public ArrayList<SpinnerTextValueData> getSpinnerTextValueDataListForCaretaker(List<User> userList){
    	
    	ArrayList<SpinnerTextValueData> spinnerData = new ArrayList<SpinnerTextValueData>();
    	
    	for (User QACustomUser : userList) {
			HashMap<String, String> mapData = QACustomUser.getMapUser();
			if(mapData == null) continue;
			String userDisplayName = mapData.get("UserDisplayName");
			String userID = mapData.get("UserID");
			String userName = mapData.get("UserName");
			
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = userDisplayName;
			data.value = userID;
			data.code = userName;
			
			spinnerData.add(data);
		}
    	
    	return spinnerData;
    	
    }
    
    public ArrayList<SpinnerTextValueData> getSpinnerTextValueDataListForGroup(List<SDMGroupUsers.SDMGroupUsersDCDetail> userList){
    	
    	ArrayList<SpinnerTextValueData> spinnerData = new ArrayList<SpinnerTextValueData>();
    	
    	for (SDMGroupUsers.SDMGroupUsersDCDetail QACustomUser : userList) {
			String userDisplayName = QACustomUser.UserName;
			String userID = QACustomUser.UserID;
			// Group entries carry no user name here, so code is empty for every group entry.
			String userName = "";
			
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = userDisplayName;
			data.value = userID;
			data.code = userName;
			
			spinnerData.add(data);
		}
    	
    	return spinnerData;
    	
    }

    public static String getSelectedResidentValue(Spinner spinner) {
        String selectedValue = "";
        try {
        	// A negative position means no selection and leaves the result empty. An adapter that
        	// is not a ResidentListAdapter throws and also yields "".
        	int selIndex = spinner.getSelectedItemPosition();
        	if(spinner.getSelectedItemPosition()>=0) {
	        	SDMResidentDetailsContainer.DataContractResidentProfile selectedResident = (SDMResidentDetailsContainer.DataContractResidentProfile) ((ResidentListAdapter) spinner.getAdapter()).getDataSource().get(selIndex);
	        	selectedValue = selectedResident.ResidentReferenceNo;
        	}
        }catch(Exception e){
        }
        return selectedValue;
    }
    
    /**
     * Selects the first resident whose reference number equals residentRefNO, using k as its
     * position. No match leaves the selection unchanged, and residentList must follow the
     * adapter's order.
     */
    public static void selectResidentSpinner(Spinner spinner, String residentRefNO, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> residentList){
		try {
			int k =0;
			for (SDMResidentDetailsContainer.DataContractResidentProfile resident : residentList) {
				if(CommonFunctions.ifStringsSame(residentRefNO, CommonFunctions.convertToString(resident.ResidentReferenceNo))){
					if(k < residentList.size()){
                        spinner.setSelection(k);
					}
					break;
				}
				k++;
			}
		}catch(Exception e){
        }
    }
    
    /**
     * Yes maps to "Y" and No to "N"; code is left unset on both entries.
     */
    public ArrayList<SpinnerTextValueData> getYesNo(){
    	ArrayList<SpinnerTextValueData> answers = new ArrayList<SpinnerTextValueData>();
    	
    	SpinnerTextValueData answer = new SpinnerTextValueData();
		
		answer.text = "Yes";
		answer.value = "Y";
		answers.add(answer);
		
		answer = new SpinnerTextValueData();
		
		answer.text = "No";
		answer.value = "N";
		answers.add(answer);
		
		return answers;
    }

	/**
	 * Same search as selectResidentSpinner, but over PatientProfile reference numbers.
	 */
	public static void selectResidentSpinner1(Spinner spinner, String residentRefNO, ArrayList<PatientProfile> residentList){
		try {
			int k =0;
			for (PatientProfile resident : residentList) {
				if(CommonFunctions.ifStringsSame(residentRefNO, CommonFunctions.convertToString(resident.getPatientReferenceNo()))){
					if(k < residentList.size()){
                        spinner.setSelection(k);
					}
					break;
				}
				k++;
			}
		}catch(Exception e){
        }
    }
	
	public static final String OTHEROPTIONVALUE = "99";
	public static final String OTHEROPTIONCODE = "OTHEROPC-1";
	/**
	 * Appends one entry with code OTHEROPTIONCODE, value OTHEROPTIONVALUE and its text taken from
	 * a string resource. Presence is checked by code only, so repeated calls add it just once. A
	 * null list is ignored.
	 */
	public static void addOtherValue(ArrayList<SpinnerTextValueData> datalist){
		if(datalist == null) return;
		boolean isOtherExist = false;
		
		for(SpinnerTextValueData data : datalist){
			if(CommonFunctions.ifStringsSame(data.code, OTHEROPTIONCODE)){
				isOtherExist = true;
				break;
			}
		}
		
		if(isOtherExist) return;
		
		SpinnerTextValueData datanew = new SpinnerTextValueData();
		datanew.text = MobiApplication.getAppContext().getString(R.string.label_dropdownmenuother);
		datanew.code = OTHEROPTIONCODE;
		datanew.value = OTHEROPTIONVALUE;
		datalist.add(datanew);
	}
	
}

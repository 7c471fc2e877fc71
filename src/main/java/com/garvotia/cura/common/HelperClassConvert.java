/*
 * Converts between server resident and patient contracts and PatientProfile. It also turns lookup
 * and ward lists into SpinnerTextValueData entries for drop-downs. The list converters work item
 * by item and return an empty list if any item throws. The spinner builders return an empty list
 * for null input. Most strings pass through CommonFunctions.convertToString before they are
 * stored.
 */
package com.garvotia.cura.common;

import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo.WardMasterDataContract;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractPatientProfileBase;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;

import java.util.ArrayList;
import java.util.HashMap;

public class HelperClassConvert {
	/**
	 * Stores the same four values in both the typed fields and the profile's string map. The map
	 * keys are "PatientName", "PatientReferenceNo", "PhotoPath" and "PatientProfileID", and the
	 * int ID is stored as a string.
	 */
	private PatientProfile GetConverted(SDMResidentDetailsContainer.DataContractResidentProfile residentProfile) {
        String patientName = CommonFunctions.convertToString(residentProfile.ResidentName);
        String patientNo = CommonFunctions.convertToString(residentProfile.ResidentReferenceNo);
        int patientID = residentProfile.PatientProfileID ;
        String patientPhotoURL = CommonFunctions.convertToString(residentProfile.ResidentPhotoAccessURL);

        PatientProfile nn = new PatientProfile();
        nn.setPatientProfileID(CommonFunctions.convertToString(patientID));
        nn.setPatientName(patientName);
        nn.setPatientReferenceNo(patientNo);
        nn.setPatientPhoto(patientPhotoURL);
        // Takes the profile's existing map, adds the keys to it, then sets it back on the profile.
        HashMap<String, String> map3 = nn.getMapPatient();

        map3.put("PatientName", patientName);
        map3.put("PatientReferenceNo", patientNo);
        map3.put("PhotoPath", patientPhotoURL);
        map3.put("PatientProfileID", CommonFunctions.convertToString(patientID));

        nn.setMapPatient(map3);

        return nn;
    }

    /**
     * Copies only the name, reference number and photo URL, and turns the critical-list flag into
     * "Y" or "N". The profile ID is not copied.
     */
    private DataContractResidentProfile GetConvertedFromProfileToDataContract(PatientProfile patientProfile) {

        String patientName2 = CommonFunctions.convertToString(patientProfile.getPatientName());
        String patientNo2 = CommonFunctions.convertToString(patientProfile.getPatientReferenceNo());
        String patientPhotoURL2 = CommonFunctions.convertToString(patientProfile.patientPhoto);


        SDMResidentDetailsContainer.DataContractResidentProfile profile = new DataContractResidentProfile();

        profile.ResidentName = patientName2;
        profile.ResidentReferenceNo = patientNo2;
        profile.ResidentPhotoAccessURL = patientPhotoURL2;

        profile.IsInCriticalList = patientProfile.isInCriticalList() ? "Y" : "N";

        return profile;
    }

    /**
     * Null input gives an empty profile rather than null. When decryptName is set, the name goes
     * through the shared crypt object. IsInCriticalList goes through CommonFunctions.isTrue, and
     * the other fields are copied as they are.
     */
    public static PatientProfile GetConvertedFromPatientBase(DataContractPatientProfileBase patient, boolean decryptName) {
        PatientProfile profile = new PatientProfile();
        if(patient ==null) return  profile;

        if(decryptName){
            profile.setPatientName(CryptHelper.getCryptLibObj().decrypt(patient.PatientName));
        }else {
            profile.setPatientName(patient.PatientName);

        }
        profile.setPatientReferenceNo(patient.PatientReferenceNo);
        profile.setInCriticalList(CommonFunctions.isTrue(patient.IsInCriticalList));
        profile.setPatientPhoto(patient.PatientPhotoAccessURL);
        return profile;
    }

    /**
     * All or nothing: if any item throws, the partial list is cleared and an empty list is
     * returned. For example, a null element fails while its fields are read. A null input list
     * also ends up empty, because the loop throws and the exception is caught.
     */
    public ArrayList<PatientProfile> GetConverted(ArrayList<DataContractResidentProfile> responseArrayList) {
        ArrayList<PatientProfile> returnArray = new ArrayList<PatientProfile>();
        try {
            for (DataContractResidentProfile apc : responseArrayList) {
                PatientProfile c = GetConverted(apc);
                if (c != null) {
                    returnArray.add(c);
                }
            }
        } catch (Exception ex) {
            returnArray.clear();
        }

        return returnArray;
    }

    /**
     * The same all-or-nothing behaviour, in the other direction.
     */
    public ArrayList<DataContractResidentProfile> GetConvertedFromProfileToDataContract(ArrayList<PatientProfile> patientProfileArrayList) {
        ArrayList<DataContractResidentProfile> returnArray = new ArrayList<DataContractResidentProfile>();
        try {
            for (PatientProfile apc : patientProfileArrayList) {
                DataContractResidentProfile c = GetConvertedFromProfileToDataContract(apc);
                if (c != null) {
                    returnArray.add(c);
                }
            }
        } catch (Exception ex) {
            returnArray.clear();
        }

        return returnArray;
    }

    /**
     * Builds one entry per lookup: the name as text, the ID as value and the code as code. A null
     * list gives an empty result.
     */
    public ArrayList<SpinnerTextValueData> getSpinnerTextValue(ArrayList<MasterLookup> masterLookups) {
        ArrayList<SpinnerTextValueData> listSpinnerTextValues=new ArrayList<>();
        if(masterLookups!=null){
            for(MasterLookup var : masterLookups){
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonFunctions.convertToString(var.getMasterLookupName());
                spinnerTextValueData.value = CommonFunctions.convertToString(var.getMasterLookupID());
                spinnerTextValueData.code = CommonFunctions.convertToString(var.getMasterLookupCode());
                listSpinnerTextValues.add(spinnerTextValueData);

            }
        }
        return listSpinnerTextValues;
    }

    /**
     * When isShowAllOption is set, an "All" entry comes first. It uses the localized label as text
     * and code, and -1 converted to a string as value. Wards follow, with the ward number as text
     * and code and the ward ID as value.
     */
    public ArrayList<SpinnerTextValueData> getSpinnerTextValueWard(ArrayList<WardMasterDataContract> wardList, boolean isShowAllOption) {
        ArrayList<SpinnerTextValueData> listSpinnerTextValues=new ArrayList<>();
        if(isShowAllOption){
            String strAll = MobiApplication.getAppContext().getString(R.string.label_dropdownmenuall);
            SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
            spinnerTextValueData.text = CommonFunctions.convertToString(strAll);
            spinnerTextValueData.value = CommonFunctions.convertToString(-1);
            spinnerTextValueData.code = CommonFunctions.convertToString(strAll);
            listSpinnerTextValues.add(spinnerTextValueData);
        }

        if(wardList!=null){
            for(WardMasterDataContract var : wardList){
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonFunctions.convertToString(var.WardNumber);
                spinnerTextValueData.value = CommonFunctions.convertToString(var.WardID);
                spinnerTextValueData.code = CommonFunctions.convertToString(var.WardNumber);
                listSpinnerTextValues.add(spinnerTextValueData);

            }
        }
        return listSpinnerTextValues;
    }

    /**
     * The text joins code and name: code "3" with name "Moderate" gives "3 - Moderate". The code
     * field is left unset.
     */
    public ArrayList<SpinnerTextValueData> getSpinnerTextValueDisplayScore(ArrayList<MasterLookup> masterLookups) {
        ArrayList<SpinnerTextValueData> listSpinnerTextValues=new ArrayList<>();
        if(masterLookups!=null){
            for(MasterLookup var : masterLookups){
                SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
                spinnerTextValueData.text = CommonFunctions.convertToString(var.getMasterLookupCode()) + " - " + CommonFunctions.convertToString(var.getMasterLookupName());
                spinnerTextValueData.value = CommonFunctions.convertToString(var.getMasterLookupID());
                listSpinnerTextValues.add(spinnerTextValueData);

            }
        }
        return listSpinnerTextValues;
    }
}

/*
 * Shows an editable dialog for one resident contact, pre-filled from a serialized contact passed
 * in the fragment arguments, and sends the edited values to a web service. onCreateDialog inflates
 * the layout and then runs four steps in order: toggleView picks which sections are shown from the
 * contact type and DataSourceCategory, bindMasterData fills the spinners, bindData decrypts and
 * fills the fields, and attachListener wires the buttons. The required-flags set by toggleView are
 * shared state that validateData reads later. Saving validates, encrypts each text field, builds
 * an SDMResidentContactSave and posts it with request code 244. onJSONResponse dismisses the
 * dialog only on a positive saved result, and every dismissal notifies the static iListener.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.AddressViewHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentContactPerson;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.SDMResidentContactSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.details.ResidentContactDetailGenericFragment.ResidentContactDataSourceCategory;
import com.garvotia.hopes.cura.view.details.ResidentContactDetailGenericFragment.ResidentContactType;
import com.garvotia.hopes.cura.view.details.ResidentContactDetailGenericFragment.eResidentContactType;

import java.util.ArrayList;

/**
 * A MobiDialog fragment that also receives CSpinner activation callbacks and the JSON web service
 * callbacks for its own save request.
 */
public class ResidentEditContactDetailDialog extends MobiDialog implements CSpinner.CSpinnerListener, JSONWebServiceInterface{
	
	public static final String TAG = "ResidentEditContactDetailDialog";
	
	/**
	 * Deserialized from the arguments; toggleView reads its DataSourceCategory, bindData fills the
	 * views from it, and saveData copies its RecordID and DataSourceCategory into the request.
	 */
	private DataContractResidentContactPerson _contactDetail;
	/**
	 * Rebuilt from the ordinal int stored by newInstance; drives the header text, toggleView and
	 * getContactType.
	 */
	private eResidentContactType _residentContactType;
	
	Button btnPositive, btnNegative;
	
	AlertDialog alertDialog;
	
	ViewGroup vwName, vwRelationship, vwOccupation, vwDesignation, vwGender, vwMobileNo, vwHomeContactNo, vwOfficeContactNo, vwSkype, vwEmail;
	View vwNameHLine, vwRelationshipHLine, vwOccupationHLine, vwDesignationHLine, vwGenderHLine, vwMobileNoHLine, vwHomeContactNoHLine, vwOfficeContactNoHLine, vwSkypeHLine, vwEmailHLine;
	
	EditText name_edit_text;
	CSpinner relationshipttype_spinner, occupation_spinner, designation_spinner, gender_spinner;
	EditText mobileno_edittext, homecontactno_edittext, officecontactno_edittext, skype_edittext, email_edittext, otherrelation_edit_text, otheroccupation_edit_text;	
	
	ViewGroup otherrelation_viewgroup, otheroccupation_viewgroup;
	
	ViewGroup addressdatacontainer_viewgroup, address_countrydropdown_viewgroup, address_postalcode_viewgroup;

	/**
	 * All flags start true and only toggleView clears them, before binding. validateData reads
	 * only isRelationshipRequired and isOccupationRequired; the others only set visibility.
	 */
	boolean isRelationshipRequired = true;
	boolean isOccupationRequired = true;
	boolean isGenderRequired = true;
	boolean isEmailIDRequired = true;
	boolean isSkypeHangoutID = true;
	
	/**
	 * These three are always changed together in toggleView, so the address container, country
	 * dropdown and postal code group are shown or hidden as a set.
	 */
	boolean isAddressRequired = true;
	boolean isCountryRequired = true;
	boolean isPostalCodeRequired = true;
	
	/**
	 * Filled by setAppCountryCode, which must run before AddressViewHelper is built because the
	 * helper receives this value.
	 */
	String APP_COUNTRY_CODE;
	AddressViewHelper mAddressViewHelper;

	/**
	 * residentContactType must not be null, because its ordinal() is stored. The ordinal is turned
	 * back into the enum with values(), so reordering the eResidentContactType constants would
	 * change which type a stored int maps to.
	 */
	public static ResidentEditContactDetailDialog newInstance(DataContractResidentContactPerson contactDetail, eResidentContactType residentContactType){
		ResidentEditContactDetailDialog f = new ResidentEditContactDetailDialog();
		Bundle b = new Bundle();
		b.putSerializable("contactDetail", contactDetail);
		b.putInt("ResidentContactType", residentContactType.ordinal());
		f.setArguments(b);
		return f;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Expects the arguments written by newInstance; getArguments() returns null on an instance
		// created any other way.
		_contactDetail = (DataContractResidentContactPerson) getArguments().getSerializable("contactDetail");
		int residentContactType = getArguments().getInt("ResidentContactType");
		// An int outside the enum's range would throw ArrayIndexOutOfBoundsException here.
		_residentContactType = eResidentContactType.values()[residentContactType];

		// Inflating through a ContextThemeWrapper gives the views the Holo Light theme whatever
		// the activity's theme is.
		LayoutInflater inflater =  (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed because the view is handed to the AlertDialog through setView below.
		View v = inflater.inflate(R.layout.dialog_contactdetail_edit, null);
		btnPositive = (Button)v.findViewById(R.id.btnPositive);
		btnNegative = (Button)v.findViewById(R.id.btnNegative);

		progressbarcontrol = (ProgressBar)v.findViewById(R.id.progressbarcontrol);
		
		TextView header_text_view = (TextView)v.findViewById(R.id.header_text_view);

		vwName = (ViewGroup)v.findViewById(R.id.vwName);
		name_edit_text = (EditText)v.findViewById(R.id.name_edit_text);
		vwNameHLine = (View)v.findViewById(R.id.vwNameHLine);
		vwRelationship = (ViewGroup)v.findViewById(R.id.vwRelationship);
		relationshipttype_spinner = (CSpinner)v.findViewById(R.id.relationshipttype_spinner);
		vwRelationshipHLine = (View)v.findViewById(R.id.vwRelationshipHLine);
		vwOccupation = (ViewGroup)v.findViewById(R.id.vwOccupation);
		occupation_spinner = (CSpinner)v.findViewById(R.id.occupation_spinner);
		vwOccupationHLine = (View)v.findViewById(R.id.vwOccupationHLine);
		vwDesignation = (ViewGroup)v.findViewById(R.id.vwDesignation);
		designation_spinner = (CSpinner)v.findViewById(R.id.designation_spinner);
		vwDesignationHLine = (View)v.findViewById(R.id.vwDesignationHLine);
		vwGender = (ViewGroup)v.findViewById(R.id.vwGender);
		gender_spinner = (CSpinner)v.findViewById(R.id.gender_spinner);
		vwGenderHLine = (View)v.findViewById(R.id.vwGenderHLine);
		vwMobileNo = (ViewGroup)v.findViewById(R.id.vwMobileNo);
		mobileno_edittext = (EditText)v.findViewById(R.id.mobileno_edittext);
		vwMobileNoHLine = (View)v.findViewById(R.id.vwMobileNoHLine);
		vwHomeContactNo = (ViewGroup)v.findViewById(R.id.vwHomeContactNo);
		homecontactno_edittext = (EditText)v.findViewById(R.id.homecontactno_edittext);
		vwHomeContactNoHLine = (View)v.findViewById(R.id.vwHomeContactNoHLine);
		vwOfficeContactNo = (ViewGroup)v.findViewById(R.id.vwOfficeContactNo);
		officecontactno_edittext = (EditText)v.findViewById(R.id.officecontactno_edittext);
		vwOfficeContactNoHLine = (View)v.findViewById(R.id.vwOfficeContactNoHLine);
		vwSkype = (ViewGroup)v.findViewById(R.id.vwSkype);
		skype_edittext = (EditText)v.findViewById(R.id.skype_edittext);
		vwSkypeHLine = (View)v.findViewById(R.id.vwSkypeHLine);
		email_edittext = (EditText)v.findViewById(R.id.email_edittext);
		otherrelation_edit_text = (EditText)v.findViewById(R.id.otherrelation_edit_text);
		otheroccupation_edit_text = (EditText)v.findViewById(R.id.otheroccupation_edit_text);
		otherrelation_viewgroup = (ViewGroup)v.findViewById(R.id.otherrelation_viewgroup);
		otheroccupation_viewgroup = (ViewGroup)v.findViewById(R.id.otheroccupation_viewgroup);
		
		addressdatacontainer_viewgroup = (ViewGroup)v.findViewById(R.id.addressdatacontainer_viewgroup);
		address_countrydropdown_viewgroup = (ViewGroup)v.findViewById(R.id.address_countrydropdown_viewgroup);
		address_postalcode_viewgroup = (ViewGroup)v.findViewById(R.id.address_postalcode_viewgroup);
		
		vwEmail = (ViewGroup)v.findViewById(R.id.vwEmail);		
		vwEmailHLine = (View)v.findViewById(R.id.vwEmailHLine);
		

		// designation_spinner is registered too, but onCSpinnerActivated has no branch for it, so
		// its activation rebinds nothing.
		designation_spinner.listener = this;
		gender_spinner.listener = this;
		occupation_spinner.listener = this;
		relationshipttype_spinner.listener = this;
		
		// Must come before the AddressViewHelper constructor, which takes APP_COUNTRY_CODE.
		setAppCountryCode();
		mAddressViewHelper = new AddressViewHelper(getActivity(), APP_COUNTRY_CODE, v);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(v).setCancelable(true);
		
		// The created dialog is kept so closeDialog can dismiss it, both from the Cancel button
		// and after a successful save.
		alertDialog =  builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		
				
		// INVISIBLE still keeps the remarks row's space in the layout; only the Family branch
		// makes it visible.
		v.findViewById(R.id.remarksLayout).setVisibility(View.INVISIBLE);
		// Any type not listed keeps the header text from the layout.
		if(_residentContactType == eResidentContactType.ResidentContactTypeFamily){
			header_text_view.setText("Family Contact Detail (Edit)");
			v.findViewById(R.id.remarksLayout).setVisibility(View.VISIBLE);
		}
		else if(_residentContactType == eResidentContactType.ResidentContactTypeEmergency){
			header_text_view.setText("Emergency Contact Detail (Edit)");
		}
		else if(_residentContactType == eResidentContactType.ResidentContactTypeMedical){
			header_text_view.setText("Medical Contact Detail (Edit)");
		}
		else if(_residentContactType == eResidentContactType.ResidentContactTypeOthers){
			header_text_view.setText("Other Contact Detail (Edit)");
		}
		
		// Order matters: toggleView reads _contactDetail, bindMasterData fills the country list
		// before bindData selects a country, and bindData runs both other-field toggles itself
		// because the spinner listeners are attached only afterwards.
		toggleView();

		bindMasterData();
		bindData();
		
		attachListener();
		
		return alertDialog;
	}
	@Override
	public void onResume() {
        super.onResume();
        // Runs on every resume: the window spans the full width, wraps its height and is pinned to
        // the top centre.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	};
	
	/**
	 * Static, so one listener is shared by every instance and stays set until other code replaces
	 * it.
	 */
	public static IResidentContactEditDialog iListener;
	public interface IResidentContactEditDialog{
		void onResidentContactEditDialogClosed();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is optional; it is called on every dismissal, whether by Cancel, touch
		// outside or a successful save.
		if(iListener!=null){
			iListener.onResidentContactEditDialogClosed();
		}
	}
	/**
	 * Uses the stored app country config, falling back to
	 * Constants.AppCountryConfig.getDefaultForNoConfig() when it is null, empty or whitespace, for
	 * example "   ".
	 */
	private void setAppCountryCode() {
		String cc = CommonFunctions.convertToString(SharedPreferenceUtils.getAppCountryConfig());
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(cc)){
			cc = Constants.AppCountryConfig.getDefaultForNoConfig();
		}
		APP_COUNTRY_CODE = cc;
	}
	
	private void attachListener(){
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; nothing is sent.
				closeDialog();
			}
		});
		
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save does not close the dialog itself; it closes only when onJSONResponse sees a
				// positive result.
				saveData();
			}
		});
		
		relationshipttype_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Re-evaluated on every selection so the other-relationship field follows the
				// current choice.
				toggleOtherRelationshipView();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		occupation_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				toggleOtherOccupationView();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
	}
	
	/**
	 * Sets the required flags from the contact type and, for Medical and Others, the
	 * DataSourceCategory, then applies them to the views. Example: Medical with MedicalTeam_GP
	 * hides relationship, occupation, gender, the address set and the isSkypeHangoutID row,
	 * leaving name, phone numbers and email. A Medical or Others contact whose category matches
	 * none of the constants keeps every flag true, like Family.
	 */
	private void toggleView(){
		// Designation is hidden for every contact type.
		vwDesignation.setVisibility(View.GONE);
		vwDesignationHLine.setVisibility(View.GONE);
		
		if(_residentContactType == eResidentContactType.ResidentContactTypeFamily){
			//leave default
		}
		else{
			// Emergency hides occupation, gender, email and the address set; relationship and the
			// isSkypeHangoutID row stay.
			if(_residentContactType == eResidentContactType.ResidentContactTypeEmergency){
				isOccupationRequired = false;
				isGenderRequired = false;
				isEmailIDRequired = false;

				isAddressRequired = false;
				isCountryRequired = false;
				isPostalCodeRequired = false;
			}
			else if(_residentContactType == eResidentContactType.ResidentContactTypeMedical){
				// Categories are compared as strings through ifStringsSame against the
				// ResidentContactDataSourceCategory constants.
				if(CommonFunctions.ifStringsSame(_contactDetail.DataSourceCategory, 
						ResidentContactDataSourceCategory.MedicalTeam_GP)){
					isRelationshipRequired = false;
					isOccupationRequired = false;
					isGenderRequired = false;
					
					isAddressRequired = false;
					isCountryRequired = false;
					isPostalCodeRequired = false;
					
					isSkypeHangoutID = false;
				}
				else if(CommonFunctions.ifStringsSame(_contactDetail.DataSourceCategory, 
						ResidentContactDataSourceCategory.MedicalTeam_SpecialityResource)){
					// SpecialityResource keeps email and the address set, unlike MedicalTeam_GP.
					isRelationshipRequired = false;
					isOccupationRequired = false;
					isGenderRequired = false;
					isSkypeHangoutID = false;
				}
			}
			else if(_residentContactType == eResidentContactType.ResidentContactTypeOthers){
				if(CommonFunctions.ifStringsSame(_contactDetail.DataSourceCategory, 
						ResidentContactDataSourceCategory.OTHERS_Guarontor)){
					// Guarantor hides only occupation.
					isOccupationRequired = false;
				}
				else if(CommonFunctions.ifStringsSame(_contactDetail.DataSourceCategory, 
						ResidentContactDataSourceCategory.OTHERS_Solicitor)){
					// Solicitor clears the same flags as MedicalTeam_GP.
					isRelationshipRequired = false;
					isOccupationRequired = false;
					isGenderRequired = false;
					
					isAddressRequired = false;
					isCountryRequired = false;
					isPostalCodeRequired = false;
					
					isSkypeHangoutID = false;
				}
				else if(CommonFunctions.ifStringsSame(_contactDetail.DataSourceCategory, 
						ResidentContactDataSourceCategory.OTHERS_PowerOfAttorney)){
					// PowerOfAttorney clears the same flags as Emergency.
					isOccupationRequired = false;
					isGenderRequired = false;
					isEmailIDRequired = false;

					isAddressRequired = false;
					isCountryRequired = false;
					isPostalCodeRequired = false;
				}
			}
		}
		// Each row and its divider line are switched together; GONE also removes the row's space
		// from the layout.
		if(isOccupationRequired){
			vwOccupation.setVisibility(View.VISIBLE);
			vwOccupationHLine.setVisibility(View.VISIBLE);
		}
		else{
			vwOccupation.setVisibility(View.GONE);
			vwOccupationHLine.setVisibility(View.GONE);
		}
		if(isRelationshipRequired){
			vwRelationship.setVisibility(View.VISIBLE);
			vwRelationshipHLine.setVisibility(View.VISIBLE);
		}
		else{
			vwRelationship.setVisibility(View.GONE);
			vwRelationshipHLine.setVisibility(View.GONE);
		}
		if(isGenderRequired){
			vwGender.setVisibility(View.VISIBLE);
			vwGenderHLine.setVisibility(View.VISIBLE);
		}
		else{
			vwGender.setVisibility(View.GONE);
			vwGenderHLine.setVisibility(View.GONE);
		}
		
		if(isEmailIDRequired){
			vwEmail.setVisibility(View.VISIBLE);
			vwEmailHLine.setVisibility(View.VISIBLE);
		}
		else{
			vwEmail.setVisibility(View.GONE);
			vwEmailHLine.setVisibility(View.GONE);
		}
		if(isSkypeHangoutID){
			vwSkype.setVisibility(View.VISIBLE);
			vwSkypeHLine.setVisibility(View.VISIBLE);
		}
		else{
			vwSkype.setVisibility(View.GONE);
			vwSkypeHLine.setVisibility(View.GONE);
		}
		
		if(isAddressRequired){
			addressdatacontainer_viewgroup.setVisibility(View.VISIBLE);
		}
		else{
			addressdatacontainer_viewgroup.setVisibility(View.GONE);
		}
		
		if(isCountryRequired){
			address_countrydropdown_viewgroup.setVisibility(View.VISIBLE);
		}
		else{
			address_countrydropdown_viewgroup.setVisibility(View.GONE);
		}
		if(isPostalCodeRequired){
			address_postalcode_viewgroup.setVisibility(View.VISIBLE);
		}
		else{
			address_postalcode_viewgroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Country goes through AddressViewHelper; the lookup-based spinners are filled after it.
	 */
	private void bindMasterData() {
		bindCountry();
		bindRelationshipType();
		bindOccupation();
		bindGender();
	}
	private void bindCountry() {
		mAddressViewHelper.bindCountry();
	}
	
	private void bindRelationshipType() {
		// A null lookup list returns early and leaves the spinner without an adapter.
		ArrayList<SpinnerTextValueData> data = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("RS");
		if(data==null){
			return;
		}
		// The relationship and occupation lists pass through SpinnerHelper.addOtherValue before
		// the adapter is built; the gender list does not.
		SpinnerHelper.addOtherValue(data);
		// The adapter takes the spinner's isActivated state when it is built, which is why
		// bindData sets isActivated first and then calls this method again.
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, relationshipttype_spinner.isActivated);
		relationshipttype_spinner.setAdapter(adapter);
	}
	private void bindOccupation() {
		ArrayList<SpinnerTextValueData> data = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("OCU");
		if(data==null){
			return;
		}
		SpinnerHelper.addOtherValue(data);
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, occupation_spinner.isActivated);
		occupation_spinner.setAdapter(adapter);
	}
	private void bindGender() {
		ArrayList<SpinnerTextValueData> data = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("GE");
		if(data==null){
			return;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), data, gender_spinner.isActivated);
		gender_spinner.setAdapter(adapter);
	}

	/**
	 * Decrypts each stored text field with one CryptLib object and writes it into its view.
	 * Spinners are activated, rebound and preselected only for IDs above zero. Example:
	 * RelationShipID 3 selects the entry whose value is "3", while 0 leaves the spinner inactive,
	 * which validateData then rejects when relationship is required.
	 */
	private void bindData() {
		String name = CommonFunctions.convertToString(_contactDetail.Name);
		String mobileno = CommonFunctions.convertToString(_contactDetail.MobileNumber);
		String homecontactno = CommonFunctions.convertToString(_contactDetail.HomeContactNumber);
		String officecontactno = CommonFunctions.convertToString(_contactDetail.OfficeContactNumber);
		String email = CommonFunctions.convertToString(_contactDetail.Email);
		String skype = CommonFunctions.convertToString(_contactDetail.SkypeAndHangOut);
		
		CryptLib cryptObj = CryptHelper.getCryptLibObj(); 
		name = cryptObj.decrypt(name);
		mobileno = cryptObj.decrypt(mobileno);
		homecontactno = cryptObj.decrypt(homecontactno);
		officecontactno = cryptObj.decrypt(officecontactno);
		email = cryptObj.decrypt(email);
		skype = cryptObj.decrypt(skype);

		name_edit_text.setText(name);
		mobileno_edittext.setText(mobileno);
		homecontactno_edittext.setText(homecontactno);
		officecontactno_edittext.setText(officecontactno);
		email_edittext.setText(email);
		skype_edittext.setText(skype);

		otherrelation_edit_text.setText(cryptObj.decrypt(CommonFunctions.convertToString(_contactDetail.OtherRelationShip)));
		// OtherOccupation is passed to decrypt without going through convertToString, unlike
		// OtherRelationShip above.
		otheroccupation_edit_text.setText(cryptObj.decrypt(_contactDetail.OtherOccupation));
		
		
		// The bind call must come after isActivated is set so the new adapter reflects the
		// activated state before the value is selected.
		if(_contactDetail.RelationShipID>0){
			relationshipttype_spinner.isActivated = true;
			bindRelationshipType();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(relationshipttype_spinner, CommonFunctions.convertToString(_contactDetail.RelationShipID));
		}
		if(_contactDetail.OccupationID>0){
			occupation_spinner.isActivated = true;
			bindOccupation();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(occupation_spinner, CommonFunctions.convertToString(_contactDetail.OccupationID));
		}
		
		if(_contactDetail.GenderID>0){
			gender_spinner.isActivated = true;
			bindGender();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(gender_spinner, CommonFunctions.convertToString(_contactDetail.GenderID));
		}
		
		// setSelectedCountry relies on bindCountry having filled the list in bindMasterData.
		mAddressViewHelper.postalcode_edittext.setText(cryptObj.decrypt(_contactDetail.Address_PostalCode));
		mAddressViewHelper.setSelectedCountry(_contactDetail.Address_CountryID);
		mAddressViewHelper.countrystate_edittext.setText(cryptObj.decrypt(_contactDetail.Address_City));
		
		mAddressViewHelper.blockno_edittext.setText(cryptObj.decrypt(_contactDetail.Address_BlockHouseNo));
		mAddressViewHelper.address_level_edittext.setText(cryptObj.decrypt(_contactDetail.Address_Level));
		mAddressViewHelper.address_unit_edittext.setText(cryptObj.decrypt(_contactDetail.Address_Unit));
		// StreetName and BuildingName are written both to the street-address 1/2 edits and to the
		// streetname/buildingname edits; saveData reads them back through
		// getStreetOrStreet1Address and getBuildingOrStreet2Address.
		mAddressViewHelper.streetaddress1_edittext.setText(cryptObj.decrypt(_contactDetail.Address_StreetName));
		mAddressViewHelper.streetaddress2_edittext.setText(cryptObj.decrypt(_contactDetail.Address_BuildingName));
		
		mAddressViewHelper.countrystate_edittext.setText(cryptObj.decrypt(_contactDetail.Address_City));
		mAddressViewHelper.streetname_edittext.setText(cryptObj.decrypt(_contactDetail.Address_StreetName));
		mAddressViewHelper.buildingname_edittext.setText(cryptObj.decrypt(_contactDetail.Address_BuildingName));
		
		// Remarks are filled for every contact type, though the remarks row is visible only for
		// Family.
		mAddressViewHelper.edtRemarks.setText(cryptObj.decrypt(_contactDetail.Remarks));

		// Run after the spinners are preselected so a loaded value of "99" shows its other-text
		// field.
		toggleOtherRelationshipView();
		toggleOtherOccupationView();
	}
	
	private void closeDialog(){
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
	}
	
	/**
	 * Runs only while the fragment is attached, because it needs getActivity(). Encrypts every
	 * text value, keeps IDs as plain ints, and posts with request code 244.
	 */
	private void saveData(){
		if(!isAdded()){ return; }

		if(!validateData()){
			return;
		}
		
		CryptLib cryptObj = CryptHelper.getCryptLibObj();
		
		String name = cryptObj.encrypt(CommonFunctions.getEditTextValue(name_edit_text));
		
		// The IDs come from the selected spinner values converted to int.
		int relationshipid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(relationshipttype_spinner));
		String otherrelationship = cryptObj.encrypt(CommonFunctions.getEditTextValue(otherrelation_edit_text));
		int occupationid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(occupation_spinner));
		String otheroccupation = cryptObj.encrypt(CommonFunctions.getEditTextValue(otheroccupation_edit_text));
		int genderid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(gender_spinner));
		int countryid = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValueIfSelected(mAddressViewHelper.country_spinner));
		
		String mobileno = cryptObj.encrypt(CommonFunctions.getEditTextValue(mobileno_edittext));
		String homecontactno = cryptObj.encrypt(CommonFunctions.getEditTextValue(homecontactno_edittext));
		String officecontactno = cryptObj.encrypt(CommonFunctions.getEditTextValue(officecontactno_edittext));
		String email = cryptObj.encrypt(CommonFunctions.getEditTextValue(email_edittext));
		String skype = cryptObj.encrypt(CommonFunctions.getEditTextValue(skype_edittext));
		
		// Text in hidden sections is still read and sent, since GONE does not clear a view, so
		// values bound in bindData go back unchanged.
		String blockno = cryptObj.encrypt(mAddressViewHelper.getBlockNo());
		String levelno = cryptObj.encrypt(mAddressViewHelper.getLevelNo());
		String unitno = cryptObj.encrypt(mAddressViewHelper.getUnitNo());
		String streetname = cryptObj.encrypt(mAddressViewHelper.getStreetOrStreet1Address());
		String buildingname = cryptObj.encrypt(mAddressViewHelper.getBuildingOrStreet2Address());
		String cityname = cryptObj.encrypt(CommonFunctions.getEditTextValue(mAddressViewHelper.countrystate_edittext));
		String postalcode = cryptObj.encrypt(CommonFunctions.getEditTextValue(mAddressViewHelper.postalcode_edittext));
		String remarks = cryptObj.encrypt(CommonFunctions.getEditTextValue(mAddressViewHelper.edtRemarks));
		
		SDMResidentContactSave contactModel = new SDMResidentContactSave(getActivity());
		// RecordID and DataSourceCategory are copied from the loaded contact rather than read from
		// the views.
		contactModel.RecordID = _contactDetail.RecordID;
		contactModel.Name = name;
		contactModel.RelationshipID = relationshipid;
		contactModel.RelationshipOthers = otherrelationship;
		contactModel.OccupationID = occupationid;
		contactModel.OccupationOthers = otheroccupation;
		contactModel.GenderID = genderid;
		contactModel.MobileContactNo = mobileno;
		contactModel.HomeContactNo = homecontactno;
		contactModel.OfficeContactNo = officecontactno;
		contactModel.EmailID = email;
		contactModel.SkypeID = skype;
		contactModel.BlockNo = blockno;
		contactModel.LevelNo = levelno;
		contactModel.UnitNo = unitno;
		contactModel.StreetName = streetname;
		contactModel.BuildingName = buildingname;
		contactModel.CityName = cityname;
		contactModel.CountryID = countryid;
		contactModel.PostalCode = postalcode;
		contactModel.Remarks = remarks;
		contactModel.ContactType = getContactType();
		// ContactSubType is always sent as an empty string.
		contactModel.ContactSubType = "";
		contactModel.DataSourceCategory = _contactDetail.DataSourceCategory;
		
		// The progress bar is hidden again in both onJSONResponse and onJSONError.
		showProgress();
		// 244 must match the request code checked in onJSONResponse.
		JSONWebService.doSaveResidentContact(244, this, contactModel);
	}
	
	/**
	 * Checks in order and stops at the first failure with a toast. The name must be filled. If
	 * relationship is required, its spinner must be activated, and a selected value of "99" needs
	 * the other-relation text. If occupation is required, only a "99" selection needs the
	 * other-occupation text; gender and email are not checked.
	 */
	boolean validateData(){
		if(CommonFunctions.isEditorNullOrEmpty(name_edit_text)){
			AppUtils.showToastTransactionValidationErrors(getActivity(), CommonFunctionValidations.getEnterRequestMessage(getActivity(), 
					R.string.resident_details_givenname));
			return false;
		}
		if(isRelationshipRequired){
			if(!relationshipttype_spinner.isActivated){
				AppUtils.showToastTransactionValidationErrors(getActivity(), CommonFunctionValidations.getSelectRequestMessage(getActivity(), 
						R.string.resident_details_relationship_type));
				return false;
			}
			if(CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValueIfSelected(relationshipttype_spinner), 
					"99")){
				if(CommonFunctions.isEditorNullOrEmpty(otherrelation_edit_text)){
					AppUtils.showToastTransactionValidationErrors(getActivity(), CommonFunctionValidations.getEnterRequestMessage(getActivity(), 
							R.string.resident_details_relationship_other));
					return false;
				}
			}
		}
		if(isOccupationRequired){
			if(CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValueIfSelected(occupation_spinner), 
					"99")){
				if(CommonFunctions.isEditorNullOrEmpty(otheroccupation_edit_text)){
					AppUtils.showToastTransactionValidationErrors(getActivity(), CommonFunctionValidations.getEnterRequestMessage(getActivity(), 
							R.string.label_otheroccupation));
					return false;
				}
			}			
		}
		return true;
	}
	
	
	/**
	 * Maps the enum to the ResidentContactType string sent as ContactType; any other value yields
	 * "".
	 */
	private String getContactType()
	{
		if(_residentContactType == eResidentContactType.ResidentContactTypeFamily)
		{
			return ResidentContactType.ResidentContactTypeFamily;
		}
		else if( _residentContactType == eResidentContactType.ResidentContactTypeMedical)
		{
			return ResidentContactType.ResidentContactTypeMedical;
		}
		else if(_residentContactType == eResidentContactType.ResidentContactTypeEmergency)
		{
			return ResidentContactType.ResidentContactTypeEmergency;
		}
		else if(_residentContactType == eResidentContactType.ResidentContactTypeOthers )
		{
			return ResidentContactType.ResidentContactTypeOthers;
		}

		return "";
	}
	
	/**
	 * Hides the field first, then shows it only when the spinner is activated and its selected
	 * value is "99".
	 */
	private void toggleOtherRelationshipView(){
		otherrelation_viewgroup.setVisibility(View.GONE);
		if(!relationshipttype_spinner.isActivated){
			return;
		}
		if(!CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValueIfSelected(relationshipttype_spinner), 
				"99")){
			return;
		}
		otherrelation_viewgroup.setVisibility(View.VISIBLE);
	}
	private void toggleOtherOccupationView(){
		otheroccupation_viewgroup.setVisibility(View.GONE);
		if(!occupation_spinner.isActivated){
			return;
		}
		if(!CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedValueIfSelected(occupation_spinner), 
				"99")){
			return;
		}
		otheroccupation_viewgroup.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called when a CSpinner is activated; rebuilds that spinner's list so the adapter picks up
	 * the activated state.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner v) {
		if(v == relationshipttype_spinner){
			bindRelationshipType();
		}
		else if(v == occupation_spinner){
			bindOccupation();
		}
		else if(v == gender_spinner){
			bindGender();
		}
	}
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonData, int requestCode) {
		if(!isAdded()){ return; }
		hideProgress();
		
		if(responseStatus!=null && responseStatus.isSuccess() && requestCode==244){
			// Gson returns null for empty JSON, which the next check handles.
			ResponseModel.SaveRecordReturnsLong saverecordreturnslong = new Gson().fromJson(jsonData, ResponseModel.SaveRecordReturnsLong.class);
			if(saverecordreturnslong!=null){
				if(saverecordreturnslong.Result > 0){
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					closeDialog();
				}
			}
		}
	}
	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException errorAfterRetry) {
		if(!isAdded()){ return; }
		hideProgress();
	}
	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	
}

/*
 * Shows a modal filter dialog for the repair list and hands the chosen filters back to the hosting
 * activity. newInstance stores an action id and a map of date-range and confirmation flags in the
 * arguments. onCreateDialog turns those flags into checkboxes, binds three spinners and starts two
 * web-service calls. Results come back through onResponse, which starts a parser for request code
 * 9 (residents) or 26 (users), and then onParse, which stores the parsed list and rebinds the
 * matching spinner. Each spinner records its first touch in a flag, and only touched spinners
 * contribute a value when the positive button reports back through IRepairFilterDialogFragment.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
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
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RepairFilterDialogFragment extends DialogFragment implements
		WebServiceInterface {

	/**
	 * Arguments go into a Bundle rather than constructor fields so they survive the framework
	 * re-creating the fragment through the empty constructor. The map must hold a non-null Boolean
	 * for each of the seven flag keys, because onCreateDialog unboxes every one of them.
	 */
	public static RepairFilterDialogFragment newInstance(
			String actionIdentifcationNumber,
			HashMap<String, Boolean> checkedFilterMap) {

		RepairFilterDialogFragment fragment = new RepairFilterDialogFragment();
		Bundle args = new Bundle();
		args.putString("actionId", actionIdentifcationNumber);
		args.putSerializable("map", checkedFilterMap);

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The hosting activity must implement this callback, since onCreateDialog casts getActivity()
	 * to it and any other host fails with a ClassCastException. It receives the action id
	 * unchanged, the updated flag map and a map of the three spinner selections.
	 */
	public interface IRepairFilterDialogFragment {
		void onRepairListFilterAction(String actionIdentifcationNumber,
				HashMap<String, Boolean> checkedFilterMap,
				HashMap<String, String> selectedFilterMap);
	}
	Spinner spinResident;
	Spinner spinAssignToContractor;
	Spinner spinAssignToInHouse;
	/**
	 * Filled by onParse from the user and patient responses and null until those arrive, so the
	 * bind methods check them before building adapters.
	 */
	ArrayList<User> listCaregiver;
	ArrayList<PatientProfile> listResident;
	HashMap<String, Boolean> map;
	PatientListAdapter residentSpinnerAdapter;
	/**
	 * These adapter item lists are kept so the positive button can map a spinner position back to
	 * its value.
	 */
	ArrayList<SpinnerTextValueImageData> listCareGiverSpinner;
	ArrayList<SupplierContractor> listSupplierAndContractors;
	ArrayList<SpinnerTextValueImageData> listSupplierAndContractorsSpinner;

	/**
	 * Each flag is set on the first touch of its spinner and never cleared. It decides whether
	 * that spinner's selection is reported, and it is the flag value handed to the adapter when
	 * the spinner is rebound.
	 */
	Boolean isResidentSelected = false;
	Boolean isAssignToContractorSelected = false;
	Boolean isAssignToInHouseSelected = false;

	public RepairFilterDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String actionIdentifcationNumber = getArguments().getString("actionId");
		HashMap<String, Boolean> checkedFilterHashMap = (HashMap<String, Boolean>) getArguments()
				.getSerializable("map");

		final String actionId = actionIdentifcationNumber;
		final HashMap<String, Boolean> map = checkedFilterHashMap;

		final IRepairFilterDialogFragment mListener = (IRepairFilterDialogFragment) getActivity();

		// Inflating through a Holo Light wrapper styles the layout's widgets with that theme,
		// whatever the activity's theme is.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light);
		LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = localInflater.inflate(R.layout.fragment_repair_filter, null);
		final CheckBox chkOverdue = (CheckBox) view
				.findViewById(R.id.chkOverdue);
		final CheckBox chkToday = (CheckBox) view.findViewById(R.id.chkToday);
		final CheckBox chkTomorrow = (CheckBox) view
				.findViewById(R.id.chkTomorrow);
		final CheckBox chkThisWeek = (CheckBox) view
				.findViewById(R.id.chkThisWeek);
		final CheckBox chkThisMonth = (CheckBox) view
				.findViewById(R.id.chkThisMonth);

		final CheckBox chkUnConfirmed = (CheckBox) view
				.findViewById(R.id.chkUnConfirmed);
		final CheckBox chkConfirmed = (CheckBox) view
				.findViewById(R.id.chkConfirmed);
		 spinResident=(Spinner) view.findViewById(R.id.spinResident);
		 spinAssignToContractor=(Spinner) view.findViewById(R.id.spinAssignToContractor);
		spinAssignToInHouse=(Spinner) view.findViewById(R.id.spinAssignToInHouse);

		// The contractor list comes synchronously from WebServiceAlternative, so it can be bound
		// now, while the resident and in-house lists wait for web responses.
		bindAssignToContractorSpinner();

		chkOverdue.setChecked(false);
		chkToday.setChecked(false);
		chkTomorrow.setChecked(false);
		chkThisWeek.setChecked(false);
		chkThisMonth.setChecked(false);

		// Each map.get result is unboxed, so a missing key throws NullPointerException. The two
		// confirmation boxes are not reset first, so they keep their layout default when their
		// flag is false.
		if (map.get(DURATION_OVER_DUE)) {
			chkOverdue.setChecked(true);
		}
		if (map.get(DURATION_TODAY)) {
			chkToday.setChecked(true);
		}
		if (map.get(DURATION_TOMORROW)) {
			chkTomorrow.setChecked(true);
		}
		if (map.get(DURATION_NEXT_7_DAYS)) {
			chkThisWeek.setChecked(true);
		}
		if (map.get(DURATION_NEXT_30_DAYS)) {
			chkThisMonth.setChecked(true);
		}
		if (map.get(UNCONFIRMED)) {
			chkUnConfirmed.setChecked(true);
		}
		if (map.get(CONFIRMED)) {
			chkConfirmed.setChecked(true);
		}

		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
		
		// Both requests run asynchronously, and their results reach onResponse and onParse tagged
		// with codes 9 and 26, which is how the two are told apart.
		callWSGetMyPatients();
	callWSGetUserListRecord();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Task Filter");
		//Set Dialog layout
		builder.setView(view).setCancelable(false);
		
		//Create Dialog
		final AlertDialog alertDialog = builder.create();
		// Together with setCancelable(false), this means only the two buttons close the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
		
		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag map taken from the arguments is updated in place, and that same
				// instance is handed to the listener.
				map.put(DURATION_OVER_DUE, chkOverdue.isChecked());
				map.put(DURATION_TODAY, chkToday.isChecked());
				map.put(DURATION_TOMORROW, chkTomorrow.isChecked());
				map.put(DURATION_NEXT_7_DAYS, chkThisWeek.isChecked());
				map.put(DURATION_NEXT_30_DAYS, chkThisMonth.isChecked());
				map.put(UNCONFIRMED, chkUnConfirmed.isChecked());
				map.put(CONFIRMED, chkConfirmed.isChecked());
				String selectedZoneValue=SpinnerTextValueImageData.getSelectedValue(spinAssignToContractor, listSupplierAndContractorsSpinner);
				String selectedGroupValue=SpinnerTextValueImageData.getSelectedValue(spinAssignToInHouse, listCareGiverSpinner);
				String selectedPatientReferenceNo=CommonFunctions.getSelectedPatientReferenceNo(spinResident, listResident);
				
				// A spinner counts only after it has been touched. For example, if the resident
				// spinner was never touched, isResidentSelected is false and SELECT_BY_RESIDENT is
				// sent as an empty string, whatever getSelectedPatientReferenceNo returned. A null
				// lookup result is also sent as an empty string.
				if(selectedZoneValue==null || !isAssignToContractorSelected)
				{
					selectedZoneValue="";
				}
				if(selectedGroupValue==null || !isAssignToInHouseSelected)
				{
					selectedGroupValue="";
				}
				if(selectedPatientReferenceNo==null || !isResidentSelected)
				{
					selectedPatientReferenceNo="";
				}
				HashMap<String, String> selectedFilterMap=new HashMap<String, String>();
				selectedFilterMap.put(SELECT_BY_SUPPLIER, selectedZoneValue);
				selectedFilterMap.put(SELECT_BY_INHOUSE, selectedGroupValue);
				selectedFilterMap.put(SELECT_BY_RESIDENT, selectedPatientReferenceNo);
				alertDialog.dismiss();
				mListener.onRepairListFilterAction(actionId, map,selectedFilterMap);
			}
		});

		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// On the first touch the flag is set and the spinner is rebound, so the new adapter is
		// built with the flag true. Returning false lets the spinner still handle the touch and
		// open its list.
		spinResident.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if(!isResidentSelected)
				{
					isResidentSelected=true;
					bindResidentSpinner();
				}
	            return false;
            }
		});
		spinAssignToContractor.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if(!isAssignToContractorSelected)
				{
					isAssignToContractorSelected=true;
					bindAssignToContractorSpinner();
				}
	            return false;
            }
		});
		spinAssignToInHouse.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if(!isAssignToInHouseSelected)
				{
					isAssignToInHouseSelected=true;
					bindAssignToInHouseSpinner();
				}
	            return false;
            }
		});
		
		return alertDialog;
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Full width, content height, pinned to the top of the screen
		Window window = getDialog().getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public static final String DURATION_OVER_DUE = "OVERDUE";
	public static final String DURATION_TODAY = "TODAY";
	public static final String DURATION_TOMORROW = "TOMORROW";
	public static final String DURATION_NEXT_7_DAYS = "NEXT_7_DAYS";
	public static final String DURATION_NEXT_30_DAYS = "NEXT_30_DAYS";

	public static final String UNCONFIRMED = "UNCONFIRMED";
	public static final String CONFIRMED = "CONFIRMED";
	public static final String SELECT_BY_INHOUSE = "SELECT_BY_INHOUSE";
	public static final String SELECT_BY_SUPPLIER = "SELECT_BY_SUPPLIER";
	public static final String SELECT_BY_RESIDENT= "SELECT_BY_RESIDENT";
	
	
	/**
	 * Does nothing while listResident is null, so a touch before request 9 has been parsed leaves
	 * the current adapter in place. onParse calls this again once the list arrives.
	 */
	private void bindResidentSpinner()
	{
		String labelDisplay=ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident);
		if (listResident != null) 
		{
			residentSpinnerAdapter = new PatientListAdapter(getActivity(), listResident, isResidentSelected,labelDisplay);
			spinResident.setAdapter(residentSpinnerAdapter);
		}
	}
	
	/**
	 * Copies the shared contractor list into a fresh list on every call and converts it to spinner
	 * items. It runs at creation and again on the first touch, each time with the current
	 * isAssignToContractorSelected.
	 */
	private void bindAssignToContractorSpinner()
	{
		List<SupplierContractor> listContractors=WebServiceAlternative.getSupplierContractorList();
		listSupplierAndContractors=new ArrayList<SupplierContractor>();
		
		for(SupplierContractor supplierContractor:listContractors)
		{
			listSupplierAndContractors.add(supplierContractor);
		}
		if(listSupplierAndContractors!=null)
		{
			listSupplierAndContractorsSpinner =getSpinnerTextValueImageDataListForContractor(listSupplierAndContractors); 
			SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(), listSupplierAndContractorsSpinner, isAssignToContractorSelected, "Supplier/Contractor");
			spinAssignToContractor.setAdapter(adapter);
		}
		else
		{
			spinAssignToContractor.setAdapter(null);
		}
		
	}

	
	/**
	 * Unlike the resident spinner, a null caregiver list clears the adapter. A touch before
	 * request 26 is parsed therefore leaves this spinner empty until onParse rebinds it.
	 */
	private void bindAssignToInHouseSpinner()
	{
		if (listCaregiver != null) {
			listCareGiverSpinner =getSpinnerTextValueImageDataListForCaretaker(listCaregiver); 
			SpinnerTextImageAdapter adapter = new SpinnerTextImageAdapter(getActivity(), listCareGiverSpinner, isAssignToInHouseSelected, "In-House");
			spinAssignToInHouse.setAdapter(adapter);
		}
		else
		{
			spinAssignToInHouse.setAdapter(null);
		}
	}
	
	

	/**
	 * Users without a field map are skipped, so the result can be shorter than the input. The
	 * display name becomes the item text and the user id becomes the value reported on selection.
	 */
	private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> listCareGiver) {

		ArrayList<SpinnerTextValueImageData> list=new ArrayList<SpinnerTextValueImageData>();
		SpinnerTextValueImageData data;
		for(User user:listCareGiver){
			HashMap<String, String> mapUser= user.getMapUser();
			
			if(mapUser==null){
				continue;
			}
			String name=mapUser.get("UserDisplayName");
			String value=mapUser.get("UserID");
			String imageUrl=CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
			data=new SpinnerTextValueImageData();
			data.text=name;
			data.value=value;
			data.imageURL=imageUrl;
			data.isImageInEncryptedForm=true;
			list.add(data);
		}
	
		return list;
	}

	/**
	 * Every contractor becomes one item, and its reference number is the value the positive button
	 * reports.
	 */
	private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForContractor(List<SupplierContractor> listSupplierAndContractorsSpinner) {
		
		ArrayList<SpinnerTextValueImageData> list=new ArrayList<SpinnerTextValueImageData>();
		SpinnerTextValueImageData data;
		for(SupplierContractor supplierContractor:listSupplierAndContractorsSpinner){
			
			data=new SpinnerTextValueImageData();
			data.text=supplierContractor.getName();
			data.value=supplierContractor.getReferenceNo();
			data.imageURL=supplierContractor.getPhotoURL();
			data.isImageInEncryptedForm=true;
			list.add(data);
		}
		
	
	return list;
	}

	private void callWSGetMyPatients() {
		WebService.doGetMyPatientRecord(9, this,
				new RequestGetMyPatientRecord(getActivity()), false);

	}
	
	private void callWSGetUserListRecord()
	{
		WebService.doGetUserListRecord(26, this, new RequestGetUserListRecord(getActivity()), false);
	}
	@Override
	public void onResponse(ResponseStatus status, SoapObject requestData,
			SoapPrimitive actualResponse, String jsonData, int requestCode) {
		// Responses can arrive after the dialog is gone, and returning when the fragment is no
		// longer added avoids using a null activity.
		if (!isAdded()) {
			return;
		}

		if (requestCode == 9 && status != null && requestData != null) {
			new ParserGetPatientRecord(requestData, requestCode, this,
					getActivity()).execute();
		} else if (requestCode == 26 && status != null && requestData != null) {
			new ParserGetUserListRecord(requestData, requestCode, this).execute();
			
			// Only the user-list response is passed to the cache helper; the patient response is
			// parsed without caching.
			WebServiceCacheSaveHelper.save_SOAP(requestCode, status, jsonData, "", false);
			

		}
	}
	@Override
	public void onParse(int requestCode, Response response) {
		if (!isAdded()) {
			return;
		}
				// Each branch rebinds its spinner so the items appear without waiting for a touch,
				// and the adapter still receives the current selected flag.
				if (9 == requestCode && response != null) {
			listResident = ((ResponseGetPatientRecord) response)
					.getListPatients();
			bindResidentSpinner();
						}
						else if (26 == requestCode && response != null) {
									ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
									if (responseGetUserListRecord != null) {
										listCaregiver = responseGetUserListRecord.getListUsers();
										bindAssignToInHouseSpinner();
									}
									

								} 
								
							

	}

	@Override
	public void onError(int requestCode, MobiException mobiException) {

	}

}

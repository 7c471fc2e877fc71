/*
 * Shows a filterable list of doctor appointments and lets staff add, edit, accept, complete or
 * cancel them. onCreateView requests the appointment list and the doctor list through
 * JSONWebService, and onJSONResponse routes each reply by its request code into arrDoctorList or
 * arrDoctorAppointmentList. bindAppointments rebuilds the shown list from arrDoctorAppointmentList
 * each time a spinner selection or the resident-name text changes, so the filters never alter the
 * stored data. Row actions from DoctorAppointmentListAdapter send a status-only save, and a
 * successful save, or an update reported by the entry dialog, reloads the appointments.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DoctorAppointmentListFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener
																		, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
																		, DoctorAppointmentListAdapter.IDoctorAppointmentAction
																		, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener
																		, MobiDialog.IDialogFragment{
	public static final String TAG="DoctorAppointmentListFragment";

	CSpinner spinFilterDoctor, spinFilterTime, spinFilterStatus;
	TextView lblFilterResident;
	EditText edtFilterResident;
	ListView lvData;
	private ArrayList<PatientProfile> arrResident;
	Button btnAdd;


	/**
	 * Replaced as a whole by each successful doctor-list reply, and read only when the doctor
	 * spinner is rebuilt.
	 */
	private ArrayList<SDMStaff.DataContractDoctorInfo> arrDoctorList=new ArrayList<SDMStaff.DataContractDoctorInfo>();
	/**
	 * Unfiltered appointments from the latest successful reply; bindAppointments copies matching
	 * rows out of it rather than removing anything from it.
	 */
	private ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> arrDoctorAppointmentList = new ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment>();
	public DoctorAppointmentListFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doctorappointmentlist, container, false);
		spinFilterDoctor=(CSpinner) view.findViewById(R.id.spinFilterDoctor);
		spinFilterTime=(CSpinner) view.findViewById(R.id.spinFilterTime);
		spinFilterStatus=(CSpinner) view.findViewById(R.id.spinFilterStatus);
		lblFilterResident=(TextView) view.findViewById(R.id.lblFilterResident);
		edtFilterResident=(EditText) view.findViewById(R.id.edtFilterResident);
		lvData=(ListView) view.findViewById(R.id.lvData);
		btnAdd=(Button) view.findViewById(R.id.btnAddAppointment);

		// Both requests are started before the spinners get adapters or listeners; their replies
		// come back through onJSONResponse, where each one hides the progress indicator shown for
		// it.
		loadAppointments(false);
		loadDoctorList(false);
		setLabels();
		bindFilterAppointmentDate();
		bindFilterAppointmentStatus();
		// Listeners are attached last, after the time and status spinners already have their
		// adapters and the time spinner its default selection.
		attachEvent();

		// The add button is shown only when PermissionHelper grants add rights for this menu key.
		if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT") == true) {
			btnAdd.setVisibility(View.VISIBLE);
		} else {
			btnAdd.setVisibility(View.GONE);
		}

		return view;
	}
	void setLabels()
	{
		lblFilterResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
	}
	/**
	 * Passing true marks both reloads as pull-to-refresh for JSONWebService; the appointment list
	 * is requested first.
	 */
	void refreshMenuClicked() {
		loadAppointments(true);
		loadDoctorList(true);
	}
	
	void loadDoctorList(boolean isPullToRefresh) {
		showProgressIndicator();
		SDMStaff.SDMDoctorGet requestData=new SDMStaff.SDMDoctorGet(getActivity());
		// 149: doctor list request
		JSONWebService.doGetDoctorList(149, this, requestData, isPullToRefresh);
	}
	
	void attachEvent() {
		spinFilterDoctor.setOnItemSelectedListener(listenerFilterSelectedDoctor);
		spinFilterTime.setOnItemSelectedListener(listenerFilterSelectedDate);
		spinFilterStatus.setOnItemSelectedListener(listenerFilterSelectedStatus);
		edtFilterResident.addTextChangedListener(listenerFilterResidentName);
		btnAdd.setOnClickListener(listenerAdd);
	}
	void loadAppointments(boolean isPullToRefresh) {
		SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet requestData=new SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet(getActivity());
		Calendar startDate=Calendar.getInstance();
		// The history limit is seven days before now, so at a current time on the 10th the request
		// carries a limit of the 3rd at the same time of day.
		startDate.add(Calendar.DATE, -7);
		requestData.historyDateLimit=CommonUtils.converClienttoServer(startDate);
		
		showProgressIndicator();
		// 155: appointment list request
		JSONWebService.doGetDoctorAppointments(155, this, requestData, isPullToRefresh);
	}
	private void updateAppointmentCancelled(int appointmentID) {
		updateAppointmentStatus(appointmentID, "N");
	}
	private void updateAppointmentAccepted(int appointmentID) {
		updateAppointmentStatus(appointmentID,"C");
	}
	private void updateaAppointmentDone(int appointmentID) {
		updateAppointmentStatus(appointmentID,"D");
	}
	/**
	 * Shared path for the three row actions; only the new status is sent, with OnlyUpdateStatus
	 * set, so no other appointment field is part of the request. An ID of 0 is dropped before any
	 * request or progress indicator, which covers cancelAppointmentID when no cancel was picked.
	 */
	private void updateAppointmentStatus(int appointmentID, String updateStatus) {
		if (appointmentID==0) return;
		SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave request=new SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave(getActivity());
		request.AppointmentID=appointmentID;
		request.OnlyUpdateStatus="Y";
		request.UpdatedStatus=updateStatus;
		showProgressIndicator();
		// 193: appointment save request
		JSONWebService.doSaveDoctorAppointmentRequest(193, this, request);
	}
	void bindFilterDoctorList() {
		ArrayList<SpinnerTextValueData> listData=GetDoctorListTextValueForSpinner();
		// The "All" entry is inserted at position 0 after the doctors are added, so it is the
		// first choice, and bindAppointments treats its value as no doctor filter.
		listData.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, true);
		spinFilterDoctor.setAdapter(adapter);
	}
	void bindFilterAppointmentDate() {
		ArrayList<SpinnerTextValueData> listData=new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData data=new SpinnerTextValueData();
		data.text=getString(R.string.label_dropdownmenuall);
		data.value="All";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_upcoming);
		data.value="UPCOMING";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_today);
		data.value="TODAY";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_past);
		data.value="PAST";
		listData.add(data);
		
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, true);
		spinFilterTime.setAdapter(adapter);
		// UPCOMING is made the initial selection, so the list first hides appointments earlier
		// than now until the user picks another range.
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinFilterTime, CommonFunctions.convertToString("UPCOMING"));
	}
	void bindFilterAppointmentStatus() {
		// Status codes: C confirmed, P pending, D done, N cancelled
		ArrayList<SpinnerTextValueData> listData=new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData data=new SpinnerTextValueData();
		data.text=getString(R.string.label_dropdownmenuall);
		data.value="All";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_confirmed);
		data.value= "C";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_pending);
		data.value= "P";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_done);
		data.value= "D";
		listData.add(data);
		data=new SpinnerTextValueData();
		data.text=getString(R.string.filter_appointment_cancelled);
		data.value= "N";
		listData.add(data);
		
		
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listData, true);
		spinFilterStatus.setAdapter(adapter);
		
	}	
	/**
	 * Doctor names are decrypted here for display; the spinner value is the doctor ID as text,
	 * which bindAppointments later parses back to an int.
	 */
	private ArrayList<SpinnerTextValueData> GetDoctorListTextValueForSpinner() {
		ArrayList<SpinnerTextValueData> listData=new ArrayList<SpinnerTextValueData>();
		CryptLib _crypt = CryptHelper.getCryptLibObj();
		for (SDMStaff.DataContractDoctorInfo doctorInfo : arrDoctorList) {
			SpinnerTextValueData data=new SpinnerTextValueData();
			data.text=_crypt.decrypt(CommonFunctions.convertToString(doctorInfo.DoctorName));
			data.value=CommonFunctions.convertToString(doctorInfo.DoctorID);
			listData.add(data);
		}
		return listData;
	}
	void bindAppointments() {
		
		// The old adapter is cleared first, so the early return below leaves the list empty rather
		// than showing stale rows.
		lvData.setAdapter(null);
		if (arrDoctorAppointmentList==null) return;
		ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> listDataLocal=new ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment>();
		
		
		String selectedDoctorStatus = SpinnerTextValueData.getSelectedValue(spinFilterStatus);
		String selectedDoctor = SpinnerTextValueData.getSelectedValue(spinFilterDoctor);
		String selectedDate = SpinnerTextValueData.getSelectedValue(spinFilterTime);
		String selectedResidentName = CommonFunctions.getEditTextValue(edtFilterResident);
		
		// Each filter is active only when its spinner is off "All" or the name box is non-empty;
		// active filters combine as AND, since every check below skips the row on any mismatch.
		boolean isFilterResident=false;
		boolean isFilterStatus=false;
		boolean isFilterDoctor=false;
		boolean isFilterDate=false;
		String filterResidentName="";
		int filterDoctorID=0;
		
		if (CommonFunctions.isNullOrEmpty(selectedResidentName)==false) {
			isFilterResident=true;
			filterResidentName=selectedResidentName;
		}
		if (CommonFunctions.ifStringsSame(selectedDoctorStatus, "All")==false) {
			isFilterStatus=true;
		}
		if (CommonFunctions.ifStringsSame(selectedDoctor, "All")==false) {
			isFilterDoctor=true;
			// Example: selecting a doctor whose value is "12" sets filterDoctorID to 12, and only
			// rows whose DoctorUserID is 12 pass.
			filterDoctorID=CommonFunctions.getIntValue(selectedDoctor);
		}
		if (CommonFunctions.ifStringsSame(selectedDate, "All")==false) {
			isFilterDate=true;
		}
		CryptLib _crypt = CryptHelper.getCryptLibObj();
		for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment rData : arrDoctorAppointmentList) {
			if (isFilterDoctor && filterDoctorID!=rData.DoctorUserID) {
				continue;
			}
			if (isFilterStatus && CommonFunctions.ifStringsSame(CommonFunctions.convertToString(rData.AppointmentStatusCode), selectedDoctorStatus)==false) {
				continue;
			}
			// The patient name is decrypted per row before the contains check, so the typed text
			// is matched against the decrypted name.
			if (isFilterResident && CommonFunctions.ifStringContains(_crypt.decrypt(rData.PatientName), filterResidentName)==false) {
				continue;
			}
			if (isFilterDate) {
				// TODAY compares the calendar date only, so an appointment earlier today still
				// shows; UPCOMING keeps times at or after now and PAST keeps times strictly before
				// now, so those two never overlap. Example: at 14:00, a 09:00 appointment today
				// appears under TODAY and PAST but not UPCOMING.
				Calendar appointmentDate=CommonUtils.convertServerDateTimeStringToCalendar(rData.AppointmentDateTime);
				if (CommonFunctions.ifStringsSame(selectedDate, "TODAY")) {

					if(CommonFunctions.ifDateSame(appointmentDate, Calendar.getInstance())==false) {
						continue;
					}
				}
				else if (CommonFunctions.ifStringsSame(selectedDate, "UPCOMING")) {

					Calendar now=Calendar.getInstance();
					if(appointmentDate.getTimeInMillis() < now.getTimeInMillis()) {
						continue;
					}
				} else if (CommonFunctions.ifStringsSame(selectedDate, "PAST")) {

					Calendar now=Calendar.getInstance();
					if(appointmentDate.getTimeInMillis() >= now.getTimeInMillis()) {
						continue;
					}
				}
			}
			
			listDataLocal.add(rData);
		}
		
		
		
		// The adapter gets this fragment as its action callback, so row buttons land in
		// AppointmentCanceled, EditAppointment, AppointmentAccepted and AppointmentDone.
		DoctorAppointmentListAdapter adapter = new DoctorAppointmentListAdapter(getActivity(), listDataLocal, this);
		lvData.setAdapter(adapter);
		
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String jsonResult, int requestCode) {
		// Returning here skips all UI work, including hideProgressIndicator and getActivity calls,
		// when a reply arrives after the fragment is no longer attached.
		if(!isAdded()){
			return;
		}
		hideProgressIndicator();
		// On failure, a null status or a null body nothing is replaced, so the previously bound
		// lists stay as they were.
		if (jsonResult!=null && status!=null && status.isSuccess()) {
			Gson gson=new Gson();
			if (requestCode==149) {
				SDMStaff.SDMDoctorGet.ParserGetTemplate data=gson.fromJson(jsonResult, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
				if (data!=null && data.Result!=null) {
					arrDoctorList=data.Result;
					bindFilterDoctorList();
					// Only the doctor-list reply is passed to WebServiceCacheSaveHelper;
					// appointment replies are not saved here.
					WebServiceCacheSaveHelper.save_JSON(status, jsonResult, requestCode, "", true);
				}
			} else if (requestCode==155) {
				SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate data=gson.fromJson(jsonResult, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate.class);
				if (data!=null && data.Result!=null) {
					arrDoctorAppointmentList=data.Result;
					bindAppointments();
				}
			} else if (requestCode==193) {
				SaveRecordReturnsInt SaveRecordReturnsIntObj = gson.fromJson(jsonResult, SaveRecordReturnsInt.class);
				// A save counts as done only when the returned Result is above 0; then the
				// appointments are reloaded to pick up the new status.
				if(SaveRecordReturnsIntObj!=null && SaveRecordReturnsIntObj.Result>0){
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					loadAppointments(true);
				}
			}
		}
		
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if(!isAdded()){
			return;
		}
		// Errors only hide the progress indicator; the current lists and filters stay as they
		// were.
		hideProgressIndicator();
		
	}

	@Override
	public void onCSpinnerActivated(CSpinner _view) {
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status,
			SoapObject soapobject, SoapPrimitive soapPrimitive, String responseStr, int requestCode) {
		if(!isAdded()){
			return;
		}
		
	}

	@Override
	public void onError(int requestCode, MobiException ex) {
		
		
	}

	@Override
	public void onParse(int requestCode, Response response) {
		if(!isAdded()){
			return;
		}
		
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		
	}
	
	/**
	 * Each filter control's listener just reruns bindAppointments against the stored list; no new
	 * request is sent.
	 */
	AdapterView.OnItemSelectedListener listenerFilterSelectedDate=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			bindAppointments();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		
	};
	AdapterView.OnItemSelectedListener listenerFilterSelectedDoctor=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			bindAppointments();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		
	};
	AdapterView.OnItemSelectedListener listenerFilterSelectedStatus=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			bindAppointments();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		
	};
	View.OnClickListener listenerAdd=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passing ID 0 and no model opens the entry dialog for a new appointment; the static
			// dialogListener is set so the dialog's DialogHasUpdates reaches this fragment.
			Dialog_DoctorAppointmentEntry.getInstance(0, null).show(getActivity().getSupportFragmentManager(),Dialog_DoctorAppointmentEntry.TAG);
			Dialog_DoctorAppointmentEntry.dialogListener = DoctorAppointmentListFragment.this;
		}
	};

	TextWatcher listenerFilterResidentName=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filtering reruns after every edit of the name box, including clearing it, which
			// turns the resident filter off.
			bindAppointments();
			
		}
	};

	private final String CONFIRMACTION_CANCEL="CONFIRMACTION_CANCEL";
	/**
	 * Holds the row picked for cancellation between AppointmentCanceled and the confirmation
	 * reply; 0 means none, which updateAppointmentStatus ignores.
	 */
	private int cancelAppointmentID=0;

	@Override
	public void AppointmentCanceled(int appointmentID) {
		cancelAppointmentID=appointmentID;
		// Cancelling goes through a confirmation dialog, unlike accept and done; the action code
		// lets onUtilityConfirmPositiveAction recognise this dialog's answer.
		UtilityConfirmationDialogFragment confirmDialogObj = UtilityConfirmationDialogFragment.newInstance(
				"", getString(R.string.confirm_cancelappointment),
				CONFIRMACTION_CANCEL, getString(R.string.confirm_actionbutton_cancelappointment),
				getString(R.string.confirm_actionbutton_no), this);
		confirmDialogObj.show(getActivity().getSupportFragmentManager(), TAG);
	}

	@Override
	public void EditAppointment(SDMDoctorAppointmentContainer.DataContractDoctorAppointment model) {
		if (model==null) {return;}

		// The existing row is passed with its ID so the dialog works on that appointment instead
		// of a new one.
		Dialog_DoctorAppointmentEntry.getInstance(model.AppointmentID, model).show(getActivity().getSupportFragmentManager(),Dialog_DoctorAppointmentEntry.TAG);
		Dialog_DoctorAppointmentEntry.dialogListener = DoctorAppointmentListFragment.this;
	}

	@Override
	public void AppointmentAccepted(int appointmentID) {
		updateAppointmentAccepted(appointmentID);
	}

	@Override
	public void AppointmentDone(int appointmentID) {
		updateaAppointmentDone(appointmentID);
	}


	@Override
	public void onUtilityConfirmPositiveAction(String actionCode) {
		// Only the cancel action code leads to a request, using the ID stored by the latest
		// AppointmentCanceled; cancelAppointmentID is not reset afterwards.
		if (CommonFunctions.ifStringsSame(actionCode, CONFIRMACTION_CANCEL)) {
			updateAppointmentCancelled(cancelAppointmentID);
		}
	}

	@Override
	public void onUtilityConfirmNegativeAction(String actionCode) {

	}


	@Override
	public void onDateTimePicker1CancelAction(String actionCode) {
	}

	@Override
	public void onDateTimePicker1SetAction(Calendar dateTimeSelected,String actionCode) {
	}

	@Override
	public void DialogHasUpdates(String tag, int mRequestCode) {

	}

	@Override
	public void DialogHasUpdates(int mRequestCode) {
		if(!isAdded()){
			return;
		}
		// The entry dialog reports 193 after its own save, which triggers the same reload as a
		// status change.
		if(mRequestCode==193){
			loadAppointments(true);
		}
	}
}

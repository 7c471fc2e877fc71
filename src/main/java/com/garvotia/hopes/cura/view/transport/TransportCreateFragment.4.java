package com.garvotia.hopes.cura.view.transport;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/**
 * Fragment for creating or rescheduling a transport request. Set activeScreenMode, and for
 * reschedule also selectedTransportRequest, before initScreen runs.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {

	/**
	 * Replaced by Calendar.getInstance in initScreen. In reschedule mode they are then re-parsed
	 * from the request's binding strings.
	 */
	Calendar selectedPickupTime,selectedAppointmentTime,selectedReturnTime;
	Button btnClear, btnSave, btnCancel, btnUpdate,btnAddToDashBoard;
	TextView txtAppointmentTime, txtPickupTime, txtReturnTime;
	RadioButton rbnTripTypeOneWay, rbnTripTypeTwoWay, rbnEscortRequiredYes,
			rbnEscortRequiredNo, rbnEquipmentRequiredYes, rbnEquipmentRequiredNo;
	CheckBox chkRepeats;
	ImageView imgPickupTime, imgAppointmentTime, imgReturnTime;
	Spinner spinResident, spinEscortCareGiver, spinPriority, spinBookingType,
			spinPickupLocation, spinDestinationLocation,
			spinReturnPickupLocation, spinReturnDestination,spinModeOfTransport;
	MultiSpinner mspinEquipment;
	EditText edtOtherPersonDetails, edtAdditionalRemarks,edtVehicleReferenceNo, edtPickupLocation,
			edtPickupLocationPostalCode, edtDestinationLocation,
			edtDestinationPostalCode, edtReturnPickupLocation,
			edtReturnPickupPostalCode,edtReturnDestination,edtReturnDestinationPostalCode,edtPickupPhoneNumber;
	
	ViewGroup lltResidentDetail,lltReturnTime,lltReturnnLocation,lltRecursivePlaceHolder;

	boolean isSpinnerPrioritySelected = false,isSpinnerBookingTypeSelected=false,  isSpinnerPickupLocationSelected=false,isSpinnerDestinationLocationSelected=false,
			isSpinnerReturnPickupLocationSelected=false,isSpinnerReturnDestinationLocationSelected=false,isSpinnerEquipmentSelected=false,isSpinnerModeOfTransportSelected=false;
	TextView txtViewCapacity;

	/**
	 * Selects which buttons are shown and whether fields are filled from selectedTransportRequest.
	 */
	public enum TransportEntryMode {
		TransportMODECREATE, TransportMODERESCHEDULE
	};

	public TransportRequest selectedTransportRequest;
	public TransportEntryMode activeScreenMode;

	/**
	 * The display is time-only while repeating and date plus time otherwise, so chkRepeats must
	 * hold its final state before this is called.
	 */
	public void setReturnDate(Calendar selectedReturnTime) {
		this.selectedReturnTime = selectedReturnTime;
		if(chkRepeats.isChecked()){
			txtReturnTime.setText(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getUserTimeFormat()));
		}else{
			txtReturnTime.setText(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * getUIReference must run first, or every widget field is null. Defaults go in first: spinners
	 * bound, form cleared, times set to now, sections collapsed. The screen mode is applied last
	 * so rescheduled data overwrites them.
	 */
	void initScreen() {
		bindResidentSpinner();
		bindPrioritySpinner();
		bindEscotCareGiverSpinner();
		bindBookingTypeSpinner();
		bindPickupLocationSpinner();
		bindDestinationLocationSpinner();
		bindReturnPickupLocationSpinner();
		bindReturnDestinationLocationSpinner();
		bindEquipmentSpinner();
		bindTransportModeSpinner();
		
		// updateBasedOnScreenMode resets Save and Update again. Only the dashboard button's
		// INVISIBLE state set here survives.
		btnUpdate.setVisibility(View.GONE);

		btnSave.setVisibility(View.VISIBLE);

		btnAddToDashBoard.setVisibility(View.INVISIBLE);

		clear();

		selectedPickupTime = Calendar.getInstance();
		selectedAppointmentTime = Calendar.getInstance();
		selectedReturnTime = Calendar.getInstance();
		setAppointmentDate(selectedAppointmentTime);
		setPickupDate(selectedPickupTime);
		setReturnDate(selectedReturnTime);
		toggleBookingTypeView(false,false);
		toggleTripView(false);
		toggleEscotView(false);
		toggleEquiptmentView(false);
		initRecursiveScreen();
		
		updateBasedOnScreenMode();
	}

	void getUIReference(View view) {
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		btnAddToDashBoard = (Button) view.findViewById(R.id.btnAddToDashBoard);

		spinBookingType = (Spinner) view.findViewById(R.id.spinBookingType);
		spinPriority = (Spinner) view.findViewById(R.id.spinPriority);
		spinResident = (Spinner) view.findViewById(R.id.spinResident);
		mspinEquipment = (MultiSpinner) view.findViewById(R.id.mspinEquipment);
		spinEscortCareGiver = (Spinner) view.findViewById(R.id.spinEscortCareGiver);
		spinPickupLocation = (Spinner) view.findViewById(R.id.spinPickupLocation);
		spinDestinationLocation = (Spinner) view.findViewById(R.id.spinDestinationLocation);
		spinReturnPickupLocation = (Spinner) view.findViewById(R.id.spinReturnPickupLocation);
		spinReturnDestination = (Spinner) view.findViewById(R.id.spinReturnDestination);
		spinModeOfTransport = (Spinner) view.findViewById(R.id.spinModeOfTransport);

		edtOtherPersonDetails = (EditText) view.findViewById(R.id.edtOtherPersonDetails);
		edtAdditionalRemarks = (EditText) view.findViewById(R.id.edtAdditionalRemarks);
		edtVehicleReferenceNo = (EditText) view.findViewById(R.id.edtVehicleReferenceNo);
		
		lltResidentDetail = (ViewGroup)view.findViewById(R.id.lltResidentDetail);

		imgAppointmentTime = (ImageView) view.findViewById(R.id.imgAppointmentTime);
		txtAppointmentTime = (TextView) view.findViewById(R.id.txtAppointmentTime);

		imgPickupTime = (ImageView) view.findViewById(R.id.imgPickupTime);
		txtPickupTime = (TextView) view.findViewById(R.id.txtPickupTime);

		imgReturnTime = (ImageView) view.findViewById(R.id.imgReturnTime);
		txtReturnTime = (TextView) view.findViewById(R.id.txtReturnTime);

		lltReturnTime= (ViewGroup)view.findViewById(R.id.lltReturnTime);
		lltReturnnLocation= (ViewGroup)view.findViewById(R.id.lltReturnnLocation);
		lltRecursivePlaceHolder = (ViewGroup)view.findViewById(R.id.lltRecursivePlaceHolder);
		
		rbnTripTypeOneWay = (RadioButton) view.findViewById(R.id.rbnTripTypeOneWay);
		rbnTripTypeTwoWay = (RadioButton) view.findViewById(R.id.rbnTripTypeTwoWay);

		rbnEscortRequiredYes = (RadioButton) view.findViewById(R.id.rbnEscortRequiredYes);
		rbnEscortRequiredNo = (RadioButton) view.findViewById(R.id.rbnEscortRequiredNo);

		rbnEquipmentRequiredYes = (RadioButton) view.findViewById(R.id.rbnEquipmentRequiredYes);
		rbnEquipmentRequiredNo = (RadioButton) view.findViewById(R.id.rbnEquipmentRequiredNo);

		chkRepeats = (CheckBox) view.findViewById(R.id.chkRepeats);
		

		edtPickupLocation = (EditText) view.findViewById(R.id.edtPickupLocation);
		edtReturnDestination = (EditText) view.findViewById(R.id.edtReturnDestination);
		edtReturnPickupLocation = (EditText) view.findViewById(R.id.edtReturnPickupLocation);
		edtDestinationLocation = (EditText) view.findViewById(R.id.edtDestinationLocation);
		
		edtPickupLocationPostalCode = (EditText) view.findViewById(R.id.edtPickupLocationPostalCode);
		edtReturnDestinationPostalCode = (EditText) view.findViewById(R.id.edtReturnDestinationPostalCode);
		edtReturnPickupPostalCode = (EditText) view.findViewById(R.id.edtReturnPickupPostalCode);
		edtDestinationPostalCode = (EditText) view.findViewById(R.id.edtDestinationPostalCode);
		edtPickupPhoneNumber = (EditText) view.findViewById(R.id.edtPickupPhoneNumber);
		
		txtViewCapacity = (TextView) view.findViewById(R.id.txtViewCapacity);
		// The capacity link starts hidden until something calls this with true.
		setViewInHouseAmbulanceCapacity(false);
		
		
	}
	
	/**
	 * The parameter is a boxed Boolean, and comparing it to false unboxes it, so a null argument
	 * throws NullPointerException.
	 */
	void setViewInHouseAmbulanceCapacity(Boolean isVisible){
		if(isVisible==false){
			txtViewCapacity.setVisibility(View.GONE);
		}else{
			String displayText = "View Capacity";
			SpannableString spannableString = new SpannableString(displayText);
			// The underline spans the whole label, from 0 to 13 for "View Capacity".
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			txtViewCapacity.setText(spannableString);
			txtViewCapacity.setVisibility(View.VISIBLE);
		}
	}

	void updateBasedOnScreenMode() {
		// In reschedule mode selectedTransportRequest must already be set. Anything thrown inside
		// the try stops the remaining steps, including the permission checks, without a message.
		try {
			// Both buttons start hidden, so only the mode branch can show one. A null or unknown
			// mode leaves both hidden.
			btnSave.setVisibility(View.GONE);

			btnUpdate.setVisibility(View.GONE);

			if (activeScreenMode == TransportEntryMode.TransportMODERESCHEDULE) {
				btnUpdate.setVisibility(View.VISIBLE);

				// Each isSpinner...Selected flag is set before its spinner is rebound and given a
				// selection. Keep that order when adding fields.
				isSpinnerBookingTypeSelected = true;
				bindBookingTypeSpinner();
				if (this.selectedTransportRequest.isBookingTypeResident) {
					// The selection indexes depend on item order from the bind methods: booking
					// type 0 is resident and 1 is other. For priority, 0 is high, 1 medium and 2
					// low. If no priority flag is set, the spinner keeps its bound default.
					spinBookingType.setSelection(0);
					toggleBookingTypeView(true, false);
				} else {
					spinBookingType.setSelection(1);
					toggleBookingTypeView(false, true);
					CommonFunctions.setEditTextValue(edtOtherPersonDetails,	selectedTransportRequest.nonResidentDetail);
					
				}

				isSpinnerPrioritySelected = true;
				bindPrioritySpinner();
				if (this.selectedTransportRequest.isPriorityHigh) {
					spinPriority.setSelection(0);
				} else if (this.selectedTransportRequest.isPriorityMedium) {
					spinPriority.setSelection(1);
				} else if (this.selectedTransportRequest.isPriorityLow) {
					spinPriority.setSelection(2);
				}
				
				isSpinnerModeOfTransportSelected = true;
				bindTransportModeSpinner();
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinModeOfTransport, selectedTransportRequest.modeOfTransport);
				this.edtVehicleReferenceNo.setText(selectedTransportRequest.vehicleNumber);
				CommonFunctions.setEditTextValue(edtPickupPhoneNumber, selectedTransportRequest.pickupPhoneNumber);
				
				
				if (selectedTransportRequest.binding_isTwoWay) {
					rbnTripTypeTwoWay.setChecked(true);
					toggleTripView(true);
				} else {
					rbnTripTypeOneWay.setChecked(true);
					toggleTripView(false);
				}
				// A location is either a spinner code or free text. Only the free-text path
				// restores the postal code, and the code itself goes into the text field.
				if(selectedTransportRequest.binding_PickupLocationSpinnerSelected==true){
					isSpinnerPickupLocationSelected = true;
					bindPickupLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPickupLocation, selectedTransportRequest.binding_PickupLocationCode);
				}else{
					this.edtPickupLocation.setText(selectedTransportRequest.binding_PickupLocationCode);
					CommonFunctions.setEditTextValue(edtPickupLocationPostalCode, selectedTransportRequest.binding_PickupLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_DestinationLocationSpinnerSelected==true){
					isSpinnerDestinationLocationSelected = true;
					bindDestinationLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDestinationLocation, selectedTransportRequest.binding_DestinationLocationCode);
				}else{
					this.edtDestinationLocation.setText(selectedTransportRequest.binding_DestinationLocationCode);
					CommonFunctions.setEditTextValue(edtDestinationPostalCode, selectedTransportRequest.binding_DestinationLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_ReturnPickupLocationSpinnerSelected==true){
					isSpinnerReturnPickupLocationSelected = true;
					bindReturnPickupLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnPickupLocation, selectedTransportRequest.binding_ReturnPickupLocationCode);
				}else{
					this.edtReturnPickupLocation.setText(selectedTransportRequest.binding_ReturnPickupLocationCode);
					CommonFunctions.setEditTextValue(edtReturnPickupPostalCode, selectedTransportRequest.binding_ReturnPickupLocationPostalCode);
				}
				
				if(selectedTransportRequest.binding_ReturnDestinationLocationSpinnerSelected==true){
					isSpinnerReturnDestinationLocationSelected = true;
					bindReturnDestinationLocationSpinner();
					CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnDestination, selectedTransportRequest.binding_ReturnDestinationLocationCode);
				}else{
					this.edtReturnDestination.setText(selectedTransportRequest.binding_ReturnDestinationLocationCode);
					CommonFunctions.setEditTextValue(edtReturnDestinationPostalCode, selectedTransportRequest.binding_ReturnDestinationLocationPostalCode);
				}
				
				if (selectedTransportRequest.isEscortRequired) {
					rbnEscortRequiredYes.setChecked(true);
					toggleEscotView(true);
					
				} else {
					rbnEscortRequiredNo.setChecked(true);
					toggleEscotView(false);
				}

				if (selectedTransportRequest.isEquipmentRequied) {
					rbnEquipmentRequiredYes.setChecked(true);
					toggleEquiptmentView(true);

					isSpinnerEquipmentSelected = true;
					bindEquipmentSpinner();
					// A null equipment list leaves the multi-spinner with only its bound items.
					if (selectedTransportRequest.getListEquipment() != null) {
						this.mspinEquipment.bindSelectedItems(selectedTransportRequest.getListEquipment());
					}
				} else {
					rbnEquipmentRequiredNo.setChecked(true);
					toggleEquiptmentView(false);
				}

				edtAdditionalRemarks.setText(selectedTransportRequest.remarks);

				// Recurring requests store pickup and appointment as time-only strings, so they
				// are parsed with the server time format. The return time is always parsed with
				// the server date-time format, matching the format split in setReturnDate.
				if(selectedTransportRequest.isRecurring){
					
					// chkRepeats is checked before the times are rebuilt, so any later
					// setReturnDate call formats the return time as time-only.
					chkRepeats.setChecked(true);
					
					selectedPickupTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_PickupTime, CommonFunctions.getServerTimeFormat());
					selectedAppointmentTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_AppointmentTime, CommonFunctions.getServerTimeFormat());
					
					if(selectedTransportRequest.binding_isTwoWay){
						// The return time is read only for two-way trips. A one-way request keeps
						// the earlier value, which is the current time when this runs from
						// initScreen.
						selectedReturnTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_ReturnTime, CommonFunctions.getServerDateTimeFormat());
					}
					
					if(selectedTransportRequest.recurrenceInoObject!=null){
						rebindRecurrenceInfo(selectedTransportRequest.recurrenceInoObject);
					}
					
					toggleRecursiveView(true);
					toggleRecursiveModeView();
					
				}else{
					selectedPickupTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_PickupTime, CommonFunctions.getServerDateTimeFormat());
					selectedAppointmentTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_AppointmentTime, CommonFunctions.getServerDateTimeFormat());
					
					if(selectedTransportRequest.binding_isTwoWay){
						selectedReturnTime = CommonUtils.getCalendarForDateString(selectedTransportRequest.binding_ReturnTime, CommonFunctions.getServerDateTimeFormat());
					}
					toggleRecursiveView(false);
					chkRepeats.setChecked(false);
				}
				
			} else if (activeScreenMode == TransportEntryMode.TransportMODECREATE) {
				btnSave.setVisibility(View.VISIBLE);
			}

			// Permission checks run after the mode branch so they override whatever it made
			// visible. INVISIBLE keeps the button's space in the layout, unlike GONE.
			if (!bUserPermissionCanAdd) {
				btnSave.setVisibility(View.INVISIBLE);
			}

			if (!bUserPermissionCanEdit) {
				btnUpdate.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {}
	

	}


}

package com.garvotia.hopes.cura.view.transport;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.ResidentHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This fragment builds transport requests from the form, one record per trip occurrence. Two-way
 * trips add return records, and repeats add one record per generated date.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener
{
	private Context mcontext;

	///--UI Component
	Spinner spinResident, spinPriority, spinBookingType, spinPickupLocation, spinDestinationLocation, 
	spinReturnPickupLocation, spinReturnDestination,
	spinEscortCareGiver,
	spinModeOfTransport,
	spinHourlyRepeatType;

	EditText edtOtherPersonDetails,edtAdditionalRemarks,edtVehicleReferenceNo;
	EditText edtPickupLocation, edtDestinationLocation, edtReturnPickupLocation, edtReturnDestination;
	MultiSpinner mspinEquipment;


	TextView txtAppointmentTime,  txtPickupTime;

	RadioButton rbnTripTypeOneWay, rbnTripTypeTwoWay;
	RadioButton rbnEscortRequiredYes, rbnEscortRequiredNo;
	RadioButton rbnEquipmentRequiredYes;
	RadioButton rbnRecurrencePatternHourly;

	CheckBox chkRepeats;

	Button btnAddToDashBoard;

	ViewGroup lltResidentDetail;
	ViewGroup lltReturnTime;
	ViewGroup lltReturnnLocation;
	ViewGroup lltRecursivePlaceHolder;

	ArrayList<String> listEquipment;
	ArrayList<User> listCaregiver;
	ArrayList<SpinnerTextValueData> listPriority;
	ArrayList<SpinnerTextValueData> listTransportBookingType;
	ArrayList<SpinnerTextValueData> listHourlyRepeatType;
	/**
	 * All four location spinners look up into this one list, and each bind call replaces it.
	 * Lookups then rely on every location list having the same order.
	 */
	ArrayList<SpinnerTextValueData> listLocations;
	ArrayList<SpinnerTextValueData> listModeOfTransport;
	ArrayList<SpinnerTextValueImageData> listEscotCareGiver;
	ArrayList<PatientProfile> listResident;
	public TransportRequest selectedTransportRequest;

	Calendar selectedAppointmentTime;
	Calendar selectedPickupTime;
	Calendar selectedReturnTime;


	EditText edtPickupLocationPostalCode, edtDestinationPostalCode, edtReturnPickupPostalCode, edtReturnDestinationPostalCode, edtPickupPhoneNumber;

	///--used for selected state while binding spinner
	boolean isSpinnerResidentSelected = false;
	boolean isSpinnerPrioritySelected = false;
	boolean isSpinnerEscotCareGiverSelected = false;
	boolean isSpinnerBookingTypeSelected = false;
	boolean isSpinnerPickupLocationSelected = false;
	boolean isSpinnerDestinationLocationSelected = false;
	boolean isSpinnerReturnPickupLocationSelected = false;
	boolean isSpinnerReturnDestinationLocationSelected = false;
	boolean isSpinnerEquipmentSelected = false;
	boolean isSpinnerModeOfTransportSelected = false;

	boolean isDashboardNavigationRequiredAfterSaving = false;

	/**
	 * This defaults the return destination to the outbound pickup location, matched by value.
	 */
	void selectReturnDestinationLocation()
	{
		String selectedPickuLocation = SpinnerTextValueData.getSelectedValue(spinPickupLocation, listLocations);
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(this.spinReturnDestination, selectedPickuLocation);
	}

	/**
	 * This takes the location text from the spinner when it is selected, otherwise from the typed
	 * field. getSelectedLocationValue below follows the same rule for the value.
	 */
	private String getSelectedLocationText(Spinner spin, EditText edt, boolean isSpinnerSelected)
	{
		String locationText = "";
		if(isSpinnerSelected)
			locationText = SpinnerTextValueData.getSelectedText(spin, listLocations);
		else
			locationText = CommonFunctions.getEditTextValue(edt);
		return locationText;
	}

	private String getSelectedLocationValue(Spinner spin, EditText edt, boolean isSpinnerSelected)
	{
		String locationValue = "";
		if(isSpinnerSelected)
			locationValue = SpinnerTextValueData.getSelectedValue(spin, listLocations);
		else
			locationValue = CommonFunctions.getEditTextValue(edt);
		return locationValue;
	}
	/**
	 * When repeating, only the time is kept, because the recurrence supplies the dates. A single
	 * trip keeps the full date and time.
	 */
	private String getSelectedDate(Calendar cal) {
		if(chkRepeats.isChecked())
			return CommonUtils.getFormattedDate(cal, CommonFunctions.getServerTimeFormat());
		else
			return CommonUtils.getFormattedDate(cal, CommonFunctions.getServerDateTimeFormat());
	}
	void save()
	{
		RecurrenceDataContainer.RecurrenceData rd = null;
		ArrayList<String> listPickupRecurrence = new ArrayList<String>();
		ArrayList<String> listReturnRecurrence = new ArrayList<String>();

		if(chkRepeats.isChecked())
		{
			rd = getRecurrenceInfoObject();
			
			RecurrenceHelper rh = new RecurrenceHelper();
			String rule = recurringRule();
			
			
			
			// Pickup and return dates come from the same rule, so both series follow one pattern.
			// When repeating, return dates are built even for a one-way trip.
			listPickupRecurrence = rh.getRecurringDate(rule, selectedPickupTime);
			// Exclusions are applied to the generated dates before any hourly expansion below.
			listPickupRecurrence = applyExcludeRule(listPickupRecurrence);
			listReturnRecurrence = rh.getRecurringDate(rule, selectedReturnTime);
			listReturnRecurrence = applyExcludeRule(listReturnRecurrence);
			if(rbnRecurrencePatternHourly.isChecked())
			{
				String selectedHourlyRepeatType = SpinnerTextValueData.getSelectedValue(spinHourlyRepeatType, listHourlyRepeatType);
				listPickupRecurrence = rh.updateForHourlyRecurrance(listPickupRecurrence, selectedHourlyRepeatType, selectedPickupTime);
				listReturnRecurrence = rh.updateForHourlyRecurrance(listReturnRecurrence, selectedHourlyRepeatType, selectedReturnTime);
			}
		}
		else
		{
			listPickupRecurrence.add(CommonUtils.getFormattedDate(selectedPickupTime, CommonFunctions.getServerDateTimeFormat()));
			// Without repeats, the return trip exists only for two-way trips.
			if(rbnTripTypeTwoWay.isChecked())
				listReturnRecurrence.add(CommonUtils.getFormattedDate(selectedReturnTime, CommonFunctions.getServerDateTimeFormat()));
		}


		String transportRequestId = WebServiceAlternative.transportRequestID();
		// One counter runs across outbound and return trips so every record id stays unique under
		// the shared request id. With 3 pickups and 3 returns, outbound gets _1 to _3 and return
		// gets _4 to _6.
		int i = 0;
		String pickupLocation = getSelectedLocationText(spinPickupLocation, edtPickupLocation, isSpinnerPickupLocationSelected);
		String destinationLocation = getSelectedLocationText(spinDestinationLocation, edtDestinationLocation, isSpinnerDestinationLocationSelected);

		// Postal codes for the trip fields are read only when the location came from the spinner.
		// The binding_ postal codes further down are read only when it did not.
		String pickupLocationPostalCode = "";
		if(isSpinnerPickupLocationSelected)
			pickupLocationPostalCode = CommonFunctions.getEditTextValue(edtPickupLocationPostalCode); 
		String destinationLocationPostalCode = "";
		if(isSpinnerDestinationLocationSelected)
			destinationLocationPostalCode = CommonFunctions.getEditTextValue(edtDestinationPostalCode); 

		//--outbound trip
		for(String pickupTime : listPickupRecurrence)
		{
			i ++;
			addTransportData(pickupTime, i, transportRequestId, pickupLocation, destinationLocation, pickupLocationPostalCode, destinationLocationPostalCode ,
					false, rd);
		}

		//--return trip
		String pickupLocationReturn = getSelectedLocationText(spinReturnPickupLocation, edtReturnPickupLocation, isSpinnerReturnPickupLocationSelected);
		String destinationLocationReturn = getSelectedLocationText(spinReturnDestination, edtReturnDestination, this.isSpinnerReturnDestinationLocationSelected);

		String pickupLocationPostalCodeReturn = "";
		if(isSpinnerReturnPickupLocationSelected)
			pickupLocationPostalCodeReturn = CommonFunctions.getEditTextValue(edtReturnPickupPostalCode);
		String destinationLocationPostalCodeReturn = "";
		if(isSpinnerReturnDestinationLocationSelected)
			destinationLocationPostalCodeReturn = CommonFunctions.getEditTextValue(edtReturnDestinationPostalCode);

		for(String dt : listReturnRecurrence)
		{
			i ++;
			addTransportData(dt, i, transportRequestId, pickupLocationReturn, destinationLocationReturn, pickupLocationPostalCodeReturn, destinationLocationPostalCodeReturn, true, rd);
		}
		if(isDashboardNavigationRequiredAfterSaving)
			navigateToDashboard(null);
		else
		{
			// This assumes the host context is a TransportActivity. Any other host fails here with
			// a ClassCastException.
			TransportActivity act = (TransportActivity)mcontext;
			act.showFragmentList();
		}
	}

	/**
	 * This builds one request record for a single pickup time and stores it. Location text and
	 * postal codes come in as arguments, while all other fields are read from the form on each
	 * call.
	 */
	void addTransportData(String pickupTime, int i, String requestId, String pickupLocation, String destinationLocation, String pickupLocationPostalCode, String destinationLocationPostalCode , boolean isReturn, RecurrenceDataContainer.RecurrenceData recurrenceDetail)
	{
		TransportRequest tr = new TransportRequest();
		// The same recurrence object, null unless repeating, is shared by every record from one
		// save.
		tr.recurrenceInoObject = recurrenceDetail;
		tr.requestId = requestId;
		tr.recordId = requestId+"_"+String.valueOf(i);
		if(chkRepeats.isChecked())
			tr.isRecurring = true;
		else
			tr.isRecurring = false;
		tr.isReturn = isReturn;

		String selectedPriorityText = SpinnerTextValueData.getSelectedValue(spinPriority, listPriority);
		// Only one priority flag is set. A value other than these three leaves all of them false.
		if(selectedPriorityText.equals("High"))
			tr.isPriorityHigh = true;
		else if(selectedPriorityText.equals("Medium"))
			tr.isPriorityMedium = true;
		else if(selectedPriorityText.equals("Low"))
			tr.isPriorityLow = true;

			String selectedBookingType = SpinnerTextValueData.getSelectedValue(spinBookingType, listTransportBookingType);
			// Any booking type other than "Others" is stored as a resident booking.
			if(selectedBookingType.equals("Others"))
			{
				tr.isBookingTypeOthers = true;
				tr.nonResidentDetail = CommonFunctions.getEditTextValue(edtOtherPersonDetails);
			}
			else
			{
				tr.isBookingTypeResident = true;
				ResidentHelper rh = new ResidentHelper(this.listResident, spinResident);
				String residentId = rh.getSelectedPatientReferenceNo();
				String residentName = rh.getSelectedPatientName();
				tr.residentId = residentId;
				tr.residentName = residentName;
			}

		tr.modeOfTransport = SpinnerTextValueData.getSelectedValue(spinModeOfTransport, listModeOfTransport);
		tr.vehicleNumber =  CommonFunctions.getEditTextValue(edtVehicleReferenceNo);

		tr.pickupLocation = pickupLocation;
		tr.destinationLocation=destinationLocation;
		tr.pickupLocationPostalCode=pickupLocationPostalCode;
		tr.destinationLocationPostalCode=destinationLocationPostalCode;


		if(rbnEscortRequiredYes.isChecked())
		{
			tr.isEscortRequired = true;
			String caregiverId = SpinnerTextValueImageData.getSelectedValue(spinEscortCareGiver, listEscotCareGiver);

			tr.escortCareGiverName =  SpinnerTextValueImageData.getSelectedText(spinEscortCareGiver, listEscotCareGiver);
			tr.escortCareGiverId = caregiverId;
		}
		else
			tr.isEscortRequired = false;
		if(rbnEquipmentRequiredYes.isChecked())
		{
			tr.isEquipmentRequied = true;
			for(String item : mspinEquipment.getSelectedItemText() )
				tr.addEquipment(item);
		}
		else
			tr.isEquipmentRequied = false;
		tr.pickupPhoneNumber = CommonFunctions.getEditTextValue(edtPickupPhoneNumber);
		tr.remarks = CommonFunctions.getEditTextValue(edtAdditionalRemarks);

		if(chkRepeats.isChecked())
		{
			// The date comes from this occurrence and the hour and minute from the chosen
			// appointment time, so each repeat keeps the same clock time. An appointment at 14:30
			// gives 14:30 on each occurrence's day. Seconds come from the occurrence. pickupTime
			// must parse in the server date-time format.
			Calendar t = CommonUtils.getCalendarForDateString(pickupTime, CommonFunctions.getServerDateTimeFormat());

			t.set(Calendar.HOUR_OF_DAY, selectedAppointmentTime.get(Calendar.HOUR_OF_DAY));
			t.set(Calendar.MINUTE, selectedAppointmentTime.get(Calendar.MINUTE));

			// The appointment is stored in the user format, while pickupRequestTime keeps the
			// server format passed in.
			tr.appointmentTime = CommonUtils.getFormattedDate(t, CommonFunctions.getUserDateTimeFormat());
		}
		else
			tr.appointmentTime = CommonUtils.getFormattedDate(selectedAppointmentTime, CommonFunctions.getUserDateTimeFormat());

		tr.pickupRequestTime = pickupTime;
		tr.isConfirmed = false;


		tr.binding_PickupLocationCode = getSelectedLocationValue(spinPickupLocation, edtPickupLocation, isSpinnerPickupLocationSelected);
		tr.binding_DestinationLocationCode = getSelectedLocationValue(spinDestinationLocation,edtDestinationLocation, isSpinnerDestinationLocationSelected);
		tr.binding_ReturnPickupLocationCode = getSelectedLocationValue(spinReturnPickupLocation, edtReturnPickupLocation, isSpinnerReturnPickupLocationSelected);
		tr.binding_ReturnDestinationLocationCode = getSelectedLocationValue(spinReturnDestination, edtReturnDestination, isSpinnerReturnDestinationLocationSelected);

		tr.binding_PickupLocationSpinnerSelected = isSpinnerPickupLocationSelected;
		tr.binding_DestinationLocationSpinnerSelected = isSpinnerDestinationLocationSelected;
		tr.binding_ReturnPickupLocationSpinnerSelected = isSpinnerReturnPickupLocationSelected;
		tr.binding_ReturnDestinationLocationSpinnerSelected = isSpinnerReturnDestinationLocationSelected;

		if(isSpinnerPickupLocationSelected == false)
			tr.binding_PickupLocationPostalCode = CommonFunctions.getEditTextValue(edtPickupLocationPostalCode);
		if(isSpinnerDestinationLocationSelected == false)
			tr.binding_DestinationLocationPostalCode = CommonFunctions.getEditTextValue(edtDestinationPostalCode);
		if(isSpinnerReturnPickupLocationSelected == false)
			tr.binding_ReturnPickupLocationPostalCode = CommonFunctions.getEditTextValue(edtReturnPickupPostalCode);
		if(isSpinnerReturnDestinationLocationSelected == false)
			tr.binding_ReturnDestinationLocationCode = CommonFunctions.getEditTextValue(edtReturnDestinationPostalCode);
		
		tr.binding_PickupTime = getSelectedDate(selectedPickupTime);
		tr.binding_AppointmentTime = getSelectedDate(selectedAppointmentTime);
		tr.binding_ReturnTime = getSelectedDate(selectedReturnTime);
		if(rbnTripTypeTwoWay.isChecked())
			tr.binding_isTwoWay = true;

		// The history entry is stamped with the current time in server format at the moment of
		// creation.
		tr.addHistory(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getServerDateTimeFormat())+" - Transport request created");

		WebServiceAlternative.addTransportRequest(tr);
	}

	/**
	 * The old request is removed before saving again. save() takes a new request id, so the
	 * updated records do not keep the old ids.
	 */
	void update()
	{
		WebServiceAlternative.deleteTransportObject(selectedTransportRequest);
		save();
	}

	/**
	 * This resets only some fields. Trip type goes back to one-way and both escort choices are
	 * left unchecked.
	 */
	void clear()
	{
		edtOtherPersonDetails.setText("");
		edtAdditionalRemarks.setText("");
		edtVehicleReferenceNo.setText("");
		rbnTripTypeOneWay.setChecked(true);
		rbnTripTypeTwoWay.setChecked(false);
		rbnEscortRequiredYes.setChecked(false);
		rbnEscortRequiredNo.setChecked(false);

	}

	/**
	 * The date setters are called again so the shown texts switch between time-only and full
	 * date-time when repeating is toggled.
	 */
	void toggleRecursiveView(boolean isVisible)
	{
		if(isVisible)
		{
			lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
		}
		else
		{
			lltRecursivePlaceHolder.setVisibility(View.GONE);
		}
		this.setAppointmentDate(selectedAppointmentTime);
		this.setPickupDate(selectedPickupTime);
		this.setReturnDate(selectedReturnTime);
	}

	void toggleTripView(boolean isVisible)
	{
		if(isVisible)
		{
			lltReturnnLocation.setVisibility(View.VISIBLE);
			lltReturnTime.setVisibility(View.VISIBLE);
		}
		else
		{
			lltReturnnLocation.setVisibility(View.GONE);
			lltReturnTime.setVisibility(View.GONE);
		}
	}


	/**
	 * INVISIBLE keeps the spinner's space in the layout, so nearby views do not move when escort
	 * is toggled.
	 */
	void toggleEscotView(boolean isVisible)
	{
		if(isVisible)
			spinEscortCareGiver.setVisibility(View.VISIBLE);
		else
		{
			spinEscortCareGiver.setVisibility(View.INVISIBLE);
		}
	}

	void toggleEquiptmentView(boolean isVisible)
	{
		if(isVisible)
			mspinEquipment.setVisibility(View.VISIBLE);
		else
			mspinEquipment.setVisibility(View.INVISIBLE);
	}
	/**
	 * Everything is hidden first and then only the chosen parts are shown, so no earlier state is
	 * left behind. The dashboard button appears only for resident bookings.
	 */
	void toggleBookingTypeView(boolean isResident, boolean isOthers)
	{
		lltResidentDetail.setVisibility(View.GONE);
		edtOtherPersonDetails.setVisibility(View.GONE);
		btnAddToDashBoard.setVisibility(View.INVISIBLE);

		if(isResident)
		{
			lltResidentDetail.setVisibility(View.VISIBLE);
			btnAddToDashBoard.setVisibility(View.VISIBLE);
		}
		if(isOthers)
		{
			edtOtherPersonDetails.setVisibility(View.VISIBLE);
		}
	}
	void bindResidentSpinner()
	{
		if(listResident != null)
		{
            PatientListAdapter simpleAdap = new PatientListAdapter(getActivity(), listResident, this.isSpinnerResidentSelected, this.getResources().getString(R.string.spinner_hint_please_select));
			spinResident.setAdapter(simpleAdap);
		}
	}

	/**
	 * The display list is rebuilt from the caregiver list each time, so a selection refers to the
	 * current caregiver list.
	 */
	void bindEscotCareGiverSpinner()
	{
		if(listCaregiver != null)
		{
			listEscotCareGiver = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(listCaregiver);
			SpinnerTextImageAdapter imgAdap = new SpinnerTextImageAdapter(getActivity(), listEscotCareGiver, isSpinnerEscotCareGiverSelected, "Please Select Escort");
			spinEscortCareGiver.setAdapter(imgAdap);
		}
	}
	void bindPrioritySpinner()
	{
		listPriority = DataModal.getPriority();
		if(listPriority != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listPriority, this.isSpinnerPrioritySelected);
			spinPriority.setAdapter(simpleAdap);
		}
	}
	void bindTransportModeSpinner()
	{
		listModeOfTransport = DataModal.getTransportMode();
		if(listModeOfTransport != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listModeOfTransport, this.isSpinnerModeOfTransportSelected);
			spinModeOfTransport.setAdapter(simpleAdap);
		}
	}
	void bindBookingTypeSpinner()
	{
		listTransportBookingType = DataModal.getTransportBookingType();
		if(listTransportBookingType != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listTransportBookingType, this.isSpinnerBookingTypeSelected);
			spinBookingType.setAdapter(simpleAdap);
		}
	}
	void bindPickupLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerPickupLocationSelected, "Please Select Location");
			spinPickupLocation.setAdapter(simpleAdap);
		}
	}

	void bindDestinationLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, isSpinnerDestinationLocationSelected, "Please Select Location");
			spinDestinationLocation.setAdapter(simpleAdap);
		}
	}

	void bindReturnPickupLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerReturnPickupLocationSelected, "Please Select Location");
			spinReturnPickupLocation.setAdapter(simpleAdap);
		}
	}

	void bindReturnDestinationLocationSpinner()
	{
		listLocations = DataModal.getTransportLocation();
		if(listLocations != null)
		{
			SpinnerSimpleTextAdapter simpleAdap = new SpinnerSimpleTextAdapter(getActivity(), listLocations, this.isSpinnerReturnDestinationLocationSelected, "Please Select Location");
			spinReturnDestination.setAdapter(simpleAdap);
		}
	}

	void bindEquipmentSpinner()
	{
		listEquipment = DataModal.getTransportEquipment();
		if(listEquipment != null)
		{
			mspinEquipment.setItems(listEquipment, "All", this, isSpinnerEquipmentSelected);
		}
	}


	/**
	 * This keeps the caller's Calendar object, so later changes to that object also change the
	 * stored pickup time. The label shows time only when repeating.
	 */
	public void setPickupDate(Calendar calendar) 
	{
		selectedPickupTime = calendar;
		if(chkRepeats.isChecked())
			txtPickupTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
		else
			txtPickupTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
	}


	/**
	 * This stores the caller's Calendar by reference and formats the label the same way as the
	 * pickup time.
	 */
	public void setAppointmentDate(Calendar calendar) 
	{
		selectedAppointmentTime = calendar;
		if(chkRepeats.isChecked())
			txtAppointmentTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat()));
		else
			txtAppointmentTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
	}

}

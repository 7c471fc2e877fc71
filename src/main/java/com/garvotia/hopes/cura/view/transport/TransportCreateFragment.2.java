package com.garvotia.hopes.cura.view.transport;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResidentHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry screen for a transport request, used both to create one and to reschedule an existing one
 * (see activeScreenMode). The host activity must be a TransportActivity, because mcontext is cast
 * to it for list and dashboard navigation.
 */
public class TransportCreateFragment extends MobiFragment implements WebServiceInterface, MultiSpinner.MultiSpinnerListener {
    /**
     * Action tag of the leave-or-save confirmation dialog, used to recognise its result.
     */
    public static String ACTIION_PAGE_CHANGE_DASHBOARD = "REPAIRMAINTENANCE_CREATE_ACTION_PAGE_CHANGE_DASHBOARD";
	private Context mcontext;
    public TransportEntryMode activeScreenMode;
    /**
     * Create starts a new request. Reschedule edits selectedTransportRequest.
     */
    public static enum TransportEntryMode {
        TransportMODECREATE, TransportMODERESCHEDULE
    }

	/**
	 * Each flag is true once its spinner has been bound by a user touch. A flag for a location
	 * spinner is set back to false when its free-text field is typed into.
	 */
	boolean isSpinnerResidentSelected=false;
	boolean isSpinnerPrioritySelected=false;
	boolean isSpinnerEscotCareGiverSelected=false;
    boolean isSpinnerBookingTypeSelected=false;
	boolean isSpinnerPickupLocationSelected=false;
	boolean isSpinnerDestinationLocationSelected=false;
	boolean isSpinnerReturnPickupLocationSelected=false;
	boolean isSpinnerReturnDestinationLocationSelected=false;
	boolean isSpinnerEquipmentSelected=false;
    boolean isSpinnerModeOfTransportSelected=false;

    Spinner spinBookingType;
    Spinner spinResident;
    Spinner spinModeOfTransport;
	Spinner spinPriority;
	Spinner spinEscortCareGiver;
	RadioButton rbnEscortRequiredYes, rbnEscortRequiredNo, rbnTripTypeOneWay, rbnTripTypeTwoWay;
	RadioButton rbnEquipmentRequiredYes, rbnEquipmentRequiredNo;
	CheckBox chkRepeats;
    Spinner spinPickupLocation;
    EditText edtPickupLocation;
    Spinner spinDestinationLocation;
    EditText edtDestinationLocation;
    Spinner spinReturnPickupLocation;
    EditText edtReturnPickupLocation;
    Spinner spinReturnDestination;
    EditText edtReturnDestination;

	MultiSpinner mspinEquipment;

	Button btnSave, btnCancel, btnClear, btnAddToDashBoard;
    Button btnUpdate;
	TextView txtViewCapacity;
    ImageView imgPickupTime;
    ImageView imgAppointmentTime;
    ImageView imgReturnTime;


    public TransportRequest selectedTransportRequest;
    Calendar selectedPickupTime;
    Calendar selectedAppointmentTime;
    Calendar selectedReturnTime;
    ArrayList<SpinnerTextValueData> listLocations;
    ArrayList<PatientProfile> listResident;
    boolean isDashboardNavigationRequiredAfterSaving=false;


    void attachListeners(){
        // One listener serves both radio buttons of the pair, so it can fire once for the button
        // being unchecked and once for the one being checked. It reads the buttons' states rather
        // than isChecked, so either call gives the same result. If neither button is checked, the
        // view is left as it is.
        CompoundButton.OnCheckedChangeListener tripTypeCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnTripTypeOneWay.isChecked()){
                    toggleTripView(false);
                }
                else if(rbnTripTypeTwoWay.isChecked()){
                    toggleTripView(true);
                }
            }
        };
        CompoundButton.OnCheckedChangeListener escortCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnEscortRequiredYes.isChecked()){
                    toggleEscotView(true);
                }
                else if(rbnEscortRequiredNo.isChecked()){
                    toggleEscotView(false);
                }
            }
        };
        CompoundButton.OnCheckedChangeListener equipmentCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(rbnEquipmentRequiredYes.isChecked()){
                    toggleEquiptmentView(true);
                }
                else if(rbnEquipmentRequiredNo.isChecked()){
                    toggleEquiptmentView(false);
                }
            }
        };

        rbnTripTypeOneWay.setOnCheckedChangeListener(tripTypeCheckedChangeListener);
        rbnTripTypeTwoWay.setOnCheckedChangeListener(tripTypeCheckedChangeListener);
        rbnEscortRequiredYes.setOnCheckedChangeListener(escortCheckedChangeListener);
        rbnEscortRequiredNo.setOnCheckedChangeListener(escortCheckedChangeListener);
        rbnEquipmentRequiredYes.setOnCheckedChangeListener(equipmentCheckedChangeListener);
        rbnEquipmentRequiredNo.setOnCheckedChangeListener(equipmentCheckedChangeListener);

        chkRepeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleRecursiveView(isChecked);
            }
        });
        spinBookingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection events that fire before the user has touched this spinner, such as
                // those raised while it is bound or preset, are ignored. Only user-driven choices
                // switch the booking-type views. Position 0 maps to toggleBookingTypeView(true,
                // false), and every other position maps to (false, true).
                if (!isSpinnerBookingTypeSelected)
                    return;
                if (position == 0) {
                    toggleBookingTypeView(true, false);
                } else
                    toggleBookingTypeView(false, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toggleBookingTypeView(false, false);
            }

        });
        spinModeOfTransport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as booking type. Position 0 turns the capacity view on, and every
                // other position turns it off.
                if (!isSpinnerModeOfTransportSelected)
                    return;
                if (position == 0) {
                    setViewInHouseAmbulanceCapacity(true);
                } else
                    setViewInHouseAmbulanceCapacity(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toggleBookingTypeView(false, false);
            }

        });

        spinDestinationLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The outbound destination is always mirrored to the return pickup, even before
                // the user touches this spinner, so the two stay in step when values are preset.
                selectReturnPickupLocation();
                // Choosing from the list clears the free-text field, but only after a user touch.
                // A rebind triggered by typing has reset the flag to false, so the text just typed
                // is not wiped.
                if (isSpinnerDestinationLocationSelected)
                    edtDestinationLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinPickupLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectReturnDestinationLocation();
                if (isSpinnerPickupLocationSelected)
                    edtPickupLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinReturnPickupLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerReturnPickupLocationSelected)
                    edtReturnPickupLocation.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinReturnDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isSpinnerReturnDestinationLocationSelected)
                    edtReturnDestination.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtPickupLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text takes precedence over the list. The flag is reset and the spinner is
                // rebound, so its next selection event leaves this text alone. An empty string,
                // such as the "" written when a spinner item is picked, does not reset anything.
                if (s.length() > 0) {
                    isSpinnerPickupLocationSelected = false;
                    bindPickupLocationSpinner();
                }
                // The pickup is mirrored into the return destination only while this field has
                // focus. Programmatic setText calls made from elsewhere therefore do not overwrite
                // the return leg.
                if (edtPickupLocation.hasFocus()) {
                    edtReturnDestination.setText(CommonFunctions.getEditTextValue(edtPickupLocation));
                }
            }
        });
        edtDestinationLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerDestinationLocationSelected = false;
                    bindDestinationLocationSpinner();
                }
                // Same mirroring as pickup: the outbound destination becomes the return pickup
                // only while the user is typing here.
                if (edtDestinationLocation.hasFocus()) {
                    edtReturnPickupLocation.setText(CommonFunctions.getEditTextValue(edtDestinationLocation));
                }
            }
        });
        edtReturnPickupLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerReturnPickupLocationSelected = false;
                    bindReturnPickupLocationSpinner();
                }
            }
        });
        edtReturnDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isSpinnerReturnDestinationLocationSelected = false;
                    bindReturnDestinationLocationSpinner();
                }
            }
        });




        // Spinners are filled lazily. The first touch on each one sets its flag and binds its
        // data. Returning false lets the spinner still handle the touch and open its dropdown, so
        // the user sees the freshly bound items.
        View.OnTouchListener spinnerOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == spinBookingType) {
                    if (!isSpinnerBookingTypeSelected) {
                        isSpinnerBookingTypeSelected=true;
                        bindBookingTypeSpinner();
                    }
                }
                else  if (v == spinPriority) {
                    if (!isSpinnerPrioritySelected) {
                        isSpinnerPrioritySelected=true;
                        bindPrioritySpinner();
                    }
                }
                else  if (v == spinResident) {
                    if (!isSpinnerResidentSelected) {
                        isSpinnerResidentSelected=true;
                        bindResidentSpinner();
                    }
                }
                else  if (v == spinEscortCareGiver) {
                    if (!isSpinnerEscotCareGiverSelected) {
                        isSpinnerEscotCareGiverSelected=true;
                        bindEscotCareGiverSpinner();
                    }
                }
                else  if (v == spinPickupLocation) {
                    // Both the pickup and return-destination spinners are bound here. Selecting a
                    // pickup calls selectReturnDestinationLocation, which needs the
                    // return-destination spinner to hold items before it can copy the choice
                    // across.
                    if (!isSpinnerPickupLocationSelected) {
                        isSpinnerPickupLocationSelected=true;
                        bindPickupLocationSpinner();
                    }
                    if (!isSpinnerReturnDestinationLocationSelected) {
                        isSpinnerReturnDestinationLocationSelected = true;
                        bindReturnDestinationLocationSpinner();
                    }
                }
                else  if (v == spinDestinationLocation) {
                    // Same pairing as pickup: a destination choice is copied into the return
                    // pickup spinner, so that spinner is bound first.
                    if (!isSpinnerDestinationLocationSelected) {
                        isSpinnerDestinationLocationSelected=true;
                        bindDestinationLocationSpinner();
                    }
                    if (!isSpinnerReturnPickupLocationSelected) {
                        isSpinnerReturnPickupLocationSelected = true;
                        bindReturnPickupLocationSpinner();
                    }
                }
                else  if (v == spinReturnPickupLocation) {
                    if (!isSpinnerReturnPickupLocationSelected) {
                        isSpinnerReturnPickupLocationSelected=true;
                        bindReturnPickupLocationSpinner();
                    }
                }
                else  if (v == spinReturnDestination) {
                    if (!isSpinnerReturnDestinationLocationSelected) {
                        isSpinnerReturnDestinationLocationSelected=true;
                        bindReturnDestinationLocationSpinner();
                    }
                }
                else  if (v == mspinEquipment) {
                    if (!isSpinnerEquipmentSelected) {
                        isSpinnerEquipmentSelected=true;
                        bindEquipmentSpinner();
                    }
                }
                else if (v == spinModeOfTransport) {
                    if (!isSpinnerModeOfTransportSelected) {
                        isSpinnerModeOfTransportSelected=true;
                        bindTransportModeSpinner();
                    }
                }
                return false;
            }
        };

        txtViewCapacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capacity dialog is built around the currently selected pickup time.
                TransportCapacityDialog currFragment = new TransportCapacityDialog("TransportCreateFragment", selectedPickupTime);
                currFragment.show(getActivity().getSupportFragmentManager(), "TransportCreateFragment");
            }
        });
        spinBookingType.setOnTouchListener(spinnerOnTouchListener);
        spinEscortCareGiver.setOnTouchListener(spinnerOnTouchListener);
        spinPriority.setOnTouchListener(spinnerOnTouchListener);
        spinResident.setOnTouchListener(spinnerOnTouchListener);

        spinPickupLocation.setOnTouchListener(spinnerOnTouchListener);
        spinDestinationLocation.setOnTouchListener(spinnerOnTouchListener);
        spinReturnPickupLocation.setOnTouchListener(spinnerOnTouchListener);
        spinReturnDestination.setOnTouchListener(spinnerOnTouchListener);

        mspinEquipment.setOnTouchListener(spinnerOnTouchListener);
        spinModeOfTransport.setOnTouchListener(spinnerOnTouchListener);


        View.OnClickListener timeChangeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With repeats checked only a time of day is asked for. Otherwise a full date and
                // time is picked. The action string tells the dialog result which of the three
                // Calendar fields it belongs to.
                if(v==imgPickupTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_PICKUPTIME", selectedPickupTime, "Set Pickup Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_PICKUPTIME", "Set Pickup Time", selectedPickupTime, false);
                }else if(v==imgAppointmentTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_APPOINTMENTTIME", selectedAppointmentTime, "Set Appointment Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_APPOINTMENTTIME", "Set Appointment Time", selectedAppointmentTime, false);
                }
                else if(v==imgReturnTime){
                    if(chkRepeats.isChecked())
                        AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_RETURNTIME", selectedReturnTime, "Set Return Time");
                    else
                        AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTION_CHOOSE_RETURNTIME", "Set Return Time", selectedReturnTime, false);
                }
            }
        };
        imgPickupTime.setOnClickListener(timeChangeClickListener);
        imgAppointmentTime.setOnClickListener(timeChangeClickListener);
        imgReturnTime.setOnClickListener(timeChangeClickListener);

        View.OnClickListener actionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v==btnSave)
                    save();
                else if(v==btnCancel) {
                    ((TransportActivity) mcontext).showFragmentList();
                }
                else if(v==btnUpdate)
                    update();
                else if(v==btnClear){
                    // clear() runs before initScreen() so the screen is re-initialised from an
                    // emptied state.
                    clear();
                    initScreen();
                } else if (v == btnAddToDashBoard) {
                    navigateToDashboard();
                }
            }
        };
        btnClear.setOnClickListener(actionClickListener);
        btnCancel.setOnClickListener(actionClickListener);
        btnSave.setOnClickListener(actionClickListener);
        btnUpdate.setOnClickListener(actionClickListener);
        btnAddToDashBoard.setOnClickListener(actionClickListener);
    }


	/**
	 * In create mode nothing has been saved yet, so the user is asked to confirm leaving or to
	 * save first. The flag is set so that a save made from that dialog can carry on to the
	 * dashboard. In reschedule mode the existing request is passed straight through.
	 */
	void navigateToDashboard() {
        if (activeScreenMode == TransportEntryMode.TransportMODECREATE) {
            isDashboardNavigationRequiredAfterSaving = true;
            AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "", "If you leave before saving, your changes will be lost", ACTIION_PAGE_CHANGE_DASHBOARD, "Leave this page", "Stay on this page", "Save & Go");
        } else {
            isDashboardNavigationRequiredAfterSaving = true;
            navigateToDashboard(selectedTransportRequest);
        }
    }

    /**
     * The patient profile is built from the current resident spinner selection, not from data.
     */
    public void navigateToDashboard(TransportRequest data) {
        TransportActivity currActivity = ((TransportActivity) mcontext);


        PatientProfile patientProfile = new PatientProfile();
        ResidentHelper residentHelper = new ResidentHelper(listResident, spinResident);
        String patientID = residentHelper.getSelectedPatientReferenceNo();
        String patientName = residentHelper.getSelectedPatientName();
        String patientNRIC = residentHelper.getSelectedPatientICNumber();
        String patientNRICPhoto = residentHelper.getSelectedPatientPhoto();

        patientProfile.setPatientReferenceNo(patientID);
        patientProfile.setPatientName(patientName);
        patientProfile.setNricNumber(patientNRIC);
        patientProfile.setPatientPhoto(patientNRICPhoto);

        // The request is handed to the dashboard only when navigation was requested and a request
        // exists. Otherwise the dashboard opens for the patient alone.
        if (isDashboardNavigationRequiredAfterSaving && data != null)
            currActivity.showDashboard(patientProfile, true, data);
        else
            currActivity.showDashboard(patientProfile, false, null);
        // The flag is reset so a later plain save does not jump to the dashboard.
        isDashboardNavigationRequiredAfterSaving = false;
    }
    /**
     * The current outbound destination value is copied into the return pickup spinner.
     */
    void selectReturnPickupLocation() {
        String selectedLocation = SpinnerTextValueData.getSelectedValue(spinDestinationLocation, listLocations);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinReturnPickupLocation, selectedLocation);
    }

}

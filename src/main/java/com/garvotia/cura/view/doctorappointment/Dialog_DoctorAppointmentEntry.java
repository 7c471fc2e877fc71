/*
 * Builds a dialog that creates a new doctor appointment or edits an existing one, then saves it
 * through a JSON web service. The creating screen passes an appointment ID and, for edits, the
 * appointment object; a positive ID switches the dialog into edit mode. While the dialog is built,
 * edit values are prefilled and the resident and doctor lists are requested. When each list
 * arrives, its spinner is filled and the stored resident or doctor is selected. Responses are
 * routed by request identifier: 9 for residents over SOAP, 149 for doctors and 193 for the save,
 * both over JSON.
 */
package com.garvotia.cura.view.doctorappointment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_DoctorAppointmentEntry extends MobiDialog implements JSONWebServiceInterface, CSpinner.CSpinnerListener, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Static, so it is shared by every instance; onDismiss notifies it with identifier 193
     * whenever it is set.
     */
    public static MobiDialog.IDialogFragment dialogListener;

	public static String TAG = "Dialog_DoctorAppointmentEntry";

	public static String ARG_KEY_APPOINTMENTID = "ARG_KEY_APPOINTMENTID";
    public static String ARG_KEY_APPOINTMENTOBJECT = "ARG_KEY_APPOINTMENTOBJECT";

	AlertDialog alertDialog;
	TextView lblHeader;
	ImageView ivClose;
	Button btnPositive;

	TextView lblResident;
	CSpinner spinDoctor, spinResident;

    EditText edtRequestTime, edtLocation, edtRequestDetail;
    ImageView ivRequestTime;

    private ArrayList<SDMStaff.DataContractDoctorInfo> arrDoctorList;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrResident;

    /**
     * Zero or less means a new appointment; after a successful save it holds the ID the server
     * returned, so a later save in the same dialog sends that ID.
     */
    int AppointmentID;
    SDMDoctorAppointmentContainer.DataContractDoctorAppointment EditAppointmentObject;

	/**
	 * Only a positive appointmentID stores the appointment object in the arguments, so for a new
	 * entry (ID 0) onCreate never reads an object and EditAppointmentObject stays null.
	 */
	public static Dialog_DoctorAppointmentEntry getInstance(int appointmentID, SDMDoctorAppointmentContainer.DataContractDoctorAppointment AppointmentObject) {
		Dialog_DoctorAppointmentEntry frag = new Dialog_DoctorAppointmentEntry();
		Bundle args = new Bundle();
		args.putInt(ARG_KEY_APPOINTMENTID, appointmentID);
		if(appointmentID>0)
		{
			args.putSerializable(ARG_KEY_APPOINTMENTOBJECT, AppointmentObject);
		}
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the key is absent, which is treated as a new appointment.
		AppointmentID = getArguments().getInt(ARG_KEY_APPOINTMENTID, 0);
		if(AppointmentID>0)
        {
            EditAppointmentObject = (SDMDoctorAppointmentContainer.DataContractDoctorAppointment)getArguments().getSerializable(ARG_KEY_APPOINTMENTOBJECT);
        }
	}

    /**
     * Values to reselect once the doctor and resident lists arrive, because rebindData runs before
     * either request returns; 0 and the empty string mean nothing to reselect.
     */
    int rebindDoctorID = 0;
    String rebindResidentRefNo = "";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction

		LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View view = inflater1.inflate(R.layout.dialog_doctorappointmententry, null);
		// Every view must be found before rebindData below, which writes into the header, time,
		// location and detail fields.
		progressbarcontrol = (ProgressBar)view.findViewById(R.id.progressbarcontrol);
		btnPositive = (Button)view.findViewById(R.id.btnPositive);
		lblResident = (TextView)view.findViewById(R.id.lblResident);
		edtLocation = (EditText)view.findViewById(R.id.edtLocation);
		edtRequestDetail = (EditText)view.findViewById(R.id.edtRequestDetail);
		edtRequestTime = (EditText)view.findViewById(R.id.edtRequestTime);
		ivRequestTime = (ImageView)view.findViewById(R.id.ivRequestTime);
		ivClose = (ImageView)view.findViewById(R.id.ivClose);
		spinDoctor = (CSpinner)view.findViewById(R.id.spinDoctor);
		spinResident = (CSpinner)view.findViewById(R.id.spinResident);
		lblHeader = (TextView)view.findViewById(R.id.lblHeader);

		// Both spinners report activation back to onCSpinnerActivated, which rebuilds their
		// adapters.
		spinResident.listener = this;
		spinDoctor.listener = this;

        ivRequestTime.setOnClickListener(listenerAppointmentRequestTime);
		btnPositive.setOnClickListener(listenerSaveButton);
		ivClose.setOnClickListener(listenerCloseButton);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);

		// The later setCancelable(false) is the value the built dialog uses, and together with
		// setCanceledOnTouchOutside(false) it leaves the close icon and a dismiss from code as the
		// ways to close it.
		builder.setView(view).setCancelable(false);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// Runs before the list requests so that the reselection targets are stored before any
		// response can call bindResident or bindDoctor.
		rebindData();

        setLabels();

		loadResidentList();

        loadDoctorList();

		return alertDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the dialog opens, even though it contains text
		// fields.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dialogListener != null) {
			// Fires on every dismiss, whether or not a save succeeded.
			dialogListener.DialogHasUpdates(193);
		}
	}

    void rebindData()
    {

        // Edit mode needs both a positive ID and the object passed in getInstance.
        if(AppointmentID>0 && EditAppointmentObject!=null)
        {
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            lblHeader.setText(getString(R.string.header_editappointment));


            // The server date string is turned into a Calendar, and the picker callback is reused
            // so the field shows it in the user's date-time format.
            calAppointmentTime = CommonUtils.convertServerDateTimeStringToCalendar(EditAppointmentObject.AppointmentDateTime);
            onDateTimePicker1SetAction(calAppointmentTime, ACTION_APPOINTMENTTIME);
            edtLocation.setText(CommonFunctions.convertToString(EditAppointmentObject.Location));
            // The remark arrives encrypted and is decrypted for display.
            edtRequestDetail.setText(cryptLibObj.decrypt(EditAppointmentObject.CareHomeRemark));

            rebindDoctorID = EditAppointmentObject.DoctorUserID;
            rebindResidentRefNo = EditAppointmentObject.PatientRefNo;
        }
        else
        {
            lblHeader.setText(getString(R.string.header_newappointment));
        }


    }

    void loadResidentList() {
        RequestGetMyPatientRecord r = new RequestGetMyPatientRecord(getActivity());
        // Resident list is fetched over SOAP under identifier 9; the reply comes to onResponse and
        // then onParse.
        WebService.doGetMyPatientRecord(9, this, r, false);
    }

    void loadDoctorList() {
        // Only the doctor request shows the progress bar; onJSONResponse and onJSONError hide it.
        showProgress();

        JSONWebService.doGetDoctorList(149, this, new SDMStaff.SDMDoctorGet(getActivity()), false);
    }


    void bindResident()
    {
        if(arrResident!=null)
        {

            // A stored reference number marks the spinner as activated before the adapter is
            // created, because the adapter takes that flag when it is built.
            if(!CommonFunctions.isNullOrEmpty(rebindResidentRefNo))
            {
                spinResident.isActivated = true;
            }
            ResidentListAdapter adp1 = new ResidentListAdapter(getActivity(), arrResident, spinResident.isActivated);
            spinResident.setAdapter(adp1);


            if(!CommonFunctions.isNullOrEmpty(rebindResidentRefNo))
            {
                // Selects the resident by reference number in the loaded list.
                SpinnerHelper.selectResidentSpinner(spinResident, ""+rebindResidentRefNo, arrResident);
            }
        }

    }

    void bindDoctor()
    {
        // When editing, the doctor spinner is activated up front so the stored doctor can be shown
        // selected without user input.
        if(rebindDoctorID>0)
        {
            spinDoctor.isActivated = true;
        }
        ArrayList<SpinnerTextValueData> arrList = GetDoctorListTextValueForSpinner();
        SpinnerSimpleTextAdapter adp1 = new SpinnerSimpleTextAdapter(getActivity(), arrList, spinDoctor.isActivated);
        spinDoctor.setAdapter(adp1);

        if(rebindDoctorID>0)
        {
            // The stored doctor ID is matched against the spinner item values, which
            // GetDoctorListTextValueForSpinner fills with doctor IDs.
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDoctor, CommonFunctions.convertToString(rebindDoctorID));
        }
    }


    /**
     * Maps each doctor to a text/value pair: the decrypted name as text and the ID as a string
     * value. Returns an empty list while the doctor list has not arrived.
     */
    private ArrayList<SpinnerTextValueData> GetDoctorListTextValueForSpinner() {
        ArrayList<SpinnerTextValueData> arrSpinnerTVData = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData objSTV;

        if (arrDoctorList == null) {
            return arrSpinnerTVData;
        }
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

        for (SDMStaff.DataContractDoctorInfo DoctorInfo : arrDoctorList) {
            objSTV = new SpinnerTextValueData();
            objSTV.text = cryptLibObj.decrypt(CommonFunctions.convertToString(DoctorInfo.DoctorName));
            objSTV.value = CommonFunctions.convertToString(DoctorInfo.DoctorID);
            arrSpinnerTVData.add(objSTV);
        }
        return arrSpinnerTVData;
    }


    void setLabels() {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
    }

	/**
	 * Checks the fields in a fixed order and shows a toast for the first failure only. In order:
	 * doctor chosen, time chosen, time not in the past, resident chosen, location entered. The
	 * request detail is optional.
	 */
	private boolean validateSave() {
		boolean IsValidate = true;
		String strMessage = "";

		if (!spinDoctor.isActivated) {
			strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_doctor);
			AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
			IsValidate = false;
		} else if (calAppointmentTime==null) {
            strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_datetime);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            IsValidate = false;
        }else if (calAppointmentTime!=null && calAppointmentTime.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_validdatetime);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            IsValidate = false;
        } else if (!spinResident.isActivated) {
			strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
			AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
			IsValidate = false;
		} else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
			strMessage = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_location);
			AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
			IsValidate = false;
		}


		return IsValidate;
	}

	void saveData() {
		if (!validateSave()) {
			return;
		}

        String RefNo = SpinnerHelper.getSelectedResidentValue(spinResident);

        // Holds the selected spinner value, which is the doctor ID string; getIntValue below turns
        // it into the numeric DoctorID.
        String DoctorName = SpinnerTextValueData.getSelectedValue(spinDoctor);

        // Converts the picked local time into the server's date-time string.
        String AppointmentDateTime = CommonUtils.converClienttoServer(calAppointmentTime);
        String Location = CommonFunctions.getEditTextValue(edtLocation);
        String RequestDetail = CommonFunctions.getEditTextValue(edtRequestDetail);

        SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave objRequest = new SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave(getActivity());
        // A value of 0 or less sends the appointment as new; a positive value updates that
        // appointment.
        objRequest.AppointmentID = AppointmentID;
        objRequest.DoctorID = CommonFunctions.getIntValue(DoctorName);
        objRequest.ResidentRefNo = RefNo;
        objRequest.AppointmentDateTime = AppointmentDateTime;
        objRequest.Location = Location;
        objRequest.RequestDetail = RequestDetail;
        // "N" marks this as a full save of every field rather than a status-only change.
        objRequest.OnlyUpdateStatus = "N";

        showProgress();
        // Identifier 193 routes the reply to the save branch of onJSONResponse.
        JSONWebService.doSaveDoctorAppointmentRequest(193, this, objRequest);


	}

    View.OnClickListener listenerSaveButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    View.OnClickListener listenerCloseButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    private static final String ACTION_APPOINTMENTTIME = "ACTION_APPOINTMENTTIME";
    Calendar calAppointmentTime;
    View.OnClickListener listenerAppointmentRequestTime = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The picker reports back through onDateTimePicker1SetAction with
            // ACTION_APPOINTMENTTIME, starting from the current value, which may be null.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_APPOINTMENTTIME, "Appointment DateTime", calAppointmentTime);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

		// Stretches the dialog to full width and pins it to the top of the screen; done in
		// onResume, after the dialog window exists.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    //##################################################### API METHODS

    @Override
    public void onJSONResponse(ResponseStatus ResponseStatus, String strResponseJSON, int intRequestIdentifier) {
        // Replies can arrive after the dialog is detached; returning early avoids using a missing
        // activity.
        if (!isAdded()) {
            return;
        }
        hideProgress();

        // Invalid responses stop here, after the progress bar is already hidden.
        if (!WSHBase.isResponseValid(ResponseStatus, strResponseJSON)) {
            return;
        }
        Gson gson = new Gson();
        if (intRequestIdentifier == 149) {
            SDMStaff.SDMDoctorGet.ParserGetTemplate objResult = gson.fromJson(strResponseJSON, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
            if (objResult != null && objResult.Result != null) {
                arrDoctorList = objResult.Result;
                bindDoctor();
                // Only a successful doctor list is written to the web service cache.
                WebServiceCacheSaveHelper.save_JSON(ResponseStatus, strResponseJSON, intRequestIdentifier, "", true);
            }
        } else if (intRequestIdentifier == 193) {

            SaveRecordReturnsInt objResult = gson.fromJson(strResponseJSON, SaveRecordReturnsInt.class);
            int SavedId = objResult.Result;

            // A positive returned ID means success: the toast is shown and the update flag is set.
            // The dialog stays open and keeps the new ID for any further save.
            if (SavedId > 0) {

                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                DialogHasUpdates = true;
                AppointmentID = SavedId;

            }
        }

    }


    @Override
    public void onError(int requestIdentifier, MobiException exc) {

    }

    @Override
    public void onJSONParse(int requestIdentifier, Response result) {

    }

    @Override
    public void onJSONError(ResponseStatus ResponseStatus, int intRequestIdentifier, MobiException exception) {
        hideProgress();
    }


    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebuilds the adapter of whichever spinner became activated, so the adapter is created
        // with that spinner's new isActivated state.
        if (spinner == spinResident) {
            bindResident();
        } else if (spinner == spinDoctor) {
            bindDoctor();
        }
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive responsePrimitive, String strResponseString, int requestIdentifier) {
        {
            if (!isAdded()) {
                return;
            }

            if (requestIdentifier == 9) {
                // Parsing runs only when there is both a status and a SOAP body, and its result
                // comes back through onParse.
                if (status != null && response != null) {
                    new ParserGetPatientRecord(response, requestIdentifier, this, getActivity()).execute();
                }
            }
        }
    }

    @Override
    public void onParse(int requestIdentifier, Response result) {
        if (!isAdded()) {
            return;
        }

        if (9 == requestIdentifier && result != null) {
            ArrayList list = ((ResponseGetPatientRecord) result).getListPatients();
            if (list != null) {
                HelperClassConvert objConvert = new HelperClassConvert();
                // Residents are sorted with ResidentListCompare_A before conversion, so the
                // spinner shows them in that order.
                Collections.sort(list, new SortHelper.ResidentListCompare_A());
                arrResident = objConvert.GetConvertedFromProfileToDataContract(list);
            }
            // Called even when the list is null; bindResident then does nothing if no resident
            // list was ever set.
            bindResident();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar cal, String strAction) {
        // Only the appointment-time action is handled; results for any other action string are
        // ignored.
        if(strAction.equalsIgnoreCase(ACTION_APPOINTMENTTIME))
        {
            calAppointmentTime = cal;
            edtRequestTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String strAction) {

    }
}

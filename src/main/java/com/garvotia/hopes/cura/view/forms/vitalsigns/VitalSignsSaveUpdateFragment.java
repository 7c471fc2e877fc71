/*
 * Lets a user enter one set of vital-sign readings for a patient and either save them as a new
 * daily progress record or update an existing one through the web service. The two-argument
 * constructor decides the mode: a non-null KeyValueObject switches on edit mode, and onCreateView
 * then prefills the form from its map. A tap on Save runs validation, builds a save or an update
 * request and sends it. The web service then calls onResponse, which closes the progress dialog
 * and reports success, or onError, which shows the error. Field taps hand editing to
 * EditTextActivity, setTextToEditText writes a returned value into the field tapped last, and
 * picked dates arrive through setDateInfo.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestSaveDailyProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateDailyProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VitalSignsSaveUpdateFragment extends MobiFragment implements WebServiceInterface {

	public static final String	TAG	= "VitalSignsSaveUpdateFragment";


	String patientReferenceNo;
	

	/**
	 * True only when the two-argument constructor receives a non-null KeyValueObject; the
	 * no-argument constructor always leaves it false, so the form saves a new record.
	 */
	boolean						isEditMode					= false;
	KeyValueObject				objKeyValue;
	/**
	 * Filled only by loadDataToEdit; while it stays null, callWebservice sends a save request even
	 * in edit mode.
	 */
	HashMap<String, String>		mapVitalSigns;
	/**
	 * Holds the same value as ACTIION_EVENT_CHOOSE_DUE_DATE; the date picker is opened with this
	 * name and setDateInfo only accepts a date whose name matches that value, so the two must stay
	 * equal.
	 */
	public static final String	TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_NAME = "action_choose_due_date";
	/**
	 * Passed as the event name of the success dialogs in onResponse, one for a save and one for an
	 * update.
	 */
	public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";
	public static final String ACTIION_EVENT_UPDATE_DAILY_PROGRESS_RECORD_SUCCESS = "action_update_daily_progerss_record_success";

	EditText					edtTemptrature, edtPulse, edtRespiratory, edtSPO2, edtBPSystolic, edtBPDiastolic, edtBS, edtWeight, edtRemarks;
	TextView					txtDateTime;
	Button						btnSave, btnCancel, btnClear;
	ImageView					imgDateChooser;
	public static final String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";

	/**
	 * Starts at the time the fragment is created, so a new record defaults to now; loadDataToEdit,
	 * setRecordDateTime and setDateInfo replace it, and callWebservice reads it for the date and
	 * time it sends.
	 */
	Calendar					selectedDateTime			= Calendar.getInstance();

	public VitalSignsSaveUpdateFragment() {
		super();

	}

	/**
	 * A null obj keeps the fragment in new-record mode but still stores the patient reference used
	 * by both request types.
	 */
	public VitalSignsSaveUpdateFragment(KeyValueObject obj, String patientReferenceNo) {
		super();
		this.objKeyValue = obj;
		this.patientReferenceNo = patientReferenceNo;
		if (obj != null)
			this.isEditMode = true;

	}

	/**
	 * Bound to Save in onCreateView; all validation and request building happen inside
	 * callWebservice.
	 */
	View.OnClickListener	listnerSave	= new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												callWebservice();
												
											}
										};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_save_update_vital_signs, container, false);
		edtTemptrature = (EditText) v.findViewById(R.id.edtTemptrature);
		edtPulse = (EditText) v.findViewById(R.id.edtPulse);
		edtRespiratory = (EditText) v.findViewById(R.id.edtRespiratory);
		edtSPO2 = (EditText) v.findViewById(R.id.edtSPO2);
		edtBPSystolic = (EditText) v.findViewById(R.id.edtBPSystolic);
		edtBPDiastolic = (EditText) v.findViewById(R.id.edtBPDiastolic);
		edtBS = (EditText) v.findViewById(R.id.edtBS);
		edtWeight = (EditText) v.findViewById(R.id.edtWeight);
		edtRemarks = (EditText) v.findViewById(R.id.edtRemarks);
		txtDateTime = (TextView) v.findViewById(R.id.txtValueDateTime);
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnClear = (Button) v.findViewById(R.id.btnClear);
		imgDateChooser = (ImageView) v.findViewById(R.id.imgDueDate);

		btnSave.setOnClickListener(listnerSave);

		// Format code 5 is used only for this initial display; dates set later are shown with code
		// 3.
		txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 5));

		// Each field opens the full-screen editor with its own request code from
		// VitalSignsActivity, so the result can be matched to the field it belongs to.
		edtTemptrature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_TEMP);

			}
		});

		edtPulse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_PULSE);

			}
		});

		edtRespiratory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_RESPIRATORY);

			}
		});

		edtSPO2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_SPO2);

			}
		});

		edtBPSystolic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_SYSTOLIC);

			}
		});

		edtBPDiastolic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BP_DIASTOLIC);

			}
		});

		edtBS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_BS);

			}
		});

		edtWeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_WEIGHT);

			}
		});

		edtRemarks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExpandEditText(v, VitalSignsActivity.VITAL_SIGNS_SAVE_UPDATE_FRAGMENT_EDT_REMARKS);

			}
		});

		imgDateChooser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker starts from the current selectedDateTime; its name matches
				// ACTIION_EVENT_CHOOSE_DUE_DATE, so setDateInfo accepts the chosen date.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), TO_DO_LIST_CAREGIVER_ADD_NEW_FRAGMENT_EDT_NAME, "",
						selectedDateTime, false);
			}
		});

		// Prefilling must come after every view is looked up, since loadDataToEdit writes straight
		// into them.
		if (isEditMode)
			loadDataToEdit();

		return v;

	}

	/**
	 * Copies the stored record map into the form and rebuilds selectedDateTime from its date and
	 * time strings.
	 */
	public void loadDataToEdit() {
		if (this.objKeyValue != null && this.objKeyValue.getMapKeyValue() != null) {
			mapVitalSigns = this.objKeyValue.getMapKeyValue();
			txtDateTime.setText(mapVitalSigns.get("RecordDate") + " " + mapVitalSigns.get("RecordTime"));
			edtTemptrature.setText(mapVitalSigns.get("Temperature"));
			edtPulse.setText(mapVitalSigns.get("Pulse"));
			edtRespiratory.setText(mapVitalSigns.get("Respiratory"));
			edtSPO2.setText(mapVitalSigns.get("SPO2"));

			// The stored BP is one "systolic/diastolic" string; "120/80" splits into 120 and 80,
			// while a value that does not split into exactly two parts, such as "120", leaves both
			// BP fields empty.
			String bpValue = mapVitalSigns.get("BP");
			String[] bpArray = bpValue.split("/");
			if (bpArray.length == 2)
			{
				String bpSystolic = bpArray[0];
				String bpDyastolic = bpArray[1];
				edtBPSystolic.setText(bpSystolic);
				edtBPDiastolic.setText(bpDyastolic);
			}
			edtBS.setText(mapVitalSigns.get("BloodSugar"));
			edtWeight.setText(mapVitalSigns.get("Weight"));
			try{
				// A fresh Calendar is set before parsing, so when the stored strings do not match
				// the pattern the selection falls back to the current time while the label still
				// shows the stored text.
				selectedDateTime = Calendar.getInstance();
				// The pattern expects day-month-year with dashes and a 12-hour time with an AM/PM
				// marker, joined by one space as on the label above.
				SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
				selectedDateTime.setTime(simpleDate.parse(mapVitalSigns.get("RecordDate") + " " + mapVitalSigns.get("RecordTime")));
			}
			catch(ParseException pex)
			{}
		}
	}

	/**
	 * Replaces the selected date and time and refreshes the label; unlike setDateInfo it does not
	 * check any event name.
	 */
	public void setRecordDateTime(Calendar recordDateTime) {
		selectedDateTime = recordDateTime;
		txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 3));
		Logger.showFilteredLog(TAG, "setDueDate called");
	}

	/**
	 * Does nothing unless validation passes; otherwise it shows a progress dialog, gathers the
	 * fields and sends one request whose id, 30 for save or 29 for update, is matched again in
	 * onResponse.
	 */
	private void callWebservice() {
		if (isValidDailyProgressEntry()) {
			AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");

			String strRecordDate = CommonUtils.getFormattedDate(selectedDateTime, 1);
			String strRecordTime = CommonUtils.getFormattedDate(selectedDateTime, 4);

			// Empty numeric readings are sent as "0", while BP and remarks are sent as empty
			// strings when left blank.
			String temperature = "0";
			String pulse = "0";
			String respiratory = "0";
			String sp02 = "0";
			String bp = "";
			String bloodSugar = "0";
			String weight = "0";
			String remarks = "";

			if (!"".equals(edtTemptrature.getText().toString().trim()))
				temperature = edtTemptrature.getText().toString().trim();

			if (!"".equals(edtPulse.getText().toString().trim()))
				pulse = edtPulse.getText().toString().trim();

			if (!"".equals(edtRespiratory.getText().toString().trim()))
				respiratory = edtRespiratory.getText().toString().trim();

			if (!"".equals(edtSPO2.getText().toString().trim()))
				sp02 = edtSPO2.getText().toString().trim();

			// Systolic 120 and diastolic 80 give "120/80"; two empty fields give "/", which is
			// turned into an empty string. Validation has already rejected a form with only one
			// half filled.
			bp = edtBPSystolic.getText().toString().trim() + "/" + edtBPDiastolic.getText().toString().trim();
			if (bp.equals("/"))
				bp = "";

			if (!"".equals(edtBS.getText().toString().trim()))
				bloodSugar = edtBS.getText().toString().trim();

			if (!"".equals(edtWeight.getText().toString().trim()))
				weight = edtWeight.getText().toString().trim();

			remarks = edtRemarks.getText().toString().trim();

			// Updating needs the record ids from mapVitalSigns, so without that map the entry is
			// saved as new even in edit mode.
			if (!isEditMode || mapVitalSigns == null)
			{
				RequestSaveDailyProgressRecord map = new RequestSaveDailyProgressRecord(getActivity(), patientReferenceNo, strRecordDate,
						strRecordTime, temperature, pulse, respiratory, sp02, bp, bloodSugar, weight, remarks);
				WebService.doSaveDailyProgressRecord(30, this, map);
			} else {
				RequestUpdateDailyProgressRecord map = new RequestUpdateDailyProgressRecord(getActivity(), patientReferenceNo,
																							mapVitalSigns.get("DailyProgressRecordId"),
																							mapVitalSigns.get("DailyProgressRecordDetailId"),
																							strRecordDate, strRecordTime, temperature,
																							pulse, respiratory, sp02, bp, bloodSugar, weight, remarks);
				WebService.doUpdateDailyProgressRecord(29, this, map);
			}
		}

	}

	/**
	 * Shows a dialog for the first problem found and returns false. It checks emptiness first,
	 * then each range, then the BP pair, in that order.
	 */
	private boolean isValidDailyProgressEntry() {
		String temperature = edtTemptrature.getText().toString().trim();
		String pulse = edtPulse.getText().toString().trim();
		String respiratory = edtRespiratory.getText().toString().trim();
		String sp02 = edtSPO2.getText().toString().trim();
		String bpSystolic = edtBPSystolic.getText().toString().trim();
		String bpDiastolic = edtBPDiastolic.getText().toString().trim();
		String bloodSugar = edtBS.getText().toString().trim();
		String weight = edtWeight.getText().toString().trim();
		// The BP pair counts as empty when either half is blank, so a form holding only a systolic
		// value of 120 gets the "No data available" message rather than the pair message.
		if (("".equals(temperature) && "".equals(pulse) && "".equals(respiratory) && "".equals(sp02) && ("".equals(bpSystolic) || "".equals(bpDiastolic))
				&& "".equals(bloodSugar) && "".equals(weight))) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No data available. To save record, please enter values in any of the fields.", TAG, "OK");
			return false;
		}

		try {
			// Each range check applies only to a reading above zero, so a reading of 0 or below
			// passes unchecked. For example, pulse 30 fails the 40 to 160 range, while pulse 0 is
			// accepted.
			if (!"".equals(temperature) && Double.parseDouble(temperature) > 0) {
				if (Double.parseDouble(temperature) < 35 || Double.parseDouble(temperature) > 40) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Temperature Range should be between 35.1 to 40", TAG,
							"OK");
					return false;
				}
			}

			if (!"".equals(pulse) && Double.parseDouble(pulse) > 0) {
				if (Double.parseDouble(pulse) < 40 || Double.parseDouble(pulse) > 160) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Pulse range should be between 40 and 160", TAG,
							"OK");
					return false;
				}
			}

			if (!"".equals(respiratory) && Double.parseDouble(respiratory) > 0) {
				if (Double.parseDouble(respiratory) < 0 || Double.parseDouble(respiratory) > 75) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Respiratory should be between 0 and 75", TAG,
							"OK");
					return false;
				}
			}

			if (!"".equals(sp02) && Double.parseDouble(sp02) > 0) {
				if (Double.parseDouble(sp02) < 0 || Double.parseDouble(sp02) > 100) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "SPO2 should be between 0 and 100", TAG, "OK");
					return false;
				}
			}

			if (!"".equals(bpSystolic) && Double.parseDouble(bpSystolic) > 0) {
				if (Double.parseDouble(bpSystolic) < 50 || Double.parseDouble(bpSystolic) > 230) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "BP Systolic should be between 50 and 230", TAG,
							"OK");
					return false;
				}
			}

			if (!"".equals(bpDiastolic) && Double.parseDouble(bpDiastolic) > 0) {
				if (Double.parseDouble(bpDiastolic) < 10 || Double.parseDouble(bpDiastolic) > 140) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "BP Diastolic should be between 10 and 140", TAG,
							"OK");
					return false;
				}
			}

			// Rejects a BP entry where exactly one of systolic or diastolic is filled.
			if (!"".equals(bpSystolic) && "".equals(bpDiastolic) || ("".equals(bpSystolic) && !"".equals(bpDiastolic))) {
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "BP Diastolic and Systolic values required ", TAG,
						"OK");
				return false;
			}

			if (!"".equals(bloodSugar) && Double.parseDouble(bloodSugar) > 0) {
				if (Double.parseDouble(bloodSugar) < 3 || Double.parseDouble(bloodSugar) > 25) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Bloor Sugar should be between 3 and 25", TAG,
							"OK");
					return false;
				}
			}

			if (!"".equals(weight) && Double.parseDouble(weight) > 0) {
				if (Double.parseDouble(weight) < 0 || Double.parseDouble(weight) > 200) {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Weight should be between 0 and 200 (Kg)", TAG,
							"OK");
					return false;
				}
			}

		} catch (NumberFormatException e) {
			// Any reading that Double.parseDouble cannot read, such as "abc", ends validation here
			// with one generic message.
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Invalid reading", TAG, "OK");
			return false;
		}
		return true;
	}

	/**
	 * Remembers which field was tapped last so setTextToEditText knows where to put the edited
	 * text; it is null until a field is tapped.
	 */
	EditText	currentSelectedEditText;

	/**
	 * The editor starts from the field's current text, cursor position and input type. It is
	 * launched from the host activity, so the result arrives at that activity with requestCode
	 * naming the field. overridePendingTransition(0, 0) suppresses the transition animation.
	 */
	public void onExpandEditText(View view, int requestCode) {
		currentSelectedEditText = (EditText) view;

		Intent i = new Intent(getActivity(), EditTextActivity.class);
		i.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		i.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

		this.getActivity().startActivityForResult(i, requestCode);
		this.getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Must only be called after onExpandEditText has set currentSelectedEditText.
	 */
	public void setTextToEditText(String str) {
		currentSelectedEditText.setText(str);
		currentSelectedEditText.setCursorVisible(true);
	}

	@Override
	public void onParse(int requestId, Response response) {

	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject obj, SoapPrimitive singleValue, String multipleValue, int reqID) {

		// The progress dialog is dismissed for every response before the request id is checked.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		System.out.println(reqID);
		switch (reqID) {
			// Only a non-null successful status shows a message; a failed or missing status closes
			// the dialog without any message.
			case 29:
				if (status != null) {
					if (status.isSuccess())
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Daily progress record updated successfully",
								ACTIION_EVENT_UPDATE_DAILY_PROGRESS_RECORD_SUCCESS, "OK");
				}
				break;
			case 30:
				if (status != null) {
					if (status.isSuccess())
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New daily report added successfully",
								ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS, "OK");
				}
			break;
		}

	}

	@Override
	public void onError(int requestID, MobiException ex) {
		// Shows the web service error the same way for both the save and the update request.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);

	}

	/**
	 * Ignores any date whose name differs from ACTIION_EVENT_CHOOSE_DUE_DATE, compared without
	 * regard to case, so a date sent under another name leaves the form unchanged.
	 */
	public void setDateInfo(Calendar calDate, String name) {

		if (name.equalsIgnoreCase(ACTIION_EVENT_CHOOSE_DUE_DATE)) {
			selectedDateTime = calDate;
			txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 3));
		}
	}
}

/*
 * Shows a transport-list filter dialog with due-date and confirmation checkboxes, resident and
 * escort spinners, and pickup and destination text fields. The checkboxes start from a boolean map
 * passed through the fragment arguments. When the dialog is created it starts two web-service
 * requests. Each reply goes to onResponse, then to a parser, then to onParse, which stores the
 * list and binds its spinner. The first touch on a spinner binds it again in its selected form.
 * The positive button writes the checkbox states back into the same map, builds a second map of
 * string criteria, dismisses the dialog and hands both maps to the host activity.
 */
package com.garvotia.hopes.cura.view.transport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.repairmaintanance.SupplierContractor;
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

public class TransportFilterDialog extends DialogFragment implements
		WebServiceInterface {

	/**
	 * The host activity must implement this callback. It receives the actionId given to
	 * newInstance, the updated boolean map, and a string map keyed by the SELECT_BY_ and
	 * FILTER_BY_ constants.
	 */
	public interface ITransportFilterDialogFragment {
		void onTransportListFilterAction(String actionId,
										 HashMap<String, Boolean> map, HashMap<String, String> mapDetails);
	}

	/**
	 * Set on the first touch of each spinner. While a flag is false, the positive button sends an
	 * empty string for that spinner whatever it shows, and the adapter is built in its unselected
	 * form.
	 */
	Boolean isSpinnerEscortSelected = false;
	Boolean isSpinnerResidentSelected = false;

	/**
	 * Filled by onParse for request 26. listCareGiverSpinner is derived from it in
	 * bindEscortSpinner and is used to turn the escort spinner's position into a user ID.
	 */
	ArrayList<User> listCaregiver;
	ArrayList<SpinnerTextValueImageData> listCareGiverSpinner;

	ArrayList<SupplierContractor> listSupplierAndContractors;
	ArrayList<SpinnerTextValueImageData> listSupplierAndContractorsSpinner;

	/**
	 * Stays null until onParse handles request 9, so bindResidentSpinner binds nothing before
	 * then.
	 */
	ArrayList<PatientProfile> listResident;
	PatientListAdapter residentSpinnerAdapter;

	Spinner spinResident, spinEscort;

	/**
	 * Keys of the string map passed to onTransportListFilterAction.
	 */
	public static final String SELECT_BY_RESIDENT = "SELECT_BY_RESIDENT";
	public static final String SELECT_BY_ESCORT = "SELECT_BY_ESCORT";
	public static final String FILTER_BY_PICKUPLOCATION = "FILTER_BY_PICKUPLOCATION";
	public static final String FILTER_BY_DESTINATIONLOCATION = "FILTER_BY_DESTINATIONLOCATION";

	/**
	 * Keys of the boolean map; onCreateDialog reads each one to tick a checkbox, and the positive
	 * button writes each one back.
	 */
	public static final String DURATION_OVER_DUE = "OVERDUE";
	public static final String DURATION_TODAY = "TODAY";
	public static final String DURATION_TOMORROW = "TOMORROW";
	public static final String DURATION_NEXT_7_DAYS = "NEXT_7_DAYS";
	public static final String DURATION_NEXT_30_DAYS = "NEXT_30_DAYS";
	public static final String UNCONFIRMED = "UNCONFIRMED";
	public static final String CONFIRMED = "CONFIRMED";

	HashMap<String, Boolean> map;

	/**
	 * Stores actionId and map in the argument Bundle so they survive fragment re-creation. Each
	 * lookup in onCreateDialog is unboxed inside an if, so the map must hold a value for all seven
	 * duration and confirmation keys.
	 */
	public static TransportFilterDialog newInstance(String actionId,
			HashMap<String, Boolean> map) {
		TransportFilterDialog dialog = new TransportFilterDialog();
		Bundle b = new Bundle();
		b.putString("actionId", actionId);
		b.putSerializable("map", map);

		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final String actionId = getArguments().getString("actionId");
		final HashMap<String, Boolean> map = ((HashMap<String, Boolean>) getArguments()
				.getSerializable("map"));
		// The cast requires the host activity to implement ITransportFilterDialogFragment;
		// otherwise creating the dialog throws ClassCastException.
		final ITransportFilterDialogFragment mListener = (ITransportFilterDialogFragment) getActivity();

		// Inflating through a Holo Light wrapper styles the layout's widgets with that theme,
		// whatever theme the activity uses.
		Context context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
				R.layout.dialog_transport_filter, null);

		final CheckBox chkOverdue = (CheckBox) layout
				.findViewById(R.id.chkOverdue);
		final CheckBox chkToday = (CheckBox) layout.findViewById(R.id.chkToday);
		final CheckBox chkTomorrow = (CheckBox) layout
				.findViewById(R.id.chkTomorrow);
		final CheckBox chkThisWeek = (CheckBox) layout
				.findViewById(R.id.chkThisWeek);
		final CheckBox chkThisMonth = (CheckBox) layout
				.findViewById(R.id.chkThisMonth);

		final CheckBox chkUnConfirmed = (CheckBox) layout
				.findViewById(R.id.chkUnConfirmed);
		final CheckBox chkConfirmed = (CheckBox) layout
				.findViewById(R.id.chkConfirmed);

		spinResident = (Spinner) layout.findViewById(R.id.spinResident);
		spinEscort = (Spinner) layout.findViewById(R.id.spinEscort);

		final EditText edtDestinationLocation = (EditText) layout
				.findViewById(R.id.edtDestinationLocation);
		final EditText edtPickupLocation = (EditText) layout
				.findViewById(R.id.edtPickupLocation);

		// The duration boxes are cleared first and then ticked only where the map holds true.
		chkOverdue.setChecked(false);
		chkToday.setChecked(false);
		chkTomorrow.setChecked(false);
		chkThisWeek.setChecked(false);
		chkThisMonth.setChecked(false);

		if (map.get(DURATION_OVER_DUE))
			chkOverdue.setChecked(true);
		if (map.get(DURATION_TODAY))
			chkToday.setChecked(true);
		if (map.get(DURATION_TOMORROW))
			chkTomorrow.setChecked(true);
		if (map.get(DURATION_NEXT_7_DAYS))
			chkThisWeek.setChecked(true);
		if (map.get(DURATION_NEXT_30_DAYS))
			chkThisMonth.setChecked(true);

		if (map.get(UNCONFIRMED))
			chkUnConfirmed.setChecked(true);
		if (map.get(CONFIRMED))
			chkConfirmed.setChecked(true);

		Button btnPositive = (Button) layout.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) layout.findViewById(R.id.btnNegative);

		// Both requests start before the dialog is returned. The spinners stay empty until the
		// replies are parsed.
		callWSGetMyPatients();
		callWSGetUserListRecord();

		// Chooses the builder theme by platform level: ICE_CREAM_SANDWICH gets its own value, and
		// every other level uses THEME_HOLO_LIGHT.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity(),
				android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 3
						: AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Task Filter");
		// Back presses and outside touches cannot close the dialog, so only the two buttons
		// dismiss it.
		builder.setView(layout).setCancelable(false);

		final android.app.AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// Keeps the soft keyboard hidden when the dialog opens, even though it contains text
		// fields.
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Overwrites all seven keys in the argument map with the current checkbox states;
				// this same map instance is what the callback receives.
				map.put(DURATION_OVER_DUE, chkOverdue.isChecked());
				map.put(DURATION_TODAY, chkToday.isChecked());
				map.put(DURATION_TOMORROW, chkTomorrow.isChecked());
				map.put(DURATION_NEXT_7_DAYS, chkThisWeek.isChecked());
				map.put(DURATION_NEXT_30_DAYS, chkThisMonth.isChecked());

				map.put(UNCONFIRMED, chkUnConfirmed.isChecked());
				map.put(CONFIRMED, chkConfirmed.isChecked());

				String selectedEscort = SpinnerTextValueImageData
						.getSelectedValue(spinEscort, listCareGiverSpinner);
				String selectedResident = CommonFunctions
						.getSelectedPatientReferenceNo(spinResident,
								listResident);

				// An untouched spinner still shows its placeholder, so it does not filter
				selectedEscort = (selectedEscort != null && isSpinnerEscortSelected) ? selectedEscort
						: "";
				// Example: if the user never touched the resident spinner, the flag is still false
				// and the resident filter becomes "", even when a reference number was returned.
				selectedResident = (selectedResident != null && isSpinnerResidentSelected) ? selectedResident
						: "";

				String pickupLocation = CommonFunctions
						.getEditTextValue(edtPickupLocation);
				String destinationLocation = CommonFunctions
						.getEditTextValue(edtDestinationLocation);

				HashMap<String, String> mapDetails = new HashMap<String, String>();
				mapDetails.put(SELECT_BY_RESIDENT, selectedResident);
				mapDetails.put(SELECT_BY_ESCORT, selectedEscort);
				mapDetails.put(FILTER_BY_PICKUPLOCATION, pickupLocation);
				mapDetails.put(FILTER_BY_DESTINATIONLOCATION,
						destinationLocation);

				// The dialog is dismissed before the callback runs, so the host reacts after it
				// has closed.
				alertDialog.dismiss();
				mListener
						.onTransportListFilterAction(actionId, map, mapDetails);
			}
		});

		// Cancel only dismisses. The map is left unchanged and no callback fires.
		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// The first touch rebinds the spinner as selected, replacing its placeholder
		spinResident.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The flag makes the rebind happen once. Returning false lets the spinner still
				// handle the touch and open its dropdown.
				if (!isSpinnerResidentSelected) {
					isSpinnerResidentSelected = true;
					bindResidentSpinner();
				}
				return false;
			}
		});
		spinEscort.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isSpinnerEscortSelected) {
					isSpinnerEscortSelected = true;
					bindEscortSpinner();
				}
				return false;
			}
		});

		return alertDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, after onCreateDialog has built the dialog. It makes the window
		// full width and pins it to the top.
		this.getDialog().getWindow()
				.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
		this.getDialog().getWindow()
				.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Called from onParse, which may use the unselected form, and from the first touch, which uses
	 * the selected form. If listResident is still null, the current adapter is left in place.
	 */
	private void bindResidentSpinner() {
		String sResidentLabel = ResourceStringHelper
				.getResidentLabelUpdatedString(getActivity(),
						R.string.label_resident);
		if (listResident != null) {
			residentSpinnerAdapter = new PatientListAdapter(getActivity(),
					listResident, isSpinnerResidentSelected, sResidentLabel);
			spinResident.setAdapter(residentSpinnerAdapter);
		}
	}

	/**
	 * Rebuilds listCareGiverSpinner from listCaregiver on each call, so spinner positions always
	 * match the list used in the positive handler. A null list removes the adapter.
	 */
	private void bindEscortSpinner() {
		if (listCaregiver != null) {
			listCareGiverSpinner = getSpinnerTextValueImageDataListForCaretaker(listCaregiver);

			SpinnerTextImageAdapter dataAdapter3 = new SpinnerTextImageAdapter(
					getActivity(), listCareGiverSpinner,
					isSpinnerEscortSelected, "Escort");
			spinEscort.setAdapter(dataAdapter3);
		} else {
			spinEscort.setAdapter(null);
		}
	}

	/**
	 * Users whose map is null are skipped, so item positions follow only the users that have a
	 * map. Missing keys leave the matching fields null. Every item is marked as having an
	 * encrypted image.
	 */
	private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(
			List<User> listCaretaker) {
		ArrayList<SpinnerTextValueImageData> obj = new ArrayList<SpinnerTextValueImageData>();
		for (User item : listCaretaker) {
			HashMap<String, String> mapCaretaker = item.getMapUser();
			if (mapCaretaker == null)
				continue;
			String displayName = mapCaretaker.get("UserDisplayName");
			String value = mapCaretaker.get("UserID");
			String imageAccessURL = mapCaretaker.get("ImageAccessURL");

			SpinnerTextValueImageData objST = new SpinnerTextValueImageData();
			objST.text = displayName;
			objST.value = value;
			objST.imageURL = imageAccessURL;
			objST.isImageInEncryptedForm = true;

			obj.add(objST);
		}
		return obj;
	}

	private ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForContractor(
			List<SupplierContractor> list) {
		ArrayList<SpinnerTextValueImageData> obj = new ArrayList<SpinnerTextValueImageData>();
		for (SupplierContractor item : list) {
			String displayName = item.getName();
			String value = item.getReferenceNo();
			String imageAccessURL = item.getPhotoURL();

			SpinnerTextValueImageData objST = new SpinnerTextValueImageData();
			objST.text = displayName;
			objST.value = value;
			objST.imageURL = imageAccessURL;
			objST.isImageInEncryptedForm = true;

			obj.add(objST);
		}
		return obj;
	}

	/**
	 * Request ID 9 tags this call; onResponse and onParse use it to route the reply. No progress
	 * dialog is shown.
	 */
	private void callWSGetMyPatients() {
		boolean showProgressDialog = false;
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(
				getActivity());

		WebService.doGetMyPatientRecord(9, this, request, showProgressDialog);
	}

	private void callWSGetUserListRecord() {
		boolean showProgressDialog = false;
		RequestGetUserListRecord request = new RequestGetUserListRecord(
				getActivity());
		// Request ID 26 tags this call for the same routing in onResponse and onParse.
		WebService.doGetUserListRecord(26, this, request, showProgressDialog);
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject,
			SoapPrimitive soapPrimitive, String exceptionMessage, int requestId) {
		// A reply can arrive after the fragment is detached, when getActivity no longer returns
		// the activity; such replies are dropped.
		if (!isAdded()) {
			return;
		}
		// A reply with a null status or a null SoapObject is ignored, so its spinner keeps its
		// current state. Each parser is given this fragment, and its result comes back through
		// onParse with the same requestId.
		if (requestId == 9 && responseStatus != null && soapObject != null) {
			new ParserGetPatientRecord(soapObject, requestId,
					this, getActivity()).execute();
		} else if (requestId == 26 && responseStatus != null && soapObject != null) {
			new ParserGetUserListRecord(soapObject, requestId,
					this).execute();
			// Of the two replies, only the user-list reply is passed to save_SOAP.
			WebServiceCacheSaveHelper.save_SOAP(requestId, responseStatus, exceptionMessage, "", true);
		}
	}

	@Override
	public void onParse(int requestId, Response response) {
		if (!isAdded()) {
			return;
		}
		// The cast relies on the request-9 parser delivering a ResponseGetPatientRecord.
		if (9 == requestId && response != null) {
			ResponseGetPatientRecord objResident = (ResponseGetPatientRecord) response;
			listResident = objResident.getListPatients();
			bindResidentSpinner();
		} else if (26 == requestId && response != null) {
			ResponseGetUserListRecord objResult = (ResponseGetUserListRecord) response;
			if (objResult != null) {
				listCaregiver = objResult.getListUsers();
				bindEscortSpinner();
			}
		}
	}

	@Override
	public void onError(int requestId, MobiException ex) {
	}
}

/*
 * Shows a full-screen dialog where the user picks an admitted resident, from a spinner or a
 * type-ahead search box, and then taps one of that resident's quick links. On creation it requests
 * the resident list; onResponse passes each SOAP result to a parser, and onParse either fills the
 * spinner (list request) or stores the fetched resident in MobiApplication.theSelectedResident
 * (detail request). Picking a resident fetches details with rebindQuickLinks set, so the link grid
 * is rebuilt; tapping a link fetches again with the flag cleared, so the result navigates instead.
 * Chosen links go out through the static listener set by newInstance, and the dialog then
 * dismisses itself, while a speech recognizer is built on demand and destroyed on pause.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives web service callbacks (onResponse, onError, onParse) for both requests it sends,
 * telling them apart by the integer request type.
 */
public class QuickLinkDialog extends DialogFragment implements WebServiceInterface, CSpinner.CSpinnerListener {
	public static final String TAG = "QuickLinkDialog";

	CSpinner spinResident;
	TextView lblResident;
	AutoCompleteTextView autoCompleteTVResident;
	ImageView actionSearch;
	GridView gridViewLink;
	ProgressBar progressBar;

	ViewGroup speechrecognition_container;
	ImageView speechrecognition_imageview;
	ProgressBar speechrecognition_progressbar;

	/**
	 * True while the search box is shown in place of the spinner; handleSearchActionResident flips
	 * it on every call.
	 */
	boolean isSearchActionActivated = false;
	ImageView ivClose;
	ResidentListAdapter patientSpinnerAdapter;
	ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> listPatients;

	boolean isResidentSelected = false;
	/**
	 * Name of the last tapped grid link; onParse reads it when a detail response arrives with
	 * rebindQuickLinks false.
	 */
	private String selectedLinkID = "";
	/**
	 * Tile tapped last, used as the anchor for the Extras popup menu.
	 */
	View selectedLinkView;

	/**
	 * Static, so every instance shares the listener most recently passed to newInstance; the
	 * methods that notify it return early while it is null.
	 */
	private static QuickResidentLinkDialogListener _listener;

	/**
	 * Created once with the fragment and attached to each new recognizer that initSpeech builds.
	 */
	CuraSpeechRecognizer speechListener = new CuraSpeechRecognizer();
	SpeechRecognizer speechRecognizer;

	public static QuickLinkDialog newInstance(QuickResidentLinkDialogListener listener) {
		QuickLinkDialog frag = new QuickLinkDialog();
		_listener = listener;
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The inflater comes from a Holo Light themed wrapper, so the layout is inflated with that
		// theme whatever the activity's theme is.
		LayoutInflater layoutInflater = (LayoutInflater) new ContextThemeWrapper(
				getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.dialog_resident_quicklink, null);

		spinResident = (CSpinner) v.findViewById(R.id.spinResident);
		lblResident = (TextView) v.findViewById(R.id.lblResident);
		actionSearch = (ImageView) v.findViewById(R.id.actionSearch);
		autoCompleteTVResident = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTVResident);
		gridViewLink = (GridView) v.findViewById(R.id.gridViewLink);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

		speechrecognition_container = (ViewGroup) v.findViewById(R.id.speechrecognition_container);
		speechrecognition_imageview = (ImageView) v.findViewById(R.id.speechrecognition_imageview);
		speechrecognition_progressbar = (ProgressBar) v.findViewById(R.id.speechrecognition_progressbar);

		// A threshold of 1 makes suggestions appear after the first typed character.
		autoCompleteTVResident.setThreshold(1);

		ivClose = (ImageView) v.findViewById(R.id.ivClose);

		setLabels();
		setListeners();

		// The list arrives asynchronously through onResponse and onParse, which then bind the
		// spinner; until then listPatients stays null.
		loadResidentList();

		// Build the dialog and set up the button click handlers
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v).setCancelable(true);

		// Kept in a field so the close button's listener can dismiss this same dialog.
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		ivClose.setOnClickListener(listenerClose);
		return alertDialog;
	}

	AlertDialog alertDialog;
	View.OnClickListener listenerClose = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (alertDialog != null)
				alertDialog.dismiss();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the window always fills the screen and is pinned to the top.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Only checks that the fragment is attached; the recognizer itself is created lazily on
		// the first microphone tap.
		setupVoiceRecognition();
	}
	@Override
	public void onPause() {
		super.onPause();

		// Destroys and clears the recognizer, so the next microphone tap after resuming builds a
		// fresh one through initSpeech.
		stopSpeechListening();
	}

	private void setListeners() {
		View.OnClickListener clickListenerSearch = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSearchActionResident();
			}
		};
		actionSearch.setOnClickListener(clickListenerSearch);

		AdapterView.OnItemClickListener autoCompleteItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Since the search box is open at this point, this call closes it again: it shows
				// the spinner, clears the text and rebuilds the search adapter before the spinner
				// is rebound and the picked resident is selected by reference number.
				try {
					handleSearchActionResident();
					isResidentSelected = true;
					bindResidentSpinner();

					SDMResidentDetailsContainer.DataContractResidentProfile Selectedresident = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);
					if (Selectedresident != null)
					{
						SpinnerHelper.selectResidentSpinner(spinResident, Selectedresident.ResidentReferenceNo, listPatients);
					}
				} catch (Exception ex) { }
			}
		};
		autoCompleteTVResident.setOnItemClickListener(autoCompleteItemClickListener);

		//Voice Recognition
		speechrecognition_imageview.setOnClickListener(listenerSpeechRecognition);
	}
	View.OnClickListener listenerSpeechRecognition = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSpeechListening();
		}
	};

	/**
	 * Toggles between search mode (keyboard forced open, spinner hidden, cancel icon) and spinner
	 * mode (keyboard hidden, box cleared, search icon).
	 */
	public void handleSearchActionResident() {
		if (isSearchActionActivated == false) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			isSearchActionActivated = true;
			spinResident.setVisibility(View.INVISIBLE);
			autoCompleteTVResident.setVisibility(View.VISIBLE);
			actionSearch.setImageResource(R.drawable.ic_action_cancel);

			autoCompleteTVResident.requestFocus();
		}
		else {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(autoCompleteTVResident.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			// Besides toggling the keyboard off, the activity window is also told to keep the soft
			// input hidden.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			isSearchActionActivated = false;
			spinResident.setVisibility(View.VISIBLE);
			autoCompleteTVResident.setVisibility(View.GONE);
			actionSearch.setImageResource(R.drawable.ic_action_search_dark);
			autoCompleteTVResident.setText("");

			// A fresh adapter built from the current listPatients replaces the old one each time
			// search closes.
			setUpResidentAutoCompleteSearch();
		}
	}

	private void setUpResidentAutoCompleteSearch() {
		try {
			// The adapter receives its own list object rather than listPatients; if listPatients
			// is still null the clone throws and the catch keeps the previous adapter.
			ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> cloneListPatients = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>)listPatients.clone();
			AutoCompleteTextViewCustomAdapter aResidentSearchAdapter = new AutoCompleteTextViewCustomAdapter(getActivity(), cloneListPatients);
			autoCompleteTVResident.setAdapter(aResidentSearchAdapter);
		} catch (Exception ex) {

		}
	}

	private void setLabels() {
		try {
			lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
		} catch( Exception ex) {

		}
	}

	/**
	 * Chooses what a detail response does in onParse: true rebuilds the link grid, false navigates
	 * with selectedLinkID.
	 */
	boolean rebindQuickLinks = false;

	// When residents are accessed by RFID, only the scanned resident is listed
	ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterAcccessByLocationAndRFID() {
		// Returns a one-element list with the first resident whose reference matches the scanned
		// value ignoring case, e.g. scanned "r12" matches "R12". With no user details, RFID access
		// off, a blank scan or no match, listPatients is returned unchanged.
		if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
			if (SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByRFID()){
				if (!Strings.isEmptyOrWhitespace(MobiApplication.scannedRefNOByRFID)) {
					for (SDMResidentDetailsContainer.DataContractResidentProfile resid : listPatients) {
						if (MobiApplication.scannedRefNOByRFID.equalsIgnoreCase(resid.ResidentReferenceNo)) {
							ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> temp = new ArrayList<>();
							temp.add(resid);
							return temp;
						}
					}
				}
			}
		}
		return listPatients;
	}
	/**
	 * Rebuilt after every list load and after each search pick; a null listPatients skips the
	 * adapter but still runs the selection steps below.
	 */
	private void bindResidentSpinner() {
		if (listPatients != null) {
			patientSpinnerAdapter = new ResidentListAdapter(getActivity(), listPatients, true);
			spinResident.setAdapter(patientSpinnerAdapter);

		}
		// When the spinner is not activated and a resident is already selected app-wide, that
		// resident is preselected; otherwise the first row is.
		if (spinResident.isActivated == false && MobiApplication.theSelectedResident != null)
		{
			SpinnerHelper.selectResidentSpinner(spinResident, MobiApplication.theSelectedResident.getPatientReferenceNo(), listPatients);
		}
		else
			spinResident.setSelection(0);
		// Each selection with a non-empty value sets rebindQuickLinks and fetches that resident's
		// details, which end in bindQuickLink.
		spinResident.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedResident = SpinnerHelper.getSelectedResidentValue(spinResident);
				if (CommonFunctions.isNullOrEmpty(selectedResident)) {
					return;
				}
				rebindQuickLinks = true;
				loadResidentDetail(selectedResident);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		setUpResidentAutoCompleteSearch();
	}

	/**
	 * Does nothing if the fragment is detached or no resident is selected; otherwise fills the
	 * grid with the non-empty names of the viewable resident links.
	 */
	void bindQuickLink () {
		if (!isAdded()) {
			return;
		}

		if (MobiApplication.theSelectedResident == null) {
			return;
		}
		ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> viewableResidentMenuList = MenuResidentListFragment.getViewableResidentMenuList(false);
		final ArrayList<String> listLinkName = new ArrayList<String>();

		if (viewableResidentMenuList != null) {
			for (SharedDataModal.ResidentQuickAccessResidentLink link : viewableResidentMenuList){
				if (CommonFunctions.isNullOrEmpty(link.LinkName)) {
					continue;
				}
				listLinkName.add(CommonFunctions.convertToString(link.LinkName));
			}
			// Natural String order is case-sensitive: "Notes", "Care", "alerts" becomes "Care",
			// "Notes", "alerts".
			Collections.sort(listLinkName);
		}
		QuickLinkAdapter adapterLink = new QuickLinkAdapter(getActivity(), listLinkName);
		gridViewLink.setAdapter(adapterLink);
		gridViewLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					selectedLinkView = view;
					// A link tap needs a resident in the spinner; without one the tap is ignored.
					String selectedResident = SpinnerHelper.getSelectedResidentValue(spinResident);
					if (CommonFunctions.isNullOrEmpty(selectedResident)) {
						return;
					}

					if (listLinkName != null) {
						// The grid adapter was built from this same list, so the tapped position
						// maps straight to its link name.
						selectedLinkID = listLinkName.get(position);

						// Scan links are handed over at once without a fetch; any other link
						// reloads the resident with the flag cleared so onParse navigates.
						if (!checkAndHandleQuickLinks(selectedLinkID)) {
							rebindQuickLinks = false;
							loadResidentDetail(selectedResident);
						}
					}
				} catch (Exception ex) { }
			}
		});
	}

	//region SpeechRecognition
	private void setupVoiceRecognition() {
		if (!isAdded()) {
			return;
		}
	}
	/**
	 * Creates the recognizer only once per start/stop cycle and leaves it null when recognition is
	 * unavailable, which callers check before use.
	 */
	private void initSpeech() {
		if (!isAdded()) {
			return;
		}
		if (speechRecognizer == null)
		{
			// The availability check runs before creation. When it fails, the user sees a toast and
			// no recognizer is created.
			if (!android.speech.SpeechRecognizer.isRecognitionAvailable(MobiApplication.getAppContext())) {
				AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.speechrecognitionnotavailable));
				return;
			}
			speechRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(getActivity());
			speechRecognizer.setRecognitionListener(speechListener);
		}
	}
	private void startSpeechListening() {
		try {
			initSpeech();
			if (speechRecognizer == null)
				return;
			// Free-form model in the device's locale tag, for example "en-GB".
			Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
			// A freshly built intent carries no extras, so the calling package is added here.
			if (!recognizerIntent.hasExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE)) {
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
						getActivity().getPackageName());
			}
			speechrecognition_progressbar.setVisibility(View.VISIBLE);

			if (speechRecognizer != null)
				speechRecognizer.startListening(recognizerIntent);
		}catch(Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	/**
	 * Stopping destroys the recognizer, so the following start builds a new one.
	 */
	private void reStartSpeechListening() {
		try {
			stopSpeechListening();
			startSpeechListening();
		}catch(Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	/**
	 * Stops, cancels and destroys in that order, then clears the field so initSpeech will recreate
	 * it.
	 */
	private void stopSpeechListening() {
		try {
			if (speechRecognizer != null) {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
				speechRecognizer = null;
			}
			// The progress indicator is hidden even when no recognizer existed.
			speechrecognition_progressbar.setVisibility(View.GONE);
		}catch(Exception ex){
			ExceptionHelper.HandleException(ex);
		}
	}
	/**
	 * Recognized text is only shown back to the user as an accessibility toast; it drives no
	 * selection.
	 */
	private void handleDetectedSpeach(String detectedSpeach) {
		if (!isAdded()) {
			return;
		}
		AppUtils.showToastAccessabilityMessage(MobiApplication.getAppContext(), detectedSpeach);
	}
	/**
	 * Non-static inner class so its callbacks can reach the dialog's views; only the beginning/end
	 * callbacks and onResults change anything, the rest only log.
	 */
	public class CuraSpeechRecognizer implements RecognitionListener
	{
		@Override
		public void onReadyForSpeech(Bundle params) {
			Log.d(TAG, "onReadyForSpeech");
		}
		@Override
		public void onBeginningOfSpeech() {
			Log.d(TAG, "onBeginningOfSpeech");
			speechrecognition_progressbar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onRmsChanged(float rmsdB) {
			Log.d(TAG, "onRmsChanged");
		}
		@Override
		public void onBufferReceived(byte[] buffer) {
			Log.d(TAG, "onBufferReceived");
		}
		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "onEndOfSpeech");
			speechrecognition_progressbar.setVisibility(View.GONE);
		}
		@Override
		public void onError(int error) {
			Log.d(TAG, "onError");
		}

		@Override
		public void onResults(Bundle results) {
			Log.d(TAG, "onResults");
			try {
				// Only the first entry of the recognition list is used; a missing list makes
				// size() throw and the catch drops the result.
				ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

				if (heard.size() > 0) {
					String bestSpeach = heard.get(0);
					handleDetectedSpeach(bestSpeach);
				}
			} catch(Exception ex) {
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			Log.d(TAG, "onPartialResults");
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			Log.d(TAG, "onEvent");
		}
	}
	//endregion

	private boolean checkAndHandleQuickLinks(String linkID)  {
		boolean isHandled = false;
		if (_listener == null) {
			return isHandled;
		}
		if (CommonFunctions.ifStringsSame(linkID, getString(R.string.action_scanattendance))) {
			isHandled = true;
		}
		else if (CommonFunctions.ifStringsSame(linkID, getString(R.string.action_scanconsumable))) {
			isHandled = true;
		} else if (CommonFunctions.ifStringsSame(linkID, getString(R.string.action_scanmedication))) {
			isHandled = true;
		}
		if (isHandled) {
			_listener.QuickResidentLinkDialogListenerSelectedDialog(linkID);
			dismiss();
		}
		return isHandled;
	}

	//region WebService
	//***********************Web Service***********************
	private void setProgressBarStatus(boolean isStart) {
		try {
			if (isStart) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}
	}
	private void loadResidentList() {
		setProgressBarStatus(true);

		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
		// Only residents with status ADMITTED are requested.
		request.patientStatus = "ADMITTED";

		// request type for the resident list
		int requestID = 9;
		WebService.doGetMyPatientRecord(requestID, this, request, false);
	}
	private void loadResidentDetail(String residentReferenceNo) {
		setProgressBarStatus(true);

		RequestFindPatientRecord request = new RequestFindPatientRecord(getActivity(), residentReferenceNo, null, null, null, null);
		// request type for a single resident's details
		int requestID = 4;
		WebService.doFindPatientRecord(requestID, this, request, true);
	}
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject Result, SoapPrimitive SoapError, String ResultType, int RequestType) {
		// Responses arriving after the fragment is detached are dropped before any view or context
		// is used.
		if (!isAdded())
		{
			return;
		}
		// Both branches parse the same way; the parser reports back through onParse with the same
		// request type, which selects the handling there. Without a status and result, the
		// progress bar is left as it is.
		if (9 == RequestType && responseStatus != null && Result != null) {
			setProgressBarStatus(false);

			ParserGetPatientRecord parser = new ParserGetPatientRecord(Result, RequestType, this, getActivity());
			parser.execute();
		}
		else if (RequestType == 4 && responseStatus != null && Result != null) {
			setProgressBarStatus(false);

			ParserGetPatientRecord parser = new ParserGetPatientRecord(Result, RequestType, this, getActivity());
			parser.execute();
		}
	}
	@Override
	public void onCSpinnerActivated(CSpinner view) {
	}
	@Override
	public void onError(int requestType, MobiException ex) {
		// Hides the progress bar for either request type; no other state changes on failure.
		setProgressBarStatus(false);
	}
	@Override
	public void onParse(int requestType, Response response) {
		// The list branch accepts request type 9 or 10, then sorts, converts, applies the RFID
		// filter and, in kin mode, the kin filter before binding the spinner.
		if ((9 == requestType || 10 == requestType)
				 && response != null) {

			ArrayList<PatientProfile> PatientResultSearchList = ((ResponseGetPatientRecord) response).getListPatients();
			if (PatientResultSearchList != null) {
				HelperClassConvert convertObj = new HelperClassConvert();
				Collections.sort(PatientResultSearchList, new SortHelper.ResidentListCompare_A());
				// Sorting happens before conversion, so the spinner shows residents in the
				// comparator's order.
				listPatients = convertObj.GetConvertedFromProfileToDataContract(PatientResultSearchList);

				listPatients = filterAcccessByLocationAndRFID();
				if (KinModeHelper.isAppInKinMode()) {
					listPatients = filterForKinMode();
				}
				bindResidentSpinner();
			}
		} else if (4 == requestType && response != null) {
			ArrayList<PatientProfile> PatientResultSearchList = ((ResponseGetPatientRecord) response).getListPatients();
			// The first returned profile becomes the app-wide selected resident, e.g. a search
			// returning two profiles selects the first one.
			if (PatientResultSearchList.size() > 0) {
				MobiApplication.theSelectedResident = PatientResultSearchList.get(0);

				// The flag is cleared after rebinding, so a later detail response without a new
				// spinner selection navigates.
				if (rebindQuickLinks) {

					bindQuickLink();

					rebindQuickLinks = false;
				} else {

					navigateToResidentPage(MobiApplication.theSelectedResident, selectedLinkID);
				}
			}
		}
	}


	/**
	 * Needs a resident, a link name and a listener. "Extras" opens a popup anchored at the tapped
	 * tile (or the grid if none) whose items map to link IDs; every other link goes straight to
	 * the listener.
	 */
	private void navigateToResidentPage(PatientProfile resident, String linkId) {
		if (resident == null) {
			return;
		}
		if (CommonFunctions.isNullOrEmpty(linkId)) {
			return;
		}
		if (_listener == null) {
			return;
		}


		if (CommonFunctions.ifStringsSame(linkId, "Extras")) {
			View menuView = gridViewLink;
			if (selectedLinkView != null) {
				menuView = selectedLinkView;
			}
			PopupMenu popup = new PopupMenu(getActivity(), menuView);

			DataHelperExtrasMenu.generatePopupMenu(resident, popup);

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					String menuItemText = CommonFunctions.convertToString(item.getTitle());

					String linkID = DataHelperExtrasMenu.getSubMenuLinkID(menuItemText);
					// A menu item with no mapped link ID keeps the dialog open.
					if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(linkID)) {
						_listener.QuickResidentLinkDialogListenerSelectedLink(linkID, resident);
						dismiss();
					}
					// The click is reported as consumed whether or not a link was sent.
					return true;
				}
			});
			popup.show();
		} else {

			_listener.QuickResidentLinkDialogListenerSelectedLink(linkId, resident);
			dismiss();
		}
	}
	/**
	 * Returns at most one resident: the first whose non-blank name equals the selected resident's
	 * name ignoring case. With no selected resident or no match the list is empty, leaving the
	 * spinner empty in kin mode.
	 */
	ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterForKinMode() {
		ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> temp = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
		if (MobiApplication.theSelectedResident == null) {
			return temp;
		}
		if (listPatients != null && listPatients.size() > 0) {
			for (SDMResidentDetailsContainer.DataContractResidentProfile aResidentProfile : listPatients) {
				if (Strings.isEmptyOrWhitespace(aResidentProfile.ResidentName) == false && aResidentProfile.ResidentName.equalsIgnoreCase(MobiApplication.theSelectedResident.getPatientName())) {
					temp.add(aResidentProfile);
					break;
				}
			}
		}

		return temp;
	}

	/**
	 * SelectedDialog receives scan link names from checkAndHandleQuickLinks; SelectedLink receives
	 * a link ID and the fetched resident, either directly or from the Extras popup.
	 */
	public interface QuickResidentLinkDialogListener {
		void QuickResidentLinkDialogListenerSelectedDialog(String LinkDialogID);
		void QuickResidentLinkDialogListenerSelectedLink(String linkTitle, PatientProfile resident);
	}
	//endregion
}

/*
 * Runs a shortcut screen where staff pick one of three tasks (medication, attendance, consumables)
 * or a search mode, then identify a resident by NFC tag, barcode or typed text. onCreate takes the
 * task from the saved preference, falling back to an intent extra, and resolveIntent turns an NfcV
 * tag ID into a reversed hex string and sends an RFID lookup. Web service replies reach onResponse
 * keyed by request code; lookups are handed to ParserGetPatientRecord, and onParse then shows
 * resident details beside the task's fragment or opens the resident panel. Fragment callbacks send
 * save requests or navigate, and the fields theResident, strShortcut and tagId carry state between
 * these steps.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.request.RequestFindPatientByKeywordRecord;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveCRCAttendanceRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveMedicationStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;
import com.garvotia.hopes.cura.view.health.regulation.HealthRegulationActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.messenger.MessengerActivity;
import com.garvotia.hopes.cura.view.search.SearchResidentAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Shortcut activity for medication status update, attendance and consumable delivery
 */
public class ShotcutActivity extends MobiFragmentActivity implements
		WebServiceInterface, InfoDialogFragment.InfoDialogListener,
		ShotcutMedicationStatusUpdateFragment.OnActionListener,
		ShortcutCRCAttendanceFragment.OnShortcutCRCAttendanceListener,
		ShortcutConsumableFragment.OnShortcutConsumableListener {
	/**
	 * Go button of the search bar; its handler passes the typed text on to another activity and
	 * makes no web service call from here.
	 */
	Button btnGo;
	
	private static String TAG = "MedicationStatusUpdateActivity";
	
	/**
	 * Header titles set by setShortcutTask; TITLE_SEARCH is also compared with strShortcut in
	 * setInitialProgressState.
	 */
	public String TITLE_MEDICATION_STATUS = "Medication Status Update";
	public String TITLE_ATTENDENCE_TAKING = "Attendance";
	public String TITLE_CONSUMABLE_DELEVERY = "Consumable Delivery";
	public String TITLE_SEARCH = "Search";
	
	/**
	 * Action event keys given to the info dialog and matched again in onOKAction when the user
	 * presses OK.
	 */
	public String ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS = "MEDICATION_STATUS_UPDATE";
	public String ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS = "ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS";
	public String ACTIION_NO_RECORDS_FOUND = "ACTIION_NO_RECORDS_FOUND";
	
	
	TextView txtHeader;

	RelativeLayout rlProgressBar;
	LinearLayout llFullPanel;
	ProgressBar progressBar;
	RelativeLayout rlMenuHeader;
	VerticalScrollView svContainer;
	RelativeLayout rlSearch ;

	/**
	 * Resident from the latest successful lookup; the medication save, the attendance save, the
	 * barcode check and onActionContinue all read it, so they depend on a lookup having set it
	 * first.
	 */
	PatientProfile theResident;
	EditText edtSearch;
	
	ListView lvSearchResults;
	/**
	 * Results of the keyword search (request code 36); the list adapter shows them and the item
	 * click handler indexes into them by position.
	 */
	ArrayList<PatientProfile> listSearchPatients;
	ArrayList<SpecialNote> listSpecialNotes;
	ToggleButton toggleScaneMode;
	TextView txtMessage;
	Spinner spinMedicationStatus;
	Button btnConfirm, btnScanBarcode;
	ImageView imgPhoto,imgAdd;
	TextView txtResidentName, txtResidentNRIC, txtRFIDTagValue;
	
	NfcAdapter nfcAdapt;
	/**
	 * Reversed hex ID of the last NfcV tag read; it stays empty until resolveIntent reads a tag,
	 * and loadShortcutSelections checks it to resend the lookup once a task is chosen.
	 */
	private String tagId = "";
	
	/**
	 * The three task names offered when no task is set; the picker's click handler reads the
	 * chosen one by list position.
	 */
	ArrayList<String> arrayShortcuts;
	/**
	 * Active task name ("Medication", "Attendance", "Consumables"), another value that
	 * setShortcutTask treats as search, or "RFIDGENERALSCANNING"; onParse uses it to choose the
	 * right-hand fragment.
	 */
	String strShortcut = "";
	/**
	 * Task stored through SharedPreferenceUtils; when it is not empty it takes precedence over the
	 * EXTRA_SHORTCUT extra.
	 */
	String strCurrentShortcutSelection = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the title feature to be requested before content is set, so this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shortcuts);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Chooses where a typed search goes: "01" opens MessengerActivity and "02" opens
		// HealthRegulationActivity; any other value, null included, makes Go do nothing.
		final String searchActivity = (String)getIntent().getStringExtra("EXTRA_ACTIVITY");

		txtHeader = (TextView) findViewById(R.id.txtMenuHeader);
		rlMenuHeader = (RelativeLayout) findViewById(R.id.rlSearch);

		btnGo = (Button) findViewById(R.id.btnGo);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		lvSearchResults = (ListView) findViewById(R.id.lvSearchResults);
		toggleScaneMode = (ToggleButton) findViewById(R.id.toggleScaneMode);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);

		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strSearch = edtSearch.getText().toString();
				Intent intent = null;

				System.out.println(searchActivity);
				
				// Empty input is ignored, so Go with a blank field neither navigates nor finishes.
				if (strSearch != null && !"".equals(strSearch)) {
					if (strSearch != null && !"".equals(strSearch)) {
						if ("01".equals(searchActivity)) {
							intent = new Intent(ShotcutActivity.this,
									MessengerActivity.class);
							// CLEAR_TOP plus finish leaves the target activity in place of this
							// screen rather than stacking above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("search_text", strSearch);
							ShotcutActivity.this.startActivity(intent);
							ShotcutActivity.this.finish();

						} else if (searchActivity != null && searchActivity.toString().trim()
								.equalsIgnoreCase("02")) {
							intent = new Intent(ShotcutActivity.this,
									HealthRegulationActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("search_text", strSearch);
							ShotcutActivity.this.startActivity(intent);
							ShotcutActivity.this.finish();

						}
					}
				}

			}
		});
		

		rlProgressBar = (RelativeLayout) findViewById(R.id.rlLoadingProgressBar);
		llFullPanel = (LinearLayout) findViewById(R.id.llFullPanel);
		progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		rlMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
		svContainer = (VerticalScrollView) findViewById(R.id.svContainer);
		

		// Checked means RFID mode and unchecked means barcode mode; the prompt text follows the
		// mode.
		toggleScaneMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					txtMessage.setText("Please scan the Resident RFID Tag");
				}
				else {
					txtMessage.setText("Please Tap here to scan the Barcode ");
				}

			}
		});
		

		// Tapping the prompt starts a scan only in barcode mode, and the flag tells
		// onActivityResult to treat the result as a resident lookup instead of a medicine check.
		txtMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!toggleScaneMode.isChecked()) {
					isBarcodeScanForFindPatient = true;
					startBarcodeScan();
				}

			}
		});
		
		// Runs before strShortcut is read, while it is still "", which is not equal to "Search",
		// so the prompt is made visible here and setShortcutTask may hide it afterwards.
		setInitialProgressState();
		
		if (getIntent() != null) {
			strShortcut = getIntent().getStringExtra("EXTRA_SHORTCUT");
			strCurrentShortcutSelection = SharedPreferenceUtils.getShortcutSelectionId(this);
			
			// Example: no extra and no saved task shows the picker list with the toggle hidden; an
			// extra of "Attendance" with "Medication" saved runs Medication, because the saved
			// value wins.
			if (strShortcut == null && strCurrentShortcutSelection.equalsIgnoreCase("")) {
				txtHeader.setText("Please select the shortcut task");
				toggleScaneMode.setVisibility(View.INVISIBLE);
				loadShortcutSelections();
			}
			else {
				if (!strCurrentShortcutSelection.equalsIgnoreCase("")) {
					strShortcut = strCurrentShortcutSelection;
				}
				
				setShortcutTask(strShortcut);
			}

		}
		
		
		// The launch intent goes through the same NFC handling, so an activity started by a
		// tech-discovered intent looks the tag up at once.
		resolveIntent(getIntent());

	}

	/**
	 * Shows the scan controls, hides the search bar, and saves the task when it is one of the
	 * three known names; any other name shows the search bar, hides the scan controls and is not
	 * saved.
	 */
	void setShortcutTask(String strShortcutTask) {
		toggleScaneMode.setVisibility(View.VISIBLE);
		txtMessage.setVisibility(View.VISIBLE);
		
		rlSearch.setVisibility(View.INVISIBLE);
		
		if (strShortcutTask.equals("Medication")) {
			txtHeader.setText(TITLE_MEDICATION_STATUS);
			SharedPreferenceUtils.setShortcutSelectionId(this, "Medication");
		}
		else if (strShortcutTask.equals("Attendance")) {
			txtHeader.setText(TITLE_ATTENDENCE_TAKING);
			SharedPreferenceUtils.setShortcutSelectionId(this, "Attendance");
		}
		else if (strShortcutTask.equals("Consumables")) {
			txtHeader.setText(TITLE_CONSUMABLE_DELEVERY);
			SharedPreferenceUtils.setShortcutSelectionId(this, "Consumables");
		}
		else {
			txtHeader.setText(TITLE_SEARCH);
			rlMenuHeader.setVisibility(View.VISIBLE);
			toggleScaneMode.setVisibility(View.INVISIBLE);
			txtMessage.setVisibility(View.INVISIBLE);
			rlSearch.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * Returns the screen to its ready-to-scan state: the panel is visible, the scroll container
	 * and spinner are hidden, the toggle is enabled and the prompt text matches the current mode.
	 */
	void setInitialProgressState() {
		toggleScaneMode.setEnabled(true);
		llFullPanel.setVisibility(View.VISIBLE);
		svContainer.setVisibility(View.GONE);

		rlProgressBar.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (strShortcut != null && !strShortcut.equalsIgnoreCase(TITLE_SEARCH)){
			txtMessage.setVisibility(View.VISIBLE);
		}

		if (toggleScaneMode.isChecked()) {
			txtMessage.setText("Please scan the Resident RFID Tag");
		}
		else {
			txtMessage.setText("Please Tap here to scan the Barcode ");
		}
	}
	
	/**
	 * Sends tagId under request code 22; the reply arrives through onResponse and then onParse.
	 */
	void callWebService() {
		showProgress();
		WebService.doGetPatientByRFIDRecord(22, this,
				new RequestGetPatientByRFIDRecord(this, tagId));
	}
	
	/**
	 * Looks a resident up by reference number under request code 4, the same request as
	 * loadResidentByRefNo.
	 */
	private void loadResidentDetail(String refNo) {
		showProgress();
		WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(
				this, refNo, null, null, null, null), true);
	}

	
	void loadResidentByRefNo(String refNo) {
		showProgress();
		WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(
				this, refNo, null, null, null, null), true);
	}
	
	/**
	 * The barcode contents go in the third field of the request but under request code 22, so
	 * onParse handles the result exactly like an RFID lookup.
	 */
	void callWebServiceFindPatient(String scanResult) {
		showProgress();
		WebService.doFindPatientRecord(22, this, new RequestFindPatientRecord(
				this, null, null, scanResult, null, null), true);
	}
	
	/**
	 * Reuses the list view for keyword results; a click opens MenuResidentActivity with the
	 * resident's reference number and critical flag, and the bounds check ignores positions
	 * outside the list.
	 */
	private void loadSearchResults() {
		svContainer.setVisibility(View.GONE);
		lvSearchResults.setVisibility(View.VISIBLE);
		
		SearchResidentAdapter adapter = new SearchResidentAdapter(this,
				listSearchPatients);
		lvSearchResults.setAdapter(adapter);

		lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (listSearchPatients != null
						&& position < listSearchPatients.size()) {
					Intent intent = new Intent(ShotcutActivity.this,
							MenuResidentActivity.class);
					intent.putExtra("pref_key_user_token",
							listSearchPatients.get(position)
							.getPatientReferenceNo());
					intent.putExtra("pref_key_critical_patient",
							listSearchPatients.get(position)
							.isInCriticalList());
					ShotcutActivity.this.startActivity(intent);
					ShotcutActivity.this.overridePendingTransition(0, 0);
					ShotcutActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * Task picker that shares lvSearchResults with the search results; choosing a task hides the
	 * list, applies the task and, if a tag was read before the choice, sends the lookup again so
	 * the task fragment appears.
	 */
	private void loadShortcutSelections() {
		svContainer.setVisibility(View.GONE);
		lvSearchResults.setVisibility(View.VISIBLE);
		
		arrayShortcuts = new ArrayList<String>();
		arrayShortcuts.add("Medication");
		arrayShortcuts.add("Attendance");
		arrayShortcuts.add("Consumables");
		
		ShortcutsListAdapter adapter = new ShortcutsListAdapter(this,
				arrayShortcuts);
		lvSearchResults.setAdapter(adapter);

		lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				lvSearchResults.setVisibility(View.GONE);
				strShortcut = arrayShortcuts.get(position);
				setShortcutTask(strShortcut);
				if (!"".equals(tagId)) callWebService();
			}
		});
	}
	
	/**
	 * Checks that some activity handles the ZXing SCAN action before launching it; otherwise it
	 * shows a toast and nothing starts.
	 */
	private void startBarcodeScan( ) {
	    PackageManager manager = getPackageManager();
	    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	    List<ResolveInfo> infos = manager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);

	    boolean isIntentSafe = infos.size() > 0;

	    if(isIntentSafe){

	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	        // Request code 0 is the value onActivityResult checks for.
	        int BARCODE_READER_REQUEST_CODE = 0;
	        startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);

	    }
	    else {
	        Toast.makeText(this, "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Starts a scan without touching isBarcodeScanForFindPatient, so the result is handled
	 * according to whatever value that flag already holds.
	 */
	View.OnClickListener listenerBarcodeScanner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startBarcodeScan();
		}
	};
	
	/**
	 * Shows no progress itself; onActionConfirm calls showProgress first. The reply comes back as
	 * request code 23.
	 */
	private void callWSUpdateMedicalStatus (String medStatus){
		
		WebService.doSaveMedicationStatusRecord(23, this,
				new RequestSaveMedicationStatusRecord(this, theResident
						.getPatientReferenceNo(), medStatus));
	}
	
	/**
	 * Keyword search sent under request code 36; its results fill listSearchPatients in onParse.
	 */
	private void callWSFindPatientByKeywordRecord (String surName){
		showProgress();
		WebService.doFindPatientByKeywordRecord(36, this, new RequestFindPatientByKeywordRecord(this, surName));
	}
	
	/**
	 * Marks the resident present with status "P"; both date strings come from the same Calendar
	 * instance, formatted with two different CommonUtils formats. The reply arrives as request
	 * code 32.
	 */
	public void callWSSaveCRCAttandanceRecord() {
		Calendar cal = Calendar.getInstance();
		WebService.doSaveCRCAttendanceRecord(32, this,
				new RequestSaveCRCAttendanceRecord(this, theResident
						.getPatientReferenceNo(),
						CommonUtils.getFormattedDate(cal, 1), "P", CommonUtils
								.getFormattedDate(cal, 4)));
	}

	/**
	 * Decides what the next barcode result means: true looks up a resident, false checks a
	 * medicine against the current resident's NRIC.
	 */
	boolean isBarcodeScanForFindPatient = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only request code 0 with RESULT_OK is handled; a cancelled scan leaves the screen
	    // unchanged.
	    if(requestCode == 0){
	        if(resultCode == RESULT_OK){
	        	String contentsBarcode = data.getStringExtra("SCAN_RESULT");
	            String formatBarcode = data.getStringExtra("SCAN_RESULT_FORMAT");
	            
	            Logger.showFilteredLog(TAG, "Barcode Contents: " + contentsBarcode);
	            
	            if (!isBarcodeScanForFindPatient) {
	            	
	            	// Found by the tag that addFragmentPanel gave it; it is null when the
	            	// medication fragment is not showing, and then the scan result is ignored.
	            	ShotcutMedicationStatusUpdateFragment fragment = (ShotcutMedicationStatusUpdateFragment) getSupportFragmentManager().findFragmentByTag(
	    					"ShotcutMedicationStatusUpdateFragment");
	            	
	            	Logger.showFilteredLog(TAG, "theResident.getNricNumber() :: " + theResident.getNricNumber());
	            	
	            	if (fragment != null) {
						// A case-insensitive match of the barcode against the resident's NRIC
						// counts as the correct medicine.
						if (contentsBarcode.equalsIgnoreCase(theResident.getNricNumber())) {
						fragment.handleCorrectMedicine();
						}
						else {
							fragment.handleIncorrectMedicine();
						}
					}

				}
	            else {
	            	// Reset before the lookup so the next scan defaults to a medicine check unless
	            	// the prompt is tapped again.
	            	isBarcodeScanForFindPatient = false;
	            	callWebServiceFindPatient(contentsBarcode);
				}

	        }
	        
	        
	    }
	}
	
	


	/**
	 * With no NFC adapter the activity shows a toast and finishes; with NFC disabled it only shows
	 * a toast and stays open. Only a tech-discovered intent carrying NfcV leads to a lookup.
	 */
	void resolveIntent(Intent intent) {
		nfcAdapt = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapt == null) {
			Toast.makeText(this, "your device doesn't support NFC.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (!nfcAdapt.isEnabled()) {
			Toast.makeText(this, "NFC is disabled.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String action = intent.getAction();
		// Check if it was triggered by a tech discovered intent
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			// getTechList reports technologies as fully qualified class names, so the NfcV class
			// name is the value to match.
			String nfcType = NfcV.class.getName();
			Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = mTag.getTechList();
			boolean foundNfcType = false;

			for (String tech : techList) {
				if ((nfcType.equals(tech))) {
					foundNfcType = true;
					break;
				}
			}
			if (!foundNfcType) {
				return;
			}

			// Example: a tag ID of bytes 0x01, 0xA2 becomes "a201", last byte first.
			tagId = bytesToHexReverseString(mTag.getId());
			// With no task saved for this shortcut, this marker makes onParse treat the RFID
			// response as a general scan rather than a task lookup.
			if (SharedPreferenceUtils.getShortcutSelectionId(this).equalsIgnoreCase("")) strShortcut = "RFIDGENERALSCANNING";
			
			callWebService();
		}

	}
	

	/**
	 * setIntent makes getIntent return the new tag intent, so a tag read while this activity is in
	 * front is processed without restarting it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		resolveIntent(intent);
	}
	
	/**
	 * Clears the saved task so the next launch shows the picker again.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferenceUtils.setShortcutSelectionId(this, "");
		super.onBackPressed();
	}
	
	


	/**
	 * Hex-encodes the bytes in reverse order as lowercase digits, two per byte; null or empty
	 * input gives "". Example: 0x0F, 0xC3 gives "c3" then "0f", so "c30f". A negative byte is
	 * sign-extended before the shift, and masking with 0xF keeps only the true high nibble.
	 */
	private String bytesToHexReverseString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null && bytes.length > 0) {
			char[] hexChars = new char[2];
			for (int j = bytes.length - 1; j >= 0; j--) {

				hexChars[0] = Character.forDigit((bytes[j] >>> 4) & 0xF, 16);
				hexChars[1] = Character.forDigit((bytes[j] & 0x0F), 16);
				sb.append(hexChars);
			}

			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Forward-order uppercase hex; the signum 1 makes BigInteger read the bytes as unsigned, and
	 * the width of two digits per byte keeps leading zeros, so 0x0A gives "0A".
	 */
	static String bin2hex(byte[] data) {
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1,
				data));
	}

	
	
	/**
	 * Add new fragment panel
	 * 
	 * @param layoutResourceId
	 * @param theFragment
	 * @param addToBackStack
	 */
	@Override
	public void addFragmentPanel(int layoutResourceId, Fragment theFragment,
			boolean addToBackStack, String fragmentLabel,
			boolean animateTransition) {
		// replace swaps out whatever fragment sits in the container; the label lets
		// findFragmentByTag locate it later, and the back stack entry is added only when asked
		// for.
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (animateTransition)
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(layoutResourceId, theFragment, fragmentLabel);
		if (addToBackStack) ft.addToBackStack(null);
		ft.commit();

	}


	@Override
	public void onResponse(ResponseStatus status, SoapObject response,
			SoapPrimitive bookingIDResponse, String httpResponse,
			int requestMethodName) {

		// The request codes match the first argument of each WebService call: 22 is the RFID or
		// barcode lookup, 4 is find by reference number, 36 is the keyword search, 23 is the
		// medication status save and 32 is the attendance save. A lookup is parsed only when both
		// status and response are present. Otherwise this method does nothing.
		if ((requestMethodName == 22 || requestMethodName == 4) && status != null && response != null) {
			new ParserGetPatientRecord(response, requestMethodName, this, this).execute();
		}
		else if (requestMethodName == 36 && status != null && response != null) {
			new ParserGetPatientRecord(response, requestMethodName, this, this).execute();
		}
		else if (requestMethodName == 23 && status != null) {
			hideProgress();
			Logger.showFilteredLog(TAG, "SAVE_MEDICATION_STATUS_RECORD Status::" + status.isSuccess());
			// The same action event is sent on success and on failure, so pressing OK resets the
			// screen in both cases.
			AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", status.isSuccess() ? "Medication status updated successfully" : "Medication status update failed", ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS, "OK");
	
		}
		else if (requestMethodName == 32 && status != null) {
			hideProgress();
			Logger.showFilteredLog(TAG, "SAVE_CRC_ATTENDANCE_RECORD Status::" + status.isSuccess());
			AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", status.isSuccess() ? "CRC Attendance status updated Successfully" : "CRC Attendance status update failed", ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS, "OK");
	
		}
		
	}


	@Override
	public void onParse(int requestMethodName, Response theResponse) {
		// The progress view is hidden even when the parsed response is null.
		hideProgress();
		if (theResponse == null)
			return;
		
		// A tag or barcode lookup with no task saved ("RFIDGENERALSCANNING") fetches the resident
		// again by reference number (code 4), which then opens the resident panel. A lookup made
		// for a chosen task shows resident details on the left and that task's fragment on the right.
		if (requestMethodName == 22) {
			
			// Expects the parser to return a ResponseGetPatientRecord for lookup codes.
			ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord)theResponse).getListPatients();

			if (listPatients.size() > 0) {
				// Only the first match is used.
				theResident = listPatients.get(0);
				if (strShortcut != null && strShortcut.equals("RFIDGENERALSCANNING")) {
					if (theResident == null)
						return;
					String refNo = CommonFunctions
							.convertToString(theResident.getPatientReferenceNo());
					loadResidentByRefNo(refNo);
				}
				else {
					
					// Neither panel goes on the back stack and neither is animated, so each new
					// scan simply replaces the panels shown before.
					addFragmentPanel(R.id.flLeftPanel, new ShortcutResidentDetailsFragment(theResident), false,
							"ShortcutResidentDetailsFragment", false);

					if (strShortcut != null && strShortcut.equals("Medication")) {
						addFragmentPanel(R.id.flRightPanel, new ShotcutMedicationStatusUpdateFragment(), false,
								"ShotcutMedicationStatusUpdateFragment", false);
					}
					else if (strShortcut != null && strShortcut.equals("Attendance")) {
						addFragmentPanel(R.id.flRightPanel, new ShortcutCRCAttendanceFragment(), false,
								"ShortcutCRCAttendanceFragment", false);
					}
					else if (strShortcut != null && strShortcut.equals("Consumables")) {
						addFragmentPanel(R.id.flRightPanel, new ShortcutConsumableFragment(), false,
								"ShortcutConsumableFragment", false);
					}
				}

			} else {
				// An empty result resets the screen and tells the user that nothing matched.
				setInitialProgressState();
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "",
						"No records found.", ACTIION_NO_RECORDS_FOUND, "OK");
			}

		}
		// Search bar results
		else if (36 == requestMethodName) {
			
			if (theResponse == null)
				return;
			listSearchPatients = ((ResponseGetPatientRecord) theResponse).getListPatients();
			if (listSearchPatients.size() > 0) {
				loadSearchResults();
				Logger.showFilteredLog(TAG, "listSearchPatients.size():" + listSearchPatients.size());
			}
			else {
				setInitialProgressState();
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "",
						"No records found.", ACTIION_NO_RECORDS_FOUND, "OK");
			}
			
		} else if (requestMethodName == 4) {
			// The reference-number lookup uses the first returned resident to open the resident
			// panel.
			theResident = ((ResponseGetPatientRecord)theResponse).getListPatients().get(0);
			navigateToResidentPanel(theResident);
		}

	}

	@Override
	public void onError(int requestMethodName, MobiException theException) {
		// Error display is left to CommonUIFunctions with the exception as given.
		CommonUIFunctions.displayWebServiceErrorMessage(this, theException);

	}

	@Override
	public void onOKAction(String actionEvent) {
		// Session-expired and invalid-login events clear the session; every other event resets the
		// scan state.
		if (actionEvent
				.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)
				|| actionEvent
						.equalsIgnoreCase(WebServiceException.ERROR_CODE_INVALID_LOGIN)) {
			AppUtils.clearSession(this);
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS)) {
			setInitialProgressState();
		}
		
		else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_SAVE_CRC_ATTENDANCE_RECORD_SUCCESS)) {
			setInitialProgressState();
		}
		
		else if (actionEvent.equalsIgnoreCase(ACTIION_NO_RECORDS_FOUND)) {
			setInitialProgressState();
		}
		else {
			
			setInitialProgressState();
			
		}
	}


	/**
	 * Disables the toggle so the mode cannot change while a request is pending;
	 * setInitialProgressState enables it again.
	 */
	private void showProgress() {
		rlProgressBar.setVisibility(View.VISIBLE);
		svContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		this.txtMessage.setVisibility(View.GONE);
		this.txtMessage.setText("Loading");
		toggleScaneMode.setEnabled(false);

	}

	/**
	 * Does not bring back the prompt or re-enable the toggle; those return only through
	 * setInitialProgressState.
	 */
	private void hideProgress() {
		rlProgressBar.setVisibility(View.GONE);
		svContainer.setVisibility(View.VISIBLE);
	}
	
		
	/**
	 * Does nothing for a null resident; any exception thrown by onMenuSelected is caught and
	 * dropped, leaving the screen as it was.
	 */
	void navigateToResidentPanel(PatientProfile theResident) {
		if (theResident == null)
			return;
		try {
			onMenuSelected("Dashboard", theResident);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called by the medication fragment with the chosen status; the save reply comes back as code
	 * 23.
	 */
	@Override
	public void onActionConfirm(String strStatus) {
		showProgress();
		callWSUpdateMedicalStatus(strStatus);
	}

	@Override
	public void onActionScanBarcode() {
		// The medication fragment's scan button clears the flag so the result is compared with the
		// resident's NRIC.
		isBarcodeScanForFindPatient = false;
		startBarcodeScan();
	}

	@Override
	public void onActionMarkAsPresent() {
		showProgress();
		callWSSaveCRCAttandanceRecord();
	}

	@Override
	public void onActionContinue() {

		// Opens the resident menu with the Consumables shortcut and the full resident object;
		// nothing happens when no resident has been looked up.
		if (theResident != null) {
			Intent intent = new Intent(ShotcutActivity.this, MenuResidentActivity.class);
			intent.putExtra("pref_key_user_token", theResident.getPatientReferenceNo());
			intent.putExtra("THE_RESIDENT", theResident);
			intent.putExtra("pref_key_critical_patient", theResident.isInCriticalList());
			intent.putExtra("EXTRA_SHORTCUT", "Consumables");
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
		
	}
	
}

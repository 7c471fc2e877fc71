package com.garvotia.hopes.cura;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.rfid2.service.RFIDRegisterDialog;
import com.garvotia.cura.common.rfid2.service.RFIDScannerService;
import com.garvotia.cura.common.rfidcommon.RFIDReadyDialog;
import com.garvotia.cura.common.rfidusb.service.RFIDUSBReaderService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.settings.RemoteWipeDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener,  WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener {

	public static final String TAG = "MobiFragmentActivity";

	public static final String EXTRA_ACTIVITY = "EXTRA_ACTIVITY";
	public static final String EXTRA_SHORTCUT = "EXTRA_SHORTCUT";
	public static final String SHORTCUT_ATTENDANCE = "Attendance";
	public static final String SHORTCUT_MEDICATION = "Medication";
	public static final String SHORTCUT_CONSUMABLES = "Consumables";
	public static final String SEARCH = "SEARCH";
	public static TextView patientName;
	public static TextView patientNamePortrait;
	public View actionDashboard;
	public static PatientProfile selectedResident;
	public String recidentId = "";
	public static Context context;
	public static int RESIDENT_VIEW;
	public static int CAREGIVER_VIEW = 1;
	public static boolean isAutoDataSync;
	public boolean isActivityActive;
	View row2;
	int windowToken = 0;
	public boolean isLoggedIn = false;
	ImageView photo;
	static boolean isHighCarePatient=true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	TextView txtHeader;
	Button exitRoom;

	protected static ISpeachRecognizerHandler iSpeachRecognizerHandler;

	/**
	 * These LiveData holders are static, so every instance of this activity and its fragments
	 * share the same values.
	 */
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataFilters = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataUSBReaderStatus = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveDataLocationViewSiwtch = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, String>> liveDataFilterByDropDown = new MutableLiveData<>();
	public static final MutableLiveData<HashMap<String, Boolean>> liveRoomSortViewSiwtch = new MutableLiveData<>();
	public static String EXTRA_ARGUMENT1 = "";
	public static String EXTRA_ARGUMENT2 = "";
	public static String EXTRA_ARGUMENT3 = "";

    private Menu _menu;
    MenuItem menu_pendingofflineupdate;
    ArrayList<PatientProfile> myPatientList;
    Snackbar mySnackbar;
    private Snackbar internet_alert_snackbar;
    View titleLayoutRight;
    View roomLayout;
    TextView title, subTitle, roomInfo;
	View menuSubMenu;
    UsbManager usbManager;
    Toast toast;

    String rfid;
    String titleText;
    public static final String RFIDGENERALSCANNING = "RFIDGENERALSCANNING";
    public static final String SEARCH_MESSENGER_CONTACT = "01";
    public static final String HEALTH_REGUALTION = "02";

	MyReceiverResidentPhotoChange receiverResidentPhotoChange = new MyReceiverResidentPhotoChange();
	MyReceiverNetworkPromptForOffline receiverNetworkPromptForOffline = new MyReceiverNetworkPromptForOffline();
	MyReceiverNetworkPromptForOnline receiverNetworkPromptForOnline = new MyReceiverNetworkPromptForOnline();
	MyReceiverHideNetworkPromptForOffline receiverHideNetworkPromptForOffline = new MyReceiverHideNetworkPromptForOffline();
	MyRequestExternalStoragePermission receiverRequestExternalStoragePermission = new MyRequestExternalStoragePermission();
	MyReceiverCheckOutNightCheck receiverCheckOutNightCheck = new MyReceiverCheckOutNightCheck();
	MyReceiverRequiredToLogin receiverRequireToLogin = new MyReceiverRequiredToLogin();
	UpdateOfflineStatus updateOfflineStatus = new UpdateOfflineStatus();
	HighCareStatusChanged receiverHighCareStatusUpdated = new HighCareStatusChanged();
	ACSBluetoothReaderReceiver acsBluetoothReaderReceiver = new ACSBluetoothReaderReceiver();
	AcsUSBReaderReceiver acsUSBReaderReceiver = new AcsUSBReaderReceiver();
	MyReceiverRefreshActionBar receiverRefreshActionBar = new MyReceiverRefreshActionBar();
	private CustomMessageDisplayHandler mCustomMessageDisplayHandler = new CustomMessageDisplayHandler();
	Chip selectedChip = null;
	private final int ACTIVITYRESULT_SPEECH_RECOGNITION_CODE = 871;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            // Every USB event is ignored while no user is logged in, including detach. In that
            // case the connection flags keep their old values.
            if (!AppUtils.isUserLoggedIn(context)) {
                return;
            }
			if ("com.garvotia.cura.common.rfidusb.receiver.USB_PERMISSION".equals(action)) {
				final UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ) {
					Handler h = new Handler();
					// Waits 5000 ms after the grant before starting the reader service, and the
					// inner handler below waits another 2000 ms before reporting ready. A reader
					// is therefore announced about 7 seconds after permission is granted. Both
					// handlers run on the looper of the thread that runs onReceive.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The running flag keeps repeated permission broadcasts from queuing
							// the USB reader service more than once. It is set right after the
							// work is enqueued, and cleared again on denial or detach.
							if (device != null && !MobiApplication.isACSUSBServiceRunning) {
								Log.d(TAG, "ACTION_USB_PERMISSION onReceive() starting...");
								RFIDUSBReaderService.enqueueWork(MobiFragmentActivity.this, device);
								MobiApplication.isACSUSBServiceRunning = true;

								// The ready dialog is shown only when no settings, ready or lock
								// screen dialog is up and the activity is not finishing. This
								// avoids stacked dialogs and fragment transactions on a dying
								// activity.
								if(!MobiApplication.isInitialSettingDialogShowing && !MobiApplication.isRFIDReadyDialogShown && !MobiApplication.isLockScreenDialogShown && !MobiFragmentActivity.this.isFinishing()) {
									try {

										PatientGridFragment.liveDataCommands.setValue(1);
										RFIDReadyDialog.getInstance().show(getSupportFragmentManager(), RFIDReadyDialog.TAG);
										MobiApplication.isRFIDReadyDialogShown = true;
									} catch (Exception e) {
										// Clears the shown flag when showing fails, so a later
										// connection can try the dialog again.
										MobiApplication.isRFIDReadyDialogShown = false;
										Log.d(TAG, e.getMessage(), e);
									}
								}
								// give a slight time for connection establishment
								Handler h = new Handler();
								h.postDelayed(new Runnable() {
									@Override
									public void run() {
										//---send a broadcast to inform the activity that the ACS readers are connected---
										Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
										// Reader status goes out two ways: as a broadcast limited
										// to this package, and through liveDataUSBReaderStatus for
										// observers. Both carry the same key, so listeners of
										// either kind see the same event.
										broadcastIntent.putExtra("PARAM_ACS_NFC_READER_READY", true);
										broadcastIntent.setPackage(getPackageName());
										sendBroadcast(broadcastIntent);

										HashMap<String, Boolean> hashMap = new HashMap<>();
										hashMap.put("PARAM_ACS_NFC_READER_READY", true);
										MobiFragmentActivity.liveDataUSBReaderStatus.setValue(hashMap);
									}
								}, 2000);
							}
						}
					}, 5000);
				} else {
					// On denial the running flag is cleared, so a later grant can start the
					// service.
					Log.d(TAG, "Permission denied for device " + device);
					MobiApplication.isACSUSBServiceRunning = false;
				}
                Log.d(TAG, "ACTION_USB_PERMISSION onReceive() usb running ?"+MobiApplication.isACSUSBServiceRunning);
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// Clearing both flags on detach lets the next attach and permission grant start
				// the service again.
				MobiApplication.isACSUSBDeviceConnected = false;
				MobiApplication.isACSUSBServiceRunning = false;
				Log.d(TAG, "ACTION_USB_PERMISSION onReceive() ACTION_USB_DEVICE_DETACHED");

				Intent broadcastIntent = new Intent("ACTION_ACS_USB_READER_STATUS");
				broadcastIntent.putExtra("PARAM_ACS_USB_DISCONNECTED", true);
				broadcastIntent.setPackage(getPackageName());
				sendBroadcast(broadcastIntent);

				HashMap<String, Boolean> hashMap = new HashMap<>();
				hashMap.put("PARAM_ACS_USB_DISCONNECTED", true);
				MobiFragmentActivity.liveDataUSBReaderStatus.setValue(hashMap);
			}
		}
	};

	// Loads the caregiver's residents, then resolves the scanned RFID against them
	WebServiceInterface myPatientsCallBack = new WebServiceInterface() {
		@Override
		public void onResponse(ResponseStatus status, SoapObject object, SoapPrimitive primitive, String s, int i) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			// Only request code 9 is parsed here, and the parse result comes back to this same
			// callback.
			if (status != null && object != null && i == 9) {
				new ParserGetPatientRecord(object, i, this, MobiFragmentActivity.this).execute(new Void[0]);
			}
		}

		@Override
		public void onParse(int i, Response response) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			if (response == null) {
				return;
			}
			if (i == 9) {
				ResponseGetPatientRecord record = (ResponseGetPatientRecord) response;
				myPatientList = record.getListPatients();
				// The caregiver's resident list is stored before the lookup starts. The code 22
				// path of rfidCallBack matches the scanned resident against myPatientList.
				loadResidentByRFID(rfid);
			}
		}

		@Override
		public void onError(int i, MobiException e) {
			// Clears the USB loading flag so the next scan is not blocked by a failed request.
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
		}
	};

	// Handles the resident lookup by scanned RFID
	WebServiceInterface rfidCallBack = new WebServiceInterface() {
		Toast notFound;

		@Override
		public void onResponse(ResponseStatus status, SoapObject object, SoapPrimitive primitive, String s, int i) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			// Both lookup codes are parsed back into this callback. Code 22 applies the assignment
			// check in onParse; code 4 does not.
			if (status != null && object != null && (i == 22 || i == 4)) {
				new ParserGetPatientRecord(object, i, rfidCallBack, MobiFragmentActivity.this).execute(new Void[0]);
			}
		}

		@Override
		public void onParse(int i, Response response) {
			if (response == null) {
				return;
			}
			if (i == 22 || i == 4) {
				ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) response).getListPatients();
				// The loading flag is cleared as soon as a lookup result arrives, whether or not a
				// resident matches.
				MobiApplication.rfidUSBLoading = false;
				// An empty result shows the register dialog for the scanned tag. When access by
				// login location with RFID is on, it shows "No records found." instead.
				if (listPatients.size() > 0) {
					PatientProfile profile = listPatients.get(0);
					if (profile == null) {
						return;
					}
					// For code 22 a found resident opens only if its reference number matches one
					// in the caregiver's list, ignoring case. Otherwise the not-assigned alert is
					// shown. A resident that fails isValidResident gets no response at all.
					if (i == 22) {
						if (!Strings.isEmptyOrWhitespace(profile.getPatientReferenceNo())) {
							if (isValidResident(profile)) {
								PatientProfile assignedProfile = null;
								for (PatientProfile myPatient : myPatientList) {
									if (profile.getPatientReferenceNo().equalsIgnoreCase(myPatient.getPatientReferenceNo())) {
										assignedProfile = myPatient;
										break;
									}
								}
								if (assignedProfile != null) {
									navigateToResidentPanel(assignedProfile);
									return;
								}
								CommonUIFunctions.showAlertResidentNotAssigendToYou(MobiFragmentActivity.this, profile.getPatientName());
								return;
							}
						} else {
							// A result without a reference number means the tag is not linked to a
							// resident. The tag is kept for the register dialog, and the resident
							// list is opened.
							if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
								AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
								return;
							}
							MobiApplication.scannedRFIDforRegiserDialog = rfid;
							MobiApplication.isShowRFIDRegisterDialog = true;
							handleSelectedCommonAction(MenuCommonActionsListFragment.RESIDENT_LIST);
						}
					} else if (i == 4) {
						// Code 4 opens the resident panel straight away, with no check against the
						// caregiver's list.
						navigateToResidentPanel(profile);
					}
				} else {
					if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
						return;
					}
					try {
						RFIDRegisterDialog.getInstance(rfid).show(getSupportFragmentManager(), RFIDRegisterDialog.TAG);
					} catch (Exception e) {
						Log.d(TAG, e.getMessage());
					}
				}
			}
		}

		@Override
		public void onError(int i, MobiException e) {
			// Clears the loading flag on failure so another scan can proceed.
			MobiApplication.rfidUSBLoading = false;
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
		}
	};

	public class HighCareStatusChanged extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a selected resident the title bar is rebuilt empty, and the high care extra
			// is not read.
			if(selectedResident == null) {
				getAppActionBar().setCustomView(getTitleBarCustomView(null));
				return;
			}

			// A broadcast without the extra counts as not high care.
			isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS", false);
			selectedResident.setInCriticalList(isHighCarePatient);
			getAppActionBar().setCustomView(getTitleBarCustomView(selectedResident));
		}
	}
	public class UpdateOfflineStatus extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateOfflineDataStatus();
			checkForAutoOfflineDataSync();
		}
	}
	public class MyReceiverResidentPhotoChange extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action bar photo is updated on the UI thread, since the broadcast may be handled
			// elsewhere.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setActionBarResidentPhoto();
				}
			});
		}
	}

	public class MyRequestExternalStoragePermission extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	public class MyReceiverRequiredToLogin extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkForAutoReLogin();
		}
	}
	public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideToggleToOfflineMode();
		}
	}

	public class MyReceiverRefreshActionBar extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            refreshActionBar();
		}
	}

	public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The offline prompt is offered only when a JSON end URL is configured.
			if(!Strings.isEmptyOrWhitespace(Request.getJSON_END_URL())) {
                showToggleToOfflineMode();
            }
		}
	}

	public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showToggleToOnlineMode();
		}
	}

	public class CustomMessageDisplayHandler extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The message travels in the extra named "EXTRA_ARGUMENT1". A null or blank
				// message shows nothing.
				String message = intent.getStringExtra("EXTRA_ARGUMENT1");
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(message)) {
					return;
				}
				// Any exception while showing the dialog ends the handler quietly.
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", message, "", "OK", false);
			} catch (Exception e) {
			}
		}
	}

	public boolean getActivityActiveStatus(){
		return this.isActivityActive;
	}


	private ActionBar currentActionBar;
	public ActionBar getAppActionBar(){
		try{
			// Caches the action bar once it is non-null. A null result is retried on the next
			// call, and an exception returns null.
			if(currentActionBar == null)
				currentActionBar = getSupportActionBar();

			return currentActionBar;
		}catch (Exception e){
			ExceptionHelper.HandleException(e);
		}

		return null;
	}
	// Sets the selected resident and takes its high care flag from it
	public void setResidentData(PatientProfile patient) {
		selectedResident =  patient;
		// A null patient resets the high care flag to false. Otherwise the flag follows the
		// patient's critical list status.
		isHighCarePatient = false;
		if(null!=patient){
			isHighCarePatient = patient.isInCriticalList();
			selectedResident.setInCriticalList(isHighCarePatient);
		}
	}

	public boolean isResidentDisplay() {
		// A resident screen is assumed only while recidentId is non-empty. onCreate resets it to
		// "".
		if (recidentId.equals(""))
			return false;
		return true;
	}

	protected boolean checkAndHandleRemoteWipe(ResponseStatus response) {
		if(response == null)
			return false;

		// A true return means the remote wipe dialog is already shown, so the caller should stop
		// handling the response.
		if (CommonFunctions.isTrue(response.RemoteWipeActivated)) {
			RemoteWipeDialog.getInstance().show(getSupportFragmentManager(), RemoteWipeDialog.TAG);
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static context and current activity are set before super.onCreate, so code run
		// during creation already sees this activity.
		MobiFragmentActivity.context = this;
		recidentId = "";
		DataHelperSpeach.clearAllowedPageSpecificContent();
		MobiApplication.currentActivity = this;
		MobiApplication.isActivityActive = true;
		MobiApplication.rfidUSBLoading = false;

		// DYNAMIC_CARE_PLAN is overwritten only by a non-empty value. An empty user setting keeps
		// the previous value.
		if(SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).AssessmentAndCarePlan.length() > 0) {
			MenuResidentActivity.DYNAMIC_CARE_PLAN = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).AssessmentAndCarePlan;
		}

		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate() isBluetoothScannerRunning ? "+MobiApplication.isBluetoothScannerRunning);

        // RFID services and users are set up only for a logged-in user.
        if (AppUtils.isUserLoggedIn(context)) {
            initRFIDServices();
            MobiApplication.initUsers();
        }
	}


    public void initRFIDServices() {
        Log.d(TAG, "onCreate() isBluetoothScannerRunning ? "+MobiApplication.isBluetoothScannerRunning);
        Log.d(TAG, "onCreate() usb service running ? "+MobiApplication.isACSUSBServiceRunning+" usb service connected ? "+MobiApplication.isACSUSBDeviceConnected);

		MobiApplication.isAccessResidentByLoginLocationWithRFID = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this).isAccessResidentByRFID();
		// Night check navigation is allowed exactly when RFID access by login location is off.
		if(MobiApplication.isAccessResidentByLoginLocationWithRFID) {
            MobiApplication.canNaviateToNighCheck = false;
        }
		else {
            MobiApplication.canNaviateToNighCheck = true;
        }

        // Starts the Bluetooth scanner only if Bluetooth is on and the scanner is not already
        // running. It uses the application context, so the scanner is not tied to this activity.
        if(MobiApplication.isBluetoothON && !MobiApplication.isBluetoothScannerRunning) {
            RFIDScannerService.startRFIDScanner(getApplicationContext());
        }

        registerRFIDReceivers();
    }

}

package com.garvotia.hopes.cura;

import android.content.Intent;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.snackbar.Snackbar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DeviceHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.kotlin.KtVoiceNavigation;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.SDMOfflineModeSettings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MobiFragmentActivity extends AppCompatActivity
	implements ResidentDashboardFragment.OnDashboardSelectedListener,
	ConfirmationDialogFragment.ConfirmationDialogListener,
	WebServiceInterface,
	QuickLinkDialog.QuickResidentLinkDialogListener {

	public static final String TAG;

	private void handleSpeectRecognitionFailed() {
		AppUtils.showToastTransactionStatusMessage(this, getString(R.string.message_speechnotrecognizedwell));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				// Request code 871 carries the speech recognizer's result. Matching runs in a
				// fixed order: resident-side or general-side phrases first, then voice navigation,
				// then approximate matching. Only when every step comes up empty is the failure
				// toast shown.
				case 871: {

					if (resultCode == RESULT_OK && null != data) {
						String speechData = "";
						ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
						// With a resident selected, resident-side phrases are tried instead of
						// general ones, so the same words can resolve differently depending on
						// that selection.
						if (MobiApplication.theSelectedResident !=null){
							speechData = DataHelperSpeach.getMatchedString_ResidentSide(result);
						}else{
							speechData = DataHelperSpeach.getMatchedString_GeneralSide(result);
						}

						// Voice navigation is tried only when nothing matched and the resident
						// list is loaded. A successful navigation returns here, so neither the
						// matched-phrase handler nor the failure toast runs.
						if (Strings.isEmptyOrWhitespace(speechData) && MobiApplication.allResidents != null) {
							boolean isNavigateByVoiceCommand = KtVoiceNavigation.navigateByVoiceCommand(MobiFragmentActivity.this, result);
							if (isNavigateByVoiceCommand) {
								return;
							}
						}
						
						// Approximate matching is the last fallback. It runs only when the
						// recognizer returned at least one phrase.
						if (CommonFunctions.isNullOrEmpty(speechData) && result.size() > 0) {
							speechData = DataHelperSpeach.getApproximateMatchedString(result);
						}

						if (!CommonFunctions.isNullOrEmpty(speechData)) {
							handleSpeechRecognition(speechData);
						} else {
							handleSpeectRecognitionFailed();
						}
					} else {
						handleSpeectRecognitionFailed();
					}

					break;
				}
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * A static one-shot flag read and cleared by checkForAutoOfflineDataSync.
	 */
	public static boolean isAutoDataSync = false;
	/**
	 * Static, so it is shared across every instance of this activity and its subclasses.
	 */
	public static PatientProfile selectedResident;
	private Snackbar internet_alert_snackbar;

	private void showToggleToOfflineMode() {
		try {
			String msg = getString(R.string.msg_promptforofflineswitch);
			// The prompt is kept in a field so hideToggleToOfflineMode can dismiss it. It is
			// indefinite, so it stays until the action is used, the text is long-pressed, or it is
			// hidden.
			internet_alert_snackbar = Snackbar
					.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(getResources().getColor(R.color.notes_caregiver))
					.setAction(getString(R.string.option_gooffline), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								NetworkHelper.toggleToOfflineMode(true);
								invalidateOptionsMenu();
							} catch (Exception e) {
							}
						}
					});

			TextView tv = internet_alert_snackbar.getView().findViewById(R.id.snackbar_text);
			tv.setMaxLines(4);
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					internet_alert_snackbar.dismiss();
					return true;
				}
			});
			internet_alert_snackbar.show();
		} catch (Exception e) {
		}
	}

	private void hideToggleToOfflineMode() {
		try {
			if (internet_alert_snackbar != null) {
				internet_alert_snackbar.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This prompt is not stored, so no method here can dismiss it. It stays until its action is
	 * used or it is swiped away.
	 */
	private void showToggleToOnlineMode() {
		try {
			String msg = getString(R.string.msg_promptforonlineswitch);
			Snackbar
					.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(R.string.option_goonline), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								NetworkHelper.toggleToOfflineMode(false);
								invalidateOptionsMenu();
							} catch (Exception e) {
							}
						}
					})
					.show();
		} catch (Exception e) {
		}
	}

	Snackbar mySnackbar;

	private void showPendingOfflineReminder() {
		try {
			// Login state is read when the reminder is built, not when the action is tapped. A tap
			// after a later logout still uses this value.
			boolean _isUserLoggedIn = AppUtils.isUserLoggedIn(getApplicationContext());
			if (AppUtils.hasOfflinePendingData()) {

				Calendar mCalOfflineDataExpires = Calendar.getInstance();
				long mOfflineDataExpires = SharedPreferenceUtils.getOfflineDataExpiryDateTime();
				// An expiry of zero or less means no date is stored, and then no reminder is
				// shown.
				if (mOfflineDataExpires > 0) {
					mCalOfflineDataExpires.setTimeInMillis(mOfflineDataExpires);
					String msg = getString(R.string.warning_offline_data_to_upload)
							.replace("[DATE]",
									CommonUtils.getFormattedDate(mCalOfflineDataExpires, AppUtils.getClientDateFormat()));
					mySnackbar = Snackbar.make(this.getWindow().getDecorView().findViewById(R.id.llFullContainer), msg, Snackbar.LENGTH_LONG)
							.setAction(getString(R.string.view_offline_data), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (_isUserLoggedIn) {
										AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
									}
								}
							});
					mySnackbar.show();
				}
			}
		} catch (Exception ex) {
		}
	}

	public void checkForAutoReLogin() {
		// The in-progress flag lets only one re-login run at a time. It is cleared inside the
		// delayed runnable, so calls during that one-second window return at once.
		if (MobiApplication.isRequiredToReLogin) {
			if (MobiApplication.isCheckingInProgress) {
				return;
			} else {
				MobiApplication.isCheckingInProgress = true;
			}
			WebService.doLogout(2, null, new RequestLogout(MobiApplication.getAppContext()));
			// Waits 1000 ms after the logout request is sent before HomeActivity is brought back
			// with CLEAR_TOP, which drops the activities above it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					HomeActivity.ResidentListType = "ACT";
					Intent in = new Intent(getBaseContext(), HomeActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					MobiApplication.isCheckingInProgress = false;
				}
			}, 1000);
		}
	}

	void updateOfflineDataStatus() {
		NetworkHelper.updateOnLineFlag();
		// Nothing is reported while the app is switched to offline mode, even if the network is
		// reachable.
		if (!NetworkHelper.HasAppInOnlineMode) {
			return;
		}
		if (NetworkHelper.isOnline(getBaseContext())) {
			// The status is sent only while the pending flag is set. The flag is cleared only on a
			// successful 542 response, so a failed or errored call leaves it set and a later call
			// tries again.
			if (SharedPreferenceUtils.isOfflineModeStatusRequiredToUpdate()) {
				String mDeviceIdentifier = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

				SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus request = new SDMOfflineModeSettings.SDMSaveDeviceOfflineModeStatus(getBaseContext());
				request.deviceIdentifier = mDeviceIdentifier;
				request.deviceOSVersionApiLevel = DeviceHelper.getOSVersionApi();
				request.deviceOSVersionCodeName = DeviceHelper.getOSVersionCodeName();
				request.installedCuraVersionName = DeviceHelper.getInstalledCuraVersionCodeName();
				request.HasOfflineData = (AppUtils.hasOfflinePendingData() ? "yes" : "no");


				JSONWebService.doSaveOfflineModeStatus(542, new JSONWebServiceInterface() {
					@Override
					public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String result, int METHOD_ID) {

						if (responseStatus != null && responseStatus.isSuccess()) {
							if (METHOD_ID == 542) {
								SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(false);
							}
						}
					}


					@Override
					public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int METHOD_ID, MobiException error) {

					}

					@Override
					public void onJSONParse(int METHOD_ID, Response parsedResponse) {


					}
				}, request);

			}
		}
	}

	/**
	 * Sets the resident in both static holders before starting the progress report, then finishes
	 * this activity. A null night-check resident does nothing.
	 */
	public void goNightCheckScreen() {
		if (MobiApplication.nightCheckResident != null) {
			MobiApplication.speak(MobiApplication.nightCheckResident.getPatientName());
			SharedPreferenceUtils.setIsRFIDTap(true);
			MobiApplication.theSelectedResident = MobiApplication.nightCheckResident;
			selectedResident = MobiApplication.nightCheckResident;
			Intent in = new Intent(getBaseContext(), ProgressReportActivity.class);

			in.putExtra("THE_RESIDENT", MobiApplication.nightCheckResident);
			in.putExtra("IS_NIGHT_CHECK_LIST", true);
			in.putExtra("IS_AUTO_CHECKIN", true);
			startActivity(in);
			finish();
		}
	}

	//region ================= Show Toolbar with action bar switch ===========================

	TextView title;

	public Switch getActionBarSwitchButton(){
		return findViewById(R.id.switch_toolbar);
	}

	/**
	 * The resident must be non-null, because toggling reads its reference number. The choice is
	 * saved before the dashboard is relaunched, and NO_ANIMATION together with
	 * overridePendingTransition(0, 0) makes the swap instant.
	 */
	public void showActionBarSwitchButton(boolean isPersonalisedView,  PatientProfile resident){
		Switch switchBtn = findViewById(R.id.switch_toolbar);
		// This local shadows the title field, which is left untouched.
		TextView title = findViewById(androidx.media.R.id.title);
		if(title != null){
			title.setVisibility(View.GONE);
		}

		if(switchBtn != null){
			switchBtn.setVisibility(View.VISIBLE);

			switchBtn.setChecked(isPersonalisedView);
			switchBtn.setText(isPersonalisedView ? R.string.show_customised_dashboard : R.string.general_dashboard );
			switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (isChecked) {
						switchBtn.setText(R.string.show_customised_dashboard);
					} else {
						switchBtn.setText(R.string.general_dashboard);
					}
					KtCommonUtils.saveDisplayPersonalisedDashboard(MobiFragmentActivity.this, resident.getPatientReferenceNo(), isChecked);
					startActivity(ResidentDashboardActivity.getInstance(MobiFragmentActivity.this, resident, isChecked).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
					overridePendingTransition(0, 0);

				}
			});
		}

	}
	//endregion


	//region ================= Scan Tab Resident ===========================

	ArrayList<PatientProfile> myPatientList;
	String rfid;
	WebServiceInterface myPatientsCallBack;
	WebServiceInterface rfidCallBack;

	/**
	 * The progress dialog shown here is dismissed in navigateToResidentPanel, when the
	 * rfidCallBack handler calls it.
	 */
	void loadResidentByRFID(String _rfid) {
		//get resident by rfid:
		AppUtils.showProgressDialog(getSupportFragmentManager(),"");
		WebService.doGetPatientByRFIDRecord(22, rfidCallBack, new RequestGetPatientByRFIDRecord(this, _rfid));
	}

	/**
	 * Does nothing until the device is activated. Otherwise the progress dialog is shown whatever
	 * _showProgress says, and the stored coordinates are reset to 0 because no location is sent.
	 */
	private void callWebServices(boolean _showProgress) {
		if (!DataHelperDeviceRegistration.isDeviceActivated()) {
			return;
		}
		AppUtils.showProgressDialog(getSupportFragmentManager(), "");
		RequestGetMyPatientRecord requestGetMyPatientRecord = new RequestGetMyPatientRecord(this);
		requestGetMyPatientRecord.patientStatus = "ADMITTED";
		requestGetMyPatientRecord.latitude = "";
		requestGetMyPatientRecord.longitude = "";
		MobiApplication.currentLatitude = 0;
		MobiApplication.currentLongitude = 0;
		WebService.doGetMyPatientRecord(9, myPatientsCallBack, requestGetMyPatientRecord, _showProgress);
	}

	/**
	 * Returns " - " for a blank reference number, for an empty or unloaded list, and for no match.
	 */
	String getPatientName(String patientReferenceNo) {
		if (Strings.isEmptyOrWhitespace(patientReferenceNo)) {
			return " - ";
		} else {
			if (myPatientList != null && myPatientList.size() > 0) {
				for (PatientProfile p : myPatientList) {
					if (patientReferenceNo.equals(p.getPatientReferenceNo())) {
						return p.getPatientName();
					}
				}
			}
		}
		return " - ";
	}

	/**
	 * Residents are accepted without a list check when access is by login location. Otherwise the
	 * resident must appear in myPatientList and an RFID must be set. An empty or unloaded list
	 * returns false with no message.
	 */
	boolean isValidResident(PatientProfile theResident) {
		if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
			return true;
		} else {
			boolean isValid = false;
			if (myPatientList != null && myPatientList.size() > 0) {
				if (!Strings.isEmptyOrWhitespace(rfid)) {
					for (PatientProfile p : myPatientList) {
						if (theResident.getPatientReferenceNo().equals(p.getPatientReferenceNo())) {
							isValid = true;
							break;
						}
					}
				}

				if (isValid) {
					return true;
				} else {
					//Display the scanned resident's status message
					new Handler().postDelayed(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									switch (theResident.getPatientStatus()) {
										case "PENDING":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() +" is under Pending status");
											break;
										case "ADMITTED":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() +" is not assigned to you");
											break;
										case "TRANSFERRED":
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, theResident.getPatientName() + " has been Transferred");
											break;
										case "DISCHARGED":
											String msg = theResident		.getPatientName() + " has been Discharged.\n"
												+ "Please follow the below steps to setup/configure for a new resident....\n"
												+ "1. Select a new resident > Resident Details > Edit it\n"
												+ "2. Click on RFID icon > please proceed to scan the tag on RFID for setup.";
											CommonUIFunctions.showAlertRFIDResidentStatus(MobiFragmentActivity.this, msg);
											break;
									}

								}
							});

						}
					}, 1000);
					Log.d(TAG, "Scanned resident is not assigned to current care giver!!!");
				}
			}
			return false;
		}
	}

	/**
	 * A null resident only dismisses the progress dialog. Without resident menu permissions, a
	 * toast is shown and no navigation happens.
	 */
	void navigateToResidentPanel(PatientProfile ret) {
		if (ret == null) {
			AppUtils.dismissProgressDialog(getSupportFragmentManager());
			return;
		}
		Toast.makeText(this, ret.getPatientName(), Toast.LENGTH_SHORT).show();
		try {
			if (MobiApplication.arrPermissionResidentMenu == null || MobiApplication.arrPermissionResidentMenu.size() == 0) {
				Toast.makeText(this, "cannot navigate to Night Check Screen", Toast.LENGTH_SHORT).show();
			} else {
				AppUtils.dismissProgressDialog(getSupportFragmentManager());
				MobiApplication.speak(ret.getPatientName());
				MobiApplication.nightCheckResident = ret;
				goNightCheckScreen();
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}

	void showNoRecordFound() {
		AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "No records found.", "", "OK");
	}

	/**
	 * The flag is one-shot. It is reset before the dialog is shown, so only the first call after
	 * it is set opens the dialog.
	 */
	public void checkForAutoOfflineDataSync() {
		if (MobiFragmentActivity.isAutoDataSync) {
			MobiFragmentActivity.isAutoDataSync = false;
			AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());
		}
	}

	private void refreshActionBar() {
		// With no selected resident the search is sent with a blank reference number.
		String patientId = selectedResident != null ? selectedResident.getPatientReferenceNo() : "";

		WebService.doFindPatientRecord(4, new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus responseStatus, SoapObject resultSoap, SoapPrimitive result, String soapResp, int METHOD_ID) {
				// Method id 4 matches the id passed to doFindPatientRecord below, so other
				// responses are ignored.
				if (METHOD_ID == 4 && responseStatus != null && resultSoap != null) {
					new ParserGetPatientRecord(resultSoap, METHOD_ID, this, MobiFragmentActivity.this).execute();

				}


			}

			@Override
			public void onParse(int METHOD_ID, Response parsedResponse) {
				if (4 == METHOD_ID && parsedResponse !=null){
					final ResponseGetPatientRecord response = (ResponseGetPatientRecord)parsedResponse;
					ArrayList<PatientProfile> patientList = response.getListPatients();
					if (patientList != null && patientList.size() > 0) {
						// The first match replaces the static selection. The photo update is
						// posted to the UI thread because it touches views.
						selectedResident = patientList.get(0);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setActionBarResidentPhoto();
							}
						});

					}
				}
			}

			@Override
			public void onError(int METHOD_ID, MobiException mobiException) {

			}
		}, new RequestFindPatientRecord(MobiFragmentActivity.this, patientId, null, null, null, null), true);
	}


	private void showCustomMoreMenu(View anchorView) {
		PopupMenu popup = new PopupMenu(this, anchorView);
		popup.getMenuInflater().inflate(R.menu.custom_right_menu, popup.getMenu());

		// Every item is reported as handled, so the click never propagates further.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handleSelectedOption(item.getItemId());
				return true;
			}
		});

		popup.show();
	}




	//endregion

	//region ================= Left and Right Drawer ===========================

	void openLeftDrawer() {
		// Toggles the drawer. If this layout lacks either view, nothing happens.
		FrameLayout leftDrawerLayout = findViewById(R.id.left_drawer);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		if (leftDrawerLayout != null && drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(leftDrawerLayout)) {
				drawerLayout.closeDrawer(leftDrawerLayout);
			} else {
				drawerLayout.openDrawer(leftDrawerLayout);
			}
		}
	}


	void openRightDrawer() {


		// Same toggle as the left drawer, for the right side.
		FrameLayout rightDrawerLayout = findViewById(R.id.right_drawer);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		if (rightDrawerLayout != null && drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(rightDrawerLayout)) {
				drawerLayout.closeDrawer(rightDrawerLayout);
			} else {
				drawerLayout.openDrawer(rightDrawerLayout);
			}
		}

	}

	//endregion
}

/*
 * Runs the home screen: login, session restore, the resident grid and the right-hand action
 * drawer. Login stores its request fields on the activity and first asks for the device's public
 * IP (call code 537). onJSONResponse then sends the staff login (105), whose result reaches
 * onResponse, is parsed, and lands in onParse. Password change (311), PIN change, consent (345)
 * and activity result 1 all finish through the same steps: setCustomTitleBar, enableMenuOptions
 * and then displayForAuthenticatedUser. Static and MobiApplication flags such as
 * isRequiredToReLogin, ResidentListType and isActivityInFront link this screen with receivers,
 * lifecycle callbacks and other screens. When there is no network, login is checked against a
 * local credential cache instead.
 */
package com.garvotia.hopes.cura.view.home;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.GCMClientManager;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SessionValidationHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment;
import com.garvotia.cura.common.offlinemode.OfflineHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.cura.individualtask.BirthNotificationHelper;
import com.garvotia.cura.webservicehelper.RegisterPushNotificationClientTokenHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogout;
import com.garvotia.hopes.cura.model.request.RequestStaffLogin;
import com.garvotia.hopes.cura.model.request.SDMChangePassword;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserLogin;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.turingcomplete.TwoFactorAuthenticationHelper;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.login.ChangePinDialogFragment;
import com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HomeActivity extends MobiFragmentActivity  implements LoginDialogFragment.DialogListener,
																	ChangePinDialogFragment.ChangePinCallBack,
																	InfoDialogFragment.InfoDialogListener,
																	JSONWebServiceInterface,
																	WebServiceInterface,
																	MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, 
																	ConfirmationDialogFragment.ConfirmationDialogListener, 
																	MenuResidentListFragment.OnMenuListSelectedListener,
																	LoginByFaceDetectionDialog.ILoginByFaceDetectionDialog,
																	GoogleApiClient.ConnectionCallbacks,
																	GoogleApiClient.OnConnectionFailedListener,
																	RunTimePermissionHelper.IRunTimePermissionHelper,
																	PatientGridFragment.PatientGridFragmentListener{
	private static String TAG="HomeActivity";
	/**
	 * Set true in onResume and false in onPause and onStop. showProgress checks it so the spinner
	 * dialog is only created or shown while this screen is in the foreground.
	 */
	public static boolean isActivityInFront;
	
	ImageView icSwitch;
	ImageView icNotifification;
	ImageView icSearch;
	ImageView icKB;
	ImageView icOptionMenu;
	ProgressBar progressBar;
	RelativeLayout rlProgress;
	RelativeLayout rlViewMenuHeader;
	RelativeLayout rlCompanyInfo;
	RelativeLayout rlFullPanel;
	TextView txtMessage;
	TextView txtCompanyInfo;
	
	public String mTitle;
	public String mDrawerTitle;
	DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	FrameLayout mDrawerRight;
    
	String dashboardTitle;
    Menu optionMenu;

	/**
	 * Holds the token returned as the message of a successful 105 login response. onParse writes
	 * it back to preferences once the parsed user needs no more password, PIN or face steps.
	 */
	String tokenID;
	/**
	 * Token read back from preferences. onCreate uses it to decide whether a session already
	 * exists, and onBackPressed uses it to choose between finishing and asking to log out.
	 */
	String tokenId;
	String deviceIPAddress;

    /* for 2 factor authentication */
	public String InValidOTPCount;
	public String SharedSecret;
	public String RequestIdentifier;
	/* for 2 factor authentication */
	@Deprecated
	String projectNumber = "GCM_PROJECT_NUMBER_PLACEHOLDER";
	@Deprecated
	private GCMClientManager pushClientManager;

	/**
	 * Spinner dialog, created lazily on the UI thread by showProgress and reused after that;
	 * hideProgress only hides it when it exists and is showing.
	 */
	Dialog progressDialog;
	
	/**
	 * Static, so it lasts for the whole process: checkForSSOPinSetUp sets it once a check returns
	 * a result, so later calls skip the check, and resets it on error so the check can run again.
	 */
	public static boolean isCheckedForSSOPinSetUp=false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any resident left selected from an earlier session, both on this activity and in
		// the application-wide copy, before the grid is built again.
		selectedResident=null;
		MobiApplication.theSelectedResident = null;
		setContentView(com.garvotia.hopes.cura.R.layout.activity_home);
		txtCompanyInfo=(TextView)findViewById(R.id.txtCompanyInfo);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		String lbl1= " 2013 - " + CommonFunctions.convertToString(currentYear) + ". ";
		String lbl2=getString(R.string.label_copyright) + lbl1 + getString(R.string.label_companyName);
		txtCompanyInfo.setText(Html.fromHtml(lbl2));

		
		// A stored token means an earlier session may still be valid. The user still counts as
		// logged in only after both the password and the PIN have been changed; otherwise the
		// matching change dialog opens first, and its callback completes the login later.
		tokenId=SharedPreferenceUtils.getTokenId(this);
		if (tokenId!=null && !"".equals(tokenId)){
			ResponseLoginUser userDetails=SharedPreferenceUtils.getUserDetails(this);
			try {
				if ("N".equalsIgnoreCase(userDetails.getIsPasswordChanged())){
					AppUtils.showChangePasswordDialogFragment(getSupportFragmentManager(), 9);
				}
				else if ("N".equalsIgnoreCase(userDetails.getIsPinChanged())){
					AppUtils.showChangePinDialogFragment(getSupportFragmentManager(),this);
				}
				else{
					isLoggedIn=true;
				}
			} catch (ClassCastException ex){}
		}
		KtCommonUtils.requestAllPermissions(this);
		KtCommonUtils.registerReceivers(this);

        // Must run after the token check: initializeViews reads isLoggedIn to decide whether to
        // show the resident grid at once, and it creates mTitle, which setLabels uses when logged
        // out.
        initializeViews();

		initPushNotificationRegistration();

		setCustomTitleBar();
		setLabels();
		initLocationManager();
	}

	/**
	 * Does nothing until the user is logged in, which is why displayForAuthenticatedUser calls it
	 * again after login. The token fetched from Firebase is stored and sent to the server only
	 * when MobiApplication.FCMToken is empty or whitespace, so a later fetch in the same process
	 * does not register it again.
	 */
	void initPushNotificationRegistration(){
		if (!isLoggedIn) return;
		/* push service to get notifications */
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "FCM : Fetching FCM registration token failed", task.getException());
					return;
				}
				String token = task.getResult();
				Log.d(TAG, "FCM : FCM token received");
				/* register the token only when none is known yet */
				if (Strings.isEmptyOrWhitespace(MobiApplication.FCMToken)) {
					MobiApplication.FCMToken = token;
					SharedPreferenceUtils.setFCMToken(token);
					new RegisterPushNotificationClientTokenHelper().updateRegistrationToken(token);
				}
			}
		});
	}
	@Deprecated
	public void setLabels(){
		try {
			Spanned tempText;
			if (isLoggedIn) {
				MY_RESIDENTES = ResourceStringHelper.getResidentLabelUpdatedString(this.Dynamic_MY_RESIDENTSPLACEHODER);
				tempText=Html.fromHtml("<font color='#000000'>" + MY_RESIDENTES + "</font>");
				getAppActionBar().setTitle(tempText);
			} else {
				tempText=Html.fromHtml("<font color='#000000'>" + mTitle + "</font>");
				getAppActionBar().setTitle(tempText);
			}
			dashboardTitle=tempText.toString();
		} catch (Exception ex) {
		}
	}
	/**
	 * Placeholder handed to ResourceStringHelper, which swaps it for the resident label stored in
	 * shared preferences.
	 */
	private static String Dynamic_MY_RESIDENTSPLACEHODER = "{RESIDENTPLACEHOLDER}";//Dynamic resource to be filled with SharedPref of RESIDENTPLACEHOLDER

	private static String MY_RESIDENTSPLACEHODER = "My {RESIDENTPLACEHOLDER}s";//Static resource for fallback
	/**
	 * Title text last produced by setLabels when logged in.
	 */
	private static String MY_RESIDENTES = "";
    /**
     * Static resident-list mode: the shown code sets it to "ACT" after each login and compares it
     * with "PEN", which selects the paused-resident title bar, the extra resident-list menu item
     * and a different back action.
     */
    public static String ResidentListType = "";
	/**
	 * Only acts when logged in. It fills dashboardTitle first when it is still null, so the custom
	 * view always has title text. "ACT" and "PEN" pick the same view built with false or true; any
	 * other value leaves the action bar unchanged. Exceptions are swallowed.
	 */
	public void setCustomTitleBar(){
		try{
			if (!isLoggedIn) return;
	
			if (dashboardTitle==null){
				setLabels();
			}
			if (ResidentListType =="ACT"){
				getAppActionBar().setCustomView(getResidentListTitleBarCustomView(false,CommonUtils.convertString(dashboardTitle)));
				getAppActionBar().setDisplayShowCustomEnabled(true);

				getAppActionBar().setDisplayShowHomeEnabled(true);
				getAppActionBar().setHomeButtonEnabled(true);
			}
			else if (ResidentListType=="PEN"){				
				getAppActionBar().setCustomView(getResidentListTitleBarCustomView(true,CommonUtils.convertString(dashboardTitle)));
				getAppActionBar().setDisplayShowCustomEnabled(true);

				getAppActionBar().setDisplayShowHomeEnabled(true);
				getAppActionBar().setHomeButtonEnabled(true);
			}		
		} catch (Exception e) { }
	}
FusedLocationProviderClient mFusedLocationClient;
/**
 * Creates the fused location client, then asks for a fix straight away. The client must exist
 * before updateCurrentLocationData runs, because that method calls it without a null check.
 */
public void initLocationManager(){
	mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
	updateCurrentLocationData();
}
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG,"Google Api service connected. getting current location...");
		updateCurrentLocationData();
	}
	public final static int accuractedMeter= 50;
	/**
	 * Last fix that passed the accuracy filter. onLoginAction swaps in a 0,0 location when this is
	 * null or GPS is off.
	 */
	Location mLastLocation;
	@SuppressLint("MissingPermission")
	public void updateCurrentLocationData() {
		try {
			if (!isLocationFetchable)
				return;
			checkLocationIsEnabled();
			mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {
					// Got last known location. In some rare situations this can be null.
					if (location != null && location.getAccuracy() <= 200.0f) {// greater accuracy would be less metres
						// Logic to handle location object
						mLastLocation = location;
						// Saved as strings so that autoRelogin and SSO login can later read them
						// back without a fresh fix. The postal code is cleared because it no
						// longer matches the new coordinates.
						SharedPreferenceUtils.addToPreference("latitude", "" + mLastLocation.getLatitude());
						SharedPreferenceUtils.addToPreference("longitude", "" + mLastLocation.getLongitude());
						SharedPreferenceUtils.setPostalCode("");
						MobiApplication.currentLatitude = mLastLocation.getLatitude();
						MobiApplication.currentLongitude = mLastLocation.getLongitude();
						Log.d(TAG, "Current location latitude : " + mLastLocation.getLatitude() + ", longitude : " + mLastLocation.getLongitude());

					} else {
						MobiApplication.currentLatitude = 0d;
						MobiApplication.currentLongitude = 0d;
						SharedPreferenceUtils.addToPreference("latitude", "");
						SharedPreferenceUtils.addToPreference("longitude", "");
						Log.e(TAG, "Failed to get current login location !");
					}
				}
			});
		}catch (SecurityException se){}
	}
	
	@Override
	public void runTimePermissionGranted(String Tag) {
		updateCurrentLocationData();
	}
	
	@Override
	public void onShowDNARscreen(PatientProfile objPatientVO) {
		this.onMenuSelected("DNACPR", objPatientVO);
	}
	
	@Override
	protected void onResume() {
		// Both receivers are registered as not exported, so only broadcasts from within the app
		// reach them. They are unregistered in onPause, so label changes and forced re-login only
		// reach this screen while it is resumed.
		ContextCompat.registerReceiver(this, receiverResidentLabelConfig, new IntentFilter("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, receiverRequireToLogin, new IntentFilter("ACTION_DO_AUTO_LOGIN"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ResourceStringHelper.processDynamicStringFromDb(this);
		// Raised before super.onResume and cleared in onPause; the flag is not read anywhere in
		// this class.
		MobiApplication.isCheckingInProgress=true;

		super.onResume();
		isActivityInFront=true;
		// The order matters: auto re-login runs first and sets isReloginInProgress, so
		// checkForSSOLogin returns early while an auto re-login request is still waiting.
		checkForAutoReLoginHome();
		checkForSSOLogin();
		checkForAutoOfflineDataSync();
	}
	
	@Override
	protected void onPause() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps onPause going in that case.
			unregisterReceiver(receiverResidentLabelConfig);
			unregisterReceiver(receiverRequireToLogin);
		} catch (Exception e) {}

		isActivityInFront=false;
		MobiApplication.isCheckingInProgress=false;

		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			setLabels();
		} catch (Exception e) { }
	}
	
	@Override
	public void onStop() {
		isActivityInFront=false;
		// Hides the spinner so it is not left showing while the screen is hidden.
		hideProgress();
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.garvotia.hopes.cura.R.menu.menu_home_with_login, menu);
		this.optionMenu=menu;
		// Sets menu item visibility for the current login state. When logged in the whole menu is
		// then cleared, so a logged-in user sees no overflow items here.
		enableMenuOptions(isLoggedIn);

		if (isLoggedIn)
			this.optionMenu.clear();

	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_refresh:
				FragmentManager fragmentManager = getSupportFragmentManager();
				// Refresh only reaches the grid when it is found by tag and is visible; every
				// other item goes to handleSelectedOption. The method returns true in both cases,
				// so the event is always marked as handled.
				PatientGridFragment fragmentListFragment = (PatientGridFragment) fragmentManager.findFragmentByTag(PatientGridFragment.TAG);
				if (fragmentListFragment!=null){
					if (fragmentListFragment.isVisible())
						fragmentListFragment.refreshMenuClicked();
				}
				break;
			default:
				handleSelectedOption(item.getItemId());
				break;
			}
			
			
		 return true;
		}

	@Override
	public void onBackPressed() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			int backStackEntryCount = fragmentManager.getBackStackEntryCount();
			tokenId=SharedPreferenceUtils.getTokenId(this);
			if (backStackEntryCount > 1) {
				fragmentManager.popBackStack();
			} else {
				if (tokenId==null || "".equals(tokenId)){
					finish();
					overridePendingTransition(0,0);
				}
				else{
					if (CommonFunctions.ifStringsSame(ResidentListType,"PEN"))	
						handleSelectedOption(com.garvotia.hopes.cura.R.id.menu_residentlist);
					else{
						AppUtils.showLogoutConfirmation(getSupportFragmentManager(), this);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts true. updateCurrentLocationData returns early when it is false. The location-rejected
	 * (LE06) response sets it to true again before asking for a new fix.
	 */
	boolean isLocationFetchable=true;
	MyReceiverRequiredToLogin receiverRequireToLogin=new MyReceiverRequiredToLogin();
	MyReceiverResidentLabelConfig receiverResidentLabelConfig=new MyReceiverResidentLabelConfig();

	/**
	 * Reacts to the auto-login broadcast. It logs out with call code 2 and no listener, then waits
	 * one second before trying to log in again, so the logout request is sent before the new login
	 * starts. The re-login still checks isRequiredToReLogin, the network and isReloginInProgress.
	 */
	public class MyReceiverRequiredToLogin extends BroadcastReceiver {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			WebService.doLogout(2,null, new RequestLogout(MobiApplication.getAppContext()));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkForAutoReLoginHome();
				}
			}, 1000);
	    }
		
	}
	
	/**
	 * Rebuilds the title when the resident-label configuration changes, because setLabels reads
	 * that label from stored resources.
	 */
	public class MyReceiverResidentLabelConfig extends BroadcastReceiver {

		@Override
	    public void onReceive(Context context, Intent intent) {
			setLabels();
		}
		
	}

	@Override
	public void onLoginAction(int requestCode, String username, String password) {
		SessionValidationHelper.updateLockCounter(true);
		if (!("".equals(username)) && !("".equals(password))){
			if (!checkOfflineUpdateLoginValidation()){
				return;
			}
			CryptLib objCryptLib =CryptHelper.getCryptLibObj();
			String encryptStr = objCryptLib.encrypt(password);
			// Local encrypted forms are kept for validateOfflineLogin and addLoginToLocalCache,
			// which compare and store values in this encoding.
			currentLoginUsername = objCryptLib.encryptLocal(username);
			currentLoginPassword = objCryptLib.encryptLocal(password);
			// Marks this as a manual login, so onResponse clears the previous user's cache and
			// checkForAutoOfflineDataSync may offer the pending-upload dialog.
			isAutoLogin = false;

			if (requestCode==DialogInterface.BUTTON_POSITIVE){				
				if (NetworkHelper.HasAppInOnlineMode){

					SDMChangePassword.SDMChangePasswordSave objRequest = new SDMChangePassword.SDMChangePasswordSave(this);
					objRequest.UserID = username;
					objRequest.NewPassWord = encryptStr;
					
					JSONWebService.doSaveChangePassword(311, this, objRequest);
					showProgress();
				}
				else{
					validateOfflineLogin();
				}
			}
			else{
				/* ONLINE Login process */
				if (NetworkHelper.HasAppInOnlineMode){
					String deviceId= DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

					// The login request always carries coordinates: when there is no accepted fix,
					// or GPS alone is off (network location is not checked here), 0,0 is sent.
					if (mLastLocation==null || !checkLocationEnabled()){
						mLastLocation = new Location("gps");
						mLastLocation.setLatitude(0);
						mLastLocation.setLongitude(0);
					}

					if (mLastLocation!=null) {
						/* get device public IP address */
						JSONWebService.doGetDeviceIPAddress(537, this, getApplicationContext());
						this.userName = username;
						this.password = encryptStr;
						this.organizationId = "";
						this.deviceId = deviceId;
						this.latitude = String.valueOf(mLastLocation.getLatitude());
						this.longitude = String.valueOf(mLastLocation.getLongitude());
					}
				} else {
						validateOfflineLogin();
				}
			}
		}
		else{
			AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","Invalid Username or Password. Please try again","","OK");
		}
	}

@Override
	public void onFinish(boolean isSuccess, String message) {
		if (isSuccess){
			ResponseLoginUser userDetails=SharedPreferenceUtils.getUserDetails(this);
			userDetails.setIsPinChanged("Y");
			
			isLoggedIn=true;
			SharedPreferenceUtils.setUserDetails(this,userDetails);
			ResidentListType = "ACT";
			HomeActivity.this.setCustomTitleBar();
			HomeActivity.this.enableMenuOptions(isLoggedIn);
			displayForAuthenticatedUser();
			displayBirthNotification();
			curaSpeakerGreetUser();
		}
 		
    }

	
	/**
	 * Returns false only when offline updates are pending, a server URL was recorded with them,
	 * and it differs from the current server base URL. In that case a warning dialog shows with
	 * {SERVERURL} replaced by that recorded URL. No pending data, no recorded URL, or any
	 * exception returns true, so login goes ahead.
	 */
	private boolean checkOfflineUpdateLoginValidation() {
		boolean theResult = true;
		try {
			if (!CommonUIFunctions.updateOfflinePendingDataStatus())
				return true;

			String theOfflineDataServerURL = OfflineHelper.getOfflineDataServerURL();
			if (CommonFunctions.isNullOrEmpty(theOfflineDataServerURL))
				return true;
			
			if (!CommonFunctions.ifStringsSame(theOfflineDataServerURL, Request.getServerBaseURL())) {
				String lblConfirmation = getString(R.string.message_pendingofflinecannotchangeurl);
				String OFFLINE_SERVER_URL = "{SERVERURL}";
				lblConfirmation = CommonFunctions.convertToString(lblConfirmation);
				lblConfirmation = CommonFunctions.getReplacedString(lblConfirmation, OFFLINE_SERVER_URL, theOfflineDataServerURL);
				AlertDialog.Builder builder = new AlertDialog.Builder(MobiApplication.currentActivity, com.garvotia.hopes.cura.R.style.MyAlertDialogStyle);
				AlertDialog alertClearDB = builder.create();
				alertClearDB.setTitle("Warning");
				alertClearDB.setMessage(lblConfirmation);
				alertClearDB.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertClearDB.show();
				theResult = false;
			}

		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
			return true;
		}
		return theResult;
	}

	@Override
	public void onCancelAction(int requestCode) {
		if (requestCode==2){
			hideProgress();
			ResponseLoginUser userDetails=SharedPreferenceUtils.getUserDetails(this);
			userDetails.setIsPinChanged("Y");

			isLoggedIn=true;
			SharedPreferenceUtils.setUserDetails(this,userDetails);
			ResidentListType = "ACT";
			HomeActivity.this.setCustomTitleBar();
			HomeActivity.this.enableMenuOptions(isLoggedIn);
			displayForAuthenticatedUser();
			displayBirthNotification();
			curaSpeakerGreetUser();
			getEmployeeHandBookRecords();
		}
	}

	
	/**
	 * Login request arguments shared by onLoginAction, autoRelogin and startSSOLoginToCuraTablet
	 * with the 537 response handler and the duplicate-login and 2FA retries, so each retry resends
	 * the last attempt's values.
	 */
	String userName;
	String password;
	String organizationId;
	String deviceId;
	String latitude;
	String longitude;
	/**
	 * Public IP from the latest 537 response; it is sent with each staff login request.
	 */
	public String ip;
	

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
	
	/**
	 * Refreshed from the quick check-in preference on each enableMenuOptions call; the RFID menu
	 * item appears only when this and isLoggedIn are both true.
	 */
	boolean isRFIDEnable = false;
	
	/**
	 * Holds the birthday helper created after each login so that it stays referenced by the
	 * activity.
	 */
	private BirthNotificationHelper helperBirthDayNotification;
	
	/**
	 * Username and password in local encrypted form. onLoginAction fills both, while
	 * FacialAuthSuccess sets only the username.
	 */
	private String currentLoginUsername = null;
	private String currentLoginPassword  = null;
	/**
	 * Validates the local encrypted credentials against the cache entry for the current server
	 * URL. On a match it deserialises the user stored at the last online login, restores its token
	 * and details, builds the logged-in screen, and shows a message where {TIMEINFO} becomes the
	 * converted offline-validity time. A failed deserialisation returns without any message. A
	 * mismatch shows the invalid-credentials dialog.
	 */
	private void validateOfflineLogin() {
		LoginCacheSQLiteHelper dbHelper = new LoginCacheSQLiteHelper(HomeActivity.this);
		boolean isValidOfflineLogin = dbHelper.validateOffLineLogin(currentLoginUsername, currentLoginPassword, Request.getServerBaseURL());

		if (isValidOfflineLogin) {
			LoginCacheEntity loginDetail = dbHelper.getOffLineLoginDetail();
			
			if (loginDetail != null && !CommonFunctions.isNullOrEmpty(loginDetail.UserObjectString) ){
				String userObjectString = CommonFunctions.convertToString(loginDetail.UserObjectString);
				String OfflineLoginValidUntil = CommonUtils.convertServerDateTimeStringToClientString(CommonFunctions.convertToString(loginDetail.OfflineLoginValidUntil));
				ResponseLoginUser loginUser = null;
				try {
					loginUser = (ResponseLoginUser) CommonFunctions.fromSeriaizedString(userObjectString);
				} catch (Exception e){
					ExceptionHelper.HandleException(e);
				}

				if (loginUser==null)
					return;

				SharedPreferenceUtils.setTokenId(this, loginUser.TokenID);
				SharedPreferenceUtils.setUserDetails(this, loginUser);
                // Forces the grid to reload residents for the restored user instead of using the
                // list it already holds.
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(this,true);
                displayForAuthenticatedUser();
                enableMenuOptions(true);

                String errorMessage = getString(R.string.offlineloginsuccessmessage);
                String TIMEINFO = "{TIMEINFO}";
                errorMessage = errorMessage.replace(TIMEINFO, OfflineLoginValidUntil);
                AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", errorMessage, "", "OK",false);
			}
		}
		else {
			String message = "Invalid Username or Password. Please try again";

			AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"",message,"","OK",false);
		}

	}

	@Override
	public void FacialAuthSuccess(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponseData responseData){
		if (responseData==null)
			return;
			
		currentLoginUsername = CryptHelper.getCryptLibObj().encryptLocal(responseData.UserName);
		
		checkAndClearPreviousUserCache();
        this.enableMenuOptions(true);
		SharedPreferenceUtils.setTokenId(this, responseData.AuthenticatedTokenID);
		SharedPreferenceUtils.setUserDetails(this, LoginByFaceDetectionDialog.getLoginUserObject(responseData));
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(this,true);

        ResidentListType = "ACT";

        displayForAuthenticatedUser();
        displayBirthNotification();
        curaSpeakerGreetUser();
	}
	
	@Override
	public void FacialAuthFailed(LoginByFaceDetectionDialog.LoginFacialAuthenticatorResponse errorData){
		hideProgress();
	}
	
	/* autologin defined as false for normal login and true for app auto login */
	boolean isAutoLogin = false;
	@Override
	public void onResponse(ResponseStatus responseStatus,
			SoapObject bodyIn,
			SoapPrimitive bodyOut, String wsMethodName,
			int wsMethodCallCode) {
		// Results that arrive after the activity is no longer active are dropped, so no dialog is
		// shown on a dead window.
		if (!isActivityActive) return;
		
		// Only staff login responses (call code 105) are handled. Success needs both a successful
		// status and a body; the token is carried in the status message and saved before parsing,
		// because addLoginToLocalCache reads it back from preferences. The parsed result then
		// arrives in onParse.
		if (105==wsMethodCallCode){
			isReloginInProgress=false;
			if (responseStatus.isSuccess() && bodyIn != null) {
				// A manual login may be a different user, so the earlier user's caches are cleared
				// and offline data is marked for a fresh download. Auto re-login keeps them.
				if (!isAutoLogin){
					checkAndClearPreviousUserCache();
					
					SharedPreferenceUtils.setRequireToDownloadOfflineData(true);
				}

				this.tokenID = responseStatus.getMessage();
				SharedPreferenceUtils.setTokenId(this, this.tokenID);
	    		new ParserLogin(bodyIn,wsMethodCallCode, this).execute();
				
			} else {
				// Each known error code shows its own dialog. The location code (LE06) also asks
				// for a fresh fix. A duplicate-login code resends the same login with both
				// trailing flags set to true. A 2FA code opens the OTP dialog and resends after a
				// correct code, using the SSO e-mail as the username when SSO is on.
				// checkAndHandleRemoteWipe runs after every failure, whatever the code.
				if (!responseStatus.isSuccess())
				{
					this.hideProgress();
					
					if(CommonFunctions.ifStringsSame(responseStatus.getMessage(),"E001B")){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Your account has been locked, Please seek administrator assistance","E001B","OK");
					} else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),"E001MD")){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Mobile login has been disabled for this account, Please seek administrator assistance","E001MD","OK");
					} else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),"E001IA")){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Your account has been deactivated, Please seek administrator assistance","E001IA","OK");
					} else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "LE05")) {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login failed because you are not on shift at this time.", "LE05", "OK");
					} else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(), "LE06")) {
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login is not allowed at this Location", "LE06", "OK");
						isLocationFetchable = true;
						updateCurrentLocationData();
					}else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),"E005")){
						/* Invalid Network zone */
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Access Denied" ,"Invalid Network Zone. " + "\n" +
								"Ensure you are in the Care Home Network." + "\n" +
								"Your IP address : "+MobiApplication.currentPublicIPAddress, "E005", "OK");
					}else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),WebServiceException.ERROR_CODE_DUPLICATE_LOGIN_FOUND)){
						WebService.doStaffLogin(105,this, new RequestStaffLogin(getApplicationContext(), userName, password, organizationId, deviceId, latitude, longitude, ip, true, true));

					}else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),WebServiceException.ERROR_CODE_2FACTOR_REQUIRED)){
						if (MobiApplication.isSSOEnabled)
							userName = MobiApplication.ssoEmail;
						/* Dialog with OTP popup */
						TwoFactorAuthenticationHelper.show2FAAuthenticationDialog(this, getLayoutInflater(),userName,responseStatus.AuthenticationCode,CommonUtils.convertInteger(responseStatus.RequestIdentifier), new TwoFactorAuthenticationHelper.OTPAuthenticationCallBack() {
							@Override
							public void onSuccess(String otpCode) {
								/* send login request after 2FA done from OTP popup */
								WebService.doStaffLogin(105,HomeActivity.this, new RequestStaffLogin(getApplicationContext(), userName, password, organizationId, deviceId, latitude, longitude, ip,true,true));
							}
						});
					}
					else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG)){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Incorrect 6 Digit Code" ,"Invalid 6 Digit Code. " + "\n" +
								"Please enter correct 6 digit code again.", WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG, "OK");
					}else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG_ATTEMPT_EXCEED)){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Incorrect attempt exceed" ,"You entered incorrect 6 digit code multiple times. Please try again after a few minutes later", WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG_ATTEMPT_EXCEED, "OK");
					}
					else if (CommonFunctions.ifStringsSame(responseStatus.getMessage(),WebServiceException.ERROR_CODE_2FACTOR_OTP_BLOCKED)){
						AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "Two factor authentication blocked" ,"Two factor authentication is blocked now. Please check with Administrator", WebServiceException.ERROR_CODE_2FACTOR_OTP_BLOCKED, "OK");
					}
					checkAndHandleRemoteWipe(responseStatus);
				}
		    }
		}
	}

	/**
	 * Called before a new manual or facial login is kept. It checks the cached last login against
	 * the new user and server, clears device activation, and empties the web-service response
	 * cache, so data cached for the previous user is not reused.
	 */
	private void checkAndClearPreviousUserCache(){
		LoginCacheSQLiteHelper dbHelper = new LoginCacheSQLiteHelper(this);
		dbHelper.checkIsMatchLastLogin(currentLoginUsername, Request.getServerBaseURL());
		DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
		WebServiceCacheHelper.clearWebServiceCache();
	}

	@Override
	public void onParse(int wsMethodCallCode, Response response) {
		if (!isActivityActive) return;
		
		if (105==wsMethodCallCode){
			isReloginInProgress=false;
			MobiApplication.isRequiredToReLogin=false;
			if (response!=null) {
				ResponseLoginUser loginUser = (ResponseLoginUser) response;
				SharedPreferenceUtils.setUserDetails(this,loginUser);
                SharedPreferenceUtils.setIsNeedToUpdateResidentList(this,true);
                SharedPreferenceUtils.setLastLoginUserName(this, loginUser.getUserName());
				MobiApplication.loginUserName=loginUser.getUserName();
				loginUser.IsFacialAuthenticationRequired="N";
				
				MobiApplication.isAccessResidentByLoginLocationWithRFID = loginUser.isAccessResidentByRFID();
				if (MobiApplication.isAccessResidentByLoginLocationWithRFID) {
					MobiApplication.canNaviateToNighCheck = false; /* required to set true when scanning correct rfid */
				}else {
					MobiApplication.canNaviateToNighCheck = true;
				}
				MobiApplication.scannedRFID = "";
				MobiApplication.scannedRefNOByRFID = "";

				// Runs before the password and PIN checks, so a user who must still change them
				// has a cached offline login.
				addLoginToLocalCache(loginUser);

				if ("N".equalsIgnoreCase(loginUser.getIsPasswordChanged())){
					try {
						AppUtils.showChangePasswordDialogFragment(getSupportFragmentManager(), 9);
					} catch (ClassCastException ex){}
				}
				else if ("N".equalsIgnoreCase(loginUser.getIsPinChanged())){
					try {
						AppUtils.showChangePinDialogFragment(getSupportFragmentManager(),this);
					} catch (ClassCastException ex){}
				}
				else if (loginUser.IsFacialAuthenticationRequired!=null && !Strings.isEmptyOrWhitespace(loginUser.IsFacialAuthenticationRequired) && "Y".equalsIgnoreCase(loginUser.IsFacialAuthenticationRequired) && loginUser.isIsFacialAuthenticationRequired()){
					Request.bindLoginServerURLFromDB();
					try {
						LoginByFaceDetectionDialog loginFacialAuthDialog = LoginByFaceDetectionDialog.newInstance("", Request.getJSON_END_URL());
						loginFacialAuthDialog.show(getSupportFragmentManager(), LoginByFaceDetectionDialog.TAG);

						// The listener is set after show; the dialog calls back into
						// FacialAuthSuccess or FacialAuthFailed.
						LoginByFaceDetectionDialog.sListener = this;
					} catch (Exception ex){
						ExceptionHelper.HandleAndShowException(ex);
					}
					
				} else {
					// Writes tokenID again on the full-login path, which is reached only after the
					// password, PIN and facial checks.
					SharedPreferenceUtils.setTokenId(this, tokenID);
                    this.enableMenuOptions(true);

                    MobiApplication.loadUsers(true, null);
					initRFIDServices();
					MobiApplication.isRequiredSSOLogin=false;
					
					ResidentListType = "ACT";
					
					displayForAuthenticatedUser();
					displayBirthNotification();
					curaSpeakerGreetUser();
					getEmployeeHandBookRecords();
				}
			}
		}
	}
	
	/**
	 * Saves the serialised user, with the token read back from preferences, under the local
	 * encrypted credentials, the current server URL and the current server-format time.
	 * validateOfflineLogin later reads this entry. An empty server URL or serialised user skips
	 * the save.
	 */
	void addLoginToLocalCache(ResponseLoginUser loginUser){
		// This runs only once both currentLoginUsername and currentLoginPassword have been set.
		// FacialAuthSuccess does not set the password field.
		if (!Strings.isEmptyOrWhitespace(currentLoginUsername) && !Strings.isEmptyOrWhitespace(currentLoginPassword)){
			/* save login details to DB, this is used for offline login */
			LoginCacheSQLiteHelper dbHelper = new LoginCacheSQLiteHelper(this);

			/* need to set token issue from the backend */
			loginUser.TokenID=SharedPreferenceUtils.getTokenId(this);
			String userObjectStr = CommonFunctions.toSeriaizedString(loginUser);
			String lastOnLineLoginTime = CommonUtils.getCurrentDateTimeStringForServer();

			String serverURL = CommonFunctions.convertToString(Request.getServerBaseURL());

			if(!CommonFunctions.isNullOrEmpty(serverURL) && !CommonFunctions.isNullOrEmpty(userObjectStr))
			dbHelper.saveLastOnLineLoginCache(currentLoginUsername, currentLoginPassword ,serverURL , lastOnLineLoginTime ,userObjectStr );
		}
	}
	 /**
	  * Creates a new birthday helper with the application context each time a login finishes.
	  */
	 void displayBirthNotification(){
			helperBirthDayNotification = new BirthNotificationHelper(getApplicationContext());
		}

		/**
		 * Speaks a welcome message with the display name of the stored user; a missing user or
		 * empty name skips it, and any exception goes to ExceptionHelper.
		 */
		private void curaSpeakerGreetUser() {
			try {
				ResponseLoginUser loginuser = SharedPreferenceUtils.getUserDetails(this);
				if (loginuser!=null && !CommonFunctions.isNullOrEmpty(loginuser.UserDisplayName)){
					String message = this.getString(R.string.speak_welcomeuser, loginuser.UserDisplayName);
					MobiApplication.speak(message);
				}
			}
			catch (Exception ex){
				ExceptionHelper.HandleException(ex);
			}
		}
	
	@Override
	public void onError(int wsMethodCallCode, MobiException we) {
		if (!isActivityActive) return;

		try {
			this.hideProgress();
			closeNavigationDrawer();

		    if (wsMethodCallCode == 105
		    		&& we.getErrorCode() == WebServiceException.ERROR_CODE_INVALID_LOGIN) {
		    	AppUtils.showInfoMessageDialog(getSupportFragmentManager(),"","Invalid Username or Password. Please try again",we.getErrorCode(),"OK");
					MobiApplication.isRequiredToReLogin=false;
					
					isReloginInProgress=false;
                }
		    else if (wsMethodCallCode == 105
		    		&& we.getErrorCode() == WebServiceException.ERROR_CODE_LOGIN_BLOCKED) {
		    	AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Your account has been locked, Please seek administrator assistance",we.getErrorCode(),"OK");
		    	
				MobiApplication.isRequiredToReLogin=false;
				
				isReloginInProgress=false;
		    }
		    else if (wsMethodCallCode == 105
		    		&& we.getErrorCode() == WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN) {
		    		isReloginInProgress=false;
		    		MobiApplication.isRequiredToReLogin=false;
		    		
		    		AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", "Login is not allowed at this Location",we.getErrorCode(),"OK");
		    }
		    else if (wsMethodCallCode == 105
		    		&& we.getErrorCode() == WebServiceException.ERROR_CODE_DUPLICATE_LOGIN_FOUND) {
		    	isReloginInProgress=false;
	    		MobiApplication.isRequiredToReLogin=false;
	    		
	    		WebService.doStaffLogin(105,this, new RequestStaffLogin(getApplicationContext(), userName, password, organizationId, deviceId, latitude, longitude, ip, true, true));
	    	
		    } 
		    else {
		    	AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", we.getMessage(),we.getErrorCode(),"OK");
				
		    }
		    

		} catch (Exception ex) {
		}
	}


	/**
	 * Work is posted to a Handler on the calling thread's Looper, so it runs after the current
	 * callback returns. It adds the resident grid for the current ResidentListType through a
	 * state-loss-tolerant add, sets up and unlocks the right drawer, refreshes the title,
	 * registers for push now that isLoggedIn is set, hides the spinner, and offers the offline
	 * upload dialog when the launching intent requested it.
	 */
	public void displayForAuthenticatedUser() {
		Handler mainHandler = new Handler();
		mainHandler.post(new Runnable() {

            @Override
			public void run() {
				SharedPreferenceUtils.setIsNeedToUpdateResidentList(HomeActivity.this,true);
				AppUtils.addFragmentPanelStateloss(getSupportFragmentManager(),
						R.id.flContainer, PatientGridFragment.newInstance(ResidentListType),
						true, PatientGridFragment.TAG);
				HomeActivity.this.setupRightMenuDrawer();
				HomeActivity.this.openNavigationDrawer();
				HomeActivity.this.setLabels();
				HomeActivity.this.initPushNotificationRegistration();
				HomeActivity.this.hideProgress();

				HomeActivity.this.checkAndShowOfflineDataDialog();
			}
		});
	}

	private void checkAndShowOfflineDataDialog(){
		// Reads the showOfflineDataDialog extra from the launching intent; a missing intent,
		// missing extras or a false flag shows nothing.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("showOfflineDataDialog")){
			OfflineDataUploadDialogFragment.newInstance().show(getSupportFragmentManager(), "OfflineDataUploadDialogFragment");
		}
	}
	
	@Override
	public void onMenuSelected(String menuItem) {
		
	}
	
	@Override
	public void onOKAction(String Tag) {
		if (Tag.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)){
			AppUtils.clearSession(this);
	
		}
	}

	@Override
	public void onMenuResumed() {
		
	}
	
	@Override
	public void onNegativeAction(String Tag) {
		
	}

	@Override 
	public void onPositiveAction(String Tag) {
		
	}
	
	/**
	 * Binds the views and sets up the drawer toggle, which refreshes the options menu whenever the
	 * drawer opens or closes. The drawer starts locked closed and is unlocked by
	 * openNavigationDrawer after login. When already logged in with no re-login pending, the grid
	 * is shown at once; otherwise only the offline upload dialog may appear.
	 */
	private void initializeViews() {
		icSwitch = (ImageView) findViewById(com.garvotia.hopes.cura.R.id.icSwitch);
		icNotifification = (ImageView) findViewById(com.garvotia.hopes.cura.R.id.icNotification);
		icSearch = (ImageView) findViewById(com.garvotia.hopes.cura.R.id.icSearch);
		icOptionMenu = (ImageView) findViewById(com.garvotia.hopes.cura.R.id.icMenu);
		progressBar = (ProgressBar) findViewById(com.garvotia.hopes.cura.R.id.loadingProgressBar);
		rlCompanyInfo = (RelativeLayout) findViewById(com.garvotia.hopes.cura.R.id.rlCompanyInfo);
		rlViewMenuHeader = (RelativeLayout) findViewById(com.garvotia.hopes.cura.R.id.rlViewMenuHeader);
		txtMessage = (TextView) findViewById(com.garvotia.hopes.cura.R.id.txtMessage);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);
		// set a custom drawer shadow
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);

		// mTitle must be set here because setLabels uses it as the title text when logged out.
		mTitle = mDrawerTitle = getString(R.string.app_name);

		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
				com.garvotia.hopes.cura.R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
				com.garvotia.hopes.cura.R.string.drawer_open,  /* "open drawer" description for accessibility */
				com.garvotia.hopes.cura.R.string.drawer_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		if (isLoggedIn && !MobiApplication.isRequiredToReLogin){
			/* after rotation load back dialog here for first patient grid fragment */
			displayForAuthenticatedUser();
			txtMessage.setVisibility(View.GONE);
		}
		else
		{
			checkAndShowOfflineDataDialog();
		}
	}
	
	
	/*Utility Methods*/
	
	private void setupRightMenuDrawer() {

		// Builds the right drawer's common-action list, with no back-stack entry and no animation,
		// so pressing back never reveals an empty drawer.
		mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

		MenuCommonActionsListFragment fragment = new MenuCommonActionsListFragment();
		addFragmentPanel(R.id.right_drawer, fragment, false, "MenuCommonActionsListFragment",false);
	}
	
	/**
	 * Only locks the drawer against swipe opening; a drawer that is already open is not closed by
	 * this call.
	 */
	private void closeNavigationDrawer(){
		/* SWIPE Open and close */
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	private void openNavigationDrawer(){
		/* SWIPE Open and close */
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	

	@Override 
	public void addFragmentPanel(int frameID, Fragment fragment, boolean isClearBackStack,String tag, boolean isAnimation){
		
		try {
			
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();//make changes to fragment as transaction
			if (isAnimation) {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			}
			transaction.replace(frameID, fragment,tag);
			if (isClearBackStack) {
				transaction.addToBackStack(null);
			}
			transaction.commit(); 
		} catch(Exception ex) {
			Log.d(TAG,ex.getMessage(),ex);
		}
	}
	
	/**
	 * Updates isLoggedIn and isRFIDEnable first, so the state still changes when optionMenu is
	 * null, for example before onCreateOptionsMenu; the NullPointerException that follows goes to
	 * ExceptionHelper. Each item is null-checked because it may be missing from the inflated menu.
	 * Login and server config show only when logged out; the session items show only when logged
	 * in; settings always shows; QR code, video call and both cache-clear items are always hidden.
	 */
	private void enableMenuOptions(boolean isLoongedIn){
		try {
			isLoggedIn = isLoongedIn;
			this.isRFIDEnable = SharedPreferenceUtils.isQuickCheckIn(this.getApplicationContext());
			MenuItem login = optionMenu.findItem(R.id.menu_login);
			MenuItem serverConfig = optionMenu.findItem(R.id.menu_ServerConfig);
			MenuItem refresh = optionMenu.findItem(R.id.menu_refresh);
			MenuItem search = optionMenu.findItem(R.id.menu_search);
			MenuItem about = optionMenu.findItem(R.id.menu_about);
			MenuItem logout = optionMenu.findItem(R.id.menu_logout);
			MenuItem settings = optionMenu.findItem(R.id.menu_settings);
			MenuItem quickTip = optionMenu.findItem(R.id.menu_quick_tip);
			MenuItem webinar = optionMenu.findItem(R.id.menu_webinar);
			MenuItem qrCode = optionMenu.findItem(R.id.menu_qrcode);
			MenuItem videoCall = optionMenu.findItem(R.id.menu_video_call);
			MenuItem quickLink = optionMenu.findItem(R.id.menu_quickLink);
			MenuItem pendingofflineupdate = optionMenu.findItem(R.id.menu_pendingofflineupdate);
			MenuItem residentlist = optionMenu.findItem(R.id.menu_residentlist);
			MenuItem clearcachedeviceactive = optionMenu.findItem(R.id.menu_cleandevice_active);
			MenuItem clearcachedevicehistory = optionMenu.findItem(R.id.menu_cleandevice_history);
			MenuItem lockscreen = optionMenu.findItem(R.id.menu_lock_screen);
			MenuItem attendance = optionMenu.findItem(R.id.menu_attendence);
			MenuItem rfid = optionMenu.findItem(R.id.menu_rfid);
			MenuItem menu_help = optionMenu.findItem(R.id.menu_help);
			MenuItem menu_change_pin = optionMenu.findItem(R.id.menu_change_pin);

			if (serverConfig != null)
				serverConfig.setVisible(!isLoggedIn);
			
			if (login != null)
				login.setVisible(!isLoggedIn);

			if(quickTip!=null)
					quickTip.setVisible(isLoggedIn);

			if(qrCode!=null) {
				qrCode.setVisible(false);
			}

			if(videoCall!=null) {
				videoCall.setVisible(false);
			}

			if(quickLink!=null) {
				quickLink.setVisible(isLoggedIn);
			}
			
			if (search != null)
				search.setVisible(isLoggedIn);

			if (refresh != null)
				refresh.setVisible(isLoggedIn);

			if (settings != null)
				settings.setVisible(true);

			if (logout != null)
				logout.setVisible(isLoggedIn);
			
			if (this.isLoggedIn && this.isRFIDEnable){
				if (rfid != null) {
					rfid.setVisible(true);
				}
			} else {
				if (rfid != null)
					rfid.setVisible(false);
			}
			
			if (this.isLoggedIn) {
				if (menu_help != null) {
					menu_help.setVisible(true);
				}
				if (menu_change_pin != null) {
					menu_change_pin.setVisible(true);
				}
			}else {
				if (menu_help != null) {
					menu_help.setVisible(false);
				}
				if (menu_change_pin != null) {
					menu_change_pin.setVisible(false);
				}
			}
			
			// Refreshes MobiApplication.HasPendingOfflineUpdate before the pending-upload item
			// reads it.
			CommonUIFunctions.updateOfflinePendingDataStatus();
			if (pendingofflineupdate != null){
				if (MobiApplication.HasPendingOfflineUpdate){
					pendingofflineupdate.setVisible(true);
				} else{
					pendingofflineupdate.setVisible(false);
				}
			}
			if (clearcachedeviceactive != null)
				clearcachedeviceactive.setVisible(false);
			if (clearcachedevicehistory != null)
				clearcachedevicehistory.setVisible(false);
			
			if (lockscreen != null)
				lockscreen.setVisible(isLoggedIn);

			if (attendance != null)
				attendance.setVisible(isLoggedIn);
			
			/* residentlist only visible if app is not showing active residents (Used for paused resident list) }*/
			if (residentlist != null)
				residentlist.setVisible(false);
			
			// The resident-list item is hidden first and shown again only in "PEN" mode, giving a
			// way back from the paused list to the active one.
			if (CommonFunctions.ifStringsSame(ResidentListType, "PEN"))
				if (residentlist != null)
					residentlist.setVisible(true);
				
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Deprecated
	void initQuikTipIcon(MenuItem item){
		if (item.getActionView()==null)return;
		final LottieAnimationView animation_view = (LottieAnimationView) item.getActionView().findViewById(R.id.animation_view);
		animation_view.setRepeatCount(0);
		animation_view.setMaxProgress(0.20f);
		animation_view.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animation_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* animation click */
				AnimationUtils.displayQuickTipsDialog(getSupportFragmentManager(),0);
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animation_view.playAnimation();
			}
		}, 1000);
	}
	
/**
 * Creating and showing the dialog is posted to the UI thread because web-service callbacks may
 * call this. isActivityInFront is checked again inside the runnable, because the screen may leave
 * the foreground before the runnable runs.
 */
private void showProgress() {
	try {
		if (isActivityInFront){

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog==null && isActivityInFront) progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(HomeActivity.this);

					if (isActivityInFront) progressDialog.show();
				}
			});
		}
	} catch (Exception e) {}
	}

	private void hideProgress() {
		if (progressDialog!=null){
			if (progressDialog.isShowing())
				progressDialog.hide();
		}
	}

	@Override
	public void onMenuActionSelected(String menuItem) {
		mDrawerLayout.closeDrawer(mDrawerRight);
		handleSelectedCommonAction(menuItem);
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String returnDataString, int wsMethodCallCode) {
		hideProgress();

		if (responseStatus!=null && responseStatus.isSuccess()) {
			if (wsMethodCallCode == 311) {
				ResponseModel.SaveRecordReturnsLong objReturnData = new Gson().fromJson(returnDataString, ResponseModel.SaveRecordReturnsLong.class);
				long returnID = objReturnData.Result;
				if (returnID>0)
					AppUtils.showToastTransactionStatusMessage(this,"Saved Successfully.");
				ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
				userDetails.setIsPasswordChanged("Y");

				isLoggedIn = true;
				SharedPreferenceUtils.setUserDetails(this, userDetails);
				ResidentListType = "ACT";
				HomeActivity.this.setCustomTitleBar();
				HomeActivity.this.enableMenuOptions(isLoggedIn);
				displayForAuthenticatedUser();
				displayBirthNotification();
				curaSpeakerGreetUser();
			}
			else if (wsMethodCallCode == 255) {

				SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate returnData = new Gson().fromJson(returnDataString, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
				// The unread count is worked out from both lists, saved, broadcast to the app's
				// own package, and the raw JSON is cached under key "0"; a missing result or
				// failed inner status skips all of these.
				if (returnDataString != null && returnData.Result != null && returnData.Status.isSuccess()) {

					ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> HandBookDocumentDetailsList = returnData.Result.HandBookDocumentDetailsList;
					ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> HandBookMappingList = returnData.Result.HandBookUserMappingList;

					// The user ID is parsed from the stored user's ID string, so a non-numeric ID
					// throws NumberFormatException here.
					int unreadCount = calculateCurrentUserBookUnReadCount(Integer.valueOf(SharedPreferenceUtils.getUserDetails(this).getUserId()),SharedPreferenceUtils.getUserDetails(this).getUserDisplayName(),HandBookDocumentDetailsList, HandBookMappingList);
					SharedPreferenceUtils.setHandBookUnReadCount(unreadCount);

					this.broadcastUnReadCount();
					WebServiceCacheSaveHelper.save_JSON(responseStatus, returnDataString, wsMethodCallCode, "0", false);
				}
			}
			else if (wsMethodCallCode == 345) {
				ResponseModel.SaveRecordReturnsLong objReturnData = new Gson().fromJson(returnDataString, ResponseModel.SaveRecordReturnsLong.class);
				if (objReturnData.Result > 0) {
					AppUtils.showToastTransactionStatusMessage(this,"Saved Successfully.");
					ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(this);
					userDetails.setIsConsentApproved("Y");
					isLoggedIn = true;
					SharedPreferenceUtils.setUserDetails(this, userDetails);
					ResidentListType = "ACT";
					HomeActivity.this.setCustomTitleBar();
					HomeActivity.this.enableMenuOptions(isLoggedIn);
					displayForAuthenticatedUser();
					displayBirthNotification();
					curaSpeakerGreetUser();
				}
			}else if (wsMethodCallCode == 537){
				ResponseModel.DeviceIPAdressRespond ipAdressRespond = new Gson().fromJson(returnDataString, ResponseModel.DeviceIPAdressRespond.class);
				if (ipAdressRespond!=null){
					if (ipAdressRespond.ip!=null){
						// The IP is stored on the activity, for the retries, and in
						// MobiApplication, where the invalid-network-zone (E005) dialog shows it.
						ip = ipAdressRespond.ip;
						MobiApplication.currentPublicIPAddress = ipAdressRespond.ip;
						/* need to call login webservice for callback */
						WebService.doStaffLogin(105,this, new RequestStaffLogin(this, userName, password, organizationId, deviceId, latitude, longitude, ip, false, false));
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is treated as a finished login: the active resident list and logged-in
		// screen are built without checking resultCode or data.
		if (requestCode==1){
			isLoggedIn=true;
			ResidentListType = "ACT";
			HomeActivity.this.setCustomTitleBar();
			HomeActivity.this.enableMenuOptions(isLoggedIn);
			displayForAuthenticatedUser();
			displayBirthNotification();
			curaSpeakerGreetUser();
		}
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int wsMethodCallCode, MobiException we) {
		hideProgress();
		// Only a failed IP lookup is handled: it clears the re-login guard so a later resume can
		// retry, and shows the error when one is given. Failures of other JSON calls only hide the
		// spinner.
		if (wsMethodCallCode == 537) {
			isReloginInProgress = false;
			if (we != null)
				AppUtils.showInfoMessageDialog(getSupportFragmentManager(), "", we.getMessage(), we.getErrorCode(), "OK");
		}
	}

	@Override
	public void onJSONParse(int wsMethodCallCode, Response response) {

	}

	/**
	 * This counts documents whose mapping for this user (same ID and same display name, ignoring
	 * case) is unread. As a side effect it copies the read flag and reader ID onto each document.
	 * Every matching mapping counts, so a duplicate unread mapping counts twice: documents 1, 2
	 * and 3 with mappings 1 read, 2 unread and 2 unread give 2.
	 */
	private int calculateCurrentUserBookUnReadCount(int userId,String userName,ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> HandBookDocumentDetailsList,ArrayList<SDMEmployeeHandbook.DataHandBookUserMappingList> HandBookMappingList) {
		ArrayList<HandBookMappingPlaceHolder> mappingList=new ArrayList<>();
		for (SDMEmployeeHandbook.DataHandBookUserMappingList item:HandBookMappingList){
			// A mapping counts only when both the numeric ID and the display name match; a renamed
			// user with the same ID gets no mappings.
			if (userId == item.UserID && item.userName.equalsIgnoreCase(userName)){
				mappingList.add(new HandBookMappingPlaceHolder(item.HandBookid,convertBoolean(item.HandBookReaderFlag),item.HandBookReaderID));
			}
		}

		// The count starts at 0, so an empty document or mapping list gives 0. The nested loops
		// compare every document with every mapping for this user.
		int unReadCount=0; /* reset on each calculation */
		for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList fileItem:HandBookDocumentDetailsList){
			for (HandBookMappingPlaceHolder mappingItem:mappingList){
				if (mappingItem.currentUserHandBookId==fileItem.HandBookID){
					fileItem.isRead=mappingItem.isRead;
					fileItem.HandBookReaderID=mappingItem.HandBookReaderID;
					if (!mappingItem.isRead) unReadCount=unReadCount+1;
				}
			}
		}

		return unReadCount;
	}
	/**
	 * Keeps one mapping that matches the current user: handbook ID, read flag already turned into
	 * a boolean, and reader ID, which calculateCurrentUserBookUnReadCount copies onto the matching
	 * document.
	 */
	public class HandBookMappingPlaceHolder{
		public HandBookMappingPlaceHolder(long handBookId, boolean handBookReaderFlag, long handBookReaderID) {
			currentUserHandBookId = handBookId;
			this.isRead =  handBookReaderFlag;
			HandBookReaderID = handBookReaderID;
		}
		public long currentUserHandBookId;
		public boolean isRead;//"HandBookReaderFlag": "Y",
		public long HandBookReaderID;//"HandBookReaderID": 1
	}

	/**
	 * "Y" gives true; "N" and any other string give false, so "y" counts as unread. A null string
	 * makes the switch throw NullPointerException.
	 */
	public boolean convertBoolean(String booleanString){
		boolean isTrue = false;
		switch (booleanString){
			case "Y":
				isTrue=true;
				break;
			case "N":
				isTrue=false;
				break;
		}
		return isTrue;

	}

	@Deprecated
	private void getEmployeeHandBookRecords() {
		// Loads the handbook for this user, online or offline according to the current network
		// mode; the result arrives in onJSONResponse under code 255.
		com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook.getInstance().loadGetData(this, this, NetworkHelper.HasAppInOnlineMode);
	}

	/**
	 * The broadcast is limited to this app's package, so only the app's own receivers get the
	 * updated unread count.
	 */
	private void broadcastUnReadCount() {
		Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
		intent.setPackage(this.getPackageName());
		this.sendBroadcast(intent);
	}

	/**
	 * Shows a dialog that cannot be cancelled when neither GPS nor network location is enabled.
	 * Either button hides the spinner, and the positive one opens the system location settings. If
	 * only one provider is enabled, nothing is shown. A provider check that throws counts as
	 * disabled.
	 */
	public void checkLocationIsEnabled() {
		boolean gps_enabled= false;
		boolean network_enabled=false;

		LocationManager lm=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		try {
			gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}

		try {
			network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}
		if(!gps_enabled && !network_enabled) {
			// notify user
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setCancelable(false);
			dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
			dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(myIntent);
					paramDialogInterface.dismiss();
					hideProgress();
				}
			});
			dialog.setNegativeButton(context.getString(R.string.option_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					paramDialogInterface.dismiss();
					hideProgress();
				}
			});
			dialog.show();
		}
	}
	/**
	 * Unlike checkLocationIsEnabled, only the GPS provider counts here, so a device with network
	 * location alone returns false and onLoginAction sends 0,0 coordinates.
	 */
	public boolean checkLocationEnabled() {
		boolean gps_enabled= false;

		LocationManager lm=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		try {
			gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}

		if (gps_enabled){
			return true;
		}
		return false;
	}


	/**
	 * Guards against overlapping automatic logins. autoRelogin sets it, and it is cleared by the
	 * 105 response, parse or error and by an IP-lookup error.
	 */
	boolean isReloginInProgress = false;
	/**
	 * Tries a silent re-login only when the application requires one, the refreshed network flag
	 * says online, and no re-login is already running. onResume and the auto-login receiver call
	 * it.
	 */
	public void checkForAutoReLoginHome() {
		if (!MobiApplication.isRequiredToReLogin ) {
			return;
		}
		NetworkHelper.updateOnLineFlag();
		if (!NetworkHelper.HasAppInOnlineMode) return;

		if (isReloginInProgress==true) return;

		autoRelogin();
	}

	public void checkForSSOLogin() {
		// Skipped while the lock-screen dialog is shown. It also needs the SSO flag, the network
		// and no re-login in progress. On success onParse clears isRequiredSSOLogin, so the SSO
		// login is not repeated on later resumes.
		if (!MobiApplication.isRequiredSSOLogin || MobiApplication.isLockScreenDialogShown) { /* ignore if lock dialog shown */
			return;
		}
		NetworkHelper.updateOnLineFlag();
		if (!NetworkHelper.HasAppInOnlineMode) return;

		if (isReloginInProgress==true) return;

		startSSOLoginToCuraTablet(MobiApplication.ssoEmail);
	}

	/**
	 * Runs the SSO feature check at most once per process after a result. The stored user is read
	 * only when SSO is active.
	 */
	public void checkForSSOPinSetUp() {

		if (isCheckedForSSOPinSetUp)
			return;


		SSOLoginHelper.checkSSOFeature(this, new SSOLoginHelper.CheckSSOCallBack() {
			@Override
			public void onFinished(boolean isSSO, String loginName, String loginUserID, String loginIdentifier, String alternateIdentifier) {
				isCheckedForSSOPinSetUp =true;

				if (isSSO){
					ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(HomeActivity.this);
					Log.d("checkForSSOPinSetUp", "checkForSSOPinSetUp : " + responseLoginUser);
					if (responseLoginUser!=null){
						if (Strings.isEmptyOrWhitespace(responseLoginUser.UserLockPin)){

						}
					}
				}
			}
			@Override
			public void onError(String message) {
				isCheckedForSSOPinSetUp =false;
			}
		});
	}

	/**
	 * Rebuilds the login from the offline cache entry. The username is decrypted, and the password
	 * is decrypted locally and then encrypted in server form, the same form onLoginAction sends.
	 * Coordinates are the strings last saved by updateCurrentLocationData and may be empty. With
	 * no cache entry the spinner is simply hidden and nothing is sent.
	 */
	public void autoRelogin() {
		showProgress();
		LoginCacheSQLiteHelper mloginHelper = new LoginCacheSQLiteHelper(getApplicationContext());
		LoginCacheEntity loginDetail = mloginHelper.getOffLineLoginDetail();

		if (loginDetail!=null) {
			CryptLib objCryptLib = CryptHelper.getCryptLibObj();

			this.userName = objCryptLib.decryptLocal(loginDetail.UserName);
			this.password = objCryptLib.encrypt(objCryptLib.decryptLocal(loginDetail.Password));
			String deviceId= DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
			this.deviceId=deviceId;
			this.latitude = SharedPreferenceUtils.getPreference("latitude");
			this.longitude = SharedPreferenceUtils.getPreference("longitude");

			isReloginInProgress=true;
			// Marks the login as automatic, so onResponse keeps the current user caches and the
			// offline-sync prompt stays off.
			isAutoLogin=true;
			/* get device public IP address */
			JSONWebService.doGetDeviceIPAddress(537, this, getApplicationContext());
		} else {
			hideProgress();
		}
	}

	@Override
	public void checkForAutoOfflineDataSync() {
		CommonUIFunctions.updateOfflinePendingDataStatus();
		if (!isAutoLogin && MobiApplication.HasPendingOfflineUpdate){

			LoginCacheSQLiteHelper mloginHelper = new LoginCacheSQLiteHelper(getApplicationContext());
			LoginCacheEntity loginDetail = mloginHelper.getOffLineLoginDetail();

			if (loginDetail!=null)
				AppUtils.showOfflinePendingUpdateDialog(getSupportFragmentManager());

		}
	}


	/**
	 * Logs in to the tablet with the given SSO e-mail address.
	 */
	public void startSSOLoginToCuraTablet(String email_address){
		// Only userName is stored on the activity; the device ID and saved coordinates go straight
		// into the request. The IP lookup uses its own listener, and only a successful 537 result
		// sends the login with empty password and organisation. The login response still comes
		// back to this activity through onResponse and onParse.
		showProgress();

		this.userName = CommonUtils.convertString(email_address);


		String deviceId= DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

		String latitude = SharedPreferenceUtils.getPreference("latitude");
		String longitude = SharedPreferenceUtils.getPreference("longitude");
		/* get device public IP address */
		JSONWebService.doGetDeviceIPAddress(537, new JSONWebServiceInterface() {
			@Override
			public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String returnDataString, int wsMethodCallCode) {
				if (status!=null && status.isSuccess() && wsMethodCallCode == 537){
					ResponseModel.DeviceIPAdressRespond ipAdressRespond = new Gson().fromJson(returnDataString, ResponseModel.DeviceIPAdressRespond.class);
					if (ipAdressRespond!=null){
						if (ipAdressRespond.ip!=null){
							String ip = ipAdressRespond.ip;
							MobiApplication.currentPublicIPAddress = ipAdressRespond.ip;
							WebService.doStaffLogin(105, HomeActivity.this, new RequestStaffLogin(MobiFragmentActivity.context, userName, "", "", deviceId, latitude, longitude, ip, false,false));
						}
					}
				}
			}

			@Override
			public void onJSONParse(int wsMethodCallCode, Response response) {

			}

			@Override
			public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int wsMethodCallCode, MobiException mobiException) {

			}
		}, context);
	}

	private void handleDeviceRegistration() {
	}

}

package com.garvotia.hopes.cura;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.LockScreenDialogForRoom;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtAccountUtils;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetUserBranchRole;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.ResidentDashboardFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.view.home.PatientGridFragment;
import com.garvotia.hopes.cura.view.home.QuickLinkDialog;
import com.garvotia.hopes.cura.view.login.DynamicSSOLoginHelper;
import com.garvotia.hopes.cura.view.login.SSOLoginHelper;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Base activity shared by screens that show the resident action bar. It listens for dashboard,
 * confirmation, SOAP and quick-link events, and hosts broadcast receivers that update the bar, the
 * offline prompts and night-check navigation.
 */
public class MobiFragmentActivity extends AppCompatActivity implements ResidentDashboardFragment.OnDashboardSelectedListener, ConfirmationDialogFragment.ConfirmationDialogListener, WebServiceInterface, QuickLinkDialog.QuickResidentLinkDialogListener{

    public static final String TAG;
    /**
     * Static, so this is shared by every instance; whichever screen sets it last wins.
     */
    public static Context context;
    /**
     * Static resident shared across screens. The high-care receiver writes its critical-list flag
     * directly.
     */
    public static PatientProfile selectedResident;

    String rfid;

    View row2, roomLayout;
    TextView  roomInfo;
    ImageView photo;
    Button exitRoom;


    /**
     * Static, so it holds the last high-care status received by any instance.
     */
    static boolean isHighCarePatient;



    void bindRoleAndBranch( TextView userNameEditText, TextView rightTitleBranch, TextView rightTitleRole){

        KtAccountUtils.getUserBranchAndRole(MobiFragmentActivity.this, new KtAccountUtils.CallBackBranchAndRole() {
            @Override
            public void onSuccess(ArrayList<RespondGetUserBranchRole.Branch> branches, ArrayList<RespondGetUserBranchRole.Role> roles) {

                ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(MobiFragmentActivity.this);

                // With no stored user details, nothing is bound and the three labels keep whatever
                // they showed before.
                if(userDetails != null){
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbr = new StringBuilder();

                    String selectedBranch = "";
                    String selectedRole = "";


                    String  htmlRoles = "";
                    String htmlBranches = "";

                    CommonUtils.convertString(userDetails.getUserDisplayName());

                    for(RespondGetUserBranchRole.Branch br : branches){
                        // The first branch name that is not blank becomes the title. For example,
                        // branches A, B and C give the title "A..." and a dialog listing all three
                        // as list items.
                        if(Strings.isEmptyOrWhitespace(selectedBranch)) selectedBranch= br.getBranchName();
                        htmlBranches += "<li>"+br.getBranchName()+"</li>";
                    }
                    // The ellipsis appears only when there is more than one entry. An empty list
                    // leaves the title as "Branch : " with nothing after it.
                    if(branches.size()>1) selectedBranch += "...";
                    sb.append(htmlBranches);

                    for(RespondGetUserBranchRole.Role role : roles){
                        if(Strings.isEmptyOrWhitespace( selectedRole)) selectedRole= role.getRoleName();
                        htmlRoles +="<li>"+role.getRoleName()+"</li>";
                    }

                    // Same rule as for branches. One role shows with no suffix, and several show
                    // the first role plus "...".
                    if(roles.size()>1) selectedRole += "...";

                    sbr.append(htmlRoles);
                    // These final copies exist because the Runnable can capture only effectively
                    // final locals, and both names are reassigned in the loops.
                    String finalSelectedBranch = selectedBranch;
                    String finalSelectedRole = selectedRole;
                    // The labels and click handlers are set through runOnUiThread, so this block
                    // does not rely on which thread delivers onSuccess.
                    MobiFragmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userNameEditText.setText( CommonUtils.convertString(userDetails.getUserDisplayName()));
                            userNameEditText.setOnClickListener(view -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"", CommonUtils.convertString(userDetails.getUserDisplayName()),null);
                            });
                            rightTitleBranch.setText("Branch : "+CommonUtils.convertString(finalSelectedBranch));
                            rightTitleBranch.setOnClickListener(v -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"Branch", CommonUtils.convertString(sb.toString()),null);
                            });
                            rightTitleRole.setText("Role : "+ CommonUtils.convertString(finalSelectedRole));
                            rightTitleRole.setOnClickListener(v -> {
                                KtCommonUtils.showInfoDialog(MobiFragmentActivity.this,"Role", CommonUtils.convertString(sbr.toString()),null);
                            });
                        }
                    });
                }
            }
        });
    }



    void bindRoomLayout(){
        // Single-resident mode swaps the second row for a room banner. Both views are null-checked
        // because a layout may not contain them.
        if(MobiApplication.isSingleResidentMode()){
            if(row2!=null) row2.setVisibility(View.GONE);
            if(roomLayout!=null){
                roomLayout.setVisibility(View.VISIBLE);
                if(!Strings.isEmptyOrWhitespace(MobiApplication.singleModePatientURL)) {
                    new EncyrptedImageLoadHelper().displayResizedImage(MobiApplication.singleModePatientURL,photo );
                }
                roomInfo.setText( " "+MobiApplication.singleModePatientNme+" 's room.");

                exitRoom.setOnClickListener(av->{
                    // The dialog reports back through this static listener, so it must be assigned
                    // before show(). Only leaving the room has an effect here; entering does
                    // nothing.
                    LockScreenDialogForRoom.listener = new LockScreenDialogForRoom.RoomListener() {
                        @Override
                        public void onEnterRoom() {

                        }

                        @Override
                        public void onExistRoom() {
                            MobiApplication.exitSingleMode(MobiFragmentActivity.this);
                        }
                    };
                    LockScreenDialogForRoom.getInstance(false,false).show(getSupportFragmentManager(),TAG);
                });

            }

        }
        else{
            if(row2!=null) row2.setVisibility(View.VISIBLE);
            if(roomLayout!=null){
                roomLayout.setVisibility(View.GONE);
            }
        }
    }

    void showNotificationPopupWindow(View view ){

        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUPview = layoutInflater.inflate(R.layout.dialog_notification_popup_window, null);

        // The popup is half the screen width and 70% of its height. For example, a 1200 x 1920
        // display gives a 600 x 1344 window.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.50);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);

        PopupWindow popupWindow = new PopupWindow(
                popUPview,
                width,
                height,
                true
        );
        popupWindow.showAsDropDown(view);

        Button alerts = (Button)popUPview.findViewById(R.id.alert);
        Button todoList = (Button)popUPview.findViewById(R.id.todoList);
        LinearLayout dynamicLayoutNotification = (LinearLayout) popUPview.findViewById(R.id.dynamicLayoutNotification);
        View progress = (View)popUPview.findViewById(R.id.progress);
        // The list starts empty on every open and is filled only by the alert and to-do buttons.
        dynamicLayoutNotification.removeAllViews();

        alerts.setOnClickListener(av->{
            progress.setVisibility(View.VISIBLE);
            loadAlertData(MobiFragmentActivity.selectedResident, dynamicLayoutNotification, progress );
        });

        todoList.setOnClickListener(av->{
            progress.setVisibility(View.VISIBLE);
            loadToDoListData(MobiFragmentActivity.selectedResident, dynamicLayoutNotification, progress );
        });

    }

    @Deprecated
    private void DisplayAppWarning(View view){
    }

    public void loadAlertData(PatientProfile residentProfile, LinearLayout dynamicLayoutNotification, View progress) {
        final SDMAlerts.SDMAlertsGet requestTemplate = new SDMAlerts.SDMAlertsGet(this.getApplicationContext());

        if (residentProfile != null) {
            requestTemplate.residentRefNo = CommonFunctions.convertToString(residentProfile.getPatientReferenceNo());

        } else {
            // A null resident sends an empty reference number rather than failing.
            requestTemplate.residentRefNo = "";
        }
        // Only the first page of alerts is requested.
        requestTemplate.currentPage = 1;

        // The window runs from 00:00 to 23:59 of the current device day. It is converted to server
        // time before sending.
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);

        requestTemplate.startDate = CommonUtils.convertClienttoServer(calendarStart);
        requestTemplate.endDate = CommonUtils.convertClienttoServer(calendarEnd);

        JSONWebService.doGetAlertList(392, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int requestType) {

                // The callback can arrive after the activity is destroyed; returning here keeps it
                // from touching the popup's views once the screen is gone.
                if (MobiFragmentActivity.this.isDestroyed()) return;
                progress.setVisibility(View.GONE);

                if (status != null && status.isSuccess()) {
                    // 392 is the request code passed to doGetAlertList above; the two values must
                    // match or the result is ignored.
                    if (requestType == 392) {
                        SDMAlerts.SDMAlertsGet.ParserGetTemplate parserGoTemplate = new Gson().fromJson(jsonString, SDMAlerts.SDMAlertsGet.ParserGetTemplate.class);
                        if (jsonString != null && parserGoTemplate.Result != null) {
                            ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList = parserGoTemplate.Result;
                            if (alertTempArrayList != null && alertTempArrayList.size() > 0) {
                                bindAlertData(alertTempArrayList, dynamicLayoutNotification);
                            }
                            // The response is cached whenever Result is present, even when the
                            // list is empty.
                            WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestType, residentProfile, "0", false);
                        }
                    }
                }

            }

            @Override
            public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestType, MobiException ex) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onJSONParse(int requestType, Response newResponse) {

            }
        }, requestTemplate, false);
    }

    void bindAlertData(ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList, LinearLayout dynamicLayoutNotification){
    }

    void bindToDoListData(ArrayList<SDMAlerts.DataContractAlertList> alertTempArrayList, LinearLayout dynamicLayoutNotification){
    }

    public void loadToDoListData(PatientProfile residentProfile, LinearLayout dynamicLayoutNotification, View progress) {
        final SDMAlerts.SDMAlertsGet requestTemplate = new SDMAlerts.SDMAlertsGet(this.getApplicationContext());
        if (residentProfile != null) {
            requestTemplate.residentRefNo = CommonFunctions.convertToString(residentProfile.getPatientReferenceNo());
        } else {
            requestTemplate.residentRefNo = "";
        }

        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);

        requestTemplate.startDate = CommonUtils.convertClienttoServer(calendarStart);
        requestTemplate.endDate = CommonUtils.convertClienttoServer(calendarEnd);

        // This dereferences residentProfile, so a to-do load needs a selected resident, unlike the
        // alert load, which accepts null.
        final RequestGetTaskListRecord requestTask = new RequestGetTaskListRecord(this, residentProfile.getPatientReferenceNo(), CommonUtils.getCurrentDate(1), "Y", "N", "N", "N", "N", "Y", "", "", 0, "L");
        WebService.doGetTaskListRecord(12, new WebServiceInterface() {
            @Override
            public void onResponse(ResponseStatus status, SoapObject soapResult, SoapPrimitive soapPrimitive, String response, int requestType) {
                // 12 must match the request code passed to doGetTaskListRecord below; a null
                // status or SOAP body leaves the list unchanged.
                if (requestType == 12 && status != null && soapResult != null) {
                    // The parser is given this callback object, so its result comes back through
                    // onParse below, not through the return value. The cache save on the next line
                    // does not wait for parsing to finish.
                    ParserGetTaskListRecord parser = new ParserGetTaskListRecord(soapResult, requestType, this, MobiFragmentActivity.this.getApplicationContext());
                    parser.execute(new Void[0]);
                    WebServiceCacheSaveHelper.save_SOAP(requestType, status, response, residentProfile, "", true);
                }
            }

            @Override
            public void onParse(int requestType, Response newResponse) {
                // Request code 12 matches the call above; other codes are ignored.
                if (12 == requestType && newResponse != null) {
                    ResponseGetTaskListRecord resp = (ResponseGetTaskListRecord) newResponse;
                }

            }

            @Override
            public void onError(int requestType, MobiException ex) {
            }
        }, requestTask, true);
    }

    void loadRoomNumberSortButton(){

    }

    @Deprecated
    public static void showPatientName(boolean isShow) {
    }

    @Override
    public void onParse(int requestType, Response newResponse) {

    }

    @Override
    public void onNegativeAction(String positiveActionKey) {

    }

    public class MyReceiverResidentPhotoChange extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The photo update is posted with runOnUiThread, so it touches the action bar on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobiFragmentActivity.this.setActionBarResidentPhoto();
                }
            });
        }
    }

    public class MyReceiverRefreshActionBar extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            MobiFragmentActivity.this.refreshActionBar();
        }
    }

    public class MyRequestExternalStoragePermission extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class MyReceiverNetworkPromptForOffline extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The offline prompt appears only when a JSON endpoint URL is set.
            if(!Strings.isEmptyOrWhitespace(Request.getJSON_END_URL()))
                MobiFragmentActivity.this.showToggleToOfflineMode();
        }
    }

    public class MyReceiverNetworkPromptForOnline extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            MobiFragmentActivity.this.showToggleToOnlineMode();
        }
    }

    public class MyReceiverHideNetworkPromptForOffline extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            MobiFragmentActivity.this.hideToggleToOfflineMode();
        }
    }

    public class MyReceiverRequiredToLogin extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            checkForAutoReLogin();
        }
    }

    void onClickLoginMenu(){
        ServerManagerSQLiteHelper sqLiteHelper = new ServerManagerSQLiteHelper(MobiFragmentActivity.this);
        ArrayList<ServerConfigEntity> severList = sqLiteHelper.fetchServerList();
        ServerConfigEntity theEntity = null;
        if(severList !=null){
            for( ServerConfigEntity entity : severList){
                // A server flagged as default (1) wins. Otherwise the first server in the list is
                // used. With no servers at all, the plain login dialog is shown.
                if(entity.getIsDefaultServer()==1){
                    theEntity = entity;
                    break;
                }
            }
        }

        if(theEntity == null){
            if(severList !=null && severList.size()>0){
                theEntity = severList.get(0);
            }
        }

        if(theEntity == null){
            AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
            return;
        }

        // The chosen server is marked as logged in before Request rebinds its login URL from the
        // database, so the URL reflects this choice.
        sqLiteHelper.updateLoggedInServer(theEntity.getServerID());
        Request.bindLoginServerURLFromDB();

        SSOLoginHelper.checkSSOFeature(MobiFragmentActivity.this, new SSOLoginHelper.CheckSSOCallBack() {
            @Override
            public void onFinished(boolean isRequiredSSOLogin, String ssoBaseUrl, String ssoClientId, String ssoTenant, String ssoScope) {
                if (isRequiredSSOLogin) {
                    DynamicSSOLoginHelper ssoLogin = new DynamicSSOLoginHelper();
                    ssoLogin.start(MobiFragmentActivity.this, ssoBaseUrl, ssoClientId, ssoTenant, ssoScope, new DynamicSSOLoginHelper.DynamicSSOCallBack() {
                        @Override
                        public void onFinished(boolean isSuccess, String userName, String errorText) {
                            if (isSuccess) {
                                MobiApplication.isRequiredSSOLogin = true;
                                MobiApplication.isSSOEnabled = true;
                                MobiApplication.ssoEmail = userName;
                                SharedPreferenceUtils.setLastLoginUserName(MobiFragmentActivity.this, userName);
                                MobiApplication.loginUserName = userName;
                                // This uses the static context rather than this activity. The cast
                                // below requires that field to hold an Activity.
                                Intent i = new Intent(context, HomeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                context.startActivity(i);
                                ((Activity) context).overridePendingTransition(0, 0);
                            } else {
                                KtCommonUtils.showConfirmDialogSingle(MobiFragmentActivity.this, "Login Failed!", errorText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                            }

                        }
                    });
                } else {
                    AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
                }
            }

            @Override
            public void onError(String error) {
                // If the SSO check fails, login falls back to the ordinary login dialog, the same
                // as when SSO is not required.
                AppUtils.showLoginDialogFragment(getSupportFragmentManager(), 1);
            }
        });
    }

    public class MyReceiverCheckOutNightCheck extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"MyReceiverCheckOutNightCheck onReceive() PARAM_ACS_CARD_STATUS_RFID");
            // rfid is reset on every broadcast, so a card value from an earlier scan is never
            // reused.
            rfid = null;
            if(intent!=null){
                rfid = intent.getStringExtra("PARAM_ACS_CARD_STATUS_RFID");
            }

            // With no card id, the night check screen opens directly. A card id instead goes
            // either to the web service call or, in login-location mode, to the resident grid.
            if(Strings.isEmptyOrWhitespace(rfid)){
                goNightCheckScreen();
            }
            else{
                if(MobiApplication.canNaviateToNighCheck){
                    callWebServices(true);
                }
                else{
                    if(MobiApplication.isAccessResidentByLoginLocationWithRFID){
                        if(MobiFragmentActivity.this.getSupportFragmentManager()!=null && MobiFragmentActivity.this.getSupportFragmentManager().getFragments()!=null){
                            for(Fragment theFragment : MobiFragmentActivity.this.getSupportFragmentManager().getFragments()){
                                if(theFragment instanceof PatientGridFragment){
                                    ((PatientGridFragment)theFragment).displayResidentRecordByRFID(rfid);
                                }
                            }
                        }
                        // After the grid has shown the scanned card's resident, the flag is set,
                        // so the next scan takes the web service path instead.
                        MobiApplication.canNaviateToNighCheck = true;
                    }
                }
            }
        }
    }
    public class HighCareStatusChanged extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no selected resident, the title bar is rebuilt empty and the high-care extra is
            // not read.
            if(selectedResident==null){
                getAppActionBar().setCustomView(MobiFragmentActivity.this.getTitleBarCustomView(null));
                return;
            }
            // A missing extra counts as not high care.
            isHighCarePatient = intent.getBooleanExtra("HIGH_CARE_STATUS",false);
            selectedResident.setInCriticalList(isHighCarePatient);
            getAppActionBar().setCustomView(MobiFragmentActivity.this.getTitleBarCustomView(selectedResident));
        }
    }


    public class UpdateOfflineStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The offline status is refreshed before the auto-sync check runs.
            updateOfflineDataStatus();
            MobiFragmentActivity.this.checkForAutoOfflineDataSync();
        }
    }

    public class CustomMessageDisplayHandler extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while reading or showing the message is swallowed, so a malformed
            // broadcast shows nothing. A blank message also shows nothing.
            try{
                String message = intent.getStringExtra("EXTRA_ARGUMENT1");
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(message)) return;
                AppUtils.showInfoMessageDialog(MobiFragmentActivity.this.getSupportFragmentManager(), "", message, "", "OK", false);
            }
            catch(Exception e) { }
        }
    }
}

/*
 * Hosts the alert list in a menu-layout screen and turns an alert choice into navigation. When the
 * list reports a chosen alert, the item and module code are kept in fields. If the alert names a
 * resident reference, a patient record lookup runs as request 4 while the progress panel shows,
 * and the first patient parsed from the reply is used before handing off to DataHelperAlerts.
 * Alerts without a resident reference skip the lookup and navigate with no patient.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.webservice.WebService;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GeneralAlertsActivity   extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, InfoDialogFragment.InfoDialogListener, IAlertsNavigation {
    public static final String TAG = "GeneralAlertsActivity";
    private String mSelectedRelatedModuleCode = "";
    private SDMAlerts.DataContractAlertList mSelectedItem;
    FrameLayout flMainContent;
    LinearLayout llInner;
    RelativeLayout rlProgress;
    RelativeLayout rlViewMenuHeader;
    private PatientProfile selectedPatientProfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate so the activity is built with the
        // single-resident or standard style.
        if (MobiApplication.isSingleResidentMode()){
            this.setTheme(R.style.HomeActivityStyleRoom);
        }else{
            this.setTheme(R.style.HomeActivityStyle);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        flMainContent = (FrameLayout)findViewById(R.id.content_frame);
        llInner=(LinearLayout)findViewById(R.id.llInner);
        rlProgress=(RelativeLayout)findViewById(R.id.rlProgress);
        rlViewMenuHeader=(RelativeLayout)findViewById(R.id.rlViewMenuHeader);

        setNonResidentActionBarCustomView();
        hidePageProgress();
        disableLeftMenu();
        setupRightMenuDrawerForChild();
        setTitle("Alerts");

        // The alert list is added under its tag, which onOptionsItemSelected uses to find it again
        // for a refresh.
        AlertListFragment mChatListFragment = new AlertListFragment();
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, mChatListFragment, false, AlertListFragment.TAG);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Refresh reaches the list only when it is attached and visible; other items go to the
            // shared option handler, and true is returned in every case.
            case R.id.menu_refresh:
                AlertListFragment mLisFragment = (AlertListFragment) this.getSupportFragmentManager().findFragmentByTag(AlertListFragment.TAG);
                if (mLisFragment != null){
                    if (mLisFragment.isVisible()){
                        mLisFragment.refreshMenuClicked();
                    }
                }
                break;
            default:
                this.handleSelectedOption(item.getItemId());
                break;

        }
        return true;
    }




    @Override
    public void onMenuActionSelected(String menuCode) {
        closeAllMenu();
        handleSelectedCommonAction(menuCode);
    }

    private void loadResidentDetail(String residentRefNo) {
        // Request ID 4 ties this lookup to the matching cases in onResponse and onParse; only the
        // resident reference is sent.
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(this, residentRefNo, null, null, null, null), true);
    }



    private void showProgress(){
        try {
            rlProgress.setVisibility(View.VISIBLE);
        }catch(Exception e){
            ExceptionHelper.HandleException(e);
        }
    }
    /**
     * Besides hiding the spinner, this shows the inner layout and content frame and hides the menu
     * header.
     */
    private void hideProgress(){
        try {
            rlProgress.setVisibility(View.GONE);
            llInner.setVisibility(View.VISIBLE);
            rlViewMenuHeader.setVisibility(View.GONE);
            flMainContent.setVisibility(View.VISIBLE);
        }catch(Exception e){
            ExceptionHelper.HandleException(e);
        }
    }
    @Override
    public void onResponse(ResponseStatus wsStatus, SoapObject result, SoapPrimitive result1, String response, int requestId) {
        switch (requestId) {
            case 4:
                // A missing status or SOAP result ends the lookup with the progress hidden and no
                // navigation.
                if (wsStatus != null && result != null) {
                        new ParserGetPatientRecord(result, requestId, this, this).execute();
                } else {
                    hideProgress();
                }
                break;

        }
    }

    @Override
    public void onParse(int requestId, Response parserResponse) {
        switch (requestId) {
            case 4:
                if (parserResponse != null) {
                    ResponseGetPatientRecord mRes = (ResponseGetPatientRecord) parserResponse;
                    ArrayList<PatientProfile> listofPatients = mRes.getListPatients();
                    hideProgress();
                    // An empty patient list hides the progress without navigating; when several
                    // patients come back, only the first is used.
                    if (listofPatients.size() > 0) {
                        selectedPatientProfile = listofPatients.get(0);
                        navigateToModule();
                    }
                } else {
                    hideProgress();
                }
                break;

        }
    }

    @Override
    public void onError(int requestId, MobiException moEx) {
        // A failed lookup only hides the progress, so the alert is not opened.
        hideProgress();
    }

    @Override
    public void navigateToRelatedModule(SDMAlerts.DataContractAlertList selectedItem, String selectedRelatedModuleCode) {
        // The selection is kept in fields because, with a resident reference, navigation happens
        // later in onParse after the lookup returns.
        mSelectedItem = selectedItem;
        mSelectedRelatedModuleCode = selectedRelatedModuleCode;
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedItem.residentRefNo)){
            loadResidentDetail(selectedItem.residentRefNo);
            showProgress();
        }else{
            // Clearing the profile stops a resident loaded for an earlier alert from being reused.
            selectedPatientProfile = null;
            navigateToModule();
        }
    }

    @Override
    public void onOKAction(String tag) {

    }

    @Override
    public void onMenuResumed() {

    }


    /**
     * Returns true only for text that parses to a positive int: "12" gives true, while "0", "-3",
     * "abc" or null give false, because the parse exception is swallowed.
     */
    public boolean isValidInteger(String str){
        boolean ret = false;
        try {
            Integer iVal = Integer.valueOf(str);
            if (iVal > 0) {
                ret = true;
            }
        }catch(Exception en){

        }
        return ret;
    }

    private void navigateToModule(){
        try {
            // The boolean result is not used, so navigation outcomes are not reported back to this
            // screen.
            DataHelperAlerts.navigateToRelatedModule(this, mSelectedRelatedModuleCode, mSelectedItem, selectedPatientProfile);
        }catch(Exception e){
            ExceptionHelper.HandleException(e);
        }
    }
}

package com.garvotia.hopes.cura.view.careplan;

import android.content.IntentFilter;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

/**
 * Care plan screen that reads its resident and alert settings from the fragment arguments and
 * listens for the app's form refresh broadcast.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener,
        PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>, ConfirmByUserDialog.ConfirmByUserListener,
        DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {

    PatientProfile theResident;
    String IsFormRequireReadAck;
    int AlertAssignToID;

    private DynamicCarePlanRefreshRequest receiverCarePlanRefreshRequest;

    //region Overriden Android Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before onCreate. A missing "AlertAssignToID" reads as 0, and a
        // missing "IsFormRequireReadAck" reads as null.
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        this.IsFormRequireReadAck = getArguments().getString("IsFormRequireReadAck");
        this.AlertAssignToID = getArguments().getInt("AlertAssignToID");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. ContextCompat applies
        // the flag on platform versions that support it.
        ContextCompat.registerReceiver(requireContext(), this.receiverCarePlanRefreshRequest
                ,new IntentFilter("ACTION_FORMREFRESHREQUEST"),ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws, as on a second onStop, and the
        // empty catch absorbs it.
        try {
            getActivity().unregisterReceiver(this.receiverCarePlanRefreshRequest);
        }catch (Exception ex){}
    }

}

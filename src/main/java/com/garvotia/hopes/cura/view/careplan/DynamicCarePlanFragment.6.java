package com.garvotia.hopes.cura.view.careplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplanv2.CarePlanRecyclerViewAdapter;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface,
        IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener,
        ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>, ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {
    public EditText edtEvaluation;
    Button consent_button;
    TextView last_reviewed_text_view;
    /**
     * Replaced by the matching fresh instance after each reload; see reSelectCarePlan.
     */
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    ViewGroup lltCarePlanLinkContainer;
    TextView lblCarePlanName;


    RadioButton createsignature_radiobutton;
    ImageView capturesignature_imageview;

    RadioButton uploaddocument_radiobutton;
    ImageView uploaddocument_imageview;
    TextView uploadfilename_textview;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;
    Calendar reviewDateTimeCalendar;
    TextView reviewbysaveid_hiddenview;

    ListView relativeconsent_listview;
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList;
    CarePlanRelativeConsentAdapter relativeConsentAdapter;
    ViewGroup relativeconsent_viewgroup;
    TextView auth_consent_req_count_msg_text_view;

    ViewGroup residentconsent_viewgroup;
    GridView gridViewLink;
    eConsentByAssessmentMaster consentByAssessmentMaster;

    //<!------------RELATED TO USER CONFIRMATION FOR REVIEW---------------
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    private String mReviewUserSignDocumentPath;
    private String mResidentConsentAssessmentMessage;
    private String mConsentOptionMessage, mResidentConsentAssessmentMessage1;
    //!------------>

    PatientProfile theResident;

    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;

    String globalNextReviewEffectiveDate;

    RelativeLayout layoutv2;
    RecyclerView recyclerView;

    Switch switchShowSummary;

    /**
     * Selects the header list filter in bindHeader: 0 all, 1 not "CC", 2 "PR"/"PC", 3 "CM", 4
     * status accepted by isTrue.
     */
    int filteredBy = 0;
    /**
     * Full header list used as the source for every filter, since CarePlanList is replaced by the
     * filtered result.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> allListCopy;



    /**
     * Records which consent section toggleResidentRelativeConsent last made visible.
     */
    private enum eConsentByAssessmentMaster{
        NONE, RESIDENT,
        AUTHORITY
    }



    /**
     * Shows the care plan link list.
     */

    private void openCarePlanMenuList(){
        lltCarePlanLinkContainer.setVisibility(View.VISIBLE);
    }

    private void hideCarePlanMenuList(){
        lltCarePlanLinkContainer.setVisibility(View.GONE);
    }


    /**
     * this is to handle the authorized person list for review
     */

    private void showLoginForReview() {
        if (dynamicCarePlanItem == null)
            return;
        String strUserIDList = CommonFunctions.convertToString(dynamicCarePlanItem.AllowedReviewerUserIDs);
        String adminName = "";
        ResponseLoginUser responseLoginUser = SharedPreferenceUtils.getUserDetails(requireContext());
        if (responseLoginUser != null && !Strings.isEmptyOrWhitespace(strUserIDList)) {
            final int userIdIntVal = CommonFunctions.getIntValue(responseLoginUser.getUserId());
            for (String userIdStr : strUserIDList.split(",")) {
                int currentIntUserID = CommonFunctions.getIntValue(userIdStr);
                // The logged-in user qualifies when their ID is in the comma-separated
                // allowed-reviewer list or when they are the next reviewer named on the selected
                // plan's first history entry; IDs are compared as ints, so " 12" and "12" match.
                if (userIdIntVal == currentIntUserID || isNextReviewPerson(userIdIntVal)) {
                    adminName = responseLoginUser.getUserId();
                }
            }


            // This check sits inside the non-empty-list branch, so being the next reviewer only
            // counts when AllowedReviewerUserIDs has at least one entry.
            if (isNextReviewPerson(userIdIntVal)) {

                adminName = responseLoginUser.getUserId();
            }

        }
        // The toast does not stop the flow: the dialog still opens below, and the restriction
        // carries an empty admin name when no match was found.
        if (Strings.isEmptyOrWhitespace(adminName))
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.review_not_authorized));

        ConfirmByUserDialog.ReviewerRestriction reviewerRestrction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true,  adminName, getString(R.string.message_userdonthavepermissionforreviewcareplan));
        // Intent ID 2 is the value ConfirmByUserDone checks before filling in the reviewer fields.
        ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(2, getString(R.string.header_reviewedandapprovedby), reviewerRestrction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // The listener is a static field, so it is assigned on every open to route the callback to
        // this fragment instance.
        ConfirmByUserDialog.mListener = this;
    }

    /**
     * Only the entry at index 0 of HistoryList is consulted; a null or empty history means nobody
     * is the next reviewer.
     */
    boolean isNextReviewPerson(int userIdIntVal) {
        if(selectedCarePlanObject == null || selectedCarePlanObject.HistoryList == null || selectedCarePlanObject.HistoryList.size() == 0) return false;
        if (userIdIntVal == selectedCarePlanObject.HistoryList.get(0).NextReviewByUserID) return true;
        return false;
    }

    /**
     * this is for long press to get delete the document updated.
     */

    void handleResidentConsentDocumentLongPressListener(final View viewElement)
    {
        // The tag_filepath tag holds the chosen file's path or URI; null or empty means no file is
        // attached, so there is nothing to remove.
        String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
        if(CommonFunctions.isNullOrEmpty(uriString)) return;

        PopupMenu popup = new PopupMenu(getActivity(), viewElement);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_photo_remove)
                {
                    // An empty path tag makes the select and sign handlers offer to choose or
                    // capture again instead of previewing.
                    viewElement.setTag(R.string.tag_filepath, "");
                    if(viewElement.getId() == R.id.capturesignature_imageview)
                    {
                        //Removing Sign
                    } else if(viewElement.getId() == R.id.uploaddocument_imageview)
                    {
                        uploadfilename_textview.setText("");
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * this will give a choice to user if want to choose any new document.
     */
    private void handleResidentConsentUploadDocumentSelectListener(View viewElement) {
        try {
            String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
            if(CommonFunctions.isNullOrEmpty(uriString))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Consent");
                builder
                        .setMessage(this.getString(R.string.consent_file_choose))
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //do nothing
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("application/rtf,application/pdf");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                try {
                                    // Request code 1 is the one onActivityResult treats as a
                                    // picked consent document.
                                    startActivityForResult(intent, 1);
                                } catch (ActivityNotFoundException ex) {
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                if (!alert.isShowing())
                    alert.show();
            } else {
                // An attached document is previewed instead of prompting for a new one.
                new MediaUtilFunctions().showDocPreview(Uri.parse(uriString), getActivity(), true, "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * here the capture signature dialog will be shown on the screen if user clicks on sign button.
     */
    private void handleResidentConsentSignListener(View viewElement) {
        String uriString = CommonFunctions.convertToString(viewElement.getTag(R.string.tag_filepath));
        if(CommonFunctions.isNullOrEmpty(uriString))
        {
            CaptureSignatureDialog popupDialogFragment = CaptureSignatureDialog.newInstance("SIGNFORFEATUREIDENFIER_RESIDENTCONSENT", "");
            popupDialogFragment.listener = this;
            popupDialogFragment.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else{
            // An existing signature file is opened in a document reader instead of capturing a new
            // one.
            startActivity(DownloadFileUtils.getDocumentReaderIntent(MobiApplication.getAppContext(), new File(uriString)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive after the fragment is detached, when its views and resources are no
        // longer usable.
        if(isAdded() == false) return;
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1 && resultCode == Activity.RESULT_OK){
            if(data != null) {
                String path = data.getData().toString();
                String filename = MediaUtilFunctions.getFileNameFromURLString(path, getActivity());
                // The content URI string is stored as the tag, which the select and long-press
                // handlers read back.
                uploaddocument_imageview.setTag(R.string.tag_filepath, path);
                uploadfilename_textview.setText(filename);
            }
        }
    }

    /**
     * Document takes precedence over signature when both are true; both false hides all three
     * views. The other radio button is unchecked by hand to keep the two exclusive.
     */
    private void toggleResidentConsentDocumentOption(boolean isD, boolean isS){
        capturesignature_imageview.setVisibility(View.INVISIBLE);
        uploaddocument_imageview.setVisibility(View.INVISIBLE);
        uploadfilename_textview.setVisibility(View.INVISIBLE);
        if(isD)
        {
            uploaddocument_imageview.setVisibility(View.VISIBLE);
            createsignature_radiobutton.setChecked(false);
            uploadfilename_textview.setVisibility(View.VISIBLE);
        } else if(isS) {
            capturesignature_imageview.setVisibility(View.VISIBLE);
            uploaddocument_radiobutton.setChecked(false);
        }
    }

    private void bindRelativeConsent()
    {
        // The list is built from the server data only while empty, so entries already held are
        // kept on a re-bind. Authority names arrive encrypted and are decrypted into new objects.
        if(relativeConsentList.size() == 0 && dynamicCarePlanItem.CarePlanConsentMaster != null && dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList != null)
        {
            CryptLib objCrypt = CryptHelper.getCryptLibObj();
            relativeConsentList.clear();
            for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : dynamicCarePlanItem.CarePlanConsentMaster.CarePlanConsentAuthorityList) {
                SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent tmpItem = new SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent();
                tmpItem.AuthorityName = objCrypt.decrypt(item.AuthorityName);
                tmpItem.PatientAuthorityID = item.PatientAuthorityID;
                relativeConsentList.add(tmpItem);
            }
        }
        // The adapter is detached before a new one is attached over the same list.
        relativeconsent_listview.setAdapter(null);
        relativeConsentAdapter = new CarePlanRelativeConsentAdapter(getActivity(), relativeConsentList, this);
        relativeconsent_listview.setAdapter(relativeConsentAdapter);
    }

    @Override
    public void ConfirmByUserDone(int intentID, ConfirmByUserDialog.eConfirmByUserMethod eConfirmByUserMethod, ResponseLoginUser responseLoginUser, String pUserSignatureDocumentPath) {
        //Callback after the reviewed by details are entered.
        if(isAdded() == false) return;

        // Only intent ID 2, the review confirmation opened by showLoginForReview, fills in the
        // reviewer fields.
        if(intentID == 2)
        {
            if(responseLoginUser != null) {
                review_reviewername_edit_text.setText(responseLoginUser.UserDisplayName);
                // The review time is the moment of confirmation, not a user-picked date.
                reviewDateTimeCalendar = Calendar.getInstance();
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
                // The hidden view keeps the login user name, while the visible field shows the
                // display name.
                reviewbysaveid_hiddenview.setText(responseLoginUser.getUserName());
                mReviewUserSignDocumentPath = pUserSignatureDocumentPath;
                mReviewByUserMethod = eConfirmByUserMethod;
            }
        }
    }


    private void toggleResidentRelativeConsent(boolean isR, boolean isA)
    {
        relativeconsent_viewgroup.setVisibility(View.GONE);
        residentconsent_viewgroup.setVisibility(View.GONE);
        // Every call starts from NONE with the "not done" message, so passing both flags false
        // hides both consent sections; theResident must be non-null.
        consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;
        mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_notdone, theResident.getPatientName());
        if(isR) {
            residentconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
            mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_capable, theResident.getPatientName());
        } else if(isA)
        {
            relativeconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
            mResidentConsentAssessmentMessage = this.getString(R.string.residentcareplanconsentassessment_incapable, theResident.getPatientName());
        }
    }

    private void loadData(boolean forceReload) {
        showProgressIndicator();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        WSHCarePlan.getInstance().loadDynamicCarePlan(getActivity(), this, forceReload, theResident);
    }

    /**
     * After a reload, the stale selected object is swapped for the fresh instance with the same
     * CarePlanID; if no match is found, the old object stays selected.
     */
    private void reSelectCarePlan(){
        if(selectedCarePlanObject != null && dynamicCarePlanItem != null) {
            for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : dynamicCarePlanItem.CarePlanList)
            {
                if (item != null && item.CarePlanID == selectedCarePlanObject.CarePlanID) {
                    selectedCarePlanObject = item;
                    break;
                }
            }
            bindConsentMaster();
            // Expects CarePlanConsentMaster to be non-null here, unlike bindConsentMaster, which
            // returns early when it is null.
            showConsentContentLayout(dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag, dynamicCarePlanItem.CarePlanConsentMaster.NextReviewEffectiveDate, selectedCarePlanObject.HistoryList);
            handleCarePlanSelected(selectedCarePlanObject);
        }
    }

    private void bindConsentMaster()
    {
        // Resets to the no-consent state and flag 0 before the null check, so a missing consent
        // master leaves nothing from the previous bind on screen.
        toggleResidentRelativeConsent(false, false);
        this.auth_consent_req_count_msg_text_view.setText("");
        consent_button.setTag(R.string.tag_consentoptionflag, 0);

        if (dynamicCarePlanItem.CarePlanConsentMaster == null) return;

        consent_button.setTag(R.string.tag_consentoptionflag, dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag);
        // Flags: 1 ad hoc, 2 periodic, 3 every care plan change, 4 and 5 consent-not-required
        // texts. Any other value keeps the message from the previous bind.
        if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 1) {
            //Adhoc
            mConsentOptionMessage = getString(R.string.consentoption_adhoc_description);
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 2) {
            //Periodic
            mConsentOptionMessage = getString(R.string.consentoption_periodic_description);
            // Only the periodic option turns the periodic consent link on; nothing here turns it
            // off.
            togglePeriodicConsentLink(true);
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 4) {
            mConsentOptionMessage = getString(R.string.consentoption_notrequired_description, theResident.getPatientName());
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 3) {
            //Every care plan change
            mConsentOptionMessage = getString(R.string.consentoption_everycareplanchange_description, theResident.getPatientName());
        } else if (dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag == 5) {
            //Consent not required
            mConsentOptionMessage = getString(R.string.consentoption_consent_notrequired, theResident.getPatientName());
        }

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(dynamicCarePlanItem.CarePlanConsentMaster.ResidentConsentNotes)) {
            mResidentConsentAssessmentMessage1 = dynamicCarePlanItem.CarePlanConsentMaster.ResidentConsentNotes;

        } else{
            mResidentConsentAssessmentMessage1 = "";
        }

        // Resident consent takes precedence: the authority path is used only when the resident
        // flag is not true.
        if (CommonFunctions.isTrue(dynamicCarePlanItem.CarePlanConsentMaster.IsPatientGiveConsent)) {
            toggleResidentRelativeConsent(true, false);
        } else if (CommonFunctions.isTrue(dynamicCarePlanItem.CarePlanConsentMaster.IsPatientAuthorityGiveConsent)) {
            toggleResidentRelativeConsent(false, true);
            this.auth_consent_req_count_msg_text_view.setText(this.getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(dynamicCarePlanItem.CarePlanConsentMaster.AuthorizedPersonMinCount)));
        }
        bindRelativeConsent();
    }

    private void bindHeader() {
        clearHeaderSelection();
        gridViewLink.setAdapter(null);
        if(this.dynamicCarePlanItem != null && this.dynamicCarePlanItem.CarePlanList != null) {
            // Sorts CarePlanList in place, so later lookups by position see the menu order.
            Collections.sort(this.dynamicCarePlanItem.CarePlanList, new SortHelper.DynamicCarePlanMenuCompare());
            int consentOptionFlag = 0;
            if(dynamicCarePlanItem.CarePlanConsentMaster != null)
                consentOptionFlag = dynamicCarePlanItem.CarePlanConsentMaster.ConsentOptionFlag;

            if(switchShowSummary.isChecked()){
                gridViewLink.setVisibility(View.VISIBLE);
                layoutv2.setVisibility(View.GONE);
                // The summary grid receives the sorted list with filteredBy passed through,
                // instead of being filtered here.
                ArrayList inputList =  DataHelperPageMenuLink.getDataSourceForDynamicCarePlan(consentOptionFlag, globalNextReviewEffectiveDate, this.dynamicCarePlanItem.CarePlanList, this.filteredBy);
                PageMenuLinksAdapter adapter = new PageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>(getActivity(), inputList, this);
                gridViewLink.setAdapter(adapter);
            } else{
                gridViewLink.setVisibility(View.GONE);
                layoutv2.setVisibility(View.VISIBLE);
                ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> activeHeaderList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>();
                // Filters always start from allListCopy, not CarePlanList, because CarePlanList is
                // overwritten with the filtered result below; this lets a wider filter bring
                // entries back. 0 keeps all, 1 drops "CC", 2 keeps "PR"/"PC", 3 keeps "CM", 4
                // keeps statuses isTrue accepts; any other value leaves the list empty.
                if(this.filteredBy == 0) {
                    for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : this.allListCopy) {
                        activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 1) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if (CommonUtils.isStringSame(item.CarePlanStatus, "CC") == false)
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 2) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if ("PR".equalsIgnoreCase(item.CarePlanStatus) || "PC".equalsIgnoreCase(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 3) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if ("CM".equalsIgnoreCase(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                } else if(this.filteredBy == 4) {
                    for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader item: this.allListCopy)
                    {
                        if (CommonFunctions.isTrue(item.CarePlanStatus))
                            activeHeaderList.add(item);
                    }
                }
                // From here on CarePlanList holds only the filtered entries, so reSelectCarePlan
                // and a later summary view see the filtered set.
                this.dynamicCarePlanItem.CarePlanList = activeHeaderList;
                recyclerView.setAdapter(new CarePlanRecyclerViewAdapter(this.dynamicCarePlanItem.CarePlanList));
            }

            handleNavigationToCarePlan();

        }

    }

    private void bindReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory crrPlanHistory)
    {
        // Review details are shown only when ReviewFlag is true; the reviewer line also needs a
        // non-blank ReviewDate.
        if (crrPlanHistory != null && CommonFunctions.isTrue(crrPlanHistory.ReviewFlag)) {
            CryptLib objCrypt = CryptHelper.getCryptLibObj();
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(crrPlanHistory.ReviewDate)) {
                CommonUIFunctions.setLastReviewContent(last_reviewed_text_view, CommonFunctions.convertToString(crrPlanHistory.ReviewByUsername), crrPlanHistory.ReviewDate);
            }
            edtEvaluation.setText(crrPlanHistory.Evaluation);
        } else{
            last_reviewed_text_view.setText(getString(R.string.message_notyetreviewed));
        }
    }



    private void handleDataLoad() {
        if(isAdded() == false) return;
        // View updates are posted to the UI thread whatever thread delivered the load result;
        // isAdded above keeps this from running once the fragment is detached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Order matters: bindHeader sorts and filters CarePlanList, and reSelectCarePlan
                // then searches that list and binds the consent master again with the refreshed
                // data.
                bindHeader();
                bindConsentMaster();
                reSelectCarePlan();
            }
        });


    }




    private void clearHeaderSelection()
    {
        lblCarePlanName.setText(getString(R.string.label_selectcareplan));
    }
}

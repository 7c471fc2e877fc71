/*
 * Shows one dynamic care plan's history in a dialog where the user picks two assessment versions
 * from two spinners and compares them in side-by-side columns of an expandable list. The
 * newInstance factories pack the inputs into the arguments bundle, and onCreate reads them back
 * into fields. onCreateDialog then inflates the layout, fills both spinners from
 * carePlanObject.HistoryList, attaches listeners and sets up the consent approval bar. A selection
 * in an active spinner calls bindAssessmentDetail, which looks up both chosen versions and builds
 * rows for the description, question sections, consent, evaluation and last-updated groups for
 * CarePlanHistoryDataAdapter. In approval mode, the checkbox and the next and previous buttons
 * report to the static slistenerBulkConsent.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinner.CSpinnerListener so both date spinners can call back into
 * onCSpinnerActivated and have their item lists rebuilt.
 */
public class DialogDynamicCarePlanHistory extends DialogFragment implements CSpinner.CSpinnerListener {
    public static final String TAG = "DialogDynamicCarePlanHistory";

    /**
     * Bundle keys written by the newInstance factories and read back in onCreate; a key changed in
     * one place but not the other leaves that field at its default.
     */
    private static final String EXTRA_CAREPLANDATA = "EXTRA_CAREPLANDATA";
    private static final String EXTRA_CONSENTAUTHORITYMASTER = "EXTRA_CONSENTAUTHORITYMASTER";
    private static final String EXTRA_CONSENTNAVIGATORDETAIL = "EXTRA_CONSENTNAVIGATORDETAIL";
    private static final String EXTRA_CONSENTSETTINGTYPE = "EXTRA_CONSENTSETTINGTYPE";
    private static final String EXTRA_SHOWAPPROVAL = "EXTRA_SHOWAPPROVAL";
    private static final String EXTRA_NEXT_REVIEW_EFFECTIVE_DATE = "EXTRA_NEXT_REVIEW_EFFECTIVE_DATE";
    /**
     * True only when the six-argument factory passed it; with the four-argument factory,
     * getBoolean falls back to false and the consent bar stays hidden.
     */
    private boolean mShowConsentApprovalProcess;
    /**
     * Position of this care plan in the bulk consent sequence; IsSelected, HasNext and HasPrevious
     * drive the checkbox and buttons. It is null when the dialog is built through the
     * four-argument factory.
     */
    private DataHelperCarePlan.CarePlanListForConsentNavigator mConsentNavigator;
    /**
     * Starts as the argument value but is overwritten in getAssessmentDate whenever the header's
     * ConsentWorkflowOptions is above zero; nextReviewEffectiveDate below is replaced at the same
     * point.
     */
    private int mConsentSettingsID;
    private String nextReviewEffectiveDate;
    /**
     * Header whose HistoryList, QuestionList, status and section visibility flags feed the spinner
     * lists and all detail rows built here.
     */
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject;
    /**
     * Authority master list passed to DataHelperCarePlan.getHTMLFormattedConsultedAuthority when a
     * history entry's ConsentFlag is false.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster;

    /**
     * The first spinner picks the version shown in the first column and the second picks the one
     * compared against it; bindAssessmentDetail reads an entry from a spinner only when its
     * isActivated flag is set.
     */
    CSpinner spinAssessmentDate1;
    CSpinner spinAssessmentDate2;
    CheckBox approved_checkbox;
    ExpandableListView data_expand_listview;
    TextView header_text_view;
    Button next_button;
    Button prev_button;
    Button close_button;


    //New UI
    ImageView ivClose;
    /**
     * Bottom bar holding the approve checkbox and the next, previous and close buttons; it is
     * hidden unless handleConsentApprovalSetup finds approval mode on and a navigator present.
     */
    ViewGroup viewBottomAction_ConsentNavigator;

    /**
     * Static rather than carried in arguments, so the caller assigns it directly and it stays set
     * across dialog instances; every handler that uses it checks it for null first.
     */
    public static DataHelperCarePlan.CarePlanBulkConsentFlagChangeListener slistenerBulkConsent;

    /**
     * Puts the care plan, authority master, consent setting and next review date into the
     * arguments bundle. EXTRA_SHOWAPPROVAL and the navigator are not put here, so approval mode
     * reads as off.
     */
    public static DialogDynamicCarePlanHistory newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster, int consentSettingsID, String nextReviewEffectiveDate) {
        DialogDynamicCarePlanHistory dlg = new DialogDynamicCarePlanHistory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CAREPLANDATA, carePlanObject);
        args.putSerializable(EXTRA_CONSENTAUTHORITYMASTER, mConsentAuthorityMaster);
        args.putInt(EXTRA_CONSENTSETTINGTYPE, consentSettingsID);
        args.putString(EXTRA_NEXT_REVIEW_EFFECTIVE_DATE, nextReviewEffectiveDate);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Reuses the four-argument factory and then adds the approval flag and navigator to the same
     * bundle, so both factories share one set of keys.
     */
    public static DialogDynamicCarePlanHistory newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster, boolean showConsentApprovalProcess, DataHelperCarePlan.CarePlanListForConsentNavigator consentNavigatorDetail, int consentSettingsID, String nextReviewEffectiveDate) {
        DialogDynamicCarePlanHistory dlg = newInstance(carePlanObject, mConsentAuthorityMaster, consentSettingsID, nextReviewEffectiveDate);
        dlg.getArguments().putBoolean(EXTRA_SHOWAPPROVAL, showConsentApprovalProcess);
        dlg.getArguments().putSerializable(EXTRA_CONSENTNAVIGATORDETAIL, consentNavigatorDetail);
        return dlg;
    }

    /**
     * Reads the arguments into fields before onCreateDialog needs carePlanObject for the header
     * and spinner lists. An absent serializable key yields null, and an absent int yields 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carePlanObject = (SDMCarePlanContainer.DataContractDynamicCarePlanHeader) getArguments().getSerializable(EXTRA_CAREPLANDATA);
        mConsentAuthorityMaster = (ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>) getArguments().getSerializable(EXTRA_CONSENTAUTHORITYMASTER);
        mShowConsentApprovalProcess = getArguments().getBoolean(EXTRA_SHOWAPPROVAL, false);
        mConsentNavigator = (DataHelperCarePlan.CarePlanListForConsentNavigator) getArguments().getSerializable(EXTRA_CONSENTNAVIGATORDETAIL);
        mConsentSettingsID = getArguments().getInt(EXTRA_CONSENTSETTINGTYPE);
        nextReviewEffectiveDate = getArguments().getString(EXTRA_NEXT_REVIEW_EFFECTIVE_DATE);
    }

    /**
     * Held so hideDialog can dismiss the dialog from the button handlers.
     */
    AlertDialog alertDialog;

    /**
     * Wraps the inflated layout in a non-cancelable AlertDialog, so neither the back key nor an
     * outside touch closes it; only ivClose or the bottom buttons do, through hideDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dynamiccareplanhistory, null);

        spinAssessmentDate1 = view.findViewById(R.id.spinAssessmentDate1);
        data_expand_listview = view.findViewById(R.id.data_expand_listview);
        spinAssessmentDate2 = view.findViewById(R.id.spinAssessmentDate2);
        ivClose = view.findViewById(R.id.ivClose);


        header_text_view = view.findViewById(R.id.header_text_view);
        viewBottomAction_ConsentNavigator = view.findViewById(R.id.viewBottomAction_ConsentNavigator);
        approved_checkbox = view.findViewById(R.id.approved_checkbox);
        next_button = view.findViewById(R.id.next_button);
        prev_button = view.findViewById(R.id.prev_button);
        close_button = view.findViewById(R.id.close_button);

        // Registering this fragment lets either spinner report activation through
        // onCSpinnerActivated so its list is rebuilt.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The header reads as the history label, " - ", then the care plan name; with no care plan
        // the layout's own text stays.
        if (carePlanObject != null) {
            String headerText = getString(R.string.label_history) + " - " + carePlanObject.CarePlanName;
            header_text_view.setText(headerText);
        }

        // handleConsentApprovalSetup runs last because it selects the last consented assessment ID
        // among the items the first spinner has just been given.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        handleConsentApprovalSetup();

        return alertDialog;
    }
    /**
     * Size and gravity are applied to the dialog's window here, after the dialog exists: full
     * width, wrapped height, pinned to the top and centred horizontally.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    /**
     * Rebuilds only the list of the spinner that reported activation, comparing by identity
     * against the two fields; any other spinner is ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (spinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Dismisses the dialog built in onCreateDialog and does nothing if it was never created.
     */
    private void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Keeps HistoryList entries whose ConsentDate is not blank, in their current order; a null or
     * empty HistoryList gives an empty list, not null. carePlanObject must be non-null here.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> getOnlyConsentedItems() {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> consentedItems = new ArrayList<>();
        if (carePlanObject.HistoryList != null && carePlanObject.HistoryList.size() != 0) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanHistory item : carePlanObject.HistoryList) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.ConsentDate)) {
                    consentedItems.add(item);
                }
            }
        }

        return consentedItems;
    }
    /**
     * Sorts a fresh list of consented entries with the consent-date descending comparator and
     * takes the first one, so HistoryList's own order is not changed by this step; it returns null
     * when no entry has a consent date.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistory getLastConsentedItem() {
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedHistory = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> consentedItems = getOnlyConsentedItems();
        if (consentedItems != null && consentedItems.size() > 0) {
            //Sort with descending
            Collections.sort(consentedItems, new SortHelper.DynamicCarePlanCompareByConsentDateDesc());
            lastConsentedHistory = consentedItems.get(0);
        }
        return lastConsentedHistory;

    }
    /**
     * Hides the bar first, then shows and wires it only when approval mode and a navigator are
     * both present, so otherwise the bottom controls get no listeners.
     */
    private void handleConsentApprovalSetup() {
        viewBottomAction_ConsentNavigator.setVisibility(View.GONE);
        if (mShowConsentApprovalProcess && mConsentNavigator != null) {
            viewBottomAction_ConsentNavigator.setVisibility(View.VISIBLE);

            // The ID is turned into a string to match the spinner values, which getAssessmentDate
            // builds from AssessmentID the same way.
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedHistory = getLastConsentedItem();
            if (lastConsentedHistory != null) {
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssessmentDate1, CommonFunctions.convertToString(Integer.valueOf(lastConsentedHistory.AssessmentID)));
            }

            approved_checkbox.setChecked(mConsentNavigator.IsSelected);
            // Both buttons are disabled first and re-enabled only for the directions the navigator
            // allows; for example, HasNext true with HasPrevious false leaves only next active.
            CommonUIFunctions.disableView(next_button);
            CommonUIFunctions.disableView(prev_button);
            if (mConsentNavigator.HasNext)
                CommonUIFunctions.enableView(next_button);
            if (mConsentNavigator.HasPrevious)
                CommonUIFunctions.enableView(prev_button);

            // Reports the new checked state for this CarePlanID as soon as it is tapped, and the
            // dialog stays open.
            approved_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null) {
                        slistenerBulkConsent.bulkConsentStatatusChanged(carePlanObject.CarePlanID, approved_checkbox.isChecked());
                    }
                }
            });

            // Next and previous pass the CarePlanID to the listener and then dismiss this dialog
            // whether or not a listener is set.
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null) {
                        slistenerBulkConsent.bulkConsentMoveNextHistory(carePlanObject.CarePlanID);
                    }
                    hideDialog();
                }
            });
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null) {
                        slistenerBulkConsent.bulkConsentMovePreviousHistory(carePlanObject.CarePlanID);
                    }
                    hideDialog();
                }
            });
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * Item selection on either spinner rebuilds the detail list, and the header close icon
     * dismisses the dialog in every mode.
     */
    private void attachListener() {
        spinAssessmentDate1.setOnItemSelectedListener(listenerAssessmentDate1);
        spinAssessmentDate2.setOnItemSelectedListener(listenerAssessmentDate2);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
    }

    /**
     * Lists every history entry, since the consented filter is off. A non-empty list sets
     * isActivated, which the adapter and the selection listener both use; an empty list leaves the
     * flag as it was.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> assesmentDate = getAssessmentDate(true, false);
        if (assesmentDate != null && assesmentDate.size() > 0) {
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter adpt1 = new SpinnerSimpleTextAdapter(getActivity(), assesmentDate, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(adpt1);
    }

    /**
     * The consented filter is on, so in approval mode only entries newer than the last consented
     * one appear. Unlike the first spinner, this method never sets isActivated, and the adapter
     * receives the spinner's current flag as it is.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> assesmentDate = getAssessmentDate(false, true);
        SpinnerSimpleTextAdapter adpt1 = new SpinnerSimpleTextAdapter(getActivity(), assesmentDate, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(adpt1);
    }

    /**
     * A selection on an inactive spinner is ignored; otherwise both columns are rebuilt, because
     * bindAssessmentDetail reads both spinners' current selections.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinAssessmentDate1.isActivated)
                return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * Mirrors the first listener, gated on the second spinner's flag, and also rebuilds both
     * columns.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!spinAssessmentDate2.isActivated)
                return;
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };
///======================================History code===============================================================================
    private void bindAssessmentDetail() {
        // Turns the two spinner selections into history entries and then into grouped rows for the
        // adapter. An inactive spinner contributes null, and without a first-column entry the
        // adapter is cleared, so the second spinner alone never fills the list.
        if (carePlanObject == null || carePlanObject.HistoryList == null)
            return;

        // Selected values are the AssessmentID strings produced in getAssessmentDate, converted
        // back to int for the lookup.
        int assessmentID1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        int assessmentID2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));

        SDMCarePlanContainer.DataContractDynamicCarePlanHistory history1 = null;
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory history2 = null;
        if(spinAssessmentDate1.isActivated){
            history1 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID1);
        }else{
            history1 = null;
        }
        if(spinAssessmentDate2.isActivated) {
            history2 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID2);
        }else{
            history2 = null;
        }

        if (history1 == null) {
            data_expand_listview.setAdapter((ExpandableListAdapter) null);
            return;
        }

        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> hHistoryItems1 = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> hHistoryItems2 = null;
        // history1 is non-null past the early return, so only history2 can leave its item list
        // null.
        if (history1 != null)
            hHistoryItems1 = history1.HistoryItems;
        if (history2 != null)
            hHistoryItems2 = history2.HistoryItems;


        // The category codes AS, AG and CP select the questions of each section from QuestionList;
        // each call returns null when QuestionList or the first item list is null.
        ArrayList<SimpleListViewData> hAssessment = getFormattedHistoryData(hHistoryItems1, hHistoryItems2, "AS");
        ArrayList<SimpleListViewData> hAims = getFormattedHistoryData(hHistoryItems1, hHistoryItems2, "AG");
        ArrayList<SimpleListViewData> hCarePlan = getFormattedHistoryData(hHistoryItems1, hHistoryItems2, "CP");
        ArrayList<SimpleListViewData> hDesription = getBasicDescription(history1, history2);
        ArrayList<SimpleListViewData> hHistoryUpdateBy = getLastUpdatedByText(history1, history2);
        SimpleListViewData hConsent = getConsent(history1, history2);
        ArrayList<SimpleListViewData> hEvaluations = getEvaluationText(history1, history2);

        // Two columns are shown only when both versions resolved; for example, an inactive second
        // spinner gives a null history2 and a single-column layout.
        boolean showSeparateColumns = true;
        if (history1 == null || history2 == null)
            showSeparateColumns = false;

        String sAssessmentHeader= "";
        String sAimsHeader= "";
        String sCarePlanHeader= "";
        if(carePlanObject != null){
            sAssessmentHeader = carePlanObject.AssessmentSectionHeader;
            sAimsHeader = carePlanObject.AimsObjectiveSectionHeader;
            sCarePlanHeader = carePlanObject.CarePlanSectionHeader;
        }
        // Section titles come from the header's labels, passed with section numbers 1 to 3, the
        // activity and an empty string to DataHelperCarePlan.getSubSectionName.
        String subSectionName1 = DataHelperCarePlan.getSubSectionName(1, sAssessmentHeader, getActivity(), "");
        String subSectionName2 = DataHelperCarePlan.getSubSectionName(2, sAimsHeader, getActivity(), "");
        String subSectionName3 = DataHelperCarePlan.getSubSectionName(3, sCarePlanHeader, getActivity(), "");

        // A hidden section gets an empty row list and a blank title instead of null, so the
        // adapter still receives all three sections.
        if(carePlanObject != null){
            if(!CommonFunctions.isTrue(carePlanObject.AssessmentSectionHeaderVisible)){
                hAssessment = new ArrayList<>();
                subSectionName1 = "";
            }
            if(!CommonFunctions.isTrue(carePlanObject.AimsObjectiveSectionHeaderVisible)){
                hAims = new ArrayList<>();
                subSectionName2 = "";
            }
            if(!CommonFunctions.isTrue(carePlanObject.CarePlanSectionHeaderVisible)){
                hCarePlan = new ArrayList<>();
                subSectionName3 = "";
            }
        }

        // The argument order is fixed by CarePlanHistoryDataAdapter's constructor; swapping two
        // list arguments would put rows under the wrong group.
        CarePlanHistoryDataAdapter dataAdapt = new CarePlanHistoryDataAdapter(getActivity(), hDesription, hAssessment, hAims, hCarePlan, hConsent, hEvaluations, hHistoryUpdateBy, showSeparateColumns, subSectionName1, subSectionName2, subSectionName3);
        data_expand_listview.setAdapter(dataAdapt);
    }

    /**
     * Pairs the consent text for one history entry with its document link; ReviewSimpleListObject
     * below does the same for review.
     */
    private class ConsentSimpleListObject {
        String consentDetail;
        String consentAttachmentURL;
    }

    private class ReviewSimpleListObject {
        String reviewDetail;
        String reviewAttachmentURL;
    }

    /**
     * ConsentFlag chooses the text. True gives "by <resident label> On <local consent date>" with
     * ConsentDocumentURL as the link. False gives the HTML authority list with no link. When
     * neither isTrue nor isFalse holds, both stay empty. It returns null only for a null entry.
     */
    private ConsentSimpleListObject getConsentValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan) {
        if (dataContractDynamicCarePlan == null)
            return null;

        String consentValue = "";
        String consentAttachmentURL = "";

        if (CommonFunctions.isTrue(dataContractDynamicCarePlan.ConsentFlag)) {
            String consentDate = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan.ConsentDate);
            // The resident label is passed through ResourceStringHelper before use, so the wording
            // follows that helper rather than the raw string resource.
            String sResident = ResourceStringHelper.getResidentLabelUpdatedString(getString(R.string.label_resident));

            consentAttachmentURL = CommonFunctions.convertToString(dataContractDynamicCarePlan.ConsentDocumentURL);
            consentValue = "by " + sResident + " On " + consentDate;
        } else if (CommonFunctions.isFalse(dataContractDynamicCarePlan.ConsentFlag)) {

            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> carePlanRelatives = dataContractDynamicCarePlan.ConsentGivenAuthorityList;


            consentValue = DataHelperCarePlan.getHTMLFormattedConsultedAuthority(getActivity(), dataContractDynamicCarePlan.ConsentGivenAuthorityList, mConsentAuthorityMaster);
        }

        ConsentSimpleListObject valueObj = new ConsentSimpleListObject();
        valueObj.consentDetail = consentValue;
        valueObj.consentAttachmentURL = consentAttachmentURL;

        return valueObj;
    }

    /**
     * A reviewed entry shows the reviewer and date from getLastReviewContent, with the signed
     * document URL only when ReviewByType is "S". An unreviewed entry shows the not-yet-reviewed
     * message with no link.
     */
    private ReviewSimpleListObject getReviewValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan) {
        if (dataContractDynamicCarePlan == null)
            return null;
        String reviewText = "";
        String reviewAttachment = "";
        boolean isReviewed = CommonFunctions.isTrue(dataContractDynamicCarePlan.ReviewFlag);
        if (isReviewed) {
            reviewText = CommonUIFunctions.getLastReviewContent(dataContractDynamicCarePlan.ReviewByUsername, dataContractDynamicCarePlan.ReviewDate);
            if (CommonFunctions.ifStringsSame(dataContractDynamicCarePlan.ReviewByType, "S")) {
                reviewAttachment = dataContractDynamicCarePlan.ReviewBySignDocumentURL;
            }
        } else {
            reviewText = getString(R.string.message_notyetreviewed);
        }
        ReviewSimpleListObject valueObj = new ReviewSimpleListObject();
        valueObj.reviewDetail = reviewText;
        valueObj.reviewAttachmentURL = reviewAttachment;
        return valueObj;
    }

    /**
     * Builds one row with a blank heading: column one from the first entry and column two from the
     * second, or empty. Both links are set even when empty. It returns null when the first entry
     * is null, and the adapter then receives a null consent row.
     */
    private SimpleListViewData getConsent(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan2) {
        if (dataContractDynamicCarePlan1 == null)
            return null;

        ConsentSimpleListObject consent1 = getConsentValue(dataContractDynamicCarePlan1);
        ConsentSimpleListObject consent2 = null;
        if (dataContractDynamicCarePlan2 != null)
            consent2 = getConsentValue(dataContractDynamicCarePlan2);
        String historyHeading = "";

        String historyValue1 = "";
        String historyValue2 = "";

        //Attachment
        String attachURL1 = "";
        String attachURL2 = "";

        if (consent1 != null) {
            historyValue1 = consent1.consentDetail;
            attachURL1 = consent1.consentAttachmentURL;
        }
        if (consent2 != null) {
            historyValue2 = consent2.consentDetail;
            attachURL2 = consent2.consentAttachmentURL;
        }
        SimpleListViewData listData = new SimpleListViewData(historyHeading, historyValue1, historyValue2);
        listData.setLink1(attachURL1, true, true);
        listData.setLink2(attachURL2, true, true);

        return listData;
    }

    /**
     * Same shape as getConsent but for review text and the signed-document link; its row becomes
     * the first entry of the evaluation group.
     */
    private SimpleListViewData getReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan2) {
        if (dataContractDynamicCarePlan1 == null)
            return null;

        ReviewSimpleListObject review1 = getReviewValue(dataContractDynamicCarePlan1);
        ReviewSimpleListObject review2 = null;
        if (dataContractDynamicCarePlan2 != null)
            review2 = getReviewValue(dataContractDynamicCarePlan2);
        String historyHeading = "";
        String historyValue1 = "";
        String historyValue2 = "";
        //Attachment
        String attachURL1 = "";
        String attachURL2 = "";

        if (review1 != null) {
            historyValue1 = review1.reviewDetail;
            attachURL1 = review1.reviewAttachmentURL;
        }
        if (review2 != null) {
            historyValue2 = review2.reviewDetail;
            attachURL2 = review2.reviewAttachmentURL;
        }
        SimpleListViewData listData = new SimpleListViewData(historyHeading, historyValue1, historyValue2);
        listData.setLink1(attachURL1, true, true);
        listData.setLink2(attachURL2, true, true);

        return listData;
    }

    /**
     * Yields no rows without a first entry; otherwise it yields the review row followed by an
     * Evaluation row, whose second value stays empty when there is no second entry.
     */
    private ArrayList<SimpleListViewData> getEvaluationText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan2) {
        ArrayList<SimpleListViewData> evaluation = new ArrayList<SimpleListViewData>();
        if (dataContractDynamicCarePlan1 == null)
            return evaluation;

        //Review
        SimpleListViewData line = getReview(dataContractDynamicCarePlan1, dataContractDynamicCarePlan2);
        if (line != null)
            evaluation.add(line);

        //Evaluation
        String evaluation1 = dataContractDynamicCarePlan1.Evaluation;
        String evaluation2 = "";
        if (dataContractDynamicCarePlan2 != null)
            evaluation2 = dataContractDynamicCarePlan2.Evaluation;

        String strHeading = getString(R.string.label_evaluation);
        line = new SimpleListViewData(strHeading, evaluation1, evaluation2);
        evaluation.add(line);

        return evaluation;
    }

    /**
     * Builds five rows in fixed order: assessment date, prepared by, created by with date, read
     * acknowledgement, and assigned to. It returns an empty list when the first entry is null.
     */
    private ArrayList<SimpleListViewData> getBasicDescription(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan2) {
        ArrayList<SimpleListViewData> basicDescription = new ArrayList<SimpleListViewData>();
        if (dataContractDynamicCarePlan1 == null)
            return basicDescription;

        SimpleListViewData line = null;

        //Assessment/Mewasure Date
        String timCarePlanDate1 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan1.CarePlanDate);
        String timCarePlanDate2 = "";
        if (dataContractDynamicCarePlan2 != null)
            timCarePlanDate2 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan2.CarePlanDate);
        line = new SimpleListViewData(getString(R.string.assessment_date), timCarePlanDate1, timCarePlanDate2);
        basicDescription.add(line);

        //Prepare By
        String preparedBy1 = CommonFunctions.convertToString(dataContractDynamicCarePlan1.CarePlanPreparedByUserName);
        String preparedBy2 = "";
        if (dataContractDynamicCarePlan2 != null)
            preparedBy2 = CommonFunctions.convertToString(dataContractDynamicCarePlan2.CarePlanPreparedByUserName);
        line = new SimpleListViewData(getString(R.string.label_prepareby), preparedBy1, preparedBy2);
        basicDescription.add(line);

        // The created-by value reads as "<name> on <local created date>".
        String createdBy1 = CommonFunctions.convertToString(dataContractDynamicCarePlan1.CreatedBy) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan1.CreatedDate);
        String createdBy2 = "";
        if (dataContractDynamicCarePlan2 != null)
            createdBy2 = CommonFunctions.convertToString(dataContractDynamicCarePlan2.CreatedBy) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan2.CreatedDate);

        line = new SimpleListViewData(getString(R.string.created_by), createdBy1, createdBy2);
        basicDescription.add(line);

        // Any IsRequireAcknowledge value that is not true, including unset, shows "No"; the second
        // column is empty rather than "No" when there is no second entry.
        String readRequired1 = CommonFunctions.isTrue(dataContractDynamicCarePlan1.IsRequireAcknowledge) ? "Yes" : "No";
        String readRequired2 = "";
        if (dataContractDynamicCarePlan2 != null) {
            readRequired2 = CommonFunctions.isTrue(dataContractDynamicCarePlan2.IsRequireAcknowledge) ? "Yes" : "No";
        }
        line = new SimpleListViewData("Require Read Acknowledgement", readRequired1, readRequired2);
        basicDescription.add(line);

        //Assigned To
        String assignedTo1 = "";
        // UserType "U" resolves AssignToIDs to user names and "G" to group names, both
        // case-insensitively; any other type leaves Assigned To blank.
        if ("U".equalsIgnoreCase(dataContractDynamicCarePlan1.UserType)) {
            assignedTo1 = MobiApplication.getUserDisplayNames(dataContractDynamicCarePlan1.AssignToIDs);
        } else if ("G".equalsIgnoreCase(dataContractDynamicCarePlan1.UserType)) {
            assignedTo1 = MobiApplication.getGroupDisplayNames(dataContractDynamicCarePlan1.AssignToIDs);
        }

        String assignedTo2 = "";
        if (dataContractDynamicCarePlan2 != null) {
            if ("U".equalsIgnoreCase(dataContractDynamicCarePlan2.UserType)) {
                assignedTo2 = MobiApplication.getUserDisplayNames(dataContractDynamicCarePlan2.AssignToIDs);
            } else if ("G".equalsIgnoreCase(dataContractDynamicCarePlan2.UserType)) {
                assignedTo2 = MobiApplication.getGroupDisplayNames(dataContractDynamicCarePlan2.AssignToIDs);
            }

        }
        line = new SimpleListViewData("Assigned To", assignedTo1, assignedTo2);
        basicDescription.add(line);

        return basicDescription;
    }

    /**
     * Builds a single "Last Updated By" row from CreatedBy and CreatedDate, in the same "<name> on
     * <date>" form as the created-by row.
     */
    private ArrayList<SimpleListViewData> getLastUpdatedByText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory dataContractDynamicCarePlan2) {
        ArrayList<SimpleListViewData> basicDescription = new ArrayList<SimpleListViewData>();
        if (dataContractDynamicCarePlan1 == null)
            return basicDescription;

        SimpleListViewData line = null;

        //Assessment/Mewasure Date
        String timCarePlanDate1 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan1.CarePlanDate);
        String timCarePlanDate2 = "";
        if (dataContractDynamicCarePlan2 != null)
            timCarePlanDate2 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan2.CarePlanDate);

        String lastUpadtedBy1 = CommonFunctions.convertToString(dataContractDynamicCarePlan1.CreatedBy) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan1.CreatedDate);

        String lastUpadtedBy2 = "";
        if (dataContractDynamicCarePlan2 != null) {
            lastUpadtedBy2 = CommonFunctions.convertToString(dataContractDynamicCarePlan2.CreatedBy) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(dataContractDynamicCarePlan2.CreatedDate);
        }
        line = new SimpleListViewData("Last Updated By", lastUpadtedBy1, lastUpadtedBy2);
        basicDescription.add(line);

        return basicDescription;
    }

    /**
     * Walks QuestionList in order, keeps questions whose CategoryType matches, and adds a row only
     * when the first version answered that question; the second answer is looked up by the same
     * QuestionID and left blank if absent. For example, AS questions 7 and 9, where version one
     * answered only 9, give one row. An exception goes to ExceptionHelper and the rows built so
     * far are returned.
     */
    private ArrayList<SimpleListViewData> getFormattedHistoryData(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> historyItems1, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> historyItems2, String categoryType) {
        ArrayList<SimpleListViewData> historyDetailDataList1 = null;
        // Returns null rather than an empty list when there is no question list or no first
        // version.
        if (carePlanObject == null || carePlanObject.QuestionList == null)
            return null;

        if (historyItems1 == null)
            return null;

        historyDetailDataList1 = new ArrayList<>();
        try {
            for (int i = 0; i < carePlanObject.QuestionList.size(); i++) {
                SDMCarePlanContainer.DataContractDynamicCarePlanQuestion carePlanQuestion = carePlanObject.QuestionList.get(i);
                if (carePlanQuestion == null)
                    continue;
                if (!CommonFunctions.ifStringsSame(categoryType, carePlanQuestion.CategoryType))
                    continue;
                int QuestionID = carePlanQuestion.QuestionID;

                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem item1 = getHistoryItem(historyItems1, QuestionID);

                if (item1 != null) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem item2 = null;
                    if (historyItems2 != null)
                        item2 = getHistoryItem(historyItems2, QuestionID);


                    String question = CommonFunctions.convertToString(carePlanQuestion.QuestionDescription);
                    String answer1 = "";
                    if (item1 != null)
                        answer1 = getAnswerDescription(carePlanQuestion, item1.SelectedAnswer);
                    String answer2 = "";
                    if (item2 != null)
                        answer2 = getAnswerDescription(carePlanQuestion, item2.SelectedAnswer);
                    // Each column's colour is the TextBoxColor of that version's first selected
                    // answer, or empty when there is none.
                    historyDetailDataList1.add(new SimpleListViewData(question, answer1, answer2, getFirstTextBoxColor(item1), getFirstTextBoxColor(item2)));
                }
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return historyDetailDataList1;
    }

    /**
     * Linear search returning the first item with a matching QuestionID, or null when none matches
     * or the list is null; the items themselves must be non-null.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem getHistoryItem(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> historyItems, int questionID) {
        if (historyItems == null)
            return null;
        for (SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem item : historyItems) {
            if (item.QuestionID == questionID)
                return item;
        }
        return null;
    }

    private static String getFirstTextBoxColor(SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem item) {
        if (item == null || item.SelectedAnswer == null || item.SelectedAnswer.isEmpty())
            return "";
        return item.SelectedAnswer.get(0).TextBoxColor;
    }

    /**
     * Builds one spinner entry per history entry, labelled with the local care plan date and a
     * status suffix and valued by AssessmentID. It returns an empty list when there is no care
     * plan or history.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(boolean isFirstSpinner, boolean checkConsentedItems) {
        ArrayList<SpinnerTextValueData> items = new ArrayList<>();
        if (carePlanObject == null || carePlanObject.HistoryList == null)
            return items;

        // Default to the last consented item
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory lastConsentedHistory = getLastConsentedItem();
        int lastConsentedAssessmentID = 0;
        if (lastConsentedHistory != null)
            lastConsentedAssessmentID = lastConsentedHistory.AssessmentID;


        // Sorts the shared HistoryList in place with the ID-descending comparator, so every later
        // reader of HistoryList sees this order.
        Collections.sort(carePlanObject.HistoryList, new SortHelper.DynamicCarePlanCompareByID_Desc());
        for (int i = 0; i < carePlanObject.HistoryList.size(); i++) {
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory item = carePlanObject.HistoryList.get(i);
            boolean isConsented = CommonFunctions.isTrue(item.ConsentApproveFlag);
            boolean isReviewedYN = CommonFunctions.isTrue(item.ReviewFlag);

            // Depends only on the header, not on the loop entry: a positive ConsentWorkflowOptions
            // replaces the consent setting and next review date taken from the arguments.
            if (carePlanObject.ConsentWorkflowOptions > 0) {
                mConsentSettingsID = carePlanObject.ConsentWorkflowOptions;
                nextReviewEffectiveDate = carePlanObject.NextReviewEffectiveDate;
            }

            String statustext = "";
            // Only the entry at index 0 after the sort gets the care plan's status suffix: "D"
            // gives draft, "PR" pending review, "PC" pending consent, "Confirmed" confirmed, and
            // any other status gives none.
            if (i == 0) {
                String status = carePlanObject.CarePlanStatus;
                if ("D".equalsIgnoreCase(status)) {
                    statustext = " (" + getString(R.string.draft) + ")";
                } else if ("PR".equalsIgnoreCase(status)) {
                    statustext = " (" + getString(R.string.pending_review) + ")";
                } else if ("PC".equalsIgnoreCase(status)) {
                    statustext = " (" + getString(R.string.pending_consent) + ")";
                } else if ("Confirmed".equalsIgnoreCase(status)) {
                    statustext = " (" + getString(R.string.confirmed) + ")";
                }
            }
            // In approval mode the second spinner skips entries at or below the cutoff; for
            // example, with a last consented ID of 12, entries 12 and 10 are dropped and 15 is
            // kept.
            if(mShowConsentApprovalProcess){
                if(checkConsentedItems && lastConsentedAssessmentID >= item.AssessmentID)
                    continue;
                // The last-consented tag needs a consent date and a match with the cutoff, and it
                // replaces any status suffix already set.
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.ConsentDate) && lastConsentedAssessmentID == item.AssessmentID){
                    statustext = " (" + getString(R.string.lastconsented) + ")";
                }
            }

            SpinnerTextValueData dataItem = new SpinnerTextValueData();
            // The label is the date, a space, then the suffix, which begins with its own space and
            // bracket, giving "<date>  (<status>)"; OtherValueHolder keeps the suffix alone.
            dataItem.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(item.CarePlanDate) + " " + CommonFunctions.convertToString(statustext);
            dataItem.value = CommonFunctions.convertToString(item.AssessmentID);
            // sortValue is built from both date and ID, so the final sort can order by date and
            // break ties by ID.
            dataItem.sortValue = DataHelperCarePlan.getSortValueForSortingDynamicCarePlan(item.CarePlanDate, item.AssessmentID);
            dataItem.OtherValueHolder = statustext;
            items.add(dataItem);
        }

        // The final order comes from the date-and-ID descending comparator, not from the earlier
        // HistoryList sort.
        Collections.sort(items, new SortHelper.SimpleTextSortValue_Date_ID_Descending());
        return items;
    }

    /**
     * Sorts the caller's selectedAnswer list in place with the answer-options comparator before
     * reading it, and returns an empty string when the question, its Options or the selection is
     * null.
     */
    public static String getAnswerDescription(SDMCarePlanContainer.DataContractDynamicCarePlanQuestion carePlanQuestion, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> selectedAnswer) {
        if (carePlanQuestion == null || carePlanQuestion.Options == null || selectedAnswer == null)
            return "";
        Collections.sort(selectedAnswer, new SortHelper.DynamicCarePlanSortAnswerOptions());
        StringBuilder strBuilder = new StringBuilder();
        for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer selectedItem : selectedAnswer) {
            // The first selected answer in sorted order with its own non-blank AnswerDescription
            // is returned alone, discarding any option text gathered before it.
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedItem.AnswerDescription)) {
                return selectedItem.AnswerDescription;
            }
            // Otherwise each selection is matched to an option by AnswerID, and its text plus
            // "(remarks)" when OtherRemarksValue is set is appended with ", ". For example,
            // options 1 "Low" and 2 "High", with 2 carrying remark "night", give "Low,
            // High(night), ".
            for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer answerItem : carePlanQuestion.Options) {
                if (selectedItem.AnswerID == answerItem.AnswerID) {
                    String answerText = CommonFunctions.convertToString(answerItem.AnswerDescription);
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(selectedItem.OtherRemarksValue)) {
                        answerText += "(" + selectedItem.OtherRemarksValue + ")";
                    }
                    strBuilder.append(answerText);
                    strBuilder.append(", ");
                }
            }
        }
        // Trailing spaces and then the trailing comma are trimmed, turning "Low, High(night), "
        // into "Low, High(night)".
        String strText = CommonFunctions.trimEnd(strBuilder.toString(), " ");
        strText = CommonFunctions.trimEnd(strText, ",");
        return strText;
    }
}

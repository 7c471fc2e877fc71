/*
 * Shows the saved history of one care plan as a comparison of two assessment snapshots, each
 * picked from its own date spinner, with an optional bar for stepping through care plans during
 * bulk consent approval. The newInstance factories pack the inputs into the argument Bundle,
 * onCreate reads them back into fields, and onCreateDialog inflates the layout, fills both
 * spinners, attaches listeners and then sets up the approval bar. A selection in an activated
 * spinner calls bindAssessmentDetail, which collects label, left value and right value rows from
 * the helper methods and hands them to a CarePlanHistoryDataAdapter. Clicks in the approval bar
 * are reported to the static slistenerBulkConsent and then close the dialog. getAssessmentDate
 * sorts the shared carePlanObject.HistoryList in place, so any code reading that list by index
 * sees the order of its last call.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanHistoryDataAdapter;
import com.garvotia.hopes.cura.view.careplan.DataHelperCarePlan;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements CSpinnerListener so that onCSpinnerActivated can rebuild the matching spinner's
 * adapter when that spinner is activated.
 */
public class DialogDynamicCarePlanHistory2 extends DialogFragment implements CSpinner.CSpinnerListener {

    /**
     * Keys for the argument Bundle; the factories write under them and onCreate reads under them,
     * so both sides must use the same constants.
     */
    private static final String EXTRA_CAREPLANDATA = "EXTRA_CAREPLANDATA";
    private static final String EXTRA_CONSENTAUTHORITYMASTER = "EXTRA_CONSENTAUTHORITYMASTER";
    private static final String EXTRA_SHOWAPPROVAL = "EXTRA_SHOWAPPROVAL";
    private static final String EXTRA_CONSENTNAVIGATORDETAIL = "EXTRA_CONSENTNAVIGATORDETAIL";
    private static final String EXTRA_CONSENTSETTINGTYPE = "EXTRA_CONSENTSETTINGTYPE";

    public static final String TAG = "DialogDynamicCarePlanHistory";
    ImageView ivClose;

    TextView header_text_view;
    CSpinner spinAssessmentDate1;
    ExpandableListView data_expand_listview;
    CSpinner spinAssessmentDate2;


    ViewGroup viewBottomAction_ConsentNavigator;
    CheckBox approved_checkbox;
    Button next_button, prev_button, close_button;
    /**
     * Static, so one listener is shared by every instance of this dialog and must be assigned
     * before the approval bar is used; while it is null the bar's clicks only close the dialog.
     */
    public static DataHelperCarePlan.CarePlanBulkConsentFlagChangeListener slistenerBulkConsent;
    /**
     * Set from the Bundle in onCreate; defaults to false when the three-argument factory was used,
     * which keeps the approval bar hidden and stops the history list from being filtered by
     * consent.
     */
    private boolean mShowConsentApprovalProcess;
    /**
     * Supplies the checkbox state and the HasNext and HasPrevious flags for the approval bar; the
     * bar is shown only when this is non-null and mShowConsentApprovalProcess is true.
     */
    private DataHelperCarePlan.CarePlanListForConsentNavigator mConsentNavigator;

    AlertDialog alertDialog;

    /**
     * Consent setting type passed to the factory; getAssessmentDate compares it against 2, 4 and 5
     * to decide whether a pending-consent label can appear.
     */
    private int mConsentSettingsID;

    /**
     * Care plan whose HistoryList, QuestionList and section header fields drive every list in the
     * dialog; most methods check it for null before use.
     */
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanObject;

    /**
     * Master list of consent authorities, used only to turn a history record's
     * ConsentGivenAuthorityList into display text.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> mConsentAuthorityMaster;

    public DialogDynamicCarePlanHistory2() {
    }


    /**
     * Creates the dialog without the approval bar; only the care plan, the authority master list
     * and the consent setting type go into the Bundle.
     */
    public static DialogDynamicCarePlanHistory2 newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data,
                                                            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> pConsentAuthorityMaster,
                                                            int pConsentSettingType) {
        DialogDynamicCarePlanHistory2 fragment = new DialogDynamicCarePlanHistory2();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CAREPLANDATA, data);
        args.putSerializable(EXTRA_CONSENTAUTHORITYMASTER, pConsentAuthorityMaster);
        args.putInt(EXTRA_CONSENTSETTINGTYPE, pConsentSettingType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds on the three-argument factory and adds the approval flag and the navigator to that
     * same Bundle, so both factories share one set of keys.
     */
    public static DialogDynamicCarePlanHistory2 newInstance(SDMCarePlanContainer.DataContractDynamicCarePlanHeader data,
                                                            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> pConsentAuthorityMaster,
                                                            boolean showConsentApprovalProcess, DataHelperCarePlan.CarePlanListForConsentNavigator pConsentNavigator,
                                                            int pConsentSettingType) {
        DialogDynamicCarePlanHistory2 fragment = newInstance(data, pConsentAuthorityMaster, pConsentSettingType);
        fragment.getArguments().putBoolean(EXTRA_SHOWAPPROVAL, showConsentApprovalProcess);
        fragment.getArguments().putSerializable(EXTRA_CONSENTNAVIGATORDETAIL, pConsentNavigator);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts assume each key holds the type its factory wrote; a Bundle from elsewhere with
        // other types under these keys would fail here.
        carePlanObject = (SDMCarePlanContainer.DataContractDynamicCarePlanHeader) getArguments().getSerializable(EXTRA_CAREPLANDATA);
        mConsentAuthorityMaster = (ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent>) getArguments().getSerializable(EXTRA_CONSENTAUTHORITYMASTER);
        mShowConsentApprovalProcess = getArguments().getBoolean(EXTRA_SHOWAPPROVAL, false);
        mConsentNavigator = (DataHelperCarePlan.CarePlanListForConsentNavigator) getArguments().getSerializable(EXTRA_CONSENTNAVIGATORDETAIL);
        mConsentSettingsID = getArguments().getInt(EXTRA_CONSENTSETTINGTYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view becomes the AlertDialog's content and has
        // no container yet.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_dynamiccareplanhistory2, null);

        spinAssessmentDate1 = root.findViewById(R.id.spinAssessmentDate1);
        data_expand_listview = root.findViewById(R.id.data_expand_listview);
        spinAssessmentDate2 = root.findViewById(R.id.spinAssessmentDate2);
        ivClose = (ImageView) root.findViewById(R.id.ivClose);
        header_text_view = (TextView) root.findViewById(R.id.header_text_view);

        viewBottomAction_ConsentNavigator = (ViewGroup) root.findViewById(R.id.viewBottomAction_ConsentNavigator);
        approved_checkbox = (CheckBox) root.findViewById(R.id.approved_checkbox);
        next_button = (Button) root.findViewById(R.id.next_button);
        prev_button = (Button) root.findViewById(R.id.prev_button);
        close_button = (Button) root.findViewById(R.id.close_button);

        // Both spinners report activation to this fragment, which sends each one to its own bind
        // method.
        spinAssessmentDate1.listener = this;
        spinAssessmentDate2.listener = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Non-cancelable and, below, not closed by outside touches, so the dialog closes only
        // through ivClose, the close button or the next and previous buttons.
        builder.setView(root)
                .setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // Header reads the history label, a dash, then the care plan name; without a care plan the
        // layout's default text stays.
        if (carePlanObject != null) {
            String headerText = getString(R.string.label_history) + " - " + carePlanObject.CarePlanName;
            header_text_view.setText(headerText);
        }

        // The spinners are filled before handleConsentApprovalSetup because that method preselects
        // a value in the first spinner, which needs its adapter to be in place.
        bindAssessmentDate1();
        bindAssessmentDate2();
        attachListener();
        handleConsentApprovalSetup();

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume rather than onCreateDialog because the dialog's window layout is set
        // after the dialog is shown; this gives full width, content height and placement at the
        // top.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    /**
     * Compared by identity, so only these two spinner instances trigger a rebind; any other
     * CSpinner is ignored.
     */
    @Override
    public void onCSpinnerActivated(CSpinner pSpinner) {
        if (pSpinner == spinAssessmentDate1) {
            bindAssessmentDate1();
        } else if (pSpinner == spinAssessmentDate2) {
            bindAssessmentDate2();
        }
    }

    /**
     * Holds the consent text and document link for one history record before getConsent copies
     * them into a SimpleListViewData.
     */
    private class ConsentSimpleListObject {
        String consentDetail;
        String consentAttachmentURL;
    }

    /**
     * Holds the review text and signature link for one history record before getReview copies them
     * into a SimpleListViewData.
     */
    private class ReviewSimpleListObject {
        String reviewDetail;
        String reviewAttachmentURL;
    }

    /**
     * Every close path goes through here; the null check covers calls made before onCreateDialog
     * has built the dialog.
     */
    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Keeps history records whose ConsentDate is not blank, in HistoryList order; returns an empty
     * list when there is no history.
     */
    private ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> getOnlyConsentedItems() {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> lListToReturn = new ArrayList<>();
        if (carePlanObject.HistoryList != null && carePlanObject.HistoryList.size() != 0) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanHistory lItem : carePlanObject.HistoryList) {
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(lItem.ConsentDate)) {
                    continue;
                }
                lListToReturn.add(lItem);
            }
        }
        return lListToReturn;
    }

    /**
     * Sorts the filtered copy rather than HistoryList, so the shared list keeps its order; with
     * records consented on two dates, the later one comes first and is returned, and null is
     * returned when none has a ConsentDate.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistory getLastConsentedItem() {
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> lItemsWithConsents = getOnlyConsentedItems();
        if (lItemsWithConsents != null && lItemsWithConsents.size() >0) {
            Collections.sort(lItemsWithConsents, new SortHelper.DynamicCarePlanCompareByConsentDateDesc());
            return lItemsWithConsents.get(0);
        }
        return null;
    }

    /**
     * The bar is hidden first, so it stays hidden unless both the flag and the navigator are
     * present.
     */
    private void handleConsentApprovalSetup() {
        viewBottomAction_ConsentNavigator.setVisibility(View.GONE);

        if (mShowConsentApprovalProcess && mConsentNavigator != null) {
            viewBottomAction_ConsentNavigator.setVisibility(View.VISIBLE);

            SDMCarePlanContainer.DataContractDynamicCarePlanHistory lConsentedItem = getLastConsentedItem();

            if(lConsentedItem != null) {
                // Starts the comparison from the most recently consented assessment by matching
                // its AssessmentID string against spinner values, which getAssessmentDate fills
                // from the same field.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinAssessmentDate1, CommonFunctions.convertToString(lConsentedItem.AssessmentID));
            }

            // Reflects the navigator's current selection; the checkbox is never updated from
            // anywhere else in this dialog.
            approved_checkbox.setChecked(mConsentNavigator.IsSelected);

            // Both buttons are disabled first and re-enabled only by the navigator's flags, so a
            // navigator with neither flag leaves only the checkbox and close button working.
            CommonUIFunctions.disableView(next_button);
            CommonUIFunctions.disableView(prev_button);

            if(mConsentNavigator.HasNext) {
                CommonUIFunctions.enableView(next_button);
            }

            if(mConsentNavigator.HasPrevious) {
                CommonUIFunctions.enableView(prev_button);
            }

            // Reports the new checked state keyed by CarePlanID and leaves the dialog open, unlike
            // the navigation buttons.
            approved_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slistenerBulkConsent != null && carePlanObject != null) {
                        slistenerBulkConsent.bulkConsentStatatusChanged(carePlanObject.CarePlanID, approved_checkbox.isChecked());
                    }
                }
            });

            // The move request is sent before closing, and the dialog closes even when no listener
            // or care plan is set.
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
     * Ties both spinners to their selection listeners and makes the header close icon dismiss the
     * dialog.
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
     * Selections are ignored while the spinner is not activated; both listeners call the same
     * bindAssessmentDetail, so a change in either spinner rebuilds the whole comparison.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate1 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate1.isActivated) {
                return;
            }
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same rule as the first listener: a selection counts only after the second spinner has been
     * activated.
     */
    AdapterView.OnItemSelectedListener listenerAssessmentDate2 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!spinAssessmentDate2.isActivated) {
                return;
            }
            bindAssessmentDetail();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The first spinner is activated as soon as it has at least one entry, so the left side always
     * shows data when any history exists; this method never sets the flag back to false.
     */
    private void bindAssessmentDate1() {
        ArrayList<SpinnerTextValueData> lItems = getAssessmentDate(true, false);
        if (lItems != null && lItems.size() > 0) {
            // Once activated, the adapter below is built with the flag set, and later selections
            // pass the listener's check.
            spinAssessmentDate1.isActivated = true;
        }
        SpinnerSimpleTextAdapter lAdapter = new SpinnerSimpleTextAdapter(getActivity(), lItems, spinAssessmentDate1.isActivated);
        spinAssessmentDate1.setAdapter(lAdapter);
    }

    /**
     * Unlike the first spinner, this one is not activated here; the adapter takes whatever
     * activation state the spinner already has, so the right side stays empty until it is
     * activated.
     */
    private void bindAssessmentDate2() {
        ArrayList<SpinnerTextValueData> lItems = getAssessmentDate(false, true);
        SpinnerSimpleTextAdapter lAdapter = new SpinnerSimpleTextAdapter(getActivity(), lItems, spinAssessmentDate2.isActivated);
        spinAssessmentDate2.setAdapter(lAdapter);
    }

    /**
     * Reads the AssessmentID behind each spinner's selection and looks up the matching history
     * record, but only for activated spinners. For example, with the left spinner on 12 and the
     * right one inactive, data2 stays null, every right-hand value becomes an empty string and
     * isCompareMode is false.
     */
    private void bindAssessmentDetail() {
        if (carePlanObject == null || carePlanObject.HistoryList == null) return;
        int assessmentID1 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate1));
        int assessmentID2 = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinAssessmentDate2));
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1 = null;
        if (spinAssessmentDate1.isActivated) {
            data1 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID1);
        }

        SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2 = null;
        if (spinAssessmentDate2.isActivated) {
            data2 = DataHelperCarePlan.getDataByCarePlanAssessmentID(carePlanObject.HistoryList, assessmentID2);
        }

        // Without a left-hand record there is nothing to compare against, so the list is cleared
        // instead of showing right-hand data alone.
        if (data1 == null) {
            data_expand_listview.setAdapter((ExpandableListAdapter) null);
            return;
        }
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> historyItems1 = null, historyItems2 = null;
        if (data1 != null) {
            historyItems1 = data1.HistoryItems;
        }
        if (data2 != null) {
            historyItems2 = data2.HistoryItems;
        }

        // The three category codes pick which questions go into each section; each call walks the
        // full QuestionList.
        ArrayList<SimpleListViewData> assesmentData = getFormattedHistoryData(historyItems1, historyItems2, "AS");
        ArrayList<SimpleListViewData> observationData = getFormattedHistoryData(historyItems1, historyItems2, "AG");
        ArrayList<SimpleListViewData> carePlanData = getFormattedHistoryData(historyItems1, historyItems2, "CP");

        ArrayList<SimpleListViewData> basicDescriptionText = getBasicDescription(data1, data2);
        ArrayList<SimpleListViewData> lastUpdatedByText = getLastUpdatedByText(data1, data2);
        SimpleListViewData consentData = getConsent(data1, data2);
        ArrayList<SimpleListViewData> evaluationText = getEvaluationText(data1, data2);
        boolean isCompareMode = data1 != null && data2 != null;

        String lAssessmentSectionHeader = "", lAimsObjectiveSectionHeader = "", lCarePlanSectionHeader = "";
        if (carePlanObject != null) {
            lAssessmentSectionHeader = carePlanObject.AssessmentSectionHeader;
            lAimsObjectiveSectionHeader = carePlanObject.AimsObjectiveSectionHeader;
            lCarePlanSectionHeader = carePlanObject.CarePlanSectionHeader;
        }
        // Section titles come from DataHelperCarePlan using the care plan's header text and the
        // section numbers 1 to 3.
        String lASectiontext = DataHelperCarePlan.getSubSectionName(1, lAssessmentSectionHeader, getActivity(), "");
        String lAGSectiontext = DataHelperCarePlan.getSubSectionName(2, lAimsObjectiveSectionHeader, getActivity(), "");
        String lCPSectiontext = DataHelperCarePlan.getSubSectionName(3, lCarePlanSectionHeader, getActivity(), "");

        // A section whose visible flag is not true gets an empty row list and a blank title, so
        // the adapter still receives all three sections.
        if (carePlanObject != null) {
            if (!CommonFunctions.isTrue(carePlanObject.AssessmentSectionHeaderVisible)) {
                assesmentData = new ArrayList<SimpleListViewData>();
                lASectiontext = "";
            }
            if (!CommonFunctions.isTrue(carePlanObject.AimsObjectiveSectionHeaderVisible)) {
                observationData = new ArrayList<SimpleListViewData>();
                lAGSectiontext = "";
            }
            if (!CommonFunctions.isTrue(carePlanObject.CarePlanSectionHeaderVisible)) {
                carePlanData = new ArrayList<SimpleListViewData>();
                lCPSectiontext = "";
            }
        }

        // The adapter receives each row group separately, plus the compare flag that tells it
        // whether the right-hand column has data.
        CarePlanHistoryDataAdapter lAdapter = new CarePlanHistoryDataAdapter(getActivity(), basicDescriptionText,
                assesmentData, observationData, carePlanData, consentData, evaluationText, lastUpdatedByText, isCompareMode,
                lASectiontext, lAGSectiontext, lCPSectiontext);

        data_expand_listview.setAdapter(lAdapter);
    }


    /**
     * A flag that CommonFunctions.isTrue accepts gives the resident label, the consent date
     * converted to client 24-hour format and the document link. A flag that isFalse accepts gives
     * HTML text of the consulting authorities, resolved against mConsentAuthorityMaster. Any other
     * value leaves both strings empty.
     */
    private ConsentSimpleListObject getConsentValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory pData) {
        if (pData == null) {
            return null;
        }
        String consentStr = "", consentDocURL = "";
        if (CommonFunctions.isTrue(pData.ConsentFlag)) {
            String lDateStr = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(pData.ConsentDate);
            String lResidentLabel = ResourceStringHelper.getResidentLabelUpdatedString(getString(R.string.label_resident));
            consentDocURL = CommonFunctions.convertToString(pData.ConsentDocumentURL);
            consentStr = "by " + lResidentLabel + " On " + lDateStr;
        } else if (CommonFunctions.isFalse(pData.ConsentFlag)) {
            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> lAuthorityList = pData.ConsentGivenAuthorityList;
            consentStr = DataHelperCarePlan.getHTMLFormattedConsultedAuthority(getActivity(), pData.ConsentGivenAuthorityList, mConsentAuthorityMaster);
        }
        ConsentSimpleListObject lObject = new ConsentSimpleListObject();
        lObject.consentDetail = consentStr;
        lObject.consentAttachmentURL = consentDocURL;
        return lObject;
    }

    /**
     * A reviewed record gives the reviewer and date text, with a signature link only when
     * ReviewByType is "S"; an unreviewed one gives the not-yet-reviewed message and an empty link.
     */
    private ReviewSimpleListObject getReviewValue(SDMCarePlanContainer.DataContractDynamicCarePlanHistory pData) {
        if (pData == null) {
            return null;
        }
        String reviewStr = "", reviewSignURL = "";
        if (CommonFunctions.isTrue(pData.ReviewFlag)) {
            reviewStr = CommonUIFunctions.getLastReviewContent(pData.ReviewByUsername, pData.ReviewDate);
            if (CommonFunctions.ifStringsSame(pData.ReviewByType, "S")) {
                reviewSignURL = pData.ReviewBySignDocumentURL;
            }
        } else {
            reviewStr = getString(R.string.message_notyetreviewed);
        }
        ReviewSimpleListObject lObject = new ReviewSimpleListObject();
        lObject.reviewDetail = reviewStr;
        lObject.reviewAttachmentURL = reviewSignURL;
        return lObject;
    }

    /**
     * Returns null when there is no left-hand record; otherwise builds one untitled row with
     * consent text per side and each side's document link attached.
     */
    private SimpleListViewData getConsent(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2) {
        if (data1 == null) {
            return null;
        }
        String consentDetail1 = "", consentDetail2 = "";
        ConsentSimpleListObject consentObject1 = null, consentObject2 = null;
        consentObject1 = getConsentValue(data1);
        if (data2 != null) {
            consentObject2 = getConsentValue(data2);
        }

        String lConsentAttechementURL1 = "", lConsentAttechementURL2 = "";

        if (consentObject1 != null) {
            consentDetail1 = consentObject1.consentDetail;
            lConsentAttechementURL1 = consentObject1.consentAttachmentURL;
        }
        if (consentObject2 != null) {
            consentDetail2 = consentObject2.consentDetail;
            lConsentAttechementURL2 = consentObject2.consentAttachmentURL;
        }
        SimpleListViewData lData = new SimpleListViewData("", consentDetail1, consentDetail2);
        lData.setLink1(lConsentAttechementURL1, true, true);
        lData.setLink2(lConsentAttechementURL2, true, true);
        return lData;
    }

    /**
     * Same shape as getConsent, built from review text and the review signature link instead.
     */
    private SimpleListViewData getReview(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2) {
        if (data1 == null) {
            return null;
        }
        String lDetail1 = "", lDetail2 = "";
        ReviewSimpleListObject lObject1 = null, lObject2 = null;
        lObject1 = getReviewValue(data1);
        if (data2 != null) {
            lObject2 = getReviewValue(data2);
        }

        String lReviewAttechementURL1 = "", lReviewAttechementURL2 = "";

        if (lObject1 != null) {
            lDetail1 = lObject1.reviewDetail;
            lReviewAttechementURL1 = lObject1.reviewAttachmentURL;
        }
        if (lObject2 != null) {
            lDetail2 = lObject2.reviewDetail;
            lReviewAttechementURL2 = lObject2.reviewAttachmentURL;
        }
        SimpleListViewData lData = new SimpleListViewData("", lDetail1, lDetail2);
        lData.setLink1(lReviewAttechementURL1, true, true);
        lData.setLink2(lReviewAttechementURL2, true, true);
        return lData;
    }
    /**
     * Returns an empty list without a left-hand record; otherwise the review row comes first and
     * the titled evaluation row second, and a missing right record leaves its values empty.
     */
    private ArrayList<SimpleListViewData> getEvaluationText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2) {
        ArrayList<SimpleListViewData> lToReturn = new ArrayList<SimpleListViewData>();
        if (data1 == null) {
            return lToReturn;
        }

        SimpleListViewData lReviewData = getReview(data1, data2);
        lToReturn.add(lReviewData);

        String evaluation1 = data1.Evaluation;
        String evaluation2 = "";
        if (data2 != null) {
            evaluation2 = data2.Evaluation;
        }
        SimpleListViewData evaluation = new SimpleListViewData(getString(R.string.label_evaluation), evaluation1, evaluation2);
        lToReturn.add(evaluation);

        return lToReturn;
    }

    /**
     * Returns one row with each side's CarePlanDate converted to client 24-hour format under the
     * assessment date label, or an empty list when there is no left-hand record.
     */
    private ArrayList<SimpleListViewData> getBasicDescription(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2) {
        ArrayList<SimpleListViewData> lToReturn = new ArrayList<SimpleListViewData>();
        if (data1 == null) {
            return lToReturn;
        }
        // The right-hand date stays an empty string when no second record is selected, so the
        // adapter shows a blank cell instead of a converted null.
        String date1 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data1.CarePlanDate);
        String date2 = "";
        if (data2 != null) {
            date2 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data2.CarePlanDate);
        }
        SimpleListViewData carePlanDate = new SimpleListViewData(getString(R.string.assessment_date), date1, date2);
        lToReturn.add(carePlanDate);

        String lPreparedBy1 = CommonFunctions.convertToString(data1.CarePlanPreparedByUserName);
        String lPreparedBy2 = "";
        if (data2 != null) {
            lPreparedBy2 = CommonFunctions.convertToString(data2.CarePlanPreparedByUserName);
        }
        SimpleListViewData preparedBy = new SimpleListViewData(getString(R.string.label_prepareby), lPreparedBy1, lPreparedBy2);


        return lToReturn;
    }

    /**
     * Builds one row per side in the form creator name, " on ", then creation date in client
     * 24-hour format; the right side is empty without a second record.
     */
    private ArrayList<SimpleListViewData> getLastUpdatedByText(SDMCarePlanContainer.DataContractDynamicCarePlanHistory data1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory data2) {
        ArrayList<SimpleListViewData> lToReturn = new ArrayList<SimpleListViewData>();
        if (data1 == null) {
            return lToReturn;
        }
        String date1 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data1.CarePlanDate);
        String date2 = "";
        if (data2 != null) {
            date2 = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data2.CarePlanDate);
        }


        String lCreatedBy1 = CommonFunctions.convertToString(data1.CreatedBy) + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data1.CreatedDate);
        String lCreatedBy2 = "";
        if (data2 != null) {
            lCreatedBy2 = CommonFunctions.convertToString(data2.CreatedBy)
                    + " on " + CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data2.CreatedDate);
        }
        SimpleListViewData createdBy = new SimpleListViewData("Last Updated By", lCreatedBy1, lCreatedBy2);
        lToReturn.add(createdBy);

        return lToReturn;
    }

    /**
     * Walks QuestionList in order and keeps only questions of the given category that have an
     * answer in the left-hand items; the right-hand answer is empty when missing. A question
     * answered only on the right is skipped. Returns null, not an empty list, when there is no
     * question list or no left-hand items.
     */
    private ArrayList<SimpleListViewData> getFormattedHistoryData(
            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> histories1,
            ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> histories2,
            String categoryType) {
        ArrayList<SimpleListViewData> formattedData = new ArrayList<>();
        if (carePlanObject == null || carePlanObject.QuestionList == null) {
            return null;
        }
        if (histories1 == null) {
            return null;
        }
        // An exception is passed to ExceptionHelper, and the rows built before it are still
        // returned.
        try {
            for (int i = 0; i < carePlanObject.QuestionList.size(); i++) {
                SDMCarePlanContainer.DataContractDynamicCarePlanQuestion question = carePlanObject.QuestionList.get(i);
                if (question == null) {
                    continue;
                }
                if (!CommonFunctions.ifStringsSame(categoryType, question.CategoryType)) {
                    continue;
                }
                int questionID = question.QuestionID;
                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem historyItem1 = getHistoryItem(histories1, questionID);
                if (historyItem1 == null) {
                    continue;
                }
                SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem historyItem2 = null;
                if (histories2 != null) {
                    historyItem2 = getHistoryItem(histories2, questionID);
                }
                String questionText, answer1Text = "", answer2Text = "";
                questionText = CommonFunctions.convertToString(question.QuestionDescription);
                if (historyItem1 != null) {
                    answer1Text = getAnswerDescription(question, historyItem1.SelectedAnswer);
                }

                if (historyItem2 != null) {
                    answer2Text = getAnswerDescription(question, historyItem2.SelectedAnswer);
                }
                SimpleListViewData data = new SimpleListViewData(questionText, answer1Text, answer2Text);
                formattedData.add(data);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return formattedData;
    }

    /**
     * Linear scan that returns the first item with the given QuestionID, so a later duplicate for
     * the same question is never shown.
     */
    private SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem getHistoryItem(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem> pData, int pQuestionID) {
        if (pData == null) {
            return null;
        }
        for (SDMCarePlanContainer.DataContractDynamicCarePlanHistoryItem lItem : pData) {
            if (lItem.QuestionID == pQuestionID) {
                return lItem;
            }
        }
        return null;
    }

    /**
     * Builds the spinner entries for either side. In approval mode the second spinner drops the
     * last consented record and every record with a lower AssessmentID, and entries get a status
     * suffix. The returned list is ordered by the final sort, not by HistoryList order.
     */
    private ArrayList<SpinnerTextValueData> getAssessmentDate(boolean isFirst, boolean isSecond) {
        ArrayList<SpinnerTextValueData> lToReturn = new ArrayList<SpinnerTextValueData>();
        if (carePlanObject == null || carePlanObject.HistoryList == null) {
            return lToReturn;
        }

        // With no consented record this ID stays 0, so the second spinner's filter below drops
        // only records whose AssessmentID is 0 or less.
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory lConsentedItem = getLastConsentedItem();
        int lConsentedAssessmentID = 0;
        if(lConsentedItem != null) {
            lConsentedAssessmentID = lConsentedItem.AssessmentID;
        }

        // Sorts the shared HistoryList in place, so the i == 0 check below refers to the first
        // record in this order.
        Collections.sort(carePlanObject.HistoryList, new SortHelper.DynamicCarePlanCompareByID_Desc());
        for (int i = 0; i < carePlanObject.HistoryList.size(); i++) {
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory historyRecord = carePlanObject.HistoryList.get(i);

            String displayText = "";

            boolean lHistoryRecordIsApproved = CommonFunctions.isTrue(historyRecord.ConsentApproveFlag);
            boolean lHistoryRecordIsReviewed = CommonFunctions.isTrue(historyRecord.ReviewFlag);

            // The pending-consent label can only appear when the consent setting type is none of
            // 2, 4 and 5.
            boolean isConsentingFeatureEnabled = (mConsentSettingsID != 4
                    && mConsentSettingsID != 2 && mConsentSettingsID != 5);

            // Outside approval mode only the first record gets a suffix. Pending consent is
            // checked first, then pending review, then confirmed; for example, a reviewed record
            // with consent enabled and a non-empty, not-true ConsentApproveFlag still shows
            // pending consent.
            if(i == 0 && (mShowConsentApprovalProcess == false)) { //label the latest record with its consent/review status
                if (isConsentingFeatureEnabled && !lHistoryRecordIsApproved && !historyRecord.ConsentApproveFlag.equalsIgnoreCase("")) {
                    displayText = " (" + getString(R.string.pending_consent) + ")";
                } else if (!lHistoryRecordIsReviewed) {
                    displayText = " (" + getString(R.string.pending_review) + ")";
                } else if (lHistoryRecordIsReviewed) {
                    displayText = " (" + getString(R.string.confirmed )+ ")";
                }

            }


            // Example of the second spinner's filter: with the last consented AssessmentID at 40
            // and records 45, 40 and 33, only 45 remains.
            if (mShowConsentApprovalProcess) {
                    if (isSecond && lConsentedAssessmentID >= historyRecord.AssessmentID) { //hide last consented record and on-wards
                        continue;
                    }
                // The last-consented suffix replaces any text set above; in the second spinner it
                // never shows, because that record was already skipped.
                if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(historyRecord.ConsentDate)) { //mark last consented
                    if (lConsentedAssessmentID == historyRecord.AssessmentID) {
                        displayText = " (" + getString(R.string.lastconsented )+ ")";
                    }
                }
            }

            SpinnerTextValueData item = new SpinnerTextValueData();
            // The visible text is the converted CarePlanDate, a space and the suffix; the value is
            // the AssessmentID as a string, which bindAssessmentDetail parses back and
            // handleConsentApprovalSetup matches.
            item.text = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(historyRecord.CarePlanDate) +
                    " " + CommonFunctions.convertToString(displayText);
            item.value = CommonFunctions.convertToString(historyRecord.AssessmentID);
            // The sort key combines date and ID so that the final sort can order entries by date
            // and then by ID.
            item.sortValue = DataHelperCarePlan.getSortValueForSortingDynamicCarePlan(historyRecord.CarePlanDate, historyRecord.AssessmentID);
            item.OtherValueHolder = displayText;


            lToReturn.add(item);
        }

        // This order decides which entry sits first in the spinner.
        Collections.sort(lToReturn, new SortHelper.SimpleTextSortValue_Date_ID_Descending());
        return lToReturn;
    }


    /**
     * Sorts the given answer list in place before reading it. An answer with its own non-blank
     * description returns that text at once and drops anything already built. Otherwise each
     * answer is matched to the question's options by AnswerID, with any remarks added in
     * parentheses and entries joined by ", ".
     */
    public static String getAnswerDescription(SDMCarePlanContainer.DataContractDynamicCarePlanQuestion question,
                                              ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> item) {
        if (question == null || question.Options == null || item == null) {
            return "";
        }

        Collections.sort(item, new SortHelper.DynamicCarePlanSortAnswerOptions());


        StringBuilder description = new StringBuilder();
        for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer option : item) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(option.AnswerDescription)) {
                // a snapshot description takes precedence over the option list
                return option.AnswerDescription;
            } else {
                for (SDMCarePlanContainer.DataContractDynamicCarePlanAnswer lAnswerMaster : question.Options) {
                    if (option.AnswerID == lAnswerMaster.AnswerID) {
                        String lCurrentlySelectedDescription = CommonFunctions.convertToString(lAnswerMaster.AnswerDescription);
                        if (!(CommonFunctions.isNullOrEmptyOrWhiteSpace(option.OtherRemarksValue))) {
                            lCurrentlySelectedDescription += "(" + option.OtherRemarksValue + ")";
                        }

                        description.append(lCurrentlySelectedDescription);
                        description.append(", ");
                    }
                }
            }
        }

        // The trailing separator goes through CommonFunctions.trimEnd, first for the space and
        // then for the comma. For example, options "Walks" and "Stairs" with remarks "rail" on the
        // second build "Walks, Stairs(rail), ", which ends up as "Walks, Stairs(rail)".
        return CommonFunctions.trimEnd(CommonFunctions.trimEnd(description.toString(), " "), ",");
    }
}

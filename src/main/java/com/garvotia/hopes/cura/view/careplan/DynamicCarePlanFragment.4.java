package com.garvotia.hopes.cura.view.careplan;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PageMenuLinksAdapter;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient;
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.Alerts.AlertListFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityToolKitListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a resident's dynamic care plans: a list filtered by status and period, with history,
 * acknowledgement, next-review and assign-to selection. It also serves as the callback target for
 * its dialogs, spinners and adapters.
 */
public class DynamicCarePlanFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, IGeneralInfaces.iRefreshFragment, CSpinner.CSpinnerListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener, ISpeachRecognizerHandler, CaptureSignatureDialog.ICaptureSignatureDialog, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener, PageMenuLinksAdapter.IPageMenuLinksAdapter<SDMCarePlanContainer.DataContractDynamicCarePlanHeader>, ConfirmByUserDialog.ConfirmByUserListener, DialogCarePlanUserSelection.DialogCarePlanUserSelectionListListner {
    private static final String TAG = "DynamicCarePlanFragment";

    PatientProfile theResident;
    TextView nextReviewBy;
    ArrayList<User> userList;
    public ArrayList<UserAndGroupSelectionDialog.UserGroup> UserGroupList;
    String userType;
    RelativeLayout layoutv2;
    LinearLayout lltNextReview;

    public SDMCarePlanContainer.DataContractDynamicCarePlan dynamicCarePlanItem;

    Spinner statusFilter;
    AdapterView.OnItemSelectedListener filterListener = null;

    public EditText edtEvaluation;
    public LinearLayout llEvaluation;
    Switch switchShowSummary;

    ViewGroup lltCarePlanLinkContainer;
    ImageView ivClose_CarePlanLink;
    ViewGroup lltDynamicContainer;
    ViewGroup lltReviewContainer;
    ViewGroup lltConsentContainer;
    ViewGroup assessmentTopContainer;
    ViewGroup actionsection_container;
    CheckBox IsSubstantialChange;

    LinearLayout consentLayout;
    LinearLayout keyword_layout;
    Spinner spinPeriod, nextreviewoption_spinner_view;
    CSpinner prepareby_spinner, spinNextReviewBy;

    Button saveDraft, btnSave;
    Button btnSaveConsent, btnSaveReview, btnCloseCase;
    ViewGroup dynamicContainer_utilities;
    Button assessment_button;
    Button aimsandgoal_button;
    Button careplan_button;
    Button review_button;
    Button consent_button;
    Button periodicconsent_button;
    TextView noconsentrecordedinfo_textview;
    ImageView previous_image_view;
    ImageView next_image_view;
    Button clear_button;
    Button preview_button;
    EditText assessmentdatetime_edit_text;
    ImageView assessmentdatetime_image_view;
    EditText nextreview_edit_text;
    ImageView nextreviewdatetime_image_view;

    TextView last_reviewed_text_view;
    TextView last_closed_text_view;
    TextView auth_consent_req_count_msg_text_view;
    ViewGroup relativeconsent_viewgroup;
    ViewGroup residentconsent_viewgroup;
    ListView relativeconsent_listview;
    ImageView uploaddocument_imageview;
    ImageView capturesignature_imageview;
    RadioButton uploaddocument_radiobutton;
    RadioButton createsignature_radiobutton;
    TextView uploadfilename_textview;
    EditText residentconsentdatetime_edit_text;
    ImageView residentconsentdatetime_image_view;
    ImageView consentinfo_image_view;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;
    ImageView review_reviewer_imageview;

    TextView reviewbysaveid_hiddenview;
    TextView residentconsent_uploadeddocument_textview;
    ImageView residentconsent_uploadeddocument_edit_imageview;
    ViewGroup residentconsent_viewmode_viewgroup;
    ViewGroup residentconsent_writemode_viewgroup;

    int AlertAssignToID;
    String IsFormRequireReadAck;
    String selectedAckUserIDs;
    String selectedackUserNames;
    String selectedAckGroupIDs;

    String selectedAssignToUserIDs;
    String selectedAssignToUserNames;
    String selectedAssignToGroupIDs;

    Button btnHistory;
    TextView assignTo;
    Button btnAcknowledge;
    CheckBox isRequireAcknowledge;

    TextView collapse, expand;
    RelativeLayout scrollLayout;
    View assignToLayout;

    RecyclerView recyclerView;
    TextView empty, lblCarePlanName;

    GridView gridViewLink;
    ImageView info;
    SDMCarePlanContainer.DataContractDynamicCarePlanHeader selectedCarePlanObject;
    int loadDuration;

    /**
     * Binds every view, wires the listeners, sets the initial section state, then starts loading
     * users, care plan data and caregiver groups. Several listeners read fields that are filled
     * only by later loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dynamiccareplan, container, false);

        btnHistory = view.findViewById(R.id.btnHistory);
        btnAcknowledge = view.findViewById(R.id.btnAcknowledge);
        saveDraft = view.findViewById(R.id.saveDraft);
        btnSave = view.findViewById(R.id.btnSave);
        btnSaveConsent = view.findViewById(R.id.btnSaveConsent);
        btnSaveReview = view.findViewById(R.id.btnSaveReview);
        btnCloseCase = view.findViewById(R.id.btnCloseCase);
        lltCarePlanLinkContainer = view.findViewById(R.id.lltCarePlanLinkContainer);
        ivClose_CarePlanLink = view.findViewById(R.id.ivClose_CarePlanLink);
        lltDynamicContainer = view.findViewById(R.id.lltDynamicContainer);
        lltReviewContainer = view.findViewById(R.id.lltReviewContainer);
        lltConsentContainer = view.findViewById(R.id.lltConsentContainer);
        IsSubstantialChange = view.findViewById(R.id.IsSubstantialChange);

        consentLayout = view.findViewById(R.id.consentLayout);
        // The consent layout starts hidden and is shown only by later section toggling.
        consentLayout.setVisibility(View.GONE);

        dynamicContainer_utilities = view.findViewById(R.id.dynamicContainer_utilities);
        assessment_button = view.findViewById(R.id.assessment_button);
        aimsandgoal_button = view.findViewById(R.id.aimsandgoal_button);
        careplan_button = view.findViewById(R.id.careplan_button);
        review_button = view.findViewById(R.id.review_button);
        consent_button = view.findViewById(R.id.consent_button);
        periodicconsent_button = view.findViewById(R.id.periodicconsent_button);
        noconsentrecordedinfo_textview = view.findViewById(R.id.noconsentrecordedinfo_textview);
        previous_image_view = view.findViewById(R.id.previous_image_view);
        next_image_view = view.findViewById(R.id.next_image_view);
        clear_button = view.findViewById(R.id.clear_button);
        preview_button = view.findViewById(R.id.preview_button);
        assessmentdatetime_edit_text = view.findViewById(R.id.assessmentdatetime_edit_text);
        assessmentdatetime_image_view = view.findViewById(R.id.assessmentdatetime_image_view);
        nextreview_edit_text = view.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = view.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = view.findViewById(R.id.nextreviewoption_spinner_view);

        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        // Next-review-by selection changes come back to this fragment through CSpinnerListener.
        spinNextReviewBy.listener = this;

        prepareby_spinner = view.findViewById(R.id.prepareby_spinner);


        last_reviewed_text_view = view.findViewById(R.id.last_reviewed_text_view);
        last_closed_text_view = view.findViewById(R.id.last_closed_text_view);
        auth_consent_req_count_msg_text_view = view.findViewById(R.id.auth_consent_req_count_msg_text_view);
        relativeconsent_viewgroup = view.findViewById(R.id.relativeconsent_viewgroup);
        residentconsent_viewgroup = view.findViewById(R.id.residentconsent_viewgroup);
        relativeconsent_listview = view.findViewById(R.id.relativeconsent_listview);
        uploaddocument_imageview = view.findViewById(R.id.uploaddocument_imageview);
        capturesignature_imageview = view.findViewById(R.id.capturesignature_imageview);
        uploaddocument_radiobutton = view.findViewById(R.id.uploaddocument_radiobutton);
        createsignature_radiobutton = view.findViewById(R.id.createsignature_radiobutton);
        uploadfilename_textview = view.findViewById(R.id.uploadfilename_textview);
        residentconsentdatetime_edit_text = view.findViewById(R.id.residentconsentdatetime_edit_text);
        residentconsentdatetime_image_view = view.findViewById(R.id.residentconsentdatetime_image_view);
        assessmentTopContainer = view.findViewById(R.id.assessmentTopContainer);
        lltNextReview = view.findViewById(R.id.lltNextReview);
        consentinfo_image_view = view.findViewById(R.id.consentinfo_image_view);
        review_reviewername_edit_text = view.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = view.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = view.findViewById(R.id.review_reviewer_imageview);

        reviewbysaveid_hiddenview = view.findViewById(R.id.reviewbysaveid_hiddenview);

        residentconsent_uploadeddocument_textview = view.findViewById(R.id.residentconsent_uploadeddocument_textview);
        residentconsent_uploadeddocument_edit_imageview = view.findViewById(R.id.residentconsent_uploadeddocument_edit_imageview);
        residentconsent_viewmode_viewgroup = view.findViewById(R.id.residentconsent_viewmode_viewgroup);
        residentconsent_writemode_viewgroup = view.findViewById(R.id.residentconsent_writemode_viewgroup);


        gridViewLink = view.findViewById(R.id.gridViewLink);
        lblCarePlanName = view.findViewById(R.id.lblCarePlanName);

        statusFilter = view.findViewById(R.id.statusFilter);

        layoutv2 = view.findViewById(R.id.layoutv2);
        recyclerView = view.findViewById(R.id.recyclerView);
        empty = view.findViewById(R.id.empty);
        view.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btnDailyReportHistory)).setText(
                ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string
                        .button_daily_reporty))
        );

        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(view1 -> {
            // Both history and MCA need a selected care plan. MCA opens for the resident rather
            // than for the selected plan.
            if (this.selectedCarePlanObject != null) {
                // The empty string is passed as the first argument, and the report is keyed by
                // care plan ID and resident reference number.
                KtCommonUtils
                        .showDailyReportHistory(
                                requireActivity(),
                                getLayoutInflater(),
                                "",
                                this.selectedCarePlanObject.CarePlanID,
                                this.theResident.getPatientReferenceNo()
                        );
            } else
                Toast.makeText(getContext(), "Please select care plan again", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.btnMcaOne).setVisibility(View.VISIBLE);

        view.findViewById(R.id.btnMcaOne).setOnClickListener(view1 -> {
            if (this.selectedCarePlanObject != null) {
                MentalCapacityToolKitListFragment frag = MentalCapacityToolKitListFragment.newInstance(theResident);
                AppUtils.addFragmentPanel(requireActivity().getSupportFragmentManager(), R.id.content_frame, frag, false, MentalCapacityToolKitListFragment.TAG);
            } else
                Toast.makeText(getContext(), "Please select care plan again", Toast.LENGTH_SHORT).show();
        });


        // Row size changes do not resize the list itself, so the RecyclerView can skip relayout of
        // its own bounds.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            // The position is checked against the current list, because the list can be replaced
            // or shortened after the adapter was bound. An out-of-range click does nothing.
            if (dynamicCarePlanItem != null && dynamicCarePlanItem.CarePlanList != null && dynamicCarePlanItem.CarePlanList.size() > position) {
                selectedCarePlanObject = dynamicCarePlanItem.CarePlanList.get(position);
                loadHistory(selectedCarePlanObject.CarePlanID);
            }
        });


        expand = view.findViewById(R.id.expand);
        scrollLayout = view.findViewById(R.id.scrollLayout);
        collapse = view.findViewById(R.id.collapse);
        keyword_layout = view.findViewById(R.id.keyword_layout);
        nextReviewBy = view.findViewById(R.id.nextReviewBy);
        info = view.findViewById(R.id.info);
        spinPeriod = view.findViewById(R.id.spinPeriod);
        switchShowSummary = view.findViewById(R.id.switchShowSummary);

        info.setOnClickListener(v -> {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setMessage(getString(R.string.info_dynamic_form_data_loading_3_month));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
        });

        // Re-applies the spinner's current position without animation before the listener is
        // attached. Until the listener fires, loadDuration stays at its default of 0.
        final int selected = spinPeriod.getSelectedItemPosition();
        spinPeriod.setSelection(selected, false);
        spinPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The spinner position itself is the load period index. History reloads only when
                // a care plan is already selected; otherwise the new period is kept for the next
                // load.
                loadDuration = position;
                if (selectedCarePlanObject != null) loadHistory(selectedCarePlanObject.CarePlanID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        switchShowSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch label names the view you switch to, not the one shown. bindHeader()
                // redraws the header in the new mode.
                switchShowSummary.setText(isChecked ? R.string.show_list : R.string.show_summary);
                bindHeader();
            }
        });

        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
            }
        });

        collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
            }
        });


        // ============== Evaluation ===========
        llEvaluation = view.findViewById(R.id.llEvaluation);
        edtEvaluation = view.findViewById(R.id.edtEvaluation);

        actionsection_container = view.findViewById(R.id.actionsection_container);

        btnAcknowledge.setVisibility(View.GONE);
        // IsFormRequireReadAck is read only once, when the view is built. Only the value it holds
        // at that moment decides whether the acknowledge button starts visible.
        if (CommonFunctions.isTrue(IsFormRequireReadAck)) {
            btnAcknowledge.setVisibility(View.VISIBLE);
        }

        btnAcknowledge.setOnClickListener(view12 -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.dialog_acknowlegement_title);
            builder.setMessage(R.string.acknowlegement_message);
            builder.setPositiveButton(R.string.label_acknowledge, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    showProgressIndicator();
                    // The token comes from shared preferences and AlertAssignToID from this
                    // fragment's own field.
                    final RequestReadAlertItem requestReadAlertItem = new RequestReadAlertItem(
                            SharedPreferenceUtils.getTokenId(getContext()),
                            "1",
                            AlertAssignToID

                    );

                    ApiClient.getClient(getContext()).create(ApiInterface.class).
                            saveAlertCarePlanReadStatus(requestReadAlertItem).enqueue(new Callback<BooleanCommonResponse>() {
                        @Override
                        public void onResponse(Call<BooleanCommonResponse> call, Response<BooleanCommonResponse> response) {
                            // The alert list is flagged for reload on every server response, even
                            // one that reports failure. Only a network failure skips this flag.
                            AlertListFragment.isRequireReload = true;
                            hideProgressIndicator();
                            // All three conditions must hold to hide the button: an HTTP success,
                            // a non-null body and a success status. Any other response leaves the
                            // acknowledge button visible so it can be pressed again.
                            if (response.isSuccessful() && response.body() != null && response.body().status.getSuccess()) {
                                hideProgressIndicator();
                                btnAcknowledge.setVisibility(View.GONE);
                                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<BooleanCommonResponse> call, Throwable t) {
                            hideProgressIndicator();
                            dialog.cancel();
                        }
                    });

                }
            });
            builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            android.app.AlertDialog d = builder.create();
            // The dialog cannot be closed with back or an outside touch. The user must pick
            // acknowledge or cancel.
            d.setCancelable(false);
            d.show();
        });


        // Initial visibility and state are set before data loading starts, so the sections are
        // already in their default state when loaded data is bound.
        togglePeriodicConsentLink(false);
        toggleNoConsentRecordedMessage(false);
        toggleSubSection(0);
        toggleResidentRelativeConsent(false, false);
        attachListener();
        setSubSectionTitle();
        initClearSelection();
        toggleNavigations();
        toggleCarePlanSubItemAction(false);
        initToggleScreen();
        handlePermission();
        loadUserData();
        loadData(false);
        setLabel();
        // Syncs the consent document area with the radio buttons' starting checked state, whatever
        // the layout defines.
        toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());
        // The care plan menu opens automatically only when no care plan name was passed in for
        // navigation. With a target name, the menu stays closed.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CarePlanMainFragment.mNavigationToCarePlanName)) {
            openCarePlanMenuList();
        }

        // Starts with no care plan selected. The daily report and MCA buttons show the "select
        // care plan" toast until a row is clicked.
        handleCarePlanSelected(null);

        // The listener is attached before index 1 is selected, so that selection can reach it. If
        // filterListener is still null here, the call only changes the shown item.
        statusFilter.setOnItemSelectedListener(filterListener);
        statusFilter.setSelection(1);


        // Clicking does nothing while userList is null.
        nextReviewBy.setOnClickListener(view13 -> {
            if (userList != null) {
                final UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(
                        selectedAckUserIDs,
                        UserGroupList,
                        selectedAckGroupIDs,
                        theResident.getPatientReferenceNo()
                );
                dialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {

                    @Override
                    public void onUsersSelectedIds(ArrayList<UserModel> listUser, ArrayList<UserModel> listUserGroup) {
                        // A null user list returns early and leaves the previous next-review
                        // selection in place. An empty list still runs on and clears it.
                        if (listUser == null) {
                            return;
                        }

                        // IDs are joined with "," and names with ", ", each with a trailing
                        // separator that is stripped below. Example: users 5 and 9 build "5,9,",
                        // which becomes "5,9".
                        StringBuilder userids = new StringBuilder();
                        StringBuilder userNames = new StringBuilder();
                        String name = "";
                        for (UserModel userModel : listUser) {
                            userids.append(CommonFunctions.convertToString(userModel.UserID) + ",");
                            // A blank or whitespace-only display name falls back to Username, so
                            // every selected entry adds some text to the name list.
                            name = userModel.UserDisplayName;

                            if (Strings.isEmptyOrWhitespace(name)) {
                                name = userModel.Username;
                            }
                            userNames.append(name + ", ");
                        }

                        StringBuilder GroupIds = new StringBuilder();
                        StringBuilder GroupNames = new StringBuilder();

                        for (UserModel userGroup : listUserGroup) {
                            GroupIds.append(CommonFunctions.convertToString(userGroup.UserID) + ",");

                            name = userGroup.UserDisplayName;

                            if (Strings.isEmptyOrWhitespace(name)) {
                                name = userGroup.Username;
                            }
                            GroupNames.append(name + ", ");
                        }


                        // Both selections are cleared first and then rebuilt. Groups are applied
                        // before users, so when both are chosen the shown names are the users'
                        // names only, while the group IDs are still kept. Example: groups 3 and 4
                        // plus user 7 gives group IDs "3,4", user IDs "7" and names "user 7's
                        // name".
                        selectedAssignToUserIDs = "";
                        selectedAssignToUserNames = "";
                        selectedAssignToGroupIDs = "";

                        if (GroupIds.length() > 0) {
                            selectedAssignToGroupIDs = CommonUtils.removeLastString(GroupIds.toString(), ",");
                            selectedAssignToUserNames = CommonUtils.removeLastString(GroupNames.toString(), ", ");
                        }

                        if (userids.length() > 0) {
                            selectedAssignToUserIDs = CommonUtils.removeLastString(userids.toString(), ",");
                            selectedAssignToUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                        }

                        displayNextReviewByNames();
                    }
                };
                dialog.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });
        // Starts with the "Select" placeholder; a real selection replaces it through
        // displayNextReviewByNames().
        nextReviewBy.setText("Select");

        // The default next-review binding and cleared IDs apply only when the user list is already
        // available at this point.
        if (userList != null) {
            bindNextReviewBy("", "");
            selectedAssignToUserIDs = "";
            selectedAssignToGroupIDs = "";

        }


        isRequireAcknowledge = view.findViewById(R.id.isRequireAcknowledge);
        assignToLayout = view.findViewById(R.id.assignToLayout);
        assignTo = view.findViewById(R.id.assignTo);

        // Reuses the app-wide caregiver group list when it is already loaded. Only a null or empty
        // cache triggers a fresh load below.
        if (MobiApplication.careGiverGroupList != null && MobiApplication.careGiverGroupList.size() > 0) {
            UserGroupList =  MobiApplication.careGiverGroupList;
        }
        if (UserGroupList == null || UserGroupList.size() == 0) {
            showProgressIndicator();
            // The progress indicator shown above is hidden only in the success callback. The hide
            // runs on the UI thread and is skipped once the fragment is being removed, while
            // UserGroupList is still assigned either way.
            MobiApplication.loadCareGiverGroupList(true, new MobiApplication.CareGiverGroupCallback() {
                @Override
                public void onLoadSuccess(ArrayList<UserAndGroupSelectionDialog.UserGroup> loadedGroups) {
                    UserGroupList = loadedGroups;
                    if (!isRemoving()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressIndicator();
                            }
                        });

                    }
                }
            });
        }
        isRequireAcknowledge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The assign-to picker is shown only while acknowledgement is required; unchecking
                // hides it but keeps the earlier selection.
                assignToLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // Unlike the next-review picker, this one opens even when userList is null.
        assignTo.setOnClickListener(view14 -> {
            final UserAndGroupSelectionDialog dialog = UserAndGroupSelectionDialog.newInstance(
                    selectedAckUserIDs,
                    UserGroupList,
                    selectedAckGroupIDs,
                    theResident.getPatientReferenceNo()
            );
            dialog._listener = new UserAndGroupSelectionDialog.DialogCarePlanUserSelectionListListner() {

                @Override
                public void onUsersSelectedIds(ArrayList<UserModel> listUser, ArrayList<UserModel> listUserGroup) {
                    // A null user list returns early and keeps the previous acknowledgement
                    // selection. The second null check below can then only see a non-null list.
                    if (listUser == null) {
                        return;
                    }

                    // userType becomes "U" whenever any user is picked and "G" only for groups
                    // alone. With neither, it keeps whatever value it had before.
                    if (listUser != null && listUser.size() > 0) {
                        userType = "U";
                    } else {
                        if (listUserGroup != null && listUserGroup.size() > 0)
                            userType = "G";
                    }
                    StringBuilder userids = new StringBuilder();
                    StringBuilder userNames = new StringBuilder();
                    String name = "";
                    for (UserModel userModel : listUser) {
                        userids.append(CommonFunctions.convertToString(userModel.UserID) + ",");
                        name = userModel.UserDisplayName;

                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = userModel.Username;
                        }
                        userNames.append(name + ", ");
                    }

                    StringBuilder GroupIds = new StringBuilder();
                    StringBuilder GroupNames = new StringBuilder();

                    for (UserModel userGroup : listUserGroup) {
                        GroupIds.append(CommonFunctions.convertToString(userGroup.UserID) + ",");

                        name = userGroup.UserDisplayName;

                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = userGroup.Username;
                        }
                        GroupNames.append(name + ", ");
                    }


                    // Same order as the next-review handler: groups first, then users. If any user
                    // is picked, selectedackUserNames holds user names only, even though
                    // selectedAckGroupIDs still carries the chosen groups.
                    selectedAckUserIDs = "";
                    selectedackUserNames = "";
                    selectedAckGroupIDs = "";

                    if (GroupIds.length() > 0) {
                        selectedAckGroupIDs = CommonUtils.removeLastString(GroupIds.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(GroupNames.toString(), ", ");
                    }

                    if (userids.length() > 0) {
                        selectedAckUserIDs = CommonUtils.removeLastString(userids.toString(), ",");
                        selectedackUserNames = CommonUtils.removeLastString(userNames.toString(), ", ");
                    }

                    displayAssignToNames();

                }
            };
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        });

        return view;
    }

}

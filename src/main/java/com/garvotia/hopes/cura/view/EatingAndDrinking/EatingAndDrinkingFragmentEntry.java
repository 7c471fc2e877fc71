/*
 * Renders an eating-and-drinking assessment form for one resident and saves it as JSON. The
 * resident, a list of question groups and a new-entry flag arrive as fragment arguments. bindData
 * builds the form from that list, and the text watchers and radio listeners write each answer
 * straight back into the same objects. saveData then serializes the whole edited list and sends it
 * with request code 321. onJSONResponse handles both the template reload (320) and the save result
 * (321), and a successful save triggers a forced reload.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEatingAndDrinking;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dynamicforms.DynamicFormBaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own date-time picker listener and web-service callback, so picker results and server
 * responses come back into this instance. It also responds to host refresh requests.
 */
public class EatingAndDrinkingFragmentEntry extends DynamicFormBaseFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static final String TAG = "EatingAndDrinkingFragmentEntry";
    /**
     * Tag passed to the date-time picker and checked in onDateTimePicker1SetAction, so that only
     * this picker's result changes the assessment date.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_ASSESSMENT_DATE_REBIND = "ACTIION_ASSESSMENT_DATE_REBIND";
    /**
     * Resident whose form is shown. It supplies the reference number on save, the name in the
     * permission message and the argument passed to the loader and to navigation.
     */
    PatientProfile theResident;
    private static String INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";
    public static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * When false, radio answers are restored from each sub-question's saved RadioOption. When
     * true, they are seeded from DefaultValue or IsLinkAvailable.
     */
    boolean mIsNewEntry = false;

    public static final String LIST_DATA = "LIST_DATA";
    /**
     * Question groups passed in through the arguments. bindData aliases this same list as
     * TemplateList, so edits made through the form land in these objects.
     */
    public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> list;


    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;
    LinearLayout lltContainer;
    ScrollView svEntry;

    Button btnSave;
    Button btnCancel;

    public SDMEatingAndDrinking.EatingAndDrinkingTemplateDC arrData;
    /**
     * Same reference as list after bindData. It is the object graph that saveData serializes.
     */
    public ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> TemplateList;

    /**
     * Assessment date sent on save. It starts as now and is replaced by the picker's Calendar
     * instance rather than copied.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    /**
     * Set by refreshFragment(int) before a forced reload.
     */
    int lastHistoryCount=10;

    /**
     * Arguments must be set through this factory, because onCreate reads all three keys back and
     * unboxes the new-entry flag directly.
     */
    public static EatingAndDrinkingFragmentEntry newInstance(PatientProfile resident, ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC> list, boolean isnewentry) {

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(LIST_DATA, list);
        args.putSerializable(EXTRA_NEWENTRY, isnewentry);
        EatingAndDrinkingFragmentEntry frag = new EatingAndDrinkingFragmentEntry();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Network mode changes reload with isForcedRefresh false, so the loader decides whether to use
     * cache. Exceptions are routed to ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        list = (ArrayList<SDMEatingAndDrinking.EatingAndDrinkingDC>) getArguments().getSerializable(LIST_DATA);
        // The cast unboxes a Boolean, so a missing EXTRA_NEWENTRY argument would throw here.
        mIsNewEntry = (boolean) getArguments().getSerializable(EXTRA_NEWENTRY);

    }

    /**
     * Views must be looked up before the date is shown and before bindData runs, because bindData
     * fills lltContainer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eating_drinking, container, false);

        lltContainer = (LinearLayout) view.findViewById(R.id.lltContainer);
        svEntry = (ScrollView) view.findViewById(R.id.svEntry);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // Reuses the picker callback with the initial "now" Calendar so that the date field shows
        // the current date and time when the view opens.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        attachEvents();
        handlePermission();
        bindData();

        return view;
    }
    /**
     * The save button is enabled only if the user has the add right for this menu. saveListener
     * checks the same right again on click.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING"), true);
    }

    private void attachEvents() {
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);
        btnSave.setOnClickListener(saveListener);
    }


    @Override
    public void refreshFragment() {
        loadData(true);
    }

    /**
     * Stores the caller's last visible item count, then does the same forced reload as
     * refreshFragment().
     */
    @Override
    public void refreshFragment(int lastVisibleItem){
        lastHistoryCount=lastVisibleItem;
        refreshFragment();
    }

    /**
     * Resets the assessment date to now and shows it in the user's date-time format.
     */
    void initData(){
        calSelectedAssessmentDate =  Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Passes this fragment as the callback, so the loader's result comes back through
     * onJSONResponse or onJSONError, which hide the progress indicator.
     */
    public void loadData(boolean isForcedRefresh) {
        showProgressIndicator();
        WSHEatingAndDrinking.getInstance().loadEatingAndDrinkingFormDetail(getActivity(), this, isForcedRefresh, theResident);
    }


    /**
     * Rebuilds the form from scratch. It returns early if the fragment is detached or the argument
     * list is null, and otherwise clears lltContainer first so that repeated calls do not
     * duplicate controls. Each group gets a centred title and a vertical container, llt1, for its
     * plain questions. Questions with non-null IsHeader get their own section, llt2, added
     * directly to lltContainer. Because llt2 is added after llt1, header sections always appear
     * below all of that group's plain questions, whatever their order in the list.
     */
    public void bindData() {
        if (!isAdded()) {
            return;
        }
        TemplateList = list;
        if (TemplateList == null) {
            return;
        }

        lltContainer.removeAllViews();

        for (final SDMEatingAndDrinking.EatingAndDrinkingDC EatingAndDrinkingDCObject : TemplateList) {
            TextView tv = getTextView(CommonFunctions.convertToString(EatingAndDrinkingDCObject.GroupHeaderText), true);
            lltContainer.addView(tv);
            ((LinearLayout.LayoutParams) tv.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            tv.setTextSize(20);
            tv.setTextColor(getActivity().getResources().getColor(R.color.black));
            ArrayList<SDMEatingAndDrinking.EatingAndDrinkingStageTwoDC> questionList = EatingAndDrinkingDCObject.DynamicFormQuestions;
            // A group with no questions still shows its title; only the body is skipped.
            if (questionList == null || questionList.size() == 0) {
                continue;
            }

            final LinearLayout llt1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lltparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lltContainer.addView(llt1);
            llt1.setLayoutParams(lltparams);
            llt1.setOrientation(LinearLayout.VERTICAL);

            for (final SDMEatingAndDrinking.EatingAndDrinkingStageTwoDC QuestionObject : questionList) {

                // A null IsHeader marks a plain free-text question. Any non-null value, whatever
                // it holds, makes the question a section with sub-questions.
                if (QuestionObject.IsHeader == null) {
                    TextView tvQuestionNames = getTextView(CommonFunctions.convertToString(QuestionObject.QuestionName), false);
                    tvQuestionNames.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvQuestionNames.setGravity(Gravity.LEFT);
                    tvQuestionNames.setTextColor(getActivity().getResources().getColor(R.color.black));
                    llt1.addView(tvQuestionNames);

                    final EditText et1 = getEditTextView("", false, true);
                    LinearLayout.LayoutParams etparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    et1.setLayoutParams(etparams);
                    et1.setGravity(Gravity.LEFT);
                    etparams.setMargins(5, 5, 5, 5);
                    llt1.addView(et1);

                    // The watcher is attached before setText, so the initial setText below also
                    // passes through afterTextChanged. The guard inside keeps a null Remarks null
                    // in that case.
                    et1.addTextChangedListener(new TextWatcher() {
                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                   }

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable s) {
                                                       // Empty text is copied only when Remarks already holds
                                                       // a value, so a null Remarks stays null until the user
                                                       // types, and clearing the field clears Remarks.
                                                       if (s.length() > 0 || QuestionObject.Remarks != null) {
                                                           QuestionObject.Remarks = et1.getText().toString();
                                                       }
                                                   }
                                               }
                    );
                    //For Linking
                    if (QuestionObject.IsLinkAvailable != null && QuestionObject.IsLinkAvailable.equals("Y")) {
                        TextView tvButton1 = getTextView("Click here to Go", false);
                        tvButton1.setTextColor(getResources().getColor(R.color.linkcolor));
                        tvButton1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvButton1.setGravity(Gravity.LEFT);
                        etparams.setMargins(5, 5, 5, 5);
                        llt1.addView(tvButton1);

                        et1.setFocusable(false);
                        et1.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_background));
                        et1.setText(QuestionObject.Remarks);
                        tvButton1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // MenuCode is dereferenced without a null check, so every linked
                                // question needs a MenuCode. Codes other than the three listed do
                                // nothing on click.
                                if (QuestionObject.MenuCode.equalsIgnoreCase("MN_MUSTNUTRITIONAL")) {
                                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                                        // The "Forms" menu also receives the source menu code so
                                        // that the opened module knows it was reached from this
                                        // link. The empty string fills the linked-to code.
                                        navigeToModule("Forms","MN_MUSTNUTRITIONAL", "");
                                    }
                                } else if (QuestionObject.MenuCode.equalsIgnoreCase("MN_FLUIDBALANCE")) {
                                    if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                                        navigeToModule("Fluid Balance");
                                    }
                                } else if (QuestionObject.MenuCode.equalsIgnoreCase("MN_PERSONALCATERINGS")) {
                                    if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                                        navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                                    } else {
                                        displayNotHavePermission();
                                    }
                                }
                            }
                        });
                    }

                    // Shows the saved remark for every plain question. For linked ones this
                    // repeats the earlier setText.
                    et1.setText(QuestionObject.Remarks);



                    LinearLayout lltSplit= new LinearLayout(getActivity());
                    lltSplit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    lltSplit.setBackgroundColor(getResources().getColor(R.color.black));
                    llt1.addView(lltSplit);
                } else {
                    // Each header question gets its own bordered vertical section directly in
                    // lltContainer, with the 5 px margins applied to llt2_params after they are
                    // assigned.
                    final LinearLayout llt2 = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams llt2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lltContainer.addView(llt2);
                    llt2.setLayoutParams(llt2_params);
                    llt2.setOrientation(LinearLayout.VERTICAL);
                    llt2_params.setMargins(5, 5, 5, 5);

                    TextView tvQuestionNames2 = getTextView(CommonFunctions.convertToString(QuestionObject.QuestionName), false);
                    final LinearLayout.LayoutParams tvQuestionNames2_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvQuestionNames2.setLayoutParams(tvQuestionNames2_params);
                    tvQuestionNames2.setGravity(Gravity.LEFT);
                    tvQuestionNames2.setPadding(15, 10, 10, 5);
                    tvQuestionNames2.setBackgroundColor(getActivity().getResources().getColor(R.color.accordion_header_color));
                    tvQuestionNames2.setTextColor(getActivity().getResources().getColor(R.color.black));
                    tvQuestionNames2.setTextSize(18);
                    llt2.addView(tvQuestionNames2);
                    // A header with no sub-questions keeps its title but gets no controls and no
                    // closing divider.
                    if (QuestionObject.Questions == null || QuestionObject.Questions.size() <= 0) {
                        continue;
                    }

                    for (final SDMEatingAndDrinking.EatingAndDrinkingStageThreeDC subQuestions : QuestionObject.Questions) {

                        TextView tvQuestionNames3 = getTextView(CommonFunctions.convertToString(subQuestions.QuestionName), false);
                        tvQuestionNames3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tvQuestionNames3.setGravity(Gravity.LEFT);
                        llt2.addView(tvQuestionNames3);

                        // QuestionType is compared case-insensitively and must not be null. Any
                        // type other than "Radio" falls through to a plain text field.
                        if (subQuestions.QuestionType.equalsIgnoreCase("Radio")) {
                            final RadioGroup rg = getRadioButtonGroup();
                            // Index 0 tags the group and 1 and 2 tag the Yes and No buttons, so
                            // each control gets an ID derived from SubQuestionID. checkedId in the
                            // listener is matched against these IDs.
                            setDynamicControlID(rg, subQuestions.SubQuestionID, 0);

                            final RadioButton rb1 = getRadioButton("Yes", false, "");
                            setDynamicControlID(rb1, subQuestions.SubQuestionID, 1);

                            final RadioButton rb2 = getRadioButton("No", false, "");
                            setDynamicControlID(rb2, subQuestions.SubQuestionID, 2);

                            rg.addView(rb1);
                            rg.addView(rb2);

                            // For an existing entry, any RadioOption other than "Yes",
                            // case-insensitive, checks No. RadioOption must not be null here.
                            if (!mIsNewEntry){
                                if (subQuestions.RadioOption.equalsIgnoreCase("Yes")) {
                                    rb1.setChecked(true);
                                }else {
                                    rb2.setChecked(true);
                                }
                            }else {
                                if (subQuestions.DefaultValue.equals("Y")){
                                    rb1.setChecked(true);
                                    subQuestions.RadioOption="Yes";
                                }else if (subQuestions.DefaultValue.equals("N")){
                                    rb2.setChecked(true);
                                    subQuestions.RadioOption="No";
                                }else {
                                    if ("Y".equalsIgnoreCase(subQuestions.IsLinkAvailable)) {
                                        rb1.setChecked(true);
                                        subQuestions.RadioOption = "Yes";
                                    }else {
                                        rb2.setChecked(true);
                                        subQuestions.RadioOption = "No";
                                    }
                                }
                            }

                            llt2.addView(rg);

                            // The remark field starts visible whatever the initial selection,
                            // because the checked-change listener is attached only after the
                            // defaults are set, so it does not fire for them.
                            final EditText radioEdit = getEditTextView("", false, true);
                            radioEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            radioEdit.setGravity(Gravity.LEFT);
                            tvQuestionNames2_params.setMargins(5, 5, 5, 5);

                            radioEdit.addTextChangedListener(new TextWatcher() {
                                                                 @Override
                                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                                 }

                                                                 @Override
                                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                                 }

                                                                 @Override
                                                                 public void afterTextChanged(Editable s) {
                                                                     // As with plain questions, an emptied field clears
                                                                     // Remarks unless Remarks was never set.
                                                                     if (s.length() > 0 || subQuestions.Remarks != null) {
                                                                         subQuestions.Remarks = radioEdit.getText().toString();
                                                                     }
                                                                 }
                                                             }
                            );

                            // The remark is kept only when the chosen answer matches DefaultValue.
                            // For example, with DefaultValue "Y", picking Yes stores RadioOption
                            // "Yes", copies the field text into Remarks and shows the field.
                            // Picking No stores "No", sets Remarks to "" and hides the field,
                            // though the field's text is left as it was.
                            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {

                                    // Scans the group's children for the button whose generated ID
                                    // equals checkedId. Every child is cast to RadioButton, which
                                    // holds because only rb1 and rb2 are added.
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton rBtn = (RadioButton) group.getChildAt(i);
                                        if (rBtn.getId() == checkedId) {
                                            String selection1 = rBtn.getText().toString();
                                            rBtn.setChecked(true);
                                            if (selection1.equalsIgnoreCase("Yes") && subQuestions.DefaultValue.equals("Y")) {

                                                subQuestions.RadioOption = "Yes";
                                                subQuestions.Remarks = radioEdit.getText().toString();
                                                radioEdit.setVisibility(View.VISIBLE);
                                            } else if (selection1.equalsIgnoreCase("No") && subQuestions.DefaultValue.equals("N")) {
                                                radioEdit.setVisibility(View.VISIBLE);

                                                subQuestions.RadioOption = "No";
                                                subQuestions.Remarks = radioEdit.getText().toString();
                                            } else {
                                                subQuestions.RadioOption = selection1;
                                                subQuestions.Remarks = "";
                                                radioEdit.setVisibility(View.GONE);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                            //For Linking
                            if (subQuestions.IsLinkAvailable != null && subQuestions.IsLinkAvailable.equals("Y")) {
                                TextView tvButton1 = getTextView("Click here to Go", false);
                                tvButton1.setTextColor(getResources().getColor(R.color.linkcolor));
                                tvButton1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tvButton1.setGravity(Gravity.LEFT);
                                tvQuestionNames2_params.setMargins(5, 5, 5, 5);
                                llt2.addView(tvButton1);

                                radioEdit.setFocusable(false);
                                radioEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_background));
                                radioEdit.setText(subQuestions.Remarks);
                                tvButton1.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // MenuCode must be non-null here as well. The three
                                        // branches mirror the plain-question link handler.
                                        if (subQuestions.MenuCode.equalsIgnoreCase("MN_MUSTNUTRITIONAL")) {
                                            if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                                                navigeToModule("Forms","MN_MUSTNUTRITIONAL", "");
                                            }
                                        } else if (subQuestions.MenuCode.equalsIgnoreCase("MN_FLUIDBALANCE")) {
                                            if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                                                navigeToModule("Fluid Balance");
                                            }
                                        } else if (subQuestions.MenuCode.equalsIgnoreCase("MN_PERSONALCATERINGS")) {
                                            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                                                navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                                            } else {
                                                displayNotHavePermission();
                                            }
                                        }
                                    }
                                });
                            }
                            // The remark field is added after the radio group and any link, so its
                            // text appears below them.
                            radioEdit.setText(subQuestions.Remarks);
                            llt2.addView(radioEdit);
                        } else {
                            // Non-radio sub-questions get a free-text field whose watcher is
                            // attached before the initial setText, like the other fields.
                            final EditText et2 = getEditTextView("", false, true);
                            et2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            et2.setGravity(Gravity.LEFT);
                            tvQuestionNames2_params.setMargins(5, 5, 5, 5);
                            llt2.addView(et2);

                            et2.addTextChangedListener(new TextWatcher() {
                                                           @Override
                                                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                           }

                                                           @Override
                                                           public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                           }

                                                           @Override
                                                           public void afterTextChanged(Editable s) {
                                                               if (s.length() > 0 || subQuestions.Remarks != null) {
                                                                   subQuestions.Remarks = et2.getText().toString();
                                                               }
                                                           }
                                                       }
                            );
                            et2.setText(subQuestions.Remarks);
                        }
                        // Each sub-question ends with a one-pixel black divider, built the same
                        // way as the plain-question divider.
                        LinearLayout splitter = new LinearLayout(getActivity());
                        splitter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        splitter.setBackgroundColor(getResources().getColor(R.color.black));
                        llt2.addView(splitter);
                    }
                }
            }
        }
    }



    /**
     * Sends the whole template, with every answer edited in place, as one JSON string in
     * EatingAndDrinkingDetails. If the argument list was null, Gson writes the string "null".
     * EatingDrinkingID 0 is sent on every save, and the date is converted from the client Calendar
     * by CommonUtils. The result arrives in onJSONResponse under request code 321.
     */
    public void saveData() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(TemplateList);
        Log.d("jsonString ", jsonString);

        showProgressIndicator();
        SDMEatingAndDrinking.SDMEatingAndDrinkingSave objSave = new SDMEatingAndDrinking.SDMEatingAndDrinkingSave(getActivity());

        objSave.patientReferenceNo = theResident.getPatientReferenceNo();
        objSave.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objSave.EatingDrinkingID = 0;
        objSave.EatingAndDrinkingDetails = jsonString;
        JSONWebService.doSaveEatingAndDrinking(321, this, objSave);
    }

    /**
     * Opens another menu for this resident only when the host activity is MobiFragmentActivity;
     * otherwise the click does nothing. Exceptions are routed to ExceptionHelper.
     */
    private void navigeToModule(String menuName) {
            try {
                if (getActivity() instanceof MobiFragmentActivity) {
                    ((MobiFragmentActivity) getActivity()).onMenuSelected(menuName, theResident);
                }
            }catch (Exception ex){
                ExceptionHelper.HandleException(ex);
            }
    }

    /**
     * Same as the single-argument version, but also passes the source and target link menu codes
     * to the host.
     */
    private void navigeToModule(String menuName,String linkMenuCode,String linkedToMenuCode) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(menuName, theResident,linkMenuCode,linkedToMenuCode);
            }
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Returns true only when the view right is granted. On denial it shows the no-permission
     * dialog before returning false, so callers just skip navigation.
     */
    private boolean hasPermissionForAssessments(String rightsCode) {
        boolean isAccessAllowed = false;
        if (PermissionHelper.ResidentMenuCanView(rightsCode)) {
            isAccessAllowed = true;
        } else {
            displayNotHavePermission();
        }
        return isAccessAllowed;
    }
    /**
     * The message is formatted with the resident's name. Any exception while building or showing
     * the dialog is swallowed, so a failure here shows nothing.
     */
    private void displayNotHavePermission() {
        try {
            String msg = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", msg, "", "OK", false);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    /**
     * Results for other tags are ignored. The stored Calendar is the picker's instance, and the
     * field is redrawn in the user's date-time format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String tag) {
        if (tag.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)) {
            calSelectedAssessmentDate = calendar;

            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    /**
     * Returns before hiding the progress indicator when the fragment is detached. For a successful
     * template load (320), the parsed Result is kept in arrData and the raw JSON is cached against
     * the resident, but the form is not rebuilt here. For a save (321), only a Result greater than
     * zero shows the toast and starts a forced reload.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jasonData, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 320) {
                // Parsing happens before the jasonData null check, so that check only guards the
                // Result test on the same line.
                SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate objParser = new Gson().fromJson(jasonData, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet.ParserGetTemplate.class);
                if (jasonData != null && objParser.Result != null) {
                    if (objParser.Status.isSuccess()) {
                        arrData = objParser.Result;

                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jasonData, requestCode, theResident, "0", false);
                    }
                }
            } else if (requestCode == 321) {
                ResponseModel.SaveRecordReturnsLong objParser = new Gson().fromJson(jasonData, ResponseModel.SaveRecordReturnsLong.class);
                if (objParser.Result>0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");
                    loadData(true);
                }
            }
        }
    }

    /**
     * Errors only stop the progress indicator; no message is shown from here.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {

        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    //Events
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    /**
     * Checks the add right again at click time and shows the permission-denied alert instead of
     * saving when it is missing.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_EATING_AND_DRINKING")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveData();
        }
    };

}

package com.garvotia.hopes.cura.view.assessment.children24hoursform;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.Calendar;

/**
 * Second entry page of the children 24-hour monitoring form. It binds each expandable section and,
 * when FormDetail is present, fills the section from it.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    /**
     * This stays null until a server date is loaded in initDayTimeLog. It is formatted in that
     * method before the FormDetail check, so it is still null on that first call.
     */
    private Calendar calSelectedAssessmentDate = null;

    /**
     * When this is null, every section keeps its empty defaults. Every init method checks it
     * before reading fields.
     */
    SDMChildren24MonitoringForm.FormDetail FormDetail;
    LinearLayout dayTimeLayout, earlyMorningLayout, morningActivitiesLayout, afternoonLayout;
    LinearLayout medicationGivenLayout, medicationGivenBodyMapLayout, behavioursLayout, anxiousLayout;
    LinearLayout foodMenuLayout, nextReviewLayout;


    public void initCustomExpandableScrollView(View view) {
        dayTimeLayout = view.findViewById(R.id.dayTimeLayout);
        earlyMorningLayout = view.findViewById(R.id.earlyMorningLayout);
        morningActivitiesLayout = view.findViewById(R.id.morningActivitiesLayout);
        afternoonLayout = view.findViewById(R.id.afternoonLayout);
        medicationGivenLayout = view.findViewById(R.id.medicationGivenLayout);
        medicationGivenBodyMapLayout = view.findViewById(R.id.medicationGivenBodyMapLayout);
        behavioursLayout = view.findViewById(R.id.behavioursLayout);
        anxiousLayout = view.findViewById(R.id.anxiousLayout);
        foodMenuLayout = view.findViewById(R.id.foodMenuLayout);
        nextReviewLayout = view.findViewById(R.id.nextReviewLayout);

        applyExpandableAction(earlyMorningLayout);
        applyExpandableAction(morningActivitiesLayout);
        applyExpandableAction(afternoonLayout);
        applyExpandableAction(medicationGivenLayout);
        applyExpandableAction(medicationGivenBodyMapLayout);
        applyExpandableAction(behavioursLayout);
        applyExpandableAction(anxiousLayout);
        applyExpandableAction(foodMenuLayout);
        applyExpandableAction(nextReviewLayout);

        // Fill the sections shortly after, on the UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the looper of the calling thread, so when this runs on
                // the main thread the extra runOnUiThread adds no further hop. The layout fields
                // read below must already be assigned by the lookups above, which happen before
                // posting.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The day/time section is filled first because it replaces
                        // calSelectedAssessmentDate with the server date when FormDetail has one.
                        // It gets no expand toggle, so it always keeps the visibility from the
                        // layout.
                        initDayTimeLog(dayTimeLayout);
                        initEarlyMorning(earlyMorningLayout);
                        initMorningActivities(morningActivitiesLayout);
                        initAfterNoonActivities(afternoonLayout);
                        initMedicationGiven(medicationGivenLayout);
                        initMedicationGivenBodyMap(medicationGivenBodyMapLayout);
                        initBehavioursTracking(behavioursLayout);
                        initAnxiousRating(anxiousLayout);
                        initFoodMenu(foodMenuLayout);
                        initNextReview(nextReviewLayout);
                    }
                });
            }
        }, 10);
    }

    void initExpandableFirsTime(CheckBox chkExpand) {
        chkExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tag on the checkbox is a one-shot marker: the first click clears it, and later
                // clicks leave the tag null.
                if (view.getTag() != null) {
                    view.setTag(null);
                }
            }
        });
    }


    void applyExpandableAction(LinearLayout linearLayout) {
        // Every section layout must contain its own checkBox and llExpandCollapseContent. The
        // lookup is scoped to that section, so the same ids in different sections resolve to
        // different views.
        final CheckBox chkExpand = linearLayout.findViewById(R.id.checkBox);
        final LinearLayout llExpandCollapseContent = linearLayout.findViewById(R.id.llExpandCollapseContent);

        chkExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Visibility changes only when the check state changes, so the collapsed or
                // expanded state before the first toggle comes from the layout XML.
                llExpandCollapseContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }




    TextView day;
    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;

    void initDayTimeLog(LinearLayout linearLayout) {
        edtAssessmentDateTime = linearLayout.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = linearLayout.findViewById(R.id.imgAssessmentDate);
        day = linearLayout.findViewById(R.id.day);

        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
        // day name appears.
        day.setVisibility(View.INVISIBLE);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        if (FormDetail != null) {
            if (!Strings.isEmptyOrWhitespace(FormDetail.DateOfAssessment)) {
                // The field is overwritten here so later reads of the assessment date see the
                // loaded value, not the earlier one.
                calSelectedAssessmentDate = CommonUtils.convertServertoClient(FormDetail.DateOfAssessment);
                // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). For example, a
                // Wednesday date passes 4.
                String strDay = CommonUtils.getDayName(calSelectedAssessmentDate.get(Calendar.DAY_OF_WEEK));
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                day.setText(strDay);
                day.setVisibility(View.VISIBLE);
            }
        }
    }




    EditText earlyMorningDetail, earlyMorningReferLog;
    Button earlyMorningBtnTime;
    RadioButton earlyMorningYes, earlyMorningNo;
    Spinner earlyMorningHandOverBy, earlyMorningReceivedBy;
    ImageView earlyMorningImgHandOverSign, earlyMorningRemoveSignHandOver, earlyMorningImgSign, earlyMorningRemoveSign;
    FloatingActionButton earlyMorningSignHandOver, earlyMorningSign;

    /**
     * The section views share ids such as detail, btnTime and handOverBy with the other sections.
     * They are found within this section's layout, so each section binds its own copies.
     */
    void initEarlyMorning(LinearLayout linearLayout) {
        TextView earlyMorningUpdatedDate = linearLayout.findViewById(R.id.updatedDate);
        TextView earlyMorningUpdatedBy = linearLayout.findViewById(R.id.lastUpdatedBy);
        earlyMorningDetail = linearLayout.findViewById(R.id.detail);
        earlyMorningBtnTime = linearLayout.findViewById(R.id.btnTime);
        earlyMorningYes = linearLayout.findViewById(R.id.yes);
        earlyMorningNo = linearLayout.findViewById(R.id.no);
        earlyMorningHandOverBy = linearLayout.findViewById(R.id.handOverBy);
        earlyMorningImgHandOverSign = linearLayout.findViewById(R.id.imgHandOverSign);
        earlyMorningSignHandOver = linearLayout.findViewById(R.id.signHandOver);
        earlyMorningRemoveSignHandOver = linearLayout.findViewById(R.id.removeSignHandOver);
        earlyMorningReceivedBy = linearLayout.findViewById(R.id.receivedBy);
        earlyMorningImgSign = linearLayout.findViewById(R.id.imgSign);
        earlyMorningSign = linearLayout.findViewById(R.id.sign);
        earlyMorningRemoveSign = linearLayout.findViewById(R.id.removeSign);
        earlyMorningReferLog = linearLayout.findViewById(R.id.referLog);


        // The headers are blanked first so a new form with no FormDetail shows no stale "Updated"
        // text.
        earlyMorningUpdatedDate.setText("");
        earlyMorningUpdatedBy.setText("");


        earlyMorningBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(earlyMorningBtnTime);
            }
        });

        earlyMorningImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        earlyMorningRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        if (FormDetail != null) {
            // The shared form-level UpdatedDate and UpdatedBy are used, so every section shows the
            // same last-update line.
            earlyMorningUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            earlyMorningUpdatedBy.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            earlyMorningDetail.setText(convertString(FormDetail.EarlyMorningDetail));
            Calendar cal = CommonUtils.convertServertoClient(FormDetail.EarlyMorningDateTime);
            // The loaded Calendar is kept under tag_calendar on the time button, so the value
            // travels with the view and not in a field. The button text only shows it in the
            // user's time format.
            earlyMorningBtnTime.setTag(R.string.tag_calendar, cal);
            earlyMorningBtnTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            // A value that is neither true nor false leaves both Yes and No unchecked.
            if (CommonFunctions.isTrue(FormDetail.EarlyMorningIsRestrictedArea))
                earlyMorningYes.setChecked(true);
            else if (CommonFunctions.isFalse(FormDetail.EarlyMorningIsRestrictedArea))
                earlyMorningNo.setChecked(true);

            // Each spinner gets its own adapter over a fresh list from getUserDisplayNames.
            // Positions from getSelectedUserPosition index into that list, so both must come from
            // the same source.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            earlyMorningHandOverBy.setAdapter(adapter);

            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            earlyMorningReceivedBy.setAdapter(adapter);

            // The selection is set only after setAdapter, since a spinner without an adapter has
            // no positions to select.
            earlyMorningHandOverBy.setSelection(getSelectedUserPosition(FormDetail.EarlyMorningHandoverBy));
            earlyMorningReceivedBy.setSelection(getSelectedUserPosition(FormDetail.EarlyMorningReceivedBy));

            earlyMorningReferLog.setText(convertString(FormDetail.EarlyMorningReferLog));
        }
    }




    EditText morningActivitiesDetail, morningActivitiesReferLog;
    Button morningActivitiesBtnTime;
    RadioButton morningActivitiesYes, morningActivitiesNo;
    Spinner morningActivitiesHandOverBy, morningActivitiesReceivedBy;
    ImageView morningActivitiesImgHandOverSign, morningActivitiesRemoveSignHandOver, morningActivitiesImgSign, morningActivitiesRemoveSign;
    FloatingActionButton morningActivitiesSignHandOver, morningActivitiesSign;
    /**
     * This mirrors initEarlyMorning over the MorningActivities fields of FormDetail. Keep the two
     * in step when the section layout changes.
     */
    void initMorningActivities(LinearLayout linearLayout) {
        TextView morningActivitiesUpdatedDate = linearLayout.findViewById(R.id.updatedDate);
        TextView morningActivitiesUpdatedBy = linearLayout.findViewById(R.id.lastUpdatedBy);
        morningActivitiesDetail = linearLayout.findViewById(R.id.detail);
        morningActivitiesBtnTime = linearLayout.findViewById(R.id.btnTime);
        morningActivitiesYes = linearLayout.findViewById(R.id.yes);
        morningActivitiesNo = linearLayout.findViewById(R.id.no);
        morningActivitiesHandOverBy = linearLayout.findViewById(R.id.handOverBy);
        morningActivitiesImgHandOverSign = linearLayout.findViewById(R.id.imgHandOverSign);
        morningActivitiesSignHandOver = linearLayout.findViewById(R.id.signHandOver);
        morningActivitiesRemoveSignHandOver = linearLayout.findViewById(R.id.removeSignHandOver);
        morningActivitiesReceivedBy = linearLayout.findViewById(R.id.receivedBy);
        morningActivitiesImgSign = linearLayout.findViewById(R.id.imgSign);
        morningActivitiesSign = linearLayout.findViewById(R.id.sign);
        morningActivitiesRemoveSign = linearLayout.findViewById(R.id.removeSign);
        morningActivitiesReferLog = linearLayout.findViewById(R.id.referLog);


        morningActivitiesUpdatedDate.setText("");
        morningActivitiesUpdatedBy.setText("");


        morningActivitiesBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(morningActivitiesBtnTime);
            }
        });

        morningActivitiesImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        morningActivitiesRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        if (FormDetail != null) {
            morningActivitiesUpdatedDate.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            morningActivitiesUpdatedBy.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            morningActivitiesDetail.setText(convertString(FormDetail.MorningActivitiesDetail));
            Calendar cal = CommonUtils.convertServertoClient(FormDetail.MorningActivitiesDateTime);
            // As in the early morning section, the time button's tag_calendar tag holds the loaded
            // Calendar, and the text is only its formatted view.
            morningActivitiesBtnTime.setTag(R.string.tag_calendar, cal);
            morningActivitiesBtnTime.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));

            if (CommonFunctions.isTrue(FormDetail.MorningActivitiesIsRestrictedArea))
                morningActivitiesYes.setChecked(true);
            else if (CommonFunctions.isFalse(FormDetail.MorningActivitiesIsRestrictedArea))
                morningActivitiesNo.setChecked(true);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            morningActivitiesHandOverBy.setAdapter(adapter);

            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getUserDisplayNames());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            morningActivitiesReceivedBy.setAdapter(adapter);

            // The adapters must be attached before these selections, so keep this order.
            morningActivitiesHandOverBy.setSelection(getSelectedUserPosition(FormDetail.MorningActivitiesHandoverBy));
            morningActivitiesReceivedBy.setSelection(getSelectedUserPosition(FormDetail.MorningActivitiesReceivedBy));

            morningActivitiesReferLog.setText(convertString(FormDetail.MorningActivitiesReferLog));
        }
    }




}

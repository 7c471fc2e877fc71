package com.garvotia.hopes.cura.view.assessment.children24hoursform;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment that fills the afternoon activities, medications given, body map and behaviours
 * tracking sections of the children's 24-hour monitoring form from FormDetail. Each init method
 * clears its section's header first, so a null FormDetail leaves the header blank and the spinners
 * without adapters.
 */
public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";
    /**
     * Entries for medication rows added in this session. Each new entry's index is passed to
     * buildMedicationGivenDynamicLayout as its position.
     */
    ArrayList<SDMChildren24MonitoringForm.MedicationGivenList> medicationGivenActionList = new ArrayList<>();
    /**
     * Entries for behaviour rows added in this session, indexed the same way as
     * medicationGivenActionList.
     */
    ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behavioursTrackingActionList = new ArrayList<>();
    SDMChildren24MonitoringForm.FormDetail FormDetail;

    EditText afterNoonDetail;
    Button afterNoonBtnTime;
    RadioButton afterNoonYes;
    RadioButton afterNoonNo;
    Spinner afterNoonHandOverBy;
    ImageView afterNoonImgHandOverSign;
    FloatingActionButton afterNoonSignHandOver;
    ImageView afterNoonRemoveSignHandOver;
    Spinner afterNoonReceivedBy;
    ImageView afterNoonImgSign;
    FloatingActionButton afterNoonSign;
    ImageView afterNoonRemoveSign;
    EditText afterNoonReferLog;

    Button addMedicationGiven;
    LinearLayout medicationGivenDynamicLayout;
    EditText weather;
    EditText amDetail;
    EditText noonDetail;
    EditText pmDetail;
    Spinner completedBy;
    ImageView completedByImgSign;
    FloatingActionButton completedBySign;
    ImageView completedByRemoveSign;
    EditText edtCompletedDateTime;
    ImageView imgCompletedDate;
    TextView completedDay;

    ImageView bodyMapImage;
    Toast toastRotate;

    Button addBehaviours;
    FloatingActionButton trackingInfo;
    LinearLayout behavioursDynamicLayout;

    void initAfterNoonActivities(LinearLayout activityLayout) {
        TextView timeSectionTV = (TextView) activityLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) activityLayout.findViewById(R.id.lastUpdatedBy);

        afterNoonDetail = activityLayout.findViewById(R.id.detail);
        afterNoonBtnTime = activityLayout.findViewById(R.id.btnTime);
        afterNoonYes = activityLayout.findViewById(R.id.yes);
        afterNoonNo = activityLayout.findViewById(R.id.no);
        afterNoonHandOverBy = (Spinner) activityLayout.findViewById(R.id.handOverBy);
        afterNoonImgHandOverSign = (ImageView) activityLayout.findViewById(R.id.imgHandOverSign);
        afterNoonSignHandOver = (FloatingActionButton) activityLayout.findViewById(R.id.signHandOver);
        afterNoonRemoveSignHandOver = (ImageView) activityLayout.findViewById(R.id.removeSignHandOver);
        afterNoonReceivedBy = (Spinner) activityLayout.findViewById(R.id.receivedBy);
        afterNoonImgSign = (ImageView) activityLayout.findViewById(R.id.imgSign);
        afterNoonSign = (FloatingActionButton) activityLayout.findViewById(R.id.sign);
        afterNoonRemoveSign = (ImageView) activityLayout.findViewById(R.id.removeSign);
        afterNoonReferLog = (EditText) activityLayout.findViewById(R.id.referLog);

        // Cleared up front so the header stays empty when there is no FormDetail to fill it from.
        timeSectionTV.setText("");
        updatedByTV.setText("");

        afterNoonBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(afterNoonBtnTime);
            }
        });
        afterNoonImgHandOverSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonRemoveSignHandOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        afterNoonRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (FormDetail != null) {
            timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(FormDetail.UpdatedDate), CommonFunctions.getUserDateFormat()));
            updatedByTV.setText("Updated By " + getUserDisplayName(FormDetail.UpdatedBy));

            afterNoonDetail.setText(convertString(FormDetail.AfterNoonDetail));
            Calendar afternoonCal = CommonUtils.convertServertoClient(FormDetail.AfterNoonDateTime);
            // The parsed Calendar is kept on the button under tag_calendar, next to the formatted
            // time shown as its text.
            afterNoonBtnTime.setTag(R.string.tag_calendar, afternoonCal);
            afterNoonBtnTime.setText(CommonUtils.getFormattedDate(afternoonCal, CommonFunctions.getUserTimeFormat()));
            // Neither radio button is checked when the flag is neither true nor false, so an
            // unanswered value is not shown as an answer.
            if (CommonFunctions.isTrue(FormDetail.AfterNoonIsRestrictedArea)) {
                afterNoonYes.setChecked(true);
            } else if (CommonFunctions.isFalse(FormDetail.AfterNoonIsRestrictedArea)) {
                afterNoonNo.setChecked(true);
            }
            // Each spinner gets its own adapter over the user display names, so the two can hold
            // different selections.
            ArrayAdapter spHandOverAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
            spHandOverAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            afterNoonHandOverBy.setAdapter(spHandOverAdapter);

            ArrayAdapter spReceivedByAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
            spReceivedByAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            afterNoonReceivedBy.setAdapter(spReceivedByAdapter);

            // The adapters must be set first, because setSelection picks a position in the
            // adapter's list.
            afterNoonHandOverBy.setSelection(getSelectedUserPosition(FormDetail.AfterNoonHandoverBy));
            afterNoonReceivedBy.setSelection(getSelectedUserPosition(FormDetail.AfterNoonReceivedBy));

            afterNoonReferLog.setText(convertString(FormDetail.AfterNoonReferLog));
        }
    }


    //region Medications Given initialize part

    void initMedicationGiven(LinearLayout medicationGivenLayout) {
        TextView timeSectionTV = (TextView) medicationGivenLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) medicationGivenLayout.findViewById(R.id.lastUpdatedBy);
        addMedicationGiven = (Button) medicationGivenLayout.findViewById(R.id.add);
        medicationGivenDynamicLayout = (LinearLayout) medicationGivenLayout.findViewById(R.id.dynamicLayout);
        weather = (EditText) medicationGivenLayout.findViewById(R.id.weather);
        amDetail = (EditText) medicationGivenLayout.findViewById(R.id.amDetail);
        noonDetail = (EditText) medicationGivenLayout.findViewById(R.id.noonDetail);
        pmDetail = (EditText) medicationGivenLayout.findViewById(R.id.pmDetail);
        completedBy = (Spinner) medicationGivenLayout.findViewById(R.id.completedBy);
        completedByImgSign = (ImageView) medicationGivenLayout.findViewById(R.id.completedByImgSign);
        completedBySign = (FloatingActionButton) medicationGivenLayout.findViewById(R.id.completedBySign);
        completedByRemoveSign = (ImageView) medicationGivenLayout.findViewById(R.id.completedByRemoveSign);
        edtCompletedDateTime = (EditText) medicationGivenLayout.findViewById(R.id.edtCompletedDateTime);
        imgCompletedDate = (ImageView) medicationGivenLayout.findViewById(R.id.imgCompletedDate);
        completedDay = (TextView) medicationGivenLayout.findViewById(R.id.completedDay);

        timeSectionTV.setText("");
        updatedByTV.setText("");

        // Emptied on every init so rows from an earlier build are not counted again.
        medicationGivenActionList.clear();
        completedDay.setVisibility(View.INVISIBLE);

        addMedicationGiven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no session entries yet, every view already in the layout is removed before
                // the first new row is added. That includes any rows placed there by
                // bindMedicationGivenItems.
                if (medicationGivenActionList.size() == 0) {
                    medicationGivenDynamicLayout.removeAllViews();
                }
                medicationGivenActionList.add(new SDMChildren24MonitoringForm.MedicationGivenList());
                // Index of the entry just added. For example, a list of two becomes three and the
                // new row gets position 2.
                int position = medicationGivenActionList.size() - 1;
                View layout = buildMedicationGivenDynamicLayout(null, position);
                medicationGivenDynamicLayout.addView(layout);
                layout.requestFocus();
            }
        });

        completedByImgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        completedBySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        completedByRemoveSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgCompletedDate.setOnClickListener(onCompletedDateClickListener);

        if (FormDetail != null) {
            if (FormDetail.MedicationGivenList != null && FormDetail.MedicationGivenList.size() > 0) {
                // Only the last entry in the list drives the "Updated" header.
                SDMChildren24MonitoringForm.MedicationGivenList list = FormDetail.MedicationGivenList.get(FormDetail.MedicationGivenList.size() - 1);
                Calendar calendar = CommonUtils.convertServertoClient(list.DateTime);
                // The header is set only when the date parses and GivenBy is a positive id.
                // Otherwise it stays blank.
                if (calendar != null && list.GivenBy > 0) {
                    timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                    updatedByTV.setText("Updated By " + getUserDisplayName(list.GivenBy));
                }
                bindMedicationGivenItems(medicationGivenDynamicLayout, FormDetail.MedicationGivenList);
            }

            ArrayAdapter medicationCompletedByAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, getUserDisplayNames());
            medicationCompletedByAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            completedBy.setAdapter(medicationCompletedByAdapter);

            weather.setText(convertString(FormDetail.Weather));
            amDetail.setText(convertString(FormDetail.AM));
            noonDetail.setText(convertString(FormDetail.Noon));
            pmDetail.setText(convertString(FormDetail.PM));
            // The spinner already has its adapter here, so the saved user's position can be
            // selected.
            completedBy.setSelection(getSelectedUserPosition(FormDetail.CompletedBy));

            Calendar completedDate = CommonUtils.convertServertoClient(FormDetail.CompletedDate);
            // An unparseable or missing completed date leaves the field's text unchanged.
            if (completedDate != null) {
                edtCompletedDateTime.setText(CommonUtils.getFormattedDate(completedDate, CommonFunctions.getUserDateFormat()));
            }
        }
    }

    //endregion Medications Given

    //region Medication Given Body Map

    void initMedicationGivenBodyMap(LinearLayout bodyMapLayout) {

        TextView timeSectionTV = (TextView) bodyMapLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) bodyMapLayout.findViewById(R.id.lastUpdatedBy);
        FloatingActionButton rotateBtn = (FloatingActionButton) bodyMapLayout.findViewById(R.id.rotate);
        bodyMapImage = (ImageView) bodyMapLayout.findViewById(R.id.bodyMapImage);

        // A double tap anywhere on the body map opens the drawer dialog with an empty string
        // argument. The tap coordinates are read but not passed on.
        final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                BodyMapDrawerDialog drawerDialog = BodyMapDrawerDialog.getInstance("");
                drawerDialog.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
                return true;
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), listener);
        gestureDetector.setOnDoubleTapListener(listener);
        // Returning true consumes every touch, starting with ACTION_DOWN. Without it the view
        // would not receive the later events the GestureDetector needs to recognise a double tap.
        bodyMapImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationGivenBodyMapDialog medicationGivenBodyMapDialog = MedicationGivenBodyMapDialog.getInstance();
                medicationGivenBodyMapDialog.show(getFragmentManager(), MedicationGivenBodyMapDialog.TAG);
            }
        });
        // Built once and reused, so repeated long presses show this same toast again instead of
        // creating a new one each time.
        toastRotate = Toast.makeText(getContext(), "Rotate Screen", Toast.LENGTH_SHORT);
        rotateBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastRotate.show();
                // Returning true consumes the long press, so the rotate click does not also open
                // the dialog.
                return true;
            }
        });
    }

    //endregion Body Map

    //region Behaviours Tracking

    void initBehavioursTracking(LinearLayout behavioursLayout) {
        TextView timeSectionTV = (TextView) behavioursLayout.findViewById(R.id.timeSectionTV);
        TextView updatedByTV = (TextView) behavioursLayout.findViewById(R.id.lastUpdatedBy);
        behavioursDynamicLayout = (LinearLayout) behavioursLayout.findViewById(R.id.dynamicLayout);
        addBehaviours = (Button) behavioursLayout.findViewById(R.id.add);
        trackingInfo = (FloatingActionButton) behavioursLayout.findViewById(R.id.info);

        timeSectionTV.setText("");
        updatedByTV.setText("");

        // Emptied on every init so rows from an earlier build are not counted again.
        behavioursTrackingActionList.clear();
        trackingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addBehaviours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no session entries yet, every view already in the layout is removed before
                // the first new row is added. That includes any rows placed there by
                // bindBehavioursItems.
                if (behavioursTrackingActionList.size() == 0) {
                    behavioursDynamicLayout.removeAllViews();
                }
                behavioursTrackingActionList.add(new SDMChildren24MonitoringForm.BehavioursTrackingList());
                // Index of the entry just added. For example, an empty list becomes one entry at
                // position 0.
                int position = behavioursTrackingActionList.size() - 1;
                View layout = buildBehavioursDynamicLayout(null, position);
                behavioursDynamicLayout.addView(layout);
                layout.requestFocus();
            }
        });

        if (FormDetail != null) {
            if (FormDetail.BehavioursTrackingList != null && FormDetail.BehavioursTrackingList.size() > 0) {
                int updateUserId = 0;
                String updatedDateStr = null;
                // Only the last entry in the list is checked for the "Updated" header.
                SDMChildren24MonitoringForm.BehavioursTrackingList behavioursTrackingList = FormDetail.BehavioursTrackingList.get(FormDetail.BehavioursTrackingList.size() - 1);
                // The first slot with both an updater and a date gives the "last updated" line
                if (behavioursTrackingList.UpdatedBy1 > 0 && behavioursTrackingList.UpdatedDate1 != null) {
                    // Slots are tried from 1 up to 12 and the chain stops at the first match. If
                    // slots 2 and 7 are both filled, slot 2's user and date are shown.
                    updateUserId = behavioursTrackingList.UpdatedBy1;
                    updatedDateStr = behavioursTrackingList.UpdatedDate1;
                } else if (behavioursTrackingList.UpdatedBy2 > 0 && behavioursTrackingList.UpdatedDate2 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy2;
                    updatedDateStr = behavioursTrackingList.UpdatedDate2;
                } else if (behavioursTrackingList.UpdatedBy3 > 0 && behavioursTrackingList.UpdatedDate3 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy3;
                    updatedDateStr = behavioursTrackingList.UpdatedDate3;
                } else if (behavioursTrackingList.UpdatedBy4 > 0 && behavioursTrackingList.UpdatedDate4 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy4;
                    updatedDateStr = behavioursTrackingList.UpdatedDate4;
                } else if (behavioursTrackingList.UpdatedBy5 > 0 && behavioursTrackingList.UpdatedDate5 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy5;
                    updatedDateStr = behavioursTrackingList.UpdatedDate5;
                } else if (behavioursTrackingList.UpdatedBy6 > 0 && behavioursTrackingList.UpdatedDate6 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy6;
                    updatedDateStr = behavioursTrackingList.UpdatedDate6;
                } else if (behavioursTrackingList.UpdatedBy7 > 0 && behavioursTrackingList.UpdatedDate7 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy7;
                    updatedDateStr = behavioursTrackingList.UpdatedDate7;
                } else if (behavioursTrackingList.UpdatedBy8 > 0 && behavioursTrackingList.UpdatedDate8 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy8;
                    updatedDateStr = behavioursTrackingList.UpdatedDate8;
                } else if (behavioursTrackingList.UpdatedBy9 > 0 && behavioursTrackingList.UpdatedDate9 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy9;
                    updatedDateStr = behavioursTrackingList.UpdatedDate9;
                } else if (behavioursTrackingList.UpdatedBy10 > 0 && behavioursTrackingList.UpdatedDate10 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy10;
                    updatedDateStr = behavioursTrackingList.UpdatedDate10;
                } else if (behavioursTrackingList.UpdatedBy11 > 0 && behavioursTrackingList.UpdatedDate11 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy11;
                    updatedDateStr = behavioursTrackingList.UpdatedDate11;
                } else if (behavioursTrackingList.UpdatedBy12 > 0 && behavioursTrackingList.UpdatedDate12 != null) {
                    updateUserId = behavioursTrackingList.UpdatedBy12;
                    updatedDateStr = behavioursTrackingList.UpdatedDate12;
                }
                // When no slot matched, these keep their starting values of 0 and null and the
                // header stays blank.
                if (updateUserId > 0 && updatedDateStr != null) {
                    Calendar calendar = CommonUtils.convertServertoClient(updatedDateStr);
                    // A date string that cannot be converted also leaves the header blank.
                    if (calendar != null) {
                        timeSectionTV.setText("Updated Date " + CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
                        updatedByTV.setText("Updated By " + getUserDisplayName(updateUserId));
                    }
                }
                // Binding runs whether or not a header was set. It is skipped only when the list
                // is null or empty.
                bindBehavioursItems(behavioursDynamicLayout, FormDetail.BehavioursTrackingList);
            }
        }
    }

    //endregion Behaviours Tracking
}

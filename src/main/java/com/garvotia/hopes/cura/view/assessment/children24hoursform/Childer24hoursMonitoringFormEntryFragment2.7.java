package com.garvotia.hopes.cura.view.assessment.children24hoursform;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import java.util.ArrayList;

public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    /**
     * Each row's views carry their position in this list as a tag, and every click handler looks
     * the record up by that position. If items are inserted or removed, the rows must be rebuilt,
     * or the tags will point at the wrong record.
     */
    ArrayList<SDMChildren24MonitoringForm.BehavioursTrackingList> behavioursTrackingActionList = new ArrayList<>();

    /**
     * Must be assigned before buildBehavioursDynamicLayout runs, since it is used there without a
     * null check.
     */
    LayoutInflater inflater = null;
    View v = null;

    /**
     * Builds one behaviour row. iCount must be the index of item_rec in
     * behavioursTrackingActionList, because the handlers read the record back from the list by
     * that index, not from item_rec. Passing null for item_rec builds a blank row that opens
     * straight in edit mode.
     */
    View buildBehavioursDynamicLayout(final SDMChildren24MonitoringForm.BehavioursTrackingList item_rec, final int iCount) {
        // Inflating with a null parent drops the layout_ attributes of the root element. The
        // caller attaches the returned view to its container.
        View view = inflater.inflate(R.layout.children_24_entry_form_listitem_behaviours_tracking, null);

        // The twelve slot fields run 7-9, 9-12, 12-1, 1-3, 3-5, 5-7, then the same six with the
        // _pm suffix. This order maps them to Score1 through Score12, and the tap handlers below
        // map them the same way to UpdatedBy1..12 and UpdatedDate1..12.
        final EditText behavioursTrackEdit = ((EditText) view.findViewById(R.id.behavioursTrack));
        final EditText track_7_9 = ((EditText) view.findViewById(R.id.track_7_9));
        final EditText track_9_12 = ((EditText) view.findViewById(R.id.track_9_12));
        final EditText track_12_1 = ((EditText) view.findViewById(R.id.track_12_1));
        final EditText track_1_3 = ((EditText) view.findViewById(R.id.track_1_3));
        final EditText track_3_5 = ((EditText) view.findViewById(R.id.track_3_5));
        final EditText track_5_7 = ((EditText) view.findViewById(R.id.track_5_7));
        final EditText track_7_9_pm = ((EditText) view.findViewById(R.id.track_7_9_pm));
        final EditText track_9_12_pm = ((EditText) view.findViewById(R.id.track_9_12_pm));
        final EditText track_12_1_pm = ((EditText) view.findViewById(R.id.track_12_1_pm));
        final EditText track_1_3_pm = ((EditText) view.findViewById(R.id.track_1_3_pm));
        final EditText track_3_5_pm = ((EditText) view.findViewById(R.id.track_3_5_pm));
        final EditText track_5_7_pm = ((EditText) view.findViewById(R.id.track_5_7_pm));
        final TextView trackTotal = ((TextView) view.findViewById(R.id.trackTotal));

        // These per-slot text views are the tap targets for the last-updated info. They are also
        // handed to existingTrackingData when an existing record is shown.
        final TextView txtTrack79 = ((TextView) view.findViewById(R.id.txt_track_7_9));
        final TextView txtTrack912 = ((TextView) view.findViewById(R.id.txt_track_9_12));
        final TextView txtTrack1201 = ((TextView) view.findViewById(R.id.txt_track_12_1));
        final TextView txtTrack13 = ((TextView) view.findViewById(R.id.txt_track_1_3));
        final TextView txtTrack35 = ((TextView) view.findViewById(R.id.txt_track_3_5));
        final TextView txtTrack57 = ((TextView) view.findViewById(R.id.txt_track_5_7));

        final TextView txtTrack79pm = ((TextView) view.findViewById(R.id.txt_track_7_9_pm));
        final TextView txtTrack912pm = ((TextView) view.findViewById(R.id.txt_track_9_12_pm));
        final TextView txtTrack1201pm = ((TextView) view.findViewById(R.id.txt_track_12_1_pm));
        final TextView txtTrack13pm = ((TextView) view.findViewById(R.id.txt_track_1_3_pm));
        final TextView txtTrack35pm = ((TextView) view.findViewById(R.id.txt_track_3_5_pm));
        final TextView txtTrack57pm = ((TextView) view.findViewById(R.id.txt_track_5_7_pm));

        final ImageView trackEdit = ((ImageView) view.findViewById(R.id.trackEdit));
        final ImageView trackDelete = ((ImageView) view.findViewById(R.id.trackDelete));
        final Button trackOk = (Button) view.findViewById(R.id.trackOk);
        // Each label pairs with the edit field of the same name, and both are passed together to
        // the helpers that switch the row between its display and edit states.
        final TextView labelBehavioursTrack = ((TextView) view.findViewById(R.id.labelBehavioursTrack));
        final TextView labelTrack_7_9 = ((TextView) view.findViewById(R.id.labelTrack_7_9));
        final TextView labelTrack_9_12 = ((TextView) view.findViewById(R.id.labelTrack_9_12));
        final TextView labelTrack_12_1 = ((TextView) view.findViewById(R.id.labelTrack_12_1));
        final TextView labelTrack_1_3 = ((TextView) view.findViewById(R.id.labelTrack_1_3));
        final TextView labelTrack_3_5 = ((TextView) view.findViewById(R.id.labelTrack_3_5));
        final TextView labelTrack_5_7 = ((TextView) view.findViewById(R.id.labelTrack_5_7));
        final TextView labelTrack_7_9_pm = ((TextView) view.findViewById(R.id.labelTrack_7_9_pm));
        final TextView labelTrack_9_12_pm = ((TextView) view.findViewById(R.id.labelTrack_9_12_pm));
        final TextView labelTrack_12_1_pm = ((TextView) view.findViewById(R.id.labelTrack_12_1_pm));
        final TextView labelTrack_1_3_pm = ((TextView) view.findViewById(R.id.labelTrack_1_3_pm));
        final TextView labelTrack_3_5_pm = ((TextView) view.findViewById(R.id.labelTrack_3_5_pm));
        final TextView labelTrack_5_7_pm = ((TextView) view.findViewById(R.id.labelTrack_5_7_pm));

        // One watcher is shared by all twelve score fields. Each edit posts a fresh delayed
        // recalculation and none are cancelled, so several may run after fast typing. Each one
        // reads the current text of every field, so the last one to run leaves the right total.
        final TextWatcher trackWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // recalculate the row total shortly after any score changes
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        calculateTotal(track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                                track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackTotal);
                    }
                }, 100);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };

        track_7_9.addTextChangedListener(trackWatcher);
        track_9_12.addTextChangedListener(trackWatcher);
        track_12_1.addTextChangedListener(trackWatcher);
        track_1_3.addTextChangedListener(trackWatcher);
        track_3_5.addTextChangedListener(trackWatcher);
        track_5_7.addTextChangedListener(trackWatcher);
        track_7_9_pm.addTextChangedListener(trackWatcher);
        track_9_12_pm.addTextChangedListener(trackWatcher);
        track_12_1_pm.addTextChangedListener(trackWatcher);
        track_1_3_pm.addTextChangedListener(trackWatcher);
        track_3_5_pm.addTextChangedListener(trackWatcher);
        track_5_7_pm.addTextChangedListener(trackWatcher);

        txtTrack79.setTag(iCount);
        // Tapping a slot shows who last changed its score and when. Nothing appears unless the
        // user id is positive and the date is not blank. The server date is converted to client
        // time and then formatted in the user's date format.
        txtTrack79.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy1 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate1))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy1);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate1), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack912.setTag(iCount);
        txtTrack912.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy2 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate2))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy2);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate2), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack1201.setTag(iCount);
        txtTrack1201.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy3 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate3))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy3);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate3), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack13.setTag(iCount);
        txtTrack13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy4 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate4))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy4);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate4), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack35.setTag(iCount);
        txtTrack35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy5 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate5))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy5);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate5), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack57.setTag(iCount);
        txtTrack57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy6 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate6))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy6);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate6), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });


        // The pm slots continue the numbering, so 7-9 pm reads UpdatedBy7 and UpdatedDate7, up to
        // 5-7 pm with index 12.
        txtTrack79pm.setTag(iCount);
        txtTrack79pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxing a null tag to int would throw, so this slot returns early when no tag
                // is set.
                if (view.getTag() == null) return;
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy7 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate7))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy7);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate7), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack912pm.setTag(iCount);
        txtTrack912pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy8 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate8))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy8);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate8), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack1201pm.setTag(iCount);
        txtTrack1201pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy9 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate9))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy9);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate9), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack13pm.setTag(iCount);
        txtTrack13pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy10 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate10))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy10);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate10), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }

            }
        });

        txtTrack35pm.setTag(iCount);
        txtTrack35pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy11 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate11))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy11);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate11), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        txtTrack57pm.setTag(iCount);
        txtTrack57pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                if (item_rec.UpdatedBy12 > 0 && !Strings.isEmptyOrWhitespace(item_rec.UpdatedDate12))
                {
                    String userName = "Last updated by " + Childer24hoursMonitoringFormEntryFragment2.this.getUserDisplayName(item_rec.UpdatedBy12);
                    String updateTime = "Last updated on " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(item_rec.UpdatedDate12), CommonFunctions.getUserDateFormat());
                    showInfo(userName + "\n" + updateTime);
                }
            }
        });

        trackEdit.setTag(iCount);
        trackEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches this row into edit mode using the views captured at build time. The tag
                // is not read here.
                showTrackingEditLayout(behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                        track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackEdit, trackDelete, trackOk,
                        labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                        labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
            }
        });

        trackDelete.setTag(iCount);
        trackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is removed only if the user confirms. Dismissing the dialog leaves
                // the list unchanged.
                CommonUIFunctions.showConfirmDialog(getContext(), "Are you sure you want to delete ?",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The index is read when the user confirms, not when the dialog
                                // opens. Deletion is keyed by RecordID rather than position, so
                                // the call does not depend on where the row sits in the list.
                                int iCount = (int) v.getTag();
                                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                                removeBehavioursTrackingItem(item_rec.RecordID);
                            }
                        });
            }
        });

        trackOk.setTag(iCount);
        trackOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited values are written into the list item in place before validation, so
                // a row rejected by isValidTrackingItem still keeps the new Name and scores in
                // behavioursTrackingActionList.
                int iCount = (int) view.getTag();
                SDMChildren24MonitoringForm.BehavioursTrackingList item_rec = behavioursTrackingActionList.get(iCount);
                item_rec.Name = behavioursTrackEdit.getText().toString();
                item_rec.Score1 = convertInt(track_7_9.getText().toString());
                item_rec.Score2 = convertInt(track_9_12.getText().toString());
                item_rec.Score3 = convertInt(track_12_1.getText().toString());
                item_rec.Score4 = convertInt(track_1_3.getText().toString());
                item_rec.Score5 = convertInt(track_3_5.getText().toString());
                item_rec.Score6 = convertInt(track_5_7.getText().toString());
                item_rec.Score7 = convertInt(track_7_9_pm.getText().toString());
                item_rec.Score8 = convertInt(track_9_12_pm.getText().toString());
                item_rec.Score9 = convertInt(track_12_1_pm.getText().toString());
                item_rec.Score10 = convertInt(track_1_3_pm.getText().toString());
                item_rec.Score11 = convertInt(track_3_5_pm.getText().toString());
                item_rec.Score12 = convertInt(track_5_7_pm.getText().toString());
                // TotalScore is the plain sum of the twelve slot scores. For example, Score1 = 2,
                // Score3 = 1 and all others 0 gives 3.
                item_rec.TotalScore = item_rec.Score1 + item_rec.Score2 + item_rec.Score3 + item_rec.Score4 + item_rec.Score5 + item_rec.Score6 + item_rec.Score7 +
                        item_rec.Score8 + item_rec.Score9 + item_rec.Score10 + item_rec.Score11 + item_rec.Score12;
                // The item is saved only after validation passes. A rejected item stays in its
                // edited form in memory.
                if (isValidTrackingItem(item_rec))
                {
                    saveBehavioursTrackingItem(item_rec);
                }
            }
        });

        // An existing record fills the row from stored values and also receives the slot text
        // views used for last-updated info. Only a new row gets the edit, delete and OK controls
        // at build time.
        if (item_rec != null) {
            existingTrackingData(item_rec, behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                    track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackTotal,
                    txtTrack79, txtTrack912, txtTrack1201, txtTrack13, txtTrack35, txtTrack57, txtTrack79pm, txtTrack912pm, txtTrack1201pm, txtTrack13pm, txtTrack35pm, txtTrack57pm,
                    labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                    labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
        }
        else
        {
            showTrackingEditLayout(behavioursTrackEdit, track_7_9, track_9_12, track_12_1, track_1_3, track_3_5, track_5_7,
                    track_7_9_pm, track_9_12_pm, track_12_1_pm, track_1_3_pm, track_3_5_pm, track_5_7_pm, trackEdit, trackDelete, trackOk,
                    labelBehavioursTrack, labelTrack_7_9, labelTrack_9_12, labelTrack_12_1, labelTrack_1_3, labelTrack_3_5, labelTrack_5_7,
                    labelTrack_7_9_pm, labelTrack_9_12_pm, labelTrack_12_1_pm, labelTrack_1_3_pm, labelTrack_3_5_pm, labelTrack_5_7_pm);
        }

        return view;
    }


}

/*
 * Shows one row per day of a month for a single care activity of a personal checklist, either as a
 * checkbox or as a spinner, depending on the activity's IsMultiSelectType. Binding reads the day
 * entry from DayDetailList, seeds its shadow fields (CheckedChanged, UpdatedByChanged,
 * UserIdChanged, UpdatedDateChanged) from the saved values, and disables rows for dates after
 * today. User edits flow through listenerCheckboxClicked, the spinner's item listener or the
 * overlay's choice dialog into the day entries of the care activity object stored in each input
 * view's tag. View tags carry the day index and the care activity so that shared listeners can
 * find their data. After the last row is bound, the optional listener's onFinishedLoading is
 * called.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    public static final String TAG = "RecyclerAdapter";
    /**
     * Entries are indexed by day of month minus one; in today-only mode the entry at
     * mTodayDayNumber - 1 is used.
     */
    public ArrayList<SDMPersonalCheckList.DataContractDayList> DayDetailList;

    /**
     * Decides the row layout for every row and is attached as a tag to each input view, so edits
     * are written into its own DayDetailList.
     */
    SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails;
    int careActivityDetailsPosition; //position of the care activity in the list
    boolean showOnlyToday;
    /**
     * One-based day of month; the matching list index is this value minus one.
     */
    int mTodayDayNumber;   //used when showOnlyToday is true
    /**
     * One-based month, compared below against Calendar.MONTH + 1.
     */
    int selectedMonth;
    int selectedYear;
    ResponseLoginUser user;
    Calendar calSelectedAssessmentDate;
    /**
     * Maps a list index to a bowel ID. Spinner positions are this index plus one, with spinner
     * position 0 standing for no choice.
     */
    ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;

    ArrayList<SpinnerTextValueData> spinnerValues;
    /**
     * Dialog choices, indexed like mBowelList, so a dialog index is the spinner position minus
     * one.
     */
    String[] spinnerTextList;
    boolean isSpinnerListenerEnable = false;

    public RecyclerAdapter(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails, ArrayList<SDMPersonalCheckList.DataContractDayList> dayDetailList, int careActivityDetailsPosition, boolean showOnlyToday, int mTodayDayNumber, int selectedMonth, int selectedYear, ResponseLoginUser user, Calendar calSelectedAssessmentDate, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, ArrayList<SpinnerTextValueData> spinnerValues, String[] spinnerTextList, IRecyclerAdapter listener) {
        DayDetailList = dayDetailList;
        this.careActivityDetails = careActivityDetails;
        this.careActivityDetailsPosition = careActivityDetailsPosition;
        this.showOnlyToday = showOnlyToday;
        this.mTodayDayNumber = mTodayDayNumber;
        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
        this.user = user;
        this.calSelectedAssessmentDate = calSelectedAssessmentDate;
        this.mBowelList = mBowelList;

        this.spinnerValues = spinnerValues;
        this.spinnerTextList = spinnerTextList;

        this.listener = listener;
    }

    /**
     * A single history dialog shared by all spinner rows; showHistoryDialog builds it once and
     * then only replaces its message.
     */
    AlertDialog dialog;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (careActivityDetails.IsMultiSelectType.equalsIgnoreCase("N")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.personal_check_list_check_box_item, parent, false);
            view.setTag(R.string.tag_layout_name, parent.getContext().getString(R.string.tag_check_box_layout));
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.personal_check_list_spinner_item, parent, false);
            view.setTag(R.string.tag_layout_name, parent.getContext().getString(R.string.tag_spinner_layout));
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null checkBox means the ViewHolder was built from the spinner layout.
        if (holder.checkBox != null)
            bindCheckBox(holder.checkBox, holder.textView, position);
        else bindSpinner(holder.spinner, holder.overLay, holder.textView, position);

        // RecyclerView binds the last position again whenever it scrolls back into view, so
        // onFinishedLoading can fire more than once. In today-only mode, position 0 is also the
        // last one.
        if(position== getItemCount()-1)
        {
            if(listener!=null)
            {
                listener.onFinishedLoading();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Today-only mode shows a single row, which stands for mTodayDayNumber.
        if (showOnlyToday)
            return 1;
        else
            return DayDetailList.size();
    }

    void bindCheckBox(final CheckBox checkBox, TextView textView, final int position) {

        // In today-only mode position is always 0, so the entry is chosen by day number instead.
        final SDMPersonalCheckList.DataContractDayList dataItem;
        if (showOnlyToday)
            dataItem = DayDetailList.get(mTodayDayNumber - 1);
        else
            dataItem = DayDetailList.get(position);

        // The final enabled state of the box is set later by the date check, so this block only
        // matters until then.
        boolean checked = getSelectedStatus(dataItem.Checked);
        if (checked) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
        }
        checkBox.setChecked(checked);
        // Seeds the shadow fields from the saved values so that an untouched checked day keeps its
        // original updater; an unchecked day starts with CheckedChanged "N".
        if (checked) {
            dataItem.UpdatedByChanged = dataItem.UpdatedBy;
            dataItem.UserIdChanged = dataItem.UserId;
            dataItem.UpdatedDateChanged = dataItem.UpdatedDate;
            dataItem.CheckedChanged = "Y";
        } else {
            dataItem.CheckedChanged = "N";
        }
        // When a real updater is saved (not empty and not "N"), the shadow copies the saved
        // updater, id, date and Checked value, whatever the box state.
        if(!"".equalsIgnoreCase(dataItem.UpdatedBy) && !"N".equalsIgnoreCase(dataItem.UpdatedBy)){
            dataItem.UpdatedByChanged = dataItem.UpdatedBy;
            dataItem.UserIdChanged = dataItem.UserId;
            dataItem.UpdatedDateChanged = dataItem.UpdatedDate;
            dataItem.CheckedChanged = dataItem.Checked;
        }
        // "N" in UpdatedBy or UserId means there is no updater. Clearing both to "" lets the click
        // listener's empty-string tests treat the day as never updated.
        if("N".equalsIgnoreCase(dataItem.UpdatedBy)||"N".equalsIgnoreCase(dataItem.UserId))
        {  dataItem.CheckedChanged = dataItem.Checked;
            dataItem.UpdatedByChanged = "";
            dataItem.UserIdChanged = "" ;
            dataItem.UpdatedDateChanged = "";
            dataItem.UserId = "";
            dataItem.UpdatedBy = "";

        }

        checkBox.setTag(R.string.tag_data, careActivityDetails);
        // tag_id holds the DayDetailList index that listenerCheckboxClicked writes to; it matches
        // the entry read above.
        checkBox.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber - 1 : position);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        //Allow checking if same Month and Date is less or equal than today date
        //Allow checking if Year is les than current year
        boolean isDisabled = false;
        // Example: with today on day 10 of month 5 (Calendar.MONTH 4), viewing month 5 of this
        // year leaves positions 0–9 (days 1–10) enabled and disables position 10 onward. Viewing
        // month 6 of this year, or any later year, disables every row. Earlier years and earlier
        // months stay enabled. In today-only mode position is 0, so the day test never disables
        // it.
        if (selectedYear == currentYear)
            if (selectedMonth == currentMonth + 1) {
                if (position + 1 > currentDay)
                    isDisabled = true;
            } else {
                if (selectedMonth >= currentMonth + 1)
                    isDisabled = true;
            }
        else if (selectedYear >= currentYear)
            isDisabled = true;

        checkBox.setEnabled(!isDisabled);
        checkBox.setOnClickListener(listenerCheckboxClicked);
        // Returning true consumes the long press, so the view's own click handling does not run
        // on release.
        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message uses the saved UserId and UpdatedDate, not the shadow fields, so a
                // pending edit does not show here.
                new AlertDialog.Builder(checkBox.getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage("Last Updated By : " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dataItem.UserId)) + "\nLast Updated Date : " + AppUtils.parseDateToddMMyyyy(dataItem.UpdatedDate) + "\n")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("", null).show();
                return true;
            }
        });
        // Returning false here leaves the long press unconsumed, unlike the checkbox handler
        // above.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(checkBox.getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage("Last Updated By : " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dataItem.UserId)) + "\nLast Updated Date : " + AppUtils.parseDateToddMMyyyy(dataItem.UpdatedDate) + "\n")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("", null).show();
                return false;
            }
        });
        // Shows the first three characters of the saved updater's display name. Any exception,
        // such as a name shorter than three characters, is logged, and the text is left as it was.
        if (checked) {
            textView.setVisibility(View.VISIBLE);
            try {
                String name = MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dataItem.UserId));
                textView.setText(name.substring(0, 3));
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        } else
            textView.setVisibility(View.INVISIBLE);
    }


    /**
     * Binds a spinner row. The transparent overlay takes taps and long presses: a tap opens a
     * single-choice dialog and a long press opens the history dialog.
     */
    void bindSpinner(final Spinner spinner, View overLay, TextView textView, final int position) {
        final SDMPersonalCheckList.DataContractDayList dayDetail;
        if (showOnlyToday)
            dayDetail = DayDetailList.get(mTodayDayNumber - 1);
        else
            dayDetail = DayDetailList.get(position);

        // One-based "careActivity,day" key; for example, care activity 0 at position 4 gives
        // "1,5". It is set as the spinner's plain tag so the overlay can find the spinner again.
        // In today-only mode the day part is always 1.
        String careIndex = (careActivityDetailsPosition + 1) + "," + (position + 1);
        spinner.setTag(careIndex);  //value is in format "CareActivityPos,DayPos"
        // tag_id_2 holds the DayDetailList index that showHistoryDialog reads; tag_id_3 holds the
        // key for the spinner lookup.
        overLay.setTag(R.string.tag_id_2, showOnlyToday ? mTodayDayNumber - 1 : position);
        overLay.setTag(R.string.tag_id_3, careIndex);
        overLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showHistoryDialog(v, spinner);
                return true;
            }
        });
        overLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpinnerListenerEnable = true;
                String spinnerTagId = (String) v.getTag(R.string.tag_id_3);
                // The spinner is looked up by its key from the window's root view rather than
                // taken from the bound row, so the key must be unique among the views on screen.
                final Spinner spinner=  (v.getRootView().findViewWithTag(spinnerTagId));
                // Spinner position 0 (no choice) gives -1, which opens the dialog with no item
                // checked.
                int spinnerSelected = spinner.getSelectedItemPosition() - 1;
                new AlertDialog.Builder(v.getContext())
                        .setSingleChoiceItems(spinnerTextList, spinnerSelected, null)
                        .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK with nothing checked yields -1, which sets spinner
                                // position 0 and stores bowel ID 0 through
                                // applySelectedSpinnerValue. The model is written directly here
                                // rather than left to the item-selected listener.
                                int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                                spinner.setSelection(selectedPosition + 1, false);
                                applySelectedSpinnerValue(spinner,selectedPosition);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        spinner.setAdapter(new SpinnerSimpleTextAdapter(spinner.getContext(), spinnerValues, true));
        // For spinner rows, Checked holds a bowel ID as text. Example: Checked "7" with mBowelList
        // IDs 3, 7, 9 gives index 1 and spinner position 2. When no ID matches, the -1 is passed
        // on unshifted.
        int bowelPosition = getSelectedBowel(CommonFunctions.getIntValue(dayDetail.Checked));
        if (bowelPosition >= 0) {
            bowelPosition += 1;
            dayDetail.UpdatedByChanged = dayDetail.UpdatedBy;
            dayDetail.UserIdChanged = dayDetail.UserId;
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedDateChanged = dayDetail.UpdatedDate;
        }
        spinner.setSelection(bowelPosition);
        spinner.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber - 1 : position);
        spinner.setTag(R.string.tag_data, careActivityDetails);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        //Allow checking if same Month and Date is less or equal than today date
        //Allow checking if Year is les than current year
        boolean isDisabled = false;
        if (selectedYear == currentYear)
            if (selectedMonth == currentMonth + 1) {
                if (position +1 > currentDay)
                    isDisabled = true;
            } else {
                if (selectedMonth >= currentMonth + 1)
                    isDisabled = true;
            }
        else if (selectedYear >= currentYear)
            isDisabled = true;

        spinner.setEnabled(!isDisabled);
        overLay.setEnabled(!isDisabled);
        // "N", "" or "0" means no choice has been saved, so the updater and date are cleared and
        // nothing is attributed to anyone.
        if("N".equalsIgnoreCase(dayDetail.Checked) || "".equalsIgnoreCase(dayDetail.Checked)||"0".equalsIgnoreCase(dayDetail.Checked))
        {
            dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UpdatedByChanged = "";
            dayDetail.UserIdChanged = "" ;
            dayDetail.UpdatedBy="";
            dayDetail.UserId="";
            dayDetail.UpdatedDate = "";
            dayDetail.UpdatedDateChanged="";

        }
        // Same "N" handling as for checkbox rows, so the empty-string tests elsewhere treat the
        // day as never updated.
        if("N".equalsIgnoreCase(dayDetail.UpdatedBy)||"N".equalsIgnoreCase(dayDetail.UserId))
        {     dayDetail.CheckedChanged = dayDetail.Checked;
            dayDetail.UserIdChanged = "" ;
            dayDetail.UpdatedDateChanged = "";
            dayDetail.UserId = "";
            dayDetail.UpdatedBy = "";

        }
        // After the shift above, a value greater than 0 occurs only when the saved ID was found in
        // mBowelList.
        if (bowelPosition > 0) {
            try {
                String name = MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dayDetail.UserId));
                textView.setText(name.substring(0, 3));
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        } else
            textView.setVisibility(View.INVISIBLE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected item view's plain tag and searches the spinner (itself
                // included) for a view carrying it; with no match, nothing is written.
                String mockSelectedTag = (String) view.getTag();
                Spinner selectedSpinner = (Spinner) parent.findViewWithTag(mockSelectedTag);
                if(selectedSpinner==null)
                    return;
                int selectedCareDescriptionPos=(Integer)selectedSpinner.getTag(R.string.tag_id);
                SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails selectedCareActivityDetails = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) selectedSpinner.getTag(R.string.tag_data);
                // Spinner positions are one ahead of mBowelList indexes, so position 0 maps to
                // index -1 and bowel ID 0. Only a real choice stamps the current user and the
                // assessment date into the shadow fields.
                int currentSelected = position - 1;
                selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).Checked = CommonFunctions.convertToString(getSelectedBowelID(currentSelected));
                if(position>0) {
                    selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UpdatedByChanged = user.getUserName();
                    selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UserIdChanged = user.getUserId();
                    selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).CheckedChanged = CommonFunctions.convertToString(getSelectedBowelID(currentSelected));
                    selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UpdatedDateChanged = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });

    }
    /**
     * Writes the bowel ID for a dialog index into both Checked and CheckedChanged, and stamps the
     * current user and assessment date. Unlike the item listener, it stamps them even for index
     * -1, which stores ID 0.
     */
    void applySelectedSpinnerValue(Spinner selectedSpinner, int selectedBowelPosition){
        int selectedCareDescriptionPos = (Integer) selectedSpinner.getTag(R.string.tag_id);
        SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails selectedCareActivityDetails = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) selectedSpinner.getTag(R.string.tag_data);
        selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).Checked = CommonFunctions.convertToString(getSelectedBowelID(selectedBowelPosition));
        selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UpdatedByChanged = user.getUserName();
        selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UserIdChanged = user.getUserId();
        selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).CheckedChanged = CommonFunctions.convertToString(getSelectedBowelID(selectedBowelPosition));
        selectedCareActivityDetails.DayDetailList.get(selectedCareDescriptionPos).UpdatedDateChanged = CommonUtils.converClienttoServer(calSelectedAssessmentDate);

    }

    void showHistoryDialog(View v, Spinner spinner) {
        // The index comes from the overlay's tag_id_2; in today-only mode it is ignored and the
        // entry is chosen by day number.
        int position = (int) v.getTag(R.string.tag_id_2);
        SDMPersonalCheckList.DataContractDayList dayItem;
        if (showOnlyToday)
            dayItem = DayDetailList.get(mTodayDayNumber - 1);
        else
            dayItem = DayDetailList.get(position);
        // The dialog built on the first call is kept, together with the context of that first
        // spinner. Later calls only swap the message and show it again.
        if (dialog == null) {

            dialog = new AlertDialog.Builder(spinner.getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("")
                    .setMessage("Last Updated By : " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dayItem.UserId)) + "\nUpdated Date : " + AppUtils.parseDateToddMMyyyy(dayItem.UpdatedDate))
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("", null).show();
        } else {
            dialog.setMessage("Last Updated By : " + MobiApplication.getUserDisplayName(CommonUtils.convertInteger(dayItem.UserId)) + "\nUpdated Date : " + AppUtils.parseDateToddMMyyyy(dayItem.UpdatedDate));
            dialog.show();
        }
    }
    /**
     * Shared by every checkbox row; it finds its day entry through the tag_id and tag_data tags
     * set in bindCheckBox. CompoundButton toggles its state before calling onClick, so isChecked()
     * is the new state.
     */
    View.OnClickListener listenerCheckboxClicked=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof CheckBox))
                return;
            CheckBox check = (CheckBox) v;
            int dayPosition = CommonFunctions.getIntValue(check.getTag(R.string.tag_id));
            SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails careActivityDetails = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) check.getTag(R.string.tag_data);
            if(careActivityDetails==null)
                return;
            // When checking, a day with no saved updater and no pending one, or a saved updater
            // but no pending one, gets the current user and assessment date as its pending
            // updater.
            if (check.isChecked()) {
                check.setChecked(true);
                careActivityDetails.DayDetailList.get(dayPosition).Checked = "Y";
                careActivityDetails.DayDetailList.get(dayPosition).CheckedChanged = "Y";
                if("".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)&& "".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged) ) {
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = user.getUserName();
                    careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = user.getUserId() ;
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
                }
                else if(!"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)&& "".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged) ){
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = user.getUserName();
                    careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = user.getUserId() ;
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
               }
                else if(!"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)&& !"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged)){
                    if(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged .equalsIgnoreCase(user.getUserName())) {
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy;
                        careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = careActivityDetails.DayDetailList.get(dayPosition).UserId;
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = careActivityDetails.DayDetailList.get(dayPosition).UpdatedDate;

                    }
                }

            } else {
                check.setChecked(false);
                careActivityDetails.DayDetailList.get(dayPosition).Checked = "N";
                careActivityDetails.DayDetailList.get(dayPosition).CheckedChanged = "N";
                Log.d("Updatedby"+careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy, "Updatedbychenged" +careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged);

                // Undoes the current user's own pending check on a never-saved day by clearing the
                // pending updater. A pending updater that is someone else is left unchanged.
                if("".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)&& !"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged) ) {
                    if(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged .equalsIgnoreCase(user.getUserName())) {
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = "" ;
                        careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = "" ;
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = "";

                    }
                }
                else if(!"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy) && "".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged )) {
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = user.getUserName();
                    careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = user.getUserId() ;
                    careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);


                }
                else if(!"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)&& !"".equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged ) ){
                    // Comparisons use user names, not ids, ignoring case. A pending updater other
                    // than the current user is replaced by the current user. When the pending name
                    // equals the saved name, the saved id and date are copied back as well.
                    if(!careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged .equalsIgnoreCase(user.getUserName())) {
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = user.getUserName();
                        careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = user.getUserId();
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
                    }
                    else if(careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged .equalsIgnoreCase(careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy)){
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedByChanged = careActivityDetails.DayDetailList.get(dayPosition).UpdatedBy;
                        careActivityDetails.DayDetailList.get(dayPosition).UserIdChanged = careActivityDetails.DayDetailList.get(dayPosition).UserId;
                        careActivityDetails.DayDetailList.get(dayPosition).UpdatedDateChanged = careActivityDetails.DayDetailList.get(dayPosition).UpdatedDate;
                    }
                }

            }



        }
    };

    /**
     * Only "Y" in any case returns true; "N" and every other value return false.
     */
    public boolean getSelectedStatus(String checked) {
        if (checked.equalsIgnoreCase("N"))
            return false;
        else if (checked.equalsIgnoreCase("Y"))
            return true;
        return false;
    }

    /**
     * ID 0 means no choice and returns -1. Otherwise the method returns the index of the first
     * entry with a matching ID, or -1 if none matches.
     */
    public int getSelectedBowel(int id) {
        int selectedBowel = -1;
        if (id != 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (id == mBowelList.get(i).ID) {
                    selectedBowel = i;
                    break;
                }
            }
        }
        return selectedBowel;
    }

    /**
     * The inverse of getSelectedBowel: it maps an index to its ID. A negative or out-of-range
     * index gives 0, the no-choice ID.
     */
    public int getSelectedBowelID(int selectedItemPosition) {
        int selectedBowelID = 0;
        if (selectedItemPosition >= 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (selectedItemPosition == i) {
                    selectedBowelID = mBowelList.get(i).ID;
                    break;
                }
            }
        }
        return selectedBowelID;
    }



    /**
     * Optional; when null, onBindViewHolder skips the callback.
     */
    public IRecyclerAdapter listener;

    public interface IRecyclerAdapter {
        void onFinishedLoading();
    }

    /**
     * Holds the child views of one row. Only the views of the layout named by the itemView's tag
     * are looked up, so checkBox is null for spinner rows and spinner/overLay are null for
     * checkbox rows. onBindViewHolder relies on this.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        View overLay;
        Spinner spinner;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The tag is set in onCreateViewHolder before this constructor runs. If it matches
            // neither layout name, every field stays null.
            String layoutName = (String) itemView.getTag(R.string.tag_layout_name);
            String defaultLayoutName = itemView.getContext().getString(R.string.tag_check_box_layout);
            String spinnerLayoutName = itemView.getContext().getString(R.string.tag_spinner_layout);
            if (CommonFunctions.ifStringsSame(defaultLayoutName, layoutName)) {
                checkBox = itemView.findViewById(R.id.checkBox);
                textView=itemView.findViewById(R.id.textView);
            } else if (CommonFunctions.ifStringsSame(spinnerLayoutName, layoutName)) {
                spinner = itemView.findViewById(R.id.spinner);
                overLay = itemView.findViewById(R.id.overLayLayout);
                textView=itemView.findViewById(R.id.textView);
            }
        }

    }


}

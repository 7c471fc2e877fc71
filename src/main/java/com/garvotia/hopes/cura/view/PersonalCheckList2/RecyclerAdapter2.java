/*
 * Binds the days of one care activity's month, or only today's day, to rows that each hold a
 * tri-state checkbox and a delete button. Each bound checkbox and button carries its day record in
 * the tag_data tag, and the click handlers read it back from there. A tick adds the record to the
 * fragment's shared selectedItems list, and an untick removes it. A long press opens
 * AddActivityDialog for the record. The delete button either passes the record straight to the
 * fragment or asks for confirmation first, keeping it in selectedToDelete until the dialog calls
 * back. When the last row is bound, the IRecyclerAdapter listener is told that loading has
 * finished.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.checkbox.TriStatesCheckBox;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList.DataContractDayList;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList.DataContractUnderBowelBLadderCare;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> implements UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {

    public static final String TAG = RecyclerAdapter2.class.getSimpleName();

    DataContractDayList dayItem;

    boolean isSpinnerListenerEnable = false;

    /**
     * Day records for the month. They are indexed by adapter position, or by mTodayDayNumber - 1
     * when only today is shown. The constructor keeps the caller's list reference, so changes made
     * here to a record are seen by whoever else holds it.
     */
    public ArrayList<DataContractDayList> DayDetailList = null;
    DataContractSubPersonalCareActivityDetails careActivityDetails;
    int careActivityDetailsPosition;
    /**
     * When true, getItemCount is 1 and the single row shows today's record.
     */
    boolean showOnlyToday;
    /**
     * One-based day of the month. Code subtracts 1 to index DayDetailList, so day 15 reads index
     * 14.
     */
    int mTodayDayNumber;
    ResponseLoginUser user;
    Calendar calSelectedAssessmentDate;
    ArrayList<DataContractUnderBowelBLadderCare> mBowelList;
    ArrayList<SpinnerTextValueData> spinnerValues;

    /**
     * Codes compared against HistoryStatus in bindCheckBox: F gives checkbox state 2, P gives
     * state 1, and anything else gives state 0.
     */
    public static final String STATUS_NOT_DONE = "N";
    public static final String STATUS_PARTIALLY_DONE = "P";
    public static final String STATUS_FULLY_DONE = "F";

    String[] spinnerTextList;

    public IRecyclerAdapter listener = null;
    /**
     * When above zero, HistoryStatus decides the checkbox state and the delete button's
     * visibility, and ticks are collected into the fragment's selectedItems. At zero or below the
     * state stays 0, and a tick only shows a toast.
     */
    public int FrequencyRequired;
    public int WitnessRequired;
    PatientProfile theResident;
    PersonalCheckList2Fragment fragment;
    String buttonName;
    /**
     * Only stores its arguments; nothing is bound until RecyclerView asks for holders.
     */
    public RecyclerAdapter2(DataContractSubPersonalCareActivityDetails careActivityDetails,
                            ArrayList<DataContractDayList> DayDetailList, int careActivityDetailsPosition, boolean showOnlyToday, int mTodayDayNumber,
                            ResponseLoginUser user, Calendar calSelectedAssessmentDate, ArrayList<DataContractUnderBowelBLadderCare> mBowelList,
                            final ArrayList<SpinnerTextValueData> spinnerValues, final String[] spinnerTextList, IRecyclerAdapter listener, int fRequired,
                            int wRequired, PatientProfile selectedPatient, PersonalCheckList2Fragment fragment, String buttonName) {
        this.DayDetailList = DayDetailList;
        this.careActivityDetails = careActivityDetails;
        this.careActivityDetailsPosition = careActivityDetailsPosition;
        this.showOnlyToday = showOnlyToday;
        this.mTodayDayNumber = mTodayDayNumber;
        this.user = user;
        this.calSelectedAssessmentDate = calSelectedAssessmentDate;
        this.mBowelList = mBowelList;
        this.spinnerValues = spinnerValues;
        this.spinnerTextList = spinnerTextList;
        this.listener = listener;
        this.FrequencyRequired = fRequired;
        this.WitnessRequired = wRequired;
        this.theResident = selectedPatient;
        this.fragment = fragment;
        this.buttonName=buttonName;
    }


    /**
     * Shared by showHistoryDialog. It is built on the first call, and later calls only replace its
     * message and show it again.
     */
    AlertDialog dialog;
    /**
     * The layout-name tag must be set before ViewHolder is constructed. Its constructor looks up
     * the checkbox and delete button only when the tag matches; otherwise checkBox stays null and
     * onBindViewHolder binds nothing.
     */
    public RecyclerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.personal_check_list_check_box_item2, parent, false);
        v.setTag(R.string.tag_layout_name, parent.getContext().getString(R.string.tag_check_box_layout));
        RecyclerAdapter2.ViewHolder vh = new RecyclerAdapter2.ViewHolder(v);
        return vh;
    }

    /**
     * RecyclerView rebinds rows as they scroll back into view, so onFinishedLoading can be called
     * again each time the last position is rebound.
     */
    public void onBindViewHolder(final RecyclerAdapter2.ViewHolder holder, final int position) {
        if (holder.checkBox != null) {
            bindCheckBox(holder.checkBox, holder.textView, holder.btnDelete, position);
        }
        if (position == getItemCount() - 1) {
            if (listener != null) {
                listener.onFinishedLoading();
            }
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    public int getItemCount() {
        // In today-only mode the count is 1 whatever the list size, so DayDetailList must still
        // hold at least one entry for bindCheckBox to read.
        if (showOnlyToday)
            return 1;
        else
            return DayDetailList.size();
    }

    /**
     * Holds the row's views. Fields stay null unless the root view's layout-name tag equals the
     * check-box layout name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TriStatesCheckBox checkBox;
        ImageButton btnDelete;
        TextView textView;


        public ViewHolder(View v) {
            super(v);
            String layoutName = (String) v.getTag(R.string.tag_layout_name);

            if (CommonFunctions.ifStringsSame(v.getContext().getString(R.string.tag_check_box_layout), layoutName)) {
                checkBox = (TriStatesCheckBox) v.findViewById(R.id.checkBox);
                btnDelete = (ImageButton) v.findViewById(R.id.btnDelete);
            }
        }
    }


    /**
     * For a plain CheckBox, writes Checked and CheckedChanged as Y or N for the day at tag_id,
     * inside the DayDetailList of the details object found in tag_data. It then sets the pending
     * audit fields (UpdatedByChanged, UserIdChanged, UpdatedDateChanged) to the current user and
     * assessment date, or resets them to the saved values. Which happens depends on which of
     * UpdatedBy and UpdatedByChanged are empty. A null field counts as not empty, because
     * "".equalsIgnoreCase(null) is false.
     */
    @Deprecated

    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox)) return;
            CheckBox checkBox = (CheckBox) view;
            int position = CommonFunctions.getIntValue(checkBox.getTag(R.string.tag_id));
            DataContractSubPersonalCareActivityDetails details = (DataContractSubPersonalCareActivityDetails) checkBox.getTag(R.string.tag_data);
            if(details==null) return;
            if(checkBox.isChecked())
            {
                checkBox.setChecked(true);
                details.DayDetailList.get(position).Checked = "Y";
                details.DayDetailList.get(position).CheckedChanged="Y";
                // On checking: with no pending change, the current user and assessment date are
                // stamped. When both saved and pending values exist and the pending one is the
                // current user's, the pending fields go back to the saved UpdatedBy, UserId and
                // UpdatedDate.
                if(("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    details.DayDetailList.get(position).UpdatedByChanged=user.getUserName();
                    details.DayDetailList.get(position).UserIdChanged=user.getUserId();
                    details.DayDetailList.get(position).UpdatedDateChanged=CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
                }
                else if(!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    details.DayDetailList.get(position).UpdatedByChanged=user.getUserName();
                    details.DayDetailList.get(position).UserIdChanged=user.getUserId();
                    details.DayDetailList.get(position).UpdatedDateChanged=CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
                }
                else if(!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    if(details.DayDetailList.get(position).UpdatedByChanged.equalsIgnoreCase(user.getUserName()))
                    {
                        details.DayDetailList.get(position).UpdatedByChanged=details.DayDetailList.get(position).UpdatedBy;
                        details.DayDetailList.get(position).UserIdChanged=details.DayDetailList.get(position).UserId;
                        details.DayDetailList.get(position).UpdatedDateChanged=details.DayDetailList.get(position).UpdatedDate;
                    }

                }

            }
            else {
                checkBox.setChecked(false);
                details.DayDetailList.get(position).Checked = "N";
                details.DayDetailList.get(position).CheckedChanged="N";
                Log.d("Updatedby"+details.DayDetailList.get(position).UpdatedBy, "Updatedbychenged"+details.DayDetailList.get(position).UpdatedByChanged );

                // On unchecking: a pending change by the current user with no saved value is
                // cleared to empty strings. A saved value with no pending change gets the current
                // user stamped. When both exist, a pending change by another user is overwritten
                // with the current user.
                if(("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    if(details.DayDetailList.get(position).UpdatedByChanged.equalsIgnoreCase(user.getUserName()))
                    {
                        details.DayDetailList.get(position).UpdatedByChanged="";
                        details.DayDetailList.get(position).UserIdChanged="";
                        details.DayDetailList.get(position).UpdatedDateChanged="";
                    }
                }
                else if(!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    details.DayDetailList.get(position).UpdatedByChanged=user.getUserName();
                    details.DayDetailList.get(position).UserIdChanged=user.getUserId();
                    details.DayDetailList.get(position).UpdatedDateChanged=CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);
                }
                else if(!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy) &&!("").equalsIgnoreCase(details.DayDetailList.get(position).UpdatedByChanged))
                {
                    if(!details.DayDetailList.get(position).UpdatedByChanged.equalsIgnoreCase(user.getUserName()))
                    {
                        details.DayDetailList.get(position).UpdatedByChanged = user.getUserName();
                        details.DayDetailList.get(position).UserIdChanged = user.getUserId();
                        details.DayDetailList.get(position).UpdatedDateChanged = CommonUtils.convertServerDateFormat(calSelectedAssessmentDate);

                    }
                   else if(details.DayDetailList.get(position).UpdatedByChanged.equalsIgnoreCase(details.DayDetailList.get(position).UpdatedBy))
                    {
                        details.DayDetailList.get(position).UpdatedByChanged = details.DayDetailList.get(position).UpdatedBy;
                        details.DayDetailList.get(position).UserIdChanged = details.DayDetailList.get(position).UserId;
                        details.DayDetailList.get(position).UpdatedDateChanged = details.DayDetailList.get(position).UpdatedDate;

                    }
                }


            }
        }
    };


    // set checkbox data.
    void bindCheckBox(final TriStatesCheckBox checkBox,TextView textView,
                      final ImageButton btnDelete, final int position) {
        // The record is chosen by mode. With showOnlyToday and a single-entry list, index position
        // is used, which is 0 since the count is 1. With more entries and mTodayDayNumber 12,
        // index 11 is used. In the full month view, the row at position 7 shows index 7.
        DataContractDayList itemDetails = null;

        if (showOnlyToday) {
            if (DayDetailList.size() == 1) {
                itemDetails = DayDetailList.get(position);

            } else {
                itemDetails = DayDetailList.get(mTodayDayNumber - 1);
            }


        } else {
            itemDetails = DayDetailList.get(position);
        }

        // Guarantees a non-null HistoryFrequencyList on every bound record, so later readers of
        // the record need no null check.
        if (itemDetails.HistoryFrequencyList == null)
            itemDetails.HistoryFrequencyList = new ArrayList<>();

        // 0 = not done, 1 = partially done, 2 = fully done
        int state = 0;
        // When FrequencyRequired is zero or below, the state stays 0 and this block does not touch
        // the delete button's visibility.
        if (FrequencyRequired > 0) {
            if (CommonUtils.isStringSame(STATUS_FULLY_DONE, itemDetails.HistoryStatus)) {
                state = 2;
                // In the month view the delete button shows only on today's row, at index
                // mTodayDayNumber - 1. In today-only view it is made visible only when the list
                // has exactly one entry.
                if(showOnlyToday){
                    if (DayDetailList.size() == 1) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                }else{
                    if ((mTodayDayNumber -1) == position) {
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        btnDelete.setVisibility(View.GONE);
                    }
                }


            } else if (CommonUtils.isStringSame(STATUS_PARTIALLY_DONE, itemDetails.HistoryStatus)) {
               state = 1;
                if(showOnlyToday){
                    if (DayDetailList.size() == 1) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                }else{
                    if ((mTodayDayNumber -1) == position) {
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        btnDelete.setVisibility(View.GONE);
                    }
                }
            } else {
                btnDelete.setVisibility(View.GONE);
            }
        }
        checkBox.setState(state);


        // Both views carry the record so their listeners act on the right day. In today-only mode
        // tag_id gets the record index (0 for a single-entry list, else mTodayDayNumber - 1); the
        // month view does not set tag_id here.
        checkBox.setTag(R.string.tag_data, itemDetails);
        btnDelete.setTag(R.string.tag_data, itemDetails);
        if(showOnlyToday){
            if (DayDetailList.size() == 1) {
                checkBox.setTag(R.string.tag_id, 0);
                btnDelete.setTag(R.string.tag_id, 0);
            }
            else {
                checkBox.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber -1 : position);
                btnDelete.setTag(R.string.tag_id, showOnlyToday ? mTodayDayNumber -1 : position);
            }
        }
        // Saves the state the row was bound with. The click listener reads it back to restore the
        // box when a click is refused, and to tell a fully done row from a partial one.
        checkBox.setTag(R.string.tag_id_2, state);
        checkBox.setOnClickListener(listenerCheckboxClicked2);


        // Before opening the dialog, copies the activity's frequency, witness, names, year, month
        // and item ID into the record. This way the dialog gets all its context from the one
        // object.
        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
               DataContractDayList itemDetail = (DataContractDayList) checkBox.getTag(R.string.tag_data);
                if (itemDetail == null) return false;
                itemDetail.uiFrequencyRequired=FrequencyRequired;
                itemDetail.uiWitnessRequired=WitnessRequired;
                itemDetail.uiActivityName=careActivityDetails.ActivityName;
                itemDetail.uiItemName=buttonName;
                itemDetail.year=careActivityDetails.Year;
                itemDetail.month=careActivityDetails.Month;
                itemDetail.uiActivityItemID=careActivityDetails.ActivityItemID;
                showDetailsDialog(itemDetail);
                // Consumed, so the click on release does not also tick or untick the day.
                return true;
            }
        });
        // Copies the same activity fields into the record as the long press does, then stores it
        // in selectedToDelete.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageButton checkBox = (ImageButton) view;
                int position = CommonFunctions.getIntValue(checkBox.getTag(R.string.tag_id));

                DataContractDayList itemDetail = (DataContractDayList) checkBox.getTag(R.string.tag_data);
                if (itemDetail == null) return;

                itemDetail.uiFrequencyRequired=FrequencyRequired;
                itemDetail.uiWitnessRequired=WitnessRequired;
                itemDetail.uiActivityName=careActivityDetails.ActivityName;
                itemDetail.uiItemName=buttonName;
                itemDetail.year=careActivityDetails.Year;
                itemDetail.month=careActivityDetails.Month;
                itemDetail.uiActivityItemID=careActivityDetails.ActivityItemID;
                selectedToDelete=itemDetail;
                // A record with history entries goes straight to fragment.deleteMultipleItem with
                // no confirmation. Otherwise a confirmation dialog is shown, and the deletion
                // happens in onUtilityConfirmPositiveAction.
                if (itemDetail.HistoryCount > 0) {

                    if (selectedToDelete != null) {
                        fragment.deleteMultipleItem(selectedToDelete, careActivityDetails);

                    }


                }
                else {
                    UtilityConfirmationDialogFragment.newInstance("", "Are you sure you want to delete?", ACTION_DELETEPCATWO, "OK", "Cancel", RecyclerAdapter2.this)
                            .show(fragment.getChildFragmentManager(), TAG);
                }

            }
        });


    }
    /**
     * Action key passed to the confirmation dialog. The positive callback acts only when it
     * receives this value.
     */
    private final String ACTION_DELETEPCATWO="ACTION_DELETEPCATWO";
    /**
     * Record held between a delete click and the confirmation answer. Each delete click overwrites
     * it, so the record clicked last is the one deleted.
     */
    DataContractDayList selectedToDelete;
    @Override
    public void onUtilityConfirmPositiveAction(String action) {
        if (CommonFunctions.ifStringsSame(action, ACTION_DELETEPCATWO)) {
            if (selectedToDelete != null) {
                fragment.deleteItem(selectedToDelete, careActivityDetails);

            }
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String action) {

    }



    /**
     * Decides whether the clicked day becomes ticked (state 2 and in selectedItems) or cleared
     * (state 0 and out of selectedItems). The variable position holds the pre-click state from
     * tag_id_2, not a row index.
     */
    View.OnClickListener listenerCheckboxClicked2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!(view instanceof TriStatesCheckBox)) return;
            final TriStatesCheckBox checkBox = (TriStatesCheckBox) view;
            int position = (int) CommonFunctions.getIntValue(checkBox.getTag(R.string.tag_id_2));
            final DataContractDayList itemDetail = (DataContractDayList) checkBox.getTag(R.string.tag_data);

            if (itemDetail == null) return;

            // A fully done day cannot be changed. The box is put back to its bound state and an
            // info dialog explains why.
            if (FrequencyRequired > 0)
            {
                if (CommonUtils.isStringSame(itemDetail.HistoryStatus, STATUS_FULLY_DONE)) {
                    checkBox.setState(position);
                    KtCommonUtils.showInfoDialog(view.getContext(), "Fully done. Please select different activity.", null);
                    return;
                }
            }


            // The day comes from the record, while the month and year come from the activity
            // shared by all rows.
            int m=careActivityDetails.Month;
            int y=careActivityDetails.Year;
            int d=itemDetail.Date;

            boolean isAllow=(true);

            Calendar c = Calendar.getInstance();
            int yyy = c.get(Calendar.YEAR);
            int mmm = c.getInstance().get(Calendar.MONTH) ;
            int ddd = c.getInstance().get(Calendar.DAY_OF_MONTH) ;

            // Only today or past days may be selected. The server sends the year in Month and
            // the month in Year, so m holds the year and y the month.
            if(m==yyy)
            {
                // Calendar.MONTH is zero-based, so 1 is added before comparing with the one-based
                // month. For example, with today being day 10, a day 12 of the current month is
                // refused and day 10 is allowed. A day in an earlier month of the same year is
                // allowed whatever its number.
                int currentMonth = mmm + 1;
                if (y == currentMonth)
                    isAllow = d <= ddd;
                else
                    isAllow = y < currentMonth;
            }
            else
            {
                // Any earlier year is allowed, and any later year is refused.
                if(m<yyy)
                    isAllow=true;
                else
                    isAllow=false;
            }


            // Reads the state the widget shows after the click. State 2 ticks. State 1 ticks
            // unless the bound state was 2, so a fully ticked row that now shows 1 is cleared.
            // State 0 clears.
            boolean isCheck=false;
            if(isAllow==(true))
            {
                if(checkBox.getState()==2)
                {
                    isCheck=true;
                }
                else if(checkBox.getState()==1)
                {
                    if(position!=2)
                        isCheck=true;
                }
                else
                {
                    isCheck=false;
                }
            }
            else
            {
                // A future day is refused: the box goes back to its bound state and the user is
                // told to pick today or an earlier day.
                checkBox.setState(position);
                KtCommonUtils.showInfoDialog(view.getContext(), "Please select Today or Past Days only.", null);
                return;
            }

            if(isCheck)
            {
                // A tick always shows as fully done. The activity fields are copied in so the
                // fragment can act on the record alone, and the record is added only if
                // selectedItems does not already contain it. With no frequency set the box still
                // shows 2, but nothing is added.
                checkBox.setState(2);
                itemDetail.uiFrequencyRequired = FrequencyRequired;
                itemDetail.uiWitnessRequired = WitnessRequired;
                itemDetail.uiActivityName = careActivityDetails.ActivityName;
                itemDetail.uiItemName = buttonName;
                itemDetail.year = careActivityDetails.Year;
                itemDetail.month = careActivityDetails.Month;
                itemDetail.uiActivityItemID = careActivityDetails.ActivityItemID;
                if (FrequencyRequired > 0) {
                    if (!fragment.selectedItems.contains(itemDetail)) {
                        fragment.selectedItems.add(itemDetail);
                    }
                }
                else {
                    Toast.makeText(view.getContext(), "No frequency, Please update frequency from Cura Web", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                // The loop keeps scanning after a match, so when several entries match, only the
                // last one is removed.
                checkBox.setState(0);
                DataContractDayList from_ls=null;
                // Entries are matched by uiActivityItemID and Date, not by object identity, so
                // this removes the entry in selectedItems for this activity item and day.
                for (DataContractDayList ls : fragment.selectedItems) {
                    if (itemDetail.uiActivityItemID == ls.uiActivityItemID && itemDetail.Date == ls.Date) {
                        from_ls = ls;
                    }
                }
                if (from_ls != null)
                    fragment.selectedItems.remove(from_ls);

            }
        }
    };

    /**
     * Shows who last updated the day and when, reading UserId and UpdatedDate from today's record
     * in today-only mode. Otherwise it reads the record at the index taken from tag_id_2.
     */
    void showHistoryDialog(final View view, final Spinner spin) {
        int position = (int) view.getTag(R.string.tag_id_2);
        DataContractDayList itemDetail = null;
        if (showOnlyToday) itemDetail = DayDetailList.get(mTodayDayNumber - 1);
        else itemDetail = DayDetailList.get(position);

        if (dialog == null) {
            dialog = new AlertDialog.Builder(spin.getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("")
                    .setMessage("Last Updated By : " + MobiApplication.getUserDisplayNames(itemDetail.UserId) + "\nUpdated Date : " + AppUtils.parseDateToddMMyyyy(itemDetail.UpdatedDate))
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog1, int whichButton) {
                            dialog1.dismiss();
                        }
                    })
                    .setNegativeButton("", null).show();
        } else {
            dialog.setMessage("Last Updated By : " + MobiApplication.getUserDisplayNames(itemDetail.UserId) + "\nUpdated Date : " + AppUtils.parseDateToddMMyyyy(itemDetail.UpdatedDate));
            dialog.show();
        }
    }

    /**
     * Opens AddActivityDialog for the record in the fragment's child fragment manager. The record
     * should already carry the activity fields copied by the caller.
     */
    void showDetailsDialog(DataContractDayList itemDetail) {
        AddActivityDialog addActivityDialog = AddActivityDialog.newInstance(theResident, itemDetail, true);
        addActivityDialog.show(fragment.getChildFragmentManager(), AddActivityDialog.getTAG());
    }


    /**
     * Returns the ID of the mBowelList entry at position. A negative position or one past the end
     * gives 0; for example, position 2 in a five-entry list gives that entry's ID.
     */
    public int getSelectedBowelID(int position) {
        int bowelID = 0;
        if (position >= 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (position == i) {
                    bowelID = mBowelList.get(i).ID;
                    break;
                }
            }
        }
        return bowelID;
    }

    /**
     * Reverse of getSelectedBowelID: returns the index of the first entry with this ID. It returns
     * -1 when the ID is 0 or not found.
     */
    public int getSelectedBowel(int bowelID) {
        int position = -1;
        if (bowelID != 0) {
            for (int i = 0; i < mBowelList.size(); i++) {
                if (bowelID == mBowelList.get(i).ID) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Callback telling the owner that the last row has been bound.
     */
    public interface IRecyclerAdapter {
        void onFinishedLoading();
    }


    /**
     * Y maps to true, while N and any other value map to false, ignoring case. The status must not
     * be null, since equalsIgnoreCase is called on it.
     */
    public boolean getSelectedStatus(String status) {
        boolean selectedStatus = false;
        if (status.equalsIgnoreCase("N")) {
            selectedStatus = false;
        } else if (status.equalsIgnoreCase("Y")) {
            selectedStatus = true;
        }
        return selectedStatus;
    }

}

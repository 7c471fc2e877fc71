/*
 * Feeds a list that mixes section headers and to-do task rows, and forwards each row's action
 * buttons to the fragment, which must implement the listener interface. getView inflates a fresh
 * view for every row, decrypts the poster and notes with the CryptLib from CryptHelper, and turns
 * the poster's user name into a display name from userModelList. Which buttons appear is decided
 * by rules layered in order: due time, assignment id, task type, edit permission with the
 * manual-task flag, and finally transfer status, which disables rather than hides. The edit
 * permission is read once in the constructor, and the resident label prefix is cached in a static
 * field shared by all instances.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.ListItem;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ToDoListSectionListAdapter extends BaseAdapter {
    private Context mContext;
    MobiFragment mFragment;
    ArrayList<ToDoListItem> items;
    CryptLib _cryptLib = null;
    ArrayList<UserModel> userModelList = null;

    /**
     * Cached replacement prefix, built the first time replaceResidentStringOnSubject finds it
     * empty and then reused by every adapter instance.
     */
    private static String strResidentinSubject = "";


    /**
     * Evaluated once in the constructor, so rows drawn later do not reflect permission changes
     * made after the adapter was built.
     */
    boolean bPermissionCanEdit = false;

    public ToDoListSectionListAdapter(Context context, MobiFragment fragment, ArrayList<ToDoListItem> items, ArrayList<UserModel> userModelList) {
        mContext = context;
        this.items = items;
        mFragment = fragment;
        this._cryptLib = CryptHelper.getCryptLibObj();
        this.userModelList = userModelList;

        // Editing is allowed when either the general to-do menu or the resident to-do menu grants
        // it.
        bPermissionCanEdit = PermissionHelper.GeneralMenuCanEdit("TABL_G_MYTODOLIST") || PermissionHelper.ResidentMenuCanEdit("TABL_R_TODOLIST");

        // The fragment, not the context, is cast to the listener; a fragment that does not
        // implement it makes construction fail with a ClassCastException.
        try {
            mListener = (ToDoListSectionListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ToDoListSectionListAdapterListener");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed before
        // a row.
        return position;
    }

    /**
     * Each callback receives the task item of the row whose control was used; the fragment decides
     * what each action does.
     */
    public interface ToDoListSectionListAdapterListener {
        void onItemClick(ToDoListItem toDoListItem);

        void onPartial(ToDoListItem toDoListItem);

        void onDefer(ToDoListItem toDoListItem);

        void onDone(ToDoListItem toDoListItem);

        void onCancel(ToDoListItem toDoListItem);

        void onRemove(ToDoListItem toDoListItem);

        void onReAssign(ToDoListItem toDoListItem);
    }

    ToDoListSectionListAdapterListener mListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry skips all binding and returns whatever convertView was passed in, which may
        // be null.
        final ListItem listItem = items.get(position);
        if (listItem != null) {
            if (listItem.isSection()) {
                final ToDoListSectionItem si = (ToDoListSectionItem) listItem;
                // A new view is inflated on every call and convertView is ignored, so nothing from
                // a previous row can leak into this one.
                convertView = View.inflate(mContext, R.layout.item_list_section_header, null);

                ViewHolder holder = new ViewHolder();
                holder.txtSectionTitle = (TextView) convertView.findViewById(R.id.txtSectionTitle);
                convertView.setTag(holder);
                // Clearing the listeners and clickable flag keeps header rows from reacting to
                // taps.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setClickable(false);

                ((ViewHolder) convertView.getTag()).txtSectionTitle.setText(si.getTitle());

            } else {
                final ToDoListItem ti = (ToDoListItem) listItem;
                convertView = View.inflate(mContext, R.layout.item_list_to_do, null);

                ViewHolder holder = new ViewHolder();
                holder.iv_grouptask_notif = (ImageView) convertView.findViewById(R.id.iv_grouptask_notif);
                holder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
                holder.txtDueDate = (TextView) convertView.findViewById(R.id.txtDate);
                holder.txtNotes = (TextView) convertView.findViewById(R.id.txtNotes);
                holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
                holder.viewPriority = (View) convertView.findViewById(R.id.viewPriority);

                holder.btnPartial = (Button) convertView.findViewById(R.id.btnPartial);
                holder.btnDeferred = (Button) convertView.findViewById(R.id.btnDeferred);
                holder.btnDone = (Button) convertView.findViewById(R.id.btnDone);
                holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
                holder.btnRemove = (Button) convertView.findViewById(R.id.btnRemove);
                holder.btnReAssign = (Button) convertView.findViewById(R.id.btnReAssign);


                holder.suspendedLayout = (ImageView) convertView.findViewById(R.id.suspendedLayout);
                holder.layoutTransferPatient = (TextView) convertView.findViewById(R.id.layoutTransferPatient);

                holder.vwButtonContainer = (ViewGroup) convertView.findViewById(R.id.vwButtonContainer);
                holder.lltContent = (RelativeLayout) convertView.findViewById(R.id.lltContent);
                holder.ivSpeaker = (ImageView) convertView.findViewById(R.id.ivSpeaker);
                holder.ivDetail = (ImageView) convertView.findViewById(R.id.ivDetail);


                convertView.setTag(holder);

                // The whole row reports onItemClick; the action buttons below call mListener
                // without a null check, relying on the constructor having set it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(ti);
                        }
                    }
                });

                ViewHolder vh = (ViewHolder) convertView.getTag();
                // The poster is decrypted and then looked up in userModelList; when no display
                // name is found the decrypted user name is shown.
                vh.txtPosted.setText("Assigned By : " + getUserDisplayName(_cryptLib.decrypt(ti.getPosted())));

                // Notes are decrypted before the resident label is substituted, since the literal
                // being replaced only appears in the plain text.
                String TaskDetailsMessage = replaceResidentStringOnSubject(_cryptLib.decrypt(ti.getNotes()));
                vh.txtNotes.setText(TaskDetailsMessage);

                vh.txtDescription.setText(ti.getDescription());
                holder.vwButtonContainer.setVisibility(View.VISIBLE);

                vh.txtDueDate.setText("Due Date : " + ti.getFormattedDueDate());

                // Context.getColor exists only from API 23, so on older devices the notes of
                // non-recurring tasks keep the layout's default colour.
                if (!"RECURRING_TASK".equalsIgnoreCase(ti.getTaskTypeCode())) {
                    //Only color as a link for non-recurring tasks
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        vh.txtNotes.setTextColor(mContext.getColor(R.color.linkcolor));
                    }
                }


                // Bind action buttons
                holder.btnPartial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onPartial(ti);
                    }
                });
                holder.btnDeferred.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onDefer(ti);
                    }
                });
                holder.btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onDone(ti);
                    }
                });
                holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onCancel(ti);
                    }
                });

                holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRemove(ti);
                    }
                });

                holder.btnReAssign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onReAssign(ti);
                    }
                });


                if (CommonFunctions.isTrue(ti.IsGroupTask)) {
                    holder.iv_grouptask_notif.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_grouptask_notif.setVisibility(View.GONE);
                }

                // Priority is matched exactly and case-sensitively; any other value leaves the bar
                // with its layout colour.
                if (ti.getPriority().equals("High")) {
                    holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
                } else if (ti.getPriority().equals("Medium")) {
                    holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
                } else if (ti.getPriority().equals("Low")) {
                    holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
                }

                holder.ivSpeaker.setVisibility(View.GONE);

                // Every action starts visible, and each rule below can only hide, so the
                // visibility checks further down decide the final set.
                holder.btnPartial.setVisibility(View.VISIBLE);
                holder.btnDone.setVisibility(View.VISIBLE);
                holder.btnDeferred.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.ivDetail.setVisibility(View.VISIBLE);

                String taskType = CommonFunctions.convertToString(ti.taskTypeCode);

                // Whether the detail arrow appears depends only on the task type, until the
                // permission check below may clear it.
                boolean bCanDisplayDetails = DataHelperToDoList.canDisplayNavigationForToDoItem(taskType);

                // An overdue task may be partially or fully completed; the time check below can
                // additionally allow full completion.
                boolean bCanMarkAsPartialCompleted = ti.isOverDue();
                boolean bCanMarkAsCompleted = bCanMarkAsPartialCompleted;
                String strDueDate = ti.getFormattedDueDate();
                String strCurrentDate = ti.CurrentDateTime;
                // CurrentDateTime must match yyyy-MM-dd HH:mm and the formatted due date must
                // match dd MMM yyyy hh:mm aa, with month and AM/PM parsed in the device's default
                // locale; reformatting the due date into the first pattern and parsing it again
                // truncates it to whole minutes like the current time.
                SimpleDateFormat currentDatDf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                DateFormat givenDatf = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                DateFormat compDatDf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {

                    Date currentdatetime = currentDatDf.parse(strCurrentDate);

                    Date given = givenDatf.parse(strDueDate);

                    String strTimeCompareDate = compDatDf.format(given);
                    Date compareDate = currentDatDf.parse(strTimeCompareDate);

                    long different = compareDate.getTime() - currentdatetime.getTime();

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;

                    // Division truncates toward zero, so with current time 10:00 a due time from
                    // 09:01 to 11:59 gives 0 or 1 hour and allows completion, while 12:00 gives 2
                    // and 09:00 gives -1, both rejected.
                    long elapsedHours = different / hoursInMilli;
                    long elapsedDays = elapsedHours / 24;

                    // Allow completing when the due time is within the next hour
                    if (elapsedDays == 0 && elapsedHours <= 1 && elapsedHours >= 0) {
                        bCanMarkAsCompleted = true;
                    }
                } catch (ParseException e) {
                    // keep the overdue-based default
                }

                // Defaults before the rules: defer, cancel and reassign are on, remove is off, and
                // partial and complete follow the timing results.
                boolean bAllowPartial = bCanMarkAsPartialCompleted;
                boolean bAllowCompleteTask = bCanMarkAsCompleted;
                boolean bAllowDefer = true;
                boolean bAllowCancel = true;
                boolean bAllowRemove = false;
                boolean bAllowReAssign = true;

                // A task with assignment id "0" or empty loses every action except remove, which
                // is still off at this point, and the detail arrow.
                if (ti.taskAssignID.equals("0") || ti.taskAssignID.isEmpty()) {
                    bAllowPartial = false;
                    bAllowCompleteTask = false;
                    bAllowDefer = false;
                    bAllowCancel = false;
                    bAllowReAssign = false;

                }

                // For these task types only Remove can remain, and only when the task is overdue;
                // it is the one place remove is turned on.
                if (CommonFunctions.ifStringsSame(taskType, "CONSUMPTION")
                        || CommonFunctions.ifStringsSame(taskType, "CARE_PLAN")
                        || CommonFunctions.ifStringsSame(taskType, "DYNAMIC_CARE_PLAN")
                        || CommonFunctions.ifStringsSame(taskType, "DYNAMIC_CARE_PLAN_APPROVE")
                        || CommonFunctions.ifStringsSame(taskType, "HOWDOI_APPR_NOTIF")
                        || CommonFunctions.ifStringsSame(taskType, "EVENT_CALENDAR")) {

                    bAllowPartial = false;
                    bAllowCompleteTask = false;
                    bAllowDefer = false;
                    bAllowCancel = false;
                    bAllowReAssign = false;

                    bAllowRemove = ti.isOverDue();
                }

                // SHOWER_PLAN loses only partial completion; BEDSORETURN also loses complete,
                // defer and reassign, keeping only cancel from the defaults.
                if (CommonFunctions.ifStringsSame(taskType, "SHOWER_PLAN") || CommonFunctions.ifStringsSame(taskType, "BEDSORETURN")) {
                    bAllowPartial = false;
                    if (CommonFunctions.ifStringsSame(taskType, "BEDSORETURN")) {
                        bAllowCompleteTask = false;
                        bAllowDefer = false;
                        bAllowReAssign = false;
                    }
                }

                // This check runs last, so it overrides every earlier rule: without edit
                // permission every action and the detail arrow are hidden.
                if (!bPermissionCanEdit) {
                    bAllowPartial = false;
                    bAllowCompleteTask = false;
                    bAllowDefer = false;
                    bAllowCancel = false;
                    bAllowRemove = false;
                    bAllowReAssign = false;
                    bCanDisplayDetails = false;
                } else {
                    // With edit permission, a non-manual task keeps only reassign, which is forced
                    // on even where an earlier rule, such as an unassigned id or one of the
                    // excluded types, had turned it off.
                    if (!ti.isManualTask) {
                        bAllowPartial = false;
                        bAllowCompleteTask = false;
                        bAllowDefer = false;
                        bAllowCancel = false;
                        bAllowRemove = false;
                        bAllowReAssign = true;
                    }
                }

                // GONE rather than INVISIBLE lets the remaining buttons close up the space in the
                // container.
                if (!bAllowPartial) {
                    holder.btnPartial.setVisibility(View.GONE);
                }

                if (!bAllowCompleteTask) {
                    holder.btnDone.setVisibility(View.GONE);
                }

                if (!bAllowDefer) {
                    holder.btnDeferred.setVisibility(View.GONE);
                }
                if (!bAllowCancel) {
                    holder.btnCancel.setVisibility(View.GONE);
                }
                if (!bAllowRemove) {
                    holder.btnRemove.setVisibility(View.GONE);
                }
                if (!bCanDisplayDetails) {
                    holder.ivDetail.setVisibility(View.GONE);
                }
                if (!bAllowReAssign) {
                    holder.btnReAssign.setVisibility(View.GONE);
                }




                // A transfer shows the suspended badge and label, and each button is passed to
                // ToggleButtonEnableState with false while its visibility from the rules above is
                // kept.
                if (ti.isTransferPatient) {
                    holder.suspendedLayout.setVisibility(View.VISIBLE);
                    holder.layoutTransferPatient.setVisibility(View.VISIBLE);

                    CommonUIFunctions.ToggleButtonEnableState(holder.btnPartial, false, false);
                    CommonUIFunctions.ToggleButtonEnableState(holder.btnDone, false, false);
                    CommonUIFunctions.ToggleButtonEnableState(holder.btnDeferred, false, false);
                    CommonUIFunctions.ToggleButtonEnableState(holder.btnCancel, false, false);
                    CommonUIFunctions.ToggleButtonEnableState(holder.btnRemove, false, false);
                    CommonUIFunctions.ToggleButtonEnableState(holder.btnReAssign, false, false);
                } else {
                    holder.suspendedLayout.setVisibility(View.GONE);
                    holder.layoutTransferPatient.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }


    /**
     * Both row kinds share this holder, but a header row fills only txtSectionTitle and a task row
     * fills only the task fields.
     */
    public class ViewHolder {

        public TextView txtSectionTitle;

        //To Do item
        public Button btnPartial;
        public Button btnDeferred;
        public Button btnDone;
        public Button btnCancel;
        public Button btnRemove;
        public Button btnReAssign;

        ImageView iv_grouptask_notif;
        RelativeLayout lltContent;
        public TextView txtPosted;
        public TextView txtDueDate;
        public TextView txtNotes;
        public TextView txtDescription;
        public View viewPriority;
        ImageView ivSpeaker;
        ImageView ivDetail;


        ImageView suspendedLayout;
        TextView layoutTransferPatient;
        ViewGroup vwButtonContainer;

    }

    /**
     * A null subject becomes a string through convertToString, and every occurrence of
     * "(Resident:" is replaced, so "(Resident: A)" with label Client becomes "(Client: A)"; an
     * empty label still caches "(:" as the prefix, which is never rebuilt.
     */
    private String replaceResidentStringOnSubject(String strSubject) {
        strSubject = CommonFunctions.convertToString(strSubject);
        if (CommonFunctions.isNullOrEmpty(strResidentinSubject)) {
            String strResidentinSubject1 = CommonFunctions.convertToString(ResourceStringHelper.getResidentLabelText());
            strResidentinSubject = "(" + strResidentinSubject1 + ":";
        }
        return strSubject.replace("(Resident:", strResidentinSubject);
    }

    /**
     * The first user whose Username matches ends the search; if that user's display name is blank,
     * or the list is null or empty, the name passed in is returned unchanged.
     */
    String getUserDisplayName(String userName) {
        String tempUserName = userName;
        if (userModelList != null) {
            if (userModelList.size() > 0)
                for (UserModel userModel : userModelList) {
                    if (CommonFunctions.ifStringsSame(userModel.Username, userName)) {
                        if (!Strings.isEmptyOrWhitespace(userModel.UserDisplayName))
                            tempUserName = userModel.UserDisplayName;
                        break;
                    }

                }

        }
        return tempUserName;

    }

}

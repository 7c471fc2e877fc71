/*
 * Feeds an Android expandable list with locally saved records that are waiting to be uploaded.
 * Group 0 holds pending parent records and group 1 holds conflict parent records, both read from
 * the local SQLite helper when the adapter is built and again after each delete. The group buttons
 * and row links open a confirmation dialog tagged with an action string; the dialog reports back
 * through onUtilityConfirmPositiveAction, which sends the action to a delete or an upload. Pending
 * and single uploads go to the host through CallBack, while upload-all for conflicts starts
 * OfflineDataUploadService directly. Update and delete controls are hidden when no login token was
 * given.
 */
package com.garvotia.cura.common.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUploadEntity;
import com.garvotia.cura.services.OfflineDataUploadService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.WebServiceNameHelper;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;

/**
 * Implements the confirmation-dialog listener so that every dialog this adapter opens reports its
 * result back here.
 */
public class OfflineDataUploadAdapter extends BaseExpandableListAdapter implements UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {
    private static final String tag = "OfflineDataUploadAdapter";

    private Context _context;
    /**
     * The same object as _context, cast once. It supplies the fragment manager for the dialogs, so
     * the constructor throws ClassCastException if the context is not a MobiFragmentActivity.
     */
    MobiFragmentActivity _activity;

    /**
     * Children of group 0. loadData replaces the whole list, and the list is not changed in place.
     */
    ArrayList<OfflineDataUploadEntity> arrPending;
    ArrayList<OfflineDataUploadEntity> arrConflict;
    CryptLib _cryptLib;
    String _loginToken;
    /**
     * Set once in the constructor and never changed, so recycled rows never need their hidden
     * links made visible again.
     */
    boolean	bHasUserLoggedIn = false;


    /**
     * The label and callback are assigned before loadData, and loadData runs last, so both lists
     * exist before the list view first asks for counts or children.
     */
    public OfflineDataUploadAdapter(Context context, String loginToken, CallBack callBack) {
        _context = context;
        _cryptLib = CryptHelper.getCryptLibObj();
        _loginToken = loginToken;
        _activity = (MobiFragmentActivity)context;

        if (!CommonFunctions.isNullOrEmpty(loginToken))
            bHasUserLoggedIn = true;
        residentLabel = ResourceStringHelper.getResidentLabelUpdatedString(_context.getString(R.string.label_resident));
        this.callback = callBack;
        // Must run here, because getChild and getChildView index into these lists without null
        // checks.
        loadData();
    }
    @Override
    public long getChildId(int groupPosition, int childPosidivtion) {
        return 0L;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any exception, such as a list left null by the fetch, yields a count of 0 instead of
        // crashing the list.
        int totalChilds = 0;
        try {
            if (groupPosition == 0)
                totalChilds = arrPending.size();
            else if (groupPosition == 1)
                totalChilds = arrConflict.size();
        } catch (Exception ex) {
        }
        return totalChilds;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions other than 0 and 1 return null; an out-of-range childPosition throws from
        // ArrayList.get.
        if (groupPosition == 0)
            return arrPending.get(childPosition);
        else if (groupPosition == 1)
            return arrConflict.get(childPosition);
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the heading text that getGroupView casts to String. Positions other than 0 and 1
        // give an empty string.
        try{
            String groupName = "";
            if(groupPosition==0)
                groupName = "Pending Updates";
            else if(groupPosition==1)
                groupName = "Conflict Updates";
            return groupName;
        }
        catch(Exception ex){}
        return 0;
    }
    @Override
    public int getGroupCount() {
        // Fixed at two, so both headers and their bulk buttons appear even when a group has no
        // records.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is ignored, because the two
        // groups use different header layouts.
        if (groupPosition==0) {//Pending updates
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_offlineupdate_pending, null);
        }
        else if (groupPosition==1) {//Conflict updates
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_offlineupdate_conflict, null);
        }

        CheckedTextView theTextView = (CheckedTextView) convertView.findViewById(R.id.txtParent);
        theTextView.setText((String)getGroup(groupPosition));


        Button btnDeleteAll = (Button) convertView.findViewById(R.id.btnDeleteAll);
        Button btnUpdateAll = (Button) convertView.findViewById(R.id.btnUpdate);

        // Each bulk button only opens a confirmation dialog; the actual work waits for the
        // positive answer in onUtilityConfirmPositiveAction.
        if (groupPosition==0) {
            btnUpdateAll.setOnClickListener(listenerSaveAllPending);
            btnDeleteAll.setOnClickListener(listenerDeleteAllPending);
        }
        else if (groupPosition==1) {
            btnUpdateAll.setOnClickListener(listenerSaveAllConflict);
            btnDeleteAll.setOnClickListener(listenerDeleteAllConflict);
        }
        if (!bHasUserLoggedIn) {
            btnUpdateAll.setVisibility(View.GONE);
            btnDeleteAll.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // Two child view types keep a recycled pending row from being handed to a conflict row.
        // This matters because the ViewHolder in the tag expects the views of its own layout.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Group 1 maps to type 1 and every other group maps to type 0, which matches the layouts
        // getChildView inflates.
        return groupPosition == 1 ? 1 : 0;
    }

    /**
     * One holder class serves both row layouts. lnkViewConflict is filled only for conflict rows
     * and attachment only for pending rows, so the other field stays null.
     */
    static class ViewHolder{
        ViewGroup header_viewgroup;
        TextView residentlabel_textview, lblScreenName, lblResidentName, lblUpdateDateTime, lnkUpdate, lnkDelete, lnkViewConflict;
        LinearLayout attachment;
    }

    /**
     * Computed once in the constructor from the resident label resource and reused for every
     * first-row header.
     */
    private String residentLabel;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child is fetched before the group check; for groups other than 0 and 1 it is null
        // and is not used.
        final OfflineDataUploadEntity childData = (OfflineDataUploadEntity) getChild(groupPosition, childPosition);

        if (groupPosition ==0) {
            ViewHolder view;
            if (convertView == null) {
                convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_offlineupdate_pending, null);

                view = new ViewHolder();
                view.lblScreenName = (TextView) convertView.findViewById(R.id.lblScreenName);
                view.lblResidentName = (TextView) convertView.findViewById(R.id.lblResidentName);
                view.lblUpdateDateTime = (TextView) convertView.findViewById(R.id.lblUpdateDateTime);
                view.lnkUpdate = (TextView) convertView.findViewById(R.id.lnkUpdate);
                view.lnkDelete = (TextView) convertView.findViewById(R.id.lnkDelete);
                view.residentlabel_textview = (TextView) convertView.findViewById(R.id.residentlabel_textview);
                view.header_viewgroup  = (ViewGroup) convertView.findViewById(R.id.header_viewgroup);
                view.attachment  = (LinearLayout) convertView.findViewById(R.id.attachment);

                convertView.setTag(view);
            }
            else {
                view = (ViewHolder) convertView.getTag();
            }

            // Only the first child shows the header with the resident label. The else branch must
            // hide it again, because a recycled view keeps the visibility it had as an earlier
            // first row.
            if (childPosition ==0) {
                view.header_viewgroup.setVisibility(View.VISIBLE);
                view.residentlabel_textview.setText(residentLabel);
            }
            else {
                view.header_viewgroup.setVisibility(View.GONE);
            }

            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(_context.getString(R.string.action_update));
            view.lnkUpdate.setText(content);
            SpannableString content2 = CommonUIFunctions.getUnderlineSpannableString(_context.getString(R.string.action_delete));
            view.lnkDelete.setText(content2);
            // Because the login flag cannot change during the adapter's life, hiding without a
            // matching VISIBLE branch is enough.
            if (!bHasUserLoggedIn) {
                view.lnkUpdate.setVisibility(View.GONE);
                view.lnkDelete.setVisibility(View.GONE);
            }

            // Type "S" looks up a SOAP screen name by the numeric service ID. Type "J" also passes
            // otherDetail as a string to the JSON lookup. Any other type leaves the name empty.
            String screenName = "";
            if (CommonFunctions.ifStringsSame(childData.webServiceType, "S"))
                screenName = WebServiceNameHelper.getSoapName(CommonFunctions.getIntValue(childData.webServiceID));
            else if (CommonFunctions.ifStringsSame(childData.webServiceType, "J")) {
                String jsonData = CommonFunctions.convertToString(childData.otherDetail);
                screenName = WebServiceNameHelper.getJsonName(CommonFunctions.getIntValue(childData.webServiceID), jsonData);
            }
            // The resident name is stored encrypted locally and is decrypted each time the row is
            // bound.
            String residentName = _cryptLib.decryptLocal(childData.residentName);
            String localUpdateDate = CommonUtils.convertServerDateTimeStringToClientString(childData.localSaveTime);
            view.lblScreenName.setText(screenName);
            view.lblResidentName.setText(residentName);
            view.lblUpdateDateTime.setText(localUpdateDate);

            // The client data ID is stored under a separate tag key on each link, so the shared
            // listeners can tell which record was tapped.
            view.lnkDelete.setTag(R.id.TAG_Record_Delete_ID,childData.clientDataId);
            view.lnkUpdate.setTag(R.id.TAG_Record_Update_ID,childData.clientDataId);
            view.lnkDelete.setOnClickListener(listenerDeleteData);
            view.lnkUpdate.setOnClickListener(listenerUpdateData);

            // Count child web service records of the file upload type (ID 1)
            int totalAttachmentFiles = 0;
            // The child query runs every time the row is bound. For example, children with service
            // IDs 1, 1 and 5 give a count of 2, which shows the attachment icon and a toast
            // reading "2 attachments".
            OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
            ArrayList<OfflineDataUploadEntity> arrFiles = dataHelper.fetchAllChildWebService(childData.clientDataId);
            if (arrFiles!=null && arrFiles.size()>0) {
                for (OfflineDataUploadEntity entityFiles :
                        arrFiles) {
                    if (CommonFunctions.getIntValue(entityFiles.webServiceID) == 1)
                        totalAttachmentFiles++;
                }
            }

            // INVISIBLE rather than GONE keeps the icon's space in the row when there are no
            // files.
            view.attachment.setVisibility(totalAttachmentFiles>0?View.VISIBLE:View.INVISIBLE);
            // A final copy is needed so the anonymous click listener can capture the count.
            final int finalTotalAttachmentFiles = totalAttachmentFiles;
            view.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MobiApplication.getAppContext(),finalTotalAttachmentFiles+" attachments",Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if (groupPosition ==1) {
            // Binds the conflict row the same way as a pending row, adds the view-conflict link,
            // and skips the attachment count.
            ViewHolder view;
            if (convertView == null) {
                convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_offlineupdate_conflict, null);

                view = new ViewHolder();
                view.lblScreenName = (TextView) convertView.findViewById(R.id.lblScreenName);
                view.lblResidentName = (TextView) convertView.findViewById(R.id.lblResidentName);
                view.lblUpdateDateTime = (TextView) convertView.findViewById(R.id.lblUpdateDateTime);
                view.lnkUpdate = (TextView) convertView.findViewById(R.id.lnkUpdate);
                view.lnkDelete = (TextView) convertView.findViewById(R.id.lnkDelete);
                view.lnkViewConflict = (TextView) convertView.findViewById(R.id.lnkViewConflict);
                view.residentlabel_textview = (TextView) convertView.findViewById(R.id.residentlabel_textview);
                view.header_viewgroup  = (ViewGroup) convertView.findViewById(R.id.header_viewgroup);

                convertView.setTag(view);
            }
            else {
                view = (ViewHolder) convertView.getTag();
            }

            if (childPosition ==0) {
                view.header_viewgroup.setVisibility(View.VISIBLE);
                view.residentlabel_textview.setText(residentLabel);
            }
            else {
                view.header_viewgroup.setVisibility(View.GONE);
            }

            SpannableString content = CommonUIFunctions.getUnderlineSpannableString(_context.getString(R.string.action_update));
            view.lnkUpdate.setText(content);
            SpannableString content2 = CommonUIFunctions.getUnderlineSpannableString(_context.getString(R.string.action_delete));
            view.lnkDelete.setText(content2);
            SpannableString content3 = CommonUIFunctions.getUnderlineSpannableString(_context.getString(R.string.linkviewconflict));
            view.lnkViewConflict.setText(content3);
            if (!bHasUserLoggedIn) {
                view.lnkUpdate.setVisibility(View.GONE);
                view.lnkDelete.setVisibility(View.GONE);
            }

            String screenName = "";
            if (CommonFunctions.ifStringsSame(childData.webServiceType, "S"))
                screenName = WebServiceNameHelper.getSoapName(CommonFunctions.getIntValue(childData.webServiceID));
            else if (CommonFunctions.ifStringsSame(childData.webServiceType, "J")) {
                String jsonData = CommonFunctions.convertToString(childData.otherDetail);
                screenName = WebServiceNameHelper.getJsonName(CommonFunctions.getIntValue(childData.webServiceID), jsonData);
            }
            String residentName = _cryptLib.decryptLocal(childData.residentName);
            String localUpdateDate = CommonUtils.convertServerDateTimeStringToClientString(childData.localSaveTime);
            view.lblScreenName.setText(screenName);
            view.lblResidentName.setText(residentName);
            view.lblUpdateDateTime.setText(localUpdateDate);

            view.lnkDelete.setTag(R.id.TAG_Record_Delete_ID,childData.clientDataId);
            view.lnkUpdate.setTag(R.id.TAG_Record_Update_ID,childData.clientDataId);
            // The view-conflict link carries the same client data ID under its own tag key, which
            // listenerConflictData reads.
            view.lnkViewConflict.setTag(R.id.TAG_Record_View_ID,childData.clientDataId);
            view.lnkDelete.setOnClickListener(listenerDeleteData);
            view.lnkUpdate.setOnClickListener(listenerUpdateData);
            view.lnkViewConflict.setOnClickListener(listenerConflictData);

        }
        else {
            // Groups other than 0 and 1 get no view.
            return null;
        }

        return convertView;
    }

    /**
     * Each dialog is tagged with one of these strings, and the positive callback matches on it to
     * decide what to run.
     */
    String ACTION_DIALOG_PENDING_DELETEALL = "ACTION_DIALOG_PENDING_DELETEALL";
    String ACTION_DIALOG_PENDING_UPDATEALL = "ACTION_DIALOG_PENDING_UPDATEALL";

    String ACTION_DIALOG_CONFLICT_DELETEALL = "ACTION_DIALOG_CONFLICT_DELETEALL";
    String ACTION_DIALOG_CONFLICT_UPDATEALL = "ACTION_DIALOG_CONFLICT_UPDATEALL";


    String ACTION_DIALOG_DELETE = "ACTION_DIALOG_DELETE";

    /**
     * Each bulk listener differs only in the message and the action string it passes to the
     * dialog.
     */
    private View.OnClickListener listenerSaveAllPending = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilityConfirmationDialogFragment.newInstance("", _context.getString(R.string.confirmmessage_updateall),
                    ACTION_DIALOG_PENDING_UPDATEALL, "OK","Cancel", OfflineDataUploadAdapter.this)
                    .show(_activity.getSupportFragmentManager(),tag);
        }
    };
    private View.OnClickListener listenerSaveAllConflict = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilityConfirmationDialogFragment.newInstance("", _context.getString(R.string.confirmmessage_updateall),
                    ACTION_DIALOG_CONFLICT_UPDATEALL, "OK","Cancel", OfflineDataUploadAdapter.this)
                    .show(_activity.getSupportFragmentManager(),tag);
        }
    };
    private View.OnClickListener listenerDeleteAllPending = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilityConfirmationDialogFragment.newInstance("", _context.getString(R.string.confirmmessage_deleteall),
                    ACTION_DIALOG_PENDING_DELETEALL, "OK","Cancel", OfflineDataUploadAdapter.this)
                    .show(_activity.getSupportFragmentManager(),tag);
        }
    };
    private View.OnClickListener listenerDeleteAllConflict = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilityConfirmationDialogFragment.newInstance("", _context.getString(R.string.confirmmessage_deleteall),
                    ACTION_DIALOG_CONFLICT_DELETEALL, "OK","Cancel", OfflineDataUploadAdapter.this)
                    .show(_activity.getSupportFragmentManager(),tag);
        }
    };

    /**
     * Kept in a field because the dialog callback returns only the action string. It is set just
     * before the dialog opens and read when the user confirms.
     */
    int selectedClientIDForDelete = 0;
    private View.OnClickListener listenerDeleteData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedClientIDForDelete = CommonFunctions.getIntValue(view.getTag(R.id.TAG_Record_Delete_ID));

            UtilityConfirmationDialogFragment.newInstance("", _context.getString(R.string.confirmmessage_delete),
                    ACTION_DIALOG_DELETE, "OK","Cancel", OfflineDataUploadAdapter.this)
                    .show(_activity.getSupportFragmentManager(),tag);

        }
    };
    private View.OnClickListener listenerUpdateData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The record ID is read from the tag and passed on, but updateRecord does not use it.
            int clientDataID = CommonFunctions.getIntValue(view.getTag(R.id.TAG_Record_Update_ID));

            updateRecord(clientDataID);
        }
    };

    private View.OnClickListener listenerConflictData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int clientDataID = CommonFunctions.getIntValue(view.getTag(R.id.TAG_Record_View_ID));

            // The record is fetched fresh by its client ID, and its conflict detail is decrypted
            // before being shown. If no record is found, nothing is shown.
            OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
            OfflineDataUploadEntity dataEntity = dataHelper.fetchData(clientDataID);
            if (dataEntity!=null) {
                String details = dataEntity.conflictDetail;
                details = CryptHelper.getCryptLibObj().decryptLocal(details);
                AppUtils.showInfoMessageDialog(_activity.getSupportFragmentManager(),
                        _context.getString(R.string.messagetitle_conflicttitle), details, "", "OK", false);
            }
        }
    };

    @Override
    public void onUtilityConfirmPositiveAction(String action) {
        if (CommonFunctions.ifStringsSame(action, ACTION_DIALOG_PENDING_UPDATEALL))
            updateAllPending();
        else if (CommonFunctions.ifStringsSame(action, ACTION_DIALOG_PENDING_DELETEALL))
            deleteAllPending();
        else if (CommonFunctions.ifStringsSame(action, ACTION_DIALOG_CONFLICT_UPDATEALL))
            updateAllConflict();
        else if (CommonFunctions.ifStringsSame(action, ACTION_DIALOG_CONFLICT_DELETEALL))
            deleteAllConflict();

        else if (CommonFunctions.ifStringsSame(action, ACTION_DIALOG_DELETE))
            deleteData(selectedClientIDForDelete);

    }

    @Override
    public void onUtilityConfirmNegativeAction(String action) {

    }

    /**
     * Ignores clientDataID and requests the host's full upload through the callback, the same as
     * updateAllPending.
     */
    private void updateRecord(int clientDataID) {
        uploadAll();
    }
    private void updateAllPending() {
        uploadAll();
    }
    private void updateAllConflict() {
        // The service receives the category "CONFLICT", the all-records flag set to true, and the
        // login token, so that it uploads the whole conflict group.
        Intent intentUpload = new Intent(_context, OfflineDataUploadService.class);
        intentUpload.putExtra("INTENTDATA_CATEGORY", "CONFLICT");
        intentUpload.putExtra("INTENTDATA_ISALLDATA", true); //Single /all data under category
        intentUpload.putExtra("INTENTDATA_TOKENID", _loginToken);
        _context.startService(intentUpload);
    }
    /**
     * Creates a new helper and replaces both lists with the parent records of each status.
     */
    private void loadData() {
        OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
        arrPending = dataHelper.fetchOnlyPendingParentData();
        arrConflict = dataHelper.fetchOnlyConflictParentData();
    }
    /**
     * The lists are reloaded before notifyDataSetChanged so the redraw reads the new data. The
     * app-wide pending status is refreshed afterwards.
     */
    private void reloadData() {
        loadData();
        notifyDataSetChanged();

        CommonUIFunctions.updateOfflinePendingDataStatus();
    }

    /**
     * If the helper reports failure, nothing is reloaded and no message is shown.
     */
    private void deleteAllPending() {
        OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
        if (dataHelper.deleteAllPendings()) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), "Deleted Successfully.");
            reloadData();
        }
    }
    private void deleteAllConflict() {
        OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
        if (dataHelper.deleteAllConflicts()) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), "Deleted Successfully.");
            reloadData();
        }
    }

    /**
     * Removes the parent record together with its child records for that client ID, then reloads
     * on success.
     */
    private void deleteData(int clientDataID) {
        OfflineDataUpdateSqliteHelper dataHelper = new OfflineDataUpdateSqliteHelper(_context);
        if (dataHelper.deleteDataAndChildresByClientID(clientDataID)) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), "Deleted Successfully.");
            reloadData();
        }
    }


    /**
     * Supplied by the host through the constructor. When it is null, uploadAll does nothing.
     */
    CallBack callback;
    void uploadAll(){
        if(callback!=null){
            callback.onRequestUploadAll();
        }
    }
  /**
   * The host implements onRequestUploadAll to carry out uploads of pending and single records.
   */
  public  interface CallBack {
        void onRequestUploadAll();
    }

}

/*
 * Binds a list of handover notes to rows that show the patient, who assigned the note and to whom,
 * the date, the note text, any void details and a priority colour, and lets the user tick read or
 * done, reassign a note or link it to a to-do list. The hosting Context must implement
 * HandOverNotesActionListAdapterListener, and row actions report back through it, either as a
 * string map built by dataToTag or as the list of ticked notes. Ticked notes build up in
 * selectedItems, one list shared by all rows, and that list is handed to setList after every read
 * or done click. Checkbox enablement is decided in three passes: first from the saved flags, then
 * switched off in history mode, then limited by isSaveable. TagToData turns such a map back into a
 * note object.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHandOverNotes;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HandOverNotesActionListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, look up priority colours and show the permission alert.
     */
    private Context mContext = null;

    /**
     * Callbacks the host must provide; both constructors cast the Context to this type.
     */
    public interface HandOverNotesActionListAdapterListener {
        public void onReAssign(HashMap<String, Object> mapHandovernotes);
        public void onRead(SDMHandOverNotes.DataContractHandoverNotes handoverNote, boolean isRead);
        public void onDone(SDMHandOverNotes.DataContractHandoverNotes handoverNote, boolean isDone);
        public void onLinkToDoList(HashMap<String, Object> mapHandovernotes);
        /**
         * Receives the adapter's own selectedItems instance, so later ticks keep changing the list
         * the host was given.
         */
        public void setList(ArrayList<SDMHandOverNotes.DataContractHandoverNotes> selectedItems);
    }

    /**
     * The Context itself, cast to the listener type in the constructor.
     */
    HandOverNotesActionListAdapterListener mListener;

    /**
     * Row views looked up once at inflation and stored in the row's tag, so recycled rows skip the
     * findViewById calls.
     */
    public class ViewHolder {
        public TextView txtAssignedBy;
        public TextView txtAssignedTo;
        public TextView txtAssignedDate;
        public TextView txtHeader;
        public TextView txtNotes;
        public CheckBox chkRead;
        public CheckBox chkDone;
        public Button btnReAssign;
        public LinearLayout lltAssignedBy;
        RelativeLayout parentLayout;
        public ImageView imgLinkToDoList;
        TextView viewPriority;
        TextView reasonForVoid;
        TextView voidBy;
        public TextView reassignedmsg_text_view;

    }

    /**
     * Backing data, held by reference rather than copied; getCount and getView read it on every
     * call.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listObjects;
    /**
     * Notes whose read or done box is currently ticked, in order of first tick; each added note's
     * index field records its position here.
     */
    ArrayList<SDMHandOverNotes.DataContractHandoverNotes> selectedItems = new ArrayList<>();
    /**
     * Decrypts the patient name and the assigned-by and assigned-to values before they are shown.
     */
    CryptLib _cryptLib;
    /**
     * Stays false unless the four-argument constructor is used; while false the read and done
     * boxes cannot be enabled and reassign shows a permission alert.
     */
    boolean isSaveable;
    /**
     * In history mode the reassign button is hidden and the read, done and reassign controls are
     * disabled.
     */
    private boolean isHistory;

    /**
     * Leaves isSaveable false, so rows built by this adapter never have an enabled read or done
     * box.
     */
    public HandOverNotesActionListAdapter(Context context, ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listObjects, boolean isHistory) {
        mContext = context;
        this.listObjects = listObjects;
        this.isHistory = isHistory;
        _cryptLib = CryptHelper.getCryptLibObj();

        // A host that does not implement the listener fails here with a ClassCastException that
        // names the context.
        try{
            mListener = (HandOverNotesActionListAdapterListener) context;
        }catch (ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement menuSelectedListener");
        }

    }
    /**
     * Same as the three-argument constructor, but sets isSaveable from the caller.
     */
    public HandOverNotesActionListAdapter(Context context, ArrayList<SDMHandOverNotes.DataContractHandoverNotes> listObjects, boolean isHistory, boolean isSaveable) {
        mContext = context;
        this.listObjects = listObjects;
        this.isHistory = isHistory;
        _cryptLib = CryptHelper.getCryptLibObj();
        this.isSaveable = isSaveable;

        try{
            mListener = (HandOverNotesActionListAdapterListener) context;
        }catch (ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement menuSelectedListener");
        }

        selectedItems = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return listObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return listObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the item id.
        return i;
    }

    /**
     * Builds or reuses a row and rebinds every text, visibility, enabled state and click listener,
     * because a recycled view still carries whatever the previous note set on it.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The listeners below capture this object, so tick changes are written straight onto the
        // item held in listObjects.
        final SDMHandOverNotes.DataContractHandoverNotes handOverNote = listObjects.get(i);

        String auAssignedBy="", auAssignedTo="", auAssignedDate="";

        final HandOverNotesActionListAdapter.ViewHolder holder;
        // No recycled view is available, so a new row is inflated and its holder is built and
        // stored in the view's tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_hand_over_action,
                    null);
            holder = new HandOverNotesActionListAdapter.ViewHolder();
            holder.parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
            holder.lltAssignedBy = (LinearLayout) view.findViewById(R.id.lltAssignedBy);
            holder.txtAssignedBy = (TextView)view.findViewById(R.id.txtAssignedBy);
            holder.txtAssignedTo = (TextView) view.findViewById(R.id.txtAssignedTo);
            holder.txtAssignedDate = (TextView) view.findViewById(R.id.txtAssignedDate);
            holder.reassignedmsg_text_view = view.findViewById(R.id.reassignedmsg_text_view);
            holder.txtHeader = (TextView)view.findViewById(R.id.txtHeader);
            holder.btnReAssign = (Button) view.findViewById(R.id.btnReAssign);
            holder.chkRead = (CheckBox) view.findViewById(R.id.chkRead);
            holder.chkDone = (CheckBox) view.findViewById(R.id.chkDone);
            holder.txtNotes = (TextView) view.findViewById(R.id.txtNotes);
            holder.reasonForVoid = view.findViewById(R.id.reasonForVoid);
            holder.voidBy = view.findViewById(R.id.voidBy);
            holder.imgLinkToDoList = (ImageView) view.findViewById(R.id.imgLinkToDoList);
            holder.viewPriority = view.findViewById(R.id.viewPriority);

            view.setTag(holder);
        } else {
            holder = (HandOverNotesActionListAdapter.ViewHolder) view.getTag();
        }

        // Assigned-by and assigned-to arrive encrypted and are decrypted below; the creation time
        // is converted from the server format to the client's date-time format.
        auAssignedBy = CommonFunctions.convertToString(handOverNote.AssignedBy);
        auAssignedTo = CommonFunctions.convertToString(handOverNote.AssignedTo);
        auAssignedDate = CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString2(handOverNote.CreatedDateTime, true);


        holder.txtHeader.setText(_cryptLib.decrypt(handOverNote.PatientName) );
        holder.txtAssignedBy.setText(_cryptLib.decrypt(auAssignedBy));
        holder.txtAssignedTo.setText(_cryptLib.decrypt(auAssignedTo));


        // Reassign is hidden entirely in history mode; outside it, visibility is reset, since a
        // recycled row may have hidden it.
        if(isHistory)
            holder.btnReAssign.setVisibility(View.GONE);
        else
            holder.btnReAssign.setVisibility(View.VISIBLE);

        // The reassigned message appears only when ReAssignedFlag equals "R".
        if(CommonFunctions.ifStringsSame(handOverNote.ReAssignedFlag, "R"))
            holder.reassignedmsg_text_view.setVisibility(View.VISIBLE);
        else
            holder.reassignedmsg_text_view.setVisibility(View.GONE);


        // Header notes come first; detail notes follow on a new line only when they are not blank
        // and differ from the header ignoring case, e.g. header "Check BP" with detail "check bp"
        // shows one line, with detail "Recheck at 6" it shows "Check BP\nRecheck at 6".
        StringBuilder notes = new StringBuilder();
        notes.append(CommonFunctions.convertToString(handOverNote.HeaderNotes));
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(handOverNote.DetailNotes) == false && handOverNote.DetailNotes.equalsIgnoreCase(handOverNote.HeaderNotes) == false)
            notes.append("\n").append(CommonFunctions.convertToString(handOverNote.DetailNotes));

        // A null tag marks the notes as collapsed for the tap toggle below.
        holder.txtNotes.setTag(null);
        holder.txtNotes.setText(notes.toString());
        holder.txtAssignedDate.setText(auAssignedDate);
        // Void reason and who voided the note, and when, are shown only when ReasonForVoid has
        // non-whitespace text; otherwise both views are hidden.
        if(!Strings.isEmptyOrWhitespace(handOverNote.ReasonForVoid)){
            holder.reasonForVoid.setVisibility(View.VISIBLE);
            holder.reasonForVoid.setText("Reason for void : "+handOverNote.ReasonForVoid);
            holder.voidBy.setVisibility(View.VISIBLE);
            holder.voidBy.setText("Void By : "+MobiApplication.getUserDisplayName(handOverNote.VoidBy)
                    +" at "+CommonUtils.convertServerDateTimeSecondsStringToClientDateTimeSecondsString2(handOverNote.VoidDateTime, true));
        }else{
            holder.reasonForVoid.setVisibility(View.GONE);
            holder.voidBy.setVisibility(View.GONE);
        }

        // Tapping the notes toggles between collapsed and expanded text
        holder.txtNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag acts as the expanded marker: when it is set, a tap clears it and
                // collapses to 3 lines; when it is clear, a tap sets it and uses the text's
                // character count as the line limit, which is enough to show the whole text.
                if(holder.txtNotes.getTag()!=null) {
                    holder.txtNotes.setTag(null);
                    holder.txtNotes.setMaxLines(3);
                }else{
                    holder.txtNotes.setTag("data");
                    holder.txtNotes.setMaxLines(holder.txtNotes.getText().length());
                }
            }
        });
        // A tap anywhere on the row performs the same expand or collapse as tapping the notes.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.txtNotes.callOnClick();
            }
        });

        // A saved flag counts as set only when it equals "Y" exactly.
        final String readFlag = CommonFunctions.convertToString(handOverNote.ReadFlag);
        final String doneFlag = CommonFunctions.convertToString(handOverNote.DoneFlag);

        boolean isRead = readFlag != null && readFlag.equals("Y") ? true: false;
        boolean isDone = doneFlag != null && doneFlag.equals("Y") ? true: false;
        holder.chkRead.setChecked(isRead);
        holder.chkDone.setChecked(isDone);
        // The link icon is hidden on every row; its enabled state is still set below.
        holder.imgLinkToDoList.setVisibility(View.INVISIBLE);
        // Enable the read/done checkboxes and actions according to the saved read and done flags
        if(isDone) {
            // A done note is locked: neither box nor reassign nor link can be used.
            holder.chkRead.setEnabled(false);
            holder.chkDone.setEnabled(false);

            holder.btnReAssign.setEnabled(false);
            holder.imgLinkToDoList.setEnabled(false);
        }else if(isRead && !isDone){
            holder.chkRead.setEnabled(false);
            holder.chkDone.setEnabled(true);

            holder.btnReAssign.setEnabled(true);
            holder.imgLinkToDoList.setEnabled(true);
        }else if(!isRead && !isDone){
            holder.chkRead.setEnabled(true);
            holder.chkDone.setEnabled(false);

            holder.btnReAssign.setEnabled(false);
            holder.imgLinkToDoList.setEnabled(false);
        }

        // History mode overrides the saved-flag rules and locks both boxes and reassign.
        if (isHistory) {
            holder.chkRead.setEnabled(false);
            holder.chkDone.setEnabled(false);
            holder.btnReAssign.setEnabled(false);
        }

        // isSaveable can only switch off a box that is still enabled, so a box disabled above
        // stays disabled even when isSaveable is true.
        if(holder.chkRead.isEnabled()) {
            holder.chkRead.setEnabled(isSaveable);
        }

        if(holder.chkDone.isEnabled()) {
            holder.chkDone.setEnabled(isSaveable);
        }
        // Ticks made in this session are kept on the note and re-applied here, so they survive row
        // recycling while scrolling; they only add ticks and never clear a saved flag.
        if (handOverNote.isRead)
            holder.chkRead.setChecked(true);
        if (handOverNote.isDone)
            holder.chkDone.setChecked(true);

        // Sends the note to the host as a string map built by dataToTag.
        holder.imgLinkToDoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onLinkToDoList(dataToTag(handOverNote));
            }
        });
        // Reassign goes to the host only when isSaveable is true; otherwise the user sees a
        // permission-denied alert.
        holder.btnReAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSaveable)
                    mListener.onReAssign(dataToTag(handOverNote));
                else
                    CommonUIFunctions.showAlertAssignPermissionDenied(mContext);
            }
        });
        // Stores the box state on the note, adds the note to selectedItems once, and sets index to
        // its position there. Unticking removes the note only if done is not also ticked, e.g.
        // tick read then done, untick read, and the note stays in the list. The host then receives
        // the updated list.
        holder.chkRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handOverNote.isRead = ((CheckBox) view).isChecked();
                if (handOverNote.isRead) {
                    if (selectedItems.contains(handOverNote) == false) {
                        selectedItems.add(handOverNote);
                        handOverNote.index = selectedItems.size() - 1 ;
                    } else {
                        handOverNote.index = selectedItems.indexOf(handOverNote);
                    }
                } else {
                    if(!handOverNote.isDone)
                        selectedItems.remove(handOverNote);
                }
                mListener.setList(selectedItems);
            }
        });
        // Mirror of the read handler: the note stays selected while either box is ticked.
        holder.chkDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handOverNote.isDone = ((CheckBox) view).isChecked();
                if (handOverNote.isDone) {
                    if (selectedItems.contains(handOverNote) == false){
                        selectedItems.add(handOverNote);
                        handOverNote.index = selectedItems.size() - 1;
                    } else{
                        handOverNote.index = selectedItems.indexOf(handOverNote);
                    }
                } else {
                    if(!handOverNote.isRead)
                        selectedItems.remove(handOverNote);
                }
                mListener.setList(selectedItems);
            }
        });

        // Colours the priority strip for High, Medium or Low, ignoring case; any other value,
        // including null, leaves the background unchanged.
        if("High".equalsIgnoreCase(handOverNote.Priority)){
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
        }else if("Medium".equalsIgnoreCase(handOverNote.Priority)){
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
        }else if("Low".equalsIgnoreCase(handOverNote.Priority)){
            holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
        }

        return view;
    }


    /**
     * Rebuilds a note from a map in the shape dataToTag writes. Several keys differ from the field
     * names, e.g. "AssignBy" fills AssignedBy, "PatientReferenceNo" fills PatientRefNo,
     * "CreatedDate" fills CreatedDateTime and "AssignToUserID" fills AssignToID. HandOverNotesID
     * and VoidBy are parsed back to ints with getIntValue.
     */
    public static SDMHandOverNotes.DataContractHandoverNotes TagToData(HashMap<String, Object> mapHandovernotes) {
        SDMHandOverNotes.DataContractHandoverNotes model = new SDMHandOverNotes.DataContractHandoverNotes();

        model.HandOverNotesID = CommonFunctions.getIntValue(mapHandovernotes.get("HandOverNotesID"));
        model.AssignedBy = CommonFunctions.convertToString(mapHandovernotes.get("AssignBy"));
        model.AssignedTo = CommonFunctions.convertToString(mapHandovernotes.get("AssignTo"));
        model.PatientName = CommonFunctions.convertToString(mapHandovernotes.get("PatientName"));
        model.PatientRefNo = CommonFunctions.convertToString(mapHandovernotes.get("PatientReferenceNo"));
        model.HandOverNotesDetailsID = CommonFunctions.convertToString(mapHandovernotes.get("HandOverNotesDetailsID"));
        model.HeaderNotes = CommonFunctions.convertToString(mapHandovernotes.get("HeaderNotes"));
        model.DetailNotes = CommonFunctions.convertToString(mapHandovernotes.get("DetailNotes"));
        model.ReAssignedFlag = CommonFunctions.convertToString(mapHandovernotes.get("ReAssignedFlag"));
        model.CreatedDateTime = CommonFunctions.convertToString(mapHandovernotes.get("CreatedDate"));
        model.ReadFlag = CommonFunctions.convertToString(mapHandovernotes.get("ReadFlag"));
        model.DoneFlag = CommonFunctions.convertToString(mapHandovernotes.get("DoneFlag"));
        model.Priority = CommonFunctions.convertToString(mapHandovernotes.get("Priority"));
        model.AssignToID = CommonFunctions.convertToString(mapHandovernotes.get("AssignToUserID"));
        model.HandoverType = CommonFunctions.convertToString(mapHandovernotes.get("HandoverType"));
        model.ReasonForVoid = CommonFunctions.convertToString(mapHandovernotes.get("ReasonForVoid"));
        model.VoidBy = CommonFunctions.getIntValue(mapHandovernotes.get("VoidBy"));
        model.VoidDateTime = CommonFunctions.convertToString(mapHandovernotes.get("VoidDateTime"));
        return model;
    }

    /**
     * Flattens a note into a map whose every value is passed through convertToString, including
     * the numeric HandOverNotesID; keys must stay in step with those TagToData reads.
     */
    public static HashMap<String, Object> dataToTag(SDMHandOverNotes.DataContractHandoverNotes model) {
        HashMap<String, Object> mapHandovernotes = new HashMap<String, Object>();

        mapHandovernotes.put("HandOverNotesID", CommonFunctions.convertToString(model.HandOverNotesID));
        mapHandovernotes.put("AssignBy", CommonFunctions.convertToString(model.AssignedBy));
        mapHandovernotes.put("AssignTo", CommonFunctions.convertToString(model.AssignedTo));
        mapHandovernotes.put("PatientReferenceNo", CommonFunctions.convertToString(model.PatientRefNo));
        mapHandovernotes.put("HandOverNotesDetailsID", CommonFunctions.convertToString(model.HandOverNotesDetailsID));
        mapHandovernotes.put("PatientName", CommonFunctions.convertToString(model.PatientName));
        mapHandovernotes.put("HeaderNotes", CommonFunctions.convertToString(model.HeaderNotes));
        mapHandovernotes.put("DetailNotes", CommonFunctions.convertToString(model.DetailNotes));
        mapHandovernotes.put("ReAssignedFlag", CommonFunctions.convertToString(model.ReAssignedFlag));
        mapHandovernotes.put("CreatedDate", CommonFunctions.convertToString(model.CreatedDateTime));
        mapHandovernotes.put("ReadFlag", CommonFunctions.convertToString(model.ReadFlag));
        mapHandovernotes.put("DoneFlag", CommonFunctions.convertToString(model.DoneFlag));
        mapHandovernotes.put("Priority", CommonFunctions.convertToString(model.Priority));
        mapHandovernotes.put("AssignToUserID", CommonFunctions.convertToString(model.AssignToID));
        mapHandovernotes.put("HandoverType", CommonFunctions.convertToString(model.HandoverType));
        mapHandovernotes.put("ReasonForVoid", CommonFunctions.convertToString(model.ReasonForVoid));

        return mapHandovernotes;
    }

}

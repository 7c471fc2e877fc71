/*
 * Renders alerts as flat list rows, each showing the decrypted poster and alert name, the detail,
 * the due date, a priority colour strip and a checkbox. Ticking the checkbox writes isChecked
 * straight back into the DataContractAlertList, so the backing list itself holds the selection.
 * Tapping a row's content area reports its position to ListItemListener. Alert names pass through
 * replaceResidentStringOnSubject so that the resident wording uses the configured label.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAlerts.DataContractAlertList;
import com.garvotia.hopes.cura.view.todolist.DataHelperToDoList;

import java.util.ArrayList;

public class AlertListResidentAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<DataContractAlertList> items;
    private LayoutInflater layoutInflater;
    public ListItemListener listener;
    /**
     * Obtained once in the constructor and used to decrypt posted and AlertName for every row.
     */
    CryptLib _cryptLib;

    /**
     * Receives the list position of the row whose content area was tapped.
     */
    public interface ListItemListener {
        void onItemClick(int i);
    }

    public AlertListResidentAdapter(Context context, ArrayList<DataContractAlertList> list, ListItemListener listItemListener) {
        this.mContext = context;
        this.items = list;
        this._cryptLib = CryptHelper.getCryptLibObj();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listItemListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row IDs are simply the positions.
        return (long) i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used, so the
        // holder is filled fresh each time.
        View inflate = this.layoutInflater.inflate(R.layout.alert_list_item, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_grouptask_notif = (ImageView) inflate.findViewById(R.id.iv_grouptask_notif);
        viewHolder.txtPosted = (TextView) inflate.findViewById(R.id.txtPosted);
        viewHolder.txtDueDate = (TextView) inflate.findViewById(R.id.txtDate);
        viewHolder.txtNotes = (TextView) inflate.findViewById(R.id.txtNotes);
        viewHolder.txtDescription = (TextView) inflate.findViewById(R.id.txtDescription);

        viewHolder.viewPriority = inflate.findViewById(R.id.viewPriority);

        viewHolder.btnDeferred = (Button) inflate.findViewById(R.id.btnDeferred);
        viewHolder.btnDone = (Button) inflate.findViewById(R.id.btnDone);
        viewHolder.btnCancel = (Button) inflate.findViewById(R.id.btnCancel);

        viewHolder.btnReAssign = (Button) inflate.findViewById(R.id.btnReAssign);
        viewHolder.vwButtonContainer = (ViewGroup) inflate.findViewById(R.id.vwButtonContainer);
        viewHolder.lltContent = (RelativeLayout) inflate.findViewById(R.id.lltContent);
        viewHolder.contentLayout = (LinearLayout) inflate.findViewById(R.id.contentLayout);

        viewHolder.checkBox = (CheckBox) inflate.findViewById(R.id.checkBox);


        inflate.setTag(viewHolder);

        // The holder is read back from the tag it was just stored under, so viewHolder2 is the
        // same object as viewHolder.
        ViewHolder viewHolder2 = (ViewHolder) inflate.getTag();
        final DataContractAlertList wSTaskListByResidents_Result = this.items.get(i);
        // posted and AlertName are stored encrypted and are decrypted here; AlertDetail and
        // DueDate are shown as received.
        viewHolder2.txtPosted.setText("Assigned By : " + this._cryptLib.decrypt(wSTaskListByResidents_Result.posted));
        String decrypt = this._cryptLib.decrypt(wSTaskListByResidents_Result.AlertName);
        String replaceResidentStringOnSubject = replaceResidentStringOnSubject(decrypt);
        viewHolder2.txtNotes.setText(replaceResidentStringOnSubject);
        viewHolder2.txtDescription.setText(wSTaskListByResidents_Result.AlertDetail);
        viewHolder.vwButtonContainer.setVisibility(View.VISIBLE);
        viewHolder2.txtDueDate.setText("Due Date : " + wSTaskListByResidents_Result.DueDate);
        viewHolder2.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(i);
                }
            }
        });

        // The checked state is set before the listener is attached, so restoring it does not write
        // back. After that, each toggle updates the item itself.
        viewHolder2.checkBox.setChecked(wSTaskListByResidents_Result.isChecked);
        viewHolder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                wSTaskListByResidents_Result.isChecked = b;
            }
        });

        // Priority text must match exactly; any other value leaves the strip with its layout
        // colour.
        if (wSTaskListByResidents_Result.priority.equals("High")) {
            viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
        } else if (wSTaskListByResidents_Result.priority.equals("Medium")) {
            viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
        } else if (wSTaskListByResidents_Result.priority.equals("Low")) {
            viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
        }

        // Done, Deferred and Cancel are hidden for every alert row, while ReAssign keeps its
        // layout visibility.
        viewHolder.btnDone.setVisibility(View.GONE);
        viewHolder.btnDeferred.setVisibility(View.GONE);
        viewHolder.btnCancel.setVisibility(View.GONE);

        DataHelperToDoList.canDisplayNavigationForToDoItem(CommonFunctions.convertToString(wSTaskListByResidents_Result.AlertTypeCode));
        return inflate;
    }

    public class ViewHolder {
        public Button btnCancel;
        public Button btnDeferred;
        public Button btnDone;
        public Button btnReAssign;
        CheckBox checkBox;
        ImageView iv_grouptask_notif;
        RelativeLayout lltContent;
        public TextView txtDescription;
        public TextView txtDueDate;
        public TextView txtNotes;
        public TextView txtPosted;
        public TextView txtSectionTitle;
        public View viewPriority;
        ViewGroup vwButtonContainer;
        LinearLayout contentLayout;
    }

    /**
     * Shared by all adapter instances; built on first use and reused afterwards.
     */
    private static String strResidentinSubject = "";

    /**
     * Replaces each "(Resident:" in the subject with "(" plus the configured resident label and
     * ":". For example, a label of Client turns "(Resident: A)" into "(Client: A)".
     */
    private String replaceResidentStringOnSubject(String str) {
        String convertToString = CommonFunctions.convertToString(str);
        if (CommonFunctions.isNullOrEmpty(strResidentinSubject)) {
            strResidentinSubject = "(" + CommonFunctions.convertToString(ResourceStringHelper.getResidentLabelText()) + ":";
        }
        return convertToString.replace("(Resident:", strResidentinSubject);
    }
}

/*
 * Builds expandable alert rows from a list of group keys and a map from each key to its alerts,
 * which the caller supplies already grouped. Group positions index groupList and child positions
 * index that key's list. The flat items list and the map must hold the same alert objects, because
 * ticks are written into the objects through the grouped rows but read back from items. Taps on a
 * row body reach the listener with the group key and the position within the group, not a flat
 * index.
 */
package com.garvotia.hopes.cura.view.Alerts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAlerts.DataContractAlertList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Alert list grouped by alert type. Each group key maps to its alerts in itemsByTeam; a child row
 * is the same alert_list_item row the flat AlertListResidentAdapter shows. Ticked rows are kept on
 * the items (isChecked) and gathered by getSelectedItems for the acknowledgement.
 */
public class AlertExpandableListAdapter extends BaseExpandableListAdapter {

    public interface ListItemListener {
        void onItemClick(String groupKey, int position);
    }

    private Context mContext;
    private ArrayList<DataContractAlertList> items;
    private ArrayList<String> groupList;
    private Map<String, List<DataContractAlertList>> itemsByGroup;
    private ListItemListener listener;
    /**
     * When false the check boxes are hidden, so nothing can be ticked here and getSelectedItems
     * returns only items already flagged elsewhere.
     */
    private boolean canSelect;
    private LayoutInflater layoutInflater;
    private CryptLib _cryptLib;
    /**
     * Shared by all instances. It is filled on first use from ResourceStringHelper's resident
     * label and reused after that.
     */
    private static String strResidentinSubject = "";

    public AlertExpandableListAdapter(Context context, ArrayList<DataContractAlertList> items, ArrayList<String> groupList,
                                      Map<String, List<DataContractAlertList>> itemsByGroup, ListItemListener listener, boolean canSelect) {
        this.mContext = context;
        this.items = items;
        this.groupList = groupList;
        this.itemsByGroup = itemsByGroup;
        this.listener = listener;
        this.canSelect = canSelect;
        this._cryptLib = CryptHelper.getCryptLibObj();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The alerts whose check box is ticked, in list order. */
    public ArrayList<DataContractAlertList> getSelectedItems() {
        ArrayList<DataContractAlertList> selected = new ArrayList<>();
        // A null list yields an empty selection rather than an exception.
        if (items == null) {
            return selected;
        }
        for (DataContractAlertList item : items) {
            if (item.isChecked) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DataContractAlertList> children = itemsByGroup.get(groupList.get(groupPosition));
        // A key missing from the map counts as an empty group instead of failing.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemsByGroup.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups; this matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.alert_list_group_item, parent, false);
        }
        String groupKey = groupList.get(groupPosition);
        TextView txtGroupTitle = (TextView) convertView.findViewById(R.id.txtGroupTitle);
        // The title is the key followed by its alert count; for example, key "Falls" with three
        // alerts shows "Falls (3)".
        txtGroupTitle.setText(CommonFunctions.convertToString(groupKey) + " (" + getChildrenCount(groupPosition) + ")");
        txtGroupTitle.setTypeface(null, Typeface.BOLD);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no check state or
        // listener carries over from another alert's row.
        View inflate = layoutInflater.inflate(R.layout.alert_list_item, parent, false);
        final String groupKey = groupList.get(groupPosition);
        final DataContractAlertList item = itemsByGroup.get(groupKey).get(childPosition);

        TextView txtPosted = (TextView) inflate.findViewById(R.id.txtPosted);
        TextView txtDueDate = (TextView) inflate.findViewById(R.id.txtDate);
        TextView txtNotes = (TextView) inflate.findViewById(R.id.txtNotes);
        TextView txtDescription = (TextView) inflate.findViewById(R.id.txtDescription);
        View viewPriority = inflate.findViewById(R.id.viewPriority);
        View contentLayout = inflate.findViewById(R.id.contentLayout);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkBox);

        // posted and AlertName are decrypted for display, while AlertDetail and DueDate are shown
        // as stored.
        txtPosted.setText("Assigned By : " + _cryptLib.decrypt(item.posted));
        txtNotes.setText(replaceResidentStringOnSubject(_cryptLib.decrypt(item.AlertName)));
        txtDescription.setText(item.AlertDetail);
        txtDueDate.setText("Due Date : " + item.DueDate);

        // Any priority other than exactly "High", "Medium" or "Low" (case-sensitive) keeps the
        // layout's default colour.
        if ("High".equals(item.priority)) {
            viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
        } else if ("Medium".equals(item.priority)) {
            viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
        } else if ("Low".equals(item.priority)) {
            viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
        }

        // The row layout carries action buttons, and this grouped list shows none of them.
        inflate.findViewById(R.id.btnDone).setVisibility(View.GONE);
        inflate.findViewById(R.id.btnDeferred).setVisibility(View.GONE);
        inflate.findViewById(R.id.btnCancel).setVisibility(View.GONE);

        checkBox.setVisibility(canSelect ? View.VISIBLE : View.GONE);
        // The listener is detached before setChecked, so restoring the state from the item cannot
        // fire a handler that writes it back or into another alert.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tick is stored on the alert itself, which is what getSelectedItems reads.
                item.isChecked = b;
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the position within the group, so the listener must look the alert up
                    // through the group key.
                    listener.onItemClick(groupKey, childPosition);
                }
            }
        });
        return inflate;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String replaceResidentStringOnSubject(String str) {
        String convertToString = CommonFunctions.convertToString(str);
        // The cache is rebuilt only while it is empty. The built value always contains at least
        // "(" and ":", so it is built once per process.
        if (CommonFunctions.isNullOrEmpty(strResidentinSubject)) {
            strResidentinSubject = "(" + CommonFunctions.convertToString(ResourceStringHelper.getResidentLabelText()) + ":";
        }
        // For example, with the label "Client", "Fall (Resident: Room 4)" becomes "Fall (Client:
        // Room 4)". Text without "(Resident:" comes back unchanged.
        return convertToString.replace("(Resident:", strResidentinSubject);
    }
}

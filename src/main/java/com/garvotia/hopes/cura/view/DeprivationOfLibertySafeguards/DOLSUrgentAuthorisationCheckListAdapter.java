/*
 * The constructor sets each checklist item's checkedStatus from the selected options. From then on
 * the check boxes and checkedStatus mirror each other in both directions. The state lives in the
 * items, not the views, so recycled rows show the right tick and the caller reads the result
 * straight from the list it passed in.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMCheckListDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMUrgentAuthorisationOptions;

import java.util.ArrayList;

/**
 * The urgent-authorisation checklist. Rows whose CheckListID is among the selected options start
 * ticked; ticking a row writes checkedStatus on the checklist item itself, which is the list the
 * fragment's getCheckListIDs reads when saving.
 */
public class DOLSUrgentAuthorisationCheckListAdapter extends BaseAdapter {

    private ArrayList<SDMCheckListDC> items;
    private LayoutInflater inflater;

    public DOLSUrgentAuthorisationCheckListAdapter(Context context, ArrayList<SDMCheckListDC> items, ArrayList<SDMUrgentAuthorisationOptions> selectedOptions) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            for (SDMCheckListDC item : items) {
                // Reset first, so a tick left by an earlier adapter on the same items is dropped
                // and only items named in selectedOptions start ticked.
                item.checkedStatus = false;
                if (selectedOptions != null) {
                    for (SDMUrgentAuthorisationOptions option : selectedOptions) {
                        // An option matches when its UrgentOtherisationID equals the item's
                        // CheckListID, and the first match ends the search. For example, options
                        // with ids 3 and 7 tick items 3 and 7 and leave all others unticked.
                        if (option.UrgentOtherisationID == item.CheckListID) {
                            item.checkedStatus = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dols_checklist, parent, false);
        }
        final SDMCheckListDC item = items.get(position);
        CheckBox chkCheckList = (CheckBox) convertView.findViewById(R.id.chkCheckList);
        // Detached before setChecked, so binding a recycled row does not fire the previous item's
        // listener and overwrite that item's state.
        chkCheckList.setOnCheckedChangeListener(null);
        chkCheckList.setText(item.CheckListName);
        chkCheckList.setChecked(item.checkedStatus);
        chkCheckList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checkedStatus = isChecked;
            }
        });
        return convertView;
    }
}

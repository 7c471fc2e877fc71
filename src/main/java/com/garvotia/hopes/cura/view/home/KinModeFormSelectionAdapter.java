/*
 * Lists kin-mode forms as checkboxes so forms can be chosen for a caregiver. Clicking a box writes
 * its checked state into that form's isSelected, and getAllowedFormList later collects the forms
 * whose flag is set. Forms the caregiver has no right to view appear disabled and unchecked.
 */
package com.garvotia.hopes.cura.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.DataHelperKinMode.KinModeSelectForm;

import java.util.ArrayList;

public class KinModeFormSelectionAdapter extends BaseAdapter
{

    ArrayList<KinModeSelectForm> mList;
    LayoutInflater mLayoutInflator;

    public KinModeFormSelectionAdapter(Context context, ArrayList<KinModeSelectForm> itemslist)
    {
        mLayoutInflator = LayoutInflater.from(context);
        mList = itemslist;
    }

    @Override
    public int getCount()
    {
        if (mList == null)
            return 0;
        else
            return mList.size();
    }


    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call with no view reuse, so each box's state is rebuilt
        // only from its data item.
        View rowView = mLayoutInflator.inflate(R.layout.item_kinmodeformselection, parent, false);
        final CheckBox form_checkbox =  (CheckBox)rowView.findViewById(R.id.form_checkbox);
        form_checkbox.setChecked(false);
        final KinModeSelectForm dataItem = (KinModeSelectForm) getItem(position);
        form_checkbox.setText(dataItem.formName);
        // Disabling a box does not clear the form's isSelected, so a form already flagged stays in
        // getAllowedFormList.
        if (!dataItem.isCareGiverHasRightToView) {
            form_checkbox.setChecked(false);
            form_checkbox.setEnabled(false);
        } else {
            form_checkbox.setEnabled(true);
        }
        if (form_checkbox.isEnabled()) {
            if (dataItem.isSelected) {
                form_checkbox.setChecked(true);
            }
        }
        // The listener only fires on user clicks, so the data changes only when the user toggles
        // an enabled box.
        form_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dataItem.isSelected = form_checkbox.isChecked();
            }
        });
        return rowView;
    }

    /**
     * Returns a new list of the same form objects, which is empty when the source list is null.
     */
    public ArrayList<KinModeSelectForm> getAllowedFormList(){
        ArrayList<KinModeSelectForm> itemslist = new ArrayList<>();
        if (mList == null)
            return itemslist;

        for (KinModeSelectForm form : mList) {
            if (form.isSelected) {
                itemslist.add(form);
            }
        }
        return itemslist;
    }

}

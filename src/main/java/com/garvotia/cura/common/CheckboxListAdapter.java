/*
 * Shows a list of checkbox rows, one per CheckboxListDataSource entry, and writes each toggle
 * straight back into that entry's isSelected field. The caller hands in the list, lets the user
 * tick boxes, then reads the same list object back through getDataUpdatedDataSource. The adapter
 * keeps no selection state of its own: the list is shared between caller and adapter.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class CheckboxListAdapter extends BaseAdapter {
    /**
     * One row's data. isSelected is read to draw the box and is overwritten whenever the user
     * toggles it.
     */
    public static class CheckboxListDataSource {
        public int recordID;
        public String title;
        public boolean isSelected;
        public int subRecordID;
    }

    Context _mContext;

    private ArrayList<CheckboxListDataSource> _arrData;
    private LayoutInflater mInflater;

    public CheckboxListAdapter(Context context, ArrayList<CheckboxListDataSource> data) {
        _mContext = context;
        mInflater = LayoutInflater.from(context);
        _arrData = data;
    }

    private String _leftTitle;

    private String _rightTitle;

    private String _remarkHeaderTitle;

    @Override
    public int getCount() {
        return _arrData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the data entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final CheckboxListDataSource dataItem = _arrData.get(position);

        // A new row is inflated on every call, whatever convertView holds, so each checkbox
        // carries exactly one listener bound to its own data entry.
        convertView = mInflater.inflate(R.layout.item_list_checkboxlist, parent, false);
        holder = new ViewHolder();
        holder.chkOption = ((CheckBox) convertView.findViewById(R.id.chkOption));
        holder.chkOption.setText(dataItem.title);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // a write-back.
        if(dataItem.isSelected){
            holder.chkOption.setChecked(true);
        }
        else{
            holder.chkOption.setChecked(false);
        }
        holder.chkOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the box's current state into the entry inside the shared list, which is
                // what getDataUpdatedDataSource later returns.
                if (holder.chkOption.isChecked()) {
                    dataItem.isSelected = true;
                } else {
                    dataItem.isSelected = false;
                }
            }
        });

        return convertView;
    }

    public ArrayList<CheckboxListDataSource> getDataUpdatedDataSource() {
        return _arrData;
    }

    static class ViewHolder {

        CheckBox chkOption;

    }
}

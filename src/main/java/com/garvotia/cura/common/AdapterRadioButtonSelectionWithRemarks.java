/*
 * Binds a list of question rows, each with a title, two mutually exclusive radio options and a
 * free-text remark, and writes the user's changes straight back into the row objects the caller
 * passed in. getView copies a row's stored state into newly inflated views. Only after that does
 * it attach listeners, which update that same row when the radio selection changes or the remark
 * box changes focus. Only the first row shows the column header built from the three
 * caller-supplied titles. The caller collects results through getDataUpdatedDataSource, which
 * returns the list it supplied.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class AdapterRadioButtonSelectionWithRemarks extends BaseAdapter {

    Context _mContext;
    private String _leftTitle, _rightTitle, _remarkHeaderTitle;
    /**
     * Held by reference: the listeners mutate these elements in place, so the caller's own list
     * carries the user's answers.
     */
    private ArrayList<DataListViewRadioOptionsWithRemarks> _arrData;
    private LayoutInflater mInflater;

    public AdapterRadioButtonSelectionWithRemarks(Context context, ArrayList<DataListViewRadioOptionsWithRemarks> arrData, String leftTitle, String rightTitle, String remarkHeaderTitle) {
        this._mContext = context;
        mInflater = LayoutInflater.from(context);
        this._arrData = arrData;
        this._leftTitle = leftTitle;
        this._rightTitle = rightTitle;
        this._remarkHeaderTitle = remarkHeaderTitle;
    }

    @Override
    public int getCount() {
        return _arrData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the row object; the row is reached through
        // getDataUpdatedDataSource().get(position).
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        final DataListViewRadioOptionsWithRemarks dataItem = _arrData.get(index);
        // A new row view is inflated on every call rather than reusing the passed-in view, so each
        // holder and its listeners are bound to exactly one dataItem.
        view = mInflater.inflate(R.layout.item_list_radiooptionswithremarks, parent, false);
        final AdapterRadioButtonSelectionWithRemarks.ViewHolder viewHolder = new AdapterRadioButtonSelectionWithRemarks.ViewHolder();

        viewHolder.lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
        viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        viewHolder.rdg = (RadioGroup) view.findViewById(R.id.rdg);
        viewHolder.rdoOption1 = (RadioButton) view.findViewById(R.id.rdoOption1);
        viewHolder.rdoOption2 = (RadioButton) view.findViewById(R.id.rdoOption2);
        viewHolder.edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);

        // Only index 0 shows the header; with three rows the header appears above the first row
        // alone. The three header TextViews are looked up only in this branch, so they stay null
        // in the holders of other rows.
        if (index == 0){
            viewHolder.lltHeader.setVisibility(View.VISIBLE);
            viewHolder.txtTitleLeft = (TextView) view.findViewById(R.id.txtTitleLeft);
            viewHolder.txtTitleRight = (TextView) view.findViewById(R.id.txtTitleRight);
            viewHolder.txtTitleRemarks = (TextView) view.findViewById(R.id.txtTitleRemarks);

            viewHolder.txtTitleLeft.setText(CommonFunctions.convertToString(_leftTitle));
            viewHolder.txtTitleRight.setText(CommonFunctions.convertToString(_rightTitle));
            viewHolder.txtTitleRemarks.setText(CommonFunctions.convertToString(_remarkHeaderTitle));

        } else {
            viewHolder.lltHeader.setVisibility(View.GONE);
        }

        viewHolder.txtTitle.setText(CommonFunctions.convertToString(dataItem.title));
        viewHolder.rdoOption1.setText(CommonFunctions.convertToString(dataItem.option1Title));
        viewHolder.rdoOption2.setText(CommonFunctions.convertToString(dataItem.option2Title));

        //SET data
        viewHolder.rdg.clearCheck();
        viewHolder.rdoOption1.setChecked(false);
        viewHolder.rdoOption1.setChecked(false);

        // Option 1 takes precedence if both flags are true; if neither is true, both buttons stay
        // unchecked.
        if (dataItem.option1Selected) {
            viewHolder.rdoOption1.setChecked(true);
        } else if (dataItem.option2Selected) {
            viewHolder.rdoOption2.setChecked(true);
        }
        // Row state is written before any listener is attached, so filling the views cannot
        // trigger the write-back code below.
        viewHolder.edtRemarks.setText(dataItem.remarks);


        // Both flags are cleared first and then set from whichever button is now checked, so at
        // most one is ever true; a cleared group leaves both false.
        viewHolder.rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rdg, int i) {
                dataItem.option1Selected = false;
                dataItem.option2Selected = false;
                if (viewHolder.rdoOption1.isChecked()) {
                    dataItem.option1Selected = true;
                } else if (viewHolder.rdoOption2.isChecked()) {
                    dataItem.option2Selected = true;
                }
            }
        });

        // The remark is copied into the row whenever focus changes in either direction, so typed
        // text is recorded once the box loses focus.
        viewHolder.edtRemarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                dataItem.remarks = CommonFunctions.getEditTextValue(viewHolder.edtRemarks);
            }
        });


        return view;

    }

    static class ViewHolder{
        LinearLayout lltHeader;
        TextView txtTitleLeft, txtTitleRight, txtTitleRemarks;
        TextView txtTitle;
        RadioGroup rdg;
        RadioButton rdoOption1, rdoOption2;
        EditText edtRemarks;
    }

    /**
     * Row model shared between caller and adapter; recordID and subRecordID are never read here
     * and are carried for the caller's use.
     */
    public static class DataListViewRadioOptionsWithRemarks{
        public int recordID, subRecordID;
        public boolean option1Selected, option2Selected;
        public String title, option1Title, option2Title, remarks;
    }

    public ArrayList<DataListViewRadioOptionsWithRemarks> getDataUpdatedDataSource(){
        return _arrData;
    }

}

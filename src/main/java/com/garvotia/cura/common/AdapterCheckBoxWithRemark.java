/*
 * Builds a fresh row view for each position, with a header in the first, and binds the check box
 * and remark field straight to that position's DataListViewCheckboxOptionsWithRemarks item.
 * Because the listeners write into the item, the caller gets the answers by reading
 * getDataUpdatedDataSource after editing; there is no separate save step. Header and rows use the
 * same column weights, so the headings line up over their columns.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row adapter for a list of yes/no check boxes, each with a free-text remark. It edits the
 * caller's list items in place as the user answers. The rows are built in code: a column header
 * above the first row, then the title, the check box and the remark field.
 */
public class AdapterCheckBoxWithRemark extends BaseAdapter {

    Context _mContext;
    private String _leftTitle, _optionTitle, _remarkHeaderTitle;
    /**
     * The caller's list itself, not a copy; every edit made in getView lands in these items.
     */
    private ArrayList<DataListViewCheckboxOptionsWithRemarks> _arrData;

    public AdapterCheckBoxWithRemark(Context context, ArrayList<DataListViewCheckboxOptionsWithRemarks> arrData, String leftTitle, String optionTitle, String remarkHeaderTitle) {
        this._mContext = context;
        this._arrData = arrData;
        this._leftTitle = leftTitle;
        this._optionTitle = optionTitle;
        this._remarkHeaderTitle = remarkHeaderTitle;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView is never asked to read from it.
        return _arrData == null ? 0 : _arrData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item; callers that want the data read
        // getDataUpdatedDataSource.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A new view is built on every call and the recycled view is ignored, so each view's
        // listeners only ever write to this one item.
        final DataListViewCheckboxOptionsWithRemarks dataItem = _arrData.get(index);
        // 8 dp in pixels; at density 2.0 this gives 16 px of padding.
        int pad = (int) (8 * _mContext.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(_mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        // Only the first row carries the column headings, so they scroll away with it.
        if (index == 0) {
            LinearLayout header = new LinearLayout(_mContext);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setPadding(pad, pad, pad, pad);
            // Weights 2:1:2 give the title and remark columns 40% each and the option column 20%,
            // matching the row below.
            header.addView(columnText(_leftTitle, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            header.addView(columnText(_optionTitle, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            header.addView(columnText(_remarkHeaderTitle, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            root.addView(header);
        }

        LinearLayout row = new LinearLayout(_mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        row.addView(columnText(dataItem.title, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));

        CheckBox chkOption = new CheckBox(_mContext);
        chkOption.setText(CommonFunctions.convertToString(_optionTitle));
        // The initial state is set before the listeners are attached further down, so filling the
        // row does not write back into the item.
        chkOption.setChecked(dataItem.optionSelected);
        row.addView(chkOption, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        EditText edtRemarks = new EditText(_mContext);
        edtRemarks.setText(CommonFunctions.convertToString(dataItem.remarks));
        row.addView(edtRemarks, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        root.addView(row);

        chkOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataItem.optionSelected = isChecked;
            }
        });
        edtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole field text after each change, so remarks always match what is
                // on screen.
                dataItem.remarks = s.toString();
            }
        });

        return root;
    }

    private TextView columnText(String text, boolean bold) {
        TextView textView = new TextView(_mContext);
        textView.setText(CommonFunctions.convertToString(text));
        if (bold)
            textView.setTypeface(null, Typeface.BOLD);
        return textView;
    }

    /**
     * One answer row; the adapter reads title, reads and writes optionSelected and remarks, and
     * carries recordID and subRecordID along for the caller.
     */
    public static class DataListViewCheckboxOptionsWithRemarks {
        public int recordID, subRecordID;
        public boolean optionSelected;
        public String title, remarks;
    }

    /**
     * Returns the same list passed in, carrying the user's choices and remarks.
     */
    public ArrayList<DataListViewCheckboxOptionsWithRemarks> getDataUpdatedDataSource() {
        return _arrData;
    }
}

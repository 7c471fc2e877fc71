/*
 * Renders each two-option question as a freshly built row and writes the user's choice back into
 * the caller's DataListViewRadioOptions items, so reading getDataUpdatedDataSource after editing
 * returns the answers. getView uses the item's flags to set the initial check before attaching the
 * group listener. From then on the listener keeps option1Selected and option2Selected in step with
 * the group.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row adapter for a list of two-option radio choices. It edits the caller's list items in place
 * as the user answers. The rows are built in code: a column header above the first row, then the
 * question title and its two options.
 */
public class AdapterRadioButtonSelection extends BaseAdapter {

    Context _mContext;
    private String _leftTitle, _rightTitle;
    /**
     * Held by reference; the radio listeners update these very items.
     */
    private ArrayList<DataListViewRadioOptions> _arrData;

    public AdapterRadioButtonSelection(Context context, ArrayList<DataListViewRadioOptions> arrData, String leftTitle, String rightTitle) {
        this._mContext = context;
        this._arrData = arrData;
        this._leftTitle = leftTitle;
        this._rightTitle = rightTitle;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView is never asked to read from it.
        return _arrData == null ? 0 : _arrData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item; the data is read through getDataUpdatedDataSource.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Every call builds a new row and ignores the recycled view, so the group's listener is
        // tied to this item only.
        final DataListViewRadioOptions dataItem = _arrData.get(index);
        // 8 dp in pixels, for example 24 px at density 3.0.
        int pad = (int) (8 * _mContext.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(_mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        if (index == 0) {
            LinearLayout header = new LinearLayout(_mContext);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setPadding(pad, pad, pad, pad);
            header.addView(columnText(_leftTitle, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            // Weights 2:1 match the row below: the title takes two thirds and the options one
            // third.
            header.addView(columnText(_rightTitle, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(header);
        }

        LinearLayout row = new LinearLayout(_mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        row.addView(columnText(dataItem.title, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));

        RadioGroup rdg = new RadioGroup(_mContext);
        rdg.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton rdoOption1 = new RadioButton(_mContext);
        // Each button gets its own generated ID, which the group uses to track and report the
        // checked one.
        rdoOption1.setId(View.generateViewId());
        rdoOption1.setText(CommonFunctions.convertToString(dataItem.option1Title));
        final RadioButton rdoOption2 = new RadioButton(_mContext);
        rdoOption2.setId(View.generateViewId());
        rdoOption2.setText(CommonFunctions.convertToString(dataItem.option2Title));
        rdg.addView(rdoOption1);
        rdg.addView(rdoOption2);
        row.addView(rdg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(row);

        // At most one option is checked; option1 wins if both flags are true.
        if (dataItem.option1Selected) {
            rdoOption1.setChecked(true);
        } else if (dataItem.option2Selected) {
            rdoOption2.setChecked(true);
        }

        // Attached after the initial check above, so restoring the saved state does not fire it.
        rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dataItem.option1Selected = rdoOption1.isChecked();
                // Example: tapping option2 leaves rdoOption1 unchecked, giving option1Selected
                // false and option2Selected true; both flags are never left true.
                dataItem.option2Selected = !dataItem.option1Selected && rdoOption2.isChecked();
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
     * The adapter reads title and the two option titles and writes the two flags; the other fields
     * are carried for the caller.
     */
    public static class DataListViewRadioOptions {
        public int recordID, subRecordID;
        public boolean option1Selected, option2Selected;
        public String title, option1Title, option2Title;
        public String assessmentDetails, goals, treatment, additionalInfo;
    }

    /**
     * Returns the same list passed in, carrying the user's selections.
     */
    public ArrayList<DataListViewRadioOptions> getDataUpdatedDataSource() {
        return _arrData;
    }
}

/*
 * Adapter that shows a list of Option rows, each a checkbox with its RecordName label, and writes
 * each checkbox click back into that Option's isSelected field. getUpdatedOptions returns the same
 * list the adapter was built with, so callers read the choices from those changed objects.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.DataHelperSelectMultipleOption.Option;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class SelectMultipleOptionAdapter  extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Option> options;

    public SelectMultipleOptionAdapter(Context context,      ArrayList<Option> options    ) {
        this.context = context;
        this.options = options;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of raising an error.
        if(options == null)
            return 0;
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call inflates a new row, so the checkbox state shown always comes from the Option
        // and never from a reused row.
        View itemView = inflater.inflate(R.layout.itemlist_multipleselect, null);

        CheckBox chkSelect = (CheckBox) itemView.findViewById(R.id.chkSelect);
        TextView lblDescription = (TextView) itemView
                .findViewById(R.id.lblDescription);

        final Option data = (Option) getItem(position);

        lblDescription.setText(CommonFunctions
                .convertToString(data.RecordName));

        // Sets the box both ways so the row shows exactly the stored state.
        if (data.isSelected)
            chkSelect.setChecked(true);
        else
            chkSelect.setChecked(false);

        chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the box after the click has toggled it, so the stored flag matches what
                // the user now sees.
                boolean result = chkSelect.isChecked();
                data.isSelected = result;
            }
        });


        return itemView;
    }

    public ArrayList<Option> getUpdatedOptions() {
        if(options == null) {
            return  null;
        }
        return options;
    }
}

/*
 * Feeds a list view from a list of string-keyed maps, one row per map, inflating the hand-over
 * header layout and filling two text views from each map's "HandOverNotes" and "PatientName"
 * entries. Rows are recycled, and a ViewHolder kept in each row's tag saves repeating the child
 * view lookups.
 */
package com.garvotia.hopes.cura.view.handover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverNotesListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<HashMap<String,Object>> listObjects ;

    public MyHandOverNotesListAdapter(Context context,
                                      ArrayList<HashMap<String,Object>> listObjects) {
        mContext = context;
        this.listObjects = listObjects;

    }

    @Override
    public int getCount() {
        return listObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        HashMap<String,Object> item= listObjects.get(position);

        // Only a freshly inflated row needs its child views found. A recycled convertView already
        // carries its ViewHolder in the tag, so the getTag call below works on both paths.
        if (v == null) {
            v = View.inflate(mContext, R.layout.item_list_hand_over_header, null);

            ViewHolder vh = new ViewHolder();

            vh.txtPosted = (TextView) v.findViewById(R.id.txtPosted);
            vh.txtHeader = (TextView) v.findViewById(R.id.txtHeader);

            v.setTag(vh);

        }
        ViewHolder holder =  (ViewHolder) v.getTag();

        holder.txtHeader.setText( (String) item.get("HandOverNotes"));
        // A missing "PatientName" still renders, because string concatenation turns null into text
        // and the row reads "Patient Name : null".
        holder.txtPosted.setText("Patient Name : " + (String) item.get("PatientName"));

        return v;
    }

    public class ViewHolder {
        public TextView txtPosted;
        public TextView txtHeader;
    }
}

/*
 * List adapter showing one row per string, each row with the string as its label plus a view
 * button and a delete button. Button presses are forwarded to the owning fragment, which must
 * implement HowDoIAudioGridViewAdapterListener.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoIAddAudioGridView extends BaseAdapter {

    /**
     * onAudioDeleteClick receives the adapter's own backing list together with the row's string.
     */
    public interface HowDoIAudioGridViewAdapterListener
    {
        void onAudioViewClick(String localFilePath);
        void onAudioDeleteClick(ArrayList<String> gridDatas, String localFilePath);
    }

    Context mContext;
    MobiFragment mFragment;
    private LayoutInflater mInflater;
    HowDoIAudioGridViewAdapterListener mListener;

    private ArrayList<String> arr = new ArrayList<>();

    /**
     * The cast fails during construction with a ClassCastException naming the fragment. The list
     * is stored by reference, so the caller's changes to it appear once notifyDataSetChanged is
     * called.
     */
    public HowDoIAddAudioGridView(Context context, MobiFragment fragment, ArrayList<String> arr)
    {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFragment = fragment;
        try {
            mListener = (HowDoIAudioGridViewAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement HowDoIAudioGridViewAdapterListener");
        }
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string; code that needs the string indexes the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Row views are inflated once and reused; the ViewHolder in the row's tag avoids repeated
        // findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_how_do_i_add_grid_view, parent, false);
            holder = new ViewHolder();
            holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
            holder.btnDelete = (Button) convertView.findViewById(R.id.mDelete);
            holder.btnView = (Button) convertView.findViewById(R.id.btnView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // listeners are rebound on every call so recycled rows act on their current item
        final String url = arr.get(position);
        // The backing list itself is handed to the delete callback, not a copy.
        final ArrayList<String> gridData = arr;

        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAudioViewClick(url);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.onAudioDeleteClick(gridData, url);
            }
        });

        String rowItem = arr.get(position);
        holder.lblName.setText(rowItem);

        return convertView;
    }

    static class ViewHolder {
        TextView lblName;
        Button btnDelete, btnView;
    }
}

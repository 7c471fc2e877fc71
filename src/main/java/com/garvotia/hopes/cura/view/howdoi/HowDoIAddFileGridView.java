/*
 * Feeds a grid with one cell per string in a caller-supplied list, each cell showing the string
 * with a view button and a delete button. Cells are built once and recycled through a ViewHolder.
 * Both buttons report through HowDoIGridViewAdapterListener, which the owning fragment must
 * implement.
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

public class HowDoIAddFileGridView extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, which the adapter reads live instead
     * of copying.
     */
    private ArrayList<String> arr = new ArrayList<>();

    Context mContext;
    private LayoutInflater mInflater;
    MobiFragment mFragment;
    HowDoIGridViewAdapterListener mListener;


    public HowDoIAddFileGridView(Context mContext, MobiFragment mFragment, ArrayList<String> arr) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mFragment = mFragment;
        try {
            mListener = (HowDoIGridViewAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString()
                    + " must implement HowDoIVoiceAddExpandableListAdapter");
        }
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string; the name has to be read from arr.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_how_do_i_add_grid_view, parent, false);
            holder = new ViewHolder();
            holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
            holder.btnDelete = (Button) convertView.findViewById(R.id.mDelete);
            holder.btnView = (Button) convertView.findViewById(R.id.btnView);

            // This is the same object as arr, so the delete callback receives the adapter's own
            // backing list along with the tapped name.
            final ArrayList arr1 = arr;

            holder.btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listeners are attached only when the cell is first inflated. They read
                    // holder.url at click time, so a recycled cell reports the item it currently
                    // shows.
                    mListener.onFileViewClick(holder.url);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onFileDeleteClick(arr1, holder.url);
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String product = arr.get(position);

        holder.lblName.setText(product);
        // Stored in the holder so both button listeners pass this cell's current string.
        holder.url = product;


        return convertView;
    }

    static class ViewHolder {
        TextView lblName;
        Button btnDelete;
        Button btnView;
        String url;
    }

    public interface HowDoIGridViewAdapterListener {

        void onFileDeleteClick(ArrayList<String> arr, String lblName);

        void onFileViewClick(String lblName);

    }


}

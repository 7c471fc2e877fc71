/*
 * Backs a grid of photo entries, one cell per string in the list passed in, each cell showing the
 * string beside view and delete buttons. The cell layout is inflated once per recycled view, and
 * its widgets are cached in a ViewHolder. Button taps go to the owning fragment through
 * HowDoIPhotoGridViewAdapterListener, which the constructor requires.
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

public class HowDoIAddPhotoGridView extends BaseAdapter {

    private ArrayList<String> arr = new ArrayList<String>();

    Context mContext;
    private LayoutInflater mInflater;
    MobiFragment mFragment;
    HowDoIPhotoGridViewAdapterListener mListener;


    public HowDoIAddPhotoGridView(Context mContext, MobiFragment mFragment, ArrayList<String> arr) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mFragment = mFragment;
        try {
            mListener = (HowDoIPhotoGridViewAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString()
                    + " must implement HowDoIVoiceAddExpandableListAdapter");
        }

        // Takes the caller's list by reference, so the count and the cell text always come from
        // its current contents.
        this.arr = arr;


    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the photo string.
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


            // Alias of arr, handed to onPhotoDeleteClick together with the tapped cell's string;
            // for a cell showing step1.jpg, the fragment gets the list and "step1.jpg".
            final ArrayList arr1 = arr;

            holder.btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads holder.url when tapped, not when bound, so after recycling the
                    // callback names the photo now shown in this cell.
                    mListener.onPhotoViewClick(holder.url);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onPhotoDeleteClick(arr1, holder.url);
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String product = arr.get(position);

        holder.lblName.setText(product);
        // Updated on every bind; this is the value both button listeners send.
        holder.url = product;



        return convertView;
    }

    static class ViewHolder {
        TextView lblName;
        Button btnDelete;
        Button btnView;
        String url;
    }

    public interface HowDoIPhotoGridViewAdapterListener {

        void onPhotoDeleteClick(ArrayList<String> arr, String lblName);

        void onPhotoViewClick(String lblName);

    }


}

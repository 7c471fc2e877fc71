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

/**
 * Adapter for the How Do I audio list dialog: one row per path, named by the path, whose view
 * button hands the audio to the fragment. The list is read only, so the delete button is hidden.
 */
public class AudioAdapter extends BaseAdapter {

    public interface AudioAdapterListener
    {
        void onHowDoIAudioSelectListener(String audioPath);
    }

    Context mContext;
    MobiFragment mFragment;
    private LayoutInflater mInflater;
    AudioAdapterListener mListener;
    private ArrayList<String> arr = new ArrayList<>();

    /**
     * The fragment must implement AudioAdapterListener. Otherwise the constructor rethrows a ClassCastException
     * naming the fragment.
     */
    public AudioAdapter(Context context, MobiFragment fragment, ArrayList<String> arr)
    {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFragment = fragment;
        try {
            mListener = (AudioAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement AudioAdapterListener");
        }
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr == null ? 0 : arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        final String path = arr.get(position);
        holder.lblName.setText(path);
        holder.btnDelete.setVisibility(View.GONE);
        // Both the row and its view button open the item.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onHowDoIAudioSelectListener(path);
            }
        };
        holder.btnView.setOnClickListener(openListener);
        convertView.setOnClickListener(openListener);
        return convertView;
    }

    static class ViewHolder {
        TextView lblName;
        Button btnDelete, btnView;
    }
}

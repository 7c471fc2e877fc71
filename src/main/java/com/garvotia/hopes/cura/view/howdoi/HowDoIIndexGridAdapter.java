/*
 * Lists HowDoISub entries in a grid or list, each row showing the entry's detail and hint with
 * tappable links. The constructor casts the given fragment to HowDoIIndexListAdapterListener and
 * fails at once if it does not implement it. getView recycles rows through a ViewHolder and, on
 * each bind, sends a tap on either text to onHowDoIIndexClick with that row's entry.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoIIndexGridAdapter extends BaseAdapter {


    Context mContext;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    private LayoutInflater mInflater;
    /**
     * The empty list is replaced in the constructor by the list passed in, which the adapter
     * stores itself; a null argument would make getCount throw.
     */
    private ArrayList<HowDoISub> arlHowDoIItem = new ArrayList<HowDoISub>();
    MobiFragment mFragment;
    HowDoIIndexListAdapterListener mListener;

    public HowDoIIndexGridAdapter(Context context, MobiFragment mobiFragment, ArrayList<HowDoISub> arlHowDoISubItemList) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFragment = mobiFragment;

        try {
            mListener = (HowDoIIndexListAdapterListener) mobiFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mobiFragment.toString()
                    + " must implement HowDoIIndexListAdapterListener");
        }
        arlHowDoIItem = arlHowDoISubItemList;
    }

    @Override
    public int getCount() {
        return arlHowDoIItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HowDoISub, so callers that need the entry must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is supplied; a
        // recycled row gets its holder back from the tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.item_list_how_do_i_index_result, parent, false);
            holder = new ViewHolder();

            holder.txtLongDescription = (TextView) v.findViewById(R.id.txtLongDescription);
            // Lets links inside the text be tapped and opened rather than shown as plain text.
            holder.txtLongDescription.setMovementMethod(LinkMovementMethod.getInstance());
            holder.txtShortDescription = (TextView) v.findViewById(R.id.txtShortDescription);
            holder.txtShortDescription.setMovementMethod(LinkMovementMethod.getInstance());

            v.setTag(holder);
        } else {

            holder = (ViewHolder) v.getTag();
        }

        final HowDoISub item = arlHowDoIItem.get(position);

        // Detail and hint must be non-null, since trim is called on both.
        holder.txtLongDescription.setText(item.getDetail().trim());
        holder.txtShortDescription.setText(item.getHint().trim());

        // Listeners are set again on every bind, so a recycled row reports the entry now at this
        // position, not the one it first showed.
        holder.txtLongDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onHowDoIIndexClick(item);

            }
        });

        holder.txtShortDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onHowDoIIndexClick(item);
            }
        });
        return v;
    }

    public interface HowDoIIndexListAdapterListener {
        void onHowDoIIndexClick(HowDoISub howDo);
    }

    static class ViewHolder {
        TextView txtShortDescription;
        TextView txtLongDescription;

    }

}

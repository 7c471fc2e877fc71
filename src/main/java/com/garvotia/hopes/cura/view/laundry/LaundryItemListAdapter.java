/*
 * Shows the catalogue of laundry items, one row per item, with a name, a quantity spinner, a
 * cleaning-type spinner, a remark field and an add-to-cart button. The fragment passed in must
 * implement LaundryListItemListener, and every row event is reported to it by list position. A
 * spinner change asks for the amount to be calculated only when the other spinner in that row is
 * past position 0. Otherwise the chosen position is cached in a field shared by all rows.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class LaundryItemListAdapter extends BaseAdapter
{
    /**
     * Set by casting the fragment in the constructor.
     */
    LaundryListItemListener mListener;

    private Context mContext = null;
    private ArrayList<LaundryItem>  arlLaundryItemData;
    MobiFragment mFragment;
    /**
     * Shared by every row, so the last change in any row overwrites it.
     */
    int selectedQty;
    /**
     * Like selectedQty, one value for the whole adapter, overwritten by whichever row changed
     * last.
     */
    int spinCleaningSelectedPosition;

    public interface LaundryListItemListener
    {
        public void onAddToCart(int position);
        public void onCalcuateAmount(int position);
        public void onRemarkEdit(View v, int position);
    }

    public class ViewHolder
    {
        public TextView txtItem;
        public Spinner spinQty;
        public Spinner spinCleaning;
        private TextView txtRemark;
        private Button btnAddToCart;
    }

    public LaundryItemListAdapter(Context context, MobiFragment fragment, ArrayList<LaundryItem> lstItemData)
    {
        this.mContext = context;
        this.arlLaundryItemData = lstItemData;
        mFragment = fragment;

        // Check if implemented interface
        try
        {
            // A fragment that does not implement the interface fails here, and the exception is
            // rethrown with a message naming the fragment.
            mListener = (LaundryListItemListener) fragment;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(fragment.toString() + " must implement LaundryListItemListener");
        }
    }


    @Override
    public int getCount() {
        return arlLaundryItemData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arlLaundryItemData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Swaps the list reference and asks the list view to redraw every visible row.
     */
    public void changeDataSet(ArrayList<LaundryItem> arlData)
    {
        this.arlLaundryItemData = arlData;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // A new row is inflated and its views cached in a holder. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_list_laundry_item, null);
            holder = new ViewHolder();
            holder.txtItem = (TextView) convertView.findViewById(R.id.txtLaundryItem);
            holder.spinQty = (Spinner) convertView.findViewById(R.id.spinQty);
            holder.spinCleaning = (Spinner) convertView.findViewById(R.id.spinCleaning);
            holder.txtRemark = (TextView) convertView.findViewById(R.id.txtRemark);
            holder.btnAddToCart = (Button) convertView.findViewById(R.id.btnAddtoCart);

            convertView.setTag(holder);
        }
        else
            {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the spinner listeners below read this row's spinners.
        final ViewHolder rowHolder = holder;
        LaundryItem itemData = arlLaundryItemData.get(position);

        holder.txtItem.setText(itemData.getItemName());

        // Listeners are set again on every bind so they capture the current position and not one
        // from a recycled row.
        holder.txtRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRemarkEdit(v, position);
                // After the listener is notified, the clicked remark view gets the standard
                // edit-box background.
                v.setBackgroundResource(android.R.drawable.editbox_background);
            }
        });

        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddToCart(position);
            }
        });

        holder.spinQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Position 0 counts as nothing chosen. For example, with cleaning at position 2,
                // choosing quantity index 3 calls onCalcuateAmount for this row. With cleaning at
                // 0, index 3 is only stored in selectedQty.
                if(rowHolder.spinCleaning.getSelectedItemPosition()>0)
                {
                    mListener.onCalcuateAmount(position);

                }else{
                    selectedQty = pos;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                selectedQty = 0;

            }
        });

        holder.spinCleaning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Mirrors the quantity listener: the amount is recalculated only once a quantity
                // past position 0 is chosen.
                if(rowHolder.spinQty.getSelectedItemPosition()>0)
                {
                    // The cleaning position is stored in both branches.
                    spinCleaningSelectedPosition = pos;
                    mListener.onCalcuateAmount(position);
                }else{
                    spinCleaningSelectedPosition = pos;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        return convertView;
    }

}

/*
 * Shows the items on a laundry slip, one row per item. Each row is restored from the item's stored
 * quantity, cleaning type and remarks. The row's amount is computed as quantity times the unit
 * price for that cleaning type. A received-quantity spinner offers 1 up to the quantity and starts
 * at the full quantity. The constructor requires the fragment to implement
 * LaundryItemSlipListListener.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.List;

public class LaundryItemSlipListAdapter extends BaseAdapter
{
    LaundryItemSlipListListener mListener;
    /**
     * Replaced on every getView call, so it refers to the adapter built for the row bound most
     * recently.
     */
    ArrayAdapter<String> spinReceivedQtyAdapter;

    private Context mContext = null;
    private ArrayList<LaundryItem>  arlItem;

    public interface LaundryItemSlipListListener
    {
        public void onReceivedQtyChanged(int position);
    }

    public class ViewHolder
    {
        public TextView txtItem;
        public Spinner spinQty;
        public Spinner spinCleaning;
        private TextView txtRemark;
        private Spinner spinReceivedQty;
        private TextView txtAmount;
    }

    public LaundryItemSlipListAdapter(Context context, MobiFragment fragment, ArrayList<LaundryItem> lstItemData)
    {
        this.mContext = context;
        this.arlItem = lstItemData;

        // Check if implemented interface
        try
        {
            mListener = (LaundryItemSlipListListener) fragment;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(fragment.toString() + " must implement LaundryItemSlipListListener");
        }
    }


    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void changeDataSet(ArrayList<LaundryItem> arlData)
    {
        this.arlItem = arlData;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_list_laundry_slip_item, null);
            holder = new ViewHolder();
            holder.txtItem = (TextView) convertView.findViewById(R.id.txtLaundryItem);
            holder.spinQty = (Spinner) convertView.findViewById(R.id.spinQty);
            holder.spinCleaning = (Spinner) convertView.findViewById(R.id.spinCleaning);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.txtRemark = (TextView) convertView.findViewById(R.id.txtRemark);
            holder.spinReceivedQty = (Spinner) convertView.findViewById(R.id.spinReceivedQty);

            convertView.setTag(holder);
        }
        else
            {
            holder = (ViewHolder) convertView.getTag();
        }

        final LaundryItem slipItemData = arlItem.get(position);

        holder.txtItem.setText(slipItemData.getItemName());
        int spinCount = slipItemData.getQty();
        // The stored quantity is used directly as the spinner index.
        holder.spinQty.setSelection(spinCount);

        holder.spinCleaning.setSelection(slipItemData.getCleaningType());

        // Unit price depends on the selected cleaning type
        double calAmount = 0.0;
        // Cleaning types 1 to 4 each choose one price string, and any other type leaves the unit
        // price at 0. Double.parseDouble throws on a null or non-numeric price.
        if(slipItemData.getCleaningType()==1){
            calAmount = Double.parseDouble(slipItemData.getDryPrice());
        }
        if(slipItemData.getCleaningType()==2){
            calAmount = Double.parseDouble(slipItemData.getWashPressPrice());
        }
        if(slipItemData.getCleaningType()==3){
            calAmount = Double.parseDouble(slipItemData.getPressOnly());
        }
        if(slipItemData.getCleaningType()==4){
            calAmount = Double.parseDouble(slipItemData.getWashOnly());
        }
        // For example, quantity 3 with a price of "2.50" gives 7.5, which is shown as "7.5".
        double cost = spinCount * calAmount;

        holder.txtAmount.setText(String.valueOf(cost));

        holder.txtRemark.setText(slipItemData.getRemarks());

        List<String> receivedQty = new ArrayList<String>();
        // For quantity 3 the choices are "1", "2" and "3", and selection index 2 picks "3", so the
        // full quantity is the default. A quantity of 0 leaves the list empty.
        for (int i = 1; i <= spinCount; i++) {
            receivedQty.add(String.valueOf(i));
        }
        spinReceivedQtyAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, receivedQty);
        spinReceivedQtyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        holder.spinReceivedQty.setAdapter(spinReceivedQtyAdapter);
        holder.spinReceivedQty.setSelection(spinCount-1);

        return convertView;
    }

}

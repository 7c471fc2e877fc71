/*
 * Shows laundry vouchers as read-only rows. Each row has a voucher number, the laundry provider,
 * the total quantity, a status word and the requested, to-be-returned and collected dates. Row
 * views are reused through a holder kept in the view's tag. Date strings are converted to the
 * client format unless they hold the "-" placeholder.
 */
package com.garvotia.hopes.cura.view.laundry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class LaundrySummaryListAdapter extends BaseAdapter
{
    private Context mContext = null;
    private ArrayList<LaundryVouncher> arlLaundryVouncher;
    MobiFragment mFragment;

    public class ViewHolder
    {
        public TextView txtVoucherNo;
        public TextView txtTotalQty;
        public TextView txtLaundryName;
        private TextView txtStatus;
        private TextView  txtRequestedDate;
        private TextView txtToBeReturnedDate;
        private TextView txtCollectedDate;
    }

    public LaundrySummaryListAdapter(Context context, MobiFragment fragment, ArrayList<LaundryVouncher> lstVouncherData)
    {
        this.mContext = context;
        this.arlLaundryVouncher = lstVouncherData;
    }


    @Override
    public int getCount() {
        return arlLaundryVouncher.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arlLaundryVouncher.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            // A holder is created only when a new row is inflated. Both new and recycled rows then
            // read it back from the tag below.
            convertView = View.inflate(mContext, R.layout.item_list_laundry_summary, null);
            holder = new ViewHolder();
            holder.txtVoucherNo = (TextView) convertView.findViewById(R.id.txtVoucherNo);
            holder.txtLaundryName = (TextView) convertView.findViewById(R.id.txtLaundryName);
            holder.txtTotalQty = (TextView) convertView.findViewById(R.id.txtTotalQty);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.txtRequestedDate = (TextView) convertView.findViewById(R.id.txtRequestedDate);
            holder.txtToBeReturnedDate = (TextView) convertView.findViewById(R.id.txtToBeReturnDate);
            holder.txtCollectedDate = (TextView) convertView.findViewById(R.id.txtCollectedDate);
            convertView.setTag(holder);
        }
        ViewHolder holder1 = (ViewHolder) convertView.getTag();
        LaundryVouncher Vouncherdata = arlLaundryVouncher.get(position);

        // "%03d" pads to at least three digits, so ID 7 becomes "V007" and 1234 stays "V1234".
        // This needs an integral ID.
        holder1.txtVoucherNo.setText("V" + String.format("%03d",Vouncherdata.getVouncherID()));
        // Status=1-Requested, 2-Collected and 3-Returned
        holder1.txtLaundryName.setText(Vouncherdata.getLaundryProviderName());
        holder1.txtTotalQty.setText(String.valueOf(Vouncherdata.getTotalQty()));

        // A status outside 1 to 3 sets no text, and the row keeps whatever status it showed
        // before.
        if(Vouncherdata.getStatus()==1){holder1.txtStatus.setText("Requested");}
        if(Vouncherdata.getStatus()==2){holder1.txtStatus.setText("Collected");}
        if(Vouncherdata.getStatus()==3){holder1.txtStatus.setText("Returned");}

        // A "-" date (after trimming, ignoring case) means not set and is shown as is, so a
        // recycled row does not keep its earlier date text. Real dates are converted to the
        // client format.
        if(!Vouncherdata.getRequestedDate().trim().equalsIgnoreCase("-")){
            holder1.txtRequestedDate.setText(CommonUtils.convertServertoClientDateStr(Vouncherdata.getRequestedDate()));
        }else{
            holder1.txtRequestedDate.setText(Vouncherdata.getRequestedDate());
        }

        // Each date getter must return a non-null string, because trim is called on it before the
        // comparison.
        if(!Vouncherdata.getReturnDate().trim().equalsIgnoreCase("-")){
            holder1.txtToBeReturnedDate.setText(CommonUtils.convertServertoClientDateStr(Vouncherdata.getReturnDate()));
        }else{
            holder1.txtToBeReturnedDate.setText(Vouncherdata.getReturnDate());
        }

        if(!Vouncherdata.getCollectedDate().trim().equalsIgnoreCase("-")){
            holder1.txtCollectedDate.setText(CommonUtils.convertServertoClientDateStr(Vouncherdata.getCollectedDate()));
        }else{
            holder1.txtCollectedDate.setText(Vouncherdata.getCollectedDate());
        }


        return convertView;
    }

}

/*
 * A list adapter that shows service entries, one row each. It reuses row views by keeping their
 * looked-up text views in a ViewHolder stored as the row's tag. It has no constructor, so mContext
 * and ServicesList must both be assigned before the adapter is attached to a list, because
 * getCount reads the list straight away.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;

import java.util.ArrayList;

public class PCPServiceListAdapter extends BaseAdapter {
	
    public Context mContext;
    public ArrayList<SDMPCPContainer.DataContractServices> ServicesList;
    
    @Override
    public int getCount() {
        return ServicesList.size();
    }

   
    @Override
    public Object getItem(int position) {
        return ServicesList.get(position);
    }

  
    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }
   
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        
        CryptHelper.getCryptLibObj();
        
    	final View inflater;
        // A fresh row is inflated only when there is no recycled view, and its four text views are
        // looked up once and cached in the holder.
        if (convertView == null) {
            inflater = View.inflate(mContext, R.layout.layout_pcp_service_list_item, null);

            holder = new ViewHolder();
            
            holder.txtServiceListName = (TextView) inflater.findViewById(R.id.txtServiceListName);
            holder.txtGroupName = (TextView)inflater.findViewById(R.id.txtGroupName);
            holder.txtFrequency = (TextView) inflater.findViewById(R.id.txtFrequency);
            holder.txtEventGroup = (TextView)inflater.findViewById(R.id.txtEventGroup);
            
            inflater.setTag(holder);
            
    		
        } else {
            // A recycled row already carries the holder set on it when it was first inflated, so
            // no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
            inflater = convertView;
        }
        
        final SDMPCPContainer.DataContractServices myDataitem = ServicesList.get(position);
        
        holder.txtServiceListName.setText(myDataitem.ServiceNameID);

	return inflater;

    }
    
    public class ViewHolder {

    	TextView txtServiceListName, txtGroupName, txtFrequency, txtEventGroup;
    	
    }
    
    public String getServiceNameList(int id) {
        return "";
    }
}

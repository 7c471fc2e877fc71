/*
 * An adapter for the dialog's service rows. Each row shows the service name, an Individual or
 * Group Work label, a frequency phrase and the event group name. The row's edit and delete icons
 * check permission and then forward the row's item to a ServiceListEditInterface, which
 * ServiceListDialog implements. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;

import java.util.ArrayList;

public class ServiceListItemAdapter extends BaseAdapter{
	
    public Context mContext;
    public ArrayList<SDMPCPContainer.DataContractServices> ListObjects;

    public ServiceListEditInterface mListener;
    
    /**
     * Keeps the caller's list reference. The dialog builds a new adapter after each change rather
     * than notifying this one.
     */
    public ServiceListItemAdapter(Context context,ArrayList<SDMPCPContainer.DataContractServices> list, ServiceListEditInterface mListener) {
    	mContext = context;
    	ListObjects=list;
    	this.mListener = mListener;
    }
    
    @Override
    public int getCount() {
        return ListObjects.size();
    }

   
    @Override
    public Object getItem(int position) {
        return ListObjects.get(position);
    }

  
    @Override
    public long getItemId(int position) {
        return position;
    }
   
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        
        CryptHelper.getCryptLibObj();
        
    	final View inflater;
        if (convertView == null) {
            inflater = View.inflate(mContext, R.layout.layout_service_list_dialog_item, null);

            holder = new ViewHolder();
            
            holder.txtServiceName = (TextView) inflater.findViewById(R.id.txtServiceName);
            holder.txtindividual = (TextView) inflater.findViewById(R.id.txtindividual);
            holder.imgServiceObjectiveEdit = (ImageView) inflater.findViewById(R.id.imgServiceObjectiveEdit);
            holder.txtFrequency=(TextView) inflater.findViewById(R.id.txtFrequency);
            holder.txtEventGrop = (TextView)inflater.findViewById(R.id.txtEventGrop);
            
            holder.imgServiceObjectiveDelete = (ImageView) inflater.findViewById(R.id.imgServiceObjectiveDelete);
            
            
            inflater.setTag(holder);
            
    		
        } else {
            holder = (ViewHolder) convertView.getTag();
            inflater = convertView;
        }
        
        // The item is captured as final so the click listeners act on the item bound in this call.
        final SDMPCPContainer.DataContractServices myDataitem = ListObjects.get(position);
        
        holder.txtServiceName.setText(myDataitem.ServiceName);
        
        if(myDataitem.isIndividual==true)
        	holder.txtindividual.setText("Individual");
        else
        	holder.txtindividual.setText("Group Work");
        
        // Frequency is a period in days, and 0 clears the text. For example, TimesFor 2 with
        // Frequency 7 shows "2times per Weekly".
        if(myDataitem.Frequency==0)
        	holder.txtFrequency.setText("");
        
        else if(myDataitem.Frequency==7)
        	holder.txtFrequency.setText(myDataitem.TimesFor + "times per Weekly");
        
        else if(myDataitem.Frequency==30)
        	holder.txtFrequency.setText(myDataitem.TimesFor + "times per Monthly");
		
        else if(myDataitem.Frequency==90)
        	holder.txtFrequency.setText(myDataitem.TimesFor + "times per Quarterly");
        
        // The text is cleared first so a recycled row does not keep the previous event name; only
        // positive ids are looked up.
        holder.txtEventGrop.setText("");
        if(myDataitem.EventID>0)
		{
		String eventName=getEventGroup(myDataitem.EventID);
		holder.txtEventGrop.setText(eventName);		
		}

      
        
// The listeners are set again on every bind, so position and item always match the row being
// shown.
holder.imgServiceObjectiveEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Edit and delete are both gated by the same add-permission check, each with its
				// own denial alert.
				if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
					CommonUIFunctions.showAlertUpdatePermissionDenied(mContext);
					return;
				}
				
				mListener.onEdit(position, myDataitem);
				
			}
		});
        
        holder.imgServiceObjectiveDelete.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
					CommonUIFunctions.showAlertDeletePermissionDenied(mContext);
					return;
				}
				
				// Delete checks for a listener before calling it; edit calls it directly.
				if(mListener!=null)
				{
					mListener.onDelete(position, myDataitem);
				}
				
				
			}
		});
        
        
       
	return inflater;

    }
    
    /**
     * Linear scan of PCPEntryFragment.EventsList that returns the first matching name, or an empty
     * string when none matches.
     */
    public String getEventGroup(int EventId) 
	{
		
		for(int i=0;i<PCPEntryFragment.EventsList.size();i++)
		{
			if(EventId==PCPEntryFragment.EventsList.get(i).EventID)
			{
				return PCPEntryFragment.EventsList.get(i).EventName;
			
			}
			
		}
		return "";    
	
	}
    
    public class ViewHolder {
    	ImageView imgServiceObjectiveEdit,imgServiceObjectiveDelete;
    	TextView txtServiceName, txtindividual,txtFrequency,txtEventGrop;
    }
    
    /**
     * Implemented by the dialog that owns the list; both methods receive the row position and the
     * item shown in that row.
     */
    public static interface ServiceListEditInterface
	{
		public void onEdit(int index, SDMPCPContainer.DataContractServices item);
		public void onDelete(int index,SDMPCPContainer.DataContractServices item);
	}

}

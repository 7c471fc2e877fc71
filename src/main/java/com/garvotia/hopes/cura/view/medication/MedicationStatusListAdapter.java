/*
 * Turns a list of KeyValueObject records into rows, each showing the updated date as a header, an
 * "updated by" line and the status text taken from the record's map. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicationStatusListAdapter extends BaseAdapter{
	private Context mContext;
	ArrayList<KeyValueObject> listObjects;
	
	public MedicationStatusListAdapter(Context c, ArrayList<KeyValueObject> incidentListObjects) {
		mContext = c;
		listObjects = incidentListObjects;
	}
	
	@Override
	public int getCount() {
		// The list must not be null; unlike MedicationReviewAdapter, there is no null check here.
		return listObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return listObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map is read before the recycle check, and its three keys fill the row below. A
		// missing key's "UpdatedBy" shows as "updated by : null".
		KeyValueObject keyValObj = listObjects.get(position);
		HashMap<String,String> theDetails = keyValObj.getMapKeyValue();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_medication_status, null);

            ViewHolder _holder = new ViewHolder();
            _holder.txtPosted =(TextView) convertView.findViewById(R.id.txtPosted);
            _holder.txtHeader= (TextView) convertView.findViewById(R.id.txtHeader);
            _holder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);

		    convertView.setTag(_holder);

		}

        // The tag is always this ViewHolder, set when the view was inflated above.
        ViewHolder holder = (ViewHolder)convertView.getTag();

        holder.txtHeader.setText(theDetails.get("UpdatedDate"));
		holder.txtPosted.setText("updated by : "+theDetails.get("UpdatedBy"));
		holder.txtStatus.setText(theDetails.get("MedicationStatus"));
		return convertView;
	}

    public class ViewHolder {
        public TextView txtHeader;
        public TextView txtPosted;
        public TextView txtStatus;
    }
}

/*
 * Spinner adapter that shows the text of each SpinnerTextValueData. While isActivated is false,
 * every row shows the prompt instead, taken from the constructor's hint or from a default string
 * resource. getPosition and getPositionByCode map an entry back to its index so callers can
 * preselect it.
 */
package com.garvotia.cura.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class SpinnerSimpleTextAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SpinnerTextValueData> list;
    /**
     * When false, getView shows promptString in place of every item.
     */
    public boolean isActivated;

    public ArrayList<SpinnerTextValueData> getDataSource() {
        return list;
    }

	private String promptString = "";
	
    public SpinnerSimpleTextAdapter(Context context, ArrayList<SpinnerTextValueData> contacts, boolean activated) {
        mContext = context;
        list = contacts;
        isActivated = activated;
        
        promptString = context.getResources().getString(R.string.spinner_hint_please_select);
    }
    
    public SpinnerSimpleTextAdapter(Context context, ArrayList<SpinnerTextValueData> contacts, boolean activated, String hintText) {
        mContext = context;
        list = contacts;
        isActivated = activated;
        promptString = hintText;
    }
    
    /**
     * Case-insensitive match on value, where the first hit wins. No match returns 0, which is also
     * the first item's index. For example, values ["A", "b"] with data.value "B" return 1.
     */
    public int getPosition(SpinnerTextValueData data){
    	for(int i =0; i< list.size(); i++){
    		if(list.get(i).value.equalsIgnoreCase(data.value))
    			return i;
    	}
    	
    	return 0;
    }

    /**
     * Same as getPosition, but compares code instead of value.
     */
    public int getPositionByCode(SpinnerTextValueData data){
        for(int i =0; i< list.size(); i++){
            if(list.get(i).code.equalsIgnoreCase(data.code))
                return i;
        }

        return 0;
    }

    @Override
    public int getCount() {
        if(list == null) return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public static final String TAG = "SimpleTextAdapter";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because its layout inflater is used. A new row is
        // inflated on every call.
        Activity activity = (Activity) mContext;
        View rowView = activity.getLayoutInflater().inflate(R.layout.item_spinner_simple_text, parent, false);
        SpinnerTextValueData data = list.get(position);

        TextView textView = (TextView) rowView.findViewById(R.id.txtText);
		if(!isActivated){
			textView.setText(promptString);
			return rowView;
		}

        if(data != null) {
            textView.setText(data.text);
        }

        // A non-blank hex colour such as "#FF0000" tints the row background through
        // Color.parseColor.
        String tmp = data.itemBackGroundColorInHex;
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(tmp)){
            rowView.setBackgroundColor(Color.parseColor(tmp));
        }

        return rowView;
    }
}

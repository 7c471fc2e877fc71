/*
 * Supplies the rows of a spinner of fluid output colors, each row an upper-cased name on the
 * item's own background color. When the adapter is built as not activated, every row instead shows
 * a not-applicable symbol on white. The static helpers read the choice back from a CSpinner:
 * getSelectedItem gives the color record at the selected position, or null, and getSelectedValue
 * turns that record into its OutPutColorID, with 0 meaning nothing chosen.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidOutputColor;

import java.util.ArrayList;

public class FluidOutputColorAdapter extends BaseAdapter{
	public static final String TAG = "FluidOutputColorAdapter";
	
	 /**
	  * Set once in the constructor; when false, getView ignores the item data and draws a
	  * placeholder row for every position.
	  */
	 boolean isActivated =false;
	 LayoutInflater mInflater;
	 private Context mContext;
 
	/**
	 * Holds the caller's list by reference; a null list is allowed and makes getCount report 0
	 * rows.
	 */
	private ArrayList<DataContractFluidOutputColor> mPredefIntakeList ;
	 
	 public FluidOutputColorAdapter(Context context,
    		ArrayList<DataContractFluidOutputColor> predefIntakeList,
    		boolean activated) {
    	
       	mInflater = LayoutInflater.from(context);
       	
       	this.mContext = context;
       	
        mPredefIntakeList= predefIntakeList;
        
        isActivated= activated;
    }

    /**
     * The number of items in the list, or 0 when there is no list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
    	if(mPredefIntakeList==null){
    		return 0;
    	}
        return mPredefIntakeList.size();
    }

    /**
     * Returns the color item at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return mPredefIntakeList.get(position);
    }

    /**
     * Items have no ids; always 0.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated every time; convertView is not reused.
        View rowView = null;

        rowView = mInflater.inflate(R.layout.item_fluidoutputcolor, parent, false);
                       
        TextView numberTextView = ((TextView) rowView.findViewById(R.id.number_text_view));
        TextView nameTextView = ((TextView) rowView.findViewById(R.id.name_text_view));

        // The number view is hidden for every row, whichever branch below runs.
        numberTextView.setVisibility(View.INVISIBLE);
               
        DataContractFluidOutputColor fluidcolor = (DataContractFluidOutputColor) getItem(position);
        
        if(!isActivated){
        	numberTextView.setVisibility(View.INVISIBLE);
        	nameTextView.setBackgroundColor(Color.WHITE);
        	nameTextView.setText(mContext.getString(R.string.notapplicable_symbol));
        } else{
	        // An entry whose Number equals FLUIDNNONE is drawn on white; every other entry must
	        // carry a ColorInHex that Color.parseColor accepts, such as "#RRGGBB", or parseColor
	        // throws IllegalArgumentException.
	        if(CommonFunctions.ifStringsSame(fluidcolor.Number, "FLUIDNNONE")){
	        	nameTextView.setBackgroundColor(Color.WHITE);
	        	nameTextView.setText(fluidcolor.Name.toUpperCase());
	        }
	        else{
	        	nameTextView.setBackgroundColor(Color.parseColor(fluidcolor.ColorInHex));
	        	nameTextView.setText(fluidcolor.Name.toUpperCase());
	        }
        }
        return rowView;
    }
    
    public static DataContractFluidOutputColor getSelectedItem(CSpinner spinner){
    	try{
    		// A spinner whose isActivated flag is false yields null, so getSelectedValue returns 0
    		// for it.
    		if(!spinner.isActivated){
    			return null;
    		}
    		
    		int index= spinner.getSelectedItemPosition();

	    	 // getSelectedItemPosition returns -1 when nothing is selected, which skips the lookup
	    	 // and falls through to null.
	    	 if(spinner.getSelectedItemPosition()>=0){
	    		 // The cast assumes this class is the spinner's adapter; a wrong adapter or an
	    		 // out-of-range index throws, is passed to ExceptionHelper, and null is returned.
	    		 FluidOutputColorAdapter adapter = (FluidOutputColorAdapter) spinner.getAdapter();
	    		 DataContractFluidOutputColor selectedItem = adapter.mPredefIntakeList.get(index);
	    		 return selectedItem;
	    	 }
	    	 
    	 } catch (Exception ex){
    		ExceptionHelper.HandleException(ex);
    	 }
    	return null;
    }
    
    public static int getSelectedValue(CSpinner spinner){
    	DataContractFluidOutputColor item=  getSelectedItem(spinner);
    	if(item!=null){
    		// For example, a selected record with OutPutColorID 4 returns 4.
    		return  item.OutPutColorID ;
    	}
    	return 0;
    }
}

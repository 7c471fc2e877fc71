/*
 * Drives an expandable list with one group, titled "Add Video". Its one child row is a form for
 * adding a video: a name field, an image button, an add button and a grid built from the caller's
 * items. The constructor casts the fragment to the nested listener interface, and each view event
 * in the child row is forwarded to that listener instead of being handled here. The add button
 * reports a name only when the field is non-empty and the image view has a tag. After reporting,
 * it resets the field, the icon and the tag so the next entry starts blank.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoIVideoAddExpandableListAdapter extends BaseExpandableListAdapter {
	
	private Context _context;
 	/**
 	 * Replaced on every getChildView call, so it refers to the adapter of the most recently bound
 	 * grid.
 	 */
 	HowDoIAddVideoGridView gridViewAdapter;

	/**
	 * The constructor overwrites this with the caller's list, and that list is what each grid
	 * adapter receives.
	 */
	ArrayList<String> items = new ArrayList<String>();
    
	MobiFragment mFragment;
	
	/**
	 * Same object as mFragment, seen through the callback interface, and every row event goes to
	 * it.
	 */
	HowDoIVideoAddExpandableListAdapterListener mListener;
	/**
	 * Callbacks the hosting fragment must implement, enforced by the cast in the constructor.
	 */
	public interface HowDoIVideoAddExpandableListAdapterListener{
		public void onVideoEditNameClick();
		public void onVideoImageClick(String sVideo,ImageView view);
		public void onVideoShowInfoDialog();
		public void onVideoAddClick(String items);
		public void onVideoLongClick(ImageView imgView);
		public void onVideoGridViewClick();
		public void onVideoExpandEdit(EditText edit);
	}
	
	public HowDoIVideoAddExpandableListAdapter(Context context, MobiFragment mFragment, ArrayList<String> ss){
		this._context = context;
		this.mFragment = mFragment;
		this.items = ss;
		try {
			// A fragment that does not implement the listener fails here at construction rather
			// than at the first click, and the rethrown exception names the fragment.
			mListener = (HowDoIVideoAddExpandableListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement HowDoIVideoAddExpandableListAdapterListener");
		}
	}
 
      	    
	/**
	 * No child data object is kept, so this returns null, and the child row's hint is set from
	 * that value.
	 */
	public Object getChild(int groupPosition, int childPosititon) {
       return null;
	}
	
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
        final String childText = (String) getChild(groupPosition, childPosition);
 
        // A fresh row is inflated only when no recycled one is given; the lookups and listeners
        // below run on every bind so they capture this row's views.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_add_video, null);
        }
        
        final EditText editName = (EditText) convertView
        		.findViewById(R.id.lblName);
        
        final ImageView imgHowDoIAdd = (ImageView)convertView.findViewById(R.id.mHowDoIAdd);
        Button btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
        
        GridView gridView = (GridView) convertView.findViewById(R.id.expGridView);
        // A new grid adapter is built on each bind over the items list, so the grid reflects the
        // list's contents at bind time.
        gridViewAdapter = new HowDoIAddVideoGridView(_context, mFragment, items);
        gridView.setAdapter(gridViewAdapter);
        
        editName.setHint(childText);
        editName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { mListener.onVideoExpandEdit((EditText) v);}
		});
             
        btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires both a non-empty name and a tag on the image view; otherwise the click
				// does nothing.
				if(editName.getText() != null && editName.getText().length() > 0 && imgHowDoIAdd.getTag() != null) {
					// The .3gp extension is appended here, so a name "clip" is reported as
					// "clip.3gp".
					mListener.onVideoAddClick(editName.getText().toString()+".3gp");
					// Clearing the text, restoring the default icon and nulling the tag return the
					// row to its empty state, which also blocks a repeat add until a tag is set
					// again.
					editName.setText("");
					imgHowDoIAdd.setBackgroundResource(R.drawable.ic_action_video);
					imgHowDoIAdd.setTag(null);
				}
			}
		});
                
        imgHowDoIAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {					
				// A blank name routes to the info dialog callback instead of the image callback.
				if(editName.getText().toString() != null && editName.getText().toString() != "" && !editName.getText().toString().isEmpty()){
					ImageView imgView = (ImageView) v;
					mListener.onVideoImageClick(editName.getText().toString(), imgView);
				}
				else mListener.onVideoShowInfoDialog();
			}
		});
                        	    
        imgHowDoIAdd.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ImageView imgRef = (ImageView) v;
				mListener.onVideoLongClick(imgRef);
				// Returning true consumes the long press so the plain click handler does not also
				// fire.
				return true;
			}
		});
                 
        return convertView;
    }
 
    /**
     * Exactly one child, the form row, under the single group.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }
    
    public Object getGroup(int groupPosition) {
        return "Add Video";
    }
 
    public int getGroupCount() {
        return 1;
    }
 
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_index_exp_group, null);
        }
 
        CheckedTextView lblListHeader = (CheckedTextView) convertView
                .findViewById(R.id.txtParent);
        lblListHeader.setText(headerTitle);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setBackgroundColor(0x00c);
        // The check mark mirrors the expansion state passed in, showing whether the form is open.
        lblListHeader.setChecked(isExpanded);        
         
        return convertView;
    }
 
    public boolean hasStableIds() {
        // IDs are plain positions, so they do not follow items when data changes.
        return false;
    }
 
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

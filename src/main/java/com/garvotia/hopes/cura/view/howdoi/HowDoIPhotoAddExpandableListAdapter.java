/*
 * Adapter for an expandable list with one group, titled "Add Photo", that holds one child row made
 * of a name field, a photo image, an add button and a grid of photos built from the shared name
 * list. The fragment passed in must implement the nested listener interface, and each user action
 * on the row is forwarded to it. Tapping the image with a name entered asks the fragment for a
 * photo, the add button hands over the name with ".jpg" once the image has a tag, and a long press
 * hands over the image view.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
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

public class HowDoIPhotoAddExpandableListAdapter extends BaseExpandableListAdapter{
    private Context _context;
    MobiFragment mFragment;
    /**
     * The constructor replaces this with the caller's own list, so each grid built later is given
     * that same list object.
     */
    ArrayList<String> arl = new ArrayList<String>();
    /**
     * Replaced by a new adapter each time getChildView binds the row.
     */
    HowDoIAddPhotoGridView gridViewAdapter;
    HowDoIPhotoAddExpandableListAdapterListener mListener;

    public HowDoIPhotoAddExpandableListAdapter(Context context, MobiFragment mfrg, ArrayList<String> a) {
        this._context = context;
        mFragment = mfrg;
        arl = a;
        try{
            // The fragment must implement the listener or construction fails with a
            // ClassCastException naming the fragment; a null fragment passes the cast and leaves
            // mListener null.
            mListener = (HowDoIPhotoAddExpandableListAdapterListener)mfrg;
        } catch(ClassCastException e) {
            throw new ClassCastException(mfrg.toString()
                    + " must implement HowDoIPhotoAddExpandableListAdapterListener");
        }
    }

    /**
     * Callbacks the fragment implements; this adapter calls onExpandEdit, onPhotoAddClick,
     * onImageClick, onShowInfoDialog and onLongClick.
     */
    public interface HowDoIPhotoAddExpandableListAdapterListener {
        public void onEditNameClick();
        public void onGridViewClick();
        public void onPhotoAddClick(String photo);
        public void onShowInfoDialog();
        public void onExpandEdit(EditText value);
        public void onLongClick(ImageView iv);
        public void onImageClick(String fileName, ImageView temp);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Always null, so getChildView sets the name field's hint to null.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; only a null convertView is inflated.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_add_photo, null);
        }

        final EditText editName = (EditText) convertView.findViewById(R.id.lblName);
        final ImageView imgHowDoIAdd = (ImageView)convertView.findViewById(R.id.mHowDoIAdd);
        Button btnHowDoIAdd = (Button)convertView.findViewById(R.id.btnHowDoIAdd);
        GridView photoGridView = (GridView)convertView.findViewById(R.id.expGridView);
        // A new grid adapter over arl is created on every bind, so the grid reflects the list's
        // contents at that moment.
        gridViewAdapter = new HowDoIAddPhotoGridView(_context,mFragment, arl);
        photoGridView.setAdapter(gridViewAdapter);
        editName.setHint(childText);

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onExpandEdit((EditText)v);
            }
        });

        btnHowDoIAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs a non-empty name and a non-null image tag; this adapter only ever
                // clears the tag. For the name "wound" the listener receives "wound.jpg", then the
                // field, image and tag are reset for the next photo.
                if(editName.getText() != null && !editName.getText().toString().isEmpty() && imgHowDoIAdd.getTag() != null)
                {
                    mListener.onPhotoAddClick(editName.getText().toString() +".jpg");
                    editName.setText("");
                    imgHowDoIAdd.setImageResource(R.drawable.camera_holder);
                    imgHowDoIAdd.setTag(null);
                }
            }
        });

        imgHowDoIAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a name entered, the tapped image view is passed along with the name; with
                // an empty name, an info dialog is requested instead.
                if(editName.getText().toString() != null && editName.getText().toString() != ""&& !editName.getText().toString().isEmpty()) {
                    ImageView temp = (ImageView) v;
                    mListener.onImageClick(editName.getText().toString(), temp);
                }
                else
                {
                    mListener.onShowInfoDialog();
                }
            }
        });

        imgHowDoIAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageView iv = (ImageView) v;
                mListener.onLongClick(iv);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the add-photo row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return "Add Photo";
    }

    @Override
    public int getGroupCount() {
        // Only one group exists, so groupPosition is always 0 here.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
        lblListHeader.setBackgroundColor(12);
        // The header's checked state mirrors whether the group is expanded.
        lblListHeader.setChecked(isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not stable keys, so the list view does not rely on them across data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

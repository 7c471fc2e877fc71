/*
 * Drives a one-group, one-child expandable list headed Add Document, whose single row has a name
 * field, an icon, an add button and a grid of file names. The grid shows the caller's list arl
 * through a new HowDoIAddFileGridView built on each bind and kept in gridViewAdapter. Taps on the
 * field or icon, and long presses on the icon, go to the fragment through
 * HowDoIFileAddExpandableListAdapterListener. The add button reports the typed name only once
 * something has set a tag on the icon, then resets the field, the icon and the tag.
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

public class HowDoIFileAddExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    MobiFragment mFragment;
    HowDoIFileAddExpandableListAdapterListener mListener;
    HowDoIAddFileGridView gridViewAdapter;
    /**
     * The constructor replaces this with the caller's list, and the grid adapter is given that
     * same list object.
     */
    ArrayList<String> arl = new ArrayList<>();


    public HowDoIFileAddExpandableListAdapter(Context context, MobiFragment mFragment, ArrayList<String> arl) {
        this._context = context;
        this.mFragment = mFragment;
        this.arl = arl;
        try {
            mListener = (HowDoIFileAddExpandableListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString()
                    + " must implement HowDoIVoiceAddExpandableListAdapter");
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Always null, so childText below is null and the field gets no hint.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_add_file, null);
        }

        final EditText editName = (EditText) convertView.findViewById(R.id.lblName);
        final ImageView mAdd = (ImageView) convertView.findViewById(R.id.mHowDoIAdd);
        Button mAddBtn = (Button) convertView.findViewById(R.id.mAddBtn);
        GridView gridView = (GridView) convertView.findViewById(R.id.expGridView);

        // Each bind replaces the grid adapter. Since it wraps arl itself, names the fragment adds
        // to arl show once the row is bound again.
        gridViewAdapter = new HowDoIAddFileGridView(_context, mFragment, arl);
        gridView.setAdapter(gridViewAdapter);

        editName.setHint(childText);

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field goes to the same callback as tapping the icon, passing the
                // field and the icon.
                mListener.onFileImageClick(editName, mAdd);
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editName.getText() != null) {

                    // a tag on the image marks that a file has been picked
                    if (mAdd.getTag() != null) {

                        // Order matters: the name is reported before the field is cleared, and the
                        // tag is cleared last, so a second press does nothing until the icon is
                        // tagged again.
                        mListener.onFileAddClick(editName.getText().toString());
                        editName.setText("");
                        mAdd.setBackgroundResource(R.drawable.ic_action_copy);
                        mAdd.setTag(null);

                    }
                }

            }
        });


        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView image1 = (ImageView) v;
                mListener.onFileImageClick(editName, image1);
            }
        });

        mAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageView image1 = (ImageView) v;

                mListener.onFileLongClick(image1);
                // Returning true consumes the long press, so the icon's click does not also fire.
                return true;
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child, matching the single group from getGroupCount.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return "Add Document";
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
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
        lblListHeader.setBackgroundColor(12);
        // The header's checked state follows isExpanded.
        lblListHeader.setChecked(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callbacks the fragment must implement. onFileImageClick gets the icon that the add button
     * checks for a tag, and onFileAddClick gets the typed name.
     */
    public interface HowDoIFileAddExpandableListAdapterListener {
        void onFileExpandEdit(EditText editName);

        void onFileImageClick(EditText editName, ImageView image);

        void onFileEditNameClick();

        void onFileAddClick(String imageName);

        void onFileShowInfoDialog();

        void onFileLongClick(ImageView image);

        void onFileGridViewClick(String fileName);
    }
}

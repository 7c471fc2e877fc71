/*
 * Drives an expandable list in which each group header is a string from lstHeader, and each
 * group's child rows are the strings mapped to that header in lstChild. Every child row holds a
 * name field, an icon, an add button and a grid. Taps on the field and icon, and long presses on
 * the icon, go to the owning fragment through HowDoIAddExpandableListAdapterListener, which the
 * constructor requires the fragment to implement. The add button appends the typed name to one
 * list held by the adapter and points that row's grid at a new HowDoIAddFileGridView over it. The
 * group index picks the row's icon and is passed with each callback.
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
import java.util.HashMap;
import java.util.List;

public class HowDoIAddExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _lstHeader;
    private HashMap<String, List<String>> _lstChild;
    /**
     * One list serves the whole adapter: every child row's add button appends to it, so a grid
     * shows names added from any row, not only its own.
     */
    ArrayList<String> arl = new ArrayList<>();
    MobiFragment mFragment;
    HowDoIAddExpandableListAdapterListener mListener;


    /**
     * Fails at once if the fragment does not implement the listener interface, rethrowing the
     * ClassCastException with the fragment's toString in the message.
     */
    public HowDoIAddExpandableListAdapter(Context context, MobiFragment mFragment, List<String> lstHeader,
                                          HashMap<String, List<String>> lstChild) {
        this._context = context;
        this._lstHeader = lstHeader;
        this._lstChild = lstChild;
        this.mFragment = mFragment;
        try {
            mListener = (HowDoIAddExpandableListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString()
                    + " must implement HowDoIAddExpandableListAdapterListener");
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header string first, then indexes into the list stored under it. A
        // header with no entry in lstChild gives null, and the second get then throws
        // NullPointerException.
        return this._lstChild.get(this._lstHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions, so they are unique within a group but not across groups;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupId, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        final String childText = (String) getChild(groupId, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.item_list_how_do_i_add, null);
        }

        final EditText editName = (EditText) convertView.findViewById(R.id.lblName);
        ImageView mAdd = (ImageView) convertView.findViewById(R.id.mHowDoIAdd);
        Button mAddBtn = (Button) convertView.findViewById(R.id.mAddBtn);
        final GridView gridView = (GridView) convertView.findViewById(R.id.expGridView);


        // The group index picks the icon. Group 0 sets the image source, groups 1 to 3 set the
        // background, and any later group gets no icon set.
        mAdd.setImageDrawable(null);
        if (groupId == 0) {
            mAdd.setImageResource(R.drawable.camera_holder);
        } else if (groupId == 1) {
            mAdd.setBackgroundResource(R.drawable.ic_action_video);
        } else if (groupId == 2) {
            mAdd.setBackgroundResource(R.drawable.voice_recorder);
        } else if (groupId == 3) {
            mAdd.setBackgroundResource(R.drawable.ic_action_copy);
        }


        // The child string becomes the field's hint, not its text, so the field starts empty.
        editName.setHint(childText);

        editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onExpandEdit(editName);
            }
        });
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text gets a .jpg suffix: typing step1 stores step1.jpg, and an empty
                // field stores just .jpg.
                arl.add(editName.getText().toString() + ".jpg");

                // A new grid adapter is built on each press instead of notifying the old one. It
                // reads arl directly, so the grid shows every entry added so far.
                HowDoIAddFileGridView gridViewAdapter = new HowDoIAddFileGridView(_context, mFragment, arl);
                gridView.setAdapter(gridViewAdapter);
                editName.setText("");

                if (groupId == 0) {
                    mAdd.setImageResource(R.drawable.camera_holder);
                } else if (groupId == 1) {
                    mAdd.setBackgroundResource(R.drawable.ic_action_video);
                } else if (groupId == 2) {
                    mAdd.setBackgroundResource(R.drawable.voice_recorder);
                } else if (groupId == 3) {
                    mAdd.setBackgroundResource(R.drawable.ic_action_copy);
                }


            }
        });


        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty field, the tap opens the group's info dialog. Otherwise the typed
                // name, the group index and the tapped icon go to onImageClick; in group 2 with
                // text step1, the fragment gets onImageClick("step1", 2, icon).
                if (editName.getText().toString() == null || editName.getText().toString() == "" || editName.getText().toString().isEmpty()) {
                    mListener.onShowInfoDialog(groupId);

                } else {
                    ImageView image1 = (ImageView) v;
                    mListener.onImageClick(editName.getText().toString(), groupId, image1);
                }


            }
        });

        mAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageView btWrk = (ImageView) v;
                mListener.onLongClick(btWrk, groupId);

                // Returning true consumes the long press, so the icon's click listener does not
                // also fire for it.
                return true;
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same lookup as getChild, so every group's header needs a list in lstChild.
        return this._lstChild.get(this._lstHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._lstHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._lstHeader.size();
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
        // The checked state mirrors isExpanded, so the header's check indicator follows expand and
        // collapse.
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
     * These are the callbacks the fragment receives from this adapter. The group index passed to
     * onShowInfoDialog, onImageClick and onLongClick is the same index that chose the row's icon.
     */
    public interface HowDoIAddExpandableListAdapterListener {
        void onExpandEdit(EditText editName);

        void onImageClick(String editName, int groupPosition, ImageView image1);

        void onEditNameClick();

        void onAddClick();

        void onShowInfoDialog(int groupPosition);

        void onLongClick(ImageView image1, int groupId);

        void onGridViewClick();
    }
}

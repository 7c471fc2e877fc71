package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class HowDoIV2SearchAdapter extends BaseExpandableListAdapter {
    LayoutInflater layoutInflater;
    
    ArrayList<SDMHowDoI.DataContractHowDoISearch> dataList;
    FragmentActivity mActivity;
	CryptLib mCryptLib;
	/**
	 * This is unboxed in getGroupView, so passing null to the constructor would make rendering
	 * throw.
	 */
	Boolean mShowOnlySubject;
	
    public HowDoIV2SearchAdapter(FragmentActivity activity, ArrayList<SDMHowDoI.DataContractHowDoISearch> livePMOs,Boolean pShowOnlySubject) {
        layoutInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference. A null list is allowed and counts as zero
        // groups.
        dataList = livePMOs;
        mActivity = activity;
        mShowOnlySubject = pShowOnlySubject;
         mCryptLib = CryptHelper.getCryptLibObj();
    }
    
    @Override
    public int getGroupCount() {
        // The null check keeps an empty adapter from throwing. getGroup and getChild are not
        // guarded, but they are not reached when the count is zero.
        if (dataList == null) return 0;
        return dataList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
    	return dataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
    ViewGroup parent) {
        
        // A fresh view is inflated on every call and convertView is ignored. Inflating with no
        // parent means no recycled row can carry over old text.
        View groupView = layoutInflater.inflate(R.layout.item_group_searchhowdoi, null);
		CheckedTextView header_textview = (CheckedTextView)groupView.findViewById(R.id.header_textview);
		TextView authorname_textview = (TextView)groupView.findViewById(R.id.authorname_textview);
		TextView date_textview = (TextView)groupView.findViewById(R.id.date_textview);
		
		SDMHowDoI.DataContractHowDoISearch data = (SDMHowDoI.DataContractHowDoISearch)getGroup(groupPosition);
		
		// SPANNABLE keeps the highlight spans built by the fragment for the current search key.
		header_textview.setText(data.ClientSearchHighLightedSubject, TextView.BufferType.SPANNABLE);
		date_textview.setText(CommonUtils.convertServerDateTimeStringToClientString(data.HowDoIDate));
		
		// Both usernames are stored encrypted. Equal values show one decrypted name; different
		// values show both decrypted and joined by a comma, for example requester A and
		// administrator B give "A,B".
		authorname_textview.setText(
				(CommonFunctions.ifStringsSame(data.RequestByUsername, data.AdministeredByUsername)?
						mCryptLib.decrypt(data.RequestByUsername)
						:
							mCryptLib.decrypt(data.RequestByUsername) + ","+ mCryptLib.decrypt(data.AdministeredByUsername))
				);
		// The parent must be an ExpandableListView or the cast throws. Expanding here opens every
		// group as it renders; with only-subject mode on, the groups stay collapsed.
		if(!mShowOnlySubject)
			((ExpandableListView) parent).expandGroup(groupPosition);
		
        return groupView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, which holds that record's detail.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// childPosition is ignored, because the single child is the group's own record.
    	return dataList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        
        View v = layoutInflater.inflate(R.layout.list_item_howdov2search, null);
		
		TextView notes_detail_textview = (TextView)v.findViewById(R.id.notes_detail_textview);
		
		SDMHowDoI.DataContractHowDoISearch data = (SDMHowDoI.DataContractHowDoISearch)getChild(groupPosition, childPosition);
		notes_detail_textview.setText(data.ClientSearchHighLightedDetail, TextView.BufferType.SPANNABLE);
		// The child layout's attachment area is filled from this record's attachment list.
		DataHelperHowDoI.displayAttachments(v, mActivity, data.Attachments,false,null);
        return v;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}

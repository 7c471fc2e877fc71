/*
 * Lists chat users with a selection checkbox and an online indicator, and records picks in the
 * user objects themselves. getView inflates a new row per call and decrypts name and designation
 * when a CryptLib exists. It tags the checkbox with the user's ID plus a comma, colours the
 * indicator from IsOnline and starts an encrypted photo load. Last it hooks up a listener that
 * writes "Y" or "N" into isSelected of the user at that position.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionUser;

import java.util.ArrayList;

public class AddGroupListAdapter extends BaseAdapter {
	
	Context mContext;
	private LayoutInflater mInflater ;
	MobiFragment mFragment;
	Bitmap bitmap;
	Bitmap bitmap1;
	CryptLib _cryptLib;
	
	private ArrayList<DataContractDiscussionUser> arlChatUser = new ArrayList<DataContractDiscussionUser>();
	
	ArrayList<DataContractDiscussionUser> arlSelected = new ArrayList<DataContractDiscussionUser>();
	
	
	public AddGroupListAdapter(Context context, MobiFragment fragment, ArrayList<DataContractDiscussionUser> arlUser ){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mFragment = fragment;
		// The caller's list is kept by reference, so checkbox changes land in the caller's
		// objects; a null list makes getCount throw.
		this.arlChatUser = arlUser;
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		return arlChatUser.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the user.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		final DataContractDiscussionUser item = arlChatUser.get(position); 
		
		// A null entry produces no row, and the method returns null for that position.
		if(item!=null)
		{
			// A fresh row is inflated every time; the convert view is not reused.
			{
				view = mInflater.inflate(R.layout.item_list_messenger_add_group_user, parent, false);
				viewHolder = new ViewHolder();
		
				viewHolder.chkSelect = view.findViewById(R.id.chkSelect);
				viewHolder.txtMessageUserName = view.findViewById(R.id.txtMessageUserName);
				viewHolder.imgMessengerUser = view.findViewById(R.id.imgMessengerUser);
				viewHolder.txtStatus = view.findViewById(R.id.txtStatus);
				viewHolder.hdDiscussionUserID = view.findViewById(R.id.hdDiscussionUserID);
				viewHolder.viewIsOnline = view.findViewById(R.id.viewIsOnline);
				
				view.setTag(viewHolder);
			} 
			{
				// Reads back the holder just set on the new row.
				viewHolder = (ViewHolder) view.getTag();
			}
			
			String strUserName = CommonFunctions.convertToString(item.UserDisplayName);
			String strUserStatus = CommonFunctions.convertToString(item.UserDesignation);
			String strUserPhoto = CommonFunctions.convertToString(item.UserPhoto);
			String strDiscussionUserID = CommonFunctions.convertToString(item.DiscussionUserID);
			// Without a CryptLib the stored name and designation are shown as they are, and the ID
			// and photo reference are never decrypted.
			if(_cryptLib != null)
			{
				strUserName = _cryptLib.decrypt(strUserName);
				strUserStatus = _cryptLib.decrypt(strUserStatus);
			}
			
			// The checkbox tag is the ID with a trailing comma; e.g. ID "17" gives the tag "17,".
			String _str = strDiscussionUserID + ",";
			viewHolder.chkSelect.setTag(_str);
			
			// The state is set before the listener below is attached, so it is not written back to
			// the user.
			if(CommonFunctions.isTrue(item.isSelected))
				viewHolder.chkSelect.setChecked(true);
			else
				viewHolder.chkSelect.setChecked(false);
			
			viewHolder.hdDiscussionUserID.setText(strDiscussionUserID);
			viewHolder.txtMessageUserName.setText(strUserName);
			viewHolder.txtStatus.setText(strUserStatus);
			
			// An empty photo reference skips the LoadEncryptedImage task; otherwise the task runs
			// on the shared image-download executor.
			if(!CommonFunctions.isNullOrEmpty(strUserPhoto))
				new LoadEncryptedImage(mContext, strUserPhoto, viewHolder.imgMessengerUser).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			
			// The useronline colour is used only when isTrue accepts IsOnline; every other value
			// shows useroffline.
			if(CommonFunctions.isTrue(item.IsOnline))
				viewHolder.viewIsOnline.setBackgroundColor(mContext.getResources().getColor(R.color.useronline));
			else
				viewHolder.viewIsOnline.setBackgroundColor(mContext.getResources().getColor(R.color.useroffline));
			
			
			viewHolder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	// Uses the position captured at bind time; e.g. unticking row 0 sets
	            	// arlChatUser.get(0).isSelected to "N".
	            	DataContractDiscussionUser temp = (DataContractDiscussionUser) arlChatUser.get(position);
	            	if(isChecked)
	            		temp.isSelected = "Y";
	            	else
	            		temp.isSelected = "N";
	            }
	        });
		}
		else
		{
			view = null;
		}
		
        return view;
		
	}
	
	static class ViewHolder {
		CheckBox chkSelect;
		TextView txtMessageUserName;
		ImageView imgMessengerUser;
		TextView txtStatus;
		TextView hdDiscussionUserID;
		View viewIsOnline;
    }

}

/*
 * Lists discussion users with a checkbox each and writes every pick straight into the user
 * objects. Each getView call inflates a new row and fills in the name and designation, decrypting
 * them when a CryptLib is available. It then starts an asynchronous encrypted photo load and sets
 * the checkbox from isSelected. Last it attaches a listener that stores "Y" or "N" back into the
 * user at that position, and because the list is held by reference, the caller's own list sees
 * these changes.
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
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer.DataContractDiscussionUser;

import java.util.ArrayList;

public class AddGroupContactListAdapter extends BaseAdapter {

	/**
	 * The constructor's argument replaces this list, and a null argument makes getCount throw.
	 */
	private ArrayList<DataContractDiscussionUser> _arrDiscussionUser = new ArrayList<DataContractDiscussionUser>();
	Context _mContext;
	private LayoutInflater mInflater ;
	Bitmap bitmap;
	Bitmap bitmap1;
	CryptLib _cryptLib;
	
	public AddGroupContactListAdapter(Context context, ArrayList<DataContractDiscussionUser> arrMessagelistUsers){
		_mContext = context;
		this.mInflater = LayoutInflater.from(this._mContext);
		// May be null; getView then shows the stored strings without decrypting them.
		_cryptLib = CryptHelper.getCryptLibObj();
		_arrDiscussionUser = arrMessagelistUsers;		
	}

	@Override
	public int getCount() {
		return _arrDiscussionUser.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the user at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		final DataContractDiscussionUser replyItem = _arrDiscussionUser.get(position);
		
		AddGroupContactListAdapter.ViewHolder viewHolder;
		// A fresh row is inflated every time; the convert view is not reused.
		{
			view = mInflater.inflate(R.layout.item_list_messenger_add_group_user, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.chkSelect = view.findViewById(R.id.chkSelect);
			viewHolder.txtMessageUserName = view.findViewById(R.id.txtMessageUserName);
			viewHolder.imgMessengerUser = view.findViewById(R.id.imgMessengerUser);
			viewHolder.txtStatus = view.findViewById(R.id.txtStatus);
			viewHolder.hdDiscussionUserID = view.findViewById(R.id.hdDiscussionUserID);
			view.setTag(viewHolder);
		} 
		{
			// Reads back the holder just stored on the newly inflated row.
			viewHolder = (AddGroupContactListAdapter.ViewHolder) view.getTag();
		}
		
		
		String strUserName = CommonFunctions.convertToString(replyItem.UserDisplayName);
		String strUserStatus = CommonFunctions.convertToString(replyItem.UserDesignation);
		String strUserPhoto = CommonFunctions.convertToString(replyItem.UserPhoto);
		// Only the name and designation are decrypted; the ID and photo reference are used as
		// stored.
		if(_cryptLib != null)
		{
			strUserName = _cryptLib.decrypt(strUserName);
			strUserStatus = _cryptLib.decrypt(strUserStatus);
		}
		String strDiscussionUserId = CommonFunctions.convertToString(replyItem.DiscussionUserID);
		viewHolder.hdDiscussionUserID.setText(strDiscussionUserId);
		viewHolder.txtMessageUserName.setText(strUserName);
		viewHolder.txtStatus.setText(strUserStatus);
		
		// An empty photo reference skips the load and leaves the image view as inflated; otherwise
		// a LoadEncryptedImage task runs on the shared image-download executor.
		if(!CommonFunctions.isNullOrEmpty(strUserPhoto))
			new LoadEncryptedImage(_mContext, strUserPhoto, viewHolder.imgMessengerUser).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		
		
		// The box is set before the listener is attached, so this initial state is not written
		// back to the user.
		if(CommonFunctions.isTrue(replyItem.isSelected))
			viewHolder.chkSelect.setChecked(true);
		else
			viewHolder.chkSelect.setChecked(false);
		
		viewHolder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Looks the user up by the captured position when the box is toggled; e.g. ticking
            	// row 2 sets _arrDiscussionUser.get(2).isSelected to "Y", and unticking sets "N".
            	DataContractDiscussionUser temp = (DataContractDiscussionUser) _arrDiscussionUser.get(position);
            	if(isChecked)
            		temp.isSelected = "Y";
            	else
            		temp.isSelected = "N";
            }
        });
		
		return view;
	}
	
	static class ViewHolder {
        TextView txtMessageUserName;
        TextView txtStatus;
        ImageView imgMessengerUser;
        CheckBox chkSelect;
        TextView hdDiscussionUserID;
    }

}

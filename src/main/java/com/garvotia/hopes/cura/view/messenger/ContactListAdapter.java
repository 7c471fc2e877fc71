/*
 * Shows each discussion participant as a list row with name, designation, photo, an online colour
 * and an unread count. Name and designation are decrypted through the shared CryptLib when one is
 * available. The photo path is passed as stored to LoadEncryptedImage, which fills the image on
 * the image thread pool. The hosting fragment must be a ContactListAdapterAdapterListener, which
 * the constructor checks with a cast.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	private Context _mContext;
	ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> items;
	ContactListAdapterAdapterListener mListener;
	CryptLib cryptLib;
	MobiFragment mFragment;
	/**
	 * items must be non-null, because getCount and getView use it without a check. A null fragment
	 * passes the cast and leaves mListener null; a fragment of any other type causes a
	 * ClassCastException with its own message.
	 */
	public ContactListAdapter(Context context, MobiFragment mFragment, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> items) {
		_mContext = context;
		this.items = items;
		this.mFragment = mFragment;
		// If CryptHelper returns null here, getView shows the name and designation exactly as
		// stored.
		cryptLib = CryptHelper.getCryptLibObj();
		try {
			mListener = (ContactListAdapterAdapterListener)mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement ContactListAdapter");
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated on every call and convertView is ignored, so each row starts from
		// the layout's defaults.
		View view = View.inflate(_mContext, R.layout.item_list_messenger_user, null);

		holder = new ViewHolder();
		holder.txtMessageUserName = (TextView)view.findViewById(R.id.txtMessageUserName);
		holder.txtStatus = (TextView)view.findViewById(R.id.txtStatus);
		holder.imgUser = (ImageView) view.findViewById(R.id.imgMessengerUser);
		holder.viewIsOnline = (View)view.findViewById(R.id.viewIsOnline);
		holder.lblUnReadCount = (TextView)view.findViewById(R.id.lblUnReadCount);

		SDMDiscussionContainer.DataContractDiscussionUser dataContractDiscussionUser = items.get(position);

		String txtMessageUserName = CommonFunctions.convertToString(dataContractDiscussionUser.UserDisplayName);
		String txtStatus = CommonFunctions.convertToString(dataContractDiscussionUser.UserDesignation);
		String userPhotoURL = CommonFunctions.convertToString(dataContractDiscussionUser.UserPhoto);
		if (cryptLib != null) {
			txtMessageUserName = cryptLib.decrypt(txtMessageUserName);
			txtStatus = cryptLib.decrypt(txtStatus);
		}

		holder.txtMessageUserName.setText(txtMessageUserName);
		holder.txtStatus.setText(txtStatus);

		// The placeholder is set first, so the row shows it while the loader runs and keeps it
		// when there is no photo.
		holder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(userPhotoURL)) {
			LoadEncryptedImage _imageLoader = new LoadEncryptedImage(_mContext, userPhotoURL, holder.imgUser);
			_imageLoader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
		if (CommonFunctions.isTrue(dataContractDiscussionUser.IsOnline)) {
			holder.viewIsOnline.setBackgroundColor(_mContext.getResources().getColor(R.color.useronline));
		} else {
			holder.viewIsOnline.setBackgroundColor(_mContext.getResources().getColor(R.color.useroffline));
		}
		// A count of 1 or more shows its number, for example 3 shows "3"; 0 or a negative count
		// hides the badge.
		if (dataContractDiscussionUser.UnReadCount > 0) {
			holder.lblUnReadCount.setText(CommonFunctions.convertToString(Integer.valueOf(dataContractDiscussionUser.UnReadCount)));
			holder.lblUnReadCount.setVisibility(View.VISIBLE);
		} else {
			holder.lblUnReadCount.setVisibility(View.GONE);
		}

		return view;

	}


	/**
	 * Views found in one participant row, built fresh in getView and not stored on the view.
	 */
	public class ViewHolder {
		public TextView txtMessageUserName;
		public TextView txtSectionTitle;
		public TextView txtStatus;
		public TextView lblUnReadCount;
		public ImageView imgUser;
		public View viewIsOnline;



	}

	/**
	 * Declares no methods; the constructor only requires that the fragment be of this type.
	 */
	public interface ContactListAdapterAdapterListener {

	}

}

/*
 * Shows caregivers as rows with a decrypted name, an asynchronously loaded avatar and an invite
 * checkbox. Toggling a box notifies the owning fragment, which must implement
 * ShowerStaffListAdapterListener. A row is checked when its caregiver profile ID matches a
 * CuraUser in arlSelected or a CareGiverItem in the involved list. Rows are recycled through a
 * holder in the view tag, so each bind resets the checkbox listener and state before applying the
 * item. Passing a resident profile disables taps on the checkboxes.
 */
package com.garvotia.hopes.cura.view.calendar;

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
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;

import java.util.ArrayList;

public class ShowerStaffListAdapter extends BaseAdapter {
	Context mContext;
	MobiFragment mFragment;
	Bitmap bitmap1;
	Bitmap bitmap;
	CryptLib _cryptLib;
	PatientProfile theResident;
	private LayoutInflater mInflater;
	/**
	 * This initial empty list is replaced by the constructor's argument, so getCount uses the
	 * caller's list.
	 */
	private ArrayList<CareGiverItem> arlChatUser = new ArrayList<CareGiverItem>();
	private ArrayList<CareGiverItem> arlInvolvedUser = new ArrayList<CareGiverItem>();
	ArrayList<CuraUser> arlSelected = new ArrayList<CuraUser>();
	ShowerStaffListAdapterListener mListener;

	public ShowerStaffListAdapter(Context context, MobiFragment mFragment, ArrayList<CareGiverItem> arlChatUser, ArrayList<CareGiverItem> arlInvolvedUser) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mFragment = mFragment;
		this.arlChatUser = arlChatUser;
		try {
			mListener = (ShowerStaffListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement StaffListAdapterListener");
		}
		this.arlChatUser = arlChatUser;
		this.arlInvolvedUser = arlInvolvedUser;
		// Obtained once per adapter and used in getView to decrypt each caregiver's given name.
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	public ShowerStaffListAdapter(PatientProfile patientProfile, Context mContext, MobiFragment mFragment, ArrayList<CareGiverItem> arlChatUser, ArrayList<CareGiverItem> arlInvolvedUser) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.theResident = patientProfile;
		this.mFragment = mFragment;
		this.arlChatUser = arlChatUser;
		try {
			mListener = (ShowerStaffListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement ShowerStaffListAdapterListener");
		}
		this.arlChatUser = arlChatUser;
		this.arlInvolvedUser = arlInvolvedUser;
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		return arlChatUser.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		ViewHolder holder;
		if (inView == null) {
			inView = mInflater.inflate(R.layout.item_list_calendar_shower_caregiver, parent, false);
			holder = new ViewHolder();
			holder.chkInvite = (CheckBox) inView.findViewById(R.id.chkInvite);
			holder.txtMessageUserName = (TextView) inView.findViewById(R.id.txtMessageUserName);
			holder.imgMessengerUser = (ImageView) inView.findViewById(R.id.imgMessengerUser);
			holder.txtStatus = (TextView) inView.findViewById(R.id.txtStatus);
			inView.setTag(holder);
		} else {
			holder = (ViewHolder) inView.getTag();
		}
		final CareGiverItem item = arlChatUser.get(pos);
		// Given names are held encrypted, so every bind decrypts before display.
		holder.txtMessageUserName.setText(_cryptLib.decrypt(item.getGivenName()));
		String url = CommonFunctions.convertToString(item.getImageURL());
		// An empty URL clears the image; otherwise a recycled row would keep the previous
		// caregiver's picture.
		if (!CommonFunctions.isNullOrEmpty(url)) {
			LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(mContext, url, holder.imgMessengerUser);
			loadEncryptedImage.loadFromImageCache(false);
			// Loading runs on the shared image download executor, so scrolling does not wait for
			// the image.
			loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		} else {
			holder.imgMessengerUser.setImageDrawable(null);
		}

		// The old listener must be removed before resetting the state. Otherwise setChecked(false)
		// on a recycled row would fire the previous caregiver's listener and report a false
		// uncheck to the fragment.
		holder.chkInvite.setOnCheckedChangeListener(null);
		holder.chkInvite.setChecked(false);
		if (arlSelected != null && arlSelected.size() > 0) {
			for (int i = 0; i < arlSelected.size(); i++) {
				// Matches the row's caregiver profile ID against the CuraUser's caregiver ID,
				// while the involved list below compares profile IDs on both sides.
				if (item.getCareGiverProfileID() == arlSelected.get(i).getCareGiverID()) {
					holder.chkInvite.setChecked(true);
				}
			}
		}
		if (arlInvolvedUser != null && arlInvolvedUser.size() > 0) {
			for (int i = 0; i < arlInvolvedUser.size(); i++) {
				if (item.getCareGiverProfileID() == arlInvolvedUser.get(i).getCareGiverProfileID()) {
					holder.chkInvite.setChecked(true);
				}
			}
		}
		// Attached only after the state is restored, so the fragment is told of user toggles, not
		// of binding.
		holder.chkInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mListener.onChecked(item, isChecked);
			}
		});
		holder.chkInvite.invalidate();

		if (theResident != null) {
			// Every row is disabled in resident mode, since theResident is fixed for the adapter's
			// lifetime.
			holder.chkInvite.setClickable(false);
		}
		return inView;
	}

	static class ViewHolder {
		CheckBox chkInvite;
		TextView txtMessageUserName;
		ImageView imgMessengerUser;
		TextView txtStatus;
	}

	public interface ShowerStaffListAdapterListener {
		public void onChecked(CareGiverItem chatUser, boolean isChecked);

	}
}

/*
 * Binds an editable list of relevant parties, each row switching between display mode and edit
 * mode through the row object's ClientIsEditMode flag. The edit, save and delete buttons act
 * directly on the row objects in mList and then call notifyDataSetChanged so the list redraws each
 * row in its current mode. Text typed in edit mode but not yet saved is kept in mDrafts so it
 * survives redraws. The caller reads back the edited list and the IDs of removed rows through
 * getUpdatedDataSource and getDeletedList.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MentalCapacityPersonConsultedAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> mList;
	private LayoutInflater mInflater;
	/**
	 * IDs of removed rows whose RelevantPartyID was nonzero, collected for the caller after
	 * editing.
	 */
	private ArrayList<Integer>  mDeletedList;
	private CryptLib mCryptLib; 
	/**
	 * Unsaved edits keyed by object identity rather than equals, so two rows with equal fields
	 * keep separate drafts and changing a row's fields does not lose its entry; index 0 holds the
	 * name, index 1 the views.
	 */
	private Map<SDMMentalCapacity.MentalCapacityRelevantPartiesDC, String[]> mDrafts = new IdentityHashMap<>();
	
	public MentalCapacityPersonConsultedAdapter(Context context, ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> list) {
		mContext = context;
		this.mList=list;
		this.mDeletedList = new ArrayList<Integer>();
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCryptLib = CryptHelper.getCryptLibObj();
	}
	
	@Override
	public int getCount() {
		if(mList.size()==0)
			return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=mInflater.inflate(R.layout.item_mentalcapacitypersoninvolved, null);
		
		final ImageView saveImageView=(ImageView)convertView.findViewById(R.id.save_image_view);
		final ImageView deleteImageView=(ImageView)convertView.findViewById(R.id.delete_image_view);
		final ImageView editImageView=(ImageView)convertView.findViewById(R.id.edit_image_view);
		
		final EditText personname_edit_text=(EditText)convertView.findViewById(R.id.personname_edit_text);
		final EditText views_edit_text=(EditText)convertView.findViewById(R.id.views_edit_text);
		
		final TextView personNameTextView=(TextView)convertView.findViewById(R.id.personname_text_view);
		final TextView viewsTextView=(TextView)convertView.findViewById(R.id.views_text_view);
		
		// The row object itself is captured by the listeners below, so their changes land in mList
		// without copying.
		final SDMMentalCapacity.MentalCapacityRelevantPartiesDC data=(SDMMentalCapacity.MentalCapacityRelevantPartiesDC)getItem(position);
		
		//edit or display mode
		if(data.ClientIsEditMode){
			personname_edit_text.setVisibility(View.VISIBLE);
			views_edit_text.setVisibility(View.VISIBLE);
			personNameTextView.setVisibility(View.GONE);
			viewsTextView.setVisibility(View.GONE);
			saveImageView.setVisibility(View.VISIBLE);
			deleteImageView.setVisibility(View.GONE);
			editImageView.setVisibility(View.GONE);
		}else{
			personname_edit_text.setVisibility(View.GONE);
			views_edit_text.setVisibility(View.GONE);
			personNameTextView.setVisibility(View.VISIBLE);
			viewsTextView.setVisibility(View.VISIBLE);
			saveImageView.setVisibility(View.GONE);
			deleteImageView.setVisibility(View.VISIBLE);
			editImageView.setVisibility(View.VISIBLE);
		}
		
		//Bind data
		
		
		String personname=mCryptLib.decrypt(data.PersonName);
		String views=CommonFunctions.convertToString(data.ViewsDetail);
		
		// PersonName is passed through mCryptLib.decrypt for display, and save passes the typed
		// name through encrypt, so the field in mList stays in the crypt helper's format.
		personname_edit_text.setText(personname);
		personNameTextView.setText(personname);
		
		views_edit_text.setText(views);
		viewsTextView.setText(views);
		
		// In edit mode, typed text that is not yet saved is kept per row so a rebind shows it again.
		if(data.ClientIsEditMode){
			// When a draft exists it replaces the stored values just set, so text typed before a
			// redraw reappears.
			String[] draft=mDrafts.get(data);
			if(draft!=null){
				personname_edit_text.setText(draft[0]);
				views_edit_text.setText(draft[1]);
			}
			// One watcher serves both fields and snapshots both on every change, so the draft
			// holds the pair as last shown.
			TextWatcher watcher=new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mDrafts.put(data, new String[]{personname_edit_text.getText().toString(), views_edit_text.getText().toString()});
				}
			};
			// Attached after the texts are set, so binding the row does not itself create a draft.
			personname_edit_text.addTextChangedListener(watcher);
			views_edit_text.addTextChangedListener(watcher);
		}
		
		saveImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String personName = CommonFunctions.getEditTextValue(personname_edit_text);
				// A blank or whitespace-only name is rejected with a message, and the row stays in
				// edit mode with its draft kept.
				if(CommonFunctions.isNullOrEmptyOrWhiteSpace(personName)){
					String errorMessage = CommonFunctionValidations.getSelectRequestMessage(mContext, R.string.mentalcapacity_subheader_relevantparties_namelist);
					AppUtils.showToastAccessabilityMessage(mContext, errorMessage);
					return;
				}
				
				data.PersonName=mCryptLib.encrypt(personName);
				data.ViewsDetail=CommonFunctions.getEditTextValue(views_edit_text);
				// Leaving edit mode and dropping the draft before the redraw makes the row show
				// the values just saved.
				data.ClientIsEditMode=false;
				mDrafts.remove(data);
				notifyDataSetChanged();
				
			}
		});
		
		editImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					data.ClientIsEditMode=true;
					notifyDataSetChanged();
				
			}
		});
		
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A row with RelevantPartyID 0 is not recorded here; it is only dropped from
					// the list.
					if(data.RelevantPartyID!=0)
						mDeletedList.add(data.RelevantPartyID);
					mList.remove(data);
					// The draft goes too, so the map keeps no entry for a row that is no longer
					// listed.
					mDrafts.remove(data);
					notifyDataSetChanged();
				} catch (Exception e) {
					
				}
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Returns the live list the row buttons have been editing, not a copy.
	 */
	public List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> getUpdatedDataSource() {
		return mList;
	}
	
	public ArrayList<Integer>  getDeletedList() {
		return mDeletedList;
	}

}

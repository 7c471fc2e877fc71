/*
 * Adapter for relative-consent rows, each with a select box, authority name, method-of-discussion
 * spinner, remarks, consent time and approved box. User edits are written straight into the row
 * objects of the list passed in, and the caller reads that list back through getSelectedConsent
 * and getDeletedConsent. Picking a date is a two-step handshake: a click on the date icon saves
 * the row and its label, then calls the listener, and the host later passes the chosen date to
 * notifyConsentDateSelected. While getView fills widgets, isDataBinding is true, so listeners
 * triggered by the fill, such as the remarks TextWatcher after setText, return without touching
 * the model.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PCPRelativeConsentAdapter extends BaseAdapter implements CSpinner.CSpinnerListener {
	public static final String TAG = "PCPRelativeConsentAdapter";

	private Context mContext;
	CryptLib _cryptLib;
	LayoutInflater inflater;

	boolean isDataBinding = false;
	/**
	 * The row and label from the most recent date-icon click wait here for
	 * notifyConsentDateSelected. Only one is held at a time, and a later click replaces it.
	 */
	private SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent tempDataHolderForInformedDateTimePicker;

	private TextView tempHolderForInformedDateTimeLabel;

	private ArrayList<SpinnerTextValueData> mMethodOfDiscussionList;

	private ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> dataList;

	private ICarePlanRelativeConsentAdapterListener mCarePlanRelativeConsentAdapterListener;


	public PCPRelativeConsentAdapter(Context context, ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> dataList, ICarePlanRelativeConsentAdapterListener listener) {
		super();
		this.mContext = context;
		this.dataList = dataList;
		_cryptLib = CryptHelper.getCryptLibObj();

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCarePlanRelativeConsentAdapterListener = listener;

		// The order of this lookup matters: its first entry becomes the default method.
		mMethodOfDiscussionList = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("DISCUSSIONTYPE");

		setDefaultMethodOfDiscussion();
	}

	/**
	 * Runs once, from the constructor. Rows whose MethodOfDiscussionID is 0 get the first lookup
	 * value. With values ["3","5"], a row holding 0 becomes 3 and a row holding 5 is left alone.
	 */
	private void setDefaultMethodOfDiscussion() {
		if (mMethodOfDiscussionList != null && dataList != null) {
			if (mMethodOfDiscussionList.size() > 0) {
				int defaultMethodOfDiscussionID = CommonFunctions.getIntValue(mMethodOfDiscussionList.get(0).value);
				for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent consentItem : dataList) {
					if (consentItem.MethodOfDiscussionID == 0) {
						consentItem.MethodOfDiscussionID = defaultMethodOfDiscussionID;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Unlike the consent getters, this needs a non-null list.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder reusableViewHolder;
		boolean justCreated = false;
		isDataBinding = true;

		// A new row view gets its holder stored as the tag, and justCreated makes sure listeners
		// are attached only once per view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_relativeconsent, null);

			reusableViewHolder = new ViewHolder();
			reusableViewHolder.imgInformedDateTime = (ImageView) convertView.findViewById(R.id.imgInformedDateTime);
			reusableViewHolder.lblNewEntryInformedDateTime = (TextView) convertView.findViewById(R.id.lblNewEntryInformedDateTime);
			reusableViewHolder.remarks_edit_text = (EditText) convertView.findViewById(R.id.remarks_edit_text);
			reusableViewHolder.spinMethodOfDiscussion = (CSpinner) convertView.findViewById(R.id.spinMethodOfDiscussion);
			reusableViewHolder.lblAuthority = (TextView) convertView.findViewById(R.id.lblAuthority);
			reusableViewHolder.select_checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
			reusableViewHolder.approved_checkbox = (CheckBox) convertView.findViewById(R.id.approved_checkbox);


			convertView.setTag(reusableViewHolder);
			justCreated = true;
		} else {
			reusableViewHolder = (ViewHolder) convertView.getTag();
		}

		//final copy used by the listeners below
		final ViewHolder reusableViewHolder2 = reusableViewHolder;

		final SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent dataItem = (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent) getItem(position);

		// The listeners read holder.dataItem when an event fires, so updating it here points a
		// recycled view's listeners at the row it now shows.
		reusableViewHolder.dataItem = dataItem;

		// Set before bindMethodOfDiscussion because that method passes the flag to the adapter it
		// creates.
		reusableViewHolder.spinMethodOfDiscussion.isActivated = true;//predetermine for bindMethodOfDiscussion()
		bindMethodOfDiscussion(reusableViewHolder.spinMethodOfDiscussion);
		reusableViewHolder.lblAuthority.setText(dataItem.AuthorityName);
		// A selected row shows its stored values. An unselected row clears and disables its
		// widgets on screen but leaves the model's remarks and approval as they are.
		if (dataItem.ClientIsSelected) {
			reusableViewHolder.select_checkbox.setChecked(true);
			if (dataItem.MethodOfDiscussionID > 0 && reusableViewHolder.spinMethodOfDiscussion.isActivated) {
				CommonFunctions.selectSpinnerSimpleTextDefaultValue(reusableViewHolder.spinMethodOfDiscussion, CommonFunctions.convertToString(dataItem.MethodOfDiscussionID));
			}
			reusableViewHolder.remarks_edit_text.setText(dataItem.Remarks);
			reusableViewHolder.lblNewEntryInformedDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(dataItem.ConsentDateTime));

			boolean isApproved = CommonFunctions.ifStringsSame(dataItem.IsApproved, "Y");
			reusableViewHolder.approved_checkbox.setChecked(isApproved);

			toggleEnable(reusableViewHolder, true);
		} else {
			reusableViewHolder.select_checkbox.setChecked(false);
			reusableViewHolder.remarks_edit_text.setText("");
			reusableViewHolder.lblNewEntryInformedDateTime.setText("");
			reusableViewHolder.approved_checkbox.setChecked(false);

			toggleEnable(reusableViewHolder, false);
		}

		if (justCreated) {
			reusableViewHolder.spinMethodOfDiscussion.setOnItemSelectedListener(null);
			reusableViewHolder.spinMethodOfDiscussion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Saves the chosen lookup value only outside binding and only while the
					// spinner is active and enabled, that is, for a selected row.
					if (isDataBinding) return;
					if (!reusableViewHolder2.spinMethodOfDiscussion.isActivated)
						return;
					if (!reusableViewHolder2.spinMethodOfDiscussion.isEnabled())
						return;
					if (reusableViewHolder2.dataItem == null)
						return;

					String selectedMethodOfDiscussionID = SpinnerTextValueData.getSelectedValue(reusableViewHolder2.spinMethodOfDiscussion);
					reusableViewHolder2.dataItem.MethodOfDiscussionID = CommonFunctions.getIntValue(selectedMethodOfDiscussionID);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			reusableViewHolder.select_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDataBinding) return;
					if (reusableViewHolder2.dataItem == null)
						return;
					// Checking a row whose date label is empty stamps the current server time.
					// Every other click, including unchecking, clears both ConsentDateTime and the
					// label.
					reusableViewHolder2.dataItem.ClientIsSelected = reusableViewHolder2.select_checkbox.isChecked();
					toggleEnable(reusableViewHolder2, reusableViewHolder2.dataItem.ClientIsSelected);
					if (reusableViewHolder2.select_checkbox.isChecked()
							&& CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reusableViewHolder2.lblNewEntryInformedDateTime))) {
						reusableViewHolder2.dataItem.ConsentDateTime = CommonUtils.getCurrentServer();
						reusableViewHolder2.lblNewEntryInformedDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(reusableViewHolder2.dataItem.ConsentDateTime));
					} else {
						reusableViewHolder2.dataItem.ConsentDateTime = "";
						reusableViewHolder2.lblNewEntryInformedDateTime.setText("");
					}
				}
			});
			reusableViewHolder.approved_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDataBinding) return;
					if (reusableViewHolder2.dataItem == null)
						return;
					// The model stores the approval as "Y" or "N", not as a boolean.
					reusableViewHolder2.dataItem.IsApproved = (reusableViewHolder2.approved_checkbox.isChecked()) ? "Y" : "N";
				}
			});
			reusableViewHolder.remarks_edit_text.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (isDataBinding) return;
					// A disabled box, which is an unselected row, never writes its text back.
					if (!reusableViewHolder2.remarks_edit_text.isEnabled())
						return;
					if (reusableViewHolder2.dataItem == null)
						return;
					reusableViewHolder2.dataItem.Remarks = CommonFunctions.getEditTextValue(reusableViewHolder2.remarks_edit_text);
				}
			});

			reusableViewHolder.imgInformedDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDataBinding) return;
					if (!reusableViewHolder2.imgInformedDateTime.isEnabled())
						return;
					if (reusableViewHolder2.dataItem == null)
						return;

					// The date arrives later through notifyConsentDateSelected, so the target row
					// has to be kept until then.
					tempDataHolderForInformedDateTimePicker = reusableViewHolder2.dataItem;
					tempHolderForInformedDateTimeLabel = reusableViewHolder2.lblNewEntryInformedDateTime;

					mCarePlanRelativeConsentAdapterListener.pickCarePlanRelativeConsentDateTime();
				}
			});
		}

		// Reset at the end so that user events after binding reach the model.
		isDataBinding = false;

		return convertView;
	}

	/**
	 * Disabling also unchecks the approved box and hides the spinner while keeping its space.
	 * setChecked does not fire the click listener, so IsApproved in the model is unchanged.
	 */
	private void toggleEnable(ViewHolder mViewHolder, boolean enable) {
		if (mViewHolder == null)
			return;

		mViewHolder.spinMethodOfDiscussion.setEnabled(enable);
		mViewHolder.remarks_edit_text.setEnabled(enable);
		mViewHolder.imgInformedDateTime.setEnabled(enable);
		mViewHolder.approved_checkbox.setEnabled(enable);
		if (!enable) {
			mViewHolder.approved_checkbox.setChecked(false);
			mViewHolder.spinMethodOfDiscussion.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.spinMethodOfDiscussion.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds one row view's widgets and the row object they currently show.
	 */
	public class ViewHolder {
		TextView lblNewEntryInformedDateTime;
		ImageView imgInformedDateTime;
		EditText remarks_edit_text;
		CSpinner spinMethodOfDiscussion;
		TextView lblAuthority;
		CheckBox select_checkbox;
		CheckBox approved_checkbox;

		SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent dataItem;

	}

	void bindMethodOfDiscussion(CSpinner spinnerCSpinner) {
		if (mMethodOfDiscussionList == null)
			return;
		if (spinnerCSpinner == null)
			return;
		// The adapter is created only once per spinner view, so the isActivated value at the first
		// bind stays fixed for that view.
		if (spinnerCSpinner.getAdapter() != null)
			return;

		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(mContext, mMethodOfDiscussionList, spinnerCSpinner.isActivated);
		spinnerCSpinner.setAdapter(spinnerAdapter);
	}

	/**
	 * Stores the chosen time in server format on the pending row and shows it in client format. A
	 * null date or no pending row does nothing, and the target is not cleared, so a repeat call
	 * writes to the same row again.
	 */
	public void notifyConsentDateSelected(Calendar dateSelected) {
		if (dateSelected != null) {
			if (tempDataHolderForInformedDateTimePicker != null && tempHolderForInformedDateTimeLabel != null) {
				tempDataHolderForInformedDateTimePicker.ConsentDateTime = CommonUtils.converClienttoServer(dateSelected);
				tempHolderForInformedDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForInformedDateTimePicker.ConsentDateTime));
			}

		}
	}

	/**
	 * Returns the selected rows in list order, or an empty list when dataList is null. A row whose
	 * PatientAuthorityID is 0 is logged but still included.
	 */
	public ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> getSelectedConsent() {
		ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> data = new ArrayList<>();
		if (dataList != null) {
			for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent item : dataList) {
				if (item.ClientIsSelected) {
					if (item.PatientAuthorityID == 0) {
						Log.d(TAG, "PatientAuthorityID:" + item.PatientAuthorityID);
					}
					data.add(item);
				}
			}
		}
		return data;
	}

	/**
	 * Returns the unselected rows that already have a nonzero CarePlanConsentDetailID. For
	 * example, a saved row with detail ID 12 that was later unchecked is returned, while an
	 * unchecked row with ID 0 is not. No row can appear in both this list and the selected list.
	 */
	public ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> getDeletedConsent() {
		ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> data = new ArrayList<>();
		if (dataList != null) {
			for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent item : dataList) {
				if (!item.ClientIsSelected && item.CarePlanConsentDetailID != 0) {
					data.add(item);
				}
			}
		}
		return data;
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {

	}

	/**
	 * The host implements this to open a date picker, and reports the chosen date back through
	 * notifyConsentDateSelected.
	 */
	public interface ICarePlanRelativeConsentAdapterListener {
		void pickCarePlanRelativeConsentDateTime();
	}


}

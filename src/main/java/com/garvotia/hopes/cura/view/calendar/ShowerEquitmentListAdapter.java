/*
 * Shows equipment items as checkbox rows and tells the owning fragment whenever a box is toggled;
 * the fragment must implement ShowerEquitmentListAdapterListener. A row starts checked when its
 * equipment ID appears in arlSelected or in the involved list given at construction. When a
 * resident profile is passed through the second constructor, taps on the checkboxes are disabled.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;

import java.util.ArrayList;

public class ShowerEquitmentListAdapter extends BaseAdapter {
	Context mContext;
	MobiFragment mFragment;
	private LayoutInflater mInflater;
	private ArrayList<EquitmentItem> arlEquitment = new ArrayList<EquitmentItem>();
	ArrayList<EquitmentItem> arlSelected = new ArrayList<EquitmentItem>();
	private ArrayList<EquitmentItem> arlInvolvedEquitmentItem = new ArrayList<EquitmentItem>();
	ShowerEquitmentListAdapterListener mListener;
	PatientProfile theResident;

	/**
	 * Both constructors keep the given lists by reference and differ only in whether theResident
	 * is set.
	 */
	public ShowerEquitmentListAdapter(Context context, MobiFragment mFragment, ArrayList<EquitmentItem> arlequitmentConfig, ArrayList<EquitmentItem> arlInvolvedEquitment) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mFragment = mFragment;
		try {
			mListener = (ShowerEquitmentListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement ShowerEquitmentListAdapterListener");
		}
		this.arlEquitment = arlequitmentConfig;
		this.arlInvolvedEquitmentItem = arlInvolvedEquitment;
	}

	public ShowerEquitmentListAdapter(PatientProfile patientProfile, Context mContext, MobiFragment mFragment, ArrayList<EquitmentItem> arlequitmentConfig, ArrayList<EquitmentItem> arlInvolvedEquitment) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.theResident = patientProfile;
		this.mFragment = mFragment;
		try {
			mListener = (ShowerEquitmentListAdapterListener) mFragment;
		} catch (ClassCastException e) {
			throw new ClassCastException(mFragment.toString() + " must implement ShowerEquitmentListAdapterListener");
		}
		this.arlEquitment = arlequitmentConfig;
		this.arlInvolvedEquitmentItem = arlInvolvedEquitment;
	}

	@Override
	public int getCount() {
		return arlEquitment.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the equipment item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		ViewHolder holder;
		final EquitmentItem equitment = arlEquitment.get(pos);
		// A new row is inflated on every call and convertView is ignored; the holder is stored and
		// read back but never used for reuse.
		View view = mInflater.inflate(R.layout.item_list_calendar_shower_equitment, parent, false);
		holder = new ViewHolder();
		holder.chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
		holder.txtEquitmentName = (TextView) view.findViewById(R.id.txtEquitmentName);
		view.setTag(holder);
		holder = (ViewHolder) view.getTag();

		holder.txtEquitmentName.setText(equitment.getEquipmentName());

		// Cleared first, then set on any ID match in either list. For example, ID 5 present only
		// in the involved list still shows checked.
		holder.chkSelect.setChecked(false);
		if (arlSelected != null && arlSelected.size() > 0) {
			for (int i = 0; i < arlSelected.size(); i++) {
				if (equitment.getEquipmentID() == arlSelected.get(i).getEquipmentID()) {
					holder.chkSelect.setChecked(true);
				}
			}
		}
		if (arlInvolvedEquitmentItem != null && arlInvolvedEquitmentItem.size() > 0) {
			for (int i = 0; i < arlInvolvedEquitmentItem.size(); i++) {
				if (equitment.getEquipmentID() == arlInvolvedEquitmentItem.get(i).getEquipmentID()) {
					holder.chkSelect.setChecked(true);
				}
			}
		}
		holder.chkSelect.invalidate();
		if (theResident != null) {
			// In resident mode taps cannot toggle the box, so the listener below is not reached by
			// the user.
			holder.chkSelect.setClickable(false);
		}
		// Attached after the initial setChecked calls, so restoring the state does not notify the
		// fragment; only later changes do.
		holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This adapter never adds to arlSelected, so the fragment learns of the change,
				// but a redrawn row takes its state from the two lists as they stand.
				mListener.onEquitmentChecked(equitment, isChecked);
			}
		});
		return view;
	}

	static class ViewHolder {
		CheckBox chkSelect;
		TextView txtEquitmentName;
	}

	public interface ShowerEquitmentListAdapterListener {
		public void onEquitmentChecked(EquitmentItem equitmentItem, boolean isChecked);

	}
}

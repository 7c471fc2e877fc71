/*
 * Shows one summary row per mental capacity toolkit record: assessment date, decision, outcome,
 * draft status, and who last updated it and when, with dates converted from server to client
 * format by CommonUtils. Alongside the list binding it offers three helpers that turn form details
 * and user IDs into display text; getView itself does not call them.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MentalCapacityToolKitAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;


	/**
	 * Read directly by getItem; null is allowed and counts as an empty list.
	 */
	public ArrayList<SDMMentalCapacity.MentalCapacityToolKitListDC> dataList;
	Context context;
	/**
	 * Users searched by getUserName to turn an ID into a name.
	 */
	ArrayList<UserModel> userModels;

	public MentalCapacityToolKitAdapter(Context context, ArrayList<SDMMentalCapacity.MentalCapacityToolKitListDC> dataList, ArrayList<UserModel> userModels)
	{
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		this.context = context;
		this.userModels = userModels;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (dataList != null)
			count = dataList.size();
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		// Child views are looked up once per inflated row and reused through the tag on recycled
		// views.
		if (view == null)
		{
			view = layoutInflater.inflate(R.layout.itemlist_mentacapacitytoolkit, parent, false);
			holder = new ViewHolder();
			holder.date = view.findViewById(R.id.date);
			holder.whatDecision = view.findViewById(R.id.whatDecision);
			holder.mcaDecision = view.findViewById(R.id.mcaDecision);
			holder.status = view.findViewById(R.id.status);
			holder.updatedBy = view.findViewById(R.id.updatedBy);
			holder.updatedDate = view.findViewById(R.id.updatedDate);


			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		SDMMentalCapacity.MentalCapacityToolKitListDC data = (SDMMentalCapacity.MentalCapacityToolKitListDC) getItem(position);
		holder.date.setText(CommonUtils.convertServerDateTimeStringToClientString(data.DateOfAssessment));
		holder.whatDecision.setText(data.WhatDecisionNeedstobeTaken);
		holder.mcaDecision.setText(data.MCADecision);
		// Only the exact string "Y" gives Draft; any other value, including "y", shows Confirmed.
		holder.status.setText(data.IsDraft.equals("Y") ? "Draft" : "Confirmed");
		holder.updatedBy.setText(data.UpdatedBy);
		holder.updatedDate.setText(CommonUtils.convertServerDateTimeStringToClientString(data.UpdatedDate));

		return view;
	}

	/**
	 * Adds one line per ticked care task in a fixed order, then the Other text; e.g. IsWashing and
	 * IsDressing set with Other "Walks" gives "Washing/Showering\nDressing\nOther : Walks". Each
	 * task line ends with a newline, so with Other empty the result has a trailing one.
	 */
	public String getDecision(SDMMCA.MentalCapacityFormDetails details)
	{
		StringBuilder sb = new StringBuilder();
		if (details.IsWashing)
		{
			sb.append("Washing/Showering");
			sb.append("\n");
		}
		if (details.IsFeeding)
		{
			sb.append("Feeding/Nutrition");
			sb.append("\n");
		}
		if (details.IsChanging)
		{
			sb.append("Changing incontinence pads");
			sb.append("\n");
		}
		if (details.IsDressing)
		{
			sb.append("Dressing");
			sb.append("\n");
		}
		if (!TextUtils.isEmpty(details.Other))
		{
			sb.append("Other : " + details.Other);
		}
		return sb.toString();
	}

	public String getCapacityDetail(SDMMCA.MentalCapacityFormDetails details)
	{
		// Picks between two string resources, so the wording follows the device's locale.
		return details.HasCapacity ? context.getString(R.string.has_capacity) : context.getString(R.string.lack_capacity);
	}

	/**
	 * Scans every user and keeps the last match, preferring UserDisplayName and falling back to
	 * Username when it is empty; returns an empty string when the list is null, empty or holds no
	 * user with that ID.
	 */
	public String getUserName(int id)
	{
		String userName = "";
		if (userModels != null && userModels.size() > 0)
		{
			for (UserModel userModel : userModels)
			{
				if(userModel.UserID == id){
					userName = TextUtils.isEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName;
				}
			}
		}
		return userName;
	}

	private class ViewHolder
	{

		public TextView date;
		public TextView whatDecision;
		public TextView mcaDecision;
		public TextView status;
		public TextView updatedBy;
		public TextView updatedDate;

	}
}

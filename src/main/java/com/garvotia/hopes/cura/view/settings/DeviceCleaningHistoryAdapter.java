/*
 * Binds device-cleaning history records to list rows. Each row shows who did the cleaning,
 * decrypted through a shared crypt object, and the cleaning time, converted from the server format
 * for display. Rows are recycled through a view holder kept in the row's tag, and only the first
 * row shows the header block.
 */
package com.garvotia.hopes.cura.view.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DeviceCleaningHistoryAdapter extends BaseAdapter {
	Context context;
	ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> historyList;

	public DeviceCleaningHistoryAdapter(Context context, ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> dataList) {
		this.context = context;
		historyList = dataList;
		// Fetched once here and reused by every getView call to decrypt each row's cleaner field.
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	CryptLib _cryptLib;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		if (historyList == null)
			return 0;
		else
			return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when nothing can be recycled, and its holder is stored with
		// setTag so later binds skip the findViewById lookups.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.devicecleaninghistory, null);

			holder = new ViewHolder();
			holder.lltHeader = (ViewGroup) convertView.findViewById(R.id.lltHeader);
			holder.cleanedby_text_view = (TextView) convertView.findViewById(R.id.cleanedby_text_view);
			holder.cleaneddate_text_view = (TextView) convertView.findViewById(R.id.cleaneddate_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row that last showed position 0 would
		// otherwise carry a visible header into another position.
		if (position == 0) {
			holder.lltHeader.setVisibility(View.VISIBLE);
		} else {
			holder.lltHeader.setVisibility(View.GONE);
		}

		SDMDeviceCleaning.DeviceCleaningHistory item = (SDMDeviceCleaning.DeviceCleaningHistory) getItem(position);

		// The stored cleaner value is encrypted and is decrypted again on every bind.
		holder.cleanedby_text_view.setText(_cryptLib.decrypt(item.CleanedBy));
		holder.cleaneddate_text_view.setText(CommonUtils.convertServerDateTimeStringToClientString(item.CleanedDateTime));
		return convertView;
	}

	private class ViewHolder {
		private ViewGroup lltHeader;
		private TextView cleanedby_text_view;
		private TextView cleaneddate_text_view;
	}
}

/*
 * Turns a list of session records into grid cells, each showing the session's SessionName. Each
 * getView call inflates a new item_list_session view, tags it with a fresh holder and fills only
 * its title. getItem returns null and getItemId returns 0 for every position, so callers can
 * identify a cell only by its position in the list passed to the constructor.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class CRCSessionGridAdapter extends BaseAdapter {

	private MobiFragmentActivity mContext;
	private final static String TAG = CRCSessionGridAdapter.class.getSimpleName();
	private ArrayList<KeyValueObject> sessions;
	private ViewmHolder mHolder = null;

	public CRCSessionGridAdapter(MobiFragmentActivity fragmentActivity, ArrayList<KeyValueObject> sessions) {
		this.mContext = fragmentActivity;
		this.sessions = sessions;
	}

	@Override
	public int getCount() {
		return sessions.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = LayoutInflater.from(mContext);

		View v = null;
		mHolder = new ViewmHolder();
		v = vi.inflate(R.layout.item_list_session, parent, false);

		v.setTag(mHolder);

		mHolder.title = (TextView) v.findViewById(R.id.txtSessionName);

		// The position indexes sessions directly. A record without SessionName gets a null value,
		// which TextView shows as empty text.
		KeyValueObject obj = sessions.get(position);
		mHolder.title.setText(obj.getMapKeyValue().get("SessionName"));

		return v;
	}

	private static class ViewmHolder {
		private ImageView imgToDoList;
		private ImageView imgCritical;
		private ImageView patientPhoto, imgNotes;
		private TextView title;
		private RelativeLayout rlNotificaltionLevelOne,rlImageContainer;
	}

}

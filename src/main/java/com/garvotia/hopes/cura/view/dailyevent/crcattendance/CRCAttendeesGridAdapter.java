/*
 * Builds grid cells for a session's attendees, each showing the patient's name and photo plus an
 * early-exit icon, with the photo dimmed for anyone not marked present. Every getView call
 * inflates a fresh item_list_patient cell rather than reusing convertView, and overwrites the
 * shared mHolder field. Photos are loaded through ImageLoader, with a person placeholder shown
 * until they arrive.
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
import com.garvotia.hopes.cura.utils.imagedownloder.ImageLoader;

import java.util.ArrayList;

public class CRCAttendeesGridAdapter extends BaseAdapter {

	private MobiFragmentActivity mContext;
	private final static String TAG = CRCSessionGridAdapter.class.getSimpleName();
	private ArrayList<KeyValueObject> attendees;
	private ViewmHolder mHolder = null;

	public CRCAttendeesGridAdapter(MobiFragmentActivity fragmentActivity, ArrayList<KeyValueObject> attendees) {
		this.mContext = fragmentActivity;
		this.attendees= attendees;
	}

	@Override
	public int getCount() {
		return attendees.size();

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
		v = vi.inflate(R.layout.item_list_patient, parent, false);

		v.setTag(mHolder);

		mHolder.patientPhoto = (ImageView) v.findViewById(R.id.image);

		mHolder.imgEarlyExit=(ImageView) v.findViewById(R.id.imgEarlyExit);
		mHolder.title = (TextView) v.findViewById(R.id.title);
		mHolder.rlNotificaltionLevelOne=(RelativeLayout) v.findViewById(R.id.rlNotificaltionLevelOne);
		mHolder.rlImageContainer=(RelativeLayout) v.findViewById(R.id.rlImageContainer);

		KeyValueObject obj = attendees.get(position);
		// Any AttendanceStatus other than "P" (case-insensitive) counts as absent. Each record
		// must carry this key, because equalsIgnoreCase is called on the value itself.
		if(obj.getMapKeyValue().get("AttendanceStatus").equalsIgnoreCase("P"))
		{
			//present patient
		}
		else
		{
			//absent Patient
			vi.inflate(R.layout.overlay_pane, parent, false);
			// ImageView.setAlpha(int) takes 0 to 255, so 45 leaves the photo at roughly a sixth of
			// full opacity.
			mHolder.patientPhoto.setAlpha(45);

		}

		mHolder.title.setText(obj.getMapKeyValue().get("PatientName"));
		// EarlyExitFlag "Y" shows the icon, and any other value hides it with GONE so it takes no
		// space. The value must be present, since it is dereferenced directly.
		if(obj.getMapKeyValue().get("EarlyExitFlag").equalsIgnoreCase("Y"))
		{
			mHolder.imgEarlyExit.setVisibility(View.VISIBLE);
		}
		else
		{
			mHolder.imgEarlyExit.setVisibility(View.GONE);
		}
		String photo=obj.getMapKeyValue().get("PatientPhoto");
		ImageLoader imageLoader=new ImageLoader(mContext);
		// The first and last characters of PatientPhoto are dropped before loading; for example, a
		// 10-character value passes characters 1 through 8. The value must be at least two
		// characters long, or substring throws.
		imageLoader.displayImage(photo.substring(1,photo.length()-1), mHolder.patientPhoto, R.drawable.imageplaceholderperson);
		return v;
	}

	private static class ViewmHolder {
		private ImageView imgToDoList;
		private ImageView imgCritical;
		private ImageView patientPhoto, imgNotes,imgEarlyExit;
		private TextView title;
		private RelativeLayout rlNotificaltionLevelOne,rlImageContainer;
	}

}

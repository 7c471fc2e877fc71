/*
 * Binds a list of patient profiles to rows that show each patient's name, a photo loaded through
 * the encrypted image helper, a maroon frame for critical-list patients, and a notification strip
 * that animates for overdue tasks or is tinted for upcoming ones. The isSelectable flag picks the
 * selection layout or the square layout. Rows are reused through a holder kept in the view tag, so
 * getView first resets colours, animation and photo, then applies the patient's state.
 * stopAnimations and resumeAnimations toggle a static flag on PatientGridFragment and cancel or
 * rerun the runnables held in runnableMap on this adapter's handler.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DischargedPatientsAdapter extends BaseAdapter {
	 public static final String TAG = "DischargedPatientsAdapter";
	private Context mContext;
	
	private ArrayList<PatientProfile> patients;
	
	 private EncyrptedImageLoadHelper _encLoadHelper;
	 
	 Runnable runnable ;
	 Handler handler;
	 Map<String, Runnable> runnableMap = new HashMap<String, Runnable>();
	boolean isSelectable = false;
	
	 public DischargedPatientsAdapter(Context mContext, ArrayList<PatientProfile> patients) {
	        this.mContext = mContext;
	        this.patients = patients;
	        _encLoadHelper = new EncyrptedImageLoadHelper();
	        // The no-argument Handler binds to the looper of the constructing thread, so the
	        // adapter must be built on a thread that has one, normally the UI thread.
	        handler = new Handler();
	    }
	 public DischargedPatientsAdapter(Context mContext, ArrayList<PatientProfile> patients, boolean isSelectable) {
	        this.mContext = mContext;
	        this.patients = patients;
	        _encLoadHelper = new EncyrptedImageLoadHelper();
	        handler = new Handler();
	        this.isSelectable = isSelectable;
	    }
	 
	
	@Override
	public int getCount() {
		// A null list throws inside the try and is reported as zero rows instead of crashing the
		// list view.
		int count = 0;
		try{			
			count = patients.size();
			
		}
		catch(Exception e){
			count = 0;
		}
		return count;
	}
	
	/**
	 * Joins the reference numbers of profiles whose isSelected flag is set, each followed by a
	 * comma. For example, selected refs A1 and B2 give "A1,B2,", and no selection or a null list
	 * gives an empty string.
	 */
	public String getSelectedPatientRefNos() {
		StringBuilder list = new StringBuilder();
		if (patients!=null) {
			for (final PatientProfile pp: patients) {
				if (pp.isSelected) {
					list.append(pp.getPatientReferenceNo());
					list.append(",");
				}
			}
		} 
		return list.toString();
	}

	@Override
	public Object getItem(int position) {		
		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {	
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewmHolder viewmHolder=null; 
		// The profile is read before any inflation, so position must be within the list.
		final PatientProfile patientObject= patients.get(position);
		if (convertView == null) {
			
			if (isSelectable) {
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_list_patient_offlinemode_selection, parent, false);
			} else {
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_list_patient_square, parent, false);
			}
			viewmHolder = new ViewmHolder();
			viewmHolder.patientPhoto = (ImageView) convertView.findViewById(R.id.image);
			viewmHolder.title = (TextView) convertView.findViewById(androidx.media.R.id.title);
			viewmHolder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
			viewmHolder.rlNotificaltionLevelOne = (RelativeLayout) convertView.findViewById(R.id.rlNotificaltionLevelOne);
			
			convertView.setTag(viewmHolder);
		} else {
			viewmHolder = (ViewmHolder) convertView.getTag();
		}
		// A recycled row may still carry the previous patient's animation, maroon frame or task
		// colour. Clearing them here stops that state from leaking into the new row.
		viewmHolder.rlNotificaltionLevelOne.clearAnimation();
		viewmHolder.rlImageContainer.setBackgroundResource(R.color.white);
		viewmHolder.rlNotificaltionLevelOne.setBackgroundResource(R.color.white);
		
		viewmHolder.patientPhoto.setImageResource(R.drawable.imageplaceholderperson);
		if(patientObject!=null)
		{
			if(patientObject.getPatientName()!=null)
				viewmHolder.title.setText(patientObject.getPatientName().trim());
			else
				viewmHolder.title.setText("");
		
			if(patientObject.isInCriticalList())
			{
				viewmHolder.rlImageContainer.setBackgroundResource(R.color.maroon);
			}
			
		
			// Overdue wins over upcoming: a patient with both shows only the animated strip.
			if(patientObject.hasOverDueTask){
				try{
					viewmHolder.rlNotificaltionLevelOne.setBackgroundResource(R.drawable.patient_overduetask_notif_anim);
					// The animation-list resource becomes the background, which is then fetched
					// and started. A cast failure is swallowed, leaving the drawable set but not
					// running.
					AnimationDrawable levelOneAnimation = (AnimationDrawable)viewmHolder.rlNotificaltionLevelOne.getBackground();
					if (levelOneAnimation!=null) {
						levelOneAnimation.start();
					}
				}
				catch(Exception ex){}
			}
			else if(patientObject.hasUpComingTask){
				viewmHolder.rlNotificaltionLevelOne.setBackgroundResource(R.color.upcomingTaskColor);
			}
			
			// The placeholder set above stays visible until the helper replaces it with the loaded
			// photo.
			_encLoadHelper.displayImage(patientObject.patientPhoto, viewmHolder.patientPhoto);
		}
			
		
		return convertView;
	}

	/**
	 * Clears the shared flag, then removes any pending posts of each stored runnable from the
	 * handler.
	 */
	public void stopAnimations(){
		PatientGridFragment.isRunnable = false;
		if(runnableMap!=null)
		{
			for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
				if(entry.getValue()!=null)
					handler.removeCallbacks(entry.getValue());
			}
		}
	}
	
	/**
	 * Sets the shared flag, then runs each stored runnable immediately on the calling thread.
	 */
	public void resumeAnimations(){
		PatientGridFragment.isRunnable = true;
		if(runnableMap!=null)
		{
			for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
				if(entry.getValue()!=null)
					entry.getValue().run();
			}
		}
	}
	
	/**
	 * Holds the child views looked up once per inflated row, so rebinding avoids repeated
	 * findViewById calls.
	 */
	private static class ViewmHolder {
		private RelativeLayout rlImageContainer, rlNotificaltionLevelOne;
		private ImageView patientPhoto;
		private TextView title;
	}

	
	
}

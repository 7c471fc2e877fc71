/*
 * Shows patient profiles as rows with a decrypted name and a photo. Each getView inflates a new
 * row, decrypts the name with the CryptLib fetched in the constructor, and sets a placeholder
 * image. If the profile has a photo reference, it then starts a LoadEncryptedImage task on the
 * shared image-download executor to fill the same image view. Row count follows the patient list.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CalendarFoodResidentListAdapter extends BaseAdapter  {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	
	Context mContext;
	private LayoutInflater mInflater;
	MobiFragment mFragment;
	ArrayList<PatientProfile> listPatient;
	CryptLib _cryptLib;
	
	public CalendarFoodResidentListAdapter(Context context,MobiFragment f, ArrayList<PatientProfile> listPatient) {
		this.mContext = context;
		// The inflater is built once from the context and reused for every row.
		mInflater = LayoutInflater.from(context);
		this.mFragment = f;
		this.listPatient = listPatient;
		_cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		return listPatient.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the index back, not the PatientProfile.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent) {
		PatientProfile model = listPatient.get(position);
		// The oldView argument is not reused. Passing parent with attachToRoot false gives the row
		// its layout params while leaving attachment to the adapter view.
		View vi = mInflater.inflate(R.layout.item_list_my_resident_list, parent,false);
		ViewHolder holder = new ViewHolder();
		holder.txtName = (TextView) vi.findViewById(R.id.txtName);
		holder.imgImage = (ImageView) vi.findViewById(R.id.imgImage);
       	vi.setTag(holder);
		holder = (ViewHolder) vi.getTag();
		holder.txtName.setText(_cryptLib.decrypt(model.getPatientName()));
		// The placeholder is set first, so a row shows a default image until the async load
		// finishes, or for good when there is no photo.
		holder.imgImage.setImageResource(R.drawable.imageplaceholderperson);
		if(!CommonFunctions.isNullOrEmpty(model.patientPhoto))
		{
			// Runs on the dedicated image-download pool instead of the default executor, so
			// several rows can load at once.
			new LoadEncryptedImage(mContext, model.patientPhoto, holder.imgImage).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
		return vi;
	}
	
	/**
	 * Stores the row's views. Only txtName and imgImage are looked up in getView.
	 */
	static class ViewHolder {
		TextView txtName, txtNoOfConsumer;
		ImageView imgImage;
	}

}

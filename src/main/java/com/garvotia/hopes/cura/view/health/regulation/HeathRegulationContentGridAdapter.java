/*
 * Shows the details of one regulation sub category as a single cell: its description, who last
 * updated it, and when. getView inflates the row once, keeps its child views in a ViewHolder set
 * as the row's tag, and on later calls takes them back from the tag before setting the text. At
 * inflation it attaches the onLongClickListener field to the camera, video, voice and document
 * icons. When the record is null, the three texts are set to empty strings.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class HeathRegulationContentGridAdapter extends BaseAdapter {
	public interface HowDoISectionListAdapterListener {
	}

	private LayoutInflater mInflater;	
	Bitmap bitmap;
	Bitmap bitmap1;
	Context mContext;
	View.OnClickListener onClickListener;
	MobiFragment mFragment;
	HowDoISectionListAdapterListener mListener;
    /**
     * The constructor never sets this field. It is read only when a row is first inflated, so a
     * value assigned after that does not reach icons that already exist.
     */
    View.OnLongClickListener onLongClickListener;

    /**
     * The record shown in the cell; null is allowed and gives a cell with blank texts.
     */
    private SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data;

    public HeathRegulationContentGridAdapter(Context context, MobiFragment fragment, SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mFragment = fragment;
        this.data = data;
    }

	// A single cell shows the whole sub category
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A null view means no recycled row, so the layout is inflated into viewGroup's layout
		// params without attaching it, and its children are looked up once.
		if (view == null) {
				view = mInflater.inflate(R.layout.item_list_health_regulation,viewGroup, false);
				
				holder = new ViewHolder();
                holder.llDescription = (LinearLayout)view.findViewById(R.id.llDescription);
				holder.txtShortDescription = (TextView) view
						.findViewById(R.id.txtShortDescription);
				
				holder.txtUpdatedBy = (TextView) view.findViewById(R.id.txtUpdatedBy);
				holder.txtUpdatedDate = (TextView) view.findViewById(R.id.txtUpdatedDate);
				holder.mCamera = (ImageView)view.findViewById(R.id.mCamera);
                holder.mCamera.setOnLongClickListener(onLongClickListener);
				holder.mVideo = (ImageView)view.findViewById(R.id.mVideo);
                holder.mVideo.setOnLongClickListener(onLongClickListener);
				
				holder.mVoice = (ImageView)view.findViewById(R.id.mVoice);
                holder.mVoice.setOnLongClickListener(onLongClickListener);
				holder.mDoc = (ImageView)view.findViewById(R.id.mDoc);
                holder.mDoc.setOnLongClickListener(onLongClickListener);
				
				// Storing the holder as the tag lets the else branch skip the findViewById lookups
				// on reuse.
				view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        // Starting from empty strings means a null record clears any text left in a reused row
        // instead of showing stale values.
        String strShortDesc = "";
        String strUpdateByName="";
        String strUpdatedDate="";
        if(data != null){
            strShortDesc = CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryDesc);
            strUpdateByName = CommonFunctions.convertToString(data.UpdatedBy);
            // The server's date-time string is converted by the CommonUtils helper into the form
            // shown on the client.
            strUpdatedDate = CommonUtils.convertServerDateTimeStringToClientString(data.UpdatedDate);
        }

        holder.txtShortDescription.setText(strShortDesc);
        holder.txtUpdatedBy.setText(strUpdateByName);
        holder.txtUpdatedDate.setText(strUpdatedDate);
		
		return view;
	}

	/**
	 * Caches the row's child views. llDescription is looked up but not changed in getView.
	 */
	static class ViewHolder {
		TextView txtShortDescription, txtUpdatedBy, txtUpdatedDate;
        LinearLayout llDescription;
        ImageView mCamera, mVideo, mVoice, mDoc;
	}
}

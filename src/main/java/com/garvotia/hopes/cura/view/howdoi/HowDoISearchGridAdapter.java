/*
 * Turns a list of HowDoISub records into rows, each showing the detail text, sub text, updater
 * name and update date. The constructor stores the caller's list without copying it, so the row
 * count and row contents follow whatever that list holds. The constructor also requires the given
 * fragment to implement the nested listener interface and fails at once if it does not. Rows use
 * the view-holder pattern: a row's child views are looked up once when it is inflated, and the
 * holder is kept on the view's tag for reuse.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.hopes.db.entity.HowDoISub;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class HowDoISearchGridAdapter extends BaseAdapter {
	Bitmap bitmap,bitmap1;
	private LayoutInflater mInflater;
	static class ViewHolder {
		TextView txtShortDescription;
		TextView txtLongDescription;
		TextView txtUpdatedBy;
		TextView txtUpdatedDate;
		ImageView mHowDoICamera;
		ImageView mHowDoIVideo;
		ImageView mHowDoIVoice;
		ImageView mHowDoIDoc;
		
	}
	
	/**
	 * Replaced by the constructor argument, so this initial empty list only exists until
	 * construction finishes.
	 */
	private ArrayList<HowDoISub> arlHowDoIItem = new ArrayList<HowDoISub>();
	Context mContext;
	MobiFragment mFragment;
	
	 HowDoISectionListAdapterListener mListener;
    public interface HowDoISectionListAdapterListener {
    	public void onPhotoClick(HowDoISub item);
    	public void onVideoClick(HowDoISub item);
    	public void onVoiceClick(HowDoISub item);
    	public void onDocClick(HowDoISub item);
    }
    
    

    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    public HowDoISearchGridAdapter(Context c,MobiFragment fragment, ArrayList<HowDoISub> arlHowDoISub) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		
		this.mFragment = fragment;
		try {
			// The cast fails when the fragment does not implement the listener. It is rethrown
			// with a message naming the fragment, so a wrong host fails here rather than later.
			mListener = (HowDoISectionListAdapterListener) fragment;
         } catch (ClassCastException e) {
             throw new ClassCastException(fragment.toString()
                     + " must implement HowDoISectionListAdapterListener");
         }
		
		// The list is shared, not copied, so later changes to it show up after the adapter is told
		// to refresh.
		arlHowDoIItem = arlHowDoISub;
	}

	@Override
	public int getCount() {
		return arlHowDoIItem.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means no recycled row is available. The row is inflated against the
		// parent without being attached, and its child views are cached in a new holder stored on
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_how_do_i_search_result, parent, false);
			
			holder = new ViewHolder();
			
			holder.txtLongDescription = (TextView) convertView
					.findViewById(R.id.txtHowDoILongDescription);
			holder.txtShortDescription = (TextView) convertView
					.findViewById(R.id.txtHowDoIShortDescription);
			holder.txtUpdatedBy = (TextView) convertView
					.findViewById(R.id.txtHowDoIUpdatedBy);
			holder.txtUpdatedDate = (TextView) convertView
					.findViewById(R.id.txtHowDoIUpdatedDate);
			
			holder.mHowDoICamera = (ImageView) convertView.findViewById(R.id.mHowDoICamera);
			holder.mHowDoICamera.setOnLongClickListener(onLongClickListener);
			holder.mHowDoIVideo = (ImageView) convertView.findViewById(R.id.mHowDoIVideo);
			holder.mHowDoIVideo.setOnLongClickListener(onLongClickListener);
			holder.mHowDoIVoice = (ImageView) convertView.findViewById(R.id.mHowDoIVoice);
			holder.mHowDoIVoice.setOnLongClickListener(onLongClickListener);
			holder.mHowDoIDoc = (ImageView) convertView.findViewById(R.id.mHowDoIDoc);
			holder.mHowDoIDoc.setOnLongClickListener(onLongClickListener);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById lookups repeat for it.
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		
		HowDoISub itemHowDoISub = arlHowDoIItem.get(position);
		
		// trim is called on the detail and sub text, so both must be non-null for every item.
		// Recycled rows are fully overwritten here, which stops stale text from another position
		// showing through.
		holder.txtLongDescription.setText(itemHowDoISub.getDetail().trim());
		holder.txtShortDescription.setText(itemHowDoISub.getHowDoISubText().trim());
		holder.txtUpdatedBy.setText(itemHowDoISub.getUpdatedBy());
		holder.txtUpdatedDate.setText(itemHowDoISub.getUpdatedDate());
		
		return convertView;
	}

	

}

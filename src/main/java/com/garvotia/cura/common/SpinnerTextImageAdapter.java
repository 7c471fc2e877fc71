/*
 * Spinner adapter that shows each SpinnerTextValueImageData as a picture with a caption, or only
 * the prompt text while isActivated is false. For each row, isImageInEncryptedForm picks the
 * loader: EncyrptedImageLoadHelper for encrypted images, otherwise Universal Image Loader with
 * shared options from AppUtils. Items are reached through getDataSource and getPosition, since
 * getItem returns null for every position.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SpinnerTextImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<SpinnerTextValueImageData> listData;
	boolean isActivated;
	private LayoutInflater mInflater;
	private EncyrptedImageLoadHelper _encLoadHelper;
	
	private String promptString = "";
	public static final String TAG = "SpinnerTextImageAdapter";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options are built once per adapter and reused for every plain image load.
	 */
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	
	public SpinnerTextImageAdapter(Context context, ArrayList<SpinnerTextValueImageData> listData, boolean activate) {
		mContext = context; 	
		this.listData = listData;
		this.isActivated = activate;
		promptString = context.getResources().getString(R.string.spinner_hint_please_select);
		
		mInflater = LayoutInflater.from(mContext);
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	public SpinnerTextImageAdapter(Context context, ArrayList<SpinnerTextValueImageData> listData, boolean activate, String hintText) {
		mContext = context; 	
		this.listData = listData;
		this.isActivated = activate;
		promptString = hintText;
		
		mInflater = LayoutInflater.from(mContext);
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}
	
	@Override
	public int getCount() {
		// listData must be non-null here, since it is used without a check.
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Case-insensitive match on value. Returns 0 when nothing matches, the same as for the first
	 * entry.
	 */
	public int getPosition(SpinnerTextValueImageData data){
    	for(int i =0; i< listData.size(); i++){
    		if(listData.get(i).value.equalsIgnoreCase(data.value))
    			return i;
    	}
    	
    	return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        View rowView = mInflater.inflate(R.layout.item_list_image_text, parent, false);
        SpinnerTextValueImageData data = listData.get(position);

        ImageView imgView = (ImageView)rowView.findViewById(R.id.imgPhoto);
        TextView txtName = (TextView)rowView.findViewById(R.id.txtName);

		// Prompt mode hides the image, so only the hint text shows.
		if(!isActivated){
			txtName.setText(promptString);
			imgView.setVisibility(View.GONE);
			return rowView;
		}
        
        
        // The placeholder stays when there is no data or no URL, because the method returns before
        // any load is started.
        imgView.setImageResource(R.drawable.imageplaceholder);
        if(data != null) {
            txtName.setText(CommonFunctions.convertToString(data.text));
            
            String imageURL = CommonFunctions.convertToString(data.imageURL);
            if(CommonFunctions.isNullOrEmpty(imageURL)) return rowView;
			
			// Each item picks its own loader, so one list can mix encrypted and plain images.
			if(data.isImageInEncryptedForm)
				_encLoadHelper.displayImage(imageURL, imgView);
			else
         		imageLoader.displayImage(imageURL, imgView, options);
		}
        
        return rowView;
	}

    public ArrayList<SpinnerTextValueImageData> getDataSource() {
        return listData;
    }
}

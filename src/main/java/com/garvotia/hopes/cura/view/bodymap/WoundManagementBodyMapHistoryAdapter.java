/*
 * Shows the documents attached to a patient body map as list rows, each a picture thumbnail or an
 * audio or video icon with its upload date. The constructor builds filteredDocumentList once by
 * filtering and sorting the given list; the row count, each row and both click listeners read from
 * it. A tapped picture opens a full-screen viewer over every picture in that list at the tapped
 * one's place, and a tapped audio or video icon is handed to MediaUtilFunctions with its URL and
 * display name for a preview.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SortHelper.WoundManagementBodyMapDocumentByDateDesc;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageAdapter.GridImageListData;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapDocumentDC;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class WoundManagementBodyMapHistoryAdapter extends BaseAdapter
{
	/**
	 * Filled once by process; getView positions and the picture index worked out on tap both
	 * depend on its order.
	 */
	ArrayList<BodyMapDocumentDC> filteredDocumentList;
	private LayoutInflater layoutInflater;
	private EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * Used by the click listeners to start the viewer or preview.
	 */
	private Activity activity;
	
	public WoundManagementBodyMapHistoryAdapter(Activity context, ArrayList<BodyMapDocumentDC> dataList, boolean showAll, boolean showPic, boolean showAudio, boolean showVideo)
	{
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.process(dataList, showAll, showPic, showAudio, showVideo);
		this.activity = context;
		this._encLoadHelper = new EncyrptedImageLoadHelper();
	}
	private void process(ArrayList<BodyMapDocumentDC> dataList, boolean showAll, boolean showPic, boolean showAudio, boolean showVideo)
	{
		filteredDocumentList = new ArrayList<BodyMapDocumentDC>();
		// With a null source the list stays empty, not null, and getCount gives 0.
		if(dataList==null) return;
		for (BodyMapDocumentDC wdd : dataList)
		{
			// When showAll is set the type flags are ignored and every item is kept, even of a
			// type that getView leaves blank.
			if(showAll)
			{
				filteredDocumentList.add(wdd);
			}
			else
			{
				// Without showAll, an item passes if its type matches an enabled flag; with
				// showAudio and showVideo on and showPic off, Pic, Aud and Vid items yield the Aud
				// and Vid items.
				if(showPic && CommonFunctions.ifStringsSame(wdd.DocumentType, "Pic"))
				{
					filteredDocumentList.add(wdd);
				}
				else if(showAudio && CommonFunctions.ifStringsSame(wdd.DocumentType, "Aud"))
				{
					filteredDocumentList.add(wdd);
				}
				else if(showVideo && CommonFunctions.ifStringsSame(wdd.DocumentType, "Vid"))
				{
					filteredDocumentList.add(wdd);
				}
			}
		}
		// Only the kept items are sorted; this order sets both the row order and the page order in
		// the full-screen viewer.
		Collections.sort(filteredDocumentList, new WoundManagementBodyMapDocumentByDateDesc());
	}

	@Override
	public int getCount()
	{
		if (filteredDocumentList == null)
			return 0;
		return filteredDocumentList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return filteredDocumentList.get(position);
	}
	
	private class ViewHolder
	{
		public LinearLayout lltImage;
		public ImageView imgImageDocument;
		public TextView imageUploadedDateLabel;

		public LinearLayout lltOtherDocument;
		public ImageView imgOtherDocument;
		public TextView documentUploadedDateLabel;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.itemlist_woundhistorydocument, parent, false);
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.lltImage = (LinearLayout) convertView.findViewById(R.id.lltImage);
		viewHolder.imgImageDocument = (ImageView) convertView.findViewById(R.id.imgImageDocument);
		viewHolder.imageUploadedDateLabel = (TextView) convertView.findViewById(R.id.imageUploadedDateLabel);

		viewHolder.lltOtherDocument = (LinearLayout) convertView.findViewById(R.id.lltOtherDocument);
		viewHolder.imgOtherDocument = (ImageView) convertView.findViewById(R.id.imgOtherDocument);
		viewHolder.documentUploadedDateLabel = (TextView) convertView.findViewById(R.id.documentUploadedDateLabel);
		
		convertView.setTag(viewHolder);

		BodyMapDocumentDC data = (BodyMapDocumentDC) getItem(position);
		// Hiding both sections first clears whatever a recycled row showed for its previous
		// document; an unknown type leaves the row empty.
		viewHolder.lltImage.setVisibility(View.GONE);
		viewHolder.lltOtherDocument.setVisibility(View.GONE);
		
        String uploadedDate = CommonUtils.convertServerDateTimeStringToClientString(data.UploadedDate);
        
        int docId = data.PatientBodyMapDocsID;
        String documentDisplayName = CommonFunctions.convertToString(data.DocumentDisplayName);
        String documentAccessURL = CommonFunctions.convertToString(data.DocumentAccessURL);
        
        if(CommonFunctions.ifStringsSame(data.DocumentType,"Pic"))
        {
        	viewHolder.lltImage.setVisibility(View.VISIBLE);
        	
        	// Setting the placeholder before starting the load keeps a reused row from showing the
        	// old picture in the meantime.
        	viewHolder.imgImageDocument.setImageResource(R.drawable.imageplaceholder);
        	// PatientBodyMapDocsID goes in the plain tag so OnImageClickListener can match it
        	// against the list.
        	viewHolder.imgImageDocument.setTag(docId);
        	this._encLoadHelper.displayImage(documentAccessURL, viewHolder.imgImageDocument);
			viewHolder.imageUploadedDateLabel.setText(uploadedDate);
        	viewHolder.imgImageDocument.setOnClickListener(this.OnImageClickListener);
        }
        else if(CommonFunctions.ifStringsSame(data.DocumentType,"Aud"))
        {
			viewHolder.lltOtherDocument.setVisibility(View.VISIBLE);
			
			viewHolder.imgOtherDocument.setImageResource(R.drawable.voice_recorder);
			// The URL and name ride in keyed tags for onOtherDocumentClickListener; Android needs
			// tag keys to be resource ids, so string resource ids serve.
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessURL);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
			viewHolder.imgOtherDocument.setOnClickListener(this.onOtherDocumentClickListener);
			
			viewHolder.documentUploadedDateLabel.setText(uploadedDate);
        }
        else if(CommonFunctions.ifStringsSame(data.DocumentType,"Vid"))
        {
			viewHolder.lltOtherDocument.setVisibility(View.VISIBLE);
			
			viewHolder.imgOtherDocument.setImageResource(R.drawable.ic_action_video);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessURL);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
			viewHolder.imgOtherDocument.setOnClickListener(this.onOtherDocumentClickListener);
			
			viewHolder.documentUploadedDateLabel.setText(uploadedDate);
        }

		return convertView;
	}

	/**
	 * One listener serves every audio and video icon, reading the URL and name from the tapped
	 * view's tags.
	 */
	View.OnClickListener onOtherDocumentClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String documentURL = CommonFunctions.convertToString(v.getTag(R.string.viewtag_documentaccessurl));
			
			String displayName = CommonFunctions.convertToString(v.getTag(R.string.viewtag_documentdisplayname));

			MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
			mediaUtilFunctions.showDocPreview(Uri.parse(documentURL), activity, true, displayName);
		}
	};
	
	View.OnClickListener OnImageClickListener= new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(activity==null) return;
			if(filteredDocumentList==null) return;
			
			int docId = CommonFunctions.getIntValue(v.getTag());
			// If no picture matches the tapped id this stays 0 and the viewer opens at the first
			// picture.
			int selectedIndex=0;
			ArrayList<GridImageListData> imageList = new ArrayList<FullScreenImageAdapter.GridImageListData>();
			for (int i = 0; i < filteredDocumentList.size(); i++)
			{
				BodyMapDocumentDC d = filteredDocumentList.get(i);
				if(CommonFunctions.ifStringsSame(d.DocumentType, "Pic"))
				{
					GridImageListData gImage = new GridImageListData();
					gImage.ImageURL = d.DocumentAccessURL;
					gImage.IsImageEncrypted= true;
					imageList.add(gImage);
					// The index is within the picture-only list: for Aud id 3, Pic id 8, Pic id 9,
					// tapping id 8 gives index 0. With duplicate ids the last match is kept.
					if(d.PatientBodyMapDocsID==docId) selectedIndex = imageList.size()-1;
				}
			}
			
			if(imageList.size()==0) return;
			
			Intent i = new Intent(activity, FullScreenImageViewActivity.class);
			i.putExtra("position", selectedIndex);
			i.putExtra("list", imageList); 
			activity.startActivity(i);
			
		}
	};
}

/*
 * Shows the documents attached to a wound dressing record as list rows, each either a picture
 * thumbnail or an audio or video icon with its upload date. The constructor filters and orders the
 * given list once into filteredDocumentList, which then backs the row count, each row and both
 * click listeners. Tapping a picture opens a full-screen viewer over all pictures in that list,
 * starting at the tapped one; tapping an audio or video icon passes its URL and display name to
 * MediaUtilFunctions for a preview.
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
import com.garvotia.cura.common.SortHelper.WoundManagementDocumentByDateDesc;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageAdapter.GridImageListData;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingDocumentDC;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class WoundDressingDocumentHistoryAdapter extends BaseAdapter
{
	/**
	 * Built once by process and not replaced later, so row positions and the picture index
	 * computed on tap both follow its order.
	 */
	ArrayList<WoundDressingDocumentDC> filteredDocumentList;
	private LayoutInflater layoutInflater;
	private EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * Needed by both click listeners to start the viewer or the preview.
	 */
	private Activity activity;
	
	public WoundDressingDocumentHistoryAdapter(Activity context, ArrayList<WoundDressingDocumentDC> dataList, boolean showAll, boolean showPic, boolean showAudio, boolean showVideo)
	{
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.process(dataList, showAll, showPic, showAudio, showVideo);
		this.activity = context;
		this._encLoadHelper = new EncyrptedImageLoadHelper();
	}
	private void process(ArrayList<WoundDressingDocumentDC> dataList, boolean showAll, boolean showPic, boolean showAudio, boolean showVideo)
	{
		filteredDocumentList = new ArrayList<WoundDressingDocumentDC>();
		// A null source leaves an empty list rather than null, so getCount returns 0.
		if(dataList==null) return;
		for (WoundDressingDocumentDC wdd : dataList)
		{
			// showAll overrides the type flags and keeps items of any type, including ones getView
			// draws as a blank row.
			if(showAll)
			{
				filteredDocumentList.add(wdd);
			}
			else
			{
				// Otherwise an item is kept only if its type matches a flag that is on; with only
				// showPic on, a list of Pic, Aud and Vid items keeps just the Pic item.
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
		// Sorting after filtering orders only the kept items; this order drives both row positions
		// and the order of pages in the full-screen viewer.
		Collections.sort(filteredDocumentList, new WoundManagementDocumentByDateDesc());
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

		WoundDressingDocumentDC data = (WoundDressingDocumentDC) getItem(position);
		// Both sections start hidden because a recycled row may still show its previous document's
		// section; a type outside the three leaves the row blank.
		viewHolder.lltImage.setVisibility(View.GONE);
		viewHolder.lltOtherDocument.setVisibility(View.GONE);
		        
        String convertServerDateTimeStringToClientString = CommonUtils.convertServerDateTimeStringToClientString(data.UploadedDate);
        
        int docId = data.DressingChartDocsID;
        String documentDisplayName = CommonFunctions.convertToString(data.DocumentDisplayName);
        String documentAccessURL = CommonFunctions.convertToString(data.DocumentAccessURL);
        
        if(CommonFunctions.ifStringsSame(data.DocumentType,"Pic"))
        {
        	viewHolder.lltImage.setVisibility(View.VISIBLE);
        	
        	// The placeholder is set before the load so a reused row does not keep showing the
        	// previous picture meanwhile.
        	viewHolder.imgImageDocument.setImageResource(R.drawable.imageplaceholder);
        	// The plain tag holds the document id that OnImageClickListener uses to find the
        	// tapped picture.
        	viewHolder.imgImageDocument.setTag(docId);
        	this._encLoadHelper.displayImage(documentAccessURL, viewHolder.imgImageDocument);
			viewHolder.imageUploadedDateLabel.setText(convertServerDateTimeStringToClientString);
        	viewHolder.imgImageDocument.setOnClickListener(this.OnImageClickListener);
        }
        else if(CommonFunctions.ifStringsSame(data.DocumentType,"Aud"))
        {
			viewHolder.lltOtherDocument.setVisibility(View.VISIBLE);
			
			viewHolder.imgOtherDocument.setImageResource(R.drawable.voice_recorder);
			// Keyed tags carry the URL and name to onOtherDocumentClickListener; Android requires
			// these keys to be resource ids, hence the string resource ids.
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessURL);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
			viewHolder.imgOtherDocument.setOnClickListener(this.onOtherDocumentClickListener);
			
			viewHolder.documentUploadedDateLabel.setText(convertServerDateTimeStringToClientString);
        }
        else if(CommonFunctions.ifStringsSame(data.DocumentType,"Vid"))
        {
			viewHolder.lltOtherDocument.setVisibility(View.VISIBLE);
			
			viewHolder.imgOtherDocument.setImageResource(R.drawable.ic_action_video);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessURL);
			viewHolder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
			viewHolder.imgOtherDocument.setOnClickListener(this.onOtherDocumentClickListener);
			
			viewHolder.documentUploadedDateLabel.setText(convertServerDateTimeStringToClientString);
        }

		return convertView;
	}

	/**
	 * Shared by all audio and video icons; it reads what to open from the tapped view's tags, not
	 * from a row position.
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
			// Stays 0 if no picture has the tapped id, so the viewer then opens at the first
			// picture.
			int selectedIndex=0;
			ArrayList<GridImageListData> imageList = new ArrayList<FullScreenImageAdapter.GridImageListData>();
			for (int i = 0; i < filteredDocumentList.size(); i++)
			{
				WoundDressingDocumentDC d = filteredDocumentList.get(i);
				if(CommonFunctions.ifStringsSame(d.DocumentType, "Pic"))
				{
					GridImageListData gImage = new GridImageListData();
					gImage.ImageURL = d.DocumentAccessURL;
					gImage.IsImageEncrypted= true;
					imageList.add(gImage);
					// The index counts pictures only: with items Pic id 5, Aud id 6, Pic id 7,
					// tapping id 7 gives index 1. If two pictures share an id, the later one wins.
					if(d.DressingChartDocsID==docId) selectedIndex = imageList.size()-1;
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

/*
 * Turns a list of SimpleDocumentViewerModel records into list rows. The constructor filters the
 * records by type flags and sorts them once, and getView then shows either an image block or an
 * audio/video block for each row. Image rows load their picture through EncyrptedImageLoadHelper.
 * When tapped, they open FullScreenImageViewActivity with every image of the filtered list and the
 * index of the tapped one. Audio and video rows carry their URL and caption as keyed view tags,
 * which a shared click listener reads back to open a preview through MediaUtilFunctions. The
 * filtered list is built only in the constructor and feeds both the rows and the gallery.
 */
package com.garvotia.cura.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleDocumentViewerAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Built by process during construction: never null afterwards, and empty when the input list
	 * is null.
	 */
	ArrayList<SimpleDocumentViewerModel> filteredDocumentList;
	/**
	 * One loader instance is shared by all rows for their encrypted images.
	 */
	private EncyrptedImageLoadHelper _encLoadHelper;
	
	public SimpleDocumentViewerAdapter(Activity activity, ArrayList<SimpleDocumentViewerModel> documentlist, boolean includeAll, boolean includeImage, boolean includeAudio, boolean includeVideo){
		layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// process does not use activity, so running it before the field is assigned still works.
		process(documentlist, includeAll, includeImage, includeAudio, includeVideo);
		this.activity = activity;
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}
	
	/**
	 * Copies matching documents into a new list. With includeAll every document is kept whatever
	 * its type. Otherwise a document is kept only when its type matches a flag that is on:
	 * includeImage=true with includeAudio=false keeps "Pic" entries and drops "Aud" ones. A
	 * document of any other type survives only under includeAll.
	 */
	private void process(ArrayList<SimpleDocumentViewerModel> documentlist, boolean includeAll,boolean includeImage, boolean includeAudio, boolean includeVideo){
		filteredDocumentList = new ArrayList<SimpleDocumentViewerModel>();
		// A null input leaves the empty list, so getCount returns 0.
		if(documentlist == null) return;
		
		for(SimpleDocumentViewerModel doc : documentlist){
			if(includeAll){
				filteredDocumentList.add(doc);
				continue;
			}
				
			if(includeImage && CommonFunctions.ifStringsSame(doc.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_IMAGE)){
				filteredDocumentList.add(doc);
			}else if(includeAudio && CommonFunctions.ifStringsSame(doc.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_AUDIO)){
				filteredDocumentList.add(doc);
			}else if(includeVideo && CommonFunctions.ifStringsSame(doc.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_VIDEO)){
				filteredDocumentList.add(doc);
			}
		}
		
		// Sorting happens once here with SortHelper's comparator, and later additions to the
		// caller's list do not appear in this adapter.
		Collections.sort(filteredDocumentList, new SortHelper.SimpleDocumentViewerByDateDesc());
	}
	
	@Override
	public int getCount() {
		if(filteredDocumentList == null) return 0;
		return filteredDocumentList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredDocumentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
            convertView=layoutInflater.inflate(R.layout.itemlist_simpledocumentviewer, parent, false);
        }
		
		// A fresh holder is filled on every call and stored as the tag, so the view lookups run
		// each time.
		ViewHolder holder = new ViewHolder();
		
		holder.lltImage = (LinearLayout) convertView.findViewById(R.id.lltImage);
		holder.imgImageDocument = (ImageView)convertView.findViewById(R.id.imgImageDocument);
		holder.imageUploadedDateLabel = (TextView)convertView.findViewById(R.id.imageUploadedDateLabel);
		
		holder.lltOtherDocument = (LinearLayout) convertView.findViewById(R.id.lltOtherDocument);
		holder.imgOtherDocument = (ImageView)convertView.findViewById(R.id.imgOtherDocument);
		holder.documentDetail = (TextView)convertView.findViewById(R.id.documentDetail);
		
		convertView.setTag(holder);
		
		SimpleDocumentViewerModel model = (SimpleDocumentViewerModel) getItem(position);
		
		
		// Both blocks are hidden and the image reset first, so a recycled row never keeps the
		// previous document's content. A document of an unknown type ends up with both blocks
		// hidden.
		holder.lltImage.setVisibility(View.GONE);
		holder.imgImageDocument.setImageResource(R.drawable.imageplaceholderperson);
		
		holder.lltOtherDocument.setVisibility(View.GONE);
		
		// The display name becomes the row caption for every type, and both values pass through
		// convertToString before use.
		String uploadedDate = CommonFunctions.convertToString(model.DocumentDisplayName);
		String documentURL = CommonFunctions.convertToString(model.DocumentAccessURL);
		
		if(CommonFunctions.ifStringsSame(model.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_IMAGE)){
			
			holder.lltImage.setVisibility(View.VISIBLE);
			
			holder.imgImageDocument.setImageResource(R.drawable.imageplaceholder);
			// The plain tag holds the URL that OnImageClickListener compares to find the tapped
			// image's position in the gallery.
			holder.imgImageDocument.setTag(documentURL);
			
			_encLoadHelper.displayImage(documentURL, holder.imgImageDocument);
			holder.imageUploadedDateLabel.setText(uploadedDate);
			holder.imgImageDocument.setOnClickListener(OnImageClickListener);
		}else if(CommonFunctions.ifStringsSame(model.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_AUDIO)){
			holder.lltOtherDocument.setVisibility(View.VISIBLE);
			holder.imgOtherDocument.setImageResource(R.drawable.voice_recorder);
			
			// Keyed tags carry the URL and caption to onOtherDocumentClickListener, which reads
			// them back by the same resource ids.
			holder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentURL);
			holder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, uploadedDate);
			holder.imgOtherDocument.setOnClickListener(onOtherDocumentClickListener);
			
			holder.documentDetail.setText(uploadedDate);
		}else if(CommonFunctions.ifStringsSame(model.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_VIDEO)){
			holder.lltOtherDocument.setVisibility(View.VISIBLE);
			holder.imgOtherDocument.setImageResource(R.drawable.ic_action_video);
			holder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentURL);
			holder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, uploadedDate);
			holder.imgOtherDocument.setOnClickListener(onOtherDocumentClickListener);
			
			holder.documentDetail.setText(uploadedDate);
		}
		
		
		return convertView;
	}
	
	/**
	 * Shared by audio and video rows. It relies on the two keyed tags set in getView and opens the
	 * preview with the parsed URL and the caption.
	 */
	View.OnClickListener onOtherDocumentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String url = CommonFunctions.convertToString(view.getTag(R.string.viewtag_documentaccessurl));
			String documentName = CommonFunctions.convertToString(view.getTag(R.string.viewtag_documentdisplayname));
			MediaUtilFunctions mediaFunctions = new MediaUtilFunctions();
			mediaFunctions.showDocPreview(Uri.parse(url), activity, true, documentName);
		}
	};
	
	
	/**
	 * Builds the gallery from the image documents only, in filtered-list order, flags each one as
	 * encrypted and starts at the tapped image. For example, the filtered list [Aud, Pic A, Vid,
	 * Pic B] with B tapped gives imgList [A, B] and index 1. If no URL matches, index stays 0; if
	 * several match, the last one wins.
	 */
	View.OnClickListener OnImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Nothing happens without an activity to start from or without data.
			if(activity == null || filteredDocumentList == null) return;
			
			String url = CommonFunctions.convertToString(view.getTag());
			int index = 0;
			
			ArrayList<FullScreenImageAdapter.GridImageListData> imgList = new ArrayList<FullScreenImageAdapter.GridImageListData>();
			for(int i = 0; i < filteredDocumentList.size(); i++){
				SimpleDocumentViewerModel model = filteredDocumentList.get(i);
				if(CommonFunctions.ifStringsSame(model.DocumentType, SimpleDocumentViewerModel.DOCUMENTTYPE_IMAGE)){
					FullScreenImageAdapter.GridImageListData gridData = new FullScreenImageAdapter.GridImageListData();
					gridData.ImageURL = model.DocumentAccessURL;
					gridData.IsImageEncrypted = true;
					imgList.add(gridData);
					
					if(CommonFunctions.ifStringsSame(url, model.DocumentAccessURL)) index = (imgList.size() - 1);
				}
			}
		
			// With no image documents, no gallery is opened.
			if(imgList.size() == 0) return;
			
			Intent intent = new Intent(activity, FullScreenImageViewActivity.class);
			intent.putExtra("position", index);
			intent.putExtra("list", imgList);
			activity.startActivity(intent);
		}
	};
	
	/**
	 * Groups the row's two blocks: the image block with its caption, and the audio/video block
	 * with its icon and caption.
	 */
	public class ViewHolder{
		public LinearLayout lltImage;
		public ImageView imgImageDocument;
		public TextView imageUploadedDateLabel;
		
		public LinearLayout lltOtherDocument;
		public ImageView imgOtherDocument;
		public TextView documentDetail;
	}

}

/*
 * Shows a patient's body-map documents as list rows, with pictures as thumbnails and audio or
 * video as icons. The constructor filters the given list once by document type and sorts it with a
 * SortHelper comparator, and getCount, getItem and getView all read that filtered list. getView
 * stores either a document id or an access URL and display name in the row's view tags. The two
 * click listeners read those tags back: one opens a document preview, the other opens a
 * full-screen viewer across every picture in the list.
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
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BodyMapDocumentHistoryAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Replaced by a new list in process, which runs from the constructor; the row order and the
     * picture order in the image viewer both follow it.
     */
    ArrayList<SDMBodyMap.BodyMapDocumentDC> filteredDocumentList;

    private Activity activity;
    /**
     * One loader instance serves every picture row this adapter draws.
     */
    private EncyrptedImageLoadHelper _encLoadHelper;

    public BodyMapDocumentHistoryAdapter(Activity activity, ArrayList<SDMBodyMap.BodyMapDocumentDC> documentList,
                                         boolean showAll, boolean showPictures, boolean showAudio, boolean showVideo
    ) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        process(documentList, showAll, showPictures, showAudio, showVideo);
        this.activity = activity;

        _encLoadHelper = new EncyrptedImageLoadHelper();
    }

    /**
     * When showAll is true every document is kept whatever its type, including types other than
     * Pic, Aud or Vid; otherwise only types whose flag is set are kept. For example, with
     * showPictures true and showAudio and showVideo false, a "Vid" document is dropped. A null
     * input leaves an empty list, so getCount returns 0.
     */
    private void process(ArrayList<SDMBodyMap.BodyMapDocumentDC> documentList,
                         boolean showAll, boolean showPictures, boolean showAudio, boolean showVideo) {
        filteredDocumentList = new ArrayList<SDMBodyMap.BodyMapDocumentDC>();

        if (documentList == null) {
            return;
        }

        for (SDMBodyMap.BodyMapDocumentDC wmd : documentList) {
            if (showAll) {
                filteredDocumentList.add(wmd);
            } else {
                if (showPictures && CommonFunctions.ifStringsSame(wmd.DocumentType, "Pic")) {
                    filteredDocumentList.add(wmd);
                } else if (showAudio && CommonFunctions.ifStringsSame(wmd.DocumentType, "Aud")) {
                    filteredDocumentList.add(wmd);
                } else if (showVideo && CommonFunctions.ifStringsSame(wmd.DocumentType, "Vid")) {
                    filteredDocumentList.add(wmd);
                }
            }
        }

        // Sorting happens once here, so positions passed to getView and the index built on image
        // click both follow this order.
        Collections.sort(filteredDocumentList, new SortHelper.WoundManagementBodyMapDocumentByDateDesc());
    }

    @Override
    public int getCount() {
        if (filteredDocumentList == null) {
            return 0;
        } else {
            return filteredDocumentList.size();
        }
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
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.itemlist_woundhistorydocument, parent, false);
        }

        // A new holder is filled on each call rather than read back from the row's tag, so each
        // view lookup runs for every row drawn.
        ViewHolder holder = new ViewHolder();
        holder.lltImage = (LinearLayout) rowView.findViewById(R.id.lltImage);
        holder.imgImageDocument = (ImageView) rowView.findViewById(R.id.imgImageDocument);
        holder.imageUploadedDateLabel = (TextView) rowView.findViewById(R.id.imageUploadedDateLabel);

        holder.lltOtherDocument = (LinearLayout) rowView.findViewById(R.id.lltOtherDocument);
        holder.imgOtherDocument = (ImageView) rowView.findViewById(R.id.imgOtherDocument);
        holder.documentUploadedDateLabel = (TextView) rowView.findViewById(R.id.documentUploadedDateLabel);

        rowView.setTag(holder);

        SDMBodyMap.BodyMapDocumentDC wmd = (SDMBodyMap.BodyMapDocumentDC) getItem(position);
        // Both panels are hidden first so a recycled row never keeps the other type's panel; a
        // type other than Pic, Aud or Vid, which showAll lets through, shows neither panel.
        holder.lltImage.setVisibility(View.GONE);
        holder.lltOtherDocument.setVisibility(View.GONE);

        String docUploadedDateString = CommonUtils.convertServerDateTimeStringToClientString(wmd.UploadedDate);
        int documentId = wmd.PatientBodyMapDocsID;
        String documentDisplayName = CommonFunctions.convertToString(wmd.DocumentDisplayName);
        String documentAccessUrl = CommonFunctions.convertToString(wmd.DocumentAccessURL);

        if (CommonFunctions.ifStringsSame(wmd.DocumentType, "Pic")) {
            holder.lltImage.setVisibility(View.VISIBLE);
            // The placeholder is set first so a recycled row does not keep the previous row's
            // picture until displayImage replaces it.
            holder.imgImageDocument.setImageResource(R.drawable.imageplaceholder);
            // The plain tag holds the document id, which OnImageClickListener matches to find
            // which picture was tapped.
            holder.imgImageDocument.setTag(documentId);

            _encLoadHelper.displayImage(documentAccessUrl, holder.imgImageDocument);

            holder.imageUploadedDateLabel.setText(docUploadedDateString);
            holder.imgImageDocument.setOnClickListener(OnImageClickListener);

        } else if (CommonFunctions.ifStringsSame(wmd.DocumentType, "Aud")) {
            holder.lltOtherDocument.setVisibility(View.VISIBLE);
            holder.imgOtherDocument.setImageResource(R.drawable.voice_recorder);
            // Keyed tags carry the URL and name to onOtherDocumentClickListener; the keys are
            // resource ids, which setTag(int, Object) requires.
            holder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessUrl);
            holder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
            holder.imgOtherDocument.setOnClickListener(onOtherDocumentClickListener);
            holder.documentUploadedDateLabel.setText(docUploadedDateString);
        } else if (CommonFunctions.ifStringsSame(wmd.DocumentType, "Vid")) {
            holder.lltOtherDocument.setVisibility(View.VISIBLE);
            holder.imgOtherDocument.setImageResource(R.drawable.ic_action_video);
            holder.imgOtherDocument.setTag(R.string.viewtag_documentaccessurl, documentAccessUrl);
            holder.imgOtherDocument.setTag(R.string.viewtag_documentdisplayname, documentDisplayName);
            holder.imgOtherDocument.setOnClickListener(onOtherDocumentClickListener);
            holder.documentUploadedDateLabel.setText(docUploadedDateString);
        }

        return rowView;
    }

    /**
     * Shared by audio and video rows; everything it needs comes from the two keyed tags set in
     * getView, not from the list position.
     */
    View.OnClickListener onOtherDocumentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String documentUrl = CommonFunctions.convertToString(v.getTag(R.string.viewtag_documentaccessurl));
            String documentDisplayName = CommonFunctions.convertToString(v.getTag(R.string.viewtag_documentdisplayname));
            new MediaUtilFunctions().showDocPreview(Uri.parse(documentUrl), activity, true, documentDisplayName);
        }
    };

    View.OnClickListener OnImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity != null && filteredDocumentList != null) {
                // The id was stored as the view's plain tag in getView.
                int docId = CommonFunctions.getIntValue(v.getTag());
                ArrayList<FullScreenImageAdapter.GridImageListData> images = new ArrayList<FullScreenImageAdapter.GridImageListData>();
                int currentPosition = 0;
                // Only pictures are collected, in the sorted order, so the viewer position counts
                // pictures alone. For example, with [Pic A, Aud B, Pic C] a tap on C gives images
                // [A, C] and currentPosition 1, not 2.
                for (int i = 0; i < filteredDocumentList.size(); i++) {
                    SDMBodyMap.BodyMapDocumentDC dc = filteredDocumentList.get(i);
                    if (CommonFunctions.ifStringsSame(dc.DocumentType, "Pic")) {
                        FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
                        data.ImageURL = dc.DocumentAccessURL;
                        // Every picture is marked encrypted, as for the thumbnails, which also
                        // load through the encrypted image loader.
                        data.IsImageEncrypted = true;
                        images.add(data);

                        // If no id matches, currentPosition stays 0 and the viewer opens at the
                        // first picture; if ids repeat, the last match wins.
                        if (dc.PatientBodyMapDocsID == docId) {
                            currentPosition = images.size() - 1;
                        }
                    }
                }

                // With no pictures there is nothing to show, so no activity is started.
                if (images.size() == 0) {
                    return;
                }
                Intent intent = new Intent(activity, FullScreenImageViewActivity.class);
                // The extra keys "position" and "list" are the ones FullScreenImageViewActivity is
                // expected to read.
                intent.putExtra("position", currentPosition);
                intent.putExtra("list", images);
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Holds the two row panels, one for pictures and one for other documents, along with the icon
     * and upload-date label inside each.
     */
    private class ViewHolder {
        public ImageView imgImageDocument;
        public TextView imageUploadedDateLabel;
        public LinearLayout lltImage;
        public LinearLayout lltOtherDocument;
        public ImageView imgOtherDocument;
        public TextView documentUploadedDateLabel;
    }
}

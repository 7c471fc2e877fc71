/*
 * Backs a list of incident report review comments with one row per entry, reusing row views
 * through a ViewHolder stored in each view's tag. Each row shows the decrypted reviewer name, the
 * comment and the date in client format, along with delete, edit and document-preview icons.
 * Whether those icons show depends on the edit-right flag, the logged-in user and whether the
 * review already has a comment and a date. Delete and edit clicks pass the row's detail ID on to
 * the listener. As listener for a document chooser and a date pick, the adapter writes results
 * into myDataClone, and those results take effect only while that field is set.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class IncidentReportReviewCommentsAdapter extends BaseAdapter  implements CSpinner.CSpinnerListener, Dialog_DocumentChooser.Dialog_DocumentChooserListener {
	private Context mContext;
	CryptLib _cryptLib;
    ResponseLoginUser loginUserDetail;
    /**
     * Request name given to the chooser dialog and checked again when a result arrives, so only
     * results of this adapter's own request are applied.
     */
    private final String ACTION_DOCUMENTCHOOSE = "ACTION_DOCUMENTCHOOSE";
    ArrayList<SDMIncidentReport.FormAccessRightsForConfidential> FormAccessRightsForChangingReviewer;
    private ArrayList<MasterLookup> arrAuthority;
    private ArrayList<SpinnerTextValueData> arrAuthorityTextValue;

	/**
	 * When true, edit and delete icons are shown without checking who wrote the review.
	 */
	boolean hasAccessRightToEdit = false;
	private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrData;
	LayoutInflater inflater;
	IIncidentReportReviewCommentsListener _listener;

	/**
	 * Target of picked dates and documents; both callbacks leave everything unchanged while this
	 * is null.
	 */
	private SDMIncidentReport.DataContractIncidentReportReviewComment myDataClone;	
    /**
     * Label that reviewCommentDateTimePicked rewrites with the newly picked date in client format.
     */
    private TextView tempHolderForReviewCommentsDateTimeLabel;

	public IncidentReportReviewCommentsAdapter(Context context, ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> theData, IIncidentReportReviewCommentsListener listener,boolean hasAccessRightToEdit)
	{
		this.mContext = context;
		this.arrData = theData;
		this._listener = listener;
		_cryptLib = CryptHelper.getCryptLibObj();
		this.inflater = (LayoutInflater) context
		 		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hasAccessRightToEdit = hasAccessRightToEdit;
	}


	
	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the list position, not ReviewCommentsDetailID, so it changes when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read again on every bind; it is used only to compare the author ID when the adapter has
		// no edit right.
		loginUserDetail=SharedPreferenceUtils.getUserDetails(mContext);
		if (convertView == null)
		{
			// Inflates only when there is no recycled view, and caches the lookups in the holder
			// so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.item_list_incidentreport_reviewcomments, null);
			ViewHolder holder = new ViewHolder();
			holder.lltHeader = (LinearLayout) convertView.findViewById(R.id.lltHeader);
			holder.lltView = (LinearLayout) convertView.findViewById(R.id.lltView);
			holder.lltNew = (LinearLayout) convertView.findViewById(R.id.lltNew);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.ivEditReview = (ImageView) convertView.findViewById(R.id.ivEditReview);
			holder.lblReviewBy = (TextView)convertView.findViewById(R.id.lblReviewBy);
            holder.lblComment = (TextView)convertView.findViewById(R.id.lblComment);
            holder.lblReviewDateTime = (TextView)convertView.findViewById(R.id.lblReviewDateTime);
            holder.ivDocument = (ImageView) convertView.findViewById(R.id.ivDocument);
            holder.lblDocumentFileName = (TextView)convertView.findViewById(R.id.lblDocumentFileName);

			convertView.setTag(holder);
		}

		ViewHolder tag = (ViewHolder) convertView.getTag();
		// Visibilities are reset first because a recycled row still carries the previous row's
		// state.
		tag.lltHeader.setVisibility(View.GONE);
		tag.lltView.setVisibility(View.GONE);
		tag.ivEditReview.setVisibility(View.GONE);
		// Only the first row shows the header, so the list looks like one table under a single
		// heading.
		if (position == 0)
		{
			tag.lltHeader.setVisibility(View.VISIBLE);
		}

		final SDMIncidentReport.DataContractIncidentReportReviewComment myDataitem = arrData.get(position);
        String encryptedReviewCommentBy = CommonFunctions.convertToString(myDataitem.ReviewCommentByName);

		// Rows flagged IsEmptyRow keep their content section hidden, but the delete and document
		// handling below still runs for them.
		if (!myDataitem.IsEmptyRow) {
			tag.lltView.setVisibility(View.VISIBLE);

			String theDateTime = CommonUtils.convertServerDateTimeStringToClientString(myDataitem.ReviewCommentDateTime);

            tag.lblReviewBy.setText(_cryptLib.decrypt(encryptedReviewCommentBy));
            tag.lblComment.setText(CommonFunctions.convertToString(myDataitem.ReviewComment));
			tag.lblReviewDateTime.setText(theDateTime);

            // Edit appears only for a pending review with a blank comment and a blank date; for
            // example, comment "Ok" with a date keeps the icon hidden.
            if((CommonFunctions.isNullOrEmptyOrWhiteSpace(myDataitem.ReviewComment)) && (CommonFunctions.isNullOrEmptyOrWhiteSpace(myDataitem.ReviewCommentDateTime))) {
                if (hasAccessRightToEdit) {
                    tag.ivEditReview.setVisibility(View.VISIBLE);
                } else {
                    // If the user may not edit everything, edit is still offered on the user's own
                    // review, with IDs compared case-insensitively.
                    if(loginUserDetail.getUserId().equalsIgnoreCase(myDataitem.ReviewCommentByID)){
                        tag.ivEditReview.setVisibility(View.VISIBLE);
                    } else {
                        tag.ivEditReview.setVisibility(View.GONE);
                    }
                }
            }
        }
        tag.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the detail ID of the item captured when the row was bound.
				_listener.deleteIncidentReportReviewComments(myDataitem.ReviewCommentsDetailID);
			}
		});
        tag.ivEditReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reads arrData at click time, so it uses whatever item is at this position when
                // the click happens.
                _listener.showReviewCommentsView(arrData.get(position).ReviewCommentsDetailID);
			}
		});
		// A saved review with comment and date cannot be deleted
		if ((myDataitem.ReviewCommentsDetailID <= 0) || (Strings.isEmptyOrWhitespace(myDataitem.ReviewComment)) || (Strings.isEmptyOrWhitespace(myDataitem.ReviewCommentDateTime))) {

            // Reached when the detail ID is 0 or less, or the comment or date is blank; for
            // example, ID 5 with an empty comment qualifies, but the icon appears only with the
            // edit right.
            if (hasAccessRightToEdit) {
                tag.ivDelete.setVisibility(View.VISIBLE);
            }
        } else {
            tag.ivDelete.setVisibility(View.GONE);
        }

        // The preview icon shows only when the entry has a document URL.
        if (!CommonFunctions.isNullOrEmpty(myDataitem.ReviewCommentDocUrl)) {
            tag.ivDocument.setVisibility(View.VISIBLE);
        } else {
            tag.ivDocument.setVisibility(View.GONE);
        }
        tag.ivDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtilFunctions utilFunc = new MediaUtilFunctions();
                // Parses the stored URL on each click and opens a preview of it.
                utilFunc.showDocPreview(Uri.parse(myDataitem.ReviewCommentDocUrl), mContext, false, "");
            }
        });
		return convertView;
	}

    /**
     * Registers this adapter as the dialog's static listener before showing it; the context must
     * be a FragmentActivity for the cast to succeed.
     */
    private void handleDocumentChoose() {
        Dialog_DocumentChooser dialog = Dialog_DocumentChooser.newInstance(ACTION_DOCUMENTCHOOSE);
        Dialog_DocumentChooser.listener = this;
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "Dialog_DocumentChooser");
    }

	/**
	 * Does nothing until arrAuthority is set; otherwise binds the text-value list, passing the
	 * spinner's activated state to the adapter.
	 */
	void bindAuthority(CSpinner spinner)
	{
		if (arrAuthority == null) {
			return;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(mContext, arrAuthorityTextValue, spinner.isActivated);
		spinner.setAdapter(adapter);
	}
    /**
     * Stores the calendar as a server date string and shows it again in client format; returns
     * false, changing nothing, if the calendar, myDataClone or the label is null.
     */
    public boolean reviewCommentDateTimePicked(Calendar serverClientCalendar) {
        boolean valueReturn = false;

        if ((serverClientCalendar != null) && (myDataClone != null) && (tempHolderForReviewCommentsDateTimeLabel != null)) {
            myDataClone.ReviewCommentDateTime = CommonUtils.converClienttoServer(serverClientCalendar);
            tempHolderForReviewCommentsDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(myDataClone.ReviewCommentDateTime));
            valueReturn = true;
        }
        return valueReturn;
    }
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		bindAuthority(spinner);
		
	}

    @Override
    public void onDocumentChooseNegativeDone() {
        return;
    }

    @Override
    public void onDocumentChoosePositiveDone(String requestornName, SharedDataModal.DocumentPickedData theObject) {
        if (CommonFunctions.ifStringsSame(requestornName, ACTION_DOCUMENTCHOOSE)) {
            if ((myDataClone != null) && (theObject != null)) {
                myDataClone.ReviewCommentDocDisplayName = theObject.documentFileName;
                myDataClone.ClientDocumentUniqueFileName = theObject.documentUniqueFileName;
                myDataClone.ReviewCommentDocUrl = theObject.documentFilePath;
                myDataClone.ClientDocumentInByte = theObject.documentInByte;
            }
        }
    }

    public class ViewHolder
	{
		LinearLayout lltHeader;
		LinearLayout lltView;
		LinearLayout lltNew;
        public ImageView ivDelete;
        public ImageView ivEditReview;

		TextView lblReviewBy;
        TextView lblComment;
        TextView lblReviewDateTime;
        ImageView ivDocument;
        TextView lblDocumentFileName;
	}

 	/**
 	 * Callbacks through which the host screen performs the actions; the adapter calls only the
 	 * show and delete methods.
 	 */
 	public interface IIncidentReportReviewCommentsListener
 	{
        public void addIncidentReportReviewComments(String reviewedAdviseDetailID, String reviewerID, String reviewerDetail, String reviewDate, String ClientDocumentName, String ClientDocumentUniqueFileName, String ClientDocumentUrl, byte [] ClientDocumentInByte);
        public void showReviewCommentsView(int reviewerCommentsDetailId);
        public void deleteIncidentReportReviewComments(int reviewerCommentsDetailId);
        public void incidentReportPickReviewCommentsDateTime();
	}


}

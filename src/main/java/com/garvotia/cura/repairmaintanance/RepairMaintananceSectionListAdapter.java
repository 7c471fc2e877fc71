/*
 * Renders each repair task as a list row that can be expanded, reusing row views through a
 * ViewHolder stored in the row's tag. Because rows are recycled, each bind first resets visibility
 * to defaults and then applies what the task needs: cost estimate, recurrence, priority colour,
 * confirmation, text and history. Every action button is re-bound to the current task and reports
 * to the fragment, which must implement the nested listener interface. Photo thumbnails are built
 * fresh on each bind and load asynchronously through the image loader. Tapping a thumbnail opens
 * ImageViewerActivity with all of the row's photo URLs and the tapped index.
 */
package com.garvotia.cura.repairmaintanance;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.ImageViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RepairMaintananceSectionListAdapter extends BaseAdapter {

	ArrayList<RepairMaintanance> items;
	/**
	 * Shared image loader instance; display options come from AppUtils.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	private Context mContext = null;
	/**
	 * The fragment cast to the callback interface; each row button reports through it.
	 */
	RepairMaintananceListSectionListAdapterListener mListener;
	MobiFragment mFragment;
	public RepairMaintananceSectionListAdapter(Context context,MobiFragment fragment, ArrayList<RepairMaintanance> items) {
		mContext = context;
		this.items = items;
		mFragment = fragment;
        try {
            // Fails at construction with a message naming the fragment when it does not implement
            // the interface.
            mListener = (RepairMaintananceListSectionListAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString()
                    + " must implement RepairMaintananceListSectionListAdapterListener");
        }

	}
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	public long getItemId(int position) {
		// The position doubles as the row ID; no task ID is used here.
		return position;
	}
    /**
     * One listener is shared by every thumbnail in every row; it works out which photo was tapped
     * from the view alone.
     */
    View.OnClickListener listenerPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ImageViewerActivity.class);
            // Each thumbnail in a row carries the same URL list under TAG_IMAGE_ID, and its view
            // ID equals its index in that list. Tapping the third thumbnail therefore sends
            // PHOTO_SELECTED_POSITION 2.
            ArrayList<String> url = (ArrayList<String>) v.getTag(R.id.TAG_IMAGE_ID);
            intent.putStringArrayListExtra("PHOTO_URLS", url);
            intent.putExtra("PHOTO_SELECTED_POSITION", v.getId());
            mContext.startActivity(intent);
        }
    };
    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder{
        public View viewPriority;
        public TextView txtSubject, txtContent, txtPosted, txtDate, txtHistory, txtEstimationCost;
        public LinearLayout lltPhotos;
        public ImageView ivPhoto1, ivPhoto2, ivPhoto3, ivCheckMark, ivDetail, ivCostCheckMark;
        public Button btnRepairDone, btnRepairCancel, btnRepairRemoveRecurrence, btnRepairReschedule, btnMessage, btnCost;

        public ViewGroup lltHistory, lltActionButtons, lltCostEstimation;
    }
	public View getView(int position, View convertView, ViewGroup parent) {
		final RepairMaintanance item = items.get(position);
		// A null item leaves convertView unbound and returns it as it was passed in.
		if (item != null) {
			final ViewHolder viewHolder;
			// A row is inflated only when there is none to recycle; its holder is then stored as
			// the row's tag for later binds.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_list_repair, null);
				viewHolder  = new ViewHolder();

                viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
                viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
                viewHolder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                viewHolder.viewPriority = (View) convertView.findViewById(R.id.viewPriority);
                viewHolder.lltPhotos = (LinearLayout) convertView.findViewById(R.id.lltPhotos);

                viewHolder.btnRepairDone = (Button) convertView.findViewById(R.id.btnRepairDone);
                viewHolder.btnRepairCancel = (Button) convertView.findViewById(R.id.btnRepairCancel);
                viewHolder.btnRepairRemoveRecurrence = (Button) convertView.findViewById(R.id.btnRepairRemoveRecurrence);
                viewHolder.btnRepairReschedule = (Button) convertView.findViewById(R.id.btnRepairReschedule);
                viewHolder.btnMessage = (Button) convertView.findViewById(R.id.btnMessage);
                viewHolder.btnCost = (Button) convertView.findViewById(R.id.btnCost);

                viewHolder.ivCheckMark = (ImageView) convertView.findViewById(R.id.ivCheckMark);
                viewHolder.ivDetail = (ImageView) convertView.findViewById(R.id.ivDetail);

                viewHolder.lltActionButtons = (ViewGroup) convertView.findViewById(R.id.lltActionButtons);
                viewHolder.lltHistory = (ViewGroup) convertView.findViewById(R.id.lltHistory);
                viewHolder.txtHistory = (TextView) convertView.findViewById(R.id.txtHistory);
                viewHolder.txtEstimationCost = (TextView) convertView.findViewById(R.id.txtEstimationCost);
                viewHolder.ivCostCheckMark = (ImageView) convertView.findViewById(R.id.ivCostCheckMark);
                viewHolder.lltCostEstimation = (ViewGroup) convertView.findViewById(R.id.lltCostEstimation);


                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            // Reset to defaults on every bind, because a recycled row keeps whatever visibility
            // the previous task left on it.
            viewHolder.lltActionButtons.setVisibility(View.VISIBLE);
            viewHolder.lltHistory.setVisibility(View.GONE);
            viewHolder.lltPhotos.setVisibility(View.VISIBLE);
            viewHolder.lltCostEstimation.setVisibility(View.GONE);
            viewHolder.btnCost.setVisibility(View.GONE);

            // Example: a cost of "250" that is not yet approved shows "Estimated Cost : 250"
            // together with btnCost. Once approved, it shows the check mark, and btnCost stays
            // hidden from the reset above. An empty or null cost keeps the whole section hidden.
            if(item.estimationCost != null && !item.estimationCost.equals("")){
                viewHolder.lltCostEstimation.setVisibility(View.VISIBLE);
                viewHolder.txtEstimationCost.setText("Estimated Cost : "+item.estimationCost);
                if(item.isEstimationCostApproved){
                    viewHolder.ivCostCheckMark.setVisibility(View.VISIBLE);
                } else{
                    viewHolder.btnCost.setVisibility(View.VISIBLE);
                    viewHolder.ivCostCheckMark.setVisibility(View.GONE);
                }
            }
            // Stop-recurrence is offered only for recurring tasks; both branches set visibility
            // explicitly because the row may be recycled.
            if(item.isRecurring()){
                viewHolder.btnRepairRemoveRecurrence.setVisibility(View.VISIBLE);
            } else{
                viewHolder.btnRepairRemoveRecurrence.setVisibility(View.GONE);
            }
            // Colours the priority strip by high, medium or low, tested in that order.
            if(item.isPriorityHigh()){
                viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
            } else if(item.isPriorityMedium()){
                viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
            } else if(item.isPriorityLow()){
                viewHolder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
            }
            if(item.isConfirmed()){
                viewHolder.ivCheckMark.setVisibility(View.VISIBLE);
            } else{
                viewHolder.ivCheckMark.setVisibility(View.GONE);
            }

            String recurring = "Non Recurring Event";
            if(item.isRecurring()){
                recurring = "Recurring Event";
            }
            // Example: subject "Leak", type "Plumbing" and a recurring task give "Leak (Type:
            // Plumbing, Recurring Event)".
            viewHolder.txtSubject.setText(item.getSubject()+" (Type: "+item.getRepairType()+", "+recurring+")");
            StringBuilder sbContent = new StringBuilder();
            // Builds one text block: the assignee with a contractor or in-house marker, the
            // resident's name if the task belongs to one, the location if it is not empty, and
            // then the notes on a new line.
            if(item.isAssignedToContractors()){
                sbContent.append("Assigned To: "+item.getAssignTo()+" (Contractor) ");
            } else if(item.isAssignedToInternals()){
                sbContent.append("Assigned To: "+item.getAssignTo()+" (In-House) ");
            }
            if(item.getIsBelongsToResident()){
                sbContent.append("Belongs To: "+item.residentName+" ");
            }
            if(item.getLocation()!=null && !item.getLocation().isEmpty()){
                sbContent.append("Location: "+item.getLocation());
            }
            sbContent.append("\n"+item.getNotes());
            viewHolder.txtContent.setText(sbContent.toString());
            viewHolder.txtPosted.setText("Assigned By : demoadmin");
            viewHolder.txtDate.setText("Due Date : "+item.getDueTime());

            // Only photos that are flagged are collected, in the order 1, 2, 3, so index i in this
            // list does not always match photo number i+1.
            ArrayList<String> arrayOfPhotos = new ArrayList<String>();
            if(item.isHasPhoto1()){
                arrayOfPhotos.add(item.getPhoto1URL());
            }
            if(item.isHasPhoto2()){
                arrayOfPhotos.add(item.getPhoto2URL());
            }
            if(item.isHasPhoto3()){
                arrayOfPhotos.add(item.getPhoto3URL());
            }

            // Joins the history entries with newlines, with none before the first entry or after
            // the last.
            StringBuilder sbHistory = new StringBuilder();
            for (String task : item.getListHistory()) {
                if(sbHistory.length() < 1){
                    sbHistory.append(task);
                } else{
                    sbHistory.append("\n"+task);
                }
            }
            viewHolder.txtHistory.setText(sbHistory.toString());
            loadCameraPlaceHolder(viewHolder.lltPhotos,arrayOfPhotos);

            // Listeners are set again on every bind so that a recycled row's buttons act on the
            // task it now shows, captured as the final item.
            viewHolder.btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionMessage(item);
                }
            });
            viewHolder.btnCost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionCostEstimationApproved(item);
                }
            });
            viewHolder.btnRepairDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionDone(item);
                }
            });
            viewHolder.btnRepairCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionCancel(item);
                }
            });
            viewHolder.btnRepairRemoveRecurrence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionStopRecurrence(item);
                }
            });

            viewHolder.btnRepairReschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRepairActionReshedule(item);
                }
            });
            // tag "0" = collapsed, "1" = expanded (history visible)
            viewHolder.ivDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state tag set at the end of getView. Expanding swaps the icon and
                    // shows the history; collapsing hides it again. The action buttons stay
                    // visible in both states.
                    String tag = (String) v.getTag();
                    if(tag.equals("0")){
                        viewHolder.ivDetail.setImageResource(R.drawable.icon_expanded);
                        viewHolder.ivDetail.setTag("1");
                        viewHolder.lltActionButtons.setVisibility(View.VISIBLE);
                        viewHolder.lltHistory.setVisibility(View.VISIBLE);
                    } else{
                        viewHolder.ivDetail.setImageResource(R.drawable.icon_collapsed);
                        viewHolder.ivDetail.setTag("0");
                        viewHolder.lltActionButtons.setVisibility(View.VISIBLE);
                        viewHolder.lltHistory.setVisibility(View.GONE);
                    }
                }
            });
            // These four buttons are always shown; only btnCost and btnRepairRemoveRecurrence
            // depend on the task.
            viewHolder.btnMessage.setVisibility(View.VISIBLE);
            viewHolder.btnRepairReschedule.setVisibility(View.VISIBLE);
            viewHolder.btnRepairCancel.setVisibility(View.VISIBLE);
            viewHolder.btnRepairDone.setVisibility(View.VISIBLE);


            // Every bind starts collapsed, matching lltHistory being hidden above, so an expanded
            // row comes back collapsed when rebound and the tag is set before any tap.
            viewHolder.ivDetail.setImageResource(R.drawable.icon_collapsed);
            viewHolder.ivDetail.setTag("0");
		}
		return convertView;
	}

    private void loadCameraPlaceHolder(LinearLayout lltPhotos, ArrayList<String> arrayOfPhotos) {
        // Clears the thumbnails from the row's previous bind so they do not pile up on a recycled
        // row.
        lltPhotos.removeAllViews();
        for (int i = 0; i < arrayOfPhotos.size(); i++) {
            ImageView ivPhoto = new ImageView(mContext);
            if(arrayOfPhotos.size() > i){
                // The placeholder stays visible until the image loader finishes loading the URL
                // into this view.
                ivPhoto.setImageResource(R.drawable.imageplaceholder);
                String imageUri = arrayOfPhotos.get(i);
                imageLoader.displayImage(imageUri, ivPhoto, options);
            } else{
                ivPhoto.setImageResource(R.drawable.camera_holder);
            }

            // Converts 48 dp to pixels for the device, so at density 2.0 each thumbnail is 96 by
            // 96 pixels. The padding below is 5 raw pixels, not dp.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources()
                    .getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources()
                    .getDisplayMetrics());
            ivPhoto.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            ivPhoto.setPadding(5, 5, 5, 5);
            // The ID equals index i; listenerPhotoClick reads it back as the selected position.
            ivPhoto.setId(i);
            ivPhoto.setTag(R.id.TAG_IMAGE_ID, arrayOfPhotos);
            ivPhoto.setOnClickListener(listenerPhotoClick);

            lltPhotos.addView(ivPhoto);
        }
    }
    /**
     * Callbacks for row actions, each receiving the task; getView wires six of them to buttons.
     */
    public interface RepairMaintananceListSectionListAdapterListener {
        public void onRepairActionDefer(RepairMaintanance item);
        public void onRepairActionPartial(RepairMaintanance item);
        public void onRepairActionDone(RepairMaintanance item);
        public void onRepairActionCancel(RepairMaintanance item);
        public void onRepairActionStopRecurrence(RepairMaintanance item);
        public void onRepairActionReshedule(RepairMaintanance item);
        public void onRepairActionMessage(RepairMaintanance item);
        public void onRepairActionCostEstimationApproved(RepairMaintanance item);
    }
}

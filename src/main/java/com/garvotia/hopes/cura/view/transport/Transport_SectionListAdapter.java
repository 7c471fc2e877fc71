/*
 * Binds each transport request to a card row showing a priority colour strip, a subject,
 * multi-line details, the due date, the history, a cost estimate and action buttons. The
 * constructor casts the given fragment to ITransportItemListener, and every button click is routed
 * to that listener with the row's request. Rows are recycled through a ViewHolder stored in the
 * view's tag. Because of that, getView resets every visibility it controls on each bind. The
 * expand or collapse state lives in ivDetail's tag and is set back to collapsed each time a row is
 * bound.
 */
package com.garvotia.hopes.cura.view.transport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Transport_SectionListAdapter extends BaseAdapter {

	ArrayList<TransportRequest> items;
	
	private Context mContext;
	/**
	 * fragmentA cast to the listener; the constructor throws ClassCastException with a message if
	 * the fragment does not implement it.
	 */
	ITransportItemListener mListener;
	MobiFragment mFragment;
	
	/** Constructor of the class */
	public Transport_SectionListAdapter(Context context, MobiFragment fragmentA, ArrayList<TransportRequest> itemsA) {
			mContext = context;
			items = itemsA;
			mFragment = fragmentA;
			try {
				mListener = (ITransportItemListener)fragmentA;
			} catch (ClassCastException ex) {
				throw new ClassCastException(fragmentA.toString() + " must implement ITransportItemAdapterListener");
			}
	}

	/** get count of the list */
	@Override
	public int getCount() {
		return items.size();
	}

	/** get object in specific position */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/** get the id of specific item */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids describe places in the list, not particular
		// requests.
		return position;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	
	/** get views according to their position */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null entry skips all binding and returns convertView unchanged, which is null when no
		// recycled view was passed in.
		final TransportRequest item = items.get(position);
		if (item != null) {
			// Inflation and the findViewById lookups happen only for a new row; recycled rows take
			// their cached holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_list_transport, null);
				holder = new ViewHolder();

				holder.txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);

				holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
				holder.txtPosted = (TextView) convertView.findViewById(R.id.txtPosted);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				holder.viewPriority = (View) convertView.findViewById(R.id.viewPriority);
				holder.btnDone = (Button) convertView.findViewById(R.id.btnDone);
				holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
				holder.btnRemoveRecurrence = (Button) convertView.findViewById(R.id.btnRemoveRecurrence);
				holder.btnReschedule = (Button) convertView.findViewById(R.id.btnReschedule);
				holder.btnMessage = (Button) convertView.findViewById(R.id.btnMessage);
				holder.btnCost = (Button) convertView.findViewById(R.id.btnCost);

				holder.ivCheckDueDateConfirmed = (ImageView) convertView.findViewById(R.id.ivCheckDueDateConfirmed);
				holder.ivDetail = (ImageView) convertView.findViewById(R.id.ivDetail);
				holder.lltActionButtons = (ViewGroup) convertView.findViewById(R.id.lltActionButtons);
				holder.lltHistory = (ViewGroup) convertView.findViewById(R.id.lltHistory);
				holder.txtHistory = (TextView) convertView.findViewById(R.id.txtHistory);
				
				holder.txtEstimationCost = (TextView) convertView.findViewById(R.id.txtEstimationCost);
				holder.ivCostCheckMark = (ImageView) convertView.findViewById(R.id.ivCostCheckMark);
				holder.lltCostEstimation = (ViewGroup) convertView.findViewById(R.id.lltCostEstimation);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Defaults come first because a recycled row may still show the previous request's
			// history or cost block.
			holder.lltActionButtons.setVisibility(View.VISIBLE);
			holder.lltHistory.setVisibility(View.GONE);
			holder.lltCostEstimation.setVisibility(View.GONE);
			holder.btnCost.setVisibility(View.GONE);
			
			// With a cost estimate the block is shown; if it is approved only the check mark
			// appears, otherwise btnCost is offered so the cost can be approved.
			if (item.hasEstimationCost) {
				holder.lltCostEstimation.setVisibility(View.VISIBLE);
				holder.txtEstimationCost.setText("Estimated Cost : " + item.estimationCost);
				
				if (item.isEstimationCostApproved) {
					holder.ivCostCheckMark.setVisibility(View.VISIBLE);
				} else {
					holder.btnCost.setVisibility(View.VISIBLE);
					holder.ivCostCheckMark.setVisibility(View.GONE);
				} 
			}
			
			if (item.isRecurring) {
				holder.btnRemoveRecurrence.setVisibility(View.VISIBLE);
			} else {
				holder.btnRemoveRecurrence.setVisibility(View.GONE);
			}
			
			// If none of the three priority flags is set, the strip is not touched and keeps
			// whatever colour the reused view last had.
			if (item.isPriorityHigh) {
				holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_high));
			} else if (item.isPriorityMedium) {
				holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_medium));
			} else if (item.isPriorityLow) {
				holder.viewPriority.setBackgroundColor(mContext.getResources().getColor(R.color.priority_low));
			}
			
			if (item.isConfirmed) {
				holder.ivCheckDueDateConfirmed.setVisibility(View.VISIBLE);
			} else {
				holder.ivCheckDueDateConfirmed.setVisibility(View.GONE);
			}
			
			holder.txtSubject.setText(item.getHTMLFormattedSubjectLine());
			
			// The appointment line is always present, and each optional part adds a new line. For
			// example, a confirmed request with an escort gives three lines: time, escort, then
			// driver.
			StringBuilder mStringBuilder = new StringBuilder();


			mStringBuilder.append("Appointment Time: " + item.appointmentTime);
			
			if (item.isEscortRequired) {
				mStringBuilder.append("\nEscort Required (" + item.escortCareGiverName + ")");
			}
			
			if (item.isEquipmentRequied) {
				StringBuilder mEquipments = new StringBuilder();
				
				// Names are joined with commas and no spaces, so a Wheelchair and an Oxygen entry
				// become "Wheelchair,Oxygen".
				for (String mString : item.getListEquipment()) {
					
					if (mEquipments.toString().equals("")) {
						mEquipments.append(mString);
					} else {
						mEquipments.append("," + mString);
					}
				}
				mStringBuilder.append("\nEquipment Required (" + mEquipments.toString() + ")");
			}
			
			if (item.isBookingTypeOthers) {
				// Null or empty details add nothing; otherwise they go on their own line.
				if (item.nonResidentDetail == null || item.nonResidentDetail.equals("")) {
				} else {
					mStringBuilder.append("\n" + item.nonResidentDetail);
				}
			}
			
			if (item.remarks == null || item.remarks.equals("")) {
			} else {
				mStringBuilder.append("\n" + item.remarks);
			}
			
			// Only an empty string is skipped here; the field is compared directly.
			if (item.pickupPhoneNumber.equals("")) {
			} else {
				mStringBuilder.append("\nPickup Phone Number: " + item.pickupPhoneNumber);
			}
			
			// Driver name and mobile appear only once the request is confirmed.
			if (item.isConfirmed)
				mStringBuilder.append("\nDriver: " + item.driverName + ", " + item.driverMobileNo);
			
			holder.txtContent.setText(mStringBuilder.toString());
			
			holder.txtPosted.setText("Assigned By : demoadmin");
			holder.txtDate.setText("Due Date : " + item.getDueTime());
			
			
			StringBuilder mHistoryBuild = new StringBuilder();
			
			// The first entry is added bare and later ones are prefixed with a newline, so the
			// text never starts or ends with a blank line.
			for (String mHistory : item.getListHistory()) {
				if (mHistoryBuild.length() < 1) {
					mHistoryBuild.append(mHistory);
				} else {
					mHistoryBuild.append("\n" + mHistory);
				}
			}
			holder.txtHistory.setText(mHistoryBuild.toString());
			
			// Listeners are set again on every bind, so each closure captures this row's current
			// request rather than the one a recycled view last showed.
			holder.btnMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportRequestActionMessage(item);
				}
			});
			
			holder.btnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportRequestActionDone(item);
				}
			});
			
			holder.btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportRequestActionCancel(item);
				}
			});
			
			
			holder.btnRemoveRecurrence.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportRequestActionStopRecurrence(item);
				}
			});
			
			holder.btnReschedule.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportRequestActionReshedule(item);
				}
			});
			
			holder.btnCost.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onTransportActionCostEstimationApproved(item);
				}
			});

			// This runs after the cost and recurrence checks. With add permission the four general
			// buttons are shown, and btnCost and btnRemoveRecurrence follow those checks.
			// Without it all six become INVISIBLE and keep their space in the layout.
			if (PermissionHelper.GeneralMenuCanAdd("TABL_G_TRANSPORT&AMBULANCE")) {
				// Recurrence and cost visibility are recomputed here from the same flags used
				// above, because this branch runs last and decides the final state.
				holder.btnRemoveRecurrence.setVisibility(item.isRecurring ? View.VISIBLE : View.GONE);
				holder.btnCancel.setVisibility(View.VISIBLE);
				holder.btnDone.setVisibility(View.VISIBLE);
				holder.btnMessage.setVisibility(View.VISIBLE);
				holder.btnCost.setVisibility(item.hasEstimationCost && !item.isEstimationCostApproved ? View.VISIBLE : View.GONE);
				holder.btnReschedule.setVisibility(View.VISIBLE);
			} else {
				holder.btnRemoveRecurrence.setVisibility(View.INVISIBLE);
				holder.btnCancel.setVisibility(View.INVISIBLE);
				holder.btnDone.setVisibility(View.INVISIBLE);
				holder.btnMessage.setVisibility(View.INVISIBLE);
				holder.btnCost.setVisibility(View.INVISIBLE);
				holder.btnReschedule.setVisibility(View.INVISIBLE);
			}
			
			// A final copy of the holder so the anonymous click listener can reach the row's
			// views.
			final ViewHolder viewHolder = holder;
			holder.ivDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds "0" for collapsed and "1" for expanded; toggling flips only
					// the history block, while the action buttons stay visible in both states.
					String mCheckCondition = (String) v.getTag();
					
					if (mCheckCondition.equals("0")) {		// Not Expanded
						viewHolder.ivDetail.setImageResource(R.drawable.icon_expanded);
						viewHolder.ivDetail.setTag("1");
						
						viewHolder.lltActionButtons.setVisibility(View.VISIBLE);
						viewHolder.lltHistory.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ivDetail.setImageResource(R.drawable.icon_collapsed);
						viewHolder.ivDetail.setTag("0");
						
						viewHolder.lltActionButtons.setVisibility(View.VISIBLE);
						viewHolder.lltHistory.setVisibility(View.GONE);
					}
				}
			});
			
			// Set on every bind so the tag is never null when clicked and a reused row always
			// starts collapsed.
			holder.ivDetail.setTag("0");
			holder.ivDetail.setImageResource(R.drawable.icon_collapsed);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views, looked up once per inflated row and kept in the row's tag.
	 */
	public class ViewHolder {
		public TextView txtSubject;
		public TextView txtContent;
		public TextView txtPosted;
		public TextView txtDate;
		public View viewPriority;
		public Button btnDone;
		public Button btnCancel;
		public Button btnRemoveRecurrence;
		public Button btnReschedule;
		public Button btnMessage;
		public Button btnCost;

		public ImageView ivCheckDueDateConfirmed;
		public ImageView ivDetail;
		
		public ViewGroup lltActionButtons;
		public ViewGroup lltHistory;
		public TextView txtHistory;
		public ViewGroup lltCostEstimation;
		public TextView txtEstimationCost;
		public ImageView ivCostCheckMark;
	}
	
	/**
	 * Row actions the hosting fragment must handle; each method gets the request whose button was
	 * pressed. Transport_ListPageFragment implements it and forwards most calls to its own parent.
	 */
	public interface ITransportItemListener {
		public void onTransportRequestActionCancel(final TransportRequest item);
		public void onTransportRequestActionDone(final TransportRequest item);
		public void onTransportRequestActionReshedule(final TransportRequest item);
		public void onTransportRequestActionStopRecurrence(final TransportRequest item);
		public void onTransportRequestActionMessage(final TransportRequest item);
		public void onTransportActionCostEstimationApproved(final TransportRequest item);
	}
}

/*
 * Shows one tab's transport requests, either as a ListView backed by Transport_SectionListAdapter
 * or, when there are none, as a message view. The list and the parent fragment are handed in
 * through newInstance, and onAttach casts the parent to ITransportItemListener, so that parent
 * must implement it. The calls run in this order: onAttach does the cast, onCreateView finds the
 * views, and onActivityCreated fills the list. Row actions from the adapter come to this fragment
 * first. Most are forwarded to the parent, while message and cost approval are handled here.
 */
package com.garvotia.hopes.cura.view.transport;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.repairmaintanance.MessageDialog;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;

import java.util.ArrayList;

public class Transport_ListPageFragment extends MobiFragment implements Transport_SectionListAdapter.ITransportItemListener{
	public static final String TAG = "Transport_ListPageFragment";
	
	/**
	 * Receives the forwarded row actions; onAttach fails if it does not implement
	 * ITransportItemListener.
	 */
	MobiFragment mParrentFragment;
	/**
	 * Requests for this tab only, already filtered by Transport_ListTabAdapter.getItem; a null or
	 * empty list shows txtMessage instead of the ListView.
	 */
	ArrayList<TransportRequest> items;
	ListView lvTasks;
	TextView txtMessage; 
	
	/**
	 * The same object as mParrentFragment, typed as the listener by onAttach so forwarding needs
	 * no further casts.
	 */
	Transport_SectionListAdapter.ITransportItemListener mListListener;

	/**
	 * Fields are assigned directly on the new instance rather than through an arguments Bundle.
	 */
	public static Transport_ListPageFragment newInstance(ArrayList<TransportRequest> itemsA, MobiFragment parrentFragment){
    	Transport_ListPageFragment fragment = new Transport_ListPageFragment();
		fragment.items = itemsA;
		fragment.mParrentFragment = parrentFragment;
    	return fragment;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_page_transportrequest_list, container, false);

		lvTasks = (ListView) v.findViewById(R.id.lvTasks);
		txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		// Returning false leaves the long press unconsumed, so this listener has no effect of its
		// own.
		lvTasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});


		return v;
	}
	
	
	
	
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is done at attach time, so a parent without the interface fails here, rethrown
        // with a message naming the parent.
        try {
        	mListListener = (Transport_SectionListAdapter.ITransportItemListener) mParrentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mParrentFragment.toString() + " must implement ITransportItemListener");
        }
    }





	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so lvTasks and txtMessage are already set when loadListData
		// touches them.
		loadListData();
	}

	/**
	 * Each call also builds a new adapter over the same items list, which makes it serve as a
	 * refresh after a request is changed in place.
	 */
	private void loadListData() {
		if (items == null || items.size() < 1) {
			Logger.showFilteredLog(TAG, "items NOT available");
			
			lvTasks.setVisibility(View.GONE);
			txtMessage.setVisibility(View.VISIBLE);
		} else {
			Logger.showFilteredLog(TAG, "items available");

			lvTasks.setVisibility(View.VISIBLE);
			txtMessage.setVisibility(View.GONE);
			
			
			// Passing this fragment as the listener routes every row button to the methods below
			// before anything reaches the parent.
			lvTasks.setAdapter(new Transport_SectionListAdapter(getActivity(), this, items));
		}
	}

	@Override
	public void onTransportRequestActionReshedule(TransportRequest request) {
		mListListener.onTransportRequestActionReshedule(request);
	}

	@Override
	public void onTransportRequestActionStopRecurrence(TransportRequest request) {
		mListListener.onTransportRequestActionStopRecurrence(request);
	}

	@Override
	public void onTransportRequestActionCancel(final TransportRequest request) {
		
		EditViewDialogFragment fragment = null;
		// Opens an edit dialog titled "Cancel Reason" with OK and Cancel buttons; the forward to
		// the parent on the next lines follows show() at once, without waiting for the dialog's
		// result.
		fragment = EditViewDialogFragment.newInstance("Cancel Reason", "", "",
				0, "OK", "Cancel");

		
		fragment.show(getActivity().getSupportFragmentManager(), TAG);
		
		mListListener.onTransportRequestActionCancel(request);
	}

	@Override
	public void onTransportRequestActionDone(TransportRequest request) {
		mListListener.onTransportRequestActionDone(request);
	}

	@Override
	public void onTransportRequestActionMessage(TransportRequest request) {
		// Handled locally rather than forwarded: a MessageDialog is opened for this request's
		// recordId.
		MessageDialog mMessageDialog = new MessageDialog(TAG, request.recordId);
		mMessageDialog.show(getActivity().getSupportFragmentManager(),"RepairActionDefferedDialogFragment");
	}

	@Override
	public void onTransportActionCostEstimationApproved(TransportRequest request) {
		// Approval changes only the in-memory request: the flag is set and a timestamped history
		// line is added. Rebuilding the list then hides btnCost and shows the check mark for that
		// row.
		request.isEstimationCostApproved = true;
		request.addHistory(CommonFunctions.getCurrentDateTimeString() + " - Admin approved the cost estimation");
		
		loadListData();
	}
}

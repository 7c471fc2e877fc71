package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataHandBookDocumentDetailsList;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataHandBookUserMappingList;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.DataUserList;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook.SDMEmployeeHandbookSave;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for handbook document rows. Each row joins the user-mapping rows on HandBookID to build
 * its read, unread and branch texts.
 */
public class EmployeeHandbookListAdapterV2 extends BaseAdapter {

	public Context mContext;
    public static String TAG = "E HandbookListAdapter";
    public ArrayList<DataHandBookDocumentDetailsList> arrData;
    ArrayList<DataHandBookUserMappingList> handBookUserMappingList;
    public int colorRead;
    AdapterCallback adapterCallback;

	ArrayList<DataUserList> userList;
	ArrayList<DataUserList> groupUserList;
	ArrayList<DataUserList> branchList;

	Map<Long, DataUserList> mapUsers = new HashMap<>();
	Map<Long, DataUserList> mapBranches = new HashMap<>();


	/**
	 * The lookup maps are built once here. Changes made later to userList or branchList do not
	 * reach getUserById or getBranchById.
	 */
	public EmployeeHandbookListAdapterV2(Context context, ArrayList<DataHandBookDocumentDetailsList> arrData,
										 ArrayList<DataHandBookUserMappingList> handBookUserMappingList,
										 ArrayList<DataUserList> userList,
										 ArrayList<DataUserList> groupUserList,
										 ArrayList<DataUserList> branchList,
										 AdapterCallback adapterCallback)
    {
    	this.mContext = context;
		this.arrData = arrData;
		this.adapterCallback = adapterCallback;
		this.handBookUserMappingList = handBookUserMappingList;
		this.userList = userList;
		this.groupUserList = groupUserList;
		this.branchList = branchList;
    	
    	colorRead = context.getResources().getColor(R.color.todolist_caregiver); 

		// A null mapping list becomes an empty one, so the loops in getView and in the assign
		// handler simply run zero times.
		if(this.handBookUserMappingList == null) {
			this.handBookUserMappingList = new ArrayList<>();
		}
		generateMapUsers();
		generateMapBranches();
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
		return position;
	}

	//Return a view for each object in the data collection
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row, so the holder and the listeners below are tied to this
		// position only.
		final ViewHolder viewHolder = new ViewHolder();
		convertView = View.inflate(mContext, R.layout.list_item_employee_handbook_v2, null);

		viewHolder.document_layout = (LinearLayout) convertView.findViewById(R.id.document_layout);

		viewHolder.DocumentNameTextview = (TextView) convertView.findViewById(R.id.txtDocumentName);
		viewHolder.DocumentChapter = (TextView) convertView.findViewById(R.id.txtDocumentChapter);
		viewHolder.DocumentSize = (TextView) convertView.findViewById(R.id.txtDocumentSize);
		viewHolder.DocumentVersion = (TextView) convertView.findViewById(R.id.txtDocumentVersion);
		viewHolder.txtDocumentTitle = (TextView) convertView.findViewById(R.id.txtDocumentTitle);
		viewHolder.txtAssign = (TextView) convertView.findViewById(R.id.txtAssign);

		viewHolder.readByUsersLayout = (LinearLayout) convertView.findViewById(R.id.readByUsersLayout);
		viewHolder.readByUsers = (TextView) convertView.findViewById(R.id.txtReadByUsers);
		viewHolder.unReadByUsers = (TextView) convertView.findViewById(R.id.txtUnReadByUsers);
		viewHolder.txtBranches = (TextView) convertView.findViewById(R.id.txtBranches);

		convertView.setTag(viewHolder);

		viewHolder.DocumentNameTextview.setText(arrData.get(position).OriginalFileName);
		viewHolder.DocumentChapter.setText(arrData.get(position).HandBookType);
		viewHolder.DocumentSize.setText(AppUtils.getFileSize(arrData.get(position).FileSize));
		viewHolder.DocumentVersion.setText(arrData.get(position).DocumentVersion);
		viewHolder.txtDocumentTitle.setText(arrData.get(position).DocumentTitle);

		viewHolder.document_layout.setOnClickListener( new OnClickListener() {
			public void onClick(View v)
			{
				if(adapterCallback != null) {
					adapterCallback.onClickView(arrData.get(position).HandBookID,
							arrData.get(position).OriginalFileName, arrData.get(position).userIDList,

							arrData.get(position).HandBookReaderID

					);
				}
			}
		});

		List<String> readByUsersList = new ArrayList<>();
		List<String> unReadByUsersList = new ArrayList<>();
		List<String> branchIdsList = new ArrayList<>();
		// Matching mappings add their UserID to this document's userIDList without duplicates, and
		// onClickView passes that list on. A user name appears at most once per list. Any flag
		// other than "Y" counts as unread.
		for(DataHandBookUserMappingList handBookUserMappingList : handBookUserMappingList){

			if(arrData.get(position).HandBookID == handBookUserMappingList.HandBookid){
				if(!arrData.get(position).userIDList.contains(Long.valueOf(handBookUserMappingList.UserID))) {
					arrData.get(position).userIDList.add(Long.valueOf(handBookUserMappingList.UserID));
				}

				if(convertBoolean(handBookUserMappingList.HandBookReaderFlag)) {

					if(!readByUsersList.contains(handBookUserMappingList.userName)) {
						readByUsersList.add(handBookUserMappingList.userName);
					}
				}
				else if(!unReadByUsersList.contains(handBookUserMappingList.userName)){
					unReadByUsersList.add(handBookUserMappingList.userName);
				}

				// Branches are looked up by the mapping's UserBrachID. Unknown ids are skipped,
				// and the branch's UserName is what gets shown.
				DataUserList branch = getBranchById(handBookUserMappingList.UserBrachID);
				if ((branch != null) && (!branchIdsList.contains(branch.UserName))) {
					branchIdsList.add(branch.UserName);
				}
			}
		}

		// Sorting makes the joined text alphabetical, e.g. [Bea, Al] becomes "Al, Bea".
		Collections.sort(readByUsersList);
		Collections.sort(unReadByUsersList);
		Collections.sort(branchIdsList);

		// "All" is chosen by count alone: the number of distinct read names equals
		// userList.size(). userList must be non-null here.
		if(readByUsersList.size() == userList.size()){
			viewHolder.readByUsers.setText("Read by: All");
		}
		else if(readByUsersList.size() == 0){
			viewHolder.readByUsers.setText("Read by: -");
		}
		else{
			// List.toString gives "[Al, Bea]". Removing the brackets leaves "Al, Bea".
			String usersReadText = readByUsersList.toString();
			usersReadText = usersReadText.replace("[","");
			usersReadText = usersReadText.replace("]","");
			viewHolder.readByUsers.setText("Read by: "+usersReadText);
		}

		if(unReadByUsersList.size() == userList.size()){
			viewHolder.unReadByUsers.setText("Not yet read by: All");
		}
		else if(unReadByUsersList.size() == 0){
			viewHolder.unReadByUsers.setText("Not yet read by: - ");
		}
		else{
			String usersUnReadText = unReadByUsersList.toString();
			usersUnReadText = usersUnReadText.replace("[","");
			usersUnReadText = usersUnReadText.replace("]","");
			viewHolder.unReadByUsers.setText("Not yet read by: "+usersUnReadText);
		}

		if(branchIdsList.size() == 0){
			viewHolder.txtBranches.setText("Branches: - ");
		}
		else{
			String branchNames = branchIdsList.toString();
			branchNames = branchNames.replace("[","");
			branchNames = branchNames.replace("]","");
			viewHolder.txtBranches.setText("Branches: "+ branchNames);
		}

		viewHolder.readByUsersLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A max-lines value of 1 means collapsed. Expanding caps all three texts at
				// userList.size() lines, and collapsing sets them back to 1.
				if(viewHolder.readByUsers.getMaxLines() == 1){
					int maxLines = userList.size();
					viewHolder.readByUsers.setMaxLines(maxLines);
					viewHolder.unReadByUsers.setMaxLines(maxLines);
					viewHolder.txtBranches.setMaxLines(maxLines);
				}
				else{
					viewHolder.readByUsers.setMaxLines(1);
					viewHolder.unReadByUsers.setMaxLines(1);
					viewHolder.txtBranches.setMaxLines(1);
				}
			}
		});

		viewHolder.txtAssign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Assigning needs add permission on the "TABL_G_EMPLOYEEHANDBOOK" menu. Without it
				// only the alert is shown and no callback runs.
				if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK"))
				{
					CommonUIFunctions.showAlertAssignPermissionDenied(mContext);
				}
				else {
					new SDMEmployeeHandbookSave(mContext);

					if(adapterCallback != null) {

						// This local list hides the userList field for the rest of the handler.
						ArrayList<DataUserList> userList = new ArrayList<DataUserList>();

						// Here mappings are matched by a case-insensitive file-name compare, not
						// by HandBookID. A UserID missing from mapUsers adds a null entry.
						for(DataHandBookUserMappingList handBookUserMappingList : handBookUserMappingList){
							if(arrData.get(position).OriginalFileName.equalsIgnoreCase(handBookUserMappingList.DocumentName)){
								userList.add(getUserById(handBookUserMappingList.UserID));
							}
						}

						adapterCallback.onClickAssign(position, userList);
					}
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Only an exact, case-sensitive "Y" means read. The flag must be non-null, because switching
	 * on a null String throws NullPointerException.
	 */
	public boolean convertBoolean(String handBookReaderFlag) {
		boolean isRead;
		switch (handBookReaderFlag){
			case "Y":
				isRead = true;
				break;
			default:
				isRead = false;
				break;
		}

		return isRead;
	}

	/**
	 * The adapter passes OriginalFileName as the second onClickView argument and HandBookReaderID
	 * as the last one.
	 */
	public interface AdapterCallback {
		public void onClickView(int HandBookID, String HandBookType, List<Long> userIDList, long userID);
     	public void onReadClicked(int position, TextView view1, TextView view2);
     	public void onClickAssign(int position, ArrayList<DataUserList> userList);
    }

	public class ViewHolder
    {
		LinearLayout document_layout;

    	TextView DocumentNameTextview;
    	TextView DocumentChapter;
    	TextView DocumentSize;
    	TextView DocumentVersion;
    	TextView txtDocumentTitle;
    	TextView readByUsers;
    	TextView unReadByUsers;
    	TextView txtAssign;
    	TextView txtBranches;

		LinearLayout readByUsersLayout;
	}

	/**
	 * A later entry with the same UserID replaces an earlier one. A null or empty list leaves the
	 * map empty.
	 */
	public void generateMapUsers() {
		if((userList != null) && (userList.size() > 0))
		{
			for(DataUserList userList: userList)
			{
				mapUsers.put(userList.UserID,userList);
			}
		}
	}

	/**
	 * Keyed by each branch entry's UserID, which getBranchById compares with a mapping's
	 * UserBrachID.
	 */
	public void generateMapBranches() {
		if((branchList != null) && (branchList.size() > 0))
		{
			for(DataUserList userList: branchList)
			{
				mapBranches.put(userList.UserID,userList);
			}
		}
	}

	/**
	 * Returns null when the id is not in the map.
	 */
	public DataUserList getUserById(long userId) {

		DataUserList ret=null;
		if(mapUsers != null)
		{
			ret = mapUsers.get(userId);
		}
		return ret;
	}

	public DataUserList getBranchById(long userId) {

		DataUserList ret=null;
		if(mapBranches != null)
		{
			ret = mapBranches.get(userId);
		}
		return ret;
	}

}

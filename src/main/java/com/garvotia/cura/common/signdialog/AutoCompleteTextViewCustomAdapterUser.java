/*
 * Supplies drop-down suggestions of users for an auto-complete text field. The constructor keeps a
 * copy of the given users as the master list, while the displayed list starts empty. The filter
 * scans the master list off the UI thread for users whose "UserName" or "UserDisplayName" contains
 * the typed text, sorts the matches, and publishes them into the displayed list. getCount, getItem
 * and getView all read that displayed list.
 */
package com.garvotia.cura.common.signdialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class AutoCompleteTextViewCustomAdapterUser extends BaseAdapter implements Filterable {
    private static final String TAG = "AutoCompleteTextViewCustomAdapterUser";

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    private Context mContext;
    /**
     * Displayed list. It starts empty, so no rows appear until the filter publishes at least one
     * match.
     */
    private ArrayList<User> patients;

    public enum eAutoCompleteResidentBy{
        AutoCompleteResidentByResidentName,
        AutoCompleteResidentByResidentWardNo,
        AutoCompleteResidentByResidentRoomNo,
        AutoCompleteResidentByResidentIDNo
    }

    /**
     * Master list that the filter searches. It is a shallow clone, so later additions or removals
     * in the caller's list do not change the suggestions, although the User objects are shared.
     */
    private ArrayList<User> patientsAll;

    public AutoCompleteTextViewCustomAdapterUser(Context mContext, ArrayList<User> patients) {
        this.mContext = mContext;
        this.patients = new ArrayList<User>();
        if(patients != null){
            this.patientsAll = (ArrayList<User>) patients.clone();
        }
    }

    /**
     * The third argument is not stored, so this constructor behaves exactly like the two-argument
     * one.
     */
    public AutoCompleteTextViewCustomAdapterUser(Context mContext, ArrayList<User> patients, eAutoCompleteResidentBy AutoCompleteResidentBy) {
        this(mContext,patients);
    }

    /**
     * Any exception from reading the size is reported as zero rows.
     */
    @Override
    public int getCount() {
        try{
            return this.patients.size();
        }catch(Exception ex)
        {
            return 0;
        }
    }
    @Override
        public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position in the current filtered list.
        return position;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        View customView = null;
            // The context must be an Activity for this cast to succeed. convertView is ignored, so
            // a new row is inflated on every call. Passing false uses the parent's layout params
            // without attaching the row to the parent.
            LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
            customView = mInflater.inflate(com.garvotia.hopes.cura.R.layout.item_list_auto_complete_user, parent, false);

        User objPatient = (User) getItem(position);
        final TextView userNameEmail = (TextView) customView.findViewById(com.garvotia.hopes.cura.R.id.userNameEmail);
        final TextView userDisplayName = (TextView) customView.findViewById(com.garvotia.hopes.cura.R.id.userDisplayName);
        String strUserName="";
        String strUserDisplayName="";
        if (objPatient != null) {
            // Both values are looked up by key in the user's map and passed through
            // convertToString before display.
            strUserName = (String) objPatient.getMapUser().get("UserName");
            strUserDisplayName = (String) objPatient.getMapUser().get("UserDisplayName");

            userNameEmail.setText(CommonFunctions.convertToString(strUserName));
            userDisplayName.setText(CommonFunctions.convertToString(strUserDisplayName));


        }
        return customView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    // Lets only the release of the back key through; every other key event is consumed.
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        return true;
    }

    Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults only
            // invalidates the data set.
            if (constraint != null) {
                ArrayList<User> suggestions = new ArrayList<User>();
                for (User objUser : patientsAll) {
                    String strName = CommonFunctions.convertToString(objUser.getMapUser().get("UserName"));
                    String strDisplayName = CommonFunctions.convertToString(objUser.getMapUser().get("UserDisplayName"));

                    // The two tests are joined with OR, so a user whose name and display name both
                    // match is still added only once.
                    if (CommonFunctions.ifStringContains(strName, constraint.toString())
                            || CommonFunctions.ifStringContains(strDisplayName, constraint.toString())) {
                        suggestions.add(objUser);
                    }
                }

                // The comparator in SortHelper fixes the order in which suggestions appear.
                SortHelper.UserSortByName objUserSortByName = new SortHelper.UserSortByName();
                Collections.sort(suggestions, objUserSortByName);
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering has finished.
            ArrayList<User> filterList = (ArrayList<User>) results.values;
            if (results != null && results.count > 0) {
                // The displayed list is cleared and refilled in place. For example, typing "ann"
                // with two matching users leaves exactly those two users in this list.
                patients.clear();
                for (User obj : filterList) {
                    patients.add(obj);
                }
                notifyDataSetChanged();
            } else {
                // With no matches, the earlier suggestions stay in the displayed list. The adapter
                // only signals that its data is no longer valid.
                notifyDataSetInvalidated();
            }
        }};

    private static class ViewmHolder {
        private ImageView patientPhoto;
        private TextView title;
        private ImageView imgToDoList;
        private ImageView imgNotes;
        private ImageView imgCritical;
        private RelativeLayout rlNotificaltionLevelOne;
        private RelativeLayout rlImageContainer;
    }

}

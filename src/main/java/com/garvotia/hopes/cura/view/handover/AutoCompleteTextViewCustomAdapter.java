/*
 * Backs a resident suggestion dropdown by filtering a private copy of the given profiles and
 * showing the matches as rows with a name and a photo. The constructor copies the input into
 * patientsAll. patients starts empty, and only the filter's publishResults fills it, so the list
 * has no rows until a filter run finds a match. Each filter run tests one field, chosen by
 * autoCompleteBy, against the typed text and sorts the matches. getView then draws each match with
 * a placeholder image and starts a background image load.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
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
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class AutoCompleteTextViewCustomAdapter extends BaseAdapter implements Filterable {
    /**
     * Chooses which profile field the filter tests: name, ward and ID use a containment check,
     * while room tests PatientBed for an exact match.
     */
    public enum eAutoCompleteResidentBy {
        AutoCompleteResidentByResidentName,
        AutoCompleteResidentByResidentWardNo,
        AutoCompleteResidentByResidentRoomNo,
        AutoCompleteResidentByResidentIDNo
    }

    private static final String TAG ="AutoCompleteTextViewCustomAdapter";
    private Context mContext;
    /**
     * Rows currently on display; getCount, getItem and getView read it, and only publishResults
     * writes it.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> patients;
    /**
     * Full set the filter always searches, so earlier narrow results never shrink later searches.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> patientsAll;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    private eAutoCompleteResidentBy autoCompleteBy;
    /**
     * Defaults to matching by name; because patients starts empty, no rows exist until the filter
     * publishes results.
     */
    public AutoCompleteTextViewCustomAdapter(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> patientsAll)
    {
        this.mContext = context;
        this.patients = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();

        copyListData(patientsAll);

        this.autoCompleteBy = eAutoCompleteResidentBy.AutoCompleteResidentByResidentName;

    }

    /**
     * Runs the two-argument constructor first so both lists exist, then replaces the default match
     * mode.
     */
    public AutoCompleteTextViewCustomAdapter(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> patientsAll, eAutoCompleteResidentBy autoCompleteBy)
    {
        this(context, patientsAll);
        this.autoCompleteBy = autoCompleteBy;
    }

    /**
     * Builds new profile objects instead of keeping the caller's. Only the fields set below are
     * carried over, string fields pass through convertToString, and PatientBed is copied as is.
     * records must not be null, since the loop reads it.
     */
    @SuppressWarnings("unchecked")
    private void copyListData(ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> records){
        // A fresh list on each call, so entries are replaced rather than appended.
        this.patientsAll = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
        for(SDMResidentDetailsContainer.DataContractResidentProfile each : records)
        {

            String patientName = CommonFunctions.convertToString(each.ResidentName);
            String patientPhotoURL = CommonFunctions.convertToString(each.ResidentPhotoAccessURL);
            String patientRef = CommonFunctions.convertToString(each.ResidentReferenceNo);
            String patientWardNo = CommonFunctions.convertToString(each.PatientWard);

            SDMResidentDetailsContainer.DataContractResidentProfile hmItem = new SDMResidentDetailsContainer.DataContractResidentProfile();

            hmItem.ResidentName = patientName;
            hmItem.PatientWard = patientWardNo;
            hmItem.PatientBed = each.PatientBed;
            hmItem.IDLabel = CommonFunctions.convertToString(each.IDLabel);
            hmItem.IDNumber = CommonFunctions.convertToString(each.IDNumber);

            hmItem.ResidentPhotoAccessURL = patientPhotoURL;
            hmItem.ResidentReferenceNo = patientRef;

            this.patientsAll.add(hmItem);
        }
    }

    @Override
    public int getCount() {
        // Counts only the filtered rows and reports 0 if reading the size throws.
        try {
            return this.patients.size();
        }catch (Exception ex)
        {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // position must fall inside patients, or get throws IndexOutOfBoundsException.
        return this.patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever a filter run rebuilds patients.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and does not reuse convertView; mContext must be an
        // Activity or the cast throws ClassCastException.
        convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_list_image_text, parent, false);
        SDMResidentDetailsContainer.DataContractResidentProfile hmItem = (SDMResidentDetailsContainer.DataContractResidentProfile)getItem(position);

        ImageView imgPhoto = (ImageView)convertView.findViewById(R.id.imgPhoto);
        TextView txtName = (TextView)convertView.findViewById(R.id.txtName);

        if(hmItem!=null) {
            String resName = CommonFunctions.convertToString(hmItem.ResidentName);
            String resPhotoPath = CommonFunctions.convertToString(hmItem.ResidentPhotoAccessURL);

            txtName.setText(resName);
            // The placeholder is set first so the row shows a default image while the photo loads,
            // or when there is no photo path.
            imgPhoto.setImageResource(R.drawable.imageplaceholderperson);

            if(!CommonFunctions.isNullOrEmpty(resPhotoPath))
            {
                // Loads the photo on the image download pool into this row's ImageView; it starts
                // only for a non-empty path.
                new LoadEncryptedImage(mContext, resPhotoPath, imgPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }

        }

        return convertView;
    }

    /**
     * Android's Filter calls performFiltering on a worker thread, then publishResults on the UI
     * thread with its result.
     */
    Filter nameFilter = new Filter() {
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns an empty FilterResults with count 0, which publishResults
            // handles as no match.
            if(constraint != null) {
                ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> suggestions = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
                for (SDMResidentDetailsContainer.DataContractResidentProfile customer : patientsAll) {
                    if(autoCompleteBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentName) {
                        String resNameToCheck = CommonFunctions.convertToString(customer.ResidentName);
                        if (CommonFunctions.ifStringContains(resNameToCheck, constraint.toString())) {
                            suggestions.add(customer);
                        }
                    }else if(autoCompleteBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentWardNo)
                    {
                        String resWardToCheck = CommonFunctions.convertToString(customer.PatientWard);
                        if (CommonFunctions.ifStringContains(resWardToCheck, constraint.toString())) {
                            suggestions.add(customer);
                        }
                    }else if(autoCompleteBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentRoomNo)
                    {
                        // Room numbers must match exactly
                        String resRoomNoToCheck = CommonFunctions.convertToString(customer.PatientBed);
                        if (CommonFunctions.ifStringsSame(resRoomNoToCheck, constraint.toString())) {
                            suggestions.add(customer);
                        }
                    }else if(autoCompleteBy == eAutoCompleteResidentBy.AutoCompleteResidentByResidentIDNo)
                    {
                        String resIDNoToCheck = CommonFunctions.convertToString(customer.IDNumber);
                        if (CommonFunctions.ifStringContains(resIDNoToCheck, constraint.toString())) {
                            suggestions.add(customer);
                        }
                    }
                }

                // Every match mode sorts with the same ResidentNameSort comparator, so the order
                // of suggestions does not depend on the field searched.
                Collections.sort(suggestions, new SortHelper.ResidentNameSort());

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }

        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // values is null for the empty result of a null constraint; casting null is allowed,
            // and the list is read only when count is positive.
            ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> filterList = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) results.values;
            // When nothing matches, patients keeps its previous rows and the adapter is only
            // invalidated, not cleared.
            if(results != null && results.count > 0)
            {
                // Fills the existing list in place because the other adapter methods read this
                // same field.
                patients.clear();
                for (SDMResidentDetailsContainer.DataContractResidentProfile c: filterList) {
                patients.add(c);
                }
                notifyDataSetChanged();
            }
            else
            {
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public Filter getFilter()
    {
        // Returns the same filter instance on every call.
        return nameFilter;
    }


    private static class ViewmHolder {
        private ImageView patientPhoto;

        private TextView title;
        private RelativeLayout rlNotificaltionLevelOne;
        private RelativeLayout rlImageContainer;
        private ImageView imgToDoList;
        private ImageView imgNotes;
        private ImageView imgCritical;
    }

    /**
     * Returns false only when the back key is released; every other key or action returns true.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        } else
            return true;
    }
}

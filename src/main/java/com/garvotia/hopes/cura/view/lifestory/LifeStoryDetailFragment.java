/*
 * Shows one resident's life story details. The resident arrives through the fragment arguments;
 * the view is inflated and its fields found; then loadData asks WSHLifeStory for the data, with
 * this fragment as the callback. A successful reply to request 506 is parsed with Gson, saved to
 * the web service cache and handed to bindData, while an error only hides the progress indicator.
 * Loads run when the view is first created and after a network mode change, and refreshMenuClicked
 * runs a forced one. An inner adapter can bind a list of medal details to
 * list_item_life_story_medals rows.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLifeStory;

import java.util.List;

public final class LifeStoryDetailFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = LifeStoryDetailFragment.class.getSimpleName();

    PatientProfile theResident;

    TextView txtAssessmentDate;
    TextView txtPlaceOfBirth;
    TextView txtLifeStory;
    TextView txtMilitaryHistory;
    ListView listView;

    /**
     * The resident goes into the arguments bundle rather than a field, so onCreate can read it
     * back under the same key when the fragment is re-created.
     */
    public static LifeStoryDetailFragment newInstance(PatientProfile theResident) {
        LifeStoryDetailFragment f = new LifeStoryDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; theResident may still be null, which loadData
        // checks.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myFragmentView = inflater.inflate(R.layout.fragment_life_story_detail, container, false);

        txtAssessmentDate = (TextView) myFragmentView.findViewById(R.id.txtAssessmentDate);
        txtPlaceOfBirth = (TextView) myFragmentView.findViewById(R.id.txtPlaceOfBirth);
        txtLifeStory = (TextView) myFragmentView.findViewById(R.id.txtLifeStory);
        txtMilitaryHistory = (TextView) myFragmentView.findViewById(R.id.txtMilitaryHistory);

        listView = (ListView) myFragmentView.findViewById(R.id.listView);

        loadData(false);

        return myFragmentView;
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // Any exception from the base handling or from the reload goes to ExceptionHelper
            // instead of propagating.
            super.handleNetworkModeChanged();
            loadData(false);
        }
        catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void loadData(final boolean isForceRefresh) {
    	// Without a resident no request is made and the progress indicator is not shown.
    	if (theResident != null) {
            showProgressIndicator();
            WSHLifeStory wshLifeStory = new WSHLifeStory();
            wshLifeStory.loadLifeStoryGetData(getActivity(), this, isForceRefresh, theResident);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String json, int requestCode) {
        // Replies can arrive after the fragment is detached; returning early then avoids touching
        // its views or activity.
        if (isAdded() == false) return;
        hideProgressIndicator();
        // Both the transport status and the Status inside the parsed body must report success;
        // only then is the raw JSON cached for this resident and the Result bound.
        if (status != null && status.isSuccess()) {
            // 506: life story get request
            if (requestCode == 506) {
                SDMLifeStory.SDMLifeStoryGet.ParserGetTemplate template = (new Gson()).fromJson(json, SDMLifeStory.SDMLifeStoryGet.ParserGetTemplate.class);
                if (json != null && template != null && template.Result != null && template.Status != null && template.Status.isSuccess()) {
                    WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
                    bindData(template.Result);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
        // Same detached check as onJSONResponse; the error itself is not shown to the user here.
        if (isAdded() == false) return;
        hideProgressIndicator();
    }

    void bindData(SDMLifeStory.LifeStoryGetDC lifeStory) {
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing fragment.
     */
    public class LifeStoryMedalsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<SDMLifeStory.PatientDetail> PatientMedalDetailsList;

        public LifeStoryMedalsAdapter(Context context, List<SDMLifeStory.PatientDetail> MedalDetailHistory) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.PatientMedalDetailsList = MedalDetailHistory;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so a ListView never asks getItem for a row of a missing
            // list.
            if (PatientMedalDetailsList == null) {
                return 0;
            } else {
                return PatientMedalDetailsList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return PatientMedalDetailsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once, and their medal TextView is cached in a tag-held
                // ViewHolder for reuse.
                convertView = layoutInflater.inflate(R.layout.list_item_life_story_medals, parent, false);
                holder = new ViewHolder();
                holder.txtMedal = (TextView) convertView.findViewById(R.id.txtMedal);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SDMLifeStory.PatientDetail medalDetail = (SDMLifeStory.PatientDetail) getItem(position);
            holder.txtMedal.setText(medalDetail.PatientMedalDetailDescription);

            return convertView;
        }

        private class ViewHolder {
            public TextView txtMedal;
        }
    }
}

/*
 * Shows one day's timeline for a resident as a column of inflated rows. getInstance packs the day
 * and resident into the argument bundle, and onCreateView reads them back and inflates the page.
 * onViewCreated then finds the progress bar, empty text and row container, and binds ten
 * placeholder history entries after one second. bindData hides the progress bar and either fills
 * the container with one row per entry or shows the empty text. The web-service callback can feed
 * parsed history into the same method.
 */
package com.garvotia.cura.common.view.timelineview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTimeLine;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeLineContentItemFragment extends Fragment {

    Calendar day;
    PatientProfile theResident;

    ProgressBar progress;
    TextView empty;
    LinearLayout dynamicLayout;

    /**
     * Saved in onCreateView and reused by generateDynamicItem, so rows can only be built after
     * onCreateView has run.
     */
    LayoutInflater inflater;
    boolean isLoaded;

    public static TimeLineContentItemFragment getInstance(Calendar day, PatientProfile theResident) {
        Bundle args = new Bundle();
        // Both values travel as Serializable arguments, so a fragment recreated by the system gets
        // them back from its bundle.
        args.putSerializable("day", day);
        args.putSerializable("theResident", theResident);
        TimeLineContentItemFragment fragment = new TimeLineContentItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // Expects the bundle set by getInstance; a fragment built any other way has no arguments
        // to read here.
        day = (Calendar) getArguments().getSerializable("day");
        theResident = (PatientProfile) getArguments().getSerializable("theResident");

        return inflater.inflate(R.layout.dialog_resident_timeline_pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindData and the error callback use these three views, so they must be set before any
        // data arrives.
        dynamicLayout = (LinearLayout) view.findViewById(R.id.hoursItemLayout);
        empty = (TextView) view.findViewById(R.id.empty);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        // Mock data
        final ArrayList<SDMTimeLine.TimeLineHistory> TimeLineHistoryList = new ArrayList<>();
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());
        TimeLineHistoryList.add(new SDMTimeLine.TimeLineHistory());

        // The Handler is created on the thread running onViewCreated, so bindData runs on that
        // thread one second (1000 ms) later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bindData(TimeLineHistoryList);
            }
        }, 1000);


    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isLoaded) {
            isLoaded = true;
        }


    }

    JSONWebServiceInterface callBack = new JSONWebServiceInterface() {
        @Override
        public void onJSONResponse(ResponseStatus status, String serviceResponse, int requestCode) {
            // A response can arrive after the fragment is detached, and its views and resources
            // must not be touched then.
            if (!isAdded()) return;

            if (status != null && status.isSuccess()) {

                // timeline history request
                if (requestCode == 532) {
                    // Rows are bound only when the transport status succeeds, the Gson result and
                    // its Result are present, and the parsed Status also reports success.
                    Gson gson = new Gson();
                    SDMTimeLine.SDMTimeLineHistoryGet.ParserGetTemplate result = gson.fromJson(serviceResponse, SDMTimeLine.SDMTimeLineHistoryGet.ParserGetTemplate.class);

                    if (result != null && result.Result != null && result.Status != null && result.Status.isSuccess()) {
                        bindData(result.Result.TimeLineHistoryList);
                    }
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus status, int tag, MobiException e) {
            if (!isAdded()) return;

            // On error only the progress bar is hidden, and the empty text is not shown.
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onJSONParse(int tag, Response response) {
        }
    };


    void bindData(ArrayList<SDMTimeLine.TimeLineHistory> TimeLineHistoryList) {
        // The progress bar is hidden first, so it disappears whether or not there are entries.
        progress.setVisibility(View.GONE);
        if (TimeLineHistoryList != null && TimeLineHistoryList.size() > 0) {
            empty.setVisibility(View.GONE);
            // Clearing first makes a second bind replace the rows instead of appending to them.
            dynamicLayout.removeAllViews();
            dynamicLayout.setVisibility(View.VISIBLE);

            // An exception while building a row ends the loop silently, and rows already added
            // stay on screen.
            try {
                for (SDMTimeLine.TimeLineHistory item : TimeLineHistoryList) {
                    dynamicLayout.addView(generateDynamicItem(item));
                }

            } catch (Exception ex) {
            }

        } else {
            // A null or empty list shows the empty text, and the row container's visibility is
            // left unchanged.
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one row with the inflater saved in onCreateView.
     */
    View generateDynamicItem(SDMTimeLine.TimeLineHistory item) {
        // With a null parent the root's XML layout params are not applied, so addView gives the
        // row the container's default params.
        View v = inflater.inflate(R.layout.dialog_resident_timeline_dynamic_item, null, false);

        CircularImageView mImageView = (CircularImageView) v.findViewById(R.id.circularImageView);
        // getResources needs the fragment to be attached, which the callers' timing provides.
        mImageView.setShadowColor(getResources().getColor(R.color.link_color));

        TextView hour = (TextView) v.findViewById(R.id.hour);
        LinearLayout dynamicHoursItemLayout = (LinearLayout) v.findViewById(R.id.dynamicHoursItemLayout);

        return v;
    }

}

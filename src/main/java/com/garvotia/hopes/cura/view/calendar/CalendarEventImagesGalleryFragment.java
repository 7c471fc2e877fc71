/*
 * Shows the photos of one calendar event in a grid. newInstance stores the event id and name as
 * fragment arguments, onCreate reads them back, and onCreateView sets the title and requests the
 * photo list from the web service under request id 622. onJSONResponse parses the reply with Gson
 * and refills the shared list. It then either binds a photo adapter to the grid or shows the
 * no-images text instead. The progress indicator shown before the request is hidden in all three
 * web service callbacks, including on error.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetEventCalendarPhotosList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResponse;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;

public class CalendarEventImagesGalleryFragment extends MobiFragment  implements JSONWebServiceInterface{


    public final static String TAG = "CalendarEventImagesGalleryFragment";
    Button btnClear;
    GridView gv_images;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    int eventID;
    TextView tv_no_images_found;
    LayoutInflater mInflater;
    /**
     * One list instance is kept for the fragment's life; each response clears it and fills it
     * again rather than replacing it.
     */
    ArrayList<GetEventCalendarPhotosListResult> eventCalanderImageLists = new ArrayList<>();
    String eventName;

    public CalendarEventImagesGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are used instead of fields so that the id and name are still there when Android
     * rebuilds the fragment through the empty constructor.
     */
    public static CalendarEventImagesGalleryFragment newInstance(int eventID , String eventName) {

        CalendarEventImagesGalleryFragment fragment = new CalendarEventImagesGalleryFragment();
        Bundle args = new Bundle();

        args.putInt("EVENT_ID", eventID);
        args.putString("EVENT_NAME", eventName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            eventID = getArguments().getInt("EVENT_ID");
            eventName = getArguments().getString("EVENT_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        View rootView = mInflater.inflate(R.layout.fragment_calendar_event_images_gallery,container,false);
        btnClear = (Button) rootView.findViewById(R.id.btnClear);
        gv_images = (GridView) rootView.findViewById(R.id.gv_images);
        tv_no_images_found = (TextView) rootView.findViewById(R.id.tv_no_images_found);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button acts as a back press, so the activity's back handling decides
                // where navigation goes.
                getActivity().onBackPressed();
            }
        });
        setTitle(eventName);
        getImagesList();

        return rootView;
    }

    private void getImagesList() {
        showProgressIndicator();
        // 622 is the request id that onJSONResponse checks; the event id is sent as a string.
        JSONWebService.doGetEventCalendarPhotosList(622, this, new RequestGetEventCalendarPhotosList(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), "1",String.valueOf(eventID)));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestID) {
        hideProgressIndicator();
        // A response with another id or an empty body changes nothing beyond hiding the progress
        // indicator.
        if (requestID == 622 && !Strings.isNullOrEmpty(responseString)) {
            GetEventCalendarPhotosListResponse getEventCalendarPhotosListResponse= new Gson().fromJson(responseString, GetEventCalendarPhotosListResponse.class);
            Log.d("response", new Gson().toJson(getEventCalendarPhotosListResponse));
            eventCalanderImageLists.clear();
            eventCalanderImageLists.addAll(getEventCalendarPhotosListResponse.getResult());
            // An empty result hides the grid and shows the no-images text, and no adapter is
            // bound.
            if(eventCalanderImageLists.size()>0){
                tv_no_images_found.setVisibility(View.GONE);
                gv_images.setVisibility(View.VISIBLE);
                bindImages(eventCalanderImageLists);
            }else {
                tv_no_images_found.setVisibility(View.VISIBLE);
                gv_images.setVisibility(View.GONE);
            }
        }
    }

    private void bindImages(ArrayList<GetEventCalendarPhotosListResult> imagesList) {
        // The response can arrive after the fragment has been detached, when getActivity() would
        // be null, so binding is skipped then.
        if(!isAdded())
            return;
        Log.d("images_size", imagesList.size()+"is the size");
        // The adapter gets the same list instance that later responses clear and refill.
        EventCalendarPhotoAdapter eventCalendarPhotoAdapter= new EventCalendarPhotoAdapter(getActivity(), imagesList);
        gv_images.setAdapter(eventCalendarPhotoAdapter);
        eventCalendarPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onJSONParse(int requestID, Response responseData) {
        hideProgressIndicator();
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestID, MobiException mobiException) {
        hideProgressIndicator();
    }
}

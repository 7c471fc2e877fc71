/*
 * Builds a scrollable table of a patient's emergency contacts from a
 * ResponseGetPatientEmergencyContactRecord. onCreateView looks up the title, detail and scroll
 * views, then displayData adds one header row and one row per contact. It then starts a two-second
 * sweep that scrolls the table from its right edge back to the left. Columns come from the
 * application's emergency-contact label map, and each label key also picks the matching value out
 * of each contact's data map.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.EmergencyContact;
import com.garvotia.hopes.cura.model.common.LabelText;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmergencyDetailsFragment extends MobiFragment {

    LinearLayout llEmergencyDetails;
    LinearLayout llEmergencyTitles;
    ResponseGetPatientEmergencyContactRecord response;
    HorizontalScrollView svEmergencyDetails;
    /**
     * The platform recreates fragments through this constructor, so response then stays null and
     * only the header row is drawn.
     */
    public EmergencyDetailsFragment(){
    }
    public EmergencyDetailsFragment(ResponseGetPatientEmergencyContactRecord response){
        this.response = response;
    }

    public static String TAG = "EmergencyDetailsFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_emergency_details, container, false);
        llEmergencyDetails = v.findViewById(R.id.llEmergencyDetails);
        llEmergencyTitles = v.findViewById(R.id.llEmergencyDetailsTiTles);
        svEmergencyDetails = v.findViewById(R.id.svEmergencyDetails);
        // The three views above must be looked up first, because displayData and the scroll
        // helpers use them directly.
        displayData(v);

        return v;
    }
    private void displayData(View v) {
        loadEmergencyRecordHeaders();
        if (response != null) {
            for (EmergencyContact emergencyContact : response.getListEmergencyContacts()) {
                loadEmergencyRecordDetail(emergencyContact.getMapEmergencyContact());
            }
        }
        // Sweeps for 2000 ms, ticking every 10 ms, starting near the right edge and ending at the
        // left.
        animateScrollView(2000, 10);
    }

    void doReverseScroll(final int direction, final int delay){
        Logger.showFilteredLog(TAG, "doReverseScroll called");
        // Waits for a layout pass so the scroll view has been measured before fullScroll runs,
        // then scrolls only after the given delay in milliseconds.
        svEmergencyDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
               svEmergencyDetails.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       // Directions other than FOCUS_LEFT and FOCUS_RIGHT scroll nothing and only
                       // log.
                       if(direction==View.FOCUS_LEFT)  svEmergencyDetails.fullScroll(View.FOCUS_LEFT);
                       else if(direction==View.FOCUS_RIGHT)
                           svEmergencyDetails.fullScroll(View.FOCUS_RIGHT);
                       Logger.showFilteredLog(TAG, "doReverseScroll fullScroll called");
                   }
               }, delay);
           }
        });
    }

    View.OnClickListener listenerOnTab = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.showFilteredLog(TAG, "listenerOnTab called");
            svEmergencyDetails.scrollTo(0, svEmergencyDetails.getBottom() );
        }
    };

    public void animateScrollView(final long total, final long interval){
        // CountDownTimer calls onTick every interval ms with the milliseconds still left, until
        // total has passed.
        new CountDownTimer(total, interval) {
            @Override
            public void onTick(long left) {
                moveScrollView(total, left);
            }
            @Override
            public void onFinish() {
            }
        }.start();
    }
    public void moveScrollView(long total, long left){
        long width = svEmergencyDetails.getWidth();
        // Scrolls in proportion to the time left: with width 1000, total 2000 and left 1500, (500
        // * 1000) / 2000 = 250, so toMove is 750.
        int toMove = (int)(width - (((total-left) * width) / total));
        // Offsets under 10 px snap to 0, so the last ticks land exactly on the left edge.
        if(toMove<10) toMove = 0;
        svEmergencyDetails.scrollTo(toMove, 0);
    }

    private void loadEmergencyRecordHeaders() {

        // Both loaders read the same label map, so header and value columns line up as long as it
        // gives its entries in the same order each time.
        Map<String, LabelText> labels = ((MobiApplication) getActivity().getApplicationContext()).getLabelTexts().getLabelsGetPatientEmergencyContactRecord();

        View viewGroup = View.inflate(getActivity(), R.layout.view_table, null);
        LinearLayout llRow = (LinearLayout) viewGroup;
        for (Map.Entry<String, LabelText> lblEntry : labels.entrySet()) {
            LabelText labelConfig = lblEntry.getValue();
            // Adds one header cell per label, with empty second text and no icon.
            AppUtils.loadLinerLayoutView(getActivity(), llRow, labelConfig.getLabel(), "", false, null);

        }
        llEmergencyTitles.addView(viewGroup);
    }
    private void loadEmergencyRecordDetail(HashMap<String, String> dataItem) {

        Map<String, LabelText> labels = ((MobiApplication) getActivity().getApplicationContext()).getLabelTexts().getLabelsGetPatientEmergencyContactRecord();

        View viewGroup = View.inflate(getActivity(), R.layout.view_table, null);
        LinearLayout llRow = (LinearLayout) viewGroup;
        for (Map.Entry<String, LabelText> lblEntry : labels.entrySet()) {
            LabelText labelConfig = lblEntry.getValue();
            HashMap<String, String> attribute = labelConfig.getAttributes();
            for (Map.Entry<String, String> attrib : attribute.entrySet()){
                Logger.showFilteredLog(TAG, "Attribute : " + attrib.getKey()+"-"+ attrib.getValue());
            }
            Drawable icon = null;
            // A phone icon is shown only when the label's "tel" attribute is exactly "yes".
            if(attribute.size()>0 && attribute.get("tel") != null){
                String given = attribute.get("tel");

                if(given.equals("yes")) {
                    icon = getActivity().getResources().getDrawable(R.drawable.ic_phone_call);
                }
            }

            // The value is looked up by the label's key, so a contact with no entry for that key
            // passes null as the cell text.
            AppUtils.loadLinerLayoutView(getActivity(), llRow, dataItem.get(lblEntry.getKey()), "", false, icon);
        }
        llEmergencyDetails.addView(viewGroup);
        // Adds a separator line after every contact row.
        llEmergencyDetails.addView(AppUtils.getLineView(getActivity(), AppUtils.VERTICAL_LINE));
    }

}

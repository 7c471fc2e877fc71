package com.garvotia.hopes.cura.view.highcarelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

/**
 * Left-pane list fragment of the high care list screen. Like its details pane it only inflates
 * its layout; a selection is reported to the hosting activity through OnListSelectListener.
 */
public class HighCareListFragment extends MobiFragment {

    public interface OnListSelectListener {
        void onListItemSelected(int postion);
    }

    OnListSelectListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is told about selections only when it implements the listener.
        if (activity instanceof OnListSelectListener) {
            mListener = (OnListSelectListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_highcare_list, container, false);

        return view;

    }

}

/*
 * Fragment whose view is only the inflated progress layout, with no state or logic of its own.
 */
package com.garvotia.hopes.cura.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class ProgressFragment extends MobiFragment {

    public static final String TAG = "ProgressFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_progress, container, false);

        return view;
    }

}

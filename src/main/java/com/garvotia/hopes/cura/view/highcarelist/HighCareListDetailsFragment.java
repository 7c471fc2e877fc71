/*
 * Fragment for the right pane of the high care list screen that only inflates its details layout;
 * it holds no data or logic of its own.
 */
package com.garvotia.hopes.cura.view.highcarelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class HighCareListDetailsFragment extends MobiFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(
                R.layout.fragment_highcare_details, container, false);

        return view;

    }

}

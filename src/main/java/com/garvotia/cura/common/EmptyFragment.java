/*
 * A fragment that only inflates the fragment_empty layout and adds no behaviour of its own.
 */
package com.garvotia.cura.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class EmptyFragment extends MobiFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_empty, container, false);
        return v;
    }
}

/*
 * Shows a title and a block of selectable text, both taken from the two-argument constructor and
 * applied when the view is created.
 */
package com.garvotia.hopes.cura.view.howdoi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class HowDoIDetailFragment extends MobiFragment {
    public static final String TAG = "HowDoIFragment";
    ViewGroup container;
    LayoutInflater inflater;
    TextView txtHowDoIDetail;
    private String showData;
    private String title;

    public HowDoIDetailFragment(String title, String showData) {
        this.showData = showData;
        this.title = title;
    }

    /**
     * Leaves title and showData null, so onCreateView passes null to both the text view and
     * setTitle.
     */
    public HowDoIDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        View view = inflater.inflate(R.layout.fragment_how_do_i_detail, container, false);

        txtHowDoIDetail = (TextView) view.findViewById(R.id.txtHowDoIDetail);
        txtHowDoIDetail.setText(this.showData);
        // Makes the text selectable so the user can highlight and copy it.
        txtHowDoIDetail.setTextIsSelectable(true);
        this.setTitle(this.title);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}

/*
 * Shows one drawable resource as a pager page. getInstance stores the resource id in the
 * fragment's arguments. onCreateView reads it back into drawerId and inflates the layout, and
 * onViewCreated then sets that drawable on the layout's image view.
 */
package com.garvotia.cura.common.view.viewpagertransformer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.R;

public class ContentItemFragment extends Fragment {

    int drawerId;

    public static ContentItemFragment getInstance(int drawerId) {

        Bundle args = new Bundle();
        args.putInt("drawerId", drawerId);
        ContentItemFragment fragment = new ContentItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when the fragment is built through getInstance. If the key is
        // missing, the default 0 is not a resource id, so loading the drawable later fails.
        drawerId = getArguments().getInt("drawerId", 0);
        return inflater.inflate(R.layout.quicktip_item,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView)view.findViewById(R.id.imageView)).setImageDrawable(getResources().getDrawable(drawerId));

    }
}

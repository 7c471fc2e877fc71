/*
 * Shows the list of issued consumables on the left and reports selections to its host activity,
 * which must implement OnConsumableListListener. When its view is created, it attaches a
 * ConsumableListAdapter, checks the first row and reports position 0, so a details pane appears at
 * once. Later taps report their own positions. The list comes only through the constructor; a
 * fragment made with the no-argument constructor shows an empty list and reports nothing.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ConsumableListFragment extends MobiFragment {
    public static final String TAG = "ConsumableListFragment";

    OnConsumableListListener mListener;
    ArrayList<KeyValueObject> listConsumables;
    ListView lvList;

    /**
     * Callbacks the host implements; this fragment calls only the resume and selection callbacks,
     * never the edit-mode one.
     */
    public interface OnConsumableListListener{
        void OnResumeConsumableListFragment();
        void OnConsumableListItemSelected(int position);
        void OnConsumableToEditMode(KeyValueObject theSelectedConsumable);
    }
    public ConsumableListFragment() {
    }

    @SuppressLint("ValidFragment")
    public ConsumableListFragment(ArrayList<KeyValueObject> listConsumables) {
        this.listConsumables = listConsumables;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            // If the activity lacks the interface, attaching fails at once with a clearer message.
            mListener = (OnConsumableListListener) activity;
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.OnResumeConsumableListFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_list, container, false);

        lvList = (ListView) thisView.findViewById(R.id.lvList);
        if (listConsumables != null) {
            lvList.setAdapter(new ConsumableListAdapter(getActivity(), listConsumables));
            // Row 0 is reported even when the list is empty; the host's empty check then shows an
            // empty details view.
            lvList.setItemChecked(0, true);
            mListener.OnConsumableListItemSelected(0);
        }

        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click listener is set here, after onCreateView, because that is where lvList is
        // assigned.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mListener.OnConsumableListItemSelected(position);
            }
        });
    }
}

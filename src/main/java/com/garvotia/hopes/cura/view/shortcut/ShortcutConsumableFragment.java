package com.garvotia.hopes.cura.view.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

/**
 * Right-hand panel of the consumable delivery shortcut. Its Continue button hands over to the host
 * activity, which opens the resident's Consumables screen.
 */
public class ShortcutConsumableFragment extends MobiFragment {

    public static final String TAG = "ShortcutConsumableFragment";

    Button btnContinue;

    OnShortcutConsumableListener mListListener;

    /**
     * The host activity must implement OnShortcutConsumableListener; any other host fails here with
     * a ClassCastException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListListener = (OnShortcutConsumableListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortcut_consumable, container, false);
        btnContinue = (Button) rootView.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListListener.onActionContinue();
            }
        });
        return rootView;
    }

    /**
     * Implemented by the host activity and called each time the continue button is tapped.
     */
    public interface OnShortcutConsumableListener {
        public void onActionContinue();
    }
}
